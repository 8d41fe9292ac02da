/*
 * Provides a Swing window for defining a named group of states with a description and an
 * electoral-vote total, and for moving between groups, scenarios and simulations. Each constructor
 * builds the interface through init(), which creates the state buttons with buttons(), lays out
 * the form and builds a menu bar that has no File menu when running as an applet; the editing
 * constructor then fills the form from a GroupDefinition. Clicking a state button routes through
 * actionPerformed, which adds or subtracts that state's electoral votes for the fixed year, taken
 * from VoteTally, and keeps electoralNum and the electoral field in step. OK and Save... read the
 * form back through getGroupDefinition and register the result with VoteTally, and closing the
 * window first asks VoteTally whether that group has unsaved changes. The add* methods and
 * windowActivated keep the menus current with VoteTally and the open frames.
 */
package eg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * States for a group.
 */
public class Group extends JFrame implements ActionListener, KeyListener, EGType {
	
	static final long serialVersionUID = -5435140682663429658L;
	
	/**
	 * Returns a GroupDefinition based on the information in the UI.
	 * @return the GroupDefinition for this Group.
	 */
	public GroupDefinition getGroupDefinition() {
		// A missing or empty name makes the form invalid: the method returns null, and both the OK
		// button and Save... then stop without registering or writing anything. A name made only
		// of spaces passes this check.
		if(name.getText() == null || name.getText().equals("")) {
			return null;
		}
		
		// Codes are appended in this fixed order, one per selected button, so the list has no
		// duplicates and its order never depends on the order of the clicks. These codes must
		// match the component names set in buttons() and the codes tested in the editing
		// constructor.
		ArrayList<String> states = new ArrayList<String>();

		if(alaska.isSelected()) {
			states.add("AK");
		}

		if(alabama.isSelected()) {
			states.add("AL");
		}

		if(arkansas.isSelected()) {
			states.add("AR");
		}

		if(arizona.isSelected()) {
			states.add("AZ");
		}

		if(california.isSelected()) {
			states.add("CA");
		}

		if(colorado.isSelected()) {
			states.add("CO");
		}

		if(connecticut.isSelected()) {
			states.add("CT");
		}

		if(districtOfColumbia.isSelected()) {
			states.add("DC");
		}

		if(delaware.isSelected()) {
			states.add("DE");
		}

		if(florida.isSelected()) {
			states.add("FL");
		}

		if(georgia.isSelected()) {
			states.add("GA");
		}

		if(hawaii.isSelected()) {
			states.add("HI");
		}

		if(iowa.isSelected()) {
			states.add("IA");
		}

		if(idaho.isSelected()) {
			states.add("ID");
		}

		if(illinois.isSelected()) {
			states.add("IL");
		}

		if(indiana.isSelected()) {
			states.add("IN");
		}

		if(kansas.isSelected()) {
			states.add("KS");
		}

		if(kentucky.isSelected()) {
			states.add("KY");
		}

		if(louisiana.isSelected()) {
			states.add("LA");
		}

		if(massachusetts.isSelected()) {
			states.add("MA");
		}

		if(maryland.isSelected()) {
			states.add("MD");
		}

		if(maine.isSelected()) {
			states.add("ME");
		}

		if(michigan.isSelected()) {
			states.add("MI");
		}

		if(minnesota.isSelected()) {
			states.add("MN");
		}
		
		if(missouri.isSelected()) {
			states.add("MO");
		}
		
		if(mississippi.isSelected()) {
			states.add("MS");
		}
		
		if(montana.isSelected()) {
			states.add("MT");
		}
		
		if(northCarolina.isSelected()) {
			states.add("NC");
		}
		
		if(northDakota.isSelected()) {
			states.add("ND");
		}
		
		if(nebraska.isSelected()) {
			states.add("NE");
		}
		
		if(newHampshire.isSelected()) {
			states.add("NH");
		}
		
		if(newJersey.isSelected()) {
			states.add("NJ");
		}
		
		if(newMexico.isSelected()) {
			states.add("NM");
		}
		
		if(nevada.isSelected()) {
			states.add("NV");
		}
		
		if(newYork.isSelected()) {
			states.add("NY");
		}
		
		if(ohio.isSelected()) {
			states.add("OH");
		}
		
		if(oklahoma.isSelected()) {
			states.add("OK");
		}
		
		if(oregon.isSelected()) {
			states.add("OR");
		}
		
		if(pennsylvania.isSelected()) {
			states.add("PA");
		}
		
		if(rhodeIsland.isSelected()) {
			states.add("RI");
		}
		
		if(southCarolina.isSelected()) {
			states.add("SC");
		}
		
		if(southDakota.isSelected()) {
			states.add("SD");
		}
		
		if(tennessee.isSelected()) {
			states.add("TN");
		}
		
		if(texas.isSelected()) {
			states.add("TX");
		}
		
		if(utah.isSelected()) {
			states.add("UT");
		}
		
		if(virginia.isSelected()) {
			states.add("VA");
		}
		
		if(vermont.isSelected()) {
			states.add("VT");
		}
		
		if(washington.isSelected()) {
			states.add("WA");
		}
		
		if(wisconsin.isSelected()) {
			states.add("WI");
		}
		
		if(westVirginia.isSelected()) {
			states.add("WV");
		}
		
		if(wyoming.isSelected()) {
			states.add("WY");
		}
		
		// The electoral total is passed as the field's raw text, not as electoralNum, so whatever
		// the field holds at this moment is what gets stored.
		return new GroupDefinition(name.getText(), desc.getText(), electoral.getText(), states);
	}
	
	/**
	 *  The state buttons 
	 */
	JToggleButton alaska, alabama, arkansas, arizona, california, colorado, connecticut, districtOfColumbia, delaware, florida, georgia, hawaii,
			iowa, idaho, illinois, indiana, kansas, kentucky, louisiana, massachusetts, maryland, maine, michigan, minnesota, missouri,
			mississippi, montana, northCarolina, northDakota, nebraska, newHampshire, newJersey, newMexico, nevada, newYork,
			ohio, oklahoma, oregon, pennsylvania, rhodeIsland, southCarolina, southDakota, tennessee, texas, utah, virginia,
			vermont, washington, wisconsin, westVirginia, wyoming;
	
