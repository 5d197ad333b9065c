/*
 * Builds a white, black-bordered "General" settings form on a GridBagLayout: labels sit in column
 * 0 and inputs in column 1. From top to bottom it holds description, version, sleep time, JIL
 * reload timeout, minimum reload interval, forecast duration, run and alarm past hours, and stats
 * refresh and timeout, then two checkboxes, with separators between the groups. The constructor
 * creates and positions every component in one pass. After that the class holds no values of its
 * own; callers read the live widgets through the getters and preset selections through the
 * setters. Every combo except the version box is editable, so values outside the preset lists can
 * be typed, and main shows the form in a frame for viewing.
 */
package com.dorlavan.ixp.uiat.instance;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/*
 * Class holds the general view of the instance panel.
 */
public class InstanceGeneralView extends JPanel {

    
    /**
     * Created already selected. The constructor never adds it to this panel's grid, so it is
     * reached only through getRefreshEnabledCB and setRefreshEnabledCB.
     */
    private JCheckBox refreshEnabledCB = new JCheckBox("", true);
    
    private JTextField descriptionTF = new JTextField(45);    
    
    private JComboBox sleepTimeCB;    
    private JLabel sleepTimeLabel;
    private JCheckBox refreshFromSecondaryCB;
    private JCheckBox refreshOnDemandCB;
    private JSeparator jSeparator1;

    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel forecastDurationHoursLabel;
    private JComboBox forecastDurationHoursCB;
    private JLabel versionLabel;
    private JComboBox versionComboBox;
    private JLabel miniminReloadIntervalLabel;
    private JComboBox mininumReloadIntervalComboBox;
    private JSeparator jSeparator4;
    private JComboBox statsRefreshCombo;
    private JComboBox statsTimeoutCombo;    
    private JComboBox pastHoursCombo;
    private JComboBox alarmPastHoursCombo;
    private JComboBox jilReloadTimeoutCombo;

    /**
     * Each component carries its own gridx and gridy in its GridBagConstraints, so the order of
     * the add calls does not decide placement. That is why rows are added out of visual order, for
     * example row 11 before row 8 and row 1 near the end.
     */
    public InstanceGeneralView(String title) {
        // setLayout below replaces this FlowLayout, so its alignment and gaps have no effect on
        // the final layout.
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        
        try{
            GridBagLayout thisLayout = new GridBagLayout();
            this.setLayout(thisLayout);
           
      

            //Description
            this.add(new JLabel("Description"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,10,10,10), 0, 0));            
            // Spans columns 1 to 4 with BOTH fill. Only columns 3 and 4 carry weight, so this
            // field and the separators are what absorb extra panel width, while the 45-column
            // setting only fixes its preferred width.
            this.add(descriptionTF, new GridBagConstraints(1, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10,0,10,10), 0, 0));            
            
