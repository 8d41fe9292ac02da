package eg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Stack;

public class ScenarioDefinition implements Serializable {
    /* the name of the state or group */
    String name;
    /* describes the group or state */
    String desc;
    /* election year */
    int year;
    /* maximum electoral votes */
    int value;
    /* republican candidate name */
    String rCandidate;
    /* democrat candidate name */
    String dCandidate;
    /* indendent candidate name */
    String iCandidate;
    /* describes the strength of each candidate */
    String dStrength;
    String iStrength;
    String rStrength;
    /* describes the base grouping */
    String groupText;
    /** Indicates whether this scenario has unsaved modifcations */
    private boolean unsavedChanges = false;

    static final long serialVersionUID = 4070506976451858171L;

    /**
     * Creates a new scenario with the supplied parameters.
     * 
     * @param name
     *            the name of the state or group
     * @param desc
     *            describes the group or state
     * @param year
     *            election year
     * @param value
     *            maximum electoral votes
     * @param rCandidate
     *            republican candidate name
     * @param dCandidate
     *            democrat candidate name
     * @param iCandidate
     *            indendent candidate name
     * @param dStrength
     *            describes the strengths of each candidate
     * @param iStrength
     *            describes the strengths of each candidate
     * @param rStrength
     *            describes the strengths of each candidate
     * @param groupText
     *            describes the base grouping (if this is a group)
     */
    public ScenarioDefinition(String name, String desc, String year, 
    	 String value, String rCandidate, String rStrength, String dCandidate, 
    	 String dStrength, String iCandidate, String iStrength, String groupText) {
    	this.name = name;
    	this.desc = desc;
    	// Parses the year and value strings; a null or non-numeric string throws
    	// NumberFormatException, so the constructor fails rather than storing a default.
    	this.year = (new Integer(year)).intValue();
    	this.value = (new Integer(value)).intValue();
    	this.rCandidate = rCandidate;
    	this.rStrength = rStrength;
    	this.dCandidate = dCandidate;
    	this.dStrength = dStrength;
    	this.iCandidate = iCandidate;
    	this.iStrength = iStrength;
    	this.groupText = groupText;
    }

    /**
     * Returns the name of this scenario
     * 
     * @return String
     */
    public String getName() {
    	return name;
    }

    /**
     * returns a description of this scenario
     * 
     * @return String
     */
    public String getDesc() {
    	return desc;
    }

    /**
     * Returns the election year for this scenario
     * 
     * @return String
     */
    public String getYear() {
    	return (new Integer(year)).toString();
    }

    /**
     * Returns the maximum number of electoral that this scenario has
     * 
     * @return String
     */
    public String getValue() {
    	return (new Integer(value)).toString();
    }

    /**
     * returns the name of the republican candidate in this scenario
     * 
     * @return String
     */
    public String getRCandidate() {
    	return rCandidate;
    }

    /**
     * returns the strength of the republican candidate as a percentage in this
     * scenario
     * 
     * @return String
     */
    public String getRStrength() {
    	return rStrength;
    }

    /**
     * returns the name of the democratic candidate in this scenario
     * 
     * @return String
     */
    public String getDCandidate() {
    	return dCandidate;
    }

    /**
     * returns the strength of the democrat candidate as a percentage in this
     * scenario
     * 
     * @return String
     */
    public String getDStrength() {
    	return dStrength;
    }

    /**
     * returns the name of the independent candidate in this scenario
     * 
     * @return String
     */
    public String getICandidate() {
    	return iCandidate;
    }

    /**
     * returns the strength of the independent candidate as a percentage in this
     * scenario
     * 
     * @return String
     */
    public String getIStrength() {
    	return iStrength;
    }

    public String getGroupText() {
    	return groupText;
    }
    
    /**
     * Sets this scenario's "unsaved changes" status
     * 
     * @param unsaved
     *            true if this scenario has unsaved modifications
     */
    public void setUnsaved(boolean unsaved) {
        this.unsavedChanges = unsaved;
    }
    
    /**
     * Returns this scenario's "unsaved changes" status
     * 
     * @return true if this scenario has unsaved modifications
     */
    public boolean isUnsaved() {
        return this.unsavedChanges;
    }

