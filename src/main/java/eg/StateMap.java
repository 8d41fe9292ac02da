package eg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Scanner;

import edu.princeton.cs.introcs.In;

/**
 * The county map of one state. Counties are filled blue or red by their result for
 * ElectionGames.year and labelled with their names; a click on a county shows its CountyViewer.
 */
public class StateMap extends USAMap
{
    static final long serialVersionUID = 3841206794213645117L;

    // The x range and width of the most recently sized StateMap, for the static scaleX.
    private static double lastXmin = 0, lastXmax = 1;
    private static int lastWidth = 1;

    private final String code;
    private final StateDefinition sd;
    private final HashMap<String, ArrayList<CountyResult>> results;
    private final HashMap<String, CountyInfo> infos;

    /**
     * The county map of the named state, or null when there is no county data for it.
     */
    static StateMap forState( String stateName )
    {
        // Only California has county data. Any other state gives null, and then USAMap opens no
        // county map.
        String code = "California".equals( stateName ) ? "CA" : null;
        if ( code == null ) return null;
        InputStream mapData = StateMap.class.getResourceAsStream( code + ".txt" );
        InputStream resultData = StateMap.class.getResourceAsStream( code + "-results.txt" );

        // Bounds, then the record count line, then name, code and polygon per record.
        In in = new In( new Scanner( mapData ) );
        // The first four numbers are the bounds, passed to updateDimensions in file order.
        double[] bounds = { in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble() };
        // This ends the bounds line. The next call skips the record count, because records are
        // read until the input is empty.
        in.readLine();
        in.readLine();
        StateDefinition sd = new StateDefinition();
        sd.updateDimensions( bounds );
        HashMap<String, CountyInfo> infos = new HashMap<String, CountyInfo>();
        while ( !in.isEmpty() )
        {
            String name = in.readLine();
            String usps = in.readLine();
            Polygon polygon = new Polygon( in );
            sd.addRegion( new Region( name, usps, polygon ) );
            // A county drawn as several polygons gets one region per polygon but only one
            // CountyInfo, made at its first record.
            if ( !infos.containsKey( name ) ) infos.put( name, CountyInfo.getInstance( name ) );
            // Skips the line after each polygon, before the next county name.
            in.readLine();
        }
        in.close();

        // name,dem1972,rep1972,...,dem2008,rep2008
        HashMap<String, ArrayList<CountyResult>> results = new HashMap<String, ArrayList<CountyResult>>();
        In rin = new In( new Scanner( resultData ) );
        while ( rin.hasNextLine() )
        {
            String[] f = rin.readLine().split( "," );
            ArrayList<CountyResult> list = new ArrayList<CountyResult>();
            // Fields pair up from index 1. i = 1 gives 1972, i = 3 gives 1976, and i = 19 gives
            // 1972 + 4 × 9 = 2008. An unpaired last field is dropped, and a line holding only a
            // name gives an empty list.
            for ( int i = 1; i + 1 < f.length; i += 2 )
                list.add( new CountyResult( 1972 + 4 * ( i / 2 ), f[i].trim(), f[i + 1].trim(), f[0] ) );
            // A repeated county name replaces the earlier list.
            results.put( f[0], list );
        }
        rin.close();
        return new StateMap( stateName, code, sd, results, infos );
    }

    StateMap( String stateName, String code, StateDefinition sd,
              HashMap<String, ArrayList<CountyResult>> results, HashMap<String, CountyInfo> infos )
    {
        setName( stateName );
        this.code = code;
        this.sd = sd;
        this.results = results;
        this.infos = infos;

        // Sized like the US map: 500 wide, the height stretched by 1.4 and capped at 800.
        int width = 500;
        // For example, a data aspect of 1.0 gives 1.4 × 500 = 700 px. An aspect of 1.2 gives 840,
        // which is capped: width 500 × 800 / 840 = 476 and height 800.
        int height = (int) ( ( sd.getYMax() - sd.getYMin() ) / ( sd.getXMax() - sd.getXMin() ) * 1.4 * width );
        if ( height >= 800 )
        {
            width = width * 800 / height;
            height = 800;
        }
        setCanvasSize( width, height );
        setXscale( sd.getXMin(), sd.getXMax() );
        setYscale( sd.getYMin(), sd.getYMax() );
        Dimension d = new Dimension( width, height );
        setSize( d );
        setPreferredSize( d );
        setFont( new Font( "SansSerif", Font.PLAIN, 9 ) );
        // From here on, the static scaleX follows this map.
        lastXmin = sd.getXMin(); lastXmax = sd.getXMax(); lastWidth = width;
        // The canvas and both scales must be set before drawing.
        drawCounties();
    }

