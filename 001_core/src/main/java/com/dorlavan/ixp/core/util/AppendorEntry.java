/*
 * Holds one timestamped, versioned text record, built either from its parts or by parsing a line
 * shaped date=version.content.
 */
package com.dorlavan.ixp.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AppendorEntry {
  public final long timeMillis;
  public final int version;
  public final String content;

  /**
   * parse string into entry
   * @throws ParseException
   * @throws NumberFormatException
   */
  AppendorEntry(String full) throws ParseException, NumberFormatException {
    // Both splits stop at two parts, so content may hold further '=' or '.' characters; the dot is
    // bracketed because split takes a regex.
    String[] halves = full.split("=", 2);
    String dateStr = halves[0];
    String[] rest = halves[1].split("[.]", 2);
    String verStr = rest[0];
    String con2 = rest[1];

    this.timeMillis = new SimpleDateFormat(FileAppendor.TIME_FORMAT_STRING).parse(dateStr).getTime();
    this.version = Integer.parseInt(verStr);
    this.content = con2;
  }

  AppendorEntry(long timeMillis, int version, String content) {
    this.timeMillis = timeMillis;
    this.version = version;
    this.content = content;
  }

  @Override
  public String toString() {
    return timeMillis + ":" + version + ":" + content;
  }

}
