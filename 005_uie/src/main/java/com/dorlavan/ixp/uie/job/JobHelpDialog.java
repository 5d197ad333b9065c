/*
 * Shows a help dialog that pairs each job editor toolbar action with its icon. The constructor
 * builds an InfoPanel from help-key/icon rows under a header with a larger icon, and places it
 * above an OK button. It then sizes the dialog, positions it relative to the given component and
 * makes it visible. Constructing the dialog therefore also displays it; no separate call is
 * needed.
 */
package com.dorlavan.ixp.uie.job;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.infopanel.HelpRowDataZ;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class JobHelpDialog extends IxpDialog {

	/**
	 * Constructor
	 * 
	 * @param c
	 * @param ui
	 */
	public JobHelpDialog(JComponent c, IxpUI ui) {
		super(ui, IEditZ.z("help.job"));

		JButton okJButton = new JButton(IEditZ.z("okay"));

		// OK hides the dialog and then disposes it, so each help request needs a new instance.
		okJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent theEvt) {
				setVisible(false);
				dispose();
			}
		});

		JPanel dialogJPanel = new JPanel(new BorderLayout(0, 0));
		JPanel panel = new JPanel();
		
		panel.add(okJButton); 
		panel.setBorder(new EtchedBorder());
		dialogJPanel.add(panel, BorderLayout.SOUTH); 

		// Each row pairs a help text key with a 24x24 icon. The list order is the order in which
		// rows are passed to InfoPanel.
		ArrayList<HelpRowDataZ> rows = new ArrayList<HelpRowDataZ>();

		rows.add(new HelpRowDataZ("help_job_add", IconFactory.getIcon(
				"document_new", "24x24")));
		rows.add(new HelpRowDataZ("help_job_copy", IconFactory.getIcon("copy",
				"24x24")));

		rows.add(new HelpRowDataZ("help_job_save", IconFactory.getIcon(
				"disk_blue", "24x24")));
		rows.add(new HelpRowDataZ("help_job_save_as", IconFactory.getIcon(
				"save_as", "24x24")));
		rows.add(new HelpRowDataZ("help_job_delete", IconFactory.getIcon(
				"delete2", "24x24")));
		
		rows.add(new HelpRowDataZ("help_job_delete_box", IconFactory.getIcon(
				"box_delete", "24x24")));
		
		// The override add and remove rows follow the delete rows.
		rows.add(new HelpRowDataZ("help_job_add_override", IconFactory.getIcon(
				"text_code_line", "24x24")));
		rows.add(new HelpRowDataZ("help_job_remove_override", IconFactory.getIcon(
				"text_code_delete", "24x24")));
		
		
		
		rows.add(new HelpRowDataZ("help_job_refresh", IconFactory.getIcon(
				"undo", "24x24")));
		rows.add(new HelpRowDataZ("help_job_clear", IconFactory.getIcon(
				"eraser", "24x24")));
		rows.add(new HelpRowDataZ("help_job_find", IconFactory.getIcon("find",
				"24x24")));
		rows.add(new HelpRowDataZ("help_job_help", IconFactory.getIcon("help2",
				"24x24")));

		// The same "help.job" text serves as both panel title and header, and the header uses a
		// 48x48 icon.
		InfoPanel infoPanel = new InfoPanel(IEditZ.z("help.job"), rows);

		infoPanel.setHeader(IEditZ.z("help.job"), IconFactory.getIcon(
				"gear_edit", "48x48"));

		dialogJPanel.add(infoPanel, BorderLayout.CENTER); 

		getContentPane().add(dialogJPanel); 

		// Size and position are set before setVisible, so the dialog first appears already laid
		// out where it belongs.
		setPreferredSize(new Dimension(650, 370));
		setRelativeComponent(c);
		setVisible(true);

	}

}
