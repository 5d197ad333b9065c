package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbRefreshData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IntArrayList;
import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/** Maintains a collection of alarms for a server instance.
 */
public class AlarmSet implements java.io.Serializable
{
    private final IntStash stash;
    private final Site     site;

    /**
     * Builds a set holding the same alarm records as srcAlarmSet, bound to the given site; each
     * record is eleven ints, copied straight from the source's int list.
     */
    public AlarmSet(Site site, AlarmSet srcAlarmSet)
    {
        this.site = site;
        
        // number of ints per alarm record in the stash
        int len = 11;
        Alarm[] srcAlarms = srcAlarmSet.getAlarms();
        IntArrayList datav = new IntArrayList(srcAlarms.length*len, len);
        if ( srcAlarms.length > 0 )
        {
            // All source alarms are read from the list of the first alarm, so each getBase()
            // offset is taken as an index into that one shared list.
            IntArrayList srcList  = srcAlarms[0].getIntArrayList();
            for ( int i=0; i<srcAlarms.length; i++ )
                datav.append(srcList, srcAlarms[i].getBase(), 
                             len);
        }//end if at least one alarm

        // The site is handed to the instantiator so that alarms rebuilt from the stash can resolve
        // interned values against it.
        stash = new IntStash(len, new AlarmInstantiator(), new Serializable[] { site }, datav);
    }//end copying constructor
    
    public AlarmSet(Site site)
    {
        this.site = site;
        stash = new IntStash(11, new AlarmInstantiator(), new Serializable[] { site });
    }
    /**
     * Wraps any failure other than ThreadDeath in an IxpException, so callers deal with a single
     * checked type while ThreadDeath still ends the thread.
     */
    public void mergeRefreshData(DbRefreshData rdata, Instance instance)
        throws IxpException
    {
        try
        {
            mergeRefreshDataX(rdata, instance);
        }
        catch (ThreadDeath e) { throw e; }
        catch (IxpException e) { throw e; }
        catch (Throwable e) { throw new IxpException(e); }
    }
    /**
     * Replaces every alarm of the instance with the alarms in rdata.alarmDataV. The lock is
     * released between the delete and the adds, so another thread holding the site lock can see
     * the instance with no alarms in between.
     */
    private void mergeRefreshDataX(DbRefreshData rdata, Instance instance) 
        throws IxpException
    {
        long startTime= System.currentTimeMillis();
        
        // first delete all current alarms of the instance, then add all
        // alarms from the refresh data
        synchronized( site )
        {
            deleteInstance(instance.getInstanceID());
        }
        
        ArrayList arrListAlarmData = rdata.alarmDataV;
        synchronized( site )
        {
            for ( Iterator iter=arrListAlarmData.iterator(); iter.hasNext(); )
            {
                AlarmData alarmData = (AlarmData) iter.next();
                // skip alarm events without an eoid
                if (alarmData.eoid == null)
                {
                    IxpLog.out.println("null eoid for instance:"+instance.getName());
                    continue;
                }
                
                // A bad record is logged and skipped so that one failure does not abort the rest
                // of the merge.
                try
                {
                    Alarm alarm = new Alarm(site, alarmData);
                    stash.add(alarm);
                }
                catch (ThreadDeath e) { throw e; }
                catch (Throwable e)
                {                
                    IxpLog.out.println("problem with alarm:eoid="+alarmData.eoid+":"+
                                  "instance="+instance.getName());
                    e.printStackTrace(IxpLog.out);
                }
            }
        }
        
        if ( IxpDaemon.verbose() )
            IxpLog.out.println("    " + instance.getName() + " alarm data merged:" +
                          (System.currentTimeMillis() - startTime) + 
                          "ms");
    }
    
    /**
     * reset alarm data by clearing current alarms that belong to the instances
     *  in the list and adding the new alarm data into the alarm set
     * 
     * @param alarmDataS array of alarm data to be added to alarm set
     */
    public void resetAlarmData(ArrayList alarmDataS)
    {
        // first we loop through the alarm data to get the unique server instances
        HashMap hm = new HashMap();
        // Collects each distinct instance name once, so every instance's old alarms are deleted a
        // single time before any new alarm is added.
        for (int i = 0; i < alarmDataS.size(); i++)
        {
            AlarmData alarmData = (AlarmData) alarmDataS.get(i);
            String instanceName = alarmData.instanceName;
            hm.put(instanceName, instanceName);
        }//end for 
        Set keys = hm.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext())
        {
            String instanceName = iter.next().toString();
            int internInstance  = site.intern(instanceName);
            // Deletes by the interned instance key alone; unlike deleteInstance, the removed
            // alarms are not disposed here.
            stash.delete(new int[] { internInstance });
        }//end while
            
