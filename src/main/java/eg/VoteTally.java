package eg;

import java.awt.Color;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;
import java.util.TreeMap;

import edu.princeton.cs.introcs.In;
import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

/**
 * The data hub: the map's regions, the past results and candidates, the state officials, and the
 * groups, scenarios and simulations of each Active Election.
 */
public class VoteTally implements Constants {

	/**
	 * Built lazily by getRegions.
	 */
	private static HashMap<String, Region> regions = null;
	/* state name to USPS code, and the codes in order */
	private static HashMap<String, String> codes = new HashMap<String, String>();
	private static String[] keys;
	/* results by year and code, e.g. "2008OH" */
	private static HashMap<String, StateResult> results = new HashMap<String, StateResult>();
	/* {Democrat, Republican} by year */
	private static HashMap<Integer, String[]> candidates = new HashMap<Integer, String[]>();
	private static HashMap<String, Governor> governors = new HashMap<String, Governor>();
	private static HashMap<String, Senator[]> senators = new HashMap<String, Senator[]>();
	/* the definitions of each Active Election, by its year */
	private static HashMap<String, TreeMap<String, GroupDefinition>> groups = new HashMap<String, TreeMap<String, GroupDefinition>>();
	private static HashMap<String, TreeMap<String, ScenarioDefinition>> scenarios = new HashMap<String, TreeMap<String, ScenarioDefinition>>();
	private static HashMap<String, TreeMap<String, SimulationDefinition>> simulations = new HashMap<String, TreeMap<String, SimulationDefinition>>();

	static {
		// results.txt: "year,Democrat,Republican" lines, then one line a state: code, name, the
		// electoral votes of the four apportionments from 1972, then Democratic and Republican
		// votes of each election from 1972 to 2008.
		In in = new In(new Scanner(VoteTally.class.getResourceAsStream("results.txt")));
		ArrayList<String> k = new ArrayList<String>();
		while (in.hasNextLine()) {
			String[] f = in.readLine().split(",");
			// Only candidate lines have exactly three fields. A state line has 26: code, name, 4
			// electoral counts and 20 vote counts.
			if (f.length == 3) {
				candidates.put(new Integer(f[0]), new String[] { f[1], f[2] });
				continue;
			}
			// The map goes from name to code, since f[1] is the name and f[0] the code.
			codes.put(f[1], f[0]);
			k.add(f[0]);
			for (int y = 1972; y <= 2008; y += 4) {
				int i = (y - 1972) / 4;
				// 1972–1980 use f[2], 1984–1988 use f[3], 1992–2000 use f[4] and 2004–2008 use
				// f[5].
				int electoral = Integer.parseInt(f[2 + (y < 1984 ? 0 : y < 1992 ? 1 : y < 2004 ? 2 : 3)]);
				// i = (y − 1972) / 4, so 1972 reads f[6] and f[7], and 2008 (i = 9) reads f[24]
				// and f[25]. The key is year then code, e.g. "2008OH".
				results.put(y + f[0], new StateResult(y, Integer.parseInt(f[6 + 2 * i]), Integer.parseInt(f[7 + 2 * i]), f[0], electoral));
			}
		}
		in.close();
		keys = k.toArray(new String[0]);
		// Sorted by USPS code, not by state name.
		Arrays.sort(keys);
		// officials.txt: "code,G|S,name,party,since", the governor and the two senators of each state
		in = new In(new Scanner(VoteTally.class.getResourceAsStream("officials.txt")));
		while (in.hasNextLine()) {
			String[] f = in.readLine().split(",");
			// A later G line replaces the governor. The first S line fills slot 0 and any later
			// one slot 1, so a single senator leaves slot 1 null.
			if (f[1].equals("G")) {
				governors.put(f[0], new Governor(f[0], f[2], f[3], f[4]));
			} else if (senators.get(f[0]) == null) {
				senators.put(f[0], new Senator[] { new Senator(f[0], f[2], f[3], f[4]), null });
			} else {
				senators.get(f[0])[1] = new Senator(f[0], f[2], f[3], f[4]);
			}
		}
		in.close();
	}

	String name;
	String usps;
	int year;

	public VoteTally(String name, String usps, int year) {
		this.name = name;
		this.usps = usps;
		this.year = year;
	}

	/**
	 * Red and blue mixed by the two parties' shares of their joint vote.
	 */
	public Color purple() {
		// usps is preferred, and the name is looked up only when usps is null.
		StateResult sr = getResult(year, usps != null ? usps : getCode(name));
		// 600 Democratic and 400 Republican votes give dem = 0.6, so Color(0.4, 0, 0.6).
		float dem = (float)sr.popular_dem / (sr.popular_dem + sr.popular_rep);
		return new Color(1 - dem, 0f, dem);
	}

