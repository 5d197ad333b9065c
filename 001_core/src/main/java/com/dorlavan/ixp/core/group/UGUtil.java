package com.dorlavan.ixp.core.group;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Static helpers for access checks on a User and for converting between comma-separated strings
 * and arrays. The CSV cache is the only shared state; every other method only reads its arguments.
 */
public class UGUtil {
	// static variable: empty string array
	private static final String [] EMPTY_STRING_ARRAY = new String [0];
	
	// hashmap maps CSV string to String[]
	private static final HashMap<String ,String []> CSV_MAP = new HashMap<String ,String []>();
	
	//-----------------------------------------------------------------
	// boolean query:  hasJobControlAccess
	//-----------------------------------------------------------------
	public static boolean hasJobControlAccess(User user) {
		String [] groups = user.getGroupList().getJobControlFilterNames();
		return hasAccess(groups);
	}
	//-----------------------------------------------------------------
	// boolean query:  hasJobModifyAccess
	//-----------------------------------------------------------------
	public static boolean hasJobModifyAccess(User user) {
		String [] groups = user.getGroupList().getJobModifyFilterNames();
		return hasAccess(groups);
	}
	//-----------------------------------------------------------------
	// boolean query:  hasJobOverrideAccess
	//-----------------------------------------------------------------
	public static boolean hasJobOverrideAccess(User user) {
		String [] groups = user.getGroupList().getJobOverrideFilterNames();
		return hasAccess(groups);
	}
	//-----------------------------------------------------------------
	// boolean query:  hasJobUserCommandAccess
	//-----------------------------------------------------------------
	public static boolean hasJobUserCommandAccess(User user) {
		String [] groups = user.getGroupList().getJobCommandFilterNames();
		return hasAccess(groups);
	}
	//-----------------------------------------------------------------
	// boolean query:  hasUserCommandAccess
	//-----------------------------------------------------------------
	public static boolean hasUserCommandAccess(User user) {
		// return true if job op command access
		boolean found = hasJobUserCommandAccess(user);
		// Access to any one of job commands, alarm commands or context-free commands is enough;
		// the checks run in that order and stop at the first true.
		if(found) return true;
		
		// return true if alarm op command access
		if(user.getAlarmCommandAggregate()) return true;
		
		// return true if user has context free command access
		if(user.getContextFreeCommandAggregate()) return true;
		
		return false;
	}	
	//-----------------------------------------------------------------
	// internal boolean query: hasAccess(str[] groups)
	//-----------------------------------------------------------------
	private static boolean hasAccess(String [] groups) {
		// A null or empty list of filter names grants no access.
		if(groups == null) return false;
		if(groups.length == 0) return false;
		// Two or more names count as access only when at least one of them is not the site-only
		// or instance-only name.
		if(groups.length > 1) {
			for(String g : groups) {
				if(!Filter.SITE_ONLY.getName().equals(g) && !Filter.INSTANCE_ONLY.getName().equals(g)) return true;
			}
			return false;
		}
		
		// here: groups has length = 1; examine element to see if it is 
		// a trivial group name intended for exclusion from access
		if(groups[0].equals(Filter.SITE_ONLY.getName())) return false;
		// A single site-only or instance-only name counts as no filter at all, matching the rule
		// stated above hasAnyGlobalReadAccess.
		if(groups[0].equals(Filter.INSTANCE_ONLY.getName())) return false;
		return true;
	}
	
