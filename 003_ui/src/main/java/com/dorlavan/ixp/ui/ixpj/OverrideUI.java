/*
 * Shows a dialog listing the current site's job overrides and lets the user view or delete one.
 * getInstance builds one dialog on its first call and returns that same dialog afterwards.
 * setVisible reloads and sorts the site's overrides on each call. Selecting an entry records
 * selectedJobName, pushes it to the UI context selection and leaves View enabled only with detail
 * access. View fetches the override text through Job.getAutorepMinusO, Delete sends an
 * override_job delete JIL through IxpDaemon.updateJIL, and siteUpdate refreshes the list while
 * keeping the current selection.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.RefreshInvocation;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIUGUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OverrideUI extends IxpDialog implements SiteListener {
	private IxpUI ixpUI;
	private final JList overrideList = new JList();
	private Site site;
	/**
	 * Null or empty means nothing is selected; View and Delete both check this before acting.
	 */
	private String selectedJobName = "";
	private OverrideUI instance;
	/**
	 * While true, selection events are ignored; it is set when the dialog is hidden or closed.
	 */
	private boolean dismissed = false;
	private JButton viewB = new JButton("View Override");
	private static OverrideUI singleton = null;
	/**
	 * Implemented as a singleton.
	 */
	public static synchronized OverrideUI getInstance(IxpUI ixpUI,Site site) {
		// Later calls return the existing dialog, and their ixpUI and site arguments are not used.
		if (null == singleton) {
			singleton = new OverrideUI(ixpUI,site);
		}
		return singleton;
	}
	
	/**
	 * private constructor
	 */
	private OverrideUI(IxpUI ixpUI,Site site) {
		super(ixpUI, UIConstants.LABEL_JOB_OVERRIDES);
		this.site = site;
		instance = this;
		this.ixpUI = ixpUI;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new ControlPanel(this),BorderLayout.SOUTH);
		getContentPane().add(new MainArea(),BorderLayout.CENTER);

		  Dimension dim = this.getContentPane().getPreferredSize();
		  // Enforces a minimum width of 300 pixels; for example, a preferred width of 220 becomes
		  // 300 and 450 stays 450.
		  dim.width = Math.max(dim.width, 300);
		  this.getContentPane().setPreferredSize(dim);
						
		overrideList.setBackground(Color.white);
		overrideList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		overrideList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				if (dismissed) {
					return;
				}
				viewB.setEnabled(true);
				selectedJobName = (String) overrideList.getSelectedValue();
				if (null == selectedJobName || 0 == selectedJobName.length()) {
					return;
				}
				// Access is checked per selected job, so View can switch on and off as the
				// selection moves.
				if (!UIUGUtil.hasJobDetailAccess(selectedJobName)) {
					viewB.setEnabled(false);
				}
				getIxpUI().getUIContext().setSelected(new String[] { selectedJobName });
			}
		});
		getDialog().pack();
	}
	
	
	public void setVisible(boolean visible) 
	{
		// The site is read from IxpJUI on every call, replacing the one given to the constructor,
		// and the list is reloaded even when hiding.
		site = IxpJUI.getInstance(ixpUI).getSite();
		String[] str = site.getOverrides();
		// The array is sorted in place before being handed to the list.
		Arrays.sort(str);
		overrideList.setListData(str);
		dismissed = !visible;
		super.setVisible(visible);
		if (visible) {
			// Makes Enter trigger View Override while the dialog is open.
			getRootPane().setDefaultButton(viewB);
		}
	}
	
	class MainArea extends JPanel {
		MainArea() {
			setLayout(new BorderLayout());
			add(new OverrideListArea(),BorderLayout.CENTER);
		}
	}
	
	class OverrideListArea extends JPanel {
		OverrideListArea() {
			setLayout(new BorderLayout());
			TitledBorder tb = new TitledBorder(new LineBorder(Color.black), "Job Overrides");
			tb.setTitleColor(Color.black);
			JScrollPane jspane = new JScrollPane(overrideList);
			jspane.setBackground(Color.white);
			jspane.setBorder(tb);
			add(jspane,BorderLayout.CENTER);
		}
	}
  
	private class ControlPanel extends JPanel {
   	
	 	ControlPanel(final OverrideUI owner) {
			super(new BorderLayout());
			JButton deleteB = new JButton("Delete Override");
			JButton closeB = new JButton("Close");
			viewB.setFocusPainted(false);
			deleteB.setFocusPainted(false);
			closeB.setFocusPainted(false);
			deleteB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (null == selectedJobName || 0 == selectedJobName.length()) {
						OptionPane.showInternalErrorDialog(owner.getContentPane(),"No job selected");
						return;
					}
					if (!OptionPane.showInternalConfirmDialog(owner.getContentPane(), "Delete override for Job: "
							+ selectedJobName)) {
						return;
					}
					// The selection is split on '^' by NameMatch.getTokens, and its first token
					// becomes the job name in the override_job line.
					String jobName = NameMatch.getTokens(selectedJobName, '^',
							false)[0];
					String jil = "override_job: " + jobName + " delete";
					RefreshInvocation invocation;
					try {
						// updateJIL receives the user, the full selected name, a true flag and the
						// JIL text ending with an end-of-JIL comment line.
						invocation = new RefreshInvocation(
								ixpUI,
								IxpDaemon.class,
								"updateJIL",
								new Object[] {
									ixpUI.getUser(),
									selectedJobName, 
									new Boolean(true), 
									jil + "\n/* end of JIL */\n" });
					} catch (Exception e1) {
						e1.printStackTrace(IxpLog.err);
						return;
					}
					ExecResult result = (ExecResult) UIPost.post(ixpUI, invocation,
							UIConstants.UPDATING_JIL_T, null,
							UIConstants.UPDATE_JIL_FAILED_T, null);
					// A null result means the post produced nothing, and the handler stops without
					// showing a dialog.
					if (null == result) {
						return;
					}
					// A non-zero exit value shows the trimmed output as an error and zero shows it
					// as a message.
					if (0 != result.getExitValue()) {
						OptionPane.showInternalErrorDialog(owner
								.getContentPane(), result.getOutput().trim());
					} else {
						OptionPane.showInternalMessageDialog(owner.getContentPane(),
								result.getOutput().trim());
					}
				}
			});
			closeB.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Marked dismissed before hiding so list events raised while closing are
						// ignored, and the UI context selection is cleared.
						dismissed = true;
						getIxpUI().getUIContext().setSelected(new String[0]);
						site = null;
						owner.setVisible(false);
					}
				}
			);
			
			viewB.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (null == selectedJobName || 0 == selectedJobName.length()) {
								OptionPane.showInternalErrorDialog(owner.getContentPane(),"No job selected");
								return;
							}
							getJILOverride();
						}
					}
				);
			JPanel p0 = new JPanel(new FlowLayout());
			p0.add(closeB);
			JPanel p1 = new JPanel(new FlowLayout());
			p1.add(viewB);
			p1.add(deleteB);
			add(p1,BorderLayout.NORTH);
			add(p0,BorderLayout.SOUTH);
			setBorder(new EtchedBorder());
		}
	}
	
	/**
	 * Posts the user and the selected name to Job.getAutorepMinusO and shows the trimmed output; a
	 * null result shows nothing.
	 */
	public void getJILOverride() {
	  ExecResult result = (ExecResult) UIPost.post(ixpUI, 
	  		Job.class,
			"getAutorepMinusO",
			new Object[] { ixpUI.getUser(), selectedJobName },
			UIConstants.RETRIEVING_JIL_T, null,
			UIConstants.RETRIEVE_JIL_FAILED_T, null);
	  if (null == result) {
		return;
	  }
	  OptionPane.showInternalMultilineDialog(ixpUI,
			result.getOutput().trim(), "Override Definition");
	}
	
	/**
	 * A null site leaves the list as it was. Otherwise the selected value is remembered before
	 * setListData replaces the data, then reselected and scrolled to only if it still appears in
	 * the new sorted list.
	 */
	public void siteUpdate(Site newSite) {
		site = newSite;
		if (null != site) {
			String[] str = site.getOverrides();
			Arrays.sort(str);
			String selectedJob = "";
			if (null != overrideList.getSelectedValue()) {
				selectedJob = overrideList.getSelectedValue().toString();
			}
			overrideList.setListData(str);
			if (selectedJob.length() > 0) {
				for (int i = 0; i < str.length; i++) {
					if (selectedJob.equals(str[i])) {
						overrideList.setSelectedValue(selectedJob, true);
					}
				}
			}
		}
	}

	/**
	 * The reset flag is ignored, so both forms refresh in the same way.
	 */
	public void siteUpdate(Site site, boolean b) {
		siteUpdate(site);
	}

}
