/*
 * Renders privilege tree rows with a shield icon for leaves and open or closed folder icons for
 * branches, loading each 16x16 icon once and sharing it among all instances.
 */
package com.dorlavan.ixp.uiat.ug.privilege;

import com.dorlavan.ixp.ui.icon.PngFactory;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

@SuppressWarnings("serial")
public class PrivilegeTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final Icon LEAF_ICON = PngFactory.getIcon("shield", "16x16");
	private static final Icon OPEN_ICON = PngFactory.getIcon("folder", "16x16");
	private static final Icon CLOSED_ICON = PngFactory.getIcon("folder_closed", "16x16");

	public PrivilegeTreeCellRenderer() {
		super();
		this.setLeafIcon(LEAF_ICON);
		this.setOpenIcon(OPEN_ICON);
		this.setClosedIcon(CLOSED_ICON);
	}
}
