/*
 * Handles mouse presses for the alarm table. A left press sets the UI context's selection to a
 * single empty string. A right press opens a popup, titled with the column header under the
 * pointer, that sets that column as primary or secondary sort key in either direction, or restores
 * a default order. Each menu choice updates AlarmMgr and then calls finish, which re-sorts and
 * passes on the current selection. The popup is shifted to stay within ixpUI's bounds and then
 * shown in the alarm manager's content pane.
 */
package com.dorlavan.ixp.uie.ixpj.alarmmgr;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

class AlarmHeaderMouseListener implements MouseListener
{
    private final JTable theTable;
    private final AlarmMgr alarmManager;
    private final IxpUI ixpUI;

    AlarmHeaderMouseListener(final IxpUI ixpUI, final JTable theTable, final AlarmMgr alarmManager)
    {
        this.theTable = theTable;
        this.ixpUI = ixpUI;
        this.alarmManager = alarmManager;
    }

    public void mouseEntered(final MouseEvent e)
    {
    }

    public void mouseClicked(final MouseEvent e)
    {
    }

    public void mouseExited(final MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mousePressed(final MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e))
            {
                ixpUI.getUIContext().setSelected(new String[] {""});
            } else
        if (SwingUtilities.isRightMouseButton(e))
        {
            final Point pt = new Point(e.getX(), e.getY());

            theTable.columnAtPoint(pt);

            final TableColumnModel tcModel= theTable.getColumnModel();
            // This is a view index, and JTable.getColumnName also takes a view index, so the name
            // matches the column the user sees.
            final int ix = tcModel.getColumnIndexAtX(e.getX());
            theTable.convertColumnIndexToModel(ix);
            tcModel.getColumn(ix);
            final String baseHeader = theTable.getColumnName(ix);
            // Columns whose header is empty get no menu.
            if (baseHeader.length() == 0)
                return;
            final JPopupMenu jpmExis = new JPopupMenu();

            // The header name, added as a plain item, serves as the menu's title.
            jpmExis.add(baseHeader);
            jpmExis.add(new JSeparator());

            //
            // Set Primary
            //

            jpmExis.add(new IxpMenuItem(ixpUI, UIConstants.LABEL_PRIMARY_SORT)
            {
                    public void perform()
                    {
                        alarmManager.setPrimaryKey(baseHeader);
                        alarmManager.setPrimaryAscending(true);
                        finish();
                    }
            });

            jpmExis.add(new IxpMenuItem(ixpUI, UIConstants.LABEL_PRIMARY_SORT_R)
            {
                    public void perform()
                    {
                        alarmManager.setPrimaryKey(baseHeader);
                        alarmManager.setPrimaryAscending(false);
                        finish();
                    }
            });

            //
            // Set Secondary
            //
            jpmExis.add(new IxpMenuItem(ixpUI, UIConstants.LABEL_SECONDARY_SORT)
            {
                    public void perform()
                    {
                        alarmManager.setSecondaryKey(baseHeader);
                        alarmManager.setSecondaryAscending(true);
                        finish();
                    }
            });

            jpmExis.add(new IxpMenuItem(ixpUI, UIConstants.LABEL_SECONDARY_SORT_R)
            {
                    public void perform()
                    {
                        alarmManager.setSecondaryKey(baseHeader);
                        alarmManager.setSecondaryAscending(false);
                        finish();
                    }
            });


            //
            // Set Default
            //
            jpmExis.add(new JSeparator());
            jpmExis.add(new IxpMenuItem(ixpUI, UIConstants.LABEL_DEFAULT_ORDER)
            {
                    public void perform()
                    {
                        // The direction flags are left as they were; only the keys change. A
                        // secondary key matching none of AlarmComparator's label prefixes makes
                        // every pair tie on it.
                        alarmManager.setPrimaryKey(UIConstants.LABEL_ALARM_TIME);
                        alarmManager.setSecondaryKey(".bogus");
                        finish();
                    }
            });


            // The event is converted into this space and the clamped point converted back out of
            // it, so both conversions must use the same value.
            IxpUI ixpEvt = ixpUI;
            if (ixpUI.isApplication())
                ixpEvt = null;

            final MouseEvent menuE = SwingUtilities.convertMouseEvent((Component )e.getSource(), e, ixpEvt);
            final int width = jpmExis.getPreferredSize().width;
            final int height = jpmExis.getPreferredSize().height;
            int evtX = menuE.getX();
            int evtY = menuE.getY();
                // Shifts the menu so its far edges stay inside ixpUI: with width 800, menu width
                // 150 and a click at x 700, selX is 850, so evtX becomes 650.
                int selX = menuE.getX() + width;
                int selY = menuE.getY() + height;
                if (selX > ixpUI.getWidth())
                    evtX -= (selX - ixpUI.getWidth());
                if (selY > ixpUI.getHeight())
                    evtY -= (selY - ixpUI.getHeight());

                // The popup is positioned in the alarm manager's content pane, so the point is
                // converted into that pane's coordinates.
                Point relEvPt = SwingUtilities.convertPoint(ixpEvt, evtX, evtY, alarmManager.getContentPane());
                jpmExis.show(alarmManager.getContentPane(), relEvPt.x, relEvPt.y);
        }
    }

    /**
     * Runs after each menu choice: it sorts with the new keys, then hands the UI context's current
     * selection to nameSelected.
     */
    private void finish()
    {
        alarmManager.sort();
        alarmManager.nameSelected(ixpUI.getUIContext().getSelected());
    }
}
