package com.dorlavan.ixp.core.db.util;

import com.dorlavan.ixp.core.db.ar11_3x.AR11_3StatusDataIterator;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;

import java.sql.Connection;
import java.util.Iterator;

/**
 * Chooses the status iterator by the configured version string of the instance.
 */
public class DbStatusUtil {

  /**
   * Returns an iterator over the status data of all jobs that could be found.
   * @param pConn a live Connection
   * @param pInstance a live Instance object
   * @param pMocked boolean mocked mode
   * @return an Iterator for returning status data
   * @throws IxpException On error
   */
  public static Iterator getStatusDataIterator(Connection pConn, Instance pInstance, boolean pMocked)
          throws IxpException {
    // Version 11.3 uses its own iterator; every other version uses the generic job_status query.
    if (pInstance.getConfiguredAutosysVersion().matches("11\\.3.*")) {
      return new AR11_3StatusDataIterator(pConn, pInstance, pMocked);
    }
    else {
      return new DbStatusDataIterator(pConn, pInstance, pMocked);
    }


  }

}