	/**
	 * Panel which holds the state buttons.
	 */
	JPanel statesPanel = new JPanel();

	/**
	 * Name field
	 */
	JTextField name = new JTextField(20);
	
	/**
	 * Electoral field
	 */
	JTextField electoral = new JTextField(4);
	
	/**
	 * Description field
	 */
	JTextArea desc = new JTextArea(4, 50);
	
	/**
	 * Election year whose results give the electoral votes.
	 */
	private final static int year = 2008;
	
	/**
	 * total electoral number.
	 */
	private int electoralNum = 0;
	
	/*
	 * The menu bar of this window.
	 */
	private JMenuBar menuBar;
	
	/*
	 * value used to denote whether application is an applet or not.
	 */
	private boolean is_applet = false;
	
	/**
	 * Constructs and displays a new Group.
	 */
	public Group(boolean is_applet) {
		// init() must run before pack(), because pack sizes the frame from the components init
		// adds. positionWindow() must follow pack(), because it centres the window using the
		// packed size.
		super("Group Definition");
		this.is_applet = is_applet;

		init();
		
		pack();
		positionWindow();
		setVisible(true);
	}

	/**
	 * Constructs and displays a Group based on the provided GroupDefinition.
	 * 
	 * @param gd
	 *            the GroupDefinition to populate this Group.
	 */
	public Group(GroupDefinition gd, boolean is_applet) {
		// The window title is the group's name. actionPerformed and the Windows menu find frames
		// by title, so choosing a group whose window is already visible brings that window forward
		// instead of opening a second one.
		super(gd.getName());
		this.is_applet = is_applet;

		// init() creates the state buttons, so every setSelected call below depends on it having
		// run first.
		init();
		
		name.setText(gd.getName());
		desc.setText(gd.getDesc());
		electoral.setText(gd.getElectoral());
		// electoralNum is seeded from the saved text rather than recomputed from the states.
		// Example: saved text "29" gives 29, and later toggles adjust from there. A non-numeric
		// value makes the Integer constructor throw NumberFormatException.
		if(electoral.getText().equals("")) {
			electoralNum = 0;
		} else {
			electoralNum = new Integer(electoral.getText());
		}
		
		ArrayList<String> states = gd.getStates();
		
		// setSelected changes a button's state without firing an ActionEvent, so restoring the
		// states here does not run actionPerformed and does not add their votes again on top of
		// the seeded total. Codes in the list that match no button are ignored.
		if(states.contains("AK")) {
			alaska.setSelected(true);
		}
		
		if(states.contains("AL")) {
			alabama.setSelected(true);
		}
		
		if(states.contains("AR")) {
			arkansas.setSelected(true);
		}
		
		if(states.contains("AZ")) {
			arizona.setSelected(true);
		}
		
		if(states.contains("CA")) {
			california.setSelected(true);
		}
		
		if(states.contains("CO")) {
			colorado.setSelected(true);
		}
		
		if(states.contains("CT")) {
			connecticut.setSelected(true);
		}
		
		if(states.contains("DC")) {
			districtOfColumbia.setSelected(true);
		}
		
		if(states.contains("DE")) {
			delaware.setSelected(true);
		}
		
		if(states.contains("FL")) {
			florida.setSelected(true);
		}
		
		if(states.contains("GA")) {
			georgia.setSelected(true);
		}
		
		if(states.contains("HI")) {
			hawaii.setSelected(true);
		}
		
		if(states.contains("IA")) {
			iowa.setSelected(true);
		}
		
		if(states.contains("ID")) {
			idaho.setSelected(true);
		}
		
		if(states.contains("IL")) {
			illinois.setSelected(true);
		}
		
		if(states.contains("IN")) {
			indiana.setSelected(true);
		}
		
		if(states.contains("KS")) {
			kansas.setSelected(true);
		}
		
		if(states.contains("KY")) {
			kentucky.setSelected(true);
		}
		
		if(states.contains("LA")) {
			louisiana.setSelected(true);
		}
		
		if(states.contains("MA")) {
			massachusetts.setSelected(true);
		}
		
		if(states.contains("MD")) {
			maryland.setSelected(true);
		}

		if(states.contains("ME")) {
			maine.setSelected(true);
		}

		if(states.contains("MI")) {
			michigan.setSelected(true);
		}
		
		if(states.contains("MN")) {
			minnesota.setSelected(true);
		}
		
		if(states.contains("MO")) {
			missouri.setSelected(true);
		}
		
		if(states.contains("MS")) {
			mississippi.setSelected(true);
		}
		
		if(states.contains("MT")) {
			montana.setSelected(true);
		}
		
		if(states.contains("NC")) {
			northCarolina.setSelected(true);
		}
		
		if(states.contains("ND")) {
			northDakota.setSelected(true);
		}
		
		if(states.contains("NE")) {
			nebraska.setSelected(true);
		}
		
		if(states.contains("NH")) {
			newHampshire.setSelected(true);
		}
		
		if(states.contains("NJ")) {
			newJersey.setSelected(true);
		}
		
		if(states.contains("NM")) {
			newMexico.setSelected(true);
		}
		
		if(states.contains("NV")) {
			nevada.setSelected(true);
		}
		
		if(states.contains("NY")) {
			newYork.setSelected(true);
		}
		
		if(states.contains("OH")) {
			ohio.setSelected(true);
		}
		
		if(states.contains("OK")) {
			oklahoma.setSelected(true);
		}
		
		if(states.contains("OR")) {
			oregon.setSelected(true);
		}
		
		if(states.contains("PA")) {
			pennsylvania.setSelected(true);
		}
		
		if(states.contains("RI")) {
			rhodeIsland.setSelected(true);
		}
		
		if(states.contains("SC")) {
			southCarolina.setSelected(true);
		}
		
		if(states.contains("SD")) {
			southDakota.setSelected(true);
		}
		
		if(states.contains("TN")) {
			tennessee.setSelected(true);
		}
		
		if(states.contains("TX")) {
			texas.setSelected(true);
		}
		
		if(states.contains("UT")) {
			utah.setSelected(true);
		}		
		
		if(states.contains("VA")) {
			virginia.setSelected(true);
		}
		
		if(states.contains("VT")) {
			vermont.setSelected(true);
		}
		
		if(states.contains("WA")) {
			washington.setSelected(true);
		}
		
		if(states.contains("WI")) {
			wisconsin.setSelected(true);
		}
		
		if(states.contains("WV")) {
			westVirginia.setSelected(true);
		}

		if(states.contains("WY")) {
			wyoming.setSelected(true);
		}
	
		
		pack();
		positionWindow();
		setVisible(true);
	}
	
