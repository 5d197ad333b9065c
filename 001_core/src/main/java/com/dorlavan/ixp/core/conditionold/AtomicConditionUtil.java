/*
 * Classifies and evaluates how one job's condition string refers to another job, and converts
 * conditions between their written, massaged and compacted forms. getMassagedCondition rewrites a
 * condition into single-letter functions such as s(name) joined by & and |. getConditionInfo and
 * getConditionInfoList search the condition for the job's name wrapped in each function to pick a
 * condition type, and update then sets the satisfied flag from the job's status or exit code.
 * getCompactedCondition swaps each job name for a radix-36 id from a StringInternor, and
 * getUnCompactedCondition maps the ids back through the same internor.
 */
package com.dorlavan.ixp.core.conditionold;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.SBMgr;
import com.dorlavan.ixp.core.util.StringInternor;

import java.util.ArrayList;

public class AtomicConditionUtil
{
  /**
   * Reverses the massaged form for display: for example "s(a)&d(b)" becomes "SUCCESS(a) AND
   * DONE(b)". Only the lowercase single letters are matched, so the input is expected to be
   * massaged already.
   */
  public static String getUnmassagedCondition(String condition)
  {
    condition = trimParentheses(condition);
    condition = condition.replaceAll("[s][(]", "SUCCESS\\(");
    condition = condition.replaceAll("[d][(]", "DONE\\(");
    condition = condition.replaceAll("[f][(]", "FAILURE\\(");
    condition = condition.replaceAll("[t][(]", "TERMINATED\\(");
    condition = condition.replaceAll("[n][(]", "NOTRUNNING\\(");
    condition = condition.replaceAll("[e][(]", "EXITCODE\\(");
    condition = condition.replaceAll("[v][(]", "VALUE\\(");
    condition = condition.replaceAll("[&]", " AND ");
    condition = condition.replaceAll("[|]", " OR ");
    return condition;
  }

