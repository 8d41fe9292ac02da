/*
 * Builds and runs the Election Games past-results window, started either from main on the desktop
 * or from init as an applet. Both paths read the map bounds from USA.txt in mapInit(In), build the
 * menus and the results panel in prepare, and then, on the event thread, colour every region of
 * the shared static USAMap from VoteTally and write the summary text from updateResults.
 * actionPerformed routes each menu command by its action-command string: numeric strings redraw a
 * past year, and other names open or focus group, scenario and simulation windows. Most state is
 * static (year, regions, map, menuBar, curr_dir) and is reached through the single instance held
 * in applet, so static helpers only work after main or init has set it. quit asks about every
 * unsaved definition, then stores the remembered directory and exits.
 */
package eg;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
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
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableColumnModel;

import edu.princeton.cs.introcs.In;

import org.renvatec.OSXApplication;

public class ElectionGames extends JApplet implements ActionListener, KeyListener, QuitListener, Constants, EGType {
	
	static final long serialVersionUID = 5348828834011481281L;
	/**
	 * The one running instance; static methods such as setYear and addNewGroup cast this to
	 * ElectionGames, so they need main or init to have assigned it first.
	 */
	static JApplet applet=null;
	JFrame f=null;
	JTable resultsTbl=null;
	/**
	 * Summary line produced by updateResults; shared by main, init and the year-change handler,
	 * which all rewrite it after redrawing.
	 */
	static JTextArea resultsDisplay=new JTextArea(2,40);
    private final ResultsTableModel model = new ResultsTableModel();
    /**
     * Chooses the menu layout: false adds a File menu at index 0, which shifts every later menu
     * index by one in setMenus and the add methods.
     */
    static boolean is_applet=false;
    AudioClip chess=null;
    AudioClip playgames=null;
    AudioClip warGames=null;
    /**
     * Region shapes keyed by code; each redraw loop iterates over a snapshot of these keys.
     */
    static HashMap<String, Region> regions=VoteTally.getRegions();
	/**
	 * WIDTH and HEIGHT are the smaller map size used by mapInit(USAMap); resWIDTH and resHEIGHT
	 * size the shared map shown here. All four are set by mapInit(In).
	 */
	static int WIDTH;
	static int HEIGHT;
	static int resWIDTH;
	static int resHEIGHT;
	/**
	 * Past election year shown in the map and table; changed by setYear, by numeric menu commands
	 * and by the Active Election items.
	 */
	static int year;
	static String activeYear="2012";
	static USAMap map=new USAMap();
	/**
	 * Loops index entries 0 to 50 of this array, so it must hold at least 51 keys.
	 */
	static final String[] alphabeticKeys=VoteTally.alphabeticKeys();
	static OSXApplication osxapp=null;
	/**
	 * Map coordinate bounds, read as the first four numbers of USA.txt.
	 */
	static double xmin;
	static double ymin;
	static double xmax;
	static double ymax;
	private static JMenuBar menuBar;
	/**
	 * Default button in desktop mode, where it runs quit; keyPressed also forwards keys to it on
	 * Mac OS X.
	 */
	private JButton ok=new JButton("OK");

	/*
	 * Starting point if running desktop
	 */
    public static void main(String args[]) {
    	// Must be false before prepare runs so the File menu and OK button are built.
    	is_applet=false;
    	try {
    		applet=new ElectionGames();
    		// The three clips are loaded from the classpath through the context class loader, not
    		// from a document base as in init.
    		URL where=Thread.currentThread().getContextClassLoader().getResource("sounds/chess.wav");
    		((ElectionGames)applet).setChess(Applet.newAudioClip(where));
    		where=Thread.currentThread().getContextClassLoader().getResource("sounds/playgames.wav");
    		((ElectionGames)applet).setPlayGames(Applet.newAudioClip(where));
    		where=Thread.currentThread().getContextClassLoader().getResource("sounds/WarGames.wav");
    		((ElectionGames)applet).setWarGames(Applet.newAudioClip(where));
    		Random r=new Random();
    		// The unsigned shift keeps only the sign bit, giving 0 or 1 with roughly even odds;
    		// for example any negative int yields 1 and plays warGames.
    		if ((r.nextInt()>>>31)==0) ((ElectionGames)applet).playgames.play();
    		else ((ElectionGames)applet).warGames.play();
    		// An optional first argument sets the start year; a non-numeric argument throws, the
    		// outer catch prints it, and no window is built.
    		if (args.length>0) {
    			year=Integer.parseInt(args[0]);
    		} else {
    			year=2008;
    		}
    		// On Mac OS X, quit requests go through quit() so unsaved work is offered for saving.
    		// The remembered directory is read from a serialized preferences file in Application
    		// Support. Any failure while reading is printed, and curr_dir then falls back to that
    		// folder.
    		if (System.getProperty("os.name").equals("Mac OS X")) {
    			osxapp=new OSXApplication();
    			osxapp.registerForQuit((ElectionGames)applet);
        		StringBuffer dir_buff=new StringBuffer(System.getProperty("user.home"));
        		dir_buff.append("/Library/Application Support/Election Games");
        		File app_support=new File(dir_buff.toString());
        		File prefs=new File(app_support,"prefs.ser");
        		if (!app_support.exists()) {
        			app_support.mkdir();
        		} 
        		if (prefs.exists()) {
        			try (InputStream is=new BufferedInputStream(new FileInputStream(prefs))) {
        				ObjectInputStream ois=new ObjectInputStream(is);
        				ser_prefs=(SerializedPrefs)ois.readObject();
        				curr_dir=ser_prefs.getCurrentDirectory();
        				ois.close();
        			} catch (Throwable tossed) {
        				tossed.printStackTrace();
        				curr_dir=app_support.getPath();
        			}
        		} else {
        			curr_dir=app_support.getPath();
        		}
    		} else {
    			// Outside Mac OS X no preferences are read and the file chooser starts in the
    			// working directory.
    			curr_dir=System.getProperty("user.dir");
    		}
    		// mapInit must run before prepare, because prepare sizes the results scroller from the
    		// map's height, which mapInit sets.
    		InputStream is=Thread.currentThread().getContextClassLoader().getResource("eg/USA.txt").openStream();
    		In in=new In(new Scanner(is));
    		mapInit(in);
    		((ElectionGames)applet).prepare();
    		((ElectionGames)applet).frameIt();
    		in.close();
    		// Drawing is queued on the event thread after the frame is visible. All regions are
    		// filled in a first pass and outlined in a second, so no later fill covers an outline
    		// drawn earlier.
    		SwingUtilities.invokeLater(new Runnable() {
    			public void run() {
    				resultsDisplay.setText(ElectionGames.updateResults());
    				map.clear();
    		    	String[] codes=new String[regions.size()];
    		    	codes=regions.keySet().toArray(codes);
    	    		for (int i=0; i<codes.length; i++) {
    	    			Region region=regions.get(codes[i]);
    	    			map.setPenColor(VoteTally.getColor(region.getName(),null,year));
    	    			region.fill(map);
    	    		}
    	    		for (int i=0; i<codes.length; i++) {
    	    			Region region=regions.get(codes[i]);
    	    			String s=VoteTally.getCode(codes[i]);
    	    			map.setPenColor(Color.black);
    	    			// Regions with a code from VoteTally.getCode are drawn with that text as a
    	    			// label; the rest get only an outline.
    	    			if (s!=null) {
    	    				region.draw(map,s);
    	    			} else {
    	    				region.draw(map);
    	    			}
    	    		}
    			}
    		});
    	} catch (Throwable tossed) {
    		tossed.printStackTrace();
    	}
    }
    
