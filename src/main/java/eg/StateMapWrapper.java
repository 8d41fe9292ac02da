/*
 * Opens a top-level window titled with the map's name, sized by pack to the map's preferred size
 * and shown at once.
 */
package eg;

import javax.swing.JFrame;

public class StateMapWrapper extends JFrame
{
  static final long serialVersionUID = 6231724376761640825L; 

  StateMap map;
  public StateMapWrapper(StateMap map)
  {
    super(map.getName());
    this.map = map;
    getContentPane().add(map);
    pack();
    setVisible(true);
  }

}
