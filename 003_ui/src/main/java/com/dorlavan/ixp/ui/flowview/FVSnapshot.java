/*
 * Builds the flow view's picture of one site. The constructor shows a wait cursor while setState
 * runs. setState creates an icon for each manageable, keyed by full name, and flattens the icon
 * tree depth-first into a list. It then lays out geometry from the root and adds an arrow for each
 * job-to-predecessor link. Painting, hit-testing and preferred size are handed to the root site
 * icon. The UI's first selected name decides whether getViewPosition asks the view to scroll.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public 	class FVSnapshot {
	FontMetrics fontMetrics = null;
	public static final int PAD = 10;
	public FVIcon currentIcon = null;
	private Site site;
	private final IxpUI ixpUI;

	/**
	 * Keyed by full name; the first icon made for a name wins, because install skips names already
	 * present.
	 */
	private HashMap<String, FVIcon> iconHT;
	/**
	 * Icons in depth-first order, each full name at most once; icons() iterates over it.
	 */
	private ArrayList iconV;

	private FVSiteIcon root;
	private final ArrayList<FVArrow> arrowList = new ArrayList<FVArrow>();

	public ArrayList<FVArrow> getArrowList() {
		return arrowList;
	}

	private Graphics graphics = null;

	FVSnapshot(Site site, IxpUI ixpUI) {
		this.ixpUI = ixpUI;
		this.site = site;
		IxpJUI iui = IxpJUI.getInstance(ixpUI);
		iui.repaint();
		iui.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// The finally block puts back the default cursor even when setState throws.
		try {
			setState();
		} finally {
			iui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	void setState() {
		IxpLog.currentTimeMillis();
		fontMetrics = ixpUI.getFontMetrics(ixpUI.getUIContext()
				.getJobNameFont());
		// Maps and arrows are made fresh on each call, so the snapshot can be rebuilt in place.
		iconHT = new HashMap<String, FVIcon>();
		iconV = new ArrayList();
		arrowList.clear();

		// The root goes into the map first, so a descendant with the site's full name is skipped
		// rather than replacing it.
		root = (FVSiteIcon) FVIcon.getInstance(this, site, ixpUI);
		iconHT.put(site.getFullName(), root);
		install(root.getInstance().getChildren());

		// Child lists are resolved while every installed icon is already in the map, before the
		// tree is walked.
		establishClosure();
		// A failure while flattening is printed and ignored, so geometry and arrows are still
		// built; ThreadDeath is passed on.
		try {
			buildArrayList(root, 0);
		} catch (ThreadDeath t) {
			throw t;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		root.buildGeometry();
		buildArrows();
	}

	public void buildArrows() {
		clearArrows();
		// The root's instance is cast to Site to reach its jobs.
		Job[] jobs = ((Site) root.getInstance()).getJobs();
		for (Job job : jobs) {
			Manageable[] pred = job.getPredecessors();
			for (Manageable p : pred) {
				FVIcon fvi1 = get(p);
				FVIcon fvi2 = get(job);
				// If either end has no icon, the pair is logged and no arrow is added.
				if (fvi1 == null || fvi2 == null) {
					IxpLog.out.println(".null lookup");
					IxpLog.out.println(fvi1 == null ? ".null" : fvi1
							.getFullName());
					IxpLog.out.println(fvi2 == null ? ".null" : fvi2
							.getFullName());
					continue;
				}
				FVArrow arrow = new FVArrow(get(p), get(job));
				arrowList.add(arrow);
			}
		}

	}

	void clearArrows() {
		arrowList.clear();
	}

	public Dimension getPreferredSize() {
		// A snapshot without a root icon reports zero size.
		if (root == null)
			return new Dimension(0, 0);

		return root.getPreferredSize();
	}

	public FVSiteIcon getSiteIcon() {
		return root;
	}

	/**
	 * Recursively build the array, in depth-first fashion
	 */
	private void buildArrayList(FVIcon fvi, int depth) {
		// Each walk starts with an empty visited set.
		buildArrayList(fvi, new HashSet<String>(), depth + 1);
	}

	private void buildArrayList(FVIcon fvi, HashSet<String> nameVisited,
			int depth) {
		if (depth > 50) {
			System.out.println("buildArrayList():exceeded max depth:"+ "name="+fvi.getFullName());
			return;
		}
		if (fvi.getFullName() == null) {
			System.out.println("buildArrayList():unexpected null");
			return;
		}
		// A name seen before is not added again, so shared or cyclic children appear once in
		// iconV.
		if (nameVisited.contains(fvi.getFullName())) {
			System.out.println("buildArrayList():detected circularity:"+fvi.getFullName());
			return;
		}

		nameVisited.add(fvi.getFullName());

		iconV.add(fvi);
		FVIcon[] child = (FVIcon[]) fvi.getChildren();
		for (int i = 0; i < child.length; i++)
			buildArrayList(child[i], depth);
	}

	private void install(Manageable[] mans) {
		for (int i = 0; i < mans.length; i++) {
			// Skipping names that are already installed also stops the recursion from following a
			// cycle.
			if (iconHT.get(mans[i].getFullName()) != null)
				continue;
			iconHT.put(mans[i].getFullName(), FVIcon.getInstance(this, mans[i],
					ixpUI));
			install(mans[i].getChildren());
		}
	}

	public FVIcon get(Manageable man) {
		// Returns null for any manageable whose full name was never installed.
		return iconHT.get(man.getFullName());
	}

	/**
	 * Resolves the children of every installed icon.
	 */
	private void establishClosure() {

		for (FVIcon fvi : iconHT.values()) {
			fvi.getChildren();
		}
	}

	/**
	 * Indents two spaces per level and wraps children in braces at the parent's indent; a level-1
	 * icon with no children gives two spaces, the icon, then a newline.
	 */
	private static String toString(int l, FVIcon fvi) {
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < l; i++) {
			sb.append(' ');
			sb.append(' ');
		}
		sb.append(fvi);
		FVIcon[] ic = (FVIcon[]) fvi.getChildren();
		if (ic.length == 0) {
			sb.append('\n');
			return sb.toString();
		}
		for (int i = 0; i < l; i++) {
			sb.append(' ');
			sb.append(' ');
		}
		sb.append('{');
		sb.append('\n');
		for (int i = 0; i < ic.length; i++)
			sb.append(toString(l + 1, ic[i]));
		for (int i = 0; i < l; i++) {
			sb.append(' ');
			sb.append(' ');
		}
		sb.append('}');
		sb.append('\n');
		return sb.toString();
	}

	Iterator icons() {
		return iconV.iterator();
	}

	public Graphics getGraphics() {
		return graphics;
	}

	void paint(Graphics graphics, Rectangle viewRect) {
		// Kept so that getGraphics returns the graphics of the latest paint.
		this.graphics = graphics;
		String targetName = "";

		{
			String[] selectedArray = ixpUI.getUIContext().getSelected();
			if (selectedArray.length > 0)
				targetName = selectedArray[0];
		}

		root.paint(graphics, viewRect);
	}

	public FontMetrics getFontMetrics() {
		return fontMetrics;
	}

	FVIcon findIcon(int x, int y) {
		return root.findIcon(x, y);
	}

	Site getSite() {
		return site;
	}

	public Point getViewPosition(Point p, Rectangle r, double scale) {
		return getViewPositionx(p, r, scale);
	}

	/**
	 * Point and view rectangle are divided by scale: scale 2 turns point (200,100) into (100,50).
	 */
	private Point getViewPositionx(Point p, Rectangle r, double scale) {
		String targetName = "";

		{
			String[] selectedArray = ixpUI.getUIContext().getSelected();
			if (selectedArray.length > 0)
				targetName = selectedArray[0];
		}

		Point ret = new Point();
		ret.x = (int) (p.x / scale);
		ret.y = (int) (p.y / scale);
		Rectangle r1 = new Rectangle();
		r1.x = (int) (r.x / scale);
		r1.y = (int) (r.y / scale);
		r1.width = (int) (r.width / scale);
		r1.height = (int) (r.height / scale);
		r = r1;
		if (targetName == null)
			return ret;
		// The scaled point comes back unchanged when the selection is not found, is an invisible
		// instance, has no icon, or is already in view.
		Manageable man = site.getByName(targetName);

		if (man == null)
			return ret;

		if (man instanceof Instance) {
			if (!((Instance) man).visible())
				return ret;
		}

		FVIcon fvi = get(man);

		if (fvi == null)
			return ret;

		// For containers, visibility is tested with a fixed 100x100 box at the icon's absolute
		// position, not its real bounds.
		if (fvi instanceof FVContainerIcon) {
			Rectangle vir = new Rectangle();
			vir.x = fvi.getAbsoluteX();
			vir.y = fvi.getAbsoluteY();
			vir.width = 100;
			vir.height = 100;
			if (vir.contains(r))
				return ret; // no need to re-position
		} else {
			if (r.contains(fvi.getBounds()))
				return ret; // no need to re-position
		}

		// Targets the icon's horizontal centre and top, clamped at 0: x=-30 with width 40 gives
		// -10, which becomes 0.
		return new Point(Math.max(0, fvi.getAbsoluteX() + fvi.getWidth() / 2),
				Math.max(0, fvi.getAbsoluteY())); // can't be negative
	}

	public void retire() {
	}

	public HashMap<String, FVIcon> getIconHT() {
		return iconHT;
	}

	void setSite(Site site) {
		this.site = site;
	}

}
