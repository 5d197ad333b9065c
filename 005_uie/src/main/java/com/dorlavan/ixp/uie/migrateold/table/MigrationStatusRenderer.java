/*
 * Renders a migration status as a centered label that defaults to "Ready For Migration" with a
 * check icon and switches to a gray "Already Migrated" label only for Boolean true.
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

public class MigrationStatusRenderer implements TableCellRenderer {

	private static final Icon CHECK_ICON = IconFactory.getIcon ("check2", "16x16");

	private static final Icon SERVER_CLIENT_ICON = IconFactory.getIcon ("server_from_client", "16x16");

	private static final Font FONT;

	static {

		Font font = new JLabel ().getFont ();

		FONT = new Font (font.getName (), Font.PLAIN, font.getSize ());

	}

	@Override
	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected,
	boolean hasFocus, int row, int column) {

		// Defaults are set first so every early return yields the ready state.
		JLabel label = new JLabel ("Ready For Migration");
		label.setFont (FONT);
		label.setIcon (CHECK_ICON);
		label.setForeground (Color.black);
		label.setHorizontalAlignment (SwingConstants.CENTER);

		// Null and non-Boolean values, like false, show as ready rather than throwing.
		if (!(value instanceof Boolean)) { return label; }
		if (!((Boolean) value).booleanValue ()) { return label; }

		label.setForeground (Color.gray);
		label.setText ("Already Migrated");
		// Only the true case uses the server icon.
		label.setIcon (SERVER_CLIENT_ICON);

		return label;

	}

}
