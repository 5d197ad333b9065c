/*
 * Keeps two pools on static stacks: reusable PropertySB objects and 1024-char arrays. Each get
 * method pops an entry if one is available and allocates on a miss. Retire and recycle take
 * entries back and clear their content first. Hit and miss counters for both pools feed getInfo. A
 * PropertySB forwards nearly every call to one inner StringBuilder, and most mutators return that
 * builder rather than the wrapper, so chained calls act on the builder directly.
 */
package com.dorlavan.ixp.core.util;

import java.util.Arrays;
import java.util.Stack;

/**
 * Wrapped StringBuilder; instances and char buffers are pooled to reduce garbage.
 */
public class PropertySB implements CharSequence {

    /**
     * Pool of retired PropertySB objects; within this class only retire pushes and only
     * getInstance pops.
     */
    private static final Stack PSB_STACK = new Stack();

    /**
     * Pool of char arrays; recycle accepts arrays of any length, so a popped array is not
     * guaranteed to hold 1024 chars.
     */
    private static final Stack CHAR_STACK = new Stack();

    /**
     * Counts getInstance calls served from the pool, while misses counts those that allocated;
     * c_hits and c_misses do the same for getCharArray, and clearCache resets none of them.
     */
    private static long hits = 0;

    private static long misses = 0;

    private static long c_hits = 0;

    private static long c_misses = 0;

    static char[] getCharArray() {
        char[] rval = null;
        // Locking makes the size check and the pop one step; otherwise two threads could both see
        // one element and the second pop would throw EmptyStackException.
        synchronized (CHAR_STACK) {
            if (CHAR_STACK.size() > 0) {
                c_hits++;
                rval = (char[]) CHAR_STACK.pop();
            }
        }
        // Allocation is outside the lock, so creating a new array does not hold up other callers.
        if (rval == null) {
            c_misses++;
            rval = new char[1024];
        }
        return rval;
    }

    static void recycle(char[] chars) {
        synchronized (CHAR_STACK) {
            // Zeroes the array before pooling so the next getCharArray caller does not see earlier
            // contents.
            Arrays.fill(chars, (char) 0);
            CHAR_STACK.push(chars);
        }
    }

    /**
     * Pooled instances come back empty because retire sets their length to zero before pushing; a
     * fresh instance starts with capacity 256.
     */
    static PropertySB getInstance() {
        PropertySB rval = null;
        synchronized (PSB_STACK) {
            if (PSB_STACK.size() > 0) {
                hits++;
                rval = (PropertySB) PSB_STACK.pop();
            }
        }
        if (rval == null) {
            misses++;
            rval = new PropertySB();
        }
        return rval;
    }

    /**
     * Drops every pooled object and array so they can be garbage collected; later gets simply miss
     * until something is retired or recycled again.
     */
    public static void clearCache() {
        synchronized (PSB_STACK) {
            PSB_STACK.clear();
        }
        synchronized (CHAR_STACK) {
            CHAR_STACK.clear();
        }
    }

    
    /**
     * Returns pool statistics (pool sizes, hits and misses) for the char array
     * and PropertySB pools.
     */
    public static String getInfo() {
        String rval = null;
        synchronized (CHAR_STACK) {
            // Example: two pooled arrays with 5 hits and 3 misses, then one pooled builder with 4
            // hits and 2 misses, give cs:2:5/3:psb:1:4:2.
            rval = "cs:" + CHAR_STACK.size() + ":" + c_hits + "/" + c_misses;
        }
        synchronized (PSB_STACK) {
            rval += ":psb:" + PSB_STACK.size() + ":" + hits + ":" + misses;
        }
        return rval;
    }

    /**
     * All content lives here, and its grown capacity carries over to the next user, since
     * setLength(0) does not shrink it.
     */
    private final StringBuilder sb = new StringBuilder(256);

    /**
     * The hash last computed by hashCode. hashCode computes it afresh on every call, since the
     * content can also change through the builder that the append and insert methods return.
     */
    private int cachedHash = 0;

    private PropertySB() {
    }

    private StringBuilder append(boolean b) {
        return sb.append(b);
    }

    /**
     * Returns the inner builder, not this wrapper, so further chained appends write into the same
     * content through a StringBuilder reference.
     */
    public StringBuilder append(char c) {
        return sb.append(c);
    }

    public StringBuilder append(char[] str, int offset, int len) {
        return sb.append(str, offset, len);
    }

    public StringBuilder append(char[] str) {
        return sb.append(str);
    }

    public StringBuilder append(CharSequence s, int start, int end) {
        return sb.append(s, start, end);
    }

    public StringBuilder append(CharSequence s) {
        return sb.append(s);
    }

    public StringBuilder append(double d) {
        return sb.append(d);
    }

    public StringBuilder append(float f) {
        return sb.append(f);
    }

    public StringBuilder append(int i) {
        return sb.append(i);
    }

    public StringBuilder append(long l) {
        return sb.append(l);
    }

    public StringBuilder append(Object obj) {
        return sb.append(obj);
    }

