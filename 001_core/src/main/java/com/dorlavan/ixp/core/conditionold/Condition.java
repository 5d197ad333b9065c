/*
 * Turns a job's condition text into a flat list of ConditionData entries, together with the
 * offsets of the jobs it depends on and the global variable names it reads. getCondition first
 * tries a quick scan for a single status test on one job name. Otherwise it runs the token-driven
 * recursive-descent parser, whose conditionSet and atom methods build a ConditionTree that is
 * resolved and flattened into the caller's rule list. While a parse runs, static fields hold the
 * site, the instance, the predecessor list and the global name list used by the static lookup
 * helpers, so only one parse may run at a time.
 */
package com.dorlavan.ixp.core.conditionold;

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

/**
 * A Condition is a parsed job condition
 */
public class Condition implements ConditionConstants {

    private static final int[] EMPTY_INT_ARRAY = new int[0];
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    /**
     * Global variable names gathered by atom during the current full parse; cleared at its start
     * and copied into globalAL at its end.
     */
    private static final ArrayList<String> GLOBAL_LIST = new ArrayList<String>();
    /**
     * SITE and INSTANCE are set only while Input runs, so that the static getOffSet and atom can
     * resolve job names and intern variable names.
     */
    private static Site SITE = null;
    private static Instance INSTANCE = null;
    /**
     * Distinct offsets of the jobs named in the condition, in first-seen order, filled through add
     * during a parse and then copied into predecessorOffsets.
     */
    private static final ArrayList<Integer> PREDECESSOR_LIST = new ArrayList<Integer>();
    private Site site;
    private Instance instance;
    /**
     * Starts as the shared empty array; a one-element array is borrowed from IntArrayCache and
     * handed back in finalize.
     */
    private int[] predecessorOffsets = EMPTY_INT_ARRAY;
    /**
     * Stays null when the condition names no global variable, which getGlobalVariableNames treats
     * as none.
     */
    private ArrayList<String> globalAL = null;
    public ConditionTokenManager token_source;
    SimpleCharStream jj_input_stream;
    public Token token;
    public Token jj_nt;
    /**
     * Kind of the next token, or -1 when it has not been looked up since the last advance.
     */
    private int jj_ntk;

    /**
     * Returns the quick-path result when the condition is a single status test, and otherwise
     * parses the text with the full grammar. The finally block clears site and instance on the new
     * object once it is built. The return statement has already taken the reference, so setting
     * the local c to null does not change what the caller gets. A ParseException leaves c null and
     * passes on to the caller.
     */
    public static Condition getCondition(Job job, CharArrayReader car, ArrayList<ConditionData> rule) throws ParseException {
        Condition c = null;
        c = checkForSimple(job, rule);
        if (c != null) {
            return c;
        }
        try {
            c = new Condition(car, job, rule);
            return c;
        } finally {
            try {
                if (c != null) {
                    c.site = null;
                    c.instance = null;
                }
                c = null;

            } catch (ThreadDeath e) {
                throw e;
            } catch (Throwable t) {
                t.printStackTrace(IxpLog.err);
            }
        }
    }

    private static Condition getCondition(ConditionData cd, int offset, ArrayList<ConditionData> rule) {
        return new Condition(cd, offset, rule);
    }

    /**
     * Builds a quick-path condition: the rule list is replaced by the single entry, and the one
     * predecessor offset is stored in an array borrowed from IntArrayCache. Site, instance and
     * globals stay unset, so getGlobalVariableNames returns an empty array.
     */
    private Condition(ConditionData cd, int predecessorOffset, ArrayList<ConditionData> rule) {
        rule.clear();
        rule.add(cd);
        predecessorOffsets = IntArrayCache.get(1);
        this.predecessorOffsets[0] = predecessorOffset;
    }

