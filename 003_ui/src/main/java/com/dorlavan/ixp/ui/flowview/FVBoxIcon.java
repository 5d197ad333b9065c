/*
 * A container icon for a job that takes its status and popup from that job, and builds a shared
 * name prefix for its child jobs when FVFactory reports truncated names.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.common.FVFactory;
import com.dorlavan.ixp.ui.ixpj.JobPopup;

import javax.swing.JPopupMenu;

class FVBoxIcon extends FVContainerIcon
{
	private String prefix = " ";

	FVBoxIcon(FVSnapshot snapshot, Manageable instance, IxpUI ui)
	{
		super(snapshot, instance, ui);
		setPrefix();
	}

	public int getStatus()
	{
		return ((Job) getInstance()).getStatus();
	}

	public JPopupMenu getPopup()
	{
		return new JobPopup(IxpUI.getInstance(), (Job) getInstance());
	}
	
	/**
	 * Finds the leading run shared by every child name, measured against the shortest name, and
	 * keeps it only if it is longer than three characters, then cuts it at the last '#', '.', '_'
	 * or '-'. For example, load_a1 and load_b2 share load_, which is five characters and is cut at
	 * '_' to load. With fewer than two children, no truncation, or no shared run over three
	 * characters, the prefix stays a single space.
	 */
	private void setPrefix()
	{
		if(!FVFactory.areNamesTruncated()) return;
		
		Job[] jobs = (Job[])instance.getChildren();
		if(jobs.length < 2) return;
		Job small = jobs[0];
		for(Job job : jobs)
		{
			if(small.getName().length() > job.getName().length()) small = job;
		}
		int stringIndex =0;
		int commonLength = 0;
		boolean noMatch = false;
		int length = small.getName().length();
		while(stringIndex < length)
		{
			for(Job child : jobs)
			{
				if(child.getName().equals(small.getName())) continue;
				else if(child.getName().length() <= (stringIndex-1))
				{
					noMatch = true;
					break;
				}
				else if(child.getName().charAt(stringIndex) != small.getName().charAt(stringIndex))
				{
					noMatch = true;
					break;
				}
			}
			if(noMatch) break;
			++commonLength;
			++stringIndex;
		}
		if(commonLength > 3)
		{
			prefix = small.getName().substring(0, commonLength);
		}
		
		int index = Math.max(Math.max(Math.max(Math.max(-1,prefix.lastIndexOf('#')), prefix.lastIndexOf('.')), prefix.lastIndexOf('_')), prefix.lastIndexOf('-'));
		if(index > 0)
		{
			prefix = prefix.substring(0, index);
		}
		
	}
	
	String getPrefix()
	{
		return prefix;
	}
}
