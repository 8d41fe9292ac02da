/*
 * Shows an undecorated popup for a clicked map region. The constructor works out the state's code,
 * its 2008 electoral votes, whether it falls in a base group or is a swing state, its governor and
 * its senators. It hands these to an inner panel that paints the text along with position lines
 * and ticks drawn through HotellingUtils. Pressing the mouse on the window hides and disposes it.
 */
package eg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JWindow;

/* State Viewer
 * 
 * provides information about a mouse-clicked state
 */
class StateViewer extends JWindow
{
  Region region = null;
  boolean painted = false;
  
  static final long serialVersionUID = -1744612644013116531L; 
  
  public StateViewer(Region region)
  {
    super();

    String repBase = null;
    String demBase = null;
    String swing = null;
    // The group names differ in wording and case by active year, so each spelling has to match the
    // keys VoteTally stores for that year.
    if (ElectionGames.getActiveYear().equals("2008"))
    {
      repBase = "Republican base";
      demBase = "Democratic base";
      swing = "Swing state";
    }
    else
    {
      repBase = "Republican Base";
      demBase = "Democrat Base";
      swing = "Swing States";
    }
    
    this.region = region;
    String code = VoteTally.getCode(region.getName());

    String group = null;
    // Electoral votes are always taken from 2008, whatever year is active.
    StateResult sr = VoteTally.getResult(2008, code);
    GroupDefinition gd = VoteTally.getGroup(repBase);
    // The Republican group is checked first, then the Democratic one; a state in neither group
    // counts as a swing state.
    if (gd.hasState(code))
    {
      group = repBase;
    }
    else
    {
      gd = VoteTally.getGroup(demBase);
      if (gd.hasState(code))
      {
        group = demBase;
      }
      else
      {
        group = swing;
      }
    }
    Governor gov = VoteTally.getGovernor(code);
    Senator[] senators = VoteTally.getSenators(code);
    
    StatePane pane = new StatePane(region.getName(), new Integer(sr.electoral).toString(), group, gov, senators);
    this.setContentPane(pane);
    // These sizes match the 200 by 130 rectangle the panel fills.
    Dimension d = new Dimension(200, 130);
    this.setSize(d);
    this.setPreferredSize(d);
    this.setMinimumSize(d);
    
    addMouseListener(new MouseAdapter()
        {
          public void mousePressed(MouseEvent evt)
          {
            setVisible(false);
            dispose();
          }
        });
  }
  
  public String getState()
  {
    return region.getName();
  }
  
  /**
   * Paints the state's details from top to bottom, moving y down after each row; all positions are
   * fixed pixels within the 200 by 130 window.
   */
  class StatePane extends JPanel
  {
    static final long serialVersionUID = 30495898489951479L;
    
    String state = null;
    String electoral = null;
    String group = null;
    Governor gov = null;
    Senator[] senators = null;
    
    StatePane(String state, String electoral, String group, Governor gov, Senator[] senators)
    {
      this.state = state;
      this.electoral = electoral;
      this.group = group;
      this.gov = gov;
      this.senators = senators;
    }
    
    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      
      String repBase = null;
      String demBase = null;
      // The spellings must match those the constructor chose, or the group would fall through to
      // the magenta swing colour.
      if (ElectionGames.getActiveYear().equals("2008"))
      {
        repBase = "Republican base";
        demBase = "Democratic base";
      }
      else
      {
        repBase = "Republican Base";
        demBase = "Democrat Base";
      }
      
      
      g.setColor(USAMap.lightGreen);
      g.fillRect(0, 0, 200, 130);
      Font f = g.getFont().deriveFont(10.0f);
      f = f.deriveFont(Font.PLAIN);
      g.setFont(f);
      
      int x = 10;
      int y = 15;
      
      g.setColor(Color.black);
      g.drawString(state, x, y);
      x = 115;
      g.drawString(new StringBuilder("Electoral: ").append(electoral).toString(), x, y);
      x = 10;
      y += 10;
      
