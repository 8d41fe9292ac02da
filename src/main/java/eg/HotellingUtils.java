package eg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Scanner;

import edu.princeton.cs.introcs.In;

/**
 * DW-NOMINATE (first dimension, times 100) scores of the members of Congress,
 * read from nominate.txt, and the Hotelling bar the viewers draw from them.
 * Each line of nominate.txt is "chamber,state code,LAST NAME,score" where the
 * chamber is S (Senate) or H (House).
 */
public class HotellingUtils {

    /** One entry per member, {chamber, state code, last name}. */
    private static ArrayList<String[]> members = null;
    /** The scores, in the same order as members. */
    private static ArrayList<Double> scores = null;

    /**
     * Reads nominate.txt the first time it is needed.
     */
    private static synchronized void load() {
	// Only the first caller reads the file; later calls return at once.
	if (members != null)
	    return;
	members = new ArrayList<String[]>();
	scores = new ArrayList<Double>();
	// The resource name is resolved against the eg package and read as UTF-8.
	In in = new In(new Scanner(HotellingUtils.class.getResourceAsStream("nominate.txt"), "UTF-8"));
	while (in.hasNextLine()) {
	    // Every line needs at least four comma-separated fields with a numeric fourth; a blank or
	    // short line throws.
	    String[] f = in.readLine().split(",");
	    members.add(new String[] { f[0], f[1], f[2] });
	    scores.add(Double.valueOf(f[3]));
	}
	in.close();
    }

    /**
     * Scores of the state's members in the given chamber, or both when
     * chamber is null. lastName, when not null, must match ignoring case.
     */
    private static ArrayList<Double> find(String chamber, String stateName, String lastName) {
	load();
	ArrayList<Double> found = new ArrayList<Double>();
	// stateName is a full name; a name VoteTally does not know gives an empty list.
	String code = VoteTally.getCode(stateName);
	if (code == null)
	    return found;
	for (int i = 0; i < members.size(); i++) {
	    String[] mem = members.get(i);
	    if (chamber != null && !mem[0].equals(chamber))
		continue;
	    // The chamber must match exactly, the state code ignoring case.
	    if (!mem[1].equalsIgnoreCase(code))
		continue;
	    if (lastName != null && !mem[2].equalsIgnoreCase(lastName))
		continue;
	    found.add(scores.get(i));
	}
	return found;
    }

    /**
     * Returns {mean, standard deviation} of the scores of a state's members.
     * kind is 1 for the Senate, 2 for the House and 3 for both chambers.
     * A state without members gives {0.0, 0.0}.
     */
    public static double[] hotellingStats(int kind, String stateName) {
	String chamber = null;
	// Any kind other than 1 or 2 means both chambers.
	if (kind == 1)
	    chamber = "S";
	else if (kind == 2)
	    chamber = "H";
	ArrayList<Double> list = find(chamber, stateName, null);
	int n = list.size();
	if (n == 0)
	    return new double[] { 0.0, 0.0 };
	double sum = 0.0;
	for (int i = 0; i < n; i++)
	    sum += list.get(i).doubleValue();
	double mean = sum / n;
	double sq = 0.0;
	for (int i = 0; i < n; i++) {
	    double d = list.get(i).doubleValue() - mean;
	    sq += d * d;
	}
	// This divides by n, not n - 1, giving the population deviation. Scores 10 and 30 give a mean
	// of 20 and a deviation of sqrt((100 + 100) / 2) = 10.
	return new double[] { mean, Math.sqrt(sq / n) };
    }

    /**
     * Returns {score} of the state's senator with the given last name, or
     * {0.0} when there is none.
     */
    public static double[] senatorStats(String stateName, String lastName) {
	ArrayList<Double> list = find("S", stateName, lastName);
	if (list.isEmpty())
	    return new double[] { 0.0 };
	// When several senators share the last name, the first in file order wins.
	return new double[] { list.get(0).doubleValue() };
    }

    /**
     * Returns {score} of the state's representative whose last name is the
     * last word of repName (a trailing "Jr." is skipped), or {0.0}.
     */
    public static double[] repStats(String stateName, String repName) {
	String[] parts = repName.trim().split("\\s+");
	// "John Smith Jr." gives "Smith"; a name that is only "Jr." keeps "Jr.".
	String lastName = parts[parts.length - 1];
	if (lastName.equalsIgnoreCase("Jr.") && parts.length > 1)
	    lastName = parts[parts.length - 2];
	ArrayList<Double> list = find("H", stateName, lastName);
	if (list.isEmpty())
	    return new double[] { 0.0 };
	return new double[] { list.get(0).doubleValue() };
    }

    /**
     * Draws the Hotelling line at height y: a light grey axis from 0 to 200
     * (scores -100 to +100 shifted by 100) with a tick at the centre, and a
     * black bar 3 pixels high from x to x+len. The colour is left black.
     */
    public static void hotellingLine(int x, int y, int len, Graphics2D g) {
	// The stroke is restored afterwards, but the colour stays black.
	Stroke old = g.getStroke();
	g.setStroke(new BasicStroke(1.0f));
	g.setColor(Color.lightGray);
	g.drawLine(0, y, 200, y);
	g.drawLine(100, y - 3, 100, y + 3);
	g.setColor(Color.black);
	// The width is at least 1, so a zero or negative length still shows a mark; rows y - 1 to y +
	// 1 centre the bar on the axis.
	g.fillRect(x, y - 1, Math.max(len, 1), 3);
	g.setStroke(old);
    }
}
