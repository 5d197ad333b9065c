/*
 * Holds one access rule that is read from or written to a Properties object under three keys given
 * at construction: a flag granting every autoserv, a set of upper-cased autoserv names, and a
 * sorted list of NameMatch expressions. A check passes only when the autoserv is allowed, by the
 * flag or by set membership, and at least one expression accepts the name. hasAccess(String)
 * splits a name^autoserv string and makes the same check. CSV parsing goes through a static cache
 * that all instances share, keyed by the CSV text and guarded by locking the map. Copies made by
 * clone or the copy constructor get fresh collections but share the same NameMatch objects.
 */
package com.dorlavan.ixp.core.group.tuple;

import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

public class UGTupleItem implements Serializable, Cloneable {

	/**
	 * Maps the CSV text to its parsed list. It grows with every distinct CSV that contains a comma
	 * until clearCache is called. The cached list itself is handed out, so callers must only read
	 * it, or later parses of the same text would see the change.
	 */
	private static final HashMap<String, ArrayList<String>> CSV_MAP = 
		new HashMap<String, ArrayList<String>>();
	
	/**
	 * Get and parse happen under a single lock, so concurrent callers never modify the HashMap at
	 * once. A second call with "a,b" returns the list stored by the first call without parsing
	 * again.
	 */
	private static ArrayList<String> getListFromCSV(String csv) {
		synchronized(CSV_MAP) {
			ArrayList<String> list = CSV_MAP.get(csv);
			
			if(list!=null) {
				return(list);
			}
			
			list = PropertiesUtil.csv2List(csv);
			CSV_MAP.put(csv, list);

			return(list);
		}
	}
	
	/**
	 * After this call, every CSV is parsed again on first use; instances already built keep their
	 * sets and lists.
	 */
	public static void clearCache() {
		synchronized(CSV_MAP) {
			CSV_MAP.clear();
		}
	}
	
	/**
	 * When true, any autoserv passes the instance part of a check and selectedAutoservSet is
	 * ignored; the name expressions must still accept the name.
	 */
	protected boolean allAutoservs = false;
	protected final HashSet<String> selectedAutoservSet = new HashSet<String>(0);
	protected final ArrayList<NameMatch> exprList = new ArrayList<NameMatch>(0);
	
	//------------------------------------------------------------
	//------------------------------------------------------------
	
	protected final String allAutoservsProp;
	protected final String selectedAutoservsProp;
	protected final String exprsProp;

	//------------------------------------------------------------
	//------------------------------------------------------------
	
	protected UGTupleItem(final UGTupleItem tuple) {
		// The keys are copied, and the contents go into this object's own collections, so later
		// changes to either object's set or list do not affect the other.
		this.allAutoservsProp = tuple.allAutoservsProp;
		this.selectedAutoservsProp = tuple.selectedAutoservsProp;
		this.exprsProp = tuple.exprsProp;
		
		this.allAutoservs = tuple.allAutoservs;
		this.selectedAutoservSet.addAll(tuple.selectedAutoservSet);
		this.exprList.addAll(tuple.exprList);
	}
	
	public UGTupleItem(final String allAutoservsProp, 
			final String selectedAutoservsProp, final String exprsProp) {
		this.allAutoservsProp = allAutoservsProp;
		this.selectedAutoservsProp = selectedAutoservsProp;
		this.exprsProp = exprsProp;
	}
	
	/**
	 * Builds the copy through the constructor rather than Object.clone, so the final collections
	 * are new instances instead of shared ones.
	 */
	public UGTupleItem clone() {
		final UGTupleItem tuple = new UGTupleItem(
			this.allAutoservsProp, this.selectedAutoservsProp, this.exprsProp
		);
		
		tuple.allAutoservs = this.allAutoservs;
		tuple.selectedAutoservSet.addAll(this.selectedAutoservSet);
		tuple.exprList.addAll(this.exprList);
		
		return(tuple);
	}
	
	/**
	 * Missing keys default to "false" and "", which gives no access. The flag is true only for
	 * exactly "true" after trimming, so "TRUE" or "yes" gives false.
	 */
	public void initFromProperties(Properties props) {
		
		try {

			this.allAutoservs = props.getProperty(allAutoservsProp, "false").trim().equals("true");
			this.setSelectedAutoservsFromCSV(props.getProperty(selectedAutoservsProp, "").trim());
			this.setExprsFromCSV(props.getProperty(exprsProp, ""));

		} catch(final ThreadDeath death) {
			// ThreadDeath is rethrown before the Throwable catch, so stopping the thread is not
			// swallowed by the reset below.
			throw(death);
		} catch (final Throwable e) {
			e.printStackTrace(IxpLog.out);
			
			// If anything goes wrong reset so we have nothing.
			this.allAutoservs = false;
			this.selectedAutoservSet.clear();
			// The exprList is left as it is.
		}
	}
	
