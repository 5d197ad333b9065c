/*
 * Draws a flow-view snapshot inside a scroll pane and records mouse interaction over it. paint
 * clears the component, works out the visible region and picks one of two paths: at scale 1.0 the
 * snapshot paints straight onto the screen; otherwise it paints scaled into the flow view's shared
 * buffered image, which is then copied to the screen. The print-page grid and the rubber-band
 * selection rectangle are drawn last, on top. getPreferredSize scales the snapshot size and rounds
 * it up to whole print pages, and paintGrid depends on that rounding.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.common.FVFactory;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Swing panel for one FVSnapshot; scale, scroll pane, buffer image and grid switch are all read
 * from the owning FlowView on every paint.
 */
public class FVDrawingArea extends JPanel {
    private final FVSnapshot snapshot;
    public FVSnapshot getSnapshot() {
        return snapshot;
    }
    private final FlowView flowview;
    private final IxpUI ixpUI;
    /**
     * Used for the 30%-opaque fill of the selection rectangle, so the icons underneath stay
     * visible.
     */
    private static final AlphaComposite TRANSLUCENT_COMPOSITE = AlphaComposite
        .getInstance(AlphaComposite.SRC_OVER, 0.3f);
    private static final AlphaComposite SOLID_COMPOSITE = AlphaComposite
        .getInstance(AlphaComposite.SRC_OVER, 1.0f);
    /**
     * Rectangle being dragged out by the mouse, in component coordinates; while it is null, no
     * selection is drawn.
     */
    private Rectangle2D selectionRectangle = null;

    /**
     * Detaches the one listener from both click and motion events; pair these calls with
     * addRTMouseListener so the listener is never registered twice.
     */
    public void removeRTMouseListener() {
        removeMouseListener(rtMouseListener);
        removeMouseMotionListener(rtMouseListener);
    }

    public void addRTMouseListener() {
        // When drag-and-drop is enabled, this listener is not attached at all, so the
        // rectangle-drag handling stays off.
        if (FlowView.isDndEnabled()) return;
        addMouseListener(rtMouseListener);
        addMouseMotionListener(rtMouseListener);
    }

    /**
     * A single FVMouseListener serves both the mouse and mouse-motion listener lists.
     */
    private FVMouseListener rtMouseListener;
    private final Object id = new Object();
    

    FVDrawingArea(FVSnapshot snapshot, FlowView flowview) {
        this.snapshot = snapshot;
        this.flowview = flowview;
        this.ixpUI = IxpUI.getInstance();

        // The listener is built from the FlowView rather than from this panel, and is attached
        // right away unless drag-and-drop is on.
        this.rtMouseListener = new FVMouseListener(flowview);
        addRTMouseListener();

    }

    /**
     * Paints at 1:1 by passing the visible rectangle straight to the snapshot; with no snapshot it
     * paints nothing beyond the background.
     */
    public void paintNoZoom(Graphics g, Rectangle r) {
        if (snapshot == null) {
            return;
        }
        snapshot.paint(g, r);
    }

    /**
     * Walks up the parent chain recursively and returns the first Frame it finds, or null once it
     * runs past the top.
     */
    private Frame getFrame(Component component) {

        if (component == null) {
            return null;
        } else if (component instanceof Frame) {
            return (Frame) component;
        } else {
            return getFrame(component.getParent());
        }
    }

