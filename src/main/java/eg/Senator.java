/*
 * Holds one senator's state, name, party and since value as strings and formats them into a single
 * display line.
 */
package eg;

import java.io.Serializable;

public class Senator implements Serializable {
    String state = null;
    String name = null;
    String party = null;
    String since = null;

    static final long serialVersionUID = -9156057793469340765L;
    

    public Senator(String state, String name, String party, String since) {
	this.state = state;
	this.name = name;
	this.party = party;
	this.since = since;
    }

    public String getName() {
	return this.name;
    }

    public String getParty() {
	return this.party;
    }

    public String getSince() {
    return this.since;
    }

    /**
     * State "S", name "N", party "P" and since "Y" give "S N (P-Y)"; a null state throws, while
     * other null fields print "null".
     */
    public String toString() {
	return (new StringBuffer(this.state)).append(" ")
	    .append(this.name)
	    .append(" (")
	    .append(this.party)
	    .append("-")
	    .append(this.since)
	    .append(")").toString();
    }
}
