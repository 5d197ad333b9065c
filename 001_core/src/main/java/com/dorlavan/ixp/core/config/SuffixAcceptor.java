/*
 * Accepts a file name when it ends with the given suffix.
 */
package com.dorlavan.ixp.core.config;

public class SuffixAcceptor
	implements ConfigAcceptorIF
{
	private final String suffix;
	public SuffixAcceptor(String pSuffix)
	{
		this.suffix = pSuffix;
	}

	/* (non-Javadoc)
	 * @see com.dorlavan.ixp.core.config.ConfigAcceptorIF#accept(java.lang.String, java.lang.String)
	 */
	public boolean accept(String pDirName, String pFileName)
	{
		// The directory name is ignored. An empty suffix accepts every name.
		return pFileName.endsWith(suffix);
	}
}
