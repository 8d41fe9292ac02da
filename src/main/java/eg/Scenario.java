/*
 * A Swing frame for editing one scenario: a name, a year, a value percentage, three candidates
 * with strengths, a group expression and a description. getScenarioDefinition turns the fields
 * into a ScenarioDefinition. OK registers it with VoteTally and ElectionGames and marks it
 * unsaved, and closing the window asks to save when VoteTally holds an unsaved scenario under the
 * current name. actionPerformed routes menu and button commands by their text: titles of open
 * frames first, then fixed commands, then names looked up in VoteTally, and finally the
 * group-expression buttons, which append text. Menu positions shift by one when is_applet is set,
 * because the File menu is then left out.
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
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/** Present and handle a GUI for defining a Scenario */
public class Scenario extends JFrame implements ActionListener, KeyListener, EGType {
  static final long serialVersionUID = 1205938437411604273L;

  /**
   * The name is required by getScenarioDefinition and is the key windowClosing uses to look the
   * scenario up in VoteTally.
   */
  JTextField name = new JTextField(20);
  JTextField scenario_year = new JTextField(4);
  /**
   * init presets this to "10"; a loaded definition overwrites that because its fields are set
   * after init.
   */
  JTextField scenario_value = new JTextField(3);
  JTextField rCandidate = new JTextField(15);
  JTextField rStrength = new JTextField(3);
  JTextField dCandidate = new JTextField(15);
  JTextField dStrength = new JTextField(3);
  JTextField iCandidate = new JTextField(15);
  JTextField iStrength = new JTextField(3);
  /**
   * Holds the group expression, built by hand or by the Groups popup and operator buttons, which
   * each append a token and a space.
   */
  JTextArea groupText = new JTextArea(1, 50);
  JTextArea desc = new JTextArea(4, 50);
  /**
   * Button that opens the pop menu below itself; actionPerformed recognises it by comparing the
   * event source with this field.
   */
  JButton g;
  /**
   * Group names are copied in once during init, so groups added later do not appear here.
   */
  JPopupMenu pop = new JPopupMenu();
  /**
   * Menu order is File (only when not an applet), Simulations, Groups, Scenarios, Windows;
   * addGroup, addSimulation, addScenario and windowActivated all index into this order.
   */
  private JMenuBar menuBar;
  private boolean is_applet = false;
  /**
   * Client property key on the root pane, set TRUE after OK and FALSE after Save.
   */
  final static String WINDOW_MODIFIED = "windowModified";

  /**
   * Returns null when the name is empty, so callers treat a nameless form as nothing to store. A
   * blank year or value is written back into the visible field as "2008" or "10" before the
   * definition is built.
   */
  public ScenarioDefinition getScenarioDefinition() {
    if (name.getText() == null || name.getText().equals("")) {
      return null;
    }
    else {
      if (scenario_year.getText() == null || scenario_year.getText().equals("")) {
        scenario_year.setText("2008");
      }
      if (scenario_value.getText() == null || scenario_value.getText().equals("")) {
        scenario_value.setText("10");
      }
      return new ScenarioDefinition(name.getText(), desc.getText(), scenario_year.getText(), scenario_value.getText(), rCandidate.getText(), rStrength.getText(), dCandidate.getText(), dStrength.getText(), iCandidate.getText(), iStrength.getText(), groupText.getText());
    }
  }

  /**
   * init must run before pack so the packed size includes every component, and positionWindow runs
   * after pack because it centres using getSize.
   */
  public Scenario(boolean is_applet) {
    super("Scenario Definition");
    this.is_applet = is_applet;
    init();
    pack();
    positionWindow();
    setVisible(true);
  } // end Scenario(is_applet)

  public Scenario(ScenarioDefinition sd, boolean is_applet) {
    // The window title is the scenario name, and other frames find this window by matching that
    // title in their menus.
    super(sd.getName());
    this.is_applet = is_applet;
    init();
    // Fields are filled after init so they replace init's defaults, such as the preset value "10".
    name.setText(sd.getName());
    desc.setText(sd.getDesc());
    scenario_year.setText(sd.getYear());
    scenario_value.setText(sd.getValue());
    rCandidate.setText(sd.getRCandidate());
    rStrength.setText(sd.getRStrength());
    dCandidate.setText(sd.getDCandidate());
    dStrength.setText(sd.getDStrength());
    iCandidate.setText(sd.getICandidate());
    iStrength.setText(sd.getIStrength());
    groupText.setText(sd.getGroupText());
    pack();
    positionWindow();
    setVisible(true);
  }

