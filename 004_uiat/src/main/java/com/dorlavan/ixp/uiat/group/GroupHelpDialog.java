/*
 * Builds and immediately shows a help dialog for the group panel. It lists field help and toolbar
 * button help in an InfoPanel, with an OK button that closes the dialog.
 */
package com.dorlavan.ixp.uiat.group;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uie.infopanel.HelpRowData;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class GroupHelpDialog extends IxpDialog
{
	/**
	 * All work, including setVisible, happens in the constructor, so callers only construct it and
	 * keep no reference.
	 */
	public GroupHelpDialog(final AdminTool
						   adminTool,
						   final String
						   title)
	{
		super(adminTool,title);
		
		final JPanel
			panel = new JPanel(new BorderLayout(0,0));
	    
	    final ArrayList<HelpRowData>
	    	rowDataList = new ArrayList<HelpRowData>();
	    
	    // Field rows take a heading and a help key. The toolbar rows below take a help key and the
	    // same 24x24 icon that GroupView gives the matching button, so each entry looks like its
	    // button.
	    rowDataList.add(new HelpRowData("Description","group_help_description"));
	    rowDataList.add(new HelpRowData("Email Address","group_help_email_address"));
	    rowDataList.add(new HelpRowData("Group Created","group_help_group_created"));
	    rowDataList.add(new HelpRowData("Group Modified","group_help_group_modified"));
	    rowDataList.add(new HelpRowData("Privilege","group_help_privilege"));

	    rowDataList.add(new HelpRowData("group_help_new",
	    			PngFactory.getIcon("document_new", "24x24")));
	    rowDataList.add(new HelpRowData("group_help_copy",
	    			PngFactory.getIcon("copy", "24x24")));
	    rowDataList.add(new HelpRowData("group_help_save",
				PngFactory.getIcon("disk_blue", "24x24")));
	    rowDataList.add(new HelpRowData("group_help_remove",
				PngFactory.getIcon("delete2", "24x24")));
	    rowDataList.add(new HelpRowData("group_help_rename",
				PngFactory.getIcon("id_card_edit", "24x24")));
	    rowDataList.add(new HelpRowData("group_help_undo",
				PngFactory.getIcon("undo", "24x24")));
	    rowDataList.add(new HelpRowData("group_help_reload",
				PngFactory.getIcon("replace2", "24x24")));
	    rowDataList.add(new HelpRowData("group_help_find",
				PngFactory.getIcon("find", "24x24")));	    
	    
	    final InfoPanel
	    	infoPanel = new InfoPanel(title,rowDataList);
	    panel.add(infoPanel,BorderLayout.CENTER);
		panel.setBackground(Color.white);
		
		// add the buttons
		final JButton
			okB = new JButton("OK");
		final JPanel
			buttonP = new JPanel();
		buttonP.add(okB);
		buttonP.setBorder(new EtchedBorder());
		panel.add(buttonP,BorderLayout.SOUTH);
		
		// add actions to buttons
		okB.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent
										ae)
			{
				// Hides and then disposes, releasing the window's resources; the dialog is not
				// shown again.
				setVisible(false);
				dispose();
			}
		});
		
		getContentPane().add(panel);
		// A fixed 600 by 550 preferred size, set just before the dialog is shown.
		setPreferredSize(new Dimension(600,550));
		setVisible(true);						
	}
}
