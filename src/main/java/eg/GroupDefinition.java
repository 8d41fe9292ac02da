package eg;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named group of states, with the sum of their electoral votes.
 */
public class GroupDefinition implements Serializable {
    /* the name of the group */
    String name;
    /* describes the group */
    String desc;
    /* electoral votes of the states, as entered or summed */
    String electoral;
    /* the states' codes */
    ArrayList<String> states;
    /** Indicates whether this group has unsaved modifcations */
    private boolean unsavedChanges = false;

    /**
     * Kept fixed so that serialized groups stay readable after changes to the class.
     */
    static final long serialVersionUID = -2217583095264961523L;

    public GroupDefinition(String name, String desc, String electoral, ArrayList<String> states) {
    	this.name = name;
    	this.desc = desc;
    	this.electoral = electoral;
    	// The list is stored as given, so later changes to the caller's list show up in this
    	// group.
    	this.states = states;
    }

    public String getName() {
    	return name;
    }

    public String getDesc() {
    	return desc;
    }

    public String getElectoral() {
    	return electoral;
    }

    /**
     * Returns the stored list itself, so callers can change the group through it.
     */
    public ArrayList<String> getStates() {
    	return states;
    }

    /**
     * Returns true when the state code is one of this group's states.
     */
    public boolean hasState(String code) {
    	// An exact, case-sensitive match on the code.
    	return states.contains(code);
    }

    public void setUnsaved(boolean unsaved) {
        this.unsavedChanges = unsaved;
    }

    public boolean isUnsaved() {
        return this.unsavedChanges;
    }

    /**
     * returns the group in xml form, as Opener reads it back
     * 
     * @return String
     */
    public String toXML() {
    	StringBuffer xml = new StringBuffer("<group ");
    	xml.append("name=\"").append(ScenarioDefinition.escape(name)).append("\" ");
    	xml.append("electoral=\"").append(ScenarioDefinition.escape(electoral)).append("\"");
    	xml.append(">\n");
    	xml.append("\t<description>\n");
    	xml.append("\t\t").append(ScenarioDefinition.escape(desc)).append("\n");
    	xml.append("\t</description>\n");
    	xml.append("\t<states>\n");
    	for (int i = 0; i < states.size(); i++) {
    		// State codes are appended as they stand, without escape, so they must hold no XML
    		// markup characters.
    		xml.append("\t\t<state>").append(states.get(i)).append("</state>\n");
    	}
    	xml.append("\t</states>\n");
    	xml.append("</group>\n");
    	return xml.toString();
    }
}
