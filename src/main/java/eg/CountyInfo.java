/*
 * Per-county record built through the getInstance overloads, which set any omitted field to null
 * and the rank to 0. Districts and up to two senator entries are added afterwards. Districts
 * gather in a list and are returned as a freshly sorted array. Senator data lives in two parallel
 * two-slot arrays.
 */
package eg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class CountyInfo implements Serializable {
  private String name;
  private int pop_rank = 0;
  private String population = null;
  private String city = null;
  private String msa = null;
  
  private ArrayList<CongressionalDistrict> districts = new ArrayList<CongressionalDistrict>();
  private String gVote = null;
  /**
   * Slot 0 holds "00" until a senator is added, and addSenator uses that marker to pick a slot.
   */
  private String[] sSince = new String[] {"00", "00"};
  private String[] sVotes = new String[2];
  
  static final long serialVersionUID = -4085388812275569920L;

  /**
   * A null name is refused before any field is set.
   */
  CountyInfo(String name, int pop_rank, String population, String city, String msa) {
    if(name == null) throw new NullPointerException("null CountyInfo name");
    this.name = name;
    this.pop_rank = pop_rank;
    this.population = population;
    this.city = city;
    this.msa = msa;
  }

  public static CountyInfo getInstance(String name, int pop_rank, String population, String city, String msa) {
    return new CountyInfo(name, pop_rank, population, city, msa);
  }

  public static CountyInfo getInstance(String name, int pop_rank, String population, String city) {
    return new CountyInfo(name, pop_rank, population, city, null);
  }

  public static CountyInfo getInstance(String name, int pop_rank, String population) {
    return new CountyInfo(name, pop_rank, population, null, null);
  }  

  public static CountyInfo getInstance(String name) {
    return new CountyInfo(name, 0, null, null, null);
  }  

  public void addDistrict(CongressionalDistrict cd) {
    districts.add(cd);
  }

  /**
   * Copies the list into a new array and sorts it by district number. Callers get a sorted
   * snapshot, and the list keeps insertion order.
   */
  public CongressionalDistrict[] getDistricts() {
    CongressionalDistrict[] cds 
       = new CongressionalDistrict[districts.size()];
    cds = districts.toArray(cds);
    Arrays.sort(cds);
    return  cds;
  }

  public String getName() {
    return name;
  }

  public void setGVote(String gvote) {
    this.gVote = gvote;
  }

  public String getGVote() {
    return gVote;
  }

  public int getRank() {
    return pop_rank;
  }

  public String getPopulation() {
    return population;
  }

  public String getCity() {
    return city;
  }

  public String getMSA() {
    return msa;
  }

  /**
   * The first call fills slot 0 and every later call overwrites slot 1. A since value of "00"
   * leaves slot 0 looking empty, so the next call writes slot 0 again.
   */
  public void addSenator(String vote, String since) {
    if(sSince[0].equals("00")) {
      sSince[0] = since;
      sVotes[0] = vote;
    } else {
      sSince[1] = since;
      sVotes[1] = vote;
    }
  }

  /**
   * The index must be 0 or 1. Before any addSenator call, the since slots hold "00" and the vote
   * slots are null.
   */
  public String getSenatorSince(int index) {
    return sSince[index];
  }

  public String getSenatorVote(int index) {
    return sVotes[index];
  }

  public void debug() {
    System.out.println(new StringBuilder("DEBUG name=").append(name).toString());
    System.out.println(new StringBuilder("DEBUG pop_rank=").append(pop_rank).toString());
    System.out.println(new StringBuilder("DEBUG districts size ").append(getDistricts().length).toString());
  }

  /**
   * Output stops at the first missing field: rank 0 gives only "name: ", a null city stops after
   * the population, and a null msa stops after the city.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer(name).append(": ");
    if(pop_rank == 0) return buf.toString();
    buf.append(pop_rank).append(" ");
    buf.append(population);
    if (city == null) return buf.toString();
    buf.append(" ").append(city);
    if (msa == null) return buf.toString();
    buf.append(msa);
    return buf.toString();
  }

}
