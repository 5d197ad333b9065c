package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Resource;

import java.util.ArrayList;

/**
 * Monitor daemon of the server. The daemon threads register with it; on each pass it reports
 * those that have not pinged within the thread timeout. It also holds the licence check.
 */
public class MonitorD extends BaseThread {

  /**
   * Passed to BaseThread as its sleep time between passes.
   */
  private static final int SLEEP_TIME = 10000;

  /** thread timeout (IXP_SERVER_THREAD_TIMEOUT) in seconds */
  private static final int DEFAULT_THREAD_TIMEOUT = 10000;

  /**
   * Shared by every MonitorD; all access locks the list itself.
   */
  private static final ArrayList<Pingable> REGISTERED = new ArrayList<Pingable>();

  /**
   * Lets licenseOK print its message on the first call only.
   */
  private static boolean LICENSE_REPORTED = false;

  public MonitorD() {
    super("monitord", SLEEP_TIME);
  }

  public void register(Pingable p) {
    synchronized (REGISTERED) {
      // A thread registered twice is listed once, so one remove in deregister drops it.
      if (!REGISTERED.contains(p)) { REGISTERED.add(p); }
    }
    if (verbose()) { IxpLog.out.println("monitord:register:" + p.getName()); }
  }

  public void deregister(Pingable p) {
    synchronized (REGISTERED) {
      REGISTERED.remove(p);
    }
    if (verbose()) { IxpLog.out.println("monitord:deregister:" + p.getName()); }
  }

  /**
   * The time a registered thread may go without a ping, in milliseconds.
   */
  public static long getThreadTimeout() {
    // The setting is in seconds, so the default 10000 gives 10,000,000 ms. It is read on every
    // pass, so a change takes effect on the next one.
    return ServerConfig.getIntProperty("IXP_SERVER_THREAD_TIMEOUT", DEFAULT_THREAD_TIMEOUT) * 1000L;
  }

  /**
   * Overrides BaseThread.verbose(), which asks the monitor (this very thread) and so cannot be used
   * here.
   */
  public boolean verbose() {
    return ServerConfig.getProperty("IXP_SERVER_VERBOSE", "false").equalsIgnoreCase("true");
  }

  public void oneIteration() {
    Pingable[] threads;
    synchronized (REGISTERED) {
      // Copied under the lock, so the pass reads pings without blocking register and deregister.
      threads = REGISTERED.toArray(new Pingable[REGISTERED.size()]);
    }
    long timeout = getThreadTimeout();
    long now = IxpLog.currentTimeMillis();
    for (Pingable p : threads) {
      long idle = now - p.getLastPing();
      // Strictly more than the timeout. The log cuts idle to whole seconds, so 9,999 ms prints as
      // 9s.
      if (idle > timeout) {
        IxpLog.out.println("monitord:no ping:" + p.getName() + ":" + (idle / 1000L) + "s");
      } else if (verbose()) {
        IxpLog.out.println("monitord:ping:" + p.getName() + ":" + (idle / 1000L) + "s");
      }
    }
  }

  /**
   * The licence is given by the IXP_LICENSE_* server settings (key, host name, IP address,
   * expiration and instance count, twice). No licence key can be verified by this build, so the
   * check never passes.
   */
  public static boolean licenseOK() {
    boolean keyGiven = false;
    for (int i = 1; i <= 2; i++) {
      String key = ServerConfig.get("IXP_LICENSE_KEY_" + i);
      // A key counts as given when it is not blank and does not start with "IXP".
      if (!key.startsWith("IXP") && key.trim().length() > 0) { keyGiven = true; }
    }
    // Later calls print nothing and still return false.
    if (!LICENSE_REPORTED) {
      LICENSE_REPORTED = true;
      if (keyGiven) {
        IxpLog.out.println(Resource.IXP.getProperty(".exception.invalid_license_key"));
      } else {
        IxpLog.out.println("License error: no license key");
      }
    }
    return false;
  }
}
