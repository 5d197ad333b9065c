/*
 * Token kind numbers shared by Condition and its token manager, with tokenImage giving each kind's
 * display text for ParseException messages.
 */
package com.dorlavan.ixp.core.condition;

public interface ConditionConstants{
  public static final int EOF = 0;
  public static final int SUCCESS = 5;
  public static final int FAILURE = 6;
  public static final int DONE = 7;
  public static final int TERMINATED = 8;
  public static final int NOTRUNNING = 9;
  public static final int VALUE = 10;
  public static final int EXITCODE = 11;
  public static final int OR = 12;
  public static final int AND = 13;
  public static final int EQ = 14;
  public static final int NE = 15;
  public static final int GT = 16;
  public static final int LT = 17;
  public static final int GE = 18;
  public static final int LE = 19;
  public static final int DECIMAL = 20;
  public static final int NUMBER = 21;
  public static final int NAME = 22;

  public static final int DEFAULT = 0;

  /**
   * Indexed by token kind; entries 1 to 4 are whitespace kinds with no named constant, and entries
   * 23 to 25 are ")", "," and "(".
   */
  public static final String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<SUCCESS>",
    "<FAILURE>",
    "<DONE>",
    "<TERMINATED>",
    "<NOTRUNNING>",
    "<VALUE>",
    "<EXITCODE>",
    "<OR>",
    "<AND>",
    "\"=\"",
    "\"!=\"",
    "\">\"",
    "\"<\"",
    "\">=\"",
    "\"<=\"",
    "<DECIMAL>",
    "<NUMBER>",
    "<NAME>",
    "\")\"",
    "\",\"",
    "\"(\"",
  };

}
