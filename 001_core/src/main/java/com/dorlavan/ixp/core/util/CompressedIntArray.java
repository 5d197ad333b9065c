/*
 * Stores an int array compactly for data that repeats with a period of cycleLength. Each element
 * is compared with the last value at the same cycle position, and only its changed upper three
 * bytes and/or changed low byte go to the stream. Writing makes two passes over the same loop:
 * compress_1 only sets the flags and counts the bytes, so both can be written ahead of the data,
 * and compress_2 repeats the same decisions to emit the bytes. Reading restores the flags and the
 * count, then uncompress replays the per-position state to rebuild each element.
 */
package com.dorlavan.ixp.core.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

/**
 * CompressedIntArray - stores integer array using compact format
 * suitable for data whose values repeat with a fixed cycle.
 * Argument cycleLength is length of the cycle (i.e 5 values are repeated over and over
 * in the array).
 * Each value is compared with the last value at the same cycle position;
 * only the changed upper 3 bytes and/or lower byte are written, marked by flags.
 */
public class CompressedIntArray implements Externalizable{
	private static final byte MASK0 = (byte) 128;
	private static final byte MASK1 = (byte) 64; 
	private static final byte MASK2 = (byte) 32; 
	private static final byte MASK3 = (byte) 16; 
	private static final byte MASK4 = (byte) 8; 
	private static final byte MASK5 = (byte) 4; 
	private static final byte MASK6 = (byte) 2; 
	private static final byte MASK7 = (byte) 1; 
	/**
	 * One entry per element, rounded up to a multiple of 8 so the packer can read whole bytes;
	 * true means the element's upper 24 bits were written to the stream, and lFlags marks the low
	 * byte the same way.
	 */
	private boolean uFlags[]; // upper flag
	private boolean lFlags[]; // lower flag
	/**
	 * 3 bytes for each set upper flag plus 1 for each set lower flag.
	 */
	private int compressedIntDataLength; // (sum)
	private int cycleLength; // (argument)
	private int intArrayLength; // (argument)
	private transient int intArray[]; // (argument)
	
	// used by reflection when read
	public CompressedIntArray(){
		
	}
	
	/**
	 * Only the first anIntArrayLength elements are encoded, and cycleLength must be at least 1
	 * whenever that count is above zero, since cycle position 0 is always used.
	 */
	public CompressedIntArray(int anIntArray[], int anIntArrayLength, int cycleLength){
		this.cycleLength=cycleLength;
		this.intArray=anIntArray;
		this.intArrayLength=anIntArrayLength;
	}
	
	/**
	 * Writes nothing to dos; it only fills uFlags, lFlags and compressedIntDataLength so they can
	 * precede the data in the stream.
	 */
	void compress_1(ObjectOutput dos){
		uFlags=new boolean[(((intArrayLength + 7) / 8) * 8)];
		Arrays.fill(uFlags, false);
		lFlags=new boolean[(((intArrayLength + 7) / 8) * 8)];
		Arrays.fill(lFlags, false);
		Tuple tuples[]=new Tuple[cycleLength];
		int i=0;
		for (i=0;i<tuples.length;i++) tuples[i]=new Tuple();
		i=0;
		compressedIntDataLength = 0;
		int upperMask=0;
		byte lowerByte=0;
		// Starts at -1 so the first increment gives position 0; the position then runs from 0 to
		// cycleLength-1 and wraps.
		int cycleCnt = -1;
		Tuple t = null;
		for (i=0;i<intArrayLength;i++){
			cycleCnt++;
		    if (cycleCnt >= cycleLength) {
		      cycleCnt = 0;
		    }
		    t = tuples[cycleCnt];

		    int x = intArray[i];
		    // Same as the last value at this position: no flags and no bytes, and the decoder
		    // repeats that value.
		    if (t.value == x) {
		    } else {
		      // Example: 0x12345678 splits into the upper part 0x12345600 and the low byte 0x78;
		      // if only the low byte differs from the stored state, just 1 byte is counted.
		      upperMask = x & (0xffffff00);
		      if (upperMask != t.upperMask) {
		        t.upperMask = upperMask;
		        uFlags[i] = true;
		        compressedIntDataLength += 3;
		      }
		      lowerByte = (byte) (x & 255);
		      if (t.lowerByte != lowerByte) {
		        lFlags[i] = true;
		        t.lowerByte = lowerByte;
		        compressedIntDataLength += 1;
		      }
		      t.value = x;
		    }
		}
	}
	
