/*
 * Stores many strings in one growable char array and names each by an integer slot index. The
 * offsets and lengths arrays map a slot to its span, and a stack of free slots supplies the index
 * for the next pack and takes back deleted ones. Deleted text stays in the array until repackage
 * copies the live spans, in slot order, into a fresh packer and adopts its arrays. Serialization
 * repackages first and then writes the deflated array plus the lengths. Reading rebuilds the
 * offsets by summing those lengths in slot order, which matches the data because repackage laid
 * the spans out that way.
 */
package com.dorlavan.ixp.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**this class packs one very large char[]. The char[] maintains strings. The
 * class keeps references to offsets and keeps an internal freeHashes that way
 * you can delete string without shifting the entire buffer. Later when the
 * buffer is serialized the string buffers are compacted
 *
 *
 * an index of -1 always yields an empty string
 */
public class StringPacker implements Externalizable, Cloneable {

	/**
	 * Shared empty arrays are the starting state, so a new packer has zero slots; pack relies on
	 * lengths.length being 0 to detect its first call.
	 */
	private static final int[] EMPTY_INT_ARRAY = new int[0];

	private static final char[] EMPTY_CHAR_ARRAY = new char[0];

	private static final short[] EMPTY_SHORT_ARRAY = new short[0];

	/**
	 * Slots added per growth step; the first pack leaves 10240 slots.
	 */
	private static final int SLOT_INCREMENT = 10240;

	/**
	 * Chars added to data per growth step.
	 */
	private static final int LENGTH_INCREMENT = 1024000;

	/**
	 * Capacity usually exceeds the chars in use; it is transient because it is written through
	 * compressedData instead.
	 */
	private transient char[] data = EMPTY_CHAR_ARRAY;

	/**
	 * Position in data where the next packed string is appended.
	 */
	private transient int dataLength = 0;

	/**
	 * Deflated serialized copy of data, set to null by every pack and delete so stale bytes are
	 * never written.
	 */
	private byte[] compressedData = null;

	/**
	 * Start of each slot's string in data, or -1 for a free slot.
	 */
	private transient int[] offsets = EMPTY_INT_ARRAY;

	/**
	 * Length of each slot's string, or -1 for a free slot; this is serialized so that offsets can
	 * be rebuilt on read.
	 */
	private short[] lengths = EMPTY_SHORT_ARRAY;

	/**
	 * Free slot indices; pack pops the top one.
	 */
	private transient Stack<Integer> freeH = new Stack<Integer>();

	/**
	 * Set by every pack and delete; cleared by repackage and readExternal.
	 */
	private transient boolean needsCompacting = true;

	/**
	 * When true, repackage returns without compacting.
	 */
	private transient boolean forInternor = false;

	// ==========================================
	public boolean idEquals(int index, StringInternorHandle sh) {

		// Any failure except ThreadDeath is printed and reported as not equal; ThreadDeath is
		// rethrown so a thread stop still proceeds.
		try {

			return idEqualsx(index, sh);

		} catch (ThreadDeath td) {

			throw td;

		} catch (Throwable t) {

			t.printStackTrace(IxpLog.out);
			return false;
		}
	}

	/**
	 * Null or empty input matches only index -1; an index beyond the slots or a free slot never
	 * matches. In the demo the slot 343 holds "...mainly 342", because slot 0 is reserved.
	 */
	private boolean idEqualsx(int index, StringInternorHandle sh) {

		if (sh == null) {

			return (index == -1);
		}

		if (sh.length() == 0) {

			return (index == -1);
		}

		if (index == -1) {

			return false;
		}

		if (index >= offsets.length) {

			return false;
		}

		if (offsets[index] == -1) {

			return false;
		}

		final int l = sh.length();

		// Comparing lengths first keeps the char loop inside this slot's span.
		if (lengths[index] != sh.length()) {

			return false;
		}

		final int offset = offsets[index];

		for (int i = 0; i < l; i++) {

			if (data[offset + i] != sh.charAt(i)) {

				return false;
			}
		}

		return true;
	}

