/*
 * Matches a client's IP address, canonical hostname and domain against lists of configured
 * expressions, and checks configuration strings for form. The list methods return true on the
 * first expression that matches, so an empty list matches nothing. IP expressions are sorted by
 * shape into an exact address, a last-octet wildcard, a last-octet range, or a fallback to
 * NameMatch name matching; hostnames and domains go straight to NameMatch.
 * checkMatchingDomainHostname is a separate step that rejects a client whose hostname collides
 * with a configured domain expression, and it reports every failure as IxpSecurityException.
 */
package com.dorlavan.ixp.core.auth;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.util.IxpLog;

import java.util.ArrayList;
import java.util.Iterator;

public class AuthenticationUtil {
  public static boolean validIPAddressConfiguration(String expr) {

    if (expr.trim().equals("*")) {
      return true;
    }

    // 255.255.255.255
    if(expr.matches("[0-9]{1,3}[.][0-9]{1,3}[.][0-9]{1,3}[.][0-9]{1,3}")) {
      return true;
    }

    // 255.255.255.* - valid
    if(expr.matches("[0-9]{1,3}[.][0-9]{1,3}[.][0-9]{1,3}[.][*]")) {
      return true;
    }
    if(expr.matches("[0-9]{1,3}[.][0-9]{1,3}[.][0-9]{1,3}[.][0-9]{1,3}[-][0-9]{1,3}")) {
      String range=expr.substring(expr.lastIndexOf(".")+1,expr.length()).trim();
      String[] nums=range.split("-");
      if (nums.length==2) {
        if ((new Integer(nums[0])).intValue()>=(new Integer(nums[1])).intValue()) {
          return false;
        }
        return true;
      }
      else {
      return true;
      }
    }

    return false;
  }
  /**
   * Throws on the first whitespace character; any other string, including an empty one, is
   * accepted.
   */
  public static void validWildcardExpression(String expr) throws IxpException {
    for(int i=0;i<expr.length();i++) {
      if (Character.isWhitespace(expr.charAt(i))) {
        throw new IxpException("No whitespace in expression");
      }
    }
  }
  public static void validDomainExpression(String expr) throws IxpException {
    validWildcardExpression(expr);
  }
  public static void validHostnameExpression(String expr) throws IxpException {
    validWildcardExpression(expr);
  }

  /**
   * Each entry is trimmed before matching, and the first entry that matches ipAddress ends the
   * loop with true.
   */
  public static boolean validIPAddress(ArrayList exprList, String ipAddress) {
    for(int i=0;i<exprList.size();i++) {
      String expr=(String)exprList.get(i);
      if (validIPAddressExpression(expr.trim(),ipAddress)) {
        return true;
      }
    }
    return false;
  }
  private static boolean validName(ArrayList exprList, String nameValue) {
    for(int i=0;i<exprList.size();i++) {
      String expr=(String)exprList.get(i);
      if (validName(expr.trim(),nameValue)) {
        return true;
      }
    }
    return false;
  }
  private static boolean validName(String expr, String nameValue) {
    return new NameMatch(expr).accept(nameValue);
  }
  public static boolean validHostname(ArrayList exprList, String hostname) {
    return validName(exprList,hostname);
  }


  /**
   * Logs every expression together with the domain to IxpLog.out before matching; the logging loop
   * uses its own iterator, so it does not change the match below.
   */
  public static boolean validDomain(ArrayList exprList, String domain) {
    for(Iterator it = exprList.iterator();it.hasNext();) {
      IxpLog.out.println("checking domain:expr="+it.next()+":domain="+domain);
    }
    return validName(exprList,domain);
  }

