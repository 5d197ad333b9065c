/*
 * Sends a call to a public static method from a client to a server over HTTP and runs it there. On
 * the client, a constructor records a class name, method name, arguments and parameter classes,
 * and post hands off to postX. postX serializes the whole object through XfrOutputStream, posts
 * the bytes, and read deserializes the reply, turning a returned exception into a thrown one. On
 * the server, readExternal restores the fields, then process calls invoke, which repeats the class
 * and method restrictions and calls the method by reflection. process writes back either the
 * result or the caught exception.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUnsupportedException;
import com.dorlavan.ixp.core.exception.IxpUserMessageException;

import java.applet.Applet;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipException;

/**
 * This class is used to request remote execution of a static method on a
 * remote server.  Classes are restricted to com.dorlavan.ixp.core, with some packages and methods excluded.
 *
 * From the client, a StaticInvocation object is constructed with a classname which is the fully specified package class name,
 * the name of the static method, and a set of objects which are serialized as parameters.  A parameter class array may be
 * given to select the method when the runtime classes of the parameters don't match its signature.
 *
 */
public class StaticInvocation implements Externalizable
    {
    static final long serialVersionUID = 3869454898886096861L;
	protected URL url;
	private String clazzName;
	protected String methodName;
	private Object[] parms;
    private Class[] parmClasses;
	/**
	 * Transient and not written by writeExternal, so only the posting side ever reports progress.
	 */
	private transient PostListener listener = null; //if non-null, report progress to the listener
	/**
	 * Not written by writeExternal, so a deserialized instance starts false until setCLI is
	 * called. It is passed to the Xfr stream factories and suppresses stack traces in post.
	 */
	private boolean isCLI = false;
	public StaticInvocation()
	    {
	    }

	public StaticInvocation(Applet applet,Class clazz,String methodName,Object[] parms)
	    throws IxpException
	    {
	    // The code base string is concatenated directly, so the path joins cleanly only when the
	    // code base ends with a slash.
	    this(applet.getCodeBase() + "servlet/client",clazz,methodName,parms);
	    }
	
	public StaticInvocation(Applet applet,Class clazz,String methodName,Object[] parms,
	        Class[] parmClasses)
	    throws IxpException
	    {
	    this(applet.getCodeBase() + "servlet/client",clazz,methodName,parms);
	    // Replaces the classes derived from the runtime arguments by the delegated constructor.
	    // For example, a method declared with an Object parameter is not found by getMethod when
	    // given String.class.
	    this.parmClasses = parmClasses;
	    }

	public StaticInvocation(String url,Class clazz,String methodName,Object[] parms,Class[] parmClasses)
	    throws IxpException
        {
        this(url,clazz,methodName,parms);
        this.parmClasses = parmClasses;
        }

	public StaticInvocation(String url,Class clazz,String methodName,Object[] parms)
	    throws IxpException
	    {
	    this(url,clazz.getName(),methodName,parms);
	    }

	public StaticInvocation(String url,String className,String methodName,Object[] parms)
	    throws IxpException
	    {
	    super();

		try
			{
			// A malformed URL fails construction before any access check runs.
			this.url = new URL(url);
			}
		catch(MalformedURLException e)
			{
			throw new IxpException(e);
			}

		clazzName = className;
	
		this.methodName = methodName;

		this.parms = parms;

		// parms must be non-null. A null argument leaves a null class entry, so such calls need
		// explicit parmClasses to match a signature.
		parmClasses = new Class[parms.length];
		for(int ii = 0;ii<parmClasses.length;ii++)
		    parmClasses[ii] = parms[ii]==null ? null : parms[ii].getClass();

		// Rejects forbidden targets on the client, before any network traffic.
		checkRemoteAccess(className,methodName);
	    }

	/**
	 * Rules: the class name must start with the core package prefix. The db and config subpackages
	 * are refused, as are any class whose name contains FileUtil and the StaticInvocation class
	 * itself. Methods named docommand or requestgc are refused in any class, ignoring case. Each
	 * rule throws an IxpException with its own number.
	 */
	private static void checkRemoteAccess(String className,String methodName)
	    throws IxpException
	    {
		//security checks
		if(!className.startsWith("com.dorlavan.ixp.core"))
			throw new IxpException("security violation:not ca method");
		if(className.startsWith("com.dorlavan.ixp.core.db"))
			throw new IxpException("security violation:unauthorized remote request(5)");
		if(className.startsWith("com.dorlavan.ixp.core.config"))
			throw new IxpException("security violation:unauthorized remote request(1)");
		if(methodName.equalsIgnoreCase("docommand"))
			throw new IxpException("security violation:unauthorized remote request(2)");
		if(methodName.equalsIgnoreCase("requestgc"))
			throw new IxpException("security violation:unauthorized remote request(3)");
	    if(className.indexOf("FileUtil")>=0)
	        throw new IxpException("security violation:unauthorized remote request(4)");
	    // Only getSI and getSIDelta are blocked on SIInvocation; its other methods stay reachable.
	    if(className.endsWith(".StaticInvocation") || (className.endsWith(".SIInvocation")
	            && (methodName.equals("getSI") || methodName.equals("getSIDelta"))))
	        throw new IxpException("security violation:unauthorized remote request(6)");
	    }

	public Object invoke()
		throws IxpException
		{
		try
			{
            // Repeated because on the server the fields come from readExternal, which never runs
            // the constructor's check.
            checkRemoteAccess(clazzName,methodName);
            Class clazz = null;
            // Three IxCmd methods are called directly, taking a CLIID and two arguments converted
            // with toString. Other IxCmd methods fall through to reflection with clazz already
            // set.
            if(clazzName.equals("com.dorlavan.ixp.core.IxCmd"))
                {
                clazz = IxCmd.class;
                if(methodName.equals("ixAutorep2"))
                    return IxCmd.ixAutorep2((CLIID)parms[0],parms[1].toString(),parms[2].toString());
                if(methodName.equals("ixAutostatus2"))
                    return IxCmd.ixAutostatus2((CLIID)parms[0],parms[1].toString(),parms[2].toString());
                if(methodName.equals("ixJob_depends2"))
                    return IxCmd.ixJob_depends2((CLIID)parms[0],parms[1].toString(),parms[2].toString());
                }
            else
                {
                clazz = Class.forName(clazzName);
                }
			// getMethod needs the exact parameter classes of a public method. Passing null as the
			// target works only for static methods.
			return clazz.getMethod(methodName,parmClasses).invoke(null,parms);
			}
		catch(ThreadDeath e)
			{
			// ThreadDeath is rethrown so that stopping the thread is not turned into an
			// IxpException.
			throw e;
			}
		catch(InvocationTargetException e)
		    { //if the thrown exception is an IxpException, rethrow it as is
		    // Unwraps the reflective wrapper so the caller sees the method's own exception.
		    // IxpException subclasses keep their type, which lets process tell security failures
		    // apart.
		    Throwable t = e.getTargetException();
		    t.printStackTrace(IxpLog.out);
		    if(t instanceof IxpException)
		        throw (IxpException)t;
		    throw new IxpException(t);
		    }
		catch(IxpException e)
			{
			e.printStackTrace(IxpLog.out);
			throw e;
			}
		catch(Throwable e)
			{
			e.printStackTrace(IxpLog.err);
			throw new IxpException(e);
			}
		}

	public void setListener(PostListener listener)
		{
		this.listener = listener;
		}

	/**
	 * Calls postX once and retries once on a 501 reply. InvalidClassException and ZipException
	 * causes, and user-message exceptions, are rethrown without logging. Other failures are logged
	 * and rethrown, unless methodName is null or "loadSite", in which case postX is tried again.
	 */
	public Object post()
		throws IxpException
		{
		try
			{
			try
				{
				return postX();
				}
			catch(ThreadDeath e)
				{
				throw e;
				}
			catch(Exception501 e)
			    { //just in case, try again
				IxpLog.out.println("httpd reported Method Not Found, retrying");
			    // A failure of this second attempt is not caught by the sibling handlers and
			    // leaves post directly.
			    return postX();
			    }
			catch(Throwable e)
			    {
			    if(e instanceof IxpException)
			        {
			        if(((IxpException)e).getThrowable() instanceof InvalidClassException)
			            throw (IxpException)e;
			        else if(e instanceof IxpUserMessageException)
			            throw (IxpUserMessageException)e;
			        else if(((IxpException)e).getThrowable() instanceof ZipException)
			            throw (IxpException)e;
			        }
			    //give up unless this is a site load
				if(methodName!=null && !methodName.equals("loadSite"))
					{
					// if this is a response that we know how to handle, handle it...
					if(e instanceof IxpSecurityException)
						IxpLog.err.println(e.getMessage());
					else if(e instanceof IxpCmdException)
						IxpLog.err.println(e.getMessage());
					else if(e instanceof IxpUnsupportedException)
						IxpLog.err.println(e.getMessage());
					else if(e instanceof IxpUserMessageException)
						IxpLog.err.println(e.getMessage());
					else if (!isCLI())
						e.printStackTrace(IxpLog.err);

					if(e instanceof IxpException)
						throw (IxpException)e;
					throw new IxpException(e);
					}
				//retry on a loadsite
				IxpLog.out.print(e.getClass().getName()+":"+e.getMessage()+"retry:");
				// One retry only, and its failure propagates to the caller.
				return postX();
				
			    }
			}
		catch(ThreadDeath e)
			{
			throw e;
			}
		}

	/**
	 * Serializes the whole request into memory first, so Content-length is known before the
	 * connection is opened.
	 */
	private Object postX()
		throws IxpException
		{
		try
			{
			long start = IxpLog.currentTimeMillis();
			XfrOutputStream os = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
                {
                os = XfrOutputStream.getInstance(baos, isCLI);
				// Writing this object calls writeExternal, which fixes the wire layout.
				os.writeObject(this);
                }
            finally
                {
                if (os != null) {
                	os.flush();
                	os.close();
                	}
                }
			baos.close();
			
			byte[] bytes = baos.toByteArray();
			URLConnection connection = url.openConnection();
			connection.setRequestProperty("Content-type","application/ixp");
			connection.setRequestProperty("Content-length",""+bytes.length);
			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			// For an HTTP URL, enabling output makes the request a POST.
			connection.setDoOutput(true);
			OutputStream os2 = connection.getOutputStream();
			os2.flush();
			try
				{
				os2.write(bytes);
				os2.flush();
				}
			catch(Throwable e)
				{
				throw e;
				}
			os2.close();
			// Sends the request and waits for the reply. HTTP error statuses surface as
			// IOException and are wrapped in the handler further down.
			InputStream is = connection.getInputStream();
			
			// Content length is divided by 1024 as an integer, so 5000 bytes shows as 4kb, and an
			// unknown length of -1 shows as 0kb.
			String profileMsg = new StringBuilder().append(
					"request ").append((IxpLog.currentTimeMillis() - start)).append("ms:").append(
					connection.getContentLength() / 1024).append("kb:").toString();
			
            IxpLog.currentTimeMillis();
			boolean displayPrerequisite = false;
			// Size progress is printed only for site loads or requests with no method name.
			if(methodName==null || methodName.equals("loadSite"))
			    displayPrerequisite = true;
			
			if (listener != null) {
				listener.postStarted();
			}
			Object result = null;
			try {
				result = read(is, listener, connection.getContentLength(), displayPrerequisite, isCLI);
			} finally {
				is.close();
			}
			
			// read returns null after a requested cancel. A void method's null result takes the
			// same path.
			if(result==null)
				return null;	//cancelled
			// The server's process writes caught exceptions as the result object, and they are
			// rethrown here. Non-Ixp throwables are wrapped in CommException.
			if(result instanceof IxpException)
			    throw (IxpException)result;
			if(result instanceof Throwable)
			    throw new CommException((Throwable)result);
			return result;
			}
		catch(ThreadDeath e)
		    {
		    throw e;
		    }
		catch(IxpException e)
			{
			throw e;
			}
		catch(IOException e)
		    {
		    throw new IxpException(e);
		    }
		catch(Throwable e)
		    {
			e.printStackTrace(IxpLog.out);
		    throw new IxpException(e);
		    }
		}

	/**
	 * this is a generalized post method for getting the results of an HTTP post of a byte[].
	 * it returns the raw response body.
	 */
	public static byte[] postBytes(String sUrl,byte[] bytes)
	    throws IOException, MalformedURLException
	    {
	    OutputStream os = null;
	    InputStream is = null;
	    ByteArrayOutputStream result = null;
	    try
	        {
	        URL url = new URL(sUrl);
	        URLConnection connection = url.openConnection();
	        connection.setRequestProperty("Content-type","application/ixp");
	        connection.setRequestProperty("Content-length",""+bytes.length);
	        connection.setUseCaches(false);
	        connection.setAllowUserInteraction(false);
	        connection.setDoOutput(true);
	        os = connection.getOutputStream();
	        os.flush();
	        try
	            {
	            os.write(bytes);
	            os.flush();
	            }
	        catch(Throwable e)
	            {
	            throw e;
	            }
	        os.close();
	        os = null;
	        is = connection.getInputStream();
	        result = new ByteArrayOutputStream();
	        // Copies in 4096-byte chunks until read returns -1. The finally block closes the
	        // buffer and the response stream.
	        byte[] buf = new byte[4096];
	        int len = 0;
	        while((len = is.read(buf))!=-1)
	            result.write(buf,0,len);
	        return result.toByteArray();
	        }
	    finally
	        {
	        if(result!=null)
	            {
	            result.close();
	            result = null;
	            }
	        if(is!=null)
	            {
	            is.close();
	            is = null;
	            }
	        }
	    }

	/**
	 * Buffers the entire body before deserializing, so the 501 check can inspect its start and
	 * ProgressInputStream can then report against contentLength.
	 */
	public static Object read(InputStream is,PostListener listener,int contentLength, boolean displayPrerequisite, boolean isCLI)
			throws IOException, ClassNotFoundException, IxpException {
		XfrInputStream xis = null;
		ProgressInputStream pis = null;
		ByteArrayInputStream bais = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bb = new byte[8192];
			try {
				int len;
				while ((len = is.read(bb)) != -1) 
				    baos.write(bb, 0, len);
			}
			finally {
				baos.close();
				is.close();
			}

			//a "501 Method Not Implemented" reply is reported as Exception501 so the caller can retry
			byte[] body = baos.toByteArray();
			// Only bodies longer than 100 bytes are checked, and only their first 99 bytes, so an
			// 80-byte 501 page falls through to deserialization.
			if (body.length > 100 && new String(body,0,99).indexOf("501 Method Not Implemented") >= 0) {
				throw new Exception501();
			}
		
			if (displayPrerequisite) {
				IxpLog.out.print(body.length/1024+"k:");
			}
		
			bais = new ByteArrayInputStream(body);
			pis = new ProgressInputStream(bais,listener,contentLength);
			xis = XfrInputStream.getInstance(pis, isCLI);
			return xis.readObject();
		} catch (IOException e) {
			// An IOException after the listener asked to cancel becomes null, which postX treats
			// as cancelled.
			if(listener!=null && listener.cancelRequested())
				return null;			//cancelled!
			throw e;	//we don't know how to handle this
		} finally {
			// Each stream is closed in its own try, so one failing close neither skips the others
			// nor masks the original exception. ThreadDeath still propagates.
			try {
				if (xis != null)
					xis.close();
			} catch (ThreadDeath e) {
				throw e;
			} catch (Throwable e) {
			}
			try {
				if (pis != null)
					pis.close();
			} catch (ThreadDeath e) {
				throw e;
			} catch (Throwable e) {
			}
			try {
				if (bais != null)
					bais.close();
			} catch (ThreadDeath e) {
				throw e;
			} catch (Throwable e) {
			}
		}
	}
	public String toString()
	    {
	    String sParms = "";
	    if(parms!=null)
	        for(int ii = 0;ii<parms.length;ii++)
	            sParms += parms[ii].getClass().getName()+" ";
	    // Lists only the argument class names, separated by spaces.
	    return "class="+clazzName+","+"url="+url+","+"methodName="+methodName+","+"parms={"+sParms+"}";
	    }

	//serializable implementation
	public synchronized void writeExternal(ObjectOutput out)
	    throws IOException
	    {
	    // The order url, class, method (as UTF), then parms and parmClasses (as objects) must
	    // match readExternal exactly.
	    out.writeUTF(url.toString());
	    out.writeUTF(clazzName);
	    out.writeUTF(methodName);
	    out.writeObject(parms);
	    out.writeObject(parmClasses);
	    }

	public synchronized void readExternal(ObjectInput in)
	    throws IOException, ClassNotFoundException
	    {
	    try
		    {
		    // A URL that fails to parse leaves url unset. Server-side invoke and process never
		    // read it.
		    url = new URL(in.readUTF());
		    }
	    catch(Exception e) { }
	    clazzName = in.readUTF();
	    methodName = in.readUTF();
	    Object objParms = in.readObject();
	    // A stream holding anything other than arrays fails here with ClassCastException.
	    parms = (Object[])objParms;
	    Object objClasses = in.readObject();
	    parmClasses = (Class[])objClasses;
	    }

	/**
	 * Server side: runs invoke and writes one object back, either the return value or the
	 * exception. postX then reads that object and rethrows it when it is an exception.
	 */
	public void process(OutputStream os)
	    throws IxpException, IOException
	    {
	    XfrOutputStream oos = null;
		try
		    {
		    oos = XfrOutputStream.getInstance(os, isCLI);
		    Object result = null;
		    try
			    {
			    result = invoke();
			    }
		    catch(ThreadDeath e)
		        {
		        throw e;
		        }
		    catch(IxpSecurityException e)
			    {
			    // Security rejections are returned to the client without a server stack trace,
			    // while other failures are logged first.
			    result = e;
			    }
		    catch(IxpException e)
			    {
			    e.printStackTrace(IxpLog.err);
			    result = e;
			    }
		    catch(Throwable t)
			    {
			    t.printStackTrace(IxpLog.err);
			    result = new IxpException(t);
			    }
		    oos.writeObject(result);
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
            if(oos!=null)
                oos.close();
            }
	    }

	public void streamClosed()
	    {
	    }

	/**
	 * Must be set to match the peer before post or process, because both ends build their Xfr
	 * streams from it.
	 */
	public void setCLI(boolean cli) {
		this.isCLI = cli;
	}

	public boolean isCLI() {
		return isCLI;
	}

	public String getClazzName()
	{
		return clazzName;
	}
	
	public String getMethodName()
	{
		return methodName;
	}
}
