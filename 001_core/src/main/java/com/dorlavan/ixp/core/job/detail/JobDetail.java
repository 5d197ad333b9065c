/*
 * Keeps per-job detail text in a process-wide cache: command, description, original and compacted
 * condition, predecessor names and successor names. Each text is stored as an integer id into one
 * StringPacker, while load, priority and a pooled timezone string are stored directly. The cache
 * methods write into the entry that getJobDetail finds or creates, and the getters read it back,
 * unpacking ids into strings for a JobDetailTransport. All of it works only inside the IXP daemon.
 * Outside it PACKER is null, getJobDetail returns null, pack returns -1, packCondition returns ""
 * and unpack returns null. INSTANCE_MAP, each per-instance map, TIMEZONE_MAP and PACKER are each
 * locked separately.
 */
package com.dorlavan.ixp.core.job.detail;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.IxpDaemonUtil;
import com.dorlavan.ixp.core.condition.AtomicConditionUtil;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.group.tuple.UGTupleSet;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.job.JobPredecessorData;
import com.dorlavan.ixp.core.job.JobSuccessorData;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StringInternor;
import com.dorlavan.ixp.core.util.StringInternorHandle;
import com.dorlavan.ixp.core.util.StringPacker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 memory strategy:
 HashMap<String, HashMap<String, JobDetail>>

 instanceID -> job name -> JobDetail
 where JobDetail is a JobDetail object: int commandID, descriptionID, originalConditionID, etc.

 strings: command, description, condition, ...
 are shared (interned) by StringPacker

 */

public class JobDetail {
    private static final String EMPTY_STRING = "";
    /**
     * Pool of timezone strings so equal zones share one instance; only touched under its own lock.
     */
    private static final HashMap<String, String> TIMEZONE_MAP = new HashMap<>();
    private static final StringPacker PACKER;

    static {
        // The packer exists only when running as the daemon; elsewhere PACKER stays null and every
        // helper checks isIxpDaemon before using it.
        StringPacker packer = null;
        if (IxpDaemon.isIxpDaemon()) {
            packer = new StringPacker();
        }
        PACKER = packer;
    }

    /**
     * Returns a fresh map from "jobName^instanceID" to timezone, skipping null entries and empty
     * zones; e.g. job LOAD in instance A with zone UTC gives "LOAD^A" -> "UTC". INSTANCE_MAP stays
     * locked while each inner map is locked in turn.
     */
    public static HashMap<String, String> getJobTZMap() {
        HashMap<String, String> tzMap = new HashMap<>();
        synchronized (INSTANCE_MAP) {
            for (String instanceID : INSTANCE_MAP.keySet()) {
                HashMap<String, JobDetail> hm = INSTANCE_MAP.get(instanceID);
                synchronized (hm) {
                    for (String jobName : hm.keySet()) {
                        JobDetail jd = hm.get(jobName);
                        if (jd == null || jd.timezone == null || jd.timezone.length() == 0) continue;
                        tzMap.put(jobName + "^" + instanceID, jd.timezone);
                    }
                }
            }
        }
        return tzMap;
    }

    /**
     * Caches command, description, load, priority and the shared timezone
     * string for the given job.
     *
     * @param instance
     * @param jname
     * @param command
     * @param description
     * @param load
     * @param priority
     * @param timeZone
     */
    public static JobDetail cacheJobDetail(String instance,
                                           String jname, String command, String description,
                                           int load, int priority, String timeZone) {
        JobDetail detail = getJobDetail(instance, jname);
        // Passing the current id lets pack keep it when the text is unchanged instead of packing
        // again.
        detail.commandID = pack(detail.commandID, command);
        detail.descriptionID = pack(detail.descriptionID, description);
        detail.load = load;
        detail.priority = priority;
        // A null zone is stored as "", and the first String seen for each zone becomes the shared
        // one.
        synchronized (TIMEZONE_MAP) {
            String tmp = timeZone;
            if (tmp == null) tmp = "";
            String tmp1 = TIMEZONE_MAP.get(tmp);
            if (tmp1 == null) {
                tmp1 = tmp;
                TIMEZONE_MAP.put(tmp1, tmp1);
            }
            detail.timezone = tmp1;
        }
        return detail;
    }

