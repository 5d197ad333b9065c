/*
 * Loads icon images from the classpath by name and size, and caches them so repeated requests
 * share one ImageIcon. getIcon and getShadowIcon build a path from the size folder and a plain or
 * shadow subfolder. They try the .png, .gif and .jpg extensions in that order and store the result
 * in one shared map keyed by the path without extension. Both are synchronized because they read
 * and write that map. rotate180 wraps a plain icon so that it paints turned half a circle, and
 * main shows an SVGIcon in a frame for a visual check.
 */
package com.dorlavan.ixp.uie.icon;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class IconFactory {

    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger
        .getLogger(IconFactory.class);

    /**
     * Shared cache for plain and shadow icons; their keys differ by the plain or shadow folder, so
     * the two never collide.
     */
    private static final HashMap ICON_HM = new HashMap();

    /**
     * The size constants are used as the size folder in the resource path.
     */
    public static final String I_16 = "16x16";

    public static final String I_24 = "24x24";

    public static final String I_32 = "32x32";

    public static final String I_48 = "48x48";

    public static final String I_128 = "128x128";

    public static final String I_INFO = "info";

    private static final String getFileName(final String iconName,
        final String iconSize) {
        // Example: "gear" at I_16 gives com/dorlavan/ixp/uie/icon/16x16/plain/gear.
        return "com/dorlavan/ixp/uie/icon/" + iconSize + "/plain/" + iconName;
    }

    /**
     * Same layout as getFileName with shadow in place of plain, e.g. "gear" at I_24 gives
     * com/dorlavan/ixp/uie/icon/24x24/shadow/gear.
     */
    private static final String getShadowFileName(final String iconName,
        final String iconSize) {
        return "com/dorlavan/ixp/uie/icon/" + iconSize + "/shadow/" + iconName;
    }

    /**
     * Hashes the icon. Note, that the first one wins. Expected reuse of icon
     * files, is to be expected.
     */
    public static synchronized ImageIcon getIcon(final String iconName,
        final String iconSize) {

        final String fileName = getFileName(iconName, iconSize);
        // A hit returns the cached instance; a null entry counts as a miss, so a failed load is
        // tried again on the next call.
        ImageIcon icon = (ImageIcon) ICON_HM.get(fileName);
        if (icon != null) {
            return icon;
        }

        try {
        	
        	URL url = null;
        
        	
           
        	String f1 = fileName + ".png";
        	// The class loader resolves paths relative to the classpath root, so they carry no
        	// leading slash.
        	url = IconFactory.class.getClassLoader().getResource(f1);
        		
        	if ( url == null){
        		  String f2 = fileName + ".gif";
        		  url = IconFactory.class.getClassLoader().getResource(f2);
        	}
        	
        	if ( url == null){
      		  String f3 = fileName + ".jpg";
      		  url = IconFactory.class.getClassLoader().getResource(f3);
        	}
            
            // If none of the three extensions exists, url is null and the ImageIcon constructor
            // throws; the error is logged with the path, and null is cached and returned.
            icon = new ImageIcon(url);
        } catch (Exception e) {
            LOGGER.error(fileName, e);
        }
        ICON_HM.put(fileName, icon);

        return icon;

    }

    /**
     * Hashes the icon. Note, that the first one wins. Expected reuse of icon
     * files, is to be expected.
     */
    public static synchronized ImageIcon getShadowIcon(final String iconName,
        final String iconSize) {

        final String fileName = getShadowFileName(iconName, iconSize);
        // Follows the same cache and extension fallback rules as getIcon.
        ImageIcon icon = (ImageIcon) ICON_HM.get(fileName);
        if (icon != null) {
            return icon;
        }

        try {
	        	URL url = null;
	        	String f1 = fileName + ".png";
	        	url = IconFactory.class.getClassLoader().getResource(f1);
	        		
	        	if ( url == null){
	        		  String f2 = fileName + ".gif";
	        		  url = IconFactory.class.getClassLoader().getResource(f2);
	        	}
	        	
	        	if ( url == null){
	      		  String f3 = fileName + ".jpg";
	      		  url = IconFactory.class.getClassLoader().getResource(f3);
	        	}
	            
	            icon = new ImageIcon(url);
        } catch (Exception e) {
            LOGGER.error(fileName, e);
        }
        ICON_HM.put(fileName, icon);

        return icon;

    }

    static ImageIcon rotate180(final String iconName, final String iconSize) {
        // Builds a new icon on each call, bypassing the cache.
        return new ImageIcon(IconFactory.class.getClassLoader().getResource(
            getFileName(iconName, iconSize))) {

            public void paintIcon(final Component c, final Graphics g,
                final int x, final int y) {
                // Half the icon size plus the paint offset gives the center; for a 16-pixel icon
                // painted at (10, 10), the turn is about (18, 18).
                final int w = getIconWidth() / 2;
                final int h = getIconHeight() / 2;
                final AffineTransform at = new AffineTransform();

                // Rotate around the center of the icon.
                at.rotate(Math.PI, w + x, h + y);
                Graphics2D g2d = (Graphics2D) g;
                g2d.transform(at);
                super.paintIcon(c, g2d, x, y);

                // Using the rotate again to return it to its original rotation.
                at.rotate(0, -(w + x), -(h + y));
                ((Graphics2D) g).transform(at);
            }

        };
    }

    /**
     * Toolbar icons use the 24x24 size.
     */
    public static ImageIcon getToolbarIcon(final String iconName) {
        return getIcon(iconName, I_24);
    }

    public static final void main(final String args[]) throws Exception {
        final JFrame frame = new JFrame("test icon");
        final JLabel labelOff = new JLabel(new SVGIcon());
        frame.getContentPane().setLayout(new FlowLayout());
        frame.getContentPane().add(labelOff);
        frame.pack();
        frame.setVisible(true);
    }

}
