/*
 * Builds an Autosys sendevent command from a tabbed dialog and issues it for the selected jobs or
 * for one instance. Each tab panel writes its option fragments (minusE, minusS and the rest) and
 * the matching bare values into this dialog through the setters. updateCurrentSendevent joins
 * those fragments with a -J list built from the selected job names into the preview text. The
 * Issue button picks a target instance, and performSendevent checks the input, asks for
 * confirmation, then posts either one call per instance for a job list or one instance-level call
 * through UIPost. Selection changes arrive through NameListener, which rebuilds the preview and
 * loads the chosen instance's date format into the time panel.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameInstancePair;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.detail.TextAreaPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SendeventDialog extends IxpDialog implements NameListener {

	/**
	 * Set by nameSelectedx when no instance could be resolved. nameSelected clears it before
	 * starting a retry, so each call schedules at most one delayed retry.
	 */
	private boolean doOneRetry = false;

	/**
	 * Builds and returns a new dialog on every call; nothing is cached here.
	 */
	public static synchronized SendeventDialog getInstance(IxpJUI jui,
			final IxpUI ixpUI) {
		return new SendeventDialog(jui, ixpUI);
	}

	private final JButton issueB = new JButton("Issue sendevent");
	private final JTextField commentTF = new JTextField("", 40);

	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final SendeventTimePanel timePanel;
	private final JComboBox nameCombo = new JComboBox();
	private final JComboBox valueCombo = new JComboBox();
	/**
	 * Everything after the -J part of the command. updateCurrentSendevent rebuilds it and the
	 * server calls receive it unchanged.
	 */
	private String commandToIssue = "";
	/**
	 * Target instance. updateCurrentSendevent clears it and sets it only when the selection maps
	 * to a single instance, and the Issue button may overwrite it. When it is empty,
	 * determineInstanceName picks an instance or prompts for one.
	 */
	private String instanceName = "";

	private final SendeventMachinePanel machinePanel;
	private final SetGlobalPanel sgp;

	private String E = ""; // New event/status to set
	private String S = "";
	private String C = ""; // Comment
	private String T = "";
	private String A = "";
	private String G = ""; // Global
	private String N = "";
	private String K = "";
	private String Q = "";

	/**
	 * Always this dialog; it serves as the parent of the internal message and confirm dialogs.
	 */
	private final SendeventDialog instance;

	private String globalName = "";
	private String userName = "";

	/**
	 * Each field holds a complete option fragment, including its flag, or is empty. They are
	 * concatenated with no separator, so a fragment needs its own spacing to stay apart from the
	 * next one.
	 */
	private String minusE = "";
	private String minusJ = "";
	private String minusS = "";
	private String minusC = "";
	private String minusT = "";
	private String minusA = "";
	private String minusG = "";
    private String minusK = "";
    private String minusQ = "";
    private String minusP = "";
    private String minusU = "";

	private String minusN = "";
	/**
	 * Full preview line; it is also the text shown in the confirmation prompts.
	 */
	private String currentSendevent = "";
	/**
	 * Placeholder text; it is replaced before the constructor returns, because nameSelected calls
	 * updateCurrentSendevent.
	 */
	private final TextAreaPanel currentSendeventTAP = new TextAreaPanel(
			"Current Sendevent",
			"sendevent -E FORCE_STARTJOB -J Foo -C 'ca:here is a lengthy comment intended primarily to fill up text space' ",
			false);

	//--------------------------------------------------------
	private SendeventDialog(IxpJUI jui, final IxpUI ixpUI) {
		super(ixpUI, "Sendevent");
		timePanel = new SendeventTimePanel(jui);
		getContentPane().setLayout(new BorderLayout());
		instance = this;

		// From here on, every selection change in the UI context calls nameSelected.
		ixpUI.getUIContext().addNameListener(this);
		tabbedPane.setPreferredSize(new Dimension(100, 100));
		tabbedPane.setMaximumSize(new Dimension(10000, 100));
		userName = ixpUI.getUIContext().getUser().getName();
		// The comment starts as the user name plus a colon. For a user named ops, C is "ops:" and
		// minusC is -C "ops:".
		C = userName + ':';
		minusC = "-C \"" + C + "\"";

		StandardEventPanel bp = new StandardEventPanel(this);
		ChangeStatusPanel pandsp = new ChangeStatusPanel(
				this);
		SendeventAlarmPanel sap = new SendeventAlarmPanel(this);

		SendSignalPanel signalP = new SendSignalPanel(this);

		ChangePriorityPanel changePriorityPanel = new ChangePriorityPanel(this);
		SendeventCommentPanel commentPanel = new SendeventCommentPanel(this);

		sgp = new SetGlobalPanel(this);
		getContentPane().add(tabbedPane, BorderLayout.NORTH);
		JPanel centerPanel = new JPanel(new BorderLayout());
		SendeventDetailPanel sdp = new SendeventDetailPanel(this);
		centerPanel.add(sdp, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(new ActionArea(), BorderLayout.SOUTH);
		// The cast requires every tab to implement SendeventChangerIF. Switching tabs makes the
		// chosen panel rewrite the shared option state.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce) {
				SendeventChangerIF spanel = (SendeventChangerIF) tabbedPane
						.getSelectedComponent();
				spanel.change();
			}
		});
		// Seeds the standard panel's fragments before any tab exists.
		bp.change();
		timePanel.setToNow();
		tabbedPane.setBackground(Color.white);
		tabbedPane.add("ALARM", sap);
		tabbedPane.add("PRIORITY", changePriorityPanel);
		tabbedPane.add("CHANGE_STATUS", pandsp);
		tabbedPane.add("COMMENT", commentPanel);
		// The SET_GLOBAL tab is added only for users with global-update access, and the MACHINE
		// tab below only for users with machine-edit access.
		if (UGUtil.hasAnyGlobalUpdateAccess(ixpUI.getUser())) {
			// This overload takes the tab title as its second argument.
			tabbedPane.add(sgp, "SET_GLOBAL");
		}
		tabbedPane.add("SIGNAL", signalP);
		tabbedPane.add("STANDARD", bp);
		machinePanel = new SendeventMachinePanel(this);
		if (UGUtil.hasAnyMachineEditAccess(ixpUI.getUser())) {
			tabbedPane.add("MACHINE", machinePanel);
		}
		// Selecting the standard tab last fires the change listener, so the dialog opens with that
		// panel's command, whichever tab the earlier adds had selected.
		tabbedPane.setSelectedComponent(bp);
		this.setPreferredSize(new Dimension(700, 520));
		// Seeds the preview and the time format from whatever is already selected.
		nameSelected(ixpUI.getUIContext().getSelected());
	} // SendeventDialog constructor

	/**
	 * Adds or removes the MACHINE tab to match the panel's own setting and the user's access. If
	 * the tab being removed has focus, the first tab is selected before the removal.
	 */
	private void displayMachinePanel() {
		int idx = tabbedPane.indexOfComponent(machinePanel);
		if (machinePanel.displayMachineTab()
				&& UGUtil.hasAnyMachineEditAccess(ixpUI.getUser())) {
			if (idx == -1) {
				tabbedPane.add("MACHINE", machinePanel);
			}
		} else {
			if (idx > -1) {
				if (machinePanel.hasFocus()) {
					tabbedPane.setSelectedComponent(tabbedPane.getComponent(0));
				}
				tabbedPane.remove(idx);
			}
		}
	}

	private void setGlobalVariableList() {
		sgp.change();
	}

	// ///////////////

	class ActionArea extends JPanel {
		ActionArea() {
			this.setBorder(new EtchedBorder());
			this.setLayout(new FlowLayout());
			issueB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String[] selected = ixpUI.getUIContext().getSelected();
					// MACH_ events target the machine panel's instance. ALARM, COMMENT and
					// SET_GLOBAL may run with nothing selected. Every other event needs at least
					// one selected job.
					if (E.startsWith("MACH_")) {
						instanceName = machinePanel.getAutoserv();
						performSendevent();
					} else if (E.equals("ALARM") || E.equals("COMMENT")
							|| E.equals("SET_GLOBAL")) {
						// SET_GLOBAL always takes the global panel's instance, even when jobs are
						// selected. It falls back to a prompt when that panel gives none.
						if (selected.length == 0 || E.equals("SET_GLOBAL")) {
							instanceName = sgp.getGlobalAutoserv();
							if (instanceName != null
									&& instanceName != "") { // The autoserv
																// from sgp was
																// used
								performSendevent();
							} else {
								instanceName = determineInstanceName();
								if (instanceName == null) {
									return;
								}
								performSendevent();
							}
						} else {
							// With jobs selected, ALARM and COMMENT go straight on;
							// performSendevent uses the -J path or the instanceName set by
							// updateCurrentSendevent.
							performSendevent();
						}
					} else if (selected.length == 0) {
						showInternalErrorDialog("No jobs selected");
					} else {
						instanceName = determineInstanceName();
						// A null or empty name means the prompt was cancelled or no instance was
						// found, so nothing is sent.
						if (instanceName != null && instanceName.length() > 0) {
							performSendevent();
						}
					}
				}
			});
			this.add(issueB);
			SendeventDialog.this.ixpUI.getRootPane()
					.setDefaultButton(issueB);
			JButton closeB = new JButton(UIConstants.LABEL_CLOSE);
			closeB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Goes through the setVisible(boolean) override below, which also disposes the
					// dialog.
					getSD().setVisible(false);
				}
			});
			this.add(closeB);
		}
	}

	// ///////////////////////
	public String determineInstanceName() {
		// Returns the cached name when it is non-empty. Otherwise it uses the site's only
		// instance, or asks the user to choose from the list with the first one preselected. The
		// local variable shadows the field, so callers must store the result themselves. A
		// cancelled prompt yields null. With no instances at all, indexing the empty array throws
		// inside the try, the error is logged, and null is returned.
		if (instanceName != null && instanceName.length() > 0) {
			return instanceName;
		}
		String instanceName = null;
		Instance[] autoservs = IxpJUI.getInstance(ixpUI).getSite()
				.getInstanceArray();
		String[] autoservStrs = new String[autoservs.length];
		for (int i = 0; i < autoservs.length; i++) {
			autoservStrs[i] = autoservs[i].getName();
		}
		if (autoservStrs.length == 1) {
			instanceName = autoservStrs[0];
		} else {
			try {
				instanceName = (String) JOptionPane.showInputDialog(
						getContentPane(), "Select Autosys Instance",
						"Sendevent", JOptionPane.QUESTION_MESSAGE, null,
						autoservStrs, autoservStrs[0]);
			} catch (ThreadDeath td) {
				// ThreadDeath is rethrown so a thread stop still ends the thread; every other
				// throwable is only logged.
				throw td;
			} catch (Throwable e) {
				IxpLog.out.println("unexpected:" + e.getMessage());
			}
		}
		return instanceName;
	}

	/**
	 * The boxed argument resolves to the superclass's boolean version, skipping the time reset and
	 * dispose done in setVisible(boolean) below.
	 */
	public void setVisible(Boolean visible) {
		super.setVisible(visible);
	}

	SendeventDialog getSD() {
		return this;
	}

	/**
	 * Keeps only names containing "^" after their first character. For example, "JOB^ABC" is kept,
	 * while "^ABC" and "ABC" are dropped.
	 */
	String[] getSelectedJobNames() {
		String[] selectNames = ixpUI.getUIContext().getSelected();
		ArrayList jobNames = new ArrayList();
		for (int i = 0; i < selectNames.length; i++) {
			if (selectNames[i].indexOf("^") > 0) {
				jobNames.add(selectNames[i]);
			}
		}
		return (String[]) jobNames.toArray(new String[0]);
	}

	/**
	 * Rebuilds the -J part and the preview from the current selection. One job gives "-J name" and
	 * that job's instance. Two to nine jobs give a comma list such as "-J A^X,B^X,C^X". Ten or
	 * more give "-J *".
	 */
	void updateCurrentSendevent() {
		instanceName = "";
		String[] jobNames = getSelectedJobNames();
		if (jobNames.length == 0) {
			minusJ = "";

		} else {
			Site as = IxpJUI.getInstance(ixpUI).getSite();
			if (jobNames.length == 1) {
				minusJ = "-J " + jobNames[0];
				Manageable m = as.getByName(jobNames[0]);
				if (m != null && m instanceof Job) {
					Job job = (Job) m;
					instanceName = job.getInstance().getAUTOSERV();
				}
			} else if (jobNames.length < 10) {
				StringBuffer minusSB = new StringBuffer("-J ");
				// Collects the instances of the jobs resolved in the loop; instanceName survives
				// only when exactly one distinct instance was found.
				HashSet autoservs = new HashSet();
				for (int i = 0; i < jobNames.length - 1; i++) {
					minusSB.append(jobNames[i] + ",");

					Manageable m = as.getByName(jobNames[i]);
					if (m != null && m instanceof Job) {
						Job job = (Job) m;
						instanceName = job.getInstance().getAUTOSERV();
						autoservs.add(instanceName);
					}
				}
				if (autoservs.size() != 1) {
					instanceName = "";
				}
				minusSB.append(jobNames[jobNames.length - 1]);
				minusJ = minusSB.toString();
			} else {
				minusJ = "-J *";
			}
		}

		// A non-empty -G or -N fragment clears -J, which sends performSendevent down the
		// single-instance path instead of the per-job path.
		if (minusG.length() > 0) {
			minusJ = "";
		}

		if (minusN.length() > 0) {
			minusJ = "";
		}

		// Example: with minusE "-E KILLJOB", minusC "-C \"ops:\"" and the others empty, the
		// command is -E KILLJOB -C "ops:". With one selected job A^X the preview becomes sendevent
		// -J A^X -E KILLJOB -C "ops:".
		commandToIssue = minusE + ' ' + minusG + minusN + minusK + minusQ
				+ minusA + minusS + minusT + minusP + minusU + minusC;
		currentSendevent = "sendevent " + minusJ + " " + commandToIssue;
		currentSendeventTAP.setText(currentSendevent);
	}

	public void nameSelected(final String[] names, boolean select) {
		// The select flag is ignored.
		nameSelected(names);
	}

	/**
	 * If nameSelectedx could not resolve an instance, one retry runs on a new thread after
	 * sleeping 2500 ms.
	 */
	public void nameSelected(final String[] names) {
		nameSelectedx(names);
		if (doOneRetry) { // Instance not found yet; retry once after a delay
			doOneRetry = false;
			new Thread() {
				public void run() {
					try {
						sleep(2500);
						System.out
								.println("retrying time format check ...");
						nameSelectedx(names);
					} catch (ThreadDeath td) {
						throw td;
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Always refreshes the preview first, even for an empty selection. It then resolves the first
	 * name: a job gives its own instance, and an unknown name is looked up by its last three
	 * characters. A name shorter than three characters is used whole. A known non-job name, or a
	 * failed lookup, sets the retry flag and leaves the time panel unchanged.
	 */
	public void nameSelectedx(final String[] names) {
		updateCurrentSendevent();
		if (names == null || names.length == 0) {
			return;
		}
		String name = names[0];
		Site as = IxpJUI.getInstance(ixpUI).getSite();
		Manageable m = as.getByName(name);
		Instance autoserv = null;
		if (m == null) {
			autoserv = as.getInstance(name.substring(Math.max(0, name.length() - 3))); // instance
																			// ending
		} else if (m instanceof Job) {
			Job job = (Job) m;
			autoserv = job.getInstance();
		}
		if (autoserv == null) {
			doOneRetry = true;
			return;
		}
		String sdf = autoserv.getSENDEVENT_DATE_FORMAT();
		// The time panel takes the instance's sendevent date format, then resets its dial to that
		// format.
		timePanel.setSendeventDateFormatString(sdf);
		timePanel.resetTimeDial();
	}

	void performSendevent() {
		// Checks come before any confirmation: a comment over 255 characters is rejected, and for
		// SET_GLOBAL the name must be non-empty and both name and value at most 30 characters.
		if (C.length() > 255) {
			showInternalErrorDialog("Comments cannot exceed 255 characters");
			return;
		}
		if (E.equals("SET_GLOBAL")) {
			String n = (String) nameCombo.getSelectedItem();
			String v = (String) valueCombo.getSelectedItem();
			if (n.length() < 1) {
				showInternalErrorDialog("Global variable name required");
				return;
			}
			if (n.length() > 30 || v.length() > 30) {
				showInternalErrorDialog("Global variables and values cannot exceed 30 characters");
				return;
			}
		}

		// A non-empty -J means job-scoped: the user confirms the preview, then the job names go to
		// the overload below, which groups them by instance. instanceName is not used on this
		// path.
		if (minusJ.length() > 0) {
			if (!showInternalConfirmDialogX(currentSendevent)) {
				return;
			}
			String[] jobNames = getSelectedJobNames();
			NameInstancePair[] jobs = new NameInstancePair[jobNames.length];
			for (int i = 0; i < jobs.length; i++) {
				jobs[i] = new NameInstancePair(jobNames[i]);
			}
			performSendevent(jobs, E, S, A, T, C, commandToIssue);
			return;
		}

		ixpUI.getCodeBase().getPort();
		ixpUI.getCodeBase();
		instanceName = determineInstanceName();
		if (instanceName == null) {
			return;
		}
		// The prompt names the instance, because the command text itself carries no -J.
		if (!showInternalConfirmDialogX("On instance " + instanceName + ":\n"
				+ currentSendevent)) {
			return;
		}
		ExecResult result = null;
		String globalValue = "";
		if (E.equals("SET_GLOBAL")) {
			globalValue = G;
			// The server method is chosen by event kind: SET_GLOBAL also sends globalName, MACH_
			// events send the machine panel's machine name, and all others send only the command.
			result = (ExecResult) UIPost
					.post(ixpUI,
							Instance.class,
							"doSendeventGlobal",
							new Object[] { getUser(), instanceName,
									globalName, commandToIssue },
							UIConstants.CALLING_SENDEVENT_T + ':' + instanceName, null,
							UIConstants.SENDEVENT_FAILED_T, null);
			setStatus(result);
		} else if (E.startsWith("MACH_")) { // machine options
			String mn = machinePanel.getMachineName();
			result = (ExecResult) UIPost
					.post(ixpUI,
							Instance.class,
							"doSendeventMachine",
							new Object[] { getUser(), instanceName,
									mn, commandToIssue },
							UIConstants.CALLING_SENDEVENT_T + ':' + instanceName, null,
							UIConstants.SENDEVENT_FAILED_T, null);
			setStatus(result);
		} else {
			result = (ExecResult) UIPost
					.post(ixpUI,
							Instance.class,
							"doSendevent",
							new Object[] { getUser(), instanceName,
									commandToIssue },
							UIConstants.CALLING_SENDEVENT_T + ':' + instanceName, null,
							UIConstants.SENDEVENT_FAILED_T, null);
			setStatus(result);
		}
		return;
	} // performSendevent

	/**
	 * Clears the status first, so a null result leaves it empty. A non-null result shows success
	 * and pops up its output when that output is not blank.
	 */
	private void setStatus(ExecResult result) {
		ixpUI.showStatus("");
		if (result != null) {
			ixpUI.showStatus("Sendevent succeeded");
			if (result.getOutput().trim().length() > 0) {
				OptionPane.showInternalMessageDialog(instance.getContentPane(),
						result.getOutput());
			}
		}
	}

	// Sendevent on job names.
	void performSendevent(NameInstancePair[] jobs, String E, String S,
			String A, String T, String C, String commandToIssue) {
		// Groups the jobs by instance name and makes one Job.doSendevent post per instance with
		// that instance's job names. A null result counts every job in its group as failed.
		// Otherwise each non-zero exit value counts as one failure, and each non-blank output is
		// kept.
		HashSet autoservSet = new HashSet();
		for (NameInstancePair job : jobs) {
			autoservSet.add(job.getInstanceName());
		}
		ArrayList outputSB = new ArrayList();
		int failureCount = 0;
		for (String currentAutoserv : (HashSet<String>) autoservSet) {
			ArrayList jobNamesList = new ArrayList();
			for (NameInstancePair job : jobs) {
				if (job.getInstanceName().equals(currentAutoserv)) {
					jobNamesList.add(job.getJobName());
				}
			}
			String[] currentJobs = (String[]) jobNamesList.toArray(new String[0]);
			ixpUI.getCodeBase().getPort();
			ixpUI.getCodeBase();
			Object o[] = new Object[] {
					getUser(), currentAutoserv, currentJobs, commandToIssue };
			ExecResult[] result = (ExecResult[]) UIPost.post(ixpUI, Job.class,
					"doSendevent", o, UIConstants.CALLING_SENDEVENT_T + ':'
							+ currentAutoserv, null, UIConstants.SENDEVENT_FAILED_T,
					null);
			if (result == null) {
				failureCount += currentJobs.length;
				continue;
			}
			for (int i = 0; i < result.length; i++) {
				if (result[i].getExitValue() != 0) {
					failureCount++;
				}
				if (result[i].getOutput().trim().length() > 0) {
					outputSB.add(result[i].getOutput());
				}
			}
		}
		// Example: five jobs on two instances, where the two-job group returns null and one of the
		// other three exits non-zero, gives three failures and the line "<label>:2/5".
		int successCount = jobs.length - failureCount;
		String resultStr = UIConstants.LABEL_SENDEVENT_SUCCESSES + ':' + successCount + "/"
				+ jobs.length + "\n";
		for (String line : (ArrayList<String>) outputSB) {
			resultStr = resultStr + line + "\n";
		}
		ixpUI.showStatus("");
		// Any failure shows an error dialog with the tally and outputs; with no failures, outputs
		// appear in a message dialog; otherwise only the status line reports success.
		if (failureCount > 0) {
			showInternalErrorDialog(resultStr);
		} else if (outputSB.size() > 0) {
			OptionPane.showInternalMessageDialog(getContentPane(), resultStr);
		} else {
			ixpUI.showStatus("Sendevent succeeded");
		}
	}

	/**
	 * Showing resets the time panel to now, focuses the comment field, rewrites the preview with
	 * its current text and restores Issue as the default button. Hiding disposes the dialog before
	 * hiding it.
	 */
	public void setVisible(boolean v) {
		if (v) {
			timePanel.setToNow();
			timePanel.setVisible(v);
			super.setVisible(v);
			commentTF.requestFocus();
			currentSendeventTAP.setText(currentSendeventTAP.getText());
			getRootPane().setDefaultButton(issueB);
		} else {
			getDialog().dispose();
			super.setVisible(v);
		}
	}

	public void showInternalErrorDialog(String x) {
		OptionPane.showInternalErrorDialog(instance.getContentPane(), x);
	}

	public boolean showInternalConfirmDialogX(String x) {
		return OptionPane.showInternalConfirmDialog(instance.getContentPane(),
				x);
	}

	public JComboBox getNameCombo() {
		return nameCombo;
	}

	public JComboBox getValueCombo() {
		return valueCombo;
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public String getE() {
		return E;
	}

	public void setE(String e) {
		E = e;
	}

	public String getS() {
		return S;
	}

	public void setS(String s) {
		S = s;
	}

	public String getC() {
		return C;
	}

	public void setC(String c) {
		C = c;
	}

	public String getT() {
		return T;
	}

	public void setT(String t) {
		T = t;
	}

	public String getA() {
		return A;
	}

	public void setA(String a) {
		A = a;
	}

	public String getG() {
		return G;
	}

	public void setG(String g) {
		G = g;
	}

	public void setN(String n) {
		N = n;
	}

	public String getMinusE() {
		return minusE;
	}

	public void setMinusE(String minusE) {
		this.minusE = minusE;
	}

	public String getMinusJ() {
		return minusJ;
	}

	public void setMinusJ(String minusJ) {
		this.minusJ = minusJ;
	}

	public String getMinusS() {
		return minusS;
	}

	public void setMinusS(String minusS) {
		this.minusS = minusS;
	}

	public String getMinusC() {
		return minusC;
	}

	public void setMinusC(String minusC) {
		this.minusC = minusC;
	}

	public String getMinusT() {
		return minusT;
	}

	public void setMinusT(String minusT) {
		this.minusT = minusT;
	}

	public String getMinusA() {
		return minusA;
	}

	public void setMinusA(String minusA) {
		this.minusA = minusA;
	}

	public String getMinusG() {
		return minusG;
	}

	public void setMinusG(String minusG) {
		this.minusG = minusG;
	}

	public void setMinusN(String minusN) {
		this.minusN = minusN;
	}

	public String getGlobalName() {
		return globalName;
	}

	public void setGlobalName(String globalName) {
		this.globalName = globalName;
	}

	public JTextField getCommentTF() {
		return commentTF;
	}

	public SendeventTimePanel getTimePanel() {
		return timePanel;
	}

	public TextAreaPanel getCurrentSendeventTAP() {
		return currentSendeventTAP;
	}

	public String getK() {
		return K;
	}

	public void setK(String k) {
		K = k;
	}

	public String getMinusK() {
		return minusK;
	}

	public void setMinusK(String minusK) {
		this.minusK = minusK;
	}

	public String getQ() {
		return Q;
	}

	public void setQ(String q) {
		this.Q = q;
	}

	public String getMinusQ() {
		return minusQ;
	}

	public void setMinusQ(String minusQ) {
		this.minusQ = minusQ;
	}

	public String getMinusP() {
		return minusP;
	}

	public void setMinusP(String minusP) {
		this.minusP = minusP;
	}

	public String getMinusU() {
		return minusU;
	}

	public void setMinusU(String minusU) {
		this.minusU = minusU;
	}

	/**
	 * Empties the event, status, G, N, A, K, Q and comment values together with their fragments.
	 * T, minusT, minusP, minusU, minusJ and globalName stay as they are. The user-name comment
	 * prefix set in the constructor does not survive a clear.
	 */
	public void clear() {
		setMinusE("");
		setE("");
		setMinusS("");
		setS("");
		setMinusG("");
		setG("");
		setMinusN("");
		setN("");
		setMinusA("");
		setA("");
		setMinusK("");
		setK("");
		setMinusQ("");
		setQ("");
		setMinusC("");
		setC("");
	}
} // main SendeventDialog class definition
