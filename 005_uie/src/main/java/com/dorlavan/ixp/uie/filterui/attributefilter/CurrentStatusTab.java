/*
 * Lets the user choose which job statuses an AttributeFilter matches, with one checkbox per
 * status. Each checkbox pairs a label with a numeric id. Ticking or clearing any box rebuilds the
 * filter's whole status list from all the boxes and then calls updateModals. The select and
 * deselect buttons write the filter first and then call filterSet, which redraws every box from
 * the filter, so the filter is the single source the boxes are drawn from.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.filterui.FilterStatusItem;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * The Status tab panel. This permits the user to select between job statuses.
 * 
 * 
 */

class CurrentStatusTab extends FilterBaseTab {
	JButton selectAllButton = new JButton(UIConstants.SELECT_ALL_T);

	JButton deselectAllButton = new JButton(UIConstants.DESELECT_ALL_T);

	/**
	 * Array order sets the order of the boxes in the grid. The id, not the position, is what gets
	 * stored in the filter and matched in filterSet, so reordering entries is harmless, but
	 * changing an id changes what is stored.
	 */
	final FilterStatusItem currentStatuses[] = { 
			new FilterStatusItem(new JCheckBox(UIConstants.SUCCESS_T),
					4),
			new FilterStatusItem(new JCheckBox(UIConstants.FAILURE_T),
					5),
			new FilterStatusItem(new JCheckBox(UIConstants.TERMINATED_T),
					6), 
			new FilterStatusItem(new JCheckBox(UIConstants.STARTING_T),
					3), 
			new FilterStatusItem(new JCheckBox(UIConstants.RUNNING_T),
					1),
			new FilterStatusItem(new JCheckBox(UIConstants.INACTIVE_T),
					8), 
			new FilterStatusItem(new JCheckBox(UIConstants.ACTIVATED_T),
					9),
			new FilterStatusItem(new JCheckBox(UIConstants.QUE_WAIT_T),
					12),
			new FilterStatusItem(new JCheckBox(UIConstants.RESTART_T),
					10),
			new FilterStatusItem(new JCheckBox(UIConstants.ON_ICE_T),
					7), 
			new FilterStatusItem(new JCheckBox(UIConstants.ON_HOLD_T),
					11),
			new FilterStatusItem(new JCheckBox("PEND_MACH"),
					14), 
			new FilterStatusItem(new JCheckBox("WAIT_REPLY"),
					13),
			new FilterStatusItem(new JCheckBox("RESWAIT"),
					15), 
			new FilterStatusItem(new JCheckBox("ON_NOEXEC"),
					16) };

	CurrentStatusTab(final FilterUI fui, String fn, JTabbedPane tp) {
		super(fui, fn, tp);

		this.setBackground(Color.white);

		// subpanel for the status jpanel to be able to stick it into a
		// bordered place on the screen
		JPanel p2 = new JPanel(new BorderLayout());
		p2.setBackground(Color.white);

		// holds the status checkboxes
		JPanel mainHolder = new JPanel(new GridLayout(4, 3, 10, 10));
		mainHolder.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
		mainHolder.setBackground(Color.white);

		{
			// add all the status checkboxes and color them white

			for (FilterStatusItem currentStatuse : currentStatuses) {
				mainHolder.add(currentStatuse.checkBox);
				currentStatuse.checkBox.setBackground(Color.white);

				// add the action listener
				currentStatuse.checkBox
						.addActionListener(new ActionListener() {
							// Recomputes the full list instead of adding or removing one id. For
							// example, with Running and On Ice ticked, the filter gets {1, 7} in
							// array order.
							public void actionPerformed(ActionEvent e) {
								// build the array
								ArrayList ar = new ArrayList();
								Filter f = fui.getCurrentFilter();
								for (int i = 0; i < currentStatuses.length; i++) {
									if (currentStatuses[i].checkBox.isSelected()) {
										ar.add(new Integer(
												currentStatuses[i].id));
									}
								}
								int[] in = new int[ar.size()];
								for (int i = 0; i < in.length; i++) {
									in[i] = ((Integer) ar.get(i)).intValue();
								}
								// With no box ticked, the filter gets an empty array.
								if (in.length == 0) {
									((AttributeFilter) f).setCurrentStatuses(new int[0]);
								}
								else {
									((AttributeFilter) f).setCurrentStatuses(in);
								}

								fui.updateModals();
							}
						});

			}
		}
		p2.add(mainHolder, BorderLayout.CENTER);

		// now add the select and unselect all buttons
		{
			JPanel p3 = new JPanel(new FlowLayout());
			p3.setBorder(new EtchedBorder());
			p3.setBackground(Color.white);
			{
				selectAllButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						((AttributeFilter) fui.getCurrentFilter())
								.setCurrentStatuses(AttributeFilter.ALL_STATUSES);
						fui.updateModals();

						// Needed because setting the filter does not tick the boxes. setSelected
						// inside filterSet fires no action events, so this does not loop back into
						// the checkbox listeners.
						filterSet(fui.getCurrentFilter());
					}
				});
				p3.add(selectAllButton);
			}

			{
				deselectAllButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						((AttributeFilter) fui.getCurrentFilter())
								.setCurrentStatuses(new int[0]);
						fui.updateModals();
						filterSet(fui.getCurrentFilter());
					}
				});
				p3.add(deselectAllButton);
			}
			p2.add(p3, BorderLayout.NORTH);
		}

		add(p2, BorderLayout.CENTER);

	}

	public String getPanelDescription() {
		return UIConstants.STATUS_PANEL_DESCRIPTION_T;
	}

	public void filterSet(Filter f) {

		// A filter of any other kind leaves the tab as it was.
		if (!(f instanceof AttributeFilter)) {
			return;
		}
		AttributeFilter af = (AttributeFilter) f;
		User u = filterUI.getUser();
		selectAllButton.setEnabled(af.hasEditPermission(u));
		deselectAllButton.setEnabled(af.hasEditPermission(u));

		// set up status checkboxes to be based on the filter
		for (int i = 0; i < currentStatuses.length; i++) {
			currentStatuses[i].checkBox.setEnabled(af.hasEditPermission(u));
			currentStatuses[i].checkBox.setSelected(false);
		}
		int[] types = af.getCurrentStatuses();
		// Ticks each box whose id appears in the filter. Ids with no box are ignored, and a
		// duplicate id just ticks the same box again.
		for (int i = 0; i < types.length; i++) {
			for (int j = 0; j < currentStatuses.length; j++) {
				if (types[i] == currentStatuses[j].id) {
					currentStatuses[j].checkBox.setSelected(true);
				}
			}
		}

	}

};
