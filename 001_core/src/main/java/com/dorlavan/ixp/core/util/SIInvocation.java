/*
 * Serves a serialized StringInternor snapshot and its deltas to clients. setSI caches the current
 * internor as transfer bytes plus an SIDelta whenever its timestamp changes. process streams those
 * bytes in 100K chunks, gated by a one-entry token list, and streamClosed releases the token for
 * the next waiter. getDelta answers delta requests from the same cache, while getSI and getSIDelta
 * post the requests from the client side. Three system properties, read once at class load, switch
 * the delta and burst paths and set the burst timeout.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.exception.IxpException;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SIInvocation extends RefreshInvocation{
	
	
   /**
    * A single-slot gate: an entry means a burst holds the token, and the list is also the monitor
    * waiting requests sleep on.
    */
   private static final ArrayList TOKEN_LIST = new ArrayList();

   private static final boolean DELTA_ENABLED;
   
   /**
    * Milliseconds a burst may stream, from ixp.string.burst.timeout, default 30000; an unparsable
    * value is logged and the default kept.
    */
   private static final long MAX_TIME_OUT;
   
   /**
    * From ixp.optimize.string.burst; when false, setSI does nothing and the cache stays empty.
    */
   static final boolean ENABLED;
   private static final SimpleDateFormat FORMATTOR;
   
	static{
		 boolean x = true;
		 try{		
			 x = System.getProperty("ixp.string.delta.enabled", "true").equals("true");
		 } catch(NumberFormatException nfe){
			 nfe.printStackTrace(IxpLog.out);
		 }
		 DELTA_ENABLED = x;
		 if(IxpDaemon.isIxpDaemon()){
		     IxpLog.out.println("ixp.string.delta.enabled=" + DELTA_ENABLED);
		 }
		 long y = 30000;
		 try{		
			 String s = System.getProperty("ixp.string.burst.timeout", "30000");
		     y = Long.parseLong(s);
		 } catch(NumberFormatException nfe){
			 nfe.printStackTrace(IxpLog.out);
		 }
		 MAX_TIME_OUT = y;
		 if(IxpDaemon.isIxpDaemon()){
		     IxpLog.out.println("ixp.string.burst.timeout=" + MAX_TIME_OUT);
		 }		 
		 
		 String s = (String) System.getProperty("ixp.optimize.string.burst", "true");
		 ENABLED = s.trim().equals("true");
		 if(IxpDaemon.isIxpDaemon()){
		     IxpLog.out.println("ixp.optimize.string.burst=" + ENABLED);
		 }
		 FORMATTOR = new SimpleDateFormat("yyyyMMdd-HHmmss");
	}


	
    /**
     * Cache shared by all requests: serialized internor, its timestamp (-1 before the first
     * capture) and the delta taken from it.
     */
    private static byte[] s_siBytes = null;
    private static long s_siTimeStamp = -1;
    private static SIDelta s_delta = null;
   private static final Boolean EMPTY = Boolean.TRUE;
   private static String s_siTimeStampS = "";
   private static long s_counter = 0;
   
   /**
    * Returns Boolean.FALSE when deltas are disabled, EMPTY when the caller's timestamp equals the
    * cached one, and otherwise the cached SIDelta, null until setSI has run. A null timeStamp
    * throws NullPointerException on unboxing.
    */
   public static Object getDelta(String fromhost, Long timeStamp){
	   if(!DELTA_ENABLED) return Boolean.FALSE;
	   
	   if( timeStamp == s_siTimeStamp) return EMPTY;

	   IxpLog.out.println("sii:delta:" + fromhost);
	   
	   return s_delta;
   }
   
   
   public static Object getSIDelta(String codebase, String fromhost, long timeStamp) throws IxpException{
	   // Has the server run getDelta with the caller's host and timestamp.
	   StaticInvocation si = new StaticInvocation(codebase, SIInvocation.class, "getDelta", new Object[]{fromhost, new Long(timeStamp)});
	   return si.post();
   }   
   
   
   public static void setSI(){
	   if(!ENABLED) return;
	   try{
		   StringInternor si = StringInternor.getCachedStringInternor();
		   if(si.getTimeStamp() == s_siTimeStamp) return;
		   long l = System.currentTimeMillis();
		   setSIx(si);
		   s_delta = new SIDelta(si);
		   l = System.currentTimeMillis() - l;
		   IxpLog.out.println("sii:update:" + s_siTimeStampS + ":" + l + "ms");
	   } catch(ThreadDeath td){
		    throw td;
        } catch(Throwable t){
        	t.printStackTrace(IxpLog.out);
        }		
   }
   
   private static void setSIx(StringInternor si){
	   
       if(si.getTimeStamp() == s_siTimeStamp) return;
	   
	   // The timestamp is recorded before serializing, so if serialization fails the old bytes
	   // stay cached and calls with the same timestamp do not retry.
	   s_siTimeStamp = si.getTimeStamp();
	   
       try{
		   s_siBytes = Serializor.object2XfrBytes(si, 100*1024);	           
	       s_siTimeStampS = FORMATTOR.format(new Date(s_siTimeStamp));
       } catch(Throwable t){
      	 t.printStackTrace(IxpLog.out);
       } 
   }
   
	  
	private final long timeStarted = System.currentTimeMillis();

	private String userName;
	private boolean queued = false;
	
    public SIInvocation(){//for externalization
		
	}
	

	
	private SIInvocation(String codebase, String userName) throws IxpException{
		try{
		    url = new URL(codebase);
		} catch(ThreadDeath td){
	        	throw td;
	        } catch(Throwable t){
	        	throw new IxpException(t);
	        }
		this.userName = userName;
	}

	private SIInvocation(Applet applet, String userName) throws IxpException{
		this(applet.getCodeBase() + "servlet/client" , userName);
	}
	
	private long sleepTime = -1;
	
	/**
	 * An empty token list is claimed by adding an entry and setting queued; otherwise the thread
	 * waits up to 1 second for streamClosed's notifyAll and checks again. Past the deadline the
	 * bytes are returned anyway with queued false, so the request streams without holding the
	 * token.
	 */
	private byte[] getBytes() throws IxpException{
		 // wait up to 9 seconds for the burst token
		long l = System.currentTimeMillis();
		while(System.currentTimeMillis() - l < 9000){
		     synchronized(TOKEN_LIST){
				if(TOKEN_LIST.size() == 0){
	               queued = true;
				   TOKEN_LIST.add(new Date());	            
				   break; 
				}		         
			 }
	         synchronized(TOKEN_LIST){
				 try{
				     TOKEN_LIST.wait(1000);
				 } catch(InterruptedException ie){
					 ie.printStackTrace(IxpLog.out);
				 }
			 }	         
		}
		sleepTime = System.currentTimeMillis() - l;
        try{
		   return s_siBytes; 		
       } catch(ThreadDeath td){
           throw td;
        } catch(Throwable t){
           throw new IxpException(t);
        }
	}
	
    public void streamClosed(){
       try{
		  // Only the request that claimed the token clears it and wakes the waiters.
		  if(!queued) return;
          synchronized(TOKEN_LIST){
			  TOKEN_LIST.clear();
			  TOKEN_LIST.notifyAll();
  		  }
		 IxpLog.out.println("sii:all:" + userName + ":" + sleepTime + "ms/" + (System.currentTimeMillis() - timeStarted) + "ms:" + (s_siBytes.length/1024) + "k:");
       } catch(ThreadDeath td){
	        throw td;
		} catch(Throwable t){
		    t.printStackTrace(IxpLog.out);
		}
    }
	
	////////////////////////
	//RP IF
	public synchronized void writeExternal(ObjectOutput out) throws java.io.IOException{
		out.writeUTF(url.toString());
		out.writeUTF(userName);
	}
  
	public void process(OutputStream os) throws IxpException, IOException{
		XfrOutputStream oos = null;
		try{
			Object ret = getBytes();
			if(ret instanceof byte[]){
				// send the burst
				int i = 0;
				byte[] b = (byte[]) ret;
				long start = System.currentTimeMillis();
				long l;
				while(true){
				   if(i >= b.length) break;
                   // Example: a 250K snapshot goes out as 100K, 100K and 50K writes, logged after
                   // the second and third, since the first leaves i equal to 100K, not above it.
                   // The timeout is checked after each write, so streaming can overrun
                   // MAX_TIME_OUT by one chunk before stopping with the rest unsent.
                   int j = Math.min(100*1024, b.length - i);
                   os.write(b, i, j);
				   i += j;
				   l = System.currentTimeMillis() - start;
				   if(i > 100*1024) IxpLog.out.println("sii:" + userName + ":" + (i/1024) + "k:" + l + "ms");
				   if( l > MAX_TIME_OUT){
					   IxpLog.out.println("sii:" + userName + ":timeout");
				       break;
				   }
				}
				
				
			} else{
     			// Reached only when no bytes are cached, so a null is written as the object.
     			oos = XfrOutputStream.getInstance(os);
     			oos.writeObject(ret);
			}
		}  catch(ThreadDeath td){
        	throw td;
	    } catch(IxpException ie){
	    	throw ie;
		} catch(IOException ioe){
			throw ioe;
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
	}
	
	
	public static StringInternor getSI(Applet applet, String userName) throws IxpException{
		   return getSI(applet.getCodeBase() + "servlet/client", userName);
	}
	
	public static StringInternor getSI(String codebase, String name) throws IxpException{		
		StringInternor si = StringInternor.getCachedStringInternor();
		long timeStamp = 0;
		if(si != null) timeStamp = si.getTimeStamp();
		    // A Boolean reply yields null; any other reply is cast to StringInternor.
		    Object ret = (Object) new SIInvocation(codebase, name).post();
		    if(ret instanceof Boolean){
			    return null;
		    }
		    si = (StringInternor)ret;
	
		return si;
	}
	
}
