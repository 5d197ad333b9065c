package com.dorlavan.ixp.core.remotefile;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpServerOperationException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.RunData;
import com.dorlavan.ixp.core.servlet.Agent;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;

public class RemoteFileMgr
{


	private static final HashMap LFDMAP =
					new HashMap();

/**
 @param userCliid the client identity; must come from the local host
 @param autoserv  the AUTOSYS instance
 @param machine  the machine the file resides on
 @param fileName the file to view
 @throws IxpException - if operation is not performed as ixp daemon user
 @return RemoteFileData
 */
public static RemoteFileData getLiteralFile(
				final CLIID userCliid,
				final String autoserv,
				final String machine,
				final String fileName
				) throws IxpException
{
	if(!IxpDaemon.isIxpDaemon()) throw new IxpServerOperationException();


	InetAddress ia;
	try
	{
		ia = InetAddress.getLocalHost();
	}
	catch(UnknownHostException uke)
	{
                throw new IxpException(uke);
	}

	String currentHost = ia.getCanonicalHostName();
	if(!userCliid.getCanonicalHostName().equals(currentHost)) throw new IxpSecurityException("Operation is only permitted on host:" + currentHost);

	final RemoteFileData rlfd= new RemoteFileData();

	rlfd.setConfiguredFileName(fileName);
	rlfd.put("__run_machine", machine);

	try
{
		return
		getLiteralFile(
									autoserv,
									machine,
									fileName);
}
catch(IxpException e)
{
		throw new IxpCmdException(e);
}

}



	/**
	 *
	 * @param user the requesting user
	 * @param jobID the job id
	 * @param logType the type of log file
	 * @throws com.dorlavan.ixp.core.exception.IxpException
	 * @return com.dorlavan.ixp.core.remotefile.RemoteFileData
	 */
	public static RemoteFileData getLogFile(
			final User user,
			final String jobID,
			final Integer logType) throws IxpException
	{
		return getLogFile(user, jobID, logType, null);
	}

	/**
	 *
	 * @param user the requesting user
	 * @param jobID the job id
	 * @param logType the type of log file
	 * @param run the run to read the log of, or null
	 * @throws com.dorlavan.ixp.core.exception.IxpException
	 * @return com.dorlavan.ixp.core.remotefile.RemoteFileData
	 */
	public static RemoteFileData getLogFile(
			final User user,
			final String jobID,
			final Integer logType,
			final RunData run) throws IxpException
	{
		user.validate();
		RemoteFileData rlfd = null;



				if(logType.intValue() == 6)
				{
						if(!user.getJobScriptReadAggregate()) throw new IxpSecurityException();
				}
				else
				{
			if(!user.getJobLogReadAggregate()) throw new IxpSecurityException();
		}



		final Instance instance = Instance.getInstance(null, jobID.substring(jobID.length() - 3 ));


		if(instance.getConfiguredAutosysVersion().matches("11\\.3.*"))
		{
			int type= logType.intValue();
			int ntry = 0;
			int run_num = 0;
			if (run != null)
			{
				ntry = run.getNtry();
				run_num = run.getRun_num();
			}
			final String jobname = jobID.substring(0,jobID.length()-4);
			final RemoteLogFileST rst = Db.getLogFileNames(instance, jobname, "");

			rlfd = new RemoteFileData();

			rlfd.setComplete(true);
			rlfd.setResolvedLabel("command");

			final String get_log_command = "autosyslog -J " + jobname;

			String command = null;
			switch(type)
			{
				case 1:
					command = get_log_command + " -r " + run_num +" -n " + ntry+ " -t O";
					rlfd.setConfiguredFileName(rst.std_out_file);
					rlfd.setAttributeName("std_out_file");
					break;
				case 2:
					command = get_log_command + " -r " + run_num +" -n " + ntry+ " -t E";
					rlfd.setConfiguredFileName(rst.std_err_file);
					rlfd.setAttributeName("std_err_file");
					break;
				case 3:
					command = get_log_command + " -r " + run_num +" -n " + ntry+ " -t P";
					rlfd.setAttributeName("profile");
					rlfd.setConfiguredFileName(rst.profile);
					break;
				case 4:
					command = get_log_command + " -r " + run_num +" -n " + ntry+ " -t A";
					rlfd.setConfiguredFileName("");
					break;
				case 7:
					command = get_log_command + " -r " + run_num +" -n " + ntry+ " -t S";
					rlfd.setConfiguredFileName(rst.profile);
					rlfd.setAttributeName("spool");
					break;
				default: throw new IxpException("Unknown log file type:"+jobID+":"+type);
			}

			final ExecResult res =
					UserCommand.doCommand(
																user, 
																command, 
																PropertiesUtil.getStringArray(
																															Instance.loadEnvironment(instance.getAUTOSERV())));

			final String str =res.getOutput();

			final StringBuilder output_buff = new StringBuilder();

	    for (int i=0; i < str.length(); i++)
	    {
			  final char ch = str.charAt(i);
				if (ch == '\u0000')
				{
		      continue;
		    }
		  	output_buff.append(ch);
  		}
			rlfd.setContent(output_buff.toString());
			if(res.getExitValue()==0)
			{
				rlfd.setSize(res.getOutput().length());
			}
			rlfd.setResolvedFileName(command);

			return rlfd;
		}

    final Integer requestKey;
		synchronized(LFDMAP)
{

			requestKey =
							makeLogFileRequest(
																	jobID,
																	logType,
																	run);

}
		return waitAndRetrieveFile(requestKey);
	}


