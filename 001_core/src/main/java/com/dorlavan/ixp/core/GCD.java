/*
 * Watches heap free memory from one low-priority daemon thread. init creates that thread once
 * under LOCK, and run calls doGC about every 100 ms until BaseThread's shutdown flag is set. doGC
 * compares Runtime free memory with the IXP_GC_THRESHOLD setting in MB. It returns early when
 * memory is above the threshold and no force() is pending; otherwise it clears caches in tiers,
 * runs finalization and gc, logs statistics, and clears caches again if memory is still low.
 * hoardingEnabled tells callers whether a minute has passed since the last deep purge.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.filter.FGIntArray;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.job.JobTreeClone;
import com.dorlavan.ixp.core.util.IntArrayCache;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.LongArrayCache;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.PropertySB;
import com.dorlavan.ixp.core.util.SBMgr;
import com.dorlavan.ixp.core.util.SHSCache;

/**
 * Daemon Thread used to monitor memory status. When free
 * memory drops below the configured threshold, caches are
 * cleared and garbage collection is run.
 */
public class GCD extends Thread{

  private static final long ONE_MINUTE_MS = 60 * 1000L;

  private static final Object LOCK = new Object();

  private static GCD instance = null;

  /**
   * Running statistics kept across passes and updated only in doGC: the lowest free MB seen before
   * a collection, the number of collecting passes, and the summed free bytes used for the average.
   */
  private static long   min_free = Long.MAX_VALUE;
  private static long   total_gcs = 0L;
  private static long   total_free = 0L;
  private static long   prior_gctime = System.currentTimeMillis();
  /**
   * Set when the deepest tier runs; hoardingEnabled reads it.
   */
  private static long   LAST_CACHE_PURGE = 0L;
  /**
   * Set by force() from any thread and read-and-reset at the start of the next doGC pass.
   */
  private static boolean FORCE_GC = false;
  private static int       FORCE_COUNT = 0;

  private GCD() {
    super("gc");
    setDaemon(true);
    setPriority(Thread.MIN_PRIORITY);
    start();
  }

  public void run() {
    while (true) {
      try { oneIteration(); }
      catch (ThreadDeath td){ throw td; }
      catch (Throwable t) { t.printStackTrace(IxpLog.err); }
      if (BaseThread.getRequestShutdown()) { IxpLog.out.println("orderly shutdown requested"); return;}
      try{ sleep(100);         } catch (ThreadDeath td){ throw td; } catch (Throwable t) { t.printStackTrace(IxpLog.err); }
    }
  }


  public static void init(){
    synchronized(LOCK){
      if(instance == null){ instance = new GCD(); }
    }
  }

  public static void force(){ FORCE_GC = true;}

  public void oneIteration() {
    doGC();
  }


  /**
   * Returns minimum free memory in MB
   */
  public static int getMinFreeMemory(){
    // Falls back to 200 MB when the property is absent or not an integer; a parse failure is
    // logged and the default kept.
    String default_size = "200";
    int    min_free_mb  = 200;

    try{
      String min_free_mb_str = ServerConfig.getProperty("IXP_GC_THRESHOLD", default_size);
      min_free_mb  = Integer.parseInt(min_free_mb_str);
    }catch(ThreadDeath td){ throw td; }
    catch(NumberFormatException e){ IxpLog.out.println("GCD:" + "NumberFormatException():" + e.getMessage()); }
    catch(Throwable e){ e.printStackTrace(IxpLog.out); }

    return min_free_mb;
  }


  public static synchronized void requestGC() {
    // disabled
  }