      double mean = 0.0;
      double stddev = 0.0;
      // Element 0 is the mean and element 1 the standard deviation. The line spans one deviation
      // either side of 100 + mean: with mean 10 and stddev 20, x1 is 90 and len is 40, covering 90
      // to 130.
      double[] bothStats = HotellingUtils.hotellingStats(3, state);
      mean = bothStats[0];
      stddev = bothStats[1];
      int x1 = 100 + (int)mean - (int)stddev;
      // The cast comes before the doubling, so a stddev of 7.8 gives 14, not 15.
      int len = (int)stddev * 2;

      HotellingUtils.hotellingLine(x1, y, len, (Graphics2D)g);


      g.setColor(Color.black);

      y += 17;
      if (group.equals(repBase))
      {
        g.setColor(Color.red);
      }
      else if (group.equals(demBase))
      {
        g.setColor(Color.blue);
      }
      else
      {
        g.setColor(new Color(255,0,255));
      }
      
      g.drawString(group, x, y);
      g.setColor(Color.black);

      y+= 11;
      g.drawString(new StringBuilder("Governor:").append(gov.getName()).append(" (").append(gov.getParty()).append(")").toString(), x, y);
      
      y += 11;
      g.drawString("Senators:", x, y);
      y += 11;
      x += 9;

      // Indexes 0 and 1 are both read, so senators needs at least two entries.
      Senator s = senators[0];
      g.drawString(new StringBuilder(String.valueOf(s.getName())).append(" (").append(s.getParty()).append(")").toString(), x, y);
      y += 10;

      double[] senateStats = HotellingUtils.hotellingStats(1, state);
      mean = senateStats[0];
      stddev = senateStats[1];
      // x1 and len from this senate call are reused for the second senator's line as well.
      x1 = 100 + (int)mean - (int)stddev;
    
      
      len = (int)stddev * 2;
      HotellingUtils.hotellingLine(x1, y, len, (Graphics2D)g);
      
      ((Graphics2D)g).setStroke(new BasicStroke(2.0f));
      if (s.getParty().equals("R"))
      {
        g.setColor(Color.red);
      }
      else
      {
        g.setColor(Color.blue);
      }

      // The last name is the final word, or the word before a trailing "Jr."; "John Smith Jr."
      // gives "Smith".
      String[] nameParts = s.getName().split(" ");
      String lastName = nameParts[nameParts.length-1];
      if (nameParts[nameParts.length-1].equals("Jr."))
        lastName = nameParts[nameParts.length-2];
      double[] senatorStats = HotellingUtils.senatorStats(state, lastName);
      mean = senatorStats[0];
      // The tick is a vertical mark 10 pixels tall, placed at 100 + mean on the same scale as the
      // line.
      int x2 = (int)mean + 100;
      g.drawLine(x2, y-5, x2, y+5);
      g.setColor(Color.black);
      ((Graphics2D)g).setStroke(new BasicStroke(1.0f));

      y += 15;
      s = senators[1];
      g.drawString(new StringBuilder(String.valueOf(s.getName())).append(" (").append(s.getParty()).append(")").toString(), x, y);
      
      y += 10;

      HotellingUtils.hotellingLine(x1, y, len, (Graphics2D)g);
      ((Graphics2D)g).setStroke(new BasicStroke(2.0f));
      if (s.getParty().equals("R"))
      {
        g.setColor(Color.red);
      }
      else
      {
        g.setColor(Color.blue);
      }
      nameParts = s.getName().split(" ");
      lastName = nameParts[nameParts.length-1];
      if (nameParts[nameParts.length-1].equals("Jr."))
        lastName = nameParts[nameParts.length-2];
      senatorStats = HotellingUtils.senatorStats(state, lastName);
      mean = senatorStats[0];
      x2 = (int)mean + 100;
      g.drawLine(x2, y-5, x2, y+5);
    }
  }
}
