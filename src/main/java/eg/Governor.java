package eg;

import java.io.Serializable;

/**
 * A state governor (for DC, the mayor): state, name, party and the year
 * the governor took office.
 */
public class Governor implements Serializable {
    String state = null;
    String name = null;
    String party = null;
    /**
     * The year of taking office, kept as text.
     */
    String since = null;

    /**
     * Kept fixed so that serialized governors stay readable after changes to the class.
     */
    static final long serialVersionUID = 4418190331756402817L;


    public Governor(String state, String name, String party, String since) {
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
}
