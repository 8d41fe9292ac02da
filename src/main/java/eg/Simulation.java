package eg;

import java.awt.Color;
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
import java.util.HashMap;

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
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Window for defining a simulation: a named set of scenarios whose combined result is shown on
 * this window's own map.
 */
public class Simulation extends JFrame implements ActionListener, KeyListener, EGType {

	/**
	 * Kept fixed so that serialized windows stay readable after changes to the class.
	 */
	static final long serialVersionUID = 7391842205514620376L;
	/**
	 * Client property key on the root pane: OK sets it TRUE, Save sets it FALSE.
	 */
	static final String WINDOW_MODIFIED = "windowModified";
	/** Name field */
	JTextField name = new JTextField(20);
	/** Description field */
	JTextArea desc = new JTextArea(4, 50);
	/** Outcome of the simulation, as text. */
	JTextArea outcome = new JTextArea(2, 40);
	/** Moves scenarios between the included and the available lists. */
	ScenarioWidget widget;
	/** This window's own map, coloured by the simulated results. */
	USAMap map = new USAMap();
	/** Active year of the program when this window was opened. */
	private String activeYear;
	/* The menu bar of this window. */
	private JMenuBar menuBar;
	/* value used to denote whether application is an applet or not. */
	private boolean is_applet = false;

	/**
	 * Returns a SimulationDefinition based on the information in the UI.
	 * @return the SimulationDefinition for this Simulation, or null for a blank name.
	 */
	public SimulationDefinition getSimulationDefinition() {
		// A blank name yields no definition, so callers must handle null.
		if(name.getText() == null || name.getText().equals("")) {
			return null;
		}
		// The scenarios are the names now in the widget's included list.
		return new SimulationDefinition(name.getText(), desc.getText(), widget.getScenarios());
	}

	/** Constructs and displays a new, empty Simulation. */
	public Simulation(boolean is_applet) {
		// Every new window gets this same title, so a title match in actionPerformed raises the
		// first visible one.
		super("Simulation Definition");
		this.is_applet = is_applet;

		// init() must run before drawMap(), which needs the map that init() prepares and the
		// outcome area it lays out.
		init(new ArrayList<String>());
		drawMap();

		// pack() has to run before positionWindow(), which centres the window from its packed
		// size.
		pack();
		positionWindow();
		setVisible(true);
	}

	/**
	 * Constructs and displays a Simulation based on the provided SimulationDefinition.
	 *
	 * @param id
	 *            the SimulationDefinition to populate this Simulation.
	 */
	public Simulation(SimulationDefinition id, boolean is_applet) {
		// The name becomes the window title, which the Windows menu and actionPerformed use to
		// find this frame.
		super(id.getName());
		this.is_applet = is_applet;

		init(id.getScenarios());
		name.setText(id.getName());
		desc.setText(id.getDesc());
		// Drawn after the fields are filled, so the results use this definition's scenarios.
		drawMap();

		pack();
		positionWindow();
		setVisible(true);
	}

	/** Returns the active year captured when this window was opened. */
	public String getActiveYear() {
		return activeYear;
	}