	/**
	 * The regions of USA.txt. A state's main outline is keyed by its name; its extra parts by the
	 * name and a number, "Michigan 2", which getCode does not know.
	 */
	public static synchronized HashMap<String, Region> getRegions() {
		// Built once and shared. synchronized so that concurrent first calls build it only once.
		if (regions == null) {
			regions = new HashMap<String, Region>();
			In in = new In(new Scanner(Region.class.getResourceAsStream("USA.txt")));
			// The bounds and the record count line are skipped because regions don't need them.
			in.readDouble();
			in.readDouble();
			in.readDouble();
			in.readDouble();
			in.readLine();
			in.readLine();
			while (!in.isEmpty()) {
				String name = in.readLine();
				String usps = in.readLine();
				String key = name;
				// The second outline of a name is keyed "name 2", the third "name 3".
				for (int i = 2; regions.containsKey(key); i++) {
					key = name + " " + i;
				}
				regions.put(key, new Region(name, usps, new Polygon(in)));
				in.readLine();
			}
			in.close();
		}
		return regions;
	}

	public static String[] alphabeticKeys() {
		return keys;
	}

	public static String getCode(String name) {
		return codes.get(name);
	}

	/**
	 * Exactly Color.blue where the Democrat won, Color.red otherwise.
	 */
	public static Color getColor(String name, String usps, int year) {
		StateResult sr = getResult(year, usps != null ? usps : getCode(name));
		// A tie counts as red.
		return sr.popular_dem > sr.popular_rep ? Color.blue : Color.red;
	}

	public static StateResult getResult(int year, String code) {
		return results.get(year + code);
	}

	/**
	 * The year's result changed by each scenario of the simulation whose states hold the state:
	 * the votes of a party are multiplied by 1 + value/100 x strength/10, a blank strength counting
	 * 0. The stored result is not changed.
	 */
	public static StateResult getResult(int year, String code, Simulation sim) {
		StateResult sr = getResult(year, code);
		SimulationDefinition id = sim == null ? null : sim.getSimulationDefinition();
		if (id == null) {
			return sr;
		}
		// The copy keeps the stored result unchanged.
		sr = sr.copy();
		// Creates the simulation year's registries before scenarios.get(year) reads them.
		election(sim.getActiveYear());
		for (int i = 0; i < id.getScenarios().size(); i++) {
			ScenarioDefinition sd = scenarios.get(sim.getActiveYear()).get(id.getScenarios().get(i));
			// Scenario names not registered for that year are skipped.
			if (sd != null && Arrays.asList(sd.getStates()).contains(code)) {
				double value = sd.value / 100.0;
				// Value 10 and strength 5 give 1 + 0.1 × 5 / 10 = 1.05, so 1000 votes become 1050.
				// Scenarios compound in list order: a second identical one gives 1102.5, rounded
				// to 1103.
				sr.popular_dem = (int)Math.round(sr.popular_dem * (1 + value * strength(sd.getDStrength()) / 10));
				sr.popular_rep = (int)Math.round(sr.popular_rep * (1 + value * strength(sd.getRStrength()) / 10));
			}
		}
		return sr;
	}

	private static double strength(String s) {
		// A non-numeric strength throws NumberFormatException.
		return s == null || s.trim().length() == 0 ? 0 : Double.parseDouble(s.trim());
	}

	/**
	 * The candidate of the year, party DEMOCRAT or REPUBLICAN.
	 */
	public static String getCandidate(int year, int party) {
		// party indexes the year's {Democrat, Republican} pair.
		return candidates.get(year)[party];
	}

	public static Governor getGovernor(String code) {
		return governors.get(code);
	}

	public static Senator[] getSenators(String code) {
		return senators.get(code);
	}

	/**
	 * Makes the registries of an Active Election, with its included definitions, on first use.
	 */
	private static synchronized void election(String year) {
		// The three maps are always created together, so groups alone marks the year as loaded.
		if (groups.get(year) == null) {
			groups.put(year, new TreeMap<String, GroupDefinition>());
			scenarios.put(year, new TreeMap<String, ScenarioDefinition>());
			simulations.put(year, new TreeMap<String, SimulationDefinition>());
			// Called after the puts, so the loaded groups go into the new map. A failed load is
			// not retried.
			load(year);
		}
	}

