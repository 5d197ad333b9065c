/*
 * Lays out one group of flow-view icons and records the group's frame. The constructor sorts a
 * copy of the members and registers one cell per icon, with padded size. It adds edges derived
 * from each job's predecessors, successors and children, then runs the layout. Finally it writes
 * each icon's position and size back into its BoxS, shifted so the leftmost and topmost cell sit
 * at zero. Callers read bounds after construction and move members with the updateChildren
 * methods.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.filter.BoxS;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;

public class FV6Subgroup {

	// the one and only one frame for this subgroup;
	private final Rectangle2D bounds = new Rectangle2D.Double();

	// name of the subgroup
	private final String fullName;

	// the owner of this subgroup
	private final Manageable parent;

	// should include all members
	private final ArrayList<FVIcon> fviconList;

	private final int horizontalSpacing;
	private final int verticalSpacing;

	private final ArrayList<FV6EdgeData> edgeDataList = new ArrayList<FV6EdgeData>();

	public FV6Subgroup(Manageable parent, String fullName,
			ArrayList<FVIcon> members) {

		this.fullName = fullName;
		this.fviconList = members;
		this.parent = parent;

		this.horizontalSpacing = IxpUI.getInstance().getUIContext().getHorizontalSpacing();
		this.verticalSpacing = IxpUI.getInstance().getUIContext().getVerticalSpacing();

		process();
	}

	private static final Object PROCESS_LOCK = new Object();

	/**
	 * A layout failure is printed and swallowed so that construction still succeeds, which can
	 * leave bounds and the boxes partly updated; ThreadDeath is rethrown so thread stopping still
	 * works.
	 */
	private void process() {

			try {
				processx();
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}
	
	private void processx() {
		FV6DefaultLayout layout = new FV6DefaultLayout();
		
		ArrayList<FVIcon> subList = new ArrayList<FVIcon>();

		// Sorting a copy leaves the caller's member list, and getChildren, in the original order.
		subList.addAll(fviconList);
			Collections.sort(subList, new FV6StepComparator());
		
		UIContext context = IxpUI.getInstance().getUIContext();
		int adjHorizontalSpacing = context.getHorizontalSpacing();
		int adjVerticalSpacing = context.getVerticalSpacing();
		
		for(FVIcon v: subList){
			Dimension d = null;
			try {
				d = new Dimension();
				d.width = (int)v.getBoxS().getWidth(); 
				d.height = (int)v.getBoxS().getHeight();
        
				if (v.getInstance() instanceof Job) {
					Job job = (Job)v.getInstance();
					
					// pad heavily connected or grouping jobs
					if ((job.getPredecessors().length + job.getSuccessors().length >= 5) || 
						 job.getChildren().length > 0 ||
						 v.hasOutOfBoxDependency() ) {
						d.width += adjHorizontalSpacing/2;
						d.height += adjVerticalSpacing/2;
					}
				}
			
				// Cells are keyed by full name, which must be unique within the group for
				// getBounds to find each icon later.
				layout.addCell(v.getFullName(), d);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		for(FVIcon v: subList) {
			Manageable m = v.getInstance();
			if (!(m instanceof Job)) {
				continue;
			}
			
			Job j1 = (Job)m;
			j1.getParent().getFullName();
			
			for(Job j2: j1.getSuccessors()){
				//ignore self reference case
				if (j1 == j2) {
					continue;
				}
				
				//same primary Icon, different parent
				if ( j1.getInstance() == j2.getInstance() &&
				     j1.getParent() != j2.getParent()  ) {
				    if(j1.isLevel0()){
				       addEdge(layout, j1, j2.getLevel0Ancestor(), true);
				     
				    } else if(j1.getDepth() - j2.getDepth() == -1){ //this one is 1 step after j2's level 0.
				        Manageable parent1 = j1.getParent();
				        Manageable parent2 = j2.getParent().getParent();
				        Job level0Job = (Job)j2.getParent();
				        if ( parent1 == parent2 ) {
				            addEdge(layout, j1, level0Job, true);
				        }
				    }
				}
			}
			
			for(Job j2: j1.getPredecessors()){
                if (j1 == j2) {
                    continue;
                }

                // A predecessor with the same instance and parent gets an ordinary step-checked
                // edge; across parents the edge is forced and mirrors the successor case.
                if ( j1.getInstance() == j2.getInstance()) {
					//same group
					if(j1.getParent() == j2.getParent()){
						addEdge(layout, j2, j1);
					} else {
						//1st level is not in the same sub-group.
						if(j1.isLevel0()){
						    addEdge(layout, j2.getLevel0Ancestor(), j1, true);
						    
						} else if(j1.getDepth() - j2.getDepth() == -1){ //linear
						    
						        Manageable parent1 = j1.getParent();
						        Manageable parent2 = j2.getParent().getParent();
						        Job level0Job = (Job)j2.getParent();
						        if ( parent1 == parent2) {
		                                addEdge(layout, level0Job, j1, true);
						        }
						}
					}
				}
			}
		}
		
		
					
		for(FVIcon v: subList) {
			Manageable m = v.getInstance();
			if (!(m instanceof Job)) {
				continue;
			}
			
			Job j1 = (Job)m;
			Manageable[] children = j1.getChildren();
			for (Manageable mChild1 : children) {
				Job child1 = (Job) mChild1;
				// When a child's predecessor is its cousin, the cousin's parent gets a forced edge
				// into j1, so grouping jobs follow the dependencies of their contents.
				for(Job child2 : child1.getPredecessors()) { //the predecessors are predecessor's children
					if (areCousins(child1, child2)) {
						addEdge(layout, (Job)child2.getParent(), j1, true);
					}
				}
			}
		}
		
		boolean same_step_has_condition = false;
		for(FVIcon v: subList) {
			if (v.getInstance() instanceof Job) {
				Job j = (Job)v.getInstance();
				for(Job j2 : j.getPredecessors()) {
					if (j2.getParent() == j.getParent() && Math.abs(j.getStep()-j2.getStep()) > 1) {
						same_step_has_condition = true;
						break;
					}
				}
			}
			if (same_step_has_condition) {
				break;
			}
		}
		// Every cell and edge must be added before this call; getBounds is read only afterwards.
		layout.process();

		int minX = -1;
		int minY = -1;

		int boundX = 0;
		int boundY = 0;
		
		int xOffset = 0;
		int yOffset = 0;
		
		for(FVIcon v: subList) {
			Rectangle2D bound = layout.getBounds(v.getFullName());
			
			int maxX1 = (int)bound.getMinX() + xOffset;
			int maxX2 = (int)bound.getMaxX() + xOffset;
			int maxY1 = (int)bound.getMinY() + yOffset;
			int maxY2 = (int)bound.getMaxY() + yOffset;
			
			v.getBoxS().setX(maxX1);
			v.getBoxS().setY(maxY1);

			// -1 marks minX and minY as unset until the first icon supplies a value.
			if (minX == -1) {
				minX = maxX1;
			}
			if (minY == -1) {
				minY = maxY1;
			}
			
			minX = Math.min(minX, maxX1);
			minY = Math.min(minY, maxY1);

			boundX = Math.max(maxX2, boundX);
			boundY = Math.max(maxY2, boundY);
		}
		
		boolean must_move = false;
		for(FVIcon v: subList) {
			if (v.getInstance() instanceof Job) {
				Job j1 = (Job)v.getInstance();
				
				// A move is needed when a predecessor is more than one step away, or is closer but
				// sits lower in the snapshot. Predecessors missing from the snapshot or without a
				// box are ignored.
				for(Job j2: j1.getPredecessors()){
					if(Math.abs(j1.getStep() - j2.getStep()) > 1){
						must_move = true;
						break;
					}else{
						FVIcon n2 = v.getSnapshot().get(j2);
						
						if (n2 == null) {
							continue;
						}
						
						if (n2.getBoxS() == null) {
					      continue;
						}
						
						if(n2.getRelativeY()> v.getRelativeY()){
							must_move = true;
							break;
						}
					}
				}

			}
		}
		
		
		if (must_move) {
			// A moved group is framed at (100, 100) with extra room: for minX 30 and boundX 230
			// the width is 250 instead of 200, and the height gains 54.
			this.bounds.setFrame(100, 100, boundX-minX + 50, boundY-minY + 54);
		} else {
			this.bounds.setFrame(0, 0, boundX-minX, boundY-minY);
		}
		
		
	

		for(FVIcon v: subList){
			Rectangle2D r = layout.getBounds(v.getFullName());
			
			if (v.getInstance() instanceof Job) {
				Job job = (Job)v.getInstance();
				
				// remove the padding added before layout
				if ((job.getPredecessors().length + job.getSuccessors().length >= 5) || 
					 job.getChildren().length > 0 ||
					 v.hasOutOfBoxDependency() ) {
					
					// Shifting by a quarter and shrinking by half of the spacing centres the real
					// box in its padded cell: spacing 40 gives x + 10 and width - 20.
					r = new Rectangle2D.Double(
							r.getX()  + adjHorizontalSpacing/4 ,
							r.getBounds().getY() + adjVerticalSpacing/4,
							r.getWidth() - adjHorizontalSpacing/2 , //substract adjust space.
							r.getHeight() - adjVerticalSpacing/2);
				}
			}
			
			BoxS bs = v.getBoxS();
			// Subtracting the minimums places the topmost and leftmost icons at zero, relative to
			// the frame.
			bs.setX((int)r.getMinX()-minX);
			bs.setY((int)r.getMinY()-minY);
			bs.setWidth((int)r.getWidth());
			bs.setHeight((int)r.getHeight());
		}

		layout.clear();
		
		edgeDataList.clear();
	}
	
    private void addEdge(FV6DefaultLayout layout, Job j1, Job j2){
    	addEdge(layout, j1, j2, false);
    }
	
    
    /**
     * When force is true the step checks are skipped.
     */
    private void addEdge(FV6DefaultLayout layout, Job j1, Job j2, boolean force){
        
		// skip if j2's condition already refers to j1
		String condition = j2.getCondition2();

		String nstr = "n(" + j1.getCompactedName() + ")";
		String nstr2 = "n(" + j1.getCompactedName() + ","; //predecessor is not the last parameter of  n()
		// The edge is dropped when j2's condition already names j1 in n(...), either as the only
		// argument or as a leading one.
		if (condition.contains(nstr) || condition.contains(nstr2) ) {
		     return;
		 } 
                         
		int steps = j2.getStep() - j1.getStep();

		// An unforced edge spanning more than one step is dropped when j1 has predecessors and
		// several successors, unless either job has type 98.
		if( steps > 1 && !force
            && j1.getJob_type() != 98 
            && j2.getJob_type() != 98 ) {
		    if(j1.getPredecessors().length > 0){
		        if(j1.getSuccessors().length > 1){
		           return;
		        }
		    }
        }

		// Different parents, a forced edge or a job at step 1 all reset steps to zero, so only
		// unforced edges between same-parent jobs off step 1 can be reversed.
		if(j2.getParent() != j1.getParent()){
			steps = 0;
		}
		if (force) {
			steps = 0;
		}

		//special case with conditions
		if(j2.getStep() == 1 || j1.getStep() == 1){
			steps = 0;
		}

		// For example, j1 at step 4 and j2 at step 2 give -2, so the edge is re-added from j2 to
		// j1 through the unforced path.
		if(steps < 0){
			//change the order;
			addEdge(layout, j2, j1);
			return;
		}

		final String name1 = j1.getFullName();
		final String name2 = j2.getFullName();
		
		// A null name is only reported; the edge is still passed to the layout.
		if (name1 == null || name2 == null) {
		    new Exception("unexpected null here====>").printStackTrace();
		}
		layout.addEdge(name1, name2);
	}
	 
	
	/**
	 * Adds r's origin to every member's x and y, moving positions relative to the group by the
	 * frame's offset.
	 */
	public void updateChildren(Rectangle2D r) {
		for(FVIcon v: fviconList) {
			
			BoxS bs = v.getBoxS();
			bs.setX((int)r.getX() + (int)bs.getX());
			bs.setY((int)r.getY() + (int)bs.getY());			
		}
	}
	
	/**
	 * Returns 0 for an empty group; otherwise it returns the smallest member x in the current
	 * coordinates.
	 */
	public int getMinX(){
		if(fviconList.size() == 0){
			return 0;
		}
		int minX = Integer.MAX_VALUE;
		for(FVIcon n: fviconList){
			minX = Math.min(minX, (int)n.getBoxS().getX());
		}
		return minX;
	}

	public int getMinY(){
		if(fviconList.size() == 0){
			return 0;
		}
		int minY = Integer.MAX_VALUE;
		for(FVIcon n: fviconList){
			minY = Math.min(minY, (int)n.getBoxS().getY());
		}
		return minY;
	}
	
	public Rectangle2D getBounds() {
		return bounds;
	}

	public String getFullName() {
		return fullName;
	}

	//shift all members back by the given offset
	public void updateChildren(int offsetX, int offsetY){
		for(FVIcon i:fviconList){
			BoxS b = i.getBoxS();
			b.setX((int)b.getX() - offsetX);
			b.setY((int)b.getY() - offsetY);
		}
	}
	
    
    /**
     * True only for jobs of the same instance and depth, neither at level 0, whose different
     * parents share one grandparent.
     */
    private boolean areCousins(Job j1, Job j2){
    	if(j1.getInstance() != j2.getInstance()){
    		return false;
    	}
    	
    	if(j1.getDepth() != j2.getDepth()){
    		return false;
    	}
    	if(j1.isLevel0()){
    		return false;
    	}
    	
    	//same parent means siblings, not cousins
    	if(j1.getParent() == j2.getParent()){
    		return false;
    	}
    	
    	//my parent and your parent has same grand parent group
    	if(j1.getParent().getParent() != j2.getParent().getParent()){
    		return false;
    	}
    	
    	return true;
    }
    
	public static void clear(){
	}

    public FVIcon[] getChildren() {
        return fviconList.toArray(new FVIcon[0]);
    }
}