  /**
   * For example, "success(a) and done(b)" loses the space after ')' to give ")and done(b)", then
   * ")and" becomes ")&", and the keywords shrink to give "s(a)&d(b)". The order matters: spaces
   * next to parentheses must go first, or ")and" and "and(" never match.
   */
  public static String getMassagedCondition(String condition)
  {
    if (condition.length() == 0) return "";
    String result = condition;
    result = trimParentheses(result);
    if (result.indexOf(" (") != -1) result = result.replaceAll("[ ]+[(]", "(");
    if (result.indexOf("( ") != -1) result = result.replaceAll("[(][ ]+", "(");
    if (result.indexOf(" )") != -1) result = result.replaceAll("[ ]+[)]", ")");
    if (result.indexOf(") ") != -1) result = result.replaceAll("[)][ ]+", ")");
    result = result.replaceAll("[)][aA][nN][dD]", ")&");
    result = result.replaceAll("[aA][nN][dD][(]", "&(");
    // Catches AND between names that touch no parenthesis, such as "a and b".
    result = result.replaceAll("[ ][aA][nN][dD][ ]", "&");
    result = result.replaceAll("[)][oO][rR]", ")|");
    result = result.replaceAll("[oO][rR][(]", "|(");
    result = result.replaceAll("[ ][oO][rR][ ]", "|");
    // Doubled operators collapse to one, so "a|| b" and "a OR|b" both end up with a single '|'.
    result = result.replaceAll("[|][|]", "|");
    result = result.replaceAll("[&][&]", "&");
    result = result.replaceAll("[ ]+[&]", "&");
    result = result.replaceAll("[&][ ]+", "&");
    result = result.replaceAll("[ ]+[|]", "|");
    result = result.replaceAll("[|][ ]+", "|");
    if (result.indexOf("= ") != -1) result = result.replaceAll("[=][ ]+", "=");
    if (result.indexOf(" =") != -1) result = result.replaceAll("[ ]+[=]", "=");
    if (result.indexOf("> ") != -1) result = result.replaceAll("[>][ ]+", ">");
    if (result.indexOf(" >") != -1) result = result.replaceAll("[ ]+[>]", ">");
    if (result.indexOf("< ") != -1) result = result.replaceAll("[<][ ]+", "<");
    if (result.indexOf(" <") != -1) result = result.replaceAll("[ ]+[<]", "<");
    if (result.indexOf(" !") != -1) result = result.replaceAll("[ ]+[!]", "!");
    // The long keyword forms, in any letter case, are replaced before the single uppercase
    // letters. After that, every function in the result is a lowercase letter directly followed by
    // '('.
    result = result.replaceAll("[sS][uU][cC][cC][eE][sS][sS][(]", "s\\(");
    result = result.replaceAll("[S][(]", "s\\(");
    result = result.replaceAll("[dD][oO][nN][eE][(]", "d\\(");
    result = result.replaceAll("[D][(]", "d\\(");
    result = result.replaceAll("[fF][aA][iI][lL][uU][rR][eE][(]", "f\\(");
    result = result.replaceAll("[F][(]", "f\\(");
    result = result.replaceAll("[tT][eE][rR][mM][iI][nN][aA][tT][eE][dD][(]", "t\\(");
    result = result.replaceAll("[T][(]", "t\\(");
    result = result.replaceAll("[nN][oO][tT][rR][uU][nN][nN][iI][nN][gG][(]", "n\\(");
    result = result.replaceAll("[N][(]", "n\\(");
    result = result.replaceAll("[eE][xX][iI][tT][cC][oO][dD][eE][(]", "e\\(");
    result = result.replaceAll("[E][(]", "e\\(");
    result = result.replaceAll("[vV][aA][lL][uU][eE][(]", "v\\(");
    result = result.replaceAll("[V][(]", "v\\(");
    // Removes spaces left before a function letter, such as between '!' or a name and "s(".
    if (result.indexOf(" s(") != -1) result = result.replaceAll("[ ]+[s][(]", "s(");
    if (result.indexOf(" d(") != -1) result = result.replaceAll("[ ]+[d][(]", "d(");
    if (result.indexOf(" f(") != -1) result = result.replaceAll("[ ]+[f][(]", "f(");
    if (result.indexOf(" t(") != -1) result = result.replaceAll("[ ]+[t][(]", "t(");
    if (result.indexOf(" n(") != -1) result = result.replaceAll("[ ]+[n][(]", "n(");
    if (result.indexOf(" e(") != -1) result = result.replaceAll("[ ]+[e][(]", "e(");
    if (result.indexOf(" v(") != -1) result = result.replaceAll("[ ]+[v][(]", "v(");

    return result;
  }

  /**
   * Borrows a builder from SBMgr and returns it in the finally block, even when parsing throws.
   * ThreadDeath is rethrown; any other failure is logged and yields a fresh info with type -1,
   * status 0 and satisfied false.
   */
  public static AtomicConditionInfo getConditionInfo(Job job, Job dependentJob)
  {
    StringBuilder builder = SBMgr.getSB();
    try {
      return getConditionInfox(job, dependentJob, builder);
    } catch (ThreadDeath death) {
      throw death;
    } catch (Throwable e) {
      IxpLog.out.println("error parsing condition:" + dependentJob.getFullName() + ":" + dependentJob.getCondition2());
    } finally {
      SBMgr.recycle(builder);
    }
    return new AtomicConditionInfo();
  }

