/*
 * Single-method contract whose build call takes no arguments and returns nothing.
 */
package com.dorlavan.ixp.ui.flowview.common;

public interface FVGeometryBuildor {
    public abstract void build();
}