	// ==========================================
	public boolean idEquals(int index, String s) {

		try {

			return idEqualsx(index, s);

		} catch (ThreadDeath td) {

			throw td;

		} catch (Throwable t) {

			t.printStackTrace(IxpLog.out);
			return false;
		}
	}

	/**
	 * Same rules as the handle version, applied to a String.
	 */
	private boolean idEqualsx(int index, String s) {

		if (s == null) {

			return (index == -1);
		}

		if (s.length() == 0) {

			return (index == -1);
		}

		if (index == -1) {

			return false;
		}

		if (index >= offsets.length) {

			return false;
		}

		if (offsets[index] == -1) {

			return false;
		}

		final int l = s.length();

		if (lengths[index] != s.length()) {

			return false;
		}

		final int offset = offsets[index];

		for (int i = 0; i < l; i++) {

			if (data[offset + i] != s.charAt(i)) {

				return false;
			}
		}

		return true;
	}

	// ==========================================
	/**
	 * returns a string backed by the packed data. -1 return empty string. null
	 * ok if index does not exists
	 */
	public String unpack(int index) {

		if (index == -1) {

			return "";
		}

		// An index past the slot capacity or a free slot yields null, so callers can tell a
		// missing string from the empty string for -1.
		if (index >= offsets.length) {

			return null;
		}

		if (offsets[index] == -1) {

			return null;
		}

		// Any failure while building the string is printed and turned into null.
		try {

			return new String(data, offsets[index], lengths[index]);

		} catch (ThreadDeath td) {

			throw td;

		} catch (Throwable t) {

			t.printStackTrace(IxpLog.out);
			return null;
		}
	}

	/**
	 * fills the handle with the packed data. -1 returns the emptied handle.
	 * null ok if index does not exists
	 */
	public StringInternorHandle unpack(int index, StringInternorHandle sh) {

		// The handle is cleared first, so it is left empty even when null is returned.
		sh.setLength(0);

		if (index == -1) {

			return sh;
		}

		if (index >= offsets.length) {

			return null;
		}

		if (offsets[index] == -1) {

			return null;
		}

		try {

			sh.append(data, offsets[index], lengths[index]);
			return sh;

		} catch (ThreadDeath td) {

			throw td;

		} catch (Throwable t) {

			t.printStackTrace(IxpLog.out);
			return null;
		}
	}

	/**
	 * deletes the string an id associates with it.
	 */
	public void delete(int index) {

		// Freeing only marks the slot: its chars stay in data until repackage. The index goes onto
		// freeH, so the next pack reuses it.
		if (index == -1) {

			return;
		}

		if (offsets[index] == -1) {

			return;
		}

		offsets[index] = -1;
		lengths[index] = -1;
		freeH.add(new Integer(index));
		needsCompacting = true;
		this.compressedData = null;
	}

	/**
	 * packs the specified string and returns an index.
	 */
	public int pack(String s) {

		if (s == null || s.length() == 0) {

			return -1;
		}

		// the first packed entry reserves a slot
		if (lengths.length == 0) {

			// Slot 0 is filled with a placeholder, so the first caller string gets index 1; for
			// example, the first pack of "a" returns 1.
			packx("reserved 1");
		}

		return packx(s);
	}

	private int packx(String s) {

		if (s == null || s.length() == 0) {

			return -1;
		}

		// An empty stack makes addSlots grow the arrays and refill the stack from every slot that
		// is -1.
		if (freeH.isEmpty()) {

			addSlots();
		}

		final int index = ((Integer) freeH.pop()).intValue();

		final int l = s.length();

		// check slots
		while (index >= offsets.length) {

			// Only reached if a popped index lies beyond the arrays; growth repeats until it fits.
			addSlots();
		}

		// extend data if needed
		while (dataLength + l >= data.length) {

			extend();
		}

		// Strings are appended back to back, so a slot's span is just an offset and a length.
		offsets[index] = dataLength;
		lengths[index] = (short) l;

		// copy data
		s.getChars(0, l, data, dataLength);
		dataLength += l;
		needsCompacting = true;
		this.compressedData = null;

		return index;
	}

