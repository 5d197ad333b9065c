package com.dorlavan.ixp.ui.flowview.r6.thirdparty;

import org.jgraph.graph.CellViewFactory;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * The layout cache the flow view layouts build over their graph model. The cells carry the flow
 * view icons as user objects; the cache shows them as they are, so the plain JGraph cache with
 * its model and view factory is all that is needed.
 */
public class DataGraphLayoutCache extends GraphLayoutCache {

	public DataGraphLayoutCache(GraphModel model, CellViewFactory factory) {
		// The model and factory pass straight to GraphLayoutCache; nothing else is set here.
		super(model, factory);
	}
}
