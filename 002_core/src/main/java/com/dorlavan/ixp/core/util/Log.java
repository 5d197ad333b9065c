/*
 * Replaces out and err with a file logger under the ixp.home directory that prefixes each line
 * with the time to the second and a thread name cut or padded to nine characters. init must run
 * first: it builds the paths, rolls any existing log into a timestamped sav copy, then creates the
 * instance whose constructor opens the file. The print and println overloads here all end in
 * printlnX, which reuses a cached prefix, flushes at most once a second and rolls the file once
 * the message counter passes 100000.
 */
package com.dorlavan.ixp.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This Log class is intended to be a private internal use logger, which
 * replaces the public println(String) of System.out and System.err.
 * It provides additional time padding to all the output, which makes it a bit
 * easier to view in a tail, grep, or vi on an IXP log.
 */
public class Log extends PrintStream {
    /**
     * Sav copies are named to the minute, so two rolls in the same minute target one name and the
     * later copy overwrites the earlier.
     */
    private static final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmm");
    private static Log INSTANCE;
    private static String IXP_HOME;
    
    public static Log init() {
        // An unset ixp.home makes every path start with the text null.
        IXP_HOME = System.getProperty("ixp.home");
        LOG_FILE_NAME = IXP_HOME + File.separator + "log" + File.separator + "ixpDaemon.log";
        SAV_FILE_NAME = LOG_FILE_NAME + ".sav";
        String sav_dir = IXP_HOME + File.separator + "log" + File.separator + "sav";
        String sav_file = sav_dir + File.separator + "ixpDaemon.log";
        String sav_file_sav = sav_file + ".sav";
        try {
            // Rolling before opening saves what the file already holds and empties it; failures
            // are only printed, so a logger is still returned.
            cycleFile(LOG_FILE_NAME);
        }
        catch (ThreadDeath e) {
            // ThreadDeath is rethrown here and throughout so a stopped thread is not swallowed by
            // the Throwable catch.
            throw e;
        }
        catch (final Throwable t) {
            t.printStackTrace(IxpLog.err);
        }
        INSTANCE = new Log();
        return INSTANCE;
    }
    
