package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.filter.AtomIF;
import com.dorlavan.ixp.core.filter.BoxS;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.FilterContext;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.r6.FV6ContainerPaintor;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lays out child icons in step rows or columns and pushes overlapping boxes apart; orientation 1
 * means top-to-bottom, 2 any other flow.
 */
public abstract class FVContainerIcon extends FVIcon
{
	/**
	 * Added to each shift so moved boxes end strictly past the edge rather than touching it, which
	 * could still count as overlap.
	 */
	private final static float SMALL_NUMBER = 0.000001f;
    public AtomIF getAtom() {
        return atom;
    }

    public void setAtom(AtomIF atom) {
        this.atom = atom;
    }

    public boolean isChildrenConstrained() {
        return childrenConstrained;
    }

    public void setChildrenConstrained(boolean childrenConstrained) {
        this.childrenConstrained = childrenConstrained;
    }

    private FVIcon last;
    private int absoluteX;
    private int absoluteY;
    private boolean hasGeometry = false;
    private boolean childrenConstrained = false;
    private AtomIF atom;
	FVContainerIcon(FVSnapshot snapshot,Manageable instance,IxpUI ui)
	{
		super(snapshot, instance, ui);
        //Getting the Direction of Layout.
        if(ui.getUIContext().getJobFlowLayout().equals("top-to-bottom")) {
            // Orientation is a shared static on FilterContext, so the last container built decides
            // the layout direction for all of them.
            FilterContext.setOrientation(FilterContext.HORIZONTAL);
        }
        else
        {
            FilterContext.setOrientation(FilterContext.VERTICAL);
        }
	}
	
	@Override
	public void setBoxS(BoxS boxS)
	{
        // A leaf container takes the atom's icon size, applied to a copy so the caller's BoxS is
        // not changed.
        if(getChildren().length > 0)
		    super.setBoxS(boxS);
        else {
            BoxS temp = boxS.getCopy();
            temp.setWidthS(temp.getAtom().getIconWidthS());
            temp.setHeightS(temp.getAtom().getIconHeightS());
            super.setBoxS(temp);
        }
			
	}

    public void setGeometry(AtomIF atom)
    {
        FVIcon[] sicon = (FVIcon[])getChildren();
        
        //Do some finishing touch to this icon.

        if(sicon.length == 0)
            return; //  At least it has been taken care of!


        //taking the farthest point as the width of the container
        float width = 0;
        float height = 0;

        for(int i = 0; i < sicon.length; i++)
        {
            BoxS sbox = sicon[i].getBoxS();

            // we shall find out the
            //   Lower-rightmost Point of the Child Icon as :
            //   ((sbox.xS + sicon.width), (sbox.yS + sicon.height)).
            //   Of course we can use getlrxS() and getlrS()

            width  = Math.max( width, sbox.getLrx() );
            height = Math.max(height, sbox.getLry() );

        }

        //    Ensure that the container icon is NOT smaller than the
        //    invoke boxes (FVImageIcon) .
        //

        width = Math.max(width, atom.getWidth());
        width = Math.max(width, getBoxS().getWidth());
        this.boxS.setWidth((int)width);
        height = height + atom.getHeight();

        // If the height is smaller than what's needed to hold box icon (invoke box),
        //   then increate the size.

        height = Math.max( height, getBoxS().getHeight());

        this.boxS.setHeight((int)height);
    }

