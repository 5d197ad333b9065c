/*
 * Builds the job editor's find menu and keeps a short list of recently selected jobs. The
 * constructor adds six search items in three groups split by separators. Each item carries its own
 * label as its search type. addName keeps jobNameList and menuItemList as parallel lists, with the
 * oldest entry at index 0.
 */
package com.dorlavan.ixp.uie.job;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.WhiteMenu;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class FindMenu extends JMenu {

	private final ArrayList<JMenuItem> menuItemList = new ArrayList<JMenuItem>();

	private final ArrayList<String> jobNameList = new ArrayList<String>();

	private final WhiteMenu recentSelectionMenu = new WhiteMenu(
			"Recent Selections");

	private final JobController jobController;

	public FindMenu(IxpUI theIxpUI, JobController theJobController) {
		super();
		setIcon(IconFactory.getIcon("find", "24x24"));
		setToolTipText(IEditZ.z("find"));
		jobController = theJobController;
		add(new FindMenuItem(theIxpUI, "Find By Job Type", theJobController));
		add(new FindMenuItem(theIxpUI, IEditZ.z("find.by.description"),
				theJobController));
		add(new JSeparator());

		add(new FindMenuItem(theIxpUI, IEditZ.z("find.by.command"),
				theJobController));
		add(new FindMenuItem(theIxpUI, "Find By Watch File", theJobController));
		add(new JSeparator());

		add(new FindMenuItem(theIxpUI, IEditZ.z("find.by.machine"),
				theJobController));
		add(new FindMenuItem(theIxpUI, IEditZ.z("find.by.owner"),
				theJobController));
		recentSelectionMenu.setBackground(Color.white);

	}

	/**
	 * Duplicate names are ignored, so re-selecting a job does not move it to the end.
	 */
	public void addName(final String fullName) {

		if (jobNameList.contains(fullName))
			return;

		// Only the first accepted name adds the separator and submenu. Trimming never drops the
		// list below five, so this happens once.
		if (jobNameList.size() == 0) {
			add(new JSeparator());
			add(recentSelectionMenu);
		}

		jobNameList.add(fullName);
		final JMenuItem item = new JMenuItem(fullName);
		recentSelectionMenu.add(item);
		menuItemList.add(item);
		item.setBackground(Color.white);
		item.addActionListener(new ActionListener() {

			// Clears the global selection with an empty array, then hands the single remembered
			// name to the controller.
			public void actionPerformed(ActionEvent theEvt) {
				IxpUI.getInstance().getUIContext().setSelected(new String[0]);
				jobController.setSelectedJobs(new String[] { fullName });
				return;
			}
		});
		recentSelectionMenu.add(item);
		// keep only the five most recent selections
		while (jobNameList.size() > 5) {
			String n = jobNameList.get(0);
			JMenuItem mi = menuItemList.get(0);
			jobNameList.remove(n);
			menuItemList.remove(mi);
			recentSelectionMenu.remove(mi);
		}
	}

}
