package com.dorlavan.ixp.uiat.ug.privilege;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.alarm.InstanceAlarmAcknowledgePanel;
import com.dorlavan.ixp.uiat.ug.privilege.alarm.InstanceAlarmClosePanel;
import com.dorlavan.ixp.uiat.ug.privilege.alarm.InstanceAlarmReadPanel;
import com.dorlavan.ixp.uiat.ug.privilege.alarm.JobAlarmAcknowledgePanel;
import com.dorlavan.ixp.uiat.ug.privilege.alarm.JobAlarmClosePanel;
import com.dorlavan.ixp.uiat.ug.privilege.alarm.JobAlarmReadPanel;
import com.dorlavan.ixp.uiat.ug.privilege.calendar.CalendarReadPanel;
import com.dorlavan.ixp.uiat.ug.privilege.calendar.CalendarUpdatePanel;
import com.dorlavan.ixp.uiat.ug.privilege.global.GlobalDeletePanel;
import com.dorlavan.ixp.uiat.ug.privilege.global.GlobalReadPanel;
import com.dorlavan.ixp.uiat.ug.privilege.global.GlobalUpdatePanel;
import com.dorlavan.ixp.uiat.ug.privilege.jil.JobDeletePanel;
import com.dorlavan.ixp.uiat.ug.privilege.jil.JobInsertPanel;
import com.dorlavan.ixp.uiat.ug.privilege.jil.JobOverridePanel;
import com.dorlavan.ixp.uiat.ug.privilege.jil.JobUpdatePanel;
import com.dorlavan.ixp.uiat.ug.privilege.jil.owner.OwnerController;
import com.dorlavan.ixp.uiat.ug.privilege.job.AlarmUserCommandPanel;
import com.dorlavan.ixp.uiat.ug.privilege.job.ContextFreeUserCommandPanel;
import com.dorlavan.ixp.uiat.ug.privilege.job.JobCommandPanel;
import com.dorlavan.ixp.uiat.ug.privilege.job.JobControlPanel;
import com.dorlavan.ixp.uiat.ug.privilege.job.JobDetailPanel;
import com.dorlavan.ixp.uiat.ug.privilege.job.JobReadLogPanel;
import com.dorlavan.ixp.uiat.ug.privilege.job.JobReadPanel;
import com.dorlavan.ixp.uiat.ug.privilege.job.JobReadScriptPanel;
import com.dorlavan.ixp.uiat.ug.privilege.machine.MachineEditPanel;
import com.dorlavan.ixp.uiat.ug.privilege.machine.MachineUsePanel;
import com.dorlavan.ixp.uiat.ug.privilege.migrate.MigrateCreatePackagePanel;
import com.dorlavan.ixp.uiat.ug.privilege.migrate.MigratePerformPanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/** Panel to display the privileges of a user group. */
public class UGPrivilegeView
    extends JPanel
{
  /** An empty panel. */
  private static final JPanel EMPTY_PANEL = new JPanel();
  static
  {
    // Styled once here because the panel is static and shared by every instance of the view.
    EMPTY_PANEL.setBackground(Color.white);
  }

  /** Tree to select a privilege. */
  public final PrivilegeTree tree;

  /** Card layout. */
  private final CardLayout cardLayout = new CardLayout();

  /** Content panel. */
  public final JPanel contentPanel = new JPanel(this.cardLayout);

  /** job read panel **/

  private final JobReadPanel jobReadPanel = new JobReadPanel();

  /** The user security tabs. */
  private final UserGroupTabIF[] userSecurityTabs = new UserGroupTabIF[]
  {
      new JobInsertPanel(), new JobUpdatePanel(), new JobOverridePanel(),
      new JobDeletePanel(), jobReadPanel, new JobDetailPanel(),
      new JobCommandPanel(), new JobControlPanel(), new JobReadLogPanel(),
      new JobReadScriptPanel(), new InstanceAlarmReadPanel(),
      new InstanceAlarmAcknowledgePanel(), new InstanceAlarmClosePanel(),
      new JobAlarmAcknowledgePanel(), new JobAlarmReadPanel(),
      new JobAlarmClosePanel(), new AlarmUserCommandPanel(),
      new ContextFreeUserCommandPanel(),
      new GlobalReadPanel(), new GlobalUpdatePanel(), new GlobalDeletePanel(),
      new MachineEditPanel(), new MachineUsePanel(),
      new OwnerController(),
      new CalendarReadPanel(), new CalendarUpdatePanel(),
      new MigrateCreatePackagePanel(), new MigratePerformPanel()
    };

  /**
   * Instantiates a new UGPrivilegeView.
   */
  public UGPrivilegeView()
  {
    super(new BorderLayout());
    this.setBackground(Color.white);
    this.contentPanel.setBackground(Color.white);

    this.tree = new PrivilegeTree(this);
    this.add(this.tree, BorderLayout.WEST);
    this.add(this.contentPanel, BorderLayout.CENTER);

    for (UserGroupTabIF ugtif: this.userSecurityTabs)
    {
      // Each tab's label is also its card name, the name that setFocus and setContentPanel expect;
      // getView supplies the component shown.
      this.contentPanel.add(ugtif.getTabLabel(), ugtif.getView());
    }
    // Registered under the empty string, so showing "" blanks the content area.
    this.contentPanel.add("", EMPTY_PANEL);

    // Set the borders
    this.setBorder(new CompoundBorder(
                       new TitledBorder(
                           new LineBorder(Color.black), "Privilege"),
    new EmptyBorder(5, 5, 5, 5)
                   )
                  );
    // The etched border frames only the card area; the titled border set above surrounds tree and
    // cards together.
    this.contentPanel.setBorder(new EtchedBorder());

    // Show the empty panel, the others will pop up later.
    this.cardLayout.show(this.contentPanel, "");
  }

  /**
   * Set the focus to the given card.
   *
   * @param cardName the card name
   */
  public void setFocus(String cardName)
  {
    // CardLayout ignores a name that no card was added under, so an unknown name leaves the
    // current card showing.
    this.cardLayout.show(this.contentPanel, cardName);
  }

  /**
   * Set the focus to the given card.
   *
   * @param cardName the content panel
   */
  public void setContentPanel(String cardName)
  {
    // Showing the blank card first means an unknown name ends on the blank card instead of the
    // previous privilege.
    this.cardLayout.show(this.contentPanel, "");
    this.cardLayout.show(this.contentPanel, cardName);
  }

  /**
   * Sets the ug.
   *
   * @param ugcif the new ug
   */
  public void setUG(UserGroupCommonIF ugcif)
  {
    for (UserGroupTabIF ugtif: this.userSecurityTabs)
    {
      // Every tab is cleared first; with a null group none is loaded, so the view ends up empty.
      ugtif.clear();
      if (ugcif != null)
      {
        ugtif.setUG(ugcif);
      }
    }
  }

  /**
   * Update ug.
   *
   * @param ugcif the new ug
   */
  public void updateUG(UserGroupCommonIF ugcif)
  {
    for (UserGroupTabIF ugtif: this.userSecurityTabs)
    {
      // A null group skips every tab, so no tab's updateUG runs.
      if (ugcif != null)
      {
        ugtif.updateUG(ugcif);
      }
    }
  }

  /**
   * get job read panel.
   *
   * @return job read panel
   */
  public JobReadPanel getJobReadPanel()
  {
    return this.jobReadPanel;
  }

  /** Clear the panel. */
  public void clear()
  {
    for (UserGroupTabIF ugtif: this.userSecurityTabs)
    {
      // Resets the tab contents only; the card currently showing stays.
      ugtif.clear();
    }
  }
}
