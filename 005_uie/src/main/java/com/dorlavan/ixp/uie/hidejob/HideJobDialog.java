/*
 * Lets the user build, load, save and remove named rule sets of job-hiding criteria, then hides
 * matching jobs by adding navigations to the writable filter and rerunning the view. Each tab is a
 * HideJobTabIF: choosing a name in the combo box pushes the mapped HideJobSelection into every tab
 * through update, and saving or applying pulls tab state back into currentSelection_ through save.
 * ruleSetTM_ and the combo items must stay in step, with the empty name mapped to an unsaved blank
 * selection. Job data is loaded by HideJobUtil.init before any UI is built, and if that fails an
 * error is shown and no window appears. In read-only mode only the requested rule set is listed,
 * and the editing buttons are left off.
 */
package com.dorlavan.ixp.uie.hidejob;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.login.LoginBusyBox;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class HideJobDialog extends IxpDialog {
  private HideJobSelection currentSelection_;
  /**
   * Holds one entry per combo item, including the "" entry, so the combo listener always finds a
   * selection for the chosen name.
   */
  private final TreeMap<String,HideJobSelection> ruleSetTM_ ; // ruleset name, selection
  /**
   * Tabs in the order they were created (machine, miscellaneous, status, owner); update and save
   * are called in this order, which differs from the displayed tab order.
   */
  private final ArrayList<HideJobTabIF> al= new ArrayList<>();
  private static final ImageIcon HEADER_ICON= IconFactory.getIcon("elements_selection_delete","48x48");
  /**
   * Kept in a field so it can be detached while items are selected programmatically and then
   * attached again.
   */
  private final ActionListener ruleSetCBActionListener;
  /**
   * Starts with the single blank item; the preferred width is widened to at least 120 pixels so
   * short or empty names still give a usable box.
   */
  private final JComboBox ruleSetCB= new JComboBox(new Object[] {""}) {
    @Override
    public Dimension getPreferredSize() {
      Dimension psize= super.getPreferredSize();
      psize.width = Math.max(psize.width, 120);
      return psize;
    }

  };
  private final JButton removeB= new JButton();
  private final boolean readOnly_;

  /**
   * Showing happens inside the constructor, so no reference to the dialog is kept or returned.
   */
  public static void launch() {
    new HideJobDialog();
  }

  public static void launch(boolean readOnly, String selectedRuleSet) {
    new HideJobDialog(readOnly, selectedRuleSet);
  }

  private HideJobDialog() {
    this(false, null);
  }

  private HideJobDialog(boolean readOnly, String selectedRuleSet) {
    super(IxpUI.getInstance(), "Hide Selected Jobs");
    readOnly_= readOnly;
    currentSelection_= new HideJobSelection();
    ruleSetTM_= new TreeMap<>();

    // RULE SET select box
    ruleSetCBActionListener= new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        String selected= ruleSetCB.getSelectedItem().toString();
        // Only a named rule set can be removed; the blank "" entry disables the button.
        removeB.setEnabled(selected.length() > 0);
        // The chosen selection replaces currentSelection_, and each tab then reloads from it; a
        // name with no map entry would give null here, which is why the save and read-only paths
        // detach this listener.
        HideJobSelection selection= currentSelection_= ruleSetTM_.get(selected);
        Iterator<HideJobTabIF> iterator= al.iterator();
        while (iterator.hasNext()) {
          HideJobTabIF retrievable= iterator.next();
          retrievable.update(selection);
        }
      }
    };
    ruleSetCB.addActionListener(ruleSetCBActionListener);

    // dissect sites jobs
    IxpUI ixpUI= IxpUI.getInstance();
    IxpJUI systemTreeJUI= IxpJUI.getInstance(ixpUI);
    Site site= systemTreeJUI.getSite();
    ArrayList<String> alJobNames= new ArrayList<>();
    Job[] jobs= site.getJobTree();
    Exception ex= null;
    for (Job job : jobs) {
      alJobNames.add(job.getFullName());
    }

    // Block input while the job data is retrieved
    LoginBusyBox lbb= new LoginBusyBox(ixpUI);
    lbb.setMessage("Retrieving Job Data");
    lbb.start();
    try {
      HideJobUtil.init();
    } catch (Exception exception) {
      exception.printStackTrace();
      ex= exception;
    } finally {
      lbb.exit();
    }
    // Returning here leaves the dialog unbuilt and unshown; only the error dialog appears.
    if (ex != null) {
      OptionPane.showInternalErrorDialog(ixpUI, ex.getMessage());
      return;
    }

    getContentPane().setLayout(new BorderLayout());

    // MAIN container
    JPanel jpMain= new JPanel(new BorderLayout());
    jpMain.setBackground(Color.white);
    // EXCLUSION OPTIONS container
    JPanel jpExcludeOptions= new JPanel(new FlowLayout(FlowLayout.CENTER));
    jpExcludeOptions.setBackground(Color.white);
    jpExcludeOptions.setBorder(new EtchedBorder());
    jpExcludeOptions.setBackground(Color.white);
    JCheckBox cb= new JCheckBox("Apply Exclusions", false);
    cb.setBackground(Color.white);
    jpExcludeOptions.add(cb);

    final JTabbedPane jtp= new JTabbedPane(JTabbedPane.LEFT);
    jtp.setBackground(Color.white);
    jtp.setBorder(new EtchedBorder());
    jtp.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

    // MACHINE
    MachineTab machineTab= new MachineTab(this);
    al.add(machineTab);

    // MISCELLANEOUS
    MiscellaneousTab miscellaneousTab= new MiscellaneousTab(this);
    al.add(miscellaneousTab);

    // STATUS
    StatusTab statusTab= new StatusTab(this);
    al.add(statusTab);

    // OWNER
    OwnerTab ownerTab= new OwnerTab(this);
    al.add(ownerTab);

    jtp.addTab("Status", statusTab);
    jtp.addTab("Machine", machineTab);
    jtp.addTab("Owner", ownerTab);
    jtp.addTab("Miscellaneous", miscellaneousTab);

    jpMain.add(jtp, BorderLayout.CENTER);

    // header panel
    JPanel jpheader= new JPanel(new FlowLayout(FlowLayout.LEFT));
    jpheader.setBorder(new EmptyBorder(20, 20, 20, 20));
    jpheader.setBackground(Color.white);
    JLabel jlHeader= new JLabel("Hide Selected Jobs", HEADER_ICON, JLabel.LEADING);
    jlHeader.setIconTextGap(20);
    jpheader.add(jlHeader);
    // end header panel

    getContentPane().add(jpheader, BorderLayout.NORTH);

    getDialog().pack();
    getDialog().setAlwaysOnTop(true);
    getDialog().setModal(true);

    JPanel jpControlPanel= new JPanel(new FlowLayout());
    final JButton okayB= new JButton("Apply");
    final JButton cancelB= new JButton("Cancel");
    // The button labelled "OK" clicks the one labelled "Apply" and then Cancel, so it applies the
    // exclusions and then closes the dialog.
    final JButton applyB= new JButton("OK");
    applyB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        okayB.doClick();
        cancelB.doClick();
      }
    });
    // Apply, OK, new, save and remove are only placed on screen when editable; in read-only mode
    // only Cancel and Help remain.
    if (!readOnly) {
      jpControlPanel.add(applyB);
    }
    okayB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        applyExclusions();
      }
    });
    if (!readOnly) {
      jpControlPanel.add(okayB);
    }
    cancelB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Goes through the overridden setVisible so the info bar refresh is resumed before the
        // dialog is disposed.
        setVisible(false);
        getDialog().dispose();
      }
    });
    jpControlPanel.add(cancelB);
    jpControlPanel.setBackground(Color.white);
    jpControlPanel.setBorder(new EtchedBorder());

    JPanel ruleSetPanel= new JPanel(new BorderLayout(0, 0));
    ruleSetPanel.setBackground(Color.white);
    ruleSetPanel.setBorder(new EtchedBorder());

    JPanel jpTop= new JPanel(new FlowLayout(FlowLayout.LEFT));
    final JButton newB= new JButton();
    ToolbarButton.makeToolbarButton(newB, "document_new", "Create new rule set");
    newB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        String promptedName= promptForName();
        // A null name means the prompt was cancelled, so nothing is created.
        if (promptedName == null) {
          return;
        }
        HideJobSelection selection= new HideJobSelection();
        selection.setProperty("IXP_HIDE_JOB_NAME", promptedName);
        // The map entry is stored before the name is selected, so the listener finds it, makes it
        // current and loads its empty criteria into the tabs.
        ruleSetTM_.put(promptedName, selection);
        currentSelection_ = selection;
        ruleSetCB.addItem(promptedName);
        ruleSetCB.setSelectedItem(promptedName);
      }
    });
    if (!readOnly) {
      jpTop.add(newB);
    }

    JButton saveB= new JButton();
    ToolbarButton.makeToolbarButton(saveB, "disk_blue", "Save");
    saveB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A blank name means the user is editing the unsaved "" entry, so a name is required
        // before saving.
        if (currentSelection_.getName().trim().length() == 0) {
          String promptedName= promptForName();
          if (promptedName == null) {
            return;
          }
          // The listener is detached so selecting the new name does not look it up in ruleSetTM_,
          // where it is not yet stored, and swap in a null selection.
          ruleSetCB.removeActionListener(ruleSetCBActionListener);
          ruleSetCB.addItem(promptedName);
          ruleSetCB.setSelectedItem(promptedName);
          ruleSetCB.addActionListener(ruleSetCBActionListener);
          // The edited selection takes the new name, and a fresh blank selection replaces the ""
          // entry so the empty name no longer points at the object just named.
          currentSelection_.setProperty("IXP_HIDE_JOB_NAME", promptedName);
          ruleSetTM_.put(promptedName, currentSelection_);
          ruleSetTM_.put("", new HideJobSelection());
        }

        // Tabs write their current state into the selection before it is sent for saving.
        Iterator<HideJobTabIF> iterator= al.iterator();
        while (iterator.hasNext()) {
          HideJobTabIF filterRetrievable= iterator.next();
          filterRetrievable.save(currentSelection_);
        }
        // Hands the save request to UIPost with the user and the selection, along with the
        // progress and failure messages.
        UIPost.post(ixpUI, HideJobSelection.class, "save", new Object[]{
          ixpUI.getUser(),
          currentSelection_
        },  "Saving " + currentSelection_.getName(), null, "Save failed");
      }
    });
    if (!readOnly) {
      jpTop.add(saveB);
    }
    ToolbarButton.makeToolbarButton(removeB, "delete2", "Remove");
    removeB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The name is captured first because selecting "" below makes the listener replace
        // currentSelection_ with the blank selection.
        final String filterName= currentSelection_.getName();
        boolean confirmed= OptionPane.showInternalConfirmDialog(getDialog().getRootPane(), "Remove rule set " + filterName + "?");
        if (!confirmed) {
          return;
        }
        // The remove request must be posted before the combo changes, while currentSelection_ is
        // still the rule set being removed.
        UIPost.post(ixpUI, HideJobSelection.class, "remove", new Object[]{
          ixpUI.getUser(),
          currentSelection_
        },  "Removing " + currentSelection_.getName(), null, "Remove failed");


        // Selecting "" first clears the tabs and disables remove through the listener; only then
        // are the combo item and map entry dropped.
        ruleSetCB.setSelectedItem("");
        ruleSetCB.removeItem(filterName);
        ruleSetTM_.remove(filterName);

      }
    });
    if (!readOnly) {
      jpTop.add(removeB);
    }
    JButton helpButton= new JButton();
    ToolbarButton.makeToolbarButton(helpButton, "help2", "Help");
    helpButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        HideJobHelpDialog.display(ixpUI, getDialog().getRootPane());
      }
    });
    jpTop.add(helpButton);
    jpTop.setBackground(Color.white);

    JPanel jpHide= new JPanel(new FlowLayout(FlowLayout.CENTER));
    jpHide.setBackground(Color.white);
    jpHide.add(new JLabel("Rule Set"));
    ruleSetCB.setBackground(Color.white);
    jpHide.add(ruleSetCB);
    ruleSetPanel.add(jpHide);

    // The rule set toolbar is only shown to users with admin privilege, with right padding added
    // to the combo panel when it sits at the west.
    if (ixpUI.getUser().getIxpAdminPrivilegeB()) {
      ruleSetPanel.add(jpTop, BorderLayout.WEST);
      jpHide.setBorder(new EmptyBorder(0, 0, 0, 120));
    }

    JPanel rPanel= new JPanel(new BorderLayout(0, 0));
    rPanel.add(jpControlPanel, BorderLayout.SOUTH);
    rPanel.add(jpMain, BorderLayout.CENTER);
    rPanel.add(ruleSetPanel, BorderLayout.NORTH);
    getContentPane().add(rPanel, BorderLayout.CENTER);

    // Tabs start from a blank selection before any saved rule set is loaded.
    HideJobSelection rs= new HideJobSelection();
    for (HideJobTabIF jobTabIF : al) {
      jobTabIF.update(rs);
    }
    currentSelection_= rs;

    // The TreeSet orders saved rule sets by the selection's natural ordering before they are
    // added, so the combo lists them in that order.
    TreeSet<HideJobSelection> treeSet= new TreeSet<>();
    treeSet.addAll(HideJobUtil.getRulesMap().values());
    for (HideJobSelection selection : treeSet) {
      ruleSetTM_.put(selection.getName(), selection);
      ruleSetCB.addItem(selection.getName());
    }
    ruleSetTM_.put("", new HideJobSelection());
    ruleSetCB.setSelectedItem("");
    // if read only then only show the selection
    if (readOnly) {
      ruleSetCB.removeActionListener(ruleSetCBActionListener);
      ruleSetCB.setSelectedItem(selectedRuleSet);
      Object oSelected= ruleSetCB.getSelectedItem();
      if (oSelected == null) {
        oSelected= "";
      }
      currentSelection_= ruleSetTM_.get(oSelected.toString());
      ruleSetCB.setEditable(false);
      ruleSetCB.removeAllItems();
      ruleSetCB.addItem(oSelected);
      ruleSetCB.setSelectedItem(oSelected);
      for (HideJobTabIF jobTabIF : al) {
        jobTabIF.update(currentSelection_);
      }

      ruleSetCB.addActionListener(ruleSetCBActionListener);
    }
    setModal(false);
    setVisible(true);
  }

  /**
   * Returns the map HideJobUtil builds from the current site and selection; applyExclusions treats
   * its keys as full job names.
   */
  public TreeMap<String,String> getExclusionMap() {

    TreeMap<String,String> exclusionTM= new TreeMap<>();

    return HideJobUtil.getHideMap(IxpJUI.getInstance(ixpUI).getSite(), currentSelection_);
  }

  private void applyExclusions() {
    // Tabs save into the current selection first, so the map reflects what is on screen rather
    // than what was last saved.
    Iterator<HideJobTabIF> iterator= al.iterator();
    while (iterator.hasNext()) {
      HideJobTabIF filterRetrievable= iterator.next();
      filterRetrievable.save(currentSelection_);
    }
    TreeMap<String,String> tm= getExclusionMap();
    // For an empty result the user is told, and the filter is left untouched.
    if (tm.size() == 0) {
      OptionPane.showInternalMessageDialog(getContentPane(), "No jobs in view satisfy your selections.\nAll jobs will remain in view.");
      return;
    }
    // The matching jobs are shown for confirmation, and nothing changes unless the user chooses to
    // proceed.
    SelectedJobDialog cd= new SelectedJobDialog(tm);
    boolean proceed= cd.getProceed();
    if (!proceed) {
      return;
    }

    // assume still proceeding if here

    FilterUI filterUI= FilterUI.getInstance(ixpUI);
    Filter filter= filterUI.getWritableFilter();
    // Each confirmed job name becomes a Navigation on the writable filter, and runNow then
    // refreshes the job view with the new filter.
    Iterator<String> iterator1= tm.keySet().iterator();
    while (iterator1.hasNext()) {
      String jobFull= iterator1.next();

      Navigation navigation= new Navigation(jobFull, 2147483643);
      filter.addNavigation(navigation);
    }
    IxpJUI.getInstance(ixpUI).runNow();
  }

  @Override
  public void setVisible(boolean b) {
    IxpJUI systemTreeJUI= IxpJUI.getInstance(IxpUI.getInstance());
    // pause refreshing while the dialog is shown
    if (b) {
      systemTreeJUI.getInfoBar().setRefreshPaused();
    }
    else {
      systemTreeJUI.getInfoBar().setRefreshActive();
    }
    super.setVisible(b);
  }


  /**
   * Repeats the prompt recursively until the name is valid or the prompt is cancelled, and returns
   * null on cancel. The input is trimmed, blank input re-prompts, and inner whitespace is
   * rejected, so " Prod " gives "Prod" while "Prod A" is refused. Duplicates are checked
   * case-insensitively against the combo items, so "prod" is refused when "PROD" is listed.
   */
  private String promptForName() {
    String response= OptionPane.showInternalInputDialog(getDialog().getRootPane(), "Enter name for rule set", true);
    if (response == null) {
      return null;
    }
    response= response.trim();
    if (response.trim().length() == 0) {
      return promptForName();
    }
    for (int i= 0; i < response.length(); i++) {
      if (Character.isWhitespace(response.charAt(i))) {
        OptionPane.showInternalMessageDialog(getDialog().getRootPane(), "White space not permitted in name");
        return promptForName();
      }
    }

    int z= ruleSetCB.getModel().getSize();
    for (int i= 0; i < z; i++) {
      Object oSelection= ruleSetCB.getItemAt(i);
      if (oSelection.toString().trim().equalsIgnoreCase(response)) {
        OptionPane.showInternalMessageDialog(getDialog().getRootPane(), "Name is already used");
        return promptForName();
      }
    }
    return response;
  }

  /**
   * Gives access to the selection currently loaded in the tabs.
   */
  public HideJobSelection getCurrentSelection() {
    return currentSelection_;
  }
  public boolean isReadOnly() {
    return readOnly_;
  }

}