	/**
	 * packs the specified char[] into the given index.
	 */
	void pack(int index, char[] buf, int offset, int l) {

		// check slots
		while (index >= offsets.length) {

			// Places a string at a given slot and leaves freeH alone; repackage calls it and
			// rebuilds the free stack afterwards.
			addSlots();
		}

		// extend data if needed
		while (dataLength + l >= data.length) {

			extend();
		}

		offsets[index] = dataLength;
		lengths[index] = (short) l;

		// copy data
		IxpLog.arraycopy(buf, offset, data, dataLength, l);
		dataLength += l;
		needsCompacting = true;
		this.compressedData = null;
	}

	/**
	 * extends the primary char buffer by LENGTH_INCREMENT
	 */
	private void extend() {

		extend(this.LENGTH_INCREMENT);
	}

	/**
	 * extends the primary char buffer by the specified size
	 */
	private void extend(int size) {

		// Growth copies into a new, larger array; existing offsets stay valid because positions do
		// not move.
		char[] newData = new char[data.length + size];
		IxpLog.arraycopy(data, 0, newData, 0, data.length);
		data = newData;
	}

	/**
	 * extends the offsets and lengths by the SLOT_INCREMENT
	 */
	private void addSlots() {

		addSlots(SLOT_INCREMENT);
	}

	/**
	 * extends the offsets and lengths by the specified increment
	 */
	private void addSlots(int s) {

		// A negative increment leaves everything unchanged.
		if (s < 0) {

			return;
		}

		// offsets
		int[] newOffsets = new int[offsets.length + s];
		// New slots start at -1, which marks them free.
		Arrays.fill(newOffsets, -1);
		IxpLog.arraycopy(offsets, 0, newOffsets, 0, offsets.length);
		offsets = newOffsets;

		// lengths
		short[] newLengths = new short[lengths.length + s];
		Arrays.fill(newLengths, (short) -1);
		IxpLog.arraycopy(lengths, 0, newLengths, 0, lengths.length);
		lengths = newLengths;

		// free hashes
		freeH.clear();
		freeH.ensureCapacity(SLOT_INCREMENT);

		// The stack is rebuilt over all slots, including earlier deleted ones, and filled from the
		// highest index down so the lowest free index ends up on top.
		for (int i = offsets.length - 1; i >= 0; i--) {

			if (offsets[i] == -1)
				freeH.add(i);
		}
	}

	// ==========================
	// external methods
	private void defaultWriteExternal(ObjectOutput out) throws IOException {

		IxpLog.currentTimeMillis();

		// Compression runs only when the cached bytes are stale.
		if (compressedData == null) {

			compressData();
		}

		// Stream layout: byte count, deflated data array, then the lengths array; readExternal
		// reads in the same order.
		out.writeInt(compressedData.length);
		out.write(compressedData);
		out.writeObject(lengths);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		byte[] buf = new byte[in.readInt()];
		in.readFully(buf);
		compressedData = buf;
		lengths = (short[]) in.readObject();
		// The data is inflated before the offsets are rebuilt from lengths.
		uncompressData();
		// Offsets below are rebuilt by adding up lengths in slot order, and the next pack appends
		// right after the last string.

		// create offsets
		int offset = 0;
		offsets = new int[lengths.length];

		for (int i = 0; i < lengths.length; i++) {

			if (lengths[i] == -1) {

				offsets[i] = -1;
			} else {

				offsets[i] = offset;
				offset += lengths[i];
			}
		}
		dataLength = offset;

		// The stack starts empty, so the first pack after reading calls addSlots, which collects
		// every -1 slot, including deleted ones.
		freeH = new Stack<Integer>();
		needsCompacting = false;
	}

	public void writeExternal(ObjectOutput out) throws IOException {

		IxpLog.currentTimeMillis();
		XwriteExternal(out);
	}

