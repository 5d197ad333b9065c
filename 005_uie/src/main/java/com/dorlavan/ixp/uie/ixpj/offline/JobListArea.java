package com.dorlavan.ixp.uie.ixpj.offline;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * JobListArea<br>
 * It changes pointer in combo to what was selected via UIContext<br>
 * It changes UIContext name to what pointer points at
 */
class JobListArea extends JPanel implements NameListener {

	private JComboBox jobCombo = new JComboBox(new String[] { "" });
	private ActionListener actionListener;
	private final UIContext uiContext;
	private final IxpJUI ixpJUI;
	private String[] theList = new String[] { "" };

	/**
	 * Static, so every JobListArea shares this index, and it keeps the last value set for a name
	 * containing "^" until another one replaces it.
	 */
	private static int THE_IDX = 0;
	private HashMap nameHT = new HashMap();
	/**
	 * Constructor
	 * @param theUIContext
	 * @param theIxpJUI
	 */
	JobListArea(UIContext theUIContext, IxpJUI theIxpJUI) {
		super(new FlowLayout(FlowLayout.LEFT));
		uiContext = theUIContext;
		ixpJUI = theIxpJUI;

		uiContext.addNameListener(this);
		TitledBorder tb = new TitledBorder(new LineBorder(Color.black),
				UIConstants.LABEL_JOB_NAME);

		tb.setTitleColor(Color.black);
		setBorder(tb);
		add(jobCombo);
	}

	/**
	 * Notification from UIContext that a name has changed.
	 */
	public void nameSelected(String[] names, boolean theUpdateRequired) {
		nameSelected(names);
	}

	/**
	 * Notification from UIContext that a name has changed.
	 */
	public void nameSelected(String[] names) {
		if (!ixpJUI.isOffLine())
			return;
		// Anything other than exactly one name returns here, so the empty-array and more-than-one
		// branches below are never reached.
		if (names == null || names.length != 1)
			return;
		if (names.length == 0) {

			jobCombo.setSelectedIndex(0);
			return;
		}
		
		if (names.length > 1)
			return;
		
		// Keeps the combo on the remembered entry when the incoming name is the one already stored
		// there.
		String selectedJobName = (String) jobCombo.getItemAt(THE_IDX);
		if(selectedJobName != null && selectedJobName.equals(names[0])) 
			jobCombo.setSelectedIndex(THE_IDX);
		
		// A name containing "^" is looked up in the map passed to updateList; a missing or
		// negative index falls back to entry 0.
		if (names[0].indexOf("^") != -1) { //priority object (sibling)?
			Integer i_idx = (Integer) nameHT.get(names[0]);
			if(i_idx!=null && i_idx.intValue() >= 0) {
				THE_IDX = i_idx.intValue();
				jobCombo.setSelectedIndex(THE_IDX);
				return;
			}
			jobCombo.setSelectedIndex(0); //default to top of list on failure
		}
		
		
	}

	/**
	 * Replaces the combo box with a new one holding the given list of values.
	 * 
	 * @param list
	 * @param h
	 */
	public void updateList(String[] list, HashMap h) {
		// The map is expected to give, for each name, its Integer position in list; nameSelected
		// uses that position as a combo index.
		nameHT = h;
		theList = list;
		remove(jobCombo);
		// A new combo is built on each call, so both listeners are added again; the listener
		// passed to addActionListener must already be set or null is added.
		jobCombo = new JComboBox(theList);

		jobCombo.setEditable(false);
		jobCombo.setPreferredSize(new Dimension(300, 20));
		jobCombo.addActionListener(actionListener);
		jobCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent theEvt) {
				if (!ixpJUI.isOffLine())
					return;

				// Blank or null selections are not passed on, so the padding entry "" never
				// becomes the UIContext selection.
				if ((String) jobCombo.getSelectedItem() == null
						|| ((String) jobCombo.getSelectedItem()).length() == 0)
					return;
				String[] names = new String[] { (String) jobCombo
						.getSelectedItem() };
				uiContext.setSelected(names);
			}
		});
		add(jobCombo);

	}

	/**
	 * Holds only the most recent listener, and it is attached only to combos built by later
	 * updateList calls.
	 */
	public void addActionListener(ActionListener l) {
		actionListener = l;
	}

	public Object getSelectedItem() {
		return jobCombo.getSelectedItem();
	}
}
