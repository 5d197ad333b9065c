/*
 * Background daemon thread, created once by init, that checks the user .conf files every two
 * minutes and suspends accounts idle too long, skipping the whole pass when the GUI policy is
 * "sso.policy". An account is suspended with a timestamp only when both its last login and its
 * last modification are older than the policy's maximum idle days. The account named ixpAdmin and
 * already suspended accounts are left alone. Errors in a pass are printed and the loop continues
 * until BaseThread reports a shutdown request.
 */
package com.dorlavan.ixp.core.user;

import com.dorlavan.ixp.core.BaseThread;
import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.config.DirectoryConfigData;
import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.config.SuffixAcceptor;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IxpLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

public class UserD extends Thread {

	private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	private static final Object LOCK = new Object();
	private static UserD instance = null;

	private static final String IXP_HOME = IxpLog.getProperty( "ixp.home" );
	private static final long ONE_DAY_MILLIS = 1000l * 60l * 60l * 24l;

	private UserD() {
		super( "userD" );
		setDaemon( true );
		setPriority( Thread.MIN_PRIORITY );
		// The constructor starts the thread itself, so the null check under LOCK in init is what
		// keeps it to one running instance.
		start();
	}

	public static void init() {
		synchronized ( LOCK ) {
			if ( instance == null ) {
				instance = new UserD();
			}
		}
	}

	@Override
	public void run() {
		while ( true ) {
			try {
				oneIteration();
				yield();
			}
			catch (ThreadDeath td) {
				throw td;
			}
			catch (Throwable t) {
				t.printStackTrace( IxpLog.err );
			}
			// Shutdown is checked only after each pass, so a request made during the sleep waits
			// for the next pass to finish.
			if ( BaseThread.getRequestShutdown() ) {
				IxpLog.out.println( "orderly shutdown requested" );
				return;
			}
			try {
				sleep( 1000 * 60 * 2 ); // Wait for every two minutes.
			}
			catch (ThreadDeath td) {
				throw td;
			}
			catch (Throwable t) {
				t.printStackTrace( IxpLog.err );
			}
		}
	}

	/**
	 * Check the user profiles.
	 */
	public void oneIteration() {
		try {
			GUIAuthenticationPolicy guiPolicy = GUIAuthenticationPolicy.getInstance();
			if ( guiPolicy.getPolicy().equals( "sso.policy" ) == true ) {
				return;
			}
			readUsersFile( guiPolicy.getAccountMaximumIdleDays() );
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (Throwable t) {
			t.printStackTrace( IxpLog.out );
		}
	}

	private static boolean exceedsTimeLimit( String key, String strDateTime, int days ) {
		try {
			Date dateTime = DATEFORMAT.parse( strDateTime );
			Date now = new Date();
			// ONE_DAY_MILLIS is a long, so the limit is computed in long; for 30 days it is
			// 2,592,000,000 ms, past the int range. The comparison is strict.
			if ( dateTime != null && ( ( now.getTime() - dateTime.getTime() ) > ( days * ONE_DAY_MILLIS ) ) ) {
				return true;
			}
			return false;

		}
		catch (Exception e) {
			// An unparseable date counts as not expired, so that field alone never triggers a
			// suspension.
			return false;
		}

	}

	private void readUsersFile( int days ) throws IxpException {
		DirectoryConfigData dcd = new DirectoryConfigData( "etc/user/" );

		SuffixAcceptor sa = new SuffixAcceptor( ".conf" );
		TreeSet ts = dcd.getConfigDataList( User.getInternal(), sa );
		try {
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			// A missing timestamp property defaults to now, so that field never counts as expired.
			String nowFallback = sdf.format( new Date() );
			Iterator it = ts.iterator();
			while ( it.hasNext() ) {
				FileConfigData fcd = (FileConfigData) it.next();
				Properties p = fcd.getContentAsProperties( User.getInternal() );
				String username = p.getProperty( "IXP_USER_NAME", "" );
				if ( username.equals( "ixpAdmin" ) ) {
					continue;
				}
				String loginDateTime = p.getProperty( "IXP_USER_LAST_LOGIN_TIME", nowFallback );
				String modifiedDateTime = p.getProperty( "IXP_USER_ACCOUNT_MODIFIED_DATE_TIME", nowFallback );
				boolean loginExpired = exceedsTimeLimit( username, loginDateTime, days );
				boolean modifiedExpired = exceedsTimeLimit( username, modifiedDateTime, days );
				// Suspension requires both the login and the modification time to be past the
				// limit.
				if ( !loginExpired || !modifiedExpired ) {
					continue;
				}

				IxpLog.out.println( "Idle account detected:IXP_USER_NAME=" + p.getProperty( "IXP_USER_NAME" ) );
				IxpLog.out.println( "Idle account detected:IXP_USER_LAST_LOGIN_TIME=" + p.getProperty( "IXP_USER_LAST_LOGIN_TIME" ) );
				IxpLog.out.println( "Idle account detected:IXP_USER_ACCOUNT_MODIFIED_DATE_TIME=" + p.getProperty( "IXP_USER_ACCOUNT_MODIFIED_DATE_TIME" ) );
				Date today = new Date();
				SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
				String date = format.format( today );
				String status = p.getProperty( "IXP_USER_ACCOUNT_STATUS", "" );
				// These checks run after the idle-account log lines, so an already suspended
				// account is still logged on every pass, but its suspension time is not
				// overwritten.
				if ( status.equals( "Suspended" ) ) {
					continue;
				}
				p.setProperty( "IXP_USER_ACCOUNT_STATUS", "Suspended" );
				p.setProperty( "IXP_USER_ACCOUNT_SUSPENDED_DATE_TIME", date );
				fcd.saveProperties( User.getInternal(), p );

			}

		}
		catch (Exception e) {
			e.printStackTrace( IxpLog.out );
		}
		IxpLog.out.println( "Idle account check complete" );
	}

	public static void main( String[] args ) {
		// Prints false, because a time formatted just now is not more than 3 days old.
		System.out.println( exceedsTimeLimit( "xyz", DATEFORMAT.format( new Date() ), 3 ) );
	}
}