	//-----------------------------------------------------------------
	// method array2nameSet
	//-----------------------------------------------------------------
	public static HashSet<String> array2nameSet(String [] names) {
		// Duplicate names collapse to one entry; a null array throws NullPointerException.
		HashSet<String> nameSet = new HashSet<String>(names.length);
		for (String name : names) {
			nameSet.add(name);
		}
		return nameSet;
	}
	
//-----------------------------------------------------------------------------
// String Methods
//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------
	// method csv2array
	//-----------------------------------------------------------------
	public static String [] csv2array(String input) {
		// Any failure other than ThreadDeath is printed to IxpLog.out and answered with a fresh
		// empty array, so callers never see an exception from this method.
		try {
			// handle null pointer: return empty array
			if(input == null) return EMPTY_STRING_ARRAY;
			
			// trim whitespace; handle empty string
			String theCSV = input.trim();
			// Null, empty and all-whitespace input all yield the one shared empty array, so
			// callers must not write into the result.
			if(theCSV.length() == 0) return EMPTY_STRING_ARRAY;
			
			// split string at commas
			synchronized(CSV_MAP) {
				// check map for existing member
				String [] array = CSV_MAP.get(theCSV);
				// Cached arrays are handed out as is, so every caller with the same trimmed input
				// shares one array; writing into it changes later results for all of them.
				if(array != null) {
                    return array;
                } 
                // String.split drops trailing empty strings but keeps inner and leading ones, so "
                // a, ,b," gives ["a", "", "b"] after trimming.
                array = theCSV.split(",");
                
                // trim whitespace from each element
                for(int i=0; i<array.length; i++) {
                    array[i] = array[i].trim();
                }
                
                // persist the array in map and return it.
                CSV_MAP.put(theCSV, array);
                return array;
            }
            
        } catch (ThreadDeath d) {
            // ThreadDeath is rethrown so that stopping a thread is not swallowed by the catch-all
            // below.
            throw d;
            
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            return new String [0];
		
		}
	}
	
	//-----------------------------------------------------------------
	// method csv2list
	//-----------------------------------------------------------------
	public static ArrayList<String> csv2list(String input) {
		// Always returns a new list, so callers may change it without touching the cached array.
		ArrayList<String> list = new ArrayList<String>();
		String [] array = csv2array(input);
		for(String element : array) {
			list.add(element);
		}
		return list;
	}
	//-----------------------------------------------------------------
	// method string2boolean
	//-----------------------------------------------------------------
	public static boolean string2boolean(String str) {
		if(str == null) return false;
		// Only "true" in any letter case, after trimming, gives true; null, "yes" or "1" give
		// false.
		return Boolean.valueOf(str.trim()).booleanValue();
	}
	
	//-----------------------------------------------------------------
	// method array2csv
	//-----------------------------------------------------------------
	public static String array2csv(String [] names) {
		// Null and empty entries are skipped and each kept name is trimmed, so {" a", null, "", "b
		// "} gives "a,b" with no stray commas.
		if(names == null) return "";
		StringBuffer sb = new StringBuffer("");
		for(String name : names) {
			if(name != null) {
				String trimmed = name.trim();
				if(trimmed.length() != 0) {
					if(sb.length() > 0) sb.append(",");
					sb.append(trimmed);
				}
			}
		}
		return sb.toString();
	}

//=================================================================
/** There is no difference between an emty csv filter and a filter
*	that contains only insance only or site only filters. The default
*	for no filter is SITE_ONLY or INSTANCE_ONLY.
*/
//-----------------------------------------------------------------
// user object access checking methods
//-----------------------------------------------------------------

	//----------------------------------------------------------------
	// method hasAnyGlobalReadAccess
	//----------------------------------------------------------------
	public static boolean hasAnyGlobalReadAccess(User user) {
		boolean b = user.getGlobalReadAggregate().hasAnyAccess();
		return b;
	}	
	//----------------------------------------------------------------
	// method hasAnyGlobalUpdateAccess
	//----------------------------------------------------------------
	public static boolean hasAnyGlobalUpdateAccess(User user) {
		
		// must have at least one update access and read acess
		boolean b = user.getGlobalUpdateAggregate().hasAnyAccess();
		// Update access counts only when read access is also held.
		if(b) {
			// must also have read access; "update implies read"
			b =	hasAnyGlobalReadAccess(user);
		}
		return b;
	}
	//----------------------------------------------------------------
	// method hasAnyGlobalDeleteAccess
	//----------------------------------------------------------------
	public static boolean hasAnyGlobalDeleteAccess(User user) {
		
		// must have at least one delete access and read acess
		boolean b = user.getGlobalDeleteAggregate().hasAnyAccess();
		// Delete access counts only when read access is also held.
		if(b) {
			// must also have read access
			b =	hasAnyGlobalReadAccess(user);
		}
		return b;
	}	
	
