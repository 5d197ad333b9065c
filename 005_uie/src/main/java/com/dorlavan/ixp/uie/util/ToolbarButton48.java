/*
 * Styles buttons as flat 48x48 icon toolbar buttons, either on an existing JButton through
 * makeToolbarButton or on a new ToolbarButton48 through its constructor. The button shows the
 * shadow icon and switches to the action icon while pressed. No preferred size is set, so the size
 * follows the icon and the 5-pixel left inset.
 */
package com.dorlavan.ixp.uie.util;

import com.dorlavan.ixp.uie.icon.IconFactory;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class ToolbarButton48 extends JButton {

	public static void makeToolbarButton(JButton b,String icon,String toolTip){
		
		ImageIcon actionIcon   = IconFactory.getIcon(icon,"48x48");
		ImageIcon shadowIcon = IconFactory.getShadowIcon(icon,"48x48");
		b.setMargin(null);
		b.setPressedIcon(actionIcon);
		b.setIcon(shadowIcon);
		b.setBorder(new EmptyBorder(0,5,0,0));
		b.setFocusPainted(false);
		b.setContentAreaFilled(false);
		b.setToolTipText(toolTip);
	}

public ToolbarButton48(String icon,String toolTip){
		ImageIcon actionIcon   = IconFactory.getIcon(icon,"48x48");
		ImageIcon shadowIcon = IconFactory.getShadowIcon(icon,"48x48");
		this.setMargin(null);
		this.setPressedIcon(actionIcon);
		this.setIcon(shadowIcon);
		this.setBorder(new EmptyBorder(0,5,0,0));
		this.setFocusPainted(false);
		this.setContentAreaFilled(false);
		this.setToolTipText(toolTip);
	}
}
