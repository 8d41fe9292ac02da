/*
 * Runs each program's main method in-process and checks its output. Region's drawing is saved from
 * StdDraw to a PNG and sampled at Ohio's centroid. PercentDivisions and BoundingBox have
 * System.out captured by run and are compared as text. groups cuts each group element out of the
 * XML output with a regular expression and parses it with NanoXML, so a split can be compared with
 * the groups VoteTally holds for 2008. included2008GroupsFollowThePercentRule sets
 * ElectionGames.activeYear to 2008 and does not reset it.
 */
package eg;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.princeton.cs.introcs.StdDraw;

/** The three small programs: Region, PercentDivisions and BoundingBox. */
public class ProgramsTest {

	/**
	 * Each test gets a fresh directory that JUnit deletes afterwards, so the saved PNG does not
	 * outlive the test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void regionFillsStatesPurple() throws Exception {
		Region.main(new String[] { "2004" });
		File png = new File(tmp.getRoot(), "r.png");
		StdDraw.save(png.getPath());
		BufferedImage img = ImageIO.read(png);
		// bounds and canvas as Region.main sets them; StdDraw's scales add a 5% border
		Scanner in = new Scanner(Region.class.getResourceAsStream("USA.txt"));
		double xmin = in.nextDouble(), ymin = in.nextDouble(), xmax = in.nextDouble(), ymax = in.nextDouble();
		in.close();
		// Only the width is asserted; the height is still needed to turn the centroid's y into a
		// pixel row.
		int w = 550, h = (int) ((ymax - ymin) / (xmax - xmin) * 1.4 * w);
		assertEquals(w, img.getWidth());
		double bx = 0.05 * (xmax - xmin), by = 0.05 * (ymax - ymin);
		eg.Point c = VoteTally.getRegions().get("Ohio").getCenter();
		// World-to-pixel mapping: the distance from the left border edge over the full bordered
		// width, scaled to the canvas.
		int x = (int) (w * (c.x() - xmin + bx) / (xmax - xmin + 2 * bx));
		// Rows grow downward, so y is measured from the top border edge, ymax + by, rather than
		// from ymin.
		int y = (int) (h * (ymax + by - c.y()) / (ymax - ymin + 2 * by));
		int rgb = img.getRGB(x, y);
		// The pixel needs some red and some blue and must not be white, so Ohio is filled with a
		// mix rather than left as background; the hex value is the failure message.
		assertTrue(Integer.toHexString(rgb), (rgb >> 16 & 0xff) > 0 && (rgb & 0xff) > 0 && (rgb & 0xffffff) != 0xffffff);
		// The exact colour must match the one VoteTally derives for Ohio's 2004 result.
		assertEquals(new VoteTally("Ohio", "OH", 2004).purple().getRGB(), rgb);
	}

	@Test public void percentDivisionsListsAndWritesGroups() throws Exception {
		// No arguments runs PercentDivisions with its defaults; the optional \r lets both
		// line-ending styles split.
		String[] lines = run(new String[0]).split("\\r?\\n");
		int states = 0;
		for (int i = 0; i < lines.length; i++)
			if (lines[i].matches("[A-Z]{2} \\(\\d+\\) (Swing state|Democratic base|Republican base)")) states++;
		assertEquals(51, states);
		assertEquals("Swing states #9(/Elec. 99) Dem base #15(/Elec. 190) Rep base #27(Elec. 249)", lines[lines.length - 1]);

		// These arguments make the program also print its groups as XML, which groups then
		// extracts.
		ArrayList<IXMLElement> groups = groups(run(new String[] { "0.05", "xml" }));
		assertEquals(3, groups.size());
		String[] names = { "Swing States", "Democratic base", "Republican base" };
		int count = 0, electoral = 0;
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], groups.get(i).getAttribute("name", null));
			count += groups.get(i).getFirstChildNamed("states").getChildrenCount();
			electoral += Integer.parseInt(groups.get(i).getAttribute("electoral", null));
		}
		// All 51 states are placed across the three groups and their electoral votes add up to
		// 538.
		assertEquals(51, count);
		assertEquals(538, electoral);
	}

	/** The 2008 election's included groups are PercentDivisions' default (0.0375) split of 2004. */
	@Test public void included2008GroupsFollowThePercentRule() throws Exception {
		ArrayList<IXMLElement> made = groups(run(new String[] { "0.0375", "xml" }));
		// Makes VoteTally.getGroup return the 2008 election's groups for the comparison below.
		ElectionGames.activeYear = "2008";
		for (int i = 0; i < made.size(); i++) {
			IXMLElement g = made.get(i);
			ArrayList<String> states = new ArrayList<String>();
			for (int s = 0; s < g.getFirstChildNamed("states").getChildrenCount(); s++)
				states.add(g.getFirstChildNamed("states").getChildAtIndex(s).getContent().trim());
			GroupDefinition shipped = VoteTally.getGroup(g.getAttribute("name", null));
			assertNotNull(g.getAttribute("name", null), shipped);
			// List equality is ordered, so the states must also appear in the same order.
			assertEquals(states, shipped.getStates());
			assertEquals(g.getAttribute("electoral", null), shipped.getElectoral());
		}
	}

	@Test public void boundingBoxChecks() throws Exception {
		// Null selects BoundingBox; collapsing whitespace makes the check independent of how the
		// results are split over lines.
		assertEquals("true true true true true true true false false false",
				run(null).trim().replaceAll("\\s+", " "));
	}

	/** Runs PercentDivisions (args given) or BoundingBox (null) and returns what it prints. */
	static String run(String[] args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush and one charset on both the writing and the reading side keep the captured
		// text intact.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			if (args == null) BoundingBox.main(new String[0]);
			else PercentDivisions.main(args);
		} finally {
			// Restored in finally so a main that throws does not leave later tests printing into
			// the buffer.
			System.setOut(out);
		}
		return buf.toString("UTF-8");
	}

	static ArrayList<IXMLElement> groups(String out) throws Exception {
		ArrayList<IXMLElement> groups = new ArrayList<IXMLElement>();
		// The lazy [\s\S]*? spans newlines but stops at the first closing tag, so each group is
		// matched on its own.
		Matcher m = Pattern.compile("<group [\\s\\S]*?</group>").matcher(out);
		while (m.find()) {
			// A fresh parser is used for each fragment.
			IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
			parser.setReader(StdXMLReader.stringReader(m.group()));
			groups.add((IXMLElement) parser.parse());
		}
		return groups;
	}
}
