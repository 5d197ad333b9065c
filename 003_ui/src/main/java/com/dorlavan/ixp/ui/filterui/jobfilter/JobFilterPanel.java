/*
 * Shows a job filter as a bordered panel with a header label above a tab set, and keeps the header
 * in step with the filter set in the FilterUI it listens to.
 */
package com.dorlavan.ixp.ui.filterui.jobfilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.JobFilter;
import com.dorlavan.ixp.ui.FilterListener;
import com.dorlavan.ixp.ui.filterui.FilterDescriptionPanel;
import com.dorlavan.ixp.ui.filterui.FilterGroupPanel;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;


public class JobFilterPanel extends JPanel implements FilterListener
{
	JLabel header = new JLabel();
	
	private final FilterUI filterUI;
	
	//Tabs
	private final JTabbedPane tabbedPane = new JTabbedPane();
	
	public JobFilterPanel(FilterUI filterUI)
	{
		super(new BorderLayout());
		this.filterUI = filterUI;
		
		setBorder(new EtchedBorder());
        setBackground(Color.white);
        
        //Decorating the Header (JLabel)
		header.setForeground(Color.black);
		header.setBorder(new EtchedBorder());
		
		add(header, BorderLayout.NORTH);

		// Main Panel 
		tabbedPane.add("Description", new FilterDescriptionPanel(this.filterUI, UIConstants.FILTERUI_DESCRIPTION_T));
		tabbedPane.setBackground(Color.white);

		// The iXp Group tab is added only when the user belongs to at least one group or holds
		// admin privilege, so the Description tab is always first.
		if((this.filterUI.getUser().getGroupList().size()>0) || this.filterUI.getUser().getIxpAdminPrivilegeB())
		{
			tabbedPane.add("iXp Group", new FilterGroupPanel(this.filterUI, tabbedPane));
		}
		
		add(tabbedPane, BorderLayout.CENTER);		

		// Registered last, after the tabs exist; the header stays empty until a JobFilter is set.
		filterUI.addListener(this);
	}

	public void filterSet(Filter filter)
	{
		// Any other filter type leaves the header text unchanged.
		if(filter instanceof JobFilter)
	    {
	      header.setText(UIConstants.JOB_FILTER_T);
	    }	
	}

	public void filterRemoved(Filter filter)
	{}

	public void filterDialogComplete()
	{}
}
