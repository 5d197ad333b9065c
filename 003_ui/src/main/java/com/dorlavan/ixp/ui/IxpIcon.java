/*
 * Paints a scalable text logo made of the strings ".i", ".X" and ".p", and holds the application's
 * shared icons. The static block fills ICON_LIST with five PNG sizes as soon as the class loads.
 * ICON, GREETING and the two sort icons stay null until init(IxpUI) runs, which IxpUI.start does
 * on its first call. paintIcon draws a black copy of the letters first, then coloured letters
 * shifted right by a tenth of the length, so the black copy shows as a shadow.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.util.IxpLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class IxpIcon
    implements Icon
{
    public static Icon ICON;
    public static Icon GREETING;
    public static Icon SORT_ASCENDING_ICON;
    public static Icon SORT_DESCENDING_ICON;

    /**
     * Declared before the static block so it is already initialised when the block adds to it;
     * images are added smallest first.
     */
    public static final List <Image> ICON_LIST = new ArrayList <Image> ();

    static {
        // Resources resolve through the class loader of IxpDialog; a failure at any step is only
        // printed, leaving the list with the images added before it.
        try {
            URL url16 = IxpDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_16.png");
            URL url24 = IxpDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_24.png");
            URL url32 = IxpDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_32.png");
            URL url48 = IxpDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_48.png");
            URL url64 = IxpDialog.class.getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_64.png");
            ICON_LIST.add(new ImageIcon(url16).getImage());
            ICON_LIST.add(new ImageIcon(url24).getImage());
            ICON_LIST.add(new ImageIcon(url32).getImage());
            ICON_LIST.add(new ImageIcon(url48).getImage());
            ICON_LIST.add(new ImageIcon(url64).getImage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Called from IxpUI.start on its first run; resources resolve through the loader of the given
     * UI's class, and any exception goes to the error log, leaving fields not yet assigned as they
     * were.
     */
    static void init(IxpUI ixpUI)
    {
        try {
            URL url2 = ixpUI.getClass().getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_icon_64.png");
            URL url3 = ixpUI.getClass().getClassLoader().getResource("com/dorlavan/ixp/ui/image/ixp_greeting.png");
            ICON = new ImageIcon(url2);
            GREETING = new ImageIcon(url3);
            SORT_ASCENDING_ICON = new SortAscendingIcon();
            SORT_DESCENDING_ICON = new SortDescendingIcon();
        } catch (Exception e) {
            e.printStackTrace(IxpLog.err);
        }
    }

    /**
     * Created during class initialisation after the static block; size 160 gives length 152 and a
     * reported width and height of 160.
     */
    public static final Icon IXP = new IxpIcon(160);

    private final int length;
    private final Font font;

    public IxpIcon(int size)
    {
        // Scaling by 19/20 here and back in the getters uses integer division, so the size is not
        // always preserved: 100 gives 95 and back to 100, but 10 gives 9 and back to 9.
        length = (size * 19) / 20;

        font = new Font("Bauhaus 93", Font.PLAIN, (size * 19) / 20);
    }

    public int getIconHeight()
    {
        return (length * 20) / 19;
    }

    public int getIconWidth()
    {
        return (length * 20) / 19;
    }

    public void paintIcon(Component c, Graphics g, int x0, int y0)
    {
        String s = ".iXp";
        g.setFont(font);
        FontMetrics fm = c.getFontMetrics(font);

        // The X font is 5/4 of the base size; with length 95 that is 118, and its baseline sits
        // three quarters of that height below y0.
        Font font2 = new Font("Bauhaus 93", Font.PLAIN, (font.getSize() * 5) / 4);
        FontMetrics fm2 = c.getFontMetrics(font2);

        // Each advance is the rendered string width minus a fraction of the length, so glyphs
        // overlap; with length 95 the ".i" advance loses 4 pixels and the ".X" advance loses 47.
        int iWidth = (int) fm.getStringBounds(".i", g).getWidth() - length / 20;
        int XWidth = (int) fm2.getStringBounds(".X", g).getWidth() - length / 2;
        int pWidth = (int) fm.getStringBounds(".p", g).getWidth() - length / 3;

        int x = x0;

        g.setColor(Color.black);
        g.setFont(font);
        g.drawString(".i", x, y0 + (length * 3) / 4);
        g.setColor(Color.black);
        x += iWidth;
        g.setFont(font2);
        g.drawString(".X", x, y0 + (font2.getSize() * 3) / 4);
        x += XWidth;

        // position of the black shadow ".p"
        int shadowPX = x;

        // Restarts from the left edge, shifted by a tenth of the length (9 pixels for length 95),
        // for the coloured pass drawn over the black one.
        x = x0 + length / 10;

        g.setColor(Color.red);
        g.setFont(font);
        g.drawString(".i", x, y0 + (length * 3) / 4);
        x += iWidth;

        g.setColor(Color.blue);
        g.setFont(font2);
        g.drawString(".X", x, y0 + (font2.getSize() * 3) / 4);

        g.setColor(Color.black);

        // The black ".p" goes at the position left by the first pass and is drawn before the
        // yellow ".p", so the yellow one lands on top of it.
        g.setColor(Color.black);
        g.setFont(font);
        g.drawString(".p", shadowPX, y0 + (length * 3) / 4);
        x += XWidth;

        g.setColor(Color.yellow);
        g.setFont(font);
        g.drawString(".p", x, y0 + (length * 3) / 4);

        g.setColor(Color.black);
    }

    /**
     * Shows a 100-pixel icon in a frame so the drawing can be viewed on its own.
     */
    public static final void main(String args[])
        throws Exception
    {
        JFrame mainFrame = new JFrame("icon");
        mainFrame.setBounds(200, 200, 300, 200);
        mainFrame.getContentPane().add(new JLabel(new IxpIcon(100)));
        mainFrame.setVisible(true);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

}