    /**
     * The x pixel of data x on the most recently sized StateMap.
     */
    static double scaleX( double x ) { return lastWidth * ( x - lastXmin ) / ( lastXmax - lastXmin ); }

    /**
     * {width, height} of s in pixels in the map's font.
     */
    int[] stringDims( String s )
    {
        FontMetrics fm = getFontMetrics( getFont() );
        return new int[] { fm.stringWidth( s ), fm.getHeight() };
    }

    /**
     * The county's result for the year, or null.
     */
    CountyResult getResult( String county, int year )
    {
        ArrayList<CountyResult> list = this.results.get( county );
        if ( list == null ) return null;
        for ( int i = 0; i < list.size(); i++ )
            if ( list.get( i ).getYear() == year ) return list.get( i );
        return null;
    }

    /**
     * Fills every county by its result for ElectionGames.year, then draws the outlines on top.
     * Only a county's first (largest) polygon gets a label.
     */
    void drawCounties()
    {
        clear();
        ArrayList<Region> regions = this.sd.getState();
        for ( int i = 0; i < regions.size(); i++ )
        {
            Region region = regions.get( i );
            CountyResult r = getResult( region.getName(), ElectionGames.year );
            if ( r == null ) setPenColor( Color.lightGray );
            else setPenColor( r.getDem() > r.getRep() ? Color.blue : Color.red );
            region.fill( this );
        }
        // Outlines are drawn in a second pass so that no neighbour's fill covers them.
        setPenColor( Color.black );
        HashSet<String> labelled = new HashSet<String>();
        for ( int i = 0; i < regions.size(); i++ )
        {
            Region region = regions.get( i );
            // add returns false for a name already seen, so each county is labelled once.
            if ( labelled.add( region.getName() ) ) region.setLabel( this );
            region.draw( this );
        }
    }

    /**
     * Text starting at p, vertically centred on p's y (kept inside the map). Region labels give
     * their start point.
     */
    public void text( Point p, String s )
    {
        FontMetrics fm = getFontMetrics( getFont() );
        double half = fm.getAscent() / 2.0;
        // Clamped so that half the ascent stays inside the map, keeping py within [half, height −
        // half].
        double py = Math.max( half, Math.min( pixelY( p.y() ), getPreferredSize().height - half ) );
        // The inherited text centres on x, so adding half the string width makes the text start at
        // p. A 40 px string at pixel 100 is centred at 120 and spans 100 to 140.
        text( dataX( pixelX( p.x() ) + fm.stringWidth( s ) / 2.0 ), dataY( py ), s );
    }

    /**
     * Text read upwards from p, moved down if it would run off the top of the map.
     */
    public void verticalText( Point p, String s )
    {
        // Upward text reaches stringWidth pixels above its start, so py is at least that width.
        double py = Math.max( pixelY( p.y() ), getFontMetrics( getFont() ).stringWidth( s ) );
        super.verticalText( new Point( p.x(), dataY( py ) ), s );
    }

    /**
     * A single click shows the CountyViewer of the county under it; double clicks are ignored.
     */
    void clicked( Point p, MouseEvent evt )
    {
        // The second press of a double-click would otherwise open another viewer.
        if ( evt.getClickCount() != 1 ) return;
        ArrayList<Region> regions = this.sd.getState();
        for ( int i = 0; i < regions.size(); i++ )
        {
            Region region = regions.get( i );
            if ( !region.contains( p ) ) continue;
            // Every region's name got an info entry while the map was loaded.
            CountyViewer viewer = new CountyViewer( region, this.infos.get( region.getName() ),
                    VoteTally.getGovernor( this.code ), VoteTally.getSenators( this.code ),
                    VoteTally.getColor( getName(), this.code, ElectionGames.year ), getName() );
            viewer.setLocation( evt.getLocationOnScreen() );
            viewer.setVisible( true );
            return;
        }
    }
}
