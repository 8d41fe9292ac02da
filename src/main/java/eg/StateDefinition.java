/*
 * Holds a serializable list of regions together with a running bounding box; callers pass each
 * region's extent to updateDimensions so the four min/max fields widen to cover them all.
 */
package eg;

import java.io.Serializable;
import java.util.ArrayList;

public class StateDefinition implements Serializable
{
  static final long serialVersionUID = 5122795465783896337L;
  
  /**
   * The box starts inverted so the first update replaces all four bounds; if every x exceeds
   * 99999, xmin stays at 99999.
   */
  public double xmin = 99999;
  public double ymin = 99999;
  public double xmax = -99999;
  public double ymax = -99999;
  ArrayList<Region> state = new ArrayList<Region>();
  
  /**
   * d is read as {xmin, ymin, xmax, ymax}, so it needs at least four entries.
   */
  public void updateDimensions(double[] d)
  {
    if (xmin > d[0]) xmin = d[0];
    if (ymin > d[1]) ymin = d[1];
    if (xmax < d[2]) xmax = d[2];
    if (ymax < d[3]) ymax = d[3];
  }
  
  public void addRegion(Region r)
  {
    state.add(r);
  }
  
  public double getXMin()
  {
    return xmin;
  }
  public double getYMin()
  {
    return ymin;
  }
  public double getXMax()
  {
    return xmax;
  }
  public double getYMax()
  {
    return ymax;
  }
  public ArrayList<Region> getState()
  {
    return state;
  }
  
}
