package com.dorlavan.ixp.uie.table.mouse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Roll-over effect of a flat toolbar button: a raised border while the mouse is over the enabled
 * button, a lowered one while it is pressed, and EMPTY_BORDER (same insets) otherwise.
 */
public class ButtonMouseListener extends MouseAdapter {

    /**
     * This is public so callers can give a button its initial border. Keeping the same 2 px insets
     * as the bevel borders stops the button from shifting when its border changes.
     */
    public static final Border EMPTY_BORDER = new EmptyBorder(2, 2, 2, 2);

    private static final Border RAISED_BORDER = new BevelBorder(BevelBorder.RAISED);

    private static final Border LOWERED_BORDER = new BevelBorder(BevelBorder.LOWERED);

    private final JButton button;

    public ButtonMouseListener(JButton button) {
        this.button = button;
    }

    public void mouseEntered(MouseEvent e) {
        if (button.isEnabled())
            button.setBorder(RAISED_BORDER);
    }

    public void mouseExited(MouseEvent e) {
        // The border is reset whatever the enabled state, so a button disabled under the mouse
        // does not keep its bevel.
        button.setBorder(EMPTY_BORDER);
    }

    public void mousePressed(MouseEvent e) {
        if (button.isEnabled())
            button.setBorder(LOWERED_BORDER);
    }

    /**
     * Released outside the button, or while disabled, the button goes flat again.
     */
    public void mouseReleased(MouseEvent e) {
        // Back to raised only while the mouse is still over the button.
        button.setBorder(button.isEnabled() && button.contains(e.getPoint()) ? RAISED_BORDER : EMPTY_BORDER);
    }
}
