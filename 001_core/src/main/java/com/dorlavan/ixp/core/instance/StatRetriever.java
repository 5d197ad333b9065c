/*
 * Gathers database statistics for an instance in a separate JVM and keeps them in a shared
 * in-memory table. A StatRetriever thread builds a java command in runX and runs it through
 * UserCommand. The child process enters main, where mainX fetches the stats from the primary or
 * secondary database and serializes them to a temp file. The parent reads that file back, merges
 * it into statsHT through setStats, and deletes it. statsHT is static and guarded by its own
 * monitor; writeToDisk and loadRGDHT save and restore it as numbered snapshot files.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.db.ActiveDb;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.db.util.DbInstanceStatsUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.user.UsersFileFilter;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.RGDHT;
import com.dorlavan.ixp.core.util.RawGraphData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * StatRetriever utility for collecting instance statistics in a separate process and caching them.
 */
public final class StatRetriever extends Thread{

  /**
   * Verbosity passed on to the child process; stays 0 when the ixp.stats.verbose system property
   * is not an integer.
   */
  private static final int IXP_STATS_VERBOSE;
  /**
   * Shared stats table keyed by each RawGraphData name; every access in this class synchronizes on
   * this object.
   */
  private static final RGDHT statsHT = new RGDHT();

  /**
   * Names of stats threads currently running, used by run to drop a second request for the same
   * instance.
   */
  private static final HashMap THREAD_HM = new HashMap();
  /**
   * Stays null if Instance.getInstance throws, because the constructor only logs that error.
   */
  private         Instance     instance  = null;
  /**
   * Serializes collections so that only one child process is run at a time across all
   * StatRetriever threads in this JVM.
   */
  private static final Object  SINGLE_THREAD_LOCK = new Object();


  static{
    String value = System.getProperty("ixp.stats.verbose","0");
    int prop = 0;
    try{
      prop= Integer.parseInt(value);
    }catch(Exception oops){IxpLog.out.println(oops.getMessage()+":ixp.stats.verbose:"+value);}

    IXP_STATS_VERBOSE = prop;
  }



  /**
   * Child-process entry point: exits 0 on success, or 1 after logging any Throwable, which runX
   * then sees as a non-zero exit.
   */
  public static final void main(String[] args)
   throws Exception{

    try{

      IxpDaemon.setServerForStatRetriever(StatRetriever.class);

      mainX(args);
      IxpLog.exit(0);

    }catch(Throwable exception){
      exception.printStackTrace(IxpLog.err);
      IxpLog.exit(1);
    }
  }


  public static final void mainX(String[] args)
  throws Exception{

      IxpLog.out.println("iXp-"+Version.getVersion());
      // These property names are the -D options that runX puts on the child's command line.
      String instance_name   = IxpLog.getProperty("IXP_STATS_INSTANCE_NAME");
      String output_file     = IxpLog.getProperty("IXP_STATS_OUTPUT_FILE");
      Instance db_holder         = Instance.getInstance(null,instance_name);

      String use_secondary = IxpLog.getProperty("IXP_STATS_USE_SECONDARY","false");
      // Only the exact string true selects the secondary database; any other value uses primary.
      if ( use_secondary.equals("true"))
         ActiveDb.assignDb(db_holder,"secondary");
      else
         ActiveDb.assignDb(db_holder,"primary");

      int prop=0;
      String value = IxpLog.getProperty("IXP_STATS_VERBOSE","0");
      try{
        prop= Integer.parseInt(value);
      }catch(Exception oops){IxpLog.out.println(oops.getMessage()+":ixp.stats.verbose:"+value);}

      RawGraphData   []  data = DbInstanceStatsUtil.getInstanceStats(db_holder,prop);

      FileOutputStream   fos = new FileOutputStream(output_file);
      ObjectOutputStream oos = new ObjectOutputStream(fos);

      // The whole array is written as one object so that runX can read it back with a single
      // readObject.
      oos.writeObject(data);
      oos.close();
  }




