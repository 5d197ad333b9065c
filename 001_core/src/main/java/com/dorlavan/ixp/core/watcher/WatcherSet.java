package com.dorlavan.ixp.core.watcher;

import com.dorlavan.ixp.core.instance.Alarm;
import com.dorlavan.ixp.core.instance.AlarmData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class WatcherSet implements Serializable{
	final private ArrayList alarmDataList=new ArrayList();

	/**
	 * Pulls data from the watcher alarm list.
	 */
	WatcherSet(){
		// Copies the list, so later purges do not change this snapshot, though the entries
		// themselves are shared. The copy holds Watcher's class lock, as notifyAlarm and purge do.
		synchronized (Watcher.class) {
			alarmDataList.addAll(Watcher.getALARM_LIST());
		}
	}

	public boolean empty() {
		return (alarmDataList.size()==0);
	}

	/**
	 * A map of alarms, key is InstanceName_Eoid
	 */
	public HashMap getAlarmMap(){
		HashMap m=new HashMap();
		for(int i=0;i<alarmDataList.size();i++){
			// Every entry must be an AlarmEntry, or the cast throws ClassCastException.
			AlarmData a=((AlarmEntry)alarmDataList.get(i)).getAlarmData();
			// For duplicate keys, the later entry replaces the earlier one.
			m.put(getAlarmKey(a), a);
		}
		return m;
	}

	public static String getAlarmKey(Alarm a){
		return a.getInstanceName()+"_"+a.getEoid();
	}

	public static String getAlarmKey(AlarmData data){
		return data.getInstanceName()+"_"+data.getEoid();
	}

	public ArrayList getAlarmDataList() {
		return alarmDataList;
	}

	public String toString(){
		return "WatcherSet:alarms="+alarmDataList.size(); 
	}
	
}
