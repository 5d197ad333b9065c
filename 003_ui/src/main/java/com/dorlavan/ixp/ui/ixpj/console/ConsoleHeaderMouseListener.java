/*
 * Turns presses on the console table's column headers into selection and sort actions. A left
 * press clears the shared job selection. A right press builds a popup titled with the clicked
 * column's name, offering ascending or reversed primary and secondary sort on that column, plus a
 * return to default order. Each item updates the ConsoleTable sort keys and then calls finish,
 * which re-sorts and reapplies the current selection by name. The popup is placed like the console
 * field popup but without extra margins.
 */
package com.dorlavan.ixp.ui.ixpj.console;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Listens for clicks on column headers, offers a popup menu for selection
 * operations.
 */
public class ConsoleHeaderMouseListener implements MouseListener {

    /**
     * Table whose header is clicked; used to map a pointer x position to a column.
     */
    private final JTable theTable;
    private final ConsoleTable consoleView;
    private final IxpUI ixpUI;

    ConsoleHeaderMouseListener(IxpUI ixpUI, JTable theTable, ConsoleTable consoleView) {
        this.theTable = theTable;
        this.ixpUI = ixpUI;
        this.consoleView = consoleView;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            // The selection is replaced by a single empty name rather than an empty array.
            ixpUI.getUIContext().setSelected(new String[]{""});
        } else {
            if (SwingUtilities.isRightMouseButton(e)) {
                int vColIndex = theTable.columnAtPoint(new Point(e.getX(), e.getY()));
                // Resolves the view column from x through the column model.
                vColIndex = this.theTable.getColumnModel().getColumnIndexAtX(e.getX());

                // The view index is converted to a model index so that reordered columns still
                // give the right column name.
                int rColIndex = theTable.convertColumnIndexToModel(vColIndex);
                final String baseHeader = consoleView.getColumnName(rColIndex);
                // Columns with an empty name get no menu, and neither does the icon column below.
                if (baseHeader.length() == 0) {
                    return;
                }
                if (baseHeader.equals(".Icon")) {
                    return;
                }

                final JPopupMenu comp = new JPopupMenu();

                final JTable thisT = this.theTable;
                // The column name is the menu's first entry, above a separator, and serves as its
                // title.
                comp.add(baseHeader);
                comp.add(new JSeparator());
                // Each sort item captures baseHeader and sets only its own key and direction,
                // leaving the other sort level as it was.
                comp.add(new IxpMenuItem(ixpUI, UIConstants.LABEL_PRIMARY_SORT) {

                    public void perform() {
                        consoleView.setPrimaryKey(baseHeader);
                        consoleView.setPrimaryAscending(true);
                        finish();
                    }
                });
                comp.add(new IxpMenuItem(ixpUI, UIConstants.LABEL_PRIMARY_SORT_R) {

                    public void perform() {
                        consoleView.setPrimaryKey(baseHeader);
                        consoleView.setPrimaryAscending(false);
                        finish();
                    }
                });
                comp.add(new IxpMenuItem(ixpUI, UIConstants.LABEL_SECONDARY_SORT) {

                    public void perform() {
                        consoleView.setSecondaryKey(baseHeader);
                        consoleView.setSecondaryAscending(true);
                        finish();
                    }
                });
                comp.add(new IxpMenuItem(ixpUI, UIConstants.LABEL_SECONDARY_SORT_R) {

                    public void perform() {
                        consoleView.setSecondaryKey(baseHeader);
                        consoleView.setSecondaryAscending(false);
                        finish();
                    }
                });

                comp.add(new JSeparator());
                comp.add(new IxpMenuItem(ixpUI, UIConstants.LABEL_DEFAULT_ORDER) {

                    public void perform() {
                        // Default order sorts by .Offset with .bogus as the secondary key; neither
                        // sort direction is changed.
                        consoleView.setPrimaryKey(".Offset");
                        consoleView.setSecondaryKey(".bogus");
                        finish();
                    }
                });

                // In application mode the conversions use a null target, otherwise the IxpUI
                // component.
                IxpUI convertTarget = ixpUI;
                if (ixpUI.isApplication()) {
                    convertTarget = null;
                }

                MouseEvent convertedEvent = SwingUtilities.convertMouseEvent((Component) e.getSource(), e, convertTarget);

                int width = comp.getPreferredSize().width;
                int height = comp.getPreferredSize().height;
                int newX = convertedEvent.getX();
                int newY = convertedEvent.getY();
                // Moves the menu left by its overshoot so its right edge meets the UI edge: x 700,
                // width 180 and UI width 800 give newX 620.
                if ((convertedEvent.getX() + width) > ixpUI.getWidth()) {
                    newX -= (convertedEvent.getX() + width) - ixpUI.getWidth();
                }
                // Same clamp for the bottom edge.
                if ((convertedEvent.getY() + height) > ixpUI.getHeight()) {
                    newY -= (convertedEvent.getY() + height) - ixpUI.getHeight();
                }
                // Converts back into consoleView coordinates, the invoker passed to show.
                Point popupPoint = SwingUtilities.convertPoint(convertTarget, newX, newY, consoleView);
                comp.show(consoleView, popupPoint.x, popupPoint.y);
            }
        }
    }

    /**
     * Runs after every sort change: sort reorders the rows, then nameSelected reapplies the shared
     * selection by job name, since sorting moves the rows.
     */
    private void finish() {
        consoleView.sort();
        consoleView.nameSelected(ixpUI.getUIContext().getSelected());
    }
}
