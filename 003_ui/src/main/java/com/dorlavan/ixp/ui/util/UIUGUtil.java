/*
 * Decides whether the current user may see a job detail identified by a framework name and an
 * xref. Filter names come from the user's aggregate unless updateJobDetailStatus has set an
 * override. Each name is resolved first through FilterUI, then through the map that init fills
 * from a static call on Filter, and the filters found go to UGUtil.hasJobDetailAccess. init must
 * have run for the map to serve as a fallback.
 */
package com.dorlavan.ixp.ui.util;

import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *UI class deals with security stuffs.
 *
 */
public class UIUGUtil {
	
	private static String[] s_jobDetailFilterNames = null; //filter names set by updateJobDetailStatus, used instead of the user's own.
	
	/**
	 * Keyed by filter name; a later filter with the same name replaces the earlier one.
	 */
	private static final HashMap<String,Filter> s_jobDetailFilterMap = new HashMap<String,Filter>();
	
	public static void init(){
		IxpUI ixpUI = IxpUI.getInstance();
		User ixUser = ixpUI.getUser();
		try{
			Filter[] filters = (Filter[])new StaticInvocation(
					ixpUI,Filter.class,"getDetailFiltersForClient",
					new Object[]{ixUser.getName()}).post();
			for(Filter f:filters){
				s_jobDetailFilterMap.put(f.getName(),f);
			}
		}catch(ThreadDeath e){
			throw e;
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	public static void updateJobDetailStatus(String[] filterNames){
		if(filterNames==null){
			System.out.println("updateJobDetailStatus():unexpected");
			return;
		}
		// The array is kept as given and replaces the user's names in every later access check.
		UIUGUtil.s_jobDetailFilterNames = filterNames;
	}
	public static final void main(String[] args){
				
		final String sep="[\\^]";
		String s="abc^123";
		// The bracketed, escaped caret matches a literal '^' rather than the start anchor, so
		// "abc^123" splits into 2 parts.
		String[] arr= s.split(sep);
		System.out.println(arr.length);
			
	}
	
	/**
	 * Splits the key at '^' into framework name and xref and checks access.
	 */
	 public static boolean hasJobDetailAccess(String xrefKey) {
		 // "fw^x1" gives framework "fw" and xref "x1"; "a^b^c", a key with no caret, or "fw^"
		 // (split drops trailing empty strings) gives a part count other than 2 and so false.
		 String[] arr = xrefKey.split("[\\^]");
		 if(arr == null || arr.length != 2){
			 return false;
		 }
		 
		 return hasJobDetailAccess(arr[0],arr[1]);
	
	}

	 /**
	  * Checks whether Ix user has access to this xref or not. 
	  */
	 private static boolean hasJobDetailAccess(String frameworkName,String xref){
		 //get JobDetails Filters from ui.
		 IxpUI ixpUI = IxpUI.getInstance();
		 User user = ixpUI.getUser();
		 String[] filterNames = user.getJobDetailFilterNameAggregate();
		 
		 if(s_jobDetailFilterNames != null){
			 filterNames = s_jobDetailFilterNames;
		 }
		 
		 ArrayList<Filter> ixpfilterlst = new ArrayList<Filter>();
		 for(String fName:filterNames){
			// A name found in neither place is printed and skipped, so an unknown name narrows the
			// filter set instead of failing the check.
			Filter f = FilterUI.getInstance(ixpUI).getFilter(fName);
			if (f==null){
				//try server
				if((f = s_jobDetailFilterMap.get(fName)) == null){
					System.out.println("Security Filter Not Found:"+fName);
					continue;
				}
			}
			ixpfilterlst.add(f);
		 }
		 return UGUtil.hasJobDetailAccess(ixpfilterlst.toArray(new Filter[0]),xref,frameworkName);
	 }
}
