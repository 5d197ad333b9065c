/*
 * Reads objects in the form XfrOutputStream writes. The source is wrapped in a TickerInputStream
 * fed a Ticker, then inflated, and getBytesRead reports that Ticker's value. The constructor
 * consumes the header (version string, a long, a CLI flag) before any readObject call, and may
 * reject the stream on a version mismatch. main decodes one object from the file named in args[0].
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.Version;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.util.zip.InflaterInputStream;

public class XfrInputStream extends ObjectInputStream
	{
	private int written = 0;
	private Ticker ticker;
	private final boolean isCLICall;
	private String cliVersion = "";

	static public XfrInputStream getInstance(InputStream is)
	    throws IOException, ClassNotFoundException
	    {
	    return new XfrInputStream(is,new Ticker(), false);
	    }

	static public XfrInputStream getInstance(InputStream is, boolean checkCLI)
			throws IOException, ClassNotFoundException {
		return new XfrInputStream(is, new Ticker(), checkCLI);
	}

	private XfrInputStream(InputStream is,Ticker ticker, boolean checkCLI)
	    throws IOException, ClassNotFoundException
	    {
		// The ticker sits below inflation, on the compressed side of the stream.
		super(new InflaterInputStream(new TickerInputStream(is,ticker)));
	
		// CLI streams keep the sender's version; all others must match
		// the local version

		String version = readUTF();
		// The header's random long carries nothing the reader uses and is skipped.
		readLong();
		isCLICall = readBoolean();
		// Example: a sender version differing from the local one throws, unless the caller passed
		// checkCLI or the sender set the CLI flag; then the sender's version is kept in
		// cliVersion, which otherwise stays empty.
		if (checkCLI || isCLICall) {
			cliVersion = version;
		} else {
			if (!version.equals(Version.getVersion())) {
				throw new InvalidClassException("version mismatch:"
					+ Version.getVersion()
					+ ":" + version + ":");
		
			}
		}
		this.ticker = ticker;
	} 

	public int getBytesRead() 
	{
		return ticker.getValue();
	}
	
	public boolean isCLICall() 
	{
		return isCLICall;
	}

	public String getCliVersion() {
		return cliVersion;
	}

	final static public void main(String args[])
	    throws Exception
	    {
	    FileInputStream fis = new FileInputStream(args[0]);
	    XfrInputStream xis = getInstance(fis);
	    try
	        {
			Object obj = xis.readObject();
			IxpLog.out.println(obj.getClass().getName()+":"+obj);
			}
	    catch(Exception e)
	        {
	        // On failure, reports how far the ticker got before the error.
	        IxpLog.out.println(xis.getBytesRead()+" read");
	        throw e;
	        }
	    fis.close();
	    }	
	}
