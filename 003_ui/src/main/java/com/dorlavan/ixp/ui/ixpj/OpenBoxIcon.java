/*
 * Paints an open-box icon. It clears the area to the console background, then draws the box body
 * as a filled and outlined six-point shape with three inner edges. A raised lid and the box
 * opening are drawn as four-point shapes in the colour passed to ClosedBoxIcon.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

class OpenBoxIcon extends ClosedBoxIcon {

	/**
	 * Point buffers are reused on every paint rather than allocated per call; xs4 and ys4 are
	 * overwritten between the lid and the opening.
	 */
	private int[] xs = new int[6];

	private int[] ys = new int[6];

	private int[] xs4 = new int[4];

	private int[] ys4 = new int[4];

	OpenBoxIcon(Color bg, IxpUI ixpUI) {
		super(bg, ixpUI);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {

		g.setColor(ixpUI.getUIContext().getConsoleBackground());
		g.fillRect(x,y,c.getWidth(),c.getHeight());

		g.setColor(bg);

		xs[0] = 6;
		ys[0] = 6;

		xs[1] = 16;
		ys[1] = 6;

		xs[2] = 16;
		ys[2] = 11;

		xs[3] = 11;
		ys[3] = 16;

		xs[4] = 1;
		ys[4] = 16;

		xs[5] = 1;
		ys[5] = 11;

		g.fillPolygon(xs,ys,6);

		g.setColor(Color.black);
		g.drawPolygon(xs,ys,xs.length);
		g.drawLine(1,11,11,11);
		g.drawLine(16,6,11,11);
		g.drawLine(11,16,11,11);

		// top of box

		g.setColor(bg);

		// The lid runs from the back corners (1,1) and (11,1) down to the opening's rear edge at y
		// = 6.
		xs4[0] = 1;
		ys4[0] = 1;

		xs4[1] = 6;
		ys4[1] = 6;

		xs4[2] = 16;
		ys4[2] = 6;

		xs4[3] = 11;
		ys4[3] = 1;

		g.fillPolygon(xs4,ys4,4);

		g.setColor(Color.black);
		g.drawPolygon(xs4,ys4,4);


		// Fills the opening in the box colour without an outline, painted after the lid so it sits
		// over the lid's lower edge.
		xs4[0] = 6;
		ys4[0] = 6;

		xs4[1] = 16;
		ys4[1] = 6;

		xs4[2] = 11;
		ys4[2] = 11;

		xs4[3] = 1;
		ys4[3] = 11;

		g.fillPolygon(xs4,ys4,4);



	}

}
