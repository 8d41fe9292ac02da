/*
 * Declares the calls a drawing target must provide for outlining and filling polygons and for
 * placing horizontal or vertical text.
 */
package eg;

public interface PolygonDrawer
{
    void polygon( double[] x, double[] y);
    void filledPolygon( double[] x, double[] y);
    void text( double x, double y, String s );
    void text( Point p, String s );
    void verticalText( Point p, String s );
    void text( double x, double y, double w, double h, String s );
}