  public static void main(String s[]) { }

  /**
   * Builds the window listener, the GridBag form, the group controls and the menu bar, in that
   * order.
   */
  private void init() {
    final Scenario scenario = this;
    // Closing is left to windowClosing, so the unsaved-changes prompt can keep the window open.
    scenario.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent evt) {
        // The lookup uses the current text of the name field, so a name that was never registered
        // with OK gives null and the window closes without a prompt.
        ScenarioDefinition sd = VoteTally.getScenario(name.getText());

        if (sd != null && sd.isUnsaved()) {
          JOptionPane pane = new JOptionPane("<html><head><style type=\"text/css\">" +
                                             "b { font: 13pt \"Lucida Grande\" }"
                                             + "p { font: 11pt \"Lucida Grande\"; margin-top: 8px }" +
                                             "</style></head><b>Unsaved Changes</b><p>A Scenario named \"" +
                                             sd.getName()
                                             + "\" has unsaved changes.<br>" + "Save changes?",
                                             JOptionPane.WARNING_MESSAGE);
          // Option order sets the button order in the dialog, and index 2 makes Save the
          // preselected choice.
          Object[] options = { "Don't Save", "Cancel", "Save" };
          pane.setOptions(options);
          pane.setInitialValue(options[2]);
          JDialog dialog = pane.createDialog(scenario, "Warning: Scenario with unsaved changes");
          dialog.setVisible(true);
          // The pressed option's label decides the outcome. "Cancel", or closing the dialog without
          // a choice, returns before dispose, so the window stays open with its unsaved flag
          // untouched.
          if (!(pane.getValue() instanceof String) || ((String)pane.getValue()).equals("Cancel")) {
            return;
          }
          else {
            // Both "Don't Save" and "Save" clear the unsaved flag and re-register the definition;
            // only "Save" writes XML, and it does so synchronously before the window is disposed.
            sd.setUnsaved(false);
            VoteTally.addScenario(sd);

            if (!((String)pane.getValue()).equals("Don't Save")) {
              new Saver(sd.toXML()).run();
            }
          }

        }
        scenario.setVisible(false);
        scenario.dispose();
      } // end windowClosing(WindowEvent)

      // update menu bar with itemized list of active frames
      public void windowActivated(WindowEvent evt) {
        JMenu wM;
        if (is_applet) {
          // The Windows menu is last: index 3 without File in an applet, index 4 otherwise.
          wM = (JMenu)menuBar.getComponent(3);
        }
        else {
          wM = (JMenu)menuBar.getComponent(4);
        }
        wM.removeAll();

        JMenuItem past = new JMenuItem("Past Results");
        past.addActionListener(scenario);
        wM.add(past);
        JMenu simulationsM = new JMenu("Simulations");
        wM.add(simulationsM);
        JMenu scenariosM = new JMenu("Scenarios");
        wM.add(scenariosM);
        JMenu groupsM = new JMenu("Groups");
        wM.add(groupsM);

        Frame[] f = Frame.getFrames();
        for (int i = 0; i < f.length; i++) {
          // Only visible frames that implement EGType are listed, sorted by getTypeName into the
          // submenus; other type names are dropped. Selecting an item sends its title to
          // actionPerformed, which brings that frame to the front.
          if (f[i] instanceof EGType && f[i].isVisible()) {
            String type = ((EGType)f[i]).getTypeName();
            JMenuItem mi = new JMenuItem(f[i].getTitle());
            mi.addActionListener(scenario);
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
      } // end windowActivated(WindowEvent)
    }); // end new WindowAdapter
    // begin define GUI
    GridBagLayout gbl = new GridBagLayout();
    // Outer grid rows are the header at 0, candidates from 1, groups from 6, description from 9
    // and the buttons at 13.
    GridBagConstraints c = new GridBagConstraints();
    ((JComponent)getContentPane()).setBorder(new EmptyBorder(9, 17, 17, 17));
    Container content = getContentPane();
    content.setBackground(Color.WHITE);
    content.setLayout(gbl);
    c.insets = new Insets(3, 3, 1, 3);

    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 4;
    JPanel header = new JPanel();
    header.setBackground(Color.WHITE);
    JPanel nameField = new JPanel();
    nameField.setBackground(Color.WHITE);
    JLabel nameLbl = new JLabel("Name:");
    nameField.add(nameLbl);
    nameField.add(name);
    header.add(nameField);
    JPanel yearField = new JPanel();
    yearField.setBackground(Color.WHITE);
    yearField.add(new JLabel("Year"));

