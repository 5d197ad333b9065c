/*
 * Lays out a white panel with a titled header row and a four-row grid for standard output file,
 * standard error file, standard input file and profile. Each row has a label, a 400-pixel text
 * field and an edit button. All components are built once, in initGUI, during construction.
 * Getters hand the fields, the three stream labels and the four buttons to a caller, which
 * attaches behaviour and toggles enabling. Any exception during layout is printed and swallowed,
 * so the panel may be only partly built.
 */
package com.dorlavan.ixp.uie.job.runtime;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class RuntimeTabView extends JPanel {

   private JPanel mainPanel;
   private JTextField profileTF;
   private JTextField std_in_fileTF;
   private JTextField std_err_fileTF;
   private JTextField std_out_fileTF;
   /**
    * Unlike the other three labels it has no getter, so only this view holds a reference to it.
    */
   private JLabel profileLabel;
   private JLabel std_in_fileLabel;
   private JLabel std_err_fileLabel;
   private JLabel std_out_fileLabel;
   private JPanel runtimePanel;
   private JPanel headerPanel;
   private JLabel runtimeLabel;
   private JPanel centerPanel;
   private ToolbarButton16 std_out_fileEditB;
   private ToolbarButton16 std_err_fileEditB;
   private ToolbarButton16 std_in_fileEditB;
   private ToolbarButton16 profileEditB;

   public RuntimeTabView() {
      super();
      initGUI();
   }
   
   private void initGUI() {
      try {
         // The outer panel asks for 585x233 and mainPanel for 575x217, leaving 10 px of width and
         // 16 px of height of white margin inside the outer panel.
         this.setPreferredSize(new Dimension(585, 233));
         FlowLayout flowLayout1 = new FlowLayout();
         flowLayout1.setAlignment(FlowLayout.LEFT);
         flowLayout1.setHgap(0);
         flowLayout1.setVgap(0);
         // A left-aligned FlowLayout with zero gaps places mainPanel at the top-left corner
         // instead of centring it.
         this.setLayout(flowLayout1);
         this.setBackground(new java.awt.Color(255,255,255));
         {
            mainPanel = new JPanel();
            BorderLayout mainPanelLayout = new BorderLayout();
            mainPanel.setBackground(new java.awt.Color(255,255,255));
            mainPanel.setPreferredSize(new Dimension(575, 217));
            this.add(mainPanel);
            // In the BorderLayout, the header goes NORTH at its preferred height and centerPanel
            // takes all remaining space in CENTER.
            mainPanel.setLayout(mainPanelLayout);
            {
               headerPanel = new JPanel();
               FlowLayout headerPanelLayout = new FlowLayout();
               headerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
               headerPanel.setBackground(new java.awt.Color(255,255,255));
               headerPanelLayout.setAlignment(FlowLayout.LEFT);
               mainPanel.add(headerPanel, BorderLayout.NORTH);
               headerPanel.setLayout(headerPanelLayout);
               {
                  runtimeLabel = new JLabel();
                  headerPanel.add(runtimeLabel);
                  runtimeLabel.setText(IEditZ.z("title.runtime.parameters"));
                  runtimeLabel.setIcon(IconFactory.getIcon("window_sidebar","32x32"));
                  // Fixed preferred size of 199x44 for the header label, with a 10 px gap between
                  // its 32x32 "window_sidebar" icon and its text.
                  runtimeLabel.setPreferredSize(new Dimension(199, 44));
                  runtimeLabel.setIconTextGap(10);
               }
            }
            {
               centerPanel = new JPanel();
               BorderLayout centerPanelLayout = new BorderLayout();
               centerPanel.setPreferredSize(new Dimension(575, 161));
               centerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
               centerPanel.setBackground(new java.awt.Color(255,255,255));
               mainPanel.add(centerPanel, BorderLayout.CENTER);
               centerPanel.setLayout(centerPanelLayout);
               {
                  runtimePanel = new JPanel();
                  GridBagLayout runtimePanelLayout = new GridBagLayout();
                  runtimePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
                  runtimePanel.setBackground(new java.awt.Color(255,255,255));
                  // Seven-pixel minimum widths and heights, plus equal weights of 0.1, spread any
                  // extra space evenly over the three columns and four rows. Because every cell
                  // uses fill NONE, components keep their preferred size and sit at their anchor
                  // inside larger cells.
                  runtimePanelLayout.columnWidths = new int[] {7, 7, 7};
                  runtimePanelLayout.rowHeights = new int[] {7, 7, 7, 7};
                  runtimePanelLayout.columnWeights = new double[] {0.1, 0.1, 0.1};
                  runtimePanelLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1};
                  centerPanel.add(runtimePanel, BorderLayout.CENTER);
                  runtimePanel.setLayout(runtimePanelLayout);
                  {
                     std_out_fileLabel = new JLabel();
                     // Labels occupy column 0, rows 0 to 3 in the order out, err, in, profile.
                     // They are anchored EAST with a 5 px right inset, so each ends just before
                     // its field.
                     runtimePanel.add(std_out_fileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                     std_out_fileLabel.setText(IEditZ.z("label.std.out.file"));
                  }
                  {
                     std_err_fileLabel = new JLabel();
                     runtimePanel.add(std_err_fileLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                     std_err_fileLabel.setText(IEditZ.z("label.std.err.file"));
                  }
                  {
                     std_in_fileLabel = new JLabel();
                     runtimePanel.add(std_in_fileLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                     std_in_fileLabel.setText(IEditZ.z("label.std.in.file"));
                  }
                  {
                     profileLabel = new JLabel();
                     runtimePanel.add(profileLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                     profileLabel.setText(IEditZ.z("label.profile"));
                  }
                  {
                     ComboBoxModel profileTFModel = 
                     new DefaultComboBoxModel(
                     new String[] { });
                     std_out_fileTF = new JTextField();
                     // Fields occupy column 1 in the same row as their label and are anchored
                     // WEST. With fill NONE, the 400x25 preferred size, not the cell width,
                     // decides how wide they appear.
                     runtimePanel.add(std_out_fileTF, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                     std_out_fileTF.setPreferredSize(new Dimension(400, 25));
                     std_out_fileTF.setEditable(true);
                  }
                  {
                     ComboBoxModel std_err_fileTFModel = 
                     new DefaultComboBoxModel(
                     new String[] { });
                     std_err_fileTF = new JTextField();
                     runtimePanel.add(std_err_fileTF, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                     std_err_fileTF.setPreferredSize(new Dimension(400, 25));
                     std_err_fileTF.setEditable(true);
                     // With a layout manager on runtimePanel, the next layout pass resets this
                     // size from the preferred size and constraints.
                     std_err_fileTF.setSize(400, 25);
                  }
                  {
                     ComboBoxModel std_in_fileTFModel = 
                     new DefaultComboBoxModel(
                     new String[] { });
                     std_in_fileTF = new JTextField();
                     runtimePanel.add(std_in_fileTF, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                     std_in_fileTF.setPreferredSize(new Dimension(400, 25));
                     std_in_fileTF.setEditable(true);
                  }
                  {
                     ComboBoxModel profileTFModel = 
                     new DefaultComboBoxModel(
                     new String[] { });
                     profileTF = new JTextField();
                     runtimePanel.add(profileTF, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                     profileTF.setPreferredSize(new Dimension(400, 25));
                     profileTF.setEditable(true);
                  }
                  {
                     std_out_fileEditB = new ToolbarButton16("edit", IEditZ.z("edit"));
                     // Edit buttons occupy column 2. The -15 left inset pulls each button 15 px
                     // toward its field. The row index pairs it with a field, e.g. row 3 pairs
                     // profileEditB with profileTF.
                     runtimePanel.add(std_out_fileEditB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -15, 0, 0), 0, 0));
                  }
                  {
                     std_err_fileEditB = new ToolbarButton16("edit", IEditZ.z("edit"));
                     runtimePanel.add(std_err_fileEditB, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -15, 0, 0), 0, 0));
                  }
                  {
                     std_in_fileEditB = new ToolbarButton16("edit", IEditZ.z("edit"));
                     runtimePanel.add(std_in_fileEditB, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -15, 0, 0), 0, 0));
                  }
                  {
                     profileEditB = new ToolbarButton16("edit", IEditZ.z("edit"));
                     runtimePanel.add(profileEditB, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -15, 0, 0), 0, 0));
                  }
               }
            }
         }
      } catch (Exception e) {
         // Errors are only printed and the constructor still returns. Any component not yet
         // created stays null, and its getter then returns null.
         e.printStackTrace();
      }
      
   }

   /**
    * The getters return the same instances placed in the grid, so listeners a caller adds act on
    * the components the user sees.
    */
   public JTextField getProfileTF() {
      return profileTF;
   }
   
   public JTextField getStd_in_fileTF() {
      return std_in_fileTF;
   }
   
   public JTextField getStd_err_fileTF() {
      return std_err_fileTF;
   }
   
   public JTextField getStd_out_fileTF() {
      return std_out_fileTF;
   }
   
   /**
    * Shows the menu at the mouse position when a press or a release is the platform's popup
    * trigger. Both events are checked because platforms differ on which one carries the trigger.
    */
   private void setComponentPopupMenu(final Component parent, final JPopupMenu menu) {
      parent.addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger())
               menu.show(parent, e.getX(), e.getY());
         }
         public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger())
               menu.show(parent, e.getX(), e.getY());
         }
      });
   }

   /**
    * Only the three stream labels are exposed, so a caller can enable or disable them along with
    * their fields.
    */
   public JLabel getStd_in_fileLabel() {
      return std_in_fileLabel;
   }

   public JLabel getStd_out_fileLabel() {
      return std_out_fileLabel;
   }

   public JLabel getStd_err_fileLabel() {
      return std_err_fileLabel;
   }

   /**
    * The four button getters return the buttons from column 2. The caller attaches the edit
    * actions and, for the three stream rows, toggles enabling.
    */
   public ToolbarButton16 getStd_out_fileEditB() {
      return std_out_fileEditB;
   }

   public ToolbarButton16 getProfileEditB() {
      return profileEditB;
   }

   public ToolbarButton16 getStd_err_fileEditB() {
      return std_err_fileEditB;
   }

   public ToolbarButton16 getStd_in_fileEditB() {
      return std_in_fileEditB;
   }
}
