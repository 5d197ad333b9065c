/*
 * Static per-autoserv caches for date formats, console backgrounds, configured versions and secure
 * job counts. siteUpdateNotify clears the autoserv-keyed maps and refills the autoserv-to-Instance
 * map from a site; lookups that miss there fall back to a remote instance map loaded on demand.
 * Only siteUpdateNotify and the format methods are synchronized, so the colour, version and count
 * lookups read the shared maps without that lock.
 */
package com.dorlavan.ixp.ui.autoserv;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.IxpDaemonUtil;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Alarm;
import com.dorlavan.ixp.core.instance.AutoservUtil;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.core.util.Time;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class UIAutoservContext {

public UIAutoservContext() {
	// The shared static default format is passed to Time.massageDateFormat each time an instance
	// is constructed.
	Time.massageDateFormat(DEFAULT_TIME_FORMAT);
}


private static Boolean ENFORCE_MMDDYYYY_FORMAT_FOR_CLIENT = null;

/*	the autoserv dependent maps are cleared in siteUpdateNotify
 */
private static final DateFormat DEFAULT_TIME_FORMAT = DateFormat.
        	getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
/**
 * Not cleared by siteUpdateNotify; updateInstanceData only adds with putAll, so counts from
 * earlier loads persist unless overwritten.
 */
private static final HashMap<String, Integer> SECURE_COUNT_MAP = 
		new HashMap<String, Integer>();
/**
 * Cleared by siteUpdateNotify, so the next lookup miss reloads it from the remote map.
 */
private static HashMap<String, Instance> FALLBACK_INSTANCE_MAP = 
		new HashMap<String, Instance>();
private static final HashMap<String, DateFormat> DATE_FORMAT_MAP =
		new HashMap<String, DateFormat>();
private static final HashMap<String, Color> BACKGROUND_MAP =
		new HashMap<String, Color>();
private static final HashMap<String, Color> FOREGROUND_MAP =
		new HashMap<String, Color>();
private static final HashMap<String, Instance> AUTOSERV_MAP=
		new HashMap<String, Instance>();


/**	clears autoserv dependent maps and re-initializes them from
 *	the given site
 */
public synchronized static void siteUpdateNotify(Site site) {
	DATE_FORMAT_MAP.clear();
	BACKGROUND_MAP.clear();
	FOREGROUND_MAP.clear();
	AUTOSERV_MAP.clear();
	FALLBACK_INSTANCE_MAP.clear();

	// A null instance array leaves every map empty, so lookups go to the fallback map.
	Instance[] instances = site.getInstanceArray();

	if (instances == null)
		return;

	Instance instance;
	for (int i=0; i<instances.length; i++) {
		instance = instances[i];
		// Instances sharing an AUTOSERV value overwrite each other; the last one in the array
		// wins.
		AUTOSERV_MAP.put(instance.getAUTOSERV(), instance);
		AutoservUtil.updateAutoserv(instance);
	}
}






public synchronized static String  format(Job job, Date date) {
	return format(job.getInstance(), date);
}


public synchronized static String  format(Alarm alarm, Date date) {
	Instance instance = getInstance(alarm.getInstanceName());

	// An instance found in neither map falls back to the default short date and time format.
	if (instance == null) 
           return DEFAULT_TIME_FORMAT.format(date);
	else 	return format(instance, date);
}

public synchronized static String  format(String autoserv, Date date) {
	Instance instance = getInstance(autoserv);
	if (instance == null) 
           return DEFAULT_TIME_FORMAT.format(date);

	return format(instance, date);
}

public synchronized static String format(Instance instance, Date date) {
	String autoserv = instance.getAUTOSERV();

	// Formats are cached per autoserv; the class-level lock on these methods serializes use of the
	// cached DateFormat objects they share.
	DateFormat format = DATE_FORMAT_MAP.get(autoserv);
	if (format == null) {
		format = AutoservUtil.getFormat(instance);
	}

	DATE_FORMAT_MAP.put(autoserv, format);
	return format.format(date);
}


public static Color getForeground(Job job) {
        return Color.black;
}


public static Color getBackground(Job job) {
        Color defaultBackground = IxpUI.getInstance().
                        getUIContext().getConsoleBackground();

	String autoserv = job.getInstance().getAUTOSERV();

        Instance instance = job.getInstance();
        // The background, including a default used because the instance has no colour string, is
        // cached per autoserv until siteUpdateNotify clears the map, so later changes to the
        // console background don't reach autoservs already looked up.
        Color background = BACKGROUND_MAP.get(autoserv);
        if (background == null) { 
                background = string2color(instance.getGUI_CONSOLE_BACKGROUND(),
                                defaultBackground);
                BACKGROUND_MAP.put(autoserv, background);
        }

        return background;
}


/**
 * Skips the first two characters (the prefix color2string writes) and parses the rest as hex:
 * "0xff0000" gives red. Empty returns the default, as does bad hex or a two-character string; a
 * one-character string throws StringIndexOutOfBoundsException and null throws
 * NullPointerException.
 */
public static Color string2color(String colorString, Color defaultColor) {
        if (colorString.length() == 0)
                return defaultColor;

        try {
                int rgb = Integer.parseInt(colorString.substring(2), 16);
                return new Color(rgb);
        } catch (NumberFormatException e) {
                e.printStackTrace();
                return defaultColor;
        }
}

public static String color2string(Color color) {
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();

        // Inverse of string2color with alpha dropped: Color(255, 0, 16) becomes "0xff0010", each
        // channel padded to two hex digits.
        return "0x"
        
                +formatColorInt(red)
                +formatColorInt(green)
                +formatColorInt(blue);
}

private static String formatColorInt(int i) {
        String s = Integer.toHexString(i);
        if (s.length() == 1) {
          s = "0"+s;
        }
        return s;
}

public static void updateInstanceData() {
	IxpUI ixpUI = IxpUI.getInstance();

	long now = System.currentTimeMillis();

	try {
		StaticInvocation g = new StaticInvocation(ixpUI, 
				IxpDaemon.class, "getInstanceCounts",
				new Object[] { ixpUI.getUser() });
		// Counts arrive keyed by instance name; on failure the trace is logged and the map keeps
		// its earlier contents, and the timing line still prints.
		HashMap map = (HashMap) g.post();
		SECURE_COUNT_MAP.putAll(map);

	} catch (Exception e) {
		e.printStackTrace(IxpLog.err);
	}
	System.out.println("instance data loaded:"+
			(System.currentTimeMillis() - now)+"ms");
	
}

public static int getSecureJobCount(String instanceName) {
	Integer i = SECURE_COUNT_MAP.get(instanceName);
	// An instance without a loaded count reports 10000.
	if (i == null)
		return 10000;
	return i.intValue();
}

public static String getConfiguredVersion(String autoserv) {
	String s = "";
	// Only the site map is consulted, not the fallback; unknown autoservs and null versions both
	// give "".
	Instance instance = AUTOSERV_MAP.get(autoserv);
	if (instance != null) {
		s = instance.getConfiguredAutosysVersion();
		if (s == null)
			s = "";
	}
	return s;
}

public static String getSelectedConfiguredVersion() {
	try {
		return getSelectedConfiguredVersionx();
	} catch (ThreadDeath e) {
		throw e;
	} catch (Throwable t) {
		t.printStackTrace();
		return "";
	}
}

/**	returns "" if not unique
 */
private static String getSelectedConfiguredVersionx() {
	String[] autoservs = IxpUI.getInstance().getUIContext().getSelected();
	if (autoservs == null)
		return "";
	if (autoservs.length == 0)
		return ""; 
	HashSet set = new HashSet();
	for (int i=0; i<autoservs.length; i++) {
		String as = autoservs[i];
		// The last three characters of each selected entry are taken as the autoserv, so "prd_ABC"
		// looks up "ABC"; any entry shorter than three characters makes the answer "".
		if (as.length() < 3)
			return "";
		set.add(getConfiguredVersion(as.substring(as.length()-3)));
	}
	// The version is returned only when all selections share one, and unknown autoservs add "" to
	// the set; "11.3" with "" yields "".
	if (set.size() != 1)
		return "";

	return ((String[]) set.toArray(new String[1]))[0];
}

public static boolean isR11_3or4(String autoserv) {
	String stdOut = getConfiguredVersion(autoserv);
	// True for any version beginning "11.3", such as "11.3.6"; "11.4" and "" are false.
	boolean is = stdOut.matches("11\\.3.*");
	return is;
}


private static Instance getInstance(String autoserv) {
	Instance instance = AUTOSERV_MAP.get(autoserv);
	if (instance == null) {
		instance = getFallbackInstance(autoserv);
	}
	return instance;
}

/*	loads the remote instance map once, when it is still empty
 */
private static Instance getFallbackInstance(String autoserv) {
        // Loading happens only while the map is empty, so a remote map that comes back empty is
        // fetched again on every miss; a failed load returns null and is retried next time.
        if (FALLBACK_INSTANCE_MAP.size() == 0) {
                IxpUI ixpUI = IxpUI.getInstance();

                try {
                        HashMap m = IxpDaemonUtil.getRemoteConfigInstanceMap(ixpUI);
                        FALLBACK_INSTANCE_MAP.putAll(m);
                } catch (ThreadDeath e) {
                        throw e;
                } catch (Throwable t)  {
                        t.printStackTrace();
                        return null;
                }
        }

        return FALLBACK_INSTANCE_MAP.get(autoserv);
}

}
