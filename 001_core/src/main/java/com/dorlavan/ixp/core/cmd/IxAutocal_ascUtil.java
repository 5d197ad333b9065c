package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;

/**
 * Checks the caller's calendar access for the autocal_asc input, then runs the command with the
 * input and the instance environment.
 */
public class IxAutocal_ascUtil {

    public static ExecResult process( CLIID user, String autoserv,
	    byte[] cmdInput, String module
    ) throws IxpException {
	String usr       = "";
	String calendarName = new String(""); // name of autocal from first line
	String action    = "";

	// Decoded with the platform default charset.
	String cInput = new String( cmdInput ); // convert bytes to a String

	// Remove \r's from the text
	StringBuilder b = new StringBuilder(cInput.length());
	for ( int i = 0; i < cInput.length(); i++ ) {
	    char c = cInput.charAt(i);
	    if ( c != '\r' ) {
		b.append( c );
	    }
	}
	cInput = b.toString();

	// pad with newlines in case the tail is missing:
	cInput += "\n\n\n";

	// break cmdInput into lines:
	String line[] = cInput.split( "[\n]", -1 );
	// set up some variables:
	User userObj = User.getUser(user);
	String suppressAudit = "";

	// line[0] holds the calendar name, line[1] the action
	if ( cInput.replace( "\n", "" ).length() == 0 ) {
	    // This branch runs only when the input holds nothing but line breaks; no permission check
	    // is made here.
	    suppressAudit = "-suppress-audit-:p"; // don't audit when nothing is provided.
	}
	else {

	    calendarName = line[0].trim(); // get rid of leading and trailing white space
	    if ( calendarName.length() == 0 ) {
		throw new IxpSecurityException( "Calendar name required on first line");
	    }
	    // check for white space around the calendar name:
	    if ( calendarName.length() != line[0].length() ) {
		throw new IxpSecurityException(
			"White space not permitted before or after calendar name"
		);
	    }

	    action = line[1].trim();
	    if ( calendarName.length() > 0 ) {
		suppressAudit = calendarName+"^"+autoserv;
	    }

	    //now check permission on this line: calendarName
	    usr = user.getUsername();
	    IxpLog.out.println("IxAutocal_ascUtil.process():user:"+usr);
	    IxpLog.out.println("IxAutocal_ascUtil.process():calendar:"+calendarName);
	    IxpLog.out.println("IxAutocal_ascUtil.process():action:"+action);

	    // check user's authorization on this line's specific calendar
	    if ( action.toLowerCase().startsWith("p") ){
		userObj.getCalendarReadAggregate();
		if ( ! UGUtil.hasCalendarReadAccess( userObj, autoserv, calendarName) ) {
		    throw new IxpSecurityException(
			"Unauthorized calendar request:"+calendarName
		    );
		}
	    }
	    else {
		if (! UGUtil.hasCalendarUpdateAccess( userObj, autoserv, calendarName) ) {
		    throw new IxpSecurityException(
			"Unauthorized calendar request:"+calendarName
		    );
		}
	    }
	    // An empty action throws StringIndexOutOfBoundsException here, after the access check has
	    // passed.
	    suppressAudit += ":"+action.toLowerCase().charAt(0);
	}

	Instance.getInstance(null, autoserv);
	// The full cleaned input, padding included, goes to the command, not just the two parsed
	// lines.
	ExecResult result = UserCommand.doCommand(
	    userObj, "autocal_asc", cInput,
	    PropertiesUtil.getStringArray(
		Instance.loadEnvironment( autoserv )
	    ),
	    suppressAudit
	);
	return result;
    }	    
}