	/**
	 * Adds the included groups of an Active Election, kept as a saved groups file.
	 */
	private static void load(String year) {
		try {
			// One file per year, e.g. "included2008.egr".
			InputStream is = VoteTally.class.getResourceAsStream("included" + year + ".egr");
			IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
			parser.setReader(new StdXMLReader(is));
			IXMLElement eg = (IXMLElement)parser.parse();
			for (int i = 0; i < eg.getChildrenCount(); i++) {
				IXMLElement group = eg.getChildAtIndex(i);
				ArrayList<String> states = new ArrayList<String>();
				// Every group needs a states child and a description child.
				Iterator<?> it = group.getFirstChildNamed("states").getChildren().iterator();
				while (it.hasNext()) {
					states.add(((IXMLElement)it.next()).getContent().trim());
				}
				// A later group of the same name replaces the earlier one.
				groups.get(year).put(group.getAttribute("name", null), new GroupDefinition(group.getAttribute("name", null),
						group.getFirstChildNamed("description").getContent().trim(), group.getAttribute("electoral", null), states));
			}
		} catch (Exception e) {
			// Any failure is only printed; groups read before it remain.
			e.printStackTrace();
		}
	}

	/**
	 * Loads the included definitions of the Active Election, once.
	 */
	public static void update() {
		election(ElectionGames.getActiveYear());
	}

	/**
	 * Loads the included definitions of the 2012 election, once.
	 */
	public static void update12() {
		election("2012");
	}

	/**
	 * Keyed by the Active Election at call time, so changing the year switches every registry
	 * below.
	 */
	private static TreeMap<String, GroupDefinition> groups() {
		election(ElectionGames.getActiveYear());
		return groups.get(ElectionGames.getActiveYear());
	}

	private static TreeMap<String, ScenarioDefinition> scenarios() {
		election(ElectionGames.getActiveYear());
		return scenarios.get(ElectionGames.getActiveYear());
	}

	private static TreeMap<String, SimulationDefinition> simulations() {
		election(ElectionGames.getActiveYear());
		return simulations.get(ElectionGames.getActiveYear());
	}

	public static GroupDefinition getGroup(String name) {
		return groups().get(name);
	}

	public static String[] getGroups() {
		return groups().keySet().toArray(new String[0]);
	}

	/**
	 * Adds the group, in place of one of the same name.
	 */
	public static void addGroup(GroupDefinition gd) {
		groups().put(gd.getName(), gd);
	}

	public static boolean removeGroup(String name) {
		// True only when a definition of that name existed.
		return groups().remove(name) != null;
	}

	public static ScenarioDefinition getScenario(String name) {
		return scenarios().get(name);
	}

	public static String[] getScenarios() {
		return scenarios().keySet().toArray(new String[0]);
	}

	public static void addScenario(ScenarioDefinition sd) {
		scenarios().put(sd.getName(), sd);
	}

	public static boolean removeScenario(String name) {
		return scenarios().remove(name) != null;
	}

	public static SimulationDefinition getSimulation(String name) {
		return simulations().get(name);
	}

	public static String[] getSimulations() {
		return simulations().keySet().toArray(new String[0]);
	}

	public static void addSimulation(SimulationDefinition id) {
		simulations().put(id.getName(), id);
	}

	public static boolean removeSimulation(String name) {
		return simulations().remove(name) != null;
	}

	/**
	 * The groups of every Active Election that have unsaved changes.
	 */
	public static ArrayList<GroupDefinition> getUnsavedGroups() {
		ArrayList<GroupDefinition> unsaved = new ArrayList<GroupDefinition>();
		// Covers every loaded year, not just the active one.
		Iterator<TreeMap<String, GroupDefinition>> it = groups.values().iterator();
		while (it.hasNext()) {
			Iterator<GroupDefinition> defs = it.next().values().iterator();
			while (defs.hasNext()) {
				GroupDefinition gd = defs.next();
				if (gd.isUnsaved()) unsaved.add(gd);
			}
		}
		return unsaved;
	}

	public static ArrayList<ScenarioDefinition> getUnsavedScenarios() {
		ArrayList<ScenarioDefinition> unsaved = new ArrayList<ScenarioDefinition>();
		Iterator<TreeMap<String, ScenarioDefinition>> it = scenarios.values().iterator();
		while (it.hasNext()) {
			Iterator<ScenarioDefinition> defs = it.next().values().iterator();
			while (defs.hasNext()) {
				ScenarioDefinition sd = defs.next();
				if (sd.isUnsaved()) unsaved.add(sd);
			}
		}
		return unsaved;
	}

	public static ArrayList<SimulationDefinition> getUnsavedSimulations() {
		ArrayList<SimulationDefinition> unsaved = new ArrayList<SimulationDefinition>();
		Iterator<TreeMap<String, SimulationDefinition>> it = simulations.values().iterator();
		while (it.hasNext()) {
			Iterator<SimulationDefinition> defs = it.next().values().iterator();
			while (defs.hasNext()) {
				SimulationDefinition id = defs.next();
				if (id.isUnsaved()) unsaved.add(id);
			}
		}
		return unsaved;
	}
}
