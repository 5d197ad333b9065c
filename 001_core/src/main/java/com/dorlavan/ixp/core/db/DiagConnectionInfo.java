package com.dorlavan.ixp.core.db;

import com.dorlavan.ixp.core.util.IxpLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * this is for diagnostic purposes
 * you can obtain a list of all open connections
 * with times
 */
class DiagConnectionInfo
{
    /**
     * SimpleDateFormat is not thread-safe, and this shared instance is used without locking.
     */
    private static final SimpleDateFormat DIAG_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmmss");
    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    private static final long TWO_MINUTES_MS = 2L * 60L * 1000L;

    String threadName;
    long timeOfOpen;
    long approximateTimeOfClose = -1;
    Connection connection;
    String url;
    boolean closed = false;

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
	String openStatus = "CLOSED";
	boolean isOpen = true;
	String timeOfCloseStr = "";

	try
	{
	    // If the check throws, isOpen stays true and the entry is reported as OPEN.
	    isOpen = !connection.isClosed();
	}
	catch (Exception e)
	{
            e.printStackTrace(IxpLog.out);
	}

	if (isOpen)
	{
	    openStatus = "OPEN";
	}
	else
	{
	    // replace if not set
	    closed = true;
	    if (approximateTimeOfClose == -1)
	    {
		approximateTimeOfClose = System.currentTimeMillis();
	    }
	    timeOfCloseStr = DIAG_FORMAT.format(new Date(approximateTimeOfClose));
	}

	// diag 1:
	// alert if an approximate close time was recorded, yet open
	if (isOpen && (approximateTimeOfClose != -1))
	{
	    IxpLog.out.println("diag:unexpected open connection:" + url);
	}

	StringBuilder sb = new StringBuilder("");
	// The single builder is reset by each pad call, so each pad result is a separate string; pad
	// never truncates longer text.
	return (pad(sb, openStatus, 6) // open closed
	    + pad(sb, ("|" + threadName), 30) // thread
	    + pad(sb, ("|open=" + DIAG_FORMAT.format(new Date(timeOfOpen))), 21) // time of open
	    + pad(sb, ("|close=" + timeOfCloseStr), 22) // time of close (if approx)
	    + ("|" + url)); // url
    }

    /**
     * 
     * @param sb
     * @param str
     * @param desiredLength
     * @return the padded string value
     */
    private static String pad(StringBuilder sb, String str, int desiredLength)
    {
	sb.setLength(0);
	sb.append(str);
	while (sb.length() < desiredLength)
	{
	    sb.append(' ');
	}
	return sb.toString();
    }

    static void checkAndClose()
    {
	try
	{
	    checkAndClosex();
	}
	catch (ThreadDeath td)
	{
	    throw td;
	}
	catch (Throwable t)
	{
	    IxpLog.out.println(t);
	}
    }

    /**
     * closes connections held open for more than two minutes
     * by threads with names of at least 8 characters
     */
    private static void checkAndClosex() throws SQLException
    {
	ArrayList theseConnections = new ArrayList();
	DiagConnectionInfo nextDci;

	// first select those open for more than two minutes
	synchronized (DbConnector.DIAG_CONNECTION_LIST)
	{
	    // Only selection happens under the list lock; closing is done afterwards so slow closes do
	    // not block other users of the list.
	    for (Iterator i = DbConnector.DIAG_CONNECTION_LIST.iterator(); i.hasNext();)
	    {
		nextDci = (DiagConnectionInfo) i.next();
		// connections of threads with short names must stay open
		if (nextDci.threadName.length() < 8)
		{
		}
		else
		{
		    // if active for > 2 minutes
		    long currentDuration = System.currentTimeMillis() - nextDci.timeOfOpen;
		    // Age is measured from open time, so a connection in use for over 120000 ms is closed
		    // even if still active.
		    if (currentDuration > TWO_MINUTES_MS)
		    {
		    	theseConnections.add(nextDci);
		    }
		}
	    }
	}

	for (Iterator i = theseConnections.iterator(); i.hasNext();)
	{
	    DiagConnectionInfo dci = (DiagConnectionInfo) i.next();
	    if (!dci.connection.isClosed())
	    {
		IxpLog.out.println("dci:close:" + dci);
		dci.connection.close();
	    }
	}
    }
}
