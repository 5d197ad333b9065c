/*
 * Renders a Boolean as a left-aligned label: light gray with a check icon and "R11.3 Compliant"
 * for true, gray with a warning icon and "No path specified" for false.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.uie.icon.IconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class MigrationProfileRenderer implements TableCellRenderer {

	private static final Icon CHECK_ICON = IconFactory.getIcon ("check2", "16x16");

	private static final Icon WARNING_ICON = IconFactory.getIcon ("warning", "16x16");

	/**
	 * Plain-style copy of the default JLabel font, created once in the static block.
	 */
	private static final Font FONT;

	static {

		Font font = new JLabel ().getFont ();

		FONT = new Font (font.getName (), Font.PLAIN, font.getSize ());

	}

	@Override
	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected,
	boolean hasFocus, int row, int column) {

		// Built fresh for every cell; selection and focus state are not shown.
		JLabel label = new JLabel ("");
		label.setHorizontalTextPosition (SwingConstants.RIGHT);
		label.setFont (FONT);
		label.setForeground (Color.black);
		label.setHorizontalAlignment (SwingConstants.LEFT);
		// Twenty pixels of empty space on left and right.
		label.setBorder (new EmptyBorder (0, 20, 0, 20));

		// A null or non-Boolean value throws here.
		if (((Boolean) value).booleanValue ()) {

			label.setIcon (CHECK_ICON);
			label.setForeground (Color.lightGray);
			label.setText ("R11.3 Compliant");

		} else {

			label.setIcon (WARNING_ICON);
			label.setForeground (Color.gray);
			label.setText ("No path specified");

		}

		return label;

	}

}
