/*
 * Matches names against wildcard patterns in which each asterisk stands for any run of characters,
 * including an empty one. The constructor splits the pattern on asterisks into tokens and sets
 * flags for three fast cases: a lone asterisk accepts everything, a pattern with no asterisk
 * requires equality, and a single trailing asterisk becomes a prefix test. Any other pattern is
 * matched recursively, token by token. getInstance caches instances by pattern text in a shared
 * map, and readExternal copies state from that cache, so the serialized form holds only the
 * pattern. getTokens and trim split and normalize delimited lists.
 */
package com.dorlavan.ixp.core.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class NameMatch
		implements Externalizable, Comparable<NameMatch> {
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	public static final NameMatch MATCH_ALL = new NameMatch("*");

	/**
	 * Holds the instances created by getInstance; entries stay until clearCache is called.
	 */
	private static final HashMap<String, NameMatch> MAP = new HashMap<String, NameMatch>();

	private String[] tokens;
	private boolean wildcardEnd;
	private boolean wildcardStart;
	private String expr;
	private char firstChar;
	private boolean useEquals;
	private boolean useStartsWith;
	private boolean alwaysTrue;

	/**
	 * Equal patterns get the same shared instance. On an unexpected failure an uncached new
	 * instance is returned instead.
	 */
	public static NameMatch getInstance(String expr) {
		try {
			synchronized (MAP) {
				NameMatch ret = MAP.get(expr);
				if (ret != null)
					return ret;

				// no NameMatch in map, create one and add it
				ret = new NameMatch(expr);

				MAP.put(expr, ret);

				return ret;
			}
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (Throwable t) {
			t.printStackTrace(IxpLog.out);
		}

		return new NameMatch(expr);
	}

	public static void clearCache() {
		synchronized (MAP) {
			MAP.clear();
		}
	}

	public static boolean accept(NameMatch[] nameMatches, String name) {
		// A null or empty array accepts every name; otherwise one matching pattern is enough.
		if (nameMatches == null)
			return true;
		if (nameMatches.length == 0)
			return true;

		for (NameMatch expr : nameMatches) {
			if (expr.accept(name))
				return true;
		}

		return false;
	}

	/**
	 * Externalizable deserialization needs this public no-argument constructor; all fields stay at
	 * their defaults until readExternal runs.
	 */
	public NameMatch() {
	}

	public NameMatch(String someExpr) {
		// With no pattern, every flag is false and there are no tokens, so accept rejects every
		// name and expr stays null.
		if (someExpr == null || someExpr.length() == 0) {
			this.tokens = new String[0];
			this.wildcardEnd = false;
			this.wildcardStart = false;
			String emptyExpr = "";
			this.firstChar = 0;
			this.useStartsWith = false;
			this.useEquals = false;
			return;
		}

		expr = someExpr;

		// a*b*c gives the tokens a, b, c, and *x gives just x, because empty pieces are dropped
		// and each piece is trimmed.
		tokens = getTokens(expr, '*', false);

		wildcardEnd = someExpr.endsWith("*");
		wildcardStart = someExpr.startsWith("*");

		// Only checked for patterns that do not start with an asterisk, where it must equal the
		// name's first character.
		firstChar = someExpr.charAt(0);

		int count = 0;  // count the wildcards
		for (int i=0; i<someExpr.length(); i++) {
			if (someExpr.charAt(i) == '*')
				count++;
		}

		// set some flags
		if (someExpr.length() == 1 && someExpr.charAt(0) == '*') {
			alwaysTrue = true;
			useStartsWith = false;
			useEquals = false;
		}
		else if (count == 0) {
			useStartsWith = false;
			useEquals = true;
			alwaysTrue = false;
		}
		else if (count == 1 && someExpr.endsWith("*")) {
			useEquals = false;
			useStartsWith = true;
			alwaysTrue = false;
		}
		else {
			useStartsWith = false;
			useEquals = false;
			alwaysTrue = false;
		}
	}

	/**
		* Test the NameMatch against a name.
		*
		* @param name Name to test for acceptance.
		* @return TRUE if name is accepted by the NameMatch template.
		*/
	public boolean accept(String name) {
		if (useStartsWith)
			return name.startsWith(tokens[0]);

		if (alwaysTrue)
			return true;

		// Equality uses the untrimmed pattern, unlike the tokens.
		if (useEquals)
			return expr.equals(name);

		// A leading asterisk lets the first token occur anywhere in the name, so the prefix checks
		// below do not apply.
		if (wildcardStart)
			return accept(name, 0);

		// quick checks on the first character and first token before the full match
		if (tokens.length == 0)
			return false;

		if (name.length() == 0)
			return false;

		// Cheap rejections on the first character and the first token come before the recursive
		// search.
		if (firstChar != name.charAt(0))
			return false;

		if (!name.startsWith(tokens[0]))
			return false;

		return accept(name, 0);
	}

	/**
	 * Matches tokens from index onward against what remains of the name after the previous token,
	 * searching for each token in turn and backtracking to later occurrences when the rest fails.
	 */
	private boolean accept(String name, int index) {
		// if we are out of tokens, then make sure name is empty
		if (index == tokens.length) {
			// Once all tokens are used up, leftover text is accepted only if the pattern ends with
			// an asterisk.
			if (name.equals(""))
				return true;
			else if (wildcardEnd)
				return true;
			else
				return false;
		}

		int i = name.indexOf(tokens[index]);
		if (i == -1)
			// token not found
			return false;

		String stmp = name.substring(i + tokens[index].length());
		// Without a leading asterisk the first token was already checked as a prefix, so only its
		// occurrence at position 0 is tried.
		if ((index == 0) && !wildcardStart)
			// first token, no starting asterick so must be start of name
			return accept(stmp, index + 1);
		else if (accept(stmp, index + 1))
			// match immediately
			return true;

		// try later occurrences of the token
		String oldstmp = stmp;
		// For the pattern *a on the name aba, the first a leaves ba, which fails; this loop then
		// finds the last a, which leaves an empty rest that succeeds.
		for (int ii = 0; ii < stmp.length(); ii++) {
			String rest = stmp.substring(ii);

			i = rest.indexOf(tokens[index]);
			if (i == -1)
				break;

			if (accept(rest.substring(i + tokens[index].length()), index + 1))
				return true;
		}

		return false;
	}

	/**
	 * Splits on the given character, sorts, and rejoins with commas whatever the split character
	 * was; trim of b;a;b with ';' and unique gives a,b.
	 */
	public static String trim(String tmp, char token, boolean unique) {
		String[] ret = getTokens(tmp, token, unique);

		if (ret.length == 0)
			return "";

		if (ret.length == 1)
			return ret[0];

		Arrays.sort(ret);
		StringBuffer buf = new StringBuffer(ret[0]);
		for (int i=1; i<ret.length; i++) {
			buf.append(","+ret[i]);
		}

		return buf.toString();
	}

	public static String[] getTokens(String tmp, char token, boolean unique) {
		return getTokens(tmp, token, unique, EMPTY_STRING_ARRAY);
	}

	/**
	 * Pieces are trimmed and empty ones dropped: ' a,,b , a' split on ',' with unique set gives a
	 * and b. Input without the separator comes back as a single trimmed element.
	 */
	public static String[] getTokens(String tmp, char token, boolean unique, String[] template) {
		if (tmp == null)
			return EMPTY_STRING_ARRAY;

		if (tmp.trim().length() == 0)
			return EMPTY_STRING_ARRAY;

		if (tmp.indexOf(token) == -1)
			return new String[] { tmp.trim() };

		Vector<String> v = new Vector<String>();
		int i = 0;
		while (i < tmp.length()) {
			int end = tmp.indexOf(token, i);
			if (end == -1)
				end = tmp.length();

			String stmp = tmp.substring(i, end).trim();

			if (!stmp.equals("")) {
				if (!unique)
					v.addElement(stmp);
				else if (!v.contains(stmp))
					v.addElement(stmp);
			}

			// Adding 1 skips the separator; when end is the string length, the loop ends.
			i = end+1;
		}

		// Clearing the template lets a large enough array be reused with a null-padded tail; with
		// the default empty template, toArray returns a new array.
		Arrays.fill(template, null);

		return v.toArray(template);
	}

	public static final void main(String[] args) {
		String name = "\\abc\\xyz";
		name = name.replaceAll("\\\\", "/");
		System.out.println(name);
	}

	public String toString() {
		return expr;
	}

	public String getExpr() {
		return this.expr;
	}

	//----------------------------------------------------
	// mappings for java objects
	//----------------------------------------------------
	public synchronized void writeExternal(ObjectOutput oo) throws IOException {
		// Only the pattern text is written; readExternal rebuilds the flags and tokens from it.
		oo.writeUTF(expr);
	}

	public synchronized void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
		// Externalizable fills in this object rather than returning another, so the fields are
		// copied from the cached instance, and the token array ends up shared with it.
		NameMatch nm = NameMatch.getInstance(oi.readUTF());

		this.expr = nm.expr;
		this.tokens = nm.tokens;
		this.wildcardEnd = nm.wildcardEnd;
		this.wildcardStart = nm.wildcardStart;
		this.firstChar = nm.firstChar;
		this.useEquals = nm.useEquals;
		this.useStartsWith = nm.useStartsWith;
		this.alwaysTrue = nm.alwaysTrue;
	}

	public static ArrayList<String> array2StringList(NameMatch[] array) {
		if (array == null)
			return new ArrayList<String>(0);

		ArrayList<String> list = new ArrayList<String>(array.length);
		for (int i=0; i<array.length; i++) {
			// Gives the pattern text of each entry, the reverse of stringList2array.
			list.add(array[i].toString());
		}

		return list;
	}

	public static NameMatch[] stringList2array(ArrayList<String> list) {
		if (list == null)
			return new NameMatch[0];

		NameMatch[] ret = new NameMatch[list.size()];
		for (int i=0; i<ret.length; i++) {
			// Builds new instances directly instead of going through getInstance's cache.
			ret[i] = new NameMatch(list.get(i));
		}

		return ret;
	}

	public int compareTo(NameMatch nm) {
		// Orders by pattern text only, so two instances with equal patterns compare as 0.
		return toString().compareTo(nm.toString());
	}
}
