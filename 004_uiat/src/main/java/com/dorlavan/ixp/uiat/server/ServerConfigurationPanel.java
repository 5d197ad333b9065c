/*
 * Shows the server's site and process settings as a Swing form and converts them to and from a
 * Properties object. The constructor fills four editable combo boxes with preset numbers. It then
 * builds two inner panels, which read the outer class's fields directly: a titled site section
 * above a titled process-parameters section. setProperties pushes stored values into the controls
 * and falls back to fixed defaults when a key is missing or not a number. getServerConfigProperty
 * reads the controls back into a new Properties under the same keys, so its output can be passed
 * to setProperties again.
 */
package com.dorlavan.ixp.uiat.server;

import com.dorlavan.ixp.core.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ServerConfigurationPanel extends JPanel{

    /**
     * The text fields start with a single space rather than empty text; setProperties replaces it,
     * and getSiteName trims it away.
     */
    private JTextField siteNameTF = new JTextField(" ",15);
    private JTextField siteDescriptionTF = new JTextField(" ",30);
    private JTextField gcThresholdTF = new JTextField(" ",10);
    /**
     * The checkboxes start unchecked; setProperties then sets each one from its property, checking
     * it only for the exact text "true" after trimming.
     */
    private JCheckBox holdDBConnectionsCB = new JCheckBox("Hold DB Connections",false);
    private JCheckBox parallelRefreshCB = new JCheckBox("Parallel Refresh",false);
    private JCheckBox sequenceCB = new JCheckBox("Sequence System Calls",false);
    /**
     * These combos are created in the constructor rather than here. They must exist before
     * SitePanel and RequestPanel are built, because those panels add these fields to their own
     * grids.
     */
    private JComboBox logDeletionCombo;
    private JComboBox auditExpirationCombo;
    private JComboBox sleepTimeCombo;
    private JComboBox timeOutCombo;

    /**
     * The combos are created before the inner panels because those panels add them. Adding a null
     * component to a container throws a NullPointerException. The field initializers for the text
     * fields and checkboxes have already run by the time this body starts.
     */
    ServerConfigurationPanel(){
        super(new BorderLayout());
        // The presets are only suggestions: every combo is editable, so a value such as 45 can be
        // typed by the user or set by setProperties.
        Integer[] logDeletion = new Integer[] {new Integer(7), new Integer(14), new Integer(30), new Integer(60), new Integer(90)};
        logDeletionCombo = new JComboBox(logDeletion);
        logDeletionCombo.setEditable(true);
        Integer[] auditExpiration = new Integer[] {new Integer(7), new Integer(14), new Integer(30), new Integer(60), new Integer(90)};
        auditExpirationCombo = new JComboBox(auditExpiration);
        auditExpirationCombo.setEditable(true);
        // A sleep time of 0 is offered as a choice, alongside the default of 5 that setProperties
        // uses.
        Integer[] sleepTime = new Integer[]{new Integer(0), new Integer(5), new Integer(10), new Integer(30), new Integer(60)};
        sleepTimeCombo = new JComboBox(sleepTime);
        sleepTimeCombo.setEditable(true);
        // The largest preset, 10000, is also the default that setProperties applies when the
        // timeout key is missing or not a number.
        Integer[] timeOut = new Integer[] {new Integer(60), new Integer(120), new Integer(300), new Integer(1000), new Integer(10000)};
        timeOutCombo = new JComboBox(timeOut);
        timeOutCombo.setEditable(true);
        SitePanel sitePanel = new SitePanel();
        // The site section sits at the top at its preferred height, and the request section takes
        // the remaining center space.
        add(sitePanel, BorderLayout.NORTH);
        RequestPanel requestPanel = new RequestPanel();
        add(requestPanel, BorderLayout.CENTER);


    }

    /**
     * Inner, non-static class, so it can reach the outer panel's text fields. It lays out two
     * rows, each with a right-aligned label in column 0 and a left-aligned field in column 1.
     */
    class SitePanel extends JPanel{
        SitePanel(){
            super(new GridBagLayout());
            TitledBorder titledBorder1 = new TitledBorder(new LineBorder(Color.black),"Site");
            titledBorder1.setTitleColor(Color.black);
            // This label is never shown. It only supplies the look-and-feel default font, so the
            // border title can be drawn one point larger.
            JLabel titleLable = new JLabel();
            Font f = titleLable.getFont();
            titledBorder1.setTitleFont(new Font(f.getName(),f.getStyle(),f.getSize()+1));
            setBorder(titledBorder1);
            // Each cell starts from a fresh constraints object, so no setting carries over from
            // the previous cell.
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(10,10,10,10);
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            // EAST pushes each label against its field, and NONE keeps components at their
            // preferred size even though the weights share out extra space.
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            JLabel siteNameLable = new JLabel(UIConstants.LABEL_SITE_NAME);
            siteNameLable.setForeground(Color.black);
            this.add(siteNameLable,gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(10,10,10,10);
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            this.add(siteNameTF,gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(10,10,10,10);
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            JLabel siteDescriptionLable = new JLabel(UIConstants.LABEL_SITE_DESCRIPTION);
            siteDescriptionLable.setForeground(Color.black);
            this.add(siteDescriptionLable,gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(10,10,10,10);
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            // The description field spans columns 1 and 2; no other cell in this panel occupies
            // column 2.
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.gridheight = 1;
            this.add(siteDescriptionTF,gridBagConstraints);
            // Called only after all children are added, because setWhiteBackground recolors only
            // the components present at the time of the call.
            setWhiteBackground(SitePanel.this);
        }

    }

    /**
     * Lays out the process controls. Rows 0 to 4 pair a label in column 0 with a combo or text
     * field in column 1. Rows 5 to 7 each hold one checkbox in column 0.
     */
    class RequestPanel extends JPanel{

        RequestPanel(){
            super(new BorderLayout());
            // This grid holds all eight process controls, not only sleep time and timeout.
            // innerPanel wraps it to control its placement.
            JPanel sleepTimeAndTimeOutPanel = new JPanel(new GridBagLayout());
            JPanel innerPanel = new JPanel(new BorderLayout());
            // The title styling repeats SitePanel's: a black line, black text, and the default
            // font one point larger.
            TitledBorder titledBorder1 = new TitledBorder(new LineBorder(Color.black),"Process Parameters");
            titledBorder1.setTitleColor(Color.black);
            JLabel titleLable = new JLabel();
            Font f = titleLable.getFont();
            titledBorder1.setTitleFont(new Font(f.getName(),f.getStyle(),f.getSize()+1));
            sleepTimeAndTimeOutPanel.setBorder(titledBorder1);
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.EAST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 0;
            constraints2.gridy = 0;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            JLabel sleepTimeLabel = new JLabel("Sleep Time (Seconds)");
            sleepTimeLabel.setForeground(Color.black);
            sleepTimeAndTimeOutPanel.add(sleepTimeLabel,constraints2);
            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 1;
            constraints2.gridy = 0;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            sleepTimeAndTimeOutPanel.add(sleepTimeCombo,constraints2);
            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.EAST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 0;
            constraints2.gridy = 1;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            JLabel timeOutLabel = new JLabel("Thread Timeout (Seconds)");
            timeOutLabel.setForeground(Color.black);
            sleepTimeAndTimeOutPanel.add(timeOutLabel,constraints2);
            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 1;
            constraints2.gridy = 1;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            sleepTimeAndTimeOutPanel.add(timeOutCombo,constraints2);
            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.EAST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 0;
            constraints2.gridy = 2;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            JLabel auditExpirationLabel = new JLabel("Audit Expiration (Days)");
            auditExpirationLabel.setForeground(Color.black);
            sleepTimeAndTimeOutPanel.add(auditExpirationLabel,constraints2);
            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 1;
            constraints2.gridy = 2;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            sleepTimeAndTimeOutPanel.add(auditExpirationCombo,constraints2);
            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.EAST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 0;
            constraints2.gridy = 3;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            JLabel logDeletionLabel = new JLabel("Log File Deletion (Days)");
            logDeletionLabel.setForeground(Color.black);
            sleepTimeAndTimeOutPanel.add(logDeletionLabel,constraints2);
            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 1;
            constraints2.gridy = 3;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            sleepTimeAndTimeOutPanel.add(logDeletionCombo,constraints2);
            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 1;
            constraints2.gridy = 4;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            // The GC field is added before its label. GridBagLayout places components by gridx and
            // gridy, so the order of adding does not change where they appear.
            sleepTimeAndTimeOutPanel.add(gcThresholdTF, constraints2);
            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.EAST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 0;
            constraints2.gridy = 4;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            JLabel gcThresholdLabel = new JLabel("GC Threshold (MB)");
            gcThresholdLabel.setForeground(Color.black);
            sleepTimeAndTimeOutPanel.add(gcThresholdLabel, constraints2);

            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 0;
            constraints2.gridy = 5;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            // Checkboxes carry their own text, so each sits alone in column 0 with no separate
            // label.
            sleepTimeAndTimeOutPanel.add(holdDBConnectionsCB, constraints2);
            holdDBConnectionsCB.setForeground(Color.black);

            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 0;
            constraints2.gridy = 6;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            sleepTimeAndTimeOutPanel.add(parallelRefreshCB, constraints2);
            parallelRefreshCB.setForeground(Color.black);

            constraints2 = new GridBagConstraints();
            constraints2.insets = new Insets(10,10,10,10);
            constraints2.weightx = 1.0;
            constraints2.weighty = 1.0;
            constraints2.anchor = GridBagConstraints.WEST;
            constraints2.fill = GridBagConstraints.NONE;
            constraints2.gridx = 0;
            constraints2.gridy = 7;
            constraints2.gridwidth = 1;
            constraints2.gridheight = 1;
            sleepTimeAndTimeOutPanel.add(sequenceCB, constraints2);
            sequenceCB.setForeground(Color.black);


            // Placing the grid at WEST of a BorderLayout keeps it at its preferred width on the
            // left, instead of stretching it across the panel.
            innerPanel.add(sleepTimeAndTimeOutPanel,BorderLayout.WEST);
            // add without a constraint puts innerPanel in the center of RequestPanel's
            // BorderLayout.
            add(innerPanel);

            // Only these two panels and their direct children turn white; RequestPanel itself
            // keeps its default background.
            setWhiteBackground(sleepTimeAndTimeOutPanel);
            setWhiteBackground(innerPanel);
        }
    }

    /**
     * Recolors the panel and its direct children only; components nested inside a child panel are
     * not reached. Each panel that needs a white background must therefore be passed in
     * separately, after its children are added.
     */
    public void setWhiteBackground(JPanel panel){
        Component []c = panel.getComponents();
        panel.setBackground(Color.white);
        for(int i = 0 ; i < c.length ; i++){
            c[i].setBackground(Color.white);
        }
    }

    /**
     * The result is trimmed, so the initial single space comes back as an empty string.
     */
    public String getSiteName(){
        return siteNameTF.getText().trim();
    }

    /**
     * Each numeric key is parsed as an int. A missing key uses its default string. A value that
     * Integer.parseInt rejects, such as "", "abc" or " 30" with a leading space, also falls back
     * to the same default. For example, IXP_SERVER_SLEEP_TIME="abc" selects 5.
     */
    public void setProperties(Properties serverConfigProperty){
        siteNameTF.setText(serverConfigProperty.getProperty("IXP_SITE_NAME",UIConstants.LABEL_SITE));
        siteDescriptionTF.setText(serverConfigProperty.getProperty("IXP_SITE_DESCRIPTION",""));
        // The default string and the fallback int agree, 30 here, so a missing key and an
        // unparsable value end in the same selection.
        String temp = serverConfigProperty.getProperty("IXP_SITE_AUDIT_EXPIRATION_DAYS","30");
        int tempint = 30;
        try{
            tempint = Integer.parseInt(temp);
        }catch(NumberFormatException nfe){
            tempint = 30;
        }
        // An Integer equal to a preset selects that preset. Because the combo is editable, a value
        // that is not a preset, such as 45, still becomes the selection.
        auditExpirationCombo.setSelectedItem(new Integer(tempint));
        temp = serverConfigProperty.getProperty("IXP_SITE_LOG_EXPIRATION_DAYS","30");
        tempint = 30;
        try{
            tempint = Integer.parseInt(temp);
        }catch(NumberFormatException nfe){
            tempint = 30;
        }
        logDeletionCombo.setSelectedItem(new Integer(tempint));
        temp = serverConfigProperty.getProperty("IXP_SERVER_SLEEP_TIME","5");
        tempint = 5;
        try{
            tempint = Integer.parseInt(temp);
        }catch(NumberFormatException nfe){
            tempint = 5;
        }
        sleepTimeCombo.setSelectedItem(new Integer(tempint));
        temp = serverConfigProperty.getProperty("IXP_SERVER_THREAD_TIMEOUT","10000");
        tempint = 10000;
        try{
            tempint = Integer.parseInt(temp);
        }catch(NumberFormatException nfe){
            tempint = 10000;
        }
        timeOutCombo.setSelectedItem(new Integer(tempint));

        temp = serverConfigProperty.getProperty("IXP_GC_THRESHOLD", "1000");
        tempint = 1000;
        try {
            tempint = Integer.parseInt(temp);
        } catch (NumberFormatException nfe) {
            tempint = 1000;
        }
        // The GC threshold goes into a plain text field as the parsed number's decimal text, so an
        // unparsable stored value appears as 1000.
        gcThresholdTF.setText("" + tempint);

        temp = serverConfigProperty.getProperty("IXP_SITE_HOLD_DB_CONNECTIONS", "false");
        // The value is trimmed but compared case-sensitively: " true" checks the box, while "TRUE"
        // or "yes" leaves it unchecked.
        if (temp.trim().equals("true")) {
            holdDBConnectionsCB.setSelected(true);
        } else {
            holdDBConnectionsCB.setSelected(false);
        }

        temp = serverConfigProperty.getProperty("IXP_SITE_PARALLEL_REFRESH", "false");
        if (temp.trim().equals("true")) {
            parallelRefreshCB.setSelected(true);
        } else {
            parallelRefreshCB.setSelected(false);
        }

        temp = serverConfigProperty.getProperty("IXP_SITE_SEQUENCE_SYSTEM_CALLS", "false");
        if (temp.trim().equals("true")) {
            sequenceCB.setSelected(true);
        } else {
            sequenceCB.setSelected(false);
        }
    }

    /**
     * Builds a new Properties on every call; the panel keeps no copy. Combo values are turned into
     * text by string concatenation, so a preset Integer or a typed entry both become text, which
     * is then trimmed. The site name is trimmed, but the description and GC threshold are stored
     * exactly as typed, with no numeric check here.
     */
    public Properties getServerConfigProperty(){
        Properties ps = new Properties();
        ps.setProperty("IXP_SITE_NAME",siteNameTF.getText().trim());
        ps.setProperty("IXP_SITE_DESCRIPTION",siteDescriptionTF.getText());
        ps.setProperty("IXP_GC_THRESHOLD", gcThresholdTF.getText());
        ps.setProperty("IXP_SITE_AUDIT_EXPIRATION_DAYS",(auditExpirationCombo.getSelectedItem()+"").trim());
        ps.setProperty("IXP_SITE_LOG_EXPIRATION_DAYS",(logDeletionCombo.getSelectedItem()+"").trim());
        ps.setProperty("IXP_SERVER_SLEEP_TIME",(sleepTimeCombo.getSelectedItem()+"").trim());
        ps.setProperty("IXP_SERVER_THREAD_TIMEOUT",(timeOutCombo.getSelectedItem()+"").trim());
        // Booleans are written as "true" or "false", which the exact comparison in setProperties
        // reads back to the same checkbox state.
        ps.setProperty("IXP_SITE_HOLD_DB_CONNECTIONS", holdDBConnectionsCB.isSelected() + "");
        ps.setProperty("IXP_SITE_PARALLEL_REFRESH", parallelRefreshCB.isSelected() + "");
        ps.setProperty("IXP_SITE_SEQUENCE_SYSTEM_CALLS", sequenceCB.isSelected() + "");
        return ps;

    }
}
