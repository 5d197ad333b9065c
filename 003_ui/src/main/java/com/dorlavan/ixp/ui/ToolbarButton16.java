/*
 * Makes a button a flat toolbar button for a 16x16 PNG. The shadow variant of the named icon is
 * shown at rest and the plain icon while pressed, with no content fill or focus ring, a 5-pixel
 * left empty border, the alt text as tooltip and a 20x20 preferred size. The static method applies
 * these settings to any JButton and the constructor applies them to itself, so the two lists must
 * be kept the same.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.ui.icon.PngFactory;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class ToolbarButton16 extends JButton {
	public static void makeToolbarButton(JButton b, String name, String alt) {
		ImageIcon icon = PngFactory.getIcon(name, "16x16");
		ImageIcon shadowVersion = PngFactory.getShadowIcon(name, "16x16");
		b.setMargin(null);
		b.setPressedIcon(icon);
		b.setIcon(shadowVersion);
		b.setBorder(new EmptyBorder(0, 5, 0, 0));
		b.setFocusPainted(false);
		b.setContentAreaFilled(false);
		b.setToolTipText(alt);
		b.setPreferredSize(new Dimension(20, 20));
	}

	public ToolbarButton16(String name, String alt) {
		ImageIcon icon = PngFactory.getIcon(name, "16x16");
		ImageIcon shadowVersion = PngFactory.getShadowIcon(name, "16x16");
		setMargin(null);
		setPressedIcon(icon);
		setIcon(shadowVersion);
		setBorder(new EmptyBorder(0, 5, 0, 0));
		setFocusPainted(false);
		setContentAreaFilled(false);
		setToolTipText(alt);
		setPreferredSize(new Dimension(20, 20));
	}
}
