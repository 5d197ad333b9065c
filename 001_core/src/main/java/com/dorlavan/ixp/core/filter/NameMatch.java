package com.dorlavan.ixp.core.filter;

import com.dorlavan.ixp.core.util.IxpLog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * Matches strings against a wildcard expression.
 * 
 * The character '*' stands for zero or more characters. The expression "?" on its own matches any non-empty string.
 * Matching is case-sensitive.
 * 
 * Instances created through getInstance() are cached by expression, so it is adequate to call getInstance()
 * during frequent operations.
 */
public class NameMatch implements Externalizable, Comparable<NameMatch>  {

    /** A zero-length array of String. */
    private static final String[]                 EMPTY_STRING_ARRAY     = new String[0];
    /** A zero-length array of NameMatch. */
    public static final NameMatch[]  EMPTY_NAME_MATCH_ARRAY = new NameMatch[0]; 
    /** A constant NameMatch instance which will always return true. */
    public static final NameMatch    MATCH_ALL              = new NameMatch("*");
    /** A hash table that maps wildcard expressions to matchers. */
    private static final HashMap<String, com.dorlavan.ixp.core.filter.NameMatch> MAP                    = new HashMap<String, com.dorlavan.ixp.core.filter.NameMatch>();

    /** The wildcard expression. */
    private String                            expr;
    /** The parts of the expression between the '*' characters. */
    private String[]                          tokens;
    private boolean                           wildcardEnd;
    private boolean                           wildcardStart;
    private boolean                           questionmarkOnly;
    /** The first character of the wildcard expression. */
    private char                              firstChar;
    private boolean                           useEquals;
    private boolean                           useStartsWith;
    private boolean alwaysTrue;

    public NameMatch (){
    }
    
	/**
     * Returns a matcher for the specified wildcard pattern.
     * 
     * @param expr
     *            the wildcard expression
     * @return matcher for the specified wildcard pattern
     */
    public static NameMatch getInstance(String expr) {
        // Null is a valid key in the HashMap, so a null expression is cached too. One lock guards
        // both the lookup and the insert, so concurrent callers asking for the same expression get
        // the same instance.
        try {
            synchronized (MAP) {
                com.dorlavan.ixp.core.filter.NameMatch wo = MAP.get(expr);
                if (wo != null) {
                    return wo;
                }
                wo = new com.dorlavan.ixp.core.filter.NameMatch(expr);
                MAP.put(expr, wo);
                return wo;
            }
        } catch (ThreadDeath th) {
            throw th;
        } catch (Throwable th) {
            th.printStackTrace(IxpLog.out);
            return new com.dorlavan.ixp.core.filter.NameMatch(expr);
        }
    }
    
	/**
	 * Returns a one-element array holding a new, uncached matcher, unlike getInstanceArray which
	 * goes through the cache.
	 */
	public static com.dorlavan.ixp.core.filter.NameMatch [] getNewArray(String expr) {
		com.dorlavan.ixp.core.filter.NameMatch [] msgs = new com.dorlavan.ixp.core.filter.NameMatch [1];
		msgs[0] = new com.dorlavan.ixp.core.filter.NameMatch(expr);
		return msgs;
    }
	
    public static com.dorlavan.ixp.core.filter.NameMatch [] getInstanceArray(String expr) {
		com.dorlavan.ixp.core.filter.NameMatch [] msgs = new com.dorlavan.ixp.core.filter.NameMatch [1];
		msgs[0] = getInstance(expr);
		return msgs;
    }
    
