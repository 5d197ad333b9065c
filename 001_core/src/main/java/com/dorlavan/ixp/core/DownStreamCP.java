/*
 * Command-line tool that prints the full name of each job downstream of one job, one name per
 * line. It loads the site as the internal user, looks up the job given as job_name^instance, and
 * builds a JobFilter with a Navigation from that job. It then lists the jobs of the filtered site.
 * It exits with status 0 after printing usage when ixp.home or the argument is missing, and with
 * status 1 when the job is not found.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.filter.JobFilter;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;

public class DownStreamCP{

  public static final void main(String args[]) throws Exception{
    if(System.getProperty("ixp.home", "").length() == 0){
      System.out.println("\nusage: java -cp <classpath> -Dixp.home=<ixp_home> com.dorlavan.ixp.exec.DownstreamCP job_name^instance\n");
      System.exit(0);
    }
    if(args.length == 0){
      System.out.println("\nusage: java -cp <classpath> -Dixp.home=<ixp_home> com.dorlavan.ixp.core.exec.DownstreamCP job_name^instance\n");
      System.exit(0);
    }

    String target_name = args[0];

    Site site = Site.loadSite(User.getInternal());
    // The lookup result is cast to Job before the null check, so a name that resolves to a non-Job
    // object fails with ClassCastException rather than "job not found".
    Job target = (Job)site.getByName(target_name);
    if(target == null){ System.out.println("job not found:" + target_name); System.exit(1);}
    JobFilter jfilter = new JobFilter("xxx-xxx", "xxx-xxx", target);
    jfilter.addNavigation(new Navigation(target_name, 2147483637));
    Site downstream = site.getSite(User.getInternal(), jfilter);

    Job   down_arr[] = downstream.getJobs();
    for(int i = 0; i < down_arr.length; i++){
      System.out.println(down_arr[i].getFullName());
    }

  }
}
