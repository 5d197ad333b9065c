/*
 * Normalizes job dependency conditions and evaluates them against job state. The verbose form
 * (SUCCESS(x) AND DONE(y)) and a compact form (s(x)&d(y)) convert both ways, and the compact form
 * can be packed further by replacing each job name with a radix-36 index from a StringInternor.
 * Given a source job and a dependent job (job2) whose condition mentions it, the class finds which
 * atomic term refers to the source and reads an optional hours.minutes lookback. update then
 * decides from the source job's status, last end time and exit code whether that term is
 * satisfied. Names are matched by compacted name, qualified as name^AUTOSERV when the condition
 * contains that form.
 */
package com.dorlavan.ixp.core.condition;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.SBMgr;
import com.dorlavan.ixp.core.util.StringInternor;

import java.text.ParseException;
import java.util.ArrayList;

public class AtomicConditionUtil
{
   /**
    * Expands the compact operators back to upper-case keywords and turns & and | into spaced AND
    * and OR, e.g. "s(a)&f(b)" becomes "SUCCESS(a) AND FAILURE(b)".
    */
   public static String getUnmassagedCondition(String condition)
   {
      String result = trimParentheses(condition);
         // Each replacement writes an upper-case keyword, so a later lower-case pattern such as
         // [e][(] cannot match the "E(" that ends "FAILURE(" or "VALUE(".
         result = result.replaceAll("[s][(]", "SUCCESS\\(");
         result = result.replaceAll("[d][(]", "DONE\\(");
         result = result.replaceAll("[f][(]", "FAILURE\\(");
         result = result.replaceAll("[t][(]", "TERMINATED\\(");
         result = result.replaceAll("[n][(]", "NOTRUNNING\\(");
         result = result.replaceAll("[e][(]", "EXITCODE\\(");
         result = result.replaceAll("[v][(]", "VALUE\\(");
         
         // The connectors are expanded only after the keywords, and they are the only two
         // connectors the compact form uses.
         result = result.replaceAll("[&]", " AND ");
         result = result.replaceAll("[|]", " OR ");
         
         return result;
   }
   
   /**
    * Strips outer brackets while the string both starts with '(' and ends with ')' and they
    * enclose the whole string; "(a)|(b)" is left as it is.
    */
   public static String trimParentheses(String s)
   {
      while (s.startsWith("("))
      {
         if (s.endsWith(")") && outerParenthesesMatch(s))
         {
            s = s.substring(1, s.length()-1);
         }
         else
         {
            break;
         }
      }
      return s;
   }
   