            sleepTimeLabel = new JLabel();
            this.add(sleepTimeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,10,0,10), 0, 0));            
            sleepTimeLabel.setText("Sleep Time (Seconds)");

            // With a fixed preferred size of 800 x 527, pack() and parent layouts use this size
            // instead of the one GridBagLayout would compute from the children.
            this.setPreferredSize(new java.awt.Dimension(800, 527));

            // Thirteen weights cover rows 0 to 12, each 0.1, so extra vertical space is split
            // evenly among them. Rows 14 to 16 lie beyond the array, and every constraint weight
            // is 0.0, so they get none.
            thisLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1};
            // Minimum pixel heights for rows 0 to 12; any component taller than its entry sets the
            // real row height.
            thisLayout.rowHeights = new int[] {7, 7, 7, 0, 7, 7, 7, 7, 7, 7, 7, 7, 7};
            // Only columns 3 and 4 have weight, so spare width is shared equally between them.
            // Labels in column 0 and inputs in column 1 stay at their computed widths.
            thisLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.1};
            thisLayout.columnWidths = new int[] {7, 7, 7, 7, 7};
            
           
            // Layout and pack() work from the preferred size set above, so this size lasts only
            // until the panel is laid out.
            this.setSize(700, 120);
            this.setBackground(new Color(255, 255, 255));
            // The border uses a 1-pixel black line and a bold 12-point Dialog title that always
            // reads "General", placed at the top leading edge.
            this.setBorder(javax.swing.BorderFactory
                            .createTitledBorder(new LineBorder(new Color(0, 0, 0), 1, false), "General", TitledBorder.LEADING,
                                            TitledBorder.TOP, new java.awt.Font("Dialog", 1, 12),
                                            new java.awt.Color(0, 0, 0)));
            
            JLabel statsRefreshLabel = new JLabel("Stats Refresh (Minutes)");
            // Row 11. Separators occupy rows 2, 7, 10 and 14 and split the form into groups; row
            // 13 holds nothing.
            this.add(statsRefreshLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,0,10), 0, 0));
            statsRefreshLabel.setForeground(Color.black);
            statsRefreshLabel.setSize(124, 14);
            
            String [] statsRefreshValues = {"15", "30", "45", "60", "90", "120"};
            statsRefreshCombo = new JComboBox(statsRefreshValues);
            this.add(statsRefreshCombo, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,10), 0, 0));
            // "30" is one of the presets, so it starts selected. Because the box is editable,
            // getSelectedItem can later return any text the user types, not just the six presets.
            statsRefreshCombo.setSelectedItem("30");
            statsRefreshCombo.setEditable(true);                   
            // The popup lists three entries at a time and scrolls for the rest.
            statsRefreshCombo.setMaximumRowCount(3);
            // 60 is only the preferred width; HORIZONTAL fill stretches the box to the full width
            // of column 1.
            statsRefreshCombo.setPreferredSize(new Dimension(60, 20));
            statsRefreshCombo.setBackground(Color.white);
            
            JLabel statsTimeoutLabel = new JLabel("Stats Timeout");
            this.add(statsTimeoutLabel, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,10,10), 0, 0));
            statsTimeoutLabel.setForeground(Color.black);
            statsTimeoutLabel.setText("Stats Timeout (Seconds)");
            
            String [] statsTimeoutValues = {"60", "120", "180", "240", "300"};
            statsTimeoutCombo = new JComboBox(statsTimeoutValues);
            this.add(statsTimeoutCombo, new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,10,10), 0, 0));
            // Starts at 180 seconds; typed values are accepted as text.
            statsTimeoutCombo.setSelectedItem("180");
            statsTimeoutCombo.setEditable(true);              
            statsTimeoutCombo.setMaximumRowCount(3);
            statsTimeoutCombo.setPreferredSize(new Dimension(60, 20));
            statsTimeoutCombo.setBackground(Color.white);
            
            JLabel pastHoursLabel = new JLabel("Run Past Hours");
            // Zero top inset here, but the row-7 separator above carries a 10-pixel bottom inset,
            // so a gap still shows.
            this.add(pastHoursLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0));
            pastHoursLabel.setForeground(Color.black);            
            JLabel alarmPastHoursLabel = new JLabel("Alarm Past Hours");
            
            this.add(alarmPastHoursLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,0,10), 0, 0));
            alarmPastHoursLabel.setForeground(Color.black);
                    
            // The items are Integer objects, while setAlarmPastHoursCombo passes a String, which
            // never equals an Integer item. The editable box still takes the String as its
            // selection, so getSelectedItem may return either an Integer or a String.
            Integer [] alarmPastHoursValues = {new Integer(0), new Integer(3), new Integer(6), new Integer(12), new Integer(24), new Integer(48), new Integer(72), new Integer(168)};
            alarmPastHoursCombo = new JComboBox(alarmPastHoursValues);
            this.add(alarmPastHoursCombo, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,10), 0, 0));
            alarmPastHoursCombo.setEditable(true);    
            // GridBagLayout does not consult maximum sizes; the width comes from the preferred
            // size and the HORIZONTAL fill.
            alarmPastHoursCombo.setMaximumSize(new Dimension(40, 32767));
            alarmPastHoursCombo.setMaximumRowCount(3);
            alarmPastHoursCombo.setPreferredSize(new Dimension(60, 20));
            alarmPastHoursCombo.setBackground(Color.white);
            
            // Same choices and item type as the alarm box. No setSelectedItem call follows, so the
            // model's first item, 0, starts selected.
            Integer [] pastHoursValues = {new Integer(0), new Integer(3), new Integer(6), new Integer(12), new Integer(24), new Integer(48), new Integer(72), new Integer(168)};
            pastHoursCombo = new JComboBox(pastHoursValues);
            this.add(pastHoursCombo, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,10), 0, 0));
            pastHoursCombo.setEditable(true);                       
            pastHoursCombo.setMaximumSize(new Dimension(40, 32767));
            pastHoursCombo.setMaximumRowCount(3);
            pastHoursCombo.setPreferredSize(new Dimension(60, 20));
            pastHoursCombo.setBackground(Color.white);
            
        	JLabel jilReloadTimeoutLabel = new JLabel("JIL Reload Timeout (seconds)");
        	this.add(jilReloadTimeoutLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,0,10), 0, 0));
            jilReloadTimeoutLabel.setForeground(Color.black);
            // This replaces the constructor text, so the label ends in "(Seconds)".
            jilReloadTimeoutLabel.setText("JIL Reload Timeout (Seconds)");
            
        	String [] jilReloadTimeoutValues = {"0", "60", "120", "180", "240", "300","600", "900"};
            jilReloadTimeoutCombo = new JComboBox(jilReloadTimeoutValues);
            this.add(jilReloadTimeoutCombo, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,10), 0, 0));
            // 300 is among the presets, so it starts selected; 0 remains a listed choice.
            jilReloadTimeoutCombo.setSelectedItem("300");
            jilReloadTimeoutCombo.setEditable(true);              
            jilReloadTimeoutCombo.setBackground(Color.white);
            
            

            // Empty model, so the box offers no presets. Until a value is typed or set,
            // getSelectedItem returns null.
            DefaultComboBoxModel cbDLRunModel = new DefaultComboBoxModel();
            sleepTimeCB = new JComboBox();
            this.add(sleepTimeCB, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,10), 0, 0));
            sleepTimeCB.setModel(cbDLRunModel);    
            sleepTimeCB.setEditable(true);        
            sleepTimeCB.setBackground(new java.awt.Color(255, 255, 255));
                        
            refreshFromSecondaryCB = new JCheckBox();
            // Spans columns 0 and 1 and is anchored EAST, so the checkbox lines up with the right
            // edge of the input column.
            this.add(refreshFromSecondaryCB, new GridBagConstraints(0, 15, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,10,5,10), 0, 0));
            
            refreshFromSecondaryCB.setText("Refresh From Secondary");
            refreshFromSecondaryCB.setBackground(new Color(255, 255, 255));
            
            refreshOnDemandCB = new JCheckBox();
            this.add(refreshOnDemandCB, new GridBagConstraints(0, 16, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,10,5,10), 0, 0));
            
            refreshOnDemandCB.setText("Refresh On Demand");
            refreshOnDemandCB.setBackground(new Color(255, 255, 255));            
            
            jSeparator1 = new JSeparator();
            // Spans all five columns with HORIZONTAL fill, so it stretches with the panel; the
            // 500-pixel preferred width only feeds the layout's size calculation.
            this.add(jSeparator1, new GridBagConstraints(0, 7, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 0, 0));
            jSeparator1.setPreferredSize(new java.awt.Dimension(500, 2));
            jSeparator1.setOpaque(true);            
            jSeparator1.setSize(500, 2);
            
            jSeparator2 = new JSeparator();
            this.add(jSeparator2, new GridBagConstraints(0, 10, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 0, 0));
            jSeparator2.setPreferredSize(new java.awt.Dimension(500, 2));
            jSeparator2.setOpaque(true);
            jSeparator2.setSize(500, 2);
            
            jSeparator3 = new JSeparator();
            // Last separator, in row 14, which splits the checkbox group from the fields above. It
            // has no preferred size set, so it keeps JSeparator's default height.
            this.add(jSeparator3, new GridBagConstraints(0, 14, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 0, 0));
            jSeparator3.setSize(1, 1);
            jSeparator3.setOpaque(true);
            
            forecastDurationHoursLabel = new JLabel();
            this.add(forecastDurationHoursLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,0,10), 0, 0));
            forecastDurationHoursLabel.setText("Forecast Duration (Hours)");
            forecastDurationHoursLabel.setForeground(Color.black);
            
            // Presets run from 0 to 4 hours; since the box is editable, larger values can be
            // typed.
            DefaultComboBoxModel cbDLRunModel2 = new DefaultComboBoxModel( new String[] { "0","1","2","3","4" });
            forecastDurationHoursCB = new JComboBox(cbDLRunModel2);
            this.add(forecastDurationHoursCB, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,10), 0, 0));
            forecastDurationHoursCB.setModel(cbDLRunModel2);
            forecastDurationHoursCB.setEditable(true);  
            forecastDurationHoursCB.setSelectedItem("0");
            forecastDurationHoursCB.setBackground(Color.white);        
            
            jSeparator4 = new JSeparator();
            // In row 2 between version and sleep time; it has no bottom inset, so the sleep-time
            // row's 10-pixel top inset supplies that gap.
            this.add(jSeparator4, new GridBagConstraints(0, 2, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
            jSeparator4.setSize(500, 2);
            jSeparator4.setPreferredSize(new java.awt.Dimension(500, 2));
            jSeparator4.setOpaque(true);
            
            versionLabel = new JLabel();
            this.add(versionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,10,0,10), 0, 0));
            versionLabel.setText("Version");

            // Unlike the other combos this one is not editable. setSelectedItem changes the
            // selection only for one of these six strings; any other value leaves the current
            // choice, here 11.3.6.
            DefaultComboBoxModel cbDLRunModel3 = new DefaultComboBoxModel( new String[] { "4.0", "4.5", "11.0", "11.3", "11.3.5", "11.3.6" });
            versionComboBox = new JComboBox();
            this.add(versionComboBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,10), 0, 0));
            versionComboBox.setModel(cbDLRunModel3);  
            versionComboBox.setSelectedItem("11.3.6");
            versionComboBox.setBackground(new java.awt.Color(255, 255, 255));
            
            miniminReloadIntervalLabel = new JLabel();
            miniminReloadIntervalLabel.setForeground(Color.black);
            this.add(miniminReloadIntervalLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,0,10), 0, 0));
            // The leading spaces count toward the label's width. Column 0 is as wide as its widest
            // label and every label is anchored EAST, so the spaces can push all labels and inputs
            // further right.
            miniminReloadIntervalLabel.setText("    Minimum JIL Reload Interval (Seconds)");            

            
    		String [] minimumReloadIntervalValues = {"0", "60", "120", "180", "240", "300","600", "900"};
            mininumReloadIntervalComboBox = new JComboBox(minimumReloadIntervalValues);
            this.add(getMininumReloadIntervalComboBox(), new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,10), 0, 0));
            mininumReloadIntervalComboBox.setBackground(new Color(255, 255, 255));
            // Editable, with the first item, 0, selected by default.
            mininumReloadIntervalComboBox.setEditable(true);                        

            TitledBorder tb = new TitledBorder(new LineBorder(Color.black), title);
            
            //constraints for the first label
            GridBagConstraints labelGrid = new GridBagConstraints();
            labelGrid.insets = new Insets(0, 5, 5, 5);
            
            //Default the weightings
            labelGrid.weightx = 0.0;
            labelGrid.weighty = 1.0;
            //Smart Orientation of the label in grid
            labelGrid.anchor = GridBagConstraints.EAST;
            //Fill direction if expanding
            labelGrid.fill = GridBagConstraints.NONE;
            //Set our position and dimensions
            labelGrid.gridx = 0;
            labelGrid.gridy = 0;
            labelGrid.gridwidth = 1;
            labelGrid.gridheight = 1;                                                                         

        }catch(Exception e){
            // Any exception thrown while building is printed and swallowed; the panel keeps only
            // the components added before the failure.
            e.printStackTrace();
        }
    }


    /**
     * @return Returns the refreshEnabledCB.
     */
    public JCheckBox getRefreshEnabledCB() {
        // Returns the live component rather than a copy, so a caller can both read it and change
        // it.
        return refreshEnabledCB;
    }
    

    /**
     * @return Returns the statsRefreshCombo.
     */
    public JComboBox getStatsRefreshCombo() {
        // Holds strings, or whatever text was typed, since the box is editable.
        return statsRefreshCombo;
    }
    /**
     * @return Returns the statsTimeoutCombo.
     */
    public JComboBox getStatsTimeoutCombo() {
        return statsTimeoutCombo;
    }
    /**
     * @return Returns the pastHoursCombo.
     */
    public JComboBox getPastHoursCombo() {
        return pastHoursCombo;
    }
    /**
     * @return Returns the alarmPastHoursCombo.
     */
    public JComboBox getAlarmPastHoursCombo() {
        return alarmPastHoursCombo;
    }
    /**
     * @return Returns the jilReloadTimeoutCombo.
     */
    public JComboBox getJilReloadTimeoutCombo() {
        return jilReloadTimeoutCombo;
    }
    /**
     * @param selected The selection state to set on refreshEnabledCB.
     */
    public void setRefreshEnabledCB(boolean selected) {
        // An ItemListener on the checkbox fires only if this actually changes its state.
        this.refreshEnabledCB.setSelected(selected);
    }
    /**
     * @param selected The item to select in statsRefreshCombo.
     */
    public void setStatsRefreshCombo(String selected) {
        // The box is editable, so any string is accepted, including values outside the six
        // presets.
        this.statsRefreshCombo.setSelectedItem(selected);
    }
    /**
     * @param selected The item to select in statsTimeoutCombo.
     */
    public void setStatsTimeoutCombo(String selected) {
        this.statsTimeoutCombo.setSelectedItem(selected);
    }
    /**
     * @param selected The item to select in pastHoursCombo.
     */
    public void setPastHoursCombo(String selected) {
        // The String never matches an Integer preset, but the editable box still accepts it as the
        // selected value.
        this.pastHoursCombo.setSelectedItem(selected);
    }
    /**
     * @param selected The item to select in alarmPastHoursCombo.
     */
    public void setAlarmPastHoursCombo(String selected) {
        this.alarmPastHoursCombo.setSelectedItem(selected);
    }
    /**
     * @param selected The item to select in jilReloadTimeoutCombo.
     */
    public void setJilReloadTimeoutCombo(String selected) {
        // Accepts any string, listed or not, because the box is editable.
        this.jilReloadTimeoutCombo.setSelectedItem(selected);
    }
    
 
    
    /**
     * Shows the panel in a frame. pack() sizes the frame from the panel's fixed 800 x 527
     * preferred size plus the frame decorations, and DISPOSE_ON_CLOSE releases the window when it
     * is closed.
     */
    public static void main(String args[]) {
    	
    	 
         JFrame frame = new JFrame();    
         frame.getContentPane().add(new InstanceGeneralView("General"));
         frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
         frame.pack();
         frame.setVisible(true);  
         

    }


    public JComboBox getSleepTimeCB() {
        // Holds only what callers put in its model or what the user types; its model starts empty.
        return sleepTimeCB;
    }


    /**
     * @return Returns the descriptionTF.
     */
    public JTextField getDescriptionTF() {
        return descriptionTF;
    }

    /**
     * @return Returns the refreshFromSecondaryCB.
     */
    public JCheckBox getRefreshFromSecondaryCB() {
        return refreshFromSecondaryCB;
    }
    /**
     * @return Returns the refreshOnDemandCB.
     */
    public JCheckBox getRefreshOnDemandCB() {
        return refreshOnDemandCB;
    }
    /**
     * @return Returns the forecastDurationHoursCB.
     */
    public JComboBox getForecastDurationHoursCB() {
        return forecastDurationHoursCB;
    }
    /**
     * @return Returns the versionComboBox.
     */
    public JComboBox getVersionComboBox() {
        return versionComboBox;
    }
    
    
    public JComboBox getMininumReloadIntervalComboBox() {
        // The constructor places this same box at row 5 by calling this getter.
        return mininumReloadIntervalComboBox;
    }
}
