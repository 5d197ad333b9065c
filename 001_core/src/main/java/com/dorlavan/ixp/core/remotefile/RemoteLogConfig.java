/*
 * Keeps run-log settings in static fields: the status, agent command, agent owner and an ordered
 * list of date-substitution pairs, all read from a RunlogConfigData store. Every getter first
 * calls checkAndReload, which reloads only when the store's timestamp is newer than the one last
 * seen; the first load creates an empty store if none exists. save writes through the store after
 * an admin-privilege check, and the next getter call picks the change up once the timestamp
 * advances.
 */
package com.dorlavan.ixp.core.remotefile;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.config.concrete.RunlogConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;

import java.util.ArrayList;
import java.util.Properties;

public class RemoteLogConfig
{
  /*
	This class maintains the following properties:

	IXP_RUN_LOG_STATUS=   (AUTOMATED, DISABLED, MANUAL)
	IXP_RUN_LOG_AGENT_COMMAND=  (command)
	IXP_RUN_LOG_AGENT_OWNER= (user name)

	SUBSTITUTION.JIL.<n>=  identifier to replace, e.g. $EVENING_LOG
	SUBSTITUTION.RESOLVED_EXP.<n>= date format the identifier is replaced with
		Indexes start at 0 and are read in an unbroken sequence.
*/

	private static String IXP_RUN_LOG_STATUS_PROP = "IXP_RUN_LOG_STATUS";
	private static String IXP_RUN_LOG_AGENT_COMMAND_PROP = "IXP_RUN_LOG_AGENT_COMMAND";
	private static String IXP_RUN_LOG_AGENT_OWNER_PROP = "IXP_RUN_LOG_AGENT_OWNER";


	private static String IXP_RUN_LOG_STATUS = null;
	private static String IXP_RUN_LOG_AGENT_COMMAND = null;
	private static String IXP_RUN_LOG_AGENT_OWNER = null;

	/**
	 * Each element is a trimmed String[2] {identifier, date pattern} in index order. The same list
	 * object is cleared and refilled on reload, so callers such as RemoteFile hold the live list.
	 */
	private static final ArrayList SUBSTITUTION_AL = new ArrayList();

	public static final String AUTOMATED="AUTOMATED";
	public static final String MANUAL="MANUAL";
	public static final String DISABLED="DISABLED";

	/**
	 * Starts at -1 so that the first call loads for any timestamp above it.
	 */
	private static long runLogConfMtime = -1;



	//for use in formatting filenames

  public static ArrayList getSubstitutions() throws IxpException
  {
    checkAndReload();
    return SUBSTITUTION_AL;
  }


	private static void loadConfig() throws IxpException
	{

		final RunlogConfigData runLogConfig = new RunlogConfigData();

		if(!runLogConfig.exists())
		{
			runLogConfig.save(User.getInternal(),"");
		}

		final Properties p = runLogConfig.getContentAsProperties(User.getInternal());

		SUBSTITUTION_AL.clear();

		// The status is upper-cased, so "automated" becomes AUTOMATED. An empty value, or anything
		// other than AUTOMATED or DISABLED, such as "auto", becomes MANUAL.
		IXP_RUN_LOG_STATUS = p.getProperty(IXP_RUN_LOG_STATUS_PROP,"").toUpperCase();
		//ensure right value
		if(IXP_RUN_LOG_STATUS.equals(""))
		{
			IXP_RUN_LOG_STATUS = MANUAL;
		}
		else if(!IXP_RUN_LOG_STATUS.equals(AUTOMATED)&&!IXP_RUN_LOG_STATUS.equals(DISABLED))
		{
			IXP_RUN_LOG_STATUS = MANUAL;
		}

		IXP_RUN_LOG_AGENT_COMMAND = p.getProperty(IXP_RUN_LOG_AGENT_COMMAND_PROP,"");
		//ensure right command
		if(IXP_RUN_LOG_AGENT_COMMAND.equals(""))
		{
			IXP_RUN_LOG_AGENT_COMMAND = "zql -U autosys -P autosys -hq -c \"SELECT TEXT FROM IXP_AGENT ORDER BY LINE\"";
		}

		IXP_RUN_LOG_AGENT_OWNER = p.getProperty(IXP_RUN_LOG_AGENT_OWNER_PROP,"");

		// Reads pairs from index 0 upward and stops at the first index whose identifier or pattern
		// is empty. Indexes 0, 1 and 3 therefore load only 0 and 1, and at most 1000 pairs are
		// read.
		for(int i=0; i<1000; i++)
    {
      final String keyStr = "SUBSTITUTION.JIL."+i;
			final String valStr = "SUBSTITUTION.RESOLVED_EXP."+i;
			final String key = p.getProperty(keyStr,"");
			final String val = p.getProperty(valStr,"");
      if(key==null || valStr==null || key.equals("") || val.equals("")) break;
			final String[] st = {key.trim(), val.trim()};
      SUBSTITUTION_AL.add(st);
    }
	}





