package eg;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import edu.princeton.cs.introcs.In;

/** The state pop-up, its click path and the Hotelling statistics it draws. */
public class PopupTest {

	/**
	 * Tests here switch activeYear to 2008 and open viewers and map frames, so the year goes back
	 * to 2012 and every window is disposed before the next test.
	 */
	@After public void closeWindows() throws Exception {
		ElectionGames.activeYear = "2012";
		edt(new Runnable() { public void run() {
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++) w[i].dispose();
		}});
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Builds and paints the state's viewer on the EDT; a failure is rethrown. */
	static StateViewer.StatePane paintViewer(final String key) throws Exception {
		// A one-element array carries the pane out of the Runnable, whose captured locals must be
		// final.
		final StateViewer.StatePane[] pane = new StateViewer.StatePane[1];
		edt(new Runnable() { public void run() {
			StateViewer v = new StateViewer(VoteTally.getRegions().get(key));
			pane[0] = (StateViewer.StatePane) v.getContentPane();
			// The pane is sized before painting into an off-screen 200x130 image, so no window has
			// to be shown to draw it.
			pane[0].setSize(200, 130);
			pane[0].paint(new BufferedImage(200, 130, BufferedImage.TYPE_INT_RGB).createGraphics());
			v.dispose();
		}});
		return pane[0];
	}

	/** Ohio's pop-up, 2012 election. */
	@Test public void ohioViewer() throws Exception {
		StateViewer.StatePane p = paintViewer("Ohio");
		assertEquals("Ohio", p.state);
		assertEquals("20", p.electoral);
		assertEquals("Democrat Base", p.group);
		assertEquals("Ted Strickland", p.gov.getName());
		assertEquals("D", p.gov.getParty());
		assertEquals("Sherrod Brown", p.senators[0].getName());
		assertEquals("George Voinovich", p.senators[1].getName());
	}

	/** Every main region (DC's shadow senators, base and swing states) under both Active Elections. */
	@Test public void everyStateViewerPaintsInBothElections() throws Exception {
		String[] years = { "2012", "2008" };
		for (int y = 0; y < years.length; y++) {
			ElectionGames.activeYear = years[y];
			int n = 0;
			Iterator<String> it = VoteTally.getRegions().keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// Only regions with a code are painted and counted; there must be 49 of them in
				// each election.
				if (VoteTally.getCode(key) == null) continue;
				assertNotNull(key, paintViewer(key).group);
				n++;
			}
			assertEquals(49, n);
		}
		// 2008 election, groups from the 2004 results and spelt as in included2008.egr
		assertEquals("Democratic base", paintViewer("New York").group);
		assertEquals("Swing state", paintViewer("Ohio").group);
	}

	/** The click path: a click on Ohio shows its viewer at the click; a press on the viewer closes it. */
	@Test public void clickShowsAndClosesViewer() throws Exception {
		final USAMap map = shownMap();
		final Point c = VoteTally.getRegions().get("Ohio").getCenter();
		// The map point is turned into pixels, so the single click lands on Ohio's centre.
		click(map, map.pixelX(c.x()), map.pixelY(c.y()), 1);
		final StateViewer v = (StateViewer) visible(StateViewer.class);
		assertNotNull(v);
		assertEquals("Ohio", v.getState());
		edt(new Runnable() { public void run() {
			// invokeAndWait has dispatched the press before returning, so visibility can be
			// checked at once.
			v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		}});
		assertFalse(v.isVisible());
	}

	/** A USAMap scaled to USA.txt's bounds, shown in a frame. */
	static USAMap shownMap() throws Exception {
		final USAMap[] map = new USAMap[1];
		edt(new Runnable() { public void run() {
			In in = new In(new Scanner(VoteTally.class.getResourceAsStream("USA.txt")));
			double xmin = in.readDouble(), ymin = in.readDouble(), xmax = in.readDouble(), ymax = in.readDouble();
			map[0] = new USAMap();
			map[0].setCanvasSize(500, 350);
			map[0].setXscale(xmin, xmax);
			map[0].setYscale(ymin, ymax);
			map[0].setPreferredSize(new java.awt.Dimension(500, 350));
			JFrame f = new JFrame("map");
			f.getContentPane().add(map[0]);
			f.pack();
			f.setVisible(true);
		}});
		return map[0];
	}

	static void click(final java.awt.Component c, final double x, final double y, final int count) throws Exception {
		edt(new Runnable() { public void run() {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, (int) x, (int) y, count, false));
		}});
	}

	static Window visible(Class<?> kind) {
		Window[] w = Window.getWindows();
		// The first visible window of that kind, or null, which the caller's assertNotNull
		// reports.
		for (int i = 0; i < w.length; i++) if (kind.isInstance(w[i]) && w[i].isVisible()) return w[i];
		return null;
	}

	/** Means and population s.d. of nominate.txt's scores: Ohio's senators are BROWN -42.8 and VOINOVICH 23.9. */
	@Test public void hotellingStatistics() {
		double[] senate = HotellingUtils.hotellingStats(1, "Ohio");
		// Worked: mean (-42.8 + 23.9) / 2 = -9.45; population s.d. is half the gap, (23.9 + 42.8)
		// / 2 = 33.35.
		assertEquals(-9.45, senate[0], 1e-9);
		assertEquals(33.35, senate[1], 1e-9);
		double[] house = HotellingUtils.hotellingStats(2, "Ohio");
		double[] both = HotellingUtils.hotellingStats(3, "Ohio");
		// The combined mean weights each chamber by its seats: 2 senators and 18 representatives
		// out of 20.
		assertEquals((2 * senate[0] + 18 * house[0]) / 20, both[0], 1e-9); // Ohio has 18 representatives

		assertArrayEquals(new double[] { -42.8 }, HotellingUtils.senatorStats("Ohio", "Brown"), 1e-9);
		// A senator not in the data gives {0}; a region without senators gives {0, 0}.
		assertArrayEquals(new double[] { 0 }, HotellingUtils.senatorStats("Ohio", "Smith"), 0);
		assertArrayEquals(new double[] { 0, 0 }, HotellingUtils.hotellingStats(1, "District of Columbia"), 0);
	}
}
