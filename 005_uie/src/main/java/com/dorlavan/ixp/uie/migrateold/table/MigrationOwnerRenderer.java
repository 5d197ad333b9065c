/*
 * Renders an owner's integer status as a left-aligned label with icon and text; the two icons and
 * a plain-style copy of the default label font are loaded once per class.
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

public class MigrationOwnerRenderer implements TableCellRenderer {

	private static final Icon CHECK_ICON = IconFactory.getIcon ("check2", "16x16");

	private static final Icon WARNING_ICON = IconFactory.getIcon ("warning", "16x16");

	private static final Font FONT;

	static {

		Font font = new JLabel ().getFont ();

		FONT = new Font (font.getName (), Font.PLAIN, font.getSize ());

	}

	@Override
	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected,
	boolean hasFocus, int row, int column) {

		JLabel label = new JLabel ("");
		label.setHorizontalTextPosition (SwingConstants.RIGHT);
		label.setFont (FONT);
		label.setForeground (Color.black);
		label.setHorizontalAlignment (SwingConstants.LEFT);
		// Twenty pixels of padding on left and right keep the icon and text off the column edges.
		label.setBorder (new EmptyBorder (0, 20, 0, 20));

		// Value must be a non-null Integer, as the owner model's status column supplies.
		int status = ((Integer) value).intValue ();
		
		// 0 and 1 both show the check icon in light gray and differ only in text; any other
		// number, e.g. 2 or -1, falls to the last branch.
		if (status == 0) {
			
			label.setIcon (CHECK_ICON);
			label.setForeground (Color.lightGray);
			label.setText ("Definition Not Required");
			
		} else if (status == 1) {
			
			label.setIcon (CHECK_ICON);
			label.setForeground (Color.lightGray);
			label.setText ("Defined");
			
		} else {

			// Only this branch uses the warning icon and the darker gray.
			label.setIcon (WARNING_ICON);
			label.setForeground (Color.gray);
			label.setText ("Definition Required");
			
		}

		return label;

	}

}