	private static RemoteFileData getLiteralFile(
    final String autoserv,
    final String machine,
    final String fileName
    ) throws IxpException
{

				final Integer requestKey;
				synchronized(LFDMAP)
{

					requestKey =
									makeLiteralFileRequest(
										autoserv,
										machine,
										fileName);
}

					final RemoteFileData remoteFileData = waitAndRetrieveFile(requestKey);
					if(remoteFileData instanceof RemoteLogFileData)
 {

										return ((RemoteLogFileData)remoteFileData).getRemoteFileData();
}

					return remoteFileData;
}


  private static RemoteFileData waitAndRetrieveFile(
		final Integer key)
						throws
										IxpException
	{
		int timesTried = 0;

		final int numTries = 30;
		try
		{
			for(; timesTried < numTries ; timesTried++)
			{
				try
				{
					Thread.sleep(1000L);
				}
				catch(InterruptedException ie)
				{
					IxpLog.out.println(ie.getMessage());
				}

				final RemoteFileData rlfd;
				synchronized(LFDMAP)
				{
					rlfd = (RemoteFileData)LFDMAP.get(key);
				}
				if(rlfd.getComplete())
{
					synchronized(LFDMAP)
					{
						if(rlfd.getException() != null)
						{
						  throw
									rlfd.getException();
						}

            IxpLog.out.println(rlfd.getContent());

						return rlfd;
					}
				}
			}
		}
		finally
		{
			synchronized(LFDMAP)
			{
				LFDMAP.remove(
					key);
			}
		}
                throw new IxpException("process timed out");
	}




	public static synchronized RemoteLogFileData getRequest(final String machine)
	{
		synchronized(LFDMAP)
		{
		for(final RemoteLogFileData currentValue : (Collection<RemoteLogFileData>)LFDMAP.values())
		{
			if(currentValue.getRunMachine().equals(machine))
			{
				return currentValue;
			}

		}
		return null;
		}
	}


	public static synchronized RemoteLogFileData getRequest(final int key)
	{
		synchronized(LFDMAP)
		{
			return (RemoteLogFileData)LFDMAP.get(new Integer(key));
		}
	}




	private static void checkAndStartAgent(
			final Site site,
			final String autoserv,
			final String machine) throws IxpException
	{
		final String tempName = "ixp_" + machine + "^" + autoserv;

					IxpLog.out.println("View Remote File:status="+RemoteLogConfig.getStatus());
					IxpLog.out.println("View Remote File:machine="+machine);
					if(RemoteLogConfig.getStatus().equals(RemoteLogConfig.DISABLED))
					{
						throw new IxpException("Log file viewing is disabled");
					}
					if(RemoteLogConfig.getStatus().equals(RemoteLogConfig.MANUAL))
					{
						if(!Agent.agentAlive(machine))
						{
							throw new IxpException("iXp Error: This feature is not available for machine: "+machine+".\n\nPlease contact your iXp Administrator.");
						}
					}
					//if automated
					else
					{
						Job job = (Job)site.getByName(tempName);
						if(job == null)
						{
							IxpLog.out.println("View Run Log:creating agent");
							AgentJILGenerator.createAgent(autoserv, machine);
							IxpLog.out.println("View Run Log:launching agent");
							final ExecResult res =
									IxpDaemon.launchRunLogAgent(autoserv, machine);
							if(res.getExitValue()!=0)
							{
								IxpLog.err.println(res.getOutput());
								throw new IxpException("jil exit status="+res.getExitValue());
							}
						}
						else if(job.getStatus() != 1)
						{
							IxpLog.out.println("View Run Log:launching agent");
							final ExecResult res =
									IxpDaemon.launchRunLogAgent(autoserv, machine);
							if(res.getExitValue()!=0)
							{
								throw new IxpException("exit status="+res.getExitValue()+"\n"+res.getOutput());
							}
						}
						else if(!Agent.agentAlive(machine))
						{
							throw new IxpException("iXp Error: This feature is not available for machine: "+machine+".\n\nPlease contact your iXp Administrator.");
						}



					}


	}




	private static Integer makeLogFileRequest(
			final String jobID,
			final Integer logType,
			final RunData run) throws IxpException
	{
		final Site site = IxpDaemon.loadSite("ixpAdmin", Filter.NO_FILTER.getName());
		final Job job = IxpDaemon.getJob(jobID);
		final Instance instance = Instance.getInstance(null, job.getInstance().getAUTOSERV());

		final RemoteLogFileData rlfd = new RemoteLogFileData(instance, job, logType, run);
		final String machine = rlfd.getRunMachine();
		checkAndStartAgent(site, instance.getAUTOSERV(),machine);


		LFDMAP.put(rlfd.getKey(), rlfd);

		return rlfd.getKey();
	}




	private static Integer makeLiteralFileRequest(final String autoserv, final String machine, final String fileName) throws IxpException
	{
		final Site site = IxpDaemon.loadSite("ixpAdmin", Filter.NO_FILTER.getName());

		final RemoteLogFileData rlfd = new RemoteLogFileData(machine, fileName);

		checkAndStartAgent(site, autoserv, machine);


		LFDMAP.put(rlfd.getKey(), rlfd);

		return rlfd.getKey();
	}




}
