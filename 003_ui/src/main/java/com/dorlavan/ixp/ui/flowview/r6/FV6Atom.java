package com.dorlavan.ixp.ui.flowview.r6;

import com.dorlavan.ixp.core.filter.AtomIF;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.FVContainerIcon;
import com.dorlavan.ixp.ui.flowview.FVIcon;
import com.dorlavan.ixp.ui.flowview.FVSiteIcon;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Size model of a container for layout. Pixel sizes are in ints, and the S getters express them
 * relative to the atom's total width or height.
 */
public class FV6Atom implements AtomIF {

    /**
     * Cached box font. getBoxFont rebuilds it when the job name font changes, and the cached
     * metrics are cleared along with it.
     */
    static Font BOX_FONT = null;

    /**
     * Returns the bold box font derived from the job name font (at least
     * size 11), rebuilding it when the job name font has changed.
     */
    static Font getBoxFont() {
        Font jnFont = IxpUI
                .getInstance().getUIContext().getJobNameFont();
        // For example, a 9 point job name font gives an 11 point box font, and a 14 point one
        // gives 14.
        int boxFontSize = Math.max(11, jnFont.getSize());
        String boxFontName = jnFont.getName();

        if ((BOX_FONT != null) && (BOX_FONT.getSize() == boxFontSize)
                && (BOX_FONT.getName().equals(boxFontName))) {
            return BOX_FONT;
        }

        // The metrics must be cleared before the font is swapped, otherwise getBoxFontMetrics
        // would return metrics for the old font.
        BOX_FONT_METRICS = null; // to reset
        BOX_FONT = new Font(boxFontName, Font.BOLD, boxFontSize);

        return BOX_FONT;
    }

    private static FontMetrics BOX_FONT_METRICS = null;

    /**
     * Lazily measured. The cache is only refreshed after getBoxFont has cleared it, so getBoxFont
     * must run first whenever the job name font may have changed.
     */
    private static FontMetrics getBoxFontMetrics() {
        if (BOX_FONT_METRICS != null) {
            return BOX_FONT_METRICS;
        } else {
            BOX_FONT_METRICS = IxpUI.getInstance().getFontMetrics(getBoxFont());
        }
        return BOX_FONT_METRICS;
    }

    private int horizontalSpacing = 10; // in pixels
    private int verticalSpacing = 20; // in pixels

    private int width;
    private int height;
    private int iconWidth;
    private int iconHeight;

    private int horizontalSpacingS;
    private int verticalSpacingS;

    /**
     * Builds the atom of the site icon.
     */
    public FV6Atom(FVSiteIcon site, boolean dummy) {
        // The site icon must also be a FVContainerIcon, or this cast fails.
        this((FVContainerIcon) site);
    }

