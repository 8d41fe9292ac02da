package eg;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The Group window, a blank name, and the Windows menu. */
public class GroupTest extends WindowFixture {
	/** Toggles sum 2008 electoral votes; OK registers and spreads to open windows; Save... writes .egr. */
	@Test public void groupWindowSumsRegistersAndSaves() throws Exception {
		final Group g = newGroup();
		Group other = newGroup();
		edt(new Runnable() { public void run() { g.name.setText("Swing three"); } });
		click(g.ohio);
		click(g.florida);
		click(g.missouri);
		// 2008 electoral votes: Ohio 20, Florida 27 and Missouri 11 add up to 58.
		assertEquals("58", g.electoral.getText());

		click(find(g, "OK"));
		assertTrue(VoteTally.getGroup("Swing three").isUnsaved());
		// OK also updates the Included Groups submenu of the other open Group window.
		assertTrue(items(included(other, 2)).contains("Swing three"));

		click(g.getJMenuBar().getMenu(0).getItem(1)); // File > Save...
		choose(new File(tmp.getRoot(), "swing"));
		String xml = read(new File(tmp.getRoot(), "swing.egr"));
		assertTrue(xml, xml.contains("<group name=\"Swing three\" electoral=\"58\">"));
		assertTrue(xml.contains("<state>FL</state>") && xml.contains("<state>MO</state>") && xml.contains("<state>OH</state>"));
		// Saving to a file clears the group's unsaved mark.
		assertFalse(VoteTally.getGroup("Swing three").isUnsaved());
	}

	/** OK and Save... with a blank name register nothing and throw nothing (invokeAndWait rethrows). */
	@Test public void blankNameOkAndSaveDoNothing() throws Exception {
		Group g = newGroup();
		click(g.texas);
		int before = VoteTally.getGroups().length;
		click(find(g, "OK"));
		click(g.getJMenuBar().getMenu(0).getItem(1));
		flush();
		assertEquals(before, VoteTally.getGroups().length);
		// Only the Group window is showing: no warning or file chooser opened.
		assertEquals(1, visibleWindows());
	}

	/** Activation rebuilds the Windows menu by kind; picking a title raises that window, opening none. */
	@Test public void windowsMenuListsAndRaisesOpenWindows() throws Exception {
		final Group g = newGroup();
		final Scenario s = newScenario();
		final String[] menu = new String[1];
		final JMenuItem[] pick = new JMenuItem[1];
		edt(new Runnable() { public void run() { // read on the EDT: a real activation may rebuild it meanwhile
			for (WindowListener l : g.getWindowListeners()) l.windowActivated(new WindowEvent(g, WindowEvent.WINDOW_ACTIVATED));
			JMenuBar bar = g.getJMenuBar();
			JMenu windows = bar.getMenu(bar.getMenuCount() - 1);
			menu[0] = windows.getItem(0).getText();
			for (int i = 1; i < windows.getItemCount(); i++) {
				menu[0] += ", " + windows.getItem(i).getText() + items((JMenu) windows.getItem(i));
			}
			// Item 2 of the Windows menu is the Scenarios submenu; its first item stands for the
			// open Scenario window.
			pick[0] = ((JMenu) windows.getItem(2)).getItem(0);
		}});
		assertEquals("Past Results, Simulations[], Scenarios[Scenario Definition], Groups[Group Definition]", menu[0]);

		int open = visibleWindows();
		click(pick[0]); // would fall through to the state-button cast if not raised
		assertTrue(s.isVisible());
		assertEquals(open, visibleWindows());
	}

	// ---- helpers ----

	static Group newGroup() throws Exception {
		final Group[] g = new Group[1];
		edt(new Runnable() { public void run() { g[0] = new Group(false); } });
		return g[0];
	}

	static Scenario newScenario() throws Exception {
		final Scenario[] s = new Scenario[1];
		edt(new Runnable() { public void run() { s[0] = new Scenario(false); } });
		return s[0];
	}

	/** The "Included ..." submenu of a window's top menu (2 Groups, 3 Scenarios). */
	static JMenu included(JFrame f, int menu) {
		return (JMenu) f.getJMenuBar().getMenu(menu).getItem(1);
	}

	static ArrayList<String> items(JMenu m) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < m.getItemCount(); i++) names.add(m.getItem(i).getText());
		return names;
	}

	static int visibleWindows() {
		int n = 0;
		for (Window w : Window.getWindows()) if (w.isVisible()) n++;
		return n;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits for the events queued so far (or, if a modal dialog is up, for its own loop). */
	static void flush() throws Exception {
		// One pass only runs what was queued before it; use it only where that is enough.
		edt(new Runnable() { public void run() { } });
	}

	/** Presses the window's close control later on the EDT; what its listeners throw is kept in the array. */
	static Throwable[] closeLater(final Window w) {
		final Throwable[] thrown = new Throwable[1];
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			try {
				// WINDOW_CLOSING is dispatched directly, so a listener's exception reaches this
				// catch; the array is filled only after the task has run.
				w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			} catch (RuntimeException e) {
				thrown[0] = e;
			}
		}});
		return thrown;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static void click(final AbstractButton b) throws Exception {
		edt(new Runnable() { public void run() { b.doClick(); } });
	}

	static AbstractButton find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = find((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	static JFileChooser chooserIn(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JFileChooser) return (JFileChooser) k;
			if (k instanceof Container && chooserIn((Container) k) != null) return chooserIn((Container) k);
		}
		return null;
	}

	/** Picks the file in the visible file chooser, then waits for the action that showed it. */
	static void choose(final File f) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// Looks only in visible dialogs, so a chooser in a closed dialog is never picked.
				final JFileChooser fc = w instanceof JDialog && w.isVisible() ? chooserIn((JDialog) w) : null;
				if (fc != null) {
					edt(new Runnable() { public void run() { fc.setSelectedFile(f); fc.approveSelection(); } });
					// Waits for the rest of the action that showed the chooser, such as writing
					// the file or opening a File exists warning.
					flush();
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no file chooser");
	}
}
