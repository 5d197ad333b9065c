package com.dorlavan.ixp.core.watcher;

import com.dorlavan.ixp.core.instance.AlarmData;
import com.dorlavan.ixp.core.util.IxpLog;

import java.util.ArrayList;

public class Watcher{

    private static final long TWO_MINUTES = 120000L;

	private static final ArrayList ALARM_LIST=new ArrayList();

	/**
	 * Returns a snapshot of the current alarm entries.
	 */
	public static WatcherSet getWatcherData() {
    	return new WatcherSet();
    }

	/**
	 * Records an alarm for watching.
	 */			
    public synchronized static void notifyAlarm(AlarmData alarmData) {
    	IxpLog.out.println("alarm watch:"+WatcherSet.getAlarmKey(alarmData));
		AlarmEntry ae=new AlarmEntry(alarmData);
    	ALARM_LIST.add(ae);
	}

    
    /***** internal use *****/

    
	/**
	 * Called by the watcher daemon only. Removes alarm entries older than two minutes.
	 */
	static synchronized void purge(){
		// Uses the same class lock as notifyAlarm, so no alarm is added during the rebuild.
		purge(ALARM_LIST);
	}



	/**
	 * Removes old entries from an ArrayList.
	 */
	private static void purge(ArrayList taskList) {
		// Survivors are collected first, then the list is cleared and refilled, so insertion order
		// is kept.
		ArrayList keepList=new ArrayList();
		for(int i=0;i<taskList.size();i++){
			WatcherEntry we=(WatcherEntry)taskList.get(i);
			// An entry is kept while younger than 120000 ms; one created 119999 ms ago stays, one
			// created 120000 ms ago is purged.
			if (System.currentTimeMillis()-we.getCreated()<TWO_MINUTES){
				keepList.add(we);
			}else{
				IxpLog.out.println("watch item purged:"+we.getClass().getName());
			}
		}
		taskList.clear();
		taskList.addAll(keepList);
	}
	
	public static ArrayList getALARM_LIST() {
        return ALARM_LIST;
    }
	
	
}
