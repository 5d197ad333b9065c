package com.dorlavan.ixp.ui.flowview.common;

import com.dorlavan.ixp.ui.flowview.FVIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws single icons. Implementations may be shared across all icons, so they should keep no
 * per-icon state.
 */
public interface FVIconPaintor {

    /**
     * Paint the icon
     * 
     * @param icon
     *            Icon
     * @param g
     *            Graphics context
     * @param visibleArea
     *            the public area that is currently being displayed
     */
    public abstract void paint(FVIcon icon, Graphics g,
            Rectangle visibleArea);

    /**
     * Paint the icon using the given backgound and border colors..
     * 
     * @param icon
     *            Icon
     * @param g
     *            Graphics context
     * @param visibleArea
     *            the public area that is currently being displayed
     * @param bkgColor
     *            the backgound color
     * @param borderColor
     *            the border color
     */

    public abstract void paint(FVIcon icon, Graphics g,
            Rectangle visibleArea, Color bkgColor, Color borderColor);

    /**
     * Paint the icon
     * 
     * @param icon
     *            Icon
     * @param g
     *            Graphics context
     * @param visibleArea
     *            the public area that is currently being displayed
     */
    public abstract void paintReverse(FVIcon icon, Graphics g,
            Rectangle visibleArea);

}
