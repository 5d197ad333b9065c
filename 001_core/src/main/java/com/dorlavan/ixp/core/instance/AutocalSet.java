/*
 * Stores the days of each instance's autocal calendars in one OneKeyIndex whose key packs instance
 * ID and calendar ID into an int, with each day's ctime as value. Loaders first drop an instance's
 * entries with deletePrimary, then refill them from the database or from a list of name/day pairs
 * via mergeAutocalData. Range queries build 64-bit bounds with the packed key in the high word and
 * a ctime in the low word. Autocal helpers are cached per packed key in a transient map guarded by
 * a static lock and rebuilt on demand after deserialization.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbReloadData;
import com.dorlavan.ixp.core.db.util.DbCalendarUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.OneKeyIndex;
import com.dorlavan.ixp.core.util.Pair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Index of the autocal calendar dates of the server instances.
 */
public class AutocalSet implements Serializable {

	static final long serialVersionUID = -8969454409123557247L;
	/**
	 * Static, so every AutocalSet shares this one monitor for its Autocal cache.
	 */
	private static final Object lock = new Object();
	private Site site;
	// key: instanceID << 16 | calID, value: calendar ctime
	private OneKeyIndex autocalSet = new OneKeyIndex();
	// instanceID << 16 | calID -> Autocal
	private transient HashMap instanceCal_HT = new HashMap();

	public AutocalSet(Site site)
	{
		this.site = site;
	}

	/**
	 * Clones the index and the cache map into a new set built with a null site.
	 */
	public AutocalSet getCopy()
	{
		AutocalSet ret = new AutocalSet(null);
		try
		{
			ret.autocalSet = (OneKeyIndex)(this.autocalSet.clone());
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace(IxpLog.out);
		}
		// HashMap.clone is shallow, so the cached Autocal objects in the copy still forward their
		// queries to this original set.
		ret.instanceCal_HT = (HashMap)(this.instanceCal_HT.clone());
		return ret;
	}

	public void loadAutocalSet(Instance instance, Site site)
	{
		// Clears this instance's entries before Db refills them; an IxpException is only logged,
		// so callers are not told when the refill failed.
		autocalSet.deletePrimary(instance.getInstanceID());
		try
		{
			Db.getAutocalSet(instance, site, autocalSet);
		}
		catch(IxpException e)
		{
			IxpLog.out.println(e + "\nError in AutocalSet.loadAutocalSet()\n");
		}
	}

	public void loadAutocalSet(Instance instance, Site site, DbReloadData reload_ctrl)
			throws IxpException
	{
		loadAutocalSet(instance, site, reload_ctrl.calendarDataV);
	}

	public void loadAutocalSet(Instance instance, Site site, ArrayList<Pair> arrListCalendarData)
			throws IxpException
	{
		long startTime = System.currentTimeMillis();
		autocalSet.deletePrimary(instance.getInstanceID());
		long t1 = System.currentTimeMillis() - startTime;

		long startTime2 = System.currentTimeMillis();
		AutocalSet.mergeAutocalData(arrListCalendarData, instance, site, autocalSet);
		long t2 = System.currentTimeMillis() - startTime2;
		IxpLog.out.println("calendar data merged:" + autocalSet.size() + ":" + t1 + "ms:" + t2 + "ms");
	}
	
	/**
	 * Static: reads the list through DbCalendarUtil and merges it into the site's own AutocalSet,
	 * whichever set the caller holds.
	 */
	public static void loadAutocalSetForOffline( Site site, Instance instance )
	throws IxpException
	{
		ArrayList list = DbCalendarUtil.getAutocalData(instance);
		site.getAutocalSet().loadAutocalSet(instance, site, list);
	}

	public Autocal getAutocal(int instanceID, int autocalID)
	{
		Autocal ret;

		synchronized(lock)
		{
			// Lookup and insert happen under the same lock, so two threads asking for one calendar
			// get the same Autocal object.
			Key key = new Key(instanceID << 16 | autocalID);
			ret = (Autocal)instanceCal_HT.get(key);
			if(ret == null)
			{
				ret = new Autocal(instanceID, autocalID, this);
				instanceCal_HT.put(key, ret);
			}
		}
		return ret;
	}

	String getAutocalName(int autocalID)
	{
		return site.getInternedString(autocalID);
	}

