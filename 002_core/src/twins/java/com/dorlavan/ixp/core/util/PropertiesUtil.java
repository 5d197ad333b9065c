package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Properties related utility functions
 */
public class PropertiesUtil {

    /**
     * Loads the properties file at the given path; on failure the error is
     * logged and thrown.
     */
    public static Properties loadProperties(String path) throws IxpException {
        Properties p = new Properties();
        try {
            // The stream is not closed if load throws.
            FileInputStream fis = new FileInputStream(path);
            p.load(fis);
            fis.close();
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable t) {
            // Errors, including a missing file, are logged to IxpLog.out and thrown, so the caller
            // never takes empty or partial properties for the file's content.
            IxpLog.out.println(t.getClass().getName() + ":" + t.getMessage());
            throw new IxpException(t);
        }
        return p;

    }
}
