/*
 * Shows a help dialog for the preference editor. It lists the background setting, one row for each
 * job status, and the filter, font, hours, refresh interval and spacing settings, each as a label
 * and a second string with no icon. Here the private constructor builds all the content itself, so
 * showPreferenceHelp only creates the dialog and makes it visible. The OK button hides and
 * disposes the instance it belongs to.
 */
package com.dorlavan.ixp.uie.help;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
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

public class PreferenceHelpDialog extends IxpDialog {
	
	public static void showPreferenceHelp() {
		// A new instance is made on every call, since OK disposes the previous one.
		PreferenceHelpDialog dialog = new PreferenceHelpDialog();
		dialog.setVisible(true);
	}
	
	private PreferenceHelpDialog() {
		super(IxpUI.getInstance(), "Help");
		
		// Zero gaps in the BorderLayout place the info panel directly against the button strip
		// below it.
		JPanel panel = new JPanel(new BorderLayout(0,0));
		ArrayList rowList = new ArrayList();
		
		rowList.add(new HelpRowData("Application Background ", "preference_help_App_Background"));

		// Status rows are added in alphabetical order by label, as are the later hours, interval
		// and spacing rows; the list reaches InfoPanel unsorted, so this order is kept.
		rowList.add(new HelpRowData("ACTIVATED", "preference_help_ACTIVATED"));
		rowList.add(new HelpRowData("FAILURE", "preference_help_FAILURE"));
		rowList.add(new HelpRowData("INACTIVE", "preference_help_INACTIVE"));
		rowList.add(new HelpRowData("ON_HOLD", "preference_help_ON_HOLD"));
		rowList.add(new HelpRowData("ON_ICE", "preference_help_ON_ICE"));
		rowList.add(new HelpRowData("ON_NOEXEC", "preference_help_ON_NOEXEC"));
		rowList.add(new HelpRowData("PEND_MACH", "preference_help_PEND_MACH"));
		rowList.add(new HelpRowData("QUEUE_WAIT", "preference_help_QUEUE_WAIT"));
		rowList.add(new HelpRowData("RESTART", "preference_help_RESTART"));
		rowList.add(new HelpRowData("RESWAIT", "preference_help_RESWAIT"));
		rowList.add(new HelpRowData("RUNNING", "preference_help_RUNNING"));
		rowList.add(new HelpRowData("STARTING", "preference_help_STARTING"));
		rowList.add(new HelpRowData("SUCCESS", "preference_help_SUCCESS"));
		rowList.add(new HelpRowData("TERMINATED", "preference_help_TERMINATED"));
		rowList.add(new HelpRowData("WAIT_REPLY", "preference_help_WAIT_REPLY"));

		rowList.add(new HelpRowData("Filter", "preference_help_Filter"));
        rowList.add(new HelpRowData("Job Name Font", "preference_help_Job_Font"));
        rowList.add(new HelpRowData("Table Font", "preference_help_Table_Font"));
        rowList.add(new HelpRowData("Tree Font", "preference_help_Tree_Font"));

        rowList.add(new HelpRowData("Future Hours", "preference_help_Future_Hours"));
        rowList.add(new HelpRowData("Horizontal Spacing", "preference_help_Horizontal_Spacing"));
        rowList.add(new HelpRowData("Past Hours", "preference_help_Past_Hours"));
        rowList.add(new HelpRowData("Refresh Interval", "preference_help_Refresh_Interval"));
        rowList.add(new HelpRowData("Vertical Spacing", "preference_help_Vertical_Spacing"));

		InfoPanel infoPanel = new InfoPanel("Preference Editor", rowList);
				
		panel.add(infoPanel,BorderLayout.CENTER);
		JButton button = new JButton("OK");		
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(button);
		bottomPanel.setBorder(new EtchedBorder());
		panel.add(bottomPanel,BorderLayout.SOUTH);
		
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// PreferenceHelpDialog.this names the enclosing dialog from inside the anonymous
				// listener; hiding it and then disposing it closes the window and releases it.
				PreferenceHelpDialog.this.setVisible(false);	
				PreferenceHelpDialog.this.dispose();
			}
		});

		getContentPane().add(panel);
		// The preferred size of 600 by 450 is set on the dialog itself, not on its content pane.
		this.setPreferredSize(new Dimension(600,450));
	}
}
