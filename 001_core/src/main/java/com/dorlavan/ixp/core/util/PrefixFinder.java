/*
 * Command-line tool that reads a text file and prints the text a regular expression matches at the
 * very start of each non-blank trimmed line, sorted and with repeats removed. A line contributes
 * nothing when the first match in it doesn't begin at position zero.
 */
package com.dorlavan.ixp.core.util;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrefixFinder {

    private static final String TOKEN = "@@@@@@@@";
    
    private static String getPrefix(final Matcher m, final String in) {
	m.reset(in);
	final String s = m.replaceFirst(TOKEN);
	if (!s.startsWith(TOKEN)) {
	    return null;
	}
	return in.substring(0, in.length() - (s.length() - TOKEN.length()));
    }
    private static ArrayList <String> getUniquePrefixList(final ArrayList <String> al, final String pref) {
	final Pattern p = Pattern.compile(pref);
	// The set drops repeated prefixes before the list is sorted.
	final HashSet <String> hs = new HashSet <String> ();
	final Matcher m = p.matcher("");
	for (final String s : al) {
	    final String pfix = getPrefix(m, s);
	    if (pfix == null) {
		continue;
	    }
	    hs.add(pfix);
	}
	final ArrayList <String> pl = new ArrayList <String> (hs.size());
	pl.addAll(hs);
	Collections.sort(pl);
	return pl;
    }

    public static final void main(final String[] args) throws Exception {
	String uri = "";
	String pref = "";
	// A missing argument throws ArrayIndexOutOfBoundsException and an empty one throws explicitly,
	// so both print the usage text and exit with status 1.
	try {
	    uri = args[0];
	    pref = args[1];
	    if (uri.length() == 0 || pref.length() == 0) {
		throw new Throwable();
	    }
	} catch (Throwable t) {
	    System.out.println("  usage: java com.dorlavan.ixp.core.util.PrefixFinder " + "file expr");
	    System.out.println("example: java com.dorlavan.ixp.core.util.PrefixFinder " + "/tmp/names.lst expr \"[a-zA-Z0-9]+[.\\-_]\"");
	    System.exit(1);
	}
	final FileInputStream fis = new FileInputStream(uri);
	final InputStreamReader isr = new InputStreamReader(fis);
	final LineNumberReader lnr = new LineNumberReader(isr);
	final ArrayList <String> al = new ArrayList <String> ();
	String in = null;
	while (true) {
	    in = lnr.readLine();
	    if (in == null) {
		break;
	    }
	    if (in.trim().length() == 0) {
		continue;
	    }
	    al.add(in.trim());
	}
	final ArrayList <String> pfix = getUniquePrefixList(al, pref);
	final Iterator i = pfix.iterator();
	while (i.hasNext()) {
	    final String s = (String) i.next();
	    System.out.println(s);
	}
    }
}
