/*
 * Axis-aligned rectangle held as one Interval per axis. Each constructor normalises its input so
 * that every interval runs from the smaller to the larger coordinate. Queries work axis by axis: a
 * point is contained, or two boxes intersect, only when both axes agree. Union, width, height and
 * area are likewise built from the two intervals.
 */
package eg;

import edu.princeton.cs.introcs.In;

public class BoundingBox {
  // Intervals on each axis.
  private Interval intervalX;
  private Interval intervalY;

  /**
   * Corners may come in any order: (0.8, 0.5) and (0.3, 0.3) give x from 0.3 to 0.8 and y from 0.3
   * to 0.5.
   */
  public BoundingBox(Point p1, Point p2) {
    intervalX = new Interval(Math.min(p1.x(), p2.x()), Math.max(p1.x(), p2.x()));
    intervalY = new Interval(Math.min(p1.y(), p2.y()), Math.max(p1.y(), p2.y()));
  }

  public BoundingBox(Interval x, Interval y) {
    intervalX = x;
    intervalY = y;
  }

  /**
   * Builds two Points from the same in, in that order, then normalises them as the two-point
   * constructor does.
   */
  public BoundingBox(In in) {
     Point p1 = new Point(in);
     Point p2 = new Point(in);
 
    intervalX = new Interval(Math.min(p1.x(), p2.x()), Math.max(p1.x(), p2.x()));
    intervalY = new Interval(Math.min(p1.y(), p2.y()), Math.max(p1.y(), p2.y()));
  }

  /**
   * A single pass keeps a running minimum and maximum per axis. With an empty array the infinities
   * stay in place, so each interval runs from positive to negative infinity.
   */
  public BoundingBox(Point[] points) {
    double xmin = Double.POSITIVE_INFINITY;
    double ymin = Double.POSITIVE_INFINITY;
    double xmax = Double.NEGATIVE_INFINITY;
    double ymax = Double.NEGATIVE_INFINITY;
    for (int i=0; i < points.length; i++) {
      if(points[i].x() < xmin) xmin = points[i].x();
      if(points[i].y() < ymin) ymin = points[i].y();
      
      if(points[i].x() > xmax) xmax = points[i].x();
      if(points[i].y() > ymax) ymax = points[i].y();
    }
    intervalX = new Interval(xmin, xmax);
    intervalY = new Interval(ymin, ymax);
  }

  /**
   * Each axis is sampled separately, so the two coordinates come from independent draws on their
   * own intervals.
   */
  public Point sample() {
    double x = intervalX.sample();
    double y = intervalY.sample();
    return new Point(x, y);
  }

  public boolean contains(double x, double y) {
    if (intervalX.contains(x) && intervalY.contains(y)) return true;
    else           return false;
  }

  public boolean intersects(BoundingBox b) {
    if (intervalX.intersects(b.intervalX) && intervalY.intersects(b.intervalY)) return true;
    else                return false;
  }
  
  /**
   * Combines the two boxes axis by axis through Interval.union on x and on y.
   */
  public BoundingBox union(BoundingBox b) {
    return new BoundingBox(intervalX.union(b.intervalX), intervalY.union(b.intervalY));
  }

  public double width() {
    return intervalX.length();
  }

  public double height() {
    return intervalY.length();
  }
  
  /**
   * The product of the two interval lengths.
   */
  public double area() {
    return width() * height();
  }
  
  public String toString() {
    return new StringBuilder("[ ").append(intervalX).append(" ").append(intervalY).append(" ]").toString();
  }

  public static void main(String[] args) {
    BoundingBox r0 = new BoundingBox(new Point(0.25, 0.25), new Point(0.75, 0.75));
    BoundingBox r1 = new BoundingBox(new Point(0.4, 0.4), new Point(0.6, 0.6));
    BoundingBox r2 = new BoundingBox(new Point(0.1, 0.1), new Point(0.9, 0.9));
    BoundingBox r3 = new BoundingBox(new Point(0.2, 0.2), new Point(0.6, 0.6));
    BoundingBox r4 = new BoundingBox(new Point(0.2, 0.2), new Point(0.6, 0.6));
    BoundingBox r5 = new BoundingBox(new Point(0.3, 0.3), new Point(0.8, 0.5));
    BoundingBox r6 = new BoundingBox(new Point(0.3, 0.3), new Point(0.5, 0.8));
    BoundingBox r7 = new BoundingBox(new Point(0.3, 0.3), new Point(0.5, 0.8));
    
    System.out.println(r0.intersects(r1));
    System.out.println(r0.intersects(r2)); // true
    System.out.println(r0.intersects(r3)); // true
    System.out.println(r0.intersects(r4)); // true
    System.out.println(r0.intersects(r5)); // true
    System.out.println(r0.intersects(r6)); // true
    System.out.println(r0.intersects(r7)); // true

    // Each box lies beside r0 on one axis: r8 and r9 end at x 0.2, r10 at y 0.2, all below r0's
    // 0.25.
    BoundingBox r8  = new BoundingBox(new Point(0.1, 0.1), new Point(0.2, 0.2));
    BoundingBox r9  = new BoundingBox(new Point(0.1, 0.1), new Point(0.2, 0.8));
    BoundingBox r10 = new BoundingBox(new Point(0.1, 0.1), new Point(0.8, 0.2));
    
    System.out.println(r0.intersects(r8)); // false
    System.out.println(r0.intersects(r9)); // false
    System.out.println(r0.intersects(r10)); // false
  }         
}
