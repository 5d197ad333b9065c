/*
 * Describes one navigation step on a job view as a full name plus an integer action code, and
 * replays it against a FilterGroup. perform looks the name up in the Site and dispatches on the
 * code. Simple actions go straight to FilterGroup. Focus and the path actions walk Job links and
 * call include on each job they reach. Each path walk keeps a map of visited full names so that
 * cycles in the predecessor/successor graph end. toString and the string constructor share a
 * "name,action" text form, and getUndoString builds a label for undoing the step.
 */
package com.dorlavan.ixp.core.filter;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;

import java.util.ArrayList;
import java.util.HashMap;

public class Navigation {
    
    /**
     * Action codes counting down from Integer.MAX_VALUE - 1. Each is distinct and is compared with
     * == in perform and getUndoString. The numbers appear in toString output and in NavigationV's
     * serialized form, so changing one changes the meaning of stored steps.
     */
    public static final int EXPAND = Integer.MAX_VALUE - 1;
    public static final int EXPAND_ALL = Integer.MAX_VALUE - 2;
    public static final int COLLAPSE = Integer.MAX_VALUE - 3;
    public static final int HIDE = Integer.MAX_VALUE - 4;
    public static final int INCLUDE = Integer.MAX_VALUE - 5;
    public static final int FOCUS = Integer.MAX_VALUE - 6;
    public static final int CRITICAL_PATH = Integer.MAX_VALUE - 7;
    public static final int RECURSIVE_CRITICAL_PATH = Integer.MAX_VALUE - 8;
    public static final int TRANSITIVE_CLOSURE = Integer.MAX_VALUE - 9;
    public static final int DOWNSTREAM_CRITICAL_PATH = Integer.MAX_VALUE - 10;
    
    private final String fullName;
    private final int action;
    
    public Navigation(String fullName, int action) {
        this.fullName = fullName;
        this.action = action;
    }
    
    /**
     * Parses the toString form "name,action". getTokens trims each part and drops empty ones, so
     * "Jobs/A , 2147483646" gives fullName "Jobs/A" and action EXPAND. Any token count other than
     * two, such as a name containing a comma, is logged. A non-integer action is logged too. In
     * both cases fullName is "" and action is Integer.MIN_VALUE, which matches no action constant.
     */
    public Navigation(String v) {
        int act = Integer.MIN_VALUE;
        String fullName = "";
        String [] toks = com.dorlavan.ixp.core.filter.NameMatch.getTokens(v,',', false);
        if (toks.length != 2) {
            IxpLog.out.println("invalid navigation tuple: " + v);
        } else {
            try {
                act = Integer.parseInt(toks[1]);
                fullName = toks[0];
            } catch (NumberFormatException e) {
                IxpLog.out.println("invalid navigation tuple: " + v);
            }
        }
        this.fullName = fullName;
        this.action = act;
    }
    
    public String getFullName() {
        return fullName;
    }
    
    public int getAction() {
        return action;
    }
    
    public String toString() {
        return fullName + "," + action;
    }
    
    /**
     * Returns "undo-label:type:fullName". DOWNSTREAM_CRITICAL_PATH and unknown codes have no
     * branch, so type stays "" and the result has two adjacent colons.
     */
    public String getUndoString() {
        String type = "";
        if (this.action == EXPAND) {
            type = UIConstants.EXPAND_T;
        } else if (this.action == EXPAND_ALL) {
            type = UIConstants.EXPAND_ALL_T;
        } else if (this.action == COLLAPSE) {
            type = UIConstants.COLLAPSE_T;
        } else if (this.action == HIDE) {
            type = UIConstants.HIDE_T; 
        } else if (this.action == INCLUDE) {
            type = UIConstants.LABEL_INCLUDE;
        } else if (this.action == FOCUS) {
            type = UIConstants.FOCUS_FILTER_T;
        } else if (this.action == CRITICAL_PATH) {
            type = UIConstants.CRITICAL_PATH_FILTER_T;
        } else if (this.action == RECURSIVE_CRITICAL_PATH) {
            type = UIConstants.RECURSIVE_CRITICAL_PATH_FILTER_T;
        } else if (this.action == TRANSITIVE_CLOSURE) {
            type = UIConstants.TRANSITIVE_CLOSURE_FILTER_T;
        }
        return UIConstants.LABEL_UNDO + ":" + type + ":" + fullName;
    }
    
