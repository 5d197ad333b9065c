/*
 * Provides one shared dialog for picking one or more names that contain "^" from a list fetched
 * through DataRetriever, and hands the picks to the UI context. Each time the dialog is shown, the
 * names are fetched again into allNames and setListData rebuilds the list from the search field's
 * pattern. Enter in the field and the Refresh button rebuild the list too. OK or a double-click
 * gathers the selected rows, hides the dialog and passes them on as a String array, while Cancel
 * only hides it.
 */
package com.dorlavan.ixp.uie.defer;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StringPacker;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.DataRetriever;
import com.dorlavan.ixp.ui.login.LoginBusyBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("unchecked")
public class NameChooserUI extends IxpDialog {
	private StringPacker namesSP;
	private ListArea listArea;
	private JList list;
	private HashMap namesHT = null;
	/**
	 * Every name from the last fetch, unfiltered; setListData filters and sorts from this copy, so
	 * changing the pattern needs no new fetch.
	 */
	private Object[] allNames = new Object[0];
	/**
	 * Starts as "*", so the first display lists every name that contains "^".
	 */
	private JTextField searchExprTF = new JTextField("*");
	private JButton okButton = new JButton(UIConstants.OKAY_T);
	/**
	 * Created once by getInstance and reused; the button listeners hide this shared instance.
	 */
	private static NameChooserUI singleton = null;

	/**
	 * Synchronized so two callers cannot each build a dialog; the ixpUI passed on later calls is
	 * ignored once the instance exists.
	 */
	public synchronized static NameChooserUI getInstance(IxpUI ixpUI) {
		if (singleton == null) {
			singleton = new NameChooserUI(ixpUI);
		}
		return singleton;
	}