    public static void main(String[] args) {
    }
    
	/**
	 * Client property key on the root pane: the OK button sets it to TRUE and Save... sets it to
	 * FALSE.
	 */
	static final String WINDOW_MODIFIED = "windowModified";

	/**
	 * Sets up the initial window and registers listeners. 
	 */
	private void init() {
		// g names this frame inside the anonymous listeners below, where this would refer to the
		// listener object.
		final Group g = this;
		
		// Closing is left entirely to the windowClosing handler below, so the window stays open
		// when the user cancels the unsaved-changes prompt.
		g.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {						
			@Override
			public void windowClosing(WindowEvent evt) {
				// The lookup uses the name field's current text. The prompt therefore appears only
				// when VoteTally holds a group under exactly that name and the group is flagged
				// unsaved; in every other case the window closes at once.
				GroupDefinition gd = VoteTally.getGroup(name.getText());
				
				if (gd != null) {
					if (gd.isUnsaved()) {
						JOptionPane pane = new JOptionPane(
								(new StringBuilder("<html><head><style type=\"text/css\">b { font: 13pt \"Lucida Grande\" }"))
								.append("p { font: 11pt \"Lucida Grande\"; margin-top: 8px }")
								.append("</style></head><b>Unsaved Changes</b>")
								.append("<p>A Group named \"<b>").append(gd.getName()).append("\"</b> has unsaved changes.")
								.append("<br>").append("Save changes?")
								.toString(),
								JOptionPane.WARNING_MESSAGE);
						// The option strings double as the values compared below, and Save is
						// preselected as the initial value.
						Object[] options = new String[] { "Don't Save", "Cancel", "Save" };
						pane.setOptions(options);
						pane.setInitialValue(options[2]);
						JDialog dialog = pane.createDialog(g, "Warning: Group with unsaved changes");
						dialog.setVisible(true);

						// closing the dialog without choosing counts as cancel
						if (!(pane.getValue() instanceof String) || ((String)pane.getValue()).equals("Cancel") ) {
							return;
						}					
						
						// Don't Save and Save both clear the unsaved flag and register the
						// definition again. Only Save writes it, and it calls the Saver's run()
						// directly rather than scheduling it, before the window is disposed.
						gd.setUnsaved(false);
						VoteTally.addGroup(gd);
						if (!((String)pane.getValue()).equals("Don't Save") ) {
							new Saver(gd.toXML()).run();
						}					
					}
				}
								
				setVisible(false);
				dispose();
			}
			
			// The Windows menu is rebuilt from scratch each time this frame becomes active, so it
			// reflects frames opened or closed since. Index 4 is Windows after File, Simulations,
			// Groups and Scenarios; in an applet, which has no File menu, it is index 3.
			public void windowActivated(WindowEvent evt) {
				JMenu wM;
				if (is_applet) {
					wM = (JMenu) menuBar.getComponent(3);
				}
				else {
					wM = (JMenu) menuBar.getComponent(4);
				}
				
				wM.removeAll();
				JMenuItem past = new JMenuItem("Past Results");
				past.addActionListener(g);
				wM.add(past);
				
				// Create simulations menu for windows
				JMenu simulationsM = new JMenu("Simulations");
				wM.add(simulationsM);
				
				// Create scenarios menu for windows
				JMenu scenariosM = new JMenu("Scenarios");
				wM.add(scenariosM);
				
				// Create groups menu for windows
				JMenu groupsM = new JMenu("Groups");
				wM.add(groupsM);
				
				// Add open windows to Window menu
				Frame[] f = Frame.getFrames();
				for (int i = 0; i < f.length; i++) {
					if (f[i] instanceof EGType && f[i].isVisible()) {
						String type = ((EGType)f[i]).getTypeName();
						JMenuItem mi = new JMenuItem(f[i].getTitle());
						mi.addActionListener(g);
			
						if (type.equals("Group")) {
							groupsM.add(mi);
						}
						else if (type.equals("Scenario")) {
							scenariosM.add(mi);
						}
						else if (type.equals("Simulation")) {
							simulationsM.add(mi);
						}									
					}	
				}
			}
		});

		// buttons() has to run before the layout code below, because the layout reads every state
		// field.
		buttons();
							
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		GridBagLayout gblb = new GridBagLayout();
		GridBagConstraints cb = new GridBagConstraints();

		Container content = getContentPane();
		content.setLayout(gbl);
		content.setBackground(Color.white);
				
		/* name */
		c.insets = new Insets(3, 3, 3, 3);
		// The outer grid holds the name in row 0, the states panel in rows 1 to 11, electoral in
		// row 12, the description from row 17 and the buttons in row 21. GridBagLayout gives empty
		// rows no height, so the gaps in these indices add no space.
		c.gridx = 0;
		c.gridy = 0;
		JLabel nameLbl = new JLabel("Name:");
		gbl.setConstraints(nameLbl, c);
		content.add(nameLbl);
		c.gridx = 1;
		gbl.setConstraints(name, c);
		content.add(name);

		statesPanel.setBackground(Color.white);
		statesPanel.setLayout(gblb);
		