	/**
	 * Returns the three scalar settings as {name, value} pairs, followed by the cached
	 * substitution arrays themselves. ThreadDeath and IxpException pass through, and any other
	 * throwable is wrapped.
	 */
	public static ArrayList getAllProperties() throws IxpException
	{
		final ArrayList resultAL = new ArrayList();
		try
		{
			checkAndReload();
			resultAL.add(new String[] {IXP_RUN_LOG_STATUS_PROP, IXP_RUN_LOG_STATUS});
			resultAL.add(new String[] {IXP_RUN_LOG_AGENT_COMMAND_PROP,IXP_RUN_LOG_AGENT_COMMAND});
			resultAL.add(new String[] {IXP_RUN_LOG_AGENT_OWNER_PROP,IXP_RUN_LOG_AGENT_OWNER});

			for(int i=0; i<SUBSTITUTION_AL.size(); i++)
			{
				resultAL.add(SUBSTITUTION_AL.get(i));
			}

		}
		catch(java.lang.ThreadDeath td)
		{
			throw td;
		}
		catch(IxpException ixpe)
		{
			throw ixpe;
		}
		catch(Throwable t)
		{
			throw new IxpException(t);
		}

		return resultAL;
	}




  public static String getStatus() throws IxpException
  {
		checkAndReload();
    return  IXP_RUN_LOG_STATUS;
  }

  public static String getCommand() throws IxpException
  {
		checkAndReload();
    return  IXP_RUN_LOG_AGENT_COMMAND;
  }

  public static String getOwner() throws IxpException
  {
		checkAndReload();
    return  IXP_RUN_LOG_AGENT_OWNER;
  }


	/**
	 * Synchronized so that concurrent getters do not run loadConfig together.
	 */
	private static synchronized void checkAndReload() throws IxpException
	{
		final long mtime = (new RunlogConfigData()).getTimestamp(User.getInternal());
		try
		{
			if(mtime > runLogConfMtime)
			{

				// The timestamp is recorded before loading, so a load that fails is not retried
				// until the store's timestamp advances again.
				runLogConfMtime = mtime;
				loadConfig();
			}
		}
		catch(java.lang.ThreadDeath td)
		{
			throw td;
		}
		catch(IxpException ixpe)
		{
			throw ixpe;
		}
		catch(Throwable t)
		{
			throw new IxpException(t);
		}

	}




  /**
  Saves the run log configuration; requires iXp administrator privilege.
  */
  public static Boolean save(final User user, final Properties p) throws IxpException
  {

		// Saving needs admin privilege and returns TRUE on success; the new values are read lazily
		// by the next getter.
		if(!user.getIxpAdminPrivilegeB()) throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);

		(new RunlogConfigData()).saveProperties(user, p);

		return Boolean.TRUE;
	}


}
