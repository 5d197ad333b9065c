/*
 * Job edit dialog set up for updates: it passes the "update_job" key and its accepted command
 * prefixes to JobEditDialog and never reports an override.
 */
package com.dorlavan.ixp.ui;

class UpdateJobDialog extends JobEditDialog {

	UpdateJobDialog(IxpUI ixpUI, String title, String monitorName) {
		super(ixpUI, title, monitorName, "update_job",
			new String[] {
				"insert_job:","delete_machine:",
				"insert_machine:","delete_monbro:",
				"insert_monbro:","override_job:",
				"update_job:","delete_job:",
				"delete_box:"});
	
	}
	

	public Boolean isOverride() {
		return new Boolean(false);
	}

}
