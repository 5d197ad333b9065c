/*
 * Paints each month cell of the thumbnail grid. The month index comes from the row and column. The
 * date shown by monthCC gives both the year and the month that can be marked. The controller's
 * selected dates decide whether the font is bold. The mark also depends on the static
 * CalendarPanelController.isMonthSelected flag, so it follows state shared outside this renderer.
 */
package com.dorlavan.ixp.uie.calendar;

import com.imagine.component.calendar.CalendarComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the month names of the thumbnail table (four rows of three months). The month shown by
 * the given calendar component is marked, and months of its year that hold selected dates are
 * bold.
 */
public class CalendarThumbnailTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Background of the marked month cell; every other cell is painted white.
	 */
	private static final Color MARK_COLOR = new Color(0, 200, 0);

	private final CalendarComponent monthCC;

	private final CalendarPanelController controller;

	public CalendarThumbnailTableCellRenderer(CalendarComponent monthCC, CalendarPanelController controller) {
		this.monthCC = monthCC;
		this.controller = controller;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Passes false for both selection and focus, so the table's own selection colors and focus
		// border never show; the background is set just below.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		// Row-major index. With three columns, row 2 column 1 gives 2*3+1 = 7, which is
		// Calendar.AUGUST because Calendar months start at 0.
		int month = row * table.getColumnCount() + column;
		Calendar shown = Calendar.getInstance();
		shown.setTime(monthCC.getDate());
		// Marking needs both the shared static flag and a match with the month monthCC currently
		// shows.
		boolean marked = CalendarPanelController.isMonthSelected && month == shown.get(Calendar.MONTH);
		setBackground(marked ? MARK_COLOR : Color.white);
		setForeground(Color.black);

		boolean hasDates = false;
		Calendar cal = Calendar.getInstance();
		// Stops at the first selected date in the shown year and this month. An empty list leaves
		// every month plain.
		for (Date date : controller.getSelectedDatesAL()) {
			cal.setTime(date);
			if (cal.get(Calendar.YEAR) == shown.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == month) {
				hasDates = true;
				break;
			}
		}
		// Derives from the table's font, so family and size stay the table's and only the weight
		// changes.
		setFont(table.getFont().deriveFont(hasDates ? Font.BOLD : Font.PLAIN));
		return this;
	}
}
