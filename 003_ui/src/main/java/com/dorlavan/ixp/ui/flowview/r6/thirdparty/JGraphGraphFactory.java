package com.dorlavan.ixp.ui.flowview.r6.thirdparty;

import java.util.Map;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.ParentMap;

/**
 * Helper that puts cells and their connections into a graph model.
 */
public class JGraphGraphFactory {

	/**
	 * Inserts the cells with their attributes, connections and parents in one model edit, with no
	 * undoable edits of its own. Each edge is connected to the source and target ports it was
	 * given, so that the layouts can walk from the root to the cells.
	 */
	public static void insert(GraphModel model, DefaultGraphCell[] cells, Map attributes,
			ConnectionSet cs, ParentMap pm) {
		for (DefaultGraphCell cell : cells) {
			// This uses each cell's current source and target in the model; a cell with neither
			// adds no connection.
			if (model.getSource(cell) != null)
				cs.connect(cell, model.getSource(cell), true);
			if (model.getTarget(cell) != null)
				cs.connect(cell, model.getTarget(cell), false);
		}
		model.insert(cells, attributes, cs, pm, null);
	}
}
