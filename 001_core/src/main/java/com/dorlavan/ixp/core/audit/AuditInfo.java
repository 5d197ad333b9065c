/*
 * Records user actions as fixed-width text lines appended through a shared FileAppendor under
 * dat/audit, and reads them back. createAudit builds a record from a User and the caller's
 * strings, format pads each field to its column, and save appends the line tagged with version 2.
 * getAuditInfo fetches appended entries for a number of days and parses each by slicing its
 * content at the offsets of its version, skipping entries that fail. archive moves dated audit
 * files older than a configured number of days into an archive subdirectory, and readObject shares
 * equal strings between deserialized records through a static map.
 */
package com.dorlavan.ixp.core.audit;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.AppendorEntry;
import com.dorlavan.ixp.core.util.FileAppendor;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AuditInfo implements Serializable,Comparable {

   /**
     *  If the detail field of user acitons contains this
     *  string, then no audit record is created.
     */
   public static final String SUPPRESS_AUDIT="-suppress-audit-";
  /**
   * One day is 86,400,000 milliseconds; archiveX divides a file's age by this to get whole days.
   */
  private static final long ONE_DAY_MILLIS=1/*DAY*/*24/*HOUSRS*/*3600/*SECOND*/*1000/*MILLI*/;
  /**
   * Used only by mapIt: the first instance of each trimmed string is stored and handed back for
   * later equal strings.
   */
  private static final HashMap STRING_MAP=new HashMap();

  /**
   * Written with every new entry, and read back as the entry's version to choose which column
   * layout the parsing constructor uses.
   */
  private static final int VERSION = 2;
  /**
   * Version 1 layout: user at 0-20, action at 20-40, object type at 40-60, detail from 60 to the
   * end.
   */
  private static final int USER_START_V1=0;
  private static final int USER_END_V1=USER_START_V1+20;
  private static final int ACTION_START_V1=USER_END_V1;
  private static final int ACTION_END_V1=ACTION_START_V1+20;
  private static final int OBJECT_TYPE_START_V1=ACTION_END_V1;
  private static final int OBJECT_TYPE_END_V1=OBJECT_TYPE_START_V1+20;
  private static final int DETAIL_START_V1=OBJECT_TYPE_END_V1;

  /**
   * Version 2 layout: autoserv at 0-8, user at 8-28, host at 28-88, action at 88-108, object type
   * at 108-128, detail from 128 to the end.
   */
  private static final int AUTOSERV_START_V2=0;
  private static final int AUTOSERV_END_V2=AUTOSERV_START_V2+8;
  private static final int USER_START_V2=AUTOSERV_END_V2;
  private static final int USER_END_V2=USER_START_V2+20;
  private static final int HOST_START_V2=USER_END_V2;
  private static final int HOST_END_V2=HOST_START_V2+60;
  private static final int ACTION_START_V2=HOST_END_V2;
  private static final int ACTION_END_V2=ACTION_START_V2+20;
  private static final int OBJECT_TYPE_START_V2=ACTION_END_V2;
  private static final int OBJECT_TYPE_END_V2=OBJECT_TYPE_START_V2+20;
  private static final int DETAIL_START_V2=OBJECT_TYPE_END_V2;

  private static final String AUDIT_DIR="dat"+File.separator+"audit";
  /**
   * Absolute path used by archiveX, while FA uses the relative AUDIT_DIR; if ixp.home is unset,
   * string concatenation makes the path begin with "null".
   */
  private static final String FULL_AUDIT_DIR=System.getProperty("ixp.home")+
      File.separator+"dat"+File.separator+"audit";
  private static final String FULL_ARCHIVE_DIR=FULL_AUDIT_DIR+File.separator+"archive";
  private static final String FA_TYPE="audit";
  private static final FileAppendor FA=new FileAppendor(AUDIT_DIR,FA_TYPE);

  /**
   * Object type names, passed as the type argument of createAudit; the names from CREATE on are
   * passed as the action.
   */
  public static final String USER = "user";
  public static final String INSTANCE = "instance";
  public static final String FILTER = "filter";
  public static final String REPORT = "report";
  public static final String JOB = "job";
  public static final String SERVER = "server";
  public static final String USER_COMMAND = "user command";
  public static final String ALARM = "alarm";
  public static final String FORECAST = "forecast";
  public static final String MOTD = "motd";
  public static final String MIGRATION = "migration";
  public static final String PICK_LIST = "pick list";
  public static final String HIDE_JOB_SELECTION = "hide job selection";
  public static final String PREFERENCES = "preferences";
  public static final String RUNLOG = "run log";
  public static final String CLI_POLICY = "CLI policy";
  public static final String GUI_POLICY = "GUI policy";
  public static final String GROUP = "group";
  public static final String MEMBER = "member";
  public static final String CALENDAR = "calendar";
  public static final String MACHINE = "machine";
  public static final String JOB_EDIT="job edit";
  public static final String CREATE = "create";
  public static final String CLOSE = "close";
  public static final String ACKNOWLEDGE = "acknowledge";
  public static final String UPDATE = "update";
  public static final String DELETE = "delete";
  public static final String COMMAND = "command";
  public static final String SENDEVENT = "sendevent";
  public static final String LOGIN = "login";
  private String objectType;
  private String userName;
  private String action;
  private final String detail;
  private String autoserv;
  private String host;
  private final long time;


   /**
    *  This is the call that is used to create an audit record.
    *  It should create record only if appropriate
    */
  public static void createAudit(User u,String autoserv,String action,
        String type,String detail){
    //check for supprss-audit-
    if(detail.indexOf(AuditInfo.SUPPRESS_AUDIT)>=0){
      // A detail holding the marker writes nothing; a null detail throws NullPointerException
      // here, before the try below.
      return;
    }
    try{
      // Any failure while building or saving, such as a null User, is only logged, so it does not
      // reach the caller; ThreadDeath is rethrown so a stopped thread still stops.
      new AuditInfo(u,autoserv,action,type,detail).save();
    }catch(ThreadDeath td){
      throw td;
    }catch(Throwable t){
      //do not do anything,but leave a trail
      IxpLog.out.println("Warning:Unable to create audit:user="+u+
        ":action="+action+":type="+type+":detail="+detail);
    }
  }

  /**
   * Version 1 has no autoserv or host columns, so they become empty; every version other than 1 is
   * parsed with the version 2 offsets. Content shorter than a column's end throws
   * StringIndexOutOfBoundsException, which getAuditInfo catches.
   */
  private AuditInfo(AppendorEntry ae){
    time=ae.timeMillis;
    int version=ae.version;
    String s=ae.content;
    if(version==1){
      autoserv="";
      host="";
      userName=s.substring(USER_START_V1,USER_END_V1).trim();
      action=s.substring(ACTION_START_V1,ACTION_END_V1).trim();
      objectType=s.substring(OBJECT_TYPE_START_V1,OBJECT_TYPE_END_V1).trim();
      detail=s.substring(DETAIL_START_V1).trim();
    }else{
      autoserv=s.substring(AUTOSERV_START_V2,AUTOSERV_END_V2).trim();
      userName=s.substring(USER_START_V2,USER_END_V2).trim();
      host=s.substring(HOST_START_V2,HOST_END_V2).trim();
      action=s.substring(ACTION_START_V2,ACTION_END_V2).trim();
      objectType=s.substring(OBJECT_TYPE_START_V2,OBJECT_TYPE_END_V2).trim();
      detail=s.substring(DETAIL_START_V2).trim();

    }
  }

  /**
   * Stamps the current time and takes host and name from the User, so a null User throws here and
   * is caught in createAudit.
   */
  private AuditInfo(User u,String autoserv,
        String action,String type,String detail) {
    time=System.currentTimeMillis();
    this.autoserv=autoserv;
    host=u.getHost();
    this.action=action;
    userName=u.getName();
    this.detail=detail;
    this.objectType=type;
  }

  public String toString(){
    return
        "\ttype="+getObjectType()+"\n"+
        "\t"+"action="+getAction()+"\n"+
        "\t"+"autoserv="+getAutoserv()+"\n"+
        "\t"+"host="+getHost()+"\n"+
        "\t"+"user="+getUserName()+"\n"+
        "\t"+"time="+new Date(getTime())+"\n"+
        "\t"+"detail="+getDetail()+"\n";
  }

  public static ArrayList getAuditInfo(Integer days){
    // Unboxes the count, so a null Integer throws NullPointerException.
    return getAuditInfo(days.intValue());
  }

  public static ArrayList<AuditInfo> getAuditInfo(int days){
    // Entries whose parsing throws are logged and skipped, so the list can be shorter than the
    // number of entries read.
    ArrayList aeal=FA.getAll(days);
    ArrayList<AuditInfo> ail=new ArrayList<AuditInfo>(aeal.size());
    for(int i=0;i<aeal.size();i++){
      AppendorEntry ae=(AppendorEntry)aeal.get(i);
      try{
        ail.add(new AuditInfo(ae));
      }catch(ThreadDeath td){
        throw td;
      }catch(Throwable t){
        IxpLog.out.println("audit error:"+ae);
      }
    }
    return ail;
  }

  public String getObjectType() {
    return objectType;
  }

  public String getUserName() {
    return userName;
  }

  public String getAction() {
    return action;
  }

  public long getTime() {
    return time;
  }

  public String getDetail() {
    return detail;
  }

  /**
   * Each field is padded (or cut) to the width of its column, so the record parses back.
   */
  private String format(){
    // For example, autoserv "ACE" becomes "ACE" plus 5 spaces, so the user column starts at offset
    // 8 as the version 2 parser expects; detail is last and unpadded, so it can be any length.
    return
      FileAppendor.spacePad(AUTOSERV_END_V2-AUTOSERV_START_V2,autoserv)+
      FileAppendor.spacePad(USER_END_V2-USER_START_V2,userName)+
      FileAppendor.spacePad(HOST_END_V2-HOST_START_V2,host)+
      FileAppendor.spacePad(ACTION_END_V2-ACTION_START_V2,action)+
      FileAppendor.spacePad(OBJECT_TYPE_END_V2-OBJECT_TYPE_START_V2,objectType)+
      detail;
  }

  private void save(){
    try{
      // An IxpException from append is printed to the log and not rethrown, so createAudit's catch
      // never sees it.
      FA.append(VERSION,format());
    }catch(IxpException fex){
      fex.printStackTrace(IxpLog.out);
    }
  }

  /**
   * Orders newest first: a record at time 2000 against one at 1000 returns -1 and sorts ahead;
   * equal times return 0.
   */
  public int compareTo(Object o){
    AuditInfo that=(AuditInfo)o;
    if(time==that.time){
      return 0;
    }else{
      return (time>that.time?-1:1);
    }
  }

  public static final void main(String [] args)throws Exception{
    // Running the class directly performs one archive pass.
    archive();
  }

  /**
   *  Moves expired audits to the archive directory.
   */
  public static void archive(){
    try{
      archiveX();
    }catch(ThreadDeath td){
      throw td;
    }catch(Throwable t){
      t.printStackTrace(IxpLog.out);
    }
  }

  private static void archiveX()throws Exception{
    // Stays 30 if the property cannot be parsed as an integer.
    int expirationDays=30;
    try{
      expirationDays=Integer.parseInt(
        ServerConfig.getProperty("IXP_SITE_AUDIT_EXPIRATION_DAYS","30").trim());
    }catch(Exception ex){
      ex.printStackTrace(IxpLog.out);
    }
    File dir=new File(FULL_AUDIT_DIR);
    File acdir=new File(FULL_ARCHIVE_DIR);
    // mkdirs can fail without throwing, so existence is checked afterwards and the whole pass is
    // aborted if the directory is missing.
    acdir.mkdirs();
    if(!acdir.exists()){
      throw new IxpException("Could not create:"+acdir.getAbsolutePath());
    }
    // File.list returns null when the directory does not exist, which makes the loop throw and
    // ends the pass through archive's catch.
    String [] fileNames=dir.list();
    for(int j=0;j<fileNames.length;j++){
      String s=fileNames[j];
      if(s.endsWith(".ixpa")){
        //the file name ends with its yyyyMMdd date before the extension
        String s2=s.substring(0,s.length()-5);
        // Drops the 5-character ".ixpa" and keeps the last 8 characters; a name whose date does
        // not parse throws ParseException and stops the remaining files.
        s2=s2.substring(s2.length()-8);
        SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMdd");
        Date date=formatter.parse(s2);
        // Integer division truncates, so with 30 expiration days a file 30.9 days old gives 30 and
        // stays; it moves only at 31 full days.
        long daysAgo=(System.currentTimeMillis()-date.getTime())/ONE_DAY_MILLIS;
        if(daysAgo>expirationDays){
          String src=FULL_AUDIT_DIR+File.separator+s;
          String dest=FULL_ARCHIVE_DIR+File.separator+s ;
          File f1=new File(src);
          File f2=new File(dest);
          // The result of renameTo is not used; the move is judged by the destination existing,
          // and one failure stops the remaining files.
          f1.renameTo(f2);
          if(!f2.exists()){
            throw new IxpException("Could not move file to archive:"+src);
          }
          IxpLog.out.println("archived:"+dest);
        }
      }
    }
  }

   private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {
      // detail is final and is not remapped; inside the daemon process mapIt returns each string
      // unchanged.
      ois.defaultReadObject();
     //share equal strings between deserialized records
      autoserv=mapIt(autoserv);
      host=mapIt(host);
      action=mapIt(action);
      userName=mapIt(userName);
      objectType=mapIt(objectType);
    }
    /**
     * Trims the value, returns null and empty strings as they are, and otherwise returns the first
     * stored instance equal to it.
     */
    private static String mapIt(String s){
      if(IxpDaemon.isIxpDaemon()){
        return s;
      }
      if(s==null) return s;
      s=s.trim();
      if(s.length()==0) return s;
      String temp=(String)STRING_MAP.get(s);
      if(temp!=null) return temp;
      STRING_MAP.put(s,s);

      return s;
    }

    public String getAutoserv(){
      return autoserv;
    }


    public String getHost(){
      return host;
    }

}