    /**
     * Does nothing when the site has no element with this full name. Each known code calls
     * FilterGroup or one of the walks below; only an unrecognized code is logged.
     */
    void perform(Site site, FilterGroup fg) {
        Manageable mo = site.getByName(fullName);
        if (mo == null) {
            return;
        }
        if (this.action == HIDE) {
            fg.hide(mo);
        } else if (this.action == EXPAND) {
            fg.expand(mo);
        } else if (this.action == EXPAND_ALL) {
            fg.expandAll(mo);
        } else if (this.action == COLLAPSE) {
            fg.collapse(mo);
        } else if (this.action == INCLUDE) {
            fg.include(mo);
        } else if (this.action == FOCUS) {
            focus(mo, site, fg);
        } else if (this.action == CRITICAL_PATH) {
            criticalPath(mo, site, fg);
        } else if (this.action == DOWNSTREAM_CRITICAL_PATH) {
            downStreamCriticalPath(mo, site, fg);
        } else if (this.action == RECURSIVE_CRITICAL_PATH) {
            recursiveCriticalPath(mo, site, fg);
        } else if (this.action == TRANSITIVE_CLOSURE) {
            transitiveClosure(mo, site, fg);
        } else {
            IxpLog.out.println("unexpected navigation action: " + this);
        }
    }
    
    /**
     * Includes the job and only its direct predecessors and successors, one level each way.
     * Non-Job elements are ignored.
     */
    private void focus(Manageable mo, Site site, FilterGroup fg) {
        Job job = mo instanceof Job ? (Job) mo : null;
        if (job == null) {
            return;
        }
        if (job instanceof Job == false) {
        	return;
        }
        fg.include(job);
        Job [] preds = job.getPredecessors();
        for (int z = 0; z < preds.length; z++) {
            fg.include(preds[z]);
        }
        Job [] succ = job.getSuccessors();
        for (int z = 0; z < succ.length; z++) {
            fg.include(succ[z]);
        }
    }
    
    public void criticalPath(Manageable mo, Site site, FilterGroup fg) {
        Job job = mo instanceof Job ? (Job) mo : null;
        if (job == null) {
            return;
        }
        if (job instanceof Job == false) {
        	return;
        }
        criticalPath(new HashMap<String, Job>(), job, fg);
    }
    
    /**
     * Walks upstream through predecessors only and downstream through successors only. Other
     * successors of a predecessor are therefore not included. Both directions share the map keyed
     * by full name, which stops cycles. Because the start job is recorded first, neither direction
     * includes it again.
     */
    private void criticalPath(HashMap<String, Job> existing, Job job, FilterGroup fg) {
	    
	    String nm = job.getFullName();
	    if (existing.get(nm) != null) return;
	    existing.put(nm, job);

	    //include this one
	    fg.include(job);
	
	    //follow all predecessors of this one upstream
	    Job[] prevJobs = job.getPredecessors();
	    for (Job prevJob : prevJobs) {
	        criticalPathPredecessors(existing, prevJob, fg);
	    }

	    //follow all successors of this one downstream
	    Job[] nextJobs = job.getSuccessors();
	    for (Job nextJob : nextJobs) { 
	    	criticalPathSuccessors(existing, nextJob, fg);
	    }
    }


    private void downStreamCriticalPath(HashMap<String, Job> existing, Job job, FilterGroup fg) {
	    String nm = job.getFullName();
	    if (existing.get(nm) != null) return;
	    existing.put(nm, job);
	
	    //include this one
	    fg.include(job);
	
	    //follow all successors of this one downstream
	    Job[] succs = job.getSuccessors();
	    for (Job succ : succs) {
	    	criticalPathSuccessors(existing, succ, fg);
	    }
    }

