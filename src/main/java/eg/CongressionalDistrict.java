/*
 * Serializable record of one district's party, representative, vote and number, all held as
 * strings. Districts are ordered by their number string.
 */
package eg;

import java.io.Serializable;

public class CongressionalDistrict implements Serializable, Comparable<CongressionalDistrict> {

  private String party = null;
  private String rep = null;
  private String vote = null;
  private String num = null;

  static final long serialVersionUID = 3137062435742431352L;

  public CongressionalDistrict(String party, String rep, String vote, String num) {
    this.party = party;
    this.rep = rep;
    this.vote = vote;
    this.num = num;
  }

  public String getParty() {
    return party;
  }

  public String getRep() {
    return rep;
  }

  public String getVote() {
    return vote;
  }

  public String getNumber() {
    return num;
  }

  /**
   * Compares the number strings lexicographically, so "10" sorts before "9".
   * CountyInfo.getDistricts sorts by this order.
   */
  public int compareTo(CongressionalDistrict o) {
    return num.compareTo(o.getNumber());
  }

  public String toString() {
    StringBuffer buf = new StringBuffer("Num: ").append(num);
    buf.append(" Party: ").append(party); 
    buf.append(" Rep: ").append(rep);
    buf.append(" Vote: ").append(vote);
   return buf.toString();
  }
}