  /**
   * Checks the functions in the fixed order s, n, t, f, d, e, and the first one that wraps the
   * job's name sets the type. A condition with no '(' at all counts as SUCCESS (type 1). If
   * nothing matches, the type stays -1.
   */
  private static AtomicConditionInfo getConditionInfox(Job job, Job dependentJob, StringBuilder builder) throws java.text.ParseException
  {
    String condition = dependentJob.getCondition2();
    String massagedCondition = getMassagedCondition(condition);
    AtomicConditionInfo info = new AtomicConditionInfo();
    info.setJobStatus(job.getStatus());
    String compactedName = job.getCompactedName();
    // 94 is the '^' character. When the condition names jobs as name^server, the server-qualified
    // name is searched for instead, but only if that exact form occurs.
    if (massagedCondition.indexOf(94) >= 0) {
      String qualifiedName = compactedName + "^" + job.getInstance().getAUTOSERV();
      if (massagedCondition.contains(qualifiedName)) compactedName = qualifiedName;
    }
    if (!massagedCondition.contains("("))
      info.setConditionType(1);
    else
    {
      // The builder is cleared before each probe because it is reused for all six candidate
      // strings.
      builder.setLength(0);
      builder.append("s(");
      builder.append(compactedName);
      builder.append(')');
      if (massagedCondition.contains(builder))
        info.setConditionType(1);
      else
      {
        builder.setLength(0);
        builder.append("n(");
        builder.append(compactedName);
        builder.append(')');
        if (massagedCondition.contains(builder))
          info.setConditionType(5);
        else
        {
          builder.setLength(0);
          builder.append("t(");
          builder.append(compactedName);
          builder.append(')');
          if (massagedCondition.contains(builder))
            info.setConditionType(3);
          else
          {
            builder.setLength(0);
            builder.append("f(");
            builder.append(compactedName);
            builder.append(')');
            if (massagedCondition.contains(builder))
              info.setConditionType(2);
            else
            {
              builder.setLength(0);
              builder.append("d(");
              builder.append(compactedName);
              builder.append(')');
              if (massagedCondition.contains(builder))
                info.setConditionType(4);
              else
              {
                builder.setLength(0);
                builder.append("e(");
                builder.append(compactedName);
                builder.append(')');
                if (massagedCondition.contains(builder)) {
                  info.setConditionType(6);
                }
              }
            }
          }
        }
      }
    }
    return info;
  }

  /**
   * Unlike getConditionInfo, this collects one info for every function that wraps the job, so a
   * condition using both s(x) and e(x) gives two entries, in the order s, n, t, f, d, e. Prefixes
   * that do not match, or that throw, add nothing.
   */
  public static ArrayList<AtomicConditionInfo> getConditionInfoList(Job job, Job dependentJob) {
    ArrayList list = new ArrayList();
    String[] prefixes = { "s(", "n(", "t(", "f(", "d(", "e(" };
    for (String prefix : prefixes) {
      AtomicConditionInfo info = getTypedConditionInfo(job, dependentJob, prefix);
      if (info != null)
        list.add(info);
    }
    return list;
  }

  /**
   * Returns null both when the prefix does not match and after logging an error, so callers cannot
   * tell the two apart.
   */
  public static AtomicConditionInfo getTypedConditionInfo(Job job, Job dependentJob, String prefix) {
    try {
      return getTypedConditionInfox(job, dependentJob, prefix);
    } catch (ThreadDeath death) {
      throw death;
    } catch (Throwable e) {
      e.printStackTrace(IxpLog.out);
    }return null; } 
  /**
   * Searches the condition exactly as stored on the dependent job, without massaging. Spacing or
   * long keyword forms there therefore affect whether a match is found.
   */
  private static AtomicConditionInfo getTypedConditionInfox(Job job, Job dependentJob, String prefix) throws java.text.ParseException { String condition = dependentJob.getCondition2();
    AtomicConditionInfo info = new AtomicConditionInfo();
    info.setJobStatus(job.getStatus());
    String compactedName = job.getCompactedName();
    if (condition.indexOf(94) >= 0) {
      String qualifiedName = compactedName + "^" + job.getInstance().getAUTOSERV();
      if (condition.contains(qualifiedName))
        compactedName = qualifiedName;
    }
    if (prefix.equals("s(")) {
      if (condition.contains("s(" + compactedName + ")")) {
        info.setConditionType(1);
        return info;
      }if (condition.indexOf('(') >= 0)
        return null;
      if (condition.equals(job.getName())) {
        info.setConditionType(1);
        return info;
      }
      return null;
    }
    if (prefix.equals("n(")) {
      if (condition.contains("n(" + compactedName + ")")) {
        info.setConditionType(5);
        return info;
      }return null;
    }
    if (prefix.equals("t(")) {
      if (condition.contains("t(" + compactedName + ")")) {
        info.setConditionType(3);
        return info;
      }return null;
    }
    if (prefix.equals("f(")) {
      if (condition.contains("f(" + compactedName + ")")) {
        info.setConditionType(2);
        return info;
      }return null;
    }
    if (prefix.equals("d(")) {
      if (condition.contains("d(" + compactedName + ")")) {
        info.setConditionType(4);
        return info;
      }return null;
    }
    if (prefix.equals("e(")) {
      if (condition.contains("e(" + compactedName + ")")) {
        info.setConditionType(6);
        return info;
      }return null;
    }return null; }

