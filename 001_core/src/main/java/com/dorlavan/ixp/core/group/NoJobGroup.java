/*
 * A single shared Group that grants nothing: each String[] getter returns one zero-length array,
 * each boolean getter returns false, and each setter here drops its argument. GroupMgr.getGroup
 * hands out INSTANCE for any name missing from its map, so callers get this object instead of
 * null.
 */
package com.dorlavan.ixp.core.group;

//    this class is a null-pointer catch-all, but it should
//    only be returned to the caller where the group does
//    not exist, not because it has no members.
//
class NoJobGroup extends Group
{
   /**
    * The only instance, since the constructor is private; callers may compare against it by
    * reference.
    */
   static final NoJobGroup INSTANCE = new NoJobGroup();
   /**
    * Shared by every array getter; a zero-length array has no elements to change, so handing out
    * the same one on each call is harmless.
    */
   private static final String[] EMPTY    = new String[0];
   /**
    * The name passed to the superclass differs from the one getName reports below.
    */
   private NoJobGroup() { super(" empty "); }
   public boolean getAlarmCommandProperty() {return false;}
   public boolean getContextFreeCommandProperty() {return false;}
   public String[] getInstanceAlarmAcknowledgeFilterNames() { return(EMPTY); }
   public String[] getInstanceAlarmCloseFilterNames() { return(EMPTY); }
   public String[] getJobAlarmAcknowledgeFilterNames() { return(EMPTY); }
   public String[] getJobAlarmCloseFilterNames() { return(EMPTY); }
   public String[] getJobCommandFilterNames() { return(EMPTY); }
   public String[] getJobControlFilterNames() { return(EMPTY); }
   public String[] getJobDeleteFilterNames() { return(EMPTY); }
   public String[] getJobInsertFilterNames() { return(EMPTY); }
   public String[] getJobModifyFilterNames() { return(EMPTY); }
   public String[] getJobOverrideFilterNames() { return(EMPTY); }
   public String[] getJobOwnerExpressionsProperty() { return(EMPTY); }
   public String[] getJobReadFilterNames() { return(EMPTY); }
   public boolean getJobOwnerRootEditProperty() { return(false); }
   public String getName() { return("NO-JOB-GROUP-LIST"); }
   /**
    * Setters do nothing, so writes to this placeholder never change what its getters return.
    */
   public void setAlarmCommandProperty(boolean t) {}
   public void setContextFreeCommandProperty(boolean t) {}
   public void setInstanceAlarmAcknowledgeFilterNames(String s) {}
   public void setInstanceAlarmCloseFilterNames(String s) {}
   public void setJobAlarmAcknowledgeFilterNames(String s) {}
   public void setJobAlarmCloseFilterNames(String s) {}
   public void setJobCommandFilterNames(String s) {}
   public void setJobControlFilterNames(String s) {}
   public void setJobDeleteFilterNames(String s) {}
   public void setJobInsertFilterNames(String s) {}
   public void setJobModifyFilterNames(String s) {}
   public void setJobOverrideFilterNames(String s) {}
   public void setJobOwnerExpressions(String s) {}
   public void setJobReadFilterNames(String s) {}
   public void setJobOwnerRootEditProperty(boolean b) {}
}
