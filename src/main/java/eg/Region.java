/*
 * Holds a named region with its postal code and a Polygon, and hands geometry, hit-testing,
 * filling and drawing to that polygon while keeping its own label position and orientation.
 * setLabel must run before draw(PolygonDrawer) can show a name, because both label fields start
 * null. main reads a bounding box, then name, code and polygon records from a USA.txt resource,
 * and fills each region with a colour from its VoteTally before outlining it in black. Equality
 * compares only name and postal code.
 */
package eg;

import java.awt.Color;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Scanner;

import edu.princeton.cs.introcs.In;
import edu.princeton.cs.introcs.StdDraw;

/** 
 * Represents a region with a name, a USPS designation and a polygon.
 *
 */

public class Region implements Serializable
{
    private final String name;
    private final String usps;
    private final Polygon polygon;
    /**
     * Both stay null until setLabel runs; labelLoc being non-null is what turns on label drawing
     * and the label text in toString.
     */
    private Point labelLoc = null, labelOrientation = null;

    // The region has a name (Utah), an usps designation (UT) and a
    // Polygon for drawing.
    public Region( String name, String usps, Polygon polygon )
    {
        this.name = name;
        this.usps = usps;
        this.polygon = polygon;
    }

    public String getName() { return this.name; }

    public Point getCenter() { return this.polygon.centroid(); }

    public void setCenter( Point p ) { this.polygon.setCenter( p ); }

    public Point getPointer() { return this.polygon.getPointer(); }

    public void setPointer( Point p ) { this.polygon.setPointer( p ); }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(this.name + ", " + this.usps +
                ", has " + this.polygon.size() + " points." );
        if ( this.labelLoc != null )
        {
            sb.append( " label loc " + this.labelLoc );
        }
        else sb.append( ", no label location set" );
        return sb.toString();
    }

    /**
     * A default draw for a state map to draw the state border.
     */

    public void draw() { this.polygon.draw(); }

    public void draw( PolygonDrawer target )
    {
        this.polygon.draw( target );
        if ( this.labelLoc != null )
        {
            // The label is drawn vertically only when the orientation point's y is exactly 1.0;
            // any other value gives horizontal text.
            if ( 1.0 == this.labelOrientation.y() )
                target.verticalText( this.labelLoc, this.name );
            else
                target.text( this.labelLoc, this.name );
        }
    }

    /**
     * Draws the region's polygon on the target with the given label.
     */

    public void draw( PolygonDrawer target, String label )
    { this.polygon.draw( target, label ); }

    public void fill() { this.polygon.fill(); }

    public void fill( PolygonDrawer target ) { this.polygon.fill( target ); }

    public boolean contains( Point p ) { return this.polygon.contains( p ); }

    public synchronized void setLabel( StateMap stateMap )
    {
        // The returned array is indexed up to 2: element 0 is taken as the label position and
        // element 2 as the orientation point.
        Point[] rowLabel = this.polygon.labelWidth( stateMap, this.name );
        this.labelOrientation = rowLabel[2]; // Set the vertical or not
        int labelRowWidth = (int) ( StateMap.scaleX( rowLabel[1].x() ) - 
                      StateMap.scaleX( rowLabel[0].x() ) );

        int[] dims = stateMap.stringDims( this.name );
        int width = dims[0];

        // The label starts at the first point of the row that labelWidth chose.
        this.labelLoc = rowLabel[0];
    }

    public static void main( String[] args )
    { 
        int year = 0;
        if ( args.length > 0 ) year = Integer.parseInt( args[0] ); 
        else year = 2008;
        InputStream is = Region.class.getResourceAsStream( "USA.txt" );

        In in = new In( new Scanner( is ) );
        double xmin = in.readDouble();
        double ymin = in.readDouble();
        double xmax = in.readDouble();
        double ymax = in.readDouble();
        // These two reads skip the rest of the bounds line and the line after it, so the loop
        // below starts on a region name.
        in.readLine();
        in.readLine();

        double ratio = 1.4;
        int WIDTH = 550;
        // Height follows the box's aspect ratio stretched by 1.4; for example, a box 25 high and
        // 60 wide gives 25/60*1.4*550, truncated to 320.
        int HEIGHT = (int) (((ymax - ymin) / (xmax - xmin)) * ratio * WIDTH);
        // Tall maps are capped at 800 pixels and the width is scaled to match, so a computed
        // height of 1000 gives a width of 550*800/1000 = 440.
        if ( HEIGHT >= 800 )
        {
            WIDTH = WIDTH * 800 / HEIGHT;
            HEIGHT = 800;
        }
        StdDraw.setCanvasSize( WIDTH, HEIGHT );
        StdDraw.setXscale( xmin, xmax );
        StdDraw.setYscale( ymin, ymax );
        // Each record is a name line, a postal code line, the polygon data read by the Polygon
        // constructor, and one more line skipped at the end.
        while ( !in.isEmpty() )
        {
           String name = in.readLine();
           String usps = in.readLine();
           Polygon polygon = new Polygon( in );
           Region region = new Region( name, usps, polygon );
           VoteTally votes = new VoteTally( name, usps, year );
           // Fill comes before the black outline so that the border is drawn on top of the colour.
           StdDraw.setPenColor( votes.purple() );
           region.fill();
           StdDraw.setPenColor( Color.black );
           region.draw();
           in.readLine();
        }
    }
    //////////////////////////////////////////////////////////////////////
    //
    //  Override of Object methods 
    //
    //////////////////////////////////////////////////////////////////////
    public boolean equals( Object o )
    {
        if ( !( o instanceof Region ) ) return false;
        if ( this.name.equals( ((Region) o).name ) 
             && this.usps.equals( ((Region) o).usps ) ) return true;
        return false;
	}
    static final long serialVersionUID = -4224655802329216520L;
}
