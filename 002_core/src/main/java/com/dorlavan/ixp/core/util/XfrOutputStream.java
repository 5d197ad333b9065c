/*
 * Writes serialized objects deflated and passed through a TickerOutputStream around the target.
 * The constructor first writes a header of the local version string, a random long and a CLI flag.
 * getBytesWritten reports the shared Ticker's value. main round-trips 400000 ints through foo.xfr,
 * timing each direction and comparing every element.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.Version;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;

public class XfrOutputStream extends ObjectOutputStream
    {
    /**
     * One generator is shared by all instances; its long only fills the header slot that readers
     * skip.
     */
    static private final Random RANDOM = new Random();
    static private final byte[] BYTES = new byte[8];

    private final Ticker ticker;
	
	static public XfrOutputStream getInstance(OutputStream os)
	    throws IOException
	    {
		Ticker ticker = new Ticker();
	    return new XfrOutputStream(os, ticker, false);
	    }

	static public XfrOutputStream getInstance(OutputStream os, boolean cli)
	    throws IOException
	    {
		Ticker ticker = new Ticker();
	    return new XfrOutputStream(os, ticker, cli);
	    }
	
	private XfrOutputStream(OutputStream os, Ticker ticker, boolean cli) 
		throws IOException
		{
		// The ticker sits below the deflater, so it sees compressed bytes.
		super(new DeflaterOutputStream(new TickerOutputStream(os,ticker)));
		//header: version, random long, CLI flag
		this.ticker = ticker;
		// Header order must match the reads in XfrInputStream's constructor: UTF, then long, then
		// boolean.
		this.writeUTF(Version.getVersion());
		long rand = -1;
		this.writeLong(RANDOM.nextLong());
		this.writeBoolean(cli);
		}

	/**
	 * Deflated data may still be buffered until flush or close, so main reads the count after
	 * close.
	 */
	public int getBytesWritten()
		{
		return ticker.getValue();
		}

	final static public void main(String args[])
	    throws Exception
	    {
	    int b[] = new int[400000];
	    // Products stay within int range: the largest is 399999*137 = 54,799,863.
	    for(int ii = 0;ii<b.length;ii++)
	        b[ii] = ii * 137;
	    long start = IxpLog.currentTimeMillis();
	    XfrOutputStream xos = getInstance(new FileOutputStream("foo.xfr"));
	    xos.writeObject(b);
	    xos.close();
	    IxpLog.out.println("write:"+(IxpLog.currentTimeMillis()-start)+"ms");
	    IxpLog.out.println("bytes:"+xos.getBytesWritten());
	    start = IxpLog.currentTimeMillis();
	    // The file was written with the same local version, so the version check passes.
	    XfrInputStream xis = XfrInputStream.getInstance(new FileInputStream("foo.xfr"));
	    int[] result = (int[])xis.readObject();
	    xis.close();
	    IxpLog.out.println("read:"+(IxpLog.currentTimeMillis()-start)+"ms");
	    for(int ii = 0;ii<b.length;ii++)
	        if(b[ii]!=result[ii])
	            {
	            IxpLog.out.println("failed");
	            IxpLog.out.println(ii+":"+b[ii]+":"+result[ii]+":");
	            IxpLog.exit(1);
	            }
	    IxpLog.out.println("read:"+xis.getBytesRead());
	    IxpLog.out.println("succeeded");
	    }
	}
