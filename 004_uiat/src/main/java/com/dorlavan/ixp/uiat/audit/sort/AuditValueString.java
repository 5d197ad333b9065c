/*
 * A Number that displays one string but compares and converts by a separate long value, so a
 * column can show text yet sort numerically: ("2 MB", 2097152) sorts after ("10 KB", 10240).
 */
package com.dorlavan.ixp.uiat.audit.sort;

public class AuditValueString extends Number implements Comparable
  {
  private final String string;
  private final long value;

  public AuditValueString(String string, long value)
    {
    this.value = value;
    this.string = string;
    }

  public String toString()
    {
    return string;
    }

  public long longValue()
    {
    return value;
    }

  public int intValue()
    {
    return -1;
    }

  public float floatValue()
    {
    return longValue();
    }

  public double doubleValue()
    {
    return longValue();
    }

  /**
   * Accepts any Number and compares by longValue alone.
   */
  public int compareTo(Object object)
    {
    Number number = (Number) object;
		
    if (number.longValue() == longValue())
      {
      return 0;
      }
		
    if (longValue() > number.longValue())
      {
      return 1;
      }
		
    return -1;
    }
  }
