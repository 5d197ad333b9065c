/*
 * Shows a read-only year view of a user's stored calendar as twelve month grids, with the
 * calendar's dates filled green. launch fetches the calendar through a remote post and opens the
 * dialog. The constructor fills a year combo box whose listener rebuilds the whole content pane
 * from getCalendarPanel for the chosen year. getCalendarPanel builds one CalendarComponent per
 * month, hides its navigation, filters the full date list to that month and hands the result to a
 * ViewCalendarSelectionModel. The scroll field carries the decision to shift the view from the
 * month loop to the end of the panel build.
 */
package com.dorlavan.ixp.uie.calendarview;

import com.imagine.component.calendar.CalendarComponent;
import com.imagine.component.calendar.skins.CalendarSkin;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.iedit.remote.IEditCalendarUtil;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ViewCalendarUI extends IxpDialog {
    /**
     * These years and, added in the constructor, those up to the year after the current one.
     */
    private String[] years = {"2011", "2012", "2013", "2014", "2015", "2016", "2017", "2018", "2019", "2020"};
    /**
     * Built from the fixed years, with later years appended by the constructor; the same combo box
     * instance is moved into each rebuilt panel.
     */
    private JComboBox comboBox = new JComboBox(years);
    private IxpUI ixpUI;
    /**
     * Set while the months are built and read once the scroll pane exists.
     */
    private boolean scroll = false;

    public static void launch(String category,String calName) {
        IxpUI ixpUI = IxpUI.getInstance();
        // Calls IEditCalendarUtil.getCalendar through UIPost with the current user, the category
        // and the name, and casts the result to IEditCalendar.
        IEditCalendar thisUserCalendar = (IEditCalendar) UIPost.post(ixpUI ,
                                                                     IEditCalendarUtil.class,
                                                                     "getCalendar",
                                                                     new Object[] {ixpUI.getUser(),category, calName},
                                                                     "Retrieving Calendar",
                                                                     null,
                                                                     null, null);
        // A null result shows a "Calendar not found" error and opens no view.
        if (thisUserCalendar == null) {
            OptionPane.showInternalErrorDialog(ixpUI, "Calendar not found:" + calName);
            return;
        }
        // The dialog makes itself visible in its constructor, so the new instance is not kept.
        new ViewCalendarUI(ixpUI.getMainPanel(), ixpUI, "Calendar:  "+ calName, thisUserCalendar.getDateListForRead());

    }

    public ViewCalendarUI(JComponent relCompt, IxpUI ixpUI, String title, final ArrayList datesAL) {
        super(ixpUI, title);
        this.ixpUI = ixpUI;

        final Calendar calendar = Calendar.getInstance();
        // Adds years from 2021 through the year after the current one; with a current year of 2024
        // this appends 2021 to 2025, so the list runs 2011 to 2025.
        for (int y = 2021; y <= calendar.get(Calendar.YEAR) + 1; y++) comboBox.addItem(String.valueOf(y));

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        // The listener is registered before the current year is selected below, because that
        // selection fires it and builds the first panel.
        comboBox.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        JComboBox mycomboBox = comboBox;

                        String selectedYearStr = (String) mycomboBox.getSelectedItem();

                        // Removes the previous year's panel and adds the new one; validate lays
                        // out the replacement.
                        getContentPane().removeAll();
                        getContentPane().add(getCalendarPanel(selectedYearStr, datesAL));
                        getContentPane().repaint();
                        getContentPane().validate();
                    }
                }
        );
        comboBox.setSelectedItem(String.valueOf(calendar.get(Calendar.YEAR)));


        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        int computedWidth = 700;
        // Read after the first panel was added, so it covers the twelve month grids plus the combo
        // and button rows.
        int computedHeight = contentPane.getPreferredSize().height;

        // Caps the height at 625 when the content plus 60 pixels would not fit the screen: a
        // preferred 900 on a 768-pixel screen gives 960 > 768, so 625 is used. The width is always
        // 700.
        if (computedHeight + 60 > screenSize.height) {
            computedHeight = 625;
        }
        setPreferredSize(new Dimension(computedWidth, computedHeight));

        setRelativeComponent(relCompt);

        setVisible(true);
    }


    // Hides the calendar component's own navigation controls.
    private static void pruneTree(JComponent compt) {
        // Walks the tree depth first. A JComboBox is hidden and its children are not visited. Any
        // other component of the one named class is hidden and its children are still searched.
        Component[] compts = compt.getComponents();
        for (int i = 0; i < compts.length; i++) {
            if (compts[i] instanceof JComboBox) {
                compts[i].setVisible(false);
                continue;
            }
            String className = compts[i].getClass().getName();
            if (className.equals("com.imagine.component.calendar.try.try.try.else")) {
                compts[i].setVisible(false);
            }

            if (compts[i] instanceof JComponent) {
                pruneTree((JComponent) compts[i]);
            }

        }
    }

    /**
     * Formats a date as its full month name for each month's title label.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("MMMM");

    private JPanel getCalendarPanel(String selectedYearStr, ArrayList datesAL) {
        JPanel calendarPanel = new JPanel();

        // Four rows of three months with 25-pixel gaps, filled from January to December.
        calendarPanel.setLayout(new GridLayout(4, 3, 25, 25));

        Vector dateToDisplayV = new Vector();

        Object lastSelected = null;
        Calendar cal = Calendar.getInstance();
        
        for (int z = 0; z < 12; z++) {
            // Midnight of the first day of month z in the selected year; Calendar months are
            // zero-based, so z runs from January (0) to December (11).
            cal.set(Integer.parseInt(selectedYearStr), z, 1, 0, 0, 0);
            long longMills = cal.getTimeInMillis();
            Date toDisplay = new Date(longMills);
            dateToDisplayV.addElement(toDisplay);
        }


        for (int xyz = 0; xyz < dateToDisplayV.size(); xyz++) {

            CalendarComponent month = new CalendarComponent((Date) dateToDisplayV.get(xyz));
            pruneTree(month);

            ArrayList datesToDisplayAL = new ArrayList();
            Calendar compareCal = Calendar.getInstance();
            compareCal.setTime((Date) dateToDisplayV.get(xyz));

            // Keeps each stored date whose month equals this panel's month, whatever its year. The
            // selection model then also matches the year and day of month. For example, 5 March
            // 2023 shows only in the March grid of 2023, on day 5.
            for (int i = 0; i < datesAL.size(); i++) {
                Calendar currentCal = Calendar.getInstance();
                Date currentDate = (Date) datesAL.get(i);

                currentCal.setTime(currentDate);

                int currentDateMonth = currentCal.get(Calendar.MONTH);
                int compareTo = compareCal.get(Calendar.MONTH);

                if (currentDateMonth == compareTo) {
                    datesToDisplayAL.add(currentDate);
                }

            }

            // Weeks start on Sunday, days from neighbouring months are hidden and hover
            // highlighting is off.
            month.setCalendarProperty(CalendarComponent.FIRST_DAY_OF_WEEK, new Integer(java.util.Calendar.SUNDAY));
            month.setCalendarProperty(CalendarComponent.SHOW_EXTRA_MONTH_DAYS,
                                      new Boolean(false));
            month.setCalendarProperty(CalendarComponent.SHOW_HOVER,
                                      new Boolean(false));

            month.setCalendarSelectionModel(new ViewCalendarSelectionModel(datesToDisplayAL));
            month.getCalendarSkin().setSkinProperty(CalendarSkin.CELL_TEXT_COLOR,
                                                    Color.black);
            month.getCalendarSkin().setSkinProperty(CalendarSkin.SELECTED_CELL_FILL_COLOR,
                                                    new Color(0, 200, 0));
            month.getCalendarSkin().setSkinProperty(CalendarSkin.WEEKEND_CELL_TEXT_COLOR, new Color(180, 180, 180));
            month.getCalendarSkin().setSkinProperty(CalendarSkin.CELL_FILL_COLOR, Color.white);
            // Shrinks the cell font by one point for weekday and weekend cells, keeping the skin's
            // font name and style.
            Font oldFont = (Font) month.getCalendarSkin().getSkinProperty(CalendarSkin.CELL_FONT);

            Font newFont = new Font(oldFont.getName(), oldFont.getStyle(), oldFont.getSize() - 1);
            month.getCalendarSkin().setSkinProperty(CalendarSkin.CELL_FONT, newFont);
            month.getCalendarSkin().setSkinProperty(CalendarSkin.WEEKEND_CELL_FONT, newFont);

            // Disabled so the grid only displays.
            month.setEnabled(false);

            JPanel monthPanel = new JPanel(new BorderLayout(0, 0));
            monthPanel.add(month, BorderLayout.CENTER);
            Date inputDate = (Date) dateToDisplayV.get(xyz);
            String monthName = FORMAT.format(inputDate);
            JLabel jLabel = new JLabel(monthName, SwingConstants.CENTER);
            
            // Today's date, compared below with the shown year's October, November and December.
            Calendar currentCal = Calendar.getInstance();
            Calendar startcal = Calendar.getInstance();
            Calendar midcal = Calendar.getInstance();
            Calendar endcal = Calendar.getInstance();
            
            startcal.set(compareCal.get(Calendar.YEAR), Calendar.OCTOBER, 1, 0, 0, 0);
            midcal.set(compareCal.get(Calendar.YEAR),Calendar.NOVEMBER, 1, 0, 0, 0);
            endcal.set(compareCal.get(Calendar.YEAR), Calendar.DECEMBER, 1, 0, 0, 0);
            
            // Scroll down to the last row when today falls in October to December of the shown year.
            if(currentCal.get(Calendar.YEAR) == startcal.get(Calendar.YEAR)){
            	if (currentCal.get(Calendar.MONTH) == startcal.get(Calendar.MONTH)|| currentCal.get(Calendar.MONTH) == midcal.get(Calendar.MONTH)
            			|| currentCal.get(Calendar.MONTH) == endcal.get(Calendar.MONTH)) {
            		scroll = true;
            	}
            }else{
            	scroll = false;
            }
            
            monthPanel.add(jLabel, BorderLayout.NORTH);

            calendarPanel.add(monthPanel);
        }
        // Each setBorder replaces the previous border, so only the compound border stays: a black
        // line around a 10, 10, 20, 10 margin.
        calendarPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        calendarPanel.setBorder(new LineBorder(Color.red));
        calendarPanel.setBorder(new CompoundBorder(new LineBorder(Color.black), new EmptyBorder(10, 10, 20, 10)));
        JScrollPane calendarScrollPane = new JScrollPane(calendarPanel);
        
        // Shifts the view 500 pixels down so that the last rows are in sight.
        if(scroll)
        	calendarScrollPane.getViewport().setViewPosition(new Point(0,500));

        JPanel yearPanel = new JPanel(new FlowLayout());
        yearPanel.add(comboBox);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        final JButton button = new JButton("OK");
        button.setFocusPainted(false);
        buttonPanel.add(button);
        // OK hides and disposes the dialog.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });

        // Places the year combo box on top, the scrolling month grid in the centre and the OK
        // button at the bottom; the combo listener puts this panel into the content pane.
        JPanel calendarPanelParent = new JPanel(new BorderLayout());
        calendarPanelParent.add(yearPanel, BorderLayout.NORTH);
        calendarPanelParent.add(calendarScrollPane, BorderLayout.CENTER);
        calendarPanelParent.add(buttonPanel, BorderLayout.SOUTH);

        return calendarPanelParent;
    }

}