	//----------------------------------------------------------------
	// method hasAnyCalendarReadAccess
	//----------------------------------------------------------------
	public static boolean hasAnyCalendarReadAccess(User user) {
		boolean b = user.getCalendarReadAggregate().hasAnyAccess();
		return b;
	}	
	//----------------------------------------------------------------
	// method hasAnyCalendarUpdateAccess
	//----------------------------------------------------------------
	public static boolean hasAnyCalendarUpdateAccess(User user) {
		
		// must have at least one update access and read acess
		boolean b = user.getCalendarUpdateAggregate().hasAnyAccess();
		if(b) {
			// must also have read access; "update implies read"
			b =	hasAnyCalendarReadAccess(user);
		}
		return b;
	}		
	//----------------------------------------------------------------
	// method hasJobDetailAccess
	//----------------------------------------------------------------
	public static boolean hasJobDetailAccess(Filter [] filters, String instanceName, String jobName) {

		// Only attribute filters owned by "ixpAdmin" or " ixp" are considered; the second owner
		// string has a leading space and must match exactly. A null filters array throws.
		for(Filter filter : filters) {
			// need to get past non attribute fitlers
			if(!(filter instanceof AttributeFilter)) continue;
			
			// apply default system "root" filter
			if(filter.getOwner().equals("ixpAdmin") || filter.getOwner().equals(" ixp")) {
				AttributeFilter attr = (AttributeFilter)filter;  
					
				// job detail access is implicit in instancce detail access
				if(attr.instanceNameOk(instanceName)) {
					// job name tests ok
					if(attr.jobNameOk(jobName, instanceName)) {
						
						// readable; break with success
						return true;
					}	// job test ok					
				} // instance test ok
			} // use root owner filter
		} // next filter 
		
		// here:  no instances found
		return false;
	}
	//----------------------------------------------------------------
	// method hasInstanceDetailAccess
	//----------------------------------------------------------------
	public static boolean hasInstanceDetailAccess(Filter [] filters, String instanceName) {
		
		for(Filter filter : filters) {
			// need to get past non attribute fitlers
			if(!(filter instanceof AttributeFilter)) continue;
			
			// apply default system "root" filter
			if(filter.getOwner().equals("ixpAdmin") || filter.getOwner().equals(" ixp")) {
				AttributeFilter attr = (AttributeFilter)filter;  
					
				// The first matching root-owned attribute filter grants access; the order of
				// filters does not change the result.
				if(attr.instanceNameOk(instanceName)) {
					// instance is readable; break with success
					return true;
				} // instance test ok
			} // use root owner filter
		} // next filter 	
		// here:  no instances found
		return false;
	}	
		
	//----------------------------------------------------------------
	// method hasGlobalReadAccess
	//----------------------------------------------------------------
	public static boolean hasGlobalReadAccess(User user, String securityObject, String name) {
		// The security object is upper-cased before lookup, so callers may pass any case; a null
		// securityObject throws.
		boolean b = user.getGlobalReadAggregate().hasAccess(securityObject.toUpperCase(), name);
		return b;
	}	
	//----------------------------------------------------------------
	// method hasGlobalUpdateAccess
	//----------------------------------------------------------------
	public static boolean hasGlobalUpdateAccess(User user, String securityObject, String name) {
		
		// must have update access for object and read acess; "update implies read"
		boolean b = user.getGlobalUpdateAggregate().hasAccess(securityObject.toUpperCase(), name);
		b = hasGlobalReadAccess(user, securityObject, name);
		// Only this lookup and the read check below decide the result; the two assignments above
		// are overwritten.
		b = user.getGlobalUpdateAggregate().hasAccess(securityObject.toUpperCase(), name);
		if(b) {
			// must also have read access
			b =	hasGlobalReadAccess(user, securityObject, name);
		}
		return b;
	}
	//----------------------------------------------------------------
	// method hasAnyMachineEditAccess
	//----------------------------------------------------------------
	public static boolean hasAnyMachineEditAccess(User user) {
		boolean b = user.getMachineEditAggregate().hasAnyAccess();
		return b;
	}		
	//----------------------------------------------------------------
	// method hasMachineEditAccess
	//----------------------------------------------------------------
	public static boolean hasMachineEditAccess(User user, String name) {
		boolean b = user.getMachineEditAggregate().hasInstanceAccess(name);
		return b;
	}		
	
	//----------------------------------------------------------------
	// method hasGlobalDeleteAccess
	//----------------------------------------------------------------
	public static boolean hasGlobalDeleteAccess(User user, String securityObject, String name) {
		
		// must have delete access for object and read acess
		boolean b = user.getGlobalDeleteAggregate().hasAccess(securityObject.toUpperCase(), name);
		if(b) {
			// must also have read access
			b =	hasGlobalReadAccess(user, securityObject, name);
		}
		return b;
	}
	
