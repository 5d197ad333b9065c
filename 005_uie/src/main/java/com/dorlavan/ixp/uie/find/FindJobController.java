/*
 * Builds the find-jobs panel and, when a height is given, a two-column results table of job names
 * and match details, run through TableController with FindJobTableModel. Enter in the job name or
 * expression field, or a press of the search button, runs getSearch. getSearchX reads and checks
 * the fields, adds trailing wildcards, picks a remote find method from findType and calls it on
 * IEditJobUtil through IEditPost, and the returned TreeMap is loaded into the model. Row selection
 * keeps jobFullNames as "job^instance" strings for getJobFullNames, and a double click presses the
 * view's OK button; subclasses supply setJobTypeCB.
 */
package com.dorlavan.ixp.uie.find;

import com.dorlavan.ixp.core.iedit.remote.IEditJobUtil;
import com.dorlavan.ixp.core.job.JobChooserInfo;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.IEditPost;
import com.dorlavan.ixp.uie.table.IEditTable;
import com.dorlavan.ixp.uie.table.IEditTableHeaderRenderer;
import com.dorlavan.ixp.uie.table.TableController;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class FindJobController {
  private IxpUI ixpUI;

  private final String findType;
  private String expValue;
  private String jobType;
  private String jobName = "";
  /**
   * Never null: it starts empty and is only replaced by a new array, which is empty when the
   * selection is cleared.
   */
  private String[] jobFullNames = new String[0];
  private JobChooserInfo jc = null;

  private FindJobTableModel tableModel;
  private FindJobTableControllerDelegate controllerDelegate;
  private TableController tableController;
  private IEditTable table;
  private final FindJobView view;

  /**
   * Holds the TreeMap from the last remote find call, mapping job name to detail text; only
   * searches that pass the field checks replace it.
   */
  TreeMap<String, String> map;

  /**
   * Uses the layout where the expression field has its own row, which also holds the search
   * button.
   */
  public FindJobController(String findType, String height, String title) {
    this(findType, height, title, false);
  }

  public FindJobController(String findType, String height, String title,
      boolean expressionPanelAdjacentToJobNamePanel) {
    ixpUI = IxpUI.getInstance();

    this.findType = findType;

    view = new FindJobView(title, expressionPanelAdjacentToJobNamePanel);

    // without a height only the view is built
    if (height == null) {
      return;
    }

    // The model takes findType to title its second column, and it can receive the table only after
    // TableController has built it.
    tableModel = new FindJobTableModel(ixpUI, findType);
    controllerDelegate = new FindJobTableControllerDelegate(ixpUI);
    tableController = new TableController(ixpUI, view, tableModel,
        controllerDelegate, height);
    table = tableController.getTable();
    tableModel.setTable(table);

    IEditTableHeaderRenderer headerRenderer = table.getHeaderRenderer();
    table.getTableHeader().setDefaultRenderer(headerRenderer);

    // Setting min, max and preferred width all to 250 fixes the job column; with
    // AUTO_RESIZE_LAST_COLUMN the detail column absorbs any change in table width.
    table.getColumnModel().getColumn(0).setPreferredWidth(250); // job
    table.getColumnModel().getColumn(0).setMinWidth(250);
    table.getColumnModel().getColumn(0).setMaxWidth(250);

    table.getColumnModel().getColumn(1).setPreferredWidth(450); 

    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    table.setRowHeight(20);

    tableController.hideToolbar();

    tableController.getScrollPane().setVerticalScrollBarPolicy(
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    // Only the center panel of the controller's table panel is moved into the view, so the hidden
    // toolbar stays out of the dialog; it goes into the view's BorderLayout table panel at the
    // default center position.
    JPanel p2 = tableController.getTablePanel().getCenterPanel();

    p2.setBorder(null);

    view.getTablePanel().add(p2);

    // Enter in either text field and the search button all run the same search, so each of them
    // uses the current values of all fields.
    view.getJobNameTF().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getSearch();
      }
    });

    view.getExpressionTF().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getSearch();
      }
    });

    view.getSearchB().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getSearch();
      }
    });

    // Multiple intervals let several jobs be returned at once through getJobFullNames.
    ListSelectionModel selectionModel = table.getSelectionModel();
    selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    selectionModel.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent lse) {
        ListSelectionModel sm = (ListSelectionModel) lse.getSource();
        // Rebuilds jobFullNames from every selected row, reading column 0 from the model and the
        // instance from the combo at that moment; for example, rows "JOB_A" and "JOB_B" with
        // instance "P01" give {"JOB_A^P01", "JOB_B^P01"}.
        if (sm.isSelectionEmpty() == false) {

          String autoserv = getAutoserv();

          int[] selectedRows = table.getSelectedRows();

          if (selectedRows == null || selectedRows.length == 0) {
            jobFullNames = new String[0];
          }

          ArrayList al = new ArrayList();
          for (int i : selectedRows) {
            String job = (String) table.getModel().getValueAt(i, 0);
            al.add(job + "^" + autoserv);
          }
          
          jobFullNames = (String[]) al.toArray(new String[0]);

        } else {
          // Clearing the selection also resets jobName, which the next search reads again from the
          // text field.
          jobName = "";
          jobFullNames = new String[0];
        }
      }
    });

    table.addMouseListener(new MouseListener() {

      // Any click count above one fires the OK button's listeners, so a double click acts like
      // selecting the rows and pressing OK.
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
          view.getSelectB().doClick();
        }
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }

      public void mousePressed(MouseEvent e) {
      }

      public void mouseReleased(MouseEvent e) {
      }
    });

    // The job name field starts as "*", so a search needs only an expression to match every job
    // name.
    view.getJobNameTF().setText("*");
  }

  /**
   * Requires the table, which exists only when the constructor got a non-null height.
   */
  public void setSelectionMode(int mode) {
    table.setSelectionMode(mode);
  }

  public abstract void setJobTypeCB();

  /**
   * A null result means a check failed and its message was shown, or the remote call returned
   * nothing, and the table is then left as it was. An empty result clears the table before the
   * error dialog so that old rows are not shown beside the message.
   */
  private void getSearch() {
    TreeMap searchResults = getSearchX();
    if (searchResults == null)
      return;

    if (searchResults.isEmpty()) {
      tableModel.setData(new TreeMap<String, String>());
      OptionPane.showInternalErrorDialog(view, IEditZ
          .z("error.no.jobs.found.for.given.search.expression"));
      return;

    } else {
      tableModel.setData(searchResults);
    }
  }

  /**
   * Reads the job type, job name and expression fields, maps the job type to numeric codes, checks
   * the fields, chooses the remote method from findType, adds trailing wildcards and posts the
   * call. As side effects it also updates the jobName, expValue and map fields.
   */
  private TreeMap<String, String> getSearchX() {
    String s = (String) view.getJobTypeCB().getSelectedItem();

    // Command, Box and File Watcher, compared with the localized strings from IEditZ.z, each send
    // one fixed code; any other choice, such as <ALL>, sends every code from 0 to 399.
    Integer[] jobTypes = new Integer[1];

    jobName = view.getJobNameTF().getText().trim();

    expValue = view.getExpressionTF().getText().trim();

    // expression is irrelevant when searching by job type
    if (findType.equals("job_type")) {
      // Because this runs before the empty check below, a job_type search never stops on an empty
      // expression.
      expValue = "*";
    }

    if (s.equals(IEditZ.z("command"))) {
      jobTypes[0] = new Integer(99);

    } else if (s.equals(IEditZ.z("box"))) {
      jobTypes[0] = new Integer(98);

    } else if (s.equals(IEditZ.z("file.watcher"))) {
      jobTypes[0] = new Integer(102);

    } else {
      jobTypes = new Integer[400];
      for (int i = 0; i < jobTypes.length; i++) {
        jobTypes[i] = new Integer(i);
      }
    }

    // The job name is checked first, so when both fields are empty only the job name message
    // appears.
    if (jobName == null || jobName.length() == 0) {
      OptionPane.showInternalErrorDialog(view, IEditZ
          .z("enter.job.expression"));
      return null;
    }

    if (expValue == null || expValue.length() == 0) {

      // Any findType not listed here gets the owner message.
      String tmp = "";
      if (findType.equals("command")) {
        tmp = IEditZ.z("enter.command.expression");

      } else if (findType.equals("watch_file")) {
        tmp = IEditZ.z("enter.watch.file.expression");

      } else if (findType.equals("description")) {
        tmp = IEditZ.z("enter.description.expression");

      } else if (findType.equals("machine")) {
        tmp = IEditZ.z("enter.machine.expression");

      } else {
        // owner
        tmp = IEditZ.z("enter.owner.expression");
      }

      OptionPane.showInternalErrorDialog(view, tmp);
      return null;
    }

    // remote method name
    String m1 = "";
    // Any findType not listed here falls back to findJobByName.
    if (findType.equals("command")) {
      m1 = "findJobByCommand";

    } else if (findType.equals("watch_file")) {
      m1 = "findJobByWatch_file";

    } else if (findType.equals("description")) {
      m1 = "findJobByDescription";

    } else if (findType.equals("machine")) {
      m1 = "findJobByMachine";

    } else if (findType.equals("owner")) {
      m1 = "findJobByOwner";

    } else if (findType.equals("job_type")) {
      m1 = "findJobByJob_type";

    } else {
      m1 = "findJobByName";
    }

    // append wildcards
    if (expValue.indexOf("*") == -1) {
      // A wildcard is appended only to a value with no "*": "JOB1" becomes "JOB1*", while "J*1" is
      // sent unchanged.
      expValue += "*";
    }

    if (jobName.indexOf("*") == -1) {
      jobName += "*";
    }

    // Read from the instance combo at search time, the same source the selection listener uses.
    String autoserv = getAutoserv();

    // Arguments go in this order: user, instance, job name pattern, job type codes and expression
    // pattern. The result is cast to a TreeMap of job name to detail, which the model shows in key
    // order.
    map = (TreeMap<String, String>) IEditPost.post(ixpUI, IEditJobUtil.class,
        m1, new Object[] { 
            ixpUI.getUser(), autoserv, jobName, jobTypes,
            expValue }, "Find Jobs", null, IEditZ.z("error"), null);

    return map;
  }

  private String getAutoserv() {
    return view.getAutoserv();
  }

  /**
   * Alternative search that loads only the job names from a JobChooserInfo into the model through
   * setData(ArrayList); a null result from searchX leaves the table as it was.
   */
  private void search() {
    JobChooserInfo j = searchX();
    if (j == null)
      return;

    ArrayList jal = j.getAllNamesList();
    if (jal.size() == 0) {
      tableModel.setData(new ArrayList());
      OptionPane.showInternalErrorDialog(view, IEditZ
          .z("error.no.jobs.found.for.given.search.expression"));
    } else {
      tableModel.setData(jal);
    }
  }

  @SuppressWarnings("unchecked")
  private JobChooserInfo searchX() {
    String s = (String) view.getJobTypeCB().getSelectedItem();

    String job = view.getJobNameTF().getText().trim();

    expValue = view.getExpressionTF().getText().trim();

    if (s.equals(IEditZ.z("command"))) {
      jobType = "C";

    } else if (s.equals(IEditZ.z("box"))) {
      jobType = "B";

    } else if (s.equals(IEditZ.z("file.watcher"))) {
      jobType = "F";

    } else {
      jobType = "<ALL>";
    }

    if (job == null || job.length() == 0) {
      OptionPane.showInternalErrorDialog(view, IEditZ
          .z("enter.job.expression"));
      return null;
    }

    if (expValue == null || expValue.length() == 0) {

      String tmp = "";
      if (findType.equals("command")) {
        tmp = IEditZ.z("enter.command.expression");

      } else if (findType.equals("description")) {
        tmp = IEditZ.z("enter.description.expression");

      } else if (findType.equals("machine")) {
        tmp = IEditZ.z("enter.machine.expression");

      } else {
        // owner
        tmp = IEditZ.z("enter.owner.expression");
      }

      OptionPane.showInternalErrorDialog(view, tmp);
      return null;
    }

    // check job expression
    if (job.indexOf("*") == -1) {
      job += "*";
    }

    String autoserv = (String) ContextMgr
        .getRegisteredObject("job.definition.autoserv");

    jc = (JobChooserInfo) IEditPost.post(ixpUI, JobChooserInfo.class,
        "getJobChooserInfo", new Object[] { ixpUI.getUser(), autoserv,
            job }, "Find Jobs", null, IEditZ.z("error"), null);

    // check expression
    if (expValue.indexOf("*") == -1) {
      expValue += "*";
    }

    return jc;
  }

  public FindJobView getFindJobView() {
    return view;
  }

  /**
   * Returns the field's current array; selection changes assign new arrays rather than altering
   * this one, so an array already returned is not changed by later selections.
   */
  public String[] getJobFullNames() {
    return jobFullNames;
  }
}
