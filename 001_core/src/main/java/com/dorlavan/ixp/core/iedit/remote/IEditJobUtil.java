/*
 * Searches the jobs of one instance for a pattern in a chosen job string, lists the machine names
 * a user may use, and sends job and box deletions and JIL submissions through IxCmd.ixJil. Each
 * public finder wraps the string it searches in a JobStringExtractor and hands it to findJob,
 * together with a flag that says whether job detail access is checked. findJob loads a Site for
 * the instance, filters its jobs and retires the Site before returning. getMachineList merges
 * machine names taken from job definitions with the instance's defined machines and keeps only
 * those the user may use. Every public operation except getTimezones validates the user first.
 */
package com.dorlavan.ixp.core.iedit.remote;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.group.tuple.UGTupleSet;
import com.dorlavan.ixp.core.iedit.data.machine.IEditMachine;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobType;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.SHS;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

public class IEditJobUtil
{
    /**
     * The string searched and returned is the job's command for the server, and job detail access
     * is enforced.
     */
    public static TreeMap<String, String> findJobByWatch_file(User p_user, String p_instanceName, String p_jobNamePatter, Integer[] p_jobType, String p_patern) throws IxpException
    {
       JobStringExtractor l_extractor = new JobStringExtractor()
        {
            @Override
            public String getString(Job p_job)
            {
                return p_job.getCommandForServer();
            }
        };
       return findJob(p_user, p_instanceName, p_jobNamePatter, p_jobType, p_patern, true, l_extractor);
    }
    /**
     * Matches the pattern against the display string JobType.getString gives for the job's type;
     * access is not checked, so any job of the instance that passes the name and type tests can be
     * listed.
     */
    public static TreeMap<String, String> findJobByJob_type(User p_user, String p_instanceName, String p_jobNamePatter, Integer[] p_jobType, String p_patern) throws IxpException
    {
       JobStringExtractor l_extractor = new JobStringExtractor()
        {
            @Override
            public String getString(Job p_job)
            {
                return JobType.getString(p_job.getJob_type());
            }
        };
       return findJob(p_user, p_instanceName, p_jobNamePatter, p_jobType, p_patern, false, l_extractor);
    }
    /**
     * The pattern is matched against the job name itself. Like the job type search, only the name
     * is shown, so the job detail access check is not made.
     */
    public static TreeMap<String, String> findJobByName(User p_user, String p_instanceName, String p_jobNamePatter, Integer[] p_jobType, String p_patern) throws IxpException
    {
       JobStringExtractor l_extractor = new JobStringExtractor()
        {
            @Override
            public String getString(Job p_job)
            {
                return p_job.getName();
            }
        };
       return findJob(p_user, p_instanceName, p_jobNamePatter, p_jobType, p_patern, false, l_extractor);
    }
    /**
     * Searches job owners; job detail access is enforced, so jobs the user may not view in detail
     * are never returned.
     */
    public static TreeMap<String, String> findJobByOwner(User p_user, String p_instanceName, String p_jobNamePatter, Integer[] p_jobType, String p_patern) throws IxpException
    {
       JobStringExtractor l_extractor = new JobStringExtractor()
        {
            @Override
            public String getString(Job p_job)
            {
                return p_job.getOwner();
            }
        };
       return findJob(p_user, p_instanceName, p_jobNamePatter, p_jobType, p_patern, true, l_extractor);
    }
    /**
     * Searches the job description for the server; job detail access is enforced.
     */
    public static TreeMap<String, String> findJobByDescription(User p_user, String p_instanceName, String p_jobNamePatter, Integer[] p_jobType, String p_patern) throws IxpException
    {
       JobStringExtractor l_extractor = new JobStringExtractor()
        {
            @Override
            public String getString(Job p_job)
            {
                return p_job.getDescriptionForServer();
            }
        };
       return findJob(p_user, p_instanceName, p_jobNamePatter, p_jobType, p_patern, true, l_extractor);
    }
    /**
     * Searches the job's command for the server; job detail access is enforced.
     */
    public static TreeMap<String, String> findJobByCommand(User p_user, String p_instanceName, String p_jobNamePatter, Integer[] p_jobType, String p_patern) throws IxpException
    {
       JobStringExtractor l_extractor = new JobStringExtractor()
        {
            @Override
            public String getString(Job p_job)
            {
                return p_job.getCommandForServer();
            }
        };
       return findJob(p_user, p_instanceName, p_jobNamePatter, p_jobType, p_patern, true, l_extractor);
    }
    /**
     * Returns job name mapped to the extracted string, sorted by name in the TreeMap, for jobs
     * that pass these tests in order: detail access (only when p_respectAccess), a non-empty
     * extracted string, a name accepted by p_jobNamePatter, a type listed in p_jobType, and a
     * string accepted by p_patern. Both patterns and both tested strings are lowercased, so
     * matching ignores case. For example, a name pattern ABC is compared as abc, and a job named
     * Abc_Load is seen as abc_load. An empty p_jobType array yields an empty map.
     */
    private static TreeMap<String, String> findJob(User p_user, String p_instanceName, String p_jobNamePatter, Integer[] p_jobType, String p_patern,boolean p_respectAccess, JobStringExtractor p_extractor) throws IxpException
    {
        p_user.validate();
        TreeMap l_output = new TreeMap();
        // The filter limits the loaded site to the named instance and sets the purge flags for
        // alarms and runs; only the jobs of the loaded site are read below.
        AttributeFilter l_filter= new AttributeFilter("internal--","internal--");
        l_filter.setInstances(new NameMatch[]{new NameMatch(p_instanceName)});
        l_filter.setPurgeAlarms(true);
        l_filter.setPurgeRuns(true);
        // Unboxes the requested job types once, before the scan; a null element in p_jobType
        // throws NullPointerException here.
        int[] l_jobType  = new int[p_jobType.length];
        for (int i = 0; i < p_jobType.length; i++)
        {
            l_jobType[i] = p_jobType[i];
        }
        Site l_site = IxpDaemon.loadSite(p_user, l_filter );
        NameMatch l_patern = new NameMatch(p_patern.toLowerCase());
        NameMatch l_jobName = new NameMatch(p_jobNamePatter.toLowerCase());
        Job[] l_jobs = l_site.getJobs();
        // Detail filters are fetched once, and only when access is enforced; otherwise they stay
        // null and hasJobDetailAccess is never reached, because of the short-circuit in the test
        // below.
        Filter[] l_filters = null;
        if ( p_respectAccess)
        {
            l_filters = p_user.getJobDetailFilterAggregate();
        }
        for (int i = 0; i < l_jobs.length; i++)
        {
            if (  !p_respectAccess || UGUtil.hasJobDetailAccess(l_filters,p_instanceName, l_jobs[i].getName()))
            {
                String l_s = p_extractor.getString(l_jobs[i]);
                // Jobs whose extracted string is null or empty are skipped, so they never appear,
                // even for a pattern that would accept anything.
                if (l_s != null && l_s.length() != 0)
                {
                    if ( l_jobName.accept(l_jobs[i].getName().toLowerCase()))
                    {
                        boolean l_isOfGivenType = false;
                        // Linear scan of the requested types; the job's type must equal one of
                        // them.
                        for (int l : l_jobType)
                        {
                            if (l == l_jobs[i].getJob_type())
                            {
                                l_isOfGivenType = true;
                                break;
                            }
                        }
                        if (l_isOfGivenType && l_patern.accept(l_s.toLowerCase()))
                        {
                            // Keyed by job name, so a later job with the same name replaces the
                            // earlier entry.
                            l_output.put(l_jobs[i].getName(), l_s);
                        }
                    }
                }
            }
        }
        // Retires the loaded Site once the scan is done; the returned map holds only strings, so
        // it stays usable afterwards.
        l_site.retire();
        return l_output;
    }
    /**
     * Matches each comma-separated machine token against p_patern. On a match, the full machine
     * string of the job is stored, not the matching token. Only jobs the user may view in detail
     * are searched.
     */
    public static TreeMap<String, String> findJobByMachine(User p_user, String p_instanceName, String p_jobNamePatter, Integer[] p_jobType, String p_patern) throws IxpException
    {
        p_user.validate();
        TreeMap l_output = new TreeMap();
        AttributeFilter l_filter = new AttributeFilter("internal--", "internal--");
        l_filter.setInstances(new NameMatch[]
                                  {
                                      new NameMatch(p_instanceName)
                                  });
        l_filter.setPurgeAlarms(true);
        l_filter.setPurgeRuns(true);
        int[] l_jobType = new int[p_jobType.length];
        for (int i = 0; i < p_jobType.length; i++)
        {
            l_jobType[i] = p_jobType[i];
        }
        Site l_site = IxpDaemon.loadSite(p_user, l_filter);
        NameMatch l_patern = new NameMatch(p_patern.toLowerCase());
        NameMatch l_jobName = new NameMatch(p_jobNamePatter.toLowerCase());
        Job[] l_jobs = l_site.getJobs();

        Filter[] l_filters = p_user.getJobDetailFilterAggregate();
        for (int i = 0; i < l_jobs.length; i++)
        {
            String l_machines = l_jobs[i].getMachine();

            // Jobs with no machine string, or without detail access, are skipped before any
            // pattern is tested.
            if (  l_machines != null && l_machines.length() != 0 && UGUtil.hasJobDetailAccess(l_filters, p_instanceName, l_jobs[i].getName()))
            {
                if ( l_jobName.accept(l_jobs[i].getName().toLowerCase()))
                {
                    boolean l_isOfGivenType = false;
                    for (int l : l_jobType)
                    {
                        if (l == l_jobs[i].getJob_type())
                        {
                            l_isOfGivenType = true;
                            break;
                        }
                    }
                    if (l_isOfGivenType )
                    {
                        // Each comma-separated token is tested in lowercase. For a job on
                        // hostA,hostB and a pattern accepting hostb, the entry is the job name
                        // mapped to hostA,hostB. Several matching tokens put the same entry again,
                        // which leaves one entry.
                        String l_machineNames[] = NameMatch.getTokens(l_machines, ',',true);
                        for (String s : l_machineNames)
                        {
                            if (l_patern.accept(s.toLowerCase()))
                            {
                                l_output.put(l_jobs[i].getName(), l_machines);
                            }
                        }
                    }
                }
            }
        }
        // Retires the loaded Site after the scan, as in findJob.
        l_site.retire();
        return l_output;
    }
    /**
     * Any failure other than ThreadDeath is printed to IxpLog.out and turned into an empty result,
     * so on failure the caller gets an empty list rather than an exception. ThreadDeath is
     * rethrown so a stopped thread still ends.
     */
    public static SHS getMachineList(User p_user, String p_instanceName, Site p_instanceObject) throws IxpException
    {
        try
        {
            return getMachineListx(p_user, p_instanceName, p_instanceObject);
        }
        catch (ThreadDeath l_tde)
        {
            throw l_tde;
        }
        catch(Throwable t)
        {
            t.printStackTrace(IxpLog.out);
            return new SHS();
        }
    }
    /**
     * Collects names in three stages, logged as steps 1 to 5: tokens from every job's machine
     * string, then the names of the instance's defined machines, then a filter that keeps the
     * names the user's machine use aggregate grants for this instance.
     */
    private static SHS getMachineListx(User p_user, String p_instanceName, Site p_instanceObject) throws IxpException
    {
        p_user.validate();
        SHS l_machineSet = new SHS(1000);
        Job[] l_jobs = p_instanceObject.getJobs();
        String[] l_machines = new String[0];
        IxpLog.out.println("getMachineList(1):"+p_user.getName() + ":"+p_instanceName);
        IxpLog.out.println("getMachineList(2):jobs="+l_jobs.length);
        for (Job l_job: l_jobs)
        {
            String l_machine = l_job.getMachine();
            if (l_machine != null && l_machine.length() != 0)
            {
                // l_machines is handed back to getTokens for each job, and the loop below treats a
                // null entry as the end of the current job's tokens.
                l_machines = NameMatch.getTokens(l_machine,',',true,l_machines);
                for (String s : l_machines)
                {
                    if (s == null) break;
                    // Tokens are trimmed before the checks, so surrounding blanks are dropped.
                    // Only inner spaces or quotes cause a token to be discarded and logged; for
                    // example, " hostA " is kept as hostA, while "host A" is discarded.
                    s = s.trim();
                    if (s.contains(" "))
                    {
                        IxpLog.out.println("machine contains space, discarded:"+s);
                        continue;
                    }
                    if (s.contains("\"") || s.contains("'"))
                    {
                        IxpLog.out.println("machine contains quote, discarded:"+s);
                        continue;
                    }
                    l_machineSet.add(s);
                }
            }
        }
        IxpLog.out.println("getMachineList(3):machines="+l_machineSet.size());
        // Defined machines are added even when no job refers to them.
        for (IEditMachine l_machine : IEditMachineUtil.getMachineSet(p_user, p_instanceName))
        {
           l_machineSet.add(l_machine.getName());
        }
        IxpLog.out.println("getMachineList(4):machines="+l_machineSet.size());
        // Accessible names are gathered in a separate list and the set is refilled after the loop,
        // so the set is not changed while it is being iterated.
        ArrayList l_accessible = new ArrayList();
        UGTupleSet l_machineUseAggr = p_user.getMachineUseAggregate();
        for ( String l_aMachineName: l_machineSet)
        {
          if ( l_machineUseAggr.hasAccess(p_instanceName, l_aMachineName))
          {
              l_accessible.add(l_aMachineName);
          }
        }
        l_machineSet.clear();
        l_machineSet.addAll(l_accessible);
        IxpLog.out.println("getMachineList(5):machines="+l_machineSet.size());
        return l_machineSet;

    }

