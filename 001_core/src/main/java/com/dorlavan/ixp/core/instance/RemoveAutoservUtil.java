/*
 * Builds date formats for display: either a short date-time format adjusted by
 * Time.massageDateFormat, or one made from an instance's GUI time zone and pattern settings.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class RemoveAutoservUtil
{
    public static DateFormat getDefaultDateFormat()
    {
        DateFormat dateF = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        Time.massageDateFormat(dateF);
        return dateF;
    }

    public static DateFormat getDateFormat(String autoserv)
    {
        // Any failure, such as an instance lookup error, is logged and answered with the same
        // default format that getDefaultDateFormat builds.
        try
        {return getDateFormatX(autoserv);}
        catch (ThreadDeath d)
        {throw d;}
        catch (Throwable t)
        {
            t.printStackTrace(IxpLog.err);
            DateFormat dateF = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            Time.massageDateFormat(dateF);
            return dateF;
        }
    }

    private static DateFormat getDateFormatX(String autoserv)
        throws IxpException
    {
        DateFormat dateF = null;
        TimeZone tz = TimeZone.getDefault();

        Instance instance = Instance.getInstance(null, autoserv);

        String tzName = instance.getGUI_TIMEZONE();
        // A blank time zone name keeps the JVM default.
        if (tzName.trim().length() > 0)
        {tz = TimeZone.getTimeZone(tzName);}

        String format = instance.getGUI_TIMEFORMAT();

        // A blank pattern gives the default short format and ignores the time zone; only a custom
        // pattern has the zone applied.
        if (format.trim().length() == 0)
        {
            dateF = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            Time.massageDateFormat(dateF);
        }
        else
        {
            dateF = new SimpleDateFormat(format);
            dateF.setTimeZone(tz);
        }

        return dateF;
    }
}
