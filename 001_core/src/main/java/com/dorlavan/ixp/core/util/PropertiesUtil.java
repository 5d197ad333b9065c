/*
 * Helpers for java.util.Properties: loading from a file or a string, converting to and from
 * comma-separated text and sorted key=value arrays, doubling backslashes, and reading an int
 * setting with a default. readProperties and readPropertiesOld parse property text themselves.
 * processPropertyLine strips each physical line and joins continued lines into one buffer,
 * setTagValue splits the joined line at '=', and sb2string turns the key and value buffers into
 * strings through a shared map guarded by its own lock. The parse buffers come from
 * PropertySB.getInstance and are retired in a finally block.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * PropertiesUtility.
 */
public class PropertiesUtil {

    /**
     * Read once when the class loads; only the exact string "false" makes the two readers fall
     * back to Properties.load.
     */
    private static boolean CACHE_PROPERTIES = true;

    static {
        if (System.getProperty("ixp.cache.props", "true").equals("false")) {
            IxpLog.out.println("property cacheing disabled");
            CACHE_PROPERTIES = false;
        }
    }
    /**
     * Shared across threads; every access to it and to the hit and miss counters happens while
     * holding this map's lock.
     */
    private static final HashMap PROP_MAP = new HashMap();
    private static long hits = 0;
    private static long misses = 0;

    public static void clearCache() {
        // Only the stored strings are removed; the hit and miss counters keep their values.
        synchronized (PROP_MAP) {
            PROP_MAP.clear();
        }
    }

    public static String getInfo() {
        Object obj = null;
        synchronized (PROP_MAP) {
            // Example: 40 stored strings, 120 hits and 40 misses give "pu:40:120/40".
            return "pu:" + PROP_MAP.size() + ":" + hits + "/" + misses;
        }
    }

    /**
     * Doubles every backslash so a value keeps its backslashes when read back by Properties.load,
     * which treats a backslash as an escape. Example: C:\tmp becomes C:\\tmp. The input is left
     * unchanged, and every key and value must be a String.
     */
    public static Properties processBackslash(final Properties p) {
        final Properties ret = new Properties();
        final Set keys = p.keySet();
        for (final Iterator i = keys.iterator(); i.hasNext();) {
            final String key = (String) i.next();
            final String val = (String) p.get(key);
            final StringBuffer sb = new StringBuffer("");
            for (int j = 0; j < val.length(); j++) {
                final char c = val.charAt(j);
                sb.append(c);
                if (c == '\\') {
                    sb.append(c);
                }
            }
            ret.put(key, sb.toString());
        }
        return ret;
    }

    public static void list(final Properties props, final PrintStream out)
            throws IOException {
        final Set keys = props.keySet();
        for (final Iterator i = keys.iterator(); i.hasNext();) {
            final String key = (String) i.next();
            // Entries come out in the key set's iteration order, which isn't sorted; trim acts on
            // the whole line, not around '='.
            out.println((key + "=" + props.get(key)).trim());
        }
    }

    public static String[] getStringArray(final Properties props) {
        final String[] s = new String[props.size()];
        final Set keys = props.keySet();
        int ix = 0;
        for (final Iterator i = keys.iterator(); i.hasNext();) {
            final String key = (String) i.next();
            s[ix++] = key + "=" + props.get(key);
        }
        // Each string starts with its key, so sorting orders the entries by key.
        Arrays.sort(s);
        return s;
    }

    /**
     * Values are joined without quoting, and an empty array gives an empty string.
     */
    public static String array2CSV(final String[] values) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static String[] csv2array(final String string) {
        final ArrayList al = csv2List(string);
        return (String[]) al.toArray(new String[0]);
    }

    public static ArrayList<String> csv2List(final String string) {
        // Surrounding whitespace goes first, so a blank string gives an empty list, and a string
        // without commas gives one element without calling the tokenizer.
        final String in = string.trim();
        if (in.length() == 0) {
            return new ArrayList<String>(0);
        }
        if (!in.contains(",")) {
            final ArrayList<String> al = new ArrayList<String>(1);
            al.add(in);
            return al;
        }
        final String[] tokens = com.dorlavan.ixp.core.filter.NameMatch.getTokens(in, ',', false);
        final ArrayList<String> al = new ArrayList<String>(tokens.length);
        for (final String element : tokens) {
            al.add(element);
        }
        return al;
    }

