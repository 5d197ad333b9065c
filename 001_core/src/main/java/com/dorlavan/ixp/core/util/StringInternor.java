/*
 * Maps trimmed, non-empty strings to integer ids and back, storing the text in a StringPacker and
 * finding existing ids through a String-keyed HashMap and a hash-to-id OneKeyIndex. Serialization
 * writes only the create time and a cached byte array holding the timestamp and the packer, and
 * readObject unpacks that array and rebuilds the hash index. Adding a new string, pruning and
 * low-band copying clear the cached bytes, so the next write marshals again. A static slot guarded
 * by LOCK holds a shared instance, and clone takes LOCK before the instance's own monitor.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.IxpDaemon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

/**
 *
 * This class offers a unique, recover-able integer ID for previously stored
 * strings. If duplicate string is stored, the returned ID for the string is the same.
 *
 */
public class StringInternor implements Serializable, Cloneable {
	/**
	 * Guards CACHED_INTERNOR and is taken by clone and readObject, always before any instance
	 * monitor.
	 */
	private static final java.lang.Object LOCK = new Object();
	private transient StringPacker stringPacker = new StringPacker();

	private transient long timeStamp = IxpLog.currentTimeMillis();
	private long createTime = System.currentTimeMillis();
	/**
	 * String-to-id lookup for strings interned in this instance; after deserialization it starts
	 * empty.
	 */
	private transient HashMap<Object,Integer> ht = new HashMap<Object,Integer>(10000);
	/**
	 * Hash code to id index, filled by readObject from the unpacked strings.
	 */
	private transient OneKeyIndex oki = new OneKeyIndex();
	/**
	 * Scratch buffer that oki.getValues fills with candidate ids; it is shared per instance, so
	 * internX relies on intern's synchronization.
	 */
	private transient int[] packIDs = new int[10];
	private transient boolean isClone = false;
	
	private transient HashMap<Integer,String> overflowMap;
	
	/**
	 * Cached marshalled form; null means it must be rebuilt by updateSerialBytes.
	 */
	private byte[] serialBytes = null;


	private static StringInternor CACHED_INTERNOR = null;
	
	private StringInternor(boolean isNotUsed) {
		stringPacker.setForInternor(true);
		// Reserve the first ids so that real strings never get them.
		this.intern("reserved 1");
		this.intern("reserved 2");
		this.intern("reserved 3");
		this.isClone = true;
	}
	
	public StringInternor() {
		super();
		this.intern("reserved 1");
		this.intern("reserved 2");
		this.intern("reserved 3");
	}
	
	/**
	 * Synchronized so that ht and the shared packIDs buffer are never used by two threads at once.
	 */
	public synchronized int intern(String string) {
		return this.internX(string);
	}
	
	public Object clone() throws CloneNotSupportedException {
		StringInternor result;
		synchronized(LOCK) {
			synchronized(this) {
			// The private constructor interns the reserved strings into a packer that is replaced
			// on the next line.
			result = new StringInternor(false);
			result.stringPacker = (StringPacker)this.stringPacker.clone();
			result.stringPacker.setForInternor(true);
			result.stringPacker.repackage();
			result.timeStamp = this.timeStamp;
			result.createTime = this.createTime;
			result.ht = (HashMap<Object,Integer>)ht.clone();
			result.oki = (OneKeyIndex)oki.clone();
			result.packIDs = (int[])this.packIDs.clone();
			// Only the daemon shares the cached bytes; elsewhere the copy starts with null and
			// marshals when first written.
			if (IxpDaemon.isIxpDaemon()) {
				result.serialBytes = this.serialBytes;
			}//~
			}
		}//~ sync
		return result;
	}
	
	/**
	 * The handle hashes like String and equals any CharSequence with the same chars, so it can
	 * probe the String keys without building a String; -1 when absent, and only strings interned
	 * after loading are in ht.
	 */
	public int getKey(StringInternorHandle q) {
		Integer id = this.ht.get(q);
		if (id == null) {
			return -1;
		} else {
			return id;
		}
	}

	public TreeMap<Integer,String> getLastHundred() {
		return this.stringPacker.getLastHundred();
	}

	private int internX(String string) {
		if (string == null) {
			return -1;
		}
		// Trimming gives " a " and "a" the same id; null, empty and all-whitespace input all get
		// -1.
		string = string.trim();
		if (string.length() == 0) {
			return -1;
		}
		
		Integer id = this.ht.get(string);
		if (id != null) {
			return id;
		}

		// Strings loaded from the serialized form are only in oki, so candidates with the same
		// hash are unpacked and compared.
		int count = oki.getValues(string.hashCode(), packIDs);
		for (int i = 0; i < count; i++) {
			String t = this.stringPacker.unpack(packIDs[i]);
			if (t != null && t.equals(string)) {
				return packIDs[i];
			}
		}
		
		// A new string goes into ht only, not into oki.
		id = this.stringPacker.pack(string);
		this.ht.put(string,id);
		this.timeStamp = IxpLog.currentTimeMillis();
		// Any cached marshalled form is now stale.
		this.serialBytes = null;
		return id;		
	}
	
