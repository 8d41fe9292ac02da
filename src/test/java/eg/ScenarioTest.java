/*
 * Drives the Scenario editor on the event thread and checks the group expression it builds, its
 * registration in other windows' menus, the unsaved-close prompt, and a save and reopen through
 * Opener. It also checks ScenarioDefinition directly: toXML must leave the expression unchanged,
 * and getStates must combine the test groups A, B and C with union and intersection. Window and
 * file helpers come statically from GroupTest and FilesTest. WindowFixture supplies the temporary
 * folder and disposes of every window.
 */
package eg;

import static eg.FilesTest.press;
import static eg.GroupTest.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.Test;

/** The Scenario window and its unsaved prompt, the Scenarios menu, toXML keeping the expression, and the getStates() rules. */
public class ScenarioTest extends WindowFixture {
	/** The Groups pop-up and the set buttons build the text; OK registers and lists; Save... and Opener round-trip. */
	@Test public void scenarioWindowBuildsRegistersSavesAndReopens() throws Exception {
		// The other Group and Scenario windows are opened before OK, so the test shows that
		// registering updates menus that already exist.
		final Scenario s = newScenario();
		Group other = newGroup();
		Scenario otherScenario = newScenario();
		edt(new Runnable() { public void run() {
			s.name.setText("Dem surge");
			s.scenario_value.setText("15");
			s.dStrength.setText("5");
			s.rStrength.setText("-2");
		}});
		// Each group is picked from the pop-up, and the union button goes between them; the built
		// text keeps a trailing space.
		click(s.g);
		click(popupItem(s, "Swing States"));
		click(find(s, "\u222A"));
		click(s.g);
		click(popupItem(s, "Democrat Base"));
		assertEquals("Swing States \u222A Democrat Base ", s.groupText.getText());

		click(find(s, "OK"));
		assertNotNull(VoteTally.getScenario("Dem surge"));
		// The new scenario must appear in the other windows' menu at index 3, but not in the Group
		// window's menu at index 2.
		assertTrue(items(included(other, 3)).contains("Dem surge"));
		assertFalse(items(included(other, 2)).contains("Dem surge"));
		assertTrue(items(included(otherScenario, 3)).contains("Dem surge"));

		Throwable[] thrown = closeLater(s); // unsaved: it asks; closing that question too keeps the window
		press("Warning: Scenario with unsaved changes", null);
		flush();
		assertNull(thrown[0]);
		// The window stays open and the definition is still flagged unsaved.
		assertTrue(s.isVisible() && VoteTally.getScenario("Dem surge").isUnsaved());

		click(s.getJMenuBar().getMenu(0).getItem(1)); // File > Save...
		// The name is chosen without an extension; the file is then expected with .esc added.
		choose(new File(tmp.getRoot(), "surge"));
		final File file = new File(tmp.getRoot(), "surge.esc");
		// The file spells the union sign as the word [union].
		assertTrue(read(file).contains("Swing States [union] Democrat Base"));

		assertTrue(VoteTally.removeScenario("Dem surge"));
		edt(new Runnable() { public void run() { new Opener(new JFrame(), file).run(); } });
		Scenario r = null;
		// The reopened window is found by its title; if none is found, r stays null and the next
		// line throws.
		for (Frame f : Frame.getFrames()) if (f.isVisible() && f.getTitle().equals("Dem surge")) r = (Scenario) f;
		// On reopening, the symbol is restored and the trailing space is gone.
		assertEquals("Swing States \u222A Democrat Base", r.groupText.getText());
		assertEquals("15 5 -2", r.scenario_value.getText() + " " + r.dStrength.getText() + " " + r.rStrength.getText());
		assertNotNull(VoteTally.getScenario("Dem surge"));
	}

	/** Writing XML must not rewrite the definition's own expression. */
	@Test public void toXmlKeepsTheExpression() {
		abc();
		ScenarioDefinition sd = scenario("A \u222A (B \u2229 C)");
		String[] before = sd.getStates();
		// toXML writes the operators as bracketed words, yet afterwards the expression and the
		// resulting states are the same as before.
		assertTrue(sd.toXML().contains("<groupText>A [union] (B [intersection] C)</groupText>"));
		assertEquals("A \u222A (B \u2229 C)", sd.getGroupText());
		assertEquals(sorted(before), sorted(sd.getStates()));
	}

	/** getStates(): union, intersection, a parenthesised right operand either way, names with spaces, empty text. */
	@Test public void getStatesCombinesGroups() {
		abc(); // A = OH FL, B = FL TX, C = TX CA
		assertEquals("[FL, OH, TX]", sorted(scenario("A \u222A B").getStates()));
		// Worked example: {OH, FL} ∩ {FL, TX} = {FL}.
		assertEquals("[FL]", sorted(scenario("A \u2229 B").getStates()));
		// B ∩ C = {TX}, then A ∪ {TX} = {FL, OH, TX}.
		assertEquals("[FL, OH, TX]", sorted(scenario("A \u222A (B \u2229 C)").getStates()));
		// B ∪ C = {FL, TX, CA}, then A ∩ that = {FL}; the spaces inside the parentheses and at the
		// end must be tolerated.
		assertEquals("[FL]", sorted(scenario("A \u2229 ( B \u222A C ) ").getStates()));
		assertEquals("[FL, OH, TX]", sorted(scenario("( A \u222A B ) ").getStates()));
		int swing = VoteTally.getGroup("Swing States").getStates().size();
		int dem = VoteTally.getGroup("Democrat Base").getStates().size();
		// Matching the plain sum requires that the two groups share no state and that names with
		// spaces resolve.
		assertEquals(swing + dem, scenario("Swing States \u222A Democrat Base ").getStates().length);
		assertEquals(0, scenario("").getStates().length);
	}

	static void abc() {
		// These groups are added to VoteTally and are not removed afterwards.
		VoteTally.addGroup(new GroupDefinition("A", "", "47", new ArrayList<String>(Arrays.asList("OH", "FL"))));
		VoteTally.addGroup(new GroupDefinition("B", "", "61", new ArrayList<String>(Arrays.asList("FL", "TX"))));
		VoteTally.addGroup(new GroupDefinition("C", "", "89", new ArrayList<String>(Arrays.asList("TX", "CA"))));
	}

	static ScenarioDefinition scenario(String text) {
		// Only the group text varies; every other field is fixed.
		return new ScenarioDefinition("S", "", "2008", "10", "R", "", "D", "5", "", "", text);
	}

	static String sorted(String[] states) {
		// Cloned so that sorting does not reorder the caller's array.
		String[] copy = states.clone();
		Arrays.sort(copy);
		return Arrays.toString(copy);
	}

	static AbstractButton popupItem(Scenario s, String text) {
		// The cast assumes every component of the pop-up is a button.
		for (Component c : s.pop.getComponents()) {
			if (text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
		}
		return null;
	}
}