  /**
   * The thread is named stats_ plus the instance name, and run uses that name as its
   * duplicate-request key.
   */
  StatRetriever(String name){
    super("stats_"+name);
    try{
        instance  = Instance.getInstance(null,name);

    }catch(ThreadDeath td){
      throw td;

    }catch(Throwable exception){
      exception.printStackTrace(IxpLog.err);

    }


    // Interrupting at JVM shutdown ends the ten-second sleep in run early through
    // InterruptedException, which is caught and logged there.
    Runtime.getRuntime().
      addShutdownHook(new Thread(){
          public void run(){
            try{
              StatRetriever.this.interrupt();
            }catch(Throwable exception){
              exception.printStackTrace(IxpLog.err);
            }
          }
        }
      );
  }

  public void run(){
    //if there is a stat collection pending for *this* instance, break out of here
    if ( THREAD_HM.get(getName())!=null){
      IxpLog.out.println("prior stat request in queue detected");
      return;
    }

    try{

    THREAD_HM.put(getName(),getName());
    setPriority(Thread.MIN_PRIORITY);


    //only one statistics collection runs at a time per vm
    synchronized(SINGLE_THREAD_LOCK){
      runX();
      // Keeping the lock ten more seconds spaces consecutive collections in this JVM at least that
      // far apart.
      sleep(10000);
    }

    //close all outstanding statistics connection
    DbConnector.closeAllConnections(true);


    IxpDaemon.gc();

    }
    catch(ThreadDeath td){
      throw td;

    }
    catch(Throwable t){
      t.printStackTrace(IxpLog.err);
      return;
    }
    finally{
      // Runs on every exit path, including failures, so later requests for this instance are
      // accepted again.
      THREAD_HM.remove(getName());
    }
  }

  private void runX()
  throws Exception{

    // The child writes to this path and the parent reads it; both sides learn it only from this
    // string.
    String stat_output_file=IxpLog.getProperty("ixp.home")+File.separator+
                            "dat"+File.separator+
                            "tmp"+File.separator+
                            "stats_"+instance.getName();

    boolean use_secondary = false;
    // The child uses whichever database is active for the instance at this moment, passed to it as
    // true or false.
    if ( ActiveDb.getActiveDb(instance).equals("secondary"))
       use_secondary = true;

    String cmd="java   "                                                     +
                      "-Dixp.home="                +IxpLog.getProperty("ixp.home")     +
                      " -DIXP_STATS_INSTANCE_NAME="+instance.getName()   + ""      +
                      " -DIXP_STATS_VERBOSE="      +IXP_STATS_VERBOSE     + ""      +
                      " -DIXP_STATS_OUTPUT_FILE="  +stat_output_file       + ""   +
                      " -DIXP_STATS_USE_SECONDARY="+use_secondary         + ""   +
                      " com.dorlavan.ixp.core.instance.StatRetriever";

    // The child runs with the instance's loaded environment as its environment variables.
    String             [] environment = PropertiesUtil.getStringArray(Instance.loadEnvironment(instance.getName()));
    long               start          = IxpLog.currentTimeMillis();
    ExecResult            result      = UserCommand.doCommand(User.getInternal(),cmd,null,environment,"-suppress-audit-");

    // A failing child is only logged; the read below still runs and throws FileNotFoundException
    // if no output file exists.
    if ( result.getExitValue()!=0){
      IxpLog.out.println("instance statistics:non-zero exit:"+instance.getName());
      IxpLog.out.println(result.getOutput());
    }


    FileInputStream    fis   = new FileInputStream(stat_output_file);
    ObjectInputStream  ois   = new ObjectInputStream(fis);

    RawGraphData       []      data = (RawGraphData[])ois.readObject();

    ois.close();
    setStats(data);

    // Deleted after reading so that a later run cannot pick up these results again.
    new File(stat_output_file).delete();

    IxpLog.out.println("statistics collection complete:"+(IxpLog.currentTimeMillis()-start)+"ms");
  }