  /**
   * Rethrows ThreadDeath and IxpSecurityException unchanged; any other exception or error is
   * printed to IxpLog.out and wrapped, so callers only handle IxpSecurityException.
   */
  public static void checkMatchingDomainHostname(UIID id,ArrayList<String> expressions)
      throws IxpSecurityException {
  	try {
      checkMatchingDomainHostnamex(id,expressions);
  	}
  	catch(ThreadDeath td) {
  		throw td;
  	}
  	catch(IxpSecurityException is) {
  		  throw is;
  	}
  	catch(Throwable t) {
  		t.printStackTrace(IxpLog.out);
  		throw new IxpSecurityException("hostname/domain check failed:" + t);
  	}
	}
  private static void checkMatchingDomainHostnamex(UIID id,ArrayList<String> expressions)
		  throws IxpSecurityException {

    // A list holding exactly one "*" skips the check; a "*" among other entries does not.
    if ((expressions.size() == 1) && (expressions.get(0).trim().equals("*"))) {
      return;
    }

    // allowing both domain and hostname expressions is a problem when the
    // client's hostname matches a configured domain, e.g.
    // 1. configuration.simple = localhost  ( could be an expression )
    // 2. configuration.complex = .*\.domain ( could be an expression )
    // 3. Client: localhost
    // such a match is rejected as a configuration error.

    String hostname = id.getCanonicalHostName().toLowerCase().trim();

    for (String expr : expressions) {
      expr = expr.toLowerCase().trim();
      // Dotted hostnames are only tested for a leading expr plus dot: hostname "build.corp.org"
      // with expr "build" throws. The continue keeps them from the equality test below.
      if (hostname.contains(".")) {
        String hostnamePlusDot = expr + ".";

        if (hostname.startsWith(hostnamePlusDot)) {
          throw new IxpSecurityException("hostname matches domain(1):" +
                                         hostnamePlusDot);
        }
        continue;
      }
      // Undotted hostnames throw on exact equality, for example "localhost" against expr
      // "localhost"; both sides were lowercased and trimmed.
      if (expr.equals(hostname)) {
        throw new IxpSecurityException("hostname matches domain(2):" +
                                       expr);
      }
    }
  }


  /**
   * Picks the matcher by expression shape in a fixed order; anything that is not one of the IP
   * forms, such as a hostname pattern, is matched by NameMatch against the address text.
   */
  private static boolean validIPAddressExpression(String expr, String ipAddress) {
    if(expr.trim().equals("*")) {
      return validIPWildcard(expr,ipAddress);
    }
    // 255.255.255.255
    if(expr.matches("[0-9]{1,3}[.][0-9]{1,3}[.][0-9]{1,3}[.][0-9]{1,3}")) {
      return validIPLiteral(expr,ipAddress);
    }

    // 255.255.255.* - valid
    if(expr.matches("[0-9]{1,3}[.][0-9]{1,3}[.][0-9]{1,3}[.][*]")) {
      return validIPWildcard(expr,ipAddress);
    }
    if(expr.matches("[0-9]{1,3}[.][0-9]{1,3}[.][0-9]{1,3}[.][0-9]{1,3}[-][0-9]{1,3}")) {
      return validIPRange(expr,ipAddress);
    }

    return validName(expr, ipAddress);
  }
  public static boolean validHostname(String expr, String ipAddress) {
    return validName(expr, ipAddress);
  }
  public static boolean validDomain(String expr, String ipAddress) {
    return validName(expr, ipAddress);
  }
  private static boolean validIPLiteral(String expr, String ipAddress) {
    // Ip addresses do not have any wildcard behavior
    if (!validIPAddressConfiguration(ipAddress)) {
      return false;
    }
    return expr.equals(ipAddress);
  }

  private static boolean validIPWildcard(String expr, String ipAddress) {
    return validName(expr, ipAddress);
  }
  private static boolean validIPRange(String expr, String ipAddress) {

    // 255.255.255.*
    // 255.255.255.255
    // a.b.c.d-e

    if (!validIPAddressConfiguration(ipAddress)) {
      return false;
    }
    if (expr.equals(ipAddress)) {
      return true;
    }
    // not any of the other patterns - so address should not have a "-"
    if(ipAddress.contains("-") ) {
      return false;
    }

     // 255.255.255.255
     // 192.105.1.1
     // we want left side 192.105.1
     //             right  1

     int exprIndex=expr.lastIndexOf(".");
     int ipIndex=ipAddress.lastIndexOf(".");
     // An address of "*" has no dot and stops here; an address ending in ".*" reaches the parse
     // below and fails with NumberFormatException.
     if (ipIndex < 0 || !expr.substring(0,exprIndex).trim().equals(ipAddress.substring(0,ipIndex).trim())) {
       return false;
     }
     String rightsideExpr= expr.substring(exprIndex+1,expr.length()).trim();
     String rightsideIp= ipAddress.substring(ipIndex+1,ipAddress.length()).trim();

     //
     // Cases:
     // 255.255.255.*   =>  "*" left with integer
     // 255.255.255.255 => "255" left with integer
     // 255.255.255.0-255 => "0-255" left with range
     // Client:
     // a.b.c.255        => "255" left with integer
     //
     // we really only know how to handle a range of digits if that is the range
     //
     String[] rangePart = rightsideExpr.split("-");
     if (rangePart.length != 2) {
       return false;
     }
     try {
       int minn = 0;int maxx = 0;int client = 0;
       minn = (new Integer(rangePart[0])).intValue();
       maxx = (new Integer(rangePart[1])).intValue();
       client = (new Integer(rightsideIp)).intValue();
       return (client >= minn) && (client <= maxx);
     }
     catch (NumberFormatException nfe) {
       // not a range
       return false;
     }
  }
}
