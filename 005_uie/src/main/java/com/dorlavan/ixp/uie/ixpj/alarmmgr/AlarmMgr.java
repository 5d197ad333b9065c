/*
 * Shows a non-modal dialog listing a site's alarms in a sortable table, with a detail pane below
 * for the one selected alarm and buttons that acknowledge or close alarms. siteUpdate takes the
 * alarm array from the Site, drops closed alarms unless they are shown, sorts it, restores the
 * previous selection by eoid, and then refreshes the table model, the detail pane and the main
 * window's alarm button. The alarms array is the shared state: the model, both renderers, the
 * selection handlers and the popup all index it by table row. Acknowledge and close collect rows,
 * ask for a response, post one request per instance and then call runNow. The dialog size, sort
 * keys, column widths, column order and divider location live in ixpUI properties.
 */
package com.dorlavan.ixp.uie.ixpj.alarmmgr;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.instance.Alarm;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StringPair;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameInstancePair;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.JobPopup;
import com.dorlavan.ixp.ui.ixpj.SiteListener;
import com.dorlavan.ixp.ui.ixpj.alarmmgr.AlarmListener;
import com.dorlavan.ixp.ui.ixpj.alarmmgr.AlarmMgrIF;
import com.dorlavan.ixp.ui.ixpj.detail.TextAreaPanel;
import com.dorlavan.ixp.ui.ixpj.listener.AlarmManagerWindowFocusListener;
import com.dorlavan.ixp.ui.preference.PreferenceListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Besides the alarm-manager interface, it takes site and preference callbacks so the surrounding
 * UI can push new alarm data and colour or font changes; the two name callbacks do nothing.
 */
public class AlarmMgr extends IxpDialog implements AlarmMgrIF, SiteListener, NameListener, PreferenceListener {

    private static final String CLOSE_METHOD = "close";
    private static final String ACKNOWLEDGE_METHOD = "acknowledge";
    private static final Color LIGHT_GRAY = new Color(220, 220, 220);
    /**
     * MainArea reads the divider location from this key on every rebuild and writes it back
     * whenever its split pane fires a property change.
     */
    private static final String SPLITPANE_PROP = ".prop.AlarmManager.splitPane.dividerLocation";

/**
 * Column descriptors, created in the constructor with model indexes 0 to 5; getValueAt matches a
 * column against each descriptor's columnIndex.
 */
AMColumnTuple TYPE;
AMColumnTuple INSTANCE;
AMColumnTuple JOB_NAME;
AMColumnTuple MACHINE;
AMColumnTuple ALARM_TIME;
AMColumnTuple STATE;

/**
 * Sorted by AMColumnTuple's natural order in the constructor, so this array's order decides each
 * model column's header name and the order of the width and property loops.
 */
AMColumnTuple[] COLUMN_TUPLES;

  private JPanel gridbagWrapper = null;

  private final JCheckBox refreshCB = new JCheckBox("Refresh Enabled", true);
  /**
   * Header buttons, keyed by the decorated name from getColumnName. A change of sort key or
   * direction yields a new key and so a new button. preferenceUpdate clears this map so buttons
   * are rebuilt with the current font.
   */
  private final HashMap columnHeaderHT = new HashMap();

  /**
   * Eoids of the selected alarms, stored as both key and value. The selection listener rebuilds
   * this map on every change, and siteUpdate reads it to reselect the same alarms after the array
   * is replaced and resorted.
   */
  private final HashMap selectedHT = new HashMap();
  private final ColorCellRenderer colorCellRenderer = new ColorCellRenderer(); 

  /**
   * ".bogus" matches no column label, so no header shows a sort marker for that key.
   */
  private String primaryKey = ".bogus";
  private String secondaryKey = ".bogus";
  private boolean primaryAscending = true;
  private boolean secondaryAscending = true;

  private final ArrayList listenerV = new ArrayList();
  private final IxpUI ixpUI;
  private MainArea mainArea;

  /**
   * Self reference that lets inner classes and anonymous listeners reach the dialog.
   */
  private AlarmMgr instance;
  private MyTableCellRenderer myTableCellRenderer;

  /**
   * Largest alarm_time the user has seen when the window was last dismissed or closed.
   * updateAlarmButton shows red for any open alarm newer than this.
   */
  private int mostRecentSeen = 0;

  TextAreaPanel userTAP = new TextAreaPanel(UIConstants.LABEL_USER, "", false);
  TextAreaPanel stateTimeTAP = new TextAreaPanel(UIConstants.LABEL_STATE_TIME, "", false);
  TextAreaPanel commentTAP = new TextAreaPanel(UIConstants.LABEL_COMMENT, "", false);
  JList responseList = new JList();
  JTextArea responseTA = new JTextArea();
  /**
   * Built in the constructor after the text components above exist, because DetailArea places and
   * styles them.
   */
  DetailArea detailArea;
  JScrollPane responseSP = null;

  private JTable table;
  private Alarm[] alarms;

  private JScrollPane scrollPane;
  private Site site;
  /**
   * The model reads alarms directly, and its row count changes only when updateNotify runs. Until
   * the first siteUpdate it reports zero rows.
   */
  private final AMTableModel model = new AMTableModel();

  private final JButton acknowledgeB = new JButton(UIConstants.LABEL_ACKNOWLEDGE);
  private final JButton acknowledgeAllB = new JButton(UIConstants.LABEL_ACKNOWLEDGE_ALL);
  private final JButton closeB = new JButton(UIConstants.LABEL_CLOSE);
  private final JButton closeAllB = new JButton(UIConstants.LABEL_CLOSE_ALL);

