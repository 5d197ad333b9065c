/*
 * Turns each run into one line of seven pipe-separated fields: name, start, end, duration, status,
 * exit code and machine. It returns all lines as one byte array. Run times are seconds, multiplied
 * by 1000 for Date and formatted with the DateFormat that getFormat picks for each run.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.core.run.RunIF;
import com.dorlavan.ixp.core.run.RunReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Formats runs as pipe-delimited text lines.
 */
class RawRunFormattor 
    extends RunFormattor {
	
    @Override
    public byte[] format(PrintStream err, RunIF[] runs, RunReport report) 
        throws IOException, ParseException {
        
        DateFormat dateFormat;
        String full_name;

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bout);

        for (int i = 0; i < runs.length; i++) {

            dateFormat = getFormat(runs[i]);
            
            String machine = runs[i].getMachine();
            
            // A null or blank machine name prints as N/A.
            if (machine == null || machine.trim().length() == 0) {
                machine = "N/A";
            }
            
            String exitcode = String.valueOf(runs[i].getExitcode());
            
            // An exit code of -656 prints as a dash.
            if (exitcode.equals("-656")) {
                exitcode = "-";
            }

            start_format = dateFormat.format(new Date(1000L
                    * (long) runs[i].getStart_time()));

            end_format = dateFormat.format(new Date(1000L
                    * (long) runs[i].getEnd_time()));
            
            // An end time of 999999999 prints as two dashes.
            if (runs[i].getEnd_time() == 999999999) {
                end_format = "--";
            }
            
            int start_time = runs[i].getStart_time();
            // Returning null here discards every line already built for earlier runs, not just
            // this one.
            if (start_time == 999999999 || start_time == 0) {
                return null;
            }
            
            int end_time = runs[i].getEnd_time();
            if (end_time == 0) {
                return null;
            }
            
            // An end time of 999999999 is replaced by the current time, so the duration runs up to
            // now.
            if (end_time == 999999999) {
                end_time = (int) (IxpLog.currentTimeMillis() / 1000);
            }
            
            duration = end_time - start_time;

            // For status 1, the duration is measured from start to now and clamped at zero.
            if (runs[i].getStatus() == 1) {
                duration = Math.max(0, (int)(IxpLog.currentTimeMillis() / 1000) - start_time);
            }

            // Example: 3725 seconds gives 1 hour, then 125 minus 120 leaves 2 minutes and 5
            // seconds, printed 1h02m05s; under an hour the hours part is omitted, so 65 seconds
            // prints 01m05s.
            int hours = duration / 3600;
            duration -= hours * 3600;

            int minutes = duration / 60;
            duration -= minutes * 60;

            int seconds = duration;

            String prettyDuration = (hours > 0 ? "" + hours + 'h' : "")
                    + (minutes > 9 ? "" + minutes : "0" + minutes) + 'm'
                    + (seconds > 9 ? "" + seconds : "0" + seconds) + 's';
                                            
            jobStatus = JobStatus.getStatusString(runs[i].getStatus());

            full_name = runs[i].getFullName() + '|'
                    + start_format + '|'
                    + end_format + '|'
                    + prettyDuration + '|'
                    + jobStatus + '|'
                    + exitcode + '|'
                    + machine;

            out.println(full_name);

        }
        
        // The bytes are taken before closing; println already wrote through, since a PrintStream
        // over a ByteArrayOutputStream does no buffering of its own.
        byte[] rval = bout.toByteArray();
        
        out.close();
        out = null;

        bout.close();
        bout = null;
        
        return rval;
        
    }

}