    /**
     * @param charArrayReader a non recycled CharArrayReader so its memory can be reclaimed upon garbage
     * collection
     * @param rule contains the parsed rule for this condition; only the corresponding job should modify it */
    public Condition(CharArrayReader charArrayReader, Job job, ArrayList<ConditionData> rule) throws ParseException {
        // Sets up the token stream over the reader before any shared parsing state is touched.
        this(charArrayReader);
        // Clears what an earlier parse left in the shared lists, since getOffSet and atom only
        // ever add to them.
        PREDECESSOR_LIST.clear();
        this.instance = job.getInstance();
        this.site = instance.getSite();
        GLOBAL_LIST.clear();
        ConditionTree input = null;
        SITE = site;
        INSTANCE = instance;

        // SITE and INSTANCE are cleared in finally so that a ParseException does not leave them
        // pointing at this job's site and instance.
        try {
            input = Input();
        } finally {
            SITE = null;
            INSTANCE = null;
        }
        // Input returns null only when no token comes before the end token, that is, for an empty
        // condition; the rule list is then left as it was and no predecessors are recorded.
        if (input == null) {
            IxpLog.out.println("NULL TREE");
            return;
        }
        // Resolves the tree, then flattens it into the caller's list, replacing what the list
        // held.
        input.resolve();
        rule.clear();
        input.getData(rule);
        // The array is sized by how many distinct jobs were named. None shares the empty constant,
        // one borrows a cached array that finalize returns, and more get a new array. For example,
        // a condition naming jobs a, b and a again records two offsets and gets a new two-element
        // array.
        if (PREDECESSOR_LIST.size() == 0) {
            predecessorOffsets = EMPTY_INT_ARRAY;
        } else if (PREDECESSOR_LIST.size() == 1) {
            predecessorOffsets = IntArrayCache.get(1);
        } else {
            predecessorOffsets = new int[PREDECESSOR_LIST.size()];
        }
        // Copied because GLOBAL_LIST is cleared by the next parse.
        if (GLOBAL_LIST.size() > 0) {
            globalAL = new ArrayList<String>(GLOBAL_LIST.size());
            globalAL.addAll(GLOBAL_LIST);
        }

        for (int i = 0; i < predecessorOffsets.length; i++) {
            predecessorOffsets[i] = PREDECESSOR_LIST.get(i).intValue();
        }
        input.recycle();
    }

    /**
     * Resolves a job name to its offset: names containing '^' are looked up site wide, and others
     * within the current instance, so this may run only while the constructor has SITE and
     * INSTANCE set. An unknown name yields Integer.MAX_VALUE and is not recorded as a predecessor;
     * a known one is recorded once.
     */
    static int getOffSet(String name) {
        Job job;

        if (name.indexOf('^') == -1) {
            job = INSTANCE.getJob(name);
        } else {
            job = (Job) SITE.getByName(name);
        }
        if (job == null) {
            return Integer.MAX_VALUE;
        }
        add(job.getOffset());
        return job.getOffset();
    }

    /**
     * Keeps PREDECESSOR_LIST free of duplicates; contains compares Integer values, and appending
     * keeps first-seen order.
     */
    private static void add(int offset) {
        Integer I = new Integer(offset);
        if (!PREDECESSOR_LIST.contains(I)) {
            PREDECESSOR_LIST.add(I);
        }
    }

    /**
     * @return an non recycled array with the offsets of predecessor jobs
     */
    public int[] getPredecessorOffSets() {
        // The clone stops callers from writing into the stored array, which may be a cached one
        // that finalize hands back to IntArrayCache.
        return predecessorOffsets.clone();
    }

    /**
     * @return a non recycled array of global variable names
     */
    public String[] getGlobalVariableNames() {
        // Null means no global variable was named, which includes every quick-path condition.
        if (globalAL == null) {
            return EMPTY_STRING_ARRAY;
        }
        return globalAL.toArray(EMPTY_STRING_ARRAY);// TODO does toArray recycle if called on ArrayList?
    }