	public void XwriteExternal(ObjectOutput out) throws IOException {

		// Compaction before writing lays the spans out contiguously in slot order, which is what
		// readExternal assumes when it sums lengths.
		repackage();
		defaultWriteExternal(out);
	}

	/**
	 * consolidates the arrays this function is critical
	 */
	void repackage() {

		// Internor-owned packers are never compacted here.
		if (forInternor) {

			return;
		}

		if (!needsCompacting) {

			return;
		}

		// maxOffset ends as the highest live slot and maxLength as the total live chars; for live
		// slots 0, 1 and 3 holding 10, 5 and 7 chars, that gives 3 and 22.
		int maxLength = 0;
		int maxOffset = -1;

		for (int i = 0, l = offsets.length; i < l; i++) {

			if (offsets[i] != -1) {

				maxOffset = i;
				maxLength += lengths[i];
			}
		}

		final int l = maxOffset + 1;

		// The new packer gets l + 1 slots, so slot l, just past the highest live one, is always
		// free.
		StringPacker sp = new StringPacker(l, maxLength);

		for (int i = 0; i < l; i++) {

			if (offsets[i] != -1) {

				// Copying in ascending slot order makes the spans contiguous and drops the chars
				// of deleted strings.
				sp.pack(i, data, offsets[i], lengths[i]);
			}
		}

		// just ensure that free hashes are set correctly ;)
		sp.freeH.clear();
		// The stack is refilled in ascending order, so the highest free slot, l, is popped first
		// by the next pack.
		int rl = sp.offsets.length;

		for (int i = 0; i < rl; i++) {

			if (sp.offsets[i] == -1) {

				sp.freeH.add(i);
			}
		}

		// Compressing now lets defaultWriteExternal reuse the bytes.
		sp.compressData();

		this.data = sp.data;
		this.compressedData = sp.compressedData;
		this.offsets = sp.offsets;
		this.lengths = sp.lengths;
		this.freeH = sp.freeH;
		needsCompacting = false;
	}

	private void uncompressData() {

		try {

			// The stream chain mirrors compressData in reverse: bytes, then inflater, then object
			// stream.
			ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
			InflaterInputStream iis = new InflaterInputStream(bais);
			ObjectInputStream ois = new ObjectInputStream(iis);

			data = (char[]) ois.readObject();

			ois.close();
			iis.close();
			bais.close();
			ois = null;
			iis = null;
			bais = null;

		} catch (Exception e) {

			// A failure is printed and data keeps its previous contents.
			IxpLog.out.println("unexpected error");
			e.printStackTrace(IxpLog.err);
		}
	}