  private final JButton dismissB = new JButton("Close Window");
  private final JCheckBox showClosedCB = new JCheckBox(UIConstants.LABEL_SHOW_CLOSED_ALARMS, false);

  /**
   * Mirrors showClosedCB and the UI context setting; siteUpdate reads it to decide whether closed
   * alarms are filtered out.
   */
  private boolean showClosed = false;

  public AlarmMgr(IxpUI ixpUI) {
    super(ixpUI, UIConstants.LABEL_ALARM_MANAGER);

    // Non-modal, so the main window stays usable while the alarm list is open.
    super.setModal(false);

    getContentPane().setLayout(new BorderLayout());

    this.instance = this;
    this.ixpUI = ixpUI;

    refreshCB.setFocusPainted(false);

    TYPE        = new AMColumnTuple("TYPE", UIConstants.LABEL_TYPE, 0, 100);
    INSTANCE    = new AMColumnTuple("INSTANCE", UIConstants.LABEL_INSTANCE, 1, 30);
    JOB_NAME    = new AMColumnTuple("JOB_NAME", UIConstants.LABEL_JOB_NAME, 2, 100);
    MACHINE     = new AMColumnTuple("MACHINE", UIConstants.LABEL_MACHINE, 3, 100);
    ALARM_TIME  = new AMColumnTuple("ALARM_TIME", UIConstants.LABEL_ALARM_TIME, 4, 100);
    STATE       = new AMColumnTuple("STATE", UIConstants.LABEL_STATE, 5, 100);

    COLUMN_TUPLES = new AMColumnTuple[6];
    COLUMN_TUPLES[0] = TYPE;
    COLUMN_TUPLES[1] = INSTANCE;
    COLUMN_TUPLES[2] = JOB_NAME;
    COLUMN_TUPLES[3] = MACHINE;
    COLUMN_TUPLES[4] = ALARM_TIME;
    COLUMN_TUPLES[5] = STATE;

    Arrays.sort(COLUMN_TUPLES);

    getDialog().addWindowFocusListener(new AlarmManagerWindowFocusListener(ixpUI));

    detailArea = new DetailArea();

    // JTable listens to its own column model, so this override runs whenever the user drags a
    // column; it saves the new column positions through updateProps.
    table = new JTable(model)
    {
      public void columnMoved(TableColumnModelEvent e)
      {
        updateProps();
      }
    };


    table.setFont(ixpUI.getUIContext().getTableFont());
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    table.setSelectionForeground(ixpUI.getUIContext().getConsoleBackground());
    table.setSelectionBackground(Color.black);
    table.setGridColor(Color.black);

    scrollPane = new JScrollPane(table);

    // Dismiss records the newest alarm time as seen, so the alarm button stops showing red for
    // these alarms. It then clears the selection and hides the window; setVisible(false) also
    // disposes the dialog.
    dismissB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        for (int i = 0; i < alarms.length; i ++) {
          mostRecentSeen = Math.max(mostRecentSeen, alarms[i].getAlarm_time());
        }
        updateAlarmButton();
        table.clearSelection();

          setVisible(false);

      }
    });

    // Order matters here. The detail pane and listeners read the table selection directly,
    // selectedHT is then rebuilt from the new rows, and last the button states are set.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e)
      {

        int[] sel = table.getSelectedRows();

        detailArea.setState();

        notifyListeners();

        // Both buttons start enabled on every change, even when the selection is empty; doUpdate
        // then reports that nothing is selected.
        acknowledgeB.setEnabled(true);
        closeB.setEnabled(true);
        selectedHT.clear();
        for (int i = 0; i < sel.length; i ++) {
          Alarm alarm = alarms[sel[i]];
          selectedHT.put(alarm.getEoid(), alarm.getEoid());
        }

        // A single CLOSED alarm among the selected rows disables both buttons and ends the scan.
        // For example, rows that are OPEN and CLOSED leave both buttons disabled.
        for (int i = 0; i < sel.length; i ++) {
          Alarm alarm = alarms[sel[i]];
          if (alarm.getState() == Alarm.CLOSED) {
            acknowledgeB.setEnabled(false);
            closeB.setEnabled(false);
            break;
          } else if (alarm.getState() == Alarm.ACKNOWLEDGED)
            acknowledgeB.setEnabled(true);
        }
      }
    });

    table.addMouseListener(new MyMouseListener());

    acknowledgeB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        doUpdate(ACKNOWLEDGE_METHOD, table.getSelectedRows());
      }
    });

    // Collects the row index of every OPEN alarm. Row indexes equal positions in alarms because
    // the table shows that array in order. For example, states OPEN, CLOSED, OPEN give {0, 2}.
    acknowledgeAllB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        ArrayList al = new ArrayList();
        for (int i = 0; i < alarms.length; i ++) {
          if (alarms[i].getState() == Alarm.OPEN) al.add(new Integer(i));
        }
        int[] a = new int[al.size()];
        for (int i = 0; i < al.size(); i ++)
          a[i] = ((Integer)al.get(i)).intValue();

        doUpdate(ACKNOWLEDGE_METHOD, a);
      }
    });

    closeB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        doUpdate(CLOSE_METHOD, table.getSelectedRows());
      }
    });

    // Closes every alarm that is not already closed. Closed alarms appear in the array only when
    // show-closed is on.
    closeAllB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        ArrayList al = new ArrayList();
        for (int i = 0; i < alarms.length; i ++) {
          Alarm alarm = alarms[i];
          if (alarm.getState() == Alarm.OPEN || alarm.getState() == Alarm.ACKNOWLEDGED)
            al.add(new Integer(i));
        }
        int[] a = new int[al.size()];
        for (int i = 0; i < al.size(); i ++)
          a[i] = ((Integer)al.get(i)).intValue();

        doUpdate(CLOSE_METHOD, a);
      }
    });

    // Built after scrollPane and detailArea exist, since its split pane holds both.
    mainArea = new MainArea();

    getContentPane().add(mainArea, BorderLayout.CENTER);

    // The south area has two parts: the selection actions on top, and below them the all-alarm
    // actions, flanked by the check boxes on the west and the dismiss button on the east.
    JPanel rightDown = new JPanel(new BorderLayout());

    JPanel buttonWrap = new JPanel(new FlowLayout());
    JPanel bottomPanel = new JPanel(new BorderLayout());
    JPanel bottomBottomPanel = new JPanel(new FlowLayout());

    acknowledgeB.setMargin(new Insets(3, 3, 3, 3));
    acknowledgeAllB.setMargin(new Insets(3, 3, 3, 3));
    closeB.setMargin(new Insets(3, 3, 3, 3));
    closeAllB.setMargin(new Insets(3, 3, 3, 3));
    dismissB.setMargin(new Insets(3, 3, 3, 3));

    buttonWrap.add(acknowledgeB);
    buttonWrap.add(closeB);

    JPanel buttonWrap2 = new JPanel(new FlowLayout());

    buttonWrap2.add(acknowledgeAllB);
    buttonWrap2.add(closeAllB);

    bottomPanel.add(buttonWrap2, BorderLayout.CENTER);

    JPanel wrapperSouthWest = new JPanel(new BorderLayout());
    wrapperSouthWest.setBackground(Color.yellow);

    wrapperSouthWest.add(showClosedCB, BorderLayout.SOUTH);
    wrapperSouthWest.add(refreshCB, BorderLayout.NORTH);

    bottomPanel.add(wrapperSouthWest, BorderLayout.WEST);

    final BorderLayout borderLayout = new BorderLayout();
    borderLayout.setHgap(5);
    borderLayout.setVgap(5);

    JPanel wrapper = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    wrapper.add(dismissB, BorderLayout.EAST);

    // Takes the check-box column's preferred size, so the west and east sides match in width.
    JPanel tmp1 = new JPanel(new BorderLayout())
    {
      public Dimension getPreferredSize()
      {
        return wrapperSouthWest.getPreferredSize();
      }
    };

    tmp1.add(wrapper, BorderLayout.SOUTH);

    bottomPanel.add(tmp1, BorderLayout.EAST);

    rightDown.add(buttonWrap, BorderLayout.NORTH);
    rightDown.add(bottomPanel, BorderLayout.SOUTH);

    rightDown.setBorder(new EtchedBorder());

    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.add(rightDown, BorderLayout.CENTER);

    getContentPane().add(centerPanel, BorderLayout.SOUTH);

    // Saved dialog size, with a default of 700 by 500.
    int width = ixpUI.getIntProperty(".prop.AlarmManager.width", 700);
    int height = ixpUI.getIntProperty(".prop.AlarmManager.height", 500);

    setPreferredSize(new Dimension(width, height));

    // The choice is stored in the UI context, so setVisible restores it the next time the window
    // opens. The list is rebuilt at once from the last stored site.
    showClosedCB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        showClosed = showClosedCB.isSelected();

        ixpUI.getUIContext().setShowClosedAlarms(showClosed);

        siteUpdate();
      }
    });

    // The properties loaded below override this value through setPrimaryKey.
    primaryKey = UIConstants.LABEL_STATE_TIME;

    table.getTableHeader().addMouseListener(
        new AlarmHeaderMouseListener(ixpUI, table, this));

    // One header renderer is shared by all columns; it returns a separate cached button for each
    // column label.
    myTableCellRenderer = new MyTableCellRenderer();

    for (int i = 0; i < COLUMN_TUPLES.length; i ++) {
      TableColumn tc = table.getColumnModel().getColumn(i);
      tc.setHeaderRenderer(myTableCellRenderer);
      tc.setCellRenderer(colorCellRenderer);
    }

    // Each setter also writes its value back to the properties. The defaults are the alarm time as
    // primary key, ascending, and no secondary key.
    setPrimaryKey(ixpUI.getStringProperty(".prop.AlarmManager.primaryKey",
                                          UIConstants.LABEL_ALARM_TIME));

    setSecondaryKey(ixpUI.getStringProperty(".prop.AlarmManager.secondaryKey",
                                            ".bogus"));

    setPrimaryAscending(ixpUI.getBooleanProperty(".prop.AlarmManager.primaryAscending", true));

    setSecondaryAscending(ixpUI.getBooleanProperty(".prop.AlarmManager.secondaryAscending", true));

    // Looks up each column by its header name, so it depends on the model's column names.
    setColumnPreferredWidths();

    acknowledgeB.setFocusPainted(false);
    acknowledgeAllB.setFocusPainted(false);
    closeB.setFocusPainted(false);
    closeAllB.setFocusPainted(false);
    dismissB.setFocusPainted(false);
    showClosedCB.setFocusPainted(false);

    // Closing the window marks alarms as seen, just as dismiss does. Since setVisible(false)
    // disposes the dialog, this also runs after dismiss; repeating it changes nothing because it
    // takes a maximum.
    getDialog().addWindowListener(
        new WindowListener()
    {
      public void windowOpened(WindowEvent e) {}
      public void windowIconified(WindowEvent e) {}
      public void windowDeiconified(WindowEvent e) {}
      public void windowDeactivated(WindowEvent e) {}
      public void windowClosing(WindowEvent e) {}
      public void windowClosed(WindowEvent e)
      {
        for (int i = 0; i < alarms.length; i ++) {
          mostRecentSeen = Math.max(mostRecentSeen, alarms[i].getAlarm_time());
        }
        updateAlarmButton();
        table.clearSelection();
      }
      public void windowActivated(WindowEvent e) {}
    });

  }

  /**
   * Showing the window switches refresh back on, reloads the show-closed setting, refreshes from
   * the stored site and scrolls to the top. It depends on an earlier siteUpdate(Site) having
   * stored a site.
   */
  public void setVisible(boolean visible)
  {
    if (visible) {
      super.setVisible(visible);

      refreshCB.setSelected(true);
      showClosed = ixpUI.getUIContext().showClosedAlarms();
      showClosedCB.setSelected(showClosed);
      siteUpdate();
      scrollPane.getViewport().setViewPosition(new Point(0,0));
    } else {
      super.setVisible(visible);
      super.dispose();
    }
  }

   /**
    * Selected rows index alarms. An empty selection shows an error and stops. Otherwise the user
    * picks or enters a response from the user's pick list, and a null result, such as a cancel,
    * ends the action with no update.
    */
   void doUpdate(String method, int[] selectedRows)
  {
    String user = getIxpUI().getUser().getName();

    if (selectedRows.length == 0) {
      OptionPane.showInternalErrorDialog(instance.getContentPane(),
                                      UIConstants.MESSAGE_NO_ALARMS_SELECTED);
      return;
    }

    String[] alarmResponses = getIxpUI().getUser().getAlarmResponsePickList();

    String gotResponse = OptionPane.getSelection(instance.getContentPane(), alarmResponses, UIConstants.LABEL_ENTER_ALARM_RESPONSE, "Alarm", true);

    if (gotResponse != null) continueUpdate(gotResponse, method, selectedRows);
  }

  /**
   * Asks for confirmation when more than one alarm is chosen. It then groups the alarms by
   * instance and posts the method once per instance with eoid and job-name pairs and one comment.
   * For example, selected alarms from instances A, A and B give two posts: one for A with two
   * pairs and one for B with one pair.
   */
  void continueUpdate(String gotResponse, String method, int[] selectedRows) {

    String user = getIxpUI().getUser().getName();

    if (selectedRows.length > 1) {
      String message = "You have selected " + selectedRows.length + " alarms to " + method.toUpperCase() + ".\nContinue?";
      if (!OptionPane.showInternalConfirmDialog(mainArea, message)) return;
    }

    ArrayList details = null;
    Object result = null;
    // Instance name as both key and value, so each instance is posted once however many of its
    // alarms are selected.
    HashMap instanceNames = new HashMap();

    for (int i = 0; i < selectedRows.length; i ++) {
      Alarm alarm = alarms[selectedRows[i]];
      instanceNames.put(alarm.getInstanceName(), alarm.getInstanceName());
    }

    // Always-on-top is turned off while posting so the progress and message dialogs can show above
    // this window. The finally block restores it and brings the dialog to the front, even if a
    // post throws.
    boolean alwaysOnTop = getDialog().isAlwaysOnTop();
    getDialog().setAlwaysOnTop(false);
    Site site = IxpJUI.getInstance(ixpUI).getSite();
    try {

      for (Iterator it = instanceNames.values().iterator(); it.hasNext(); ) {

        String instanceName = (String)it.next();
        ArrayList als = new ArrayList();
        for (int i = 0; i < selectedRows.length; i ++) {
          Alarm alarm = alarms[selectedRows[i]];
          if (instanceName.equals(alarm.getInstanceName())) als.add(alarm);
        }

        StringPair[] eoids = new StringPair[als.size()];
        for (int i = 0; i < eoids.length; i ++) {
          final Alarm alarm = (Alarm)als.get(i);
          eoids[i] = new StringPair(alarm.getEoid(), alarm.getJob_name());
        }

        // The comment is the time formatted for the instance, then the user name, then the chosen
        // response, joined by colons.
        String comment = UIAutoservContext.format(instanceName, new Date()) + ":" + user + ": " + gotResponse;

        result = UIPost.post(
            getIxpUI(),
            Alarm.class,
            method,
            new Object[] {getUser(), instanceName,
            eoids,
            comment
        },
            UIConstants.LABEL_UPDATING_ALARMS_FOR + ' ' + instanceName,
            null,
            UIConstants.LABEL_ALARM_UPDATE_FAILED_FOR + ' ' + instanceName,
            null);

        // Each post replaces details, so the message after the loop shows the result of the last
        // instance posted.
        details = (ArrayList)result;
      }

      if (details != null && details.size() > 0) {
        OptionPane.showInternalMessageDialog(instance.getContentPane(),
                                          details.toString());
      }
    } finally {
      getDialog().setAlwaysOnTop(alwaysOnTop);
      getDialog().toFront();

    }

    IxpJUI.getInstance(ixpUI).runNow();

  }

  /**
   * Holds the vertical split of table and detail pane. siteUpdate rebuilds it on every refresh,
   * and the divider position carries over through the stored property.
   */
  class MainArea extends JPanel {

    private JSplitPane jsp = null;

    MainArea() {
      super(new BorderLayout());
      reAdd();
    }

    void reAdd() {
      int divLoc = 200;

      // The old split pane is removed before the new one is added, and the scroll pane and detail
      // pane then move into the new split pane.
      if (jsp != null) remove(jsp);

      divLoc = ixpUI.getIntProperty(SPLITPANE_PROP, 200);

      jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, detailArea);
      jsp.setOneTouchExpandable(false);
      jsp.setDividerLocation(divLoc);
      jsp.setDividerSize(8);
      add(jsp, BorderLayout.CENTER);
      revalidate();
      repaint();
      // Final copy so the anonymous listener can read the divider location of this particular
      // split pane.
      final JSplitPane fjsp = jsp;
      jsp.addPropertyChangeListener(
        new PropertyChangeListener(){
          public void propertyChange(PropertyChangeEvent e) {
            getIxpUI().setProperty(SPLITPANE_PROP, "" + fjsp.getDividerLocation());
          }
        }
      );
    }
  }

  /**
   * The detail pane puts the user, state time and comment fields in a fixed-width column on the
   * west and the response text in the center.
   */
  class DetailArea extends JPanel {
  DetailArea()
  {
    super(new BorderLayout());

    Color titleColor = Color.black;
    TitledBorder titledBorder = new TitledBorder(new LineBorder(Color.lightGray), UIConstants.LABEL_RESPONSE);
    titledBorder.setTitleColor(titleColor);

    Font font = (new JLabel()).getFont();
    titledBorder.setTitleFont(
      new Font(font.getName(), font.getStyle(), font.getSize()-1));

    responseSP =
     new JScrollPane(responseTA, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    responseTA.setLineWrap(true);
    responseSP.setBackground(ixpUI.getUIContext().getConsoleBackground());
    responseSP.setBorder(titledBorder);

    Font tblFont = ixpUI.getUIContext().getTableFont();
    responseList.setFont(tblFont);
    responseList.setBackground(ixpUI.getUIContext().getConsoleBackground());
    responseList.setForeground(Color.black);
    responseList.setSelectionBackground(ixpUI.getUIContext().getConsoleBackground());
    responseList.setSelectionForeground(Color.black);

    responseTA.setWrapStyleWord(true);
    responseTA.setBackground(ixpUI.getUIContext().getConsoleBackground());
    responseTA.setForeground(Color.black);

    gridbagWrapper = new JPanel(new GridBagLayout());
    gridbagWrapper.setBackground(ixpUI.getUIContext().getConsoleBackground());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = .1;
    gbc.weighty = .1;
    gbc.gridwidth  = 1;
    gbc.gridheight = 1;
    gbc.gridx = 0;
    gbc.gridy = 0;

    gridbagWrapper.add(userTAP, gbc);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gridbagWrapper.add(stateTimeTAP, gbc);

    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    // A gridheight of 0 equals GridBagConstraints.REMAINDER, so the comment is the last cell in
    // its column. Its weighty of .3 against .1 gives it three times the extra height of each field
    // above.
    gbc.gridheight = 0;
    gbc.weightx = .1;
    gbc.weighty = .3;
    gridbagWrapper.add(commentTAP, gbc);

    // Keeps the computed height but fixes the column at 220 pixels wide.
    Dimension d = gridbagWrapper.getPreferredSize();
    d.width = 220;
    gridbagWrapper.setPreferredSize(d);
    setBorder(new EtchedBorder());
    add(gridbagWrapper, BorderLayout.WEST);
    add(responseSP, BorderLayout.CENTER);

  }

  /**
   * Fixes the preferred height at 160 while keeping the computed width.
   */
  public Dimension getPreferredSize()
  {
    Dimension d = super.getPreferredSize();
    return new Dimension(d.width, 160);
  }

  Font lastFont = null;
  /**
   * Called on selection changes, refreshes and preference changes. It reapplies background colours
   * and clears the response. With no rows or several rows selected it blanks the fields and
   * returns. With exactly one row it fills them from that alarm.
   */
  public void setState()
  {
    responseSP.setBackground(ixpUI.getUIContext().getConsoleBackground());
    responseTA.setBackground(ixpUI.getUIContext().getConsoleBackground());
    gridbagWrapper.setBackground(ixpUI.getUIContext().getConsoleBackground());

    responseTA.setText("");
    int[] selectedRows = table.getSelectedRows();
    if (selectedRows.length != 1) {
      responseList.setListData(new String[0]);
      commentTAP.setText(" ");
      userTAP.setText(" ");
      stateTimeTAP.setText(" ");
      return;
    }

    Alarm alarm = alarms[selectedRows[0]];

    String[] responseTokens =
        NameMatch.getTokens(alarm.getResponse(), '\n', false);
    responseList.setListData(responseTokens);
    responseTA.setText(alarm.getResponse());
    responseSP.validate();

    commentTAP.setText(alarm.getEvent_comment());

    userTAP.setText(alarm.getThe_user());

    // State time is in seconds and Date needs milliseconds; for example 1000 becomes 1,000,000.
    long millis = alarm.getState_time() * 1000L;

    stateTimeTAP.setText(timeFormat(alarm, new Date(millis)));

    //sync with datatables font
    Font tblFont = ixpUI.getUIContext().getTableFont();
    // Compares font objects by identity and starts from null, so the first single-row selection
    // always applies the font. The font is synced only on the one-row path, since other cases
    // return above.
    if (tblFont == lastFont) return; //no change
    lastFont = tblFont;
    FontMetrics fm = ixpUI.getUIContext().getTableFontMetrics();
    // Detail text is two points smaller than the table font.
    Font newFont = new Font(tblFont.getName(), tblFont.getStyle(), tblFont.getSize()-2);

    userTAP.setFontAndFM(newFont, fm);
    stateTimeTAP.setFontAndFM(newFont, fm);
    commentTAP.setFontAndFM(newFont, fm);

    responseList.setFont(newFont);
  } //setState
  } // DetailArea

  private String timeFormat(Alarm alarm, Date date) {
    return UIAutoservContext.format(alarm, date);
  }

  private void siteUpdate() {
    siteUpdate(site);
  }

  public void siteUpdate(Site site)
  {
    siteUpdate(site, false);
  }

  /**
   * Registers this dialog as a name listener only on the first update.
   */
  private boolean firstSiteUpdate = true;

  /**
   * With refresh unchecked it returns before storing the site, so the stored site and alarms stay
   * as of the last refresh.
   */
  public void siteUpdate(Site site, boolean forceQueryAlarm)
  {

    if (firstSiteUpdate) {
      firstSiteUpdate = false;
      ixpUI.getUIContext().addNameListener(this);
    }

    if (!refreshCB.isSelected()) return; //don't update

    this.site = site;

    Alarm[] siteAlarms = site.getAlarms();

    if (!showClosed) {
      ArrayList al = new ArrayList();
      for (int i = 0; i < siteAlarms.length; i ++) {
        Alarm alarm = siteAlarms[i];
        if (alarm.getState() != Alarm.CLOSED) al.add(alarm);
      }
      alarms = new Alarm[al.size()];
      for (int i = 0; i < alarms.length; i ++)
        alarms[i] = (Alarm)al.get(i);
    } else {
      alarms = siteAlarms;
    }

    sort();
    // Cloned because clearSelection and addRowSelectionInterval below fire the selection listener,
    // which clears and rebuilds selectedHT while the restore is still running.
    HashMap tmpHT = (HashMap)selectedHT.clone();

    table.clearSelection();
    try {

      // Groups runs of previously selected rows into intervals, where j marks the start of the
      // current run. For example, if rows 1, 2 and 4 out of 5 were selected, the intervals are 1
      // to 2, then 4 to 4 after the loop.
      int j = -1;
      for (int i = 0; i < alarms.length; i ++)
        if (tmpHT.get(alarms[i].getEoid()) == null)
        {
          if (j != -1) {
            table.addRowSelectionInterval(j, i-1);
            j = -1;
          }
        } else if (j == -1) j = i; // index of new start
      if (j != -1)
        table.addRowSelectionInterval(j, alarms.length-1);
    } catch (ThreadDeath td)
    {
      throw td;
    } catch (Throwable th)
    {
      IxpLog.out.println("table set selection:" + th.getMessage());
    }

    tmpHT.clear();
    tmpHT = null;

    // After the selection is restored, the alarm button is updated, the model takes the new row
    // count, the split pane is rebuilt and the detail pane is refilled.
    updateAlarmButton();
    model.updateNotify();
    mainArea.reAdd();
    detailArea.setState();
  }

  /**
   * Green on black by default, red on white when an open alarm is newer than mostRecentSeen. For
   * example, with mostRecentSeen at 100 and open alarms at 90 and 120, the count is 2 and the
   * button is red.
   */
  private void updateAlarmButton()
  {
    Color foreground = new Color(0, 150, 0);
    Color background = Color.black;

    // When the shown list is empty but the site reports open alarms, the site's count is shown in
    // red.
    if (alarms.length == 0 && site.getOpenAlarmCount() != 0) {
      foreground = Color.red;
      background = Color.white;
      IxpJUI.getInstance(ixpUI).updateAlarmButton(site.getOpenAlarmCount(), foreground, background);
      return;
    }

    int openCount = 0;
    for (int i = 0; i < alarms.length; i ++) {
      Alarm alarm = alarms[i];
      if (alarm.getState() == Alarm.OPEN) {
        openCount ++;
        if (alarm.getAlarm_time() > mostRecentSeen) {
          foreground = Color.red;
          background = Color.white;
        }
      }
    }

    IxpJUI.getInstance(ixpUI).updateAlarmButton(openCount, foreground, background);
  }

  public void nameSelected(String[] names, boolean selected) {
  }

  public void nameSelected(String[] names) {
  }

  /**
   * Applies each descriptor's width, looking the column up by its header name.
   */
  private void setColumnPreferredWidths() {

    for (int i = 0; i < COLUMN_TUPLES.length; i ++) {

      final AMColumnTuple at = COLUMN_TUPLES[i];

      TableColumn tc = table.getColumn(at.columnName);
      tc.setPreferredWidth(at.width);
      tc.setWidth(at.width);
    }
  }

  /**
   * A read-only model over alarms. Column names come from COLUMN_TUPLES, and values are chosen by
   * each descriptor's columnIndex.
   */
  class AMTableModel extends DefaultTableModel {
    int rowCount = 0;
    void updateNotify() {
      rowCount = alarms.length;
    }

    public int getRowCount()
    {
      return rowCount;
    }

    public int getColumnCount() { return COLUMN_TUPLES.length; }
    public String getColumnName(int i)
    {
      return COLUMN_TUPLES[i].columnName;
    }

    /**
     * Appends the primary marker (LABEL_P ascending, LABEL_PR descending) or the secondary marker
     * (LABEL_S, LABEL_SR) when the label matches a sort key. The primary key is checked first.
     */
    public String getColumnName(String s)
    {
      String pk = instance.primaryKey;
      String sk = instance.secondaryKey;

      String val = s;

      if (pk.equals(val)) {
        if (instance.primaryAscending)
          return val + UIConstants.LABEL_P;
        else
          return val + UIConstants.LABEL_PR;
      } else if (sk.equals(val)) {
        if (instance.secondaryAscending)
          return val + UIConstants.LABEL_S;
        else
          return val + UIConstants.LABEL_SR;
      }
      return val;
    }

    /**
     * Alarm and state times are in seconds and are turned into milliseconds before formatting. A
     * column that matches no descriptor shows "row,column".
     */
    public Object getValueAt(int row, int column)
    {
      if (column == TYPE.columnIndex) return alarms[row].getText();

      if (column == STATE.columnIndex) {
        int state = alarms[row].getState();
        // alarm states: 43 open, 44 acknowledged, 45 closed
        if (state == 43) return UIConstants.LABEL_OPENC;
        if (state == 44) return UIConstants.LABEL_ACKNOWLEDGEDC;
        if (state == 45) return UIConstants.LABEL_CLOSEDC;
        return ".unknown:" + state;
      }

      if (column == ALARM_TIME.columnIndex) {
        long millis = alarms[row].getAlarm_time() * 1000L;
        return timeFormat(alarms[row], new Date(millis));
      }

      if (column == INSTANCE.columnIndex) return alarms[row].getInstanceName();
      if (column == JOB_NAME.columnIndex) return alarms[row].getJob_name();
      if (column == MACHINE.columnIndex) return alarms[row].getMachine();
      return "" + row + ',' + column;
    }

    public boolean isCellEditable(int row, int column) { return false; }
  }

  public void addListener(AlarmListener al) {
    listenerV.add(al);
  }

  /**
   * Calls getSelectedAlarms once for each listener, so each listener gets its own array.
   */
  private void notifyListeners() {
    for (int i = 0; i < listenerV.size(); i ++) {
      AlarmListener al = (AlarmListener)listenerV.get(i);
      al.alarmSelected(getSelectedAlarms());
    }
  }

  /**
   * Maps table rows to alarms in selection order; with no selection it returns an empty array.
   */
  public Alarm[] getSelectedAlarms() {
    int[] sel = table.getSelectedRows();
    final Alarm[] alms = new Alarm[sel.length];
    for (int i = 0; i < alms.length; i ++)
      alms[i] = alarms[sel[i]];

    return alms;
  }

  /**
   * Opens a job popup on a right-click over the table.
   */
  class MyMouseListener implements MouseListener {

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
      if (SwingUtilities.isRightMouseButton(e)) {

        int[] rows = table.getSelectedRows();
        // With zero or one row selected, the row under the pointer replaces the selection. The row
        // is y divided by the row height, so y=47 with 16-pixel rows gives row 2. A selection of
        // several rows is kept as it is.
        if (rows != null && rows.length <= 1) {
          table.getSelectionModel().clearSelection();
          int row = e.getY() / table.getRowHeight();
          table.getSelectionModel().setSelectionInterval(row, row);
          rows = table.getSelectedRows();
        }
        HashMap hs = new HashMap();
        for (int i = 0; i < rows.length; i ++) {
          final String instance = alarms[rows[i]].getInstanceName();
          final String job = alarms[rows[i]].getJob_name();
          // Job and instance joined by '^' make the key, or the instance alone when the job is
          // empty, so each job and instance pair appears once in the popup.
          String key = job + '^' + instance;
          if (job.length() == 0) key = instance;
          hs.put(key, new NameInstancePair(job, instance));
        }

        final NameInstancePair[] pairs = new NameInstancePair[hs.size()];
        int k = 0;
        for (Iterator it = hs.values().iterator(); it.hasNext();)
          pairs[k ++] = (NameInstancePair) it.next();

        if (pairs.length == 0) return;

        final JPopupMenu popupMenu = new JobPopup(ixpUI, pairs, true);

        MouseEvent e2 = null;

        // Converts to the root component's space when running as an application and to ixpUI's
        // space otherwise, the same space the bounds check below uses.
        if (ixpUI.isApplication())
          e2 = SwingUtilities.convertMouseEvent((Component)e.getSource(), e, null);
        else
          e2 = SwingUtilities.convertMouseEvent((Component)e.getSource(), e, ixpUI);

        // Shifts the popup left or up by the amount its size, plus a margin of 200 by 100,
        // overflows the UI. For example, x=600, w=150 and a UI width of 800 give w2=950, so x
        // becomes 450.
        final int w = popupMenu.getPreferredSize().width;
        final int h = popupMenu.getPreferredSize().height;
        int x = e2.getX();
        int y = e2.getY();
        final int w2 = e2.getX() + w + 200;
        final int h2 = e2.getY() + h + 100;
        if (w2 > ixpUI.getWidth()) x -= (w2 - ixpUI.getWidth());
        if (h2 > ixpUI.getHeight()) y -= (h2 - ixpUI.getHeight());

        Point p = null;

        // Converts the adjusted point back into content-pane coordinates for show.
        if (ixpUI.isApplication())
          p = SwingUtilities.convertPoint(null, x, y, getInstance().getContentPane());
        else
          p = SwingUtilities.convertPoint(ixpUI, x, y, getInstance().getContentPane());

        popupMenu.show(getInstance().getContentPane(), p.x, p.y);
      }
    }
  }

  AlarmMgr getInstance() {
    return instance;
  }

  /**
   * Each sort setter saves its value to the properties at once.
   */
  void setPrimaryKey(String s) {
    primaryKey = s;
    ixpUI.setProperty(".prop.AlarmManager.primaryKey",  primaryKey);
  }

  void setPrimaryAscending(boolean t) {
    primaryAscending = t;
    ixpUI.setProperty(".prop.AlarmManager.primaryAscending",  "" + primaryAscending);
  }

  void setSecondaryKey(String s) {
    secondaryKey = s;
    ixpUI.setProperty(".prop.AlarmManager.secondaryKey",  secondaryKey);
  }

  void setSecondaryAscending(boolean t) {
    secondaryAscending = t;
    ixpUI.setProperty(".prop.AlarmManager.secondaryAscending",  "" + secondaryAscending);
  }

  /**
   * Sorts alarms in place by the primary key and then the secondary key; siteUpdate calls it
   * before restoring the selection.
   */
  void sort() {
    Arrays.sort(alarms, new AlarmComparator(primaryKey, primaryAscending,
                                              secondaryKey, secondaryAscending));
  }

  /**
   * Selected cells use the console background colour for text, on red for an open alarm and on
   * black otherwise. Unselected cells use the console background with red text for open alarms and
   * black text otherwise.
   */
  class ColorCellRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent (JTable table, Object obj,
		  boolean isSelected, boolean hasFocus, int row, int column)
    {
      final Component c = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);

      // state 43 is an open alarm
      if (isSelected) {
        c.setForeground(ixpUI.getUIContext().getConsoleBackground());
        if (alarms[row].getState() == 43) c.setBackground(Color.red);
        else c.setBackground(Color.black);
        return c;
      }
      if (alarms == null) return c;

      c.setBackground(ixpUI.getUIContext().getConsoleBackground());
      if (alarms[row].getState() == 43) {
        c.setForeground(Color.red);
      } else {
        c.setForeground(Color.black);
      }
      return c;
    }
  }

