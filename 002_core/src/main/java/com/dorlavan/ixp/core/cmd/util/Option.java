/*
 * Describes one command-line option: optional short and long names, whether it takes a following
 * argument, a help description and the value set while parsing. Getters turn null strings into
 * empty strings, so callers test for emptiness rather than null. toString renders one help entry
 * using the width and padding constants from Options, and equality depends only on the two names.
 */
package com.dorlavan.ixp.core.cmd.util;

public class Option
{
  private String shortName;

  private String longName;

  private String description;

  private boolean hasArg = false;

  /**
   * Set by Options.parse only when the option takes an argument; otherwise it stays null and
   * getValue reports an empty string.
   */
  private String value;

  public Option(String shortName, String longName, boolean hasArg, String desc)
  {
    this.shortName = shortName;
    this.longName = longName;
    this.hasArg = hasArg;
    this.description = desc;
  }

  public String toString()
  {
    StringBuilder buf = new StringBuilder();
    if (!getShortName().isEmpty())
    {
      buf.append(getShortName());
    }

    if (!getLongName().isEmpty())
    {
      if (buf.length() > 0)
      {
        buf.append(",");
      }
      buf.append(getLongName());
    }

    if (hasArg)
    {
      buf.append(" <arg>");
    }

    // Names fill a column of DESC_PADDING characters, e.g. "-f,--file <arg>" is 15 characters and
    // gets 7 spaces; names of 22 or more characters instead get 4 spaces after them.
    int descPadding = Options.DESC_PADDING;
    // check if we're already over the padding
    if (buf.length() >= Options.DESC_PADDING)
    {
      // create some padding
      descPadding = buf.length() + 4;
    }

    while (buf.length() < descPadding)
    {
      buf.append(" ");
    }

    // width left for the description on each line
    int lineLength = Options.LINE_LENGTH - descPadding;

    buf.append(getDescription());

    StringBuilder subsequentLinesIndent = new StringBuilder();
    for (int i = 0; i < descPadding; i++)
    {
      subsequentLinesIndent.append(" ");
    }

    // Each pass finds the last space within LINE_LENGTH characters of the previous break and turns
    // it into a line break plus indent, repeating while text remains past the line width.
    int currentPos = 0;

    // wrap long lines, indenting each continuation line
    while ((currentPos + Options.LINE_LENGTH < buf.length())
      && ((currentPos = buf.lastIndexOf(" ", currentPos + Options.LINE_LENGTH)) != -1))
    {
      buf.insert(currentPos, subsequentLinesIndent.toString());
      // The inserted indent starts at the found space, so replacing its first character leaves a
      // separator followed by the rest of the indent and the original space, keeping continuation
      // text aligned under the description.
      buf.replace(currentPos, currentPos + 1, Options.LINE_SEPARATOR);
    }

    return buf.toString();
  }

  /**
   * @return the shortName
   */
  public String getShortName()
  {
    return shortName != null ? shortName : "";
  }

  /**
   * @param shortName
   *          the shortName to set
   */
  public void setShortName(String shortName)
  {
    this.shortName = shortName;
  }

  /**
   * @return the longName
   */
  public String getLongName()
  {
    return longName != null ? longName : "";
  }

  /**
   * @param longName
   *          the longName to set
   */
  public void setLongName(String longName)
  {
    this.longName = longName;
  }

  /**
   * @return the description
   */
  public String getDescription()
  {
    return description != null ? description : "";
  }

  /**
   * @param description
   *          the description to set
   */
  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * @return the hasArg
   */
  public boolean isHasArg()
  {
    return hasArg;
  }

  /**
   * @param hasArgs
   *          the hasArg to set
   */
  public void setHasArg(boolean hasArgs)
  {
    this.hasArg = hasArgs;
  }

  /**
   * @return the value
   */
  public String getValue()
  {
    return value != null ? value : "";
  }

  /**
   * @param value
   *          the value to set
   */
  public void setValue(String value)
  {
    this.value = value;
  }

  /**
   * Only the raw name fields take part, so description, hasArg and value are ignored and two
   * definitions with the same names are equal.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((longName == null) ? 0 : longName.hashCode());
    result = prime * result + ((shortName == null) ? 0 : shortName.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Option other = (Option) obj;
    if (longName == null)
    {
      if (other.longName != null)
        return false;
    }
    else if (!longName.equals(other.longName))
      return false;
    if (shortName == null)
    {
      if (other.shortName != null)
        return false;
    }
    else if (!shortName.equals(other.shortName))
      return false;
    return true;
  }
}
