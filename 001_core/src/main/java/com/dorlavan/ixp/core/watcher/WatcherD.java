/*
 * Runs one low-priority daemon thread that, every five seconds, logs the alarm count in Watcher
 * and then purges entries older than two minutes; init starts it once, and the thread returns
 * after BaseThread reports a shutdown request.
 */
package com.dorlavan.ixp.core.watcher;

import com.dorlavan.ixp.core.BaseThread;
import com.dorlavan.ixp.core.util.IxpLog;

public class WatcherD extends Thread {

	private static WatcherD instance;
	
	private WatcherD() {
        super("watch");
		setDaemon(true);
		setPriority(NORM_PRIORITY-4);
        start();
    }


    public void run() {
		while(true){
			// ThreadDeath is rethrown so a stop request still ends the thread; other errors are
			// logged and the loop carries on.
			try{
				oneIteration();
			}catch(ThreadDeath death){
				throw death;
			}catch(Throwable e){
				e.printStackTrace(IxpLog.err);
			}
			if (BaseThread.getRequestShutdown()) {
				IxpLog.out.println("orderly shutdown requested");
				return;
			}
			try{
				sleep(5000);
			}catch(ThreadDeath death){
				throw death;
			}catch(Throwable e){
				e.printStackTrace(IxpLog.err);
			}
		}
    }


	/**
	 * Single pass.
	 */
	private void oneIteration() {
		WatcherSet wd=Watcher.getWatcherData();
		IxpLog.out.println("alarms="+wd.getAlarmDataList().size());
		Watcher.purge();
	}


	/**
	 * Initializes (kicks off) the daemon if not already initialized
	 */
	public synchronized static void init(){
        if (instance==null){
			instance=new WatcherD();
		}
    }
}
