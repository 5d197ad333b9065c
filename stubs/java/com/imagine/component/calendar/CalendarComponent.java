/*
 * Stand-in for the unavailable third-party calendar component (com.imagine.component.calendar).
 * Own code, written from its callers; only the members they use.
 */
package com.imagine.component.calendar;

import com.imagine.component.calendar.events.CalendarEventMouseAction;
import com.imagine.component.calendar.events.CalendarEventMouseMotionAction;
import com.imagine.component.calendar.renderers.CalendarTableCellRendererProvider;
import com.imagine.component.calendar.selection.CalendarSelectionModelMultipleIntervalSelection;
import com.imagine.component.calendar.skins.CalendarSkin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

/**
 * Month view: a row of weekday names over six weeks of day cells. The days are painted by the
 * renderer provider; mouse presses, moves and drags on a day go to the selection model, which
 * decides what they change (this happens whether or not the component is enabled).
 */
public class CalendarComponent extends JComponent {

    private static final long serialVersionUID = 1L;

    /** Boolean: show the days of the previous and next month around this one. */
    public static final String SHOW_EXTRA_MONTH_DAYS = "showExtraMonthDays";

    /** Boolean: outline the day under the mouse. */
    public static final String SHOW_HOVER = "showHover";

    /** Integer: first day of the week, as Calendar.SUNDAY .. Calendar.SATURDAY. */
    public static final String FIRST_DAY_OF_WEEK = "firstDayOfWeek";

    private static final int WEEKS = 6;

    private final Date date;

    private final Map<String, Object> properties = new HashMap<String, Object>();

    private final CalendarSkin calendarSkin = new CalendarSkin();

    private final CellRendererPane rendererPane = new CellRendererPane();

    private CalendarSelectionModelMultipleIntervalSelection selectionModel =
        new CalendarSelectionModelMultipleIntervalSelection();

    private CalendarTableCellRendererProvider rendererProvider = new CalendarTableCellRendererProvider();

    private Date hoverDate;

    /**
     * @param date any day of the month to show
     */
    public CalendarComponent(Date date) {
        this.date = date;
        properties.put(SHOW_EXTRA_MONTH_DAYS, Boolean.TRUE);
        properties.put(SHOW_HOVER, Boolean.TRUE);
        properties.put(FIRST_DAY_OF_WEEK, Integer.valueOf(Calendar.getInstance().getFirstDayOfWeek()));
        setOpaque(true);
        add(rendererPane);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                mouseAction(e);
            }

            public void mouseReleased(MouseEvent e) {
                mouseAction(e);
            }

            public void mouseClicked(MouseEvent e) {
                mouseAction(e);
            }

            public void mouseMoved(MouseEvent e) {
                mouseMotionAction(e);
            }

            public void mouseDragged(MouseEvent e) {
                mouseMotionAction(e);
            }

            public void mouseExited(MouseEvent e) {
                hoverDate = null;
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /** The date the component was made with. */
    public Date getDate() {
        return date;
    }

    public void setCalendarProperty(String key, Object value) {
        properties.put(key, value);
        revalidate();
        repaint();
    }

    public CalendarSkin getCalendarSkin() {
        return calendarSkin;
    }

    public CalendarSelectionModelMultipleIntervalSelection getCalendarSelectionModel() {
        return selectionModel;
    }

    public void setCalendarSelectionModel(CalendarSelectionModelMultipleIntervalSelection selectionModel) {
        this.selectionModel = selectionModel;
        repaint();
    }

    public void setCalendarRendererProvider(CalendarTableCellRendererProvider rendererProvider) {
        this.rendererProvider = rendererProvider;
        repaint();
    }

    private boolean isOn(String key) {
        return Boolean.TRUE.equals(properties.get(key));
    }

    private int getFirstDayOfWeek() {
        Object first = properties.get(FIRST_DAY_OF_WEEK);
        return first instanceof Integer ? ((Integer) first).intValue() : Calendar.SUNDAY;
    }

    /** Midnight of the first day of the month. */
    private Calendar getMonthStart() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** Midnight of the day in the first cell of the grid. */
    private Calendar getGridStart() {
        Calendar cal = getMonthStart();
        int back = (cal.get(Calendar.DAY_OF_WEEK) - getFirstDayOfWeek() + 7) % 7;
        cal.add(Calendar.DATE, -back);
        return cal;
    }

    private boolean isInMonth(Date day) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        Calendar start = getMonthStart();
        return cal.get(Calendar.MONTH) == start.get(Calendar.MONTH)
            && cal.get(Calendar.YEAR) == start.get(Calendar.YEAR);
    }

