/*
 * Starts the desktop program once through its main method, records the opening results text and a
 * painting of the map, then drives the program on the Swing event thread through its action
 * listener, menus and buttons. All tests share the program's static state, such as the shown year,
 * the applet, the results display and the map, and none of it is reset between tests, so each test
 * fires the year it needs before checking. The quit test blocks System.exit with a security
 * manager that records the status and removes it afterwards. The helpers drain the event queue and
 * poll for dialogs.
 */
package eg;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The desktop program, started once for the class as eg.ElectionGames starts it. */
public class ElectionGamesTest {

	/**
	 * A fresh folder for each test; the quit test saves quit.egr into it.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Captured in start, before any test changes the year, so the startup check holds whatever
	 * order the tests run in.
	 */
	static String startText;
	static BufferedImage startMap;

	@BeforeClass public static void start() throws Exception {
		ElectionGames.main(new String[0]);
		// Lets the events that main queued run before the display is read.
		flush();
		onEdt(new Runnable() { public void run() {
			startText = ElectionGames.resultsDisplay.getText();
			startMap = paintMap();
		} });
	}

	@Test public void startShowsWindowTextAndRedBlueMap() {
		assertNotNull(frame("Election Games"));
		assertTrue(startText, startText.contains("For the year 2008 the winner was Obama (D) with 365 electoral votes (to 173 for McCain)"));
		assertTrue(startText, startText.contains("53% of the popular vote (total 129,449,751)"));
		// pixel samples 10 pixels below the centroid, so the label's ink is not read.
		assertEquals(Color.blue.getRGB(), pixel(startMap, "Ohio"));
		assertEquals(Color.red.getRGB(), pixel(startMap, "Texas"));
	}

	@Test public void pastResultsFollowTheYearShown() throws Exception {
		fire("1984");
		assertTrue(text(), text().contains("Reagan (R) with 525 electoral votes (to 13 for Mondale)"));
		assertEquals("map redrawn for 1984", Color.red.getRGB(), pixel(paintMapOnEdt(), "Ohio"));
		fire("1996"); // the Democrat is named after the year shown
		assertTrue(text(), text().contains("Clinton (D)"));
		assertFalse(text(), text().contains("Obama"));
	}

	@Test public void detailsTableFollowsTheYearAndPopsUp() throws Exception {
		fire("1984");
		final ElectionGames eg = (ElectionGames) ElectionGames.applet;
		// One row for each of the 51 keys in alphabeticKeys, so a state's row is its index in that
		// array.
		assertEquals(51, eg.resultsTbl.getModel().getRowCount());
		String[] cols = { "State", "Democrat", "Republican", "Ind." };
		for (int c = 0; c < cols.length; c++) assertEquals(cols[c], eg.resultsTbl.getColumnName(c));
		int oh = java.util.Arrays.asList(ElectionGames.alphabeticKeys).indexOf("OH");
		assertEquals(VoteTally.getResult(1984, "OH").getPopDem(), eg.resultsTbl.getModel().getValueAt(oh, 1));
		// The click runs on the event thread; the flush that follows lets the table become showing
		// before isShowing is read.
		onEdt(new Runnable() { public void run() {
			button(frame("Election Games"), "States Results Popular Vote Details").doClick();
		} });
		flush();
		assertTrue(eg.resultsTbl.isShowing());
	}

	@Test public void activeElectionListsItsGroups() throws Exception {
		fire("2008 Data");
		assertEquals("[Democratic base, Republican base, Swing States]", includedGroups().toString());
		fire("2012 Data");
		assertEquals("[Democrat Base, Republican Base, Swing States]", includedGroups().toString());
	}

	/** Winner-take-all totals; Nebraska's 4 + 1 split is 2008's alone (2000: R 271, D 267). */
	@Test public void electoralTallyOf2000() throws Exception {
		final String[] out = new String[1];
		onEdt(new Runnable() { public void run() {
			// Saves and restores the shown year around the direct updateResults call, so later
			// tests see the year unchanged and the map is not redrawn.
			int shown = ElectionGames.year;
			ElectionGames.year = 2000;
			out[0] = ElectionGames.updateResults();
			ElectionGames.year = shown;
		} });
		assertTrue(out[0], out[0].startsWith("For the year 2000 the winner was Bush (R) with 271 electoral votes (to 267 for Gore)"));
	}

	/**
	 * Volatile because the event thread writes it while the test thread polls it.
	 */
	static volatile Integer exitStatus;

