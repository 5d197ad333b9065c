/*
 * Shows two server GUI settings and converts them to and from a Properties object: who may see the
 * instance monitor, and how many idle minutes pass before client refresh pauses. The constructor
 * builds the controls and nests them in a titled two-row grid. setProperties loads stored values
 * into the controls, and getServerGUIProperty reads them back under the same two keys.
 */
package com.dorlavan.ixp.uiat.server;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ServerGUIPanel extends JPanel{
    /**
     * The two buttons are grouped, so at most one is selected at a time; neither is selected until
     * setProperties runs.
     */
    private final JRadioButton instanceStatusForAllUsersRB, instanceStatusForAdminsOnlyRB;
    private final JComboBox idleUsageComboBox;

    
    public ServerGUIPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 10, 10));        
        instanceStatusForAllUsersRB = new JRadioButton("Enable instance monitor for all users");
        instanceStatusForAdminsOnlyRB = new JRadioButton("Enable instance monitor for iXp Admins only");
        // The anonymous subclass fixes the preferred width at 60 pixels and keeps the computed
        // height.
        idleUsageComboBox = new JComboBox(new String[]{"60","120","180"}){
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                d.width = 60;
                return d;
        }};        
        // Editable, so a minute count outside the three presets can be typed. The items are
        // Strings, not Integers.
        idleUsageComboBox.setEditable(true);
        idleUsageComboBox.setSelectedItem("60");
        idleUsageComboBox.setBackground(Color.white);
        setBackground(Color.white);
        
        // Two rows: the monitor choice on top and the idle setting below.
        JPanel panel = new JPanel(new GridLayout(2, 1, 10, 10));
        panel.setBackground(Color.white);
        TitledBorder titledBorder1 = new TitledBorder(new LineBorder(Color.black),"GUI");
        titledBorder1.setTitleColor(Color.black);
        JLabel titleLable = new JLabel();
        Font f = titleLable.getFont();
        titledBorder1.setTitleFont(new Font(f.getName(),f.getStyle(),f.getSize()+1));
        panel.setBorder(new CompoundBorder(titledBorder1, new EmptyBorder(5, 5, 5, 5)));
        add(panel);
        
        JPanel instanceStatusPanel = new JPanel(new GridLayout(2, 1));
        instanceStatusPanel.setBackground(Color.white);
        instanceStatusPanel.setBorder(new EtchedBorder());
        instanceStatusPanel.add(instanceStatusForAllUsersRB);
        instanceStatusPanel.add(instanceStatusForAdminsOnlyRB);
        panel.add(instanceStatusPanel);
        
        ButtonGroup group = new ButtonGroup();
        group.add(instanceStatusForAllUsersRB);
        group.add(instanceStatusForAdminsOnlyRB);
        // Deselecting a button that is already unselected changes nothing, so the panel still
        // starts with no choice made.
        instanceStatusForAllUsersRB.setSelected(false);              
        instanceStatusForAllUsersRB.setBackground(Color.white);        
        instanceStatusForAdminsOnlyRB.setBackground(Color.white);

        JPanel idlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        idlePanel.setBackground(Color.white);
        idlePanel.add(new JLabel("Pause client refresh when idle for "));
        idlePanel.add(idleUsageComboBox);
        idlePanel.add(new JLabel("minutes"));
        idlePanel.setBorder(new EtchedBorder());
        panel.add(idlePanel);        
    }

    public void setProperties(Properties serverGUIProperty){
    	// Only the exact string "true" selects all users. Anything else, including " true" with a
    	// space or a missing key, selects admins only.
    	String temp = serverGUIProperty.getProperty("IXP_SERVER_INSTANCE_MONITOR_FOR_ALL","false");                
        if (temp.equals("true")) 
        	instanceStatusForAllUsersRB.setSelected(true); 
        else 
        	instanceStatusForAdminsOnlyRB.setSelected(true);
        temp = serverGUIProperty.getProperty("IXP_SERVER_MAX_IDLE_USAGE","60");
        // Selected as a String, so it matches the String presets. Because the combo is editable, a
        // value such as "90" becomes the selection anyway.
        idleUsageComboBox.setSelectedItem(temp);
    }

    public Properties getServerGUIProperty(){
        Properties ps = new Properties();
        // If neither button was ever selected, this writes "false", the same value the admins-only
        // choice gives.
        ps.setProperty("IXP_SERVER_INSTANCE_MONITOR_FOR_ALL", instanceStatusForAllUsersRB.isSelected()+"");
        // String concatenation turns whatever the combo holds, preset or typed, into text; unlike
        // the other panel, it is not trimmed.
        ps.setProperty("IXP_SERVER_MAX_IDLE_USAGE", idleUsageComboBox.getSelectedItem() + "");
        return ps;
    }    
}
