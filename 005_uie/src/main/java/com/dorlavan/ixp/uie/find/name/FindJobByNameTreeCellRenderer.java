package com.dorlavan.ixp.uie.find.name;

import com.dorlavan.ixp.uie.icon.ListBulbIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Custom renderer for the tree of job categories in the find-by-name view.
 */
public class FindJobByNameTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Constructor initializes the Custom Cell Renderer.
	 */
	public FindJobByNameTreeCellRenderer() {
		super();	
		}

	/** 
	 * Function will display two different images depending on whether there is
	 * at least one job/box for this node. Colored black if the node has jobs or
	 * boxes, gray otherwise; a gray node cannot keep the selection.
	 */
	private static Object lastSelectedNode = null;
	/**
	 * Static, so the last row with jobs is shared by every tree using this renderer. -1 means no
	 * such row has been selected yet.
	 */
	private static int lastSelectedRow = -1;
	public Component getTreeCellRendererComponent(JTree tree,
		    Object value, boolean selected, boolean expanded,
		    boolean leaf, int row, boolean hasFocus){
		
		JobNode node = (JobNode)value;
		String text = node.getName();
		JLabel label = null;
		ListBulbIcon listBulbIcon = null;
		Color color = null;
		
		// A node with at least one job gets the lit icon and black text; an empty node gets the
		// unlit icon and gray text.
		if(node.getCount() > 0){
			listBulbIcon = new ListBulbIcon(true);
			color = Color.black;
		}else{
			listBulbIcon = new ListBulbIcon(false);
			color = Color.gray;
		}
		label = new JLabel(text,listBulbIcon, JLabel.RIGHT);
		label.setForeground(color);
		JPanel panel = new JPanel();
		panel.setBackground(Color.white);
		label.setBackground(Color.white);
		panel.add(label);
		if(selected && color == Color.black){
			// Remembers the selected row only when the node has jobs, so it can be restored later.
			lastSelectedRow = tree.getSelectionRows()[0];
			panel.setBorder(new LineBorder(Color.black));
		} else if (lastSelectedRow != -1 && selected && color == Color.gray) {
			tree.setSelectionRow(lastSelectedRow);
		}
		return panel;
		
	}
}
