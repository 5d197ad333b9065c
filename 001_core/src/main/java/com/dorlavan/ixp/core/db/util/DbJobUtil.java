/*
 * Chooses the job-data iterator from the configured version string. "11.3" followed by anything
 * gets the AR11_3 iterator, other versions starting with "11" get AR11X, and every other version
 * gets the A4X iterator.
 */
package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.a4x.A4XJobDataIterator;
import com.dorlavan.ixp.core.db.ar11_3x.AR11_3JobDataIterator;
import com.dorlavan.ixp.core.db.ar11x.AR11XJobDataIterator;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.JobData;

import java.sql.Connection;
import java.util.Iterator;

/**
 * Interface to isolate the different versions of the Autosys database
 */
public class DbJobUtil {
   public static Iterator<JobData> getJobDataIterator(Connection DBCONN, Instance instance) throws IxpException {
      String currentVersion = instance.getConfiguredAutosysVersion();
      // This test must come before startsWith("11"), because "11.3" also starts with "11" and
      // would otherwise take the AR11X branch.
      if (currentVersion.matches("11\\.3.*")) {
         return new AR11_3JobDataIterator(DBCONN, instance);
      } else if (currentVersion.startsWith("11")) {
         return new AR11XJobDataIterator(DBCONN, instance);
      } else {
         return new A4XJobDataIterator(DBCONN, instance);
      }
   }

   /**
    * Prints true, showing that the plain "11.3" string matches the pattern used above.
    */
   public static final void main(String[] args) {
      String currentVersion = "11.3";
      System.out.println(currentVersion.matches("11\\.3.*"));
   }
}