	private NameChooserUI(final IxpUI ixpUI) {
		super(ixpUI, UIConstants.NAMECHOOSERUI_TITLE_T);

		// create the list and button panel
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new ControlPanel(this), BorderLayout.SOUTH);
		getContentPane().add(new ListArea(), BorderLayout.CENTER);
	}

	@Override
	public Rectangle getBounds() {
		Rectangle bounds = super.getBounds();
		Dimension d = bounds.getSize();
		d.height = Math.max((int) bounds.getHeight(), 400);
		d.width = Math.max((int) bounds.getWidth(), 500);
		bounds.setSize(d);
		return bounds;
	}

	class ListArea extends JPanel {
		ListArea() {
			super(new BorderLayout());
			list = new JList();
			list.setVisibleRowCount(20);
			list.getSelectionModel().setSelectionMode(
					ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			JScrollPane sp = new JScrollPane(list);
			sp.setBorder(new EtchedBorder());
			add(sp, BorderLayout.CENTER);

			JPanel searchPanel = new JPanel(new BorderLayout());
			searchPanel.setBorder(new EtchedBorder());
			final JLabel label = new JLabel(UIConstants.LABEL_JOB_NAME + "    ");
			label.setForeground(Color.black);
			searchPanel.add(label, BorderLayout.WEST);
			searchPanel.add(searchExprTF, BorderLayout.CENTER);
			// Enter in the field refilters allNames without fetching again.
			searchExprTF.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setListData();
				}
			});

			add(searchPanel, BorderLayout.NORTH);

			MouseAdapter mouseListener = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A double-click takes the same path as pressing OK, including the
					// empty-selection check.
					if (e.getClickCount() >= 2) {
						e.consume();
						okButton.doClick();
					}
				}
			};

			list.addMouseListener(mouseListener);
		}
	}

	/**
	 * Refetches and redraws at once without the busy box that goGetNames shows.
	 */
	private void refresh() {
		DataRetriever.setFilterGroup(ixpUI);
		allNames = DataRetriever.getNames();
		setListData();
	}

	/**
	 * The busy box covers only the filter-group call, and the finally closes it even if that call
	 * throws; getNames runs after the box has closed.
	 */
	private void goGetNames() {
		
		LoginBusyBox lbb = new LoginBusyBox(ixpUI);
		lbb.setMessage("Retrieving Job List");
		lbb.start();
		try {
			DataRetriever.setFilterGroup(ixpUI);
		}
		finally {
			lbb.exit();
		}

		allNames = DataRetriever.getNames();

	}

	public void setVisible(boolean visible) {
		if (visible == true) {
			// Names are loaded and listed before the modal dialog becomes visible, since its
			// setVisible returns only once it closes.
			goGetNames();
			setListData();
			searchExprTF.requestFocus();
			getRootPane().setDefaultButton(okButton);
			super.setVisible(visible);
		} else {
			super.setVisible(visible);
		}
	}

	/**
	 * Any exception from the log cleanup calls is ignored, so the dialog is still disposed.
	 */
	public void dispose() {
		try {
			IxpLog.runFinalization();
			IxpLog.gc();
		} catch (Exception e) {
		}
		super.dispose();
	}

	private void setListData() {

		// perform filtering specified in UI
		Object[] theArray = allNames;
		String filterSpec = searchExprTF.getText().trim();
		// A bare "*" skips pattern matching: names without "^" are dropped and the rest are sorted
		// ignoring case.
		if (filterSpec.trim().equals("*")) {

			// only show parent static jobs
			List al = new ArrayList(theArray.length);
			for (Object s : theArray) {
				if (s.toString().indexOf("^") >= 0) {
					al.add(s);
				}
			}

			Collections.sort(al, new IgnoreCaseComparator());
			list.setListData(al.toArray());
		} else {
			Set al = new HashSet();

			// if the * char is not specified then fall in the <*>^<*> search
			if (filterSpec.indexOf('*') == -1) {
				filterSpec = filterSpec + "*";
			} else if (filterSpec.indexOf('^') == -1) {
				filterSpec = filterSpec + "^*";
			}

			// Pattern and names are both lowercased so the match ignores case; the set collapses
			// repeated names before sorting.
			NameMatch nm = new NameMatch(filterSpec.toLowerCase());
			for (Object src : theArray) {
				String s = src.toString();
				if (s.indexOf("^") >= 0 && nm.accept(s.toLowerCase())) {
					al.add(s);
				}
			}
			ArrayList newa = new ArrayList(al);
			Collections.sort(newa, new IgnoreCaseComparator());
			list.setListData(newa.toArray());
		}
	}

	private class ControlPanel extends JPanel {

		ControlPanel(final NameChooserUI ncUI) {
			super(new FlowLayout());
			final JButton cancelButton = new JButton(UIConstants.CANCEL_T);
			final JButton refreshButton = new JButton(UIConstants.REFRESH_T);
			 cancelButton.setFocusPainted(false);
			 refreshButton.setFocusPainted(false);
			 okButton.setFocusPainted(false);

			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Selected rows are read in ascending index order from the current filtered
					// model, not from allNames.
					int[] selections = getList().getSelectedIndices();
					Object[] selected = new Object[selections.length];
					for(int i=0;i<selected.length;i++) {
						selected[i] = getList().getModel().getElementAt(selections[i]);
					}
					
					// With nothing selected, an error is shown and the dialog stays open.
					if (selected == null || selected.length == 0) {
						OptionPane
								.showInternalErrorDialog(ncUI.getContentPane(), UIConstants.NO_ITEMS_SELECTED_T);
					} else {
						singleton.setVisible(false);
						String[] selJobNames = new String[selected.length];
						for(int i=0;i<selJobNames.length;i++)
						{
							selJobNames[i] = (String)selected[i];
						}						
						ixpUI.getUIContext().setSelected(selJobNames);
					}
				}
			});


			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					singleton.setVisible(false);
				}
			});

			refreshButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});
			add(okButton);
			add(cancelButton);
			add(refreshButton);
		}
	}

	/**
	 * Unwraps to the boolean form; a null argument throws NullPointerException on unboxing.
	 */
	public void setVisible(Boolean v) {
		setVisible(v.booleanValue());
	}

	private JList getList() {
		return list;
	}
	
}
