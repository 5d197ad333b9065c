/*
 * Styles an existing JButton as a flat square icon button: the shadow icon is the normal look and
 * the plain icon shows while pressed, with no painted background, a 5-pixel left inset and a fixed
 * size of 35 pixels for 24x24 icons or 20 for 16x16.
 */
package com.dorlavan.ixp.ui.util;

import com.dorlavan.ixp.ui.icon.PngFactory;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class UIToolbarButton extends JButton {

	
	public static void makeToolbarButton24(final JButton b,String iconName,String tooltip){	
		makeToolbarButton(b,iconName,tooltip,"24x24",35);
	}
	
	public static void makeToolbarButton16(final JButton b,String iconName,String tooltip){	
		makeToolbarButton(b,iconName,tooltip,"16x16",20);
	}
	
	private static void makeToolbarButton(final JButton b,String iconName,String tooltip,String rowxcol, int dim){	
		ImageIcon icon = PngFactory.getIcon(iconName,rowxcol);
		ImageIcon hiIcon = PngFactory.getShadowIcon(iconName,rowxcol);
			
		b.setMargin(null);
		b.setPressedIcon(icon);
		b.setIcon(hiIcon);
		b.setBorder(new EmptyBorder(0,5,0,0));
		b.setFocusPainted(false);
		b.setContentAreaFilled(false);
		b.setToolTipText(tooltip);
		b.setPreferredSize(new Dimension(dim,dim));
	}
}
