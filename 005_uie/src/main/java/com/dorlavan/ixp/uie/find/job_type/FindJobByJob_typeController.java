/*
 * Specializes the shared find-job controller for job-type search using the four-argument
 * superclass constructor with true, then preselects the command entry while leaving the combo box
 * enabled.
 */
package com.dorlavan.ixp.uie.find.job_type;

import com.dorlavan.ixp.uie.find.FindJobController;
import com.dorlavan.ixp.uie.util.IEditZ;

public class FindJobByJob_typeController extends FindJobController{
	
	public FindJobByJob_typeController(){
		super("job_type","Job Type Table", "Find Job By Type",true);
		setJobTypeCB();
	}
	
	public void setJobTypeCB(){
		getFindJobView().getJobTypeCB().setSelectedItem(IEditZ.z("command"));
	}
}
