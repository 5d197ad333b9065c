/*
 * A table cell renderer that grays the text of excluded rows and draws other rows in black.
 */
package com.dorlavan.ixp.uie.migrate.wizard.exclusion;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class MWExclusionCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		final Component result = super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);
		final TableModel model = table.getModel();
		// Model column 0 holds the row's excluded flag, whichever column is being drawn.
		final boolean isExcluded = (Boolean)model.getValueAt(row, 0);
		final Color newColor = isExcluded ? Color.gray : Color.black;
		result.setForeground(newColor);
		return result;
	}

}
