package eg;

import static eg.GroupTest.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Opening files, saving into an existing file, and the registries' unsaved and remove rules. */
public class FilesTest extends WindowFixture {
	/** One file registers all three kinds and opens their windows; a known name asks, Replace / Cancel. */
	@Test public void openRegistersEveryKindAndAsksBeforeReplacing() throws Exception {
		// The program is started so that the opened Simulation window can size its map from the
		// program's map.
		ElectionGames.main(new String[0]); // the program as started: a Simulation window sizes its map from it
		ElectionGames.setCurrentDirectory(tmp.getRoot());
		// names and text with the characters XML reserves
		String xml = group("Opened R&D", "38", "OH", "PA").toXML()
				+ new ScenarioDefinition("Opened \"what if\"", "a < b", "2008", "10", "Mc", "2", "Ob", "5", "", "", "Opened R&D").toXML()
				+ new SimulationDefinition("Opened <sim>", "", list("Opened \"what if\"")).toXML();
		File f = tmp.newFile("all.egr");
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<eg>\n" + xml + "</eg>\n").getBytes("UTF-8"));
		File cut = tmp.newFile("cut.egr");
		Files.write(cut.toPath(), "<eg><group name=\"cut\">".getBytes("UTF-8"));
		// Any exception from the failed parse is rethrown by invokeAndWait and fails the test, so
		// opening a cut file must not throw.
		edt(opener(cut)); // the parse stops midway

		edt(opener(f));
		GroupDefinition gd = VoteTally.getGroup("Opened R&D");
		ScenarioDefinition sd = VoteTally.getScenario("Opened \"what if\"");
		assertEquals("38 [OH, PA]", gd.getElectoral() + " " + gd.getStates());
		assertEquals("Opened R&D 5 2 a < b", sd.getGroupText() + " " + sd.getDStrength() + " " + sd.getRStrength() + " " + sd.getDesc());
		assertEquals(list("Opened \"what if\""), VoteTally.getSimulation("Opened <sim>").getScenarios());
		String all = "[Election Games, Opened \"what if\", Opened <sim>, Opened R&D]";
		assertEquals(all, titles());

		// invokeLater, because each name already registered brings up a modal warning that the
		// calls below answer in the file's order.
		SwingUtilities.invokeLater(opener(f));
		press("Warning: Group exists", "Replace");
		press("Warning: Scenario exists", null); // closed unanswered: as Cancel, and the file's rest still asks
		press("Warning: Simulation exists", "Cancel");
		flush();
		// Replace put in a new group object, while the scenario whose warning was dismissed keeps
		// the same object.
		assertNotSame(gd, VoteTally.getGroup("Opened R&D"));
		assertSame(sd, VoteTally.getScenario("Opened \"what if\""));
		assertEquals(all, titles()); // the replaced group's window replaced too
	}

	/** Update adds a new group to the file, and replaces one of the same name in place. */
	@Test public void saveUpdatesAnExistingFile() throws Exception {
		File f = new File(tmp.getRoot(), "two.egr");
		save(group("G1", "10", "OH"), f, null);
		save(group("G2", "20", "TX"), f, "Update");
		// n occurrences of "<group" split the text into n + 1 pieces.
		assertEquals(2, read(f).split("<group").length - 1);

		edt(opener(f));
		assertEquals("10", VoteTally.getGroup("G1").getElectoral());
		assertEquals(list("TX"), VoteTally.getGroup("G2").getStates());

		String before = read(f);
		save(group("G1", "99", "OH"), f, "Update");
		assertEquals(before.replace("electoral=\"10\"", "electoral=\"99\""), read(f)); // in place, nothing else changed
		// Once Update is done, the file must be closed again.
		assertFalse(openForWriting(f));

		before = read(f);
		SwingUtilities.invokeLater(new Saver(group("G3", "30", "CA").toXML()));
		choose(f);
		press("Warning: File exists", null); // closed unanswered: nothing written
		flush();
		assertEquals(before, read(f));
	}

	/** Whether this process still holds the file open for writing (Linux's /proc). */
	static boolean openForWriting(File f) throws Exception {
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; fds != null && i < fds.length; i++) {
			try {
				// The fdinfo flags are octal, and a final digit of 1 or 2 is write-only or
				// read-write, as in 0100001.
				if (Files.readSymbolicLink(fds[i].toPath()).equals(f.toPath().toRealPath())
						&& read(new File("/proc/self/fdinfo/" + fds[i].getName())).matches("(?s).*flags:\\s*\\d*[12]\\s.*")) return true;
			} catch (java.io.IOException gone) {
			}
		}
		return false;
	}

	/** Registries: unsaved groups of every Active Election and only those; remove tells whether it removed. */
	@Test public void unsavedGroupsSpanElectionsAndRemoveReportsIt() {
		GroupDefinition u12 = group("U12", "1"), saved = group("S12", "1"), u08 = group("U08", "1");
		u12.setUnsaved(true);
		u08.setUnsaved(true);
		VoteTally.addGroup(u12);
		VoteTally.addGroup(saved);
		// Groups are registered per Active Election; 2012 is put back in finally so later tests
		// see their usual election.
		ElectionGames.activeYear = "2008";
		try {
			VoteTally.addGroup(u08);
			// Under 2008 the 2012 group is not visible.
			assertNull(VoteTally.getGroup("U12"));
		} finally {
			ElectionGames.activeYear = "2012";
		}
		ArrayList<GroupDefinition> unsaved = VoteTally.getUnsavedGroups();
		assertEquals(2, unsaved.size());
		assertTrue(unsaved.contains(u12) && unsaved.contains(u08));

		// Back under 2012, U08 cannot be found by name, yet it was listed among the unsaved groups
		// above.
		assertNull(VoteTally.getGroup("U08"));
		assertTrue(VoteTally.removeGroup("U12"));
		assertFalse(VoteTally.removeGroup("U12"));
	}

	static GroupDefinition group(String name, String electoral, String... states) {
		return new GroupDefinition(name, "", electoral, list(states));
	}

	static ArrayList<String> list(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}

	static Runnable opener(final File f) {
		// Each open gets a new, unshown JFrame as its owner.
		return new Runnable() { public void run() { new Opener(new JFrame(), f).run(); } };
	}

	/** Titles of the visible Group, Scenario and Simulation windows, sorted. */
	static String titles() throws Exception {
		final ArrayList<String> t = new ArrayList<String>();
		edt(new Runnable() { public void run() {
			for (Frame f : Frame.getFrames()) if (f.isVisible() && f instanceof EGType) t.add(f.getTitle());
		}});
		java.util.Collections.sort(t);
		return t.toString();
	}

	/** Saver.run() as Save... queues it; answer is the File exists choice, or null for a new file. */
	static void save(GroupDefinition gd, File f, String answer) throws Exception {
		SwingUtilities.invokeLater(new Saver(gd.toXML()));
		choose(f);
		if (answer != null) press("Warning: File exists", answer);
		flush();
	}

	/** Presses the dialog's button, or (button null) its close control. */
	static void press(String title, String button) throws Exception {
		// Checks up to 200 times, 50 ms apart, about 10 seconds.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isVisible() && title.equals(((JDialog) w).getTitle())) {
					// A close queued for later, because the dialog is modal and the test thread
					// must not wait on it.
					if (button == null) closeLater(w);
					else click(find(w, button));
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog " + title);
	}
}
