package com.dorlavan.ixp.uie.calendar;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the Boolean flags of the calendar job table as centred check boxes, in the table's
 * selection colors when the row is selected.
 */
public class CustomBooleanRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public CustomBooleanRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		// Opaque so that the background set for each cell is painted.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Anything but Boolean.TRUE, null included, shows as unchecked.
		setSelected(Boolean.TRUE.equals(value));
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		// The same check box is reused for every cell, so each call sets every property it shows.
		return this;
	}
}
