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

/** J8 (open files), J9 (save into an existing file) and the registries' unsaved and remove rules. */
public class FilesTest extends WindowFixture {
	/** J8: one file registers all three kinds and opens their windows; a known name asks, Replace / Cancel. */
	@Test public void openRegistersEveryKindAndAsksBeforeReplacing() throws Exception {
		ElectionGames.main(new String[0]); // the program as started: a Simulation window sizes its map from it
		ElectionGames.setCurrentDirectory(tmp.getRoot());
		String xml = group("J8 group", "38", "OH", "PA").toXML()
				+ new ScenarioDefinition("J8 scenario", "", "2008", "10", "Mc", "2", "Ob", "5", "", "", "J8 group").toXML()
				+ new SimulationDefinition("J8 sim", "", list("J8 scenario")).toXML();
		File f = tmp.newFile("all.egr");
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<eg>\n" + xml + "</eg>\n").getBytes("UTF-8"));

		edt(opener(f));
		GroupDefinition gd = VoteTally.getGroup("J8 group");
		ScenarioDefinition sd = VoteTally.getScenario("J8 scenario");
		assertEquals("38 [OH, PA]", gd.getElectoral() + " " + gd.getStates());
		assertEquals("J8 group 5 2", sd.getGroupText() + " " + sd.getDStrength() + " " + sd.getRStrength());
		assertEquals(list("J8 scenario"), VoteTally.getSimulation("J8 sim").getScenarios());
		assertEquals("[Election Games, J8 group, J8 scenario, J8 sim]", titles());

		SwingUtilities.invokeLater(opener(f));
		press("Warning: Group exists", "Replace");
		press("Warning: Scenario exists", "Cancel");
		press("Warning: Simulation exists", "Cancel");
		flush();
		assertNotSame(gd, VoteTally.getGroup("J8 group"));
		assertSame(sd, VoteTally.getScenario("J8 scenario"));
		assertEquals("[Election Games, J8 group, J8 scenario, J8 sim]", titles()); // the replaced group's window replaced too
	}

	/** J9: Update adds a new group to the file, and replaces one of the same name in place. */
	@Test public void saveUpdatesAnExistingFile() throws Exception {
		File f = new File(tmp.getRoot(), "two.egr");
		save(group("G1", "10", "OH"), f, null);
		save(group("G2", "20", "TX"), f, "Update");
		assertEquals(2, read(f).split("<group").length - 1);

		edt(opener(f));
		assertEquals("10", VoteTally.getGroup("G1").getElectoral());
		assertEquals(list("TX"), VoteTally.getGroup("G2").getStates());

		String before = read(f);
		save(group("G1", "99", "OH"), f, "Update");
		assertEquals(before.replace("electoral=\"10\"", "electoral=\"99\""), read(f)); // in place, nothing else changed
	}

	/** Registries: unsaved groups of every Active Election and only those; remove tells whether it removed. */
	@Test public void unsavedGroupsSpanElectionsAndRemoveReportsIt() {
		GroupDefinition u12 = group("U12", "1"), saved = group("S12", "1"), u08 = group("U08", "1");
		u12.setUnsaved(true);
		u08.setUnsaved(true);
		VoteTally.addGroup(u12);
		VoteTally.addGroup(saved);
		ElectionGames.activeYear = "2008";
		try {
			VoteTally.addGroup(u08);
			assertNull(VoteTally.getGroup("U12"));
		} finally {
			ElectionGames.activeYear = "2012";
		}
		ArrayList<GroupDefinition> unsaved = VoteTally.getUnsavedGroups();
		assertEquals(2, unsaved.size());
		assertTrue(unsaved.contains(u12) && unsaved.contains(u08));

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

	static void press(String title, String button) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isVisible() && title.equals(((JDialog) w).getTitle())) {
					click(find(w, button));
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog " + title);
	}
}