    yearField.add(scenario_year);
    header.add(yearField);
    JPanel valueField = new JPanel();
    valueField.setBackground(Color.WHITE);
    valueField.add(new JLabel("Value"));
    scenario_value.setText("10");
    valueField.add(scenario_value);
    valueField.add(new JLabel("%"));
    header.add(valueField);
    // GridBagLayout keeps its own copy of the constraints on add, so later changes to c do not
    // move panels already added.
    content.add(header, c);

    c.gridx = 0;
    c.gridy = 1;
    // These values stay in c and are inherited by the groups panel and the description below.
    c.gridheight = 4;
    c.gridwidth = 9;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    JPanel candidates = new JPanel();
    candidates.setBackground(Color.WHITE);
    candidates.setBorder(BorderFactory.createTitledBorder("Candidates"));
    GridBagLayout cgbl = new GridBagLayout();
    GridBagConstraints cc = new GridBagConstraints();
    candidates.setLayout(cgbl);
    cc.insets = new Insets(3, 3, 1, 3);
    cc.gridx = 2;
    cc.gridwidth = 2;
    // The heading sits over column 2, where each strength field is placed on the rows below.
    candidates.add(new JLabel("Strength (1 to 10 or -1 to -10)"), cc);
    cc.gridwidth = 1;
    cc.gridy = 1;
    cc.gridx = 0;
    candidates.add(new JLabel("Democrat"), cc);
    cc.gridx = 1;
    candidates.add(dCandidate, cc);
    cc.gridx = 2;
    candidates.add(dStrength, cc);
    cc.gridy = 2;
    cc.gridx = 0;
    candidates.add(new JLabel("Republican"), cc);
    cc.gridx = 1;
    candidates.add(rCandidate, cc);
    cc.gridx = 2;
    candidates.add(rStrength, cc);
    cc.gridy = 3;
    cc.gridx = 0;
    candidates.add(new JLabel("Independent"), cc);
    cc.gridx = 1;
    candidates.add(iCandidate, cc);
    cc.gridx = 2;
    candidates.add(iStrength, cc);
    cc.gridy = 4;
    cc.gridx = 0;
    cc.gridwidth = 8;
    content.add(candidates, c);

    // define groups panel
    c.fill = GridBagConstraints.NONE;
    // Only gridy and gridheight change, so the groups panel inherits gridx 0, width 9 and west
    // anchoring from the candidates panel.
    c.gridy = 6;
    c.gridheight = 2;
    JPanel groups = new JPanel();
    groups.setBackground(Color.WHITE);
    groups.setBorder(BorderFactory.createTitledBorder("Groups"));
    GridBagLayout ggbl = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets(3, 3, 1, 3);
    groups.setLayout(ggbl);
    g = new JButton("Groups");
    g.setBackground(Color.WHITE);
    g.addActionListener(this);
    groups.add(g, gc);
    // end group defintion

    String[] groups_names = VoteTally.getGroups();
    for (int i = 0; i < groups_names.length; i++) {
      JMenuItem item = new JMenuItem(groups_names[i]);
      item.addActionListener(this);
      pop.add(item);
    }
    pop.setLabel("Groups");
    gc.gridx = 1;
    // The union and intersection symbol buttons, like the parentheses below, use their label as
    // the action command, which actionPerformed appends to groupText.
    JButton union = new JButton("\u222A");
    union.setBackground(Color.WHITE);
    union.addActionListener(this);
    groups.add(union, gc);
    gc.gridx = 2;
    JButton intersection = new JButton("\u2229");
    intersection.setBackground(Color.WHITE);
    intersection.addActionListener(this);
    groups.add(intersection, gc);
    gc.gridx = 3;
    JButton lparen = new JButton("(");
    lparen.setBackground(Color.WHITE);
    lparen.addActionListener(this);
    groups.add(lparen, gc);
    gc.gridx = 4;
    JButton rparen = new JButton(")");
    rparen.setBackground(Color.WHITE);
    rparen.addActionListener(this);
    groups.add(rparen, gc);
    gc.gridy = 1;
    gc.gridx = 0;
    gc.gridwidth = 8;
    groupText.setBorder(new LineBorder(Color.black, 1));
    groupText.setBackground(Color.WHITE);
    groups.add(groupText, gc);
    content.add(groups, c);

