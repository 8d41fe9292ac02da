package eg;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PercentDivisions {

	/**
	 * The loop below reads the first 51 entries of this array.
	 */
	final static String[] alphabeticKeys = VoteTally.alphabeticKeys();

	/**
	 *  Prints a comparison of the votes in swing vs. base states.
	 *  State base and strength determined by margin of victory being
	 *  greater than or less than the specified fraction of total
	 *  votes. If given a second argument, prints the three component
	 *	groups in XML format using GroupDefinition.toXML().
	 *
	 *	@param  args  threshold value for determining swing strength,
	 *	              optionally followed by any argument to print XML.
	 */	
	public static void main(String[] args) {
		long total;

		boolean toXML = false;
			
		ArrayList<String> rep_states = new ArrayList<String>();
		ArrayList<String> dem_states = new ArrayList<String>();	
		ArrayList<String> swing_states = new ArrayList<String>();
	
		int tot_base_rep = 0,
			tot_base_dem = 0,
			tot_swing = 0;
		
		// Default threshold value for designating swing state
		float threshold = 0.0375f;
		long swingMargin;
		
		String rep_desc = null,
		       dem_desc = null,
		       swing_desc = null;
		
		int rep_electoral = 0,
		    dem_electoral = 0,
		    swing_electoral = 0;
		StateResult result;	
		int i = 0;

		// See if there's a threshold value given.
		if(args.length > 0) {
			try {
				// A threshold that does not parse as a number is ignored and the default stays; it
				// is a fraction of total votes, so 0.0375 means 3.75%.
				threshold = (new Float(args[0])).floatValue();
			} catch(NumberFormatException e) {
			}
		}

		// See if we're outputting to XML
		if(args.length > 1) {
			toXML = true; 
				
			StringBuffer buf = new StringBuffer();
			
			// The description prints the fraction as a percentage, so the default reads "3.75%".
			String percent = new BigDecimal(Float.toString(threshold)).movePointRight(2).toPlainString();
			buf.append("Republican base by the criteria of "
						+ "swing states having a margin of victory less "
						+ "than ");
			buf.append(percent + "% in the 2004 "
						+ "presidential election.");
			rep_desc = buf.toString();
			
			buf = new StringBuffer();
			buf.append("Democratic base by the criteria of "
						+ "swing states having a margin of victory less "
						+ "than ");
			buf.append(percent + "% in the 2004 "
						+ "presidential election.");
			dem_desc = buf.toString();

			buf = new StringBuffer();
			buf.append("Swing States by the criteria of "
						+ "swing states having a margin of victory less "
						+ "than ");
			buf.append(percent + "% in the 2004 "
						+ "presidential election.");
			swing_desc = buf.toString();
		}
		
		// Exactly 51 results are read for 2004, one per key in alphabetical order.
		for(i=0; i < 51; i++) {

			result = VoteTally.getResult(2004, alphabeticKeys[i]);

			// Only the two major parties' votes count toward the total the threshold applies to.
			total = result.popular_dem + result.popular_rep; 
			
			// Truncated toward zero; for 1,000,000 votes at 0.0375 the margin is 37,500.
			swingMargin = (long)(total * threshold);
					
			// A margin equal to the threshold still counts as swing; a tie always does, even at
			// threshold 0.
			if(Math.abs(result.popular_dem - result.popular_rep) 
				<=  swingMargin) {
				tot_swing ++;
				swing_electoral += result.electoral;
				
				if(toXML) {
					swing_states.add(alphabeticKeys[i]);
				} else {
					System.out.println(alphabeticKeys[i] 
						+ " (" + result.electoral + ") Swing state");		
				}

			} else if(result.popular_dem > result.popular_rep) {
				tot_base_dem ++;
				dem_electoral += result.electoral;
				
				if(toXML) {
					dem_states.add(alphabeticKeys[i]);
				} else {
					System.out.println(alphabeticKeys[i] 
						+ " (" + result.electoral + ") Democratic base");
				}
			} else {
				tot_base_rep ++;
				rep_electoral += result.electoral;
				
				if(toXML) {
					rep_states.add(alphabeticKeys[i]);
				} else { 
					System.out.println(alphabeticKeys[i] 
					+ " (" + result.electoral + ") Republican base");
				}
			}
		}

		if(toXML) {
			System.out.println("*** Swing States #" + tot_swing + " ****");
			// Electoral totals are passed as strings to match the type GroupDefinition takes from
			// parsed files.
			GroupDefinition gd = new GroupDefinition("Swing States", 
							swing_desc, "" + swing_electoral, swing_states);
			System.out.println(gd.toXML());
			System.out.println("");
			
			System.out.println("*** Democratic base #" + tot_base_dem
								+ " ****");
			gd = new GroupDefinition("Democratic base", dem_desc, 
										"" + dem_electoral, dem_states);
			System.out.println(gd.toXML());
			System.out.println("");
			
			System.out.println("*** Republican base #" + tot_base_rep
								+ " ****");
			gd = new GroupDefinition("Republican base", rep_desc, 
										"" + rep_electoral, rep_states);
			System.out.println(gd.toXML());
			System.out.println("");
		} else {
			System.out.println("Swing states #" + tot_swing + "(/Elec. " 
						+ swing_electoral + ") Dem base #" + tot_base_dem
						+ "(/Elec. " + dem_electoral	+ ") Rep base #" 
						+ tot_base_rep + "(Elec. " + rep_electoral + ")");
		}
	}
}
