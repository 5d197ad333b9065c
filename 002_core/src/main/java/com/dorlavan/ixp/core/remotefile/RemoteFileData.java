/*
 * Holds one file's configured and resolved names, its content, a status string, a size and a
 * property map. Each new instance takes a key from a shared counter, stores it in the map as
 * "file.key", and compareTo orders instances by key, which follows creation order unless setKey
 * changes it. getHeader and toString render the names, size and content as text, and getException
 * turns an error status into an exception.
 */
package com.dorlavan.ixp.core.remotefile;

import com.dorlavan.ixp.core.exception.IxpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

public class RemoteFileData
  implements Serializable, Comparable
{
  static final long serialVersionUID = -7234870144907401547L;

  /**
   * Shared by every instance and incremented before use, so the first key handed out is 2.
   */
  private static int COUNTER = 1;

  private String configuredFileName;

  private String resolvedFileName;

  private String resolvedLabel = "File name";

  private String content = "";

  private String status = "";

  /**
   * Minus one marks an unknown size, which getHeader leaves out.
   */
  private int size = -1;

  private Integer key;

  /**
   * Callers only get a clone from getEnv, so changes to that copy do not reach this map; put and
   * putAll are the ways to change it.
   */
  private final Properties env = new Properties();

  private boolean complete = false;

  private String attributeName = "JIL definition";

  public String getAttributeName()
  {
    return attributeName;
  }

  public void setAttributeName(String attributeName)
  {
    this.attributeName = attributeName;
  }

  public RemoteFileData()
  {
    this.key = getNextKey();
    // Stored as a string when the object is built; setKey later does not update this entry.
    env.put("file.key", "" + key);
  }

  public void setConfiguredFileName(String configuredFileName)
  {
    this.configuredFileName = configuredFileName;
  }

  public void setResolvedFileName(String resolvedFileName)
  {
    this.resolvedFileName = resolvedFileName;
  }

  public void setResolvedLabel(String resolvedLabel)
  {
    this.resolvedLabel = resolvedLabel;
  }

  public Properties getEnv()
  {
    return (Properties) env.clone();
  }

  public String getResolvedFileName()
  {
    return resolvedFileName;
  }

  public void put(Object k, Object v)
  {
    env.put(k, v);
  }

  public void putAll(Properties properties)
  {

    // Walks keys() and reads with get, so only entries held directly in the given Properties are
    // copied, not its defaults.
    Enumeration<?> e = properties.keys();
    while (e.hasMoreElements())
    {
      Object key = (Object) e.nextElement();
      env.put(key, properties.get(key));
    }
  }

  public int compareTo(Object obj)
  {
    RemoteFileData obj2 = (RemoteFileData) obj;
    // A cast failure throws for anything that is not a RemoteFileData; the result is negative when
    // this key is smaller.
    return this.key.intValue() - obj2.key.intValue();
  }

  /**
   * Synchronized so constructors running at the same time never receive the same key.
   */
  private static synchronized Integer getNextKey()
  {
    COUNTER++;
    return new Integer(COUNTER);
  }

  public Integer getKey()
  {
    return key;
  }

  public void setKey(Integer key)
  {
    this.key = key;
  }

  public String getConfiguredFileName()
  {
    return configuredFileName;
  }

  public String getRunMachine()
  {
    return env.getProperty("__run_machine", "");
  }

  /**
   * Builds one "key=value" line per entry, sorted as whole strings, e.g. __run_machine=h sorts
   * before file.key=2 because '_' precedes 'f'.
   */
  public String getPropertyString()
  {

    ArrayList<String> list = new ArrayList<String>();

    Enumeration<?> e = env.keys();
    while (e.hasMoreElements())
    {
      Object key = e.nextElement();
      list.add(key + "=" + env.get(key));
    }
    Collections.sort(list);

    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < list.size(); i++)
    {
      buf.append(list.get(i).toString());
      buf.append("\n");
    }
    list.clear();
    list = null;

    return buf.toString();
  }

  public IxpException getException()
  {
    // Only statuses beginning with "Error" produce an exception; the default empty status returns
    // null.
    if (status.startsWith("Error"))
    {
      return new IxpException(status + "\nfile=" + resolvedFileName);
    }
    return null;
  }

  public void setContent(String content)
  {
    this.content = content;
  }

  public String getContent()
  {
    return content;
  }

  public String getStatus()
  {
    return status;
  }

  public int getSize()
  {
    return size;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public void setSize(int size)
  {
    this.size = size;
  }

  /**
   * Example: attribute "JIL definition", configured "a.jil", resolved "/x/a.jil", size 120 gives
   * three lines ending "size=120"; an empty attribute name drops the first line.
   */
  public String getHeader()
  {
    String header = "";
    String filename = configuredFileName == null ? "" : configuredFileName;
    if (attributeName.length() > 0)
    {
      header = attributeName + "=" + filename + "\n";
    }
    header = header + resolvedLabel + "=" + resolvedFileName;
    if (size != -1)
    {
      header = header + "\nsize=" + size;
    }
    return header;
  }

  public String toString()
  {
    // Content sits between two rows of equals signs under the header.
    return getHeader() + "\n===================================\n" + content + "\n===================================\n";
  }

  public boolean getComplete()
  {
    return complete;
  }

  public void setComplete(boolean complete)
  {
    this.complete = complete;
  }
}