     /**
      * Rejects a name that holds a line feed or carriage return, so the name cannot end the JIL
      * line built around it and start another. A null name passes and is later concatenated as the
      * text null.
      */
     private static String checkSingleLine(String p_name)
    {
        if (p_name != null && (p_name.indexOf('\n') >= 0 || p_name.indexOf('\r') >= 0))
        {
            throw new IllegalArgumentException("name must not contain line breaks");
        }
        return p_name;
    }

     /**
      * Sends the single JIL line override_job:NAME delete; for job abc the bytes are those of
      * override_job:abc delete followed by a newline, in the platform default charset.
      */
     public static ExecResult deleteOverride(User p_user, String p_instanceName, String p_jobName) throws IxpException
    {
        p_user.validate();
        return IxCmd.ixJil(p_user, p_instanceName, ("override_job:" + checkSingleLine(p_jobName) + " delete\n").getBytes(), "", "");
    }

    /**
     * Sends delete_job:NAME as one line, after the same line-break check as deleteOverride.
     */
    public static ExecResult deleteJob(User p_user, String p_instanceName, String p_jobName) throws IxpException
    {
        p_user.validate();
        return IxCmd.ixJil(p_user, p_instanceName, ("delete_job:" + checkSingleLine(p_jobName) + "\n").getBytes(), "", "");
    }

