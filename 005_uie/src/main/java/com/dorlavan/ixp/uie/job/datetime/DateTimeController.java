/*
 * Combines a date tab and a time tab, each run by its own controller, into one tabbed pane that a
 * "Date Conditions" check box switches on or off. The constructor builds both sub-controllers,
 * adds their views as tabs, links the view back to this controller and starts with everything
 * disabled. After that, setAutoserv, setProperties and setEnabled pass each call on to both
 * sub-controllers.
 */
package com.dorlavan.ixp.uie.job.datetime;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.job.JobController;
import com.dorlavan.ixp.uie.job.JobEditMode;
import com.dorlavan.ixp.uie.job.JobEditorIF;
import com.dorlavan.ixp.uie.job.date.DateTabController;
import com.dorlavan.ixp.uie.job.time.TimeTabController;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;

import java.awt.Dimension;
import java.util.LinkedHashMap;

/**
 * Controller for the date time tab of the job editor frame.
 */
public class DateTimeController implements JobEditorIF {
	private final DateTimeView view = new DateTimeView();
	private final DateTabController dateTabController;
	private final TimeTabController timeTabController;

	public DateTimeController(IxpUI ixpUI, JobController jobController) {
		dateTabController = new DateTabController(ixpUI, jobController);
		timeTabController = new TimeTabController(ixpUI, jobController);
		view.getTabbedPane().addTab("Date", dateTabController.getView());
		view.getTabbedPane().addTab("Time", timeTabController.getView());
		view.setController(this);
		// The tabs start disabled and are enabled only through setEnabled, which the view's check
		// box listener calls when the box is clicked.
		setEnabled(false);

		view.getDate_conditionsHelpB().addActionListener(new JobHelpActionListener(view, "Date/Time: date_conditions", "date_conditions", new Dimension(600, 750)));
	}

	public DateTimeView getView() {
		return view;
	}

	public void setAutoserv(String autoserv) {
		dateTabController.showCalendars(autoserv);
		timeTabController.setTimeZoneCB(autoserv);
	}

	public void setProperties(LinkedHashMap properties) {
		// Setting the check box from code fires no action event, so this call does not change
		// whether the tabs are enabled.
		view.getDate_conditionsCB().setSelected(isDateConditionSet((String)properties.get("date_conditions")));
		dateTabController.setProperties(properties);
		timeTabController.setProperties(properties);
	}

	public void setEnabled(boolean enabled) {
		view.getTabbedPane().setEnabled(enabled);
		dateTabController.setEnabled(enabled);
		timeTabController.setEnabled(enabled);
	}
	
    public void setEditMode(JobEditMode mode) {	
	}

    public void setJob_type(int job_type) {
	}

    /**
     * Null or empty gives false; otherwise the value is lowercased and trimmed and counts as set
     * only if it begins with 1, y or t, so " Yes" and "TRUE" give true while "0", "no" and "2"
     * give false.
     */
    public static boolean isDateConditionSet(String dateConds) {
		if (dateConds == null || dateConds.length() == 0) return false;
		dateConds = dateConds.toLowerCase().trim();

		return (dateConds.startsWith("1") || dateConds.startsWith("y") || dateConds.startsWith("t")) ? true : false;
	}
}
