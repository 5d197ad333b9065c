/*
 * Pools int arrays so FilterGroup's CRC32 calculation can reuse them, holding them in a TreeSet
 * ordered by length. get hands out a pooled array when the largest pooled one is long enough, and
 * otherwise allocates a new array filled with Integer.MAX_VALUE. recycle refills a returned array
 * with Integer.MAX_VALUE and adds it back, but only inside the daemon process, and it keeps at
 * most 20 arrays by dropping the shortest. All pool access locks on SET, and getInfo reports hits,
 * misses and the pool size.
 */
package com.dorlavan.ixp.core.filter;

import com.dorlavan.ixp.core.IxpDaemon;

import java.util.Arrays;
import java.util.TreeSet;

//=================================
// maintain a set of reusable int arrays which are used
// in CRC32 calculations
//---------------------------------
public class FGIntArray {
  private static final TreeSet<int[]> SET = 
      new TreeSet<int[]>( new FGIntArrayComparator() ) ;
  /**
   * Counters reported by getInfo as "fg:hits/misses:size".
   */
  private static int hits = 0, misses = 0 ;
  //=================================
  static public String getInfo() {
    int setSize = 0 ;
    synchronized( SET ) {
      setSize = SET.size() ;
    }
    return "fg:" + hits + "/" + misses + ":" + setSize ;
  }
  //=================================
  static public void clear() {
    synchronized( SET ) { SET.clear() ; }
  }
  //=================================
  static int[] get( int size ) {
    synchronized( SET ) {
      // A hit needs the longest pooled array to hold at least size entries; otherwise the code
      // falls through and allocates.
      if( SET.size() != 0 && SET.last().length >= size ) {
        hits ++ ;
        int array[] = SET.first() ;
        // The shortest array is returned only if it is strictly longer than size; otherwise the
        // longest one is used. With pool lengths {30, 50} and size 20 the 30 is returned, while
        // with {20, 50} and size 20 the 50 is returned.
        if( array.length > size ) {  // find smallest match 
          SET.remove(array);
          return array ;
        }
        array = SET.last() ; // just use the biggest if equal
        SET.remove( array ) ;
        return array ;
      }
    }
    misses ++ ;
    int array[] = new int[ size ] ;
    // New arrays get the same Integer.MAX_VALUE fill that recycled arrays get, so callers see one
    // starting state.
    Arrays.fill( array, Integer.MAX_VALUE ) ;
    return array ;
  }
  //=================================
  static void recycle( int array[] ) {
    // Outside the daemon process arrays are simply left for the garbage collector.
    if( ! IxpDaemon.isIxpDaemon() ) return ;
    if( array == null ) return ;
    Arrays.fill( array, Integer.MAX_VALUE ) ;
    synchronized( SET ) {
      if( SET.size() == 0 ) { SET.add( array ) ; return ; }
      int smallArray[] = SET.first() ;
      // OK if bigger than all on list
      if( SET.size() > 20 && array.length < smallArray.length ) return ;
      SET.add( array ) ;
      while( SET.size() > 20 ) {
        SET.remove( SET.first() ) ;
      }
    }
  }
  //=================
  public static final void main( String args[] ) {
    // Shows the comparator's ordering: the lengths print in ascending order, and the second add of
    // a1 changes nothing because the comparator returns 0 for an array compared with itself.
    int a1[] = new int[35] ;
    int a2[] = new int[0] ;
    int a3[] = new int[35] ;
    int a4[] = new int[84] ;
    int a5[] = new int[45900] ;
    SET.add( a1 ) ;
    SET.add( a2 ) ;
    SET.add( a3 ) ;
    SET.add( a4 ) ;
    SET.add( a5 ) ;
    SET.add( a1 ) ;
    for( int a[] : SET ) System.out.println(a.length) ;
    System.out.println(SET.first().length);
    System.out.println(SET.last().length);
  }
}
