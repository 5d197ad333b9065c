/*
 * Builds the execution parameters form once, from the constructor, and hands out its controls
 * through getters. The panel holds no values and attaches no listeners, so filling and reading
 * fields and reacting to the help buttons is up to whoever uses the getters. The layout nests a
 * fixed-size white main panel inside the tab. The main panel has the header at NORTH and a
 * bordered center holding a GridBagLayout grid of seven rows and four columns. All visible texts
 * come from IEditZ.z keys.
 */
package com.dorlavan.ixp.uie.job.execution;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Execution parameters tab: a header above a grid with rows for job_terminator (0),
 * box_terminator (1), term_run_time (2), n_retrys (3), auto_delete (4), avg_runtime (5) and
 * auto_hold (6). Each row holds its check box, or a label, a field and a unit, and a help button
 * in column 3.
 */
public class ExecutionTabView extends JPanel {

   /**
    * Preferred size 575x280 is 10 pixels smaller each way than the tab's 585x290. With the tab's
    * left-aligned, gapless flow layout, the spare strip falls at the right and bottom.
    */
   private JPanel mainPanel;
   private JPanel headerPanel;
   private JLabel executionLabel;
   private JPanel centerPanel;
   private JPanel executionPanel;
   /**
    * The three check box rows (0, 1 and 6) span columns 0 to 2 with one component.
    */
   private JCheckBox job_terminatorCB;
   private ToolbarButton16 job_terminatorHelpB;
   private JCheckBox box_terminatorCB;
   private ToolbarButton16 box_terminatorHelpB;
   /**
    * Caption in column 0 and unit in column 2, around the field in column 1.
    */
   private JLabel term_run_timeLabel1;
   private JTextField term_run_timeTF;
   private JLabel term_run_timeLabel2;
   private ToolbarButton16 term_run_timeHelpB;
   /**
    * This row has a caption and a field but no unit label in column 2.
    */
   private JLabel n_retrysLabel;
   private JTextField n_retrysTF;
   private ToolbarButton16 n_retrysHelpB;
   private JLabel auto_deleteLabel1;
   private JTextField auto_deleteTF;
   private JLabel auto_deleteLabel2;
   private ToolbarButton16 auto_deleteHelpB;
   private JLabel avg_runtimeLabel1;
   private JTextField avg_runtimeTF;
   private JLabel avg_runtimeLabel2;
   private ToolbarButton16 avg_runtimeHelpB;
   private JCheckBox auto_holdCB;
   private ToolbarButton16 auto_holdHelpB;

   /**
    * Everything is created here. Getters return null for any control whose creation did not run.
    */
   public ExecutionTabView() {
      super();
      initGUI();
   }

