/*
 * Renders a boolean cell as a centered check icon when true and as blank when false. The cell sits
 * in a panel that carries the table's selection or normal background.
 */
package com.dorlavan.ixp.uie.migrate.wizard.exclusion;

import com.dorlavan.ixp.uie.icon.IconFactory;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MWExclusionLevel0Renderer extends DefaultTableCellRenderer {

    private final static Icon CHECK_ICON= IconFactory.getIcon("check2", "16x16");

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The model's "Level 0" column supplies a Boolean, which is unboxed here.
		final boolean check = (boolean)value;
		final JLabel label = new JLabel();

		if (check)
			label.setIcon(CHECK_ICON);

		label.setHorizontalAlignment(JLabel.CENTER);

		// The label sits in a zero-gap panel, so the panel paints the row background and the icon
		// stays centered.
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

		if (isSelected)
			panel.setBackground(table.getSelectionBackground());
		else
			panel.setBackground(table.getBackground());

		panel.add(label);

		return panel;
	}
}
