package com.dorlavan.ixp.uie.calendar.generator.rule;

import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Finds the third occurrence of a selected weekday in each month; isFirstValidDate switches
 * between seeding from the start date and stepping month by month.
 */
public class ThirdDayOfWeek extends DayOfWeek implements CalendarRuleIF {
    boolean isFirstValidDate = false;

    public ThirdDayOfWeek(ArrayList<String> daysofWeekList, Date startDate, Date endDate) {
        super(daysofWeekList, startDate, endDate);
    }

    @Override
    public Date getNextDate(Date theDate, String dayOfWeekSelected) {
        // The first call ignores theDate and seeds from the start date; later calls step one month
        // past the date passed in.
        if (!isFirstValidDate) {
            return getFirstValidDate(dayOfWeekSelected);
        }

        //Changes to the next month and finds the third selected weekday of that month.
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(theDate);
        // Adding a month keeps the day of month where possible, but getDateForThirdDay resets it
        // to the 1st anyway.
        currentCal.add(Calendar.MONTH, 1);
        return getDateForThirdDay(currentCal, dayOfWeekSelected);
    }

    /**
     * Mutates the passed Calendar, moving it to the 1st of its month and then forward to the
     * result.
     */
    public Date getDateForThirdDay(Calendar currentCal, String dayOfWeekSelected) {
        //Sets the date to the 1st day of month
        currentCal.set(Calendar.DAY_OF_MONTH, 1);

        return createDate(currentCal, dayOfWeekSelected);
    }


    //either way it adds 2 weeks to the first selected weekday of the current month.
    public Date createDate(Calendar cal, String dayOfWeekSelected) {
        Date theDate = null;

        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so requestedDay must use the same
        // numbering.
        int firstDayOfMonth = cal.get(Calendar.DAY_OF_WEEK);

        int requestedDay = getSelectedDayNumber(dayOfWeekSelected);      //day to increment for

        // move forward to the first occurrence of the selected day,
        // wrapping into the next week when it lies before the 1st's weekday
        if (firstDayOfMonth > requestedDay) {
            // Example: the 1st is a Friday (6) and Tuesday (3) is requested: 7 - 6 + 3 = 4 days to
            // the first Tuesday, plus 14 gives the 19th.
            cal.add(Calendar.DAY_OF_MONTH, (7 - firstDayOfMonth + requestedDay) + 14);
        } else {
            // Example: the 1st is a Monday (2) and Wednesday (4) is requested: 2 days to the first
            // Wednesday, plus 14 gives the 17th.
            cal.add(Calendar.DAY_OF_MONTH, (requestedDay - firstDayOfMonth) + 14);
        }
        theDate = cal.getTime();

        return theDate;
    }

    @Override
    public Date getFirstValidDate(String dayOfWeekSelected) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(getStartDate());
        // Kept as the unmodified start date, because getDateForThirdDay rewrites currentCal.
        Calendar chekingCal = (Calendar) currentCal.clone();
        Date firstDate = getDateForThirdDay(currentCal, dayOfWeekSelected);
        Calendar firstValidCal = Calendar.getInstance();
        firstValidCal.setTime(firstDate);
        // Set before returning so that later getNextDate calls step by month instead of
        // re-seeding.
        isFirstValidDate = true;
        if (firstValidCal.equals(chekingCal)) {
            return firstValidCal.getTime();
        } else if (firstValidCal.before(chekingCal)) {
            chekingCal.add(Calendar.MONTH, 1);
            return getDateForThirdDay(chekingCal, dayOfWeekSelected);
        }
        return firstDate;
    }

    public int getSelectedDayNumber(String dayOfWeekSelected) {
        return CalendarGeneratorUtil.getWeekDayNumber(dayOfWeekSelected);
    }

    @Override
    public void setFirstValidDate(boolean isFirstValidDate) {
        this.isFirstValidDate = isFirstValidDate;
    }
}
