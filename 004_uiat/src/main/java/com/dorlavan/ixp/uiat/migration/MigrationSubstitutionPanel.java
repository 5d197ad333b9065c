/*
 * Edits up to 39 migration substitution rules as a grid of rows, each pairing a source and a
 * target AUTOSERV, a JIL attribute, a match text and a replacement. setInstances must fill the
 * instance lists before any reading, since collateInput turns every row's widgets into a
 * MigrationSubstitution list that validateEntries, getProperties and deleteRow all start from.
 * setMigration loads active rules from a MigrationConfig, and displayFromList packs them into
 * consecutive rows from row 1, which is also how deleteRow closes gaps. getProperties writes only
 * valid rules, numbered from 1.
 */
package com.dorlavan.ixp.uiat.migration;

import com.dorlavan.ixp.core.migrate.MigrationConfig;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class MigrationSubstitutionPanel extends JPanel {

    /**
     * Length of every per-row widget array; the grid places rows 1 to 39, while collateInput walks
     * all 40 indices.
     */
    private static final int LIST_SIZE = 40;

    /**
     * Choices for each row's JIL Attribute list, with "<ALL>" as an extra entry.
     */
    private static final String[] JIL_ATTRIBUTES = new String[] {"<ALL>",
            "insert_job",            "days_of_week",            "profile",
            "override_job",          "run_calendar",            "job_load",
            "job_type",              "exclude_calendar",        "priority",
            "box_name",              "start_times",             "auto_delete",
            "command",               "start_mins",              "timezone",
            "watch_file",            "run_window",              "owner",
            "machine",               "condition",               "box_success",
            "permission",            "description",             "box_failure",
            "date_conditions",       "n_retrys",                "watch_file_min_size",
            "term_run_time",         "watch_interval",          "box_terminator",
            "avg_runtime",           "job_terminator",          "std_in_file",
            "std_out_file",          "std_err_file",            "min_run_alarm",
            "max_run_alarm",         "alarm_if_fail",           "max_exit_success",
            "heartbeat_interval",    "auto_hold",               "chk_files"
    };
    static {
        // Sorted in place once at class load, before any combo box copies the array; "<ALL>" sorts
        // first because '<' comes before every lowercase letter.
        Arrays.sort(JIL_ATTRIBUTES);
    }

    /**
     * Per-row widgets indexed by row number; collateInput, clear(int) and displayFromList always
     * read or write a row's five values through the same index.
     */
    @SuppressWarnings("unchecked")
    private final JComboBox[] attributeCBs = new JComboBox[LIST_SIZE];
    @SuppressWarnings("unchecked")
    private final JComboBox[] targetAutoservCBs = new JComboBox[LIST_SIZE];
    @SuppressWarnings("unchecked")
    private final JComboBox[] sourceAutoservCBs = new JComboBox[LIST_SIZE];
    private final JTextField[] matchTFs = new JTextField[LIST_SIZE];
    private final JTextField[] replacementTFs = new JTextField[LIST_SIZE];
    private final JButton[] deleteBs = new JButton[LIST_SIZE];
    /**
     * Kept so validateEntries can scroll its viewport to a failing row and use it as the parent of
     * its error dialog.
     */
    private final JScrollPane scrollPane;

    /**
     * Sorted instance names followed by "<ALL>" and "", rebuilt by each setInstances call.
     */
    private final ArrayList<String> instanceNames = new ArrayList<String>();

    @SuppressWarnings("unchecked")
    public MigrationSubstitutionPanel(final AdminTool adminTool) {
        super(new BorderLayout());
        final JPanel inputPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        inputPanel.setBackground(Color.white);
        // Shared padding: 4 pixels top and bottom, 10 left and right.
        final EmptyBorder rightPadBorder = new EmptyBorder(4, 10, 4, 10);
        JLabel headerLabel;

        // first row
        gbc.gridy = 0;
        gbc.gridx = 0;
        headerLabel = new JLabel("Source AUTOSERV");
        headerLabel.setBorder(rightPadBorder);
        inputPanel.add(headerLabel, gbc);
        ++gbc.gridx;
        headerLabel = new JLabel("Target AUTOSERV");
        headerLabel.setBorder(rightPadBorder);
        inputPanel.add(headerLabel, gbc);
        ++gbc.gridx;
        headerLabel = new JLabel("JIL Attribute");
        inputPanel.add(headerLabel, gbc);
        ++gbc.gridx;
        headerLabel = new JLabel("Match");
        inputPanel.add(headerLabel, gbc);
        ++gbc.gridx;
        headerLabel = new JLabel("Replacement");
        inputPanel.add(headerLabel, gbc);

        // second row
        ++gbc.gridy;
        gbc.gridx = 0;
        // Six columns: source, target, attribute, match, replacement and the delete button, so the
        // separator spans the whole row even though the header has five labels.
        gbc.gridwidth = 6;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        separator.setForeground(Color.GRAY);
        separator.setMinimumSize(new Dimension(20, 2));
        inputPanel.add(separator, gbc);

        // widgets for each input row
        for (int i = 0; i < attributeCBs.length; ++i) {
            JComboBox attributeCB = new JComboBox(JIL_ATTRIBUTES);
            attributeCBs[i] = attributeCB;
            attributeCB.setBackground(Color.white);
            attributeCB.setBorder(rightPadBorder);
            // New rows default to insert_job, the same value clear(int) restores.
            attributeCB.setSelectedItem("insert_job");
        }

        for (int i = 0; i < targetAutoservCBs.length; ++i) {
            JComboBox instanceCB = new JComboBox();
            targetAutoservCBs[i] = instanceCB;
            instanceCB.setBackground(Color.white);
            instanceCB.setBorder(rightPadBorder);
        }
        for (int i = 0; i < targetAutoservCBs.length; ++i) {
            JComboBox instanceCB = new JComboBox();
            sourceAutoservCBs[i] = instanceCB;
            instanceCB.setBackground(Color.white);
            instanceCB.setBorder(rightPadBorder);
        }

        for (int i = 0; i < LIST_SIZE; ++i) {
            matchTFs[i] = new JTextField(10);
            replacementTFs[i] = new JTextField(10);
        }

        // input rows
        for (int i = 1; i < LIST_SIZE; ++i) {
            // Each input row takes an even grid row and its separator the next odd one: row 1
            // lands on grid row 2 with its separator on 3, and row 39 on 78 and 79, below the
            // header (0) and the first separator (1).
            gbc.gridy = 2 * i;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.NONE;
            
            gbc.gridx = 0;
            gbc.anchor = GridBagConstraints.CENTER;
            inputPanel.add(sourceAutoservCBs[i], gbc);
            
            gbc.gridx = 1;
            gbc.anchor = GridBagConstraints.CENTER;
            inputPanel.add(targetAutoservCBs[i], gbc);
            
            ++gbc.gridx;
            gbc.anchor = GridBagConstraints.CENTER;
            inputPanel.add(attributeCBs[i], gbc);
            
            // The match field sits in a padded FlowLayout panel so it gets the side padding that
            // the replacement field lacks.
            final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
            panel.setBackground(Color.WHITE);
            panel.setBorder(rightPadBorder);
            ++gbc.gridx;
            gbc.anchor = GridBagConstraints.CENTER;
            panel.add(matchTFs[i]);
            inputPanel.add(panel, gbc);
            
            ++gbc.gridx;
            inputPanel.add(replacementTFs[i], gbc);

            ++gbc.gridx;
            deleteBs[i] = new JButton();
            UIToolbarButton.makeToolbarButton16(deleteBs[i], "delete2", "Remove");
            // Copied to a final local so each listener deletes its own row.
            final int row = i;
            deleteBs[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { deleteRow(row); }
            });
            inputPanel.add(deleteBs[i], gbc);

            ++gbc.gridy;
            gbc.gridx = 0;
            gbc.gridwidth = 6;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            separator = new JSeparator(SwingConstants.HORIZONTAL);
            separator.setForeground(Color.GRAY);
            separator.setMinimumSize(new Dimension(20, 2));
            inputPanel.add(separator, gbc);
        }

        scrollPane = new JScrollPane(inputPanel);
        scrollPane.setPreferredSize(new Dimension(750, 400));
        add(scrollPane, BorderLayout.WEST);
    }

    /**
     * Set the instance names offered in the source and target AUTOSERV lists.
     *
     * @param knownInstances The names of the Instance objects to populate the list with.
     */
    @SuppressWarnings("unchecked")
    void setInstances(Hashtable knownInstances) {
        // Keys are turned into text with toString and sorted; "<ALL>" and "" are appended
        // afterwards so they always sit at the end.
        instanceNames.clear();
        Iterator iterator = knownInstances.keySet().iterator();
        while (iterator.hasNext()) {
            final String name = iterator.next().toString();
            instanceNames.add(name);
        }
        Collections.sort(instanceNames);
        instanceNames.add("<ALL>");
        instanceNames.add("");
        // Every row's two lists are refilled and reset to the blank entry, which discards earlier
        // selections.
        for (int i = 0; i < targetAutoservCBs.length; ++i) {
            final JComboBox sourceJCB = sourceAutoservCBs[i];
            final JComboBox targetJCB = targetAutoservCBs[i];
            sourceJCB.removeAllItems();
            targetJCB.removeAllItems();
            for (String instance : instanceNames) {
                sourceJCB.addItem(instance);
                targetJCB.addItem(instance);
            }
            sourceJCB.setSelectedItem("");
            targetJCB.setSelectedItem("");
        }
    }

    /**
     * Builds one MigrationSubstitution per index 0 to 39 from trimmed values, blank rows included,
     * so list position i matches row i. Each selected item is turned into text directly, so the
     * instance lists must already hold entries from setInstances.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<MigrationSubstitution> collateInput() {
        final ArrayList<MigrationSubstitution> answer = new ArrayList<MigrationSubstitution>(LIST_SIZE);
        for (int i = 0; i < LIST_SIZE; ++i) {
            final MigrationSubstitution ms = new MigrationSubstitution();
            ms.setSourceAutoserv(sourceAutoservCBs[i].getSelectedItem().toString().trim());
            ms.setTargetAutoserv(targetAutoservCBs[i].getSelectedItem().toString().trim());
            ms.setJilAttribute(attributeCBs[i].getSelectedItem().toString().trim());
            ms.setMatch(matchTFs[i].getText().trim());
            ms.setReplacement(replacementTFs[i].getText().trim());
            answer.add(ms);
        }
        return answer;
    }

    /**
     * Skips inactive rows; for an active but invalid row it checks source, target and match in
     * that order, focuses the first empty one, scrolls to that row, shows one error and returns
     * false. Returns true when no row stops it.
     */
    @SuppressWarnings("unchecked")
    boolean validateEntries() {
        final ArrayList<MigrationSubstitution> migrationSubstitutions = collateInput();
        for (int i = 0; i < migrationSubstitutions.size(); ++i) {
            MigrationSubstitution myWork = migrationSubstitutions.get(i);
            if (!myWork.isActive()) continue;
            if (!myWork.isValid()) {
                if (sourceAutoservCBs[i].getSelectedItem().toString().trim().length() == 0) {
                    sourceAutoservCBs[i].requestFocus();
                    // Scrolls to the target combo's y, which is the row's height for any of the
                    // three fields.
                    scrollPane.getViewport().setViewPosition(new Point(0, targetAutoservCBs[i].getY()));
                    OptionPane.showInternalErrorDialog(scrollPane, "Source AUTOSERV required");
                    return false;
                }
                if (targetAutoservCBs[i].getSelectedItem().toString().trim().length() == 0) {
                    targetAutoservCBs[i].requestFocus();
                    scrollPane.getViewport().setViewPosition(new Point(0, targetAutoservCBs[i].getY()));
                    OptionPane.showInternalErrorDialog(scrollPane, "Target AUTOSERV required");
                    return false;
                }
                if (matchTFs[i].getText().trim().length() == 0) {
                    matchTFs[i].requestFocus();
                    scrollPane.getViewport().setViewPosition(new Point(0, targetAutoservCBs[i].getY()));
                    OptionPane.showInternalErrorDialog(scrollPane, "Match required");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Delete a row and adjust below rows up (follow delete semantics of a List).
     */
    @SuppressWarnings("unchecked")
    private void deleteRow(final int row) {
        // Blank the row, snapshot every row, clear the grid, then repack the active entries from
        // row 1; with rules in rows 1, 2 and 3, deleting row 2 moves row 3's rule up into row 2.
        clear(row);
        final ArrayList<MigrationSubstitution> migrationSubstitutions = collateInput();
        clear();
        displayFromList(migrationSubstitutions);
    }

    /**
     * Only valid entries are written, numbered by a counter from 1 rather than by row, so valid
     * rows 2 and 5 become entries 1 and 2.
     */
    @SuppressWarnings("unchecked")
    public Properties getProperties() {
        final Properties answer = new Properties();
        final ArrayList migrationSubstitutions = collateInput();
        int counter = 1;
        for (Iterator i = migrationSubstitutions.iterator(); i.hasNext(); ) {
            final MigrationSubstitution ms = (MigrationSubstitution) i.next();
            if (!ms.isValid()) continue;
            ms.setProperties(answer, counter);
            ++counter;
        }
        return answer;
    }

    /**
     * Resets one row to the constructor's defaults; selecting "" only takes effect once
     * setInstances has added that entry, since a non-editable combo ignores items it lacks.
     */
    private void clear(final int i) {
        sourceAutoservCBs[i].setSelectedItem("");
        targetAutoservCBs[i].setSelectedItem("");
        attributeCBs[i].setSelectedItem("insert_job");
        matchTFs[i].setText("");
        replacementTFs[i].setText("");
    }

    private void clear() {
        for (int i = 0; i < targetAutoservCBs.length; ++i) {
            clear(i);
        }
    }

    /**
     * Fills rows from index 1 upward with the active entries only, so the result has no gaps; rows
     * past the last entry keep what clear() left.
     */
    @SuppressWarnings("unchecked")
    private void displayFromList(final ArrayList migrationSubstitutions) {
        int counter = 1;
        for (Iterator i = migrationSubstitutions.iterator(); i.hasNext(); ) {
            final MigrationSubstitution ms = (MigrationSubstitution) i.next();
            if (!ms.isActive()) continue;
            sourceAutoservCBs[counter].setSelectedItem(ms.getSourceAutoserv());
            targetAutoservCBs[counter].setSelectedItem(ms.getTargetAutoserv());
            attributeCBs[counter].setSelectedItem(ms.getJilAttribute());
            matchTFs[counter].setText(ms.getMatch());
            replacementTFs[counter].setText(ms.getReplacement());
            ++counter;
        }
    }

    /**
     * Reads slots 1 to 39 from the config, keeps the active ones, then clears the grid and packs
     * them from row 1, so gaps in the stored numbering close up on screen.
     */
    @SuppressWarnings("unchecked")
    void setMigration(final MigrationConfig migrationConfig) {
        final ArrayList<MigrationSubstitution> list = new ArrayList<MigrationSubstitution>();
        for (int i = 1; i < 40; ++i) {
            final MigrationSubstitution ms = new MigrationSubstitution();
            ms.setFromProperties(migrationConfig, i);
            if (ms.isActive()) list.add(ms);
        }
        clear();
        displayFromList(list);
    }

}
