/*
 * Describes a remote getVersion call at a URL and, when processed, answers it by writing the local
 * version string. The URL comes from a string, or from an applet's code base with servlet/client
 * appended. Only the URL passes through externalization, and readExternal restores the fixed
 * method name, so writeExternal needs a non-null url.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.exception.IxpException;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.net.URL;

public class VersionInvocation extends StaticInvocation
    {
    public VersionInvocation()
	    {
        super();
	    }

    public VersionInvocation(String url)
	    throws IxpException
	    {
		try
			{
			this.url = new URL(url);
			}
        catch(ThreadDeath e)
            {
            throw e;
            }
		catch(Throwable e)
			{
			throw new IxpException(e);
			}

		methodName = "getVersion";
	    }
	
	public VersionInvocation(Applet applet)
		throws IxpException
		{
		this(applet.getCodeBase()+"servlet/client");
		}

	//serializable implementation
	public synchronized void writeExternal(ObjectOutput out)
	    throws IOException
	    {
	    out.writeUTF(url.toString());
	    }

	public void process(OutputStream os)
	    throws IxpException, IOException
	    {
	    XfrOutputStream oos = null;
		try
		    {
		    String s = Version.getVersion();
		    // The stream writes its own header before the version object, so the reader must open
		    // it with XfrInputStream.
		    oos = XfrOutputStream.getInstance(os);
			oos.writeObject(s);
			}
		catch(ThreadDeath e)
		    {
		    throw e;
		    }
		catch(Throwable t)
		    {
		    throw new IxpException(t);
		    }
		finally
		    {
		    // Closing finishes the deflated data; if getInstance threw, os itself is left open.
		    if(oos!=null)
		        oos.close();
		    }
	    }

	public synchronized void readExternal(ObjectInput in)
	    throws IOException, ClassNotFoundException
	    {
	    methodName = "getVersion";
	    try
		    {
		    String x = in.readUTF();
		    if(x==null)
		        url = null;
		    else
		        url = new URL(x);
		    }
	    catch(Exception e)
		    {
		    IxpLog.out.println(e.getClass().getName()+":"+e.getMessage());
		    url = null;
		    }
	    }
    }