    public static String getActiveYear() {
    	return activeYear;
    }
    
    /**
     * Starting folder for the Open dialog; main sets it, setCurrentDirectory updates it, and quit
     * persists it.
     */
    private static String curr_dir;
    /**
     * Stays null unless a prefs file was read in main; quit then creates one.
     */
    private static SerializedPrefs ser_prefs;
    
    /**
     * A new File is built on each call from the current path string.
     */
    public static File getCurrentDirectory() {
    	return new File(curr_dir);
    }
    
    public static void setCurrentDirectory(String curr_dir) {
    	ElectionGames.curr_dir=curr_dir;
    }
    
    public static void setCurrentDirectory(File f) {
    	curr_dir=f.getPath();
    }
    
    /*
     * Starting point if running as applet
     */
    public void init() {
    	// Applet start: sets the shared instance and flag that prepare and the menu index logic
    	// depend on, with 2008 as the first year shown.
    	applet=this;
    	is_applet=true;
    	year=2008;
    	// Loaded relative to the eg package through Region's class, rather than through the
    	// context class loader as in main.
    	InputStream is=Region.class.getResourceAsStream("USA.txt");
    	final In in=new In(new Scanner(is));
    	try {
    		// invokeAndWait finishes the map setup and UI build before the drawing queued below
    		// can run; a failure here is only reported as a message and the stream is still
    		// closed.
    		SwingUtilities.invokeAndWait(new Runnable() {
    			public void run() {
    				chess=ElectionGames.this.getAudioClip(ElectionGames.this.getDocumentBase(),"sounds/chess.wav");
    				playgames=ElectionGames.this.getAudioClip(ElectionGames.this.getDocumentBase(),"sounds/playgames.wav");
    				warGames=ElectionGames.this.getAudioClip(ElectionGames.this.getDocumentBase(),"sounds/WarGames.wav");
    				mapInit(in);
    				prepare();
    			}
    		});
    	} catch (Exception e) {
    		System.err.println("init didn't successfully complete");
    	}
    	in.close();
    	// Unlike the desktop path, the applet draws in one pass with VoteTally's purple() colour
    	// per region, outlines without labels, and does not clear the map first.
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			resultsDisplay.setText(ElectionGames.updateResults());
		    	String[] codes=new String[regions.size()];
		    	codes=regions.keySet().toArray(codes);
	    		for (int i=0; i<codes.length; i++) {
	    			Region region=regions.get(codes[i]);
	    			VoteTally votes=new VoteTally(region.getName(),null,year);
	    			map.setPenColor(votes.purple());
	    			region.fill(map);
	    			map.setPenColor(Color.black);
	    			region.draw(map);
	    		}
    		}
    	});
    }
    
    static JMenuBar getMenuBar() {
    	return menuBar;
    }
    
    /**
     * Gives another USAMap the same coordinate bounds at the smaller WIDTH by HEIGHT size;
     * mapInit(In) must have run so these values are set.
     */
    static void mapInit(final USAMap map) {
    	map.setCanvasSize(WIDTH,HEIGHT);
    	map.setXscale(xmin,xmax);
    	map.setYscale(ymin,ymax);
    	Dimension d=new Dimension(WIDTH,HEIGHT);
    	map.setSize(d);
    	map.setPreferredSize(d);
		Font font=new Font("SansSerif",Font.BOLD,12);
		map.setFont(font);
    }
    
    /**
     * Reads xmin, ymin, xmax, ymax in that order, then two readLine calls drop the rest of the
     * bounds line and the line after it.
     */
    private static void mapInit(In in) {
    	xmin=in.readDouble();
    	ymin=in.readDouble();
    	xmax=in.readDouble();
    	ymax=in.readDouble();
    	in.readLine();
    	in.readLine();
    	// Both sizes scale height by the bounds' aspect times 1.40. With a bounds aspect of 0.6,
    	// HEIGHT is 0.6*1.4*500 = 420 and resHEIGHT is 0.6*1.4*850 = 714, so no cap applies.
    	double ratio=1.40;
    	double resRatio=1.40;
    	WIDTH=500;
    	HEIGHT=(int)((ymax-ymin)/(xmax-xmin)*ratio*WIDTH);
    	resWIDTH=850;
    	resHEIGHT=(int)((ymax-ymin)/(xmax-xmin)*resRatio*resWIDTH);
    	// Caps height at 800 and shrinks width by the same factor. With aspect 1.0, resHEIGHT
    	// would be 1190, so resWIDTH becomes 850*800/1190 = 571 after integer division.
    	if (HEIGHT>=800) {
    		WIDTH=WIDTH*800/HEIGHT;
    		HEIGHT=800;
    	}
    	if (resHEIGHT>=800) {
    		resWIDTH=resWIDTH*800/resHEIGHT;
    		resHEIGHT=800;
    	}
    	// The shared map gets the larger size.
    	map.setCanvasSize(resWIDTH,resHEIGHT);
    	map.setXscale(xmin,xmax);
    	map.setYscale(ymin,ymax);
    	Dimension d=new Dimension(resWIDTH,resHEIGHT);
    	map.setSize(d);
    	map.setPreferredSize(d);
		Font font=new Font("SansSerif",Font.BOLD,12);
		map.setFont(font);
    }
    
    /**
     * Updates both the static year and the table model, then fires a data change so the table
     * rereads every row; the caller still has to redraw the map and text.
     */
    public static void setYear(int year) {
		ElectionGames.year=year;
    	((ElectionGames)applet).model.setYear(ElectionGames.year);
    	((ElectionGames)applet).model.fireTableDataChanged();
    }
    
    private void setChess(AudioClip chess) {
    	this.chess=chess;
    }
    
    private void setPlayGames(AudioClip playgames) {
    	this.playgames=playgames;
    }
    
    private void setWarGames(AudioClip warGames) {
    	this.warGames=warGames;
    }
    
    /**
     * Wraps the applet in a frame for desktop use. On Mac OS X the menu bar goes on the frame,
     * because prepare left it off the applet there.
     */
    public void frameIt() {
		f=new JFrameEGTyped("Election Games");
		f.getContentPane().add(applet);
		if (System.getProperty("os.name").equals("Mac OS X")) {
			f.setJMenuBar(menuBar);
		}
		// Closing the window calls System.exit at once, while the OK button goes through quit.
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				System.exit(0);
			}
		});
		f.setBackground(Color.white);
		((JComponent)f.getContentPane()).setBorder(new EmptyBorder(9,17,17,17));
		f.pack();
		// Centering must follow pack, since positionWindow uses the packed size.
		positionWindow(f);
		f.setVisible(true);
		f.requestFocus();
		f.addKeyListener(this);
    }
    
     /**
      * Frame type that addNewGroup and the related methods find through EGType. It is created only
      * in frameIt, which only main calls, so its menu indices assume the File menu is at index 0.
      */
     class JFrameEGTyped extends JFrame implements EGType {
		
		static final long serialVersionUID = 5348828834011481281L;

		public JFrameEGTyped(String title) {
			super(title);
		}
		
		@Override
		public String getTypeName() {
			return "Past Results";
		}
		
		public void addGroup(GroupDefinition gd) {
			// Groups is menu 2 in desktop mode, and item 1 is its Included submenu.
			JMenu m=menuBar.getMenu(2);
			JMenu im=(JMenu)m.getItem(1);
			JMenuItem item=new JMenuItem(gd.getName());
			item.addActionListener((ElectionGames)applet);
			im.add(item);
		}
		
		public void addSimulation(SimulationDefinition id) {
			JMenu m=menuBar.getMenu(1);
			JMenu im=(JMenu)m.getItem(1);
			JMenuItem item=new JMenuItem(id.getName());
			item.addActionListener((ElectionGames)applet);
			im.add(item);
		}
		
		public void addScenario(ScenarioDefinition sd) {
			JMenu m=menuBar.getMenu(3);
			JMenu im=(JMenu)m.getItem(1);
			JMenuItem item=new JMenuItem(sd.getName());
			item.addActionListener((ElectionGames)applet);
			im.add(item);
		}
	}
    
	/**
	 * Menus are added in a fixed order: File (desktop only), Simulations, Groups, Scenarios, Past
	 * Results, Active Election. setMenus and the add methods look them up by position, with the
	 * Included submenu as each menu's second item.
	 */
	public void prepare() {
		getContentPane().setBackground(Color.white);
		menuBar=new JMenuBar();
    	if (!is_applet) {
    		JMenu fileM=new JMenu("File");
    		JMenuItem open=new JMenuItem(new AcceleratedAction("Open...",KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),this));
        	fileM.add(open);
    		menuBar.add(fileM);
    	}
		JMenu simulations=new JMenu("Simulations");
		JMenuItem newSim=new JMenuItem(new AcceleratedAction("New simulation",KeyStroke.getKeyStroke(KeyEvent.VK_I,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),this));
    	simulations.add(newSim);
    	JMenu sims=new JMenu("Included Simulations");
    	String[] simulationNames=VoteTally.getSimulations();
    	for (int i=0; i<simulationNames.length; i++) {
    		JMenuItem item=new JMenuItem(simulationNames[i]);
    		item.addActionListener(this);
    		sims.add(item);
    	}
		simulations.add(sims);
		menuBar.add(simulations);		
		JMenu groups=new JMenu("Groups");
		JMenuItem newGroup=new JMenuItem(new AcceleratedAction("New group",KeyStroke.getKeyStroke(KeyEvent.VK_G,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),this));
    	groups.add(newGroup);		
    	JMenu g=new JMenu("Included groups");
    	String[] groupNames=VoteTally.getGroups();
    	for (int i=0; i<groupNames.length; i++) {
    		JMenuItem item=new JMenuItem(groupNames[i]);
    		item.addActionListener(this);
    		g.add(item);
    	}
    	groups.add(g);
    	menuBar.add(groups);
		JMenu scenarios=new JMenu("Scenarios");
		JMenuItem newScenario=new JMenuItem(new AcceleratedAction("New scenario",KeyStroke.getKeyStroke(KeyEvent.VK_S,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),this));
    	scenarios.add(newScenario);
    	JMenu s=new JMenu("Included scenarios");
    	String[] scenarioNames=VoteTally.getScenarios();
    	for (int i=0; i<scenarioNames.length; i++) {
    		JMenuItem item=new JMenuItem(scenarioNames[i]);
    		item.addActionListener(this);
    		s.add(item);
    	}
    	scenarios.add(s);
		menuBar.add(scenarios);
		// Each radio label is a bare year string; actionPerformed parses it as an integer and
		// redraws that year. 2008 starts selected to match the initial year.
		JMenu p=new JMenu("Past Results");
		ButtonGroup pg=new ButtonGroup();
		JRadioButtonMenuItem past2008=new JRadioButtonMenuItem("2008",true);
		p.add(past2008);
		pg.add(past2008);
		past2008.addActionListener(this);
		JRadioButtonMenuItem past2004=new JRadioButtonMenuItem("2004");
		p.add(past2004);
		pg.add(past2004);
		past2004.addActionListener(this);
		JRadioButtonMenuItem past2000=new JRadioButtonMenuItem("2000");
		p.add(past2000);
		pg.add(past2000);
		past2000.addActionListener(this);
		JRadioButtonMenuItem past1996=new JRadioButtonMenuItem("1996");
		p.add(past1996);
		pg.add(past1996);
		past1996.addActionListener(this);
		JRadioButtonMenuItem past1992=new JRadioButtonMenuItem("1992");
		p.add(past1992);
		pg.add(past1992);
		past1992.addActionListener(this);
		JRadioButtonMenuItem past1988=new JRadioButtonMenuItem("1988");
		p.add(past1988);
		pg.add(past1988);
		past1988.addActionListener(this);
		JRadioButtonMenuItem past1984=new JRadioButtonMenuItem("1984");
		p.add(past1984);
		pg.add(past1984);
		past1984.addActionListener(this);
		JRadioButtonMenuItem past1980=new JRadioButtonMenuItem("1980");
		p.add(past1980);
		pg.add(past1980);
		past1980.addActionListener(this);
		JRadioButtonMenuItem past1976=new JRadioButtonMenuItem("1976");
		p.add(past1976);
		pg.add(past1976);
		past1976.addActionListener(this);
		JRadioButtonMenuItem past1972=new JRadioButtonMenuItem("1972");
		p.add(past1972);
		pg.add(past1972);
		past1972.addActionListener(this);
		menuBar.add(p);
		// The labels "2008 Data" and "2012 Data" are matched literally in actionPerformed; 2012
		// starts selected to match the default activeYear.
		JMenu active=new JMenu("Active Election");
		ButtonGroup ag=new ButtonGroup();
		JRadioButtonMenuItem active2008=new JRadioButtonMenuItem("2008 Data",false);
		active.add(active2008);
		ag.add(active2008);
		active2008.addActionListener(this);
		JRadioButtonMenuItem active2012=new JRadioButtonMenuItem("2012 Data",true);
		active.add(active2012);
		ag.add(active2012);
		active2012.addActionListener(this);
		menuBar.add(active);
    	// The applet always carries the menu bar, while a desktop Mac run leaves it for frameIt to
    	// put on the frame.
    	if (is_applet || !System.getProperty("os.name").equals("Mac OS X")) {
    		setJMenuBar(menuBar);
    	}
		GridBagLayout gbl=new GridBagLayout();	
		GridBagConstraints c=new GridBagConstraints();
		getContentPane().setLayout(gbl);
		c.insets=insets(0,0,3,0);
		// The default anchor is saved so it can be restored for the rows below the centred title.
		int temp=c.anchor;
		c.anchor=GridBagConstraints.CENTER;
		c.gridy=0;
		c.gridwidth=8;
		JLabel l=new JLabel("Past Results");
		Font f=l.getFont();
		f=f.deriveFont(18f);
		l.setFont(f);
		l.setForeground(Color.blue);
		getContentPane().add(l,c);
		c.gridy=1;
		c.anchor=temp;
		JPanel past=new JPanel();
		past.setBackground(Color.white);
		final GridBagLayout pgbl=new GridBagLayout();
		GridBagConstraints pc=new GridBagConstraints();	
		past.setLayout(pgbl);
		past.setBorder(BorderFactory.createTitledBorder("Past Results"));
    	pc.weightx=1;
    	pc.weighty=1;
    	pc.gridwidth=5;
    	pc.gridheight=5;
    	pc.insets=insets(0,1,1,1);
    	pgbl.setConstraints(map,pc);
    	map.addKeyListener(this);
    	past.add(map);	
    	// The model's year is set before the table is built so the first rendering shows the
    	// current year.
    	model.setYear(year);
    	resultsTbl=new JTable(model);
    	resultsTbl.addKeyListener(this);
    	resultsTbl.setBackground(Color.white);
    	TableColumnModel tcm=resultsTbl.getColumnModel();
    	// Column 0 and column 3 are kept narrow and columns 1 and 2 wider; the model must supply
    	// at least four columns, or getColumn fails.
    	tcm.getColumn(0).setPreferredWidth(8);
    	tcm.getColumn(0).setMinWidth(8);
    	for (int col=1; col<3; col++) {
    		tcm.getColumn(col).setPreferredWidth(25);
    		tcm.getColumn(col).setMinWidth(25);
    	}
    	tcm.getColumn(3).setPreferredWidth(10);
    	tcm.getColumn(3).setMinWidth(10);
    	resultsTbl.setRowHeight(18);
    	final JScrollPane resultScroller=new JScrollPane(resultsTbl);
    	resultScroller.setBackground(Color.white);
    	// The scroller matches the map's height and is never added to the panel; it appears only
    	// inside the popup opened by the detail button.
    	Dimension d=new Dimension(280,map.getSize().height);
    	resultScroller.setSize(d);
    	resultScroller.setPreferredSize(d);
    	resultScroller.setMinimumSize(d);
    	pc.gridy=6;
    	pc.gridheight=1;
    	
    	// The text area spans eight columns and two rows, filling both directions with wrapping at
    	// word breaks.
    	pc.fill=GridBagConstraints.BOTH;
    	pc.anchor=GridBagConstraints.WEST;
    	pc.gridwidth=8;
    	pc.gridheight=2;    	
    	resultsDisplay.setBackground(Color.white);
    	resultsDisplay.addKeyListener(this);
    	resultsDisplay.setLineWrap(true);
    	resultsDisplay.setWrapStyleWord(true);
    	pgbl.setConstraints(resultsDisplay,pc);
    	past.add(resultsDisplay);
    	resultsDisplay.setBorder(new LineBorder(Color.BLACK,1));
    	// button that pops the per-state results table up above itself
    	JButton detail=new JButton("States Results Popular Vote Details");
    	detail.setBackground(Color.white);
    	detail.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			Point p=detail.getLocationOnScreen();
    			// The popup is placed so its bottom edge meets the button's top. A click on the table
    			// or scroller hides it, and the listener then leaves both.
    			p.y-=resultScroller.getHeight();
    			final Popup popup=PopupFactory.getSharedInstance().getPopup(detail,resultScroller,p.x,p.y);
    			MouseAdapter hider=new MouseAdapter() {
    				public void mouseClicked(MouseEvent evt) {
    					popup.hide();
    					resultScroller.removeMouseListener(this);
    					resultsTbl.removeMouseListener(this);
    				}
    			};
    			resultScroller.addMouseListener(hider);
    			resultsTbl.addMouseListener(hider);
    			popup.show();
    		}
    	});
    	// The detail button sits on row 8, below the two-row text area, and stretches
    	// horizontally.
    	pc.gridheight=1;
    	pc.fill=GridBagConstraints.HORIZONTAL;
    	pc.gridx=0;
    	pc.gridy=8;
    	past.add(detail,pc);
    	long tot_pop_dem=0;
    	long tot_pop_rep=0;
    	long tot_electoral_dem=0;
    	long tot_electoral_rep=0;
    	for (int i=0; i<51; i++) {
    		StateResult sr=VoteTally.getResult(year,alphabeticKeys[i]);
    		tot_pop_dem+=sr.popular_dem;
    		tot_pop_rep+=sr.popular_rep;
    		if (sr.popular_dem>sr.popular_rep) {
    			tot_electoral_dem+=sr.electoral;
    		} else {
    			tot_electoral_rep+=sr.electoral;
    		}
    	}
    	// The past panel takes five columns and nine rows in the content pane, leaving row 10 for
    	// the OK button.
    	c.gridwidth=5;
    	c.gridheight=9;
    	c.anchor=GridBagConstraints.WEST;
    	getContentPane().add(past,c);
    	// Only the desktop build has an OK button. As the root pane's default button it is fired
    	// by Enter, and it runs quit.
    	if (!is_applet) {
	    	c.gridy=10;
	    	getRootPane().setDefaultButton(ok);
	    	getContentPane().add(ok,c);
	    	ok.addActionListener(new ActionListener() {
	    		public void actionPerformed(ActionEvent e) {
	    			quit();
	    		}
	    	});
    	}
		resultsDisplay.setText(updateResults());
	}
	
	/**
	 * Before any command is handled, a visible frame titled with the command is brought to the
	 * front. Choosing the name of an open definition therefore focuses its window instead of
	 * creating another one.
	 */
	public void actionPerformed(final ActionEvent evt) {
		String cmd=evt.getActionCommand();
		{
			final Frame[] f=Frame.getFrames();
			for (int i=0; i<f.length; i++) {
				if (f[i].isVisible() && cmd.equals(f[i].getTitle())) {
					f[i].toFront();
					return;
				}
			}
		}
		// An approved file is handed to Opener on the event queue together with the helper frame;
		// on cancel the helper frame is disposed here.
		if (cmd.equals("Open...")) {
			JFrame frame=new JFrame("Open file");
			JFileChooser chooser=new JFileChooser();
			chooser.setCurrentDirectory(new File(curr_dir));
			int rc=chooser.showOpenDialog(frame);
			if (rc==JFileChooser.APPROVE_OPTION) {
				SwingUtilities.invokeLater(new Opener(frame,chooser.getSelectedFile()));
			} else {
				frame.dispose();
			}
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
		} else if (cmd.equals("2008 Data")) {
			activeYear="2008";
			year=2004;
			setMenus();
			VoteTally.update();
			return;
		} else if (cmd.equals("2012 Data")) {
			activeYear="2012";
			year=2008;
			setMenus();
			return;
		} else if (cmd.equals("Save Data")) {
			System.out.println("Save Data");
			String[] scenarioNames=VoteTally.getScenarios();
			for (int i=0; i<scenarioNames.length; i++) {
				if (scenarioNames[i].equals("Auto Bailout")) {
					if (!VoteTally.removeScenario(scenarioNames[i])) {
						System.out.println("Remove of Auto Bailout scenario failed");
					}					
				} else {
					VoteTally.getScenario(scenarioNames[i]).setUnsaved(false);
				}

			}
			String[] simulationNames=VoteTally.getSimulations();
			for (int i=0; i<simulationNames.length; i++) {
				VoteTally.getSimulation(simulationNames[i]).setUnsaved(false);
				if (simulationNames[i].equals("Swing low")) {
					if (!VoteTally.removeSimulation(simulationNames[i])) {
						System.out.println("Remove of simulation failed");
					}
				}
			}
			VoteTally.update12();
			return;
		}
		// Any command that parses as an integer is treated as a year, for example "1996" from Past
		// Results; other commands fall through to the name lookups below.
		try {
			Integer iCmd=new Integer(cmd);
			final int year=iCmd.intValue();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// setYear updates the static year and the table first, so updateResults
						// and the redraw both work with the chosen year.
						ElectionGames.setYear(year);
						resultsDisplay.setText(ElectionGames.updateResults());
						map.clear();
				    	String[] codes=new String[regions.size()];
				    	codes=regions.keySet().toArray(codes);
			    		for (int i=0; i<codes.length; i++) {
			    			Region region=regions.get(codes[i]);
			    			map.setPenColor(VoteTally.getColor(region.getName(),null,year));
			    			region.fill(map);
			    		}
			    		for (int i=0; i<codes.length; i++) {
			    			Region region=regions.get(codes[i]);
			    			String s=VoteTally.getCode(codes[i]);
			    			map.setPenColor(Color.black);
			    			if (s!=null) {
			    				region.draw(map,s);
			    			} else {
			    				region.draw(map);
			    			}
			    		}
					} catch (Throwable tossed) {
						tossed.printStackTrace();
					}
				}
			});
			return;
		} catch (NumberFormatException e) {
		}
		// Groups are checked before scenarios and simulations, so a name shared by two kinds opens
		// the group; a command matching nothing is ignored.
		GroupDefinition gd=VoteTally.getGroup(cmd);
		if (gd!=null) {
			new Group(VoteTally.getGroup(cmd),is_applet);
			return;
		}
		ScenarioDefinition sd=VoteTally.getScenario(cmd);
		if (sd!=null) {
			new Scenario(VoteTally.getScenario(cmd),is_applet);
			return;
		}
		SimulationDefinition id=VoteTally.getSimulation(cmd);
		if (id!=null) {
			new Simulation(id,is_applet);
			return;
		}
	}
	
	/**
	 * This relies on the menu bar's order. Index 1 is Simulations, 2 is Groups and 3 is Scenarios,
	 * and in each menu the item at index 1 is the "Included" submenu. An applet has no File menu at
	 * index 0, so there each index is one less.
	 */
	private void setMenus() {
		JMenu main=menuBar.getMenu(is_applet?0:1);
		JMenu included=(JMenu)main.getMenuComponent(1);
		// Each Included submenu is emptied and refilled from VoteTally's current list, so
		// rebuilding after a data switch leaves no stale or repeated items.
		included.removeAll();
    	String[] simulationNames=VoteTally.getSimulations();
    	for (int i=0; i<simulationNames.length; i++) {
    		JMenuItem item=new JMenuItem(simulationNames[i]);
    		item.addActionListener(this);
    		included.add(item);
    	}
		main=menuBar.getMenu(is_applet?1:2);
		included=(JMenu)main.getMenuComponent(1);
		included.removeAll();
		String[] groupNames=VoteTally.getGroups();
    	for (int i=0; i<groupNames.length; i++) {
    		JMenuItem item=new JMenuItem(groupNames[i]);
    		item.addActionListener(this);
    		included.add(item);
    	}
		main=menuBar.getMenu(is_applet?2:3);
		included=(JMenu)main.getMenuComponent(1);
		included.removeAll();
		String[] scenarioNames=VoteTally.getScenarios();
    	for (int i=0; i<scenarioNames.length; i++) {
    		JMenuItem item=new JMenuItem(scenarioNames[i]);
    		item.addActionListener(this);
    		included.add(item);
    	}
	}
	
	/**
	 * With no simulation, the summary uses the static year for both the results and the heading.
	 */
	static String updateResults() {
		return updateResults(null);
	}
	
	/**
	 * States are summed over 51 keys. A state's electoral votes go to the Democrat only when
	 * popular_dem is strictly higher, so a tie counts as Republican. Results are fetched with the
	 * static year, while the heading and candidate names use updateYear.
	 */
	static String updateResults(Simulation sim) {
		long tot_pop_dem=0;
		long tot_pop_rep=0;
		long tot_electoral_dem=0;
		long tot_electoral_rep=0;
		long percent=0;
		//the year shown is the simulation's active year when a simulation is given
		int updateYear=year;
		if (sim!=null) {
			updateYear=new Integer(sim.getActiveYear()).intValue();
		}
    	NumberFormat nf=NumberFormat.getInstance();
    	for (int i=0; i<51; i++) {
    		StateResult sr=VoteTally.getResult(year,alphabeticKeys[i],sim);
    		tot_pop_dem+=sr.popular_dem;
    		tot_pop_rep+=sr.popular_rep;
    		if (sr.popular_dem>sr.popular_rep) {
    			tot_electoral_dem+=sr.electoral;
    		} else {
    			//2008 custom for Nebraska
    			if (year==2008 && alphabeticKeys[i].equals("NE")) {
    				tot_electoral_rep+=4;
    				tot_electoral_dem+=1;
    			} else {
    				tot_electoral_rep+=sr.electoral;
    			}
    		}
    	}
		StringBuffer resultTxt=new StringBuffer("For the year ").append(new Integer(updateYear).toString());
		resultTxt.append(" the winner was ");
		long other_electoral=0;
		int other_party=0;
		if (tot_electoral_dem>tot_electoral_rep) {
			// The winner's share is integer percent of the two-party total, rounded down; for
			// example 52 versus 48 gives 5200/100 = 52. If both totals are zero, the division
			// throws ArithmeticException.
			percent=(tot_pop_dem*100)/(tot_pop_rep+tot_pop_dem);
			// For 2012 a Democratic winner's name is written as fixed text instead of being read
			// through getCandidate.
			if (updateYear==2012) {
				resultTxt.append("Obama");
			} else {
				resultTxt.append(VoteTally.getCandidate(updateYear,DEMOCRAT));
			}
			resultTxt.append(" (D) ");
			resultTxt.append("with ").append(new Long(tot_electoral_dem).toString());
			other_electoral=tot_electoral_rep;
			other_party=REPUBLICAN;
		} else {
			percent=(tot_pop_rep*100)/(tot_pop_rep+tot_pop_dem);
			resultTxt.append(VoteTally.getCandidate(updateYear,REPUBLICAN));
			resultTxt.append(" (R) ");
			resultTxt.append("with ").append(new Long(tot_electoral_rep).toString());
			other_electoral=tot_electoral_dem;
			other_party=DEMOCRAT;
		}
		resultTxt.append(" electoral votes");
		resultTxt.append(" (to ").append(new Long(other_electoral).toString());
		resultTxt.append(" for ").append(VoteTally.getCandidate(updateYear,other_party)).append(") ");
		resultTxt.append(" and ").append(new Long(percent).toString());
		// The total is digit-grouped by NumberFormat's default locale.
		resultTxt.append("% of the popular vote (total ").append(nf.format(tot_pop_rep+tot_pop_dem).toString());
		resultTxt.append(")");
		return resultTxt.toString();
	}
	
	/**
	 * Unsaved groups, then scenarios, then simulations are offered one at a time. "Don't Save" and
	 * "Save" both clear the unsaved flag and register the definition with VoteTally, and "Save"
	 * also runs a Saver on its XML on this thread. Cancel stops the whole quit.
	 */
	public void quit() {
		JOptionPane pane;
		ArrayList<GroupDefinition> ug=VoteTally.getUnsavedGroups();
		for (int i=0; i<ug.size(); i++) {
			final GroupDefinition gd=ug.get(i);
			pane=new JOptionPane("<html><head><style type=\"text/css\">b { font: 13pt \"Lucida Grande\" }"+
					"p { font: 11pt \"Lucida Grande\"; margin-top: 8px }</style></head>"+
					"<b>Unsaved Changes</b><p>A Group named \"<b>"+gd.getName()+
					"\"</b> has unsaved changes.<br>Save changes?",
					JOptionPane.WARNING_MESSAGE);
			Object[] options={"Don't Save","Cancel","Save"};
			pane.setOptions(options);
			pane.setInitialValue(options[2]);
			JDialog dialog=pane.createDialog(f,"Warning: Group with unsaved changes");
			dialog.setVisible(true);
			// Closing the dialog without picking an option counts as "Cancel", which stops the
			// whole quit, so later items are not asked about and the program does not exit.
			if (!(pane.getValue() instanceof String) || ((String)pane.getValue()).equals("Cancel")) {
				return;
			}
			gd.setUnsaved(false);
			VoteTally.addGroup(gd);
			if (!((String)pane.getValue()).equals("Don't Save")) {
				new Saver(gd.toXML()).run();
			}
		}
		ArrayList<ScenarioDefinition> usc=VoteTally.getUnsavedScenarios();
		for (int i=0; i<usc.size(); i++) {
			final ScenarioDefinition sd=usc.get(i);
			pane=new JOptionPane("<html><head><style type=\"text/css\">b { font: 13pt \"Lucida Grande\" }"+
					"p { font: 11pt \"Lucida Grande\"; margin-top: 8px }</style></head>"+
					"<b>Unsaved Changes</b><p>A Scenario named \""+sd.getName()+
					"\" has unsaved changes.<br>Save changes?",
					JOptionPane.WARNING_MESSAGE);
			Object[] options={"Don't Save","Cancel","Save"};
			pane.setOptions(options);
			pane.setInitialValue(options[2]);
			JDialog dialog=pane.createDialog(f,"Warning: Scenario with unsaved changes");
			dialog.setVisible(true);
			if (!(pane.getValue() instanceof String) || ((String)pane.getValue()).equals("Cancel")) {
				return;
			}
			sd.setUnsaved(false);
			VoteTally.addScenario(sd);
			if (!((String)pane.getValue()).equals("Don't Save")) {
				new Saver(sd.toXML()).run();
			}
		}
		ArrayList<SimulationDefinition> usi=VoteTally.getUnsavedSimulations();
		for (int i=0; i<usi.size(); i++) {
			final SimulationDefinition id=usi.get(i);
			pane=new JOptionPane("<html><head><style type=\"text/css\">b { font: 13pt \"Lucida Grande\" }"+
					"p { font: 11pt \"Lucida Grande\"; margin-top: 8px }</style></head>"+
					"<b>Unsaved Changes</b><p>A Simulation named \"<b>"+id.getName()+
					"\"</b> has unsaved changes.<br>Save changes?",
					JOptionPane.WARNING_MESSAGE);
			Object[] options={"Don't Save","Cancel","Save"};
			pane.setOptions(options);
			pane.setInitialValue(options[2]);
			JDialog dialog=pane.createDialog(f,"Warning: Simulation with unsaved changes");
			dialog.setVisible(true);
			if (!(pane.getValue() instanceof String) || ((String)pane.getValue()).equals("Cancel")) {
				return;
			}
			id.setUnsaved(false);
			VoteTally.addSimulation(id);
			if (!((String)pane.getValue()).equals("Don't Save")) {
				new Saver(id.toXML()).run();
			}
		}
		// This path under the user's home folder is used whatever the platform. When the folder is
		// absent, opening the stream throws an IOException that is printed, and the exit still
		// happens.
		StringBuffer dir_buff=new StringBuffer(System.getProperty("user.home"));
		dir_buff.append("/Library/Application Support/Election Games");
		File app_support=new File(dir_buff.toString());
		File prefs=new File(app_support,"prefs.ser");
		// A freshly created prefs object already holds curr_dir, so in that case only a missing
		// prefs file triggers the write below.
		if (ser_prefs==null) {
			ser_prefs=new SerializedPrefs();
			ser_prefs.setCurrentDirectory(curr_dir);
		}
		// The file is rewritten only when it does not exist or the directory has changed since it
		// was loaded.
		if (!prefs.exists() || !curr_dir.equals(ser_prefs.getCurrentDirectory())) {
			ser_prefs.setCurrentDirectory(curr_dir);
			try {
				FileOutputStream fos=new FileOutputStream(prefs);
				ObjectOutputStream oos=new ObjectOutputStream(fos);
				oos.writeObject(ser_prefs);
				oos.flush();
				oos.close();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
		}
		System.exit(0);
	}

	public Insets insets(final int t, final int l, final int b, final int r) {
		return new Insets(t,l,b,r);
	}
	
	/**
	 * Centres the window on the primary screen; a 600 by 700 window on a 1440 by 900 screen goes
	 * to (420, 100).
	 */
	private static void positionWindow(final Window w) {
		Dimension sSize=w.getToolkit().getScreenSize();
		int sHeight=sSize.height;
		int sWidth=sSize.width;
		Dimension aSize=w.getSize();
		int aHeight=aSize.height;
		int aWidth=aSize.width;
		w.setLocation((sWidth-aWidth)/2,(sHeight-aHeight)/2);
	}

	@Override
	public String getTypeName() {
		return "Past Results";
	}
	
	/**
	 * New definitions go to every visible frame that implements EGType, so each open window's menu
	 * gets the new item, and to the applet, which is no frame.
	 */
	public static void addNewGroup(GroupDefinition gd) {
		// In an applet there is no frame to find, so the applet's own menu is updated directly.
		if (is_applet) ((ElectionGames)applet).addGroup(gd);
		Frame[] f=Frame.getFrames();
		for (int i=0; i<f.length; i++) {
			if (f[i] instanceof EGType) {
				if (f[i].isVisible()) {
					((EGType)f[i]).addGroup(gd);
				}
			}
		}
	}
	
	/**
	 * This adds to the Groups menu, index 2, or 1 in an applet, which has no File menu.
	 */
	public void addGroup(GroupDefinition gd) {
		JMenu m=menuBar.getMenu(is_applet?1:2);
		JMenu im=(JMenu)m.getItem(1);
		JMenuItem item=new JMenuItem(gd.getName());
		item.addActionListener(this);
		im.add(item);
	}
		
	public static void addNewSimulation(SimulationDefinition sd) {
		if (is_applet) ((ElectionGames)applet).addSimulation(sd);
		Frame[] f=Frame.getFrames();
		for (int i=0; i<f.length; i++) {
			if (f[i] instanceof EGType) {
				if (f[i].isVisible()) {
					((EGType)f[i]).addSimulation(sd);
				}
			}
		}
	}
	
	/**
	 * Targets the Simulations menu, index 1 in desktop mode or 0 in an applet, and the second item
	 * is its Included submenu.
	 */
	public void addSimulation(SimulationDefinition id) {
		JMenu m=menuBar.getMenu(is_applet?0:1);
		JMenu im=(JMenu)m.getItem(1);
		JMenuItem item=new JMenuItem(id.getName());
		item.addActionListener((ElectionGames)applet);
		im.add(item);
	}
	
	public static void addNewScenario(ScenarioDefinition sd) {
		if (is_applet) ((ElectionGames)applet).addScenario(sd);
		Frame[] f=Frame.getFrames();
		for (int i=0; i<f.length; i++) {
			if (f[i] instanceof EGType) {
				if (f[i].isVisible()) {
					((EGType)f[i]).addScenario(sd);
				}
			}
		}
	}
	
	/**
	 * This adds to the Scenarios menu, index 3, or 2 in an applet.
	 */
	public void addScenario(ScenarioDefinition sd) {
		JMenu m=menuBar.getMenu(is_applet?2:3);
		JMenu im=(JMenu)m.getItem(1);
		JMenuItem item=new JMenuItem(sd.getName());
		item.addActionListener((ElectionGames)applet);
		im.add(item);
	}

	/**
	 * On Mac OS X, a key pressed with only Command held is retargeted to the frame and dispatched
	 * through this component. Any other key moves focus to the OK button and is redispatched
	 * there. On other systems nothing happens.
	 */
	public void keyPressed(final KeyEvent e) {
		if (System.getProperty("os.name").equals("Mac OS X") && e.getModifiers()==KeyEvent.META_MASK) {
			e.setSource(f);
			dispatchEvent(e);
		} else if (System.getProperty("os.name").equals("Mac OS X")) {
			ok.requestFocus();
			e.setSource(ok);
			ok.dispatchEvent(e);
		}
	}
	public void keyReleased(final KeyEvent e) {
	}
	public void keyTyped(final KeyEvent e) {
	}
	
}
