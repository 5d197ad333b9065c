package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.TextLine;

import java.util.ArrayList;

/**
 * Runs job_depends and drops entries whose job the user may not read on this instance.
 */
public class IxJob_dependsUtil {

    // return ExecResult-ized output of the job_depends command
    // while processing the output, we filter it for the user/instance
    public static ExecResult doMinusC(
	User user, Instance instance, String module, String lcJobName
    )
	throws IxpException {

	String autoserv = instance.getAUTOSERV();

	// Only AttributeFilter entries take part in filtering; other filter kinds are ignored.
	Filter[] objectFilters = user.getJobReadAggregate();
	ArrayList<AttributeFilter> jobFilters = new ArrayList<AttributeFilter>();
	for ( Filter f : objectFilters ) {
	    if ( f instanceof AttributeFilter ) {
		jobFilters.add( (AttributeFilter)f );
	    }

	}

	ExecResult result = UserCommand.doCommand(
	    user, // user
	    module, // command,
	    PropertiesUtil.getStringArray( // command env
		Instance.loadEnvironment( instance.getAUTOSERV() )
	    )
	);
	
	// a failed command is passed back unchanged:
	if ( result.getExitValue() != 0 ) {
	    return result;
	}

	StringBuilder outputSB = new StringBuilder("");

	ArrayList<TextLine> lines = TextLine.getTextLineListWithNewLines(
	    result.getOutput()
	);
	// lines of the current set, started by a "_______" separator:
	ArrayList<TextLine> displayLines = new ArrayList<TextLine>();
	boolean foundJobName;
	boolean foundAtLeastOne;
	String aTarget;

	foundAtLeastOne = false;
	// Lines gather into sets; each "_______" line closes the current set and starts the next.
	for ( TextLine line : lines ) {
	    if ( ! line.getText().startsWith("_______") ) {
		displayLines.add( line );
		continue;
	    }

	    // if set is too short, don't do any filtering:
	    if ( displayLines.size() < 5 ) {
		// add output to stringbuilder and clear:
		for ( TextLine printLine : displayLines  ) {
		    outputSB.append( printLine.getText() );
		    outputSB.append("\n");
		}
		displayLines.clear();
		// then add ________ to begin a fresh set of lines:
		displayLines.add( line );
		continue;
	    }

	    // note that 4th of line 0-based set has the target job:
	    // example:
	    // _______________________________________________________________
	    // Job:<met_complete >Depends On:<met_analyze > Priority:<10> tested_in:<XX>                 
	    //

	    String target = "";
	    // A 5-line set holds the job on index 3, e.g. "Job:<met_complete >" gives "met_complete "
	    // once the last character is dropped.
	    if ( displayLines.size() < 6 ) {
		// when there are less than 6 lines, there is no depends on
		aTarget = displayLines.get(3).getText().trim();
		// set target to just after "<", and strip off ">":
		target = aTarget.substring(
		    aTarget.indexOf("<")+1, aTarget.length()-1
		);
		IxpLog.out.println("doMinusC():no resource for job:"+target);
	    }
	    else {
		// note that 6th of a 0-based set has the resource on which target depends
		target = displayLines.get(5).getText().trim();
		// ignore anything after the first white space occurrence:
		target = target.split("[ ]+")[0];
	    }

	    foundJobName = false;
	    // set came in relative to a single target job, so target has to come from listing
	    for ( AttributeFilter f : jobFilters  ) {
		// server must agree FIRST
		if ( f.instanceNameOk( autoserv ) && f.jobNameOk( target, autoserv ) ) {
		    foundJobName = true;
		    foundAtLeastOne = true;
		    break;
		}
	    }
	    if ( ! foundJobName ) {
		// this set needs to be filtered out, so clear the stuff
		displayLines.clear();
		// and redo the new set with this line:
		displayLines.add( line );
		continue;
	    }
	    // add output to stringbuilder:
	    for ( TextLine printLine : displayLines  ) {
		outputSB.append( printLine.getText() );
		outputSB.append("\n");
	    }
	    displayLines.clear();
	    displayLines.add( line );
	}



	// The last set has no closing separator, so it is filtered here like the others.
	boolean lastSetOk = displayLines.size() < 5;
	if ( ! lastSetOk ) {
	    String target;
	    if ( displayLines.size() < 6 ) {
		aTarget = displayLines.get(3).getText().trim();
		target = aTarget.substring(
		    aTarget.indexOf("<")+1, aTarget.length()-1
		);
	    }
	    else {
		target = displayLines.get(5).getText().trim().split("[ ]+")[0];
	    }
	    for ( AttributeFilter f : jobFilters  ) {
		if ( f.instanceNameOk( autoserv ) && f.jobNameOk( target, autoserv ) ) {
		    lastSetOk = true;
		    foundAtLeastOne = true;
		    break;
		}
	    }
	}
	if ( lastSetOk ) {
	    for ( TextLine printLine : displayLines  ) {
		outputSB.append( printLine.getText() );
		outputSB.append("\n");
	    }
	}

	// With no matched set and a name without "%", all output, headers included, is dropped so
	// nothing is shown.
	if ( ! foundAtLeastOne && ! lcJobName.contains("%") ) {
	    outputSB = new StringBuilder("");
	}

	return new ExecResult( 0, outputSB.toString() );

    }