    /**
     * Returns the compacted form of the condition, not the original; packCondition decides whether
     * it must be recomputed.
     */
    public static String cacheCondition(String instance, String jname, StringInternor si, String condition) {
        JobDetail detail = getJobDetail(instance, jname);
        return packCondition(detail, si, condition);
    }

    public static void cachePredecessorNames(String instance, String jname, StringInternorHandle sih) {
        JobDetail detail = getJobDetail(instance, jname);
        detail.predecessorNamesID = pack(detail.predecessorNamesID, sih);
    }

    public static void cacheSuccessorNames(String instance, String jname,
                                           StringInternor si, StringInternorHandle sih) {
        JobDetail detail = getJobDetail(instance, jname);
        // The handle's text is packed only when it differs from what the current id already holds.
        detail.successorNamesID = pack(detail.successorNamesID, sih);
    }

    /**
     * Returns load, priority, command, description, timezone and original condition with no
     * per-user filtering; the global, predecessor and successor lists stay null. All fields are
     * read from a clone of the cached entry.
     */
    public static JobDetailTransport getJobDetailForServer(String instance, String jname) {
        JobDetailTransport jdt = new JobDetailTransport();
        JobDetail detail = getJobDetail(instance, jname).clone();
        jdt.load = detail.load;
        jdt.priority = detail.priority;
        jdt.command = unpack(detail.commandID);
        jdt.description = unpack(detail.descriptionID);
        jdt.timezone = detail.timezone;
        jdt.originalCondition = detail.getOriginalCondition();
        return jdt;
    }

    public static String getInfo() {
        return "detail:" + PACKER.getInfo();
    }

    /**
     * instanceID to job name to JobDetail; entries are created on first lookup and nothing in this
     * class removes them.
     */
    private static final HashMap<String, HashMap<String, JobDetail>> INSTANCE_MAP =
            new HashMap<>();

    /**
     * Outside the daemon returns null; otherwise it returns an entry, creating an empty one (all
     * ids -1) and, if needed, a per-instance map sized for 20000 jobs. The outer lock is released
     * before the inner map is locked, so work on one instance's map does not hold up lookups of
     * other instances.
     */
    private static JobDetail getJobDetail(String instanceID, String jname) {
        if (!IxpDaemon.isIxpDaemon()) return null;
        HashMap<String, JobDetail> hm = null;
        synchronized (INSTANCE_MAP) {
            hm = INSTANCE_MAP.get(instanceID);
            if (hm == null) {
                hm = new HashMap<>(20000);
                INSTANCE_MAP.put(instanceID, hm);
            }
        }
        JobDetail detail = null;
        synchronized (hm) {
            detail = hm.get(jname);
            if (detail == null) {
                detail = new JobDetail();
                hm.put(jname, detail);
            }
        }
        return detail;
    }

    /**
     * Null outside the daemon, where getJobDetail gives no entry.
     */
    public static String getOriginalCondition(String instanceID, String jobName) {
        JobDetail detail = getJobDetail(instanceID, jobName);
        if (detail == null) return null;
        return detail.getOriginalCondition();
    }