	/**
	 * Must make exactly the same decisions as compress_1 from fresh state, or the bytes emitted
	 * will not match the compressedIntDataLength already written and the flags will point at the
	 * wrong bytes.
	 */
	void compress_2(ObjectOutput dos)throws IOException{
		Tuple tuples[]=new Tuple[cycleLength];
		int i=0;
		for (i=0;i<tuples.length;i++) tuples[i]=new Tuple();
		i=0;
		byte kbuf[]=new byte[3];
		kbuf[0]=0;kbuf[1]=0;kbuf[2]=0;
		int written=0;
		int upperMask=0;
		byte lowerByte=0;
		int cycleCnt = -1;
		Tuple t = null;
		for (i=0;i<intArrayLength;i++){
			cycleCnt++;
		    if (cycleCnt >= cycleLength) {
		      cycleCnt = 0;
		    }
		    t = tuples[cycleCnt];

		    int x = intArray[i];
		    if (t.value == x) {
		    } else {
		      upperMask = x & (0xffffff00);
		      if (upperMask != t.upperMask) {
		        // The upper part goes out high byte first, so 0x12345600 becomes 0x12, 0x34, 0x56.
		        kbuf[0] = (byte) ((upperMask & 0xff000000) >> 24);
		        written++;
		        kbuf[1] = (byte) ((upperMask & 0x00ff0000) >> 16);
		        written++;
		        kbuf[2] = (byte) ((upperMask & 0x0000ff00) >> 8);
		        written++;
		        dos.write(kbuf[0]);
		        dos.write(kbuf[1]);
		        dos.write(kbuf[2]);
		        t.upperMask=upperMask;
		      }
		    lowerByte = (byte) (x & 255);
		      if (t.lowerByte != lowerByte) {
		        t.lowerByte = lowerByte;
		        dos.write(lowerByte);
		        written++;
		      }
		      t.value = x;
		    }
		}// for
		// FREE
		intArray=null;
	}
	
	/**
	 * Rebuilds intArray from the flags and byte count set by readExternal, starting from fresh
	 * per-position state as compress_2 did.
	 */
	void uncompress (ObjectInput in)throws IOException{
		int ii = 0;
		intArray=null;
		int array[]=null;
		Tuple tuples[]=new Tuple[cycleLength];
		int i=0;
		for (i=0;i<tuples.length;i++) tuples[i]=new Tuple();
		i=0;
		array= IntArrayCache.get(intArrayLength);
		int cycleCnt = -1;
		byte buffer[] = null;
	    int bytesLeft = 0;
	    i = 0;
	    int k = 0;
	    Tuple t=null;
	    // read the whole compressed data block at once
	    k = compressedIntDataLength;
	    buffer = new byte[k];
	    bytesLeft = compressedIntDataLength - k;
	    in.readFully(buffer);

		for (ii=0;ii<intArrayLength; ii++){
			cycleCnt++;
		      if (cycleCnt >= cycleLength) {
		        cycleCnt = 0;
		      }
		      t = tuples[cycleCnt];
		      if (lFlags[ii] == false && uFlags[ii] == false){
		    	  // unchanged - repeat last value at this cycle position
		    	  array[ii]=t.value; 

		    	  continue;
		      }
		    	  
		      // Reverses the high-first order: the bytes 0x12, 0x34, 0x56 build up as 0x1200,
		      // 0x1234, 0x123400, 0x123456 and end as 0x12345600 after the last shift.
		      if (uFlags[ii]) {
		          t.upperMask = (buffer[i] & 255) << 8;
		          i++;
		          if (i >= k) {
		            k = bytesLeft;
		            buffer = new byte[k];
		            bytesLeft = bytesLeft - k;
		            in.readFully(buffer);
		            i = 0;
		          }
		          t.upperMask |= (buffer[i] & 255);
		          i++;
		          t.upperMask = t.upperMask << 8;
		          if (i >= k) {
		            k = bytesLeft;
		            buffer = new byte[k];
		            bytesLeft = bytesLeft - k;
		            in.readFully(buffer);
		            i = 0;
		          }
		          t.upperMask |= (buffer[i] & 255);
		          i++;
		          t.upperMask = t.upperMask << 8;
		          if (i >= k) {
		            k = bytesLeft;
		            buffer = new byte[k];
		            bytesLeft = bytesLeft - k;
		            in.readFully(buffer);
		            i = 0;
		          }
		        }
		        if (lFlags[ii]) {
		          t.lowerByte = buffer[i];
		          i++;
		          if (i >= k) {
		            k = bytesLeft;
		            buffer = new byte[k];
		            bytesLeft = bytesLeft - k;
		            in.readFully(buffer);
		            i = 0;
		          }
		        }
		        // The low byte is stored signed, and the & 0xff keeps a byte such as 0xF0 from
		        // setting the upper 24 bits to ones.
		        t.value = t.upperMask | (t.lowerByte & 0xff);
		      	array[ii]= t. value;
		}//for CoreIndex

		intArray=array;
		// FREE will release reference to big object
		uFlags=null;
		lFlags=null;
	}