    // return ExecResult-ized output of the job_depends command
    // while processing the output, we filter it for the user/instance
    public static ExecResult doMinusD(
	User user, Instance instance, String module, String lcJobName
    )
	throws IxpException {

	String autoserv = instance.getAUTOSERV();

	Filter[] objectFilters = user.getJobReadAggregate();
	ArrayList<AttributeFilter> jobFilters = new ArrayList<AttributeFilter>();
	for ( Filter f : objectFilters ) {
	    if ( f instanceof AttributeFilter ) {
		jobFilters.add( (AttributeFilter)f );
	    }

	}

	ExecResult result = UserCommand.doCommand(
	    user, // user
	    module, // command,
	    PropertiesUtil.getStringArray( // command env
		Instance.loadEnvironment( instance.getAUTOSERV() )
	    )
	);
	
	// a failed command is passed back unchanged:
	if ( result.getExitValue() != 0 ) {
	    return result;
	}

	StringBuilder outputSB = new StringBuilder("");

	ArrayList<TextLine> lines = TextLine.getTextLineListWithNewLines(
	    result.getOutput()
	);
	boolean foundAtLeastOne;

	// lines.size : 0-6 are header, so anything past those is examined
	// some lines are blank (and 0-length), but one blank line needs to be in output (it's a separator)

	boolean seenBlank = false;
	foundAtLeastOne = false;
	int displayThisSet = 0;
	// The first 7 lines are header and are copied as they are, even when the output is short.
	for ( int i = 0 ; i < Math.min( 7, lines.size() ); i++ ) {
	    outputSB.append( lines.get(i).getText() );
	    outputSB.append("\n");
	}
	for ( int i = 7 ; i < lines.size() ; i++ ) {
	    TextLine line = lines.get(i);

	    String txt = line.getText();

	    String target = txt.trim();
	    if ( target.length() == 0 ) {
		// At most one blank line is written after a kept entry, keeping one separator between
		// entries.
		if ( ! seenBlank && displayThisSet != 0 ) {
		    seenBlank = true;
		    outputSB.append( "\n" );
		}
		continue;
	    }

	    // reset any marker to reject blanks 
	    seenBlank = false;

	    // deeply indented lines belong to the last selected entry
	    if ( (txt.length()-target.length()) > 30 ) {
		if ( displayThisSet != 0 ) {
		    outputSB.append( line.getText() );
		    outputSB.append("\n");
		}
		continue;
	    }
	    
	    // allow listing the "Unrecognized job" lines unfiltered:
	    if ( target.startsWith("Unrecognized job")
	    ) {
	        outputSB.append( line.getText() );
		outputSB.append("\n");
		continue;
	    }



	    // since the target job and resource are on one line,
	    //     we will grab the first token to be the target:

	    target = txt.split("[ ]+")[0];

	    // Reset before filtering so a rejected entry also hides its continuation lines.
	    displayThisSet = 0;
	    // set came in relative to a single target job, so target has to come from listing
	    for ( AttributeFilter f : jobFilters  ) {
		// server must agree FIRST
		if ( f.instanceNameOk( autoserv ) && f.jobNameOk( target, autoserv ) ) {
		    // found needed attributes on this TextLine, so select it:
		    displayThisSet = 1;
		    foundAtLeastOne = true;
		    break;
		}
	    }
	    if (displayThisSet == 0){
		continue;
	    }
	    // add output to stringbuilder:
	    outputSB.append( line.getText() );
	    outputSB.append("\n");
	}

	// output is empty unless at least one entry was accepted or a pattern was requested:
	if ( ! foundAtLeastOne && ! lcJobName.contains("%") ) {
	    result = new ExecResult( 0, "" );
	} else {
	    result = new ExecResult( 0, outputSB.toString() );
	}

	return result;

    }

}