	void setTimestamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public synchronized String getInternedString(int id) {
		return this.getInternedStringX(id);
	}
	
	private String getInternedStringX(int id) {
		// -1 is the id handed out for null or blank input, so it reads back as an empty string.
		if (id == -1) {
			return "";
		}
		String result = this.stringPacker.unpack(id);
		if (result == null) {
			//~ overflow 
			return this.checkOverflow(id);
		}//~
		return result;
	}
	
	private String checkOverflow(int id) {
		// In the daemon the overflow map is never consulted and a missing id reads as empty.
		if (IxpDaemon.isIxpDaemon()) {
			return "";
		}
		if (this.overflowMap == null) {
			return "";
		}
		String result = this.overflowMap.get(id);
		if (result == null) {
			return "";
		} else {
			return result;
		}
	}
	
	public HashMap<Integer,String> getOverflowMap() {
		if (this.overflowMap == null) {
			this.overflowMap = new HashMap<Integer,String>();
		}
		return this.overflowMap;
	}

	public int size() {
		return this.stringPacker.slotSize();
	}
	
	/**
	 * serialBytes must be non-null here, for example after updateSerialBytes, because clone is
	 * called on it directly.
	 */
	public byte[] getSerialBytes() {
		return (byte[])this.serialBytes.clone();
	}
	
	public void setSerialBytes(byte[] ba) {
		synchronized(this) {
			this.serialBytes = ba;
		}
	}
	
	public void updateSerialBytes() throws IOException {
		long timeBegin = System.currentTimeMillis();
		synchronized(this) {
			// Still current, so the cached bytes are kept.
			if (this.serialBytes != null) {
				return;
			}
			ByteArrayOutputStream bos = 
				new ByteArrayOutputStream(1024000);
			ObjectOutputStream ois =
				new ObjectOutputStream(bos);
			// The timestamp is written before the packer; readObject reads them back in this
			// order.
			ois.writeObject(new Long(this.timeStamp));
			ois.writeObject(this.stringPacker);
			ois.close();
			this.serialBytes = bos.toByteArray();
		}
		IxpLog.out.println("data marshalled:"
			+ (System.currentTimeMillis() - timeBegin) + "ms:"
			+ this.stringPacker.slotSize() + ":"
			+ this.stringPacker.bufSize());
	} 
	

	public String getInfo() {
		return ""+this.stringPacker.slotSize() + ":"
			+ this.stringPacker.bufSize();
	}
	
