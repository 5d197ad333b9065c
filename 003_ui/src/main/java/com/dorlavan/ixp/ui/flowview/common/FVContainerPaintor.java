/*
 * Contract for painting a container icon onto a graphics context, given the currently visible
 * area.
 */
package com.dorlavan.ixp.ui.flowview.common;

import com.dorlavan.ixp.ui.flowview.FVContainerIcon;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface FVContainerPaintor {
    public abstract void paint(FVContainerIcon container, Graphics g,
            Rectangle visibleArea);
}