    /**
     * Runs the downstream-only walk from the job and from each enclosing Job, found by climbing
     * getParent until a parent is not a Job. It then runs the same walk from every job in
     * getJobTree. Each run starts with a fresh map, so a job reached from several starts is passed
     * to include once per run.
     */
    private void downStreamCriticalPath(Manageable mo, Site site, FilterGroup fg) {
	    Job job = mo instanceof Job ? (Job) mo : null;
	    if (job == null) {
	        return;
	    }
	    if (job instanceof Job == false) {
	    	return;
	    }
	    
	    //call downStreamCriticalPath on the job and all its ancestor jobs
	    ArrayList<Job> ajobs = new ArrayList<Job>();
	    Manageable mm = job;
	    ajobs.add(job);
	    while(mm instanceof Job) {
		    mm = mm.getParent();
		    if (mm instanceof Job == false) {
		    	break;
		    }
		    Job pjob = (Job) mm;
		    ajobs.add(pjob);
	    }
	    for (int i = 0; i < ajobs.size(); i++) {
	    	downStreamCriticalPath(new HashMap<String, Job>(), ajobs.get(i), fg);
	    }
	    
	    //include children
	    Job[] jtree = job.getJobTree();
	    for (Job jobb : jtree) {
	    	downStreamCriticalPath(new HashMap<String, Job>(), jobb, fg);
	    }
    }
    /**
     * Upstream-only walk: records and includes the job, then recurses on each predecessor. A name
     * already recorded ends that branch.
     */
    private void criticalPathPredecessors(HashMap<String, Job> existing, Job job, FilterGroup fg) {
	    String nm = job.getFullName();
	    if (existing.get(nm) != null) return;
	    existing.put(nm, job);

	    fg.include(job);

	    Job[] prevJobs = job.getPredecessors();
	    for (Job prevJob : prevJobs) {
	    	criticalPathPredecessors(existing, prevJob, fg);
	    }
    }

    /**
     * Downstream counterpart of the walk above, following successors only.
     */
    private void criticalPathSuccessors(HashMap<String, Job> existing, Job job, FilterGroup fg) {
	    String nm = job.getFullName();
	    if (existing.get(nm) != null) return;
	    existing.put(nm, job);

	    fg.include(job);

	    Job[] succs = job.getSuccessors();
	    for (Job succ : succs) {
    	    criticalPathSuccessors(existing, succ, fg);
	    }
    }
    
    /**
     * Uses the same ancestor climb and job-tree pass as downStreamCriticalPath. Here each start
     * runs the two-way criticalPath walk with its own fresh map.
     */
    private void recursiveCriticalPath(Manageable mo, Site site, FilterGroup fg) {
	    Job job = mo instanceof Job ? (Job) mo : null;
	    if (job == null) {
	        return;
	    }
	    if (job instanceof Job == false) {
	    	return;
	    }
	    ArrayList<Job> ajobs = new ArrayList<Job>();
	    Manageable mm = job;
	    ajobs.add(job);
	    while(mm instanceof Job) {
		    mm = mm.getParent();
		    if (mm instanceof Job == false) {
		    	break;
		    }
		    Job pjob = (Job) mm;
		    ajobs.add(pjob);
	    }
	    for (int i = 0; i < ajobs.size(); i++) {
	    	criticalPath(new HashMap<String, Job>(), ajobs.get(i), fg);
	    }
	    //include children
	    Job[] jtree = job.getJobTree();
	    for (Job jobb : jtree) {
	    	criticalPath(new HashMap<String, Job>(), jobb, fg);
	    }
    }

    
    public void transitiveClosure(Manageable mo, Site site, FilterGroup fg) {
        Job job = mo instanceof Job ? (Job) mo : null;
        if (job == null) {
            return;
        }
        if (job instanceof Job == false) {
        	return;
        }
        transitiveClosure(new HashMap<String, Job>(), job, fg);
    }
    
    /**
     * Includes every job reachable through any mix of predecessor, successor, parent and child
     * links, which is the whole connected group containing the start job.
     */
    private void transitiveClosure(HashMap<String, Job> existing, Job job, FilterGroup fg) {
	    String nm = job.getFullName();
	    if (existing.get(nm) != null) return;
	    existing.put(nm, job);
	
	    //include this one
	    fg.include(job);
	
	    // general idea is to get all directly connected jobs
	    // (children, parent, predecesors, successors)
	    // and recursively call this method with each of them
	    // the existing map will make sure we don't go round in circles
	
	    //get all predecessors
	    Job[] preds = job.getPredecessors();
	    for (Job pred : preds) {
	    	transitiveClosure(existing, pred, fg);
	    }
	
	    //get all successors
	    Job[] succ = job.getSuccessors();
	    for (Job succe : succ) {
	    	transitiveClosure(existing, succe, fg);
	    }

	    // get parent
	    if (job.getDepth() > 0) {
	        Manageable par = job.getParent();
	        if (par instanceof Job) {
	        	transitiveClosure(existing, (Job) par, fg);
	        }
	    }

	    // get children
	    Job[] chil = (Job[]) job.getChildren();
	    for (Job aChil : chil) {
	    	transitiveClosure(existing, aChil, fg);
	    }
    }
    
}
