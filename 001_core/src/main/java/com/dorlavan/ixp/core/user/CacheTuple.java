/*
 * Serializable record of one user's cached filter view, holding user name, filter, checksum, size,
 * low-band flag and visit times. Static routines persist arrays of these records as numbered
 * generation files "users.N" in the site directory under ixp.home. writeToDisk snapshots a shared
 * map and writes a new generation while deleting older ones. getUsers and getCacheInfo read back
 * the highest generation, which getHighest finds by listing the directory through UsersFileFilter.
 */
package com.dorlavan.ixp.core.user;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Time;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CacheTuple implements Serializable {

	private static final DateFormat DATEFORMAT = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT );
	static { Time.massageDateFormat( DATEFORMAT ); }

	private static String BASE_NAME = "";

	static {
		try {
			// If the ixp.home lookup throws, the error is swallowed and BASE_NAME keeps its
			// initial value, so file paths are built from that instead.
			BASE_NAME = IxpLog.getProperty( "ixp.home" ) + File.separator + "dat" + File.separator + "site" + File.separator + "users.";
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (Throwable t) {
		}
	}
	private static String SITE_DIR = "";

	static {
		try {
			SITE_DIR = IxpLog.getProperty( "ixp.home" ) + File.separator + "dat" + File.separator + "site";
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (Throwable t) {
		}
	}
	public String userName;
	public Filter filter;
	public int filterChecksum;
	public int size;
	public boolean lowBand = false;
	/**
	 * Both times are taken from the IxpLog clock when the record is created; isStale measures
	 * idleness from lastVisit.
	 */
	public long firstCacheTime = IxpLog.currentTimeMillis();
	public long lastVisit = IxpLog.currentTimeMillis();

	@Override
	public String toString() {
		// Size is shown in whole kilobytes by integer division, so 5000 bytes prints as 4k.
		return userName + "," + filter.getName() + "," + ( size / 1024 ) + "k," + DATEFORMAT.format( new Date( firstCacheTime ) ) + ( lowBand() ? ":low-band" : "" );
	}

	@Override
	public boolean equals( Object obj ) {
		CacheTuple ct = (CacheTuple) obj;
		// Equality looks only at user name, filter name, checksum and low-band flag; size and
		// times are ignored.
		return ( ct.userName.equals( userName ) && ct.filter.getName().equals( filter.getName() ) && ( ct.filterChecksum == filterChecksum ) && ( ct.lowBand == lowBand ) );
	}

	public Date getFirstCacheTime() {
		return new Date( this.firstCacheTime );
	}

	public String getUserName() {
		return this.userName;
	}

	public String getFilterName() {
		return this.filter.getName();
	}

	public Filter getFilter() {
		return filter;
	}

	/**
	 * Saves the users as a new generation of the manifest and removes older
	 * generations.
	 */
	public static void writeToDisk( HashMap<String, CacheTuple> users, int generation ) {
		ArrayList<CacheTuple> al = new ArrayList<CacheTuple>();
		// The values are copied while holding the map's lock, so serialization runs without
		// blocking other users of the map.
		synchronized ( users ) {
			al.addAll( users.values() );
		}
		CacheTuple[] ct = new CacheTuple[al.size()];
		for ( int i = 0; i < al.size(); i++ ) {
			ct[i] = (CacheTuple) al.get( i );
		}

		IxpLog.out.println( "cache manifest saved:" + al.size() );

		try {
			FileOutputStream fos = new FileOutputStream( BASE_NAME + generation );
			ObjectOutputStream oos = new ObjectOutputStream( fos );
			oos.writeObject( ct );
			oos.close();
		}
		catch (Exception e) {
			e.printStackTrace( IxpLog.err );
		}

		try {
			// Writing generation 12 deletes users.10 down to users.2, keeping users.11 as the
			// previous generation beside the new users.12.
			for ( int i = generation - 2; i >= generation - 10; i-- )
				new File( BASE_NAME + i ).delete();
		}
		catch (Exception e) { // ignore
		}
	}

	public static CacheTuple[] getUsers() throws IOException, ClassNotFoundException {
		int generation = getHighest();
		FileInputStream fis = new FileInputStream( BASE_NAME + generation );
		ObjectInputStream ois = new ObjectInputStream( fis );
		CacheTuple[] ct = (CacheTuple[]) ois.readObject();
		ois.close();
		return ct;
	}

	public static Object[] getCacheInfo() throws IxpException {
		try {
			int generation = getHighest();
			if ( generation == -1 ) {
				// With no generation file present, it returns an empty array stamped with the
				// current time.
				return new Object[] { new CacheTuple[0], new Long( System.currentTimeMillis() ) };
			}

			File fCache = new File( BASE_NAME + generation );
			// The timestamp returned is the manifest file's last-modified time, not a value stored
			// inside it.
			Long timestamp = new Long( fCache.lastModified() );
			FileInputStream fis = new FileInputStream( fCache );
			ObjectInputStream ois = new ObjectInputStream( fis );
			CacheTuple[] ct = (CacheTuple[]) ois.readObject();
			ois.close();
			return new Object[] { ct, timestamp };
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (Throwable t) {
			throw new IxpException( t );
		}
	}

	/**
	 * Prints the users of the newest manifest generation.
	 */
	public static final void main( String[] args ) throws Exception {
		CacheTuple[] ct = getUsers();
		if ( ct == null ) {
			IxpLog.out.println( "No user data found" );
			IxpLog.exit( 1 );
		}
		IxpLog.out.println( "total users=" + ct.length );
		for ( int i = 0; i < ct.length; i++ ) {
			IxpLog.out.println( ct[i] );
		}
	}

	private static int getHighest() throws IOException {
		int highest = -1;

		String[] contents = new File( SITE_DIR ).list( new UsersFileFilter() );
		if ( contents != null && contents.length > 0 ) {
			for ( int i = 0; i < contents.length; i++ ) {
				// substring(6) drops the "users." prefix, so "users.17" yields 17; UsersFileFilter
				// has already accepted only names whose remainder parses as an int.
				int generation = Integer.parseInt( contents[i].substring( 6 ) );
				highest = generation > highest ? generation : highest;
			}
		}

		return highest;
	}

	public boolean lowBand() {
		return lowBand;
	}

	/** Return true after 10 minutes idle. */
	public boolean isStale() {
		return IxpLog.currentTimeMillis() - lastVisit > 600000;
	}

}
