/*
 * Edits the box level of an AttributeFilter with a vertical slider. The slider runs from -1 to
 * MAX_SHOWN + 1, and its two ends stand for excluding and including all levels. Each move is
 * written straight into the current filter, and filterSet maps a stored level back onto the
 * slider.
 */
package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Box Level tab panel
 */
class BoxLevelTab extends FilterBaseTab {
	/**
	 * Highest level that gets its own numeric label; any level above it counts as all levels.
	 */
	private static final int MAX_SHOWN = 7;

	/**
	 * With MAX_SHOWN at 7, the range is -1 to 8, and the slider starts at 8, the include-all end.
	 */
	JSlider slider = new JSlider(-1, 1 + MAX_SHOWN, 1 + MAX_SHOWN);

	BoxLevelTab(final FilterUI fui, String fn, JTabbedPane tp) {
		super(fui, fn, tp);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.white);

		// create the slider
		slider.setBackground(Color.white);
		slider.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
		// Inverted, so on this vertical slider the low values sit at the top.
		slider.setInverted(true);
		slider.setOrientation(JSlider.VERTICAL);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		slider.setPaintTicks(true);
		slider.setMinorTickSpacing(1);

		Hashtable labels = new Hashtable();
		// add the numbers
		for (int i = 0; i <= MAX_SHOWN; i++) {
			JLabel label;
			label = new JLabel("" + i);
			label.setForeground(Color.black);
			labels.put(new Integer(i), label);
		}
		// add the indicators for excluding and including all levels
		JLabel ex = new JLabel(UIConstants.EXCLUDE_ALL_LEVELS_T);
		ex.setForeground(Color.black);
		JLabel in = new JLabel(UIConstants.INCLUDE_ALL_LEVELS_T);
		in.setForeground(Color.black);
		labels.put(new Integer(-1), ex);
		labels.put(new Integer(1 + MAX_SHOWN), in);
		slider.setLabelTable(labels);

		// add the changelistener to the slider
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent) {
				int val = slider.getValue();
				// The top slot is stored as Integer.MAX_VALUE rather than 8. Values -1 and 0 to 7
				// are stored as they are.
				int bl = val > MAX_SHOWN ? Integer.MAX_VALUE : val;
				AttributeFilter af = (AttributeFilter) fui.getCurrentFilter();
				af.setBox_level(bl);
				fui.updateModals();
			}
		});

		panel.add(slider, BorderLayout.CENTER);
		add(panel, BorderLayout.CENTER);
	}


	public String getPanelDescription() {
		return UIConstants.BOX_LEVEL_PANEL_DESCRIPTION_T;
	}

	public void filterSet(Filter f) {

		if (!(f instanceof AttributeFilter)) {
			return;
		}
		AttributeFilter af = (AttributeFilter) f;
		int bl = af.getBox_level();
		// Clamps into the slider range: a stored 12 or Integer.MAX_VALUE shows as 8, and any
		// negative level shows as -1.
		if (bl > MAX_SHOWN) {
			bl = 1 + MAX_SHOWN;
		}
		if (bl < 0) {
			bl = -1;
		}
		slider.setValue(bl);
		// Only users with edit permission on this filter can move the slider.
		slider.setEnabled(af.hasEditPermission(filterUI.getUser()));
	}
};