    /**
     * Drops this condition's references to its site, instance and global names; it also clears the
     * static predecessor list shared by all parses.
     */
    public void dispose() {
        try {
            PREDECESSOR_LIST.clear();
            globalAL = null;
            site = null;
            instance = null;
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Both constructors take one-element arrays from IntArrayCache.get(1), so only those are
        // returned; the empty constant and larger arrays are left alone.
        if (predecessorOffsets.length == 1) {
            IntArrayCache.recycle(predecessorOffsets);
        }
        predecessorOffsets = null;
        super.finalize();
    }

    /**
     * Test for a special case where the condition is of the form N(name) S(name) F(name) T(name) or
     * D(name)
     *
     * @return null in all other cases */
    private static Condition checkForSimple(Job job, ArrayList<ConditionData> rule) {
        // Any failure in the quick scan, such as charAt(1) throwing on a condition shorter than
        // two characters, is logged and turned into null, so getCondition falls back to the full
        // parser.
        try {
            return checkForSimpleX(job, rule);
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
            return null;
        }
    }

    /**
     * Accepts only text shaped like a letter, '(', one job name and ')'. For "s( build )" the
     * letter picks op_SUCCESS case-insensitively, i1 is 2, i2 is 9 (the only ')'), and the trimmed
     * name "build" is looked up. Anything else, including an unknown job, returns null so that the
     * full parser decides.
     */
    private static Condition checkForSimpleX(Job job, ArrayList<ConditionData> rule) {
        int op = -1;
        String oc = job.getOriginalCondition();
        if (oc.charAt(1) != '(') {
            return null;  // We expect a ( here
        }
        if (oc.contains(",")) {
            return null;  // only a single job name allowed
        }
        char c = oc.charAt(0);
        if (c == 'S' || c == 's') {
            op = ConditionData.op_SUCCESS;
        } else if (c == 'F' || c == 'f') {
            op = ConditionData.op_FAILURE;
        } else if (c == 'T' || c == 't') {
            op = ConditionData.op_TERMINATED;
        } else if (c == 'D' || c == 'd') {
            op = ConditionData.op_DONE;
        } else if (c == 'N' || c == 'n') {
            op = ConditionData.op_NOTRUNNING;
        } else {
            return null; // no match
        }

        int i1 = 2;
        // Searching from index 2 finds any second '(', since index 1 already holds the first.
        if (oc.indexOf('(', i1) != -1) {
            return null;  // more than one parenthesis not allowed
        }

        int i2 = oc.indexOf(')', i1);
        if (i2 == -1) {
            return null;  // closing parenthesis missing
        }

        if (oc.indexOf(')', i2 + 1) != -1) {
            return null;  // more than one parenthesis not allowed
        }

        String name = oc.substring(i1, i2).trim();
        Site site = job.getSite();
        Job n;
        // Look up the job by name, within the instance or site wide for qualified names
        if (name.indexOf('^') == -1) {
            n = job.getInstance().getJob(name);
        } else {
            n = (Job) site.getByName(name);
        }
        if (n == null) {
            return null; // no match
        }

        if (!(n instanceof Job)) {
            return null; // only job names allowed
        }
        // Create the condition
        int offset = ((Job) n).getOffset();
        // The offset goes into the single rule entry as arg1 and into the predecessor array;
        // getInstance may hand back a reused ConditionData.
        return getCondition(ConditionData.getInstance(op, offset), offset, rule);
    }

    // generated rule parser code; the numbers are token kinds
    final public ConditionTree Input() throws ParseException {
        ConditionTree tree = null;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 22:
                tree = conditionSet();
                break;
            default:
                // Marks this choice point as failed at the current position, so that
                // generateParseException can list the kinds it would have accepted.
                jj_la1[0] = jj_gen;
        }
        jj_consume_token(0);
        return tree;
    }