   /**
    * Expects s to start with '(' and scans every character except the last. If the depth drops
    * back to 0 before the end, the first '(' closes early and the outer pair does not wrap the
    * whole string. For "(a)|(b)" the depth is 0 at the ')' at index 2, so the result is false. A
    * string that does not start with '(' returns false at index 0.
    */
   private static boolean outerParenthesesMatch(String s)
   {
      int depth = 0;
      for (int i = 0; i < s.length() - 1; i++)
      {
         char c = s.charAt(i);
         if (c == '(') depth++;
         else if (c == ')') depth--;
         if (depth == 0) return false;
      }
      return true;
   }
   
   
   /**
    * Brings a condition into compact form. Outer brackets and spaces around brackets, connectors
    * and comparisons are removed, AND and OR in any case become & and |, and keywords in any case
    * become single lower-case letters. Traced: "SUCCESS(a) AND (done(b) or f(c))" becomes
    * "SUCCESS(a)AND(done(b)or f(c))", then "SUCCESS(a)&(done(b)|f(c))", then "s(a)&(d(b)|f(c))".
    * An empty string returns "" at once.
    */
   public static String getMassagedCondition(String condition)
   {
      if (condition.length() == 0)
      {
         return "";
      }
      
      String result = trimParentheses(condition);
      
      // Spaces next to brackets go first, so that the patterns ")and", "and(", ")or" and "or("
      // below see the bracket directly against the word. The indexOf checks only skip a regex that
      // would find nothing.
      if (result.indexOf(" (") != -1) result = result.replaceAll("[ ]+[(]", "(");
      if (result.indexOf("( ") != -1) result = result.replaceAll("[(][ ]+", "(");
      if (result.indexOf(" )") != -1) result = result.replaceAll("[ ]+[)]", ")");
      if (result.indexOf(") ") != -1) result = result.replaceAll("[)][ ]+", ")");
      
      
      result = result.replaceAll("[)][aA][nN][dD]", ")&");
      result = result.replaceAll("[aA][nN][dD][(]", "&(");
      // The spaced forms handle connectors between bare terms that have no bracket beside them,
      // e.g. "a AND b" becomes "a&b".
      result = result.replaceAll("[ ][aA][nN][dD][ ]", "&");
      
      result = result.replaceAll("[)][oO][rR]", ")|");
      result = result.replaceAll("[oO][rR][(]", "|(");
      result = result.replaceAll("[ ][oO][rR][ ]", "|");
      
      // Doubled connectors collapse, so "a||b" and "a&&b" end up in the single-character form that
      // the split on [&]|[|] in updatex expects.
      result = result.replaceAll("[|][|]", "|");
      result = result.replaceAll("[&][&]", "&");
      
      result = result.replaceAll("[ ]+[&]", "&");
      result = result.replaceAll("[&][ ]+", "&");
      result = result.replaceAll("[ ]+[|]", "|");
      result = result.replaceAll("[|][ ]+", "|");
      
      // Spaces around comparison operators are removed so an exit-code test reads as "e(x)>=3".
      // The operand parsing in updatex measures the operand's offset from the end of "e(name)"
      // plus the operator.
      if (result.indexOf("= ") != -1) result = result.replaceAll("[=][ ]+", "=");
      if (result.indexOf(" =") != -1) result = result.replaceAll("[ ]+[=]", "=");
      
      if (result.indexOf("> ") != -1) result = result.replaceAll("[>][ ]+", ">");
      if (result.indexOf(" >") != -1) result = result.replaceAll("[ ]+[>]", ">");
      
      if (result.indexOf("< ") != -1) result = result.replaceAll("[<][ ]+", "<");
      if (result.indexOf(" <") != -1) result = result.replaceAll("[ ]+[<]", "<");
      
      // Only spaces before '!' are handled here. A space after "!=" is removed by the "= " rule
      // above.
      if (result.indexOf(" !") != -1) result = result.replaceAll("[ ]+[!]", "!");
      
      
      // Each keyword is matched in any letter case, and the single upper-case letter form (e.g.
      // "S(") is lowered too. The result is the one-letter forms that getConditionInfox and
      // getLookbackInfo search for.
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
      
      
      
      // Drops any run of spaces still left in front of a one-letter term.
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
    * Returns the first atomic term in job2's condition that refers to job. Any parse failure is
    * logged with job2's full name and raw condition, and a freshly constructed AtomicConditionInfo
    * is returned instead. ThreadDeath is rethrown so a thread stop still propagates. The borrowed
    * builder is handed back in finally on every path.
    */
   public static AtomicConditionInfo getConditionInfo(Job job, Job job2)
   {
      StringBuilder sb = SBMgr.getSB();
      try
      {
         return getConditionInfox(job, job2, sb);
      }
      catch(ThreadDeath death)
      {
         throw death;
      }
      catch(Throwable t)
      {
         IxpLog.out.println("error parsing condition:" + job2.getFullName() + ":" + job2.getCondition2());
      }
      finally
      {
         SBMgr.recycle(sb);
      }
      
      return new AtomicConditionInfo();
   }
   
   /**
    * Checks the terms in a fixed order and the first hit wins: s(name) and s(name, first, then n,
    * t, f, d and e. A condition naming the same job in two forms is reported by the earlier one.
    * Type codes follow int2string. If nothing matches, the result carries only the job status.
    */
   private static AtomicConditionInfo getConditionInfox(Job job, Job job2, StringBuilder sb) throws ParseException
   {
      String condition = getMassagedCondition(job2.getCondition2());
      AtomicConditionInfo result = new AtomicConditionInfo();
      result.setJobStatus(job.getStatus());
      
      
      String name = job.getCompactedName();
      // The name is qualified only when the qualified text occurs. For name "a" and AUTOSERV "X",
      // the later searches look for "s(a^X)" rather than "s(a)".
      if (condition.indexOf('^') >= 0)
      {
         String s = name + "^" + job.getInstance().getAUTOSERV();
         if (condition.contains(s))
         {
            name = s;
         }
      }
      
      // name does not appear as part of an atomic condition
      if (condition.contains("(") == false)
      {
         result.setConditionType(1);
         return result;
      }
      
      // The builder is cleared before each probe because contains reads its whole current content.
      sb.setLength(0);
      sb.append("s(");
      sb.append(name);
      sb.append(')');
      if (condition.contains(sb))
      {
         result.setConditionType(1);
         return result;
      }
      
      // Of all the types, only SUCCESS is also recognized in its lookback form such as
      // "s(a,01.30)". Every other type here matches only without a lookback.
      sb.setLength(0);
      sb.append("s(");
      sb.append(name);
      sb.append(',');
      if (condition.contains(sb))
      {
         result.setConditionType(1);
         return result;
      }
      
      sb.setLength(0);
      sb.append("n(");
      sb.append(name);
      sb.append(')');
      if (condition.contains(sb))
      {
         result.setConditionType(5);
         return result;
      }

      sb.setLength(0);
      sb.append("t(");
      sb.append(name);
      sb.append(')');
      if (condition.contains(sb))
      {
         result.setConditionType(3);
         return result;
      }

      sb.setLength(0);
      sb.append("f(");
      sb.append(name);
      sb.append(')');
      if (condition.contains(sb))
      {
         result.setConditionType(2);
         return result;
      }
      
      sb.setLength(0);
      sb.append("d(");
      sb.append(name);
      sb.append(')');
      if (condition.contains(sb))
      {
         result.setConditionType(4);
         return result;
      }
      
      sb.setLength(0);
      sb.append("e(");
      sb.append(name);
      sb.append(')');
      if (condition.contains(sb))
      {
         result.setConditionType(6);
         return result;
      }
      
      return result;
   }
   
   
   /**
    * Unlike getConditionInfo, this collects every type that refers to the source job, so
    * "s(a)&e(a)>0" yields two entries. v( terms are never looked for.
    */
   public static ArrayList<AtomicConditionInfo> getConditionInfoList(Job conditionSource, Job conditionTarget)
   {
      ArrayList<AtomicConditionInfo> ret = new ArrayList<AtomicConditionInfo>();
      
      String [] types = new String[] {"s(","n(","t(","f(","d(","e("};
      for (String type: types)
      {
         AtomicConditionInfo conditionInfo = getTypedConditionInfo(conditionSource, conditionTarget, type);
         if (conditionInfo != null)
         {
            ret.add(conditionInfo);
         }
      }
      
      return ret;
   }

   /**
    * Tries the exact form "type name)" first and falls back to the lookback form "type name,". A
    * null return means job2's condition does not use job with that type. An exception is printed
    * to IxpLog.out and also yields null.
    */
   public static AtomicConditionInfo getTypedConditionInfo(Job job, Job job2, String type)
   {
      try
      {
         AtomicConditionInfo ret = getTypedConditionInfox(job, job2, type);
         if (ret == null)
         {
            ret = getLookbackInfo(job, job2, type);
         }
         return ret;
      }
      catch(ThreadDeath death)
      {
         throw death;
      }
      catch(Throwable t)
      {
         t.printStackTrace(IxpLog.out);
      }
      return null;
   }
   
   /**
    * Works on getCondition2 as it stands, without massaging, so the condition must already be in
    * compact form for the contains checks to hit. Returns null for a type string it does not know.
    */
   private static AtomicConditionInfo getTypedConditionInfox(Job job, Job job2, String type) throws ParseException
   {
      String condition = job2.getCondition2();
      AtomicConditionInfo result = new AtomicConditionInfo();
      result.setJobStatus(job.getStatus());
      
      String name = job.getCompactedName();
      if (condition.indexOf('^') >= 0)
      {
         String s = name + "^" + job.getInstance().getAUTOSERV();
         if (condition.contains(s))
         {
            name = s;
         }
      }
      
      
      if (type.equals("s("))
      {
         if (condition.contains("s(" + name + ")"))
         {
            result.setConditionType(1);
         }
         else if (condition.indexOf('(') >= 0)
         {
            return null;
         }
         else if (condition.equals(job.getName()))
         {
            result.setConditionType(1);
         }
         else
         {
            return null;
         }
         return result;
      }
      
      if (type.equals("n("))
      {
         if (condition.contains("n(" + name + ")"))
         {
            result.setConditionType(5);
         }
         else 
         {
            return null;
         }
         return result;
      }
      
      if (type.equals("t("))
      {
         if (condition.contains("t(" + name + ")"))
         {
            result.setConditionType(3);
         }
         else 
         {
            return null;
         }
         return result;
      }

      if (type.equals("f("))
      {
         if (condition.contains("f(" + name + ")"))
         {
            result.setConditionType(2);
         }
         else
         {
            return null;
         }
         return result;
      }
      
      if (type.equals("d("))
      {
         if (condition.contains("d(" + name + ")"))
         {
            result.setConditionType(4);
         }
         else
         {
            return null;
         }
         return result;
      }
      
      if (type.equals("e("))
      {
         if (condition.contains("e(" + name + ")"))
         {
            result.setConditionType(6);
         }
         else
         {
            return null;
         }
         return result;
      }
      
      return null;
   }
   
   /**
    * Finds "type name," in job2's condition and reads the text up to the next ')' as a lookback in
    * hours.minutes, which it stores as seconds. It then checks the type in the same way as
    * getTypedConditionInfox, but for the comma form.
    */
   private static AtomicConditionInfo getLookbackInfo(Job job, Job job2, String type) throws ParseException
   {
      String condition = job2.getCondition2();
      AtomicConditionInfo result = new AtomicConditionInfo();
      result.setJobStatus(job.getStatus());
      
      String name = job.getCompactedName();
      if (condition.indexOf('^') >= 0)
      {
         String s = name + "^" + job.getInstance().getAUTOSERV();
         if (condition.contains(s))
         {
            name = s;
         }
      }
      
      int lb_secs = -1;
      String lookbackSearchString = type + name + ",";
   
      if (condition.contains(lookbackSearchString))
      {
         // nStart is the index just past the comma. Adding the length of the cut-off head turns
         // the tail's index of ')' back into an index in condition. For "s(a,01.30)&s(b)" and
         // "s(a,": nStart is 4, the tail "01.30)&s(b)" has ')' at 5, and the head length is
         // 15-11=4, so sLB = substring(4,9) = "01.30".
         int nStart = condition.indexOf(lookbackSearchString) + lookbackSearchString.length();
         String sLookback = condition.substring(nStart);
         String sLB = condition.substring(nStart, sLookback.indexOf(')') + (condition.length() - sLookback.length()));
         if (sLB.equals("0"))
         {
            lb_secs = 0;
         }
         else
         {
            int nHours = 0;
            int nMinutes=0;
            
            // The dot is escaped because split takes a regex. "01.30" gives 3600 + 1800 = 5400
            // seconds, and a value without a dot such as "2" is whole hours, 7200. Non-numeric
            // text throws NumberFormatException, which getTypedConditionInfo catches.
            String [] tokens = sLB.split("\\.");
            nHours = 3600*Integer.parseInt(tokens[0]);
            if (tokens.length == 2)
            {
               nMinutes = 60*Integer.parseInt(tokens[1]);
            }
            
            lb_secs = nHours + nMinutes;
         }
         
         // The lookback is set only when the comma form is present.
         result.setLookback_secs(lb_secs);
      }
      
      
      if (type.equals("s("))
      {
         if (condition.contains("s(" + name + ","))
         {
            result.setConditionType(1);
         }
         else if (condition.indexOf('(') >= 0)
         {
            return null;
         }
         else if (condition.equals(job.getName()))
         {
            result.setConditionType(1);
         }
         else
         {
            return null;
         }
         
         return result;
      }
      
      if (type.equals("n("))
      {
         if (condition.contains("n(" + name + ","))
         {
            result.setConditionType(5);
         }
         else 
         {
            return null;
         }
         
         return result;
      }
      
      if (type.equals("t("))
      {
         if (condition.contains("t(" + name + ","))
         {
            result.setConditionType(3);
         }
         else 
         {
            return null;
         }
         
         return result;
      }

      if (type.equals("f("))
      {
         if (condition.contains("f(" + name + ","))
         {
            result.setConditionType(2);
         }
         else
         {
            return null;
         }
         
         return result;
      }
      
      if (type.equals("d("))
      {
         if (condition.contains("d(" + name + ","))
         {
            result.setConditionType(4);
         }
         else
         {
            return null;
         }
         
         return result;
      }
      
      if (type.equals("e("))
      {
         if (condition.contains("e(" + name + ","))
         {
            result.setConditionType(6);
         }
         else
         {
            return null;
         }
         
         return result;
      }
      
      
      
      return null;
   }

   

   /**
    * Massages the condition, then replaces each job name by the radix-36 form of its
    * StringInternor index. getUnCompactedCondition reverses this. For example, "s(abc)&f(def^X)"
    * keeps its brackets, '^X' and connectors, while abc and def become their index markers.
    */
   public static String getCompactedCondition(StringInternor si,String condition)
   {
      /*
       * Replace name with a "radix 36"-marker which is an index into the string table.
       */
      
      String sCondition = getMassagedCondition(condition);
      if (sCondition.length() == 0)
      {
         return "";
      }
      
      int nValueEnd = sCondition.length();
      
      // A lone plain success term with no '^', no ',' and no inner '(' is stored as the bare name,
      // e.g. "s(abc)" becomes "abc". getUnCompactedConditionx turns a bracket-free string back
      // into "s(name)".
      if (sCondition.charAt(0) == 's' && sCondition.charAt(1) == '(' 
          && sCondition.indexOf('^') == -1
          && sCondition.indexOf(',') == -1
          && sCondition.indexOf('(',2) == -1
          )
      {
         return sCondition.substring(2,sCondition.length()-1);
      }
      
      StringBuilder name = SBMgr.getSB();
      StringBuilder result = SBMgr.getSB();
      
      boolean in = false;
      // Outside a name, each character is copied. A '(' opens a name unless one of the next two
      // characters is also '(', which marks a grouping bracket. In "(s(a)|f(b))", the first '('
      // has '(' two places ahead and is copied as grouping. A name ends at ')', '^' or ','. After
      // '^' the AUTOSERV, and after ',' the lookback, are copied unchanged.
      for (int i=0; i< nValueEnd; ++i)
      {
         char c2 = sCondition.charAt(i);
         if (!in)
         {
            if (c2 == '(')
            {
               if (     (i+1 < nValueEnd && sCondition.charAt(i+1) == '(')
                     || (i+2 < nValueEnd && sCondition.charAt(i+2) == '('))
               {
                  result.append(c2);
               }
               else
               {
                  result.append(c2);
                  in = true;
               }
            }
            else
            {
               result.append(c2);
               continue;
            }
         }
         else  // in the name
         {
            if (c2 == ')' || c2 == '^' || c2 == ',')
            {
               in = false;
               
               // Without an interner, every name is written as the literal XXX.
               if (si == null)
               {
                  result.append("XXX");
               }
               else
               {
                  // remove spaces from name!
                  String sName = name.toString();
                  // Spaces inside a name are removed before interning, and each such change is
                  // logged, so "my job" and "myjob" share one index.
                  if (sName.indexOf(' ') >= 0)
                  {
                     IxpLog.out.println("REPLACE:" + sName + ":" +sName.replace(" ", ""));
                     sName = sName.replace(" ", "");
                  }
                  int nNameID = si.intern(sName);
                  SBMgr.appendRadix36(result, nNameID);
               }
               
               result.append(c2);
               name.setLength(0);
            }
            else
            {
               name.append(c2);
            }
            continue;
         }
         
      }
      String ret = result.toString();
      SBMgr.recycle(result);
      SBMgr.recycle(name);
      
      return ret;
      
   }
   
   /**
    * The replacement runs on the restored names, so a "++++" inside an interned name also ends up
    * as a single space.
    */
   public static String getUnCompactedCondition(StringInternor si, String condition)
   {
      String ret = getUnCompactedConditionx(si, condition);
      if (ret.contains("++++"))
      {
         ret = ret.replaceAll("[+][+][+][+]", " ");
      }
      return ret;
   }
   
   
   
   /**
    * Mirrors the scan in getCompactedCondition, with the same rule for grouping brackets and the
    * same name terminators, but it reads index markers instead of names.
    */
   private static String getUnCompactedConditionx(StringInternor si, String condition)
   {
      /*
       * Replace each "radix 36"-marker with the name it indexes in the string table
       */
      
      if (condition.length() == 0)
      {
         return "";
      }
      
      // condition is a name
      if (condition.indexOf('(') == -1)
      {
         return "s(" + condition + ")";
      }
      
      
      String sCondition = getMassagedCondition(condition);
      int nValueEnd = sCondition.length();
      
      StringBuilder name = SBMgr.getSB();
      StringBuilder result = SBMgr.getSB();
      
      boolean in = false;
      for (int i=0; i< nValueEnd; ++i)
      {
         char c2 = sCondition.charAt(i);
         if (!in)
         {
            if (c2 == '(')
            {
               if (     (i+1 < nValueEnd && sCondition.charAt(i+1) == '(')
                     || (i+2 < nValueEnd && sCondition.charAt(i+2) == '('))
               {
                  result.append(c2);
               }
               else
               {
                  result.append(c2);
                  in = true;
               }
            }
            else
            {
               result.append(c2);
               continue;
            }
         }
         else  // in the name
         {
            if (c2 == ')' || c2 == '^' || c2 == ',')
            {
               in = false;
               
               if (si == null)
               {
                  result.append("XXX");
               }
               else
               {
                  // The builder holds only the marker characters, so parsing its full length gives
                  // the index to look up.
                  String s = si.getInternedString(SBMgr.parseRadix36(name, 0, name.length()));
                  result.append(s);
               }
               
               result.append(c2);
               name.setLength(0);
            }
            else
            {
               name.append(c2);
            }
            continue;
         }
         
      }
      String ret = result.toString();
      SBMgr.recycle(result);
      SBMgr.recycle(name);
      
      return ret;
      
   }
   
   
   /**
    * Prints the part of a sample exit-code condition from its comma on, here ",00.03)", then exits
    * the JVM.
    */
   public final static void main(String[] args)
   {
      String condition = "e(9g,00.03)";
      condition = condition.substring(condition.indexOf(","));
      System.out.println(condition);
      System.exit(0);
      
      // Repeats the lookback cut from getLookbackInfo on a sample: nStart is 6, ')' sits at 5 in
      // the tail, and sLB is "00.50".
      String condition2 = "s(xyz,00.50) & s(def) & s(abc,01.50)";
      String lookbackSearchString = "s(xyz,";
      int nStart = condition2.indexOf(lookbackSearchString) + lookbackSearchString.length();
      String sLookback = condition2.substring(nStart);
      String sLB = condition2.substring(nStart, sLookback.indexOf(')') + (condition2.length() - sLookback.length()));
      
      System.exit(0);
   }
   
   
   /**
    * Any Exception from updatex is logged with job2's name and raw condition, and info keeps
    * whatever it held. Errors such as ThreadDeath are not caught.
    */
   public static void update(AtomicConditionInfo info, Job job, Job job2)
   {
      
      try
      {
         updatex(info, job, job2);
      }
      catch(Exception ex)
      {
         IxpLog.out.println("condition processing error:" + job2.getFullName() + ":" + job2.getCondition2());
      }
   }
   
   /**
    * The steps run in order. Status 7 satisfies SUCCESS, DONE and NOTRUNNING before any lookback
    * check. A lookback can then make the term unsatisfied. Finally, the type decides from the
    * status. Types without a case, and exit-code terms where no subcondition settles the result,
    * fall through to satisfied.
    */
   private static void updatex(AtomicConditionInfo info, Job job, Job job2)
   {
      int lookback = info.getLookback_secs();
      
      if (       job.getStatus() == 7
              && (  info.getConditionType() == 1
                 || info.getConditionType() == 4
                 || info.getConditionType() == 5))
      {
         info.setSatisfied(true);
         return;
      }
      
      
      if (lookback != -1)
      {
         // A lookback of 0 fails when job2's last end is later than job's last end, so job must
         // have ended no earlier than job2's last end.
         if (lookback == 0)
         {
            int nJob2LastEnd = job2.getLastEnd();
            int nLastEnd = job.getLastEnd();
            if (nJob2LastEnd > nLastEnd)
            {
               info.setSatisfied(false);
               return;
            }
         }
         else
         {
            // Current time in epoch seconds. With a lookback of 5400, a job that last ended 6000
            // seconds ago fails the check.
            int nNow = (int) (System.currentTimeMillis()/1000);
            if (nNow - job.getLastEnd() > lookback)
            {
               info.setSatisfied(false);
               return;
            }
         }
    }
      // Satisfying statuses by type: SUCCESS 4, 7 or 16; FAILURE 5; TERMINATED 6; DONE any of 4,
      // 5, 6, 7 or 16; NOTRUNNING any status but 1.
      switch (info.getConditionType()) 
      {
         case 1:
            info.setSatisfied((job.getStatus() == 4) || (job.getStatus() == 7) || (job.getStatus() == 16));
            return;
         case 2:
            info.setSatisfied((job.getStatus() == 5));
            return;
         case 3:
            info.setSatisfied((job.getStatus() == 6));
            return;
         case 4:
            info.setSatisfied((job.getStatus() == 5 || job.getStatus() == 6 || job.getStatus() == 7
            || job.getStatus() == 4 || job.getStatus() == 16));
            return;
         case 5:
            info.setSatisfied((job.getStatus() != 1));
            return;
         case 6:
            // Without a lookback the match text ends at ")". With one it ends at the lookback text
            // and its ")", taken exactly as the user wrote it in the condition.
            String sTerminatingString = ")";
            if (lookback > -1)
            {
               // With a lookback, status 16 leaves an exit-code term unsatisfied before the
               // operand is read.
               if (job.getStatus() == 16)
               {
                  info.setSatisfied(false);
                  return;
               }
               
               sTerminatingString = ",";
            }
            
            String condition = trimParentheses(job2.getCondition2());
        
            
            // The "^" qualifier is added when the two jobs' instances have different AUTOSERV
            // values, not when the qualified text occurs as in the other methods.
            String sLookFor = "e(" + job.getCompactedName() + sTerminatingString;
            if (!job.getInstance().getAUTOSERV().equals(job2.getInstance().getAUTOSERV()))
            {
               sLookFor = "e(" + job.getCompactedName() + "^" + job.getInstance().getAUTOSERV() + sTerminatingString;
            }
            if (lookback > -1)
            {
               // Widens sLookFor to the text as written up to and including the first ')' after
               // it, e.g. "e(a,01.30)", so the operator follows it directly in the subcondition.
               int nAt = condition.indexOf(sLookFor);
               sLookFor = condition.substring(nAt, condition.indexOf(')', nAt) + 1);
            }
            String condition2 = condition.substring(condition.indexOf(sLookFor));
            
            // Splitting on & and | leaves grouping brackets attached, as in "(e(u)<3". contains
            // still matches, and the operand offset counts from the start of the part, but
            // parseInt removes every non-digit.
            String subConditions[] = condition.split("[&]|[|]");
            for (String subCondition : subConditions)
            {
            	try
           	    {
	               if (subCondition.contains(sLookFor))
	               {
	                  // Two-character operators are tested first so ">=" is not read as ">". Any
	                  // part without one of the listed operators is read as an equality. For
	                  // example, "e(a)>=2" with exit code 3 is satisfied.
	                  if (subCondition.contains(">="))
	                  {
	                     int nVal = parseInt(subCondition.substring((sLookFor+">=").length()));
	                     info.setSatisfied((job.getExitcode() >= nVal));
	                     return;
	                  }
	   
	                  if (subCondition.contains("<="))
	                  {
	                     int nVal = parseInt(subCondition.substring((sLookFor+"<=").length()));
	                     info.setSatisfied((job.getExitcode() <= nVal));
	                     return;
	                  }
	
	                  if (subCondition.contains(">"))
	                  {
	                     int nVal = parseInt(subCondition.substring((sLookFor+">").length()));
	                     info.setSatisfied((job.getExitcode() > nVal));
	                     return;
	                  }
	   
	                  if (subCondition.contains("<"))
	                  {
	                     int nVal = parseInt(subCondition.substring((sLookFor+"<").length()));
	                     info.setSatisfied((job.getExitcode() < nVal));
	                     return;
	                  }
	   
	                  if (subCondition.contains("!="))
	                  {
	                     int nVal = parseInt(subCondition.substring((sLookFor+"!=").length()));
	                     info.setSatisfied((job.getExitcode() != nVal));
	                     return;
	                  }
	                  
	                  
	                  int ver = parseInt(subCondition.substring((sLookFor+"=").length()));
	                  info.setSatisfied((job.getExitcode() == ver));
	                  return;
	               }
              }
              catch(Exception ex)
              {
            	  // A part that fails to parse is logged and the scan moves on to the next part.
            	  IxpLog.err.println("Error processing condition:" + condition + ":subcondition:" + subCondition + ":match:" + sLookFor); 
              }
            }
      }
            
      info.setSatisfied(true);
      return;
   }
   
   /**
    * Turns lookback seconds back into the "HH.MM" text that getLookbackInfo reads, padding each
    * field to two digits and dropping leftover seconds. 5400 gives "01.30" and 90000 gives
    * "25.00". A negative value gives "" and 0 gives "0".
    */
   public static String getLookBackString(int lookback)
   {
      if (lookback < 0)
      {
         return "";
      }
      if (lookback == 0)
      {
         return  "0";
      }
      
      int nHrs = lookback/3600;
      int nMins = (lookback%3600)/60;
      
      String sResult = "" + nHrs;
      if (sResult.length() == 1)
      {
         sResult = "0" + sResult;
      }
      
      String sTemp = "" + nMins;
      if (sTemp.length() == 1)
      {
         sTemp = "0" + sTemp;
      }
      sResult = sResult + "." + sTemp;
      return sResult;
   }

   
   
   
  /*
   * Reads the integer operand of an exit-code subcondition,
   * e.g. the text after "e(abc)<" in e(abc)<3 yields 3.
   */
   
   private final static int parseInt(final String x) throws Exception
   {
      try
      {
      if (x.contains(")"))
      {
         int nStart = x.indexOf(",");
         if (nStart != -1)
         {
            return parseInt(x.substring(nStart));
         }
      }
      
      // Every non-digit is removed before parsing, e.g. "<3" and "3)" both become "3".
      return parseIntx(x.replaceAll("\\D", ""));
      }
      catch(Exception ex3)
      {
      	// The operand is logged before the exception is rethrown, so the caller's catch in updatex
      	// also logs the whole subcondition.
      	IxpLog.err.println("==========>parseInt():x=" + x + ":");
      	throw ex3;
      }
   }
   
   /**
    * Collects '-' and digits up to the first other character and parses them. Empty input makes
    * Integer.parseInt throw NumberFormatException.
    */
   private final static int parseIntx(String x)
   {
      StringBuffer result = new StringBuffer("");
      for (int i=0; i< x.length(); ++i)
      {
         char cc = x.charAt(i);
         if (cc == '-')
         {
            result.append(cc);
            continue;
         }
         
         if (Character.isDigit(cc))
         {
            result.append(cc);
            continue;
         }
         // hit first non-digit
         break;
      }
      
      return Integer.parseInt(result.toString());
   }
   
   /**
    * Prints the parts produced by splitting a sample condition on & and |, showing the attached
    * brackets: "s(u)", "(d(u)", "(e(u)<3", "e(w)>3))" and "f(b)".
    */
   public final static void mainx(String[] args)
   {
      String condition = "s(abc)";
      condition = "s(u)|(d(u)&(e(u)<3|e(w)>3))|f(b)";
      String [] tokens = condition.split("[&]|[|]");
      for (String token : tokens)
      {
         System.out.println(":" + token + ":");
      }
   }

   /**
    * Gives the keyword for a type code as used by getUnmassagedCondition. Any code outside 1 to 6
    * yields the lower-case "success".
    */
   public static String int2string(int conditionType) 
   {
      switch (conditionType) 
      {
         case 1:
            return "SUCCESS";
         case 2:
            return "FAILURE";
         case 3:
            return "TERMINATED";
         case 4:
            return "DONE";
         case 5:
            return "NOTRUNNING";
         case 6:
            return "EXITCODE";
      }

      return "success";
   }
}
