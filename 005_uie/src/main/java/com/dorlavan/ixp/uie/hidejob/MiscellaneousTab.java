/*
 * Two checkboxes for the empty-box and command rules of a rule set. update sets them from
 * IXP_HIDE_JOB_EMPTY_BOXES and IXP_HIDE_JOB_SLEEP_JOBS, and save writes them back. getHideMap runs
 * HideJobUtil's miscellaneous rule on the dialog's current selection, and a read-only dialog
 * disables both boxes.
 */
package com.dorlavan.ixp.uie.hidejob;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MiscellaneousTab extends JPanel implements HideJobTabIF {
	private final JCheckBox emptyBoxCB = new JCheckBox("Exclude empty boxes", false);
	private final JCheckBox testJobCB = new JCheckBox("Exclude sleep, dir, env and ls jobs", false);
	private final HideJobDialog hideJobDialog;

	public MiscellaneousTab(HideJobDialog hideJobDialog) {
		super(new BorderLayout());
		this.hideJobDialog = hideJobDialog;
		super.setBackground(Color.white);
		emptyBoxCB.setBackground(Color.white);
		testJobCB.setBackground(Color.white);

		JPanel jPanel = new JPanel(new GridLayout(2, 0, 10, 10));
		jPanel.setBackground(Color.white);
		jPanel.add(emptyBoxCB);
		jPanel.add(testJobCB);
		jPanel.setBorder(new EmptyBorder(20, 20, 20, 20));

		super.add(jPanel, BorderLayout.NORTH);
		if(hideJobDialog.isReadOnly()) {
			emptyBoxCB.setEnabled(false);
			testJobCB.setEnabled(false);
		}
	}

	public TreeMap<String, String> getHideMap(Site site) {
		HideJobSelection selection = hideJobDialog.getCurrentSelection();		
		return HideJobUtil.getMiscellaneousHideMap(site, selection);
	}

	public void update(HideJobSelection selection) {
		String hideEmptyBoxes = selection.getProperty("IXP_HIDE_JOB_EMPTY_BOXES", "false").trim();
		// Trimmed and compared exactly, so a stored "TRUE" leaves the box unchecked, matching how
		// HideJobUtil reads the same property.
		emptyBoxCB.setSelected(hideEmptyBoxes.equals("true"));

		// Prints every key=value of the selection to standard output; this loop does not affect
		// either checkbox.
		Iterator<Object> iter = selection.keySet().iterator();
		while(iter.hasNext()) {
			Object key = iter.next();
			System.out.println(key+"="+selection.get(key));
		}

		String hideSleepJobs = selection.getProperty("IXP_HIDE_JOB_SLEEP_JOBS", "false").trim();
		testJobCB.setSelected(hideSleepJobs.equals("true"));
	}

	public void save(HideJobSelection selection) {
		//property values are always strings
		selection.setProperty("IXP_HIDE_JOB_EMPTY_BOXES", ""+emptyBoxCB.isSelected());
		// Writes "true" or "false", the exact strings HideJobUtil compares against.
		selection.setProperty("IXP_HIDE_JOB_SLEEP_JOBS", ""+testJobCB.isSelected());
	}
}
