/*
 * Static helpers that read job, instance and global-variable data from the daemon's site. The
 * getRemote* and loadRemote* wrappers run the matching local method on the server through
 * StaticInvocation from an applet and cast the returned object. The local methods look up names of
 * the form job^instance in IxpDaemon's site and skip names that do not resolve or whose value is
 * empty. getGlobalMap and verifyGlobalAccess check global read access through UGUtil and throw
 * IxpException at the first global the user cannot read.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StaticInvocation;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

public class IxpDaemonUtil{


  /**
   * Returns the names of all JobDetailFilters defined
   * for the given user.
   * @param user_name name of the user
   * @return filter names, or null on failure
   */
  public static String[] getJobDetailFilterNames(String user_name){
    try{
      // Any failure, including an unknown user, returns null instead of throwing, so callers must
      // check for null.
      return IxpDaemon.getUser(User.getInternal(), user_name).getJobDetailFilterNameAggregate();
    }catch(ThreadDeath td){ throw td; }
    catch(Throwable e){
      return null;
    }
  }


  /**
   * Runs loadSiteJobNames on the server with the given user and filter; the result is an unchecked
   * cast.
   */
  public static TreeSet<String> loadRemoteSiteJobNames(Applet applet, User user, AttributeFilter af) throws IxpException{
    StaticInvocation sinv = new StaticInvocation(applet, IxpDaemonUtil.class, "loadSiteJobNames", new  Object[]{user, af});
    return (TreeSet<String>)sinv.post();
  }


  public static TreeSet<String> loadSiteJobNames(User user, AttributeFilter af) throws IxpException{
    // The TreeSet returns the full job names sorted and without duplicates.
    Job[] job_arr = IxpDaemon.loadSite(user, af).getJobTree();
    TreeSet<String> set = new TreeSet<String>();
    for(Job j : job_arr){
      set.add(j.getFullName());
    }
    return set;
  }

  public static HashMap<String,String> getRemoteCommandMap(Applet applet, ArrayList<String> temp_jobs) throws IxpException{
    StaticInvocation sinv = new StaticInvocation(applet, IxpDaemonUtil.class, "getCommandMap", new  Object[]{temp_jobs});
    return (HashMap<String,String>)sinv.post();
  }


  public static HashMap<String,Instance> getRemoteConfigInstanceMap(Applet applet) throws IxpException{
    StaticInvocation sinv = new StaticInvocation(applet, IxpDaemonUtil.class, "getConfigInstanceMap", new  Object[]{});
    return (HashMap<String,Instance>)sinv.post();
  }

  // loads every instance of the site; instances that fail to load are skipped
  public static HashMap<String,Instance> getConfigInstanceMap(){
    String[] instance_arr = IxpDaemon.getNonsecureSite().getInstanceNames();
    HashMap<String,Instance> instance_map = new HashMap<String,Instance>();
    for(String name: instance_arr){
      Instance instance;
      try{
        // Loaded with a null first argument; a failure is printed and that name is left out, so
        // the map can hold fewer entries than the site lists.
        instance = Instance.getInstance(null, name);
      }catch(ThreadDeath td){ throw td; }
      catch(Throwable e){
        e.printStackTrace(IxpLog.out);
        continue;
      }
      instance_map.put(name, instance);
    }
    return instance_map;
  }

  public static HashMap<String,String> getRemoteMachineMap(Applet applet, ArrayList<String> temp_jobs) throws IxpException{
    StaticInvocation sinv = new StaticInvocation(applet, IxpDaemonUtil.class, "getMachineMap", new  Object[]{temp_jobs});
    return (HashMap<String,String>)sinv.post();
  }


  /**
   * Each name in job_names must contain '^', or arr[1] throws ArrayIndexOutOfBoundsException; this
   * applies only to jobs that have globals, because the others are skipped first.
   */
  public static TreeSet<GlobalVariable> getGlobalMap(User user, HashSet<String> job_names) throws IxpException{

    GlobalVariableSet gv_set = IxpDaemon.getNonsecureSite().getGlobalVariableSet();
    TreeSet<GlobalVariable> global_set = new TreeSet<GlobalVariable>();

    GlobalVariable[] global_instance_arr;
    for(String job_instance : job_names){
      global_instance_arr = gv_set.getGlobalsByJob(job_instance);
      if(global_instance_arr == null || global_instance_arr.length == 0){ continue; }

      String[] arr = job_instance.split("\\^");
      String job_name = arr[0];
      String inst     = arr[1];
      for(GlobalVariable g : global_instance_arr){
        // Access is checked against each global's own autoserv; one denied global logs and aborts
        // the whole call, so no partial set is returned.
        if(!UGUtil.hasGlobalReadAccess(user, g.getAutoserv(),  g.getName())){
          IxpLog.out.println("unauthorized global read access:" + job_instance + ":" + g.getName());
          throw new IxpException("unauthorized global read access:" + job_instance);
        }
        // The TreeSet keeps one copy of globals that compare equal.
        global_set.add(g);
      }
    }
    return global_set;

  }


  public static GlobalVariableSet getAllGlobals(){
    return IxpDaemon.getNonsecureSite().getGlobalVariableSet();
  }


  /**
   * Results are keyed by the given job^instance name; jobs missing from the site or with an empty
   * server command are left out, so an empty list gives an empty map.
   */
  public static HashMap<String,String> getCommandMap(ArrayList<String> temp_jobs){
    HashMap<String,String> job_map = new HashMap<String,String>();
    Site s = IxpDaemon.getNonsecureSite();
    String cmd;
    Job    job;
    for(String job_inst: temp_jobs){
      job = (Job)s.getByName(job_inst);
      if(job == null){ continue;}
      cmd = job.getCommandForServer();
      if(cmd == null || cmd.length() == 0){ continue;}
      job_map.put(job_inst, cmd);
    }
    return job_map;
  }


  /**
   * Same lookup as getCommandMap, but it keeps each job's machine instead of its command.
   */
  public static HashMap<String,String> getMachineMap(ArrayList<String> temp_jobs){
    HashMap<String,String> machine_map = new HashMap<String,String>();
    Site s = IxpDaemon.getNonsecureSite();
    String machine;
    Job    job;
    for(String job_inst: temp_jobs){
      job = (Job)s.getByName(job_inst);
      if(job == null){ continue;}
      machine = job.getMachine();
      if(machine == null || machine.length() == 0){ continue;}
      machine_map.put(job_inst, machine);
    }
    return machine_map;
  }


  // the user must have read access to every global of the given jobs and to every listed global
  public static Boolean verifyGlobalAccess(User user, String autoserv_name, HashSet<String> job_names, ArrayList<GlobalVariable> import_global_arr) throws IxpException{
    // The user is validated first; unlike getGlobalMap, every check here uses the autoserv_name
    // argument, and the globals come from GlobalVariableSet.getGVSet as the internal user.
    user.validate();
    GlobalVariableSet gv_set = GlobalVariableSet.getGVSet(User.getInternal());
    GlobalVariable[] global_instance_arr;
    for(String job_instance : job_names){
      global_instance_arr = gv_set.getGlobalsByJob(job_instance);
      if(global_instance_arr == null || global_instance_arr.length == 0){ continue; }

      // Same '^' requirement as in getGlobalMap, and again only for jobs that have globals.
      String[] arr = job_instance.split("\\^");
      String job_name = arr[0];
      String inst     = arr[1];
      // if I have access to read the global value, I can export
      for(GlobalVariable g : global_instance_arr){
        if(!UGUtil.hasGlobalReadAccess(user, autoserv_name, g.getName())){
          throw new IxpException("migrate:global read security violation:" + g.getName());
        }
      }
    }

    // have both jobs and globals; need globals themselves, not just globals emanating from jobs
    for(GlobalVariable g : import_global_arr){
      if(!UGUtil.hasGlobalReadAccess(user, autoserv_name, g.getName())){
        throw new IxpException("migrate:global read security violation:" + g.getName());
      }
    }
    
    // Every denial throws, so the method never returns false; a returned value always means access
    // was granted.
    return true;
  }
}
