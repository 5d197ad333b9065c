/*
 * Lays out the status exclusion tab as a single column of StatusExclusion rows, with the
 * any-status row on top and the per-status rows below it sorted by name. update and save pass the
 * selection to every row in that order. getHideMap builds its map from the dialog's current
 * selection through HideJobUtil rather than from the rows' widgets.
 */
package com.dorlavan.ixp.uie.hidejob;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class StatusTab extends JPanel implements HideJobTabIF {

    /**
     * Holds the rows in display order; once the constructor finishes, index 0 is the any-status
     * row.
     */
    private final ArrayList<StatusExclusion> statusExclusionList = new ArrayList<StatusExclusion>();

    private final HideJobDialog hideJobDialog;

    public StatusTab(final HideJobDialog hideJobDialog) {

        this.hideJobDialog = hideJobDialog;
        setBackground(Color.white);

        // Border around the status exclusion settings.
        setBorder(new EmptyBorder(20, 50, 50, 50));

        // Create the exclusion list; statuses 0 and 2 are not offered.
        for (int i = 0; i < 17; i++) {
            if (i == 0) {
                continue;
            } else if (i == 2) {
                continue;
            }
            // Statuses 1 and 3 through 16 each get a row, fifteen in all.
            statusExclusionList.add(new StatusExclusion(hideJobDialog, i));
        }

        // Layout the components.
        setLayout(new GridLayout(statusExclusionList.size() + 1, 0));
        // Sort the status:
        Collections.sort(statusExclusionList);
        // Add the any status.
        statusExclusionList.add(0, new StatusExclusion(hideJobDialog, -1));
        // Add it all.
        final Iterator iter = statusExclusionList.iterator();
        // The grid was sized for fifteen rows plus one before the any-status row joined the list,
        // so its sixteen rows match the final list; inserting that row after sorting keeps it
        // first whatever its name.
        while (iter.hasNext()) {
            add((Component) iter.next());
        }

    }

    /**
     * @see com.dorlavan.ixp.uie.hidejob.HideJobTabIF#getHideMap(com.dorlavan.ixp.core.Site)
     */
    public TreeMap<String, String> getHideMap(final Site site) {
        // Delegates to HideJobUtil with the dialog's current selection; no row widget is read
        // here.
        return HideJobUtil.getStatusHideMap(site, hideJobDialog
            .getCurrentSelection());
    }

    /**
     * @see com.dorlavan.ixp.uie.hidejob.HideJobTabIF#update(com.dorlavan.ixp.core.filter.exclusion.HideJobSelection)
     */
    public void update(HideJobSelection hjSel) {

        final Iterator iter = statusExclusionList.iterator();
        while (iter.hasNext()) {
            ((StatusExclusion) iter.next()).update(hjSel);
        }

    }

    /**
     * @see com.dorlavan.ixp.uie.hidejob.HideJobTabIF#save(com.dorlavan.ixp.core.filter.exclusion.HideJobSelection)
     */
    public void save(HideJobSelection hjSel) {

        final Iterator iter = statusExclusionList.iterator();
        while (iter.hasNext()) {
            ((StatusExclusion) iter.next()).save(hjSel);
        }

    }

}