	/**
	 * Sets up the window and registers listeners.
	 *
	 * @param included the scenarios that start in the included list.
	 */
	private void init(ArrayList<String> included) {
		final Simulation sim = this;
		// The year is captured once; drawMap() still reads ElectionGames.year at each redraw.
		activeYear = ElectionGames.getActiveYear();

		// Closing is handled in windowClosing below so that unsaved changes can be confirmed
		// before the window is disposed.
		sim.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				// The lookup goes by the name now in the field, so a renamed but unconfirmed
				// simulation is not found and the window closes without asking.
				SimulationDefinition id = VoteTally.getSimulation(name.getText());

				// The flag is set only by OK, so a simulation never confirmed with OK closes
				// without a prompt.
				if (id != null && id.isUnsaved()) {
					JOptionPane pane = new JOptionPane("<html><head><style type=\"text/css\">" +
							"b { font: 13pt \"Lucida Grande\" }" +
							"p { font: 11pt \"Lucida Grande\"; margin-top: 8px }" +
							"</style></head><b>Unsaved Changes</b><p>A Simulation named \"" +
							id.getName() + "\" has unsaved changes.<br>" + "Save changes?",
							JOptionPane.WARNING_MESSAGE);
					Object[] options = { "Don't Save", "Cancel", "Save" };
					pane.setOptions(options);
					// Save is the default, so Enter in the dialog saves.
					pane.setInitialValue(options[2]);
					JDialog dialog = pane.createDialog(sim, "Warning: Simulation with unsaved changes");
					dialog.setVisible(true);

					// closing the dialog without choosing counts as cancel
					if (!(pane.getValue() instanceof String) || ((String)pane.getValue()).equals("Cancel")) {
						return;
					}

					// "Don't Save" and "Save" both clear the unsaved flag and store the simulation
					// again; only "Save" writes the XML.
					id.setUnsaved(false);
					VoteTally.addSimulation(id);
					if (!((String)pane.getValue()).equals("Don't Save")) {
						// Here the Saver runs at once on the event thread, whereas the Save...
						// menu item queues it.
						new Saver(id.toXML()).run();
					}
				}
				sim.setVisible(false);
				sim.dispose();
			}

			// update menu bar with itemized list of active frames
			@Override
			public void windowActivated(WindowEvent evt) {
				// The Windows menu is the last menu added; without the File menu (applet mode) it
				// sits at index 3 instead of 4.
				JMenu wM = (JMenu) menuBar.getComponent(is_applet ? 3 : 4);

				// Rebuilt on every activation, so it lists only the frames visible now.
				wM.removeAll();
				JMenuItem past = new JMenuItem("Past Results");
				past.addActionListener(sim);
				wM.add(past);
				JMenu simulationsM = new JMenu("Simulations");
				wM.add(simulationsM);
				JMenu scenariosM = new JMenu("Scenarios");
				wM.add(scenariosM);
				JMenu groupsM = new JMenu("Groups");
				wM.add(groupsM);

				// Frames that are not visible, including disposed ones, are skipped below.
				Frame[] f = Frame.getFrames();
				for (int i = 0; i < f.length; i++) {
					if (f[i] instanceof EGType && f[i].isVisible()) {
						String type = ((EGType)f[i]).getTypeName();
						// The item's text is the frame title, which actionPerformed matches to
						// raise that frame.
						JMenuItem mi = new JMenuItem(f[i].getTitle());
						mi.addActionListener(sim);
						// Type names other than these three are left out of the menu.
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

		// begin define GUI
		GridBagLayout gbl = new GridBagLayout();
		// One constraints object is reused, so every field set stays in force for later adds until
		// it is changed.
		GridBagConstraints c = new GridBagConstraints();
		((JComponent) getContentPane()).setBorder(new EmptyBorder(9, 17, 17, 17));
		Container content = getContentPane();
		content.setLayout(gbl);
		content.setBackground(Color.white);
		c.insets = new Insets(3, 3, 3, 3);

		/* name */
		c.gridx = 0;
		c.gridy = 0;
		// The name spans columns 0 and 1, above the OK and Cancel buttons in those columns.
		c.gridwidth = 2;
		JPanel nameField = new JPanel();
		nameField.setBackground(Color.white);
		nameField.add(new JLabel("Name:"));
		nameField.add(name);
		content.add(nameField, c);

		/* scenarios: the available list holds every known scenario not already included */
		ArrayList<String> available = new ArrayList<String>();
		String[] scenario_names = VoteTally.getScenarios();
		for (int i = 0; i < scenario_names.length; i++) {
			// Scenarios already included are left out of the available list.
			if (!included.contains(scenario_names[i])) {
				available.add(scenario_names[i]);
			}
		}
		widget = new ScenarioWidget(included, available);
		widget.setBorder(BorderFactory.createTitledBorder("Scenarios"));
		c.gridy = 1;
		content.add(widget, c);

		/* description */
		c.gridy = 2;
		desc.setBackground(Color.white);
		desc.setBorder(BorderFactory.createTitledBorder("Description"));
		desc.setLineWrap(true);
		desc.setWrapStyleWord(true);
		content.add(desc, c);

		/* map and outcome, to the right of the form */
		ElectionGames.mapInit(map);
		// The map sits in column 2, spanning rows 0 to 2, with the outcome text below it in row 3.
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 3;
		content.add(map, c);
		c.gridy = 3;
		c.gridheight = 1;
		// Horizontal fill applies only to the outcome area and is reset right after, so later
		// components keep their natural size.
		c.fill = GridBagConstraints.HORIZONTAL;
		outcome.setEditable(false);
		outcome.setLineWrap(true);
		outcome.setWrapStyleWord(true);
		outcome.setBackground(Color.white);
		content.add(outcome, c);
		c.fill = GridBagConstraints.NONE;

		/* OK and Cancel share row 3, in columns 0 and 1 */
		c.gridx = 0;
		JButton ok = new JButton("OK");
		ok.setBackground(Color.white);
		final JRootPane rootPane = this.getRootPane();
		content.add(ok, c);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SimulationDefinition id = getSimulationDefinition();
				// no simulation without a name
				if (id == null) {
					return;
				}
				// Only a name unknown to VoteTally is announced to the open windows' menus.
				if (VoteTally.getSimulation(name.getText()) == null) {
					ElectionGames.addNewSimulation(id);
				}
				VoteTally.addSimulation(id);
				// Marked unsaved after it is stored, so closing the window will ask before
				// discarding it.
				id.setUnsaved(true);
				// Marks the window as modified; Save sets this back to false.
				rootPane.putClientProperty(WINDOW_MODIFIED, Boolean.TRUE);
				// Redrawn so the map and outcome reflect the definition just confirmed.
				drawMap();
			}
		});
		// Enter in the form triggers OK.
		this.getRootPane().setDefaultButton(ok);

