/*
 * Shows five password and account policy numbers as label and text field rows, and turns the
 * user's edits back into ints. setData copies the values from a GUIAuthenticationPolicy into the
 * fields. Each public getter then reads one field through getValue, which trims and parses the
 * text. When the text is blank or not an int, getValue moves focus to that field and throws
 * IxpException. The panel keeps no policy object itself, so a caller reads the getters one at a
 * time and builds whatever it saves from them.
 */
package com.dorlavan.ixp.uiat.authentication;

import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.exception.IxpException;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IxpPasswordPanel extends JPanel
{
    /**
     * Each field starts out holding a single space, which getValue trims to nothing. Reading a
     * field before setData or the user fills it therefore raises the blank-value IxpException. All
     * five fields are five columns wide.
     */
    private JTextField passwordMaximumDaysTF = new JTextField(" ",5);
    private JTextField uniquePasswordCountTF = new JTextField(" ",5);
    private JTextField incorrectPasswordEntriesTF = new JTextField(" ",5);
    private JTextField minPasswordChangeTF = new JTextField(" ",5);
    private JTextField maxAccountIdleDaysTF = new JTextField(" ",5);

    public IxpPasswordPanel()
    {
        // The grid sits inside a FlowLayout panel, so it keeps its preferred size instead of
        // stretching with the container.
        super(new FlowLayout());
        // Two-column grid: column 0 holds right-aligned (EAST) labels and column 1 holds
        // left-aligned (WEST) fields, one row per setting. Rows gridy 0 to 4 are, in order:
        // incorrect entries, maximum days, minimum days, unique entries, idle days.
        JPanel jPanel = new JPanel(new GridBagLayout());
        {
            // Each cell gets its own GridBagConstraints, and only anchor, gridx and gridy differ
            // between them. The 5-pixel left, right and bottom insets space the rows and columns.
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0,5,5,5);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            // Each label's text is the same string its matching getter passes to getValue, so a
            // blank-field error names the row the user sees.
            JLabel jLabel = new JLabel("Maximum Incorrect Entries");
            jLabel.setForeground(Color.black);
            jPanel.add(jLabel, gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0,5,5,5);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            jPanel.add(incorrectPasswordEntriesTF, gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0,5,5,5);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            JLabel jLabel = new JLabel("Maximum Days");
            jLabel.setForeground(Color.black);
            jPanel.add(jLabel, gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0,5,5,5);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            jPanel.add(passwordMaximumDaysTF, gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0,5,5,5);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            JLabel jLabel = new JLabel("Minimum Days");
            jLabel.setForeground(Color.black);
            jPanel.add(jLabel, gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0,5,5,5);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            jPanel.add(minPasswordChangeTF, gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0,5,5,5);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            JLabel jLabel = new JLabel("Unique Entries");
            jLabel.setForeground(Color.black);
            jPanel.add(jLabel, gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0,5,5,5);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            jPanel.add(uniquePasswordCountTF, gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0,5,5,5);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            JLabel jLabel = new JLabel("Maximum Acount Idle Days");
            jLabel.setForeground(Color.black);
            jPanel.add(jLabel, gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0,5,5,5);
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            jPanel.add(maxAccountIdleDaysTF, gridBagConstraints);
        }
        // Only the inner grid is added, and the default FlowLayout centers it horizontally.
        add(jPanel);
    }

    /**
     * Fills every field from the policy. String concatenation turns each getter result into its
     * text, so a value of 90 shows as "90". Calling this again overwrites any unsaved edits in the
     * fields.
     */
    public void setData(GUIAuthenticationPolicy policy)
    {
        passwordMaximumDaysTF.setText(""+ policy.getPasswordMaximumDays());
        uniquePasswordCountTF.setText(""+ policy.getPasswordUniqueCount());
        incorrectPasswordEntriesTF.setText(""+ policy.getPasswordMaximumIncorrectEntries());
        minPasswordChangeTF.setText(""+ policy.getPasswordMinimumDays());
        maxAccountIdleDaysTF.setText(""+ policy.getAccountMaximumIdleDays());
    }

    /**
     * Each public getter hands getValue one field plus that row's label text. The label is used in
     * the error message when the field is blank.
     */
    public int getPasswordMaximumDaysValue() throws IxpException
    {
        return getValue(passwordMaximumDaysTF,"Maximum Days");
    }

    public int getUniquePasswordCountValue() throws IxpException
    {
        return getValue(uniquePasswordCountTF,"Unique Entries");
    }

    public int getIncorrectPasswordEntriesValue() throws IxpException
    {
        return getValue(incorrectPasswordEntriesTF,"Maximum Incorrect Entries");
    }

    public int getMinPasswordChangeValue() throws IxpException
    {
        return getValue(minPasswordChangeTF,"Minimum Days");
    }

    public int getMaxAccountIdashDaysValue() throws IxpException
    {
        return getValue(maxAccountIdleDaysTF,"Maximum Acount Idle Days");
    }

    /**
     * Returns the field's trimmed text as an int, or focuses the field and throws IxpException.
     * Examples: "  30 " gives 30, and "-2" gives -2, because a sign is accepted and no range is
     * checked. Blank input throws "Invalid Value:" plus the label. "3.5", "abc" and "3000000000"
     * (beyond int range) all fail parseInt and throw "Invalid value:" plus the text.
     */
    private int getValue(JTextField jTextField,String name) throws IxpException
    {
        int value = 0;
        // Blank input is tested before parsing so the message can name the setting rather than
        // echo empty text.
        if( jTextField.getText().trim().length() == 0 )
        {
            // Focus moves to the field before the throw, so the user lands on the entry to
            // correct.
            jTextField.requestFocus();
            throw new IxpException("Invalid Value:"+name);
        }
        String strValue = jTextField.getText().trim();
        try
        {
            value = Integer.parseInt(strValue);
        }
        catch(Exception exception)
        {
            // Any parse failure, including overflow past Integer.MAX_VALUE, becomes an
            // IxpException carrying the trimmed text the user typed.
            jTextField.requestFocus();
            throw new IxpException("Invalid value:"+strValue);
        }
        return value;
    }
}
