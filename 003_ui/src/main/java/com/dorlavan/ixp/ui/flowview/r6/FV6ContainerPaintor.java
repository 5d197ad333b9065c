/*
 * Paints a container icon in layers, each drawn over the last: a selection halo or red exception
 * frame, a white then status-colored background with a border, the bold title with its status icon
 * and marker pins, an inner white frame, unrouted arrows, the children clipped to the body, and
 * the current arrows on top. How much is drawn depends on the X scale of the graphics transform.
 * Gradients, icons, round corners and pins need at least 0.1, arrows 0.05 and the title 0.5. Below
 * 0.8 a plain status square covers the icon. One shared instance serves all containers and keeps
 * no per-call state.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.BoxS;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.FVArrow;
import com.dorlavan.ixp.ui.flowview.FVContainerIcon;
import com.dorlavan.ixp.ui.flowview.FVIcon;
import com.dorlavan.ixp.ui.flowview.common.FVContainerPaintor;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.ui.ixpj.IconFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Icon;

public class FV6ContainerPaintor implements FVContainerPaintor {

    /**
     * FVFactory returns this one instance for every container, and the private constructor keeps
     * it the only one.
     */
    public static final FV6ContainerPaintor INSTANCE = new FV6ContainerPaintor();

    private FV6ContainerPaintor() {
    }

    /**
     * @see com.dorlavan.ixp.ui.flowview.common.FVContainerPaintor#paint(com.dorlavan.ixp.ui.flowview.FVContainerIcon,
     *      java.awt.Graphics, java.awt.Rectangle)
     */
    public void paint(FVContainerIcon containerIcon, Graphics g,
            Rectangle visibleArea) {

        long start = System.currentTimeMillis();

        // All painting happens in paintx; this wrapper only times the call.
        paintx(containerIcon, g, visibleArea);

        long end = System.currentTimeMillis();
        long elapsed = end - start;
        if (elapsed > 2000) {
        }

    }

    /**
     * The gradient runs from GRADIENT_P1 to GRADIENT_P2 in user coordinates, not relative to the
     * box. Because it is cyclic, a box's tint depends on where it sits.
     */
    private static final float GRADIENT_Y = 125f; // height of the gradient

    private static final Point2D.Float GRADIENT_P1 = new Point2D.Float(0f, 0f);

    private static final Point2D.Float GRADIENT_P2 = new Point2D.Float(75f,
            GRADIENT_Y);

    /**
     * @see com.dorlavan.ixp.ui.flowview.common.FVContainerPaintor#paint(com.dorlavan.ixp.ui.flowview.FVContainerIcon,
     *      java.awt.Graphics, java.awt.Rectangle)
     */
    public void paintx(FVContainerIcon containerIcon, Graphics g,
            Rectangle visibleArea) {

        // Returning here skips everything for this container, including its arrows and children.
        if (containerIcon.overlap(visibleArea) == false) {
            // no point painting anything
            return;
        }

        IxpUI mainwin = IxpUI.getInstance();

        // Selection is looked up by the container's full name, not its label.
        boolean isSelectedContainer = mainwin.getUIContext().isSelected(containerIcon
                .getFullName());

        FVIcon[] fvChildren = (FVIcon[]) containerIcon.getChildren();

        // 0. Rendering the border and background
        // ------------------------------------------------------------

        Graphics2D g2d = (Graphics2D) g;
        // Antialiasing is set on the caller's graphics and is left on after this method returns.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        BoxS boxS = containerIcon.getBoxS();

        // BoxS coordinates are truncated to int, so fractional layout positions round toward zero.
        int x = (int) boxS.getX();
        int y = (int) boxS.getY();
        int boxW = (int) boxS.getWidth();
        int boxH = (int) boxS.getHeight();
        // The atom's icon height is the title band; it offsets the children's clip region below.
        int atomIconH = (int) boxS.getAtom().getIconHeight();

        int arcWidth = 20;

        // Five nested rings form the halo, darkest inside. At i=0 the ring is color 255, drawn
        // from x-4 and boxW+10 wide; at i=4 it is color 135, drawn from x and boxW+2 wide.
        if (isSelectedContainer) {
            for (int i = 0; i < 5; i++) {
                int c = 255 - (i * 30);
                g.setColor(new Color(c, c, c));
                g.fillRoundRect(x + i - 4, y + i - 4, boxW + 10 - 2 * i, boxH
                        + 10 - 2 * i, arcWidth, arcWidth);
            }
        } else if ((containerIcon.getContainedExceptions() > 0)
                && (containerIcon.getInstance() instanceof Job)) {
            g.setColor(Color.red);
            g.fillRoundRect(x -5, y -5, boxW + 10, boxH + 10, arcWidth,
                    arcWidth);
        }

        // white background under the status fill
        g.setColor(Color.white);
        g.fillRoundRect(x + 0, y + 0, boxW, boxH, arcWidth, arcWidth);

        // The status color fills the gradient for jobs; any other container shows gray regardless
        // of status.
        Color bkgColor = containerIcon.getStatusColor();
        if (!(containerIcon.getInstance() instanceof Job)) {
            // non-job containers get a gray background
            bkgColor = Color.gray;
        }

        Graphics2D g2 = (Graphics2D) g;

        // Only the X scale is checked. Below 0.1 a flat square fill replaces the gradient and
        // round corners.
        if (g2d.getTransform().getScaleX() >= 0.1) {
            // only paint if the screen is big enough
            g2.setPaint(new GradientPaint(GRADIENT_P1, new Color(240, 240,
                    240), GRADIENT_P2, bkgColor, true));

            g.fillRoundRect(x + 0, y + 0, boxW, boxH, arcWidth, arcWidth);

        } else {
            // failsafe
            g.setColor(bkgColor);
            g.fillRect(x + 0, y + 0, boxW, boxH);
        }

        // Black becomes the current paint for the border and the title and frame drawing that
        // follows.
        g2.setPaint(Color.BLACK);
        if (isSelectedContainer) {
            // The thicker selected stroke applies only to the border. It is reset to a 1-pixel
            // stroke afterwards, not to whatever stroke was set before.
            g2d.setStroke(new BasicStroke(2f));
        }

        // A childless container with job names hidden gets no border, only its status icon drawn
        // at the box corner below.
        if (!IxpUI.getInstance().getBooleanProperty(
                ".prop.ixpjui.flowview.hide.job.names", false)
                || fvChildren.length != 0) {

            // paint the border
            if (g2d.getTransform().getScaleX() >= 0.1) {
                g.drawRoundRect(x + 0, y + 0, boxW, boxH, arcWidth, arcWidth);
            } else {
                g.drawRect(x + 0, y + 0, boxW, boxH);
            }
        }
        if (isSelectedContainer) {
            g2d.setStroke(new BasicStroke(1f));
        }

        // 1. the job name
        // ------------------------------------------------------------
        // short name for jobs, full name otherwise
        String text = containerIcon.getLabel();
        // Jobs show their short label; other containers show the full name.
        if (!(containerIcon.getInstance() instanceof Job)) {
            text = containerIcon.getFullName();
        }

        // Title baseline, 17 pixels below the box top.
        int startY = y + 17;

        // Save the current font for later.
        Font originalFont = g.getFont();

        // This is the same bold font FV6Atom uses to measure container labels, so the measured
        // width here matches the layout.
        g.setFont(FV6Atom.getBoxFont());

        int textWidth = 0;
        // Below scale 0.1 textWidth stays 0. The title is not drawn then anyway, since it needs
        // 0.5.
        if (g2d.getTransform().getScaleX() >= 0.1) {
            textWidth = g.getFontMetrics().stringWidth(text);
        }
        // get the status icon and color
        Icon jobStatusIcon = null;
        Job job = null;
        Color jobStatusColor = Color.LIGHT_GRAY;
        // Jobs get their job icon and a color from their status; other containers get a closed-box
        // icon and keep light gray.
        if (containerIcon.getInstance() instanceof Job) {
            job = (Job) containerIcon.getInstance();
            jobStatusIcon = IconFactory.getJobIcon(job);
            jobStatusColor = mainwin.getUIContext().getStatusColor(job.getStatus());
        } else {
            jobStatusIcon = IconFactory.getClosedBoxIcon(containerIcon.getInstance());
        }

        // A childless container with hidden names puts the icon at the box corner. Otherwise the
        // icon goes at (x+12, y+4), unless flow-view icons are hidden.
        if (IxpUI.getInstance().getBooleanProperty(
                ".prop.ixpjui.flowview.hide.job.names", false)
                && fvChildren.length == 0) {

            if (g2d.getTransform().getScaleX() >= 0.1) {
                // paint the job status icon...
                jobStatusIcon.paintIcon(mainwin, g, x, y);
            }

        } else if (!mainwin.getUIContext().isHideFlowviewIcons()) {
            if (g2d.getTransform().getScaleX() >= 0.1) {
                // paint the job status icon...
                jobStatusIcon.paintIcon(mainwin, g, x + 12, y + 4);
            }
        }
        // Below scale 0.8 a raised 16x16 square in the status color is drawn over the icon's spot.
        // Between 0.1 and 0.8 both are drawn, with the square on top.
        if (g2d.getTransform().getScaleX() < 0.8) {
            g.setColor(jobStatusColor);
            if (IxpUI.getInstance().getBooleanProperty(
                    ".prop.ixpjui.flowview.hide.job.names", false)
                    && fvChildren.length == 0) {
                g2d.fill3DRect(x, y, 16, 16, true);
            } else {
                g2d.fill3DRect(x + 12, y + 4, 16, 16, true);
            }
        }

        // job name
        g.setColor(Color.black);

        if (g2d.getTransform().getScaleX() >= 0.5) {
            // The title starts at x+33, so textWidth+43 leaves a 10-pixel margin before the right
            // edge.
            if (text.length() > 0 && textWidth + 43 > boxW) {

                // drop everything from the first "(" on
                if (text.indexOf("(") >= 0) {

                    // Trailing characters are removed until no '(' remains, which cuts the title
                    // at its first '('. For example, "PAYROLL (daily)" becomes "PAYROLL " with the
                    // space kept.
                    while (text.indexOf("(") >= 0) {
                        text = text.substring(0, text.length() - 1);
                        textWidth = g.getFontMetrics().stringWidth(text);
                    }

                }

            }
            // Characters are then dropped one at a time until the title fits or is empty, with no
            // ellipsis added. For example, with boxW 120 the text must measure at most 77 pixels.
            while (text.length() > 0 && textWidth + 43 > boxW) {

                text = text.substring(0, text.length() - 1);
                textWidth = g.getFontMetrics().stringWidth(text);
            }
            g.drawString(text, x + 33, startY);
        }
        // restore the original font

        g.setFont(originalFont);

        // 2. inner frame holding the children
        // ----------------------------------------------------------------------------

        if (g2d.getTransform().getScaleX() >= 0.1) {
            g.setColor(Color.white);

            // The inner frame is inset 4 pixels on the left, right and bottom and starts 24 pixels
            // below the top, so its height is boxH-28.
            g.fillRoundRect(x + 4, y + 24, boxW - 8, boxH - 28, 20, 20);
            g.setColor(Color.black);
            g
                    .drawRoundRect(x + 4, y + 24, boxW - 8, boxH - 28, 20,
                            20);

        } else {
            // failsafe
            g.setColor(Color.white);

            g.fillRect(x + 4, y + 24, boxW - 8, boxH - 28);
            g.setColor(Color.black);
            g.drawRect(x + 4, y + 24, boxW - 8, boxH - 28);

        }

        // Status color becomes the current color; the clipped graphics created for the children
        // below starts from g's current attributes.
        g.setColor(containerIcon.getStatusColor());
        // Children are clipped to the area below the title band. For example, with atomIconH 44
        // and boxH 200 the clip starts at y+44 and is 156 pixels tall.
        int posSubJobY = y + atomIconH;
        int sizeSubJobY = (int) boxS.getHeight() - atomIconH;

        if (g2d.getTransform().getScaleX() >= 0.1) {
            // install the markers here
            Point[] poly = new Point[4];
            // Four pin slots start 31 pixels right of the box edge plus the title width: two at
            // y+2 spaced 8 apart, and two at y+10 shifted 4 to the right. With textWidth 80 they
            // sit at offsets (111,2), (119,2), (115,10) and (123,10).
            poly[0] = new Point(x + 31 + textWidth, y + 2);
            poly[1] = new Point(
                    x + 31 + textWidth + 8, y + 2);
            poly[2] = new Point(
                    x + 31 + textWidth + 4, y + 10);
            poly[3] = new Point(
                    x + 31 + textWidth + 12, y + 10);
            // The counter advances only when a pin is drawn, so pins fill the slots in order. Four
            // conditions at most keep it inside the array.
            int polyCounter = 0;

            Job j1 = null;
            if (containerIcon.getInstance() instanceof Job) {
                j1 = (Job) containerIcon.getInstance();
            }

            // This test requires a scale of at least 0.1, matching the enclosing block.
            if ((mainwin.getBooleanProperty(".prop.ixpjui.flowview.hide.job.names", false) == false)
                    && (mainwin.getUIContext().isHideFlowviewIcons() == false)
                    && (g2d.getTransform().getScaleX() >= 0.1)) {

                // The order of these tests sets which slot each pin gets: blue for an out-of-box
                // dependency, green for an override, grey for global use, and yellow for an
                // out-of-view dependency. Non-job containers can show only the blue and yellow
                // pins, because j1 is null for them.
                if (containerIcon.hasOutOfBoxDependency()) {
                    PngFactory.getIcon("pin_blue", "16x16").paintIcon(mainwin, g, poly[polyCounter].x,
                        poly[polyCounter].y);
                    polyCounter++;
                }

                if (j1 != null && j1.hasOverride() == true) {
                    // COB overrides in green
                    PngFactory.getIcon("pin_green", "16x16").paintIcon(mainwin, g, poly[polyCounter].x,
                        poly[polyCounter].y);
                    polyCounter++;
                }

                if (j1 != null && j1.usesGlobal() == true) {
                    // scope set to global
                    PngFactory.getIcon("pin_grey", "16x16").paintIcon(mainwin, g, poly[polyCounter].x,
                        poly[polyCounter].y);
                    polyCounter++;
                }

                if (containerIcon.hasOutOfViewDependency()) {
                    PngFactory.getIcon("pin_yellow", "16x16").paintIcon(mainwin, g, poly[polyCounter].x,
                        poly[polyCounter].y);
                    polyCounter++;
                }
            }
        }

        // 3. render the links
        // -----------------------------------------------------------------
        ArrayList arrowList = containerIcon.getSnapshot().getArrowList();
        // The site comes from the snapshot's site icon and is passed to every arrow paint call.
        Site site = (Site) containerIcon.getSnapshot().getSiteIcon().getInstance();
        // Arrows are drawn on the snapshot's graphics rather than on g or the children's clip.
        Graphics arrowGraphics = containerIcon.getSnapshot().getGraphics();
        // An unbounded rectangle is passed as the slot area for the first arrow pass; the second
        // pass passes visibleArea instead.
        Rectangle geometrySlots = new Rectangle(0, 0, Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        // get the routing style setting
        boolean routeArrows = mainwin.getUIContext().isRouteArrows();

        // The sort reorders the snapshot's own arrow list in place, so other users of that list
        // see the new order.
        if (g2d.getTransform().getScaleX() >= 0.05) {
            // order the arrows by destination center, then by source center
            java.util.Collections.sort(arrowList, new Comparator() {
                public int compare(Object o1, Object o2) {

                    FVArrow a1 = (FVArrow) o1;
                    FVArrow a2 = (FVArrow) o2;

                    // The key is the destination icon's horizontal center. For example, absolute X
                    // 100 and width 40 give 120.
                    int x1 = a1.getTo().getAbsoluteX()
                            + a1.getTo().getWidth() / 2;
                    int x2 = a2.getTo().getAbsoluteX()
                            + a2.getTo().getWidth() / 2;

                    // Equal destination centers fall back to comparing source centers the same
                    // way.
                    if (x1 != x2) {
                        return x1 - x2;
                    } else {
                        x1 = a1.getFrom().getAbsoluteX()
                                + a1.getFrom().getWidth() / 2;
                        x2 = a2.getFrom().getAbsoluteX()
                                + a2.getFrom().getWidth() / 2;

                        return x1 - x2;
                    }

                }
            });

            if (!routeArrows) {
                for (int i = 0; i < arrowList.size(); i++) {
                    FVArrow arrowIcon = (FVArrow) arrowList.get(i);
                    // The first pass draws only arrows inside this container, before the children,
                    // so the children cover them.
                    if (arrowIcon.inContainer(containerIcon)) {
                        // paint it
                        arrowIcon.paint(arrowGraphics, geometrySlots, site);
                    }
                }
            }
        }

        // 4. render the children
        // -----------------------------------------------------------------
        FVIcon last = containerIcon.getLast();

        // The children paint through a copy of g clipped to the body, starting at posSubJobY, so
        // anything outside that region is cut off.
        Graphics mask = g.create(x, posSubJobY, boxW, sizeSubJobY);

        for (FVIcon childIcon : fvChildren) {
            childIcon.paint(mask, visibleArea);
        }

        // The last icon is painted after all the children so it lands above them.
        if (last != null) {
            last.paint(mask, visibleArea);
        }

        if (g2d.getTransform().getScaleX() >= 0.05) {
            if (!routeArrows) {
                for (int i = 0; i < arrowList.size(); i++) {
                    FVArrow arrowIcon = (FVArrow) arrowList.get(i);
                    // The second pass draws current arrows after the children so they appear on
                    // top, this time limited by visibleArea.
                    if (arrowIcon.isCurrent()) {
                        // paint it
                        arrowIcon.paint(arrowGraphics, visibleArea, site);
                    }
                }
            }
        }
    }
}
