package eg;

/**
 * A closed interval [min, max] on one axis.
 */
public class Interval
{
    private final double min;
    private final double max;

    public Interval( double min, double max )
    {
        // No check that min <= max; a reversed pair gives a negative length.
        this.min = min;
        this.max = max;
    }

    /**
     * A random value inside the interval.
     */
    public double sample() { return this.min + Math.random() * ( this.max - this.min ); }

    /**
     * Both end points count as inside.
     */
    public boolean contains( double x ) { return this.min <= x && x <= this.max; }

    /**
     * Intervals that only touch at an end point intersect.
     */
    public boolean intersects( Interval b ) { return this.min <= b.max && b.min <= this.max; }

    /**
     * The smallest interval that holds both.
     */
    public Interval union( Interval b )
    {
        // Disjoint intervals also cover the gap between them: [0, 1] and [3, 4] give [0, 4].
        return new Interval( Math.min( this.min, b.min ), Math.max( this.max, b.max ) );
    }

    public double length() { return this.max - this.min; }

    public String toString() { return "[" + this.min + ", " + this.max + "]"; }
}
