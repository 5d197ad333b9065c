/*
 * Specializes the shared find-job controller for description search, passing the "description" key
 * and titles, then setting the header and expression label texts.
 */
package com.dorlavan.ixp.uie.find.description;

import com.dorlavan.ixp.uie.find.FindJobController;
import com.dorlavan.ixp.uie.util.IEditZ;

public class FindJobByDescriptionController extends FindJobController {
	
	public FindJobByDescriptionController(){
		super("description","Description Table", "Find Job By Description");
		setJobTypeCB();
	}
	
	/**
	 * The job-type combo box is left untouched and selectable.
	 */
	public void setJobTypeCB(){
	    getFindJobView().getHeaderL().setText(IEditZ.z("title.find.job.by.description"));
		getFindJobView().getExpressionLabel().setText(IEditZ.z("label.description"));
	}
	
}
