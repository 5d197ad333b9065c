/*
 * Builds and shows a help dialog for the user-administration screen, listing help rows in a fixed
 * order and placing them in an info panel above an OK button. Each row is either a caption with a
 * help key or, for toolbar buttons, a help key with a 24x24 icon. Two rows, for password
 * modification and last login, are added only when the authentication policy is not "sso.policy",
 * which matches the fields the account-history tab hides under that policy. The constructor does
 * all the work, including showing the dialog, so creating an instance is enough to display it.
 */
package com.dorlavan.ixp.uiat.user;

import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uie.infopanel.HelpRowData;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class UserHelpDialog extends IxpDialog {
	public UserHelpDialog(AdminTool parentComp,String title)
	{
		super(parentComp,title);

		JPanel content = new JPanel(new BorderLayout(0,0));

		// The order of additions is the order the rows appear in the info panel, so new rows must
		// be inserted where they should be displayed.
		ArrayList rowList = new ArrayList();
		rowList.add(new HelpRowData("Account Type","user_help_account_type"));
		rowList.add(new HelpRowData("Account Status","user_help_account_status"));
		rowList.add(new HelpRowData("Account Expiration","user_help_account_expiration"));
		rowList.add(new HelpRowData("Description","user_help_description"));
		rowList.add(new HelpRowData("Email Address","user_help_email_address"));
		rowList.add(new HelpRowData("Password","user_help_password"));
		rowList.add(new HelpRowData("Low Band","user_help_low_band"));
		rowList.add(new HelpRowData("Groups Included","user_help_groups_included"));
		rowList.add(new HelpRowData("Groups NOT Included","user_help_groups_not_included"));
		rowList.add(new HelpRowData("user_help_groups_filter",PngFactory.getIcon("find","24x24")));
		rowList.add(new HelpRowData("Privilege","user_help_privilege"));
		rowList.add(new HelpRowData("Account Created","user_help_account_created"));
		rowList.add(new HelpRowData("Account Modified","user_help_account_modified"));
		rowList.add(new HelpRowData("Account Suspended","user_help_account_suspended"));

		GUIAuthenticationPolicy policy = parentComp.getUIContext().getGUIAuthenticationPolicy();
		// This is an exact, case-sensitive string match, so any other policy name counts as
		// non-SSO, and a null policy name would throw a NullPointerException here.
		boolean isSSO = policy.getPolicy().equals("sso.policy") ? true : false;
		// Under SSO these two rows are left out, because the account-history view hides the same
		// two fields under that policy.
		if (!isSSO) {
			rowList.add(new HelpRowData("Password Modified","user_help_password_modified"));
			rowList.add(new HelpRowData("Last Login","user_help_last_login"));
		}

		// These rows follow the toolbar of UserView from left to right, minus its help button, and
		// then describe the user selector and its find button.
		rowList.add(new HelpRowData("user_help_new",PngFactory.getIcon("document_new","24x24")));
		rowList.add(new HelpRowData("user_help_copy",PngFactory.getIcon("copy","24x24")));
		rowList.add(new HelpRowData("user_help_save",PngFactory.getIcon("disk_blue","24x24")));
		rowList.add(new HelpRowData("user_help_remove",PngFactory.getIcon("delete2","24x24")));
		rowList.add(new HelpRowData("user_help_rename",PngFactory.getIcon("id_card_edit","24x24")));
		rowList.add(new HelpRowData("user_help_undo",PngFactory.getIcon("undo","24x24")));
		rowList.add(new HelpRowData("user_help_reload",PngFactory.getIcon("replace2","24x24")));
		rowList.add(new HelpRowData("user_help_message",PngFactory.getIcon("message_information","24x24")));
		rowList.add(new HelpRowData("User","user_help_dropdown"));
		rowList.add(new HelpRowData("user_help_find",PngFactory.getIcon("find","24x24")));

		InfoPanel infoPanel = new InfoPanel(title,rowList);
		content.add(infoPanel,BorderLayout.CENTER);


		//
		// Add Button panel
		//

		JButton okB = new JButton("OK");

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okB);
		buttonPanel.setBorder(new EtchedBorder());

		content.add(buttonPanel,BorderLayout.SOUTH);

		//
		// Add listeners
		//

		okB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Hiding and then disposing releases the dialog's native resources, so the dialog
				// is not meant to be shown again after OK.
				setVisible(false);
				dispose();
			}
		});

		getContentPane().add(content);

		setPreferredSize(new Dimension(600,550));

		// All content must be added before this call because the constructor itself makes the
		// dialog visible.
		setVisible(true);

	}
}
