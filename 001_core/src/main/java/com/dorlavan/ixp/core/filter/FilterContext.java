/*
 * Holds a single process-wide orientation setting, horizontal or vertical tree mode, in a static
 * field that starts as HORIZONTAL. The setter stores any int it is given without checking it
 * against the two constants.
 */
package com.dorlavan.ixp.core.filter;

//=========================================================
// Horizontal or Vertical (Tree) Mode
//---------------------------------------------------------
public class FilterContext {
  public static final int HORIZONTAL = 1 ;
  public static final int VERTICAL = 2 ;
  private static int orientation = HORIZONTAL ;
  //=============================
  public static int getOrientation(){ return orientation ; }
  //=============================
  public static void setOrientation( int orientation ){
    FilterContext.orientation = orientation;
  }
  //=====================================================
}