		/* row 1: alabama, alaska, arizona, arkansas, california */		
		cb.gridx = 0;
		// The state buttons fill a five-column grid in alphabetical order of their labels, row by
		// row, with Wyoming alone in row 11. cb is reused, so only the changed gridx or gridy is
		// set before each button, and the insets and LINE_START anchor carry over.
		cb.gridy = 0;
		cb.insets = new Insets(3, 3, 3, 3);
		cb.anchor = GridBagConstraints.LINE_START;
		alabama.setBackground(Color.white);
		gblb.setConstraints(alabama, cb);
		statesPanel.add(alabama);

		cb.gridx = 1;
		alaska.setBackground(Color.white);
		gblb.setConstraints(alaska, cb);
		statesPanel.add(alaska);
		
		cb.gridx = 2;
		arizona.setBackground(Color.white);
		gblb.setConstraints(arizona, cb);
		statesPanel.add(arizona);

		cb.gridx = 3;
		arkansas.setBackground(Color.white);
		gblb.setConstraints(arkansas, cb);
		statesPanel.add(arkansas);

		cb.gridx = 4;
		california.setBackground(Color.white);
		gblb.setConstraints(california, cb);
		statesPanel.add(california);

		/* row 2: colorado, connecticut, delaware, dc, florida */
		cb.gridy = 1;
		cb.gridx = 0;
		colorado.setBackground(Color.white);
		gblb.setConstraints(colorado, cb);
		statesPanel.add(colorado);

		cb.gridx = 1;
		connecticut.setBackground(Color.white);
		gblb.setConstraints(connecticut, cb);
		statesPanel.add(connecticut);

		cb.gridx = 2;
		delaware.setBackground(Color.white);
		gblb.setConstraints(delaware, cb);
		statesPanel.add(delaware);
	
		cb.gridx = 3;
		districtOfColumbia.setBackground(Color.white);
		gblb.setConstraints(districtOfColumbia, cb);
		statesPanel.add(districtOfColumbia);

		cb.gridx = 4;
		florida.setBackground(Color.white);
		gblb.setConstraints(florida, cb);
		statesPanel.add(florida);

		/* row 3: georgia, hawaii, idaho, illinois, indiana */
		cb.gridy = 2;
		cb.gridx = 0;
		georgia.setBackground(Color.white);
		gblb.setConstraints(georgia, cb);
		statesPanel.add(georgia);

		cb.gridx = 1;
		hawaii.setBackground(Color.white);
		gblb.setConstraints(hawaii, cb);
		statesPanel.add(hawaii);
		
		cb.gridx = 2;
		idaho.setBackground(Color.white);
		gblb.setConstraints(idaho, cb);
		statesPanel.add(idaho);

		cb.gridx = 3;
		illinois.setBackground(Color.white);
		gblb.setConstraints(illinois, cb);
		statesPanel.add(illinois);

		cb.gridx = 4;
		indiana.setBackground(Color.white);
		gblb.setConstraints(indiana, cb);
		statesPanel.add(indiana);

		/* row 4: iowa, kansas, kentucky, louisiana, maine */
		cb.gridy = 3;
		cb.gridx = 0;
		iowa.setBackground(Color.white);
		gblb.setConstraints(iowa, cb);
		statesPanel.add(iowa);

		cb.gridx = 1;
		kansas.setBackground(Color.white);
		gblb.setConstraints(kansas, cb);
		statesPanel.add(kansas);
		
		cb.gridx = 2;
		kentucky.setBackground(Color.white);
		gblb.setConstraints(kentucky, cb);
		statesPanel.add(kentucky);

		cb.gridx = 3;
		louisiana.setBackground(Color.white);
		gblb.setConstraints(louisiana, cb);
		statesPanel.add(louisiana);

		cb.gridx = 4;
		maine.setBackground(Color.white);
		gblb.setConstraints(maine, cb);
		statesPanel.add(maine);

		/* row 5: maryland, massachusetts, michigan, minnesota, mississippi*/
		cb.gridy = 4;
		cb.gridx = 0;
		maryland.setBackground(Color.white);
		gblb.setConstraints(maryland, cb);
		statesPanel.add(maryland);

		cb.gridx = 1;
		massachusetts.setBackground(Color.white);
		gblb.setConstraints(massachusetts, cb);
		statesPanel.add(massachusetts);
		
		cb.gridx = 2;
		michigan.setBackground(Color.white);
		gblb.setConstraints(michigan, cb);
		statesPanel.add(michigan);

		cb.gridx = 3;
		minnesota.setBackground(Color.white);
		gblb.setConstraints(minnesota, cb);
		statesPanel.add(minnesota);

		cb.gridx = 4;
		mississippi.setBackground(Color.white);
		gblb.setConstraints(mississippi, cb);
		statesPanel.add(mississippi);

		/* row 6: missouri, montana, nebraska, nevada, newhampshire */
		cb.gridy = 5;
		cb.gridx = 0;
		missouri.setBackground(Color.white);
		gblb.setConstraints(missouri, cb);
		statesPanel.add(missouri);

		cb.gridx = 1;
		montana.setBackground(Color.white);
		gblb.setConstraints(montana, cb);
		statesPanel.add(montana);
		
		cb.gridx = 2;
		nebraska.setBackground(Color.white);
		gblb.setConstraints(nebraska, cb);
		statesPanel.add(nebraska);

		cb.gridx = 3;
		nevada.setBackground(Color.white);
		gblb.setConstraints(nevada, cb);
		statesPanel.add(nevada);

		cb.gridx = 4;
		newHampshire.setBackground(Color.white);
		gblb.setConstraints(newHampshire, cb);
		statesPanel.add(newHampshire);

		/* row 7: newjersey, newmexico, newyork, northcarolina, northdakota */
		cb.gridy = 6;
		cb.gridx = 0;
		newJersey.setBackground(Color.white);
		gblb.setConstraints(newJersey, cb);
		statesPanel.add(newJersey);