  /**
   * For example, "s(u)&(d(w))" becomes "s(" + id(u) + ")&(d(" + id(w) + "))", where each id is the
   * internor's number for the name written in radix 36. With a null internor, "XXX" stands in for
   * every name.
   */
  public static String getCompactedCondition(StringInternor internor, String condition)
  {
    condition = getMassagedCondition(condition);
    if (condition.length() == 0) return "";
    int length = condition.length();

    char c = condition.charAt(0);
    // Fast path: a single s(name) with no '^' and no further '(' after index 2 is reduced to the
    // bare name, for example "s(abc)" to "abc". getUnCompactedConditionx wraps a bare name back
    // into s(...).
    if ((c == 's') && (condition.charAt(1) == '(') && (condition.indexOf(94) == -1) && (condition.indexOf(40, 2) == -1)) {
      return condition.substring(2, condition.length() - 1);
    }
    StringBuilder localStringBuilderSQ = SBMgr.getSB();
    StringBuilder localStringBuilderJob = SBMgr.getSB();

    // state 0: outside a job name, state 1: collecting a job name
    byte state = 0;
    for (int j = 0; j < length; j++) {
      c = condition.charAt(j);
      switch (state) {
      case 0:
        if (c != '(') {
          localStringBuilderSQ.append(c);
        }
        else if ((j + 1 < length) && (condition.charAt(j + 1) == '('))
          localStringBuilderSQ.append(c);
        else if ((j + 2 < length) && (condition.charAt(j + 2) == '('))
          localStringBuilderSQ.append(c);
        else {
          localStringBuilderSQ.append(c);
          state = 1;
        }break;
      case 1:
        // A name ends at ')' or '^'. After '^' the state returns to 0, so the server suffix is
        // copied literally and only the part before '^' is interned.
        if ((c == ')') || (c == '^')) {
          state = 0;
          if (internor == null) {
            localStringBuilderSQ.append("XXX");
          } else {
            int id = internor.intern(localStringBuilderJob.toString());
            SBMgr.appendRadix36(localStringBuilderSQ, id);
          }
          localStringBuilderSQ.append(c);
          localStringBuilderJob.setLength(0);
        } else {
          localStringBuilderJob.append(c);
        }break;
      }
    }

    String result = localStringBuilderSQ.toString();
    SBMgr.recycle(localStringBuilderSQ);
    SBMgr.recycle(localStringBuilderJob);
    return result;
  }

  public static String trimParentheses(String condition) {
    // Outer parentheses are stripped only while both ends have one and they enclose the whole
    // condition; "(a)|(b)" is left as it is.
    return com.dorlavan.ixp.core.condition.AtomicConditionUtil.trimParentheses(condition);
  }

  /**
   * Any run of four '+' characters in the decoded text becomes a single space.
   */
  public static String getUnCompactedCondition(StringInternor internor, String condition)
  {
    String result = getUnCompactedConditionx(internor, condition);
    if (result.contains("++++"))
    {
      result = result.replaceAll("[+][+][+][+]", " ");
    }
    return result;
  }

