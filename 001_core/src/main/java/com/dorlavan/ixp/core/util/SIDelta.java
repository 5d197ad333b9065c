/*
 * Captures integer-to-string entries from a StringInternor, with its timestamp, so they can be
 * shipped and replayed on another internor. validDelta checks that a target internor agrees with
 * the entries at three points: the first key, the key just past the last, and every key it already
 * holds. applyDelta then merges the entries into the target's overflow map and adopts the
 * timestamp. Externalization writes the timestamp, the entry count and then each key and UTF
 * string in ascending key order.
 */
package com.dorlavan.ixp.core.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;
import java.util.TreeMap;

public class SIDelta implements java.io.Externalizable{

	private long timeStamp;

	private final TreeMap< Integer,String > map = new TreeMap();
	
	public SIDelta(){
		
	}
	
	/**
	 * Failures other than ThreadDeath are logged and leave the map as far as it was filled,
	 * possibly empty.
	 */
	SIDelta(StringInternor si){
		timeStamp = si.getTimeStamp();
		
		 try{
        	 TreeMap<Integer,String> x = si.getLastHundred();
        	 map.putAll(x);
         } catch(ThreadDeath td){
        	 throw td;
         } catch(Throwable t){
        	 t.printStackTrace(IxpLog.out);
         }		
	}
	
	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Returns the internal map itself, so a caller's changes alter this delta.
	 */
	public TreeMap<Integer,String> getMap() {
		return map;
	}
	
	/**
	 * Needs a non-empty map, since firstKey throws NoSuchElementException otherwise. The key after
	 * the last must be absent or empty in the target, and keys the target holds as null or empty
	 * are skipped in the loop.
	 */
	public  boolean validDelta(StringInternor si){
		if(si.getOverflowMap().size() > 1000){
			System.out.println("delta:overflow exceeds 1000");
			return false;
		}
		
		int i = map.firstKey();
		String os = map.get(i);
		String ns = si.getInternedString(i);
		if(ns == null){
			System.out.println("delta:first key mismatch:" + os + ":" + ns);
			return false;
		} else if(!ns.equals(os)){
			System.out.println("delta:first key mismatch:" + os + ":" + ns);
			return false;
		}
		
		i = map.lastKey() + 1;
		ns = si.getInternedString(i);
		if( !(ns == null || ns.length() == 0) ){
			System.out.println("delta:last key mismatch:" + ns);
			return false;
		}
		
		for(int key : map.keySet()){
			os = map.get(key);
			ns = si.getInternedString(key);
			if(ns == null || ns.length() == 0) continue;
			if(!ns.equals(os)){
				System.out.println("delta:existing key mismatch:" + os + ":" + ns);
				return false;				
			}
		}
		
		return true;
	}
	
	public void applyDelta(StringInternor si) {
		si.getOverflowMap().putAll(map);
		si.setTimestamp(timeStamp);
	}

    public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {

		timeStamp = in.readLong();
        int size = in.readInt();
		while(size-- > 0) {
			int k = in.readInt();
			String v = in.readUTF();
			map.put(k, v);
		}
		
	}

    public void writeExternal(ObjectOutput out)
		throws IOException {

		out.writeLong(timeStamp);
		out.writeInt(map.size());
		for(Map.Entry e : map.entrySet()) {
			out.writeInt((Integer)e.getKey());
			out.writeUTF((String)e.getValue());
		}
	}
}
