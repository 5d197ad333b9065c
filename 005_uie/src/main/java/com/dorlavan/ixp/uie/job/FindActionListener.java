/*
 * Opens one of six job search dialogs for a find-menu label, but only after two guards pass.
 * First, a true answer from the controller's unsaved-job check stops the action. Next, the
 * registered job definition string is reset to empty, and an error dialog appears if no AUTOSERV
 * value is registered. Otherwise, findType is matched against fixed English labels to choose the
 * dialog.
 */
package com.dorlavan.ixp.uie.job;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.find.command.FindJobByCommandDialog;
import com.dorlavan.ixp.uie.find.description.FindJobByDescriptionDialog;
import com.dorlavan.ixp.uie.find.job_type.FindJobByJob_typeDialog;
import com.dorlavan.ixp.uie.find.machine.FindJobByMachineDialog;
import com.dorlavan.ixp.uie.find.owner.FindJobByOwnerDialog;
import com.dorlavan.ixp.uie.find.watch_file.FindJobByWatch_fileDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FindActionListener implements ActionListener {

	private final IxpUI ixpUI;

	private final String findType;

	private final JobController jobController;

	/**
	 * Constructor
	 * 
	 * @param theIxpUI
	 */
	public FindActionListener(IxpUI theIxpUI, String theFindType,
			JobController theJobEditController) {
		super();
		ixpUI = theIxpUI;
		findType = theFindType;
		jobController = theJobEditController;
	}

	public void actionPerformed(ActionEvent theEvt) { 
		if (jobController.checkUnsavedJob()) 
			return;
		
		// Registering "x" and then "" leaves the shared definition string empty before a search
		// begins; JobEditContextListener disables the toolbar when it sees an empty definition.
		ContextMgr.registerObject("job.definition.string", "x");
		ContextMgr.registerObject("job.definition.string", "");
		
		String autoserv = (String) ContextMgr
				.getRegisteredObject("job.definition.autoserv");
		// Both null and empty count as missing, so a search needs a chosen AUTOSERV first.
		if(autoserv == null || autoserv.length() == 0) {
			OptionPane.showInternalErrorDialog(jobController.getJobView(),
					"No AUTOSERV is selected");
			return;
		}
		
		// These are exact-case comparisons against literal text. Any label that matches none of
		// them, such as a translated label, falls through to the owner dialog.
		if (findType.equals("Find By Job Type"))
			new FindJobByJob_typeDialog(jobController, true);
		else if (findType.equals("Find By Command"))
			new FindJobByCommandDialog(jobController, true);
		else if (findType.equals("Find By Watch File"))
			new FindJobByWatch_fileDialog(jobController, true); 
		else if (findType.equals("Find By Description"))
			new FindJobByDescriptionDialog(jobController, true);
		 
		else if (findType.equals("Find By Machine"))
			new FindJobByMachineDialog(jobController, true);
		else
			new FindJobByOwnerDialog(jobController, true);

	}

}