  /**
   * Mirrors getCompactedCondition with the same state machine, but each collected token is parsed
   * as radix 36 and looked up with internor.getInternedString. A condition without '(' is taken to
   * be a compacted bare name and is wrapped as s(name).
   */
  private static String getUnCompactedConditionx(StringInternor internor, String condition)
  {
    if (condition.length() == 0) return "";
    if (condition.indexOf('(') == -1) return "s(" + condition + ")";
    String massagedCondition = getMassagedCondition(condition);
    int length = massagedCondition.length();

    StringBuilder localStringBuilderSQ = SBMgr.getSB();
    StringBuilder localStringBuilderJob = SBMgr.getSB();

    // state 0: outside a job name, state 1: collecting an encoded job name
    byte state = 0;
    for (int j = 0; j < length; j++) {
      char c = massagedCondition.charAt(j);
      switch (state) {
      case 0:
        if (c != '(') {
          localStringBuilderSQ.append(c);
        }
        else if ((j + 1 < length) && (massagedCondition.charAt(j + 1) == '('))
          localStringBuilderSQ.append(c);
        else if ((j + 2 < length) && (massagedCondition.charAt(j + 2) == '('))
          localStringBuilderSQ.append(c);
        else {
          localStringBuilderSQ.append(c);
          state = 1;
        }break;
      case 1:
        if ((c == ')') || (c == '^')) {
          state = 0;
          if (internor == null) {
            localStringBuilderSQ.append("XXX");
          } else {
            int id = SBMgr.parseRadix36(localStringBuilderJob, 0, localStringBuilderJob.length());

            String name = internor.getInternedString(id);
            localStringBuilderSQ.append(name);
          }
          localStringBuilderSQ.append(c);
          localStringBuilderJob.setLength(0);
        } else {
          localStringBuilderJob.append(c);
        }break;
      }
    }

    String result = localStringBuilderSQ.toString();
    SBMgr.recycle(localStringBuilderSQ);
    SBMgr.recycle(localStringBuilderJob);
    return result;
  }

  public static final void mainx(String[] args) {}

  /**
   * Catches only Exception. Errors thrown while evaluating propagate, and on a caught failure the
   * satisfied flag keeps whatever value it had before.
   */
  public static void update(AtomicConditionInfo info, Job job, Job dependentJob) {
    try {
      updatex(info, job, dependentJob);
    } catch (Exception e) {
      IxpLog.out.println("condition processing error:" + dependentJob.getFullName() + ":" + dependentJob.getCondition2());
    }
  }

