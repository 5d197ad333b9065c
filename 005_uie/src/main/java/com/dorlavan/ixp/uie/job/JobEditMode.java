/*
 * The editing modes that choose which JIL verb replaces insert_job.
 */
package com.dorlavan.ixp.uie.job;

public enum JobEditMode {

	INSERT,
	
	UPDATE,
	
	OVERRIDE
}
