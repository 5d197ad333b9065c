/*
 * Text conversions used when saving and loading config files: String arrays and Properties become
 * newline-terminated text, and text becomes a list of its non-blank lines. getFileContent reads a
 * whole file into one static byte buffer shared by all callers, so each read holds RAF_LOCK while
 * the buffer is filled and turned into a String.
 */
package com.dorlavan.ixp.core.config;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

public class ConfigUtil {
	
    /**
     * Every element, the last included, is followed by "\n"; an empty array gives "".
     */
    public static String array2string(String[] array) throws IxpException {
        StringBuilder cidFi = new StringBuilder("");
        for (String line: array) {
            cidFi.append(line).append("\n");
        }
        return cidFi.toString();
    }
    
    public static String[] string2array(String content) throws IxpException {
        ByteArrayInputStream    bais = null;
        LineNumberReader         lnr = null;
        try {
            // getBytes and InputStreamReader both use the platform default charset, so encoding
            // and decoding match.
            bais = new ByteArrayInputStream(content.getBytes());
            lnr = new LineNumberReader(new InputStreamReader(bais));
            String line;
            ArrayList<String> portList = new ArrayList<String>();
            while ((line = lnr.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                portList.add(line);
            }
            return (String[]) portList.toArray(new String[0]);
        } catch (ThreadDeath caught) {
            throw caught;
        } catch (Throwable caught) {
            // Any read failure is logged and yields an empty array instead of an exception.
            caught.printStackTrace(IxpLog.out);
            return new String[0];
        } finally {
            FileUtil.doClose(bais,"<none>");
            FileUtil.doClose(lnr,"<none>");
        }
    }
    
    @SuppressWarnings("unchecked")
	public static String props2string(Properties props) throws IxpException {
		try {
	        ArrayList<String> array = new ArrayList<String>();
	        for (Iterator iter = props.keySet().iterator(); iter.hasNext(); ) {
	            String key = (String) iter.next();
	            // The whole line is trimmed, so spaces before the key or after the value vanish. A
	            // non-String key throws ClassCastException, which reaches the caller as
	            // IxpException.
	            String line = (key + "=" + props.get(key)).trim() + "\n";
	            array.add(line);
	        }
	        // Sorting the finished lines orders the output by key text, e.g. {b=2, a=1} gives
	        // "a=1\nb=2\n", so equal Properties always produce identical text.
	        Collections.sort(array);
	        StringBuffer content = new StringBuffer("");
	        for (String line: array) {
	            content.append(line);
	        }
	        return content.toString();
		} catch (ThreadDeath caught) {
			throw caught;
		} catch (Throwable caught) {
			throw new IxpException(caught);
		}
    }
    
	private static final Object RAF_LOCK = new Object();
	private static byte[] bytesForRaf = new byte[1024];
    /**
     * returns the content of the given file as 
     * String of bytes, read using the RandomAccessFile with "r" mode. 
     * Reads are serialized on RAF_LOCK because they share one
     * static byte buffer.
     */
    public static String getFileContent(File configFile) 
        throws IxpException, IOException {
    	
        try {
            RandomAccessFile raf = new RandomAccessFile(configFile, "r");
            synchronized (RAF_LOCK) {
	            int  bytesread = 0;
	            bytesread   = (int) raf.length();
	            // The buffer only grows: after a 5000-byte file it stays 5000 bytes for later,
	            // smaller reads.
	            if (bytesread > bytesForRaf.length) { bytesForRaf = new byte[bytesread]; }
	            raf.readFully(bytesForRaf,0,bytesread);
	            raf.close();
	            // The String must be built while still holding the lock, before another thread can
	            // overwrite the shared buffer.
	            return new String(bytesForRaf,0,bytesread);
            }
        } catch (ThreadDeath caught) {
            throw caught;
        } catch (IOException caught) {
            throw new IxpException(caught);
        } catch (Throwable caught) {
            throw new IxpException(caught);
        }
    }

}
