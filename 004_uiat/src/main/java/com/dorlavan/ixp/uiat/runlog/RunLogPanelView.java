/*
 * Lays out the run log screen and holds no behaviour of its own. It shows a save and help toolbar,
 * a checkbox for enabling run log retrieval, and a scrolled substitution table with Add and Delete
 * buttons to its right, all inside a titled panel pinned to the top. The getters expose each
 * control so that RunLogPanelController can attach listeners and read or fill the data.
 */
package com.dorlavan.ixp.uiat.runlog;

import com.dorlavan.ixp.ui.util.UIToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class RunLogPanelView extends JPanel
{
  private final JPanel mainPanel = new JPanel(new BorderLayout());
  private final JPanel contentPanel = new JPanel(new BorderLayout());
  private final JButton helpB = new JButton();
  private final JButton saveB;
  private final JCheckBox enabledCB;
  private final JButton addB;
  private final JButton delB;
  /**
   * The table is built on this model, so rows change by setting data on the model, as the
   * controller does.
   */
  private final SubstitutionTableModel tableModel;
  private final SubstitutionTable table;
  public RunLogPanelView()
  {
    UIToolbarButton.makeToolbarButton24(helpB, "help2", "Help");
    saveB = new JButton(); 
    UIToolbarButton.makeToolbarButton24(saveB, "disk_blue", "Save");
    enabledCB = new JCheckBox("Run Log Retrieval Enabled");
    addB = new JButton("Add");
    delB = new JButton("Delete");
    tableModel = new SubstitutionTableModel();
    table = new SubstitutionTable(tableModel);
    table.setBorder(new EtchedBorder());
    // Preferred viewport size shows the table at 500x400 inside its scroll pane.
    table.setPreferredScrollableViewportSize(new Dimension(500, 400));

    this.setLayout(new BorderLayout());
    JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel dataPanel = new JPanel(new BorderLayout());
    dataPanel.setBorder(new TitledBorder(new LineBorder(Color.black), "Run Log Files"));
    contentPanel.add(dataPanel);
    mainPanel.add(saveB);
    mainPanel.add(helpB);
    mainPanel.setBorder(new EtchedBorder());
    // The save and help buttons form a toolbar strip along the top of the titled data panel.
    dataPanel.add(mainPanel, BorderLayout.NORTH);
    JPanel outputPanel = new JPanel(new BorderLayout());
    JPanel enablePanel = new JPanel(new FlowLayout());
    enablePanel.setBorder(new EtchedBorder());
    enablePanel.add(enabledCB);
    outputPanel.add(enablePanel, BorderLayout.NORTH);
    JPanel subsPanel = new JPanel(new BorderLayout());
    // No horizontal scroll bar: the table's all-columns resize mode keeps the columns within the
    // viewport width, and only the rows scroll vertically.
    JScrollPane subsScrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    subsScrollPane.setBorder(new EtchedBorder());
    subsScrollPane.setBackground(Color.white);
    subsPanel.add(subsScrollPane, BorderLayout.CENTER);

    JPanel subsButtonsPanel = new JPanel(new BorderLayout(10, 10));
    JPanel subsButtonsJP = new JPanel(new FlowLayout());
    // Wrapping the button column in a FlowLayout panel keeps Add and Delete at their preferred
    // sizes instead of stretching them to the table's height.
    subsButtonsJP.add(subsButtonsPanel);
    subsButtonsPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    subsButtonsPanel.add(addB, BorderLayout.NORTH);
    subsButtonsPanel.add(delB, BorderLayout.SOUTH);
    subsPanel.add(subsButtonsJP, BorderLayout.EAST);
    outputPanel.add(subsPanel, BorderLayout.CENTER);
    subsPanel.setBorder(new TitledBorder(new LineBorder(Color.black), "Run Log Substitutions"));
    dataPanel.add(outputPanel);
    // Placed at NORTH, so the content keeps its preferred height and any extra space stays empty
    // below it.
    add(contentPanel, BorderLayout.NORTH);
  }


  public JButton getSaveB()  { return saveB;}
  public JButton getHelpB()  { return helpB;}
  public JCheckBox getEnabledCB()  { return enabledCB;}
  public JButton getAddB() { return addB;}
  public JButton getDeleteB() { return delB;}
  public SubstitutionTableModel getTableModel() { return tableModel;}
  public SubstitutionTable getTable() { return table;}
}
