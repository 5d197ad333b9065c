/*
 * Builds and shows a help window for the iXp server settings. Each HelpRowData pairs a setting
 * label with a help key, and the list goes to an InfoPanel titled with the dialog title. An OK
 * button at the bottom hides and disposes the window. The constructor ends with setVisible(true),
 * so creating the dialog is enough to display it, which is how IxpServerPanel.showHelp uses it.
 */
package com.dorlavan.ixp.uiat.server;

import com.dorlavan.ixp.core.UIConstants;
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

public class IxpServerHelpDialog extends IxpDialog {

	public IxpServerHelpDialog(AdminTool parent, String title) {
		super(parent, title);
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		// The list goes to InfoPanel unchanged, so documenting a new server setting means adding
		// one more label and key pair here.
		ArrayList rows = new ArrayList();
        rows.add(new HelpRowData(UIConstants.LABEL_SITE_NAME, "server_help_site_name"));
		rows.add(new HelpRowData(UIConstants.LABEL_SITE_DESCRIPTION, "server_help_site_description"));
		rows.add(new HelpRowData("Sleep Time", "server_help_sleep_time"));
		rows.add(new HelpRowData("Thread Timeout", "server_help_thread_timeout"));
		rows.add(new HelpRowData("Audit Expiration Days", "server_help_audit_expiration_days"));
		rows.add(new HelpRowData("Log File Deletion (Days)", "server_help_log_file_deletion"));
		rows.add(new HelpRowData("Hold DB Connections", "server_help_hold_db_connections"));
		rows.add(new HelpRowData("Parallel Refresh", "server_help_parallel_refresh"));
		rows.add(new HelpRowData("GC Threshold", "server_help_gc_threshold"));
		rows.add(new HelpRowData("Enable Instance Monitor", "server_help_enable_instance_monitor"));
		rows.add(new HelpRowData("Pause Client Refresh", "server_help_pause_client_refresh"));
		rows.add(new HelpRowData("Sequence System Calls", "server_help_sequence"));
		rows.add(new HelpRowData(UIConstants.LABEL_LICENSE_KEY, "server_help_license_key"));
		rows.add(new HelpRowData(UIConstants.LABEL_HOST_NAME, "server_help_host_name"));
		rows.add(new HelpRowData(UIConstants.LABEL_IP_ADDRESS, "server_help_ip_address"));
		rows.add(new HelpRowData(UIConstants.LABEL_EXPIRATION, "server_help_expiration"));
		rows.add(new HelpRowData(UIConstants.LABEL_INSTANCES, "server_help_instances"));
		// The last entry uses a different constructor: a help key followed by the 24x24 save icon,
		// where the other entries use a label and a key.
		rows.add(new HelpRowData("server_help_save", PngFactory.getIcon("disk_blue", "24x24")));
		InfoPanel infoPanel = new InfoPanel(title, rows);
		panel.add(infoPanel, BorderLayout.CENTER);
		JPanel sp = new JPanel();
		JButton okB = new JButton("OK");
		sp.add(okB);
		sp.setBorder(new EtchedBorder());
		panel.add(sp, BorderLayout.SOUTH);
		okB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The dialog is closed and its window resources are released, so it cannot be
				// shown again, and each Help click builds a new one.
				setVisible(false);
				dispose();
			}
		});
		getContentPane().add(panel);
		// Size and content are set before setVisible so that the window appears fully built.
		setPreferredSize(new Dimension(600, 450));
		setVisible(true);
	}
}
