/*
 * Renders a machine's defined flag as a centered label: a check icon with no text for true, or a
 * gray "Not Defined" label with the error icon for false.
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
import javax.swing.table.TableCellRenderer;

public class MigrationMachineRenderer implements TableCellRenderer {

	private static final Icon CHECK_ICON = IconFactory.getIcon ("check2", "16x16");

	private static final Icon WARNING_ICON = IconFactory.getIcon ("error", "16x16");

	/**
	 * Plain-style copy of the default label font, built once when the class loads.
	 */
	private static final Font FONT;

	static {

		Font font = new JLabel ().getFont ();

		FONT = new Font (font.getName (), Font.PLAIN, font.getSize ());

	}

	@Override
	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected,
	boolean hasFocus, int row, int column) {

		// A new label per call, so no state carries over between cells; selection and focus are
		// ignored.
		JLabel label = new JLabel ("");
		label.setHorizontalTextPosition (SwingConstants.RIGHT);
		label.setFont (FONT);
		label.setIcon (CHECK_ICON);
		label.setForeground (Color.black);
		label.setHorizontalAlignment (SwingConstants.CENTER);

		// Value must be a non-null Boolean, or the cast or unboxing throws.
		if (((Boolean) value)) {
			return label;
		}

		label.setForeground (Color.gray);
		label.setText ("Not Defined");
		label.setIcon (WARNING_ICON);

		return label;

	}

}
