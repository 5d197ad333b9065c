package com.dorlavan.ixp.core.filter;

import java.util.Comparator;

/**
 * Orders int arrays by length, breaking ties between equal lengths by identity hash code, so one
 * array always compares equal to itself.
 */
class FGIntArrayComparator implements Comparator<int []> {
  //=================================
  public int compare(int[] arr1, int[] arr2) {
    if( arr1.length == arr2.length )
      return arr1.hashCode() - arr2.hashCode() ;
    return arr1.length - arr2.length ;
  }
  //=================================
}
