package com.dorlavan.ixp.core.iedit.data;

import com.dorlavan.ixp.core.util.IxpLog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

/**
 * Represents a local copy of a autoserv calendar in IEdit.
 *
 */
public class IEditCalendar implements Serializable, Comparable
{
	/**
	 * Stored strings use this 12-digit form; midnight entries end in "0000", e.g. 202401150000.
	 */
	public static final String DATE_FORMAT = "yyyyMMddHHmm";
	public static final String DATE_ONLY_FORMAT = "yyyyMMdd";

	public enum CalendarType
	{
		EXTENDED, CYCLE, CLASSIC
	}

	/**
	 * boolean flag indicating whether the contents of this calendar are posted on server.
	 * this is a transient variable
	 */
	private transient boolean isPostedOnServer = true;
	private transient boolean isNew = false;

	/**
	 * The instance that owns this calendar.
	 */
	private String instanceName;

	/**
	 * The name of the calendar.
	 */
	private String name;

	/**
	 * CalType type of the calendar
	 */
	private CalendarType type = CalendarType.CLASSIC;

	/**
	 * List of dates and/or times.
	 */
	private final TreeSet<String> dateAsStringSet = new TreeSet<String>();

	/**
	 * Flag indicating if this calendar contains times other than midnight.
	 */
	private boolean dateAndTimeCalendar = false;

	/**
	 * transient variable for parsing dates in the specific format. Used only while IXP UI is in
	 * operation
	 */
	private transient SimpleDateFormat dateFormattor = null;
	private transient SimpleDateFormat dateOnlyFormattor = null;

	public IEditCalendar getCopy(String copyName)
	{
		IEditCalendar copyOfThis = new IEditCalendar();
		copyOfThis.name = copyName;
		copyOfThis.type = this.type;
		copyOfThis.instanceName = this.instanceName;
		// The transient flags copy too, except isNew, which stays false on the copy.
		copyOfThis.isPostedOnServer = this.isPostedOnServer;
		copyOfThis.dateAsStringSet.addAll(this.dateAsStringSet);
		copyOfThis.dateAndTimeCalendar = this.dateAndTimeCalendar;
		// Formatters are cloned, not shared, because SimpleDateFormat holds mutable state.
		copyOfThis.dateFormattor = (SimpleDateFormat) this.getDateFormattor().clone();
		copyOfThis.dateOnlyFormattor = (SimpleDateFormat) this.getDateOnlyFormattor().clone();
		
		return copyOfThis;
	}

	public String getInstanceName()
	{
		return instanceName;
	}

	public void setAutoserv(String instanceName)
	{
		this.instanceName = instanceName;
	}

	public boolean isPostedOnServer()
	{
		return isPostedOnServer;
	}

	public void setPostedOnServer(boolean isPostedOnServer)
	{
		this.isPostedOnServer = isPostedOnServer;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the live set; changes go straight into the calendar and skip the date-and-time flag
	 * check.
	 */
	public TreeSet<String> getDateAsStringSet()
	{
		return dateAsStringSet;
	}

	/**
	 * Clears the list of dates in the calendar.
	 */
	public void clear()
	{
		// The date-and-time flag is not reset here.
		dateAsStringSet.clear();
	}

	public void addDateAndTime(Date dateTime)
	{
		String dateToAdd = getDateFormattor().format(dateTime);

		// Any time other than 00:00 marks the calendar as date-and-time; the flag is never cleared
		// afterwards.
		if (!dateToAdd.endsWith("0000"))
		{
			dateAndTimeCalendar = true;
		}

		dateAsStringSet.add(dateToAdd);
	}

	public void addDateAndTimeAsString(String dateTime)
	{
		if (!dateTime.endsWith("0000"))
		{
			dateAndTimeCalendar = true;
		}
		dateAsStringSet.add(dateTime);
	}

	public void addDateOnly(Date date)
	{
		String dateOnlyToAdd = this.getDateOnlyFormattor().format(date);
		// Padded to the full 12-digit form so date-only entries match the same keys that
		// removeDate and getDateListForRead use.
		dateOnlyToAdd += "0000";
		dateAsStringSet.add(dateOnlyToAdd);
	}

	public void removeDate(Date date)
	{
		// Formats to the full date-time form, so only an entry with exactly the same minute is
		// removed.
		String dateOnlyToAdd = getDateFormattor().format(date);
		dateAsStringSet.remove(dateOnlyToAdd);
	}

	public int size()
	{
		return dateAsStringSet.size();
	}

	/**
	 * Strings that fail to parse are logged and dropped, so the list can be shorter than size().
	 */
	public ArrayList<Date> getDateListForRead()
	{
		ArrayList<Date> dateList = new ArrayList<>();

		for (String dateString : dateAsStringSet)
		{
			try
			{
				Date date = getDateFormattor().parse(dateString);
				dateList.add(date);
			} catch (ParseException pe)
			{
				IxpLog.out.println("getDateList():" + pe.getMessage());
			}
		}

		return dateList;
	}

	/**
	 * Ordered by name ignoring case, then by type, then by exact-case name as the final tiebreak.
	 */
	public int compareTo(Object otherObj)
	{
		IEditCalendar other = (IEditCalendar) otherObj;

		if( this.name.equalsIgnoreCase(other.name) == false)
			return name.toLowerCase().compareTo(other.name.toLowerCase());
			
			
		if( this.type.equals(other.type) == false)
			return type.compareTo(other.type);
		
		return this.name.compareTo(other.name);
	}

	/**
	 * Help out serialization by creating a new instance of the dateFormatter.
	 *
	 * @return the dateFormattor
	 */
	private SimpleDateFormat getDateFormattor()
	{
		if (dateFormattor == null)
		{
			dateFormattor = new SimpleDateFormat(DATE_FORMAT);
		}
		return dateFormattor;
	}

	private SimpleDateFormat getDateOnlyFormattor()
	{
		if (dateOnlyFormattor == null)
		{
			dateOnlyFormattor = new SimpleDateFormat(DATE_ONLY_FORMAT);
		}
		return dateOnlyFormattor;
	}

	public boolean isDateAndTimeCalendar()
	{
		return dateAndTimeCalendar;
	}

	public CalendarType getType()
	{
		return type;
	}

	public void setType(CalendarType type)
	{
		this.type = type;
	}

	public String toString()
	{
		return name + ":" + type + ":" + dateAsStringSet.size();
	}

	public boolean isNew()
	{
		return isNew;
	}

	public void setNew(boolean isNew)
	{
		this.isNew = isNew;
	}
}
