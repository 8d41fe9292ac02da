/*
 * Shows a small borderless window describing one county: its name, a line built from state
 * statistics, the governor, two senators, each congressional district with its representative, and
 * optionally rank, population, city and MSA. The constructor sizes the window from the county data
 * and wires mouse handling. The inner pane draws everything in paintComponent and records where
 * the two senator names sit as PaneSpot objects. mouseMoved checks the pointer against those spots
 * to choose a highlight, and a press outside any spot closes the window. The constructor seeds
 * dscore and rscore from the state color, and only the first paint adds to them.
 */
package eg;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JWindow;

	/**
	 * The outer window holds the county, governor and senator data that the inner pane reads while
	 * painting, so these fields must be set before the first paint.
	 */
	class CountyViewer extends JWindow {
		/**
		 * Used for serializing objects of this class to a file.
		 */
		static final long serialVersionUID = 5918850114056043423L;
		Region region = null;
		boolean painted = false;
		boolean active = false;
		CountyInfo cinfo = null;
		Governor gov;
		Senator [] senators;
		/**
		 * Serves both as the window size and as the area the pane fills with its background; the
		 * constructor only ever raises height.
		 */
		int width = 280, height = 120;
		int rank;
		String population,city,msa;
		boolean scoreSet = false; //was the score calculated earlier?
		/**
		 * Vote marks drawn in the first paint add to these: 5 when the vote matches the official's
		 * party, 6 when it does not, and 3 for a U vote.
		 */
		int dscore = 0;
		int rscore = 0; 
		int resultScore = 0; 
		final static Color lightBlue = new Color (0xCCCCFF);
		final static Color lightRed = new Color (0xFFCCCC);
		
		public CountyViewer(Region reg, CountyInfo ci, Governor g, Senator [] sen,
		                    Color stateCol, String stName) {
			
			region = reg;
			cinfo = ci;
			gov = g;
			senators = sen;
			//Starting score comes from the state's color
			if(stateCol.equals(Color.red))
				rscore += 5;
			else 
				dscore += 5;
		    String county = reg.getName();
			// The replacement only changes the name drawn in the pane; getCounty still returns the
			// region's own name.
			if(county.indexOf("'")>-1) { //replace apostrophes with backticks
				county = county.replace("'","`");
			}
			// Declared final so the anonymous mouse listener below can reach it.
			final CountyPane pane = new CountyPane(county,stName);
			setContentPane(pane);
			
			//Window height grows with the number of lines to show
			CongressionalDistrict [] districts = ci.getDistricts();
			// The base height of 120 grows by 19 per district, 2*12 when a rank exists, and 12
			// each for city and MSA, which are shown only with a rank. For example, 3 districts, a
			// rank and a city give 120+57+24+12 = 213.
			height = height + districts.length*19;
			
			rank = ci.getRank();
			population = ci.getPopulation();
			
			city = ci.getCity();
            msa  = ci.getMSA();
			
			if(rank != 0)
				height = height + 2*12;
			if(rank != 0 && city != null) 
				height = height + 12;
			if(rank != 0 && msa != null)
				height = height + 12;
			
			// Setting the size, preferred size and minimum size to the same Dimension keeps the
			// window at exactly the computed height.
			Dimension d = new Dimension(width,height);
			setSize(d);
			setPreferredSize(d);
			setMinimumSize(d);
			
			// A press while a senator name is highlighted keeps the window open; a press anywhere
			// else hides it and then releases it with dispose.
			pane.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent evt) {
						PaneSpot hilited = pane.getHilited();
						if(hilited != null) {
							pane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							pane.setCursor(Cursor.getDefaultCursor());
							
						} else {
							setVisible(false);
							dispose();
						}
					}
					// Entering and leaving the pane toggle active, which mouseActive reports.
					public void mouseEntered(MouseEvent evt) {
						active = true;
					}
					public void mouseExited(MouseEvent evt) {
						active = false;
					}
			});
		}
	
	/**
	 * Returns the unaltered region name, which may still contain apostrophes.
	 */
	public String getCounty() {
		return region.getName();
	}	
	
	public boolean mouseActive() {
		return active;
	}
			
	class CountyPane extends JPanel implements MouseMotionListener {
			
		/**
		 * Used for serializing objects of this class to a file.
		 */
		static final long serialVersionUID = 5918850114056043423L;
		String county = null;
		/**
		 * Both spots are filled only by paintComponent, so mouseMoved ignores moves before the
		 * first paint.
		 */
		PaneSpot [] senSpots = new PaneSpot [2];
		/**
		 * The spot under the pointer, or null. mouseMoved sets it, paintComponent reads it to draw
		 * the highlight, and the press handler reads it to decide whether to close.
		 */
		PaneSpot hilite = null;	
		String stateName = null;	
	
		CountyPane(String cty, String stateName) {
			county = cty;
			this.stateName = stateName;
			addMouseMotionListener(this);
		}
		
		public PaneSpot getHilited() {
			return hilite;
		}
		/** For MouseMotionListener Interface
		 *
		 */
		public void mouseDragged(MouseEvent e) {}
		
		/**
		 * A spot covers x through x+width and the 12 pixels above its baseline y, with y-12
		 * excluded. For example, a spot at x 17, y 63, width 50 matches x from 17 to 67 and y from
		 * 52 to 63. Spot 0 is tested first. When neither matches, hilite is cleared. Every move
		 * triggers a repaint.
		 */
		public void mouseMoved(MouseEvent e) {
			
			int loc_x = e.getX();
			int loc_y = e.getY();
			// Checking the second slot is enough, because both paint branches fill both slots in
			// the same pass.
			if(senSpots[1] == null)
				return;
			PaneSpot sen = senSpots[0];
			if((loc_x >= sen.x && loc_x <= sen.x+sen.width)
				&& (loc_y <= sen.y && loc_y > sen.y-12)) {
					
					hilite = sen;
					repaint();
					return;
			}
			sen = senSpots[1];
			if((loc_x >= sen.x && loc_x <= sen.x+sen.width)
				&& (loc_y <= sen.y && loc_y > sen.y-12)) {
					hilite = sen;
					repaint();
					return;
			}
						
			hilite = null;
			repaint();
			
		}		
		
		/**
		 * Drawing also adds to dscore and rscore, but only while scoreSet is false; the first
		 * paint sets it, so repaints leave the scores as they are.
		 */
		public void paintComponent(Graphics g) {
			
			super.paintComponent(g);
			g.setColor(StateMap.lightGreen);
			// The background covers the outer window's width and height, so it grows with the
			// height computed in the constructor.
			g.fillRect(0,0,width,height);
			//Use a 10 pt version of the font
			Font f = g.getFont().deriveFont(10.0f);
			f = f.deriveFont(Font.BOLD);
			g.setFont(f);
			// x is the left margin and y the text baseline; each text row moves y down by 12.
			int x = 10,y = 15;
			
			g.setColor(Color.black);
			g.drawString(county, x, y);
			y+=12;
			
			//Draw Hotelling score
			double mean = 0.0;
			double stddev = 0.0;
			// The line is centred on 100+mean and spans two standard deviations. Each value is
			// truncated to int separately: mean 20.7 and stddev 8.4 give x1 = 100+20-8 = 112 and
			// len = 16.
			double [] houseStats = 
			 HotellingUtils.hotellingStats(2,stateName);
			mean = houseStats[0];
			stddev = houseStats[1];
			int x1 = 100 + (int)mean - (int)stddev;
			int len = (int)stddev*2;
			
			HotellingUtils.hotellingLine(x1,y,len,(Graphics2D)g);
			
			//Draw rectangle in color corresponding to party
			g.setColor(Color.black);
			// 17 rather than 12 leaves room below the line for the governor row.
			y+=17;
			// A vote of "R" draws a red square and scores for rscore. Any other non-null value
			// draws blue and scores for dscore. A null vote draws no mark and adds nothing.
			String v = cinfo.getGVote();
    		if(v != null) {
				if(v.equals("R")) {
					g.setColor(Color.red);
					g.fillRect(x-5, y-5, 5, 5);
					if(!scoreSet)
						if(gov.getParty().equals("R"))
							rscore+=5;
						else //a vote for the other party earns a few extra pts.
							rscore+=6;
				} else {
					g.setColor(Color.blue);
					g.fillRect(x-5, y-5, 5, 5);
					if(!scoreSet)
						if(gov.getParty().equals("D"))
							dscore+=5;
						else
							dscore+=6;
				}
    		}
    			
    		g.setColor(Color.black);	
			x+=7;
			FontMetrics fm = g.getFontMetrics(f);
			String gs = "Governor: ";
			String gns = gov.getName(); //g. name string
			g.drawString("Governor:",x,y);
			if(gov.getParty().equals("R"))
				g.setColor(Color.red);
			else 
				g.setColor(Color.blue);
			// The pen advances by the width of "Governor: " including its trailing space, so a gap
			// separates the label from the name.
			x+=fm.stringWidth(gs);
			g.drawString(gns,x,y);
			g.setColor(Color.black);	
			x+=fm.stringWidth(gns)+2;
			g.drawString("since ("+gov.getSince()+")",x,y);
			x = 10;
			y += 12;
			g.drawString("Senators:",x,y);
			y+=12;
			
			// When the first senator's since value matches the county's senator-since entry at
			// index 0, votes map in order. Otherwise the else branch pairs vote 0 with senators[1]
			// and vote 1 with senators[0]. A senator without a vote gets no mark.
			if(senators[0].getSince().equals(cinfo.getSenatorSince(0))) {
				String sv = cinfo.getSenatorVote(0);
				//First senator i.e. senators[0]
				if(sv == null) {
					//no vote recorded, so no mark
				}
				else if(sv.equals("U")) {
					if(senators[0].getParty().equals("R")) {
						g.setColor(Color.red);
						if(!scoreSet)
							rscore+=3;
					} else {
						g.setColor(Color.blue);
						if(!scoreSet)
							dscore+=3;
					}
					g.drawString("U", x-5, y);
				}
				else if(senators[0].getParty().equals("I")) { 
					g.drawString("I", x-5, y);
				}
				else if(sv.equals("R")) {
					g.setColor(Color.red);
					g.fillRect(x-5, y-5, 5, 5);
					if(!scoreSet)
						if(senators[0].getParty().equals("R"))
							rscore+=5;
						else
							rscore+=6;
				}
				else { 
						g.setColor(Color.blue);
						g.fillRect(x-5, y-5, 5, 5);
						if(!scoreSet)
							if(senators[0].getParty().equals("D"))
								dscore+=5;
							else
								dscore+=6;
				}
				
				x+=7;
				String sns = senators[0].getName();
				String url = null;
				// The last name is the text after the last space. A name with no space is used
				// whole, since lastIndexOf gives -1 and the substring starts at 0.
				String lastName = sns.substring(sns.lastIndexOf(" ")+1,sns.length());
						
				//Bill and Ben Nelson are the exceptions to the lastName rule 
				if(sns.equals("Bill Nelson"))
				   url = "http://billnelson.senate.gov/";
			    else if(sns.equals("Benjamin E. Nelson"))
			       url = "http://bennelson.senate.gov/";
			    else	
				   url = "http://"+lastName+".senate.gov/";
				// Records the name's baseline and pixel width; mouseMoved uses these for hit
				// testing, and the url travels with the spot.
				senSpots[0] = new PaneSpot(x,y,url,fm.stringWidth(sns));
				
				// A spot counts as highlighted when hilite has the same baseline y, since each
				// senator has its own row. A highlighted name is drawn in white on a box filled
				// with the party color.
				if(hilite != null && hilite.y == senSpots[0].y) {
					if(senators[0].getParty().equals("R"))
						g.setColor(Color.red);
					else
						g.setColor(Color.blue);
					g.fillRect(hilite.x,hilite.y-12,hilite.width,12);
					g.setColor(Color.white);
					g.drawString(sns,x,y);
				} else { //other color
					if(senators[0].getParty().equals("R"))
						g.setColor(Color.red);
					else
						g.setColor(Color.blue);
						g.drawString(sns,x,y);
				}
	
				g.setColor(Color.black);				
				x+=fm.stringWidth(sns)+2;
				g.drawString("since ("+senators[0].getSince()+")",x,y);
				x = 10;
				//Second senator i.e. senators[1]
				y+=12;
				// The second row uses the same marking and scoring rules as the first, with vote 1
				// applied to senators[1].
				sv = cinfo.getSenatorVote(1);
				if(sv == null) {
					//no vote recorded, so no mark
				}
				else if(sv.equals("U")) {
					if(senators[1].getParty().equals("R")) {
						g.setColor(Color.red);
						if(!scoreSet)
							rscore+=3;
					} else {
						g.setColor(Color.blue);
						if(!scoreSet)
							dscore+=3;
					}
					g.drawString("U", x-5, y);
				} else if(senators[1].getParty().equals("I"))
					g.drawString("I", x-5, y);
				else if(sv.equals("R")) {
					g.setColor(Color.red);
					g.fillRect(x-5, y-5, 5, 5);
					if(!scoreSet)
						if(senators[1].getParty().equals("R"))
							rscore+=5;
						else
							rscore+=6;
				}
				else { //sv.equals("D")
						g.setColor(Color.blue);
						g.fillRect(x-5, y-5, 5, 5);
						if(!scoreSet)
							if(senators[1].getParty().equals("D"))
								dscore+=5;
							else
								dscore+=6;
				}
				//End senator 2 color/possibility info
				
								
				x += 7; 
				sns = senators[1].getName();
				//Bill and Ben Nelson are the exceptions to the lastName rule
				lastName = sns.substring(sns.lastIndexOf(" ")+1,sns.length());
								
				if(sns.equals("Bill Nelson"))
				   url = "http://billnelson.senate.gov/";
			    else if(sns.equals("Benjamin E. Nelson"))
			       url = "http://bennelson.senate.gov/";
			    else	
				   url = "http://"+lastName+".senate.gov/";
				senSpots[1] = new PaneSpot(x,y,url,fm.stringWidth(sns));
				
				if(hilite != null && hilite.y == senSpots[1].y) {
					if(senators[1].getParty().equals("R"))
						g.setColor(Color.red);
					else
						g.setColor(Color.blue);
					g.fillRect(hilite.x,hilite.y-12,hilite.width,12);
					g.setColor(Color.white);
					g.drawString(sns,x,y);
				} else { //other color
					if(senators[1].getParty().equals("R"))
						g.setColor(Color.red);
					else
						g.setColor(Color.blue);
				}
				g.drawString(sns,x,y);
	
				g.setColor(Color.black);				
					x+=fm.stringWidth(sns)+2;
				g.drawString("since ("+senators[1].getSince()+")",x,y);
				//End Senator Info
				
				x = 10;
				y += 12;
			} else {
				
				//Senators in swapped order: vote 0 belongs to senators[1]
				String sv = cinfo.getSenatorVote(0);
				// A null vote skips both the mark and the scoring. The name, spot and since text
				// are still drawn.
				if(sv != null) {
					if(sv.equals("U")) {
						if(senators[1].getParty().equals("R")){
							g.setColor(Color.red);
							if(!scoreSet)
								rscore+=3;
						} else {
							g.setColor(Color.blue);
							if(!scoreSet)
								dscore+=3;
						}
						g.drawString("U", x-5, y);
					} else if(senators[1].getParty().equals("I"))
						g.drawString("I", x-5, y);
					 else if(sv.equals("R")) {
							g.setColor(Color.red);
							g.fillRect(x-5, y-5, 5, 5);
							if(!scoreSet)
								if(senators[1].getParty().equals("R"))
									rscore+=5;
								else
									rscore+=6;
					} else {
							g.setColor(Color.blue);
							g.fillRect(x-5, y-5, 5, 5);
							if(!scoreSet)
								if(senators[1].getParty().equals("D"))
									dscore+=5;
								else
									dscore+=6;
					}
				}
				
				x += 7; 
				String sns = senators[1].getName();
				String url = null;
				String lastName = sns.substring(sns.lastIndexOf(" ")+1,sns.length());
								
				if(sns.equals("Bill Nelson"))
				   url = "http://billnelson.senate.gov/";
			    else if(sns.equals("Benjamin E. Nelson"))
			       url = "http://bennelson.senate.gov/";
			    else	
				   url = "http://"+lastName+".senate.gov/";
				// In this branch senators[1] is drawn on the upper row, so senSpots[1] ends up
				// above senSpots[0]. mouseMoved does not depend on that order.
				senSpots[1] = new PaneSpot(x,y,url,fm.stringWidth(sns));
				
				if(hilite != null && hilite.y == senSpots[1].y) {
					if(senators[1].getParty().equals("R"))
						g.setColor(Color.red);
					else
						g.setColor(Color.blue);
					g.fillRect(hilite.x,hilite.y-12,hilite.width,12);
					g.setColor(Color.white);
					g.drawString(sns,x,y);
				} else { //other color
					if(senators[1].getParty().equals("R"))
						g.setColor(Color.red);
					else
						g.setColor(Color.blue);
				}
				g.drawString(sns,x,y);
	
				g.setColor(Color.black);				
					x+=fm.stringWidth(sns)+2;
				g.drawString("since ("+senators[1].getSince()+")",x,y);
				x = 10;
			
			//Vote 1 belongs to senators[0]
			y+=12;
			sv = cinfo.getSenatorVote(1);
			if(sv != null) {
				if(sv.equals("U")) {
					if(senators[0].getParty().equals("R")) {
						g.setColor(Color.red);
						if(!scoreSet)
							rscore+=3;
					} else {
						g.setColor(Color.blue);
						if(!scoreSet)
							dscore+=3;
					}
					g.drawString("U", x-5, y);
				} else if(senators[0].getParty().equals("I"))
					g.drawString("I", x-5, y);
				else if(sv.equals("R")) {
					g.setColor(Color.red);
					g.fillRect(x-5, y-5, 5, 5);
					if(!scoreSet)
						if(senators[0].getParty().equals("R"))
							rscore+=5;
						else
							rscore+=6;
				} else {
					g.setColor(Color.blue);
						g.fillRect(x-5, y-5, 5, 5);
						if(!scoreSet)
							if(senators[0].getParty().equals("D"))
								dscore+=5;
							else
								dscore+=6;
				}
			}
			//End senator 2 color/possibility info
			x += 7; 
			sns = senators[0].getName();
			//Bill and Ben Nelson are the exceptions to the lastName rule
			lastName = sns.substring(sns.lastIndexOf(" ")+1,sns.length());
			
			if(sns.equals("Bill Nelson"))
			   url = "http://billnelson.senate.gov/";
		    else if(sns.equals("Benjamin E. Nelson"))
		       url = "http://bennelson.senate.gov/";
		    else	
			   url = "http://"+lastName+".senate.gov/";
			senSpots[0] = new PaneSpot(x,y,url,fm.stringWidth(sns));
				
			if(hilite != null && hilite.y == senSpots[0].y) {
				if(senators[0].getParty().equals("R"))
					g.setColor(Color.red);
				else
					g.setColor(Color.blue);
				g.fillRect(hilite.x,hilite.y-12,hilite.width,12);
				g.setColor(Color.white);
				g.drawString(sns,x,y);
			} else { //other color
				if(senators[0].getParty().equals("R"))
					g.setColor(Color.red);
				else
					g.setColor(Color.blue);
			}
			g.drawString(sns,x,y);
				g.setColor(Color.black);				
					x+=fm.stringWidth(sns)+2;
			        g.drawString("since ("+senators[0].getSince()+")",x,y);
					x = 10;
			
			y+=12;
		}
			
			//Display district information
			g.drawString("Congress:",x,y);
			y+=12;
			CongressionalDistrict [] districts = cinfo.getDistricts();
			for(int i = 0; i < districts.length; i++) {
				String cv = districts[i].getVote();
				if(cv != null) {
					if(cv.equals("U")) {
						if(districts[i].getParty().equals("R")) {
							g.setColor(Color.red);
							if(!scoreSet)
								rscore+=3;
						} else {
							g.setColor(Color.blue);
							if(!scoreSet)
								dscore+=3;
						}
						g.drawString("U", x-5, y);
					} else if(cv.equals("I"))
						g.drawString("I", x-5, y);
					 else if(cv.equals("R")) {
						g.setColor(Color.red);
						g.fillRect(x-5, y-5, 5, 5);
						if(!scoreSet)
							if(districts[i].getParty().equals("R"))
								rscore+=5;
							else
								rscore+=6;
					} else {
						g.setColor(Color.blue);
						g.fillRect(x-5, y-5, 5, 5);
						if(!scoreSet)
							if(districts[i].getParty().equals("D"))
								dscore+=5;
							else
								dscore+=6;
					}
				}
				
				x += 7;
				g.setColor(Color.black);                    
				String num = districts[i].getNumber();
				g.drawString(num, x,y);
				x+=fm.stringWidth(num)+2;
				String cns = districts[i].getRep();
				if(districts[i].getParty().equals("R"))
					g.setColor(Color.red);
				else
					g.setColor(Color.blue);
				g.drawString(cns, x, y);
				y += 9;
				// Draws the same state line as the top of the pane, at x1 with len, so the tick
				// below can be compared with the state's spread.
				HotellingUtils.hotellingLine(x1,y,len,(Graphics2D)g);
				//Mark the representative's position on the Hotelling line
				double [] repStats = HotellingUtils.repStats(stateName, districts[i].getRep());
				mean = repStats[0];
				// The tick uses the same origin of 100 as the state line. A representative mean of
				// 15.9 puts it at x 115, with 5 pixels above and below the line.
				int x2 = 100 + (int)mean;
				g.drawLine(x2,y-5,x2,y+5);
				y += 12;
				y += 4; 	
				x = 10;
			}	
			
			
		// The city and MSA lines are drawn only when rank is non-zero.
		if(rank != 0) {
			g.setColor(Color.black);
			g.drawString("Population: ",x,y);
					
			y+=12;
			// Rank and population share one row. City and MSA each take an extra row only when
			// they are non-null, matching the height added in the constructor.
			String pop = "State County Rank: "+rank + " Pop. "+population;
			g.drawString(pop,x,y);
			if(city != null) {
					y += 12;
					g.drawString("City: "+city,x,y);
			}		
			
			if(msa != null) {
				y += 12;
					g.drawString(msa,x,y);
			}
			y += 12;
		}
		// Set only after the whole pass, so the scores gathered in the first paint are final and
		// later repaints only redraw.
		scoreSet = true;
	} //Paint method
	}
	
	
	/**
	 * A clickable area of the pane: the baseline position and pixel width of a senator name,
	 * together with the web address built for that senator.
	 */
	class PaneSpot { 
		int x,y, width;
		String url;
		public PaneSpot(int x, int y, String ur, int wd) {
			this.x = x;
			this.y = y; 
			width = wd;
			url = ur;
		}
	}
}
