package com.dorlavan.ixp.uie.table.mouse;

import com.dorlavan.ixp.uie.table.IEditTable;
import com.dorlavan.ixp.uie.table.TableController;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * A right press selects the row under the mouse; a left double click on a row edits it, as the
 * edit button does, when that button is shown and enabled.
 */
public class TableMouseListener extends MouseAdapter {

    private final IEditTable table;

    private final TableController controller;

    public TableMouseListener(IEditTable table, TableController controller) {
        this.table = table;
        this.controller = controller;
    }

    /**
     * A right press selects the row first, so whatever acts on the selection afterwards uses the
     * row under the mouse. A press below the last row gives -1 and leaves the selection as it was.
     */
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            int row = table.rowAtPoint(e.getPoint());
            if (row != -1)
                table.setRowSelectionInterval(row, row);
        }
    }

    public void mouseClicked(MouseEvent e) {
        // Only the second click of a left double click counts.
        if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 2)
            return;
        if (table.rowAtPoint(e.getPoint()) == -1)
            return;
        JButton editButton = controller.getEditButton();
        // doClick runs the button's own action, so a double click does exactly what the edit
        // button does. A hidden or disabled button blocks it.
        if (editButton.isEnabled() && editButton.isVisible())
            editButton.doClick();
    }
}