    /**
     * Builds what a given user may see: filter names first, then cached fields, then global
     * variables, predecessors and successors limited to jobs the user can read. If the user lookup
     * fails, only the filter names are set; if a later step fails, command and description are
     * blanked and whatever was filled so far is returned.
     */
    public static JobDetailTransport getSecureJobDetail(String username,
                                                        String instanceID, String jobName) {
        JobDetailTransport jdt = new JobDetailTransport();
        jdt.jobDetailFilterNames =
                IxpDaemonUtil.getJobDetailFilterNames(username);
        JobDetail detail = getJobDetail(instanceID, jobName).clone();

        User user = null;
        try {
            user = IxpDaemon.getUser(User.getInternal(), username);
        } catch (ThreadDeath x) {
            throw x;
        } catch (Throwable x) {
            IxpLog.out.println("error:job detail:" + username + ":" + x.getMessage());
            return jdt;
        }

        jdt.command = unpack(detail.commandID);
        jdt.load = detail.load;
        jdt.priority = detail.priority;
        String condition = unpack(detail.originalConditionID);
        // Each "++++" run is shown as one space, e.g. "a++++b" becomes "a b".
        if (condition.contains("++++"))
            condition = condition.replaceAll("[+][+][+][+]", " ");
        jdt.originalCondition = condition;

        jdt.description = unpack(detail.descriptionID);
        jdt.timezone = detail.timezone;
        IxpLog.out.println("detail:" + username + ":" + instanceID + ":"
                + jobName + ":" + jdt.timezone);
        // Key form used for job access, e.g. job X in instance 2 gives "X^2".
        String jobInstance = jobName + "^" + instanceID;

        try {
            // Set of "name^instance" keys the user may read; predecessors and successors not in it
            // are left out.
            HashSet<String> map = IxpDaemon.getReadNames(user).keySet();

            // access by global variable filter
            UGTupleSet globalReadAggregate =
                    user.getGlobalReadAggregate();
            GlobalVariableSet gvSet =
                    GlobalVariableSet.getGVSet(user);

            // create name=value string for GLobal info list
            ArrayList<String> globalInfoList = new ArrayList<>();
            for (GlobalVariable gv : gvSet.getGlobalsByJobForDetail(
                    jobName + "^" + instanceID)) {
                if (globalReadAggregate.hasAccess(gv.getAutoserv(), gv.getName())) {
                    // Variables on an external instance are listed by full name, local ones by
                    // plain name, each as name=value.
                    if (gv.isOnExtInstance(instanceID)) {
                        globalInfoList.add(gv.getFullName() + "=" + gv.getValue());
                    } else {
                        globalInfoList.add(gv.getName() + "=" + gv.getValue());
                    }
                }
            }
            jdt.globalInfoList = globalInfoList;

            // predecessor info is access by hasReadAcess on job
            String jobTokens[] =
                    NameMatch.getTokens(
                            unpack(detail.predecessorNamesID), ':', true);
            jdt.predecessorDataList = new ArrayList<>();
            for (String jname : jobTokens) {
                String key = jname;
                // A name without "^" is taken as local, e.g. "B" in instance 2 becomes "B^2";
                // names that already hold "^" are used as given.
                if (!key.contains("^")) {
                    key = key + "^" + instanceID;
                }
                if (!map.contains(key)) continue;
                ArrayList conditionInfoList =
                        IxpDaemon.getAtomicConditionInfoList(key, jobInstance);
                JobPredecessorData jpd = new JobPredecessorData();
                jpd.jobName = jname;
                jpd.conditionInfoList = conditionInfoList;
                jdt.predecessorDataList.add(jpd);
            }

            // successor name list filtered by job access
            jobTokens = NameMatch.getTokens(
                            unpack(detail.successorNamesID), ':', true);
            jdt.successorDataList = new ArrayList<>();
            for (String jname : jobTokens) {
                // Empty tokens produce no entry.
                if (jname == null || jname.length() == 0) continue;
                String key = jname;
                if (!key.contains("^")) {
                    key = key + "^" + instanceID;
                }
                if (!map.contains(key)) continue;
                // Stays -1 when the status lookup throws, so the successor is still listed with an
                // unknown status.
                int status = -1; // not found
                try {
                    status = IxpDaemon.getJobStatus(key);
                } catch (ThreadDeath x) {
                    throw x;
                } catch (Throwable x) {
                    IxpLog.out.println(x);
                }
                JobSuccessorData jsd = new JobSuccessorData();
                jsd.jobName = jname;
                jsd.status = status;
                jdt.successorDataList.add(jsd);
            }


            // without job detail access, description and command are set to ""
            if (!UGUtil.hasJobDetailAccess(
                    user.getJobDetailFilterAggregate(),
                    instanceID, jobName)) {
                // Without detail access the user still gets condition, timezone, globals,
                // predecessors and successors; only these two are blanked.
                jdt.description = "";
                jdt.command = "";
            }


            return jdt;
        } catch (ThreadDeath x) {
            throw x;
        } catch (Throwable ex) {
            ex.printStackTrace(IxpLog.out);
            // On any failure after the user lookup, command and description are blanked; lists
            // already assigned stay in the result.
            jdt.description = "";
            jdt.command = "";
        }
        return jdt;
    }