    private final static PrintStream ORIG_OUT = System.out;
    private static int messageCounter = 0;
    private static String LOG_FILE_NAME;
    private static String SAV_FILE_NAME;
    static {
        // The hook clears ps even if closing fails, so messages logged during shutdown fall back
        // to ORIG_OUT.
        Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    try {
                        ps.close();
                    }
                    catch (final Throwable t) {
                        t.printStackTrace(IxpLog.err);
                    }
                    finally {
                        ps = null;
                    }
                };
            });
    }
    
    private static PrintStream ps = null;
    private static FileOutputStream fos = null;
    
    
    /**
     * Reused for every message instead of allocating; it and the prefix caches below are changed
     * by printlnX under the instance lock, though main also calls pad.
     */
    private final static Date STATIC_DATE = new Date();
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss:");
    

        /**
         * The prefix text is rebuilt only when the second or the thread changes, e.g. three lines
         * from main within one second share one formatted prefix.
         */
        private static long LAST_TIME_NO_MS=0;
        private static String LAST_THREAD="";
        private static String LAST_FORMATTED_TIME= "";
        private static final StringBuilder LAST_MSG_PREFIX=new StringBuilder("");
        private static StringBuilder PADDED_THREAD_NAME_SB=new StringBuilder("");
        private static final StringBuilder MSG_BUFFER=new StringBuilder("");

    /**
     * The superclass only gets System.err as a fallback; regular output goes to
     * the log file stream opened here.
     */
    private Log() {
        super(System.err);
        try {
            // Append mode keeps anything the roll in init failed to truncate.
            fos = new FileOutputStream(LOG_FILE_NAME, true);
            ps = new PrintStream(fos);
        }
        catch (ThreadDeath e) {
            throw e;
        }
        catch (final Throwable t) {
            t.printStackTrace(IxpLog.err);
        }
    }
    
    /**
     * Falls back in turn: printlnX, then the raw text tagged with the thread's toString on ps,
     * then the superclass stream, then silence; the counter rises either way.
     */
    public synchronized void println(final StringBuilder s) {
        try {
            printlnX(s);
        }
        catch (ThreadDeath e) {
            throw e;
        }
        catch (final Throwable t) {
            try {
                ps.println(Thread.currentThread() + ":" + s.toString());
            }
            catch (ThreadDeath e) {
                throw e;
            }
            catch (final Throwable tt) {
                try {
                    super.println(s.toString());
                }
                catch (ThreadDeath e) {
                    throw e;
                }
                catch (final Throwable ttt) {
                    // nowhere left to report the failure
                }
            }
        }
        finally {
            messageCounter++;
	 }
    }
    
    /**
     * Unlike the StringBuilder overload, the text is trimmed first; a null s fails in trim and
     * drops to the fallback, which prints null.
     */
    public synchronized void println(final String s) {
        try {
            printlnX(s.trim());
        }
        catch (ThreadDeath e) {
            throw e;
        }
        catch (final Throwable t) {
            try {
                ps.println(Thread.currentThread() + ":" + s);
            }
            catch (ThreadDeath e) {
                throw e;
            }
            catch (final Throwable tt) {
                try {
                    super.println(s);
                }
                catch (ThreadDeath e) {
                    throw e;
                }
                catch (final Throwable ttt) {
                    // nowhere left to report the failure
                }
            }
        }
        finally {
            messageCounter++;
        }
    }
    
    private synchronized void printlnX(final CharSequence s)
    throws IOException {
        STATIC_DATE.setTime(IxpLog.currentTimeMillis());

        // ps is null after the shutdown hook or when a roll could not reopen the file; lines then
        // go without prefix to ORIG_OUT.
        if (ps == null) {
            ORIG_OUT.println(s);
            return;
        }

        String x = Thread.currentThread().getName();
       long l = STATIC_DATE.getTime() / 1000;

        if (l != LAST_TIME_NO_MS) {
            LAST_FORMATTED_TIME = DATE_FORMAT.format(STATIC_DATE);
            LAST_TIME_NO_MS = l;
            LAST_MSG_PREFIX.setLength(0);
        }
        if (!LAST_THREAD.equals(x)) {
            LAST_THREAD = x;
            pad(x, 9);
            LAST_MSG_PREFIX.setLength(0);
        }
        // Either cache change clears the prefix, e.g. a new thread in the same second reuses the
        // time text but gets a freshly padded name.
        if (LAST_MSG_PREFIX.length() == 0) {
            LAST_MSG_PREFIX.append(LAST_FORMATTED_TIME);
            LAST_MSG_PREFIX.append(PADDED_THREAD_NAME_SB);
        }
        
MSG_BUFFER.setLength(0);
        MSG_BUFFER.append(LAST_MSG_PREFIX).append(s);
	// A trailing * marks a line written just after a flush, so everything above it had reached the
	// file then.
	if (doFlush(ps)) {
		MSG_BUFFER.append("*");
	}
        ps.println(MSG_BUFFER);
        
        if (messageCounter > 100000) {
            messageCounter = 0;
            
            // roll the current log file to a sav file
            try{
                ps.flush();
                ps.close();
                fos.close();
            } finally{
                // ps is cleared even when closing throws; the exception then leaves printlnX
                // before the reopen, and later lines go to ORIG_OUT.
                ps=null;
            }

            cycleFile(LOG_FILE_NAME);
            
            //now start up a new log file.
            fos = new FileOutputStream(LOG_FILE_NAME, true);
            ps = new PrintStream(fos);
        }
    }
    
    private static String getTimestampedFilename() {
        Date d = new Date();
        return IXP_HOME + File.separator + "log" + File.separator + "sav" + File.separator + MINUTE_FORMAT.format(d) + ".log";
    }
    
    /**
     * Every print becomes a full line, so print calls never join on one line.
     */
    public void print(final String s) {
        println(s);
    }
    
    public void print(final byte[] ba) {
        println(new String(ba));
    }
    
    public void println(final byte[] ba) {
        println(new String(ba));
    }
    
    public void print(final char[] ca) {
        println(new String(ca));
    }
    
    public void println(final char[] ca) {
        println(new String(ca));
    }
    
    /**
     * A null o throws NullPointerException here, outside the guarded println.
     */
    public void println(final Object o) {
        println(o.toString());
    }
    
    public void print(final Object o) {
        println(o.toString());
    }
    
    
    /**
     * Three steps: append a "rolling log" marker, copy the file to the timestamped sav file, then
     * truncate. Each step reports its own errors; if the copy fails the file is not truncated.
     */
    private static void cycleFile(final String source){
        // roll the current log file to a sav file
        String destination=getTimestampedFilename();
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(source, true);
            String s="                                                      \n";
            // Six padding lines, the marker and six more end the file, so the marker closes the
            // sav copy.
            for(int i=0; i<6; i++) fos.write(s.getBytes()); 
            fos.write("rolling log\n".getBytes()); 
            for(int i=0; i<6; i++) fos.write(s.getBytes());
            fos.flush();
        } catch (ThreadDeath e) {
            throw e;
        }
        catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
        } finally {
            try{
                if(fos!=null){
                    fos.close();
                }
            } catch(ThreadDeath e) {
                throw e;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.err);
            }
        }

        FileInputStream fis=null;
        FileOutputStream out=null;

        try {
            fis = new FileInputStream(source);
             // A missing log/sav directory makes this open fail, so nothing is copied and the
             // return below skips truncation.
             out = new FileOutputStream(destination);
            byte[] buffer=new byte[4096];
            int numRead=-1;
            while((numRead=fis.read(buffer))!=-1){
                out.write(buffer, 0, numRead);
            }
        } catch (ThreadDeath e) {
            throw e;
        }
        catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
            return;
        } finally {
            try{
                if(fis!=null){
                    fis.close();
                }
            } catch(ThreadDeath e) {
                throw e;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.err);
            }
            try{
                if(out!=null){
                    out.close();
                }
            } catch(ThreadDeath e) {
                throw e;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.err);
            }
        }

        //// now empty the current log file.
        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(source, "rw");
            raf.setLength(0); // truncate to size 0
        }
        catch (ThreadDeath e) {
            throw e;
        }
        catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
        } finally {
            try{
                if (raf != null) {
                    raf.close();
                }
            }
            catch (ThreadDeath e) {
                throw e;
            }
            catch (Throwable t) {
                t.printStackTrace(IxpLog.err);
            }
        }
    }
    
    /**
     * PAD[n] is n spaces for n from 0 to 9, which covers every shortfall for the width 9 used
     * here.
     */
    private final static String [] PAD = new String[]{
        "",
        " ",
        "  ",
        "   ",
        "    ",
        "     ",
        "      ",
        "       ",
        "        ",
        "         ",
    };
    
    private static final void pad(final String x, final int newsize) {
        PADDED_THREAD_NAME_SB.setLength(0);
        final int len = x.length();
        if (len >= newsize) {
            // Long names keep their last newsize characters: http-8080-Processor17 becomes
            // ocessor17 followed by a colon.
            PADDED_THREAD_NAME_SB.append(x,len - newsize, len);
PADDED_THREAD_NAME_SB.append(':');
        } else {
            // Short names are right-aligned: main gets five spaces, giving ten characters with the
            // colon either way.
            PADDED_THREAD_NAME_SB.append(PAD[newsize - len]).append(x).append(':');
        }
    }
    
    /**
     * Runs pad on a long and a short name twice each, printing the shared buffer between colons to
     * show it is reset on every call.
     */
    public static final void main(final String [] args) {
        String x ="http-8080-Processor17";
        pad(x, 9);
        System.out.println(":"+PADDED_THREAD_NAME_SB+":");
        x = "main";
        pad(x, 9);
        System.out.println(":"+PADDED_THREAD_NAME_SB+":");
        x ="http-8080-Processor17";
        pad(x, 9);
        System.out.println(":"+PADDED_THREAD_NAME_SB+":");
        x = "main";
        pad(x, 9);
        System.out.println(":"+PADDED_THREAD_NAME_SB+":");
    }

    private static final Object FLUSH_LOCK = new Object();
    private static long LAST_FLUSH_TIME=0;
    /**
     * Only the time check is locked; the flush runs outside it. The first call always flushes
     * since LAST_FLUSH_TIME starts at 0; later, a call 800 ms after the last flush skips and one
     * at 1000 ms flushes.
     */
    private static boolean doFlush(PrintStream p) {
	    synchronized(FLUSH_LOCK) {
            long now = System.currentTimeMillis(); 
            if (now - LAST_FLUSH_TIME < 1000) {
                return false;
            }
            LAST_FLUSH_TIME = now;
        }
        p.flush();
        return true;
    }
}
