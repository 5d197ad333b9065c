/*
 * Lays out the group panel: a toolbar of icon buttons and a group combo box with a find button,
 * above a left-side tabbed pane holding the four tab views. The controller supplies the tab panels
 * and adds its own listeners to the toolbar buttons through the getters. The view itself handles
 * only find and combo selection, and a selection in the combo box calls the controller's
 * setGroupByName. setGroup and setGroupNames detach that listener while they change the combo box,
 * so they do not loop back into the controller. setSelectedItem leaves it attached, so it does
 * trigger a load.
 */
package com.dorlavan.ixp.uiat.group;

import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.util.ListChooser;
import com.dorlavan.ixp.ui.util.UIToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class GroupView
	extends JPanel
{
	/**
	 * Left-aligned row with 3-pixel gaps holding the eight toolbar buttons; findB sits next to the
	 * combo box instead.
	 */
	private JPanel
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,3,3));
	
	private final JButton
		newGroupB = new JButton(),
		copyGroupB = new JButton(),
		saveB = new JButton(),
		removeB = new JButton(),
		renameB = new JButton(),
		undoChangesB = new JButton(),
		reloadFiltersB = new JButton(),
		helpB = new JButton();
	
	private final JComboBox
		groupCB = new JComboBox();

	private final JLabel
		groupLabel = new JLabel("iXp Group");
	
	private final JButton
		findB = new JButton();
	
	/**
	 * Names from the last setGroupNames call, sorted ignoring case; the find chooser picks from
	 * this list.
	 */
	private final ArrayList<String>
		groupNameList = new ArrayList<String>();
	
	/**
	 * Kept in a field so it can be detached and reattached around programmatic combo changes.
	 */
	private final ActionListener
		groupCBActionListener;
	
	public GroupView(final GroupController controller)
	{
		super(new BorderLayout());
		
		// use the default button background
		final JButton
			tmpButton = new JButton();
		// A throwaway button supplies the look and feel's default button background for the panel.
		setBackground(tmpButton.getBackground());
		
		// add the tabs
		final JTabbedPane
			tabbedPane = new JTabbedPane(SwingConstants.LEFT);
		
		tabbedPane.addTab("General", controller.getGeneralController().getView());
		tabbedPane.addTab("Member", controller.getMemberController().getView());
		tabbedPane.addTab("Privilege", controller.getPrivilegeController().getView());
		tabbedPane.addTab("Account History", controller.getAcctHistoryController().getView());
		tabbedPane.setBackground(Color.white);
		add(tabbedPane,BorderLayout.CENTER);
		
		// size the combo box
		final Dimension
			d = groupCB.getPreferredSize();
		
		// At least 200 pixels wide; a wider natural width is kept.
		d.width = Math.max(d.width,200);
		groupCB.setMinimumSize(d);
		groupCB.setPreferredSize(d);
		groupCB.setBackground(Color.white);
		
		buttonPanel.add(newGroupB);
		buttonPanel.add(copyGroupB);
		buttonPanel.add(saveB);
		buttonPanel.add(removeB);
		buttonPanel.add(renameB);
		buttonPanel.add(undoChangesB);
		buttonPanel.add(reloadFiltersB);
		buttonPanel.add(helpB);
		
		UIToolbarButton.makeToolbarButton24(newGroupB,
								"document_new",
								"New iXp Group");
		UIToolbarButton.makeToolbarButton24(copyGroupB,
								"copy",
								"Copy iXp Group");
		UIToolbarButton.makeToolbarButton24(saveB,
								"disk_blue",
								"Save");
		UIToolbarButton.makeToolbarButton24(removeB,
								"delete2",
								"Remove");
		UIToolbarButton.makeToolbarButton24(renameB,
								"id_card_edit",
								"Rename");
		UIToolbarButton.makeToolbarButton24(undoChangesB,
								"undo",
								"Undo Changes");
		UIToolbarButton.makeToolbarButton24(reloadFiltersB,
								"replace2",
								"Reload Filters");
		UIToolbarButton.makeToolbarButton24(helpB,
								"help2",
	    						"Help");
		UIToolbarButton.makeToolbarButton24(findB,
								"find",
	    						"Find iXp Group");
		
		// split the view into buttons on top 
		// and group panel on the bottom
		final JPanel
			leftP = new JPanel(new BorderLayout());
		buttonPanel.setBorder(new EtchedBorder());
		leftP.add(buttonPanel,BorderLayout.NORTH);
		final JPanel
			groupP = new JPanel(new FlowLayout());
		groupP.setBorder(new EtchedBorder());
		leftP.add(groupP,BorderLayout.CENTER);
		groupP.add(groupLabel);
		groupP.add(groupCB);
		groupP.add(findB);
		add(leftP,BorderLayout.NORTH);
		
		// add the handlers
		findB.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent
				  						ae)
			{
				final String
					selectedGroupName = ListChooser.getSelection("Select iXp Group", "iXp Group", groupNameList);
				
				if(selectedGroupName == null)
					return;

				groupCB.setSelectedItem(selectedGroupName);
			}
		});

		groupCBActionListener = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				String 
					groupName = "";
				
				// No selection maps to an empty name, which finds no group and clears the tabs;
				// the blank first item reaches the same result through its empty string.
				if(groupCB.getSelectedItem() == null) {
					controller.setGroupByName("");
					return;
				}
				groupName = groupCB.getSelectedItem().toString();
				controller.setGroupByName(groupName);
			}
		};
		groupCB.addActionListener(groupCBActionListener);
	
		setBorder(new TitledBorder(new LineBorder(Color.black),"iXp Group"));
	}

	public void setGroup(final String group)
	{
		// Detached while the selection changes so that showing a group does not call the
		// controller's setGroupByName.
		groupCB.removeActionListener(groupCBActionListener);
		if(group == null)
			groupCB.setSelectedItem("");
		groupCB.setSelectedItem(group);
		groupCB.addActionListener(groupCBActionListener);
	}


	/**
	 * Rebuilds the items as a blank first entry followed by the names sorted ignoring case. For
	 * Beta, alpha and Gamma the order is blank, alpha, Beta, Gamma.
	 */
	public void setGroupNames(final Collection<Group> groups)
	{
		this.groupNameList.clear();
		
		for(final Group tmpGroup : groups)
			groupNameList.add(tmpGroup.getName());
		
		// Kept off until the end so the selection changes caused by removeAllItems and addItem do
		// not reach the controller.
		groupCB.removeActionListener(groupCBActionListener);
		
		Collections.sort(groupNameList,new IgnoreCaseComparator());
		
		groupCB.removeAllItems();
		
		groupCB.addItem("");
		for(final String tmpGroupName : groupNameList) {
			groupCB.addItem(tmpGroupName);
		}
		
		groupCB.validate();
		groupCB.addActionListener(groupCBActionListener);
	}
	
	
	public void setSelectedItem(final String itemName)
	{
		// Unlike setGroup, the listener stays attached here, so selecting a name makes the
		// controller load that group; addGroup uses this.
		groupCB.setSelectedItem(itemName);
	}
	
	public JButton getNewGroupB()
	{
		return newGroupB;
	}

	public JButton getCopyGroupB()
	{
		return copyGroupB;
	}

	public JButton getSaveB()
	{
		return saveB;
	}

	public JButton getRemoveB()
	{
		return removeB;
	}

	public JButton getRenameB()
	{
		return renameB;
	}

	public JButton getUndoChangesB()
	{
		return undoChangesB;
	}

	public JButton getReloadFiltersB()
	{
		return reloadFiltersB;
	}

	public JButton getFindB()
	{
		return findB;
	}

	public JButton getHelpB()
	{
		return helpB;
	}

}
