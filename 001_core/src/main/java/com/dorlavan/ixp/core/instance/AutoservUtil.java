/*
 * Builds the DateFormat used to show times for a named instance. On the daemon the instance is
 * fetched with Instance.getInstance; elsewhere it must first be registered with updateAutoserv,
 * and unknown names get the default SHORT date-time format. The format takes the instance's
 * GUI_TIMEZONE and GUI_TIMEFORMAT when they are non-blank and accepted, otherwise defaults. A
 * second path turns the instance's SENDEVENT_DATE_FORMAT into a SimpleDateFormat pattern,
 * optionally forced to month/day/year by a flag cached in a static field.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Time;

import java.applet.Applet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

public class AutoservUtil
{
	/**
	 * Client-side registry from AUTOSERV name to Instance; a later update for the same name
	 * replaces the earlier entry.
	 */
	private final static HashMap<String, Instance> AUTOSERV_MAP = new HashMap();
	private static Boolean ENFORCE_MMDDYYYY_FORMAT = null;
	
	// //
	public static DateFormat getFormat(String autoserv)
	{
		try
		{
			// Any failure except ThreadDeath is printed and replaced by the default short format,
			// so the caller gets a usable format instead of an exception.
			return getFormatX(autoserv);
		}
		catch(ThreadDeath e)
		{
			throw e;
		}
		catch(Throwable e)
		{
			e.printStackTrace(IxpLog.err);
			DateFormat ret = DateFormat.getDateTimeInstance(DateFormat.SHORT,
					DateFormat.SHORT);
			Time.massageDateFormat(ret);
			return ret;
		}
	}

	// // // //
	public static DateFormat getDefaultFormat()
	{
		DateFormat ret = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT);

		Time.massageDateFormat(ret);
		return ret;
	}

	private static DateFormat getFormatX(String autoserv) throws IxpException
	{
		if(IxpDaemon.isIxpDaemon())
		{
			return getFormat(Instance.getInstance(null, autoserv));
		}
		else
		{
			// client side: use the instance registered via updateAutoserv
			Instance instance = AutoservUtil.AUTOSERV_MAP.get(autoserv);
			if(instance == null)
			{
				
				DateFormat ret = DateFormat.getDateTimeInstance(DateFormat.SHORT,
						DateFormat.SHORT);
				Time.massageDateFormat(ret);
				return ret;
			}
			
			return getFormat(instance);
		}
	}
	
	public static void updateAutoserv(Instance i)
	{
		AutoservUtil.AUTOSERV_MAP.put(i.getAUTOSERV(), i);
	}

	public static DateFormat getFormat(Instance instance)
	{
		TimeZone zone = TimeZone.getDefault();
		String timezone = instance.getGUI_TIMEZONE();
		try
		{
			// A blank value keeps the JVM default zone; an error from the lookup is only logged
			// and the default stays.
			if(timezone.trim().length() > 0)
				zone = TimeZone.getTimeZone(timezone);
		}
		catch(ThreadDeath e)
		{
			throw e;
		}
		catch(Throwable e)
		{
			IxpLog.out.println("getFormat():" + e.getMessage());// no error
																// details
		}
		String fmt = instance.getGUI_TIMEFORMAT();
		if(fmt.trim().length() == 0)
		{
			DateFormat ret = DateFormat.getDateTimeInstance(DateFormat.SHORT,
					DateFormat.SHORT);
			Time.massageDateFormat(ret);
			ret.setTimeZone(zone);
			return ret;
		}
		try
		{
			// A pattern SimpleDateFormat rejects throws here and falls through to the catch below.
			DateFormat ret = new SimpleDateFormat(fmt);
			ret.setTimeZone(zone);
			return ret;
		}
		catch(ThreadDeath e)
		{
			throw e;
		}
		catch(Throwable e)
		{
			IxpLog.out.println("AutoservContext.getFormat():"
					+ instance.getAUTOSERV() + ":" + fmt);
			DateFormat ret = DateFormat.getDateTimeInstance(DateFormat.SHORT,
					DateFormat.SHORT);
			Time.massageDateFormat(ret);
			return ret;
		}
	}

	public static String getMassagedSENDEVENT_DATE_FORMATForServer(
			Instance instance)
	{
		// use for server side only code !
		if(!IxpDaemon.isIxpDaemon())
			new Exception("Unexpected client side request")
					.printStackTrace(IxpLog.out);

		// Off the daemon the check above only prints a trace; the conversion still runs, with a
		// null applet.
		return getMassagedSENDEVENT_DATE_FORMAT(null, instance);
	}

	public static String getMassagedSENDEVENT_DATE_FORMAT(Applet applet,
			Instance instance)
	{
		// Transforms e.g. "YYYY/MM/DD" from SENDEVENT_DATE_FORMAT to the
		// pattern needed by java's SimpleDateFormat("yyyy/MM/dd");
		String tmp = instance.getSENDEVENT_DATE_FORMAT();

		// force MM/DD/YYYY when configured
		if(isENFORCE_MMDDYYYY_FORMAT(applet))
		{
			tmp = "MM/DD/YYYY";
		}
		// The forced value "MM/DD/YYYY" becomes "MM/dd/yyyy"; because every lowercase m turns into
		// M, "mm" is read as month, not minutes.
		tmp = tmp.replace("m", "M").replace("D", "d").replace("Y", "y");
		return tmp;
	}

	/**
	 * @return true when strongly prefer MM/dd/yyyy
	 */
	private static boolean isENFORCE_MMDDYYYY_FORMAT(Applet applet)
	{
		// The first call decides the flag for all later calls; the applet argument is consulted
		// only on that call, and only off the daemon.
		if(ENFORCE_MMDDYYYY_FORMAT != null)
		{
			return ENFORCE_MMDDYYYY_FORMAT;
		}
		if(IxpDaemon.isIxpDaemon())
		{
			ENFORCE_MMDDYYYY_FORMAT = Instance.ENFORCE_MMDDYYYY_FORMAT();
		}
		else
		{
			ENFORCE_MMDDYYYY_FORMAT = Instance
					.ENFORCE_MMDDYYYY_FORMATremote(applet);
		}
		return ENFORCE_MMDDYYYY_FORMAT;
	}
}
