/*
 * Builds one row of the status exclusion settings, reading "Exclude jobs that have had a status of
 * X for N days" with an Apply checkbox, and keeps that row in step with a HideJobSelection. Status
 * -1 turns the row into the any-status row, with its own wording, a bottom rule and its own
 * property names. update loads the day count and enabled flag from the selection, falling back to
 * 365 and false, and save writes the current widget values back under the same keys. Rows compare
 * by status name so the tab can list them alphabetically.
 */
package com.dorlavan.ixp.uie.hidejob;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobStatus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class StatusExclusion extends JPanel implements Comparable,
    HideJobTabIF {

    /**
     * Every status-name label takes this label's preferred size, so the day boxes and checkboxes
     * line up from row to row under the right-aligned FlowLayout.
     */
    private static final JLabel SIZER = new JLabel("WAIT_REPLY");

    private final String statusName;

    private final int status;

    private int days = 365;

    /**
     * Selection key for the day count: IXP_HIDE_JOB_ALL_STATUS_DAYS for the any-status row,
     * otherwise IXP_HIDE_JOB_ plus the status string plus _DAYS; enabledProp follows the same
     * pattern ending in _ENABLED.
     */
    private final String daysProp;

    private final String enabledProp;

    /**
     * Editable, so a day count that is not among the presets can be typed in; its preferred width
     * is fixed at 80 pixels.
     */
    private final JComboBox daysCB = new JComboBox(new String[]{"0", "30",
        "90", "365"}) {

        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            d.width = 80;
            return d;
        }

    };

    private final JCheckBox applyCB;

    private final HideJobDialog hideJobDialog;

    public StatusExclusion(final HideJobDialog hideJobDialog, final int status) {

        super(new FlowLayout(FlowLayout.RIGHT));
        daysCB.setEditable(true);
        daysCB.setSelectedItem("365");
        daysCB.setBackground(Color.white);

        applyCB = new JCheckBox("Apply", false);
        applyCB.setBorder(new EmptyBorder(0, 20, 0, 20));
        applyCB.setBackground(Color.white);
        this.hideJobDialog = hideJobDialog;
        // In read-only mode the checkbox starts disabled, so its listener cannot fire to enable
        // the day box.
        if (hideJobDialog.isReadOnly()) {
            daysCB.setEnabled(false);
            applyCB.setEnabled(false);
        }

        final JLabel l1;
        if (status == -1) {
            this.status = status;
            statusName = "ANY STATUS";
            l1 = new JLabel("Exclude jobs that have had ");
            // spacer after the any status
            setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));
            daysProp = "IXP_HIDE_JOB_ALL_STATUS_DAYS";
            enabledProp = "IXP_HIDE_JOB_ALL_STATUS_ENABLED";
        } else {
            this.status = status;
            statusName = JobStatus.getStatusString(status);
            l1 = new JLabel("Exclude jobs that have had a status of ");
            daysProp = "IXP_HIDE_JOB_" + statusName + "_DAYS";
            enabledProp = "IXP_HIDE_JOB_" + statusName + "_ENABLED";
        }
        setBackground(Color.white);
        final JLabel l2 = new JLabel(statusName) {

            public Dimension getPreferredSize() {
                return SIZER.getPreferredSize();
            }

        };

        final JLabel l3 = new JLabel(" for ");
        final JLabel l5 = new JLabel("days");

        add(l1);
        add(l2);
        add(l3);
        add(daysCB);
        add(l5);
        add(applyCB);

        // The wording and the day box start disabled until Apply is ticked, while the status name
        // label stays enabled.
        l1.setEnabled(false);
        l3.setEnabled(false);
        l5.setEnabled(false);
        daysCB.setEnabled(false);

        // Keeps the wording and the day box enabled exactly while Apply is ticked.
        applyCB.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                l1.setEnabled(applyCB.isSelected());
                l3.setEnabled(applyCB.isSelected());
                l5.setEnabled(applyCB.isSelected());
                daysCB.setEnabled(applyCB.isSelected());
            }

        });

    }

    /**
     * Orders rows by status name ignoring case; passing anything but a StatusExclusion throws
     * ClassCastException.
     */
    public int compareTo(final Object o) {
        StatusExclusion s2 = (StatusExclusion) o;
        return statusName.compareToIgnoreCase(s2.statusName);
    }

    private TreeMap<String, String> getHideMapx(final Site site) {

        final TreeMap<String, String> hideMap = new TreeMap<String, String>();
        if (!applyCB.isSelected()) {
            // If not applied, return the empty map.
            return hideMap;
        }

        int days;
        try {
            days = Integer.parseInt(daysCB.getSelectedItem().toString().trim());
        } catch (Exception e) {
            System.out.println("error parsing days:" + statusName + ":"
                + e.getMessage());
            return hideMap;
        }
        int hideTime = (int) (System.currentTimeMillis() / (long) 1000);
        // One extra day is added to the cutoff to cover partial days.
        hideTime = hideTime - (days + 1) * (60 * 60 * 24);
        final Iterator iter = Arrays.asList(site.getJobTree()).iterator();
        Job j;
        while (iter.hasNext()) {
            j = (Job) iter.next();
            if (status == -1 || status == j.getStatus()) {
                if (hideTime > j.getStatus_time()) {
                    hideMap.put(j.getFullName(), JobStatus.getStatusString(j
                        .getStatus()));
                }
            }
        }
        return hideMap;

    }

    public TreeMap<String, String> getHideMap(final Site site) {
        return null;
    }

    /**
     * Changes only the day box and the checkbox; the labels and the panel itself keep their
     * enabled state.
     */
    public void setEnabled(final boolean enable) {
        daysCB.setEnabled(enable);
        applyCB.setEnabled(enable);
    }

    public void update(final HideJobSelection hjSel) {
        final String daysStr = hjSel.getProperty(daysProp, "365");
        // Because the box is editable, a stored value outside the presets, such as "45", still
        // becomes the selected text.
        daysCB.setSelectedItem(daysStr);
        final boolean a = hjSel.getProperty(enabledProp, "false").trim()
            .equals("true");
        applyCB.setSelected(a);
        // When the dialog is editable, the day box is usable only while the stored flag is true.
        if (!hideJobDialog.isReadOnly()) {
            daysCB.setEnabled(a);
        }
        // A read-only view with a non-default count swaps the presets for that single value, so
        // the box shows it and offers nothing else to pick.
        if (hideJobDialog.isReadOnly() && !daysStr.equals("365")) {
            daysCB.setEditable(false);
            daysCB.removeAllItems();
            daysCB.addItem(daysStr);
            daysCB.setEnabled(true);
        }
    }

    public void save(final HideJobSelection hjSel) {
        // Stores plain strings such as "90" and "true", the form that update reads back.
        hjSel.setProperty(daysProp, "" + daysCB.getSelectedItem());
        hjSel.setProperty(enabledProp, "" + applyCB.isSelected());
    }

}
