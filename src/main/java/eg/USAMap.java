package eg;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * The map panel. Like StdDraw it draws in data coordinates onto an offscreen image that is
 * painted on each repaint. A click on a state shows its StateViewer beside the pointer, so that the
 * second press of a double-click reaches the map and opens the state's county map where county
 * data exists.
 */
public class USAMap extends JPanel implements PolygonDrawer
{
    static final long serialVersionUID = -2468315573401246915L;

    static final Color lightGreen = new Color( 0xCCFFCC );

    private BufferedImage offscreen;
    private Graphics2D g2;
    private int width, height;
    private double xmin = 0, xmax = 1, ymin = 0, ymax = 1;

    public USAMap()
    {
        // Subclasses such as StateMap replace this default size.
        setCanvasSize( 512, 512 );
        addMouseListener( new MouseAdapter()
            {
                public void mouseClicked( MouseEvent evt )
                {
                    // The pixel position becomes data coordinates under the current scales.
                    clicked( new Point( dataX( evt.getX() ), dataY( evt.getY() ) ), evt );
                }
            } );
    }

    /**
     * A click shows the StateViewer of the state under it; a second click of a double-click
     * opens the state's county map when there is one.
     */
    void clicked( Point p, MouseEvent evt )
    {
        // HashMap order is unspecified; the first region containing the point wins. Extra parts
        // such as "Michigan 2" are included.
        Iterator<Region> it = VoteTally.getRegions().values().iterator();
        while ( it.hasNext() )
        {
            Region region = it.next();
            if ( !region.contains( p ) ) continue;
            if ( evt.getClickCount() == 2 )
            {
                // forState gives null for a state without county data, and then nothing opens.
                StateMap stateMap = StateMap.forState( region.getName() );
                if ( stateMap != null ) new StateMapWrapper( stateMap );
                return;
            }
            StateViewer viewer = new StateViewer( region );
            viewer.setLocation( evt.getXOnScreen() + 16, evt.getYOnScreen() );
            viewer.setVisible( true );
            return;
        }
    }

    public void setCanvasSize( int w, int h )
    {
        this.width = w;
        this.height = h;
        // A new image discards everything drawn before, and the new Graphics starts with default
        // colour and font. Set the scales and pen after this call.
        this.offscreen = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
        this.g2 = this.offscreen.createGraphics();
        this.g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        this.g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
        clear();
    }

    public void setXscale( double min, double max ) { this.xmin = min; this.xmax = max; }

    public void setYscale( double min, double max ) { this.ymin = min; this.ymax = max; }

    public void setPenColor( Color c ) { this.g2.setColor( c ); }

    public void clear()
    {
        // The pen colour is saved and restored, so clearing doesn't change it.
        Color c = this.g2.getColor();
        this.g2.setColor( Color.white );
        this.g2.fillRect( 0, 0, this.width, this.height );
        this.g2.setColor( c );
        repaint();
    }

    /**
     * Pixel y is flipped, so that ymax maps to row 0. With ymin 0, ymax 10 and height 500, y = 10
     * gives row 0 and y = 0 gives row 500. dataX and dataY are the inverses.
     */
    double pixelX( double x ) { return this.width * ( x - this.xmin ) / ( this.xmax - this.xmin ); }

    double pixelY( double y ) { return this.height * ( this.ymax - y ) / ( this.ymax - this.ymin ); }

    double dataX( double px ) { return this.xmin + px * ( this.xmax - this.xmin ) / this.width; }

    double dataY( double py ) { return this.ymax - py * ( this.ymax - this.ymin ) / this.height; }

    private Path2D path( double[] x, double[] y )
    {
        Path2D.Double path = new Path2D.Double();
        // x needs at least one point, and y must be at least as long as x.
        path.moveTo( pixelX( x[0] ), pixelY( y[0] ) );
        for ( int i = 1; i < x.length; i++ ) path.lineTo( pixelX( x[i] ), pixelY( y[i] ) );
        path.closePath();
        return path;
    }

    public void polygon( double[] x, double[] y )
    {
        this.g2.draw( path( x, y ) );
        repaint();
    }

    public void filledPolygon( double[] x, double[] y )
    {
        this.g2.fill( path( x, y ) );
        repaint();
    }

    /**
     * Text centred on (x, y), in the panel's font.
     */
    public void text( double x, double y, String s )
    {
        this.g2.setFont( getFont() );
        FontMetrics fm = this.g2.getFontMetrics();
        // The baseline is moved by (ascent − descent) / 2 so the glyphs centre on y.
        this.g2.drawString( s, (float) ( pixelX( x ) - fm.stringWidth( s ) / 2.0 ),
                (float) ( pixelY( y ) + ( fm.getAscent() - fm.getDescent() ) / 2.0 ) );
        repaint();
    }

    public void text( Point p, String s ) { text( p.x(), p.y(), s ); }

    /**
     * Text read upwards, starting at p.
     */
    public void verticalText( Point p, String s )
    {
        this.g2.setFont( getFont() );
        AffineTransform t = this.g2.getTransform();
        // Rotates −90° about p so the text reads upwards. The saved transform is restored so later
        // drawing is not rotated.
        this.g2.rotate( -Math.PI / 2, pixelX( p.x() ), pixelY( p.y() ) );
        this.g2.drawString( s, (float) pixelX( p.x() ), (float) ( pixelY( p.y() ) + this.g2.getFontMetrics().getDescent() ) );
        this.g2.setTransform( t );
        repaint();
    }

    /**
     * Text centred in the box of width w and height h whose lower left corner is (x, y).
     */
    public void text( double x, double y, double w, double h, String s ) { text( x + w / 2, y + h / 2, s ); }

    public void paintComponent( Graphics g )
    {
        super.paintComponent( g );
        // The image is drawn unscaled at the top left corner.
        g.drawImage( this.offscreen, 0, 0, null );
    }
}