    c.gridy = 8;
    c.gridheight = 1;
    c.gridy = 9;
    c.gridheight = 4;
    desc.setBackground(Color.WHITE);
    desc.setBorder(BorderFactory.createTitledBorder("Description"));
    desc.setLineWrap(true);
    desc.setWrapStyleWord(true);
    // Setting constraints first and then adding without them places desc just as add(desc, c)
    // would.
    gbl.setConstraints(desc, c);
    content.add(desc);
    c.gridwidth = 1;
    c.gridheight = 1;
    c.gridy = 13;
    c.gridx = 0;

    JButton ok = new JButton("OK");
    ok.setBackground(Color.WHITE);
    gbl.setConstraints(ok, c);
    final JRootPane rootPane = this.getRootPane();
    content.add(ok);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // An empty name gives null, so OK does nothing and the window stays open.
        ScenarioDefinition sd = getScenarioDefinition();
        // no scenario without a name
        if (sd == null) {
          return;
        }
        VoteTally.addScenario(sd);
        ElectionGames.addNewScenario(sd);
        // Marking it unsaved is what later makes windowClosing prompt, when VoteTally returns a
        // definition with this flag under the same name.
        sd.setUnsaved(true);
        rootPane.putClientProperty(WINDOW_MODIFIED, Boolean.TRUE);
      } // end actionPerformed(ActionEvent)
    }); // end new ActionListener
    // Enter in any field triggers OK.
    this.getRootPane().setDefaultButton(ok);

    c.gridx = 1;
    JButton cancel = new JButton("Cancel");
    cancel.setBackground(Color.WHITE);
    gbl.setConstraints(cancel, c);
    content.add(cancel);
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel disposes the window directly, and no windowClosing event is raised for this, so
        // there is no unsaved-changes prompt.
        scenario.setVisible(false);
        scenario.dispose();
      }
    });
    // end GUI

    // begin define MenuBar
    menuBar = new JMenuBar();
    setJMenuBar(menuBar);
    // Leaving File out in an applet shifts every later menu index down by one.
    if (!is_applet) {
      JMenu fileM = new JMenu("File");
      JMenuItem open = new JMenuItem(new AcceleratedAction("Open...", KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                                                           this));
      fileM.add(open);
      JMenuItem save = new JMenuItem(new AcceleratedAction("Save...", KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                                                           this));
      fileM.add(save);
      menuBar.add(fileM);
    }
    JMenu simulations = new JMenu("Simulations");
    JMenuItem newSim = new JMenuItem(new AcceleratedAction("New simulation", KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                                                           this));
    simulations.add(newSim);
    JMenu sims = new JMenu("Included Simulations");
    // Included-simulation items use the simulation name as their command, which actionPerformed
    // resolves through VoteTally.getSimulation.
    String[] simulation_names = VoteTally.getSimulations();
    for (int i = 0; i < simulation_names.length; i++) {
      JMenuItem item = new JMenuItem(simulation_names[i]);
      item.addActionListener(this);
      sims.add(item);
    }
    simulations.add(sims);
    menuBar.add(simulations);
    JMenu groupsM = new JMenu("Groups");
    JMenuItem newGroup = new JMenuItem(new AcceleratedAction("New group", KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                                                             this));
    groupsM.add(newGroup);
    JMenu includedGroups = new JMenu("Included groups");
    groups_names = VoteTally.getGroups();
    for (int i = 0; i < groups_names.length; i++) {
      JMenuItem item = new JMenuItem(groups_names[i]);
      item.addActionListener(this);
      includedGroups.add(item);
    }
    groupsM.add(includedGroups);
    menuBar.add(groupsM);
    JMenu scenariosM = new JMenu("Scenarios");
    JMenuItem newScenario = new JMenuItem(new AcceleratedAction("New scenario", KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                                                                this));
    scenariosM.add(newScenario);
    JMenu scM = new JMenu("Included scenarios");
    // Listing comes from VoteTally at build time; later scenarios are added by addScenario.
    String[] scenario_names = VoteTally.getScenarios();
    for (int i = 0; i < scenario_names.length; i++) {
      JMenuItem item = new JMenuItem(scenario_names[i]);
      item.addActionListener(this);
      scM.add(item);
    }
    scenariosM.add(scM);
    menuBar.add(scenariosM);
    JMenu windowsM = new JMenu("Windows");
    menuBar.add(windowsM);
    setJMenuBar(menuBar);
    // end menu bar

    if (System.getProperty("os.name").equals("Mac OS X") && !is_applet) {
      name.addKeyListener(this);
      scenario_year.addKeyListener(this);
      scenario_value.addKeyListener(this);
      rCandidate.addKeyListener(this);
      rStrength.addKeyListener(this);
      dCandidate.addKeyListener(this);
      dStrength.addKeyListener(this);
      iCandidate.addKeyListener(this);
      iStrength.addKeyListener(this);
      groupText.addKeyListener(this);
    }
  } // end init()

  /**
   * Checks run in a fixed order and each match returns, so an earlier check takes precedence over
   * a later one that would also match the same text.
   */
  public void actionPerformed(ActionEvent evt) {
    String cmd = evt.getActionCommand();
    Frame[] f = Frame.getFrames();
    for (int i = 0; i < f.length; i++) {
      // Any visible frame whose title equals the command is brought forward, which covers the
      // Windows-menu items.
      if (f[i].isVisible() && cmd.equals(f[i].getTitle())) {
        f[i].toFront();
        return;
      }
      // "Past Results" brings forward the frame titled "Election Games".
      if (cmd.equals("Past Results") && f[i].getTitle().equals("Election Games")) {
        f[i].toFront();
        return;
      }
    }
    if (cmd.equals("Open...")) {
      // A throwaway frame parents the chooser; it is disposed here on cancel, and otherwise it is
      // handed to Opener, which runs later on the event thread.
      JFrame frame = new JFrame("Open file");
      JFileChooser chooser = new JFileChooser();
      chooser.setCurrentDirectory(ElectionGames.getCurrentDirectory());
      int rc = chooser.showOpenDialog(frame);
      if (rc == JFileChooser.APPROVE_OPTION) {
        SwingUtilities.invokeLater(new Opener(frame, chooser.getSelectedFile()));
        // The chosen directory is stored in ElectionGames only when it differs, so the next
        // chooser starts there.
        if (!chooser.getCurrentDirectory().equals(ElectionGames.getCurrentDirectory())) {
          ElectionGames.setCurrentDirectory(chooser.getCurrentDirectory());
        }
      } else {
        frame.dispose();
      }
      return;
    }
    if (cmd.equals("Save...")) {
      // Without a name nothing is saved; the XML is captured now and written later through
      // invokeLater, and the definition is registered again.
      ScenarioDefinition sd = getScenarioDefinition();
      if (sd == null) {
        return;
      }
      String xml = sd.toXML();
      SwingUtilities.invokeLater(new Saver(xml));
      this.getRootPane().putClientProperty(WINDOW_MODIFIED, Boolean.FALSE);
      VoteTally.addScenario(sd);
      return;
    }
    if (cmd.equals("New group")) {
      new Group(is_applet);
      return;
    }
    if (cmd.equals("New scenario")) {
      new Scenario(is_applet);
      return;
    }
    if (cmd.equals("New simulation")) {
      new Simulation(is_applet);
      return;
    }

    // check group
    if (((Component)evt.getSource()).getParent() instanceof JPopupMenu &&
        !(((JPopupMenu)((Component)evt.getSource()).getParent()).getInvoker() instanceof JButton)) {
      GroupDefinition gd = VoteTally.getGroup(cmd);
      if (gd != null) {
        new Group(VoteTally.getGroup(cmd), is_applet);
        return;
      }
    }
    // check scenario
    {
      // A scenario name, as sent by the Included scenarios items, opens another editor filled from
      // that definition.
      ScenarioDefinition sd = VoteTally.getScenario(cmd);
      if (sd != null) {
        new Scenario(VoteTally.getScenario(cmd), is_applet);
        return;
      }
    }
    // check simulation
    {
      SimulationDefinition id = VoteTally.getSimulation(cmd);
      if (id != null) {
        new Simulation(id, is_applet);
        return;
      }
    }
    // The popup is shown at the button's left edge, one button height down, so it opens just below
    // it.
    if (evt.getSource().equals(g)) {
      pop.show(g, 0, g.getHeight());
    }
    else {
      // Any other command is a token appended with a space; pressing "(", choosing group A, then
      // the union button, group B and ")" gives "( A ∪ B ) ".
      StringBuffer sb = new StringBuffer(cmd).append(" ");
      groupText.append(sb.toString());
    }
  } // end actionPerformed(ActionEvent)

  /**
   * Returns "Scenario", which windowActivated uses to file this frame under the Scenarios submenu.
   */
  @Override
  public String getTypeName() {
    return "Scenario";
  }

  /**
   * add group definition to menubar
   *
   * @param gd the GroupDefinition
   */
  @Override
  public void addGroup(GroupDefinition gd) {
    // Groups is menu 1 in an applet and 2 otherwise; item 1 is its Included groups submenu, after
    // New group at 0.
    JMenu m = menuBar.getMenu(is_applet ? 1 : 2);
    JMenu im = (JMenu)m.getItem(1);
    JMenuItem item = new JMenuItem(gd.getName());
    item.addActionListener(this);
    im.add(item);
  } // end addGroup(GroupDefinition)

  /**
   * add simulation definition to menubar
   *
   * @param id the SimulationDefinition
   */
  @Override
  public void addSimulation(SimulationDefinition id) {
    // Simulations is menu 0 in an applet and 1 otherwise; item 1 is Included Simulations, after
    // New simulation.
    JMenu m = menuBar.getMenu(is_applet ? 0 : 1);
    JMenu im = (JMenu)m.getItem(1);
    JMenuItem item = new JMenuItem(id.getName());
    item.addActionListener(this);
    im.add(item);
  } // end addSimulation(SimulationDefinition)

  /**
   * Appends the name to Included scenarios, item 1 of the Scenarios menu, which is at index 2 in
   * an applet and 3 otherwise.
   */
  @Override
  public void addScenario(ScenarioDefinition sd) {
    JMenu m = menuBar.getMenu(is_applet ? 2 : 3);
    JMenu im = (JMenu)m.getItem(1);
    JMenuItem item = new JMenuItem(sd.getName());
    item.addActionListener(this);
    im.add(item);
  } // end addScenario(ScenarioDefinition)

  /**
   * Registered on the text fields only on Mac OS X outside an applet, as set up at the end of
   * init.
   */
  @Override
  public void keyPressed(KeyEvent e) {
    // With the meta (Command) key alone, the event is re-sent to this frame as its source so the
    // frame's menu shortcuts get it while a text field has focus.
    if (System.getProperty("os.name").equals("Mac OS X") && e.getModifiers() == KeyEvent.META_MASK) {
      e.setSource(this);
      this.dispatchEvent(e);
    }
  }

  /**
   * KeyListener requires this and keyTyped, and neither is used.
   */
  @Override
  public void keyReleased(KeyEvent evt) {

  }

  @Override
  public void keyTyped(KeyEvent evt) {

  }

  /** Center a window on the screen. */
  public void positionWindow() {
    // Screen size minus window size, halved, gives the top-left corner; for a 1440×900 screen and
    // a 600×500 window that is (420, 200). The window must be packed first, or getSize is zero and
    // the corner lands at the screen centre.
    Dimension sSize = getToolkit().getScreenSize();
    int sHeight = sSize.height;
    int sWidth = sSize.width;

    Dimension aSize = getSize();
    int aHeight = aSize.height;
    int aWidth = aSize.width;

    setLocation((sWidth - aWidth) / 2, (sHeight - aHeight) / 2);
  } // end positionWindow

} // end Scenario
