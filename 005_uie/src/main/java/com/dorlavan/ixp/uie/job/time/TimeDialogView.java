/*
 * Builds the start-times editor. It has a single hour:minute pair with its own Add button, a
 * From/Until range with an editable "every n minutes" step and a second Add button, and a scrolled
 * list with Remove and Clear. The form sits between a header and an OK, Cancel and Help row.
 * getNumbers also fills the combo boxes of RunWindowDialogView. The view holds no listeners: the
 * list starts empty, Remove and Clear start disabled, and other code uses the getters to fill the
 * list, toggle the buttons and read the combos.
 */
package com.dorlavan.ixp.uie.job.time;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 * Header, an hour:minute pair with Add, a from - until range stepped every n minutes with Add, the
 * list of start times with Remove and Clear, and an OK, Cancel and Help row.
 */
public class TimeDialogView extends JPanel {
	/** Steps offered for "every n minutes"; the empty item adds nothing. */
	static final String[] EVERY_MINUTES = { "", "05", "10", "15", "20", "30" };

	/**
	 * Outer container: header at NORTH, input grid at CENTER, dialog buttons at SOUTH.
	 */
	private JPanel mainPanel;
	private JPanel headerPanel;
	private JLabel basicLabel;
	private JPanel centerPanel;
	private JPanel southPanel;
	private JPanel buttonPanel;
	/**
	 * Pair read by the first Add button (addB).
	 */
	private JComboBox hourCB;
	private JComboBox minutesCB;
	private JButton addB;
	/**
	 * Range read by the second Add button (fromUntilAddB), together with the step in
	 * everyMinutesCB.
	 */
	private JComboBox fromHourCB;
	private JComboBox fromMinutesCB;
	private JComboBox untilHourCB;
	private JComboBox untilMinutesCB;
	/**
	 * Editable, so its value can be typed text that is not in EVERY_MINUTES, including the empty
	 * string.
	 */
	private JComboBox everyMinutesCB;
	private JButton fromUntilAddB;
	/**
	 * Created with the no-argument constructor, which gives an empty read-only model. Entries
	 * appear only after the caller sets a model or list data.
	 */
	private JList list;
	private JScrollPane scrollPane;
	private JButton removeB;
	private JButton clearB;
	private JButton okB;
	private JButton cancelB;
	private ToolbarButton helpB;

	public TimeDialogView(){
		initGUI();
	}

	/**
	 * Two-digit numbers from first to last, e.g. "00" to "23".
	 */
	static String[] getNumbers(int first, int last, int step) {
		// The array size is (last - first) / step + 1 with integer division. For 0..23 step 1 that
		// is 24. For 0..59 step 5 it is 59 / 5 + 1 = 12, giving "00", "05" up to "55". last is
		// included only when last - first is a multiple of step. A step of 0 throws
		// ArithmeticException.
		String[] numbers = new String[(last - first) / step + 1];
		for (int i = 0; i < numbers.length; i++) {
			int n = first + i * step;
			// Only values up to 9 are padded: 7 becomes "07", 10 stays "10", and 100 would become
			// "100".
			numbers[i] = (n <= 9 ? "0" : "") + n;
		}
		return numbers;
	}

