/*
 * Runs a periodic worker loop. Each thread registers with a MonitorD, starts itself, and installs
 * a JVM shutdown hook that interrupts it. run sleeps m_sleepTime ms, records a ping timestamp
 * under m_ping_lock, then calls the subclass's oneIteration, logging any throwable except
 * ThreadDeath. isTimedOut compares that ping with MonitorD's thread timeout, so an oneIteration
 * that hangs leaves a stale ping. requestExit stops one thread after its current pass, while
 * requestShutdown sets a flag shared by all threads.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.util.IxpLog;

import java.util.Date;

public abstract class BaseThread extends Thread implements Pingable {
  private final Thread m_shutdownHook;
  private final long m_create_time = System.currentTimeMillis();

  protected int m_sleepTime;
  /**
   * Set at construction, so isTimedOut has a baseline before the first sleep and ping have
   * happened.
   */
  protected long m_lastPing = IxpLog.currentTimeMillis();

  protected boolean m_exit_request = false;
  /**
   * Static, so it is shared by every BaseThread; GCD also reads it through getRequestShutdown, so
   * one requestShutdown call stops all these loops at their next check.
   */
  protected static boolean m_shutdown_request = false;

  private final Object m_ping_lock = new Object();
  private final MonitorD m_monitord_ref;

  public BaseThread(MonitorD monitord, String name, int sleepTime) {
    super(name);
    setDaemon(true);
    m_monitord_ref = monitord;
    m_sleepTime    = sleepTime;

    monitord.register(this);
    // start() runs before the shutdown hook exists and before any subclass constructor body runs;
    // run sleeps m_sleepTime ms before its first oneIteration.
    start();

    m_shutdownHook = new Thread(){
      public void run(){
        try{
          if(verbose()){ IxpLog.out.println("interrupting " + name); }
          BaseThread.this.interrupt();
        }catch(Throwable e){ e.printStackTrace(IxpLog.err); }
      }
    };
    Runtime.getRuntime().addShutdownHook(m_shutdownHook);
  }
  
  
  /**
   * Constructor for MonitorD itself: the thread is its own monitor, so it does not register with
   * anything.
   */
  BaseThread(String name, int sleepTime){ // used by MonitorD
    super(name);                  
    setDaemon(true);
    // The cast succeeds only when this object is a MonitorD; any other subclass reaching this
    // constructor gets a ClassCastException.
    m_monitord_ref = (MonitorD)this;
    m_sleepTime    = sleepTime;

    start();
    m_shutdownHook = new Thread(){
      public void run(){
        try{ BaseThread.this.interrupt(); }
        catch(Throwable e){ e.printStackTrace(IxpLog.err); }
      }
    };
    Runtime.getRuntime().addShutdownHook(m_shutdownHook);
  }                  
  

  public void requestExit() {
    m_exit_request = true;
    m_monitord_ref.deregister(this);
  }

  public void run() {
    while (true) {
      if (m_shutdown_request) { IxpLog.out.println("orderly shutdown requested"); return;}
      if (m_exit_request) break;

      // An interrupt, such as the one from the shutdown hook, only cuts this sleep short; the loop
      // still pings and runs one more oneIteration before it checks the flags again.
      try { sleep(m_sleepTime);         } catch (Exception e) {}
      ping();
      try { oneIteration(); }
      catch (ThreadDeath t){ throw t; }
      catch (Throwable t) { t.printStackTrace(IxpLog.err); }
    }
    /* log creation timestamp */
    IxpLog.out.println("exit request:created:" + new Date(m_create_time));
  }

  public boolean isTimedOut(){
    long  ping_time = getLastPing();
    long conn_timeout_ms = MonitorD.getThreadTimeout();
    long diff = System.currentTimeMillis() - ping_time;
    // Example: with a 60000 ms timeout, a thread last pinged 61000 ms ago reports true, and one
    // pinged 59000 ms ago reports false.
    if(diff > conn_timeout_ms){ return true; }
    return false;
  }

  public boolean verbose() { return m_monitord_ref.verbose(); }

  public abstract void oneIteration();

  private void ping() {
    synchronized (m_ping_lock) {
      m_lastPing = IxpLog.currentTimeMillis();
    }
  }

  public long getLastPing() {
    long n;
    synchronized (m_ping_lock) {
      n = m_lastPing;
    }
    return n;
  }

  public static void requestShutdown(){ m_shutdown_request = true; }

  public static boolean getRequestShutdown(){ return m_shutdown_request; }

  public long getCreateTime(){ return m_create_time; }

}
