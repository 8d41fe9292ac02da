/*
 * Carries one state's result for one year, either as popular-vote counts with electoral votes or
 * as primary winner strings, which copy and toString tell apart by the popular_rep field.
 */
package eg;

import java.io.Serializable;

public class StateResult implements Serializable
{
  int year;
  /**
   * A value of -1 in popular_rep marks a primary-vote record, because the primary constructor
   * never sets it.
   */
  int popular_dem = -1;
  int popular_rep = -1;
  String primary_dem;
  String primary_rep;
  int electoral = 0;
  String state = null;

  static final long serialVersionUID = 6741580508015917510L;
  
  // constructor for popular vote
  public StateResult(int year, int popular_dem, int popular_rep, String state, int electoral)
  {
    this.year = year;
    this.popular_dem = popular_dem;
    this.popular_rep = popular_rep;
    this.state = state;
    this.electoral = electoral;
  }
  
  // constructor for primary vote
  public StateResult(int year, String primary_dem, String primary_rep, String state)
  {
    this.year = year;
    this.primary_dem = primary_dem;
    this.primary_rep = primary_rep;
    this.state = state;
  }
 
  /**
   * Chooses the constructor from popular_rep alone, so a popular-vote record whose Republican
   * count is -1 is copied as a primary record with null names.
   */
  public StateResult copy()
  {
    if (popular_rep > -1)
      return new StateResult(year, popular_dem, popular_rep, state, electoral);
    else
      return new StateResult(year, primary_dem, primary_rep, state);
  }
  
  public int getYear()
  {
    return year;
  }
  public int getPopDem()
  {
    return popular_dem;
  }
  public int getPopRep()
  {
    return popular_rep;
  }
  public String getPrimaryDem()
  {
    return primary_dem;
  }
  public String getPrimaryRep()
  {
    return primary_rep;
  }
  public int getElectoral()
  {
    return electoral;
  }
  public String getState()
  {
    return state;
  }
  
  public String toString()
  {
    // A null state throws here, since StringBuffer cannot start from null.
    StringBuffer result = new StringBuffer(state).append(" ");
    result.append(new Integer(year).toString()).append(" ");
    if (popular_rep > -1)
    {
      // The Republican figure comes before the Democratic one, so state "OH", year 2008, rep 100,
      // dem 200 and electoral 20 gives "OH 2008 100 200 20".
      result.append(new Integer(popular_rep).toString()).append(" ");
      result.append(new Integer(popular_dem).toString()).append(" ");
      
      // Zero electoral votes are left out, leaving a trailing space after the Democratic count.
      if (electoral != 0)
        result.append(new Integer(electoral).toString());
    }
    else
    {
      result.append(primary_rep).append(" ");
      result.append(primary_dem);
    }
    return result.toString();
  }
  
}