  /**
   * Each entry contributes six windows, from 6 to 168 hours, each stored under its own name; a
   * name already present is replaced, so the later entry wins.
   */
  static void setStats(RawGraphData [] rgd){
      synchronized(statsHT){

        for (int x=0;x<rgd.length;x++){
            putRGD(rgd[x].get6HourData());
            putRGD(rgd[x].get12HourData());
            putRGD(rgd[x].get24HourData());
            putRGD(rgd[x].get48HourData());
            putRGD(rgd[x].get72HourData());
            putRGD(rgd[x].get168HourData());
        }
      }
  }

  /**
   * The monitor on statsHT is reentrant, so calling this from inside setStats does not block.
   */
  private static void putRGD(RawGraphData rgd){
          synchronized(statsHT){
          statsHT.put(rgd.getName(),rgd);
      }
  }

  public static RGDHT getStatsHT(){
    synchronized(statsHT){
        return (RGDHT)statsHT.clone();
    }
  }

  /**
   * Copies only the entries whose key begins with prefix into a new table; with prefix ab, a key
   * ab1 is copied and b1 is skipped.
   */
  public static RGDHT getStatsHT(String prefix){
    RGDHT temp_RGDHT = new RGDHT();
    synchronized(statsHT){
        // Keys are cast to String, so every key in the table must be a String.
        Iterator itr = ((RGDHT)statsHT).keySet().iterator();
        while (itr.hasNext()){
            String key=(String)itr.next();
            if (key.startsWith(prefix))
                temp_RGDHT.put(key,statsHT.get(key));
        }
        return (RGDHT)temp_RGDHT;
    }
  }

  //numbered snapshots of the stats are kept in the site directory
  private static      String         BASE_NAME = "";
  private static      String         SITE_DIR = "";


  static{
      try{
        // If the ixp.home lookup throws, BASE_NAME stays empty and snapshot files are named by the
        // bare ID.
        BASE_NAME =IxpLog.getProperty("ixp.home")+File.separator+"dat"+File.separator+"site"+File.separator+"stats.";
      }catch(ThreadDeath td){
        throw td;
      }catch(Throwable t){}
      try{
        SITE_DIR =IxpLog.getProperty("ixp.home")+File.separator+"dat"+File.separator+"site";
      }catch(ThreadDeath td){
        throw td;
      }catch(Throwable t){}
  }



  /**
   * Serializes the whole table to BASE_NAME followed by ID while holding the lock, so no update
   * interleaves with the write; errors are only logged.
   */
  public static void writeToDisk(int ID){
    try{


      FileOutputStream os = new FileOutputStream(BASE_NAME + ID);
      ObjectOutputStream oos = new ObjectOutputStream(os);

      synchronized ( statsHT){
        oos.writeObject(statsHT);
      }
      oos.close();

    }catch(Exception e){e.printStackTrace(IxpLog.err);}

    //delete older snapshots, keeping the latest two
    try{
      // For ID 12 this deletes 10 down to 2, leaving 11 and 12; files numbered below ID-10 are not
      // touched.
      for (int x = ID-2;x>=ID-10;x--)
        new File(BASE_NAME + x).delete();
    }catch(Exception e){}

  }

  /**
   * Reads the snapshot whose number getHighest reports; when no name matches, that number is -1.
   */
  public static RGDHT loadRGDHT()
  throws java.io.IOException, java.lang.ClassNotFoundException{
    int full_id = getHighest();

    FileInputStream fis = new FileInputStream(BASE_NAME+full_id);
    ObjectInputStream ois = new ObjectInputStream(fis);
    RGDHT object = (RGDHT)ois.readObject();
    ois.close();
    return object;
  }

  private static int getHighest()
  throws IOException{

    int highest=-1;

    String[] files = new File(SITE_DIR).list(new UsersFileFilter());

    if ( files.length>0){

        //use the name of the serialized files, to find the latest one to load
        for (String file:files){
            // Six characters is the length of stats., so stats.12 yields 12; a remainder that is
            // not an integer throws NumberFormatException.
            int temp = Integer.parseInt(file.substring(6));
            highest = temp>highest?temp:highest;
        }
    }

    return highest;
  }

}