		cb.gridx = 1;
		newMexico.setBackground(Color.white);
		gblb.setConstraints(newMexico, cb);
		statesPanel.add(newMexico);
		
		cb.gridx = 2;
		newYork.setBackground(Color.white);
		gblb.setConstraints(newYork, cb);
		statesPanel.add(newYork);

		cb.gridx = 3;
		northCarolina.setBackground(Color.white);
		gblb.setConstraints(northCarolina, cb);
		statesPanel.add(northCarolina);

		cb.gridx = 4;
		northDakota.setBackground(Color.white);
		gblb.setConstraints(northDakota, cb);
		statesPanel.add(northDakota);

		/* row 8: ohio, oklahoma, oregon, pennsylvania, rhodeisland */
		cb.gridy = 7;
		cb.gridx = 0;
		ohio.setBackground(Color.white);
		gblb.setConstraints(ohio, cb);
		statesPanel.add(ohio);

		cb.gridx = 1;
		oklahoma.setBackground(Color.white);
		gblb.setConstraints(oklahoma, cb);
		statesPanel.add(oklahoma);
		
		cb.gridx = 2;
		oregon.setBackground(Color.white);
		gblb.setConstraints(oregon, cb);
		statesPanel.add(oregon);

		cb.gridx = 3;
		pennsylvania.setBackground(Color.white);
		gblb.setConstraints(pennsylvania, cb);
		statesPanel.add(pennsylvania);

		cb.gridx = 4;
		rhodeIsland.setBackground(Color.white);
		gblb.setConstraints(rhodeIsland, cb);
		statesPanel.add(rhodeIsland);

		/* row 9: southcarolina, southdakota, tennessee, texas, utah */
		cb.gridy = 8;
		cb.gridx = 0;
		southCarolina.setBackground(Color.white);
		gblb.setConstraints(southCarolina, cb);
		statesPanel.add(southCarolina);

		cb.gridx = 1;
		southDakota.setBackground(Color.white);
		gblb.setConstraints(southDakota, cb);
		statesPanel.add(southDakota);
		
		cb.gridx = 2;
		tennessee.setBackground(Color.white);
		gblb.setConstraints(tennessee, cb);
		statesPanel.add(tennessee);

		cb.gridx = 3;
		texas.setBackground(Color.white);
		gblb.setConstraints(texas, cb);
		statesPanel.add(texas);

		cb.gridx = 4;
		utah.setBackground(Color.white);
		gblb.setConstraints(utah, cb);
		statesPanel.add(utah);

		/* row 10: vermont, virginia, washington, westvirginia, wisconsin */
		cb.gridy = 9;
		cb.gridx = 0;
		vermont.setBackground(Color.white);
		gblb.setConstraints(vermont, cb);
		statesPanel.add(vermont);

		cb.gridx = 1;
		virginia.setBackground(Color.white);
		gblb.setConstraints(virginia, cb);
		statesPanel.add(virginia);
		
		cb.gridx = 2;
		washington.setBackground(Color.white);
		gblb.setConstraints(washington, cb);
		statesPanel.add(washington);

		cb.gridx = 3;
		westVirginia.setBackground(Color.white);
		gblb.setConstraints(westVirginia, cb);
		statesPanel.add(westVirginia);

		cb.gridx = 4;
		wisconsin.setBackground(Color.white);
		gblb.setConstraints(wisconsin, cb);
		statesPanel.add(wisconsin);

		/* row 11: wyoming */
		cb.gridy = 10;
		cb.gridx = 0;
		wyoming.setBackground(Color.white);
		gblb.setConstraints(wyoming, cb);
		statesPanel.add(wyoming);

		statesPanel.setBorder(new LineBorder(Color.black, 1));		
		
		c.gridx = 0; 
		c.gridy = 1; 
		c.gridwidth = 5;
		c.gridheight = 11;
		// A gridheight of 11 reserves outer rows 1 to 11 for the panel, which is why the electoral
		// row starts at 12.
		gbl.setConstraints(statesPanel, c);
		content.add(statesPanel);
		
		c.gridy = 12;	
		// The span must be reset to 1 here, because c still carries the panel's 5 by 11 span. The
		// insets and anchor set now also carry over to every later component.
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(2, 3, 6, 3);
		content.add(new JLabel("Electoral:"), c);
		
		c.gridx = 1;
		gbl.setConstraints(electoral, c);
		content.add(electoral);

		c.gridy = 17;
		// The description spans all five columns and four rows, from 17 to 20, so the buttons
		// follow at row 21.
		c.gridheight = 4;
		c.gridx = 0;
		c.gridwidth = 5;
		desc.setBackground(Color.white);
		desc.setBorder(BorderFactory.createTitledBorder("Description"));
		desc.setLineWrap(true);
		desc.setWrapStyleWord(true);
		gbl.setConstraints(desc, c);
		content.add(desc);