    /**
     * Children with constraints from the filter keep them; the rest are placed by step after the
     * rightmost filtered box.
     */
    public void setChildConstraints(AtomIF atomOfOuter)
    {
        FVIcon[]  sicon = (FVIcon[]) getChildren();
        
        Filter filter = IxpUI.getInstance().getUIContext().getFilter();

        // So as to get all the filtered constraints
		
        // Check for any filtered constraints of the procedure.
        // If present add to the child icon.

        for (int j = 0; j < sicon.length; j++)
        {

		 // Use the Child Procedure FullName to find out the constraints.
		 // The constraints need to be set on (using reference) the procedure. (See Filter.Java for more details).
		 // The invoking procedure should query these procedure to build the layout (and not the constraints)
		 
            BoxS boxS = (BoxS) filter.getConstraints(sicon[j].getFullName());

            if(boxS != null)
            {
                // The outer atom is set on the filter's own BoxS object, so the change is also
                // seen through the filter.
                boxS.setAtom(atomOfOuter);
                sicon[j].setConstraints(boxS);
            }
        }
        
        //
        //   We maintain two lists: one for the children which has
        //   attribute filter bounding boxes and another one for those
        //   do not with.  Since the bounding boxes of filtered
        //   children have been decided by the filter, we want to
        //   exclude them when we calculate the bounding box of a
        //   feasily drawing hierarchy.
        //


        // If step number is given, the following takes care of
        //   finding the bounding box for all the constrained children.

        ArrayList<FVIcon> constrainedList = new ArrayList<FVIcon>(sicon.length);
        ArrayList<FVIcon> nconstrainedList = new ArrayList<FVIcon>(sicon.length);

        for (int j = 0; j < sicon.length; j++)
        {
            if (sicon[j].isConstrained()) {
                constrainedList.add(sicon[j]);
            } else {
                nconstrainedList.add(sicon[j]);
            }

        }

        // 1. copy the two lists to the corresponding arrays.
        //    get free children.
        FVIcon[] constrainedChildren = new FVIcon[constrainedList.size()];
        for(int i = 0; i < constrainedChildren.length; ++i) constrainedChildren[i] = constrainedList.get(i);
        FVIcon[] freeChildren = new FVIcon[nconstrainedList.size()];
        for(int i = 0; i < freeChildren.length; ++i) freeChildren[i] = nconstrainedList.get(i);

        //    Find out the maximum rightmost edge
        //    of all the bounding boxes of filtered
        //    children.
        float maxX = 0;
        float maxY = 0;


        for (int j=0;j<constrainedChildren.length;j++)
        {
            float lrx =   constrainedChildren[j].getConstraints().getLrxS();
            maxX = Math.max (maxX, lrx);
        }
            
		// maxY is always 0 here, so free children start at the top row.
		setChildConstraints(freeChildren, atomOfOuter, maxX, maxY);
        constrainedList.clear();
        nconstrainedList.clear();
        constrainedList = null;
        nconstrainedList = null;
	}
    public void sort()
    {
        Arrays.sort(children,new FVBoxSComparator() );
    }
    /**
     * Each new step starts a new row (orientation 1) or column; children in the same step advance
     * one unit along it. E.g. steps 1,1,2 top-to-bottom from x=3 give (3,0),(4,0),(3,1) before
     * spacing.
     */
    private void setChildConstraints(FVIcon[] childfvIcons, AtomIF atomOfOuter,float constrainedLrx,float constrainedLry)
    {
        float maxX = 0;
        float maxY = 0;


        if(childfvIcons.length == 0) return; //  At least it has been taken care of!

        //  Sort all the children based on their step numbers/
        //  Note that in the future, other methods
        //  for sorting would be desirable.

        Arrays.sort(childfvIcons, new FVStepComparator());

        maxX = constrainedLrx;
        maxY = constrainedLry;
        int prevstep = childfvIcons[0].getStep();

        for (int i = 0; i < childfvIcons.length; i++)
        {
            if (childfvIcons[i].getStep() > prevstep)
            {
                prevstep = childfvIcons[i].getStep();
                if(FilterContext.getOrientation() == FilterContext.HORIZONTAL)
                {
                    maxX = constrainedLrx;
                    maxY = (maxY + 1.0f);
                }
                else
                {
                    maxY = constrainedLry;
                    maxX = (maxX + 1.0f);
                }
            }
            BoxS bbox = new BoxS(childfvIcons[i].getFullName(), childfvIcons[i].getParent().getFullName());
            bbox.setAtom(atomOfOuter);
            bbox.setXS( maxX + atomOfOuter.getHorizontalSpacingS());
            bbox.setYS( maxY + atomOfOuter.getVerticalSpacingS());

            bbox.setWidthS(atomOfOuter.getIconWidthS());
            bbox.setHeightS(atomOfOuter.getIconHeightS());

            childfvIcons[i].setConstraints(bbox);
            if(FilterContext.getOrientation() == FilterContext.HORIZONTAL)
            {
                maxX = maxX + 1.0f;
            }
            else
            {
                maxY = maxY + 1.0f;
            }
        }
    }

    static int numCalls=0;
	
	/**
	 * Nodes must be sorted along the flow direction; the scan stops at the first box starting past
	 * the current box's far edge.
	 */
	public boolean checkCollision(FVIcon[] nodes, int currIndex)
	{
		BoxS boxS = nodes[currIndex].getBoxS();
		for(int i = currIndex + 1; i < nodes.length; i++)
		{
			//check if this icon is in region of interest
			BoxS box = nodes[i].getBoxS();
			
			if(FilterContext.getOrientation() == FilterContext.HORIZONTAL)
			{
				if(box.yS > boxS.getLryS()) break;
			}
			else
			{
				if(box.xS > boxS.getLrxS()) break;
			}
				
			if(boxS.overlap(box)) return true;
		}
		
		return false;
	}