  /**
   * Types 1 to 5 depend only on the job's current status code; type 6 compares its exit code. Any
   * type without a case, including the default -1, and any exit-code condition where no
   * subcondition returned, falls through to satisfied true at the end.
   */
  private static void updatex(AtomicConditionInfo info, Job job, Job dependentJob) {
    switch (info.getConditionType()) {
    case 1:
      info.setSatisfied((job.getStatus() == 4) || (job.getStatus() == 7));
      return;
    case 2:
      info.setSatisfied(job.getStatus() == 5);
      return;
    case 3:
      info.setSatisfied(job.getStatus() == 6); return;
    case 4:
      info.setSatisfied((job.getStatus() == 5) || (job.getStatus() == 6) || (job.getStatus() == 7) || (job.getStatus() == 4));

      return;
    case 5:
      info.setSatisfied(job.getStatus() != 1);
      return;
    case 6:
      String[] subconditions = new String[0];
      String condition = trimParentheses(dependentJob.getCondition2());
      String match = "e(" + job.getCompactedName() + ")";
      // When the two jobs run on different servers, the condition must name the job as
      // name^server, so the match string includes that suffix.
      if (!job.getInstance().getAUTOSERV().equals(dependentJob.getInstance().getAUTOSERV())) {
        match = "e(" + job.getCompactedName() + "^" + job.getInstance().getAUTOSERV() + ")";
      }
      condition.substring(condition.indexOf(match));
      // Splitting on & and | keeps grouping parentheses inside the pieces. For example,
      // "s(u)|(d(u)&(e(u)<3|e(w)>3))" yields "(e(u)<3" and "e(w)>3))". The value offset is taken
      // from indexOf(match), so a leading '(' is skipped, and parseIntx stops at the trailing ')'.
      subconditions = condition.split("[&]|[|]");
      for (String subcondition : subconditions)
        try {
          if (!subcondition.contains(match))
            continue;
          // The two-character operators are tested before '>' and '<', so ">=" is not read as '>'.
          // For "e(u)>=3", the value starts at 0 + "e(u)>=".length() = 6 and gives 3.
          if (subcondition.contains(">=")) {
            int j = parseInt(subcondition.substring(subcondition.indexOf(match) + (match + ">=").length()));
            info.setSatisfied(job.getExitcode() >= j);
            return;
          }
          if (subcondition.contains("<=")) {
            int j = parseInt(subcondition.substring(subcondition.indexOf(match) + (match + "<=").length()));
            info.setSatisfied(job.getExitcode() <= j);
            return;
          }
          if (subcondition.contains(">")) {
            int j = parseInt(subcondition.substring(subcondition.indexOf(match) + (match + ">").length()));
            info.setSatisfied(job.getExitcode() > j);
            return;
          }
          if (subcondition.contains("<")) {
            int j = parseInt(subcondition.substring(subcondition.indexOf(match) + (match + "<").length()));
            info.setSatisfied(job.getExitcode() < j);
            return;
          }
          if (subcondition.contains("!=")) {
            int j = parseInt(subcondition.substring(subcondition.indexOf(match) + (match + "!=").length()));
            info.setSatisfied(job.getExitcode() != j);
            return;
          }
          // Anything without another operator is treated as '=', and the value is read after match
          // plus one character.
          int j = parseInt(subcondition.substring(subcondition.indexOf(match) + (match + "=").length()));

          info.setSatisfied(job.getExitcode() == j);
          return;
        }
        catch (Exception e) {
          IxpLog.out.println("condition:" + condition + ":subcondition:" + subcondition + ":match:" + match);
        }
    }
    info.setSatisfied(true);
  }

  /**
   * Logs the text that could not be parsed and rethrows, so updatex's per-subcondition catch still
   * sees the failure.
   */
  private static final int parseInt(String value) throws Exception { try
    {
      return parseIntx(value);
    } catch (Exception e) {
      IxpLog.out.println("==========>parseInt():x=" + value + ":");
      throw e;
    }
  }

  /**
   * Keeps '-' and digits up to the first other character, so "3))" gives 3 and "-2" gives -2. Text
   * that starts with any other character leaves the buffer empty, and Integer.parseInt then throws
   * NumberFormatException.
   */
  private static final int parseIntx(String value)
  {
    StringBuffer buffer = new StringBuffer("");
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '-')
        buffer.append(c);
      else {
        if (!Character.isDigit(c))
          break;
        buffer.append(c);
      }
    }

    return Integer.parseInt(buffer.toString());
  }

  /**
   * Prints each piece of a sample condition split on & and |, the same split updatex uses for
   * exit-code conditions.
   */
  public static final void main(String[] args) {
    String condition = "s(abc)";
    condition = "s(u)|(d(u)&(e(u)<3|e(w)>3))|f(b)";
    for (String part : condition.split("[&]|[|]")) {
      System.out.println(":" + part + ":");
    }
  }

  /**
   * Any value outside 1 to 6, including the unmatched -1, gives lowercase "success".
   */
  public static String int2string(int conditionType) {
    switch (conditionType) {
    case 1:
      return "SUCCESS";
    case 4:
      return "DONE";
    case 2:
      return "FAILURE";
    case 3:
      return "TERMINATED";
    case 5:
      return "NOTRUNNING";
    case 6:
      return "EXITCODE";
    }
    return "success";
  }
}
