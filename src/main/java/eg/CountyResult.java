/*
 * Serializable election result for one county and year. It stores each party's vote count as a
 * string and parses it to an int on demand.
 */
package eg;

import java.io.Serializable;

  public class CountyResult  implements Serializable {
    int year;
    String dem;
    String rep;
    String county = null;

    static final long serialVersionUID = 2929394159716781542L;

    public CountyResult(int year, String dem, String rep, String county) {
      this.year = year;
      this.dem = dem;
      this.rep = rep;
      this.county = county;
    }

    /**
     * The new object shares the same string references.
     */
    public CountyResult copy() {
      return new CountyResult(this.year, this.dem, this.rep, this.county);
    }

    /**
     * Lists the Republican count before the Democratic one, e.g. "county 2004 120(R) 95(D)".
     */
    public String toString() {
      StringBuffer result = new StringBuffer(county).append(" ");
      result.append(new Integer(year).toString()).append(" ");
      result.append(rep).append("(R) ");
      result.append(dem).append("(D)");
      return result.toString();
    }

    public String getCounty() {
      return county;
    }

    public int getYear() {
      return year;
    }

    /**
     * Parses dem on every call. A null or non-numeric string throws NumberFormatException, as does
     * getRep for rep.
     */
    public int getDem() {
      return (new Integer(dem)).intValue();
    }

    public int getRep() {
      return (new Integer(rep)).intValue();
    }
  }