	private void initGUI(){
		try {
			this.setLayout(new BorderLayout());
			this.setBackground(Color.white);
			{
				mainPanel = new JPanel(new BorderLayout());
				mainPanel.setBackground(Color.white);
				this.add(mainPanel, BorderLayout.CENTER);
				{
					headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
					headerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					headerPanel.setBackground(Color.white);
					mainPanel.add(headerPanel, BorderLayout.NORTH);
					basicLabel = new JLabel("Time: start_times");
					basicLabel.setIcon(IconFactory.getIcon("date-time","32x32"));
					headerPanel.add(basicLabel);
				}
				{
					centerPanel = new JPanel(new GridBagLayout());
					centerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					centerPanel.setBackground(Color.white);
					mainPanel.add(centerPanel, BorderLayout.CENTER);
					{
						// one time of day, hh:mm
						JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
						timePanel.setBackground(Color.white);
						// Same 24 hour and 60 minute items as the range combos below and as
						// RunWindowDialogView.
						hourCB = new JComboBox(getNumbers(0, 23, 1));
						minutesCB = new JComboBox(getNumbers(0, 59, 1));
						timePanel.add(hourCB);
						timePanel.add(new JLabel(":"));
						timePanel.add(minutesCB);
						// Center grid columns: 0 holds the inputs, 1 the Add buttons, 2 the list
						// and 3 Remove/Clear. Row 0 is the single time and row 1 the range.
						centerPanel.add(timePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
						addB = new JButton(IEditZ.z("button.add"));
						addB.setIcon(IconFactory.getIcon("add","16x16"));
						// With focus off, clicking Add does not take keyboard focus from the combo
						// boxes.
						addB.setFocusable(false);
						// HORIZONTAL fill stretches each Add button to the width of column 1, so
						// both Add buttons line up at the same width.
						centerPanel.add(addB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
					}
					{
						// from hh:mm until hh:mm every n minutes
						JPanel rangePanel = new JPanel(new GridBagLayout());
						rangePanel.setBackground(Color.white);
						fromHourCB = new JComboBox(getNumbers(0, 23, 1));
						fromMinutesCB = new JComboBox(getNumbers(0, 59, 1));
						untilHourCB = new JComboBox(getNumbers(0, 23, 1));
						untilMinutesCB = new JComboBox(getNumbers(0, 59, 1));
						everyMinutesCB = new JComboBox(EVERY_MINUTES);
						// The step can be typed as well as picked. Whoever reads it gets a String
						// and must handle empty or non-numeric input.
						everyMinutesCB.setEditable(true);
						rangePanel.add(new JLabel("From"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 5), 0, 0));
						rangePanel.add(fromHourCB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
						rangePanel.add(new JLabel(":"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
						rangePanel.add(fromMinutesCB, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
						rangePanel.add(new JLabel("Until"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 5), 0, 0));
						rangePanel.add(untilHourCB, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
						rangePanel.add(new JLabel(":"), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
						rangePanel.add(untilMinutesCB, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
						rangePanel.add(new JLabel(IEditZ.z("every")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 5), 0, 0));
						rangePanel.add(everyMinutesCB, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
						// The minutes label spans grid columns 2 and 3, under the colon and minute
						// combos.
						rangePanel.add(new JLabel(IEditZ.z("label.minutes")), new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
						// A left inset of 10 against 5 for the time row indents the range block
						// slightly.
						centerPanel.add(rangePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
						fromUntilAddB = new JButton(IEditZ.z("button.add"));
						fromUntilAddB.setIcon(IconFactory.getIcon("add","16x16"));
						fromUntilAddB.setFocusable(false);
						centerPanel.add(fromUntilAddB, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
					}
					{
						list = new JList();
						scrollPane = new JScrollPane(list);
						// 130x200 is only the preferred size. The weights of 1.0 and BOTH fill
						// below let the list take any extra space in the dialog.
						scrollPane.setPreferredSize(new Dimension(130, 200));
						// Spans rows 0 to 2 with gridheight 3, so the list runs alongside both
						// input rows.
						centerPanel.add(scrollPane, new GridBagConstraints(2, 0, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 15, 5, 5), 0, 0));
						JPanel listButtonPanel = new JPanel(new GridBagLayout());
						listButtonPanel.setBackground(Color.white);
						removeB = new JButton(IEditZ.z("remove"));
						removeB.setIcon(IconFactory.getIcon("delete2","16x16"));
						removeB.setFocusable(false);
						// Remove and Clear start disabled because the list starts empty. Nothing
						// in this class enables them; callers do that through getRemoveB and
						// getClearB.
						removeB.setEnabled(false);
						listButtonPanel.add(removeB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
						clearB = new JButton(IEditZ.z("clear"));
						clearB.setFocusable(false);
						clearB.setEnabled(false);
						listButtonPanel.add(clearB, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						// The Remove/Clear panel spans the same three rows as the list and is
						// anchored NORTH, so the buttons sit at the top of the list.
						centerPanel.add(listButtonPanel, new GridBagConstraints(3, 0, 1, 3, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
					}
				}
				{
					southPanel = new JPanel(new FlowLayout());
					southPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					southPanel.setBackground(Color.white);
					mainPanel.add(southPanel, BorderLayout.SOUTH);
					// A 10-pixel gap between the dialog buttons, against 5 in RunWindowDialogView.
					buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
					buttonPanel.setBackground(Color.white);
					southPanel.add(buttonPanel);
					okB = new JButton(IEditZ.z("label.ok"));
					okB.setPreferredSize(new Dimension(75, 27));
					okB.setFocusPainted(false);
					buttonPanel.add(okB);
					cancelB = new JButton(IEditZ.z("label.cancel"));
					cancelB.setPreferredSize(new Dimension(75, 27));
					cancelB.setFocusPainted(false);
					buttonPanel.add(cancelB);
					helpB = new ToolbarButton("help2", IEditZ.z("help"));
					buttonPanel.add(helpB);
				}
			}
		} catch (Exception e) {
		    // A failure while building is only printed; the caught exception is not rethrown.
		    e.printStackTrace();
		}
	}

	/**
	 * Plain accessors for wiring. Each returns the same instance on every call.
	 */
	public JComboBox getHourCB(){
		return hourCB;
	}

	public JComboBox getMinutesCB(){
		return minutesCB;
	}

	public JButton getAddB(){
		return addB;
	}

	public JComboBox getFromHourCB(){
		return fromHourCB;
	}

	public JComboBox getFromMinutesCB(){
		return fromMinutesCB;
	}

	public JComboBox getUntilHourCB(){
		return untilHourCB;
	}

	public JComboBox getUntilMinutesCB(){
		return untilMinutesCB;
	}

	public JComboBox getEveryMinutesCB(){
		return everyMinutesCB;
	}

	public JButton getFromUntilAddB(){
		return fromUntilAddB;
	}

	/**
	 * The caller owns the list contents and selection handling, including enabling Remove and
	 * Clear.
	 */
	public JList getList(){
		return list;
	}

	public JButton getRemoveB(){
		return removeB;
	}

	public JButton getClearB(){
		return clearB;
	}

	/**
	 * Same accessor name as in RunWindowDialogView.
	 */
	public JButton getOkayB(){
		return okB;
	}

	public JButton getCancelB(){
		return cancelB;
	}

	public JButton getHelpB(){
		return helpB;
	}
}// end class
