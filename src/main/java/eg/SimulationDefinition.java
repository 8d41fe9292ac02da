package eg;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named simulation: the scenarios, by name, that it applies to the results.
 */
public class SimulationDefinition implements Serializable {
    /* the name of the simulation */
    String name;
    /* describes the simulation */
    String desc;
    /* names of the included scenarios */
    ArrayList<String> scenarios;
    /** Indicates whether this simulation has unsaved modifcations */
    private boolean unsavedChanges = false;

    /**
     * Kept fixed so that serialized simulations still deserialize after compatible changes to the
     * class.
     */
    static final long serialVersionUID = 8052361478869327402L;

    /**
     * The list is stored, not copied, and getScenarios returns this same list, so a caller's edits
     * to it change the definition.
     */
    public SimulationDefinition(String name, String desc, ArrayList<String> scenarios) {
    	this.name = name;
    	this.desc = desc;
    	this.scenarios = scenarios;
    }

    public String getName() {
    	return name;
    }

    public String getDesc() {
    	return desc;
    }

    public ArrayList<String> getScenarios() {
    	return scenarios;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsavedChanges = unsaved;
    }

    public boolean isUnsaved() {
        return this.unsavedChanges;
    }

    /**
     * returns the simulation in xml form; each scenario is referred to by name
     * 
     * @return String
     */
    public String toXML() {
    	StringBuffer xml = new StringBuffer("<simulation ");
    	xml.append("name=\"").append(ScenarioDefinition.escape(name)).append("\"");
    	xml.append(">\n");
    	xml.append("\t<description>\n");
    	xml.append("\t\t").append(ScenarioDefinition.escape(desc)).append("\n");
    	xml.append("\t</description>\n");
    	// Each scenario is written by name only; its own definition is not part of this XML.
    	for (int i = 0; i < scenarios.size(); i++) {
    		xml.append("\t<scenario name=\"").append(ScenarioDefinition.escape(scenarios.get(i))).append("\"/>\n");
    	}
    	xml.append("</simulation>\n");
    	return xml.toString();
    }
}
