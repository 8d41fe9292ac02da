/*
 * Tests the Simulation window against the vote rule stated on simulatedResultRule. setUp copies
 * USA.txt's bounds and the canvas size into ElectionGames' static fields and registers the group
 * "MO GA" and the scenario "Dem surge". Windows are built on the event thread through edt. The
 * simulation helper moves scenarios from the available table to the included one, and the tests
 * then read results through VoteTally.getResult with the window as the extra argument. choose
 * polls for the modal file chooser that Save... opens, approves a file, and drains the event queue
 * before the written .esim is reopened.
 */
package eg;

import static org.junit.Assert.*;
import static eg.PopupTest.edt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.princeton.cs.introcs.In;

/** The Simulation window, the simulated-result rule it rests on, and Save... then reopen. */
public class SimulationTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** What ElectionGames.main sets before any Simulation opens, plus a group and a scenario. */
	@Before public void setUp() {
		// The first four numbers in USA.txt are the bounds, read in the order xmin, ymin, xmax,
		// ymax.
		In in = new In(new Scanner(VoteTally.class.getResourceAsStream("USA.txt")));
		ElectionGames.xmin = in.readDouble();
		ElectionGames.ymin = in.readDouble();
		ElectionGames.xmax = in.readDouble();
		ElectionGames.ymax = in.readDouble();
		ElectionGames.WIDTH = 500;
		ElectionGames.HEIGHT = 300;
		ElectionGames.year = 2008;
		ElectionGames.setCurrentDirectory(tmp.getRoot());
		VoteTally.addGroup(new GroupDefinition("MO GA", "", "26", new ArrayList<String>(Arrays.asList("MO", "GA"))));
		// Value 20 with Democratic strength 10 gives 1 + 20/100 × 10/10 = 1.2 on the Democratic
		// votes in MO and GA.
		VoteTally.addScenario(new ScenarioDefinition("Dem surge", "", "2008", "20", "", "", "", "10", "", "", "MO GA"));
	}

	@After public void closeWindows() throws Exception {
		// Every window is disposed after each test so later tests do not find it.
		edt(new Runnable() { public void run() {
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++) w[i].dispose();
		}});
	}

	/** A new Simulation window with the name, the scenarios moved from available to included. */
	static Simulation simulation(final String name, final String... scenarios) throws Exception {
		// A one-element array carries the window out of the Runnable, because captured locals must
		// be final.
		final Simulation[] sim = new Simulation[1];
		edt(new Runnable() { public void run() {
			sim[0] = new Simulation(false);
			sim[0].name.setText(name);
			// Each name is moved in turn, in the order given.
			for (int i = 0; i < scenarios.length; i++) move(sim[0].widget.available, scenarios[i]);
		}});
		return sim[0];
	}

	/** Selects the scenario's row, as a click does, which moves it to the other table. */
	static void move(ScenarioWidget.ScenarioTable table, String scenario) {
		// The row is looked up by scenario name; an unknown name gives -1.
		int row = ((ScenarioWidget.ScenarioTableModel) table.getModel()).getRows().indexOf(scenario);
		// Selecting the row, as a mouse click would, makes the widget move the scenario to the
		// other table.
		table.changeSelection(row, 0, false, false);
	}

	static void click(final AbstractButton b) throws Exception {
		edt(new Runnable() { public void run() { b.doClick(); } });
	}

	static Component find(Container c, Class<?> kind, String text) {
		Component[] k = c.getComponents();
		for (int i = 0; i < k.length; i++) {
			// A null text matches any component of the kind. A non-null text casts to
			// AbstractButton, so text is only for button kinds.
			if (kind.isInstance(k[i]) && (text == null || text.equals(((AbstractButton) k[i]).getText()))) return k[i];
			// The search is depth-first, so a nested match is returned before later siblings are
			// checked.
			Component in = k[i] instanceof Container ? find((Container) k[i], kind, text) : null;
			if (in != null) return in;
		}
		return null;
	}

	/** MO and GA turn blue and Obama wins 2012 with 391. */
	@Test public void okShowsSimulatedOutcome() throws Exception {
		final Group[] other = new Group[1];
		// This Group window exists before OK, so its menu must pick up the new simulation.
		edt(new Runnable() { public void run() { other[0] = new Group(false); } });
		Simulation sim = simulation("Surge sim", "Dem surge");
		assertEquals(Arrays.asList("Dem surge"), sim.widget.getScenarios());
		click((AbstractButton) find(sim, AbstractButton.class, "OK"));

		String won = "For the year 2012 the winner was Obama (D) with 391 electoral votes (to 147 for Romney)";
		// The results text doubles as the failure message.
		assertTrue(ElectionGames.updateResults(sim), ElectionGames.updateResults(sim).startsWith(won));
		assertTrue(sim.outcome.getText().startsWith(won));
		assertEquals(Color.blue, colourBelowLabel(sim.map, "Missouri"));
		assertEquals(Color.blue, colourBelowLabel(sim.map, "Georgia"));
		assertTrue(VoteTally.getSimulation("Surge sim").isUnsaved());
		// In the Group window, item 1 of menu 1 is a submenu whose last item must be the new
		// simulation.
		JMenu included = (JMenu) other[0].getJMenuBar().getMenu(1).getItem(1);
		assertEquals("Surge sim", included.getItem(included.getItemCount() - 1).getText());
	}

	/** The map's colour 8 pixels below the state's label, which is centred on the centroid. */
	static Color colourBelowLabel(final USAMap map, String state) throws Exception {
		final BufferedImage img = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painted on the event thread into an image the same size as the map.
		edt(new Runnable() { public void run() { map.paint(img.createGraphics()); } });
		Point c = VoteTally.getRegions().get(state).getCenter();
		// Sampled 8 pixels down so the label's own text is not read.
		return new Color(img.getRGB((int) map.pixelX(c.x()), (int) map.pixelY(c.y()) + 8));
	}

	/** Votes x (1 + value/100 x strength/10) per scenario holding the state; blank strengths, other states and the stored result unchanged. */
	@Test public void simulatedResultRule() throws Exception {
		// Rep slump has Republican strength -10 and a blank Democratic strength.
		VoteTally.addScenario(new ScenarioDefinition("Rep slump", "", "2008", "20", "", "-10", "", " ", "", "", "MO GA"));
		final Simulation sim = simulation("Rule sim", "Dem surge", "Rep slump");
		assertEquals(Arrays.asList("Dem surge", "Rep slump"), sim.widget.getScenarios());

		StateResult mo = VoteTally.getResult(2008, "MO");
		int dem = mo.popular_dem, rep = mo.popular_rep;
		// With the window as argument, the included scenarios are applied to a separate result;
		// the stored one is checked below and must be unchanged.
		StateResult simulated = VoteTally.getResult(2008, "MO", sim);
		// Only Dem surge changes Democratic votes, by 1.2; Rep slump's blank strength leaves them.
		// Math.round returns a long, so the int is widened for the comparison.
		assertEquals(Math.round(dem * 1.2), simulated.popular_dem);
		// 1 + 20/100 × -10/10 = 0.8 from Rep slump; Dem surge's blank Republican strength adds
		// nothing.
		assertEquals(Math.round(rep * 0.8), simulated.popular_rep);
		assertEquals(mo.electoral, simulated.electoral);
		assertEquals(dem, VoteTally.getResult(2008, "MO").popular_dem);
		assertEquals(rep, VoteTally.getResult(2008, "MO").popular_rep);

		// OH is not in the "MO GA" group, so no scenario touches it.
		StateResult oh = VoteTally.getResult(2008, "OH", sim);
		assertEquals(VoteTally.getResult(2008, "OH").popular_dem, oh.popular_dem);
		assertEquals(VoteTally.getResult(2008, "OH").popular_rep, oh.popular_rep);

		// Selecting the row in the included table moves it back to available.
		edt(new Runnable() { public void run() { move(sim.widget.included, "Dem surge"); } });
		assertEquals(Arrays.asList("Rep slump"), sim.widget.getScenarios());
		simulated = VoteTally.getResult(2008, "MO", sim);
		assertEquals(dem, simulated.popular_dem); // blank Democratic strength
		assertEquals(Math.round(rep * 0.8), simulated.popular_rep);
	}

	/** Save...: the .esim written reopens through Opener with the same scenarios. */
	@Test public void saveWritesEsimThatReopens() throws Exception {
		Simulation sim = simulation("Saved sim", "Dem surge");
		click(sim.getJMenuBar().getMenu(0).getItem(1)); // File > Save..., which queues the Saver
		// The name is chosen without an extension; the file is expected with .esim added.
		choose(new File(tmp.getRoot(), "saved"));
		final File saved = new File(tmp.getRoot(), "saved.esim");
		assertTrue(saved.isFile());

		assertTrue(VoteTally.removeSimulation("Saved sim")); // else Opener asks whether to replace it
		edt(new Runnable() { public void run() { new Opener(new JFrame(), saved).run(); } });
		// Opener registers the simulation again with its scenarios.
		assertEquals(Arrays.asList("Dem surge"), VoteTally.getSimulation("Saved sim").getScenarios());
		Frame[] f = Frame.getFrames();
		Simulation reopened = null;
		for (int i = 0; i < f.length; i++)
			if (f[i].isVisible() && "Saved sim".equals(f[i].getTitle())) reopened = (Simulation) f[i];
		assertEquals(Arrays.asList("Dem surge"), reopened.widget.getScenarios());
	}

	/** Picks the file in the visible modal file chooser, then waits for the Saver to finish. */
	static void choose(final File f) throws Exception {
		// Polls up to 200 times, 50 ms apart, because the modal chooser appears only after a
		// queued event has run.
		for (int n = 0; n < 200; n++) {
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++) {
				// Only visible dialogs can hold the chooser.
				if (!(w[i] instanceof JDialog) || !w[i].isVisible()) continue;
				final JFileChooser fc = (JFileChooser) find((JDialog) w[i], JFileChooser.class, null);
				if (fc == null) continue;
				edt(new Runnable() { public void run() { fc.setSelectedFile(f); fc.approveSelection(); } });
				// invokeAndWait on an empty task returns only after the events queued before it,
				// including the Saver's, have run.
				edt(new Runnable() { public void run() { } });
				return;
			}
			Thread.sleep(50);
		}
		// Reached only if no chooser appeared within the polling time.
		fail("no file chooser");
	}
}
