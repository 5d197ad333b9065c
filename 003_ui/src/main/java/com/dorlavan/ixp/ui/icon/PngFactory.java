package com.dorlavan.ixp.ui.icon;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads class-path PNG icons by name and size, plain or shadow, and caches them for the life of the
 * process. The path is com/dorlavan/ixp/ui/icon/<size>/{plain|shadow}/<name>.png, as
 * ui.ixpj.IconFactory.getJobIconText spells it. An absent file gives a blank (transparent)
 * placeholder of the requested size.
 */
public class PngFactory {

    private static final Logger LOGGER = Logger.getLogger(PngFactory.class);

    /**
     * Keyed by resource path; plain and shadow paths differ, so they never collide.
     */
    private static final HashMap<String, ImageIcon> ICON_HM = new HashMap<String, ImageIcon>();

    private static String getFileName(final String iconName, final String iconSize, final String kind) {
        // Example: "gear" at "16x16" gives com/dorlavan/ixp/ui/icon/16x16/plain/gear.png.
        return "com/dorlavan/ixp/ui/icon/" + iconSize + "/" + kind + "/" + iconName + ".png";
    }

    public static ImageIcon getIcon(final String iconName, final String iconSize) {
        return load(getFileName(iconName, iconSize, "plain"), iconSize);
    }

    public static ImageIcon getShadowIcon(final String iconName, final String iconSize) {
        return load(getFileName(iconName, iconSize, "shadow"), iconSize);
    }

    /**
     * synchronized so the lookup and put are one step, and threads share one icon per path.
     */
    private static synchronized ImageIcon load(final String fileName, final String iconSize) {
        ImageIcon icon = ICON_HM.get(fileName);
        if (icon != null) {
            return icon;
        }
        // Class loader resources take no leading slash, hence the path starts with com/.
        URL url = PngFactory.class.getClassLoader().getResource(fileName);
        if (url != null) {
            icon = new ImageIcon(url);
        } else {
            LOGGER.debug("no icon file, blank placeholder used:" + fileName);
            // The placeholder is cached too, so a missing file is looked up and logged only once.
            icon = blank(iconSize);
        }
        ICON_HM.put(fileName, icon);
        return icon;
    }

    /**
     * A size such as "24x24" gives a 24 by 24 transparent image; an unreadable size gives 16 by 16.
     */
    private static ImageIcon blank(final String iconSize) {
        int w = 16;
        int h = 16;
        try {
            // Lowercased first so "24X24" also parses; "24x32" gives 24 wide and 32 high.
            String[] wh = iconSize.toLowerCase().split("x");
            w = Integer.parseInt(wh[0].trim());
            h = Integer.parseInt(wh[1].trim());
        } catch (RuntimeException e) {
            LOGGER.debug("icon size:" + iconSize);
        }
        return new ImageIcon(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB));
    }
}
