/*
 * A table model that lists the calendars referenced by the site's job tree and marks each by
 * whether a calendar of that name already exists on the target AUTOSERV. init fills both the row
 * array and the target name set through two UIPost calls, and the getters compare the two. The
 * table has no rows until init runs while a migration is current.
 */
package com.dorlavan.ixp.uie.migrateold.table;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.iedit.remote.IEditCalendarUtil;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrateold.MigrateUI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

public class MigrateCalendarTableModel extends AbstractTableModel {
  private static final String[] COLUMN_NAMES = new String[]{"", "Calendar", "Migration Status"};

  /**
   * Each entry must have at least 4 characters: the name is everything before the last 4, and
   * column 0 shows the last 3. For a 10-character entry, characters 0-5 form the name, 7-9 fill
   * column 0, and character 6 appears in neither.
   */
  private String []calendars = new String[0]; // name followed by a 4-character suffix
  /**
   * Names of the calendars on the target AUTOSERV; the status column compares each stripped row
   * name against this set.
   */
  private final TreeSet<String> targetCalendarSet = new TreeSet<String>();

  private final MigrateUI migrateUI;
  public MigrateCalendarTableModel(MigrateUI migrateUI) {
    this.migrateUI = migrateUI;
  }

  boolean init() {
    boolean inited = false;
    // With no current migration, the rows and the target set are both emptied, so the table shows
    // nothing.
    if (migrateUI.getCurrentMigration() == null) {
      calendars = new String[0];
      targetCalendarSet.clear();
      fireTableDataChanged();
      inited = true;
    } else {
      IxpUI parentUI = IxpUI.getInstance();
      IxpJUI ixpJUI = IxpJUI.getInstance(parentUI);
      Job []jobTree = ixpJUI.getSite().getJobTree();
      TreeSet<String> calendarSet = new TreeSet<String>();
      ArrayList<String>jobList = new ArrayList<String>();
      for (Job job : jobTree) jobList.add(job.getFullName());
      calendarSet.addAll( // get calendars referenced by jobList
        (HashSet<String>) UIPost.post(parentUI, IxpDaemon.class, "getCalendarSet", new Object[]{jobList},
          "Loading calendar references", null, "Loading calendar references failed", new HashSet<String>())
        );
      // An empty job tree clears the rows and the target set, even though the calendar query above
      // has already run.
      if (jobList.size() == 0) {
        targetCalendarSet.clear();
        calendars = new String[0];
        fireTableDataChanged();
        inited = true;
      } else {
        // Copied from a TreeSet, so the rows come out in sorted order.
        calendars = calendarSet.toArray(new String[0]);
        // Target calendar names are fetched for the current user and the target AUTOSERV.
        TreeSet<String> calendarInfoSet =
          (TreeSet<String>) UIPost.post(parentUI, IEditCalendarUtil.class, "getCalendarNames",
            new Object[]{parentUI.getUser(), migrateUI.getTargetAUTOSERV()},
            "Loading calendar info", null, "Loading calendar info failed", new TreeSet<String>());
        // Target names replace those from an earlier init.
        targetCalendarSet.clear();
        for (String calName : calendarInfoSet) {
          targetCalendarSet.add(calName);
        }
        fireTableDataChanged();
        inited = true;
      }    
    }
    // Every branch that completes sets this to true.
    return inited;
  }

  ///////////////////////////////////////////////////////////////////////////////////
  // GET ////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////////

  // TableModel Interface methods /////////////////////////////////////////////////
  public int getColumnCount() { return COLUMN_NAMES.length; }
  public int getRowCount() { return calendars.length; }
  public Object getValueAt(int rowIndex, int columnIndex) {
    String calendar = calendars[rowIndex];
    String calName = calendar.substring(0, calendar.length() - 4); // strip the 4-character suffix
    if (columnIndex == 0) {
      return calendar.substring(calendar.length() - 3); // last 3 characters
    } else if (columnIndex == 1) {
      return calName;
    } else if (columnIndex == 2) { // boolean
      // Returns a Boolean for MigrationStatusRenderer to draw; true means the target already has a
      // calendar with this name.
      return (targetCalendarSet.contains(calName)) ? Boolean.TRUE : Boolean.FALSE;
    }
    return "<unknown>";
  }

  public String getColumnName(int column) { return COLUMN_NAMES[column]; }

  public ArrayList<String> getUnmigratedCalendarNames() {
    ArrayList<String> calNames = new ArrayList<String>();
    for (String calendar : calendars) {
      String calName = calendar.substring(0, calendar.length() - 4); // strip the 4-character suffix
      if (targetCalendarSet.contains(calName)) continue;
      // The full entry is added, suffix included, not the stripped name.
      calNames.add(calendar);
    }
    return calNames;
  }
}
