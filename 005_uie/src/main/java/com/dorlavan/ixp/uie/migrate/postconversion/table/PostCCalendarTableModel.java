package com.dorlavan.ixp.uie.migrate.postconversion.table;

import com.dorlavan.ixp.core.iedit.remote.IEditCalendarUtil;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.MigrateJilUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;

import java.util.ArrayList;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class PostCCalendarTableModel extends AbstractTableModel {

	private static final String[] COLUMN_NAMES = { "", "Calendar",
			"Migration Status" };

	private String[] calendars = new String[0];

	private final TreeSet<String> targetCalendarSet = new TreeSet<String>();

	private final MigrateWizard wizard;

	public PostCCalendarTableModel(MigrateWizard wizard) {
		this.wizard = wizard;
	}

	void clear() {
		calendars = new String[0];
		targetCalendarSet.clear();
		this.fireTableDataChanged();
	}

	boolean init() {

		// No current migration: show an empty table and report success.
		if (wizard.getCurrentMigration() == null) {
			this.calendars = new String[0];
			targetCalendarSet.clear();
			this.fireTableDataChanged();
			// the table actually rendered now just means there is no migration,
			// not necessarily an error.
			return true;
		}

		IxpUI ui = IxpUI.getInstance();

		Job[] jobTree = IxpJUI.getInstance(ui).getSite().getJobTree();
		TreeSet<String> jilCalendars = new TreeSet<String>();

		// check the validity of the migration
		ArrayList jobNameList = new ArrayList();
		// An empty job tree empties the table even when the jil names calendars.
		for (Job j : jobTree)
			jobNameList.add(j.getFullName());
		jilCalendars.addAll(MigrateJilUtil
				.getCalendarNames(wizard.getPostconversionCard()
						.getPostconversionJIL()));

		// if not, clear the table and return true. This is not an error
		// condition
		if (jobNameList.size() == 0) {
			targetCalendarSet.clear();
			calendars = new String[0];
			this.fireTableDataChanged();
			return true;
		}

		// load jil ref tables
		calendars = jilCalendars.toArray(new String[0]);

		// load list of all calendars
		TreeSet<String> calendarSet = (TreeSet<String>) UIPost.post(ui,
				IEditCalendarUtil.class, "getCalendarNames",
				new Object[] { ui.getUser(), wizard.getTargetAUTOSERV() },
				"Loading calendar info", null, "Loading calendar info failed",
				new TreeSet<String>());
		// Target names replace those from an earlier load.
		targetCalendarSet.clear();
		for (String calendar : calendarSet)
			targetCalendarSet.add(calendar);
		
		this.fireTableDataChanged();
		return true;
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return calendars.length;
	}

	public Object getValueAt(int row, int col) {

		String calName = calendars[row];

		if (col == 0) {
			return wizard.getSourceAUTOSERV();
		} else if (col == 1) {
			return calName;
		} else if (col == 2) {
			// Status is true when the calendar already exists on the target.
			return (targetCalendarSet.contains(calName) ? true : false);
		} else {
			return "<unknown>";
		}

	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}
	
  // calendars whose name without the last four characters is not on the target
  public ArrayList<String> getUnmigratedCalendarNames () {
    ArrayList<String> hitList = new ArrayList<String>();

    for (String calName : calendars) {
      // A name shorter than four characters makes substring throw.
      String targetCal = calName.substring(0,calName.length()-4);
      if (!targetCalendarSet.contains(targetCal))
        hitList.add(calName);
    }
    return hitList;
  }

}
