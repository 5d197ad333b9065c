/*
 * A single shared UserGroupCommonIF that answers every question with no permission: boolean
 * getters return false, String[] getters return one zero-length array, tuple-item getters return
 * null, and every setter ignores its argument. Because nothing can be set, every caller sees the
 * same answers no matter what was written before.
 */
package com.dorlavan.ixp.core.group;

import com.dorlavan.ixp.core.group.tuple.UGTupleItem;

//    empty placeholder with no privileges and no filters.
//
class NoJobGroupList implements UserGroupCommonIF
{
   /**
    * The only instance, as the constructor below is private.
    */
   static final NoJobGroupList
   INSTANCE = new NoJobGroupList();

   /**
    * One zero-length array reused by all filter and expression getters, so no array is allocated
    * per call.
    */
   private static final String[] EMPTY    = new String[0];
   private NoJobGroupList() {}
   public boolean getMigrationCreateProperty() { return(false); }
   public boolean getMigrationPerformProperty() { return(false); }
   public boolean getAlarmCommandProperty() {return false;}
   public boolean getJobLogReadProperty() {return false;}
   public boolean getJobScriptReadProperty() {return false;}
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
   public String[] getJobOwnerExpressions() { return(EMPTY); }
   public String[] getJobReadFilterNames() { return(EMPTY); }
   public boolean getJobOwnerRootEditProperty() { return(false); }
   /**
    * Same fixed name that NoJobGroup reports, so the two placeholders cannot be told apart by name
    * alone.
    */
   public String getName() { return("NO-JOB-GROUP-LIST"); }
   /**
    * Both the B-suffixed setters here and the Property-suffixed setters further down are no-ops,
    * so whichever form a caller uses, the state stays empty.
    */
   public void setAlarmCommandB(boolean t) {}
   public void setJobLogReadProperty(boolean t) {}
   public void setJobScriptReadProperty(boolean t) {}
   public void setContextFreeCommandB(boolean t) {}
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
   public void setJobOwnerRootEditB(boolean b) {}

   /**
    * Returns the same array as getJobOwnerExpressions above; both name forms give no expressions.
    */
   public String[] getJobOwnerExpressionsProperty() {
      return EMPTY;
   }

   public void setMigrationCreateProperty(boolean prop) {}
   public void setMigrationPerformProperty(boolean prop) {}
   public void setAlarmCommandProperty(boolean prop) {}
   public void setContextFreeCommandProperty(boolean prop) {}
   public void setJobOwnerExpressionsProperty(String prop) {}
   public void setJobOwnerRootEditProperty(boolean prop) {}

   public void setGlobalDeleteTupleItem(UGTupleItem tuple) {}
   public void setGlobalReadTupleItem(UGTupleItem tuple) {}
   public void setGlobalUpdateTupleItem(UGTupleItem tuple) {}
   public void setCalendarDeleteTupleItem(UGTupleItem tuple) {}
   public void setCalendarReadTupleItem(UGTupleItem tuple) {}
   public void setCalendarUpdateTupleItem(UGTupleItem tuple) {}
   public void setMachineEditTupleItem(UGTupleItem tuple) {}
   public void setMachineUseTupleItem(UGTupleItem tuple) {}

   /**
    * The tuple-item getters return null rather than an empty item, so any caller reading them from
    * this placeholder has to handle null.
    */
   public UGTupleItem getGlobalDeleteTupleItem() {
      return null;
   }

   public UGTupleItem getGlobalReadTupleItem() {
      return null;
   }

   public UGTupleItem getGlobalUpdateTupleItem() {
      return null;
   }

   public UGTupleItem getCalendarDeleteTupleItem() {
      return null;
   }

   public UGTupleItem getCalendarReadTupleItem() {
      return null;
   }

   public UGTupleItem getCalendarUpdateTupleItem() {
      return null;
   }

   public UGTupleItem getMachineEditTupleItem() {
      return null;
   }

   public UGTupleItem getMachineUseTupleItem() {
      return null;
   }

   /**
    * Alarm read rights are denied like every other boolean property, and the matching setters
    * below discard the value.
    */
   public boolean getInstanceAlarmReadProperty() {
      return false;
   }

   public boolean getJobAlarmReadProperty() {
      return false;
   }

   public void setInstanceAlarmReadProperty(boolean isReadInstanceAlarm) {
   }

   public void setJobAlarmReadProperty(boolean isReadJobAlarm) {
   }

   /**
    * No detail filters; like the other filter lists this is the shared empty array, so a loop over
    * it runs zero times.
    */
   public String[] getJobDetailFilterNames() {
      return(EMPTY);
   }

   public void setJobDetailFilterNames(String filterString) {
   }
}