        // now that we have deleted the old alarms we can repopulate the alarm cache
        for (int i = 0; i < alarmDataS.size(); i++)
        {
            AlarmData alarmData = (AlarmData) alarmDataS.get(i);
            // Building the Alarm is outside the try, so a failure there propagates and stops the
            // loop, while a failure in stash.add is only logged.
            Alarm alarm = new Alarm(site, alarmData);
            try
            {
                stash.add(alarm);
            }
            catch (ThreadDeath td) { throw td; }
            catch (Throwable t)
            {
                t.printStackTrace(IxpLog.out);
            }
            
            // release the alarm data once it has been added
            alarmData.clear();
        }//end for
    } //end resetAlarmData()
    
    /**
     * Same exception wrapping as mergeRefreshData: ThreadDeath and IxpException pass through,
     * anything else becomes an IxpException.
     */
    public static void queryRefreshData( DbRefreshData rdata, Instance instance )
        throws IxpException
    {
        try
        {
            queryRefreshDataX(rdata, instance);
        }
        catch (ThreadDeath e) { throw e; }
        catch (IxpException e) { throw e; }
        catch (Throwable e) { throw new IxpException(e); }
    }
    
    private static void queryRefreshDataX( DbRefreshData rdata, Instance instance )
        throws IxpException
    {
        long startTime = System.currentTimeMillis();
        int now = (int)( new Date().getTime()/1000L );
        int alarmPastHours = instance.getAlarmPastHours();
        // Zero past hours means no alarm history is wanted; rdata.alarmDataV is then left as it
        // was.
        if( alarmPastHours == 0 )
        {
            return;
        }
        
        // We will pick up an extra day of alarm data
        alarmPastHours += 24;
        // Window start in seconds. For example, 48 configured hours become 72, so the query starts
        // 259200 seconds before now.
        Iterator iter = Db.getAlarmData(instance, now - ( alarmPastHours*3600 ), 0);
        
        // Collect this data in an array list so that we can hold onto it
        // outside the database connection.
        ArrayList arrListAlarmData = new ArrayList(1000);
        while (iter.hasNext())
        {
            arrListAlarmData.add(iter.next());//AlarmData
        }//end while
        
        rdata.alarmDataV = arrListAlarmData;
        if( IxpDaemon.verbose() )
            IxpLog.out.println("    "+instance.getName()+" alarm data collected:" +
                          (System.currentTimeMillis() - startTime) + "ms");
    }
    
    /**
     * Adds alarms without deleting any first, then empties the caller's list so the raw data can
     * be released.
     */
    void initialize(Instance instance, ArrayList arrListAlarmData)
        throws IxpException
    {
        Iterator iter = arrListAlarmData.iterator();
        
        synchronized( site )
        {
            while (iter.hasNext())
            {
                AlarmData alarmData = (AlarmData) iter.next();
                Alarm alarm = new Alarm(site, alarmData);
                stash.add(alarm);
            }//end while
        }//end sync
        arrListAlarmData.clear();
    }//end initialize(Instance)

    void refresh(Instance instance, DbRefreshData rdata)
        throws IxpException
    {
        initialize(instance, rdata.alarmDataV);
    }//end refresh(Instance)
    
    /**
     * The alarm is disposed before its record is removed from the stash.
     */
    void delete(Alarm alarm)
    {
        alarm.dispose();
        stash.delete(alarm, alarm);
    }//end delete(Alarm)
    
    // // // //
    public void deleteInstance(int internInstance)
    {
        Alarm[] alarms;
        alarms = (Alarm[])stash.getSubset(new int[] { internInstance });
        for( int i=0;  i < alarms.length;  i++ )
            alarms[i].dispose();
        stash.delete(new int[] { internInstance });
    }//end deleteInstance(int)
    
    public Alarm[] getAlarms()
    {
        return (Alarm[])stash.getAll();
    }
    
    // // // //
    // Nothing to release here
    public void retire()
    {
    }
    public int size()
    {
        return stash.size();
    }
    public void deleteAll()
    {
        stash.deleteAll();
    }
}//end class AlarmSet
