/*
 * Returns the daemon log file under the ixp.home directory to an admin caller, either whole or
 * trimmed to its last lines. getLog checks privilege, reads the entire file into memory, then
 * scans backwards counting newlines to find where the tail starts. I/O failures are rethrown as
 * IxpException.
 */
package com.dorlavan.ixp.core.remote;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IxpDaemonLog
{

  private static String getLogFile()
  {
    String ixpHome = IxpLog.getProperty("ixp.home");
    return ixpHome + File.separator + "log" + File.separator + "ixpDaemon.log";
  }

  public static byte[] getLog(User user, Integer numberOfLinesI)
    throws IxpException
  {

    if (!user.getIxpAdminPrivilegeB())
    {
      throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
    }

    int numberOfLines = numberOfLinesI;
    try
    {
      String fileName = getLogFile();
      RandomAccessFile raf = new RandomAccessFile(fileName, "r");
      byte[] array = new byte[(int) raf.length()];
      raf.readFully(array);
      raf.close();

      if (numberOfLines == 0)
      {
        return array;
      }
      else
      {
        // find the Nth last newline
        int count = 0;
        int i = array.length - 1;
        // The loop stops at index 1, so when the file holds fewer newlines than requested, i ends
        // at 0 and the whole file is kept. For "a\nb\nc\n" and 2 lines, the trailing newline
        // counts as the first, count reaches 2 at index 3, and the tail is "\nc\n".
        for ( ; i >= 1; i--)
        {
          if (array[i] == '\n')
          {
            count++;
          }
          if (count >= numberOfLines)
          {
            break;
          }
        }
        byte[] chars = new byte[array.length - i];
        IxpLog.arraycopy(array, i, chars, 0, chars.length);
        return chars;
      }
    }
    catch (IOException e)
    {
      throw new IxpException(e);
    }
  }

}