    /** The day shown at the point, or null over the weekday row, outside the grid or on a hidden day. */
    private Date getDateAt(Point p) {
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right;
        int h = getHeight() - in.top - in.bottom;
        if (w <= 0 || h <= 0) {
            return null;
        }
        int col = (p.x - in.left) * 7 / w;
        int row = (p.y - in.top) * (WEEKS + 1) / h - 1;
        if (p.x < in.left || p.y < in.top || col < 0 || col > 6 || row < 0 || row >= WEEKS) {
            return null;
        }
        Calendar cal = getGridStart();
        cal.add(Calendar.DATE, row * 7 + col);
        Date day = cal.getTime();
        if (!isOn(SHOW_EXTRA_MONTH_DAYS) && !isInMonth(day)) {
            return null;
        }
        return day;
    }

    private void mouseAction(MouseEvent e) {
        if (selectionModel.processMouseEvent(new CalendarEventMouseAction(this, getDateAt(e.getPoint()), e))) {
            repaint();
        }
    }

    private void mouseMotionAction(MouseEvent e) {
        Date day = getDateAt(e.getPoint());
        if (isOn(SHOW_HOVER) && (day == null ? hoverDate != null : !day.equals(hoverDate))) {
            hoverDate = day;
            repaint();
        }
        if (selectionModel.processMouseMotionEvent(new CalendarEventMouseMotionAction(this, day, e))) {
            repaint();
        }
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics((Font) calendarSkin.getSkinProperty(CalendarSkin.CELL_FONT));
        Insets in = getInsets();
        return new Dimension(7 * (fm.stringWidth("00") + 10) + in.left + in.right,
            (WEEKS + 1) * (fm.getHeight() + 4) + in.top + in.bottom);
    }

    protected void paintComponent(Graphics g) {
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right;
        int h = getHeight() - in.top - in.bottom;
        Color fill = (Color) calendarSkin.getSkinProperty(CalendarSkin.CELL_FILL_COLOR);
        Color text = (Color) calendarSkin.getSkinProperty(CalendarSkin.CELL_TEXT_COLOR);
        Font font = (Font) calendarSkin.getSkinProperty(CalendarSkin.CELL_FONT);
        g.setColor(fill);
        g.fillRect(in.left, in.top, w, h);

        // weekday names
        String[] names = new DateFormatSymbols().getShortWeekdays();
        g.setFont(font.deriveFont(Font.BOLD));
        g.setColor(text);
        FontMetrics fm = g.getFontMetrics();
        int rowTop = in.top;
        for (int col = 0; col < 7; col++) {
            int x0 = in.left + col * w / 7;
            int x1 = in.left + (col + 1) * w / 7;
            int dayOfWeek = (getFirstDayOfWeek() - 1 + col) % 7 + 1;
            String name = names[dayOfWeek].substring(0, Math.min(2, names[dayOfWeek].length()));
            g.drawString(name, (x0 + x1 - fm.stringWidth(name)) / 2,
                rowTop + (h / (WEEKS + 1) + fm.getAscent() - fm.getDescent()) / 2);
        }
        int headerBottom = in.top + h / (WEEKS + 1);
        g.drawLine(in.left, headerBottom - 1, in.left + w - 1, headerBottom - 1);

        // days
        boolean showExtra = isOn(SHOW_EXTRA_MONTH_DAYS);
        boolean showHover = isOn(SHOW_HOVER);
        Calendar cal = getGridStart();
        for (int row = 0; row < WEEKS; row++) {
            int y0 = in.top + (row + 1) * h / (WEEKS + 1);
            int y1 = in.top + (row + 2) * h / (WEEKS + 1);
            for (int col = 0; col < 7; col++) {
                Date day = cal.getTime();
                boolean inMonth = isInMonth(day);
                if (inMonth || showExtra) {
                    int x0 = in.left + col * w / 7;
                    int x1 = in.left + (col + 1) * w / 7;
                    Component c = rendererProvider.getCellRendererComponent(this, day, inMonth,
                        showHover && day.equals(hoverDate));
                    rendererPane.paintComponent(g, c, this, x0 + 1, y0 + 1, x1 - x0 - 2, y1 - y0 - 2, true);
                }
                cal.add(Calendar.DATE, 1);
            }
        }
    }
}
