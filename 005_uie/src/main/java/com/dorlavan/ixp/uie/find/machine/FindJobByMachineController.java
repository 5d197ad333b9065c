/*
 * Specializes the shared find-job controller for machine search: it sets the header and expression
 * label, then replaces the job-type combo box choices.
 */
package com.dorlavan.ixp.uie.find.machine;

import com.dorlavan.ixp.uie.find.FindJobController;
import com.dorlavan.ixp.uie.util.IEditZ;

public class FindJobByMachineController extends FindJobController {
	
	public FindJobByMachineController(){
		super("machine","Machine Table", "Find Job By Machine");
		setJobTypeCB();
	}
	
	public void setJobTypeCB(){
	    getFindJobView().getHeaderL().setText(IEditZ.z("title.find.job.by.machine"));
		getFindJobView().getExpressionLabel().setText(IEditZ.z("label.machine"));
		// Clearing first drops whatever entries the combo held, so it ends with exactly three:
		// command, file watcher and the literal "<ALL>".
		getFindJobView().getJobTypeCB().removeAllItems();
		getFindJobView().getJobTypeCB().addItem(IEditZ.z("command"));
		getFindJobView().getJobTypeCB().addItem(IEditZ.z("file.watcher"));
		getFindJobView().getJobTypeCB().addItem("<ALL>");
	}
}