	/**
	 * Pushes later nodes away from nodes[currIndex]; the sideways pass runs before the pass along
	 * the flow.
	 */
	public void rectify(FVIcon[] nodes, int currIndex)
	{
		//check whether the current box overlaps any other box
		if (FilterContext.getOrientation() == FilterContext.HORIZONTAL)
		{
			rectifyRightHorizontal(nodes, currIndex);
			rectifyDownHorizontal(nodes, currIndex);
		} 
		else
		{
			rectifyDownVertical(nodes, currIndex);
			rectifyRightVertical(nodes,currIndex);
		}
	}

	private void rectifyRightHorizontal(FVIcon[] nodes, int currIndex)
	{
		ArrayList<BoxS> xOverlapList = new ArrayList<BoxS>(nodes.length);

		BoxS currBoxS = nodes[currIndex].getBoxS().getCopy();

        currBoxS.setWidthS(currBoxS.getWidthS() + atom.getHorizontalSpacingS() );
        currBoxS.setHeightS( currBoxS.getHeightS() + atom.getVerticalSpacingS() );

        // Height is replaced by the constraint height, so the spacing added to the height just
        // above has no effect.
        currBoxS.setHeightS(nodes[currIndex].getConstraints().getHeightS());
		float minX = currBoxS.getLrxS();
		
		float x1 = currBoxS.getLrxS();

		// An unbounded width catches every later box to the right within the row.
		currBoxS.setWidthS(Float.MAX_VALUE);
		
		for(int j = currIndex+1; j < nodes.length; j++)
		{
			//check if this icon is in currBoxS's y range
			BoxS cboxS = nodes[j].getBoxS();
			if(cboxS.getYS() > currBoxS.getLryS()) break;
			
			if (currBoxS.overlap(cboxS))
			{
				xOverlapList.add(cboxS);
				minX  = Math.min(minX, cboxS.getXS());
			}
		}

		//shift all the icons in xOverlapList to right
		float xShift = x1 - minX;;
		xShift = xShift + SMALL_NUMBER;
		
		int size = xOverlapList.size();
		for(int j=0; j < size; j++)
		{
			BoxS cbooxS = xOverlapList.get(j);
			
			cbooxS.setXS(cbooxS.getXS()+ xShift);
		}
		xOverlapList.clear();
		xOverlapList = null;
	}

	private void rectifyDownVertical(FVIcon[] nodes, int currIndex)
	{
		ArrayList<BoxS> yOverlapList = new ArrayList<BoxS>(nodes.length);
		
		BoxS currBoxS = nodes[currIndex].getBoxS().getCopy();

        currBoxS.setWidthS(currBoxS.getWidthS() + atom.getHorizontalSpacingS() );
        currBoxS.setHeightS(currBoxS.getHeightS() + atom.getVerticalSpacingS() );

        currBoxS.setWidthS(nodes[currIndex].getConstraints().getWidthS());
		float minY = currBoxS.getLryS();
		float y1 = minY;
		currBoxS.setHeightS(Float.MAX_VALUE);
		
		for(int j = currIndex+1; j < nodes.length; j++)
		{
			//check if this icon is in currBoxS's x range
			BoxS cbooxS = nodes[j].getBoxS();
			if(cbooxS.getXS() > currBoxS.getLrxS()) break;
			
			if (currBoxS.overlap(cbooxS))
			{
				yOverlapList.add(cbooxS);
				minY  = Math.min(minY, cbooxS.getYS());
			}
		}

		//shift all the icons in yOverlapList down
		float yShift = y1 - minY;
		yShift = yShift + SMALL_NUMBER;
		
		int size = yOverlapList.size();
		for(int j=0; j < size; j++)
		{
			BoxS cbooxS = yOverlapList.get(j);
			
			cbooxS.setYS(cbooxS.getYS()+ yShift);
		}
		yOverlapList.clear();
		yOverlapList = null;
	}

