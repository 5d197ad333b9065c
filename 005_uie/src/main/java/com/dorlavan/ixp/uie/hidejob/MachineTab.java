/*
 * Edits the machine patterns of the dialog's current rule set. update splits IXP_HIDE_JOB_MACHINES
 * on commas into the panel's list, and save joins the list back with commas. getHideMap applies
 * HideJobUtil's machine rule to the dialog's current selection, and a read-only dialog disables
 * the insert and delete buttons.
 */
package com.dorlavan.ixp.uie.hidejob;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;

import java.util.TreeMap;

public class MachineTab extends NameMatchPanel implements HideJobTabIF {

	private final HideJobDialog hideJobDialog;

	public MachineTab(HideJobDialog hideJobDialog) {
		super("Exclude Machines");
		this.hideJobDialog = hideJobDialog;
		if(hideJobDialog.isReadOnly()) {
			insertButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}

	private TreeMap<String, String> getHideMapx(Site site) {
		return null;
	}

	public TreeMap<String, String> getHideMap(Site site) {
		HideJobSelection selection = hideJobDialog.getCurrentSelection();
		return HideJobUtil.getMachineHideMap(site, selection);
	}

	public void update(HideJobSelection selection) {
		String hideJobMachines = selection.getProperty("IXP_HIDE_JOB_MACHINES", "");
		String[] tokens = NameMatch.getTokens(hideJobMachines, ',', true);
		NameMatch[] array = new NameMatch[tokens.length];
		for(int zz=0; zz<array.length; zz++) {
			array[zz] = new NameMatch(tokens[zz]);
		}
		super.setExpressions(array);
	}

	public void save(HideJobSelection selection) {
		NameMatch[] array = getExpressions();

		// Commas go only between entries, so an empty list stores an empty string and "a","b"
		// stores "a,b".
		StringBuilder temp = new StringBuilder("");
		for(NameMatch nameMatch: array) {
			if(temp.length() > 0) {
				temp.append(",");
			}
			temp.append(nameMatch.getExpr());
		}
		selection.setProperty("IXP_HIDE_JOB_MACHINES", temp.toString());
	}
}