    /**
     * Parses an atom followed by any number of operator-atom pairs and folds them strictly left to
     * right, with no precedence between the two operators. For atoms a, b and c joined by kind 13
     * and then kind 12, the result is an OR node whose left child is the AND of a and b.
     */
    final public ConditionTree conditionSet() throws ParseException {
        ConditionTree tree;
        Token binop;
        ConditionTree pair;
        ConditionData cd;
        tree = atom();
        label_1:
        while (true) {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 12:
                case 13:
                    break;
                default:
                    jj_la1[1] = jj_gen;
                    break label_1;
            }
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 12:
                    binop = jj_consume_token(12);
                    break;
                case 13:
                    binop = jj_consume_token(13);
                    break;
                default:
                    jj_la1[2] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
            }
            pair = atom();
            cd = null;
            // Kind 13 builds an AND node and kind 12 an OR node.
            if (binop.kind == 13) {
                cd = new ConditionData(ConditionData.op_AND);
            } else {
                cd = new ConditionData(ConditionData.op_OR);
            }
            tree = ConditionTree.getInstance(cd, tree, pair);
        }
        {
            if (true) {
                return tree;
            }
        }
        throw new Error("Missing return statement in function");
    }

    /**
     * Parses one operand: a status test on a job name (kinds 5 to 9), a global variable comparison
     * (kind 10), an exit-code comparison (kind 11), or a condition set bracketed by kinds 22 and
     * 23. Job names go through getOffSet, so they are also recorded as predecessors.
     */
    final public ConditionTree atom() throws ParseException {
        ConditionTree subtree;
        Token name;
        Token count;
        Token val;
        Token global;
        int type;
        int rel;
        int op;
        String v;
        int varidx;
        int var2_idx;
        ConditionData cd;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                type = conditionType();
                jj_consume_token(22);
                name = jj_consume_token(21);
                jj_consume_token(23);
                // An unknown job gives Integer.MAX_VALUE as the offset instead of failing the
                // parse.
                int offset = getOffSet(name.image);
                {
                    if (true) {
                        return ConditionTree.getInstance(new ConditionData(type, offset), null, null);
                    }
                }
                break;
            case 10:
                global = jj_consume_token(10);
                jj_consume_token(22);
                name = jj_consume_token(21);
                jj_consume_token(23);
                op = op();
                v = whatever();
                // Get an index into the global variable table
                String gname = name.image;
                // Both the variable name and the compared value are interned in the site, so the
                // data holds table indexes: arg1 is the name index, arg2 the relation and arg3 the
                // value index.
                varidx = SITE.intern(gname);
                var2_idx = SITE.intern(v);
                cd = new ConditionData(ConditionData.op_VALUE, varidx, op, var2_idx);
                // A variable used twice is added twice; GLOBAL_LIST does not drop duplicates.
                GLOBAL_LIST.add(name.image);
                {
                    if (true) {
                        return ConditionTree.getInstance(cd, null, null);
                    }
                }
                break;
            case 11:
                count = jj_consume_token(11);
                jj_consume_token(22);
                name = jj_consume_token(21);
                jj_consume_token(23);
                rel = op();
                val = jj_consume_token(20);
                int i1 = getOffSet(name.image);
                int i2 = Integer.MAX_VALUE;
                // A value that does not parse as an int, such as one past Integer.MAX_VALUE,
                // leaves i2 at Integer.MAX_VALUE. The data holds the job offset in arg1, the
                // relation in arg2 and the code in arg3.
                try {
                    i2 = Integer.parseInt(val.image);
                } catch (NumberFormatException ex) {
                }
                {
                    if (true) {
                        return ConditionTree.getInstance(new ConditionData(ConditionData.op_EXITCODE, i1, rel, i2), null, null);
                    }
                }
                break;
            case 22:
                jj_consume_token(22);
                subtree = conditionSet();
                jj_consume_token(23);
                {
                    if (true) {
                        return subtree;
                    }
                }
                break;
            default:
                jj_la1[3] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
        throw new Error("Missing return statement in function");
    }

    /**
     * Returns the text of the token used as a variable's comparison value; kinds 5, 6, 7, 9, 20
     * and 21 are accepted, but kind 8 is not.
     */
    final public String whatever() throws ParseException {
        Token v;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 5:
                v = jj_consume_token(5);
                break;
            case 6:
                v = jj_consume_token(6);
                break;
            case 7:
                v = jj_consume_token(7);
                break;
            case 9:
                v = jj_consume_token(9);
                break;
            case 20:
                v = jj_consume_token(20);
                break;
            case 21:
                v = jj_consume_token(21);
                break;
            default:
                jj_la1[4] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
        {
            if (true) {
                return v.image;
            }
        }
        throw new Error("Missing return statement in function");
    }

    /**
     * Maps the status token kind to its operation: 5 success, 6 failure, 7 done, 8 terminated, 9
     * not running.
     */
    final public int conditionType() throws ParseException {
        Token t;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 5:
                t = jj_consume_token(5);
                break;
            case 6:
                t = jj_consume_token(6);
                break;
            case 7:
                t = jj_consume_token(7);
                break;
            case 8:
                t = jj_consume_token(8);
                break;
            case 9:
                t = jj_consume_token(9);
                break;
            default:
                jj_la1[5] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
        switch (t.kind) {
            case 5:
                return ConditionData.op_SUCCESS;
            case 6:
                return ConditionData.op_FAILURE;
            case 7:
                return ConditionData.op_DONE;
            case 8:
                return ConditionData.op_TERMINATED;
            case 9:
                return ConditionData.op_NOTRUNNING;
        }
        return 0;
    }

    /**
     * @return one of rel_EQ etc. */
    final public int op() throws ParseException {
        Token r;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 14:
                r = jj_consume_token(14);
                break;
            case 15:
                r = jj_consume_token(15);
                break;
            case 16:
                r = jj_consume_token(16);
                break;
            case 17:
                r = jj_consume_token(17);
                break;
            case 18:
                r = jj_consume_token(18);
                break;
            case 19:
                r = jj_consume_token(19);
                break;
            default:
                jj_la1[6] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
        switch (r.kind) {
            case 14:
                return ConditionData.rel_EQ;
            case 18:
                return ConditionData.rel_GE;
            case 19:
                return ConditionData.rel_LE;
            case 15:
                return ConditionData.rel_NE;
            case 16:
                return ConditionData.rel_GT;
            case 17:
                return ConditionData.rel_LT;
        }
        return 0;
    }

    /**
     * Counts consumed tokens; a choice point whose jj_la1 entry equals it failed at the current
     * token.
     */
    private int jj_gen;
    /**
     * One slot for each of the seven choice points, indexed as the rules use them.
     */
    final private int[] jj_la1 = new int[7];
    static private int[] jj_la1_0;
    static {
        jj_la1_init_0();
    }

    /**
     * Mask i has bit j set for each token kind j accepted at choice point i, matching that
     * switch's case labels; generateParseException reads the masks back to build the
     * expected-token list.
     */
    private static void jj_la1_init_0() {
        jj_la1_0 = new int[]{0x400fe0, 0x3000, 0x3000, 0x400fe0, 0x3002e0, 0x3e0, 0xfc000,};
    }

    public Condition(InputStream stream) {
        this(stream, null);
    }

    /**
     * An unknown encoding name surfaces as an unchecked RuntimeException.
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
        // -1 marks every choice point as not yet failed, since jj_gen starts at 0.
        for (int i = 0; i < 7; i++) {
            jj_la1[i] = -1;
        }
    }

    public void ReInit(InputStream stream) {
        ReInit(stream, null);
    }

    /**
     * Resets the parser to read a new stream with the same token manager and a fresh token chain.
     */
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
        for (int i = 0; i < 7; i++) {
            jj_la1[i] = -1;
        }
    }

    public Condition(Reader stream) {
        jj_input_stream = new SimpleCharStream(stream, 1, 1);
        token_source = new ConditionTokenManager(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 7; i++) {
            jj_la1[i] = -1;
        }
    }

    public void ReInit(Reader stream) {
        jj_input_stream.ReInit(stream, 1, 1);
        token_source.ReInit(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 7; i++) {
            jj_la1[i] = -1;
        }
    }

    public Condition(ConditionTokenManager tm) {
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 7; i++) {
            jj_la1[i] = -1;
        }
    }

    public void ReInit(ConditionTokenManager tm) {
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 7; i++) {
            jj_la1[i] = -1;
        }
    }

    /**
     * Advances to the next token, reading from the token manager only when lookahead has not
     * already linked it, and returns the token if its kind matches. On a mismatch the position is
     * restored, and the wanted kind is passed to generateParseException through jj_kind.
     */
    final private Token jj_consume_token(int kind) throws ParseException {
        Token oldToken;
        if ((oldToken = token).next != null) {
            token = token.next;
        } else {
            token = token.next = token_source.getNextToken();
        }
        jj_ntk = -1;
        if (token.kind == kind) {
            jj_gen++;
            return token;
        }
        token = oldToken;
        jj_kind = kind;
        throw generateParseException();
    }

    /**
     * Advances one token without checking its kind.
     */
    final public Token getNextToken() {
        if (token.next != null) {
            token = token.next;
        } else {
            token = token.next = token_source.getNextToken();
        }
        jj_ntk = -1;
        jj_gen++;
        return token;
    }

    /**
     * Looks ahead index tokens without moving the current position; index 0 is the current token.
     * Tokens fetched here stay linked and are reused by later advances.
     */
    final public Token getToken(int index) {
        Token t = token;
        for (int i = 0; i < index; i++) {
            if (t.next != null) {
                t = t.next;
            } else {
                t = t.next = token_source.getNextToken();
            }
        }
        return t;
    }

    /**
     * Peeks at the next token's kind, fetching and linking the token if needed, and caches the
     * kind in jj_ntk until the next advance.
     */
    final private int jj_ntk() {
        if ((jj_nt = token.next) == null) {
            return (jj_ntk = (token.next = token_source.getNextToken()).kind);
        } else {
            return (jj_ntk = jj_nt.kind);
        }
    }
    private List<int[]> jj_expentries = new ArrayList<int[]>();
    private int[] jj_expentry;
    private int jj_kind = -1;

    /**
     * Builds the expected-token list from the kind jj_consume_token wanted plus every kind in the
     * masks of choice points that failed at the current position. Each expected kind becomes its
     * own one-element sequence. Kinds are taken to be below 24, the size of la1tokens.
     */
    public ParseException generateParseException() {
        jj_expentries.clear();
        boolean[] la1tokens = new boolean[24];
        if (jj_kind >= 0) {
            la1tokens[jj_kind] = true;
            jj_kind = -1;
        }
        for (int i = 0; i < 7; i++) {
            if (jj_la1[i] == jj_gen) {
                for (int j = 0; j < 32; j++) {
                    if ((jj_la1_0[i] & (1 << j)) != 0) {
                        la1tokens[j] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 24; i++) {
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
        return new ParseException(token, exptokseq, ConditionConstants.tokenImage);
    }

    /**
     * The tracing hooks do nothing.
     */
    final public void enable_tracing() {
    }

    final public void disable_tracing() {
    }
}
