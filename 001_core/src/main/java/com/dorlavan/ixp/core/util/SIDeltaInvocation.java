/*
 * Carries a server URL, user name and client timestamp to the server, where process answers with
 * whatever SIInvocation.getDelta returns for them, written through an XfrOutputStream. The fields
 * are externalized as URL text, user name and timestamp, and readExternal reads them back in that
 * same order.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.net.URL;

public class SIDeltaInvocation extends RefreshInvocation{

	private String userName;
	private long timeStamp;
	
	public SIDeltaInvocation(){//for externalization
		
	}
	
	public SIDeltaInvocation(String codebase, String userName, long timeStamp) throws IxpException{
		try{
		    url = new URL(codebase);
		} catch(ThreadDeath td){
	        	throw td;
	        } catch(Throwable t){
	        	throw new IxpException(t);
	        }
		this.userName = userName;
		this.timeStamp = timeStamp;
	}

	public SIDeltaInvocation(Applet applet, String userName, long timeStamp) throws IxpException{
		// Appends the servlet path directly to the codebase text, with no separator added.
		this(applet.getCodeBase() + "servlet/client" , userName, timeStamp);
	}

	
	////////////////////////
	//RP IF
	public synchronized void writeExternal(ObjectOutput out) throws java.io.IOException{
		out.writeUTF(url.toString());
		out.writeUTF(userName);
		out.writeLong(timeStamp);
	}

	public void process(OutputStream os) throws IxpException, IOException{
		XfrOutputStream oos = null;
		try{
			// timeStamp is boxed to fit getDelta's Long parameter; the reply is Boolean.FALSE,
			// Boolean.TRUE or the cached SIDelta.
			Object delta = SIInvocation.getDelta(userName, timeStamp);
 			oos = XfrOutputStream.getInstance(os);
 			oos.writeObject(delta);
		} catch(ThreadDeath td){
        	throw td;
        } catch(Throwable t){
        	throw new IxpException(t);
        } finally{
		    if(oos != null) oos.close();
		}		
	}	
	
	public synchronized void readExternal(ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException{

		try{
			String url_s = in.readUTF();
			if(url_s == null) url = null;
            else url = new URL(url_s);

		} catch(Exception exc){
			IxpLog.out.println(exc.getClass().getName() + ":" + exc.getMessage());
			url = null;
		}
		userName = in.readUTF();
		timeStamp = in.readLong();
	}

	
}
