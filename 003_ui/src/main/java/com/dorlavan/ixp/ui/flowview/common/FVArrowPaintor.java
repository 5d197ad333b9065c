/*
 * Contract for drawing one arrow from one flow-view icon to another, given the site and a slot
 * rectangle.
 */
package com.dorlavan.ixp.ui.flowview.common;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface FVArrowPaintor {

    public abstract void paintArrow(Graphics g, Rectangle geometrySlots,
            Site site, FVIcon from, FVIcon to);
}