    public void paint(Graphics graphics) {

        // Scroll pane and scale are read fresh on each paint, so a zoom change needs only a
        // repaint.
        JScrollPane scrollPane = flowview.getScrollPane();
        double scale = flowview.getScale();

        // Clears the whole component first, because the snapshot paths below repaint only the
        // visible part.
        graphics.setColor(FVFactory.getDrawingAreaBackground());
        graphics.fillRect(0, 0, getWidth(), getHeight());

        // Paints only the part that is both visible in the viewport and inside the clip; a null
        // clip means the whole view rect is used.
        Rectangle r = scrollPane.getViewport().getViewRect();
        if (graphics.getClipBounds() != null) {
            r = r.intersection(graphics.getClipBounds());
        }

        try {
            if (scale == 1.0) {
                paintNoZoom(graphics, r);
            } else {
                paintBuffer(graphics, r);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            return;
        }

        paintGrid(graphics);
        paintSelectionRectangle(graphics);
    }

    /**
     * Draws a translucent light-gray fill, then a solid black outline; the fractional coordinates
     * are truncated to int.
     */
    private void paintSelectionRectangle(Graphics graphics) {
        if (selectionRectangle == null)
            return;

        Graphics2D g = (Graphics2D) graphics;
        g.setColor(Color.lightGray);
        g.setComposite(TRANSLUCENT_COMPOSITE);
        g.fillRect((int) selectionRectangle.getX(),
            (int) selectionRectangle.getY(), (int) selectionRectangle
                .getWidth(), (int) selectionRectangle.getHeight());

        // Restores full opacity so that the outline, and anything drawn later with this Graphics,
        // is not translucent.
        g.setComposite(SOLID_COMPOSITE);
        g.setColor(Color.black);
        g.drawRect((int) selectionRectangle.getX(), (int) selectionRectangle
            .getY(), (int) selectionRectangle.getWidth(),
            (int) selectionRectangle.getHeight());
    }

    public void setSelectionRectangle(Rectangle2D rectangle) {
        this.selectionRectangle = rectangle;
    }

    /**
     * Draws grid lines one print page apart across the padded preferred size, from the origin; for
     * pages 400 wide and a width of 1201, vertical lines fall at 0, 400, 800 and 1200.
     */
    private void paintGrid(Graphics g) {
        if (!flowview.isPrintGridOn()) {
            return;
        }
        Dimension printDimension = FVPrintor.getPrintDimension();

        Dimension drawingAreaDimension = getPreferredSize();

        g.setColor(Color.black);
        for (int x = 0; x < (int) drawingAreaDimension.getWidth(); x += (int) printDimension
            .getWidth()) {
            g.drawLine(x, 0, x, (int) drawingAreaDimension.getHeight());
        }
        for (int y = 0; y < (int) drawingAreaDimension.getHeight(); y += (int) printDimension
            .getHeight()) {
            g.drawLine(0, y, (int) drawingAreaDimension.getWidth(), y);
        }
    }

    private static long LAST_PAINT_IMAGE = 0;

    /**
     * Has the flow view render the region into its shared image, then copies that image to the
     * screen so its origin sits on the region's top-left corner.
     */
    public void paintBuffer(Graphics graphics, Rectangle r) {

        BufferedImage bufferedImage = flowview.getBufferedImage();

        flowview.paintImage(r, bufferedImage);
        graphics.drawImage(bufferedImage, (int) r.getX(), (int) r.getY(), this);

    }

    /**
     * Renders a zoomed view of region r into bufferedImage. The image is cleared first, then
     * doPaint draws the snapshot through a transform that scales snapshot coordinates and shifts
     * them so r's corner lands at the image origin.
     */
    void paintImage(Rectangle r, BufferedImage bufferedImage) {

        JScrollPane scrollPane = flowview.getScrollPane();
        double scale = flowview.getScale();

        AffineTransform affineTransform = new AffineTransform();

        // The translate comes first, so a point is scaled before it is shifted: snapshot point p
        // ends up at p*scale - r.
        affineTransform.translate(-r.getX(), -r.getY());

        affineTransform.scale(scale, scale);
        Rectangle comRect = scrollPane.getViewport().getViewRect();
        int comW = (int) comRect.getWidth();
        int comH = (int) comRect.getHeight();

        Graphics2D ig = bufferedImage.createGraphics();

        // Antialiasing is switched on only for this image; the direct 1:1 path uses the screen
        // Graphics as it is given.
        ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

        Color bg = ixpUI.getUIContext().getConsoleBackground();

        // Clears the entire image, not just the region, so content from an earlier, larger region
        // does not show through.
        ig.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());

        doPaint(ig, affineTransform, r);

    }

    /**
     * Divides the region by the scale to find which snapshot area is visible; at scale 2 and
     * r=(200,100,400,300) this gives r2=(100,50,200,150). That area is filled white and painted
     * through the transform.
     */
    private void doPaint(Graphics2D ig, AffineTransform affineTransform,
        Rectangle r) {

        // Visible rectangle mapped back into unscaled snapshot coordinates
        Rectangle r2 = new Rectangle((int) (r.getX() / affineTransform
            .getScaleX()), (int) (r.getY() / affineTransform.getScaleY()),
            (int) (r.getWidth() / affineTransform.getScaleX()),
            (int) (r.getHeight() / affineTransform.getScaleY()));
        ig.setTransform(affineTransform);

        ig.setColor(Color.white);

        ig.fillRect((int) r2.getX(), (int) r2.getY(), (int) r2.getWidth(),
            (int) r2.getHeight());

        snapshot.paint(ig, r2);
    }

    /**
     * Scales the snapshot size, then rounds each side up to a whole number of print pages and adds
     * one pixel. For a scaled width of 950 and pages 400 wide: (950+399)/400 = 3 pages, 1200
     * pixels, plus 1 gives 1201, which keeps the last grid line at 1200 inside the panel. With no
     * snapshot the size is 0×0.
     */
    public Dimension getPreferredSize() {
        if (snapshot == null) {
            return new Dimension(0, 0);
        }
        double scale = flowview.getScale();
        Dimension dim = snapshot.getPreferredSize();
        dim = new Dimension((int) (dim.getWidth() * scale),
            (int) (dim.getHeight() * scale));

        Dimension pd = FVPrintor.getPrintDimension();

        int width = ((int) dim.getWidth() + (int) pd.getWidth() - 1)
            / (int) pd.getWidth() * (int) pd.getWidth();
        width++;

        int height = ((int) dim.getHeight() + (int) pd.getHeight() - 1)
            / (int) pd.getHeight() * (int) pd.getHeight();
        height++;

        return new Dimension(width, height);
    }

    public Rectangle2D getSelectionRectangle() {
        return selectionRectangle;
    }
}
