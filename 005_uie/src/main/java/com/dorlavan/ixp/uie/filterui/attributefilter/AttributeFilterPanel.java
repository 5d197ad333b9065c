/*
 * Builds the attribute filter editor as a white, etched panel whose centre is a tabbed pane. Each
 * tab constructor adds itself to the shared pane, so the order of the constructor calls below is
 * the order of the tabs. Every tab gets the same FilterUI, through which it reads and updates the
 * current filter. A group tab is appended last, and only for some users.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.filterui.FilterGroupPanel;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

/**
 * The AttributeFilterPanel displays a filter panel. The top part of the panel
 * has the tabs. No buttons are added to this panel.
 * 
 */
public class AttributeFilterPanel extends JPanel {
	// tab pane
	private final JTabbedPane tabbedPane = new JTabbedPane();

	public AttributeFilterPanel(FilterUI filterUI) {
		super(new BorderLayout());

		setBackground(Color.white);
		tabbedPane.setBackground(Color.white);
		
		setBorder(new EtchedBorder());

		// The instances are not kept in fields; each one lives on only as a component inside
		// tabbedPane, so removing a call removes that tab.
		new DescriptionTab(filterUI, UIConstants.FILTERUI_DESCRIPTION_T, tabbedPane);
		new CurrentStatusTab(filterUI, UIConstants.CURRENT_STATUS_T, tabbedPane);
		new JobNameTab(filterUI, UIConstants.JOB_NAME_T, tabbedPane);
		new BoxNameTab(filterUI, UIConstants.BOX_NAME_T, tabbedPane);
		new OwnerTab(filterUI, UIConstants.OWNER_T, tabbedPane);
		new InstanceTab(filterUI, UIConstants.INSTANCE_T, tabbedPane);
		new GroupTab(filterUI, UIConstants.GROUP_T, tabbedPane);
		new ApplicationTab(filterUI, UIConstants.APPLICATION_T, tabbedPane);
		new CalendarTab(filterUI, UIConstants.CALENDAR_T, tabbedPane);
		new BoxLevelTab(filterUI, UIConstants.BOX_LEVEL_T, tabbedPane);
		new DefinedMachineTab(filterUI, UIConstants.DEFINED_MACHINE_T, tabbedPane);
		new ExclusionTab(filterUI, UIConstants.EXCLUSION_T, tabbedPane);
		new RunMachineTab(filterUI, UIConstants.RUN_MACHINE_T, tabbedPane);
		new RunStatusTab(filterUI, UIConstants.RUN_STATUS_T, tabbedPane);
		new TimeWindowTab(filterUI, UIConstants.TIME_WINDOW_T, tabbedPane);
		// The group tab is added only if the user belongs to at least one group or holds the admin
		// privilege; otherwise the panel ends with the time window tab.
		if (filterUI.getUser().getGroupList().size() > 0
				|| filterUI.getUser().getIxpAdminPrivilegeB()) {
			tabbedPane.add("iXp Group", new FilterGroupPanel(filterUI, tabbedPane));

		}

		add(tabbedPane, BorderLayout.CENTER);

	}

}
