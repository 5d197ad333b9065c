/*
 * Paints a logo icon from the strings ".S", ".L" and ".A": each is drawn once in black as a shadow
 * and again in red, blue and yellow shifted right. The class also holds shared icons that init
 * loads, including ICON, which IxpUI.start installs as the internal-frame icon.
 */
package com.dorlavan.ixp.uie;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.icon.SortAscendingIcon;
import com.dorlavan.ixp.uie.icon.SortDescendingIcon;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

class IEditIcon implements Icon {

	public static Icon ICON;

	public static Icon SORT_ASCENDING_ICON;

	public static Icon SORT_DESCENDING_ICON;

	/**
	 * Any failure is printed and swallowed, so fields not yet assigned stay null.
	 */
	static void init(IxpUI ixpUI) {
		try {
			IEditIcon.ICON = IconFactory.getIcon("logo16", "16x16");
			IEditIcon.SORT_ASCENDING_ICON = new SortAscendingIcon();
			IEditIcon.SORT_DESCENDING_ICON = new SortDescendingIcon();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * With 160, length becomes 152 and the reported width and height come back to 152 * 20 / 19 =
	 * 160.
	 */
	public final static Icon IDASH = new IEditIcon(160);

	private final int length;

	private Font font;

	private IEditIcon(int length) {
		// Stored scaled down by 19/20; the size getters scale it back up.
		this.length = length * 19 / 20;
		font = new Font(IEditZ.z("font.bauhaus.93"), Font.PLAIN, length * 19 / 20);
	}

	public int getIconHeight() {
		return length * 20 / 19;
	}

	public int getIconWidth() {
		return length * 20 / 19;
	}

	public void paintIcon(Component c, Graphics graphics, int x, int y) {
		String idash = ".IDASH";
		graphics.setFont(font);
		FontMetrics fontMetrics = c.getFontMetrics(font);
		Font largeFont = new Font("font.bauhaus.93", Font.PLAIN, font.getSize() * 5 / 4);
		FontMetrics fontMetricsBigger = c.getFontMetrics(largeFont);
		// Each advance is the glyph bounds width minus a fraction of length; at length 152 the cut
		// is 7 after ".S" and 76 after the larger ".L".
		int ICONwidth0 = (int) fontMetrics.getStringBounds(".S", graphics).getWidth() - length / 20;
		int ICONwidth2 = (int) fontMetricsBigger.getStringBounds(".L", graphics).getWidth() - length / 2;
		int ICONwidth1 = (int) fontMetrics.getStringBounds(".A", graphics).getWidth() - length / 3;
		// black shadow layer, drawn from the original x
		graphics.setColor(Color.black);
		int shadowX = x;
		graphics.setFont(font);
		graphics.drawString(".S", shadowX, y + length * 3 / 4);
		graphics.setColor(Color.black);
		shadowX = shadowX + ICONwidth0;
		graphics.setFont(largeFont);
		// Baselines sit three quarters of each font size down from y: 114 for the 152-point font
		// and 142 for the 190-point larger one.
		graphics.drawString(".L", shadowX, y + largeFont.getSize() * 3 / 4);
		shadowX = shadowX + ICONwidth2;

		// coloured layer, shifted right of the shadow
		x = x + length / 10;
		graphics.setColor(Color.red);
		graphics.setFont(font);
		graphics.drawString(".S", x, y + length * 3 / 4);
		x = x + ICONwidth0;
		graphics.setColor(Color.blue);
		graphics.setFont(largeFont);
		graphics.drawString(".L", x, y + largeFont.getSize() * 3 / 4);
		graphics.setColor(Color.black);

		graphics.setColor(Color.black);
		graphics.setFont(font);
		// The shadow of ".A" uses shadowX, which has already moved past ".S" and ".L" on the
		// shadow layer.
		graphics.drawString(".A", shadowX, y + length * 3 / 4);
		x = x + ICONwidth2;
		graphics.setColor(Color.yellow);
		graphics.setFont(font);
		graphics.drawString(".A", x, y + length * 3 / 4);

		graphics.setColor(Color.black);
	}

}