    /**
     * returns the scenario in xml form
     * 
     * @return String
     */
    public String toXML() {
    	StringBuffer xml = new StringBuffer("<scenario ");
    	xml.append("name=\"").append(escape(name)).append("\" ");
    	xml.append("year=\"").append(new Integer(year).toString()).append("\" ");
    	xml.append("value=\"").append(new Integer(value).toString()).append("\"");
    	xml.append(">\n");

    	// Description
    	xml.append("\t<description>\n");
    	xml.append("\t\t").append(escape(this.desc)).append("\n");
    	xml.append("\t</description>\n");

    	// Candidates
    	xml.append("\t<candidates>\n");
    	xml.append("\t\t<candidate ");
    	xml.append("party=\"democratic\" ");
    	xml.append("name=\"").append(escape(dCandidate)).append("\" ");
    	xml.append("strength=\"").append(escape(dStrength)).append("\"");
    	xml.append("/>\n");
    	xml.append("\t\t<candidate ");
    	xml.append("party=\"republican\" ");
    	xml.append("name=\"").append(escape(rCandidate)).append("\" ");
    	xml.append("strength=\"").append(escape(rStrength)).append("\"");
    	xml.append("/>\n");
    	if (iCandidate != null && !iCandidate.equals("")) {
    		xml.append("\t\t<candidate ");
    		xml.append("party=\"independent\" ");
    		xml.append("name=\"").append(escape(iCandidate)).append("\" ");
    		xml.append("strength=\"").append(escape(iStrength)).append("\"");
    		xml.append("/>\n");
    	}
    	xml.append("\t</candidates>\n");

        /* When serializing this to XML, the union and intersection
         * symbols are replaced with text markers in a copy of the text.
         */
        String text = groupText.replace("\u222a", "[union]");
        text = text.replace("\u2229", "[intersection]");

    	xml.append("\t<groupText>").append(escape(text)).append("</groupText>\n");
    	xml.append("</scenario>\n");
        return xml.toString();
    }

    /**
     * Returns the text with the characters that XML reserves written as entities
     */
    static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Returns the states that are included in this scenario
     */
    public String[] getStates() {
	// Expected form: optional "A ∪ (B ∩ (C" prefixes, each ending in an operator before "(", with
	// the innermost group last. For "X ∪ (Y ∩ Z)" parsed becomes ["X ∪", "Y ∩ Z"]. An empty string
	// gives no states.
	if (groupText.length() == 0) {
	    return new String[0];
	}

	ArrayList<String> resultStates = new ArrayList<String>();
	ArrayList<String> parsed = new ArrayList<String>();
	
	int currIdx = 0;
	int nextGroup = groupText.indexOf("(", currIdx);
	if (nextGroup == -1) {
	    return processStates(groupText).toArray(new String[0]);
	}

	while (nextGroup > -1) {
	    // Cuts one character before "(", assuming a single space separates the operator from the
	    // parenthesis. A "(" with nothing before it adds no prefix.
	    if (groupText.substring(currIdx, nextGroup).trim().length() > 0) {
		parsed.add(groupText.substring(currIdx, nextGroup - 1).trim());
	    }
	    currIdx = nextGroup + 1;
	    nextGroup = groupText.indexOf("(", currIdx);
	}

	String last = groupText.substring(currIdx).trim();
	if (last.endsWith(")")) {
	    last = last.substring(0, last.length()-1);
	}
	parsed.add(last);

	/* Process the last group normally */
	resultStates = processStates(parsed.get(parsed.size() - 1));

	/* Process matching parentheses */
	String line;
	// Folds outward from the innermost group. The last character of each prefix is its operator: ∪
	// selects union, anything else selects intersection.
	for (int i = parsed.size() - 2; i > -1; i--) {
	    line = parsed.get(i);
	    String lastToken = line.substring(line.length() - 1);
	    line = line.substring(0, line.length() - 1).trim();
	    if (lastToken.equals("\u222a")) {
		resultStates = union(processStates(line), resultStates);
	    } else {
		resultStates = intersection(processStates(line), resultStates);
	    }
	}
	
	return resultStates.toArray(new String[0]);
    }

