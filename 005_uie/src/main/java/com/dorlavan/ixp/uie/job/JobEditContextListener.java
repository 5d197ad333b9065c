package com.dorlavan.ixp.uie.job;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.register.ContextListener;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.IEditContext;

import java.util.LinkedHashMap;

/**
 * This class listens for changes related to job object selection.
 */

public class JobEditContextListener implements ContextListener {

	private final JobController controller;

	private final JobView jobView;

	/**
	 * Constructor
	 */
	JobEditContextListener(final JobController controller) {
		super();
		this.controller = controller;
		jobView = this.controller.getJobView();
	}

	/**
	 * Whenever the context of key changes, this method is called with the key
	 * and its value.
	 */
	public void contextChange(String key, Object value) {
		try {
			// Registered values are read from ContextMgr again below; the value passed in is used
			// only for the autoserv key and the toolbar check.
			if (key.equals("key.value.string")) {
				keyValueStringChange(key, value);
			} else if (key.equals("job.definition.string")) {
				jobDefinitionStringChange(key, value);
			} else if (key.equals("job.definition.autoserv")) {
				IEditContext.updateAutoserv(value.toString());
				
				controller.getBasicTabController().getView().getInstanceCB()
						.setSelectedItem(value.toString());
				
			}
			return;

		} catch (Exception e) {
			System.out.println("contextChange():" + "key:" + key);
			System.out.println("contextChange():" + "value:" + value);
			e.printStackTrace();
		}
	}

	/**
	 * @param key
	 * @param value
	 */
	public void keyValueStringChange(String key, Object value) {
		// the registered value is the key=value pair of the jil text
		// that has to be changed
		String keyValueString = (String) ContextMgr
				.getRegisteredObject("key.value.string");

		// Get the current hash map
		LinkedHashMap hashMap = controller.getHashMap();
		String key1 = null;
		String value1 = null;

		if (keyValueString != null && keyValueString.length() > 0) {

			int pos = keyValueString.indexOf("=");

			// Assumes "key=value"; without '=' pos is -1 and substring throws, which contextChange
			// catches.
			key1 = keyValueString.substring(0, pos).trim();
			value1 = keyValueString.substring(pos + 1, keyValueString.length())
					.trim();
			// The text "null" removes the value by storing null for the key, which is different
			// from storing an empty string.
			if (value1.equals("null")) {
				hashMap.put(key1, null);
			} else {
				hashMap.put(key1, value1);
			}

			// Generate a new jil from the changed hash map
			String jobDefinition = controller.getHMValue(hashMap);

			// The rebuilt definition always starts with insert_job:, so the command word is
			// rewritten to match the edit mode; INSERT keeps it unchanged.
			if (controller.getJobEditMode() == JobEditMode.UPDATE) {
				jobDefinition = jobDefinition
						.replace("insert_job:", "update_job:");
				controller.getTextArea().setProposedUpdateText(jobDefinition);
			} else if (controller.getJobEditMode() == JobEditMode.OVERRIDE) {
				jobDefinition = jobDefinition.replace("insert_job:",
						"override_job:");
				controller.getTextArea().setProposedOverrideText(jobDefinition);
			}

			// set the proposed jil in the textArea
			// with the some difference from the original jil
			controller.getTextArea().setProposedJilText(jobDefinition,
					controller.getJobEditMode());
		}

	}

	/**
	 * @param key
	 * @param value
	 */
	public void jobDefinitionStringChange(String key, Object value) {
		// a job has been selected
		// get current context of job
		// populate job view with job data

		UIContext uiContext = IxpUI.getInstance().getUIContext();
		// A blank value disables the toolbar; a non-blank one enables it only with job-detail
		// privilege and a supported job type. With nothing selected the toolbar is left as it is.
		if (value == null || value.toString().trim().length() == 0) {
			controller.disableToolbar();
		} else if (uiContext.getSelected().length > 0) {
			if (uiContext.hasJobDetailPrivilege() == true
					&& uiContext.isIs45JobType() == true) {
				controller.enableToolbar();
			} else {
				controller.disableToolbar();
			}
		}

		String jobDefinition = (String) ContextMgr
				.getRegisteredObject("job.definition.string");

		// The original text and the proposed text are set from the same definition, so right after
		// a selection there is no difference between them.
		if (jobDefinition != null) {
			// convert a job definition into editable definition

			jobDefinition = controller.getJobDefinition(jobDefinition);

			// set text String into TextArea including rejil on textArea
			controller.getTextArea().setOriginalJilText(jobDefinition);
			if (controller.getJobEditMode() == JobEditMode.UPDATE) {
				jobDefinition = jobDefinition.replace("insert_job:",
						"update_job:");
			} else if (controller.getJobEditMode() == JobEditMode.OVERRIDE) {
				jobDefinition = jobDefinition.replace("insert_job:",
						"override_job:");
			}
			// set the proposed jil in the textArea
			// with no difference from the original jil
			controller.getTextArea().setProposedJilText(jobDefinition,
					controller.getJobEditMode());
			return;
		}

	}

}
