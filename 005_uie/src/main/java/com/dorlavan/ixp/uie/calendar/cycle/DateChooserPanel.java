/*
 * A month-view date picker panel shown inside a DateChooserDialog. It has month and year combo
 * boxes with month step buttons at the top, a 7×7 grid of weekday headers and 42 day buttons in
 * the middle, and a Cancel button at the bottom. The two combo boxes hold the shared state:
 * changing either one runs resetDays, which relabels the grid for the chosen month. Clicking an
 * enabled day button builds selectedDate from the combos and the button's number, then hides the
 * dialog. The init and clear methods move the combos to a date and redraw the grid through those
 * same listeners.
 */
package com.dorlavan.ixp.uie.calendar.cycle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class DateChooserPanel extends javax.swing.JPanel {

	/**
	 * Background colour of the weekday header labels in the grid.
	 */
	private static final java.awt.Color BLUE = new java.awt.Color(0, 102, 204);
	private static final javax.swing.Icon XPLAIN_ICON = com.dorlavan.ixp.uie.icon.IconFactory.getIcon("shape_square", "24x24");
	/**
	 * Day-cell icon used while a button is pressed: XPLAIN_ICON drawn one pixel right and down.
	 */
	private static final javax.swing.Icon PLAIN_ICON = new javax.swing.Icon() {

		public int getIconHeight() {
			return 24;
		}

		public int getIconWidth() {
			return 24;
		}

		public void paintIcon(Component component, java.awt.Graphics graphics, int x, int y) {
			// The offset is undone after drawing so the shifted origin does not carry into the
			// rest of the button's painting.
			graphics.translate(1, 1);
			XPLAIN_ICON.paintIcon(component, graphics, x, y);
			graphics.translate(-1, -1);
		}

	};
	private static final javax.swing.Icon XSHADOW_ICON = com.dorlavan.ixp.uie.icon.IconFactory.getShadowIcon("shape_square", "24x24");
	/**
	 * Normal day-cell icon: the shadow variant of the square, with the same one-pixel offset as
	 * PLAIN_ICON.
	 */
	private static final javax.swing.Icon SHADOW_ICON = new javax.swing.Icon() {

		public int getIconHeight() {
			return 24;
		}

		public int getIconWidth() {
			return 24;
		}

		public void paintIcon(Component component, java.awt.Graphics graphics, int x, int y) {
			graphics.translate(1, 1);

			XSHADOW_ICON.paintIcon(component, graphics, x, y);

			graphics.translate(-1, -1);
		}
	};
	private static final javax.swing.Icon LEFT_ARROW_ICON = com.dorlavan.ixp.uie.icon.IconFactory.getShadowIcon("arrow_left_blue", "16x16");
	private static final java.text.SimpleDateFormat MONTH_NAME_FORMAT = new java.text.SimpleDateFormat("MMM");
	/**
	 * Six rows of seven cells, enough for any month: at most six leading cells plus 31 days is 37.
	 */
	private final javax.swing.JButton[] buttons = new javax.swing.JButton[42];
	private final javax.swing.JComboBox yearComboBox;
	private final javax.swing.JButton yearDecrementB;
	private final javax.swing.JButton yearIncrementB;
	private final javax.swing.JComboBox monthComboBox;
	private final javax.swing.JButton monthDecrementB;
	private final javax.swing.JButton monthIncrementB;
	/**
	 * Null until an enabled day button is clicked; clear() sets it back to null.
	 */
	private java.util.Date selectedDate;
	private final com.dorlavan.ixp.uie.calendar.cycle.DateChooserDialog dialog;
	/**
	 * Zero-size icon that draws nothing, so a disabled cell shows only its number.
	 */
	private static final Icon DISABLED_ICON = new Icon() {

		public int getIconHeight() {
			return 0;
		}

		public int getIconWidth() {
			return 0;
		}

		public void paintIcon(Component component, Graphics graphics, int x,
				int y) {
		}
	};

	public DateChooserPanel(final com.dorlavan.ixp.uie.calendar.cycle.DateChooserDialog dialog) {
		super(new java.awt.BorderLayout());
		for (int cnt = 0; cnt < buttons.length; cnt++) {
			buttons[cnt] = new javax.swing.JButton();
			final javax.swing.JButton b = buttons[cnt];
			// The combo boxes are read when a click happens, not now, so it does not matter that
			// they are assigned further down.
			b.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					int yr = Integer.parseInt(yearComboBox.getSelectedItem().toString());
					String monthName = monthComboBox.getSelectedItem().toString();
					int moff = getMonthOffset();
					int day = Integer.parseInt(b.getText());
					// The calendar starts at the current instant and only year, month and day are
					// replaced, so the stored Date keeps the current time of day.
					java.util.Calendar cal = java.util.GregorianCalendar.getInstance();
					cal.set(java.util.Calendar.YEAR, yr);
					// getMonthOffset returns the combo index 0 to 11, which matches the numbering
					// of Calendar.MONTH.
					cal.set(java.util.Calendar.MONTH, moff);
					cal.set(java.util.Calendar.DAY_OF_MONTH, day);
					selectedDate = cal.getTime();
					// The dialog is hidden right after the date is stored.
					getDialog().setVisible(false);
				}

			});
		}

		yearComboBox = new javax.swing.JComboBox();
		yearComboBox.addItem("2011");
		yearComboBox.addItem("2012");
		yearComboBox.addItem("2013");
		yearComboBox.addItem("2014");
		yearComboBox.addItem("2015");
		yearComboBox.addItem("2016");

		// The year starts at 2012 whatever today's date is. No listener is attached yet, so this
		// selection does not redraw the grid.
		yearComboBox.setSelectedItem("2012");
		yearComboBox.setBackground(java.awt.Color.white);

		yearComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				resetDays();
			}

		});

		yearDecrementB = new JButton();
		com.dorlavan.ixp.uie.util.ToolbarButton16.makeToolbarButton(yearDecrementB, "navigate_left", null);

		yearIncrementB = new JButton();
		com.dorlavan.ixp.uie.util.ToolbarButton16.makeToolbarButton(yearIncrementB, "navigate_right", null);

		monthComboBox = new javax.swing.JComboBox();
		java.util.Calendar cal = java.util.GregorianCalendar.getInstance();
		cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
		// The calendar is held on the first of the month, so one combo item per month is formatted
		// from it.
		for (int cnt = 0; cnt < 12; cnt++) {
			// For example, if the day were left at the 31st, setting February would roll over into
			// March and "Mar" would be added twice.
			cal.set(java.util.Calendar.MONTH, cnt);
			java.util.Date date = cal.getTime();
			String monthName = MONTH_NAME_FORMAT.format(date);
			monthComboBox.addItem(monthName);
		}

		// Selects the current month by its formatted name. The month listener is added only
		// afterwards, so this does not trigger resetDays either.
		monthComboBox.setSelectedItem(MONTH_NAME_FORMAT.format(new java.util.Date()));
		monthComboBox.setBackground(java.awt.Color.white);
		monthComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				resetDays();
			}

		});
		// Gives both combo boxes the same size in the header row.
		monthComboBox.setPreferredSize(yearComboBox.getPreferredSize());

		monthDecrementB = new JButton();
		com.dorlavan.ixp.uie.util.ToolbarButton16.makeToolbarButton(monthDecrementB, "navigate_left", null);
		monthDecrementB.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				decrementMonth();
			}

		});

		monthIncrementB = new JButton();
		com.dorlavan.ixp.uie.util.ToolbarButton16.makeToolbarButton(monthIncrementB, "navigate_right", null);
		monthIncrementB.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				incrementMonth();
			}

		});

		selectedDate = null;
		this.dialog = dialog;

		{
			javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridLayout(1, 2, 5, 0));
			panel.setBackground(java.awt.Color.white);

			JPanel pan2 = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 5));
			pan2.setBackground(java.awt.Color.white);
			pan2.add(monthComboBox);
			panel.add(pan2);

			JPanel pan3 = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 0, 5));
			pan3.setBackground(java.awt.Color.white);
			pan3.add(yearComboBox);
			panel.add(pan3);
			panel.add(pan2);

			JPanel pan4 = new JPanel(new java.awt.BorderLayout(0, 0));
			pan4.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 2));
			pan4.setBackground(java.awt.Color.white);

			pan4.add(monthDecrementB, java.awt.BorderLayout.WEST);
			pan4.add(panel, java.awt.BorderLayout.CENTER);
			pan4.add(monthIncrementB, java.awt.BorderLayout.EAST);

			add(pan4, java.awt.BorderLayout.NORTH);

		}

		{
			// Seven rows: the first holds the weekday labels, and the 42 day buttons fill the
			// remaining six.
			JPanel pan4 = new JPanel(new java.awt.GridLayout(7, 7, 0, 0));
			pan4.setBorder(new javax.swing.border.EtchedBorder());
			// The columns run Sunday to Saturday, matching Calendar.DAY_OF_WEEK values 1 to 7, so
			// resetDaysx can put day 1 in column DAY_OF_WEEK minus 1.
			for (String s : new String[]{"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"}) {
				JLabel label = new JLabel(s, javax.swing.JLabel.CENTER);
				label.setForeground(java.awt.Color.white);
				label.setBackground(BLUE);
				label.setOpaque(true);
				label.setBorder(null);
				pan4.add(label);
			}

			pan4.setBackground(java.awt.Color.white);
			for (int cnt = 0; cnt < buttons.length; cnt++) {
				javax.swing.JButton button = buttons[cnt];
				com.dorlavan.ixp.uie.util.ToolbarButton.makeToolbarButton(button, "shape_square", null);
				button.setMargin(null);

				javax.swing.border.Border b1 = new javax.swing.border.EmptyBorder(1, 1, 2, 2);
				javax.swing.border.Border b2 = new javax.swing.border.EtchedBorder();
				javax.swing.border.Border border = new javax.swing.border.CompoundBorder(b1, b2);
				button.setBorder(border);

				button.setFocusPainted(false);
				button.setContentAreaFilled(false);
				// The shadow icon shows normally and is replaced by the plain one while the button
				// is pressed; the text is centred over the icon.
				button.setIcon(SHADOW_ICON);
				button.setPressedIcon(PLAIN_ICON);
				button.setPreferredSize(new Dimension(26, 26));
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				button.setVerticalTextPosition(SwingConstants.CENTER);
				// Placeholder label, overwritten by the resetDays call at the end of the
				// constructor.
				button.setText("" + cnt);
				pan4.add(button);
				button.setDisabledIcon(DISABLED_ICON);
			}

			add(pan4, java.awt.BorderLayout.CENTER);
		}

		JPanel pan5 = new JPanel(new java.awt.FlowLayout());
		pan5.setBorder(new javax.swing.border.EtchedBorder());

		JButton jbCancelB = new JButton("Cancel");
		jbCancelB.setFocusPainted(false);
		pan5.add(jbCancelB);

		jbCancelB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog without touching selectedDate, so it keeps its current value,
				// which is null after construction or after clear().
				dialog.setVisible(false);
			}
		});

		add(pan5, java.awt.BorderLayout.SOUTH);

		// Needed for the first fill of the grid, because the initial combo selections were made
		// before their listeners were attached.
		resetDays();
	}

	/**
	 * Wraps resetDaysx so a failure in a listener only prints a stack trace. ThreadDeath is
	 * rethrown so a thread being stopped is not swallowed.
	 */
	private void resetDays() {
		try {
			resetDaysx();
		} catch (ThreadDeath t) {
			throw t;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// Fills the day grid: the first of the month sits in its weekday column,
	// cells before and after it show the neighbouring months' days disabled.
	private void resetDaysx() throws com.dorlavan.ixp.core.condition.ParseException, java.text.ParseException {
		java.util.Calendar cal = java.util.GregorianCalendar.getInstance();
		cal.set(java.util.Calendar.YEAR, Integer.parseInt(yearComboBox.getSelectedItem().toString()));

		String monthName = monthComboBox.getSelectedItem().toString();
		// Parsing the name with the same format that built the combo items gives a date whose
		// month field matches the selection. Only that month is used.
		java.util.Date date = MONTH_NAME_FORMAT.parse(monthName);

		java.util.Calendar cal2 = java.util.GregorianCalendar.getInstance();
		cal2.setTime(date);
		cal.set(java.util.Calendar.MONTH, cal2.get(java.util.Calendar.MONTH));
		cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
		// A copy of the 1st, used by the backward loop to count into the previous month while cal
		// moves forward.
		java.util.Calendar temp = (java.util.Calendar) cal.clone();
		int startDay = cal.get(java.util.Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK is always 1 to 7, so the loop below always breaks at an index from 0 to 6
		// and replaces this sentinel.
		int firstIndex = -200;
		for (int cursor = 0; cursor < buttons.length; cursor++) {
			buttons[cursor].setText("x");
			buttons[cursor].setEnabled(false);
			if (cursor == startDay - 1) {
				buttons[cursor].setEnabled(true);
				buttons[cursor].setText("1");
				firstIndex = cursor;
				break;
			}
		}

		boolean enable = true;
		int cnt = 0;
		// Example: a 30-day month starting on Wednesday has day 1 at index 3. Indexes 4 to 32 get
		// days 2 to 30. At index 33 the date wraps to 1, so indexes 33 to 41 show days 1 to 9 of
		// the next month, disabled.
		for (int cursor = firstIndex + 1; cursor < buttons.length; cursor++) {
			cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
			int dayofmonth = cal.get(java.util.Calendar.DAY_OF_MONTH);
			if (dayofmonth == 1) {
				enable = false;
			}
			buttons[cursor].setEnabled(enable);
			buttons[cursor].setText("" + dayofmonth);
		}

		// Walks left from day 1, labelling the leading cells with the previous month's last days,
		// for example 31, 30, 29 at indexes 2, 1, 0, all disabled.
		for (int cursor = firstIndex - 1; cursor >= 0; --cursor) {
			temp.add(java.util.Calendar.DAY_OF_MONTH, -1);
			int dayofmonth = temp.get(java.util.Calendar.DAY_OF_MONTH);
			buttons[cursor].setEnabled(false);
			buttons[cursor].setText("" + dayofmonth);
		}
	}

	/**
	 * Moves the selection one month forward and stops at December 2016, the last month in the year
	 * list. Both combo changes redraw the grid through their listeners.
	 */
	private void incrementMonth() {
		String monthName = monthComboBox.getSelectedItem().toString();

		String year = yearComboBox.getSelectedItem().toString();
		// The names are compared exactly as MONTH_NAME_FORMAT produced them in the default locale.
		if (monthName.equals("Dec") && year.equals("2016")) {
			return;
		}
		for (int cnt = 0; cnt < 12; cnt++) {
			String name = monthComboBox.getItemAt(cnt).toString();
			if (name.equals(monthName)) {
				// From December, index 11 wraps to 0, and the year is then raised by one.
				int index = (cnt + 1) % 12;
				monthComboBox.setSelectedIndex(index);
				if (index == 0) {
					int y = Integer.parseInt(yearComboBox.getSelectedItem().toString());
					yearComboBox.setSelectedItem("" + (y + 1));
				}
				break;
			}
		}

	}

	/**
	 * Moves the selection one month back and stops at January 2011, the first month in the year
	 * list.
	 */
	private void decrementMonth() {
		String monthName = monthComboBox.getSelectedItem().toString();

		String year = yearComboBox.getSelectedItem().toString();
		if (monthName.equals("Jan") && year.equals("2011")) {
			return;
		}
		for (int cnt = 0; cnt < 12; cnt++) {
			String name = monthComboBox.getItemAt(cnt).toString();
			if (name.equals(monthName)) {
				int index = cnt - 1;
				if (index < 0) {
					index += 12;
				}
				monthComboBox.setSelectedIndex(index);
				// Wrapping from January to index 11 means December of the previous year, so the
				// year is lowered by one.
				if (index == 11) {
					int y = Integer.parseInt(yearComboBox.getSelectedItem().toString());
					yearComboBox.setSelectedItem("" + (y - 1));
				}
				break;
			}
		}
	}

	private void incrementMonth(int delta) {
		String monthName = monthComboBox.getSelectedItem().toString();

		String year = yearComboBox.getSelectedItem().toString();
		for (int cnt = 0; cnt < 12; cnt++) {
			String name = monthComboBox.getItemAt(cnt).toString();
			if (name.equals(monthName)) {
				int index = (cnt + delta) % 12;
				if (index < 0) {
					index += 12;
				}
				monthComboBox.setSelectedIndex(index);
				if (index == 0) {
					int y = Integer.parseInt(yearComboBox.getSelectedItem().toString());
					yearComboBox.setSelectedItem("" + (y + delta));
				}
				break;
			}
		}

	}

	/**
	 * Read after the dialog closes. It is null if Cancel was used or no day was picked.
	 */
	public java.util.Date getSelectedDate() {
		return selectedDate;
	}

	/**
	 * Position of the selected name among the 12 month items, from 0 to 11.
	 */
	private int getMonthOffset() {
		String monthName = monthComboBox.getSelectedItem().toString();
		for (int cnt = 0; cnt < 12; cnt++) {
			if (monthName.equals(monthComboBox.getItemAt(cnt).toString())) {
				return cnt;
			}
		}
		return Integer.MIN_VALUE;
	}

	public DateChooserDialog getDialog() {
		return dialog;
	}

	/**
	 * Forgets any picked date and moves the combos to today, which redraws the grid.
	 */
	public void clear() {
		selectedDate = null;
		init(new Date());
	}

	/**
	 * Selects the year and month of the given date. Calendar.MONTH runs 0 to 11, which matches the
	 * combo's item order.
	 */
	void init(java.util.Date date) {
		java.util.Calendar cal = java.util.GregorianCalendar.getInstance();
		cal.setTime(date);
		// A year outside the 2011 to 2016 list is not among the items, so for this non-editable
		// combo the year selection stays unchanged.
		yearComboBox.setSelectedItem("" + cal.get(Calendar.YEAR));
		monthComboBox.setSelectedIndex(cal.get(Calendar.MONTH));
	}

}