		c.gridy = 21;
		c.gridwidth = 1;
		c.gridheight = 1;
		JButton ok = new JButton("OK");
		ok.setBackground(Color.white);
		gbl.setConstraints(ok, c);
		// rootPane is captured as a final local so that the anonymous OK listener can reach it.
		final JRootPane rootPane = this.getRootPane();
		content.add(ok);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// no group without a name
				GroupDefinition gd = getGroupDefinition();
				if (gd == null) {
					return;
				}
				// A name VoteTally does not yet know is first announced through
				// ElectionGames.addNewGroup. The definition is then stored in VoteTally in either
				// case and flagged unsaved, which is what makes windowClosing prompt before the
				// window goes.
				if(VoteTally.getGroup(name.getText()) == null) {
					ElectionGames.addNewGroup(gd);
				}
				VoteTally.addGroup(gd);
				gd.setUnsaved(true);
				rootPane.putClientProperty(WINDOW_MODIFIED, Boolean.TRUE);
			}
		});
		// Pressing Enter in this window triggers OK.
		this.getRootPane().setDefaultButton(ok);

		c.gridx = 1;
		JButton cancel = new JButton("Cancel");
		cancel.setBackground(Color.white);
		gbl.setConstraints(cancel, c);
		content.add(cancel);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel closes without the unsaved-changes prompt, because dispose() does not
				// fire windowClosing. Anything already registered through OK stays in VoteTally.
				setVisible(false);
				dispose();
			}
		});
		
		((JComponent) getContentPane()).setBorder(new EmptyBorder(9, 17, 17, 17));
		  
		// add the menu bar
		menuBar = new JMenuBar();
		// Menu order matters here. windowActivated and the add* methods find menus by index, so
		// File (only outside an applet), Simulations, Groups, Scenarios and Windows must be added
		// in this order.
		setJMenuBar( menuBar );

		// create file menu if application is not an applet
		if (!is_applet) {
			JMenu fileM  = new JMenu("File");
			// This frame is passed as the listener, and its actionPerformed tests for these same
			// label strings.
			JMenuItem open = new JMenuItem( new AcceleratedAction( "Open...", 
						KeyStroke.getKeyStroke( KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), this) );
		    fileM.add( open );

			JMenuItem save = new JMenuItem( new AcceleratedAction( "Save...",
						KeyStroke.getKeyStroke( KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), this) );
		    fileM.add( save );
		    menuBar.add(fileM);
		}


		JMenu simulations = new JMenu("Simulations");
		JMenuItem newSim = new JMenuItem( new AcceleratedAction( "New simulation",
				KeyStroke.getKeyStroke( KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), this) );
		simulations.add(newSim);
		
		// Each included-simulation item is labelled with its name and handled by actionPerformed,
		// which looks the name up in VoteTally. addSimulation later appends to this same submenu,
		// which is item 1 of Simulations.
		JMenu sims = new JMenu("Included Simulations");
		String[] simulationNames = VoteTally.getSimulations();
		for(int i = 0; i < simulationNames.length; i++) {
			JMenuItem item = new JMenuItem(simulationNames[i]);
			item.addActionListener(this);
			sims.add(item);			
		}
		simulations.add(sims);
		menuBar.add(simulations);
		
		
		JMenu groups = new JMenu("Groups");
		JMenuItem newGroup = new JMenuItem( new AcceleratedAction( "New group", KeyStroke.getKeyStroke( KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), this) );
		groups.add(newGroup);
		
		JMenu gM = new JMenu("Included groups");
		String[] groupNames = VoteTally.getGroups();
		for(int i = 0; i < groupNames.length; i++) {
			JMenuItem item = new JMenuItem(groupNames[i]);
			item.addActionListener(this);
			gM.add(item);			
		}
		groups.add(gM);
		menuBar.add(groups);
		
		JMenu scenariosM = new JMenu("Scenarios");
		JMenuItem newScenario = new JMenuItem( new AcceleratedAction( "New scenario", KeyStroke.getKeyStroke( KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), this) );
		scenariosM.add(newScenario);

		JMenu scM = new JMenu("Included scenarios");
		String[] scenarioNames = VoteTally.getScenarios();
		for(int i = 0; i < scenarioNames.length; i++) {
			JMenuItem item = new JMenuItem(scenarioNames[i]);
			item.addActionListener(this);
			scM.add(item);
		}
		scenariosM.add(scM);		
		menuBar.add(scenariosM);	
		
		// Create window menu
		JMenu windowsM = new JMenu("Windows");
		menuBar.add(windowsM);	
		
		// The key listener is attached only on Mac OS X outside an applet, and keyPressed checks
		// the OS again, so on other systems key presses in these fields are not redirected.
		if(System.getProperty("os.name").equals("Mac OS X") && !is_applet) {
			electoral.addKeyListener(this);
			desc.addKeyListener(this);
			name.addKeyListener(this);
		}
	}

	/**
	 * Handles all actions associated with this Frame.
	 */
	public void actionPerformed( ActionEvent evt ) {
		String cmd = evt.getActionCommand();

		// bring a frame to the front if it was named in the command
		Frame[] f = Frame.getFrames();
		// Window titles are checked first, so a command equal to the title of any visible frame
		// only brings that frame to the front. This covers Windows-menu items, and also included
		// groups whose window is already open, since a Group's title is its name. Past Results
		// fronts the frame titled Election Games whether or not it is visible.
		for (int i = 0; i < f.length; i++) {
			if (f[i].isVisible() && cmd.equals(f[i].getTitle())) {
				f[i].toFront();
				return;
			}
			// bring the election game up if Past Results
			else if (cmd.equals("Past Results") && ((f[i].getTitle()).equals("Election Games"))) {
				f[i].toFront();
				return;
			}
		}
		
		if(cmd.equals("Open...")) {
			// frame is a temporary parent for the chooser. If the user approves a file, frame is
			// handed to the Opener, which runs later on the event thread; otherwise frame is
			// disposed here.
			JFrame frame = new JFrame("Open file");

			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(ElectionGames.getCurrentDirectory());
			int rc = chooser.showOpenDialog(frame);
	        if (rc == JFileChooser.APPROVE_OPTION) {
	        	SwingUtilities.invokeLater(new Opener(frame, chooser.getSelectedFile()));

	        	// The chooser's final directory becomes the application's current directory for
	        	// the next Open.
	        	if(!chooser.getCurrentDirectory().equals(ElectionGames.getCurrentDirectory())) {
	        		ElectionGames.setCurrentDirectory(chooser.getCurrentDirectory());
	        	}
	        } else {
	        	frame.dispose();
	        }
			return;
		} else if(cmd.equals("Save...")) {
			// Save... uses the form as it stands, even if OK was never pressed. The XML is written
			// later on the event thread, the modified flag is cleared and the definition is
			// registered with VoteTally.
			GroupDefinition g = getGroupDefinition();
			if (g == null) {
				return;
			}
			String xml = g.toXML();
			SwingUtilities.invokeLater(new Saver(xml));
			this.getRootPane().putClientProperty(WINDOW_MODIFIED, Boolean.FALSE);
			VoteTally.addGroup(g);			
			return;
		} else if(cmd.equals("New group")) {
			new Group(is_applet);
			return;
		} else if(cmd.equals("New scenario")) {
			new Scenario(is_applet);
			return;
		} else if(cmd.equals("New simulation")) {
			new Simulation(is_applet);
			return;
		} 

		// Commands from the Included menus are names. They are tried as a group, then as a
		// scenario, then as a simulation, and the first kind that knows the name opens a new
		// window for it, so a name shared by a group and another kind always opens the group.
		GroupDefinition gd = VoteTally.getGroup(cmd);
		if(gd != null) {
			new Group(VoteTally.getGroup(cmd), is_applet);
			return;
		}
		
		ScenarioDefinition sd = VoteTally.getScenario(cmd);
		if(sd != null) {
			new Scenario(VoteTally.getScenario(cmd), is_applet);
			return;
		}
		
		SimulationDefinition id = VoteTally.getSimulation(cmd);
		if(id != null) {
			new Simulation(id, is_applet);
			return;
		}

		// Reaching this point means the command matched nothing above, which is the path state
		// buttons take. The source's component name is the two-letter code set in buttons(), and
		// its selected state after the click decides whether the votes are added or subtracted.
		String state_code = ((Component) evt.getSource()).getName();

		StateResult sr = VoteTally.getResult(year, state_code);
		if( ((JToggleButton) evt.getSource()).isSelected()) {
			// Example: with electoralNum at 20, selecting a state whose result holds 10 gives 30,
			// and deselecting it again gives 20. The running total lives in electoralNum and is
			// not read back from the field, so anything typed into the field is overwritten by the
			// next toggle.
			electoralNum += sr.electoral;
		} else {
			electoralNum -= sr.electoral;
		}
		
		electoral.setText(new Integer(electoralNum).toString());
	}
	
	/**
	 * Creates the state buttons and registers this Group as their listener. 
	 */
	private void buttons() {
		// These are JRadioButtons outside any ButtonGroup, so each toggles on its own and any
		// number can be selected at once. The component name is the two-letter code that
		// actionPerformed reads back. The label becomes the button's action command, which
		// actionPerformed first compares with window titles and definition names.
		alaska = new JRadioButton("Alaska");
		alaska.addActionListener(this);
		alaska.setName("AK");

		alabama = new JRadioButton("Alabama");
		alabama.addActionListener(this);
		alabama.setName("AL");

		arkansas = new JRadioButton("Arkansas");
		arkansas.addActionListener(this);
		arkansas.setName("AR");

		arizona = new JRadioButton("Arizona");
		arizona.addActionListener(this);
		arizona.setName("AZ");

		california = new JRadioButton("California");
		california.addActionListener(this);
		california.setName("CA");

		colorado = new JRadioButton("Colorado");
		colorado.addActionListener(this);
		colorado.setName("CO");

		connecticut = new JRadioButton("Connecticut");
		connecticut.addActionListener(this);
		connecticut.setName("CT");

		districtOfColumbia = new JRadioButton("District of Columbia");
		districtOfColumbia.addActionListener(this);
		districtOfColumbia.setName("DC");

		delaware = new JRadioButton("Delaware");
		delaware.addActionListener(this);
		delaware.setName("DE");

		florida = new JRadioButton("Florida");
		florida.addActionListener(this);
		florida.setName("FL");

		georgia = new JRadioButton("Georgia");
		georgia.addActionListener(this);
		georgia.setName("GA");

		hawaii = new JRadioButton("Hawaii");
		hawaii.addActionListener(this);
		hawaii.setName("HI");

		iowa = new JRadioButton("Iowa");
		iowa.addActionListener(this);
		iowa.setName("IA");

		idaho = new JRadioButton("Idaho");
		idaho.addActionListener(this);
		idaho.setName("ID");

		illinois = new JRadioButton("Illinois");
		illinois.addActionListener(this);
		illinois.setName("IL");

		indiana = new JRadioButton("Indiana");
		indiana.addActionListener(this);
		indiana.setName("IN");

		kansas = new JRadioButton("Kansas");
		kansas.addActionListener(this);
		kansas.setName("KS");

		kentucky = new JRadioButton("Kentucky");
		kentucky.addActionListener(this);
		kentucky.setName("KY");

		louisiana = new JRadioButton("Louisiana");
		louisiana.addActionListener(this);
		louisiana.setName("LA");

		massachusetts = new JRadioButton("Massachusetts");
		massachusetts.addActionListener(this);
		massachusetts.setName("MA");

		maryland = new JRadioButton("Maryland");
		maryland.addActionListener(this);
		maryland.setName("MD");

		maine = new JRadioButton("Maine");
		maine.addActionListener(this);
		maine.setName("ME");

		michigan = new JRadioButton("Michigan");
		michigan.addActionListener(this);
		michigan.setName("MI");
		
		minnesota = new JRadioButton("Minnesota");
		minnesota.addActionListener(this);
		minnesota.setName("MN");
		
		missouri = new JRadioButton("Missouri");
		missouri.addActionListener(this);
		missouri.setName("MO");
		
		mississippi = new JRadioButton("Mississippi");
		mississippi.addActionListener(this);
		mississippi.setName("MS");
		
		montana = new JRadioButton("Montana");
		montana.addActionListener(this);
		montana.setName("MT");
		
		northCarolina = new JRadioButton("North Carolina");
		northCarolina.addActionListener(this);
		northCarolina.setName("NC");
		
		northDakota = new JRadioButton("North Dakota");
		northDakota.addActionListener(this);
		northDakota.setName("ND");
		
		nebraska = new JRadioButton("Nebraska");
		nebraska.addActionListener(this);
		nebraska.setName("NE");
		
		newHampshire = new JRadioButton("New Hampshire");
		newHampshire.addActionListener(this);
		newHampshire.setName("NH");
		
		newJersey = new JRadioButton("New Jersey");
		newJersey.addActionListener(this);
		newJersey.setName("NJ");
		
		newMexico = new JRadioButton("New Mexico");
		newMexico.addActionListener(this);
		newMexico.setName("NM");
		
		nevada = new JRadioButton("Nevada");
		nevada.addActionListener(this);
		nevada.setName("NV");
		
		newYork = new JRadioButton("New York");
		newYork.addActionListener(this);
		newYork.setName("NY");
		
		ohio = new JRadioButton("Ohio");
		ohio.addActionListener(this);
		ohio.setName("OH");
		
		oklahoma = new JRadioButton("Oklahoma");
		oklahoma.addActionListener(this);
		oklahoma.setName("OK");
		
		oregon = new JRadioButton("Oregon");
		oregon.addActionListener(this);
		oregon.setName("OR");
		
		pennsylvania = new JRadioButton("Pennsylvania");
		pennsylvania.addActionListener(this);
		pennsylvania.setName("PA");
		
		rhodeIsland = new JRadioButton("Rhode Island");
		rhodeIsland.addActionListener(this);
		rhodeIsland.setName("RI");
		
		southCarolina = new JRadioButton("South Carolina");
		southCarolina.addActionListener(this);
		southCarolina.setName("SC");
		
		southDakota = new JRadioButton("South Dakota");
		southDakota.addActionListener(this);
		southDakota.setName("SD");
		
		tennessee = new JRadioButton("Tennessee");
		tennessee.addActionListener(this);
		tennessee.setName("TN");
		
		texas = new JRadioButton("Texas");
		texas.addActionListener(this);
		texas.setName("TX");
		
		utah = new JRadioButton("Utah");
		utah.addActionListener(this);
		utah.setName("UT");
		
		vermont = new JRadioButton("Vermont");
		vermont.addActionListener(this);
		vermont.setName("VT");
		
		virginia = new JRadioButton("Virginia");
		virginia.addActionListener(this);
		virginia.setName("VA");
		
		washington = new JRadioButton("Washington");
		washington.addActionListener(this);
		washington.setName("WA");
		
		westVirginia = new JRadioButton("West Virginia");
		westVirginia.addActionListener(this);
		westVirginia.setName("WV");
		
		wisconsin = new JRadioButton("Wisconsin");
		wisconsin.addActionListener(this);
		wisconsin.setName("WI");
		
		wyoming = new JRadioButton("Wyoming");
		wyoming.addActionListener(this);
		wyoming.setName("WY");
	}
	
	/**
	 * Used to allow windows to determine the type of window to which they are referring. 
	 */
	public String getTypeName() {
		// The Windows menu of every frame files this frame under Groups because of this exact
		// string.
		return "Group";
	}

	/**
	 * Adds a newly defined group to the included groups menu to keep it current with VoteTally.
	 * 
	 * @param gd the GroupDefinition to be added.
	 */
	public void addGroup(GroupDefinition gd) {
		// The Groups menu is at index 2, or 1 in an applet, which has no File menu. In each top
		// menu, item 1 is the "Included" submenu.
		JMenu m = menuBar.getMenu(is_applet ? 1 : 2);
		// The new item carries the group's name as its command, which actionPerformed resolves
		// through VoteTally.getGroup.
		JMenu im = (JMenu)m.getItem(1);
		JMenuItem item = new JMenuItem(gd.getName());
		item.addActionListener(this);
		im.add(item);
	}

	/**
	 * Adds a newly defined simulation to the included simulations menu to keep it current with VoteTally.
	 * 
	 * @param id the SimulationDefinition to be added.
	 */
	public void addSimulation(SimulationDefinition id) {
		// The Simulations menu is at index 1, or 0 in an applet.
		JMenu m = menuBar.getMenu(is_applet ? 0 : 1);
		// The new item carries the simulation's name as its command, which actionPerformed
		// resolves through VoteTally.getSimulation.
		JMenu im = (JMenu)m.getItem(1);
		JMenuItem item = new JMenuItem(id.getName());
		item.addActionListener(this);
		im.add(item);
	}

	/**
	 * Adds a newly defined scenario to a menu of this window to keep it current with VoteTally.
	 * 
	 * @param sd the ScenarioDefinition to be added.
	 */
	public void addScenario(ScenarioDefinition sd) {
		// The Scenarios menu is at index 3, or 2 in an applet.
		JMenu m = menuBar.getMenu(is_applet ? 2 : 3);
		// The new item carries the scenario's name as its command, which actionPerformed resolves
		// through VoteTally.getScenario.
		JMenu im = (JMenu)m.getItem(1);
		JMenuItem item = new JMenuItem(sd.getName());
		item.addActionListener(this);
		im.add(item);
	}

	/**
	 *  Manage key event for OSX menu short cuts.
	 *  	       	
	 * 	@param e KeyEvent
	 */
    public void keyPressed(KeyEvent e) {
    	if (System.getProperty("os.name").equals("Mac OS X")) { 
    		// Only the Meta (Command) key alone counts; any other modifier combination is ignored.
    		if (e.getModifiers() == KeyEvent.META_MASK) {
    			// The event is re-targeted at this frame and dispatched there, so a Command-key
    			// press made in a text field is processed by the frame and not only by the field.
    			e.setSource(this);
    			this.dispatchEvent(e);
    		}
    	}	
    }
	
    public void keyReleased(KeyEvent e) {} 
	
	/**
	 * Unused
	 */
    public void keyTyped(KeyEvent e) {} 
    
	/**
	 * Positions this window in the center of the screen.
	 */
	public void positionWindow() {
		// Example: a 1280 by 800 screen and a 600 by 700 window give a location of (340, 50). A
		// window larger than the screen gets a negative offset. pack() must come first; otherwise
		// the size is zero and the window's top-left corner lands at the centre of the screen.
		Dimension sSize = this.getToolkit().getScreenSize();
		int sHeight = sSize.height;
		int sWidth = sSize.width;
		
		Dimension aSize = this.getSize();
		int aHeight = aSize.height;
		int aWidth = aSize.width;
		
		this.setLocation((sWidth - aWidth) / 2, (sHeight - aHeight) / 2);
	}		

}
