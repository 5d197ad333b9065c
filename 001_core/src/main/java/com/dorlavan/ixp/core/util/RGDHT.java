/*
 * Looks up RawGraphData by name, returning a new week-long one when absent without adding it to
 * the map.
 */
package com.dorlavan.ixp.core.util;

import java.util.HashMap;

public class RGDHT extends HashMap {
    
    
    public RawGraphData getRGD(String name) {
        RawGraphData rval = (RawGraphData) get(name);
        if (rval == null) { 
            rval = new RawGraphData(name);
        }
        return rval;
    }
    
}
