/*
 * Defines a set of command-line options, parses an argument array against them and answers queries
 * about what was seen. addOption registers definitions and rejects duplicate names; parse walks
 * the array, resolves each hyphen-prefixed token against the definitions, stores a following value
 * on the shared Option object and records the option as parsed. hasOption, getOption and
 * getOptionValue consult only parsed options, so they answer nothing useful before parse. toString
 * prints a usage block from the definitions in the order they were added.
 */
package com.dorlavan.ixp.core.cmd.util;

import com.dorlavan.ixp.core.exception.IxpCmdLineException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Options
{

  /**
   * Package-private so Option.toString can use them; the separator falls back to "\n" when the
   * property is absent.
   */
  final static String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

  final static int LINE_LENGTH = 80;

  final static int DESC_PADDING = 22;

  /**
   * Keyed by preprocessed names and used only to detect duplicate definitions; parse-time lookup
   * scans the lists instead.
   */
  private final HashMap<String, Option> shortOpsHM = new HashMap<String, Option>();

  private final HashMap<String, Option> longOpsHM = new HashMap<String, Option>();

  private final List<Option> definedOptions = new ArrayList<Option>();

  /**
   * An option repeated on the command line is added once per occurrence, and its value is whatever
   * the last occurrence supplied.
   */
  private final List<Option> parsedOptions = new ArrayList<Option>();

  private String header = "";
  
  private boolean caseSensitive = true;

  public Options(String header)
  {
    this.header = header;
  }

  public Options(String header, boolean caseSensitive)
  {
    this.header = header;
    this.caseSensitive = caseSensitive;
  }

  public String toString()
  {
    StringBuilder buf = new StringBuilder(LINE_SEPARATOR + "usage: " + header);
    buf.append(LINE_SEPARATOR);
    for (int i = 0; i < LINE_LENGTH; i++)
    {
      buf.append("-");
    }
    buf.append(LINE_SEPARATOR);
    for (Option option : definedOptions)
    {
      buf.append(option);
      buf.append(LINE_SEPARATOR);
    }
    return buf.toString();
  }

  public void addOption(String shortOpt, String longOpt, boolean hasArg, String description)
    throws IxpCmdLineException
  {
    addOption(new Option(shortOpt, longOpt, hasArg, description));
  }

  /**
   * Short-name registration happens before the long-name check, so a duplicate long name throws
   * after the short name is already in its map but before the option joins definedOptions.
   */
  public void addOption(Option opt)
    throws IxpCmdLineException
  {
    if (!opt.getShortName().isEmpty())
    {
      String key = preprocess(opt.getShortName());
      if (shortOpsHM.containsKey(key))
      {
        throw new IxpCmdLineException("Trying to add duplicate option definition [" + key + "]");
      }
      shortOpsHM.put(key, opt);
    }
    
    if (!opt.getLongName().isEmpty())
    {
      String key = preprocess(opt.getLongName());
      if (longOpsHM.containsKey(key))
      {
        throw new IxpCmdLineException("Trying to add duplicate option definition [" + key + "]");
      }
      longOpsHM.put(key, opt);
    }

    definedOptions.add(opt);

  }

  /**
   * Hyphens are stripped from both sides, so "-file" and "--f" match as well as the usual forms;
   * the short name is tested before the long one and the first option in list order wins.
   */
  private Option resolveOption(String opt, List<Option> options)
  {
    opt = preprocess(stripLeadingHyphens(opt));
    for (Option o : options)
    {
      if ((opt.equals(stripLeadingHyphens(preprocess(o.getShortName())))))
      {
        return o;
      }
      if ((opt.equals(stripLeadingHyphens(preprocess(o.getLongName())))))
      {
        return o;
      }
    }
    return null;

  }

  static String stripLeadingHyphens(String str)
  {
    if (str == null)
    {
      return null;
    }
    if (str.startsWith("--"))
    {
      return str.substring(2, str.length());
    }
    else if (str.startsWith("-"))
    {
      return str.substring(1, str.length());
    }

    return str;
  }

  public boolean hasOption(String opt)
  {
    return resolveOption(opt, parsedOptions) != null;
  }

  public Option getOption(String opt)
  {
    return resolveOption(opt, parsedOptions);
  }

  public String getOptionValue(String opt)
  {
    return getOptionValue(opt, "");
  }

  /**
   * The default applies only when the option was not parsed; a parsed option without an argument
   * yields an empty string.
   */
  public String getOptionValue(String opt, String defaultVal)
  {
    Option o = getOption(opt);
    return o != null ? o.getValue() : defaultVal;
  }

  public void parse(String[] args, boolean strictParse)
    throws IxpCmdLineException
  {
    for (int i = 0; i < args.length; i++)
    {

      Option o = null;
      String opt = args[i];

      // The second test alone covers the first, since any "--" token also starts with "-".
      if (opt.startsWith("--") || opt.startsWith("-"))
      {
        o = resolveOption(opt, definedOptions);
        if (o == null)
        {
          throw new IxpCmdLineException("Undefined command line argument: " + opt);
        }
        if (o.isHasArg())
        {
          if ((i + 1) >= args.length)
          {
            throw new IxpCmdLineException("Missing value for command line argument: " + opt);
          }
          // The next element is taken as the value even if it begins with a hyphen, so "-f -x"
          // gives -f the value "-x".
          o.setValue(args[i + 1]);
          i++;
          parsedOptions.add(o);
        }
        else
        {
          parsedOptions.add(o);
        }
      }
      else
      {
        // Tokens without a leading hyphen are skipped silently unless strict parsing is requested.
        if (strictParse)
        {
          throw new IxpCmdLineException("Unexpected command line argument: " + opt);
        }
      }
    }
  }
  
  /**
   * Applied at each call, so changing case sensitivity after options are added alters parse
   * matching but not the duplicate-check keys already stored.
   */
  private String preprocess(String s)
  {
    if(!caseSensitive)
    {
      return s.toLowerCase();
    }
    
    return s;
  }

  /**
   * @return the caseSensitive
   */
  public boolean isCaseSensitive()
  {
    return caseSensitive;
  }

  /**
   * @param caseSensitive the caseSensitive to set
   */
  public void setCaseSensitive(boolean caseSensitive)
  {
    this.caseSensitive = caseSensitive;
  }



}
