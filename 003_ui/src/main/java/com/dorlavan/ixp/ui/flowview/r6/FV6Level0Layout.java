/*
 * Arranges named boxes of given sizes into a roughly rectangular grid by running a compact tree
 * layout over them. Callers add cells with addCell, call process, then read each position with
 * getBounds; clear empties everything. Each try rebuilds the cells from the stored sizes and links
 * them into an artificial tree under a root, so that the tree layout places them in rows. The row
 * width is then widened or narrowed until the overall aspect ratio fits. getBounds reads from the
 * model built by the latest run.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.JGraphModelFacade;
import com.jgraph.layout.tree.JGraphCompactTreeLayout;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.flowview.r6.thirdparty.DataGraphLayoutCache;
import com.dorlavan.ixp.ui.flowview.r6.thirdparty.JGraphGraphFactory;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingConstants;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.ParentMap;

public class FV6Level0Layout implements FV6LayoutIF {
	/**
	 * Cells rebuilt from cellDataMap on each try; the private process sorts this list in place.
	 */
	private final ArrayList<DefaultGraphCell> cellList = new ArrayList<DefaultGraphCell>();

	/**
	 * Name to size in insertion order; the only input kept across process calls.
	 */
	private final LinkedHashMap<String, Dimension> cellDataMap = new LinkedHashMap<String, Dimension>();

	private final ArrayList<DefaultEdge> edgeList = new ArrayList<DefaultEdge>();

	/**
	 * Name to that name's cell in the current run, used by getBounds.
	 */
	private final HashMap<String, DefaultGraphCell> cellMap = new HashMap<String, DefaultGraphCell>();

	/**
	 * Model of the latest layout run; null before any run and after clear.
	 */
	private GraphModel model = null;

	public void addCell(String name, Dimension dim) {
		cellDataMap.put(name, dim);

	}

	/**
	 * Creates a fresh cell for each name, sized at the origin with one port, so each try starts
	 * from unplaced cells.
	 */
	private void buildCellMap() {
		cellList.clear();
		cellMap.clear();
		for (String s : cellDataMap.keySet()) {
			DefaultGraphCell cell = new DefaultGraphCell(s);
			Dimension d = cellDataMap.get(s);
			GraphConstants.setBounds(cell.getAttributes(),
					new Rectangle2D.Double(0, 0, d.width, d.height));
			cell.addPort();
			cellList.add(cell);
			cellMap.put(s, cell);
		}
	}

	/**
	 * Joins the ports of two cells with an edge labelled from<->to, making to a child of from in
	 * the tree.
	 */
	private void addEdge(DefaultGraphCell from, DefaultGraphCell to) {
		String lbl1 = from.toString() + "<->" + to.toString();
		String lb2 = to.toString() + "<->" + from.toString();
		DefaultEdge e = new DefaultEdge(from.toString() + "<->" + to.toString());
		e.setSource(from.getChildAt(0));
		e.setTarget(to.getChildAt(0));
		edgeList.add(e);
	}

	/**
	 * The first row width is the square root of the cell count, so 100 cells start at 10 per row.
	 * A ratio of 2.0 then shrinks the width to 8, and a ratio of 0.8 grows it to 12. After ten
	 * tries the last layout is kept even if its ratio is still out of range.
	 */
	public void process() {
		double wid = Math.sqrt(cellDataMap.size());
		double ratio = wid;
		// Re-run the layout, adjusting the row width until the aspect ratio is between 1.0 and 1.5
		for (int j = 0; j < 10; ++j) {
			buildCellMap();

			edgeList.clear();
			// The width is truncated and kept at least 1.
			process((int) Math.max((int) wid, 1.0));
			// Extents start at 1, so the ratio never divides by zero.
			double mw = 1;
			double mh = 1;
			for (DefaultGraphCell cell : cellList) {
				Rectangle2D b = getBounds(cell.toString());
				mw = Math.max(mw, b.getMaxX());
				mh = Math.max(mh, b.getMaxY());
			}
			ratio = mw / mh;
			if (ratio > 1.5)
				wid *= .8;
			else if (ratio < 1.0)
				wid *= 1.2;
			else
				break;
		}
	}

	/**
	 * Builds one tree layout for the given row width in a new model.
	 */
	private void process(int wid) {
		model = new DefaultGraphModel();
		DefaultGraphCell root = new DefaultGraphCell("-- root --");
		GraphConstants.setBounds(root.getAttributes(), new Rectangle2D.Double(
				0, 0, 100, 100));
		root.addPort();

		// Larger cells (by area, in buckets of 10000) first, then by name
		java.util.Collections.sort(cellList, new Comparator() {
			public int compare(Object o1, Object o2) {
				DefaultGraphCell c1 = (DefaultGraphCell) o1;
				DefaultGraphCell c2 = (DefaultGraphCell) o2;
				Rectangle2D b1 = getBounds(c1.toString());
				Rectangle2D b2 = getBounds(c2.toString());
				double a1 = b1.getWidth() * b1.getHeight();
				double a2 = b2.getWidth() * b2.getHeight();
				int ia1 = (int) a1;
				int ia2 = (int) a2;
				// Example: a 150 by 80 cell (area 12000, bucket 1) sorts before a 90 by 100 cell
				// (area 9000, bucket 0).
				int m1 = ia1 / 10000;
				int m2 = ia2 / 10000;
				if (m2 == m1)
					return c1.toString().compareTo(c2.toString());
				return m2-m1;
			}
		});

		// With no cells the new model stays empty, and getBounds returns null for every name.
		if (cellList.size() == 0)
			return;

		// The first row hangs off the root; later cells hang off a cell of an earlier row
		ArrayList<DefaultEdge> roots = new ArrayList<DefaultEdge>();
		// With wid 5, cells 0 to 4 hang off the root. From 5 to 19 the parent is (index-5)/3, so
		// 5, 6 and 7 go under 0 and 19 goes under 4. From 20 on the parent is index-15, so 20 goes
		// under 5.
		for (int index = 0; index < cellList.size(); ++index) {
			int m = index - wid;
			if (m < 0) {
				DefaultGraphCell cell = cellList.get(index);
				String lbl = root.toString() + "<->" + cell.toString();
				DefaultEdge e = new DefaultEdge(lbl);
				e.setSource(root.getChildAt(0));
				e.setTarget(cell.getChildAt(0));
				roots.add(e);
				continue;
			}

			int n = 0;
			if (index < wid * 4)
				n = m / 3;
			else
				n = index - 3 * wid;

			addEdge(cellList.get(n), cellList.get(index));
		}

		// The root has to be first, because cells[0] is given to the facade as the tree root.
		ArrayList<Object> cls = new ArrayList<Object>();
		cls.add(root);

		for (Object o : cellList) {
			if (o == root)
				continue;
			cls.add(o);
		}

		cls.addAll(roots);
		cls.addAll(edgeList);
		roots.clear();

		DefaultGraphCell[] cells = cls
				.toArray(new DefaultGraphCell[0]);

		GraphLayoutCache graphLayoutCache = new DataGraphLayoutCache(model,
				new DefaultCellViewFactory());
		ConnectionSet cs = new ConnectionSet();
		ParentMap pm = new ParentMap();
		JGraphGraphFactory.insert(model, cells, new Hashtable(), cs, pm);
		JGraphFacade facade = new JGraphModelFacade(model,
				new Object[] { cells[0] });
		facade.setOrdered(true);
		facade.setDirected(true);
		JGraphCompactTreeLayout layout = new JGraphCompactTreeLayout();
		UIContext uic = IxpUI.getInstance().getUIContext();
		// Gaps between rows and between boxes come from the UI context's vertical and horizontal
		// spacing.
		layout.setLevelDistance(uic.getVerticalSpacing());
		layout.setNodeDistance(uic.getHorizontalSpacing());

		if (IxpUI.getInstance().getStringProperty(
				".prop.ixpjui.jobFlowLayout", "top-to-bottom").equals(
						"top-to-bottom"))
			layout.setOrientation(SwingConstants.NORTH);
		else
			layout.setOrientation(SwingConstants.NORTH);

		layout.run(facade);

		// Writes the computed positions back into the model through the layout cache; getBounds
		// reads them from there.
		Map nested = facade.createNestedMap(true, true);
		graphLayoutCache.edit(nested);
		return;
	}

	/**
	 * Returns the laid-out bounds for a name, or null when the name was not in the latest run.
	 */
	public Rectangle2D getBounds(String key) {
		DefaultGraphCell cell = cellMap.get(key);
		if (cell == null)
			return null;
		Map m = model.getAttributes(cell);
		return GraphConstants.getBounds(m);
	}

	/**
	 * Drops every added size and the model, so getBounds returns null until cells are added and
	 * processed again.
	 */
	public void clear() {
		cellList.clear();
		cellDataMap.clear();
		edgeList.clear();
		cellMap.clear();
		model = null;
	}

	public static final void main(String[] args) {
		for (int i = 0; i < 40; ++i) {
			System.out.println(i + ":" + (i / 4));
		}
	}

}
