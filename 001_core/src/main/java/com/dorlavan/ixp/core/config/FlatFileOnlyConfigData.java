package com.dorlavan.ixp.core.config;

import com.dorlavan.ixp.core.config.concrete.ConfigType;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.util.IxpLog;

public class FlatFileOnlyConfigData
	extends FileConfigData
{
	/**
	*
	* @param pConfigType
	* @param pPath
	* @param pFileName
	*/
	protected FlatFileOnlyConfigData(
		ConfigType pConfigType,
		String pPath,
		String pFileName)
	{
		super(pConfigType, pPath, pFileName);
	}

	/* (non-Javadoc)
	 * @see com.dorlavan.ixp.core.config.FileConfigData#getPhysicalName()
	 */
	public String getPhysicalName()
	{
		return FileConfigDataMgr.getFullPathName(this);
	}

	/**
	 * THIS EXIST IS NOT THE SAME AS THE exists() METHOD IN THE PROPERTY CLASSES!
	 * 
	 * @return existence indicator
	 */
	@Override
	public boolean exists()
	{
		// Wraps the manager's exists(); an IxpException is logged and reported as "does not
		// exist", so this never throws. The user is passed as null.
		try
		{
			return FileConfigDataMgr.getInstance().exists(null, this);
		}
		catch (IxpException ex)
		{
			ex.printStackTrace(IxpLog.err);
			return false;
		}
	}
}