    @Override
    public JobDetail clone() {
        JobDetail detail = new JobDetail();
        detail.descriptionID = descriptionID;
        detail.originalConditionID = originalConditionID;
        detail.commandID = commandID;
        detail.load = load;
        detail.priority = priority;
        detail.predecessorNamesID = predecessorNamesID;
        detail.successorNamesID = successorNamesID;
        detail.timezone = timezone;
        return detail;
    }

    /**
     * Ids into PACKER; -1 means nothing has been packed yet.
     */
    private int descriptionID = -1;
    private int commandID = -1;
    private int predecessorNamesID = -1;
    private int successorNamesID = -1;
    private int originalConditionID = -1;
    private int compactedConditionID = -1;


    /**
     * Holds the pooled instance from TIMEZONE_MAP once cacheJobDetail has run.
     */
    private String timezone = "";
    private int load = -1;
    private int priority = -1;

    public int getLoad() {
        return load;
    }

    public String getTimezone() {
        return timezone;
    }

    public int getPriority() {
        return priority;
    }

    public String getOriginalCondition() {
        return unpack(originalConditionID);
    }

    /**
     * Returns the given id when PACKER already holds str under it, so re-caching unchanged text
     * adds nothing; otherwise packs str and returns the new id.
     */
    private static int pack(int id, String str) {
        if (!IxpDaemon.isIxpDaemon()) return -1;
        synchronized (PACKER) {
            if (PACKER.idEquals(id, str)) return id;
            return PACKER.pack(str);
        }
    }

    /**
     * If the original text matches its stored id, returns the stored compacted form without
     * recompacting. Otherwise it repacks the original and recomputes the compacted form; if
     * compaction throws, the compacted id keeps its old value and "" is returned. The lock is
     * released around compaction, so it runs unlocked.
     */
    private static String packCondition(JobDetail detail, StringInternor si, String originalCondition) {
        if (!IxpDaemon.isIxpDaemon()) return EMPTY_STRING;

        int originalID = detail.originalConditionID;
        int compactedID = detail.compactedConditionID;
        String compactedCondition = EMPTY_STRING;
        if (originalID != -1) {
            synchronized (PACKER) {
                if (PACKER.idEquals(originalID, originalCondition)) {
                    return PACKER.unpack(compactedID); // quick return
                }
            }
            // force change of id
        }
        synchronized (PACKER) {
            detail.originalConditionID = PACKER.pack(originalCondition);
        }
        try {
            compactedCondition =
                    AtomicConditionUtil.getCompactedCondition(si, originalCondition);
            synchronized (PACKER) {
                detail.compactedConditionID = PACKER.pack(compactedCondition);
            }
        } catch (ThreadDeath x) {
            throw x;
        } catch (Throwable ex) {
            ex.printStackTrace(IxpLog.out);
        }
        return compactedCondition;
    }

    /**
     * Like the string version, but compares through the handle and packs only its toString text
     * when it differs.
     */
    private static int pack(int id, StringInternorHandle sih) {
        if (!IxpDaemon.isIxpDaemon()) return -1;
        synchronized (PACKER) {
            if (PACKER.idEquals(id, sih)) return id;
            return PACKER.pack(sih.toString());
        }
    }

    /**
     * Null outside the daemon; inside, reads under the PACKER lock.
     */
    private static String unpack(int id) {
        if (!IxpDaemon.isIxpDaemon()) return null;
        synchronized (PACKER) {
            return PACKER.unpack(id);
        }
    }

}