		c.gridx = 1;
		JButton cancel = new JButton("Cancel");
		cancel.setBackground(Color.white);
		content.add(cancel, c);
		// Cancel disposes without the unsaved check, which only runs when the window is closed
		// through its frame.
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sim.setVisible(false);
				sim.dispose();
			}
		});
		// end GUI

		// begin define MenuBar
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		// The File menu exists only outside applet mode; every menu index used elsewhere shifts
		// by one without it.
		if (!is_applet) {
			// When present, File is menu 0, pushing the others up by one.
			JMenu fileM = new JMenu("File");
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
		// Filled once from the names known now; later additions arrive through addSimulation().
		JMenu sims = new JMenu("Included Simulations");
		String[] simulation_names = VoteTally.getSimulations();
		for (int i = 0; i < simulation_names.length; i++) {
			JMenuItem item = new JMenuItem(simulation_names[i]);
			item.addActionListener(this);
			sims.add(item);
		}
		simulations.add(sims);
		menuBar.add(simulations);

		JMenu groups = new JMenu("Groups");
		JMenuItem newGroup = new JMenuItem( new AcceleratedAction( "New group",
				KeyStroke.getKeyStroke( KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), this) );
		groups.add(newGroup);
		JMenu gM = new JMenu("Included groups");
		String[] group_names = VoteTally.getGroups();
		for (int i = 0; i < group_names.length; i++) {
			JMenuItem item = new JMenuItem(group_names[i]);
			item.addActionListener(this);
			gM.add(item);
		}
		groups.add(gM);
		menuBar.add(groups);

		JMenu scenariosM = new JMenu("Scenarios");
		// This uses the same key as Save in the File menu outside an applet.
		JMenuItem newScenario = new JMenuItem( new AcceleratedAction( "New scenario",
				KeyStroke.getKeyStroke( KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), this) );
		scenariosM.add(newScenario);
		JMenu scM = new JMenu("Included scenarios");
		for (int i = 0; i < scenario_names.length; i++) {
			JMenuItem item = new JMenuItem(scenario_names[i]);
			item.addActionListener(this);
			scM.add(item);
		}
		scenariosM.add(scM);
		menuBar.add(scenariosM);

		// Create window menu
		JMenu windowsM = new JMenu("Windows");
		// Added last, so it sits at index 4, or 3 without the File menu.
		menuBar.add(windowsM);
		// end menu bar

		// The key listeners are added only on Mac OS X outside an applet, so text fields that hold
		// focus still pass menu shortcuts to keyPressed.
		if (System.getProperty("os.name").equals("Mac OS X") && !is_applet) {
			name.addKeyListener(this);
			desc.addKeyListener(this);
		}
	}

	/**
	 * Colours this window's map by the simulated results and updates the outcome text. Every
	 * region is filled first, then every outline and label is drawn, so fills never cover
	 * outlines.
	 */
	private void drawMap() {
		// Cleared first so no colour or label from an earlier draw remains.
		map.clear();
		HashMap<String, Region> regions = VoteTally.getRegions();
		String[] keys = new String[regions.size()];
		// The key order is unspecified, which does not matter because every fill precedes every
		// outline.
		keys = regions.keySet().toArray(keys);
		for (int i = 0; i < keys.length; i++) {
			Region region = regions.get(keys[i]);
			// The fill colour uses ElectionGames.year, not the year captured in activeYear.
			StateResult sr = VoteTally.getResult(ElectionGames.year, VoteTally.getCode(region.getName()), this);
			// Ties go to the Republican colour, as only a strict Democratic lead counts as a win.
			if (sr.popular_dem > sr.popular_rep) {
				map.setPenColor(Color.blue);
			} else {
				map.setPenColor(Color.red);
			}
			region.fill(map);
		}
		// Regions with a code from VoteTally are drawn with that label, the rest without one.
		for (int i = 0; i < keys.length; i++) {
			Region region = regions.get(keys[i]);
			String s = VoteTally.getCode(keys[i]);
			map.setPenColor(Color.black);
			if (s != null) {
				region.draw(map, s);
			} else {
				region.draw(map);
			}
		}
		// The outcome text is refreshed with every redraw.
		outcome.setText(ElectionGames.updateResults(this));
	}

	/** Handles all menu actions associated with this Frame. */
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();

		// bring a frame to the front if it was named in the command
		Frame[] f = Frame.getFrames();
		// A title match wins over everything else, so a command naming any visible frame only
		// raises it.
		for (int i = 0; i < f.length; i++) {
			if (f[i].isVisible() && cmd.equals(f[i].getTitle())) {
				f[i].toFront();
				return;
			}
			// bring the election game up if Past Results
			else if (cmd.equals("Past Results") && f[i].getTitle().equals("Election Games")) {
				f[i].toFront();
				return;
			}
		}

		if (cmd.equals("Open...")) {
			// A throwaway parent for the chooser: it is disposed on cancel, otherwise handed to
			// Opener.
			JFrame frame = new JFrame("Open file");
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(ElectionGames.getCurrentDirectory());
			int rc = chooser.showOpenDialog(frame);
			if (rc == JFileChooser.APPROVE_OPTION) {
				SwingUtilities.invokeLater(new Opener(frame, chooser.getSelectedFile()));
				// The chosen directory is remembered so the next chooser starts there.
				if (!chooser.getCurrentDirectory().equals(ElectionGames.getCurrentDirectory())) {
					ElectionGames.setCurrentDirectory(chooser.getCurrentDirectory());
				}
			} else {
				frame.dispose();
			}
			return;
		} else if (cmd.equals("Save...")) {
			// A blank name saves nothing and leaves the modified flag as it is.
			SimulationDefinition id = getSimulationDefinition();
			if (id == null) {
				return;
			}
			// Saving is queued on the event thread; the simulation is registered right away.
			SwingUtilities.invokeLater(new Saver(id.toXML()));
			this.getRootPane().putClientProperty(WINDOW_MODIFIED, Boolean.FALSE);
			VoteTally.addSimulation(id);
			return;
		} else if (cmd.equals("New group")) {
			new Group(is_applet);
			return;
		} else if (cmd.equals("New scenario")) {
			new Scenario(is_applet);
			return;
		} else if (cmd.equals("New simulation")) {
			new Simulation(is_applet);
			return;
		}

		// Group names are tried before scenario and simulation names, so a scenario or simulation
		// sharing a group's name is never opened from the menu.
		GroupDefinition gd = VoteTally.getGroup(cmd);
		if (gd != null) {
			new Group(gd, is_applet);
			return;
		}

		ScenarioDefinition sd = VoteTally.getScenario(cmd);
		if (sd != null) {
			new Scenario(sd, is_applet);
			return;
		}

		SimulationDefinition id = VoteTally.getSimulation(cmd);
		if (id != null) {
			new Simulation(id, is_applet);
			return;
		}
	}

	/** Used to allow windows to determine the type of window to which they are referring. */
	public String getTypeName() {
		// windowActivated sorts frames into the Windows submenus by this string.
		return "Simulation";
	}

	/** Adds a newly defined group to the included groups menu. */
	public void addGroup(GroupDefinition gd) {
		// In each top menu, item 1 is the "Included" submenu; the top menus shift left by one
		// when the File menu is missing, as in an applet.
		addIncluded(is_applet ? 1 : 2, gd.getName());
	}

	/** Adds a newly defined simulation to the included simulations menu. */
	public void addSimulation(SimulationDefinition id) {
		// Simulations is top menu 1, or 0 without the File menu.
		addIncluded(is_applet ? 0 : 1, id.getName());
	}

	/** Adds a newly defined scenario to the included scenarios menu. */
	public void addScenario(ScenarioDefinition sd) {
		addIncluded(is_applet ? 2 : 3, sd.getName());
	}

	/** Adds an item to the "Included" submenu of the top menu at the given index. */
	private void addIncluded(int menu, String title) {
		JMenu m = menuBar.getMenu(menu);
		// Item 0 is the "New ..." entry, so item 1 is always the Included submenu.
		JMenu im = (JMenu) m.getItem(1);
		JMenuItem item = new JMenuItem(title);
		item.addActionListener(this);
		im.add(item);
	}

	/** Manage key event for OSX menu short cuts. */
	public void keyPressed(KeyEvent e) {
		// With the meta (Command) key alone, the event is re-sent to this frame as its source so
		// the frame's menu shortcuts get it while a text field has focus.
		if (System.getProperty("os.name").equals("Mac OS X") && e.getModifiers() == KeyEvent.META_MASK) {
			e.setSource(this);
			this.dispatchEvent(e);
		}
	}

	/** Unused */
	public void keyReleased(KeyEvent e) {}

	/** Unused */
	public void keyTyped(KeyEvent e) {}

	/** Positions this window in the center of the screen. */
	public void positionWindow() {
		Dimension sSize = this.getToolkit().getScreenSize();
		int sHeight = sSize.height;
		int sWidth = sSize.width;

		Dimension aSize = this.getSize();
		int aHeight = aSize.height;
		int aWidth = aSize.width;

		// A 1440-pixel screen and a 1000-pixel window give x = 220; a window larger than the
		// screen gets a negative position.
		this.setLocation((sWidth - aWidth) / 2, (sHeight - aHeight) / 2);
	}

}