   private void initGUI() {
      // Any exception while building is only printed. Construction then ends early, and every
      // control not yet created stays null.
      try {
         this.setPreferredSize(new Dimension(585, 290));
         FlowLayout flowLayout1 = new FlowLayout();
         // Left alignment with zero gaps places mainPanel at the tab's top-left corner.
         flowLayout1.setAlignment(FlowLayout.LEFT);
         flowLayout1.setHgap(0);
         flowLayout1.setVgap(0);
         this.setLayout(flowLayout1);
         this.setBackground(Color.white);
         {
            mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBackground(Color.white);
            mainPanel.setPreferredSize(new Dimension(575, 280));
            this.add(mainPanel);
            {
               headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
               headerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
               headerPanel.setBackground(Color.white);
               mainPanel.add(headerPanel, BorderLayout.NORTH);
               executionLabel = new JLabel(IEditZ.z("title.execution.parameters"));
               // The size is given as the string "32x32", unlike the IconFactory.I_16 constant
               // used elsewhere.
               executionLabel.setIcon(IconFactory.getIcon("gear_edit","32x32"));
               executionLabel.setIconTextGap(10);
               headerPanel.add(executionLabel);
            }
            {
               centerPanel = new JPanel(new BorderLayout());
               centerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
               centerPanel.setBackground(Color.white);
               mainPanel.add(centerPanel, BorderLayout.CENTER);
               {
                  executionPanel = new JPanel();
                  GridBagLayout executionPanelLayout = new GridBagLayout();
                  // Only column 3 has weight, so all spare width goes to the help button column.
                  // Columns 0 to 2 stay packed at their preferred widths on the left.
                  executionPanelLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.1};
                  // Equal row weights share any spare height evenly among the seven rows.
                  executionPanelLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1};
                  executionPanel.setLayout(executionPanelLayout);
                  executionPanel.setBackground(Color.white);
                  centerPanel.add(executionPanel, BorderLayout.CENTER);
                  {
                     job_terminatorCB = new JCheckBox(IEditZ.z("label.job.terminator"));
                     job_terminatorCB.setBackground(Color.white);
                     // gridwidth 3 lets the check box cover columns 0 to 2, so its help button
                     // still lands in column 3 like the other rows.
                     executionPanel.add(job_terminatorCB, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     job_terminatorHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
                     executionPanel.add(job_terminatorHelpB, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     box_terminatorCB = new JCheckBox(IEditZ.z("label.box.terminator"));
                     box_terminatorCB.setBackground(Color.white);
                     executionPanel.add(box_terminatorCB, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     box_terminatorHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
                     executionPanel.add(box_terminatorHelpB, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     term_run_timeLabel1 = new JLabel(IEditZ.z("label.term.run.time"));
                     // The EAST anchor plus a right inset of 5 right-aligns the caption against
                     // its field.
                     executionPanel.add(term_run_timeLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
                     term_run_timeTF = new JTextField();
                     // The fill is NONE, so the field keeps this 80x25 preferred size. The same
                     // size is used for all four text fields.
                     term_run_timeTF.setPreferredSize(new Dimension(80, 25));
                     executionPanel.add(term_run_timeTF, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                     // The unit for this field is minutes.
                     term_run_timeLabel2 = new JLabel(IEditZ.z("label.minutes"));
                     executionPanel.add(term_run_timeLabel2, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     term_run_timeHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
                     executionPanel.add(term_run_timeHelpB, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     // The caption is right-aligned like the other captions; column 2 of this row
                     // stays empty.
                     n_retrysLabel = new JLabel(IEditZ.z("label.n.retrys"));
                     executionPanel.add(n_retrysLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
                     n_retrysTF = new JTextField();
                     n_retrysTF.setPreferredSize(new Dimension(80, 25));
                     executionPanel.add(n_retrysTF, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                  }
                  {
                     n_retrysHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
                     executionPanel.add(n_retrysHelpB, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     auto_deleteLabel1 = new JLabel(IEditZ.z("label.auto.delete"));
                     executionPanel.add(auto_deleteLabel1, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
                     auto_deleteTF = new JTextField();
                     auto_deleteTF.setPreferredSize(new Dimension(80, 25));
                     executionPanel.add(auto_deleteTF, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                     // The unit for the auto_delete field is hours.
                     auto_deleteLabel2 = new JLabel(IEditZ.z("label.hours"));
                     executionPanel.add(auto_deleteLabel2, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     auto_deleteHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
                     executionPanel.add(auto_deleteHelpB, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     avg_runtimeLabel1 = new JLabel(IEditZ.z("label.avg.runtime"));
                     executionPanel.add(avg_runtimeLabel1, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
                     avg_runtimeTF = new JTextField();
                     avg_runtimeTF.setPreferredSize(new Dimension(80, 25));
                     executionPanel.add(avg_runtimeTF, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                     // The unit for the average runtime field is seconds.
                     avg_runtimeLabel2 = new JLabel(IEditZ.z("label.seconds"));
                     executionPanel.add(avg_runtimeLabel2, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     avg_runtimeHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
                     executionPanel.add(avg_runtimeHelpB, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     auto_holdCB = new JCheckBox(IEditZ.z("label.auto.hold"));
                     auto_holdCB.setBackground(Color.white);
                     executionPanel.add(auto_holdCB, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
                  {
                     auto_holdHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
                     executionPanel.add(auto_holdHelpB, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  }
               }
            }
         }
      } catch (Exception e) {
         // The failure is only printed; the partly built panel is still returned to the caller.
         e.printStackTrace();
      }
   }

   public JCheckBox getJob_terminatorCB() {
      return job_terminatorCB;
   }

   public ToolbarButton16 getJob_terminatorHelpB() {
      return job_terminatorHelpB;
   }

   public JCheckBox getBox_terminatorCB() {
      return box_terminatorCB;
   }

   public ToolbarButton16 getBox_terminatorHelpB() {
      return box_terminatorHelpB;
   }

   public JTextField getTerm_run_timeTF() {
      return term_run_timeTF;
   }

   /**
    * Returns term_run_timeHelpB. The name lacks the B suffix that the other help getters use.
    */
   public ToolbarButton16 getTerm_run_timeHelp() {
      return term_run_timeHelpB;
   }

   public JTextField getN_retrysTF() {
      return n_retrysTF;
   }

   public ToolbarButton16 getN_retrysHelpB() {
      return n_retrysHelpB;
   }

   public JTextField getAuto_deleteTF() {
      return auto_deleteTF;
   }

   /**
    * Only the auto_delete and avg_runtime rows expose their caption and unit labels; the other
    * labels have no getter.
    */
   public JLabel getAuto_deleteLabel1() {
      return auto_deleteLabel1;
   }

   public JLabel getAuto_deleteLabel2() {
      return auto_deleteLabel2;
   }

   public ToolbarButton16 getAuto_deleteHelpB() {
      return auto_deleteHelpB;
   }

   public JTextField getAvg_runtimeTF() {
      return avg_runtimeTF;
   }

   public JLabel getAvg_runtimeLabel1() {
      return avg_runtimeLabel1;
   }

   public JLabel getAvg_runtimeLabel2() {
      return avg_runtimeLabel2;
   }

   public ToolbarButton16 getAvg_runtimeHelpB() {
      return avg_runtimeHelpB;
   }

   public JCheckBox getAuto_holdCB() {
      return auto_holdCB;
   }

   public ToolbarButton16 getAuto_holdHelpB() {
      return auto_holdHelpB;
   }
}