	//----------------------------------------------------------------
	// method hasAnyOwnerUpdateAccess
	//----------------------------------------------------------------
	public static boolean hasAnyOwnerUpdateAccess(User user) {
		
		// test for root update
		if (user.getJobOwnerRootEditAggregate()) {
			return true;
		}
		
		// test for non trivial owner expression access
		if(user.getJobOwnerExpressionsAggregate() != null && user.getJobOwnerExpressionsAggregate().length != 0) {
			return true;
		}
		return false;
	}	
	
	//----------------------------------------------------------------
	// method hasInstanceCalendarReadAccess
	//----------------------------------------------------------------
	public static boolean hasInstanceCalendarReadAccess(User user, String instance) {
		boolean b = user.getCalendarReadAggregate().hasInstanceAccess(instance);
		return b;
	}
	
	//----------------------------------------------------------------
	// method hasInstanceCalendarUpdateAccess
	//----------------------------------------------------------------
	public static boolean hasInstanceCalendarUpdateAccess(User user, String instance) {
		
		// must have read access
		boolean b = hasInstanceCalendarReadAccess(user, instance);
		// Read access is checked first here, the reverse of the other update checks; the result is
		// the same, true only when both are held.
		if(b) {
			
			// must have any update access
			b =	user.getCalendarUpdateAggregate().hasInstanceAccess(instance);
		}
		return b;
	}	
	
	//-----------------------------------------------------------------
	// method hasCalendarReadAccess
	//-----------------------------------------------------------------
	public static boolean hasCalendarReadAccess(User user, String instance, String calendar) {
		boolean b = user.getCalendarReadAggregate().hasAccess(instance, calendar);
		return b;
	}
	//-----------------------------------------------------------------
	// method hasCalendarUpdateAccess
	//-----------------------------------------------------------------
	public static boolean hasCalendarUpdateAccess(User user, String instance, String calendar) {
		
		// cant type cal name , no access
		if(calendar == null)
			return false;
		// A blank calendar name is refused before any aggregate is consulted.
		if(calendar.trim().length() == 0)
			return false;
		
		// must have update access
		boolean b = user.getCalendarUpdateAggregate().hasAccess(instance, calendar);
		if(b) {
			
			// must also have read access
			b =	hasCalendarReadAccess(user, instance, calendar);
		}
		return b;
	}		

	/**
	 * Throws IxpSecurityException unless the user has both read access and control access to the
	 * job through attribute filters; the read check runs first.
	 */
	public static void validateSendevent(User user, String instanceName, String jobName) throws IxpException {
		IxpLog.out.println("sendevent:validate:" + user.getName() + ":" + jobName + ":" +instanceName);
		   
		boolean ok = false;
		
		Filter [] filters = user.getJobReadAggregate();
		ArrayList<Filter> list = new ArrayList<Filter>();
		// A null aggregate array throws NullPointerException here.
		for(Filter mf : filters) list.add(mf);
		for(Filter filter : list) {
		
		   // need to get past non attribute fitlers
		   if(!(filter instanceof AttributeFilter)) continue;
		   AttributeFilter fil = (AttributeFilter) filter;
		   
		   // filter must allow instance name
		   if(fil.instanceNameOk(instanceName)) {
			   
			   // use command line interface test for job
			   if(fil.jobNameOkForCLI(jobName, instanceName)) {
				   ok = true;
				   break;
			   }
		   }
		}
		if(!ok) {
		   throw new IxpSecurityException("Unauthorized ixsendevent request:job name=" + jobName);
		}
		   
		filters = user.getJobControlFilterAggregate();
		
		list = new ArrayList<Filter>();
		for(Filter mf : filters) list.add(mf);
		
		// control access is checked independently of read access
		ok = false;
		// Control access needs its own matching filter; a filter that granted read does not count
		// unless it also appears in the control aggregate.
		for(Filter filter : list) {
			// need to get past non attribute fitlers
			if(!(filter instanceof AttributeFilter)) continue;
			AttributeFilter fil = (AttributeFilter) filter;
			   
			// use command line interface test for job
			if(fil.instanceNameOk(instanceName)) {
				if(fil.jobNameOkForCLI(jobName, instanceName)) {
					ok = true;
					break;
				}
			}
		}
		
		if(!ok) {
			throw new IxpSecurityException("Unauthorized ixsendevent request:job name=" + jobName);
		}
	}	
}
