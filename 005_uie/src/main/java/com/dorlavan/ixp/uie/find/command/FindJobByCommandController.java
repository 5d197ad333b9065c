/*
 * Specializes the shared find-job controller for command search: it passes the "command" key and
 * its titles up, then presets the job-type combo box and locks it.
 */
package com.dorlavan.ixp.uie.find.command;

import com.dorlavan.ixp.uie.find.FindJobController;
import com.dorlavan.ixp.uie.util.IEditZ;

public class FindJobByCommandController extends FindJobController {
	
	public FindJobByCommandController(){
		super("command","Command Table", "Find Job By Command");
		setJobTypeCB();
	}
	
	public void setJobTypeCB(){
	
		getFindJobView().getJobTypeCB().setSelectedItem(IEditZ.z("command"));
		// Disabling the combo keeps the search tied to the preset type.
		getFindJobView().getJobTypeCB().setEnabled(false);
		getFindJobView().getExpressionLabel().setText(IEditZ.z("command"));
}
}
