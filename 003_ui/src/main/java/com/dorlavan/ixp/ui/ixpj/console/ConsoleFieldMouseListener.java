/*
 * Handles right-button presses on the console job table. Unless several jobs are already selected,
 * it makes the job under the pointer the selection. It then asks ActionPopup for a menu for the
 * console's site and shows it near the pointer, pulled back so it stays inside the IxpUI area. The
 * selection lives in the UI context shared with the other console listeners, so the popup's
 * actions see the job just chosen.
 */
package com.dorlavan.ixp.ui.ixpj.console;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.ActionPopup;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Listener for lists, processes selections. Also does popups
 */
class ConsoleFieldMouseListener extends MouseAdapter {

    private IxpUI ixpUI;
    private final ConsoleTable consoleView;

    ConsoleFieldMouseListener(IxpUI aUi, ConsoleTable aConsoleView) {
        consoleView = aConsoleView;
        ixpUI = aUi;
    }

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {

            // In application mode a null target is passed to the Swing coordinate conversions;
            // otherwise coordinates go through the IxpUI component.
            IxpUI convertTarget;
            if (ixpUI.isApplication()) {
                convertTarget = null;
            } else {
                convertTarget = ixpUI;
            }

            try {

                String[] sel = ixpUI.getUIContext().getSelected();

                // With two or more jobs selected the selection is left alone, so the popup acts on
                // all of them; otherwise the clicked row can replace it.
                if (sel == null || sel.length <= 1) {
                    int y = e.getY();
                    // Assumes every row has the same height, e.g. y 47 with row height 16 gives
                    // row 2.
                    int row = y / consoleView.getTable().getRowHeight();

                    Job job = consoleView.getJobAtIndex(row);
                    if (job != null) {
                        String jobName = job.getFullName();
                        // The write is skipped when that job is already the sole selection.
                        if ((sel == null) || (sel.length != 1)
                                || (!sel[0].equals(jobName))) {
                            ixpUI.getUIContext().setSelected(
                                    new String[]{job.getFullName()});
                        }
                    }
                }
                JPopupMenu popup = ActionPopup.getActionPopup(ixpUI,
                        consoleView.getSite());
                if (popup != null) {

                    MouseEvent convertedEvent = SwingUtilities.convertMouseEvent(
                            (Component) e.getSource(), e, convertTarget);

                    int width = popup.getPreferredSize().width;
                    int height = popup.getPreferredSize().height;
                    int newX = convertedEvent.getX();
                    int newY = convertedEvent.getY();
                    // Shifts the menu left by its overshoot while keeping a 200 pixel margin: x
                    // 600, width 150 and UI width 800 give 950, so newX becomes 450.
                    if ((convertedEvent.getX() + width + 200) > ixpUI.getWidth()) {
                        newX -= (convertedEvent.getX() + width + 200)
                                - ixpUI.getWidth();
                    }
                    // Same pull-back vertically, with a 100 pixel margin.
                    if ((convertedEvent.getY() + height + 100) > ixpUI.getHeight()) {
                        newY -= (convertedEvent.getY() + height + 100)
                                - ixpUI.getHeight();
                    }
                    // Maps the adjusted point back into consoleView coordinates, because show
                    // places the menu relative to its invoker.
                    Point popupPoint = SwingUtilities.convertPoint(convertTarget,
                            newX, newY, consoleView);

                    popup.show(consoleView, popupPoint.x, popupPoint.y);
                }

            } catch (ArrayIndexOutOfBoundsException ex) {
                // If an index is out of range, the message is logged and the rest of the handling,
                // including the popup, is skipped.
                IxpLog.out.println(ex.getMessage());
            }
        }
    }
}
