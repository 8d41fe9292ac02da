/*
 * Swing action with a title and keyboard accelerator that passes every event to a wrapped
 * listener, so one handler can back several menu items or buttons.
 */
package eg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class AcceleratedAction extends AbstractAction
                               implements ActionListener {

  static final long serialVersionUID = 6812537624479959853L;
  
  ActionListener l = null;
  
  public AcceleratedAction(String title, KeyStroke ks, ActionListener l) {
    super(title);
    putValue(ACCELERATOR_KEY, ks);
    this.l = l;
  }

  public void actionPerformed(ActionEvent evt) {
    // Passes the event on unchanged to the listener given at construction.
    l.actionPerformed(evt);
  }

}
