/*
 * Checks the geometry and data rules under the maps: polygons parsed from text, with even-odd
 * containment and an area-weighted centroid; intervals that union and intersect with closed ends;
 * VoteTally's winner colour, purple blend, region names, codes and sorted keys; and a label that
 * lies horizontal or vertical inside a polygon on a California map.
 */
package eg;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Scanner;

import javax.swing.SwingUtilities;

import org.junit.Test;

import edu.princeton.cs.introcs.In;

/** Geometry and data rules under the maps: Polygon, Interval, VoteTally, label orientation. */
public class MapTest {

	/**
	 * The text gives a vertex count and then one x y pair per line.
	 */
	static Polygon polygon(String text) {
		return new Polygon(new In(new Scanner(text)));
	}

	/** Even-odd containment, area centroid (not the vertex mean) and the no-area fallback. */
	@Test public void polygonContainsAndCentroid() {
		Polygon square = polygon("4\n0 0\n2 0\n2 2\n0 2\n");
		assertEquals(1, square.centroid().x(), 1e-9);
		assertEquals(1, square.centroid().y(), 1e-9);
		assertTrue(square.contains(new Point(1, 1)));
		assertFalse(square.contains(new Point(3, 1)));

		// a U: 3 x 3 with the notch x 1..2, y 1..3 cut out; vertex mean is (1.5, 1.75)
		Polygon u = polygon("8\n0 0\n3 0\n3 3\n2 3\n2 1\n1 1\n1 3\n0 3\n");
		// The point (1.5, 2) lies inside the notch, so it is outside the U.
		assertFalse(u.contains(new Point(1.5, 2)));
		assertTrue(u.contains(new Point(0.5, 1))); // on the notch floor's level
		// The full square has area 9 and centroid y 1.5, the notch has area 2 and centroid y 2, so
		// the U's y is (13.5 − 4) / 7 ≈ 1.357, not the vertex mean 1.75; x stays 1.5 by symmetry.
		assertEquals(1.5, u.centroid().x(), 1e-9);
		assertEquals((9 * 1.5 - 2 * 2) / 7, u.centroid().y(), 1e-9);

		// Two vertices enclose no area; the fallback gives y 2, the midpoint of 0 and 4.
		Polygon line = polygon("2\n0 0\n2 4\n");
		assertEquals(2, line.centroid().y(), 1e-9);
	}

	@Test public void intervalUnionAndIntersection() {
		Interval a = new Interval(0, 2);
		assertTrue(a.intersects(new Interval(1, 3)));
		assertEquals("[0.0, 3.0]", new Interval(1, 3).union(a).toString());
		// Shared endpoints count as intersecting, in either order.
		assertTrue(a.intersects(new Interval(2, 4))); // touching ends
		assertTrue(new Interval(2, 4).intersects(a));
		Interval far = new Interval(5, 6);
		assertFalse(a.intersects(far));
		assertFalse(far.intersects(a));
		// The union spans [0, 6], so it covers the gap and has length 6, not 3.
		assertEquals(6, a.union(far).length(), 1e-9);
		assertTrue(a.union(far).contains(3.5));
	}

	@Test public void colorsPurpleRegionsAndKeys() {
		assertSame(Color.blue, VoteTally.getColor("Ohio", null, 2008));
		assertSame(Color.red, VoteTally.getColor("Texas", "TX", 2008));
		assertSame(Color.red, VoteTally.getColor("Ohio", null, 2004));

		StateResult oh = VoteTally.getResult(2008, "OH");
		// The Democratic share is of the two-party popular vote: blue is share × 255, red is the
		// rest, and green is 0, with 1 allowed for rounding.
		double dem = (double) oh.popular_dem / (oh.popular_dem + oh.popular_rep);
		Color p = new VoteTally("Ohio", "OH", 2008).purple();
		assertEquals(dem * 255, p.getBlue(), 1);
		assertEquals((1 - dem) * 255, p.getRed(), 1);
		assertEquals(0, p.getGreen());

		int main = 0;
		Iterator<String> it = VoteTally.getRegions().keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			Region r = VoteTally.getRegions().get(key);
			// A key with a code is one of 49 entries whose region name equals the key; any other
			// key, such as Michigan 2, names a region whose name has a code.
			if (VoteTally.getCode(key) != null) {
				main++;
				assertEquals(key, r.getName());
			} else {
				assertNotNull(key, VoteTally.getCode(r.getName()));
			}
		}
		assertEquals(49, main);
		Region mi2 = VoteTally.getRegions().get("Michigan 2");
		assertNull(VoteTally.getCode("Michigan 2"));
		assertEquals("MI", VoteTally.getCode(mi2.getName()));

		// 51 keys in sorted order, DC among them.
		String[] keys = VoteTally.alphabeticKeys();
		assertEquals(51, keys.length);
		String[] sorted = keys.clone();
		Arrays.sort(sorted);
		assertArrayEquals(sorted, keys);
		assertTrue(Arrays.asList(keys).contains("DC"));
	}

	/** A name that fits its widest row is horizontal and centred on it; one that does not is vertical. */
	@Test public void labelOrientation() throws Exception {
		final StateMap[] map = new StateMap[1];
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			map[0] = StateMap.forState("California");
		}});
		// A rectangle 8 wide and 1 tall fits Kern across; [2].y is 0 for a horizontal label, and
		// [0] sits near the row's middle, −120.
		Point[] wide = polygon("4\n-124 35\n-116 35\n-116 36\n-124 36\n").labelWidth(map[0], "Kern");
		assertEquals(0, wide[2].y(), 0);
		assertTrue(wide[0].x() > -121 && wide[0].x() < -120); // centred on the row's middle, -120
		assertTrue(wide[0].y() > 35 && wide[0].y() < 36);

		// A strip 0.1 wide cannot fit the name across, so [2].y is 1.0 and the label runs upward
		// from [0] to [1].
		Point[] tall = polygon("4\n-120 33\n-119.9 33\n-119.9 41\n-120 41\n").labelWidth(map[0], "San Bernardino");
		assertEquals(1.0, tall[2].y(), 0);
		assertTrue(tall[0].x() > -120 && tall[0].x() < -119.9);
		assertTrue(tall[0].y() < tall[1].y());
	}
}