    public StringBuilder append(String str) {
        return sb.append(str);
    }

    public StringBuilder append(StringBuffer buffer) {
        return sb.append(buffer);
    }

    public StringBuilder appendCodePoint(int codePoint) {
        return sb.appendCodePoint(codePoint);
    }

    public int capacity() {
        return sb.capacity();
    }

    public char charAt(int index) {
        return sb.charAt(index);
    }

    public int codePointAt(int index) {
        return sb.codePointAt(index);
    }

    public int codePointBefore(int index) {
        return sb.codePointBefore(index);
    }

    public int codePointCount(int beginIndex, int endIndex) {
        return sb.codePointCount(beginIndex, endIndex);
    }

    public StringBuilder delete(int start, int end) {
        return sb.delete(start, end);
    }

    public StringBuilder deleteCharAt(int index) {
        return sb.deleteCharAt(index);
    }

    public void ensureCapacity(int minimumCapacity) {
        sb.ensureCapacity(minimumCapacity);
    }

    public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
        sb.getChars(srcBegin, srcEnd, dst, dstBegin);
    }

    public int indexOf(String str, int fromIndex) {
        return sb.indexOf(str, fromIndex);
    }

    public int indexOf(String str) {
        return sb.indexOf(str);
    }

    public StringBuilder insert(int offset, boolean b) {
        return sb.insert(offset, b);
    }

    public StringBuilder insert(int offset, char c) {
        return sb.insert(offset, c);
    }

    public StringBuilder insert(int index, char[] str, int offset, int len) {
        return sb.insert(index, str, offset, len);
    }

    public StringBuilder insert(int offset, char[] str) {
        return sb.insert(offset, str);
    }

    public StringBuilder insert(int dstOffset, CharSequence s, int start, int end) {
        return sb.insert(dstOffset, s, start, end);
    }

    public StringBuilder insert(int dstOffset, CharSequence s) {
        return sb.insert(dstOffset, s);
    }

    public StringBuilder insert(int offset, double d) {
        return sb.insert(offset, d);
    }

    public StringBuilder insert(int offset, float f) {
        return sb.insert(offset, f);
    }

    public StringBuilder insert(int offset, int i) {
        return sb.insert(offset, i);
    }

    public StringBuilder insert(int offset, long l) {
        return sb.insert(offset, l);
    }

    public StringBuilder insert(int offset, Object obj) {
        return sb.insert(offset, obj);
    }

    public StringBuilder insert(int offset, String str) {
        return sb.insert(offset, str);
    }

    public int lastIndexOf(String str, int fromIndex) {
        return sb.lastIndexOf(str, fromIndex);
    }

    public int lastIndexOf(String str) {
        return sb.lastIndexOf(str);
    }

    public int length() {
        return sb.length();
    }

    public int offsetByCodePoints(int index, int codePointOffset) {
        return sb.offsetByCodePoints(index, codePointOffset);
    }

    public StringBuilder replace(int start, int end, String str) {
        return sb.replace(start, end, str);
    }

    public StringBuilder reverse() {
        return sb.reverse();
    }

    public void setCharAt(int index, char ch) {
        sb.setCharAt(index, ch);
    }

    /**
     * Clearing to zero also resets cachedHash to the empty-content hash; other lengths leave it
     * unchanged until the next hashCode call.
     */
    public void setLength(int newLength) {
        if (newLength == 0) {
            cachedHash = 0;
        }
        sb.setLength(newLength);
    }

    public CharSequence subSequence(int start, int end) {
        return sb.subSequence(start, end);
    }

    public String substring(int start, int end) {
        return sb.substring(start, end);
    }

    public String substring(int start) {
        return sb.substring(start);
    }

    @Override
    public String toString() {
        return sb.toString();
    }

    public void trimToSize() {
        sb.trimToSize();
    }

    @Override
    public int hashCode() {
        // Uses the same 31 * h + c polynomial as String.hashCode, so a String with the same chars
        // hashes the same; for example, for ab, h = 97, then 31 * 97 + 98 = 3105.
        int h = 0;
        int i, len = sb.length();
        for (i = 0; i < len; i++) {
            h = (31 * h) + sb.charAt(i);
        }
        cachedHash = h;
        
        return cachedHash;
    }

    @Override
    public boolean equals(Object rhso) {
        if (rhso == null) {
            return false;
        }
        if ((rhso instanceof CharSequence) == false) {
            return false;
        }
        CharSequence rhs = (CharSequence) rhso;
        if (rhs.length() != length()) {
            return false;
        }
        // Compares hashes before comparing chars.
        if (rhs.hashCode() != hashCode()) {
            return false;
        }
        for (int i = 0, len = length(); i < len; i++) {
            if (rhs.charAt(i) != charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The caller must stop using this instance after retiring it, since a later getInstance may
     * hand it to another caller.
     */
    void retire() {
        synchronized (PSB_STACK) {
            // The reset happens before the push inside the same lock that getInstance pops under,
            // so no instance can be handed out while it still holds old content.
            setLength(0);
            PSB_STACK.push(this);
        }
    }

}
