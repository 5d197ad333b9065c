/*
 * Gives one autocal calendar of one server instance a Date-based view. The constructor packs the
 * two IDs into one int key, and every query passes that key to the owning AutocalSet, converting
 * between whole seconds since the epoch and java.util.Date.
 */
package com.dorlavan.ixp.core.instance;

import java.util.ArrayList;
import java.util.Date;

/** Helper giving access to one autocal calendar of a server instance.
 */
public class Autocal
{
    // // // //
    private final int key;
    private final int autocalID;
    private final AutocalSet autocalSet;
    
    Autocal(int instanceID, int autocalID, AutocalSet autocalSet)
    {
        // Instance ID goes in the upper 16 bits and calendar ID in the lower 16; instance 3 with
        // calendar 5 gives 3*65536+5 = 196613, the same packing AutocalSet uses for its index
        // keys.
        this.key = (instanceID << 16) | autocalID;
        this.autocalID = autocalID;
        this.autocalSet = autocalSet;
    }
    public String getName()
    {
        return this.autocalSet.getAutocalName(autocalID);
    }
    
    //////////////////////////////////////////////////////////////////////////
    public Date getNextDate(int from_ctime)// Integer.MAX_VALUE seconds when there is no next date
    {
        // The set answers in seconds, and multiplying by 1000L as a long keeps large ctimes from
        // overflowing int arithmetic before the Date is built.
        return new Date(autocalSet.getNextDate(key, from_ctime) * 1000L);
    }
    //////////////////////////////////////////////////////////////////////////
    public Date getNextDate(Date date)// Integer.MAX_VALUE seconds when there is no next date
    {
        // Dividing milliseconds by 1000 drops the fraction, so 12,345,999 ms becomes 12345 seconds
        // before the lookup.
        return getNextDate((int)(date.getTime()/1000L));
    }
    //////////////////////////////////////////////////////////////////////////
    public boolean autocalExists() 
    {
        return this.autocalSet.autocalExists(key);
    }
    //////////////////////////////////////////////////////////////////////////
    public boolean autocalExists(int from, int to)
    {        
        // Both bounds are seconds since the epoch; AutocalSet places them in the low word beside
        // this calendar's key, so other calendars never match.
        return this.autocalSet.autocalExists(key, from, to);
    }
    //////////////////////////////////////////////////////////////////////////
    public int[] getAutocalCtimes()
    {       
        return this.autocalSet.autocalCtimeValues(key);
    }
    //////////////////////////////////////////////////////////////////////////
    public ArrayList getDateList()
    {
        int[] schedule = getAutocalCtimes();
        ArrayList ret = new ArrayList(schedule.length);
        for(int i = 0; i < schedule.length; ++i)
        {
            // Each stored ctime is widened to long before scaling to milliseconds, and the list
            // keeps the order the set returned.
            ret.add(new Date(1000L * (long)schedule[i]));
        }
        return ret;
    }
    //////////////////////////////////////////////////////////////////////////
    @Override
    public String toString()
    {
        Date d = new Date();
        int[] vals = this.autocalSet.autocalCtimeValues(key);
        StringBuffer sb = new StringBuffer("key=" + key + ",len=" + vals.length + "\n");
        for(short i = 0; i < vals.length; ++i)
        { 
            d.setTime(vals[i] * 1000L);
            sb.append("\t" + d.toString() + "\n");
        }
        return sb.toString();
    }
}
