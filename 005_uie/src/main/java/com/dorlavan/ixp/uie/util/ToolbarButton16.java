/*
 * Styles buttons as flat 16x16 icon toolbar buttons. makeToolbarButton applies the style to an
 * existing JButton, and the constructor applies the same style to a new ToolbarButton16. The
 * button shows the shadow icon and switches to the action icon while pressed. It paints no
 * background or focus ring, has a 5-pixel left inset and a 25 by 25 preferred size.
 */
package com.dorlavan.ixp.uie.util;

import com.dorlavan.ixp.uie.icon.IconFactory;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class ToolbarButton16 extends JButton {

	public static void makeToolbarButton(JButton b,String icon,String toolTip){
		
		ImageIcon actionIcon   = IconFactory.getIcon(icon,"16x16");
		ImageIcon shadowIcon = IconFactory.getShadowIcon(icon,"16x16");
		b.setMargin(null);
		b.setPressedIcon(actionIcon);
		b.setIcon(shadowIcon);
		b.setBorder(new EmptyBorder(0,5,0,0));
		b.setFocusPainted(false);
		b.setContentAreaFilled(false);
		b.setToolTipText(toolTip);
		Dimension jSize = new Dimension(25,25);
		b.setPreferredSize(jSize);
	}

public ToolbarButton16(String icon,String toolTip){
		ImageIcon actionIcon   = IconFactory.getIcon(icon,"16x16");
		ImageIcon shadowIcon = IconFactory.getShadowIcon(icon,"16x16");
		this.setMargin(null);
		this.setPressedIcon(actionIcon);
		this.setIcon(shadowIcon);
		this.setBorder(new EmptyBorder(0,5,0,0));
		this.setFocusPainted(false);
		this.setContentAreaFilled(false);
		this.setToolTipText(toolTip);
		Dimension jSize = new Dimension(25,25);
		this.setPreferredSize(jSize);
	}
}