	private void readObject(ObjectInputStream stream) throws IOException,
		ClassNotFoundException {
			long begin = IxpLog.currentTimeMillis();
			synchronized(LOCK) {
				stream.defaultReadObject();
				
				// Unpacks the timestamp and packer from the single non-transient byte array.
				ByteArrayInputStream bais =
					new ByteArrayInputStream(this.serialBytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				this.timeStamp = ((Long)ois.readObject()).longValue();
				this.stringPacker = (StringPacker)ois.readObject();
				this.stringPacker.setForInternor(true);
				ois.close();
				bais.close();					
				
				// Only the daemon keeps the serialized form.
				if (!IxpDaemon.isIxpDaemon()) {
					this.serialBytes = null;
				}
			}

			long t2 = IxpLog.currentTimeMillis();
			int size = this.stringPacker.slotSize();
			
			this.ht = new HashMap<Object,Integer>();
			this.packIDs = new int[10];
			// The index is sized to the slot count, and each slot with a string is added under its
			// text's hash, while empty slots are skipped.
			this.oki = new OneKeyIndex(size);
			
			// Rebuild the hash index from the unpacked strings.
			StringInternorHandle q = new StringInternorHandle();
			StringInternorHandle r = null;
			
			for (int i = 0; i < size; i++) {
				r = this.stringPacker.unpack(i, q);
				if (r == null) {
					continue;
				}
				
				// Only the id is indexed by hash here; ht starts empty and holds only strings
				// interned after loading.
				this.oki.add(r.hashCode(), i);
			}
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		long begin = IxpLog.currentTimeMillis();
		// serialBytes must be filled before the fields are written, as it is the only non-transient
		// field carrying the strings.
		byte[] bytes;
		synchronized(this) {
			// updateSerialBytes takes the same monitor again, which Java's reentrant locks allow.
			this.updateSerialBytes();
			bytes = this.serialBytes;
		}
		// When SIInvocation.ENABLED is set, the fields are written without holding the lock, using
		// the bytes captured above.
		if (SIInvocation.ENABLED) {
			this.writeFields(stream, bytes);
		} else {
			synchronized(this) {
				this.writeFields(stream, bytes);
			}
		}
		IxpLog.out.println("data restreamed:"
				+ (System.currentTimeMillis() - begin) + "ms");
	}
	
	private void writeFields(ObjectOutputStream stream, byte[] bytes) throws IOException {
		// The names must match the non-transient fields createTime and serialBytes for default
		// reading to restore them.
		ObjectOutputStream.PutField fields = stream.putFields();
		fields.put("createTime", this.createTime);
		fields.put("serialBytes", bytes);
		stream.writeFields();
	}
	
	public static final void main(String[] arg) {
		// Inserts 0 to 86 at the front and trims to ten, so it prints 0:86 through 9:77.
		ArrayList<Object> a = new ArrayList<Object>(10);
		for (int i = 0; i < 87; i++) {
			a.add(0,new Integer(i));
			while (a.size() > 10) {
				a.remove(a.size()-1);
			}
		}
		for (int i = 0;i < a.size();i++) {
			System.out.println(i+":"+a.get(i));
		}
	}
	
	/**
	 * For each string-to-id pair, the string read back for that id must match, after the sizes
	 * agree.
	 */
	private boolean equals(HashMap m) {
		if (this.size() != m.size()) {
			IxpLog.out.println("size test failed:" + this.size() + ":" + m.size());
			return false;
		}
		String r = null;
		Integer id = null;
		Iterator it = m.keySet().iterator();
		while (it.hasNext()) {
			r = (String)it.next();
			id = (Integer)m.get(r);
			String t = this.getInternedString(id.intValue());
			if (!t.equals(r)) {
				IxpLog.out.println("key=" + id + ":" + r + ":" + t +":");
				IxpLog.out.println("equals test failed");
				IxpLog.out.println("id=" + id.intValue());
				return false;
			}
		}//~
		IxpLog.out.println("equals test succeeded!");
		return true;
	}
	private static void printMem() {
		IxpLog.out.println("    free:"+Runtime.getRuntime().freeMemory());
		IxpLog.out.println("    total:"+Runtime.getRuntime().totalMemory());
	}
	public long getTimeStamp() {
		return this.timeStamp;
	}
	
	public static void setCachedStringInternor(StringInternor si) {
		synchronized(LOCK) {
			if (si == null) {
				return;
			}
			try {
				// Stores a copy, so later interning on si does not change the cached instance; if
				// cloning fails, si itself is kept.
				CACHED_INTERNOR = (StringInternor)si.clone();
			} catch (CloneNotSupportedException cnse) {
				cnse.printStackTrace(IxpLog.err);
				CACHED_INTERNOR = si;
			}
		}
	}
	public static void setCachedStringInternorForClient(StringInternor si) {
		synchronized (LOCK) {
			if (si == null) {
				return;
			}
			if (si == CACHED_INTERNOR) {
				return;
			}
			// The client variant stores the given instance itself, without copying it.
			CACHED_INTERNOR = si;
		}
	}
	
	public static StringInternor getCachedStringInternor() {
		synchronized (LOCK) {
			return CACHED_INTERNOR;
		}
	}
	
	public void setIsClone(boolean b) {
		this.isClone = b;
	}

	/*
	 * Deletes every string whose flag is false.
	 */
	public void prune(boolean[] referencedStrings) {
		int size = this.size();
		for (int i = 0; i < size; i++) {
			// referencedStrings must have at least size() entries or this throws; ids are not
			// reused; the packed strings and their lookups are removed.
			if (!referencedStrings[i]) {
				this.ht.remove(this.stringPacker.unpack(i));
				this.stringPacker.delete(i);
			}
		}
		this.serialBytes = null;
		this.timeStamp = IxpLog.currentTimeMillis();
	}//~
	
	/*
	 * Returns a copy without strings that contain a space, slash, backslash
	 * or parenthesis, except the first ten ids and the given strings.
	 */
	public StringInternor getLowBandInstance(HashSet awarelistPlugins) {
		StringInternor result = null;
		try {
			result = (StringInternor)this.clone();
		} catch (CloneNotSupportedException cnse) {
			cnse.printStackTrace(IxpLog.err);
			// On clone failure the unfiltered original is returned.
			return this;
		}
		int size = result.size();
		for (int i = 0; i < size; i++) {
			// The clone's overflow map is never set, so an id with no packed string reads as empty
			// and is skipped below.
			String s = result.getInternedString(i);
			if (s == null) {
				continue;
			}
			if (s.length() == 0) {
				continue;
			}
			if (awarelistPlugins.contains(s)) {
				continue;
			}
			if (i < 10) {
				continue;
			}
			
			boolean pass = 
				(s.indexOf(' ') >= 0)
			||
				(s.indexOf('/') >= 0)
			||
				(s.indexOf('\\') >= 0)
			||
				(s.indexOf('(') >= 0)
			;
			
			if (pass) {
				result.stringPacker.delete(i);
			}
		}
		result.serialBytes = null;
		// The filtered copy is repacked with the internor flag off.
		result.stringPacker.setForInternor(false);
		result.stringPacker.repackage();
		return result;
	}
	//~
	public long getCreateTime() {
		return this.createTime;
	}

}
