/*
 * Common accessors for a run, implemented by both the int-packed Run and the field-based RunData,
 * so code can read and update either form the same way.
 */
package com.dorlavan.ixp.core.run;

public interface RunIF {
	public String 	getAutoserv		();
	public short 	getInstanceID	();
	public int 		getJoid			();
	public int 		getStart_time	();
	public int 		getEnd_time		();
	public void 	setEnd_time		(int l);
	public int 		getStatus		();
	public void 	setStatus		(int i);
	public int 		getRun_num		();
	public void 	setRun_num		(int i);
	public int 		getExitcode		();
	public void 	setExitcode		(int i);
	public String 	getMachine		();
	public void 	setMachine		(String s);
	public int 		getSource		();
	public void 	setSource		(int i);
	public int 		getNtry		();
	public void 	setNtry		(int i);
	public String 	getFullName		();
	public void 	setFullName		(String s);
}