	int getNextDate(int key, int val)
	{
		// Key in the high 32 bits, ctime in the low 32; the range runs from the given second up to
		// the largest positive second for this key.
		long longKey = (long)key << 32;
		long longVal = val | longKey;
		int[] schedule = autocalSet.getValues(longVal, longKey | 0x7fffffffL);
		// An empty range means no later day, reported as Integer.MAX_VALUE so callers can compare
		// it like any other ctime.
		return (schedule.length > 0) ? schedule[0] : Integer.MAX_VALUE;
	}

	boolean autocalExists(int key)
	{
		long longKey = (long)key << 32;
		// The lower bound is the key with zero in the low word, matching the non-negative ctimes
		// covered by the upper bound.
		int[] cals = this.autocalSet.getValues(longKey,
		longKey | 0x7fffffffL);
		return cals.length > 0 ;
	}

	boolean autocalExists(int key, Date d)
	{
		long longKey = (long)key << 32;
		// d.getTime() is in milliseconds; it is converted to seconds and masked to the low word.
		int[] cals = this.autocalSet.getValues(longKey | ((d.getTime() / 1000) & 0xffffffffL),
		longKey | 0x7fffffffL);
		return cals.length > 0;
	}

	boolean autocalExists(int key, int from, int to)
	{
		long longKey = (long)key << 32;
		// Both bounds carry the same key, so only this calendar's ctimes between from and to can
		// match.
		long from_long = from | longKey;
		long to_long = to | longKey;
		int[] calendarTimes = autocalSet.getValues(from_long, to_long);
		if(calendarTimes.length > 0)
		{
			return true;
		}
		return false;
	}

	public long[] autocalValues()
	{
		return autocalSet.getInternalArray();
	}

	public int[] autocalCtimeValues(int key)
	{
		return autocalSet.getValues(key);
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer("");
		long[] vals = this.autocalSet.getInternalArray();
		for(short i = 0; i < autocalSet.size(); ++i)
		{
			sb.append(vals[i] + "\n");
		}
		return sb.toString();
	}
	
	public String toString(int key)
	{
		String ret = "";
		int[] vals = this.autocalCtimeValues(key);
		for(short i = 0; i < vals.length; ++i)
		{
			ret += vals[i] + "\n";
		}
		return ret;
	}
	
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// instanceCal_HT is transient, so after deserialization it starts empty and getAutocal
		// fills it again as calendars are requested.
		instanceCal_HT = new HashMap();
	}

	public String[] getAutocalNames(int instanceID)
	{
		int len = 0;
		int[] autocals = autocalSet.getUniqueKeys((short)instanceID);
		String[] ret = new String[autocals.length];
		for(int i = 0; i < autocals.length; ++i)
		{
			// Subtracting the shifted instance ID recovers the calendar ID, e.g. 196613 - (3<<16)
			// = 5, which is then looked up as an interned string.
			int autocalID = autocals[i] - (instanceID << 16);
			ret[i] = site.getInternedString(autocalID);
		}
		return ret;
	}

	public void flatten(long time)
	{
		// Drops every calendar of every instance by retiring the index and starting an empty one.
		autocalSet.retire();
		autocalSet = new OneKeyIndex();
	}
	
	public void retire()
	{
		if(autocalSet != null)
		{
			autocalSet.retire();
			autocalSet = null;
		}
		
		if(instanceCal_HT != null)
		{
			instanceCal_HT.clear();
			instanceCal_HT = null;
		}
	}

	public static void mergeAutocalData( ArrayList<Pair> arrListCalendarData,
										  Instance curInstance,
										  Site site,
										  OneKeyIndex autocalSet )
			throws IxpException
	{
		int curInstanceID = site.intern(curInstance.getName());
		int currCalID = 0;
		String currCalName = "";
		for(Pair p : arrListCalendarData)
		{
			String calName = p.getKey();
			int startOfDay = p.getValue();
			// this prevents interning calendar name for each day
			if (currCalName.equals("") || !(calName.equals(currCalName)))
			{
				currCalName = calName;
				// Interns only when the name differs from the previous pair's: pairs CAL1, CAL1,
				// CAL2 cost two intern calls, and the others reuse currCalID.
				currCalID = site.intern(currCalName);
			}
			// Each pair becomes one entry: the packed instance/calendar key with the pair's day as
			// value.
			autocalSet.add(curInstanceID << 16 | currCalID, startOfDay);
		}
	}//end mergeAutocalData
}
