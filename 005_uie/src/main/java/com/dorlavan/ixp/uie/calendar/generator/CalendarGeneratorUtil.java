/*
 * Static helpers shared by the calendar generator screens: factories for the year, month, date and
 * weekday combo boxes, conversions from displayed labels to Calendar constants, and day-of-month
 * checks. Date labels are zero-padded strings "01" to "31", optionally followed by the localized
 * last-day-of-month label. getDateI turns either form back into a day number, using the month held
 * in a given Calendar.
 */
package com.dorlavan.ixp.uie.calendar.generator;

import com.dorlavan.ixp.uie.IEditConstants;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CalendarGeneratorUtil {
    
    public static final int DAYS_IN_ONE_WEEK = 7;
    public static final int DAYS_IN_TWO_WEEK = 14;
    public static final int DAYS_IN_THREE_WEEK = 21;
    
    /**
     * Localized labels looked up through IEditZ. LAST_DAY_OF_MONTH is the extra date entry that
     * getDateI resolves to the month's final day.
     */
    public static final String DAY_OF_WEEK = 
        IEditZ.z ("day.of.week");
    public static final String DAY_OF_MONTH = 
        IEditZ.z ("day.of.month");
    public static final String DATE_OF_MONTH = 
        IEditZ.z ("date.of.month");
    public static final String DATE_OF_YEAR = 
        IEditZ.z ("date.of.year");
    public static final String LAST_DAY_OF_MONTH = 
        IEditZ.z ("last.day.of.month");    
           
    public static JComboBox getYearCB ( ) {
        JComboBox yearComboBox;        
        yearComboBox = new JComboBox ( );                                
        // Offers thirteen consecutive years starting at IEditConstants.startYear, both ends
        // included; a start of 2020 gives 2020 to 2032.
        int startYear = IEditConstants.startYear; 
        int endYear = IEditConstants.startYear + 12;
                    
        for(int i = startYear; i <= endYear; i++) {
            yearComboBox.addItem (String.valueOf (i));            
        }
        return yearComboBox;
    }  
    
    /**
     * Returns false if the given date string is greater than last day of month
     *  (for instance if date is 31 and month is Sept);
     * @param monthCal
     * @param dateStr
     * @return
     */
    public static boolean isDateWithinMonth (final Calendar monthCal,
        final String dateStr) {     
        
        // Example: for a Calendar in September, "31" gives 31 against a last day of 30, so the
        // result is false. The last-day label resolves to the last day itself and passes.
        int lastDate = getLastDayOfMonth (monthCal);
        int date = getDateI (dateStr, monthCal);
        
        if ( lastDate < date) {
            return false;
        }
        return true;
    }
    
    public static int getDateI (final String dateStr, final Calendar cal) {
        // Leading zeros from getDatesAL parse fine, so "07" gives 7. Any other non-numeric label
        // makes parseInt throw NumberFormatException.
        if (dateStr.equals (LAST_DAY_OF_MONTH))
            return getLastDayOfMonth (cal);
        return  Integer.parseInt(dateStr);
    }
    
    public static int getMonthNumber (final String month) {
        // Labels are compared with localized month names, and any label that matches none falls
        // through to Calendar.DECEMBER.
        int monthNumber = 0;               
        
        if (month.equals (IEditZ.z ("january"))) 
            monthNumber = Calendar.JANUARY;
        else if (month.equals (IEditZ.z ("february"))) 
            monthNumber = Calendar.FEBRUARY;
        else if (month.equals (IEditZ.z ("march")))
            monthNumber = Calendar.MARCH;
        else if (month.equals (IEditZ.z ("april")))
            monthNumber = Calendar.APRIL;
        else if (month.equals (IEditZ.z ("may")))
            monthNumber = Calendar.MAY;
        else if (month.equals (IEditZ.z ("june")))
            monthNumber = Calendar.JUNE;
        else if (month.equals (IEditZ.z ("july")))
            monthNumber = Calendar.JULY;
        else if (month.equals (IEditZ.z ("august")))
            monthNumber = Calendar.AUGUST;
        else if (month.equals (IEditZ.z ("september")))
            monthNumber = Calendar.SEPTEMBER;
        else if (month.equals (IEditZ.z ("october")))
            monthNumber = Calendar.OCTOBER;
        else if (month.equals (IEditZ.z ("november")))
            monthNumber = Calendar.NOVEMBER;
        else
            monthNumber = Calendar.DECEMBER;

        return monthNumber;
    }       
    
    /**
     * Expects a Calendar.DAY_OF_WEEK value, such as one returned by getWeekDayNumber.
     */
    public static boolean isWeekendDay (final int day) {
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY)
            return true;
        return false;
    }
    
    public static int getWeekDayNumber (final String day) {
        // Unmatched labels return -1, including the weekday and weekend-day entries of
        // getDayOfWeekComboBox.
        int dayNumber = 0;                       
        
        if (day.equals (IEditZ.z ("monday"))) 
            dayNumber = Calendar.MONDAY;
        else if (day.equals (IEditZ.z ("tuesday"))) 
            dayNumber = Calendar.TUESDAY;
        else if (day.equals (IEditZ.z ("wednesday")))
            dayNumber = Calendar.WEDNESDAY;
        else if (day.equals (IEditZ.z ("thursday")))
            dayNumber = Calendar.THURSDAY;
        else if (day.equals (IEditZ.z ("friday")))
            dayNumber = Calendar.FRIDAY;
        else if (day.equals (IEditZ.z ("saturday")))
            dayNumber = Calendar.SATURDAY;
        else if (day.equals (IEditZ.z ("sunday")))
            dayNumber = Calendar.SUNDAY;
        else
            dayNumber = -1;

        return dayNumber;            
    }
    public static JComboBox getMonthCB ( ) {
        JComboBox monthComboBox;
        // The selection index follows Calendar month numbering, with January at 0, and the
        // generator controller uses it directly.
        String[] monthList = {"January", "February", "March", "April", "May", 
            "June", "July", "August", "September", "October", "November", 
            "December"};
        
        monthComboBox = new JComboBox (monthList);
        return monthComboBox;
    }
    
    /** 
     * Date of Month (1 to 31) should not include last day of Month
     */
    public static JComboBox getDateCB ( ) {
        JComboBox dateComboBox = new JComboBox (getDatesAL().toArray());
        return dateComboBox;    
    }
    
    /** 
     * Date of Month (1 to 31) DOES include last day of Month
     */
    public static JComboBox getDateOfMonthComboBox ( ) {
        // getDatesAL returns a new list on each call, so appending the last-day label here does
        // not affect getDateCB.
        ArrayList<String> datesAL = getDatesAL(); 
        datesAL.add (LAST_DAY_OF_MONTH);
        DefaultComboBoxModel comboModel = 
            new DefaultComboBoxModel (datesAL.toArray());        
        JComboBox dateComboBox = new JComboBox (comboModel);
        return dateComboBox;    
    }
    
    public static JComboBox getDayOfWeekComboBox ( ) {        
        // The last two entries are group choices rather than single days, and getWeekDayNumber
        // gives -1 for them.
        String[] daysList = {IEditZ.z ("monday"), IEditZ.z ("tuesday"), 
            IEditZ.z ("wednesday"), IEditZ.z ("thursday"), 
            IEditZ.z ("friday"), IEditZ.z ("saturday"), 
            IEditZ.z ("sunday"), IEditZ.z ("weekday"), 
            IEditZ.z ("weekend.day")};
               
        DefaultComboBoxModel model = new DefaultComboBoxModel (daysList);
        JComboBox dayOfWeekComboBox = new JComboBox (model);
        return dayOfWeekComboBox;
    }
    
    public static void setWhiteBackground (JPanel p){
        // Only direct children are recoloured; nested panels keep their own children's
        // backgrounds.
        Component[] components = p.getComponents();
        p.setBackground (Color.white);
        for(int index = 0; index < components.length; index++) {
            components[index].setBackground(Color.white);
        }
    }
    public static ArrayList<String> getDatesAL ( ) {
        // Fill the ComboBox with Date String elements
        int i,dayCount=31;        
        ArrayList<String > datesAL = new ArrayList<String>();
        String str = "";
        String str2 = "";
        
        // i runs from 0 to 30, and days below 10 get a leading zero, giving "01" to "09" and then
        // "10" to "31".
        for(i = 0; i < dayCount; i++) {
            
            if(i < 9) str2 = "0";                        
            
            str = str2+(i+1)+"";
            datesAL.add(str);
            str2=""; str="";
        }
        return datesAL;
                
    }
 
    public static int getLastDayOfMonth(final Calendar cal) {
        int retVal = 0;
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to compare against month numbers 1 to 12.
        int month = cal.get(Calendar.MONTH)+1;        
            
        if(month == 1 || month == 3  || month == 5  || month == 7  || 
            month == 8  || month == 10  || month == 12)
            retVal = 31;
        else if(month == 4 || month == 6 || month == 9 || month == 11)
            retVal = 30;
        else if(month == 2) {            
            // February has 29 days whenever the year is divisible by 4, so 2024 gives 29 and 2023
            // gives 28.
            if(year % 4 == 0)
                retVal = 29;
            else
                retVal = 28;
        }        
        return retVal;
    }
    
    /**
     * Debug helper that prints the given label followed by the calendar's date as yyyy-MM-dd to
     * standard output.
     */
    public void printCal (final String dateName, final Calendar cal) {
        SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd");
        System.out.println (dateName + " Date:" + 
            format.format (cal.getTime ( )));
    }   
    
}