    public static Properties loadProperties(final String uri)
                                                             throws IxpException {
        final Properties p = new Properties();
        InputStream ism = null;
        try {
            ism = new FileInputStream(uri);
            // Properties.load(InputStream) reads the bytes as ISO 8859-1.
            p.load(ism);
        }
        catch (final ThreadDeath td) {
            // ThreadDeath is passed on so that stopping the thread isn't turned into an
            // IxpException.
            throw td;
        }
        catch (final Throwable t) { 
            // A missing or unreadable file is logged and thrown, so the caller never takes empty
            // or partial properties for the file's content.
            IxpLog.out.println(t.getClass().getName() + ":" + t.getMessage());
            throw new IxpException(t);
        }
        finally {
            // The stream is closed whether or not loading failed.
            doClose(ism, uri);
        }
        return p;

    }

    public static Properties string2props(final String in) throws IxpException {
        final Properties p = new Properties();
        try {
            final ByteArrayInputStream bais =
                new ByteArrayInputStream(in.getBytes());
            p.load(bais);
            bais.close();
        }
        catch (final ThreadDeath td) {
            throw td;
        }
        catch (final Throwable t) { // dont exit
            // Any failure while loading reaches the caller wrapped in an IxpException.
            throw new IxpException(t);
        }
        return p;

    }

