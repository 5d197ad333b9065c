/*
 * Collects host identity properties and checks that a client host matches its server. main prints
 * the local host name, IP, Java version, OS name and today's date with its short date pattern.
 * getLocalHostProps builds a sorted map of version, canonical host name, all IP addresses as CSV,
 * daemon and license flags, server and client URLs and ixp.home. getServerHostProps gets the same
 * map from the server by running getLocalHostProps there through the client servlet. validHost
 * compares the two maps, throws IxpException at the first mismatch, and caches success in
 * s_validated.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.cmd.CLI;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.servlet.Client;
import com.dorlavan.ixp.core.util.CSVUtil;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StaticInvocation;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class HostDetails{

  /**
   * Becomes true only after a complete successful validHost run; it is auto-unboxed in the check
   * there.
   */
  private static Boolean s_validated = new Boolean(false);

  public static void main(String args[]) {
    try {
      //Get IP address and host name
      InetAddress addr = InetAddress.getLocalHost();
      String hostname = addr.getHostName();
      String ipAddress = addr.getHostAddress();
      String version = IxpLog.getProperty("java.version");
      String    os   = IxpLog.getProperty("os.name");

      DateFormat formatter;
      String     now;
      formatter  = DateFormat.getDateInstance(DateFormat.SHORT);
      // The cast assumes the short date format is a SimpleDateFormat; the pattern is printed next
      // to the date so its field order can be read.
      String fmt_str = ((SimpleDateFormat)formatter).toPattern();
      now        = formatter.format(new Date());
      
      
      IxpLog.out.println("Host Name    :"+ hostname);
      IxpLog.out.println("IP Address   :"+ ipAddress);
      IxpLog.out.println("Java Version :"+ version);
      IxpLog.out.println("OS Name      :"+ os);
      IxpLog.out.println("Date         :"+ now + "  " + "(" + fmt_str + ")");
    } catch (UnknownHostException e) {
      IxpLog.out.println("Exception Thrown:" + e.getMessage());
    }
  }

  public static TreeMap<String,String> getServerHostProps() throws IxpException{
    try{
      String http_address = CLI.getHttpAddress();
      String str = http_address + "/ixp/servlet/client";

      // getLocalHostProps runs on the server with no arguments, so the map describes the server
      // side; the cast to TreeMap is unchecked.
      StaticInvocation sinv = new StaticInvocation(str, HostDetails.class, "getLocalHostProps", new  Object[]{});
      return (TreeMap)sinv.post();
    }catch(ThreadDeath td){ throw td; }
    catch(IxpException e){ throw e; }
    catch(Throwable e){ throw new IxpException(e); }
  }
  
  
  public static TreeMap<String,String> getLocalHostProps() throws IxpException{
    try{
      TreeMap<String,String> prop_list = new TreeMap<String,String>();
      InetAddress addr = InetAddress.getLocalHost();
      String hostname = addr.getHostName();
 
      TreeSet<String> all_addr_set = new TreeSet<String>();
      // Every address the canonical name resolves to is kept, sorted by the TreeSet, so
      // multi-address hosts are later compared as sets.
      InetAddress[] addr_arr = InetAddress.getAllByName(addr.getCanonicalHostName());
      for(InetAddress ia : addr_arr){
        all_addr_set.add(ia.getHostAddress());
      }
      String ipAddress = CSVUtil.treeset2csv(all_addr_set);

      String c_http_address = CLI.getHttpAddress();
      String str = c_http_address + "/ixp/servlet/client";
      prop_list.put("ixp.version", Version.getVersion());
      prop_list.put("ixp.hostname", addr.getCanonicalHostName());
      prop_list.put("ixp.ip.address", ipAddress);
      prop_list.put("ixp.is.daemon", "" + IxpDaemon.isIxpDaemon());
      prop_list.put("ixp.server.url", "" + Client.getDefaultServerAddress());
      // The client URL is this side's HTTP address plus the servlet path; validHost requires it to
      // start with the server's default address.
      prop_list.put("ixp.client.url", "" + str);
      prop_list.put("ixp.is.licensed", "" + MonitorD.licenseOK());
      prop_list.put("ixp.home", "" + System.getProperty("ixp.home"));

      return prop_list;
    }catch(ThreadDeath td){ throw td; }
    catch(Throwable e){ throw new IxpException(e); }
  }
  
  // see if the host in question has sufficient match to the server to be valid
  public static void validHost(boolean debug) throws IxpException{
    // Once validated, later calls return without contacting the server.
    if(s_validated){ return; };
    
    TreeMap<String,String> c_map =  getLocalHostProps();
    TreeMap<String,String> s_map =  getServerHostProps();

    if(debug){
      for(String prop : c_map.keySet()){
        System.out.println(" local:" + prop + "=" +  c_map.get(prop));
      }
      for(String prop : s_map.keySet()){
        System.out.println("server:" + prop + "=" +  s_map.get(prop));
      }
    }

    // hostname
    String c_host = c_map.get("ixp.hostname");
    String s_host = s_map.get("ixp.hostname");
    if(!c_host.equals(s_host)){ throw new IxpException("invalid host:" + c_host + ":" + s_host);}

    // ip address csv
    String c_ip_str = c_map.get("ixp.ip.address");
    String s_ip_str = s_map.get("ixp.ip.address");
    TreeSet<String> c_ip_set = CSVUtil.csv2treeset(c_ip_str);
    TreeSet<String> s_ip_set = CSVUtil.csv2treeset(s_ip_str);
    // Passes when the sets share at least one address: sets {A,B} and {B} pass, while {A} and {C}
    // fail.
    if(Collections.<String>disjoint(c_ip_set, s_ip_set)){ throw new IxpException("invalid IP:" + c_ip_str + ":" + s_ip_str);}

    // verify server is licensed
    boolean s_is_l     = s_map.get("ixp.is.licensed").equals("true");
    if(!s_is_l) { throw new IxpException("unlicensed server");}

   // client home is registered against the server
    String c_client_home_url = c_map.get("ixp.client.url");
    String s_server_home_url = s_map.get("ixp.server.url");
    // This is a prefix test, so the client URL may extend the server URL with a longer path.
    if(!c_client_home_url.startsWith(s_server_home_url)) { throw new IxpException("unmatched URLs:" + c_client_home_url + ":" + s_server_home_url);}

    // client and server point to same ixp.home
    String c_id = System.getProperty("ixp.home");
    String s_id = s_map.get("ixp.home");
    // The server builds ixp.home with "" + value, so an unset server value arrives as the text
    // "null"; an unset local value is null and never matches.
    if(!s_id.equals(c_id)) { throw new IxpException("unmatched ixp.home:" + c_id + ":" + s_id);}

    s_validated = new Boolean(true);
  }
}