  private static void doGC(){

    long free_mem = Runtime.getRuntime().freeMemory();

    String tag = "";

    long min_free_mb = getMinFreeMemory();
    long min_hoard_mb = min_free_mb;

    // Example: a 200 MB threshold becomes 209715200 bytes.
    long min_free_bytes = min_free_mb * 1024L * 1024L;
    long min_hoard_bytes = getMinFreeMemory() * 1024L * 1024L;

    // Read-and-reset, so several force() calls between passes still cause only one forced pass.
    boolean force_gc = FORCE_GC; FORCE_GC  = false;
    if(force_gc){
      tag = "@";
      FORCE_COUNT++;
      // every 31st forced run also clears all caches
      if(FORCE_COUNT > 30){
        FORCE_COUNT = 0;
        // "@@" replaces "@" in the log tag to mark the forced passes that also cleared every
        // cache.
        tag = "@@";
        LongArrayCache.clearCache();
        NameMatch.clearCache();
        UGTupleItem.clearCache();
        SBMgr.clearCache();
        PropertiesUtil.clearCache();
        PropertySB.clearCache();
        JobTreeClone.clearCache();
        IntArrayCache.clearCache();
        UGTupleItem.clearCache();
        SHSCache.clearCache();
        SBMgr.clearCache();
        FGIntArray.clear();
      }
    }


    // When free memory is above the threshold and nothing was forced, the pass ends here with no
    // collection and no log output.
    if(free_mem > min_free_bytes && !force_gc){ return; }

    try{
      JobTreeClone.sync();

      // Two tiers: with a 200 MB threshold, free memory below 160 MB (80%) clears the smaller
      // caches, and below 120 MB (60%) it also clears JobTreeClone, IntArrayCache, SHSCache and
      // FGIntArray.
      long mb_threshold = min_free_bytes * 6 / 10;
      long     mb_free  = free_mem;
      long     mb_min   = min_hoard_bytes * 8 / 10;

      // below 80% of the threshold: clear the smaller caches
      if(mb_free < mb_min){
        LongArrayCache.clearCache();
        NameMatch.clearCache();
        UGTupleItem.clearCache();
        SBMgr.clearCache();
        PropertiesUtil.clearCache();
        PropertySB.clearCache();
          tag = "+";
      }
      if (mb_free < mb_threshold) { // only purge when there is not a lot of memory
        IxpLog.out.println("clear cache");
        tag = "++";
        // Recording this time makes hoardingEnabled return false for the next minute.
        LAST_CACHE_PURGE = System.currentTimeMillis();

        JobTreeClone.clearCache();
        IntArrayCache.clearCache();
        NameMatch.clearCache();
        UGTupleItem.clearCache();
       SHSCache.clearCache();
       SBMgr.clearCache();
       FGIntArray.clear();
      }

    }catch(ThreadDeath td){ throw td; }
    catch(Throwable e){ e.printStackTrace(IxpLog.out); }

    total_free += free_mem;
    long avail_free  = free_mem / 1024L / 1024L ;
    min_free  = Math.min(avail_free, min_free);
    total_gcs++;
    // total_gcs was just incremented, so the divisor is never zero; example: passes seeing 100 MB
    // and 140 MB free average to 120 MB.
    long avg_free = total_free / total_gcs / 1024L / 1024L;
    long ms_since_gc   = System.currentTimeMillis() - prior_gctime;
    long t_start   = IxpLog.currentTimeMillis();
    long t_end     = 0L;
    long finalization_ms = 0L;

    try{
      long finalization_tstamp = System.currentTimeMillis();
      IxpLog.runFinalization();
      finalization_ms = System.currentTimeMillis() - finalization_tstamp;
      IxpLog.gc();
    }catch(ThreadDeath td){

    }catch(Throwable e){
      // After a failure the thread pauses 10 seconds, which also delays the next pass.
      e.printStackTrace(IxpLog.out);
      try{
        Thread.sleep(10000L);
      }catch(InterruptedException ie){
        ie.printStackTrace(IxpLog.out);
      }

    }

    IxpLog.out.println(IntArrayCache.getInfo() + ":" + LongArrayCache.getInfo() + ":" + JobTreeClone.getInfo());

    long free_mem_after_gc = Runtime.getRuntime().freeMemory() / 1024L / 1024L;

    t_end = IxpLog.currentTimeMillis();
    // Milliseconds spent on finalization, gc and the cache info log line, printed as the first
    // "ms" field.
    long min = (t_end - t_start);

    // Fields: bef, avg and aft are in MB; low is the smallest before-collection free MB seen so
    // far; then this pass's duration, the time since the previous collecting pass, and the last
    // tag set ("@", "@@", "+" or "++").
    IxpLog.out.println("bef=" + avail_free + "M:" +
                       "avg=" + avg_free +"M:" +
                       "aft=" + free_mem_after_gc +"M:" +
                       "low=" + min_free +"M:" +
                       min + "ms" +
                       ":" +
                       ms_since_gc + "ms" +
                       tag
                       );

    prior_gctime = System.currentTimeMillis();
    long free_k  = Runtime.getRuntime().freeMemory() / 1024;
    long total_k = Runtime.getRuntime().totalMemory() / 1024;

    IxpLog.out.println("free=" + free_k + "k:" +
                       "total=" + total_k + "k:");

    // Pauses one second after each collection, so collecting passes are at least that far apart,
    // plus the 100 ms loop sleep.
    try{ sleep(1000);             } catch(ThreadDeath  td){ throw td; } catch (Throwable e) { e.printStackTrace(IxpLog.out); }

    // still below the threshold after gc: clear the caches
    if((free_mem_after_gc < min_hoard_mb)) {
      try{
        IxpLog.out.println("post-gc recycle");
        LongArrayCache.clearCache();
            JobTreeClone.clearCache();
        IntArrayCache.clearCache();
        NameMatch.clearCache();
        UGTupleItem.clearCache();
        SHSCache.clearCache();
            PropertiesUtil.clearCache();
        PropertySB.clearCache();
      }catch(ThreadDeath td){ throw td; } catch(Throwable t){ t.printStackTrace(IxpLog.out); }
    }
  }

  // true once more than a minute has passed since the last cache purge
  public static boolean hoardingEnabled(){
    // LAST_CACHE_PURGE starts at 0, so this returns true from start-up until the first deep purge.
    if(System.currentTimeMillis() - LAST_CACHE_PURGE >  ONE_MINUTE_MS){ return true;} else { return false;}
  }
}
