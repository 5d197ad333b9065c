/*
 * Parses and formats schedule values: start times as sorted seconds of day, run windows packed
 * into one int holding start and end minutes, start minutes as a 60-bit mask in a long, and days
 * of week as a 7-bit mask. Each parse method has a string method that turns its result back into
 * text, and list inputs are split on commas through NameMatch. The parsers throw IxpException on
 * bad input, except parseRunWindow, which logs the problem and returns -1. massageDateFormat
 * separately rewrites a SimpleDateFormat pattern in place.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.NameMatch;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class Time
{

    /**
     * Shared zero-length result for empty input, so callers get the same instance each time.
     */
    private static final int[] EMPTY_INT_ARRAY = new int[0];

    public static final int SECONDS_PER_HOUR = 3600;


    // sorted array of start times, starting time of day in secs
    public static int[] parseStartTimes( String startTimesInput ) throws IxpException
    {
        // Each comma-separated token becomes seconds of day, so "08:30,07:00:15" yields [25215,
        // 30600] after the sort.
        String[] tokens = getTokens( startTimesInput );
        if( tokens.length == 0 ) return EMPTY_INT_ARRAY;
        int[] values = new int[ tokens.length ];;
        for( int i = 0; i < values.length; i++ ) values[i] = parseOneTime( tokens[i] );
        Arrays.sort( values );
        return values;
    }
    /**
     * Accepts hh:mm or hh:mm:ss and returns seconds since midnight. Hours run 0..47 so that a time
     * in the following day can be given, which caps the result at 172799. Any other token count,
     * an out-of-range field or a non-numeric field throws IxpException.
     */
    private static int parseOneTime( String oneStartTime ) throws IxpException
    {
        int hrs = -1;
        int mins = -1;
        int secs =-1;
        try
        {
            String[] times = NameMatch.getTokens( oneStartTime, ':', false );
            if( times.length == 2 ) secs = 0;
            else if( times.length == 3 ) secs = Integer.parseInt( times[2] );
            else throw new IxpException("illegal start_times value:" + oneStartTime );
            hrs = Integer.parseInt( times[0] );
            mins = Integer.parseInt( times[1] );
            if( hrs > 47 || hrs < 0 ) throw new IxpException(".illegal value: "+oneStartTime);
            if( mins > 59 || mins < 0 ) throw new IxpException("illegal start_times value: "+oneStartTime);
            if( secs > 59 || secs < 0 ) throw new IxpException("illegal start_times value: "+oneStartTime);
        }
        catch( NumberFormatException ne )
        {
            // Number errors are rethrown as IxpException with the offending token appended, so
            // callers handle one exception type.
            throw new IxpException( ne.toString() + ' ' + oneStartTime);
        }
        return hrs*60*60 + mins*60 + secs;
    }

    /**
     * Parses "start-end" into minutes of day, with start in the high 16 bits and end in the low 16
     * bits; -1 means no window. Seconds are dropped by the integer division.
     */
    public static int parseRunWindow( String runWindow, String id ) throws IxpException
    {
        int left = 0;
        int right = 0;
        try
        {
            // Null, blank and any parse failure all map to -1. Failures are only logged with id,
            // because the Throwable handler also catches the IxpException raised below.
            if( runWindow == null ) return -1;
            if( runWindow.trim().equals("") ) return -1;
            String[] tokens = NameMatch.getTokens( runWindow, '-', false );
            if( tokens.length != 2 ) throw new IxpException("illegal run_window(" + runWindow + ')');
            left  = parseOneTime( tokens[0] );
            right = parseOneTime( tokens[1] );
            left /= 60;
            right /= 60;
            // A window that crosses midnight gets 1440 added to its end, so end is never below
            // start: "22:00-02:30" gives left 1320 and right 150+1440=1590.
            if( right < left ) right += 24 * 60;
        }
        catch( ThreadDeath t)
        {
            // ThreadDeath is rethrown so that the Throwable handler does not swallow a stopping
            // thread.
            throw t;
        }
        catch( Throwable t )
        {
            IxpLog.out.println("error parsing run window:" + id + ':' + runWindow );
            return -1;
        }
        // Left is at most 2879 and right stays below 4320, so both fit their 16-bit halves, the
        // sign bit stays clear and the packed value is never -1.
        return (left << 16) | right;
    }

    /**
     * Reverses parseRunWindow into "HH:MM-HH:MM", or returns null for -1. Only the end hour is
     * folded back below 24, so 1320/1590 prints "22:00-02:30".
     */
    public static String getRunWindowString( int runWindow )
    {
        if( runWindow == -1 ) return null;
        int left = (runWindow & ~0xffff) >> 16;
        int leftm = left % 60;
        int leftHr = left / 60;
        int right = runWindow & 0x0000ffff;
        int rightMins = right % 60;
        int rightHours = right / 60;
        if( rightHours > 23 ) rightHours -= 24;
        // Single-digit values get a leading zero.
        String leftHrString = leftHr > 9 ? "" + leftHr : "0" + leftHr;
        String leftMinString = leftm > 9 ? "" + leftm : "0" + leftm;
        String rightHrString = rightHours > 9 ? "" + rightHours : "0" + rightHours;
        String rightMinString = rightMins > 9 ? "" + rightMins : "0" + rightMins;
        return leftHrString + ':' + leftMinString + '-' + rightHrString + ':' + rightMinString;
    }

    // mins:  pos 0 is start time, in mins of day, pos 1 is stop time
    public static int[] getRunWindowMins( int runWindow )
    {
        if( runWindow == -1 ) return null;
        // Masking off the sign bit before the shift and adding it back as 0x8000 reads the upper
        // half as unsigned, so >> cannot sign-extend it. The end can exceed 1440 for windows that
        // cross midnight.
        int left = (runWindow & 0x7fff0000) >> 16;
        if( (runWindow & 0x80000000) != 0 ) left += 0x8000;
        int right = runWindow & 0x0000ffff;
        return new int[]{ left, right };
    }

    /**
     * Builds a mask in which bit n means minute n of the hour, so "0,15,30" sets bits 0, 15 and
     * 30. Repeated values collapse into one bit and empty input gives 0. A value outside 0..59, or
     * a non-numeric one, throws IxpException.
     */
    public static long parseStartMins(String startMinsInput) throws IxpException
    {
        long starts = 0;
        String[] tokens = getTokens( startMinsInput );
        for( int i = 0; i < tokens.length; i++ )
        {
            int min = -1;
            try
            {
                min = Integer.parseInt( tokens[i] );
                if( min > 59 || min < 0 ) throw new IxpException(".illegal value: "+tokens[i]);
            }
            catch( NumberFormatException ne )
            {
                throw new IxpException( ne.toString() );
            }
            starts = starts | (1L << min);
        }
        return starts;
    }


    /**
     * Returns a mask with bit 0 for Sunday through bit 6 for Saturday and matches the two-letter
     * names case-insensitively, so "mo,fr" gives 2|32 = 34.
     */
    public static int parseDaysOfWeek( String doW ) throws IxpException
    {
        int dows = 0;
        String[] tokens = getTokens( doW );
        // "all" on its own sets all seven bits (0x7f). Mixed with other names it counts as an
        // unknown name and throws.
        if( tokens.length == 1 && tokens[0].equalsIgnoreCase("all")) for( int i = 0; i < 7; i++ ) dows |= 1<<i;
        else
        {
            for( int i = 0; i < tokens.length; i++ )
            {
                if(      tokens[i].equalsIgnoreCase("su") ) dows |= 1;
                else if( tokens[i].equalsIgnoreCase("mo") ) dows |= 2;
                else if( tokens[i].equalsIgnoreCase("tu") ) dows |= 4;
                else if( tokens[i].equalsIgnoreCase("we") ) dows |= 8;
                else if( tokens[i].equalsIgnoreCase("th") ) dows |= 16;
                else if( tokens[i].equalsIgnoreCase("fr") ) dows |= 32;
                else if( tokens[i].equalsIgnoreCase("sa") ) dows |= 64;
                else throw new IxpException(".illegal value: "+tokens[i]);
            }
        }
        return dows;
    }

    /**
     * 0x7f gives "ALL". Otherwise the names come out in Sunday-first order, each preceded by a
     * space, so 34 gives " mo fr" and 0 gives "". Bits above 6 are ignored.
     */
    public static String getDoWString( int dows )
    {
        String ret = "";
        if( dows == 0x7f ) return "ALL";
        for( int i=0; i<7; i++ )
        {
            int dow = 1<<i;
            if( (dows & dow) > 0 )
            {
                switch( i )
                {
                    case 0 : ret += " su"; break;
                    case 1 : ret += " mo"; break;
                    case 2 : ret += " tu"; break;
                    case 3 : ret += " we"; break;
                    case 4 : ret += " th"; break;
                    case 5 : ret += " fr"; break;
                    case 6 : ret += " sa"; break;
                }
            }
        }
        return ret;
    }

    // bit i of mins set means a start at minute i of the hour
    public static String getStartMinsString( long mins )
    {
        // Entries come out in ascending order, each with a leading space: bits 0, 15 and 30 give "
        // 0 15 30", and 0 gives "". Only bits 0..59 are read.
        String ret = "";
        for( int i=0; i<60; i++ )
        {
            long bit = 1L<<i;
            if( (mins & bit) > 0 )
            {
                ret += " " + i;
            }
        }
        return ret;
    }

    public static String getStartTimesString( int[] starts)
    {
        return getStartTimesString( starts, false );
    }

    /**
     * Formats seconds-of-day values as HH:MM:SS joined by commas, in array order, and prints hours
     * of 24 and above unchanged. With trim, an entry on a whole minute drops its seconds, so 30600
     * gives "08:30" instead of "08:30:00".
     */
    public static String getStartTimesString( int[] starts, boolean trim )
    {
        if( starts == null ) return "";
        String ret = "";
        for( int i = 0; i < starts.length; i++ )
        {
            int hrs = starts[i] / SECONDS_PER_HOUR;
            int leftOverSecs = starts[i] - (hrs * SECONDS_PER_HOUR);
            int mins = leftOverSecs / 60;
            int secs = leftOverSecs - (mins*60);
            String hrsString = hrs > 9 ? "" + hrs : "0" + hrs;
            String minString = mins > 9 ? "" + mins : "0" + mins;
            String secString = secs > 9 ? "" + secs : "0" + secs;
            // ret is empty only before the first entry, and each entry has at least five
            // characters, so the comma lands between entries.
            if( ret.length() > 1 ) ret = ret + ',';
            if( trim && secString.equals("00") )
            {
                ret = ret + hrsString + ':' + minString;
            }
            else
            {
                ret = ret + hrsString + ':' + minString + ':' + secString;
            }
        }
        return ret;
    }

    private static String[] getTokens( String input )
    {
        return NameMatch.getTokens( input , ',', true );
    }

    /**
     * Manual check that parses args[0] as a run window, then prints its string form and its start
     * and end minutes.
     */
    public static final void main(String[] args) throws Exception
    {
        int x = parseRunWindow( args[0], "foo" );
        IxpLog.out.println( "result: " + getRunWindowString( x ) );
        IxpLog.out.println( "result: " + getRunWindowMins( x )[0] + ' ' + getRunWindowMins( x )[1] );
    }

    // Locale defaults for date formats differ; force the pattern to
    // two-digit 24-hour hours, no AM/PM marker, two-digit months and days.
    public static void massageDateFormat(DateFormat df) {
        // The cast throws ClassCastException for any DateFormat that is not a SimpleDateFormat.
        // The steps run in order and each rereads the pattern: "M/d/yy h:mm a" becomes "M/d/yy
        // hh:mm a", then "M/d/yy HH:mm a", "M/d/yy HH:mm ", "MM/d/yy HH:mm " and finally "MM/dd/yy
        // HH:mm".
        SimpleDateFormat sdf = (SimpleDateFormat) df;
        // make sure we have two-digit hours.
        {
            String pattern = sdf.toPattern();
            StringBuffer noPattern = new StringBuffer("");
            // The check ignores case, so a pattern that already holds "HH" or "hh" is left alone;
            // otherwise each single h or H is doubled.
            if (pattern.toLowerCase().indexOf("hh") < 0) {
                for (int i = 0; i < pattern.length(); i++) {
                    if ( pattern.charAt(i) == 'h' ) {
                        noPattern.append("hh");
                    } else if( pattern.charAt(i) == 'H') {
                        noPattern.append("HH");
                    } else {
                        noPattern.append( pattern.charAt(i) );
                    }
                }
                sdf.applyPattern(noPattern.toString());
            }
        }

        // we want hours to be 24-hour.
        {
            String pattern = sdf.toPattern();
            StringBuffer noPattern = new StringBuffer("");
            for (int i=0;i<pattern.length();i++) {
                if (pattern.charAt(i) == 'h') {
                    noPattern.append("H");
                } else {
                    noPattern.append(pattern.charAt(i));
                }
            }
            sdf.applyPattern( noPattern.toString() );
        }

        // remove AM PM indicators from the pattern.
        {
            String pattern = sdf.toPattern();
            StringBuffer noPattern = new StringBuffer("");
            // Every 'a' character is dropped, and any space before it stays in place.
            for (int i=0;i<pattern.length();i++)
                if (pattern.charAt(i) != 'a')
                    noPattern.append(pattern.charAt(i));
            sdf.applyPattern( noPattern.toString());
        }

        // make sure we use 2-digit months.
        {
            String pattern = sdf.toPattern();
            StringBuffer noPattern = new StringBuffer("");
            // "MMM" and longer text months already contain "MM" and are not touched.
            if (pattern.indexOf("MM") < 0) {
                for (int i = 0; i < pattern.length(); i++) {
                    if (pattern.charAt(i) == 'M') {
                        noPattern.append("MM");
                    } else {
                        noPattern.append(pattern.charAt(i));
                    }
                }
                sdf.applyPattern( noPattern.toString() );
            }
        }

        // make sure we use 2-digit days.
        {
            // The trim clears whitespace left behind by the AM/PM marker, but it only takes effect
            // when days need doubling, because applyPattern is called inside the check.
            String pattern = sdf.toPattern().trim();
            StringBuffer noPattern = new StringBuffer("");
            if (pattern.indexOf("dd") < 0) {
                for (int i = 0; i < pattern.length(); i++) {
                    if (pattern.charAt(i) == 'd') {
                        noPattern.append("dd");
                    } else {
                        noPattern.append(pattern.charAt(i));
                    }
                }
                sdf.applyPattern(noPattern.toString());
            }
        }
    }
}
