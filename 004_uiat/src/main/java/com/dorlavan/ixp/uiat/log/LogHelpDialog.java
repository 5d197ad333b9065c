/*
 * Builds the help dialog for the log view and shows it from the constructor, so callers only need
 * to construct it. An InfoPanel with a single row keyed "log_help_refresh" and the 24x24 refresh
 * icon sits above an OK button that closes the dialog.
 */
package com.dorlavan.ixp.uiat.log;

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

public class LogHelpDialog extends IxpDialog {
    public LogHelpDialog(AdminTool parent, String title) {
	super(parent, title);

	JPanel panel = new JPanel(new BorderLayout(0, 0));
	ArrayList list = new ArrayList();
	list.add(new HelpRowData("log_help_refresh", PngFactory.getIcon("refresh", "24x24")));

	panel.add(new InfoPanel(title, list), BorderLayout.NORTH);

	JButton b = new JButton("OK");
	JPanel btnPanel = new JPanel();
	btnPanel.add(b);
	btnPanel.setBorder(new EtchedBorder());

	panel.add(btnPanel, BorderLayout.SOUTH);

	panel.setBackground(Color.white);

	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Hiding and then disposing closes the window and releases its native resources, so each
		// help request builds a fresh dialog.
		LogHelpDialog.this.setVisible(false);
		LogHelpDialog.this.dispose();
	    }
	});

	getContentPane().add(panel);

	setPreferredSize(new Dimension(600, 190));

	setVisible(true);
    }
}
