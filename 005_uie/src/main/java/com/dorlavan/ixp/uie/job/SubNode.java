/*
 * Tree node with a fixed name that SubTreeCellRenderer reads to choose icon and enablement.
 */
package com.dorlavan.ixp.uie.job;

import javax.swing.tree.DefaultMutableTreeNode;

public class SubNode extends DefaultMutableTreeNode {

	private final String name;
	
	SubNode(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

}
