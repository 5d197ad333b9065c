/*
 * Represents an arrow between two flow view icons, reports which container, level and current
 * state it belongs to, and hands drawing to the arrow painter from FVFactory.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.flowview.common.FVArrowPaintor;
import com.dorlavan.ixp.ui.flowview.common.FVFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class FVArrow
{
	private FVIcon from;
	private FVIcon to;
	private final FVArrowPaintor paintor = FVFactory.getArrowPaintor();
	
	FVArrow(FVIcon from, FVIcon to)
	{
		this.from = from;
		this.to = to;
	}
	
	public boolean inContainer(FVContainerIcon icon)
	{
		String name = icon.getFullName();
		// True when the container's full name matches the parent full name of either end.
		return from.getParent().getFullName().equals(name) || to.getParent().getFullName().equals(name);
	}
	
	public void paint(Graphics g, Rectangle clip,Site site)
	{
		// Skip painting when the transform scale is at most .05
		Graphics2D g2d = ((Graphics2D) g);
		AffineTransform af = g2d.getTransform();
		double scale = af.getScaleX();
		// Only the X scale is checked: at 0.05 the method returns at once, while at 0.06 the arrow
		// is painted.
		if(scale <= 0.05)
		{
			return;
		}
		
		Job job = (Job)to.getInstance();
		paintor.paintArrow(g,clip,site,from,to);
	}

	public boolean isLevel0()
	{
		// Both ends must have instances whose parents are Instance objects.
		return from.getInstance().getParent() instanceof Instance && to.getInstance().getParent() instanceof Instance;
	}

	public boolean isCurrent() 
	{
		return to.isCurrentIcon() || from.isCurrentIcon();
	}
	public FVIcon getFrom()
	{
		return this.from;
	}
	public FVIcon getTo()
	{
		return this.to;
	}
}
