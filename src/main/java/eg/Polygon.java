package eg;

import java.io.Serializable;
import java.util.Arrays;

import edu.princeton.cs.introcs.In;
import edu.princeton.cs.introcs.StdDraw;

/**
 * A closed polygon in data coordinates; the last point joins the first.
 */
public class Polygon implements Serializable
{
    private final double[] x;
    private final double[] y;
    /**
     * center, when set, overrides the computed centroid; pointer is only stored and returned here.
     */
    private Point center = null, pointer = null;

    /**
     * Kept fixed so that serialized polygons stay readable after changes to the class.
     */
    static final long serialVersionUID = -3186484720283912455L;

    /**
     * Reads the number of points, then each point as x then y.
     */
    public Polygon( In in )
    {
        // The count comes first and sets the array sizes; the reader must then supply exactly that
        // many pairs.
        int n = in.readInt();
        this.x = new double[n];
        this.y = new double[n];
        for ( int i = 0; i < n; i++ )
        {
            Point p = new Point( in );
            this.x[i] = p.x();
            this.y[i] = p.y();
        }
    }

    public int size() { return this.x.length; }

    /**
     * The centre set by setCenter, else the centroid of the enclosed area.
     */
    public Point centroid()
    {
        if ( this.center != null ) return this.center;
        double a = 0, cx = 0, cy = 0;
        int n = this.x.length;
        for ( int i = 0; i < n; i++ )
        {
            // j wraps to 0, so the last point joins the first.
            int j = ( i + 1 ) % n;
            // The shoelace sum gives a = twice the signed area, hence 3 * a below equals six times
            // the area. For the unit square (0,0), (1,0), (1,1), (0,1): a = 2, cx = 3, cy = 3,
            // centroid (0.5, 0.5). Either winding works, as the signs cancel.
            double cross = this.x[i] * this.y[j] - this.x[j] * this.y[i];
            a += cross;
            cx += ( this.x[i] + this.x[j] ) * cross;
            cy += ( this.y[i] + this.y[j] ) * cross;
        }
        // A polygon with no area falls back to the mean of its points.
        if ( a == 0 )
        {
            for ( int i = 0; i < n; i++ ) { cx += this.x[i]; cy += this.y[i]; }
            return new Point( cx / n, cy / n );
        }
        return new Point( cx / ( 3 * a ), cy / ( 3 * a ) );
    }

    public void setCenter( Point p ) { this.center = p; }

    public Point getPointer() { return this.pointer; }

    public void setPointer( Point p ) { this.pointer = p; }

    public void draw() { StdDraw.polygon( this.x, this.y ); }

    public void fill() { StdDraw.filledPolygon( this.x, this.y ); }

    public void draw( PolygonDrawer target ) { target.polygon( this.x, this.y ); }

    /**
     * Draws the outline with the label at the centre.
     */
    public void draw( PolygonDrawer target, String label )
    {
        target.polygon( this.x, this.y );
        target.text( centroid(), label );
    }

    public void fill( PolygonDrawer target ) { target.filledPolygon( this.x, this.y ); }

    /**
     * Even-odd rule: a ray from p crosses the outline an odd number of times when p is inside.
     */
    public boolean contains( Point p )
    {
        boolean inside = false;
        int n = this.x.length;
        // j trails i by one and starts at the last point, so every edge (j, i) is visited once.
        for ( int i = 0, j = n - 1; i < n; j = i++ )
        {
            // The half-open test passes only when y[i] != y[j], so the division never has a zero
            // denominator and horizontal edges never count.
            if ( ( this.y[i] > p.y() ) != ( this.y[j] > p.y() )
                 && p.x() < ( this.x[j] - this.x[i] ) * ( p.y() - this.y[i] ) / ( this.y[j] - this.y[i] ) + this.x[i] )
                inside = !inside;
        }
        return inside;
    }

    /**
     * Finds the widest row through the polygon and returns {label start, row end, orientation}.
     * When the label fits across the row it starts so as to sit centred on the row and the
     * orientation is (0, 0); otherwise the tallest column is used, the label starts at its foot
     * and the orientation is (0, 1), vertical text.
     */
    public Point[] labelWidth( StateMap stateMap, String label )
    {
        double[] row = widest( this.x, this.y );
        int[] dims = stateMap.stringDims( label );
        // dims[0] is the label width in pixels, so the row width is converted to pixels before the
        // two are compared.
        double rowPixels = StateMap.scaleX( row[2] ) - StateMap.scaleX( row[1] );
        if ( dims[0] <= rowPixels )
        {
            // A row from 10 to 20 that spans 100 pixels with a 40-pixel label gives start = 10 +
            // 10 * 0.6 / 2 = 13, so the label covers 13 to 17.
            double start = row[1] + ( row[2] - row[1] ) * ( 1 - dims[0] / rowPixels ) / 2;
            return new Point[] { new Point( start, row[0] ), new Point( row[2], row[0] ), new Point( 0, 0 ) };
        }
        // Swapping the arrays scans columns, so the result reads {x, y from, y to} and the label
        // starts at the column's lower end.
        double[] column = widest( this.y, this.x );
        return new Point[] { new Point( column[0], column[1] ), new Point( column[0], column[2] ), new Point( 0, 1.0 ) };
    }

    /**
     * Scans lines across the polygon at even steps of b and returns {b, a from, a to} of the
     * longest inside stretch along a.
     */
    private static double[] widest( double[] a, double[] b )
    {
        double bmin = Double.POSITIVE_INFINITY, bmax = Double.NEGATIVE_INFINITY;
        for ( int i = 0; i < b.length; i++ )
        {
            bmin = Math.min( bmin, b[i] );
            bmax = Math.max( bmax, b[i] );
        }
        // With no crossings the result is the middle line with zero length at a[0].
        double[] best = { ( bmin + bmax ) / 2, a[0], a[0] };
        // s runs from 1 to 23, so the extreme lines, which only touch vertices, are skipped.
        int steps = 24;
        for ( int s = 1; s < steps; s++ )
        {
            double line = bmin + ( bmax - bmin ) * s / steps;
            double[] cross = new double[b.length];
            int n = 0;
            for ( int i = 0, j = b.length - 1; i < b.length; j = i++ )
            {
                if ( ( b[i] > line ) != ( b[j] > line ) )
                    cross[n++] = a[i] + ( a[j] - a[i] ) * ( line - b[i] ) / ( b[j] - b[i] );
            }
            // Sorted crossings pair up as inside stretches, (0, 1), (2, 3), and so on, by the
            // even-odd rule; an odd leftover is ignored.
            Arrays.sort( cross, 0, n );
            for ( int k = 0; k + 1 < n; k += 2 )
            {
                if ( cross[k + 1] - cross[k] > best[2] - best[1] )
                    best = new double[] { line, cross[k], cross[k + 1] };
            }
        }
        return best;
    }
}
