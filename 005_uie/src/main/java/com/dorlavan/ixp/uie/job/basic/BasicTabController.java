/*
 * Binds the basic job fields of a BasicTabView to job properties. The constructor takes the view's
 * text fields, buttons and labels. It gives each field a JobDocumentListener with its property key
 * and wires the edit, help and chooser buttons to dialogs. setProperties fills the fields from a
 * key/value map and, when a job_type entry is present, calls setJob_type. setJob_type swaps the
 * listener pair on the shared command/watch-file field, tells the JobController the type and
 * registers a "key.value.string" entry with ContextMgr. setEditMode and setEnabledForEditMode then
 * decide which fields stay editable from the edit mode and the user's job detail privilege.
 */
package com.dorlavan.ixp.uie.job.basic;

import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.job.JobType;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.job.JobController;
import com.dorlavan.ixp.uie.job.JobEditMode;
import com.dorlavan.ixp.uie.job.JobEditorIF;
import com.dorlavan.ixp.uie.job.util.JobDocumentListener;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;
import com.dorlavan.ixp.uie.job.util.TextEditActionListener;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class BasicTabController implements JobEditorIF {

	private IxpUI ixpUI = null;
	private BasicTabView basicTabView = new BasicTabView();
	/**
	 * Holds this so the anonymous listeners below can hand the controller to MachineDialogUI,
	 * since inside them plain this would be the listener object.
	 */
	private final BasicTabController instance;
	private final JobController jobController;
	private JTextField jobNameTF;
	private JTextField commandWatchFileTF;
	private JTextField conditionTF;
	private JTextField descriptionTF;
	private JTextField machineTF;
	private JTextField boxNameTF;
	private JTextField ownerTF;
	private JTextField applicationTF;
	private JTextField groupTF;
	private ToolbarButton16 machineEditB;
	private ToolbarButton16 applicationEditB;
	private ToolbarButton16 groupEditB;
	private ToolbarButton16 descriptionEditB;
	private ToolbarButton16 commandEditB;
	private ToolbarButton16 conditionEditB;
	private ToolbarButton16 ownerHelpB;
	private ToolbarButton16 jobNameHelpB;
	private ToolbarButton16 boxSearchB;

	/**
	 * Sorted with a case-insensitive comparator, so names differing only in case count as one
	 * entry and list alphabetically regardless of case. The setters below replace these sets by
	 * reference.
	 */
	private TreeSet<String> machinesIncludedAL = new TreeSet<String>(
			new IgnoreCaseComparator());
	private TreeSet<String> machinesNotIncludedAL = new TreeSet<String>(
			new IgnoreCaseComparator());

	private TreeSet<String> applicationsIncludedAL = new TreeSet<String>(
			new IgnoreCaseComparator());
	private TreeSet<String> applicationsNotIncludedAL = new TreeSet<String>(
			new IgnoreCaseComparator());

	private TreeSet<String> groupsIncludedAL = new TreeSet<String>(
			new IgnoreCaseComparator());
	private TreeSet<String> groupsNotIncludedAL = new TreeSet<String>(
			new IgnoreCaseComparator());

	private static final Logger LOGGER = Logger.getLogger(BasicTabController.class.getName());
	/**
	 * Kept as fields so setJob_type can remove them by identity and then attach the one that
	 * matches the job type.
	 */
	private final JobDocumentListener commandDocumentListener;
	private final JobDocumentListener watchfileDocumentListener;
	private final TextEditActionListener commandTextEditActionListener;
	
	private final TextEditActionListener watchfileTextEditActionListener;
	private JLabel commandWatchFileLabel;
	private JLabel machineLabel;
	private JLabel applicationLabel;
	private JLabel groupLabel;

	public BasicTabController(final IxpUI ixpUI, JobController jobController) {

		this.ixpUI = ixpUI;
		this.jobController = jobController;
		this.instance = this;

		jobNameTF = basicTabView.getJobNameTF();
		boxNameTF = basicTabView.getBox_nameTF();
		descriptionTF = basicTabView.getDescriptionTF();
		commandWatchFileTF = basicTabView.getCommand_watch_fileTF();
		conditionTF = basicTabView.getConditionTF();
		machineTF = basicTabView.getMachineTF();
		ownerTF = basicTabView.getOwnerTF();
		applicationTF = basicTabView.getApplicationTF();
		groupTF = basicTabView.getGroupTF();

		machineEditB = basicTabView.getMachineFindB();
		applicationEditB = basicTabView.getApplicationFindB();
		groupEditB = basicTabView.getGroupFindB();
		descriptionEditB = basicTabView.getDescriptionEditB();
		commandEditB = basicTabView.getCommandEditB();
		conditionEditB = basicTabView.getConditionEditB();
		ownerHelpB = basicTabView.getOwnerHelpB();
		jobNameHelpB = basicTabView.getJobNameHelpB();
		boxSearchB = basicTabView.getBox_nameFindB();

		commandWatchFileLabel = basicTabView.getCommand_watch_fileLabel();
		machineLabel = basicTabView.getMachineLabel();
		applicationLabel = basicTabView.getApplicationLabel();
		groupLabel = basicTabView.getGroupLabel();

		// the command/watch file field is shared; its listener is swapped per job type
		commandDocumentListener = new JobDocumentListener(commandWatchFileTF,
				"command");
		watchfileDocumentListener = new JobDocumentListener(commandWatchFileTF,
				"watch_file");
		// Each listener is tied to one field and one property key; for example, edits to jobNameTF
		// report under insert_job. The command listener stays on the shared field until
		// setJob_type changes it.
		jobNameTF.getDocument().addDocumentListener(
				new JobDocumentListener(jobNameTF, "insert_job"));
		descriptionTF.getDocument().addDocumentListener(
				new JobDocumentListener(descriptionTF, "description"));
		conditionTF.getDocument().addDocumentListener(
				new JobDocumentListener(conditionTF, "condition"));
		commandWatchFileTF.getDocument().addDocumentListener(
				commandDocumentListener);
		boxNameTF.getDocument().addDocumentListener(
				new JobDocumentListener(boxNameTF, "box_name"));
		ownerTF.getDocument().addDocumentListener(
				new JobDocumentListener(ownerTF, "owner"));
		machineTF.getDocument().addDocumentListener(
				new JobDocumentListener(machineTF, "machine"));
		applicationTF.getDocument().addDocumentListener(
				new JobDocumentListener(applicationTF, "application"));
		groupTF.getDocument().addDocumentListener(
				new JobDocumentListener(groupTF, "group"));

		boxNameTF.setEditable(true);

		// show the start of the description when the field gains focus
		descriptionTF.addFocusListener(new java.awt.event.FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// Both the caret and the scroll offset are reset to 0, so the field is not left
				// scrolled to where the caret was before.
				descriptionTF.setCaretPosition(0);
				descriptionTF.setScrollOffset(0);
				descriptionTF.validate();

			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});

		machineEditB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new dialog is built on each click and filled from the current sets through
				// toArray, so items appear in the sets' case-insensitive order.
				MachineDialogUI machineDialogUI = new MachineDialogUI(
						basicTabView, ixpUI, IEditZ
								.z("title.machine.dialog"), instance);
				Object machinesIncluded[] = machinesIncludedAL.toArray();
				machineDialogUI.getMachinesIncludedList().setListData(
						machinesIncluded);
				Object machinesNotIncluded[] = machinesNotIncludedAL.toArray();
				machineDialogUI.getMachinesNotIncludedList().setListData(
						machinesNotIncluded);
				machineDialogUI.setVisible(true);
			}
		});

		// Opens the same MachineDialogUI, with the same title and the same machine sets, as the
		// machine button.
		applicationEditB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MachineDialogUI machineDialogUI = new MachineDialogUI(
						basicTabView, ixpUI, IEditZ
								.z("title.machine.dialog"), instance);
				Object machinesIncluded[] = machinesIncludedAL.toArray();
				machineDialogUI.getMachinesIncludedList().setListData(
						machinesIncluded);
				Object machinesNotIncluded[] = machinesNotIncludedAL.toArray();
				machineDialogUI.getMachinesNotIncludedList().setListData(
						machinesNotIncluded);
				machineDialogUI.setVisible(true);
			}
		});

		// Also opens MachineDialogUI with the machine sets and the machine dialog title.
		groupEditB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MachineDialogUI machineDialogUI = new MachineDialogUI(
						basicTabView, ixpUI, IEditZ
								.z("title.machine.dialog"), instance);
				Object machinesIncluded[] = machinesIncludedAL.toArray();
				machineDialogUI.getMachinesIncludedList().setListData(
						machinesIncluded);
				Object machinesNotIncluded[] = machinesNotIncludedAL.toArray();
				machineDialogUI.getMachinesNotIncludedList().setListData(
						machinesNotIncluded);
				machineDialogUI.setVisible(true);
			}
		});

		// Built once but not attached here; setJob_type attaches one of this pair to commandEditB,
		// so the shared field is edited under either the command or the watch_file key.
		commandTextEditActionListener = new TextEditActionListener(
				commandWatchFileTF, "Basic: command", "command");
		watchfileTextEditActionListener = new TextEditActionListener(
				commandWatchFileTF, "Basic: watch_file", "watch_file");
		descriptionEditB.addActionListener(new TextEditActionListener(
				descriptionTF, "Basic: description", "description"));

		conditionEditB
				.addActionListener(new TextEditActionListener(conditionTF,
						"Basic: condition", "condition"));

		ownerHelpB.addActionListener(new JobHelpActionListener(basicTabView,
				"Basic: owner", "owner"));
		jobNameHelpB.addActionListener(new JobHelpActionListener(basicTabView,
				"Basic: name", "name"));

		boxSearchB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The code after setVisible reads isCancel and getJobName, so it works on the
				// dialog's outcome as soon as setVisible returns. On cancel nothing is changed or
				// registered.
				BoxChooserDialogUI boxChooserDialogUI = new BoxChooserDialogUI(
						ixpUI, IEditZ.z("title.box.chooser.dialog"));
				boxChooserDialogUI.setSingleSelection();
				boxChooserDialogUI.setRelativeComponent(basicTabView);
				boxChooserDialogUI.setVisible(true);
				if (boxChooserDialogUI.isCancel()) {
					return;
				}
				String jobName = boxChooserDialogUI.getJobName();
				// the box name is the part before the '^' separator
				int index = jobName.indexOf("^");
				// Without a '^' the field keeps its earlier text. For example, choosing "b1^j2"
				// sets "b1", while choosing "b1" leaves the field as it was.
				if (index != -1) {
					String boxName = jobName.substring(0, index);
					boxNameTF.setText(boxName);
				}

				// The registered value is read back from the field, not from the choice, so an
				// unchanged or typed box name is used too. An empty field yields the literal
				// string box_name=null through string concatenation.
				String boxName = boxNameTF.getText().trim();
				String keyValueString = "";
				if (boxName.length() != 0) {
					keyValueString = "box_name=" + boxName;
				} else {
					keyValueString = "box_name=" + null;
				}
				ContextMgr.registerObject("key.value.string", keyValueString);

			}
		});
	}

	public BasicTabView getView() {
		return (basicTabView);
	}

	/**
	 * Both references are replaced, not copied, so the dialogs opened afterwards show the caller's
	 * sets, including any later changes the caller makes to them.
	 */
	public void setMachinesAL(TreeSet<String> machinesIncludedAL,
			TreeSet<String> machinesNotIncludedAL) {
		this.machinesIncludedAL = machinesIncludedAL;
		this.machinesNotIncludedAL = machinesNotIncludedAL;
	}

	public void setApplicationsAL(TreeSet<String> applicationsIncludedAL,
			TreeSet<String> applicationsNotIncludedAL) {
		this.applicationsIncludedAL = applicationsIncludedAL;
		this.applicationsNotIncludedAL = applicationsNotIncludedAL;
	}

	public void setGroupsAL(TreeSet<String> groupsIncludedAL,
			TreeSet<String> groupsNotIncludedAL) {
		this.groupsIncludedAL = groupsIncludedAL;
		this.groupsNotIncludedAL = groupsNotIncludedAL;
	}

	/**
	 * Each text field is overwritten, and a missing key clears it to empty. The job type is left
	 * as before when job_type is absent. The current instance combo selection decides whether
	 * job_type is parsed with getIntValue (R11.3/4) or getIntValue45, so that selection must be
	 * set before calling this.
	 */
	public void setProperties(LinkedHashMap lhm) {
		String value = getHMValue(lhm, "insert_job");
		if (value != null) {
			jobNameTF.setText(value);
		} else {
			jobNameTF.setText("");
		}

		value = getHMValue(lhm, "owner");
		if (value != null) {
			ownerTF.setText(value);
		} else {
			ownerTF.setText("");
		}

		value = getHMValue(lhm, "box_name");
		if (value != null) {
			boxNameTF.setText(value);
		} else {
			boxNameTF.setText("");
		}

		value = getHMValue(lhm, "job_type");
		if (value != null) {
			int job_type;
			if (isR11_3()) {
				job_type = JobType.getIntValue(value);
			} else {
				job_type = JobType.getIntValue45(value);
			}
			setJob_type(job_type);
		}

		value = getHMValue(lhm, "description");
		if (value != null) {
			descriptionTF.setText(value);
		} else {
			descriptionTF.setText("");
		}
		// Moving the caret to 0 keeps the start of long text visible after the replacement.
		descriptionTF.setCaretPosition(0);

		value = getHMValue(lhm, "condition");
		if (value != null) {
			conditionTF.setText(value);
		} else {
			conditionTF.setText("");
		}
		conditionTF.setCaretPosition(0);

		// the shared field shows the command, or the watch file if there is no command
		commandWatchFileTF.setText("");
		// The field was cleared first so it ends empty when neither key is present. When both keys
		// exist, command wins and watch_file is ignored.
		value = getHMValue(lhm, "command");
		if (value != null) {
			commandWatchFileTF.setText(value);
		} else {
			value = getHMValue(lhm, "watch_file");
			if (value != null) {
				commandWatchFileTF.setText(value);
			}
		}
		commandWatchFileTF.setCaretPosition(0);

		value = getHMValue(lhm, "machine");
		if (value != null) {
			machineTF.setText(value);
		} else {
			machineTF.setText("");
		}

		value = getHMValue(lhm, "application");
		if (value != null) {
			applicationTF.setText(value);
		} else {
			applicationTF.setText("");
		}

		value = getHMValue(lhm, "group");
		if (value != null) {
			groupTF.setText(value);
		} else {
			groupTF.setText("");
		}

		// This step only ever turns owner editing off; setEditMode later makes ownerTF editable
		// again before applying its own rules.
		if (!UGUtil.hasAnyOwnerUpdateAccess(IxpUI.getInstance().getUser())) {
			ownerTF.setEditable(false);
		}

	}

	/**
	 * Casts the raw map value to String. A missing key gives null, and a non-String value for the
	 * key would throw ClassCastException.
	 */
	private String getHMValue(LinkedHashMap lhm, String key) {
		String value = null;
		value = (String) lhm.get(key);
		return value;
	}

	/**
	 * Returns false when no instance is selected; otherwise UIAutoservContext judges the selected
	 * item's string form.
	 */
	public boolean isR11_3() {
		if (getView().getInstanceCB().getSelectedItem() == null) {
			return false;
		}
		boolean isR11_3 = UIAutoservContext.isR11_3or4(getView()
				.getInstanceCB().getSelectedItem().toString());
		return isR11_3;
	}

	/**
	 * Removing a listener that is not registered does nothing, so repeated calls leave exactly one
	 * document listener on the shared field and one edit listener on commandEditB. The controller
	 * is told the type before any branch runs.
	 */
	public void setJob_type(int jobType) {
		basicTabView.getJobTypeTF().setText(JobType.getString(jobType));
		// drop both listeners before attaching the one matching the job type
		commandWatchFileTF.getDocument().removeDocumentListener(
				commandDocumentListener);
		commandWatchFileTF.getDocument().removeDocumentListener(
				watchfileDocumentListener);
		commandEditB.removeActionListener(commandTextEditActionListener);
		commandEditB.removeActionListener(watchfileTextEditActionListener);

		jobController.setJob_type(jobType);

		// 102 is a file watcher, 99 a command job; other types have no command or machine
		if ((jobType != 102) && (jobType != 99)) {
			commandWatchFileLabel.setText("Command");
			commandWatchFileLabel.setEnabled(false);
			commandWatchFileTF.setEnabled(false);
			commandWatchFileTF.getDocument().addDocumentListener(
					commandDocumentListener);
			commandEditB.addActionListener(commandTextEditActionListener);
			commandEditB.setEnabled(false);
			machineTF.setEnabled(false);
			machineEditB.setEnabled(false);
			machineLabel.setEnabled(false);
			String keyValueString = "job_type=b";
			if (isR11_3()) {
				keyValueString = "job_type=" + JobType.getString(jobType);
			}
			ContextMgr.registerObject("key.value.string", keyValueString);
			return;
		}

		// File watcher: the label reads Watch File, edits go under watch_file, and command and
		// machine controls are enabled. It registers job_type=f, or job_type=FW on R11.3/4.
		if (jobType == 102) {
			commandWatchFileLabel.setText("Watch File");
			commandWatchFileLabel.setEnabled(true);
			commandWatchFileTF.setEnabled(true);
			commandWatchFileTF.getDocument().addDocumentListener(
					watchfileDocumentListener);
			commandEditB.addActionListener(watchfileTextEditActionListener);
			commandEditB.setEnabled(true);
			machineTF.setEnabled(true);
			machineEditB.setEnabled(true);
			machineLabel.setEnabled(true);
			jobController.setJob_type(102);
			String keyValueString = "job_type=f";
			if (isR11_3()) {
				keyValueString = "job_type=FW";
			}
			ContextMgr.registerObject("key.value.string", keyValueString);
			return;
		}

		// Command job: mirrors the file watcher branch but uses the command listeners and
		// registers job_type=c, or job_type=CMD on R11.3/4.
		if (jobType == 99) {
			commandWatchFileLabel.setText("Command");
			commandWatchFileLabel.setEnabled(true);
			commandWatchFileTF.setEnabled(true);
			commandWatchFileTF.getDocument().addDocumentListener(
					commandDocumentListener);
			commandEditB.addActionListener(commandTextEditActionListener);
			commandEditB.setEnabled(true);
			machineTF.setEnabled(true);
			machineEditB.setEnabled(true);
			machineLabel.setEnabled(true);
			String keyValueString = "job_type=c";
			if (isR11_3()) {
				keyValueString = "job_type=CMD";
			}
			ContextMgr.registerObject("key.value.string", keyValueString);
		}
	}

	/**
	 * Enabling reapplies the controller's current edit mode, so the per-field rules of setEditMode
	 * hold again after the view-wide enable. Disabling does not touch the individual fields.
	 */
	public void setEnabled(boolean enabled) {
		basicTabView.setEnabled(enabled);
		if (enabled) {
			setEditMode(jobController.getJobEditMode());
		}
	}

	/**
	 * First unlocks owner, description, command and box controls, then narrows them. OVERRIDE
	 * locks owner, description and box. Lacking job detail privilege outside INSERT locks
	 * description, command and owner, so OVERRIDE without privilege locks all four. The privilege
	 * check reads the controller's mode, not the argument. The command field's enabled state, set
	 * by setJob_type, is left alone; only its editability changes here.
	 */
	public void setEditMode(JobEditMode editMode) {

		basicTabView.getOwnerLabel().setEnabled(true);

		descriptionTF.setEditable(true);
		descriptionEditB.setEnabled(true);
		basicTabView.getDescriptionLabel().setEnabled(true);

		commandWatchFileLabel.setEnabled(true);
		commandWatchFileTF.setEditable(true);
		commandEditB.setEnabled(true);
		
		boxNameTF.setEditable(true);
		basicTabView.getBox_nameLabel().setEnabled(true);
		boxSearchB.setEnabled(true);

		ownerTF.setEnabled(true);
		ownerTF.setEditable(true);
		basicTabView.getDescriptionLabel().setEnabled(true);
		ownerHelpB.setEnabled(true);

		switch (editMode) {
		case OVERRIDE:
			ownerTF.setEditable(false);
			ownerHelpB.setEnabled(false);
			basicTabView.getOwnerLabel().setEnabled(false);

			descriptionTF.setEditable(false);
			descriptionEditB.setEnabled(false);
			basicTabView.getDescriptionLabel().setEnabled(false);

			boxNameTF.setEditable(false);
			basicTabView.getBox_nameLabel().setEnabled(false);
			boxSearchB.setEnabled(false);					
			break;
		default:
			break;
		}

		UIContext uiContext = IxpUI.getInstance().getUIContext();
		JobEditMode jobEditMode = jobController.getJobEditMode();
		// INSERT is exempt, so a user without the privilege can still fill these fields when
		// creating a job.
		if (!uiContext.hasJobDetailPrivilege() && jobEditMode != JobEditMode.INSERT){
			descriptionTF.setEditable(false);
			descriptionEditB.setEnabled(false);
			basicTabView.getDescriptionLabel().setEnabled(false);

			commandWatchFileLabel.setEnabled(false);
			commandWatchFileTF.setEditable(false);
			commandEditB.setEnabled(false);
			
			ownerTF.setEnabled(false);
			ownerTF.setEditable(false);
			basicTabView.getOwnerLabel().setEnabled(false);
			ownerHelpB.setEnabled(false);
		}

	}

	/**
	 * Toggles the owner, description and box controls by the flag. Unlike setEditMode, it leaves
	 * the command field alone and does not check the privilege.
	 */
	public void setEnabledForEditMode(boolean enabled) {
		ownerTF.setEditable(enabled);
		ownerHelpB.setEnabled(enabled);
		basicTabView.getOwnerLabel().setEnabled(enabled);
		ownerHelpB.setEnabled(false);
		descriptionTF.setEditable(enabled);
		descriptionEditB.setEnabled(enabled);
		basicTabView.getDescriptionLabel().setEnabled(enabled);

		boxNameTF.setEditable(enabled);
		basicTabView.getBox_nameLabel().setEnabled(enabled);
		boxSearchB.setEnabled(enabled);
	}

	/**
	 * Does nothing; setProperties overwrites the text fields when the next job is loaded.
	 */
	public void clear() {
	}
}
