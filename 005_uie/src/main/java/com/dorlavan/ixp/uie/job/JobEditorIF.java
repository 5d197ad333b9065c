/*
 * A contract for editors that receive a job type index, edit mode and properties.
 */
package com.dorlavan.ixp.uie.job;

import java.util.LinkedHashMap;

public interface JobEditorIF {
	
	public void setJob_type(int ijtx);
	
	public void setEditMode(JobEditMode b);

	public void setProperties(LinkedHashMap lhm);
	
}
