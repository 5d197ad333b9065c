/*
 * Pairs an AlarmData with the wall-clock millisecond time the entry was built; Watcher keeps these
 * in its alarm list and drops each one once it is two minutes old.
 */
package com.dorlavan.ixp.core.watcher;

import com.dorlavan.ixp.core.instance.AlarmData;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AlarmEntry implements WatcherEntry, Externalizable{

	private long created=System.currentTimeMillis();
	private AlarmData alarmData;
	
	/**
	 * Constructor called by de-serialization.
	 */
	public AlarmEntry(){
	}
	
	/**
	 * Constructor called by runtime code
	 * @param alarmData
	 */
	AlarmEntry(AlarmData alarmData){
		this.alarmData=alarmData;
	}

	/**
	 * @return Returns the alarmData.
	 */
	public AlarmData getAlarmData() {
		return alarmData;
	}

	/* (non-Javadoc)
	 * @see com.dorlavan.ixp.core.watcher.WatcherEntry#getCreated()
	 */
	public long getCreated() {
		return created;
	}

	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeLong(created);
		output.writeObject(alarmData);
	}

	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		// Reads in the same order writeExternal wrote, and the stored time replaces the one set at
		// construction, so a copy keeps its original age.
		created=input.readLong();
		alarmData=(AlarmData)input.readObject();
	}
}