	@Test public void okAsksSavesTheUnsavedGroupAndExits() throws Exception {
		ArrayList<String> states = new ArrayList<String>();
		states.add("OH");
		final GroupDefinition gd = new GroupDefinition("Quit test", "unsaved", "20", states);
		gd.setUnsaved(true);
		VoteTally.addGroup(gd);
		exitStatus = null;
		// Every other permission passes; checkExit records the status and throws, so the JVM keeps
		// running and the SecurityException comes out of the OK handler.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkPermission(Permission p, Object context) { }
			public void checkExit(int status) { exitStatus = status; throw new SecurityException("exit blocked"); }
		});
		try {
			final Throwable[] thrown = new Throwable[1];
			// invokeLater, not invokeAndWait, because OK opens a modal warning and the caller must
			// stay free to answer it; the catch keeps what the handler throws.
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				try {
					button(frame("Election Games"), "OK").doClick();
				} catch (RuntimeException e) {
					thrown[0] = e;
				}
			} });
			GroupTest.closeLater(await("Warning: Group with unsaved changes")); // closed unanswered: as Cancel
			flush();
			// A null here means OK neither attempted an exit nor threw once the warning was
			// closed.
			assertNull(thrown[0]);
			assertNull(exitStatus);

			SwingUtilities.invokeLater(new Runnable() { public void run() {
				button(frame("Election Games"), "OK").doClick();
			} });
			final Window warning = await("Warning: Group with unsaved changes");
			onEdt(new Runnable() { public void run() { button(warning, "Save").doClick(); } });
			final File f = new File(tmp.getRoot(), "quit");
			// A null title waits for the dialog that holds a file chooser, which is the save
			// dialog.
			final Window saveDialog = await(null);
			onEdt(new Runnable() { public void run() {
				JFileChooser chooser = (JFileChooser) find(saveDialog, JFileChooser.class, null);
				chooser.setSelectedFile(f);
				chooser.approveSelection();
			} });
			// Waits up to about 10 s (100 × 100 ms) for the save to finish and the exit to be
			// attempted.
			for (int i = 0; i < 100 && exitStatus == null; i++) Thread.sleep(100);
			Scanner file = new Scanner(new File(tmp.getRoot(), "quit.egr"), "UTF-8");
			// The \A delimiter makes the whole file a single token.
			String xml = file.useDelimiter("\\A").next();
			file.close();
			assertTrue(xml, xml.contains("<group name=\"Quit test\" electoral=\"20\">"));
			assertTrue(xml, xml.contains("<state>OH</state>") && xml.trim().endsWith("</eg>"));
			assertEquals(Integer.valueOf(0), exitStatus);
			assertFalse(gd.isUnsaved());
		} finally {
			// Runs even when an assertion fails, so no later test inherits the blocking security
			// manager or the test group.
			System.setSecurityManager(null);
			VoteTally.removeGroup("Quit test");
		}
	}

	// ---- helpers ----

	static void onEdt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

	/**
	 * The second empty task also waits for the events that were queued while the first batch ran.
	 */
	static void flush() throws Exception {
		Runnable nothing = new Runnable() { public void run() { } };
		onEdt(nothing);
		onEdt(nothing);
	}

	/** Fires a menu command on the program's listener as its menu item does. */
	static void fire(final String cmd) throws Exception {
		// Sends the command string to the listener, as the menu item would, then flushes the
		// events it queues.
		onEdt(new Runnable() { public void run() {
			((ElectionGames) ElectionGames.applet).actionPerformed(
					new ActionEvent(ElectionGames.applet, ActionEvent.ACTION_PERFORMED, cmd));
		} });
		flush();
	}

	static String text() { return ElectionGames.resultsDisplay.getText(); }

	static ArrayList<String> includedGroups() {
		// Item 1 of the bar's third menu is a submenu whose item texts are the listed group names.
		JMenu included = (JMenu) ElectionGames.getMenuBar().getMenu(2).getItem(1);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < included.getItemCount(); i++) names.add(included.getItem(i).getText());
		return names;
	}

	static BufferedImage paintMap() {
		// Painting needs the event thread; start and paintMapOnEdt both call this from it.
		BufferedImage img = new BufferedImage(ElectionGames.map.getWidth(), ElectionGames.map.getHeight(), BufferedImage.TYPE_INT_ARGB);
		ElectionGames.map.paint(img.getGraphics());
		return img;
	}

	static BufferedImage paintMapOnEdt() throws Exception {
		final BufferedImage[] img = new BufferedImage[1];
		onEdt(new Runnable() { public void run() { img[0] = paintMap(); } });
		return img[0];
	}

	/** The map's colour 10 pixels below the state's centroid, clear of its centred label. */
	static int pixel(BufferedImage img, String state) {
		// pixelX and pixelY turn the centroid's map coordinates into pixels of the map component.
		eg.Point c = VoteTally.getRegions().get(state).getCenter();
		return img.getRGB((int) ElectionGames.map.pixelX(c.x()), (int) ElectionGames.map.pixelY(c.y()) + 10);
	}

	static Frame frame(String title) {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isVisible() && title.equals(frames[i].getTitle())) return frames[i];
		return null;
	}

	static AbstractButton button(Container c, String label) {
		return (AbstractButton) find(c, AbstractButton.class, label);
	}

	static Component find(Container c, Class<?> type, String label) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			// Depth-first, the first match wins; a non-null label casts the component to
			// AbstractButton, so a label is only usable with button types.
			if (type.isInstance(cs[i]) && (label == null || label.equals(((AbstractButton) cs[i]).getText()))) return cs[i];
			if (cs[i] instanceof Container) {
				Component found = find((Container) cs[i], type, label);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits for a showing dialog with the title, or (title null) one holding a file chooser. */
	static Window await(final String title) throws Exception {
		final Window[] w = new Window[1];
		// Polls up to 100 times, 100 ms apart, and scans the windows on the event thread.
		for (int t = 0; t < 100 && w[0] == null; t++) {
			Thread.sleep(100);
			onEdt(new Runnable() { public void run() {
				Window[] ws = Window.getWindows();
				for (int i = 0; i < ws.length; i++) {
					if (!(ws[i] instanceof JDialog) || !ws[i].isShowing()) continue;
					// If several dialogs match, the last one scanned is the one kept.
					if (title == null ? find(ws[i], JFileChooser.class, null) != null : title.equals(((JDialog) ws[i]).getTitle())) w[0] = ws[i];
				}
			} });
		}
		assertNotNull("no dialog " + title, w[0]);
		return w[0];
	}
}
