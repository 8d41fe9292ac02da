package eg;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.n3.nanoxml.IXMLBuilder;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

public class Opener
	implements Constants, Runnable {
	/**
	 * Indexes into candidate_first and candidate_second: FIRST and SECOND pick the candidate,
	 * PARTY, NAME and STRENGTH pick the slot in each three-element array.
	 */
	private static final int FIRST = 0;
	private static final int SECOND = 1;
	private static final int PARTY = 0;
	private static final int NAME = 1;
	private static final int STRENGTH = 2;

	/**
	 * Set to FIRST when a candidates element opens and to SECOND once the first candidate element
	 * closes, so attributes of later candidates overwrite the second slot.
	 */
	private int candidate;
	private String[] candidate_first = new String[3];
	private String[] candidate_second = new String[3];
	
	// path of the file to open
	String path = null;
	JFrame frame;
	/**
	 * The parse state is static, so it is shared by every Opener; two files opened at once on
	 * separate threads would mix their values. Each parse starts with an empty element stack.
	 */
	static Stack<Object> elementTree = new Stack<Object>();
	static String currentElement = "ROOT";
	static String currentParty;
	static String name, description, electoral, lastState, year, value;
	static String groupText = "";
	/**
	 * Replaced with a fresh list at each states element, so a group keeps the list it was built
	 * with.
	 */
	ArrayList<String> states = new ArrayList<String>();
	ArrayList<String> scenarios = new ArrayList<String>();
	/**
	 * Set by the "Replace all" answer and cleared when the eg element closes, so it lasts only for
	 * one file.
	 */
	boolean replaceAll = false;

	/*	This class is intended to be instantiated and run through 
		invoking the run() method in a separate thread. The file 
		will then be opened and processed.
	*/
	public Opener(JFrame frame, File f) {
		this.frame = frame;
		this.path = f.getPath();
	}
	
	/** Open and process the file named by this object. */
	public void run() {
		// Any failure, including a missing file or malformed XML, is only printed; whatever was
		// already added before the failure stays added.
		try {
			IXMLReader reader = null;
			IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
			
			// On Windows the file is read through a stream instead of by path.
			if(System.getProperty("os.name").startsWith("Windows")) {
				BufferedInputStream bis = 
					new BufferedInputStream(new FileInputStream(path));
				reader = new StdXMLReader(bis);
			} else {
				reader = StdXMLReader.fileReader(path);
			}
			
			parser.setReader(reader);
			parser.setBuilder(new Builder());
			parser.parse();
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

	class Builder implements IXMLBuilder {
		
		public void startBuilding(String systemID, int lineNr) {
			// a parse that failed midway leaves its open elements behind
			elementTree.clear();
		}
		
		public void newProcessingInstruction(String target, Reader reader)
			throws IOException {
			// We don't care about processing instructions
		}
		
		public void startElement(
			String name, String nsPrefix, String nsSystemID,
			String systemID, int lineNr) {

			// The stack holds element names from the outermost down, so index 1 is the child of
			// the root element.
			elementTree.push(name);
			currentElement = name;
			
			// Initialize the state list
			if(name.equals("states")) {
				states = new ArrayList<String>();
			}
			// Initialize the simulation descriptor
			if(name.equals("simulation")) {
				scenarios = new ArrayList<String>();
			}

			if(name.equals("candidates")) {
				candidate = FIRST;
			}
		}
		
		public void endElement(String name, String nsPrefix, String nsSystemID) {
			// Popped before the parent is read, so peek returns the enclosing element; the root eg
			// has nothing left beneath it and uses "ROOT" instead.
			elementTree.pop();
			String parent;

			if(name.equals("eg")) {
				parent = "ROOT";
			} else {
				parent = (String) elementTree.peek();
			}

			// A state closes after its text was read, so lastState holds that state's name here.
			if(name.equals("state")) {
				states.add(lastState);
			} else if(name.equals("candidate")) {
				candidate = SECOND;
			} else if(name.equals("eg")) {
				replaceAll = false;
			} else if(name.equals("group")) {
				
				// Get the specifying group.
				GroupDefinition gd = getGroupDefinition();

				//	Check that the group name doesn't already exist, and
				//	prompt the user before overwriting.
				GroupDefinition old_gd = VoteTally.getGroup(Opener.name);
				
				//	Display a prompt window if we are not in a "Replace all"
				//	situation and a previous group with the same name exists.
				if(	!replaceAll && old_gd != null) {
					JOptionPane pane = new JOptionPane(
						"<html><head><style type=\"text/css\">b { "
						+ "font: 13pt \"Lucida Grande\" }p { font: 11pt "
						+ "\"Lucida Grande\"; margin-top: 8px }</style></head>"
						+ "<b>Group Exists</b><p>A Group named <b>\"" 
						+ Opener.name + "\" </b>already exists.<br>"
						+ "Replace existing group?",
						JOptionPane.WARNING_MESSAGE);
					Object[] options = {"Cancel", "Replace all", "Replace"};
					pane.setOptions(options);
					pane.setInitialValue(options[2]);
					JDialog dialog = 
						pane.createDialog(Opener.this.frame, 
										  "Warning: Group exists");
					dialog.setVisible(true);
					// Cancel, or closing the dialog without a choice, skips only this group;
					// parsing goes on with the following elements.
					if(!(pane.getValue() instanceof String) || ((String)pane.getValue()).equals("Cancel")) {
						return;
					}	
					if(((String)pane.getValue()).equals("Replace all")) {
						Opener.this.replaceAll = true;
					}
				}

				VoteTally.addGroup(gd);

				// Close any windows with the same name currently open.
				hide(gd.getName());
												
				(new Group(gd, false)).toFront();

			} else if(parent.equals("eg") && name.equals("scenario")) {

				// Get the specifying scenario.
				ScenarioDefinition sd = getScenarioDefinition();

				//	Check that the scenario name doesn't already exist, and
				//	prompt the user before overwriting.
				ScenarioDefinition old_sd = VoteTally.getScenario(Opener.name);
				
				//	Display a prompt window if we are not in a "Replace all"
				//	situation and a previous scenario with the same name exists.
				if(	!replaceAll && old_sd != null) {
					JOptionPane pane = new JOptionPane(
						"<html><head><style type=\"text/css\">b { "
						+ "font: 13pt \"Lucida Grande\" }p { font: 11pt "
						+ "\"Lucida Grande\"; margin-top: 8px }</style></head>"
						+ "<b>Scenario Exists</b><p>A Scenario named <b>\"" 
						+ Opener.name + "\" </b>already exists.<br>"
						+ "Replace existing scenario?",
						JOptionPane.WARNING_MESSAGE);
					Object[] options = {"Cancel", "Replace all", "Replace"};
					pane.setOptions(options);
					pane.setInitialValue(options[2]);
					JDialog dialog = 
						pane.createDialog(Opener.this.frame, 
										  "Warning: Scenario exists");
					dialog.setVisible(true);
					if(!(pane.getValue() instanceof String) || ((String)pane.getValue()).equals("Cancel")) {
						return;
					}
					if(((String)pane.getValue()).equals("Replace all")) {
						Opener.this.replaceAll = true;
					}
				}

				VoteTally.addScenario(sd);

				// Close any windows with the same name currently open.
				hide(sd.getName());
												
				(new Scenario(sd, false)).toFront();

			} else if(name.equals("simulation")) {
				
				// Get the specifying simulation.
				SimulationDefinition sd = getSimulationDefinition();

				//	Check that the simulation name doesn't already exist, and
				//	prompt the user before overwriting.
				SimulationDefinition old_sd = VoteTally.getSimulation(Opener.name);
				
				//	Display a prompt window if we are not in a "Replace all"
				//	situation and a previous simulation with the same name exists.
				if(	!replaceAll && old_sd != null) {
					JOptionPane pane = new JOptionPane(
						"<html><head><style type=\"text/css\">b { "
						+ "font: 13pt \"Lucida Grande\" }p { font: 11pt "
						+ "\"Lucida Grande\"; margin-top: 8px }</style></head>"
						+ "<b>Simulation Exists</b><p>A Simulation named <b>\"" 
						+ Opener.name + "\" </b>already exists.<br>"
						+ "Replace existing simulation?",
						JOptionPane.WARNING_MESSAGE);
					Object[] options = {"Cancel", "Replace all", "Replace"};
					pane.setOptions(options);
					pane.setInitialValue(options[2]);
					JDialog dialog = 
						pane.createDialog(Opener.this.frame, 
										  "Warning: Simulation exists");
					dialog.setVisible(true);
					if(!(pane.getValue() instanceof String) || ((String)pane.getValue()).equals("Cancel")) {
						return;
					}	
					if(((String)pane.getValue()).equals("Replace all")) {
						Opener.this.replaceAll = true;
					}
				}

				VoteTally.addSimulation(sd);

				// Close any windows with the same name currently open.
				hide(sd.getName());
																
				(new Simulation(sd, false)).toFront();
			}
		}
			
		private GroupDefinition getGroupDefinition() {
			return new GroupDefinition(name, description, electoral, states);
		}
		
		private ScenarioDefinition getScenarioDefinition() {
			// The order is set by party: a first candidate with party "democratic" goes into the
			// second pair of name and strength arguments, any other party into the first pair.
			if(candidate_first[PARTY].equals("democratic")) {
				return new ScenarioDefinition(
					name, 
					description,
					year, 
					value,
					candidate_second[NAME], 
					candidate_second[STRENGTH],
					candidate_first[NAME], 
					candidate_first[STRENGTH],
					"",
					"",
					groupText
				);
			} else {
				return new ScenarioDefinition(
					name, 
					description,
					year, 
					value,
					candidate_first[NAME], 
					candidate_first[STRENGTH],
					candidate_second[NAME], 
					candidate_second[STRENGTH],
					"",
					"",
					groupText
				);
			}
		}
		
		private SimulationDefinition getSimulationDefinition() {
			return new SimulationDefinition(
				name,
				description,
				scenarios
			);
		}
		
		/**
		 * Only the first visible frame with a matching title is closed.
		 */
		private void hide(String title) {
			Frame[] f = Frame.getFrames();
			for(int i=0; i < f.length; i++) {
				if(f[i].isVisible() && title.equals(f[i].getTitle())) {
					f[i].setVisible(false);
					f[i].dispose();
					return;
				}
			}
		}
		
		public void addAttribute(
			String key, String nsPrefix, 
			String nsSystemID, String value,
			String type) {
			if(key.equals("name")) {
				if(currentElement.equals("candidate")) {
					if(candidate == FIRST) {
						candidate_first[NAME] = value;
					} else {
						candidate_second[NAME] = value;
					}
				} else if(currentElement.equals("scenario") 
					&& elementTree.size() > 1
					&& elementTree.elementAt(1).equals("simulation")) {
					scenarios.add(value);
				} else {
					name = value;
				}
			} else if(key.equals("party")) {
				if(candidate == FIRST) {
					candidate_first[PARTY] = value;
				} else {
					candidate_second[PARTY] = value;
				}
			} else if(key.equals("strength")) {
				if(candidate == FIRST) {
					candidate_first[STRENGTH] = value;
				} else {
					candidate_second[STRENGTH] = value;
				}
			} else if(key.equals("electoral")) {
				electoral = value;
			} else if(key.equals("year")) {
				Opener.year = value;
			} else if(key.equals("value")) {
				Opener.value = value;
			}
		}
		
		public void elementAttributesProcessed(String name, String nsPrefix, 
											   String nsSystemID) {
		}
		
		public void addPCData(Reader reader, String systemID, int lineNr)
			throws IOException {
			// The PCDATA content is read in chunks and joined together
			StringBuffer str = new StringBuffer(1024);
			char[] buf = new char[1024];
			for(;;) {
				int size = reader.read(buf);
				if(size < 0) break;
				str.append(buf, 0, size);
			}
			// Text is trimmed and newlines become spaces, so multi-line descriptions end up on one
			// line.
			String s = str.toString().trim().replace('\n', ' ');
			
			if(currentElement.equals("description")) {
				description = s;
			} else if (Opener.currentElement.equals("state")) {
				lastState = s;
			} else if(currentElement.equals("groupText")) {
				// Only text directly inside a known element is kept; text under other elements is
				// read and dropped.
				groupText = s;

				// Replace the set operator placeholders with their symbols
				groupText = groupText.replace("[intersection]", "\u2229");
				groupText = groupText.replace("[union]", "\u222a");
			}
		}
		
		/**
		 * Results go straight into VoteTally and new windows, so there is no object to return.
		 */
		public Object getResult() {
			return null;
		}
	}
}
