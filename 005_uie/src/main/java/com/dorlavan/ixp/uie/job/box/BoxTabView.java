/*
 * Builds the Box tab panel. An etched header shows an icon and the word "Box". Below it, a titled
 * "Box Conditions" grid holds two rows, success and failure, each with a label, a text field and
 * an edit button. The fields and buttons are exposed through getters so a controller can attach
 * listeners and set text. setWhiteBackground paints only a panel and its direct children, so each
 * call must come after the children it should reach are added. main shows the panel alone in a
 * frame.
 */
package com.dorlavan.ixp.uie.job.box;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class BoxTabView extends javax.swing.JPanel {
    JLabel box_successLabel = new JLabel("Box Success");
    JLabel box_failureLabel = new JLabel("Box Failure");
    /**
     * The 40 columns given here are replaced by 30 in initGUI, so the declared width never shows.
     */
    JTextField box_successTF = new JTextField(40);
    JTextField box_failureTF = new JTextField(40);
    /**
     * Assigned only inside initGUI. If building fails before that point, the getter returns null.
     */
    ToolbarButton16 box_successEditB;
    ToolbarButton16 box_failureEditB;

    public BoxTabView() {
        initGUI();
    }

    private void initGUI() {
        try {
            setLayout(new java.awt.BorderLayout());
            JPanel pans = new JPanel();
            JPanel headerPanel = new JPanel(new java.awt.FlowLayout(
                    FlowLayout.LEFT,10,10));
            headerPanel.setBorder(new javax.swing.border.EtchedBorder());
            JLabel jlabel = new JLabel("Box");
            jlabel.setIcon(IconFactory.getIcon("box", "32x32"));
            headerPanel.add(jlabel);
            jlabel.setIconTextGap(10);

            add(headerPanel, java.awt.BorderLayout.NORTH);
            
            
        
            // At this point the only child is headerPanel, so only this panel and the header turn
            // white.
            this.setWhiteBackground(this);
            JPanel jpanel1 = new JPanel(new java.awt.BorderLayout());
            JPanel jpanel = new JPanel(new java.awt.BorderLayout());
            
            JPanel topP = new JPanel();
            FlowLayout topL = new FlowLayout();
            topL.setAlignment(FlowLayout.LEFT);
            topP.setLayout(topL);
            
            topP.add(pans);
            
            // Each call reaches only the children present now. jpanel1 and jpanel are still empty,
            // while topP already holds pans, so pans is whitened here as well.
            this.setWhiteBackground(jpanel1);
            this.setWhiteBackground(jpanel);
            this.setWhiteBackground(topP);
            
            jpanel.add(topP, java.awt.BorderLayout.NORTH);

            jpanel.setBorder(new javax.swing.border.EtchedBorder());
            jpanel1.add(jpanel, java.awt.BorderLayout.NORTH);

            add(jpanel1, java.awt.BorderLayout.CENTER);
            // The enclosing BorderLayout resets this panel's bounds whenever it lays out, so this
            // size lasts only until the first layout.
            jpanel.setSize(300, 106);
            setPreferredSize(new java.awt.Dimension(400, 300));

            GridBagLayout conditionsPanelLayout = new GridBagLayout();
            conditionsPanelLayout.columnWidths = new int[] { 7, 7, 7 };
            conditionsPanelLayout.rowHeights = new int[] { 7, 7 };
            // Only the third column has weight. Any width beyond the preferred sizes goes to the
            // edit-button column, so labels and fields keep their preferred widths.
            conditionsPanelLayout.columnWeights = new double[] { 0.0, 0.0, 0.1};
            conditionsPanelLayout.rowWeights = new double[] { 0.1, 0.1 };
            pans.setLayout(conditionsPanelLayout);
            // Style 1 of the font is bold, so the title reads in bold 12-point Dialog over a
            // 1-pixel black line.
            pans.setBorder(BorderFactory.createTitledBorder(new LineBorder(
                    new java.awt.Color(0, 0, 0), 1, false), "Box Conditions",
                    TitledBorder.LEADING,
                    TitledBorder.TOP, new java.awt.Font("Dialog",
                            1, 12), new java.awt.Color(0, 0, 0)));

            // This one constraints object is reused for all six cells. Every block resets all of
            // its fields before add, and GridBagLayout keeps its own copy, so no value carries
            // over from one cell to the next.
            GridBagConstraints g = new GridBagConstraints();
            
           
            g.insets = new java.awt.Insets(5, 5, 5, 5);
            g.weightx = .0;
            g.weighty = 1;
            g.anchor = GridBagConstraints.EAST;
            g.fill = GridBagConstraints.NONE;
            g.gridx = 0;
            g.gridy = 0;
            g.gridwidth = 1;
            g.gridheight = 1;
            pans.add(box_successLabel, g);

            g.insets = new java.awt.Insets(5, 5, 5, 5);
            g.weightx = .0;
            g.weighty = 1;
            g.anchor = GridBagConstraints.EAST;
            g.fill = GridBagConstraints.NONE;
            g.gridx = 1;
            g.gridy = 0;
            g.gridwidth = 1;
            g.gridheight = 1;
            pans.add(box_successTF, g);
            // Overrides the 40 columns from the declaration. The field's preferred width now comes
            // from 30 columns.
            box_successTF.setColumns(30);
            
            g.insets = new java.awt.Insets(5, 5, 5, 5);
            g.weightx = .0;
            g.weighty = 1;
            g.anchor = GridBagConstraints.EAST;
            g.fill = GridBagConstraints.NONE;
            g.gridx = 2;
            g.gridy = 0;
            g.gridwidth = 1;
            g.gridheight = 1;
            box_successEditB = new ToolbarButton16("edit", IEditZ.z(
                    "edit"));
            pans.add(box_successEditB, g);

            // The top inset is 0 because the success row already leaves 5 pixels below it. The
            // failure label and field therefore sit 5 pixels under the row above, not 10.
            g.insets = new java.awt.Insets(0, 5, 5, 5);
            g.weightx = .0;
            g.weighty = 1;
            g.anchor = GridBagConstraints.EAST;
            g.fill = GridBagConstraints.NONE;
            g.gridx = 0;
            g.gridy = 1;
            g.gridwidth = 1;
            g.gridheight = 1;
            pans.add(box_failureLabel, g);

            g.insets = new java.awt.Insets(0, 5, 5, 5);
            g.weightx = .0;
            g.weighty = 1;
            g.anchor = GridBagConstraints.EAST;
            g.fill = GridBagConstraints.NONE;
            g.gridx = 1;
            g.gridy = 1;
            g.gridwidth = 1;
            g.gridheight = 1;
            pans.add(box_failureTF, g);
            box_failureTF.setColumns(30);
            
            g.insets = new java.awt.Insets(5, 5, 5, 5);
            g.weightx = .0;
            g.weighty = 1;
            g.anchor = GridBagConstraints.EAST;
            g.fill = GridBagConstraints.NONE;
            g.gridx = 2;
            g.gridy = 1;
            g.gridwidth = 1;
            g.gridheight = 1;
            box_failureEditB = new ToolbarButton16("edit", IEditZ.z(
                    "edit"));
            pans.add(box_failureEditB, g);
            

            // Called last, once all six components are in the grid, so the labels, fields and edit
            // buttons are all whitened.
            this.setWhiteBackground(pans);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JTextField getBox_successTF() {
        return box_successTF;
    }

    public JTextField getBox_failureTF() {
        return box_failureTF;
    }

    public ToolbarButton16 getBox_successEditB() {
        return box_successEditB;
    }

    public ToolbarButton16 getBox_failureEditB() {
        return box_failureEditB;
    }
    
    /**
     * Sets white only on the panel and its direct children. Components nested deeper keep their
     * own background.
     */
    public static void setWhiteBackground(javax.swing.JPanel panel) {
        java.awt.Component[] components = panel.getComponents();
        panel.setBackground(Color.white);
        for (int i = 0; i < components.length; i++) {
            components[i].setBackground(Color.white);
        }
    }

    /**
     * Opens the tab on its own in a frame that disposes when closed. No controller is attached, so
     * the edit buttons do nothing here.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(new BoxTabView());
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
