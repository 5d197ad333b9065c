/*
 * Paints one flow-view icon as a rounded box whose look depends on the zoom scale read from the
 * Graphics2D transform. The three-argument paint is the entry point. It skips icons outside the
 * clip and draws a flat rectangle when zoomed far out; otherwise it reaches paintX through the
 * five-argument paint. paintX draws a selection halo, a white body, a translucent status tint for
 * jobs, the outline, the type icon, a centred label and up to five pins, unless a UI property
 * switches it to the compact paintNoName. Selection state is read from the shared UI context on
 * every call.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.dorlavan.ixp.core.filter.BoxS;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.FVIcon;
import com.dorlavan.ixp.ui.flowview.common.FVIconPaintor;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.ui.ixpj.IconFactory;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class FV6IconPaintor implements FVIconPaintor {
	/**
	 * Single shared instance; the constructor is private and every field is a static constant, so
	 * painting keeps no per-call state in fields.
	 */
	public static final FV6IconPaintor INSTANCE = new FV6IconPaintor();

	private static final Color GRAY = new Color(230, 230, 230);

	/**
	 * Alpha for the job status tint at scale 0.6 and above, so the white body shows through it.
	 */
	private static final AlphaComposite TRANSLUCENT_COMPOSITE = AlphaComposite
	.getInstance(AlphaComposite.SRC_OVER, .45f);

	/**
	 * Stronger tint used for scales from 0.3 up to 0.6.
	 */
	private static final AlphaComposite TRANSITION_COMPOSITE = AlphaComposite
	.getInstance(AlphaComposite.SRC_OVER, .65f);

	private static final BasicStroke DASH_STROKE = new BasicStroke(2,
			BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {
			2, 8 }, 0);

	private static final BasicStroke DEFAULT_STROKE = new BasicStroke();

	/**
	 * Puts full opacity back once the status tint has been filled.
	 */
	private static final AlphaComposite SOLID_COMPOSITE = AlphaComposite
	.getInstance(AlphaComposite.SRC_OVER, 1.0f);

	private static final BasicStroke OVAL_STROKE = new BasicStroke(1.5f);

	private static final BasicStroke SELECTION_STROKE = new BasicStroke(2f);

	private FV6IconPaintor() {

	}

	/**
	 * Any exception raised while walking the job and its neighbours counts as not highlighted
	 * instead of stopping the paint.
	 */
	private boolean isHighlighted(FVIcon icon) {
		try {
			return isHighlightedx(icon);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * True when nothing is selected, when the icon itself is selected, when its instance is not a
	 * Job, or when the job's parent, any predecessor or any successor is selected. For example,
	 * with A before B and only B selected, A is highlighted through its successor.
	 */
	private boolean isHighlightedx(FVIcon icon) {
		IxpUI app = IxpUI.getInstance();
		String[] selected = app.getUIContext().getSelected();
		if (selected == null || selected.length == 0)
			return true;

		if (app.getUIContext().isSelected(icon.getFullName()))
			return true;

		if (!(icon.getInstance() instanceof Job))
			return true;

		Job job = (Job) icon.getInstance();
		if (app.getUIContext().isSelected(job.getParent().getFullName()))
			return true;

		Job[] preds = job.getPredecessors();
		for (Job p : preds) {
			if (app.getUIContext().isSelected(p.getFullName()))
				return true;
		}

		Job[] succs = job.getSuccessors();
		for (Job s : succs) {
			if (app.getUIContext().isSelected(s.getFullName()))
				return true;
		}
		return false;

	}

	/**
	 * Runs the highlight check, then hands all drawing to paintX.
	 */
	public void paint(FVIcon icon, Graphics g, Rectangle clip, Color fill,
			Color border) {
		Graphics2D g2 = (Graphics2D) g;
		try {
			isHighlighted(icon);
			try {
				paintX(icon, g, clip, fill, border);

			} finally {
			}
		} finally {
		}
	}

	/**
	 * Compact form used when job names are hidden. At scale 0.8 or more it draws only the type
	 * icon at the box origin. Below that it fills the box in the current colour and, for jobs,
	 * fills it again in the status colour. A selected icon also gets a thin black outline.
	 */
	private void paintNoName(FVIcon icon, Graphics g) {
		IxpUI app = IxpUI.getInstance();
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		BoxS box = icon.getBoxS();
		int x = (int) box.getX();
		int y = (int) box.getY();
		int w = (int) box.getWidth();
		int h = (int) box.getHeight();

		Icon ic = null;
		if (icon.getInstance() instanceof Job)
			ic = IconFactory.getJobIcon((Job) icon.getInstance());
		else
			ic = IconFactory.getClosedBoxIcon(icon.getInstance());

		if (g2.getTransform().getScaleX() >= .8)
			ic.paintIcon(app, g, x, y);

		Color c = Color.LIGHT_GRAY;
		if (g2.getTransform().getScaleX() < .8) {
			g.fillRoundRect(x, y, w, h, 4, 4);
			if (icon.getInstance() instanceof Job) {
				Job job = (Job) icon.getInstance();
				g2.setColor(app.getUIContext().getStatusColor(job.getStatus()));
				g.fillRoundRect(x, y, w, h, 4, 4);
			}
		}

		if (app.getUIContext().isSelected(icon.getFullName())) {
			g.setColor(Color.black);
			g.drawRoundRect(x, y, w, h, 4, 4);
		}
	}

	private void paintX(FVIcon icon, Graphics g, Rectangle clip, Color fill,
			Color border) {
		IxpUI app = IxpUI.getInstance();
		// When this property is set, the compact form replaces everything below.
		if (IxpUI.getInstance().getBooleanProperty(
				".prop.ixpjui.flowview.hide.job.names", false)) {
			paintNoName(icon, g);
			return;
		}

		boolean selected = app.getUIContext().isSelected(icon.getFullName());
		Graphics2D g2 = (Graphics2D) g;

		BoxS box = icon.getBoxS();
		int x = (int) box.getX();
		int y = (int) box.getY();
		int w = (int) box.getWidth();
		int h = (int) box.getHeight();

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// Builds the halo from the outside in, each ring darker: i=4 gives grey 200 at x-2,y-2
		// sized w+8,h+8, and i=1 gives grey 110 at x+1,y+1 sized w+2,h+2. The halo therefore sits
		// down and to the right of the body, which covers its inside.
		if (selected) {
			for (int i = 4; i > 0; --i) {
				int a = 80 + i * 30;
				g.setColor(new Color(a, a, a));
				g.fillRoundRect(x - i + 2, y - i + 2, w + 2 * i, h + 2 * i, 20,
						20);
			}
		}

		Composite comp = g2.getComposite();
		g.setColor(Color.white);
		// Opaque white body, so the status tint always sits on the same background.
		g.fillRoundRect(x, y, w, h, 20, 20);
		g2.setComposite(comp);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.gray);

		if (g2.getTransform().getScaleX() < .6)
			g.setColor(Color.black);

		String[] s = app.getUIContext().getSelected();
		if (s != null && s.length != 0) {
			if (isHighlighted(icon))
				g.setColor(Color.black);
		}

		// Lays the job's status colour over the body. Alpha is 0.45 at scale 0.6 or more and 0.65
		// from 0.3 up to 0.6; below 0.3 the current composite is kept.
		if (icon.getInstance() instanceof Job) {
			Job job = (Job) icon.getInstance();
			g.setColor(app.getUIContext().getStatusColor(job.getStatus()));
			if (g2.getTransform().getScaleX() >= .6)
				g2.setComposite(TRANSLUCENT_COMPOSITE);
			else if (g2.getTransform().getScaleX() >= .3)
				g2.setComposite(TRANSITION_COMPOSITE);

			g.fillRoundRect(x, y, w, h, 20, 20);
			g2.setComposite(SOLID_COMPOSITE);
		}

		// The outline is dark grey at width 1.5, or black at width 2 when selected; the stroke is
		// reset right after it is drawn.
		g2.setStroke(OVAL_STROKE);
		g.setColor(Color.darkGray);
		if (selected) {
			g2.setStroke(SELECTION_STROKE);
			g.setColor(Color.black);
		}

		g.drawRoundRect(x, y, w, h, 20, 20);
		g2.setStroke(DEFAULT_STROKE);

		Icon ic = null;
		if (icon.getInstance() instanceof Job)
			ic = IconFactory.getJobIcon((Job) icon.getInstance());
		else
			ic = IconFactory.getClosedBoxIcon(icon.getInstance());

		// The type icon is drawn only at scale 0.8 or more and while icons are not hidden; the
		// offset of 8 centres an icon 16 pixels wide.
		if (IxpUI.getInstance().getUIContext().isHideFlowviewIcons()
				|| g2.getTransform().getScaleX() < .8) {
		} else {
			Composite c = g2.getComposite();
			ic.paintIcon(app, g, x + (w / 2 - 8), y + 4);
			g2.setComposite(c);
		}

		// Below scale 0.5 no label or pins are drawn.
		if (g2.getTransform().getScaleX() < .5)
			return;

		Color c = Color.LIGHT_GRAY;
		g.setColor(Color.black);

		// Gap above the label: 18 leaves room for the type icon, 8 is used under scale 0.8 where
		// no icon is drawn, and 0 when icons are hidden. One font height is added so the text sits
		// below that gap.
		int yy = 18;
		if (g2.getTransform().getScaleX() < .8)
			yy = 8;

		boolean hideIcons = IxpUI.getInstance().getUIContext()
		.isHideFlowviewIcons();
		if (hideIcons)
			yy = 0;
		// Centres the label: with w of 120 and a text width of 40, it starts at x+40.
		int wid = g.getFontMetrics().stringWidth(icon.getLabel());
		g.drawString(icon.getLabel(), x + w / 2 - wid / 2, y + yy
				+ g.getFontMetrics().getHeight());
		if (hideIcons)
			return;

		// Five pin slots step 4 pixels left from x+w-14 and alternate between y+10 and y+2, so
		// neighbouring badges stagger. Each condition below that holds takes the next slot, and
		// with five conditions offset never passes 4.
		Point[] pins = new Point[] { new Point(x + w - 14, y + 10),
				new Point(x + w - 18, y + 2), new Point(x + w - 22, y + 10),
				new Point(x + w - 26, y + 2), new Point(x + w - 30, y + 10) };

		int offset = 0;
		Job job = null;
		if (icon.getInstance() instanceof Job)
			job = (Job) icon.getInstance();
		if (icon.hasOutOfBoxDependency()) {
			// Both arguments read the same slot, because pins[offset].x is evaluated before the
			// offset++ in pins[offset++].y; each badge then advances offset by one.
			PngFactory.getIcon("pin_blue", "16x16").paintIcon(app, g,
					pins[offset].x, pins[offset++].y);
		}

		if (job != null && job.hasOverride()) {
			PngFactory.getIcon("pin_green", "16x16").paintIcon(app, g,
					pins[offset].x, pins[offset++].y);
		}

		if (job != null && job.usesGlobal()) {
			PngFactory.getIcon("pin_grey", "16x16").paintIcon(app, g,
					pins[offset].x, pins[offset++].y);
		}
		if (icon.getInstance().getContainedExceptions() > 0
				&& icon.getInstance() instanceof Job) {
			PngFactory.getIcon("pin_red", "16x16").paintIcon(app, g,
					pins[offset].x, pins[offset++].y);
		}

		if (icon.hasOutOfViewDependency()) {
			PngFactory.getIcon("pin_yellow", "16x16").paintIcon(app, g,
					pins[offset].x, pins[offset++].y);

		}
	}

	/**
	 * Icons outside the clip are skipped, and at scale 0.1 or less only a flat status-coloured
	 * rectangle is drawn. Selected icons go through paintReverse. Others use the status colour,
	 * switched to the failure colour when the instance has contained exceptions and the icon has
	 * children.
	 */
	public void paint(FVIcon icon, Graphics g, Rectangle clip) {
		IxpUI app = IxpUI.getInstance();
		if (!(icon.overlap(clip))) {
			return;
		}
		if (((Graphics2D) g).getTransform().getScaleX() <= .1) {
			BoxS box = icon.getBoxS();
			int x = (int) box.getX();
			int y = (int) box.getY();
			int w = (int) box.getWidth();
			int h = (int) box.getHeight();
			g.setColor(icon.getStatusColor());
			g.fillRect(x, y, w, h);
			return;
		}

		if (app.getUIContext().isSelected(icon.getFullName())) {
			paintReverse(icon, g, clip);
			return;
		}

		Color c = icon.getStatusColor();
		if (icon.getInstance().getContainedExceptions() > 0
				&& icon.getChildren().length > 0)
			c = icon.getFailureColor();

		paint(icon, g, clip, c, Color.black);
	}

	/**
	 * Same painting path, called with no fill or border colour.
	 */
	public void paintReverse(FVIcon icon, Graphics g, Rectangle clip) {
		paint(icon, g, clip, null, null);
	}
}