    /**
     * Sends delete_box:NAME as one line, after the same line-break check.
     */
    public static ExecResult deleteBox(User p_user, String p_instanceName, String p_jobName) throws IxpException
    {
        p_user.validate();
        return IxCmd.ixJil(p_user, p_instanceName, ("delete_box:" + checkSingleLine(p_jobName) + "\n").getBytes(), "", "");
    }

    /**
     * Sends p_jil unchanged and names its first statement separately: insert_job:NAME when the
     * text contains insert_job: anywhere (case-sensitive, with no space before the colon),
     * otherwise update_job:NAME. p_instanceVer is passed through to ixJil.
     */
    public static ExecResult submitJIL(User p_user, String p_instanceName, String p_jil, String p_instanceVer, String p_jobName) throws IxpException
    {
        p_user.validate();
        String l_first = "update_job:" + p_jobName;
        if (p_jil.indexOf("insert_job:") >= 0)
        {
            l_first = "insert_job:" + p_jobName;
        }
        return IxCmd.ixJil(p_user, p_instanceName, p_jil.getBytes(), "", p_instanceVer, l_first);
    }
    /**
     * Looks up the instance by name with a null first argument and returns the time zones the
     * database holds for it, in TreeSet order.
     */
    public static TreeSet<String> getTimezones(String p_instanceName) throws IxpException
    {
       return Db.getTimezones(Instance.getInstance(null,p_instanceName));
    }
}
