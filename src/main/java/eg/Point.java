package eg;

import java.io.Serializable;

import edu.princeton.cs.introcs.In;

/**
 * An immutable point in data coordinates (longitude, latitude on the maps).
 */
public class Point implements Serializable
{
    private final double x;
    private final double y;

    /**
     * Kept fixed so that serialized points stay readable after changes to the class.
     */
    static final long serialVersionUID = 7719542917536212374L;

    public Point( double x, double y )
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads x, then y.
     */
    public Point( In in )
    {
        // x is read before y, so the input must list longitude first.
        this.x = in.readDouble();
        this.y = in.readDouble();
    }

    public double x() { return this.x; }

    public double y() { return this.y; }

    public String toString() { return "(" + this.x + ", " + this.y + ")"; }
}