    public static String list2CSV(final ArrayList list) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i).toString());
        }
        return sb.toString();
    }

    public static int getIntProperty(
        final Properties p,
        final String name,
        final int defVal) {
        // An absent key yields the default as text, which parses back to the default. A present
        // value that isn't a number, such as "12x", logs the error with the name and also returns
        // the default.
        final String s = p.getProperty(name, "" + defVal);
        try {
            final int ret = Integer.parseInt(s);
            return ret;
        }
        catch (final Exception e) {
            IxpLog.out.println(e.getMessage() + ":" + name);
            return defVal;
        }
    }

    /**
     * Parses the first nbytes of buf; is is read only when caching is off or buf is null, and then
     * Properties.load does all the work.
     */
    public static void readProperties(
        final Properties props,
        final InputStream is,
        final byte[] buf,
        final int nbytes)
        throws IOException {
        if (!CACHE_PROPERTIES || (buf == null)) {
            props.load(is);
            return;
        }
        // sbCurrent holds the physical line being read and sb the logical line joined across
        // continuations. sbKey and sbTagValue hold the split entry, and sbValue is scratch space
        // for collapsing backslashes.
        final PropertySB sbKey = PropertySB.getInstance();
        final PropertySB sbTagValue = PropertySB.getInstance();
        final PropertySB sbCurrent = PropertySB.getInstance();
        final PropertySB sbValue = PropertySB.getInstance();
        final PropertySB sb = PropertySB.getInstance();

        try {
            int lineNo = 1;
            char backChar = 0;
            for (int k = 0; k < nbytes; k++) {
                // Each byte becomes one char on its own, with no charset decoding.
                final char ch = (char) buf[k];
                sbCurrent.append(ch);
                if (ch == '\n') {
                    // Appends this physical line to sb and returns false for blank, comment or
                    // continued lines, so sb grows until a line ends without a continuing
                    // backslash.
                    final boolean toWrite =
                        processPropertyLine(sb, sbCurrent);
                    sbCurrent.setLength(0);
                    if (toWrite) {
                        setTagValue(sb, sbKey, sbTagValue);
                        // sb is reset only after a complete entry, so continued lines build up in
                        // it until then.
                        sb.setLength(0);
                        if (sbTagValue.indexOf("\\\\") >= 0) {
                            // collapse doubled backslashes
                            sbValue.setLength(0);
                            sbValue.append(sbTagValue.charAt(0));
                            for (int ix = 1; ix < sbTagValue
                                .length(); ix++) {
                                // A backslash is dropped when the character before it in the
                                // original value is also a backslash. Example: a\\b becomes a\b.
                                if ((sbTagValue.charAt(ix) != '\\')
                                    || (sbTagValue.charAt(ix - 1) != '\\')) {
                                    sbValue.append(sbTagValue
                                        .charAt(ix));
                                }
                            }
                            sbTagValue.setLength(0);
                            sbTagValue.append(sbValue);
                        }
                        // Both key and value pass through the shared string map.
                        props
                            .put(sb2string(sbKey), sb2string(sbTagValue));
                    }
                }
            }
            // The last line may have no newline, so it is processed here, and its entry is stored
            // only if it has a key.
            processPropertyLine(sb, sbCurrent);
            setTagValue(sb, sbKey, sbTagValue);

            final String key = sb2string(sbKey);
            final String value = sb2string(sbTagValue);
            if (key.length() > 0) {
                props.put(key, value);
            }
        }
        catch (final ThreadDeath td) {
            throw td;
        }
        catch (final Throwable t) { // dont exit
            // A parse error is printed and the method returns normally, so props keeps the entries
            // stored before the error.
            t.printStackTrace(IxpLog.out);
            return;
        }
        finally {
            // The buffers are retired on every path, including the return from the catch.
            sbKey.retire();
            sbTagValue.retire();
            sbValue.retire();
            sbCurrent.retire();
            sb.retire();
        }
    }

    /**
     * Runs the same parser as readProperties, but reads is through an InputStreamReader using the
     * platform default charset, one block of a pooled char array at a time.
     */
    public static void readPropertiesOld(
        final Properties props,
        final InputStream is)
        throws IOException {
        if (!CACHE_PROPERTIES) {
            props.load(is);
            return;
        }
        final char[] charArray = PropertySB.getCharArray();
        final InputStreamReader reader = new InputStreamReader(is);
        final PropertySB sbKey = PropertySB.getInstance();
        final PropertySB sbTagValue = PropertySB.getInstance();
        final PropertySB sbCurrent = PropertySB.getInstance();
        final PropertySB sbValue = PropertySB.getInstance();
        final PropertySB sb = PropertySB.getInstance();

        try {
            int lineNo = 1;
            char backChar = 0;
            int kk = 0;
            // At most 100000 reads are made. Reaching that count raises an IOException after the
            // final entry is stored, and the handler below prints it instead of passing it on.
            for (kk = 0; kk < 100000; kk++) {
                final int nbytes = reader.read(charArray);
                if (nbytes == -1) {
                    break;
                }
                for (int k = 0; k < nbytes; k++) {
                    final char ch = charArray[k];
                    sbCurrent.append(ch);
                    if (ch == '\n') {
                        final boolean toWrite =
                            processPropertyLine(sb, sbCurrent);
                        sbCurrent.setLength(0);
                        if (toWrite) {
                            setTagValue(sb, sbKey, sbTagValue);
                            sb.setLength(0);
                            if (sbTagValue.indexOf("\\\\") >= 0) {
                                // collapse doubled backslashes
                                sbValue.setLength(0);
                                sbValue.append(sbTagValue.charAt(0));
                                for (int ix = 1; ix < sbTagValue
                                    .length(); ix++) {
                                    if ((sbTagValue.charAt(ix) != '\\')
                                        || (sbTagValue.charAt(ix - 1) != '\\')) {
                                        sbValue.append(sbTagValue
                                            .charAt(ix));
                                    }
                                }
                                sbTagValue.setLength(0);
                                sbTagValue.append(sbValue);
                            }
                            props.put(
                                sb2string(sbKey),
                                sb2string(sbTagValue));
                        }
                    }
                }
            }
            processPropertyLine(sb, sbCurrent);
            setTagValue(sb, sbKey, sbTagValue);

            final String key = sb2string(sbKey);
            final String value = sb2string(sbTagValue);
            if (key.length() > 0) {
                props.put(key, value);
            }
            if (kk >= 100000) {
                throw new IOException("buffer overflow");
            }
        }
        catch (final ThreadDeath td) {
            throw td;
        }
        catch (final Throwable t) {
            // dont exit
            t.printStackTrace(IxpLog.out);
            return;
        }
        finally {
            sbKey.retire();
            sbTagValue.retire();
            sbValue.retire();
            sbCurrent.retire();
            sb.retire();
            // The char array goes back to the pool along with the buffers.
            PropertySB.recycle(charArray);
        }
    }

    /**
     * Looks sb up in the shared map and returns the stored string when one is found. On a miss it
     * stores the new string under itself as both key and value. Hits and misses are counted under
     * the lock.
     */
    private static String sb2string(final PropertySB sb) {
        synchronized (PROP_MAP) {
            String value = (String) PROP_MAP.get(sb);
            if (value == null) {
                value = sb.toString();
                PROP_MAP.put(value, value);
                misses++;
            }
            else {
                hits++;
            }
            return value;
        }
    }

    private static void setTagValue(
        final PropertySB line,
        final PropertySB sbKey,
        final PropertySB sbTagValue) {
        sbKey.setLength(0);
        sbTagValue.setLength(0);
        // The key ends at the first '='. A line without '=' leaves both key and value empty.
        // Spaces before '=' are dropped from the key, and leading spaces in the value are skipped.
        final int eol = line.indexOf("=");
        if (eol == -1) {
            return;
        }
        int keyEnd = eol;
        while (keyEnd > 0 && Character.isWhitespace(line.charAt(keyEnd - 1))) {
            keyEnd--;
        }
        sbKey.append(line, 0, keyEnd);
        int valueStart = eol + 1;
        while (valueStart < line.length()
            && Character.isWhitespace(line.charAt(valueStart))) {
            valueStart++;
        }
        sbTagValue.append(line, valueStart, line.length());
    }

    private static boolean processPropertyLine(
        final PropertySB sb,
        final PropertySB sbCurrent) {
        // A line of only whitespace, including its line ending, clears sbCurrent and adds nothing
        // to sb.
        boolean hasValidChars = false;
        for (int kk = 0; kk < sbCurrent.length(); kk++) {
            if (!Character.isWhitespace(sbCurrent.charAt(kk))) {
                hasValidChars = true;
                break;
            }
        }
        if (!hasValidChars) {
            sbCurrent.setLength(0);
            return false;
        }
        final int end = sbCurrent.length();
        int start = 0;
        while (start < end
            && Character.isWhitespace(sbCurrent.charAt(start))) {
            start++;
        }
        if (start < end) {
            final char commentChar = sbCurrent.charAt(start);
            // A line whose first non-blank char is '#' or '!' is a comment: nothing is appended,
            // and the caller is told not to write, which leaves sb as it was.
            if (commentChar == '#' || commentChar == '!') {
                return false;
            }
        }

        // Trailing newline and carriage-return characters are dropped, so both \n and \r\n endings
        // work.
        int termIndex = end - 1;
        while (termIndex >= start) {
            final char termChar = sbCurrent.charAt(termIndex);
            if ((termChar == '\n') || (termChar == '\r')) {
                termIndex--;
            }
            else {
                break;
            }
        }
        // a single trailing backslash continues the line
        boolean toWrite = true;
        // A backslash preceded by another backslash doesn't continue the line; the caller later
        // collapses the pair to one. Example: a line ending in x\ continues, and one ending in x\\
        // does not.
        if (sbCurrent.charAt(termIndex) == '\\') {
            if ((termIndex <= 0)
                || (sbCurrent.charAt(termIndex - 1) != '\\')) {
                toWrite = false;
                termIndex--;
            }
        }

        if ((termIndex == start)) {
            return toWrite;
        }
        // Leading whitespace, the line ending and a continuing backslash are left out of what is
        // appended to sb.
        sb.append(sbCurrent.substring(start, termIndex + 1));
        return toWrite;
    }

    public static void doClose(final InputStream is, final String uri) {
        // A null stream, as when opening the file failed, is ignored.
        if (is == null) {
            return;
        }
        // A close failure is logged with the uri and not thrown, so this can run inside finally
        // without hiding the exception already in flight.
        try {
            is.close();
        }
        catch (final ThreadDeath td) {
            throw td;
        }
        catch (final Throwable t) {
            // dont exit
            IxpLog.out.println(
                "FileUtil.doClose():close failed:" + t.getMessage() + ":" + uri);
        }
    }
}
