package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.RunData;

import java.util.HashMap;

/**
 * Precomputes the set of full job names selected by the box and job expressions, so accept is just
 * a map lookup.
 */
public class NameChecker {
	private final HashMap nameHT = new HashMap();

	private boolean allTrue = false;

	private final NameMatch[] boxNameExprs;
	private final NameMatch[] jobNameExprs;
	private final Site site;

	// simple hash table construction
	public NameChecker(Site site, NameMatch[] boxNameExprs, NameMatch[] jobNameExprs) {
		this.site = site;

		this.boxNameExprs = new NameMatch[boxNameExprs.length];
		this.jobNameExprs = new NameMatch[jobNameExprs.length];

		// check for all
		if (this.boxNameExprs.length == 0 && this.jobNameExprs.length == 0) {
			// With no expressions at all, every non-empty name is accepted and the job tree is
			// never scanned.
			allTrue = true;
			return;
		}

		// create the name templates
		for (int i=0; i<this.boxNameExprs.length; i++) {
			String expr = boxNameExprs[i].toString();

			// append ^* when the expression has no caret
			if (expr.indexOf('^') < 0)
				expr = expr+"^*";
			this.boxNameExprs[i] = new NameMatch(expr);
		}

		// create the name templates
		for (int i=0; i<this.jobNameExprs.length; i++) {
			String expr = jobNameExprs[i].toString();

			// append ^* when the expression has no caret
			if (expr.indexOf('^') < 0)
				expr = expr+"^*";
			this.jobNameExprs[i] = new NameMatch(expr);
		}

		// if box names were specified, then any job that matches should be included
		Job[] jobs = site.getJobTree();
		if (this.boxNameExprs.length > 0) {
			// put boxes in first and jobs belonging to box in second
			for (int i=0; i<jobs.length; i++) {
				Job box = jobs[i];

				// Names already added are skipped, including jobs pulled in by a box that matched
				// earlier.
				if (nameHT.get(box.getFullName()) != null)
					continue;

				for (int k=0; k<this.boxNameExprs.length; k++) {
					NameMatch expr = this.boxNameExprs[k];
					String name = box.getFullName();
					if (expr.accept(name)) {
						// A matching box adds itself and every job in its tree, whether or not a
						// job expression matches them.
						nameHT.put(name, name);

						// also add all jobs to hash table
						Job[] ls = box.getJobTree();
						for (int n=0; n<ls.length; n++) {
							Job job = ls[n];
							nameHT.put(job.getFullName(), job.getFullName());
						}
						break;
					}
				}
			}
		}

		// put job names in hashtable
		for (int i=0; i<jobs.length; i++) {
			Job job = jobs[i];

			if (nameHT.get(job.getFullName()) != null)
				continue;

			for (int k=0; k<this.jobNameExprs.length; k++) {
				if (this.jobNameExprs[k].accept(job.getFullName())) {
					nameHT.put(job.getFullName(), job.getFullName());
					break;
				}
			}
		}
	}

	public boolean accept(RunData run) {
		Instance instance = site.getInstance(run.getInstanceID());
		if (instance == null)
			return false;

		Job job = instance.getJob(run.getJoid());
		if (job == null)
			return false;

		// Sets the run's full name as a side effect. Returns false when the instance or the job
		// cannot be found.
		run.setFullName(job.getFullName());

		return accept(job.getFullName());
	}

	public boolean accept(String fullyQualifiedJobName) {
		// reject null or empty names
		if (fullyQualifiedJobName == null)
			return false;
		if (fullyQualifiedJobName.length() == 0)
			return false;

		if (allTrue)
			return true;

		return (nameHT.get(fullyQualifiedJobName) != null);
	}
}