    /**
     * Builds the atom of a container icon, sized from the labels of its
     * children.
     * 
     * @param box
     */
    public FV6Atom(FVContainerIcon box) {
        // The container must also be a FVIcon to provide its spacings.
        FVIcon iccc = (FVIcon) box;
        this.verticalSpacing = iccc.getVerticalSpacing();
        this.horizontalSpacing = iccc.getHorizontalSpacing();

        Font jnFont = IxpUI.getInstance().getUIContext().getJobNameFont();

        FVIcon[] children = (FVIcon[]) box.getChildren();

        // An empty container falls back to its spacings so that width and height, which the
        // relative getters divide by, are not zero.
        if (children.length == 0) {
            iconWidth = 0;
            iconHeight = 0;
            width = horizontalSpacing; // should not be 0
            height = verticalSpacing; // should not be 0
            return;
        }

        // With job names hidden, every atom is a fixed 15 by 15 square, whatever its labels are.
        if (IxpUI.getInstance().getBooleanProperty(".prop.ixpjui.flowview.hide.job.names", false)) {
            iconWidth = 15;
            iconHeight = 15;
            width = 15;
            height = 15;
            return;
        }

        FontMetrics jnFontMetrics = IxpUI.getInstance().getUIContext().getJobNameFontMetrics();

        Font boxFont = getBoxFont();
        FontMetrics boxFontMetrics = getBoxFontMetrics();

        // Obtained only to be disposed at the end. Every return above exits before it is fetched,
        // so it is never leaked.
        Graphics g = IxpUI.getInstance().getGraphics();

        // The line height plus 4 pixels, plus 20 pixels for the icon row.
        iconHeight = jnFontMetrics.getMaxAscent() + jnFontMetrics.getMaxDescent() + 4;
        iconHeight += 20;
        height = iconHeight;

        int stringWidth = 0;
        iconWidth = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof FVContainerIcon) {
                // Nested boxes are measured in the bold box font and jobs in the job name font.
                // The extra "WW" adds padding of about two wide glyphs.
                stringWidth = boxFontMetrics.stringWidth(children[i].getLabel()
                        + "WW");
            } else {
                stringWidth = jnFontMetrics.stringWidth(children[i].getLabel()
                        + "WW");
            }
            // Every child gets the width of the widest label.
            iconWidth = Math.max(iconWidth, stringWidth);
        }

        // For example, a widest label of 100 pixels gives an icon width of 124.
        iconWidth += 24;
        width = iconWidth;

        if (IxpUI.getInstance().getUIContext().isHideFlowviewIcons()) {
            // Hiding the icons removes room only from the whole atom, not from iconWidth or
            // iconHeight, so the relative sizes can exceed 1.
            width -= 12;
            height -= 18;
        }

        g.dispose();
    }

    /**
     * Returns the vertical spacing of this atom RELATIVE to its height.
     * This vertical spacing is used to calculate the y position of the
     * first child in a container.
     * 
     * @return float The vertical spacing RELATIVE to its height
     */
    public float getVerticalSpacingS() {
        // The ratio is floored at 0.1. For example, 20 over 44 gives about 0.45.
        return Math.max(0.1f, (float) verticalSpacing / height);
    }

    /**
     * Returns the horizontal spacing of this atom RELATIVE to its width.
     * This horizontal spacing is used to calculate the x position of
     * the first child in a container.
     * 
     * @return float The horizontal spacing RELATIVE to its width
     */
    public float getHorizontalSpacingS() {
        // The ratio is floored at 0.1 as well. For example, 10 over 124 gives about 0.08, which is
        // floored to 0.1.
        return Math.max(0.1f, (float) horizontalSpacing / width);
    }

    /**
     * @return float The number of pixels between the top of the box
     *         and its first row icon.
     */
    public float getVerticalSpacing() {
        return verticalSpacing;
    }

    public float getHorizontalSpacing() {
        return horizontalSpacing;
    }

    /**
     * This method returns the icon height of this atom.
     * IMPORTANT: This value is RELATIVE to the height of this atom.
     * 
     * @return float The icon height RELATIVE to this atom height.
     */
    public float getIconHeightS() {
        // The result is 1 when iconHeight equals height, and above 1 when the icons are hidden.
        return (float) iconHeight / height;
    }

    /**
     * This method returns the icon width of this atom.
     * IMPORTANT: This value is RELATIVE to the width of this atom.
     * 
     * @return float The icon width RELATIVE to this atom width
     */
    public float getIconWidthS() {
        // The result is 1 when the icon is the full width, and above 1 when the icons are hidden.
        return (float) iconWidth / width;
    }

    /*
     * This method returns the icon height of this atom
     */
    public float getIconHeight() {
        return iconHeight;
    }

    /*
     * This method returns the icon width of this atom
     */
    public float getIconWidth() {
        return iconWidth;
    }

    /**
     * This method returns the total height required to display this node
     * (including subnodes).
     * 
     * @return float
     */
    public float getHeight() {
        return height;
    }

    /**
     * This method returns the total width required to display this node
     * (including subnodes).
     * 
     * @return float
     */
    public float getWidth() {
        return width;
    }

    /**
     * This method returns a string representation of this atom. This
     * method is mainly used for debugging.
     * 
     * @return String
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('{');
        sb.append(width);
        sb.append(',');
        sb.append(height);
        sb.append(".,hs=").append(horizontalSpacing);
        sb.append(".,vs=").append(verticalSpacing);
        sb.append(".,iw=").append(iconWidth);
        sb.append(".,ih").append(iconHeight);
        sb.append('}');
        return sb.toString();
    }

}