	/**
	 * All three keys are always written, even when empty. The CSV order of autoservs follows
	 * HashSet iteration and may vary. Expressions are written with NameMatch.toString, and
	 * initFromProperties reads them back through NameMatch.getInstance.
	 */
	public void setIntoProperties(Properties props) {
		props.setProperty(allAutoservsProp, "" + this.allAutoservs);
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(this.selectedAutoservSet);
		final String selectedAutoservs = PropertiesUtil.list2CSV(list);
		props.setProperty(selectedAutoservsProp, selectedAutoservs);
		list.clear();
		
		// Name expressions - stored as one CSV property.
		for(final NameMatch match: this.exprList) {
			list.add(match.toString());
		}
		String exprs = PropertiesUtil.list2CSV(list);
		props.setProperty(exprsProp, exprs);
	}
	
	public String toString() {
		return("all:" + this.allAutoservs + ":auto:" + this.selectedAutoservSet + ":expr:" + this.exprList);
	}
	
	/**
	 * Names are stored upper-cased, but the checks look up the autoserv unchanged. If "abc" is
	 * stored as "ABC", then hasInstanceAccess("abc") is false and callers must pass upper-case
	 * names.
	 */
	public void setSelectedAutoservs(ArrayList<String> list) {
		this.selectedAutoservSet.clear();
		for(String name: list) {
			name = name.toUpperCase();
			this.selectedAutoservSet.add(name);
		}
	}

	/**
	 * "x" gives {"X"} without touching the cache; "a,b" is parsed through the cache and gives
	 * {"A","B"}; an empty or blank string leaves the set empty.
	 */
	public void setSelectedAutoservsFromCSV(final String selectedAutoservsCSV) {
		final String csv = selectedAutoservsCSV.trim();
		
		this.selectedAutoservSet.clear();;
		
		// Catch the empty string.
		if(csv.length() == 0) {
			return;
		}

		// Catch the single entry (no commas).
		if(!csv.contains(",")) {
			this.selectedAutoservSet.add(csv.toUpperCase());
			return;
		}
		
		// Only parse (and cache) the CSV if we have a list.
		final ArrayList<String> list = getListFromCSV(csv);
		for(String name: list) {
			name = name.toUpperCase();
			this.selectedAutoservSet.add(name);
		}
	}
	
	/**
	 * The list is sorted after loading so that equals, which compares lists in order, matches
	 * tuples built from the same entries in a different order.
	 */
	public void setExprs(final ArrayList<String> list) {
		this.exprList.clear();
		for(final String s: list) {
			final NameMatch match = NameMatch.getInstance(s);
			this.exprList.add(match);
		}
		
		Collections.sort(this.exprList);
	}
	
	public void setExprsFromCSV(final String exprsCSV) {
		final String s = exprsCSV.trim();
		this.exprList.clear();
		
		// Defend against the empty 0-length string.
		if(s.length() == 0) {
			return;
		}
		
		// Single entry (no commas).
		if(!s.contains(",")) {
			final NameMatch match = NameMatch.getInstance(s);
			this.exprList.add(match);
			return;
		}
		
		// only get entries if we have a list (comma)
		final ArrayList<String> list = getListFromCSV(s);
		for(final String str: list) {
			NameMatch match = NameMatch.getInstance(str);;
			this.exprList.add(match);
		}
		
		Collections.sort(this.exprList);
	}
	
	public void setAllAutoservs(final boolean all) {
		this.allAutoservs = all;
	}
	
	/**
	 * The first token from NameMatch.getTokens with '^' is the name and the second is the
	 * autoserv; for example, "report^SRV1" checks autoserv SRV1 against name report. Any other
	 * number of tokens denies access.
	 */
	public boolean hasAccess(final String s) {
		String[] tokens = NameMatch.getTokens(s, '^', false);
		if(tokens.length != 2) {
			return(false);
		}
		if(this.hasAccess(tokens[1], tokens[0])) {
			return(true);
		}
		return(false);
	}
	
