/*
 * Copies the console table's selected rows into the shared UI context as job full names, keeping
 * the first newly added job at the front of the array.
 */
package com.dorlavan.ixp.ui.ixpj.console;

import com.dorlavan.ixp.ui.IxpUI;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for selection changes in the console list
 */
class ConsoleListSelectionListener implements ListSelectionListener {

    private final IxpUI ixpUI;
    private final JTable table;
    private final ConsoleTable consoleView;

    ConsoleListSelectionListener(IxpUI u, JTable t, ConsoleTable consoleView) {
        ixpUI = u;
        table = t;
        this.consoleView = consoleView;
    }

    public void valueChanged(ListSelectionEvent e) {

        int[] sel = table.getSelectedRows();

        String[] names = new String[sel.length];
        for (int i = 0; i < sel.length; i++) {
            // A negative index leaves a null entry in names.
            if (sel[i] >= 0) {
                names[i] = consoleView.getJobByOffset(sel[i]).getFullName();
            }
        }
        // While the console has clearSelection set, table changes are not pushed to the UI
        // context.
        if (consoleView.clearSelection) {
            return;
        }
        // move the first name not yet selected to the front
        for (int i = 0; i < names.length; i++) {
            // Example: the context holds A and B and the rows give [A, B, C]; C is the first
            // unselected name, so the array becomes [C, B, A]. If every name is already selected,
            // the order is unchanged.
            if (!ixpUI.getUIContext().isSelected(names[i])) {
                String tmp = names[i];
                names[i] = names[0];
                names[0] = tmp;
                break;
            }
        }
        ixpUI.getUIContext().setSelected(names);
    }
}
