package com.dorlavan.ixp.core.migrate;

import com.dorlavan.ixp.core.job.detail.JobDetail;
import com.dorlavan.ixp.core.job.detail.JobDetailTransport;
import com.dorlavan.ixp.core.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * One job on one server, shown as a migration exclusion candidate. Ordered by autorepSortID when
 * set, otherwise by jobName and then autoserv.
 */
public class MigrateExclusionDetail implements Serializable, Comparable<MigrateExclusionDetail>
{

	private String autoserv;
	private String jobName;
	private String description;
	private String command;
	
	public static TreeSet<MigrateExclusionDetail> getDetailSet(User user, ArrayList<String> serverJobList)
	{
		TreeSet<MigrateExclusionDetail> detailList = new TreeSet<MigrateExclusionDetail>();
		for(String serverJob : serverJobList)
		{
			// entries are "jobName^autoserv"
			String[] tokens = serverJob.split("\\^");
			if (tokens.length != 2) continue;
			MigrateExclusionDetail detail = new MigrateExclusionDetail();
			detail.autoserv = tokens[1];
			detail.jobName = tokens[0];
			JobDetailTransport jdt = JobDetail.getJobDetailForServer(detail.autoserv, detail.jobName);
			detail.command = jdt.getCommand();
			detail.description = jdt.getDescription();
			// The TreeSet orders by compareTo, so a repeated job/server pair is kept once.
			detailList.add(detail);
		}
		return detailList;
	}
	
	private String reason = "";
	private boolean excluded = false;
	/**
	 * -1 means no sort ID has been set. getDetailSet never sets one.
	 */
	private int autorepSortID = -1;
	
	/**
	 * @return the autoserv
	 */
	public String getAutoserv()
	{
		return autoserv;
	}
	/**
	 * @param autoserv the autoserv to set
	 */
	public void setAutoserv(String autoserv)
	{
		this.autoserv = autoserv;
	}
	/**
	 * @return the jobName
	 */
	public String getJobName()
	{
		return jobName;
	}
	/**
	 * @param jobName the jobName to set
	 */
	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}
	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	/**
	 * @return the command
	 */
	public String getCommand()
	{
		return command;
	}
	/**
	 * @param command the command to set
	 */
	public void setCommand(String command)
	{
		this.command = command;
	}
	/**
	 * @return the reason
	 */
	public String getReason()
	{
		return reason;
	}
	/**
	 * @param reason the reason to set
	 */
	public void setReason(String reason)
	{
		this.reason = reason;
	}
	/**
	 * @return the excluded
	 */
	public boolean isExcluded()
	{
		return excluded;
	}
	/**
	 * @param excluded the excluded to set
	 */
	public void setExcluded(boolean excluded)
	{
		this.excluded = excluded;
	}
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(MigrateExclusionDetail other)
	{
		// Once this side has a sort ID, only the ID difference counts. Set IDs on all elements of
		// a set or on none. Equal IDs compare as 0, so a TreeSet keeps just one of them.
		if (this.autorepSortID != -1)
		{
			return this.autorepSortID-other.autorepSortID;
		}
		if (!this.jobName.equals(other.jobName)) return this.jobName.compareTo(other.jobName);
		return this.autoserv.compareTo(other.autoserv);
	}
	/**
	 * @return the autorepSortID
	 */
	public int getAutorepSortID()
	{
		return autorepSortID;
	}
	/**
	 * @param autorepSortID the autorepSortID to set
	 */
	public void setAutorepSortID(int autorepSortID)
	{
		this.autorepSortID = autorepSortID;
	}

}