	public int[] getIntArray() {
		return intArray;
	}

	/**
	 * compress_1 must run before anything is written, because the flags and the byte count written
	 * next are computed only there; compress_2 then appends exactly that many bytes.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		compress_1(out);
		// intArrayLength, cycleLength, then uFlags followed by lFlags,
		// then compressedIntDataLength followed by compressed data
		out.writeInt(intArrayLength);
		out.writeInt(cycleLength);
		// flags written as packed length followed by packed bit array
		byte ubis[]=packBooleanArray(uFlags);
		out.writeInt(ubis.length);
		out.write(ubis);
		byte lbis[]=packBooleanArray(lFlags);
		out.writeInt(lbis.length);
		out.write(lbis);
		
		out.writeInt(compressedIntDataLength);
		compress_2(out);
		
	}

	/**
	 * The unpacked flag arrays have a length that is a multiple of 8, at least intArrayLength; the
	 * padding entries are never read.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		intArrayLength = in.readInt();
				cycleLength = in.readInt();
				byte ubis[] = new byte[in.readInt()];
				in.readFully(ubis);
				byte lbis[] = new byte[in.readInt()];
				in.readFully(lbis);
				
				uFlags=unpackBooleanArray(ubis);
				lFlags=unpackBooleanArray(lbis);
				
				compressedIntDataLength=in.readInt();
				
				uncompress(in);		
	}
	
	// packs 8 flags per byte, first flag in the highest bit
	private static byte[] packBooleanArray(boolean a[]){
		// The input length must be a multiple of 8, because each output byte reads exactly 8
		// entries. Example: T,F,T,F,F,F,F,T packs to 0xA1.
		byte r[]=new byte[(a.length+7)/8];
		Arrays.fill(r, (byte)0);
		byte b[]=r;
		int n=b.length;
		int aidx=-1;
		for (int i=0;i<n;i++){
			byte cb=b[i];
			aidx++;
			if (a[aidx]) cb|=MASK0;
			aidx++;
			if (a[aidx]) cb|=MASK1;
			aidx++;
			if (a[aidx]) cb|=MASK2;
			aidx++;
			if (a[aidx]) cb|=MASK3;
			aidx++;
			if (a[aidx]) cb|=MASK4;
			aidx++;
			if (a[aidx]) cb|=MASK5;
			aidx++;
			if (a[aidx]) cb|=MASK6;
			aidx++;
			if (a[aidx]) cb|=MASK7;
			b[i]=cb;
		}
		return r;
	}
	
	private static boolean[] unpackBooleanArray(byte a[]){
		// Bit 7 of byte 0 becomes entry 0, and the result is 8 times the byte count long.
		boolean r[]=new boolean[a.length*8];
		byte b[]=a;
		int aidx=-1;
		for (int i=0;i<b.length;i++){
			byte cb=b[i];
			aidx++;
			// MASK0 is negative as a byte, but both operands widen with sign extension, so the
			// result is non-zero exactly when bit 7 of cb is set.
			if ((cb&MASK0)!=(byte)0) r[aidx]=true;
			aidx++;
			if ((cb&MASK1)!=(byte)0) r[aidx]=true;
			aidx++;
			if ((cb&MASK2)!=(byte)0) r[aidx]=true;
			aidx++;
			if ((cb&MASK3)!=(byte)0) r[aidx]=true;
			aidx++;
			if ((cb&MASK4)!=(byte)0) r[aidx]=true;
			aidx++;
			if ((cb&MASK5)!=(byte)0) r[aidx]=true;
			aidx++;
			if ((cb&MASK6)!=(byte)0) r[aidx]=true;
			aidx++;
			if ((cb&MASK7)!=(byte)0) r[aidx]=true;
		}
		return r;
	}

	public int getIntArrayLength() {
		return this.intArrayLength;
	}

	// releases references so they can be garbage collected
	public void retire() {
		uFlags=null;
		lFlags=null;
		intArray=null;
	}

	
	
	
}
