/*
 * Parses a job's condition text into a tree of ConditionData nodes and records which jobs it
 * depends on and which global variables it reads. getCondition first tries a quick check for a
 * single status test such as "s(jobA)". If that does not apply, it runs the recursive-descent
 * productions Input, conditionSet, atom and their helpers over a token stream. While parsing, atom
 * resolves job names through the static SITE and INSTANCE and collects results in the static
 * PREDECESSOR_LIST and GLOBAL_LIST. The constructor then copies those into per-condition arrays
 * and flattens the tree into the caller's list.
 */
package com.dorlavan.ixp.core.condition;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IntArrayCache;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class Condition implements ConditionConstants {
  /**
   * Shared zero-length arrays, so a condition with no predecessors or globals costs no allocation.
   */
  private static final int[] EMPTY_INT_ARRAY = new int[0];
  private static final String[] EMPTY_STRING_ARRAY = new String[0];
  /**
   * used by the atom production to save back up the global variable list which is then moved into the global array list
   */
  private static final ArrayList<String> GLOBAL_LIST = new ArrayList<String>();
  /**
   * Static so that the static getOffSet can reach them during a parse; they are set only for the
   * duration of Input() in the parsing constructor.
   */
  private static Site SITE = null;
  private static Instance INSTANCE = null;
  /**
   * used by the atom production to save back up the predecessor list which is then cleared initially and moved into the predecessor array
   */
  private static final ArrayList<Integer> PREDECESSOR_LIST = new ArrayList<Integer>();
  /**
   * a list of the global variable names for this condition
   */
  private ArrayList<String> globalAL = null;
  /**
   * Each entry is a job offset this condition depends on, without duplicates; one-element arrays
   * come from IntArrayCache and are handed back in finalize.
   */
  private int[] predecessorOffsets = EMPTY_INT_ARRAY;
  private Site site;
  private Instance instance;
  public ConditionTokenManager token_source;
  SimpleCharStream jj_input_stream;
  public Token token;
  public Token jj_nt;
  /**
   * Kind of the next token once peeked, or -1 when it must be read again; every consume resets it
   * to -1.
   */
  private int jj_ntk;
  /**
   * Counts consumed tokens; a choice point stores it in jj_la1 so that error reporting can tell
   * which alternatives failed at the current position.
   */
  private int jj_gen;

  /**
   * Wraps checkForSimpleX so that any exception, such as a condition string too short for
   * charAt(1), is printed and turned into null, which sends the caller to the full parser.
   */
  private static Condition checkForSimple(final Job job, ArrayList<ConditionData> conditionDatas) {
    try {
      return checkForSimpleX(job, conditionDatas);
    } catch (ThreadDeath ite) {
      throw ite;
    } catch (Throwable t) {
      t.printStackTrace(IxpLog.err);
    }
    return null;
  }

  /**
   * Handles only the form letter-paren-name-paren with no comma, such as "s(jobA)": 's' maps to
   * op_SUCCESS, the name is the trimmed text between index 2 and the only ')', here "jobA". Any
   * other shape returns null.
   */
  private static Condition checkForSimpleX(final Job job, ArrayList<ConditionData> conditionDatas) {
    int conditionType = -1;

    final String originalCondition = job.getOriginalCondition();
    // The first letter must be directly followed by '('; "s (jobA)" therefore goes to the full
    // parser.
    if (originalCondition.charAt(1) != '(') {
      return null;
    }
    if (originalCondition.contains(",")) {
      return null;  // more than one job so, not simple...
    }
    final char ch = originalCondition.charAt(0);
    if (ch == 'S' || ch == 's') {
      conditionType = ConditionData.op_SUCCESS;
    } else if (ch == 'F' || ch == 'f') {
      conditionType = ConditionData.op_FAILURE;
    } else if (ch == 'T' || ch == 't') {
      conditionType = ConditionData.op_TERMINATED;
    } else if (ch == 'D' || ch == 'd') {
      conditionType = ConditionData.op_DONE;
    } else if (ch == 'N' || ch == 'n') {
      conditionType = ConditionData.op_NOTRUNNING;
    }
    if (conditionType == -1) {
      return null;
    }
    final int pos = 2;
    // A second '(' means nesting or several atoms, which this path does not handle.
    if (originalCondition.indexOf('(', pos) != -1) {
      return null;
    }
    final int end = originalCondition.indexOf(')', pos);
    if (end == -1) {
      return null;
    }
    if (originalCondition.indexOf(')', end + 1) != -1) {
      return null;
    }
    String jobName = originalCondition.substring(pos, end).trim();

    final Site site = job.getSite();
    Job predecessor;
    // A name containing '^' is looked up site-wide; otherwise it is looked up within the job's own
    // instance.
    if (jobName.indexOf('^') == -1) {
      predecessor = job.getInstance().getJob(jobName);
    } else {
      predecessor = (Job) site.getByName(jobName);
    }
    if (predecessor == null) {
      return null;
    }
    if (!(predecessor instanceof Job)) {
      return null;
    }
    final int jobOffset = predecessor.getOffset();
    // No lookback is parsed on this path, so the node keeps the default of -1 seconds.
    return Condition.getCondition(ConditionData.getInstance(conditionType, jobOffset), jobOffset, conditionDatas);
  }

  private static Condition getCondition(ConditionData cd, int jobOffset, ArrayList<ConditionData> conditionDatas) {
    Condition retVal = null;
    retVal = new Condition(cd, jobOffset, conditionDatas);
    return retVal;
  }

  /**
   * Entry point: returns the quick result when there is one, otherwise parses the text from
   * steamReader; in both cases conditionDatas is replaced with the flattened nodes.
   */
  public static Condition getCondition(Job job, CharArrayReader steamReader, ArrayList<ConditionData> conditionDatas) throws ParseException {
    Condition retVal = null;
    retVal = checkForSimple(job, conditionDatas);
    if (retVal != null) {
      return retVal;
    }
    try {
      retVal = new Condition(steamReader, job, conditionDatas);
      return retVal;
    } finally {
      // retVal is non-null here only if the constructor finished; dropping its site and instance
      // stops the returned condition from holding on to them.
      try {
        if (retVal != null) {
          retVal.site = null;
          retVal.instance = null;
        }
      } catch (ThreadDeath itd) {
        throw itd;
      } catch (Throwable t) {
        t.printStackTrace(IxpLog.err);
      }
    }
  }

  /**
   * Quick-path result: conditionDatas ends up holding exactly the one node, and the only
   * predecessor is jobOffset.
   */
  private Condition(ConditionData cd, int jobOffset, ArrayList<ConditionData> conditionDatas) {
    conditionDatas.clear();
    conditionDatas.add(cd);
    predecessorOffsets = IntArrayCache.get(1);
    predecessorOffsets[0] = jobOffset;
  }

  /**
   * The static lists must be cleared and SITE/INSTANCE set before Input() runs, because atom and
   * getOffSet write to and read from them while parsing.
   */
  public Condition(CharArrayReader steamReader, Job job, ArrayList<ConditionData> conditionDatas) throws ParseException {
    this(steamReader);
    PREDECESSOR_LIST.clear();
    instance = job.getInstance();
    site = instance.getSite();
    GLOBAL_LIST.clear();

    // Cleared in finally so that a ParseException does not leave this parse's site and instance in
    // the static fields.
    SITE = site;
    INSTANCE = instance;
    ConditionTree conditionTree = null;
    try {
      conditionTree = Input();

    } finally {
      SITE = null;
      INSTANCE = null;
    }
    // Input returns null when the text contains no condition at all but still reaches end of
    // input, for example an empty string.
    if (conditionTree == null) {
      IxpLog.out.println("NULL TREE");
    } else {
      conditionTree.resolve();

      // resolve runs before getData, and the caller's list is cleared first, so it holds only this
      // condition's nodes.
      conditionDatas.clear();
      conditionTree.getData(conditionDatas);

      // A single predecessor takes a cached one-element array; two or more get a new exact-size
      // array, which finalize leaves to the garbage collector.
      if (PREDECESSOR_LIST.size() == 0) {
        predecessorOffsets = EMPTY_INT_ARRAY;
      } else if (PREDECESSOR_LIST.size() == 1){
        predecessorOffsets = IntArrayCache.get(1);
      } else {
        predecessorOffsets = new int[PREDECESSOR_LIST.size()];
      }

      if (GLOBAL_LIST.size() > 0) {
        globalAL = new ArrayList<String>(GLOBAL_LIST.size());
        globalAL.addAll(GLOBAL_LIST);
      }
      // Copies in first-seen order, which add already made free of duplicates.
      for (int i = 0; i < predecessorOffsets.length; i++) {
        predecessorOffsets[i] = PREDECESSOR_LIST.get(i);
      }
      conditionTree.recycle();
    }
  }

  /**
   * Returns the job's offset and records it as a predecessor; an unknown name yields
   * Integer.MAX_VALUE and is not recorded, so that node's arg1 is MAX_VALUE.
   */
  static int getOffSet(String jobName) {
    Job job;
    if (jobName.indexOf('^') == -1) {
      job = INSTANCE.getJob(jobName);
    } else {
      job = (Job) SITE.getByName(jobName);
    }

    if (job == null) {
      return Integer.MAX_VALUE;
    }
    add(job.getOffset());
    return job.getOffset();
  }

  /**
   * we use this to add the predecessor offset values to the list from which we create the condition's predecessor
   * offsets array.
   */
  private static void add(int val) {
    Integer valInt = val;
    // For "s(a) AND f(a)" the offset of a is stored once; contains makes each add linear in the
    // list size.
    if (!PREDECESSOR_LIST.contains(valInt)) {
      PREDECESSOR_LIST.add(valInt);
    }
  }

  /**
   * returns the job offsets of the predecessors of this condition.
   */
  public int[] getPredecessorOffSets() {
    return predecessorOffsets;
  }

  /**
   * Names come in parse order and may repeat if a variable is tested more than once, since atom
   * adds them without checking.
   */
  public String[] getGlobalVariableNames() {
    if (globalAL == null) {
      return EMPTY_STRING_ARRAY;
    }
    return globalAL.toArray(EMPTY_STRING_ARRAY);
  }

  /**
   * Clears the static PREDECESSOR_LIST as well, which is shared by every Condition.
   */
  public void dispose() {
    try {
      PREDECESSOR_LIST.clear();
      globalAL = null;
      site = null;
      instance = null;
    } catch (ThreadDeath itd) {
      throw itd;
    } catch (Throwable t) {
      t.printStackTrace(IxpLog.err);
    }
  }

  /**
   * Only one-element arrays are returned to IntArrayCache, matching how the constructors obtained
   * them; the shared empty array is never recycled.
   */
  public void finalize() throws Throwable {

    if (predecessorOffsets.length == 1) {
      IntArrayCache.recycle(predecessorOffsets);
    }
    predecessorOffsets = null;
    super.finalize();
  }

  /**
   * Top production: a condition set when the next token can start an atom (kinds 5 to 11 or "("),
   * otherwise nothing; either way end of input must follow.
   */
  public final ConditionTree Input() throws ParseException {
    ConditionTree jjtnOde0 = null;
    switch ((jj_ntk ==-1)?jj_ntk():jj_ntk) {
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 25:
        jjtnOde0 = conditionSet();
        break;
      default:
        jj_la1[0] = jj_gen;
        ;
    }
    jj_consume_token(0);
    return jjtnOde0;
  }

  /**
   * Combines atoms strictly left to right with no precedence between AND and OR: "A AND B OR C"
   * becomes OR(AND(A,B),C), and "A OR B AND C" becomes AND(OR(A,B),C).
   */
  public final ConditionTree conditionSet() throws ParseException {
    ConditionTree left = null;
    ConditionTree right = null;
    left = atom();
    label_1:
    while (true) {
      switch ((jj_ntk ==-1)?jj_ntk():jj_ntk) {
        case 12:
        case 13:
          break;
        default:
          jj_la1[1] = jj_gen;
          break label_1;
      }
      Token which = null;
      switch ((jj_ntk ==-1)?jj_ntk():jj_ntk) {
        case 12:
          which = jj_consume_token(12);
          break;
        case 13:
          which = jj_consume_token(13);
          break;
        default:
          jj_la1[2] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
      }
      right = atom();
      ConditionData cd = null;
      // Token kind 13 is AND and kind 12 is OR, matching the two cases accepted above.
      if (which.kind == AND) {
        cd = new ConditionData(ConditionData.op_AND);
      } else {
        cd = new ConditionData(ConditionData.op_OR);
      }
      left = ConditionTree.getInstance(cd, left, right);
    }


    return left;
  }

  /**
   * Converts a lookback to seconds: a DECIMAL "h.m" is hours and minutes, and a NUMBER is whole
   * hours, with "-1" kept as -1.
   */
  public final int lookback_secs() throws ParseException {
    Token t;
    switch ((jj_ntk ==-1)?jj_ntk():jj_ntk) {
      case 20:
        t = jj_consume_token(20);
        final String [] strs = t.image.split("\\.");
        final String strHrs = strs[0];
        final String strMin = strs[1];
        // "2.30" gives 2*3600+30*60 = 9000; "2.5" means five minutes, giving 7500, not two and a
        // half hours.
        return Integer.parseInt(strHrs)*3600+Integer.parseInt(strMin)*60;
      case 21:
        t = jj_consume_token(21);
        // The text is trimmed only for this test; any other NUMBER is parsed untrimmed, so "3"
        // gives 10800.
        if (t.image.trim().equals("-1")) {
          return -1;
        }
        return Integer.parseInt(t.image)*3600;
      default:
        jj_la1[3] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
    }
  }

  /**
   * Ends a job atom: a bare ")" means no lookback (-1), while ", lookback )" returns the lookback
   * in seconds.
   */
  public final int conditionEnd() throws ParseException {
    switch ((jj_ntk ==-1)?jj_ntk():jj_ntk) {
      case 23:
        jj_consume_token(23);
        return -1;
      case 24:
        jj_consume_token(24);
        int hrs = lookback_secs();
        jj_consume_token(23);
        return hrs;
    }
    jj_la1[4] = jj_gen;
    jj_consume_token(-1);
    throw new ParseException();
  }

  /**
   * Parses one operand: a status test on a job, a VALUE comparison on a global variable, an
   * EXITCODE comparison on a job, or a parenthesised condition set. It returns a leaf or subtree
   * node.
   */
  public final ConditionTree atom() throws ParseException {
    ConditionTree retVal = null;
    Token name = null;
    int lookbackHours = -3;
    ConditionData cd = null;
    switch ((jj_ntk ==-1)?jj_ntk():jj_ntk) {
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        int type = conditionType();
        jj_consume_token(25);
        name = jj_consume_token(22);
        lookbackHours = conditionEnd();
        // getOffSet also records the job as a predecessor; lookbackHours holds seconds, as
        // returned by conditionEnd.
        int intern = getOffSet(name.image);
        cd = new ConditionData(type, intern);
        cd.setLookbackSeconds(lookbackHours);
        retVal = ConditionTree.getInstance(cd, null, null);
        break;

      case 10:
        jj_consume_token(10);
        jj_consume_token(25);
        name = jj_consume_token(22);
        jj_consume_token(23);
        int op = op();
        final String expectedValue = whatever();
        // The variable name and expected text are stored as interned ints in the site, so arg1 and
        // arg3 are site intern numbers rather than strings; VALUE atoms add no predecessor.
        int intern1 = SITE.intern(name.image);
        int intern2 = SITE.intern(expectedValue);
        cd = new ConditionData(ConditionData.op_VALUE, intern1, op, intern2);
        // Appended without checking for duplicates; getGlobalVariableNames exposes this list.
        GLOBAL_LIST.add(name.image);
        retVal = ConditionTree.getInstance(cd, null, null);
        break;

      case 11:
        jj_consume_token(11);
        jj_consume_token(25);
        name = jj_consume_token(22);
        lookbackHours = conditionEnd();
        op = op();
        Token expectedExitCode = jj_consume_token(21);
        int expectedExitCodeNumber;
        int jobOffset;
        jobOffset = getOffSet(name.image);
        try {
          // An exit code too large for an int becomes Integer.MAX_VALUE instead of failing the
          // parse.
          expectedExitCodeNumber = Integer.parseInt(expectedExitCode.image);
        } catch (NumberFormatException nfe) {
          expectedExitCodeNumber = Integer.MAX_VALUE;
        }
        cd = new ConditionData(ConditionData.op_EXITCODE, jobOffset, op, expectedExitCodeNumber);
        cd.setLookbackSeconds(lookbackHours);
        retVal = ConditionTree.getInstance(cd, null, null);
        break;

      case 25:
        // A nested group is parsed by recursion, so parentheses override the left-to-right
        // combining in conditionSet.
        jj_consume_token(25);
        retVal = conditionSet();
        jj_consume_token(23);
        break;

      default:
        jj_la1[5] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
    }
    return retVal;
  }

  /**
   * Expected value for a VALUE comparison: it accepts NAME, NUMBER and the DONE, SUCCESS,
   * NOTRUNNING and FAILURE tokens, so those status words can be compared as plain text.
   */
  public final String whatever() throws ParseException {
    Token t;
    switch ((jj_ntk ==-1)?jj_ntk():jj_ntk) {
      case 7:
        t = jj_consume_token(7);
        break;
      case 5:
        t = jj_consume_token(5);
        break;
      case 9:
        t = jj_consume_token(9);
        break;
      case 6:
        t = jj_consume_token(6);
        break;
      case 22:
        t = jj_consume_token(22);
        break;
      case 21:
        t = jj_consume_token(21);
        break;
      default:
        jj_la1[6] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
    }
    return t.image;
  }

  /**
   * Maps a status token to its ConditionData op code. The numbers differ, for example DONE token 7
   * becomes op_DONE 4, and the first switch lets only kinds 5 to 9 through.
   */
  public final int conditionType() throws ParseException {
    Token typeToken;
    switch ((jj_ntk ==-1)?jj_ntk():jj_ntk) {
      case 5:
        typeToken = jj_consume_token(5);
        break;
      case 6:
        typeToken = jj_consume_token(6);
        break;
      case 7:
        typeToken = jj_consume_token(7);
        break;
      case 8:
        typeToken = jj_consume_token(8);
        break;
      case 9:
        typeToken = jj_consume_token(9);
        break;
      default:
        jj_la1[7] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
    }
    switch (typeToken.kind) {
      case SUCCESS:
        return ConditionData.op_SUCCESS;
      case FAILURE:
        return ConditionData.op_FAILURE;
      case DONE:
        return ConditionData.op_DONE;
      case TERMINATED:
        return ConditionData.op_TERMINATED;
      case NOTRUNNING:
        return ConditionData.op_NOTRUNNING;
      default:
        return 0;
    }
  }

  /**
   * Maps a comparison token to a ConditionData rel code, for example "!=" (kind 15) to rel_NE
   * (104).
   */
  public final int op() throws ParseException {
    Token relX;
    switch ((jj_ntk ==-1)?jj_ntk():jj_ntk) {
      case 14:
        relX = jj_consume_token(14);
        break;
      case 18:
        relX = jj_consume_token(18);
        break;
      case 19:
        relX = jj_consume_token(19);
        break;
      case 15:
        relX = jj_consume_token(15);
        break;
      case 16:
        relX = jj_consume_token(16);
        break;
      case 17:
        relX = jj_consume_token(17);
        break;
      default:
        jj_la1[8] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
    }
    switch (relX.kind) {
      case EQ:
        return ConditionData.rel_EQ;
      case LE:
        return ConditionData.rel_LE;
      case GE:
        return ConditionData.rel_GE;
      case NE:
        return ConditionData.rel_NE;
      case LT:
        return ConditionData.rel_LT;
      case GT:
        return ConditionData.rel_GT;
      default:
        return 0;
    }
  }

  /**
   * For each of the nine choice points, the jj_gen value at its last failed lookahead.
   */
  private final int[] jj_la1 = new int[9];
  /**
   * Per choice point, a bit mask of the token kinds it accepts; generateParseException reads bit j
   * as token kind j.
   */
  private static int[] jj_la1_0;

  static {
    jj_la1_init_0();
  }

  private static void jj_la1_init_0() {
    jj_la1_0 = new int[]{0x2000fe0, 0x3000, 0x3000, 0x300000, 0x1800000, 0x2000fe0, 0x6002e0, 0x3e0, 0xfc000,};
  }


  public Condition(InputStream stream) {
    this(stream, null);
  }

  /**
   * An unsupported encoding name is rethrown unchecked; each constructor leaves no token peeked
   * and no choice point recorded.
   */
  public Condition(InputStream stream, String encoding) {
    try {
      jj_input_stream = new SimpleCharStream(stream, encoding, 1, 1);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    token_source = new ConditionTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  public void ReInit(InputStream stream) {
    ReInit(stream, null);
  }

  public void ReInit(InputStream stream, String encoding) {
    try {
      jj_input_stream.ReInit(stream, encoding, 1, 1);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  /**
   * The Reader constructor is the one used by the parsing constructor via this(steamReader).
   */
  public Condition(Reader stream) {
    jj_input_stream = new SimpleCharStream(stream, 1, 1);
    token_source = new ConditionTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  public void ReInit(Reader stream) {
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  /**
   * Leaves jj_input_stream unset, so only ReInit(ConditionTokenManager) matches this construction.
   */
  public Condition(ConditionTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  public void ReInit(ConditionTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  /**
   * Reuses a token already fetched by jj_ntk or getToken before asking the token manager for a new
   * one, so a peeked token is never read twice.
   */
  private Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    if (token.kind == kind) {
      jj_gen++;
      return token;
    }
    // On a mismatch the position is restored and the expected kind is saved, so the error lists
    // it.
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }


  public final Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

  /**
   * Index 0 is the current token and 1 the next; tokens read ahead are linked on so later consumes
   * reuse them.
   */
  public final Token getToken(int index) {
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Peeks at the next token's kind without consuming it, fetching and linking it if needed.
   */
  private int jj_ntk() {
    if ((jj_nt = token.next) == null)
      return (jj_ntk = (token.next = token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  private List<int[]> jj_expentries = new ArrayList<int[]>();
  private int[] jj_expentry;
  private int jj_kind = -1;

  /**
   * Builds the expected-token list from the kind that just failed plus every kind allowed at
   * choice points whose jj_la1 entry equals jj_gen, that is, those that failed at the current
   * token.
   */
  public ParseException generateParseException() {
    jj_expentries.clear();
    boolean[] la1tokens = new boolean[26];
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 9; i++) {
      // A choice point that failed at an earlier position holds an older jj_gen and adds nothing.
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1 << j)) != 0) {
            la1tokens[j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 26; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.add(jj_expentry);
      }
    }
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = jj_expentries.get(i);
    }
    // tokenImage supplies the display text for each expected kind.
    return new ParseException(token, exptokseq, tokenImage);
  }

  /**
   * Tracing hooks with empty bodies, so enabling or disabling tracing has no effect.
   */
  final public void enable_tracing() {
  }

  final public void disable_tracing() {
  }

}
