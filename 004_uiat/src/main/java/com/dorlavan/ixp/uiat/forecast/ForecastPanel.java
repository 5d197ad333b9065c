/*
 * Lets an administrator edit the CLI forecast timing properties and post them through UIPost to
 * Forecast's setForecastProperties. The pairs array is the one list of settings. MainPanel lays
 * out a label and text field per pair, and setProperties loads values into those same fields and
 * keeps the Properties object. The save button in ToolbarPanel checks each field as a long, writes
 * it back into the kept object and posts the whole object. setProperties has to run before saving,
 * because the save handler reads and writes the kept props.
 */
package com.dorlavan.ixp.uiat.forecast;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.remote.Forecast;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ForecastPanel extends JPanel
{
    /**
     * Holds the Properties last passed to setProperties. The save handler updates it in place and
     * sends all of it, so keys not listed in pairs go out unchanged.
     */
    private Properties props;
    private AdminTool adminTool;
    /**
     * Both the on-screen row order and the order fields are checked on save follow this array.
     * Adding a Pair here adds its row and includes it in save.
     */
    Pair[] pairs = { new Pair("forecastDurationHours", "Forecast Duration (Hours)"),
            new Pair("setStatusTimeMillis", "Set Status Time (Milliseconds)"),
            new Pair("setStartingTimeMillis", "Set STARTING Time (Milliseconds)"),
            new Pair("setRunningTimeMillis", "Set RUNNING Time (Milliseconds)"),
            new Pair("setDoneStatusTimeMillis", "Set DONE Time (Milliseconds)"),
            new Pair("readStatusTimeMillis", "Status Read Time (Milliseconds)"),
            new Pair("readEventTimeMillis", "Event Read Time (Milliseconds)"),
            new Pair("startJobTimeMillis", "Start Job Time (Milliseconds)"),
            new Pair("vmstatTimeMillis", "VMStat Time (Milliseconds)"),
            new Pair("xinstanceSendeventTimeMillis", "Cross Instance Sendevent Time (Milliseconds)")};

    public ForecastPanel(AdminTool adminTool)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        this.adminTool = adminTool;
        // The title font is the default label font, one point larger.
        TitledBorder border = new TitledBorder(new LineBorder(Color.black), "CLI Forecast Properties");
        border.setTitleColor(Color.black);
        Font f = new JLabel().getFont();
        border.setTitleFont(new Font(f.getName(), f.getStyle(), f.getSize() + 1));
        JPanel jPanel = new JPanel(new BorderLayout());
        jPanel.setBorder(border);
        jPanel.add(new MainPanel(), BorderLayout.CENTER);
        jPanel.add(new ToolbarPanel(), BorderLayout.NORTH);
        add(jPanel);
    }

    class MainPanel extends JPanel
    {

        MainPanel()
        {
            super(new FlowLayout(FlowLayout.LEFT, 5, 5));
            JPanel jPanel = new JPanel(new GridBagLayout());
            {
                // The etched border and white background go on MainPanel itself. The grid panel is
                // also set to white so the whole area matches.
                setBorder(new EtchedBorder());
                setBackground(Color.white);
                jPanel.setBackground(Color.white);
                {
                    // Row i holds pairs[i]: its label in column 0 anchored EAST, and the pair's
                    // own text field in column 1 anchored WEST. A 10-pixel top inset spaces the
                    // rows.
                    for (int i = 0; i < pairs.length; i++)
                    {
                        GridBagConstraints gridBagConstraints = new GridBagConstraints();
                        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
                        gridBagConstraints.weightx = 1;
                        gridBagConstraints.weighty = 1;
                        gridBagConstraints.anchor = GridBagConstraints.EAST;
                        gridBagConstraints.fill = GridBagConstraints.NONE;
                        gridBagConstraints.gridx = 0;
                        gridBagConstraints.gridy = i;
                        gridBagConstraints.gridwidth = 1;
                        gridBagConstraints.gridheight = 1;
                        JLabel jLabel = new JLabel(pairs[i].getLabel());
                        jLabel.setForeground(Color.black);
                        jPanel.add(jLabel, gridBagConstraints);

                        GridBagConstraints fieldConstraints = new GridBagConstraints();
                        fieldConstraints.insets = new Insets(10, 5, 5, 5);
                        fieldConstraints.weightx = 1;
                        fieldConstraints.weighty = 1;
                        fieldConstraints.anchor = GridBagConstraints.WEST;
                        fieldConstraints.fill = GridBagConstraints.NONE;
                        fieldConstraints.gridx = 1;
                        fieldConstraints.gridy = i;
                        fieldConstraints.gridwidth = 1;
                        fieldConstraints.gridheight = 1;
                        jPanel.add(pairs[i].getTF(), fieldConstraints);
                    }
                }
                add(jPanel);
            }

        }

    }

    public void setProperties(Properties properties)
    {
        for (Pair pair : pairs)
        {
            // A key missing from properties makes getProperty return null, and setText treats null
            // as clearing the field.
            pair.getTF().setText(properties.getProperty(pair.getPropertyName()));
        }
        // The reference is kept, not copied, so a later save modifies the caller's Properties
        // object.
        this.props = properties;
    }

    class ToolbarPanel extends JPanel
    {
        ToolbarPanel()
        {
            super(new FlowLayout(FlowLayout.LEFT, 3, 3));
            setBorder(new EtchedBorder());
            // add button
            JButton b2 = new JButton();
            UIToolbarButton.makeToolbarButton24(b2, "disk_blue", UIConstants.LABEL_POST);
            add(b2);
            b2.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {  
                    // Fields are checked in pairs order, and each valid value is put into props
                    // right away. So if field k fails, the fields before it are already stored in
                    // props, but nothing is posted.
                    for (int i = 0; i < pairs.length; i++)
                    {
                        String property = pairs[i].getPropertyName();
                        // Example: " 500 " is stored as "500". An empty field, "1.5" or "abc"
                        // fails Long.parseLong.
                        String value = pairs[i].getTF().getText().trim();
                        try
                        {
                            // The value is parsed only to check it. What gets stored is the
                            // trimmed string, not the number.
                            Long.parseLong(value);
                        }
                        catch (NumberFormatException nx)
                        {
                            // Before the error dialog shows, the bad field is reset to the value
                            // held in props, or emptied when the key is absent.
                            pairs[i].getTF().setText(props.getProperty(property,""));
                            OptionPane.showInternalErrorDialog(adminTool, "Invalid value:"+property+":"+value);
                            return;
                        }
                        props.put(property,value);
                    }
                    // Posts once, only after every field has passed. It sends the current user and
                    // the full props object to Forecast's setForecastProperties, along with the
                    // posting and failure labels.
                    UIPost.post(adminTool, Forecast.class, "setForecastProperties", new Object[]
                    {adminTool.getUser(), props}, UIConstants.LABEL_POSTING_FORECAST_PROPERTIES, null, UIConstants.LABEL_POSTING_FORECAST_PROPERTIES_FAILED, new Boolean(true));
                }
            });
            // add button
            JButton b6 = new JButton();
            UIToolbarButton.makeToolbarButton24(b6, "help2", "Help");
            add(b6);
            b6.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Each click constructs a new dialog, which shows itself.
                    new ForecastHelpDialog();
                }
            });
        }
    }

}