    /**
     * Retrieves the state abbreviations corresponding to the supplied
     * group description
     * 
     * @param groupText
     *            text of this group
     * @return list of strings: state abbreviations
     */
    private ArrayList<String> processStates(String groupText) {
        ArrayList<String> parsed = new ArrayList<String>();
        if (groupText.length() == 0) {
            return parsed;
        }
    	// Splits on single whitespace characters, so group names with spaces are rebuilt token by
    	// token in currName until an operator or parenthesis ends them.
    	String[] grpTokens = groupText.split("\\s");

        Stack<ArrayList<String>> currStates = new Stack<ArrayList<String>>();
        Stack<String> currOps = new Stack<String>();
        StringBuffer currName = new StringBuffer();
    	for (int i = 0; i < grpTokens.length; i++) {
    		if (grpTokens[i].equals("(") ||
      		    grpTokens[i].equals(")") ||
      		    grpTokens[i].equals("\u222a") ||
                    grpTokens[i].equals("\u2229")) {

            /* If this is the end of a group, add it */
            if (currName.length() > 0) {
              ArrayList<String> grpStates =
                  (VoteTally.getGroup(currName.toString())).getStates();
                currName.setLength(0);
                if (currOps.size() > 0) {
                    // A pending operator needs a left operand on the stack; text that begins with
                    // an operator fails here.
                    if (currStates.size() == 0) { throw new IllegalStateException("Scenario: op with no prior states. HANDLE THIS ERROR BETTER"); }
                    ArrayList<String> states = currStates.pop();
                    if (currOps.pop().equals("\u222a")) {
                        currStates.push(union(states, grpStates));
                    } else {
                        currStates.push(intersection(states, grpStates));
                    }
                } else {
                    currStates.push(grpStates);
                }
            }

            /* Add-on a new element. */
            if (grpTokens[i].equals("(")) {
                ArrayList<String> newStates = new ArrayList<String>();
                currStates.push(newStates);
            } else if (grpTokens[i].equals(")")) {
                // A closing parenthesis pushes an empty list as a placeholder unless it is the
                // final token. That empty list then takes part in the reduction below, so an
                // intersection with it yields nothing.
                if (i != grpTokens.length - 1) {
                    ArrayList<String> newStates = new ArrayList<String>();
                    currStates.push(newStates);
                }
            } else {
                // Just another operation.
                currOps.push(grpTokens[i]);
            }
        } else {
    		    // Nope. Could be a state or group, save it away.
            if (grpTokens[i].startsWith("(")) {
  		          // Strips only one leading "(" or one trailing ")" from a name token, and never
  		          // both.
  		          grpTokens[i] = grpTokens[i].substring(1);
    		    } else if (grpTokens[i].endsWith(")")) {
    			      grpTokens[i] = grpTokens[i].substring(0, grpTokens[i].length()-1);
            }
            if (currName.length() == 0) {
                currName.append(grpTokens[i]);
            } else {
                currName.append(" ").append(grpTokens[i]);
            }
          }
    	}
        if (currName.length() != 0) {
            currStates.push((VoteTally.getGroup(currName.toString())).getStates());
        }
        // Reduces the remaining lists pairwise with the pending operators, most recent first.
        // There must be one fewer operator than list, or currOps.pop() throws EmptyStackException.
        while (currStates.size() > 1) {
            ArrayList<String> g1 = currStates.pop();
            ArrayList<String> g2 = currStates.pop();
            if (currOps.pop().equals("\u222a")) {
                currStates.push(union(g1, g2));
            } else {
                currStates.push(intersection(g1, g2));
            }
        }
        // Text made only of operators or parentheses leaves the stack empty, and this pop throws
        // EmptyStackException.
        return currStates.pop();
    }

    /*
     * Returns the union of two lists
     */
    private ArrayList<String> union(ArrayList<String> a, ArrayList<String> b) {
        // Going through a HashSet drops duplicates and loses the order of both lists.
        HashSet<String> u = new HashSet<String>(a);
        u.addAll(b);
        return new ArrayList<String>(u);
    }

    /*
     * Returns the intersection of two lists
     */
    private ArrayList<String> intersection(ArrayList<String> a, ArrayList<String> b) {
        // Keeps a's order and any duplicates in a; b.contains makes this O(|a|·|b|).
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < a.size(); i++) {
            if (b.contains(a.get(i))) {
                result.add(a.get(i));
            }
        }
        return result;
    }

}
