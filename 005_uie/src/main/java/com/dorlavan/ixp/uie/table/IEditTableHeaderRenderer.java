/*
 * Draws each table header cell as a JButton, cached by its label text so the same button is reused
 * on every repaint. update(SortTuple) marks the sorted column's button with an up or down arrow
 * for a single-key sort and blanks all other buttons. When the sort has a second key, update also
 * gives the controller's sort button a red-outlined icon. The cache is shared: buttons created by
 * getTableCellRendererComponent or by getButton are both reached by the loops in update.
 */
package com.dorlavan.ixp.uie.table;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.table.sort.SortKey;
import com.dorlavan.ixp.uie.table.sort.SortTuple;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class IEditTableHeaderRenderer extends DefaultTableCellRenderer {

    private final Icon SORT_ICON = IconFactory.getIcon("sort_az_descending", "24x24");

    private final Icon UP_ARROW = IconFactory.getIcon("bullet_triangle_grey_up", "16x16");

    private final Icon DOWN_ARROW = IconFactory.getIcon("bullet_triangle_grey_down", "16x16");

    /**
     * A blank icon the same 16 by 16 size as the arrows. Header text stays in the same place
     * whether or not an arrow is shown.
     */
    private final Icon NULL_ICON = new Icon() {
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }


        public int getIconWidth() {
            return 16;
        }


        public int getIconHeight() {
            return 16;
        }
    };

    /**
     * Five pixels at the top and bottom, nothing at the sides.
     */
    private final Insets EMPTY_INSETS = new Insets(5, 0, 5, 0);

    /**
     * Maps a label string to its JButton. Columns with identical header text share one button.
     */
    private final HashMap buttons = new HashMap();

    private final TableController controller;


    public IEditTableHeaderRenderer(TableController controller) {
        this.controller = controller;
    }


    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // value must not be null, since it is turned into a string to form the cache key.
        JButton button = (JButton) buttons.get(value.toString());
        if (button != null)
            return button;
        CompoundBorder b = new CompoundBorder(new EtchedBorder(), new EmptyBorder(EMPTY_INSETS));
        button = new JButton(value.toString());
        button.setToolTipText(value.toString());
        button.setMargin(new Insets(0, 0, 0, 0));
        // The text sits to the left of the icon, so a sort arrow appears after the label.
        button.setHorizontalTextPosition(JButton.LEFT);
        button.setBorder(b);
        buttons.put(value.toString(), button);

        return button;
    }


    public void update(SortTuple sort) {

        // A null sort is treated as an empty SortTuple.
        if (sort == null)
            sort = new SortTuple();

        if (sort.isSingleKeySort()) {
            SortKey key = sort.getKey(0);
            // Calling getButton here makes sure the sorted column has a cached button, so the loop
            // below can reach it.
            JButton button = getButton(key.getColumnName());

            for (Iterator it = buttons.values().iterator(); it.hasNext();) {
                JButton _button = (JButton) it.next();
                // Buttons are matched by tooltip because every cached button's tooltip holds its
                // label.
                if (_button.getToolTipText().equals(key.getColumnName())) {
                    if (key.ascending())
                        _button.setIcon(UP_ARROW);
                    else
                        _button.setIcon(DOWN_ARROW);
                } else
                    _button.setIcon(NULL_ICON);
            }
        } else {
            for (Iterator it = buttons.values().iterator(); it.hasNext();) {
                JButton _button = (JButton) it.next();
                _button.setIcon(NULL_ICON);
            }
        }

        // A non-null second key means a multi-key sort.
        if (sort != null && sort.getKey(1) != null) {
            // multi-key sort: outline the sort icon in red
            Icon icon = new Icon() {
                public void paintIcon(Component c, Graphics g, int x, int y) {
                    g.translate(x, y);
                    Color c2 = g.getColor();
                    SORT_ICON.paintIcon(c, g, 0, 0);
                    g.setColor(Color.red);
                    g.drawRect(0, 0, getIconWidth(), getIconHeight());
                    g.setColor(c2);
                    g.translate(-x, -y);
                }


                public int getIconWidth() {
                    return SORT_ICON.getIconWidth();
                }


                public int getIconHeight() {
                    return SORT_ICON.getIconHeight();
                }
            };
            controller.getSortButton().setIcon(icon);
        } else {
            controller.getSortButton().setIcon(SORT_ICON);
        }
    }


    /**
     * Returns the cached button for label, or creates and caches one. A button created here has
     * the five-pixel insets as its margin and no custom border.
     */
    public JButton getButton(String label) {
        JButton button = (JButton) buttons.get(label);
        if (button == null) {
            button = new JButton(label);
            button.setToolTipText(label);
            button.setMargin(EMPTY_INSETS);
            button.setHorizontalTextPosition(JButton.LEFT);
            buttons.put(label, button);
        }
        return button;
    }
}
