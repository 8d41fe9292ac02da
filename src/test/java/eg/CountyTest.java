package eg;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The county map, the county pop-up and the county colour rule. */
public class CountyTest {

	/**
	 * Each test leaves pop-ups and maps open; disposing every window here keeps a later lookup of
	 * a visible window from finding one left by an earlier test.
	 */
	@After public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++) w[i].dispose();
		}});
	}

	static ArrayList<Region> counties(StateMap map) throws Exception {
		// Reads a private field by name, so renaming it in StateMap breaks every test that lists
		// counties.
		Field sd = StateMap.class.getDeclaredField("sd"); // private: the map's counties
		sd.setAccessible(true);
		return ((StateDefinition) sd.get(map)).getState();
	}

	static Region county(StateMap map, String name) throws Exception {
		ArrayList<Region> all = counties(map);
		// Returns the first region with the name, or null, and the caller then fails with a
		// NullPointerException.
		for (int i = 0; i < all.size(); i++) if (all.get(i).getName().equals(name)) return all.get(i);
		return null;
	}

	static BufferedImage image(final JComponent c) throws Exception {
		// Uses the component's current size, so it must already be laid out: a zero width or
		// height makes the BufferedImage constructor throw.
		final BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painting runs on the event thread, and invokeAndWait returns only when the image is
		// complete.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { c.paint(img.createGraphics()); } });
		return img;
	}

	/** The map's colour at the centroid of the county's first polygon. */
	static Color colourAt(StateMap map, String name) throws Exception {
		Point c = county(map, name).getCenter();
		// The map coordinates are cast to int, which truncates them to the pixel at or left of and
		// above the point.
		return new Color(image(map).getRGB((int) map.pixelX(c.x()), (int) map.pixelY(c.y())));
	}

	static StateMap openCalifornia(USAMap usa) throws Exception {
		doubleClick(usa, "California");
		StateMapWrapper w = (StateMapWrapper) PopupTest.visible(StateMapWrapper.class);
		assertNotNull(w);
		assertEquals("California", w.getTitle());
		return w.map;
	}

	/** Presses twice, 150 ms apart, at the state's place on the screen, as a user double-clicks; returns that place. */
	static java.awt.Point doubleClick(final USAMap usa, String state) throws Exception {
		// Robot sends real input, so the map must be showing on screen; waitForIdle lets it settle
		// before its screen location is read.
		Robot robot = new Robot();
		robot.waitForIdle();
		Point c = VoteTally.getRegions().get(state).getCenter();
		java.awt.Point at = usa.getLocationOnScreen();
		at.translate((int) usa.pixelX(c.x()), (int) usa.pixelY(c.y()));
		robot.mouseMove(at.x, at.y);
		for (int i = 0; i < 2; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.delay(150);
		}
		// Waits until the events from both presses have been handled, so the pop-up or county map
		// is already up when the caller looks for it.
		robot.waitForIdle();
		return at;
	}

	/** A double-click on California opens its county map coloured by 2008; on Nevada only the pop-up shows, beside the pointer. */
	@Test public void doubleClickOpensCountyMap() throws Exception {
		ElectionGames.year = 2008;
		USAMap usa = PopupTest.shownMap();
		java.awt.Point at = doubleClick(usa, "Nevada");
		assertNull(PopupTest.visible(StateMapWrapper.class));
		StateViewer v = (StateViewer) PopupTest.visible(StateViewer.class);
		assertNotNull(v);
		assertEquals("Nevada", v.getState());
		// The pop-up must not cover the clicked point, yet its corner must be within 50 pixels of
		// it.
		assertFalse(v.getBounds().contains(at));
		assertTrue(v.getLocation().distance(at) < 50);

		StateMap map = openCalifornia(usa);
		HashSet<String> names = new HashSet<String>();
		// Names go into a set, so a county drawn as several regions counts once toward the 58.
		for (int i = 0; i < counties(map).size(); i++) names.add(counties(map).get(i).getName());
		assertEquals(58, names.size());
		assertEquals(Color.blue, colourAt(map, "Los Angeles"));
		assertEquals(Color.red, colourAt(map, "Kern"));
	}

	/** A click on Los Angeles shows its pop-up, and the senators' years are drawn as stored. */
	@Test public void clickShowsCountyViewer() throws Exception {
		ElectionGames.year = 2008;
		StateMap map = openCalifornia(PopupTest.shownMap());
		Point c = county(map, "Los Angeles").getCenter();
		PopupTest.click(map, map.pixelX(c.x()), map.pixelY(c.y()), 1);
		CountyViewer v = (CountyViewer) PopupTest.visible(CountyViewer.class);
		assertNotNull(v);
		assertEquals("Los Angeles", v.getCounty());
		JComponent pane = (JComponent) v.getContentPane();
		BufferedImage img = image(pane);

		// Los Angeles has no senator votes, so Feinstein (1992) comes first and Boxer (1993) second,
		// on baseline 80: that line must end where "since (1993)" ends, not "since (201993)"
		assertEquals("1993", VoteTally.getSenators("CA")[0].getSince());
		FontMetrics fm = pane.getFontMetrics(pane.getFont().deriveFont(10f).deriveFont(Font.BOLD));
		// The line starts at x 17 and has a 2-pixel gap after the name, so its right edge is the
		// two bold 10-point widths plus 19.
		int end = 17 + fm.stringWidth("Barbara Boxer") + 2 + fm.stringWidth("since (1993)");
		int ink = 0;
		// Rows 74 to 80 end on the baseline, so the rightmost column that is not background marks
		// where that line's text stops.
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 74; y <= 80; y++)
				if (img.getRGB(x, y) != StateMap.lightGreen.getRGB()) ink = x;
		// The last inked column may fall up to 4 pixels short of the measured end, since glyphs
		// leave side bearing.
		assertTrue(ink + " vs " + end, ink > end - 4 && ink < end);
	}

	/** A county record with a governor vote and its senators without votes paints, and repainting keeps its scores. */
	@Test public void countyViewerPaintsVotesAndScoresOnce() throws Exception {
		ElectionGames.year = 2008;
		final StateMap[] map = new StateMap[1];
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { map[0] = StateMap.forState("California"); } });
		Field infos = StateMap.class.getDeclaredField("infos"); // private: the counties' records
		infos.setAccessible(true);
		CountyInfo la = ((java.util.HashMap<String, CountyInfo>) infos.get(map[0])).get("Los Angeles");
		la.setGVote("D");
		// A senator entry with a null vote, so painting has to handle a record with a governor
		// vote but no senator votes.
		la.addSenator(null, VoteTally.getSenators("CA")[0].getSince());
		Point c = county(map[0], "Los Angeles").getCenter();
		PopupTest.click(map[0], map[0].pixelX(c.x()), map[0].pixelY(c.y()), 1);
		CountyViewer v = (CountyViewer) PopupTest.visible(CountyViewer.class);
		image((JComponent) v.getContentPane());
		// Scores are read after the first paint; the second paint must not add to them again.
		int dem = v.dscore, rep = v.rscore;
		image((JComponent) v.getContentPane());
		assertEquals(dem, v.dscore);
		assertEquals(rep, v.rscore);
	}

	/** Blue where the Democrats led, red otherwise, light grey for a year without county data. */
	@Test public void countyColourFollowsTheYear() throws Exception {
		final StateMap[] map = new StateMap[1];
		ElectionGames.year = 1972;
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { map[0] = StateMap.forState("California"); } });
		assertEquals(Color.red, colourAt(map[0], "Los Angeles"));
		ElectionGames.year = 2012;
		// The map is not recoloured when the year changes, so drawCounties is run on the event
		// thread before sampling.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { map[0].drawCounties(); } });
		assertEquals(Color.lightGray, colourAt(map[0], "Los Angeles"));
	}
}