    /**
	 * Empties the internal cache of reusable NameMatch objects.
	 */
	public static void clearCache() {
	    synchronized (MAP) {
	        MAP.clear();
	    }
	}

    
    /**
     * Tests whether given string argument will be accepted by any of the NameMatchs in the specified array. If array is <code>null</code> or empty, then true is returned.
     */
    public static boolean accept(com.dorlavan.ixp.core.filter.NameMatch [] o, String msgName) {
        // Any-of semantics: one accepting matcher is enough, and a null or empty array imposes no
        // restriction.
        if (o == null) return true;
        if (o.length == 0) return true;
        com.dorlavan.ixp.core.filter.NameMatch [] all = o;
        for (com.dorlavan.ixp.core.filter.NameMatch o1 : all) {
            if (o1.accept(msgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a matcher for the given wildcard expression.
     * 
     * @param expr
     *            the wildcard expression
     */
    public NameMatch(String expr) {
        // A null or empty expression leaves every flag false and tokens empty, so accept() rejects
        // every input. The local is reset but the expr field stays null, so toString() and
        // getExpr() return null.
        if (expr == null || expr.length() == 0) {
            this.tokens = EMPTY_STRING_ARRAY;
            this.wildcardEnd = false;
            this.wildcardStart = false;
            this.questionmarkOnly = false;
            expr = "";
            this.firstChar = 0;
            this.useStartsWith = false;
            this.useEquals = false;
            return;
        }
        this.expr = expr;
        this.tokens = getTokens(this.expr, '*', false);
        this.wildcardEnd = expr.endsWith("*");
        this.wildcardStart = expr.startsWith("*");
        this.questionmarkOnly = expr.equals("?");
        this.firstChar = this.expr.charAt(0);

        int num = 0;
        for (int i = 0; i < expr.length(); ++i) {
            char c = expr.charAt(i);
            if (c == '*') {
                num++;
            }
        }
        // Only the single-character "*" takes the shortcut. "**" has no tokens and wildcardStart
        // set, so the recursive path accepts everything.
        if (expr.length() == 1 && expr.charAt(0) == '*') {
            this.useEquals = false;
            this.alwaysTrue = true;
            this.useStartsWith = false;
        } else {
            if (num == 0) {
                this.useEquals = true;
                this.useStartsWith = false;
                this.alwaysTrue = false;
            } else if (num == 1 && expr.endsWith("*")) {
                this.useEquals = false;
                this.useStartsWith = true;
                this.alwaysTrue = false;
            } else {
                this.useEquals = false;
                this.useStartsWith = false;
                this.alwaysTrue = false;
            }
        }
    }

    /**
     * Returns true if specified string will match (be accepted) by this NameMatch.
     * 
     * @param source
     *            the string to test
     * @return true if specified string will match (be accepted) by this NameMatch
     */
    public boolean accept(String source) {
		// Tested first because "?" contains no '*' and would otherwise be classed as an
		// exact-equals expression.
		if (questionmarkOnly)
		    return source != null && source.length() > 0;
        if (this.useStartsWith) {
            return source.startsWith(this.tokens[0]);
        } else if (this.alwaysTrue) {
            return true;
        } else if (this.useEquals) {
            return this.expr.equals(source);
        } else if (this.wildcardStart) {
            return accept(source, 0);
        } else if (this.tokens.length > 0) {
            // Without a leading '*' the first token must be a prefix. Comparing the first
            // character is a cheap rejection before the recursive search.
            if (source.length() > 0 && this.firstChar == source.charAt(0)) {
                return source.startsWith(this.tokens[0]) && accept(source, 0);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean accept(String nm, int level) {
        if (level == this.tokens.length) {
            if (nm.equals("")) {
                return true;
            } else if (this.wildcardEnd) {
                return true;
            } else {
                return false;
            }
        } else {
            int offset = nm.indexOf(this.tokens[level]);
            if (offset == -1) {
                return false;
            }
            nm = nm.substring(offset + this.tokens[level].length());
            // With no leading '*' the first token is anchored at the start (already checked by the
            // caller), so there is no retry at later offsets.
            if (level == 0 && !this.wildcardStart) {
                return accept(nm, level + 1);
            }
            // Tries the earliest occurrence first, then later ones. For "*ab" against "xabab", the
            // first "ab" leaves "ab" (rejected), and the retry finds the second "ab" and leaves ""
            // (accepted).
            if (accept(nm, level + 1)) {
                return true;
            }
            for (int i = 0; i < nm.length(); ++i) {
                String nm1 = nm.substring(i);
                offset = nm1.indexOf(this.tokens[level]);
                if (offset == -1) {
                    break;
                }
                if (accept(nm1.substring(offset + this.tokens[level].length()), level + 1)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Normalises a delimited list: tokens are trimmed, deduplicated when isWildCard is true,
     * sorted and rejoined with ','. For example, trim("b, a,b", ',', true) gives "a,b".
     */
    public static String trim(String wildcards, char delim, boolean isWildCard) {
        String[] list = getTokens(wildcards, delim, isWildCard);
        if (list.length == 0)
            return "";
        if (list.length == 1)
            return list[0];
        Arrays.sort(list);
        StringBuffer str = new StringBuffer(list[0]);
        for (int i = 1; i < list.length; ++i) {
            str.append("," + list[i]);
        }
        return str.toString();
    }
    
	public static String[] getTokens(String str, char delim, boolean removeDuplicates) {
		return getTokens(str, delim, removeDuplicates, EMPTY_STRING_ARRAY);
    }
	
	/**
	 * Parses a string containing tokens delimited by an arbitrary character, and returns a String[] containing the tokens.
	 * Optionally removes duplicates. Removes all empty strings. Leading and trailing whitespace is removed from each token.
	 * 
	 * @param str a String of tokens delimited by an arbitrary character
	 * @param delim the tokens delimiter character
	 * @param removeDuplicates if true removes duplicates
	 * @param result the array the tokens are stored into if it is large enough
	 */
	public static String[] getTokens(String str, char delim, boolean removeDuplicates, String[] result) {
		// Blank or null input gives no tokens. Input without the delimiter gives a single trimmed
		// token without scanning.
		if (str == null || str.trim().length() == 0) {
			return EMPTY_STRING_ARRAY;
		}
		
		if (str.indexOf(delim) == -1)
			return new String[] { str.trim() };
		
		Vector<String> vect = new Vector<String>();
		int INIT = 0;
		int END = 0;
		while (END < str.length()) { 
			// When the string ends with the delimiter, the last pass sees END = length and an
			// empty token that is skipped, which ends the loop. For example, " a,,b ,a" with
			// removeDuplicates gives [a, b].
			END = str.indexOf(delim, INIT);
			if (END == -1) 
				END = str.length();
			String fnd = str.substring(INIT, END).trim(); 
			if (!fnd.equals("")) { 
				if (!removeDuplicates) 
					vect.addElement(fnd); 
				else { 
					if (!vect.contains(fnd)) 
						vect.addElement(fnd); 
				} 
			} 
			INIT = END + 1; 
		} 
		// The result array is used only if it is large enough. It is cleared first so no stale
		// entries remain past the new tokens.
		Arrays.fill(result, null);
		return vect.toArray(result);
	}
	
	public static final void main(String[] args) {
	    String s = "\\abc\\xyz".replaceAll("\\\\", "/");
	    System.out.println(s);
	    
	}

    /**
     * Returns a String representation of the matching pattern (the wildcard expression). This is the string used to construct the matching pattern.
     * 
     * @return a String representation of the matching pattern
     */
    public String toString() {
        return this.expr;
    }
    
    public String getExpr() {
        return this.expr;
    }

	@Override
	public synchronized void writeExternal(ObjectOutput oo) throws IOException {
		oo.writeUTF(expr);
	}

	@Override
	public synchronized void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
	    com.dorlavan.ixp.core.filter.NameMatch mo = getInstance(oi.readUTF());
		this.expr = mo.expr;
        this.tokens = mo.tokens;
        this.wildcardEnd = mo.wildcardEnd;
        this.wildcardStart = mo.wildcardStart;
        this.firstChar = mo.firstChar;
        this.useEquals = mo.useEquals;
        this.useStartsWith = mo.useStartsWith;
        this.alwaysTrue = mo.alwaysTrue;
        this.questionmarkOnly = mo.questionmarkOnly;
	}

    /**
     * A comma-separated list becomes cached matchers with duplicates removed. Blank input gives
     * the shared empty array.
     */
    public static com.dorlavan.ixp.core.filter.NameMatch [] parse(String msgNameExpr) {
        String [] arr = getTokens(msgNameExpr, ',', true);
        if (arr.length == 0)
            return EMPTY_NAME_MATCH_ARRAY;
        com.dorlavan.ixp.core.filter.NameMatch [] msgs = new com.dorlavan.ixp.core.filter.NameMatch [arr.length];
        for (int i = 0; i < msgs.length; ++i) {
            msgs[i] = com.dorlavan.ixp.core.filter.NameMatch.getInstance(arr[i]);
        }
        return msgs;
    }
    
    public static ArrayList<String> array2StringList(com.dorlavan.ixp.core.filter.NameMatch [] mos) {
        if (mos == null)
            return new ArrayList<String>(0);
        ArrayList<String> list = new ArrayList<String>(mos.length);
        for (com.dorlavan.ixp.core.filter.NameMatch mo : mos) {
            list.add(mo.toString());
        }
        return list;
    }
    
    /**
     * Builds uncached matchers, and does not split or deduplicate entries.
     */
    public static com.dorlavan.ixp.core.filter.NameMatch [] stringList2array(ArrayList<String> list) {
        if (list == null) {
            return new com.dorlavan.ixp.core.filter.NameMatch [0];
        }
        com.dorlavan.ixp.core.filter.NameMatch [] msgs = new com.dorlavan.ixp.core.filter.NameMatch [list.size()];
        for (int i = 0; i < msgs.length; i++) {
            msgs[i] = new com.dorlavan.ixp.core.filter.NameMatch(list.get(i));
        }
        return msgs;
    }

	@Override
	public int compareTo(NameMatch o) {
		return toString().compareTo(o.toString());
	}
    
    
}
