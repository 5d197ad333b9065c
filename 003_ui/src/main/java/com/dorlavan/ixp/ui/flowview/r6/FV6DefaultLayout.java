/*
 * Lays out a graph of labelled boxes with JGraph's hierarchical layout and returns each box's
 * computed bounds. Callers add boxes with addCell and links with addEdge, call process() once,
 * then read positions with getBounds; clear() empties every collection and replaces the model
 * before the next round. Links already present in either direction are dropped. An optional loop
 * guard, enabled only when the parameter is not 100, rejects links whose walk revisits a label too
 * deep. Every box that no link points to is tied to a hidden root, so the layout starts from one
 * node.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.JGraphLayout;
import com.jgraph.layout.JGraphModelFacade;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.r6.thirdparty.DataGraphLayoutCache;
import com.dorlavan.ixp.ui.flowview.r6.thirdparty.JGraphGraphFactory;
import com.dorlavan.ixp.ui.ixpj.Application;
import com.dorlavan.ixp.ui.ixpj.DataRetriever;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.util.ConsoleLog;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.ParentMap;

public class FV6DefaultLayout implements FV6LayoutIF 
{	static {
		// Prints the legacy merge sort system property once, when the class loads; nothing else
		// reads it.
		System.out.println("java.util.Arrays.useLegacyMergeSort=" + 
				System.getProperty("java.util.Arrays.useLegacyMergeSort"));
		
	}
	private static final int LOOP_GUARD;
	private static final boolean LOOP_GUARD_ENABLED;
	static {
		// If parseInt throws, guard is never reassigned and stays 100; ThreadDeath is rethrown,
		// and any other throwable is only printed.
		int guard = 100;
		
		try { guard = Integer.parseInt
				(((Application)(IxpUI.getInstance())).getParameter
						("ixp.flow.view.loop.guard","100"));
			  
			if (guard != 100)
			{
				System.out.println();
				ConsoleLog.println("ixp.flow.view.loop.guard=" + guard);
			}
		}
		catch (ThreadDeath t) 
		{ throw t;
		}
		catch (Throwable t) {t.printStackTrace();}
		
		LOOP_GUARD = guard;
		boolean loopGuardEnabled = true;
		// A configured value of exactly 100 also disables the guard, so 100 cannot be used as a
		// real limit.
		if (LOOP_GUARD == 100)
		{
			//Dont bother if left at default!
			loopGuardEnabled = false; 
		}
		
		LOOP_GUARD_ENABLED = loopGuardEnabled;
	}
			
			
	/**
	 * The hidden root is placed first in the cell array handed to the layout, and the layout uses
	 * that first cell as its only root; its single port anchors the synthetic root edges.
	 */
	private final DefaultGraphCell root = new DefaultGraphCell ("- root -");
	private final ArrayList<DefaultGraphCell> 	cellList    = new ArrayList<DefaultGraphCell>();
	private final ArrayList<DefaultEdge> 		edgeList    = new ArrayList<DefaultEdge>();
	/**
	 * Labels of boxes that are the target of at least one accepted edge; process() gives a root
	 * edge to every box not in this set.
	 */
	private final HashSet<String>		targetSet  = new  HashSet<String>();
	private final HashMap<String, DefaultGraphCell> cellMap = new HashMap<String, DefaultGraphCell>();
	/**
	 * Holds both "a<->b" and "b<->a" for each accepted pair, so a later reverse link is found with
	 * one lookup.
	 */
	private final HashSet<String> edgeSet = new HashSet<String>();
	private GraphModel model = new DefaultGraphModel();
	
	//Loop guard.  We simply hold onto the edges we used.  Once we get
	// a label "Z" as a from label that we've used before then we know we'll caught in a loop
	// to pick up from that edge and go around again.
	
	private final HashMap<String, ArrayList<String>> loopMap = new HashMap<String, ArrayList<String>>();
	
	
	public FV6DefaultLayout()
	{ 
	  GraphConstants.setBounds(root.getAttributes(), new Rectangle2D.Double(0, 0, 100, 10));
	  root.addPort();
	}
	
	private void loopMapAdd (String fromLabel, String toLabel)
	{
		if (LOOP_GUARD_ENABLED == false) return;
		
		// Builds an adjacency list from label to target labels; edgeSet rejects repeats before
		// this is reached, so a list never holds the same target twice.
		ArrayList<String> v = loopMap.get(fromLabel);
		
		if (v == null)
		{
			v = new ArrayList<String>();
			loopMap.put(fromLabel, v);
		}
		
		v.add (toLabel);	
	}
	
	private void loopMapRemove(String fromLabel, String toLabel)
	{
		ArrayList<String> v = loopMap.get(fromLabel);
		if (v == null) return;
		// Removes one occurrence of the target, undoing the add made just before a detected loop.
		v.remove(toLabel);
	}
	
	private boolean detectLoop (String startLabel)
	{
 		if (LOOP_GUARD_ENABLED == false) return false;
		
	    return detectLoop (new HashSet<String>(loopMap.size()),startLabel, 0);
	}
	
	/**
	 * Depth-first walk from startLabel. Because the visited set is shared by all branches, any
	 * label reached a second time counts, whether through a cycle or a second path. A loop is
	 * reported only when that depth exceeds LOOP_GUARD; for example, with A->B->A, A is reached
	 * again at depth 2, which reports a loop for a guard of 1 but not for a guard of 2.
	 */
	private boolean detectLoop (HashSet<String> set, String startLabel, int reentryCount)
	{
		if (set.contains(startLabel))
		{
			if (reentryCount > LOOP_GUARD)
				return true;
			else
				return false;
		}
		
		set.add (startLabel);
		ArrayList<String> v = loopMap.get(startLabel);
		
		if (v == null) return false;
		
		if (v.size() <= 0) return false;
		
		Iterator<String> i = v.iterator();
		while (i.hasNext())
		{	
			if (detectLoop(set, i.next(), reentryCount+1))
				return true;
		}
		
		return false;
	}
	
	
	
	public int size()
	{
	 // Counts distinct keys; a repeated key replaces its map entry, while cellList keeps both
	 // cells.
	 return cellMap.size();
	}
	
	public void addCell (String key, Dimension d) 
	{
		 
         // Ports are added top-centre, bottom-centre, left-centre, right-centre; edges use only
         // child 0, the top-centre port, and the halves use integer division.
         DefaultGraphCell newVertex = new DefaultGraphCell(key);
         GraphConstants.setBounds(newVertex.getAttributes(),
                                  new Rectangle2D.Double(0, 0, d.width, d.height));
         newVertex.addPort(new Point2D.Double(d.width/2, 0));
         newVertex.addPort(new Point2D.Double(d.width/2, d.height));
         newVertex.addPort(new Point2D.Double(0, d.height/2));
         newVertex.addPort(new Point2D.Double(d.width, d.height/2));
         cellList.add(newVertex); 
         cellMap.put(key,newVertex);
	 }
	
	void addEdge(String from, String to) 
	{
		// The loop flag from addEdgeX is discarded here.
		addEdgeX(from,to);
	}
	
	/**
	 * Returns true only when a loop is detected; self-links, duplicates, missing boxes and
	 * accepted links all return false.
	 */
	private boolean addEdgeX (String fromLabel, String toLabel)
	{
		if (fromLabel.equals(toLabel)) return false;
		
		//Skip edges already added in either direction.
		
		String cellKey = fromLabel + "<->" + toLabel;
		String reverseCellKey = toLabel + "<->" + fromLabel;
		if (edgeSet.contains(cellKey) || edgeSet.contains(reverseCellKey))
			return false;
		
		
		// The new link must be in loopMap before the walk so the walk can travel through it.
		loopMapAdd (fromLabel,toLabel);
		
		if (detectLoop(fromLabel))
		{
			loopMapRemove(fromLabel, toLabel);
			
			//Loop detected: undo the addition and report it.
			return true;
		}
		else
		{
		
			// Keys are recorded before the endpoints are checked, so a pair naming an unknown box
			// is also skipped on later calls until clear().
			edgeSet.add(cellKey);
			edgeSet.add(reverseCellKey);
		
			DefaultGraphCell fromVertex = cellMap.get(fromLabel);
			DefaultGraphCell toVertex = cellMap.get(toLabel);
		
			// An endpoint never added with addCell clears the flow view's last shape CRC and asks
			// for one data refresh instead of drawing the edge.
			if (fromVertex == null)
			{
				IxpJUI.getInstance(IxpUI.getInstance()).getFlowView().unsetLastShapeCRC();
				DataRetriever.requestOnetimeRefresh();
				return false;
			}
		
			if (toVertex == null)
			{
				IxpJUI.getInstance(IxpUI.getInstance()).getFlowView().unsetLastShapeCRC();
				DataRetriever.requestOnetimeRefresh();
				return false;
			}
		 
			addEdge(fromVertex, toVertex);
		
			return false;
		}
		
	 }

	
	private void addEdge(DefaultGraphCell fromVertex, DefaultGraphCell toVertex) 
	{		
	 if (fromVertex == null) 
	 {
		 System.out.println ("unable to establish edge for " + fromVertex + "/" + toVertex + ":(2a)");
		 IxpJUI.getInstance(IxpUI.getInstance()).getFlowView().unsetLastShapeCRC();
		 DataRetriever.requestOnetimeRefresh();
		 return;
	 }
		
	 if (toVertex == null)
	 {
		 IxpJUI.getInstance(IxpUI.getInstance()).getFlowView().unsetLastShapeCRC();
		 DataRetriever.requestOnetimeRefresh();
		 return;
	 }
	
	 // Edge name joins both cell names with "<->"; recording the target in targetSet keeps it from
	 // getting a root edge.
	 DefaultEdge edge = new DefaultEdge(fromVertex.toString()+ "<->" + toVertex.toString());
	 edge.setSource(fromVertex.getChildAt(0));
	 edge.setTarget(toVertex.getChildAt(0));
	 edgeList.add(edge);
	 targetSet.add(toVertex.toString());
	}
	
	
	/**
	 * Root edges are built first, then the cell array is ordered root, boxes, root edges, accepted
	 * edges.
	 */
	public void process()
	{ ArrayList<DefaultEdge> rootEdgeList = new ArrayList<DefaultEdge>();
	
		for (DefaultGraphCell cell : cellList) 
		{   
			if (targetSet.contains(cell.toString()) == false) 
			{ 
	         DefaultEdge edge = new DefaultEdge("<->" + cell.toString());
	         edge.setSource(root.getChildAt(0));
	         edge.setTarget(cell.getChildAt(0));
	         rootEdgeList.add(edge);
			}
		}
	
		ArrayList<DefaultGraphCell> metacells = new ArrayList<DefaultGraphCell>();
		metacells.add(root);
		for (DefaultGraphCell cell : cellList) 
		{  metacells.add(cell);
		}
		metacells.addAll(rootEdgeList);
		metacells.addAll(edgeList);  
		DefaultGraphCell[] cells = metacells.toArray(new DefaultGraphCell[0]);
	 
	    GraphLayoutCache cache = new DataGraphLayoutCache(model, new DefaultCellViewFactory());
	 
	 
	    //Switch to orthogonal lines
	    for (DefaultGraphCell cell : cellList) 
	    {  if (cell instanceof DefaultEdge)
	         { 
	    	  DefaultEdge edge = (DefaultEdge)cell;
	          HashMap map = new HashMap();
	          GraphConstants.setLineStyle(map, GraphConstants.STYLE_ORTHOGONAL);
		      cache.editCell(edge, map);
		      
	         }
	    }
	    
	    ConnectionSet cs = new ConnectionSet();
	    ParentMap pm = new ParentMap();
	
	    //Insert the cells into the model, then lay them out from the root
	    JGraphGraphFactory.insert(model, cells, new Hashtable(10000), cs, pm);
	    // Only cells[0], the root, is passed as the layout root; the ordered, directed facade
	    // makes the hierarchical layout follow edge direction.
	    JGraphFacade facade = new JGraphModelFacade(model, new Object [] {cells[0]});
	     facade.setOrdered(true);
	      facade.setDirected(true);
	      JGraphLayout layout = new FV6HierarchicalLayout();
	      layout.run(facade);
	      Map nestedMap = facade.createNestedMap(true, true);
	      // Applying the nested map through the cache writes the computed bounds where getBounds
	      // reads them.
	      cache.edit(nestedMap);
	 }
	
	 
	/**
	 * Returns null for an unknown label; before process() the bounds are the zero-origin ones set
	 * in addCell.
	 */
	public Rectangle2D getBounds(String label)
	{
	  DefaultGraphCell cell  = cellMap.get(label);
	  if (cell == null) return null;
	
	  return GraphConstants.getBounds (model.getAttributes(cell));
	
	 }
	
	public void clear()
	{
	  // loopMap and edgeSet must be cleared together with the cells, or old links would still
	  // block new ones and take part in loop checks.
	  loopMap.clear();
	  cellList.clear();
	  edgeList.clear();
	  targetSet.clear();
	  cellMap.clear();
	  // A fresh model is created so that process() and getBounds() start from an empty graph.
	  model = new DefaultGraphModel();
	  edgeSet.clear();
	}

}