	private void rectifyDownHorizontal(FVIcon[] nodes, int currIndex)
	{
		BoxS currBoxS = nodes[currIndex].getBoxS().getCopy();

        currBoxS.setWidthS(currBoxS.getWidthS() + atom.getHorizontalSpacingS() );
        currBoxS.setHeightS(currBoxS.getHeightS() + atom.getVerticalSpacingS() );

		// Unlike the sideways pass, this moves every later box below the current top, not only the
		// overlapping ones, keeping rows in order.
		float minY = currBoxS.getLryS();

		//check whether the current box overlaps any other box

		boolean overlaped = false;

		for(int j = currIndex+1; j < nodes.length; j++)
		{
			//check if this icon is in region of interest
			BoxS cbooxS = nodes[j].getBoxS();
			if(cbooxS.getYS() > currBoxS.getLryS()) break;
			
			if (currBoxS.overlap(cbooxS))
			{
				minY  = Math.min(minY, cbooxS.getYS());
				overlaped = true;
			}
		}
		if (!overlaped) return;
		
		//shift all the icons below currY by value (currLry - minY)
		float yShift = currBoxS.getLryS() - minY;

		yShift = yShift + SMALL_NUMBER;

		for(int j = currIndex+1; j < nodes.length; j++)
		{
			BoxS cbooxS = nodes[j].getBoxS();
			if(cbooxS.getYS() > currBoxS.getYS())
			{
				cbooxS.setYS(cbooxS.getYS() + yShift);
			}
		}
	}

	private void rectifyRightVertical(FVIcon[] nodes, int currIndex)
	{                        

		BoxS currBoxS = nodes[currIndex].getBoxS().getCopy();

        currBoxS.setWidthS(currBoxS.getWidthS() + atom.getHorizontalSpacingS() );
        currBoxS.setHeightS(currBoxS.getHeightS() + atom.getVerticalSpacingS() );

		float minX = currBoxS.getLrxS();

		//check whether the current box overlaps any other box

		boolean overlaped = false;

		for(int j = currIndex+1; j < nodes.length; j++)
		{
			//check if this icon is in region of interest
			BoxS cbooxS = nodes[j].getBoxS();
			if(cbooxS.getXS() > currBoxS.getLrxS()) break;
			
			if (currBoxS.overlap(cbooxS))
			{
				minX  = Math.min(minX, cbooxS.getXS());
				overlaped = true;
			}
		}
		if (!overlaped) return;
		
		//shift all the icons right of currX by value (currLrx - minX)
		float xShift = currBoxS.getLrxS() - minX;

		xShift = xShift + SMALL_NUMBER;

		for(int j = currIndex+1; j < nodes.length; j++)
		{
			BoxS cbooxS = nodes[j].getBoxS();
			if(cbooxS.getXS() > currBoxS.getXS())
			{
				cbooxS.setXS(cbooxS.getXS() + xShift);
			}
		}
	}
	public void superPaint(Graphics g,Rectangle cur_clip)
	{
		super.paint(g,cur_clip);
	}
	public void paint(Graphics g,Rectangle cur_clip)
	{
		FV6ContainerPaintor.INSTANCE.paint(this, g, cur_clip);
	}
    void setLast(FVIcon last)
	{
		this.last = last;
	}

	public FVIcon getLast()
	{
		return last;
	}
	
	/**
	 * Returns the icon whose lower-right corner lies within 4 pixels of the point, checking this
	 * container before its children.
	 */
	FVIcon findResizor(int x, int y)
	{
		if(!contained(x, y)) return null;
		int cornerX = getAbsoluteX() + getWidth();
		int cornerY = getAbsoluteY() + getHeight();
		if(x < (cornerX-4) || x > (cornerX+4) || y < (cornerY-4) || y > (cornerY+4))
		{
			FVIcon[] ficons = (FVIcon[])getChildren();
			for(FVIcon icon : ficons)
			{
				FVIcon icn = icon.findResizor(x,y);
				if(icn != null) return icn;
			}
			return null;
		}
		return this;
	}
	
	/**
	 * Resets geometry for this icon and its direct children only; grandchildren are not reset
	 * here.
	 */
	public void siteIcon()
	{
		super.initializeForGeometry();
        hasGeometry = false;
		FVIcon[] ficons = (FVIcon[])getChildren();
		for(FVIcon icon : ficons) icon.initializeForGeometry(); 
	}

	public void retire()
    {
        //TODO : Undo whatever is done for iconification of this icon.
        //We need to restore back. Location ,And dimension (and any other changes).
	}
    public boolean hasGeometry() {
        return hasGeometry;
    }

    public void setHasGeometry(boolean hasGeometry) {
        this.hasGeometry = hasGeometry;
    }
}
