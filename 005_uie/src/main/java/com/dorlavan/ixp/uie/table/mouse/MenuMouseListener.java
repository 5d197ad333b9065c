package com.dorlavan.ixp.uie.table.mouse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Roll-over effect of a toolbar menu sitting in its own menu bar: a raised border while the mouse
 * is over the enabled menu, EMPTY_BORDER (same insets) otherwise.
 */
public class MenuMouseListener extends MouseAdapter {

    public static final Border EMPTY_BORDER = new EmptyBorder(2, 2, 2, 2);

    private static final Border RAISED_BORDER = new BevelBorder(BevelBorder.RAISED);

    private final JMenuBar menuBar;

    private final JMenu menu;

    public MenuMouseListener(JMenuBar menuBar, JMenu menu) {
        this.menuBar = menuBar;
        this.menu = menu;
    }

    /**
     * Unlike ButtonMouseListener there is no pressed state, because the menu's own popup handles
     * the press.
     */
    public void mouseEntered(MouseEvent e) {
        if (menu.isEnabled())
            menu.setBorder(RAISED_BORDER);
        // The whole menu bar is repainted on both enter and exit, so the border change around the
        // menu shows.
        menuBar.repaint();
    }

    public void mouseExited(MouseEvent e) {
        menu.setBorder(EMPTY_BORDER);
        menuBar.repaint();
    }
}