/**
 * Returns one cached JButton for each decorated label. A button's label is fixed when it is
 * created, so a sort change needs the new key to get the new label.
 */
class MyTableCellRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent (JTable table, Object obj,
		  boolean isSelected, boolean hasFocus, int row, int column)
    {

      final String objStr = "" + obj;
      JButton b = (JButton)columnHeaderHT.get(getColumnName(objStr));

      if (b == null) {
        b = new JButton(getColumnName(objStr)) {
          int oldWidth = -1;

          // On each width change it saves the width under the matching descriptor's propBase plus
          // "width". The match compares against the header value before decoration.
          public void paint(Graphics g)
          {
            int newWidth = getWidth();
            if (newWidth != oldWidth) {
              oldWidth = newWidth;
              AMColumnTuple[] cols = COLUMN_TUPLES;
              for (int i = 0; i < cols.length; i ++) {
                AMColumnTuple col = cols[i];
                if (col.columnName.equals(obj)) {
                  final String key = col.propBase + "width";
                  ixpUI.setProperty(key, "" + newWidth);
                }
              }
            }
            super.paint(g);
          }
        };
        columnHeaderHT.put(getColumnName(objStr), b);
      }

      b.setBackground(AlarmMgr.LIGHT_GRAY);
      b.setForeground(Color.black);

      Font tblFont = ixpUI.getUIContext().getTableFont();
      // Bold, with a size of at least 12 points.
      b.setFont(new Font(tblFont.getName(), Font.BOLD, Math.max(tblFont.getSize(), 12)));
      return b;
    }
  }

  /**
   * The instance header is always blank, even when instance is a sort key, because that check
   * returns first. Otherwise the label gets its sort marker; for example, an ascending primary key
   * gets LABEL_P appended.
   */
  public String getColumnName(String s)
  {
    final boolean ignoreInstance = true;

    String pk = instance.primaryKey;
    String sk = instance.secondaryKey;

    if (ignoreInstance && s.equals(UIConstants.LABEL_INSTANCE)) return "";

    String val = s;
    if (pk.equals(val)) {
      if (instance.primaryAscending) return val + UIConstants.LABEL_P;
      else return val + UIConstants.LABEL_PR;
    } else if (sk.equals(val)) {
      if (instance.secondaryAscending) return val + UIConstants.LABEL_S;
      else return val + UIConstants.LABEL_SR;
    }
    return val;
  }

  /**
   * Saves each column's current view position under its propBase plus "columnIndex".
   */
  public void updateProps() {

    for (int i = 0; i < COLUMN_TUPLES.length; i ++) {
      AMColumnTuple tuple = COLUMN_TUPLES[i];
      int iIdx = table.convertColumnIndexToView(tuple.columnIndex);
      TableColumn tc = table.getColumnModel().getColumn(iIdx);
      ixpUI.setProperty(tuple.propBase + "columnIndex", "" + table.convertColumnIndexToView(tuple.columnIndex));
    }
  }

  /**
   * Reapplies the console colours and refills the detail pane, which also resyncs its font if the
   * table font object changed. Clearing the header cache makes the renderer build new buttons with
   * the current font.
   */
  public void preferenceUpdate() {
    table.setSelectionForeground(ixpUI.getUIContext().getConsoleBackground());
    responseSP.setBackground(ixpUI.getUIContext().getConsoleBackground());
    responseList.setBackground(ixpUI.getUIContext().getConsoleBackground());
    gridbagWrapper.setBackground(ixpUI.getUIContext().getConsoleBackground());
    userTAP.setBackground(ixpUI.getUIContext().getConsoleBackground());
    stateTimeTAP.setBackground(ixpUI.getUIContext().getConsoleBackground());
    commentTAP.setBackground(ixpUI.getUIContext().getConsoleBackground());
    detailArea.setState();
    columnHeaderHT.clear();
    table.setFont(ixpUI.getUIContext().getTableFont());
  }
}
