/*
 * Draws the root site icon of a flow view. It has no parent and no constraint, its domain spans
 * the whole integer range, and its preferred size reaches to its far corner. Geometry is built by
 * pushing the UI filter's constraints and then running the builder from FVFactory. The child list
 * is filtered to visible instances and cached. Painting draws the container, then the snapshot's
 * arrows with the current ones drawn again on top, then a dashed red rounded frame around the
 * single selected icon.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.common.FVFactory;
import com.dorlavan.ixp.ui.ixpj.SitePopup;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import javax.swing.JPopupMenu;

/**
 * The graphic component of the site.
 */
public class FVSiteIcon extends FVContainerIcon {

    private static final java.awt.BasicStroke DASH_STROKE =
            new BasicStroke(1.5f,
            BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND,
            1.0f, //miter limit
            new float[]{0.5f, 6.0f},
            0.0f);
    private static final java.awt.BasicStroke DEFAULT_STROKE = new java.awt.BasicStroke();
    private int absoluteX = 0;
    private int absoluteY = 0;

    FVSiteIcon(FVSnapshot snapshot, Manageable site, IxpUI ixpUI) {
        super(snapshot, site, ixpUI);
    }

    public Rectangle getAbsoluteDomain() {
        // The domain covers the entire positive integer range, so any position falls inside the
        // site.
        return new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public Rectangle getRelativeDomain() {
        return new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public java.awt.Dimension getPreferredSize() {
        // Runs from the origin to the icon's far edge; for example, x=10 and width 500 give a
        // preferred width of 510.
        return new java.awt.Dimension(getX() + getWidth(), getY() + getHeight());
    }

    public String getLabel() {
        String label = super.getLabel();

        return label;

    }

    void buildGeometry(boolean recursively) {
        // Filter constraints are put onto boxS before building, so the builder works with the
        // current filter.
        IxpUI.getInstance().getUIContext().getFilter().putConstraints(boxS);
        buildGeometry();
    }

    void buildGeometry() {
        System.out.print("@");
        FVFactory.getGeometryBuildor(this).build();
    }

    @Override
    public FVIcon[] getChildren() {
        // Once filled, the cached array is returned without filtering again until the children
        // field is reset.
        if (children != null) {
            return children;
        }
        FVIcon[] children_old = (FVIcon[]) super.getChildren();
        /* remove the invisble from the list */
        ArrayList children_new = new ArrayList();
        for (FVIcon child : children_old) {
            // Each child must wrap an Instance, and the ones that are not visible are dropped.
            Instance ins = (Instance) child.getInstance();
            if (!ins.visible()) {
                continue;
            }
            // The cache is an FVContainerIcon array, so every visible child must be an
            // FVContainerIcon, or toArray throws ArrayStoreException.
            children_new.add(child);
        }
        /* cache the visible children */
        children = (FVContainerIcon[]) children_new.toArray(new FVContainerIcon[0]);
        return children;
    }

    /*--------------------------------------------------------------*/
    /* g r a p h i c      m e t h o d s                             */
    /*--------------------------------------------------------------*/
    public  void paint(java.awt.Graphics g, java.awt.Rectangle constraint) {
        long t1 = System.currentTimeMillis();
        // The font is set before the container paints, so the names drawn beneath it use the job
        // name font.
        g.setFont(IxpUI.getInstance().getUIContext().getJobNameFont());
        super.paint(g, constraint);
        long timeSpent = System.currentTimeMillis() - t1;
        if (timeSpent > 2000) {
        }
        ArrayList arrows = getSnapshot().getArrowList();
        /**Rendering of Arrows */
        if (IxpUI.getInstance().getUIContext().isRouteArrows()) {

            Site site = getSnapshot().getSite();
            // Arrows are painted only when route arrows are enabled, each one against the
            // snapshot's site.
            for (FVArrow arrow : (ArrayList<FVArrow>) arrows) {
                arrow.paint(g, constraint, site);
            }
            /* current arrow shold be renderend on top */
            for (FVArrow arrow : (ArrayList<FVArrow>) arrows) {
                if (arrow.isCurrent()) {
                    arrow.paint(g, constraint, site);
                }
            }
        }
        String[] selectedObject = IxpUI.getInstance().getUIContext().getSelected();
        // Highlighting needs exactly one selected object; with none or several it is skipped.
        if (selectedObject == null || selectedObject.length != 1) {
            return;
        }
        /* an object is selected highlight it */
        FVIcon currentObject = getSnapshot().getIconHT().get(selectedObject[0]);
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
        try {
            if (currentObject != null) {
                ((java.awt.Graphics2D) g).setColor(Color.red);
                AffineTransform af = g2.getTransform();
                // Stroke width, dash lengths and the margin are divided by the transform's x
                // scale, so they keep roughly the same on-screen size at any zoom. Example: at
                // scale 0.5 the margin is 40 units, which draws as 20 pixels.
                double scale = af.getScaleX();
                float scalex = (float) scale;

                g2.setStroke(new BasicStroke((float) (2 / scale)));
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
                g2.setStroke(new BasicStroke(1.5f / scalex,
                        BasicStroke.CAP_ROUND,
                        BasicStroke.JOIN_ROUND,
                        1.0f / scalex, //miter limit
                        new float[]{1.5f / scalex, 6.0f / scalex},
                        0.0f));
                // The same margin also serves as the corner arc size of the frame.
                int buffer = (int) (20 / scale);
                ((java.awt.Graphics2D) g).drawRoundRect(currentObject.getAbsoluteX() - buffer, currentObject.getAbsoluteY() - buffer, currentObject.getWidth() + 2 * buffer, currentObject.getHeight() + 2 * buffer, buffer, buffer);
            }
        } catch (Exception e) {
            // Any exception prints its message and skips the rest of the highlight.
            System.out.println(e.getMessage());
            return;
        } finally {
            // The default stroke is restored on every exit, so later drawing does not inherit the
            // dashed stroke.
            g2.setStroke(DEFAULT_STROKE);
        }
        return;
    }

    @Override
    public Manageable getParent() {
        // The site is the root of the view, so it has no parent.
        return null;
    }

    public JPopupMenu getPopup() {
        return new SitePopup(IxpUI.getInstance(), (Site) getInstance());
    }

    public boolean isConstrained() {
        return false;
    }

    public Color getStatusColor() {
        // A white result from the superclass is replaced with DEFAULT_GRAY; any other color passes
        // through unchanged.
        Color color = super.getStatusColor();
        if (color.equals(Color.white)) {
            color = DEFAULT_GRAY;
        }
        return color;
    }
}