	/**
	 * Note that this doesn't take in account the exprs.
	 */
	public boolean isAllAutoservs() {
		return(this.allAutoservs);
	}
	/**
	 * Returns the live set, unlike getSelectedAutoservs, which returns a copy; adding to it
	 * changes this rule directly.
	 */
	public HashSet<String> getAutoservSet() {
		return(this.selectedAutoservSet);
	}
	public ArrayList<NameMatch> getNameList() {
		return(this.exprList);
	}
	
	public String getAllAutoservsProp() {
		return(this.allAutoservsProp);
	}
	public String getSelectedAutoservsProp() {
		return(this.selectedAutoservsProp);
	}
	public String getExprsProp() {
		return(this.exprsProp);
	}
	
	/**
	 * This takes a UGTupleItem rather than an Object, so it overloads equals instead of overriding
	 * it. With no hashCode here, HashSet and other collections compare items by identity.
	 */
	public boolean equals(final UGTupleItem tuple) {
		return(
			this.allAutoservs == tuple.allAutoservs &&
			this.selectedAutoservSet.equals(tuple.selectedAutoservSet) &&
			this.exprList.equals(tuple.exprList) &&
			this.allAutoservsProp.equals(tuple.allAutoservsProp) &&
			this.selectedAutoservsProp.equals(tuple.selectedAutoservsProp) &&
			this.exprsProp.equals(tuple.exprsProp)
		);
	}

	/**
	 * Both parts are required. For example, allAutoservs true with no expressions returns false,
	 * which matches hasAccessx, since that method can only return true from inside the expression
	 * loop.
	 */
	public boolean hasAnyAccess() {
		boolean a = false;
		boolean b = false;
		
		// If we have any instance access.
		if(this.allAutoservs || this.selectedAutoservSet.size() > 0) {
			a = true;
		}
		
		// If we have any name access
		if(this.exprList.size() > 0) {
			b = true;
		}
		
		if(a && b) {
			return(true);
		}
				
		return(false);
	}
	
	public boolean hasAccess(final String autoserv, final String name) {
		return(this.hasAccessx(autoserv, name));
	}
	
	/**
	 * Only the autoserv part is checked; the name expressions play no role here.
	 */
	public boolean hasInstanceAccess(final String autoserv) {
		if(this.allAutoservs) {
			return(true);
		}
		if(this.selectedAutoservSet.contains(autoserv)) {
			return(true);
		}
		
		return(false);
	}
	
	/**
	 * The instance gate runs first, then expressions are tried in sorted order until one accepts.
	 * An exception from one expression is logged and the loop moves on, so a failing expression
	 * counts as a non-match.
	 */
	private boolean hasAccessx(final String autoserv, final String name) {
		if(!this.allAutoservs) {
			if(!this.selectedAutoservSet.contains(autoserv)) {
				return(false);
			}
		}
		
		for(final NameMatch match: this.exprList) {
			try {
				if(match.accept(name)) {
					return(true);
				}
			} catch(final Exception x) {
				try {
					IxpLog.out.println("UGTupleItem.hasAccess():error processing:" +
						"all=" + this.allAutoservs + ":" + 
						"autoservs=" + this.selectedAutoservSet + ":" + 
						"exprs=" + this.exprList + ":" +
						"input=" + name + "^" + autoserv
					);
				} catch(final ThreadDeath death) {
					throw(death);
				} catch(final Throwable ignore) {
					IxpLog.out.println(ignore.getMessage());
				}
				
				x.printStackTrace(IxpLog.out);
			}
		}
		
		return(false);
	}
	
	public boolean getAllAutoservs() {
		return(this.allAutoservs);
	}

	/**
	 * Both getters return copies, so changes by the caller do not reach this rule.
	 */
	public ArrayList<String> getSelectedAutoservs() {
		return(new ArrayList<String>(this.selectedAutoservSet));
	}
	public ArrayList<NameMatch> getExprs() {
		return(new ArrayList<NameMatch>(this.exprList));
	}
	
	/**
	 * The selected set is left as is but has no effect while the flag is true; MATCH_ALL becomes
	 * the only expression.
	 */
	public void setAllowAll() {
		this.allAutoservs = true;
		this.exprList.clear();
		this.exprList.add(NameMatch.MATCH_ALL);;
	}
	
	/**
	 * With the flag false, the set empty and no expressions, every check, including hasAnyAccess,
	 * returns false.
	 */
	public void setForbidAll() {
		this.allAutoservs = false;
		this.selectedAutoservSet.clear();
		this.exprList.clear();
	}
}
