/*
 * Handles mouse input on the flow view drawing area. Clicks select icons, a right press selects
 * and then opens the site action popup, a left drag draws a rubber-band rectangle whose release
 * zooms and scrolls to it, and hovering sets an HTML tooltip for jobs. Events arrive in component
 * pixels, while icons are looked up in unscaled layout coordinates, so the click and hover
 * handlers divide by the view's scale first. The drag state in firstPoint and lastPoint is shared
 * between mouseDragged and leftReleased, and it is cleared after each release so every drag starts
 * a new rectangle.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.StringInternor;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.ixpj.ActionPopup;
import com.dorlavan.ixp.ui.ixpj.IconFactory;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class FVMouseListener implements MouseListener, MouseMotionListener {

    /*------------------------------------------------------*/
    /* m e m b e r                                          */
    /*------------------------------------------------------*/
    private final static AlphaComposite TRANSLUCENT_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
    private final static AlphaComposite SOLID_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
    private final FlowView flowview;
    private final IxpUI ixpUI;

    /*--------------------------*/
    /* selectionn box variables */
    /*--------------------------*/
    private boolean resizing = false;
    private boolean moving = false;
    /**
     * Null means no drag is in progress; the next mouseDragged then anchors both points at its
     * position.
     */
    private Point2D lastPoint = null;
    /**
     * Stays fixed for the whole drag while the opposite corner follows the mouse; leftReleased
     * treats null as a press that was never dragged.
     */
    private Point2D firstPoint = null;

    /**
     * To capture mouse events
     */
    FVMouseListener(FlowView flowview) {
        this.flowview = flowview;
        ixpUI = IxpUI.getInstance();
    }

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            // The click handler runs first so the icon under the cursor is selected before the
            // popup shows. It translates this same event into layout coordinates in place, which
            // is why rightPressed multiplies them back by the scale.
            mouseClicked(e); //  select the object
            rightPressed(e);
        } else if (SwingUtilities.isLeftMouseButton(e)) {
            leftPressed(e);
        } else {
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        double scale = flowview.getScale();
        double dx = 0;
        double dy = 0;
        { // events get relative to this component so transform to get
            // mouse coords
            int absX = (int) (e.getX() / scale);
            int absY = (int) (e.getY() / scale);
            // dx and dy are the offsets from component pixels to layout coordinates, and
            // translatePoint applies them to the event itself. Example: at scale 0.5 a click at
            // x=100 gives absX=200 and dx=100, so afterwards the event reports x=200.
            dx = absX - e.getX();
            dy = absY - e.getY();
            e.translatePoint((int) dx, (int) dy);
        }

        if (SwingUtilities.isRightMouseButton(e)) {
        } else {
        }

        boolean ctrlPressed = ((e.getModifiers() & e.CTRL_MASK) != 0);
        if (e.getClickCount() > 1) {
            return; // if double click happened then dont select control will have chance to the control
        }
        JComponent com = (JComponent) e.getSource();
        // With no snapshot loaded there is nothing to hit-test, so the selection is left as it
        // was.
        if (flowview == null || flowview.getSnapshot() == null) {
            return;
        }

        FVIcon icon = flowview.getSnapshot().findIcon(e.getX(), e.getY());

        if (icon != null && ctrlPressed) {
            /* add to selected - multi select happens on contrl press */
            if (!ixpUI.getUIContext().isSelected(icon.getFullName())) {
                String[] selectedObject = ixpUI.getUIContext().getSelected();
                // The new name goes to index 0 and the existing names shift up by one. Example:
                // selection {"a","b"} plus a ctrl-click on "c" gives {"c","a","b"}.
                String[] selectedObject_new = new String[selectedObject.length + 1];
                for (int i = 1; i <= selectedObject.length; i++) {
                    selectedObject_new[i] = selectedObject[i - 1];
                }
                selectedObject_new[0] = icon.getFullName();
                ixpUI.getUIContext().setSelected(selectedObject_new);
                UIContext.setClipboard();
            }
            // A ctrl-click on an icon that is already selected leaves the selection untouched.
            return;
        } else if (icon != null) {
            ixpUI.getUIContext().setSelected(new String[]{icon.getFullName()});
        } else {
            // Clicking empty space clears the selection, with or without ctrl held.
            ixpUI.getUIContext().setSelected(new String[]{});
        }
        UIContext.setClipboard();
        return;
    }

    private void leftPressed(MouseEvent e) {
    }

    public void leftReleased(MouseEvent event) {
        // A left press and release without any drag never set firstPoint, so a plain click never
        // zooms.
        if (firstPoint == null) {
            return;
        }

        JComponent com = (JComponent) event.getSource();
        Graphics2D graphics = (Graphics2D) com.getGraphics();

        Point2D.Double endPoint = new Point2D.Double(event.getX(), event.getY());

        /* draw the rectangle */
        Rectangle2D rect = getRectangle(firstPoint, endPoint);
        graphics.setColor(Color.lightGray);
        graphics.setComposite(TRANSLUCENT_COMPOSITE);
        graphics.fillRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        graphics.setComposite(SOLID_COMPOSITE);
        graphics.setColor(Color.black);
        graphics.drawRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        ((FVDrawingArea) com).setSelectionRectangle(null);
        // With the selection rectangle cleared just above, this repaint wipes the rubber band off
        // the drawing area.
        com.repaint();

        /* too narrow a selection does not zoom */
        if (rect.getWidth() < 20) {
            // Both points are reset on every exit path so the next drag starts fresh.
            firstPoint = null;
            lastPoint = null;
            return;
        }
        FlowView ggv = IxpJUI.getInstance(ixpUI).getFlowView();
        // The normalized top-left corner is used, so dragging up or to the left gives the same
        // origin as dragging down or to the right.
        firstPoint = new Point2D.Double(rect.getX(), rect.getY());
        Point2D.Double lastPoint_double = new Point2D.Double(rect.getMaxX(), rect.getMaxY());

        JScrollPane scrollPane = ggv.getScrollPane();
        double sbX = 0;
        double sbY = 0;
        try {
            sbX = scrollPane.getHorizontalScrollBar().getValue();
        } catch (java.lang.NullPointerException ne) {
        }
        try {
            sbY = scrollPane.getVerticalScrollBar().getValue();
        } catch (java.lang.NullPointerException ne) {
        }
        double scale1 = ggv.getScale();
        double x = firstPoint.getX();
        double y = firstPoint.getY();

        // These steps convert the corner from component pixels at the current zoom into layout
        // coordinates.
        x = x / scale1;
        y = y / scale1;
        double width1 = lastPoint_double.getX() - firstPoint.getX();
        width1 = width1 / scale1;
        double sp_w = ggv.getScrollPane().getViewport().getWidth();
        double sb_w = ggv.getScrollPane().getHorizontalScrollBar().getMaximum();
        double width2 = ggv.getSnapshot().getSiteIcon().getWidth();
        /* zoom so that the selected width fills the viewport, at most 100% */
        double scale = sp_w / scale1 / width1 * scale1;
        // scale1 cancels out, so scale is the viewport width divided by the selection width in
        // layout units, then turned into a percent capped at 100. Example: an 800 px viewport at
        // zoom 0.5 with a 200 px selection gives width1=400 and 2.0, capped to 100%. A 400 px
        // selection at zoom 0.25 gives width1=1600 and 50%.
        scale = Math.min((int) (scale * 100), 100);
        // The zoom is applied through the zoom combo box as text such as "50%".
        IxpJUI.getInstance(ixpUI).updateZoomCB("" + (int) scale + "%");
        // Scrolls so that the selection's top-left corner, rescaled to the new percentage, sits at
        // the viewport origin.
        scrollPane.getViewport().setViewPosition(new Point((int) (x * scale / 100), (int) (y * scale / 100)));
        firstPoint = null;
        lastPoint = null;
        return;
    }

    private Rectangle2D getRectangle(Point2D firstPoint, Point2D lastPoint) {
        // Sorts the corners so the drag direction does not matter. Example: (50,80) and (10,20)
        // give x=10, y=20, width 40, height 60.
        double x = Math.min(firstPoint.getX(), lastPoint.getX());
        double x2 = Math.max(firstPoint.getX(), lastPoint.getX());
        double y = Math.min(firstPoint.getY(), lastPoint.getY());
        double y2 = Math.max(firstPoint.getY(), lastPoint.getY());
        return new Rectangle2D.Double(x, y, x2 - x, y2 - y);
    }

    public void mouseDragged(MouseEvent event) {
        // Only left-button drags draw a selection box.
        if (!SwingUtilities.isLeftMouseButton(event)) {
            return;
        }
        if (lastPoint == null) {
            lastPoint = firstPoint = new Point2D.Double(event.getX(), event.getY());
        }

        Point2D lastPoint_local = new Point2D.Double(event.getX(), event.getY());
        JComponent com = (JComponent) event.getSource();
        // The box is drawn straight onto the component's graphics for immediate feedback: a
        // translucent gray fill and a solid black border.
        Graphics2D graphics = (Graphics2D) com.getGraphics();

        Rectangle2D rect = getRectangle(firstPoint, lastPoint_local);
        graphics.setColor(Color.lightGray);
        graphics.setComposite(TRANSLUCENT_COMPOSITE);
        graphics.fillRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        graphics.setComposite(SOLID_COMPOSITE);
        graphics.setColor(Color.black);
        graphics.drawRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        ((FVDrawingArea) com).setSelectionRectangle(rect);
        // The drawing area is told the current rectangle, and a region 100 px larger on each side
        // is repainted at once, so parts of the previous box inside that margin are redrawn as
        // well.
        com.paintImmediately((int) rect.getX() - 100, (int) rect.getY() - 100, (int) rect.getWidth() + 200, (int) rect.getHeight() + 200);
        lastPoint = lastPoint_local;
        return;
    }

    public void mouseReleased(MouseEvent e) {
        // A right release does nothing, because the popup was already opened on press.
        if (SwingUtilities.isRightMouseButton(e)) {
            return;
        } else if (SwingUtilities.isLeftMouseButton(e)) {
            leftReleased(e);
        } else {
        }
    }

    private void rightPressed(MouseEvent e) {
        JScrollPane sp = flowview.getScrollPane();
        double scale = flowview.getScale();

        JComponent com = (JComponent) (e.getSource());

        if (flowview.getSnapshot() == null) {
            return;
        }
        // The popup is built for the snapshot's site, not for the clicked icon; a null popup means
        // no menu is shown.
        JPopupMenu popup = ActionPopup.getActionPopup(ixpUI, flowview.getSnapshot().getSite());
        if (popup == null) {
            return;
        }

        // mouseClicked already divided the event coordinates by the scale, so multiplying them
        // back places the popup at the cursor in component pixels.
        popup.show(com, (int) (e.getX() * scale), (int) (e.getY() * scale));
        return;
    }

    /** mouse over treatment */
    public void mouseMoved(MouseEvent e) {
        String[] iconsView = ixpUI.getUIContext().getSelected();
        if (iconsView != null && iconsView.length == 0) {
        }

        double scale = flowview.getScale();
        /* events are relative to this component so transform to get mouse coords */
        int absX = (int) (e.getX() / scale);
        int absY = (int) (e.getY() / scale);

        // The tooltip is cleared whenever the snapshot is missing, no icon is under the cursor or
        // the icon is not a job, so a stale tooltip does not linger.
        if (this.flowview.getSnapshot() == null) {
            flowview.getPertDA().setToolTipText(null);
            return;
        }
        FVIcon currentIcon = flowview.getSnapshot().findIcon(absX, absY);
        if (currentIcon == null) {
            flowview.getPertDA().setToolTipText(null);
            return;
        }

        Manageable instance = currentIcon.getInstance();
        if (!(instance instanceof Job)) {
            flowview.getPertDA().setToolTipText(null);
            return;
        }
        String toolTip = getToolTipText((Job) instance);
        flowview.getPertDA().setToolTipText(toolTip);
    }

    private static String getToolTipText(Job job) {
        String imgPath = IconFactory.getJobIconText(job);
        ClassLoader loader = FVMouseListener.class.getClassLoader();
        // The job icon path is resolved as a class path resource so the HTML img tag can refer to
        // it by URL.
        URL url = loader.getResource(imgPath);
        String imgStr = "<img src=" + url.toString() + "  width=16 height=16 >";
        // Icons whose URL contains bullet_square_grey are shown at 24 by 24 instead of 16 by 16.
        if (imgStr.contains("bullet_square_grey")) {
            imgStr = "<img src=" + url.toString() + "  width=24 height=24 >";
        }
        // Builds a 400-wide HTML body with the icon, the job name in bold, a rule, and the
        // instance name.
        String toolTipText = "<html><body width=400>"
                + imgStr + "<b font-size=12 color=black>" + "&nbsp   " + job.getName() + "</b>" + "<br>" + "<hr size=1>" + "<b size=10 color=black>" + job.getInstance().getName() + "</b>";

        String condition = job.getConditionForUI(StringInternor.getCachedStringInternor());
        // The job's condition text, with a rule above it, is added only when it is not empty.
        if (condition.length() > 0) {
            toolTipText = toolTipText + "<br><hr size=1><i size=10 color=black>" + condition + "</i>";
        }

        toolTipText = toolTipText + "</body></html>";
        return toolTipText;
    }
}