	private void compressData() {

		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DeflaterOutputStream dos = new DeflaterOutputStream(baos);
			ObjectOutputStream oos = new ObjectOutputStream(dos);

			oos.writeObject(data);
			// Closing finishes the deflate stream; the bytes are read only after that.
			oos.close();
			this.compressedData = baos.toByteArray();

		} catch (Exception e) {

			IxpLog.out.println("unexpected error");
			e.printStackTrace(IxpLog.err);
		}
	}

	// ==========================================
	public TreeMap<Integer, String> getLastHundred() {

		// This finds the first free slot, the end of the run of packed slots when nothing has been
		// deleted.
		int freeIndex = 0;
		for (int i = 0; i < offsets.length; i++) {

			if (offsets[i] < 0) {

				freeIndex = i;
				break;
			}
		}

		TreeMap<Integer, String> ret = new TreeMap<Integer, String>();

		// Walks backward from the slot before the first free one. If no free slot exists, start is
		// -1, unpack returns "", and the map stays empty. After the demo's 100000 packs, the keys
		// are 100000 down to 99901.
		int start = freeIndex - 1;

		for (int i = 0; i < 100; i++) {

			String s = unpack(start);

			if (s == null || s.length() == 0) {

				break;
			}

			ret.put(start, s);
			start--;
		}

		return ret;
	}

	// ==========================================
	public static final void main(String[] args) throws Exception {

		// Demo and self-check: it packs, serializes, deletes, round-trips and compares against a
		// HashMap.
		StringPacker sp = new StringPacker();

		HashMap<Integer, String> hm = new HashMap<>();

		// add a 100000

		long start = IxpLog.currentTimeMillis();

		for (int i = 0; i < 100000; i++) {

			String s = "the rain in spain falls mainly " + i;
			int index = sp.pack(s);
			hm.put(new Integer(index), s);
		}

		IxpLog.out.println("pack 100000: " + (IxpLog.currentTimeMillis() - start) + "ms");

		TreeMap<Integer, String> ret = sp.getLastHundred();

		for (int i : ret.keySet()) {

			System.out.println("====>" + i + ":" + ret.get(i));
		}

		start = IxpLog.currentTimeMillis();
		// Writes stash.ser in the working directory.
		serialize(sp);
		IxpLog.out.println("serialize: " + (IxpLog.currentTimeMillis() - start) + "ms");

		start = IxpLog.currentTimeMillis();
		StringPacker sp2 = deserialize();
		IxpLog.out.println("deserialize: " + (IxpLog.currentTimeMillis() - start) + "ms");

		start = IxpLog.currentTimeMillis();

		// Deletes every 23rd index, including the reserved slot 0.
		for (int i = 0; i < 100000; i += 23) {

			hm.remove(new Integer(i));
			sp2.delete(i);
		}

		IxpLog.out.println("deleted: 4347 " + (IxpLog.currentTimeMillis() - start) + "ms");

		// serialize it out and back
		start = IxpLog.currentTimeMillis();
		serialize(sp2);
		IxpLog.out.println("serialize: " + (IxpLog.currentTimeMillis() - start) + "ms");

		start = IxpLog.currentTimeMillis();
		StringPacker copy = deserialize();
		IxpLog.out.println("deserialize: " + (IxpLog.currentTimeMillis() - start) + "ms");

		// Each surviving string must come back unchanged after the round trip.
		for (int i : hm.keySet()) {

			if (!hm.get(i).equals(copy.unpack(i))) {

				IxpLog.out.println(hm.get(i));
				IxpLog.out.println(copy.unpack(i));
				IxpLog.out.println("failed");
			}
		}

		IxpLog.out.println("interim equals() complete");

		// add another 100000

		start = IxpLog.currentTimeMillis();

		// After deserialize the stack is empty, so these packs first refill the slots freed above,
		// lowest index first.
		for (int i = 100000; i < 200000; i++) {

			String s = "the rain in spain falls mainly " + i;
			int index = copy.pack(s);
			hm.put(new Integer(index), s);
		}

		IxpLog.out.println("pack 100000: " + (IxpLog.currentTimeMillis() - start) + "ms");

		for (int i : hm.keySet()) {

			if (!hm.get(i).equals(copy.unpack(i))) {

				IxpLog.out.println(hm.get(i));
				IxpLog.out.println(copy.unpack(i));
				IxpLog.out.println("failed");
			}
		}

		//==================================

		StringPacker sp3 = new StringPacker();
		// add a 100000

		start = IxpLog.currentTimeMillis();

		for (int i = 0; i < 100000; i++) {

			String s = "the rain in spain falls mainly " + i;
			int index = sp3.pack(s);
			hm.put(new Integer(index), s);
		}

		IxpLog.out.println("pack 100000: " + (IxpLog.currentTimeMillis() - start) + "ms");

		serialize(sp3);

		// Slot 99999 holds "...mainly 99998", so this prints true and the next line prints false.
		System.out.println(sp3.idEquals(99999, "the rain in spain falls mainly 99998"));
		System.out.println(sp3.idEquals(99999, "the rain in spain falls mainly 99997"));

		StringInternorHandle sh = new StringInternorHandle();

		sh.setLength(0);

		sh.append("the rain in spain falls mainly 342");
		// Prints true, and the next line prints false.
		System.out.println(sp3.idEquals(343, sh));
		System.out.println(sp3.idEquals(344, sh));

		sh.setLength(0);
		sh.append("the rain in spain falls mainly 10345");
		System.out.println(sp3.idEquals(10346, sh));

		for (int i = 1; i < 100000; i++) {

			String s = "the rain in spain falls mainly " + (i - 1);

			if (!sp3.idEquals(i, s)) {

				System.out.println("idEquals failed:" + i + ":" + s);
			}
		}

		for (int i = 1; i < 100000; i++) {

			sh.setLength(0);
			sh.append("the rain in spain falls mainly " + (i - 1));

			if (!sp3.idEquals(i, sh)) {

				System.out.println("idEquals failed:" + i + ":" + sh);
			}
		}

		// Frees slots 0 to 99998, so after the round trip slot 99999 still unpacks and slot 0
		// gives null.
		for (int i = 0; i < 99999; i++) {

			sp3.delete(i);
		}

		serialize(sp3);

		StringPacker copy2 = deserialize();

		IxpLog.out.println(copy2.unpack(99999));
		IxpLog.out.println(copy2.unpack(0));
	}

	// ============================================
	private static void serialize(StringPacker sp) throws Exception {

		// The path is relative to the working directory; the file is overwritten on each call.
		FileOutputStream fos = new FileOutputStream("stash.ser");
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(sp);
		oos.close();
	}

	// ============================================
	private static StringPacker deserialize() throws Exception {

		FileInputStream fis = new FileInputStream("stash.ser");
		ObjectInputStream ois = new ObjectInputStream(fis);
		StringPacker sp = (StringPacker) ois.readObject();
		ois.close();
		return sp;
	}

	// ============================================
	public int size() {

		// Counts live slots, and the reserved slot 0 counts as one.
		int out = 0;

		for (int i = 0; i < offsets.length; i++) {

			if (offsets[i] != -1) {

				out++;
			}
		}

		return out;
	}

	// ============================================
	public int slotSize() {

		// Slot capacity, including free slots.
		return offsets.length;
	}

	// ============================================
	public int bufSize() {

		// Char capacity of data, not the chars in use.
		return data.length;
	}

	// ============================================
	public boolean[] getDeleted() {

		// True for every free slot, whether deleted or never used.
		boolean[] out = new boolean[offsets.length];

		for (int i = 0; i < out.length; i++) {

			out[i] = (offsets[i] == -1);
		}

		return out;
	}

	// ============================================
	// ============================================
	public StringPacker() {
	}
	// ============================================

	@Override
	public Object clone() throws CloneNotSupportedException {

		// forInternor is not copied, so the clone starts with it false.
		StringPacker sp = new StringPacker();

		sp.needsCompacting = needsCompacting;

		if (compressedData == null) {
			sp.compressedData = null;
		} else {

			// compressedData is shared with the clone, not copied. data, offsets, lengths
			// and the free stack are separate copies.
			sp.compressedData = compressedData;
		}

		if (data != null) {

			sp.data = (char[]) data.clone();
		}

		sp.offsets = (int[]) offsets.clone();
		sp.lengths = (short[]) lengths.clone();

		if (freeH != null) {

			sp.freeH = (Stack<Integer>) freeH.clone();
		}

		sp.dataLength = dataLength;
		return sp;
	}

	// ============================================
	/**
	 * ensures buffer can hold (after compression) size
	 */
	StringPacker(int slotLength, int size) {

		// Allocates one slot more than slotLength and exactly size chars; repackage passes the
		// highest live slot plus one and the total live chars.
		addSlots(slotLength + 1);
		extend(size);
	}

	// ============================================
	boolean isCompressed() {

		// True only while no pack or delete has happened since the last compression.
		return compressedData != null;
	}
	// ============================================

	public boolean isForInternor() {
		return forInternor;
	}

	void setForInternor(boolean forInternor) {
		// Setting this to true makes repackage, and so writeExternal, skip compaction.
		this.forInternor = forInternor;
	}

	// ============================================
	public String getInfo() {

		// Slot capacity and char capacity, for example "10240:1024000" after the first pack.
		return "" + slotSize() + ":" + bufSize();
	}
}
