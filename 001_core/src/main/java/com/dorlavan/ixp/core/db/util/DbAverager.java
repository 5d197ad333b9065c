package com.dorlavan.ixp.core.db.util;

/**
 * Running average of the latency samples of one minute.
 */
public class DbAverager {
   private final int minuteInTime;
   /**
    * A long, so many int samples can be summed without overflow.
    */
   private long total = 0;
   private int count = 0;

   public DbAverager(int minuteInTime) {
      this.minuteInTime = minuteInTime;
   }

   public void addItem(int value) {
      total += value;
      count++;
   }

   public int getMinuteInTime() {
      return minuteInTime;
   }

   /**
    * 0 when no sample was added.
    */
   public int getAverage() {
      if (count == 0) {
         return 0;
      }
      // Integer division truncates: samples 10, 11 and 11 average 10.
      return (int) (total / count);
   }
}
