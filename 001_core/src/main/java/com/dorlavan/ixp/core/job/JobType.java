package com.dorlavan.ixp.core.job;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Job type codes and names. The built-in types use the char value of their 4.x letter as the code
 * ('c' 99 command, 'b' 98 box, 'f' 102 file watcher); the meta types of the instances add more.
 */
public class JobType {
    private static final int CMD = 'c';
    private static final int BOX = 'b';
    private static final int FW  = 'f';
    private static final String UNKNOWN = "UNK";

    // code -> short name, merged with the meta types read from the instances
    private static final Hashtable<Integer, String> TYPES = new Hashtable<Integer, String>();
    /**
     * Holds the built-in types only; for a merged meta type, getLongName falls back to the short
     * name.
     */
    private static final Hashtable<Integer, String> LONG_NAMES = new Hashtable<Integer, String>();

    static {
        TYPES.put(CMD, "CMD");
        TYPES.put(BOX, "BOX");
        TYPES.put(FW, "FW");
        LONG_NAMES.put(CMD, "Command");
        LONG_NAMES.put(BOX, "Box");
        LONG_NAMES.put(FW, "File Watcher");
    }

    /**
     * Adds the meta types (type id -> name) of an instance; a null map is ignored.
     */
    public static void mergeMaps(Hashtable<Integer, String> metaTypes) {
        if (metaTypes == null) {
            return;
        }
        synchronized (TYPES) {
            for (Iterator<Map.Entry<Integer, String>> it = metaTypes.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Integer, String> e = it.next();
                if (e.getKey() != null && e.getValue() != null) {
                    // A meta type using a built-in code replaces that short name. Trimming lets
                    // getIntValue match the name.
                    TYPES.put(e.getKey(), e.getValue().trim());
                }
            }
        }
    }

    /**
     * All known types, built-in and merged meta types, for the clients.
     */
    public static Hashtable getMetaTypesMap() {
        synchronized (TYPES) {
            // A copy, so callers can neither change TYPES nor iterate it unlocked.
            return new Hashtable<Integer, String>(TYPES);
        }
    }

    /**
     * The short name, such as "CMD"; "UNK" for an unknown code.
     */
    public static String getString(int type) {
        // Hashtable.get synchronizes on TYPES itself, so no extra block is needed.
        String s = TYPES.get(type);
        return s == null ? UNKNOWN : s;
    }

    public static String getLongName(int type) {
        String s = LONG_NAMES.get(type);
        return s == null ? getString(type) : s;
    }

    /**
     * The code of a type name (11.3 form, such as "CMD"); -1 when unknown.
     */
    public static int getIntValue(String name) {
        if (name == null) {
            return -1;
        }
        name = name.trim();
        synchronized (TYPES) {
            // Iterating needs the TYPES lock, the same monitor Hashtable's own methods use, so
            // mergeMaps cannot change the table mid-loop. The match ignores case; when two codes
            // share a name, Hashtable order decides.
            for (Iterator<Map.Entry<Integer, String>> it = TYPES.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Integer, String> e = it.next();
                if (e.getValue().equalsIgnoreCase(name)) {
                    return e.getKey();
                }
            }
        }
        return -1;
    }

    /**
     * The code of a 4.x type letter ("c", "b" or "f"); other text is read as a type name.
     */
    public static int getIntValue45(String name) {
        if (name == null) {
            return -1;
        }
        String s = name.trim().toLowerCase();
        // A single known letter is read as the code, for example "C" gives 99. Any other single
        // char goes to the name lookup.
        if (s.length() == 1 && TYPES.containsKey((int) s.charAt(0))) {
            return s.charAt(0);
        }
        return getIntValue(name);
    }
}
