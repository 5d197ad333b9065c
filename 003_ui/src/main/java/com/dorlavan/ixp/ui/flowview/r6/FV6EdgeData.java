/*
 * Carries a from-job name, pipe name, dimension and two original upper-left points; instances sort
 * only by pipeName using String.compareTo.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import java.awt.Dimension;
import java.awt.Point;

public class FV6EdgeData implements Comparable<FV6EdgeData> 
 {  String fromJobName;
    String pipeName;
    Dimension dim;
    Point originalUpperLeft;
    Point fromOriginalUpperLeft;
    
    public int compareTo(FV6EdgeData e)
    { return pipeName.compareTo(e.pipeName);
    }
 }
