/*
 * Loads a job's definition text for display. It first refreshes the user's job-detail filter
 * state, then runs Job.getAutorepMinusQ through IEditPost and trims the command output so it
 * starts at the first "insert_job:".
 */
package com.dorlavan.ixp.uie.job.util;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemonUtil;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.util.UIUGUtil;
import com.dorlavan.ixp.uie.IEditPost;
import com.dorlavan.ixp.uie.util.IEditZ;

public class AutorepUtil {
	
	/**
	 * Posts IxpDaemonUtil.getJobDetailFilterNames for the current user and passes the names to
	 * UIUGUtil. ThreadDeath is rethrown so thread stops still work; any other failure is only
	 * printed.
	 */
	private static void updateDetailPrivilege() {
		

		IxpUI JOB = IxpUI.getInstance();
		 try {
		    	StaticInvocation inv=new StaticInvocation(JOB,IxpDaemonUtil.class,"getJobDetailFilterNames",
		    			new Object[] {
					JOB.getUser().getName(),
				});
		    	String[] details  = (String[]) inv.post();
		    	
		    	UIUGUtil.updateJobDetailStatus(details);
		    } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable e) {

                e.printStackTrace();
            }
	}
	
	public static String getAutorepMinusQ(IxpUI m_ui, String detailName) {
		String jobDefStr = "";

		updateDetailPrivilege();
		Object obj = IEditPost.post(m_ui, Job.class,
				"getAutorepMinusQ", new Object[] { m_ui.getUser(), detailName },						
				IEditZ.z("status.loading.job.definition") + ":"
						+ detailName, null, IEditZ
						.z("error.loading.job.definition.failed"), null);
		// A null result returns the empty string, with no dialog from this method.
		if (obj != null) {
			ExecResult er = (ExecResult) obj;
			if (er.getExitValue() == 0) {
				try {
					String output = er.getOutput();
					int indexOfFirstInsertJob = output.indexOf("insert_job:");
					jobDefStr = "/*-- " + detailName.substring(0, detailName.length()) + " --*/" + "\n"+
							output.substring(indexOfFirstInsertJob);
				} catch (Exception ex) {
					System.out.println(er.getOutput());
					OptionPane.showInternalErrorDialog(m_ui,
							"Unable to retrieve job definition");
				}

			} else {
				OptionPane.showInternalErrorDialog(m_ui, er.getOutput());				
			}

		}

		return jobDefStr;
	}

}
