/*
 * Shows the current client connections as a table inside a titled border, with a toolbar above it.
 * The toolbar's refresh button fetches connection info through UIPost and hands it to
 * setCacheInfo, which replaces the table, model and border title on every call. Table cells are
 * read from the CacheTuple array, with Description and Email looked up through the UserController.
 * Picking a row passes that user name back to the controller. Two inner renderers draw headers as
 * cached bold buttons and Boolean cells as check boxes.
 */
package com.dorlavan.ixp.uiat.activeclient;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.user.CacheTuple;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.Time;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uiat.user.UserController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This class is responsible for presenting the
 * active client connections.
 */
public class ConnectionPanel extends JPanel {

    /**
     * Shared by every instance, and each constructor passes it to Time.massageDateFormat. It
     * formats both the border timestamp and the On Since column.
     */
    static final DateFormat FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    private AdminTool adminTool;
    private JScrollPane scrollPane;
    /**
     * Always this panel; setCacheInfo sets the border through it.
     */
    private ConnectionPanel instance;
    private UserController userController;
    /**
     * One header renderer and one cell renderer are shared by every table that setCacheInfo
     * builds.
     */
    MyTableHeaderRenderer myTableHeaderRenderer = new MyTableHeaderRenderer();
    MyTableCellRenderer myTableCellRenderer = new MyTableCellRenderer();
    /**
     * Order must match the index constants below, because getValueAt compares the column number
     * with ID through LOW_BAND. Moving a name without its constant would show the wrong data under
     * it.
     */
    private String COLUMN_NAMES[] = new String[]{
            "ID",
            "Description",
            "Filter",
            "On Since",
            "Email",
            "Low Band"};

    private static final int ID = 0;
    private static final int DESCRIPTION = 1;
    private static final int FILTER = 2;
    private static final int ON_SINCE = 3;
    private static final int EMAIL = 4;
    private static final int LOW_BAND = 5;


    /**
     * Starts empty so the selection listener never reads a null array; setCacheInfo replaces it on
     * each refresh.
     */
    private CacheTuple[] cacheTuples = new CacheTuple[0];

    public ConnectionPanel(AdminTool adminTool, UserController userController) {
        super(new BorderLayout());
        Time.massageDateFormat(FORMAT);
        this.instance = this;
        this.userController = userController;
        this.adminTool = adminTool;
        TitledBorder titledBorder = new TitledBorder(new LineBorder(Color.black), "Active Clients");
        titledBorder.setTitleColor(Color.black);

        // A throwaway label supplies the default label font, and the title is drawn one point
        // larger.
        JLabel dummy = new JLabel();
        Font font = dummy.getFont();
        titledBorder.setTitleFont(new Font(font.getName(), font.getStyle(), font.getSize() + 1));

        this.setBorder(titledBorder);
        // The empty text area holds the centre only until the first setCacheInfo call swaps in a
        // table.
        scrollPane = new JScrollPane(new JTextArea());
        add(scrollPane, BorderLayout.CENTER);
        add(new ToolbarPanel(), BorderLayout.NORTH);
    }

    private CacheTuple[] getCacheTuples() {
        return cacheTuples;
    }

    /**
     * Expects objects[0] to be a CacheTuple array and objects[1] a Long millisecond time. Each
     * call removes the current scroll pane and builds the border, model and table from scratch
     * instead of updating the old ones.
     */
    public void setCacheInfo(Object[] objects) {
        this.remove(scrollPane);
        final CacheTuple cts[];
        // The array goes both into the final local, which the new model reads, and into the field,
        // which the selection listener reads.
        cts = cacheTuples = (CacheTuple[]) objects[0];


        Long offset = (Long) objects[1];
        String date = "";
        // A zero offset leaves the date blank. For example, with three tuples the title is "Client
        // Connections: ", then the spacing, then "3 active user(s)".
        if (offset.longValue() != 0) {
            date = FORMAT.format(new Date(offset.longValue()));
        }

        TitledBorder titledBorder = new TitledBorder(
                new LineBorder(Color.black),
                "Client Connections: " + date + "        " + cts.length + " active user(s)");

        titledBorder.setTitleColor(Color.black);
        JLabel dummy = new JLabel();
        Font font = dummy.getFont();
        titledBorder.setTitleFont(new Font(font.getName(), font.getStyle(), font.getSize() + 1));

        instance.setBorder(titledBorder);

        AbstractTableModel tableModel = new AbstractTableModel() {
            public String getColumnName(int column) {
                return COLUMN_NAMES[column];
            }

            public int getColumnCount() {
                return COLUMN_NAMES.length;
            }

            public int getRowCount() {
                return cts.length;
            }

            public Object getValueAt(int row, int column) {
                CacheTuple ct;
                // Any failure reading the row, such as an index past the end, turns the exception
                // message into the cell text. ThreadDeath is rethrown so that thread stops still
                // work.
                try {
                    ct = cts[row];
                } catch (ThreadDeath e) {
                    throw e;
                } catch (Throwable throwable) {
                    return throwable.getMessage();
                }

                if (ct == null) return "null ct";  // defensive

                // ID, Filter, On Since and Low Band come straight from the tuple. Low Band is
                // returned as a Boolean so that MyTableCellRenderer draws it as a check box.
                if (column == ID) return ct.getUserName();
                else if (column == FILTER) return ct.getFilterName();
                else if (column == ON_SINCE) return FORMAT.format(ct.getFirstCacheTime());
                else if (column == LOW_BAND) return ct.lowBand() ? Boolean.TRUE : Boolean.FALSE;
                else {
                    // Description and Email need the User record, and an unknown user name gives
                    // an empty cell. "unknown row" is reached only for a column number other than
                    // the six constants.
                    User user = userController.getUser(ct.getUserName());
                    if (user == null) return "";
                    if (column == EMAIL) return user.getEmailAddress();
                    else if (column == DESCRIPTION) return user.getDescription();
                    else return "unknown row";
                }
            }
        };

        final JTable table = new JTable(tableModel);

        // One row at a time can be selected, and the selected row is painted on white like the
        // rest.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setSelectionBackground(Color.white);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int index = table.getSelectedRow();
                // -1 means no row is selected, so nothing is passed on.
                if (index == -1) return;

                try {
                    // The row's user name goes to the user controller. Any failure there is
                    // swallowed so the table stays usable.
                    userController.setUserByName(getCacheTuples()[index].getUserName());
                } catch (ThreadDeath td) {
                    throw td;
                } catch (Throwable throwable) {

                }
            }


        });

        // Every column gets both shared renderers; the header renderer caches one button per
        // column name.
        for (int i = 0; i < COLUMN_NAMES.length; i++) {
            TableColumn tc = table.getColumnModel().getColumn(i);
            tc.setHeaderRenderer(myTableHeaderRenderer);
            tc.setCellRenderer(myTableCellRenderer);

        }

        // The vertical scroll bar is always shown, while the horizontal one appears only when the
        // columns overflow.
        scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        add(scrollPane, BorderLayout.CENTER);
        try {
            // Paints the panel and its children at once, so the new table shows without waiting
            // for a later repaint.
            Graphics g = getGraphics();
            paintAll(g);
            g.dispose();
        } catch (NullPointerException npe) {  // no graphics while not displayable
        }
    }

    /**
     * Inner Class that represents the Connection Panel's Tool Bar
     */
    class ToolbarPanel extends JPanel {

        ToolbarPanel() {
            setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
            setBorder(new EtchedBorder());
            JButton refresh = new JButton();
            UIToolbarButton.makeToolbarButton24(refresh, "refresh", UIConstants.LABEL_REFRESH);
            refresh.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Calls getCacheInfo for CacheTuple through UIPost, with a progress text and a
                    // failure text. The last argument has the shape setCacheInfo reads; passed
                    // through it, that array would give an empty table and a blank date.
                    Object[] cacheInfo = (Object[]) UIPost.post(
                            adminTool,
                            CacheTuple.class,
                            "getCacheInfo",
                            new Object[]{},
                            "Loading Connection Info",
                            null,
                            "Could not load connection info",
                            new Object[]{new CacheTuple[0], new Long(0)});
                    setCacheInfo(cacheInfo);
                }
            });
            add(refresh);

            JButton helpButton = new JButton();
            UIToolbarButton.makeToolbarButton24(helpButton, "help2", "Help");
            helpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // The dialog shows itself from its constructor, so no reference is kept.
                    new ConnectionHelpDialog();
                }
            });
            add(helpButton);
        }
    }

    /**
     * This class is responsible for custom rendering an instance
     * a Table Header Object
     */
    class MyTableHeaderRenderer extends DefaultTableCellRenderer {
        /**
         * Maps each header value to its button, so a header is built once and reused on every
         * repaint. Two columns with equal names would share one button.
         */
        private Hashtable columnHeaderHT = new Hashtable();
        private Color LIGHT_GRAY = new Color(220, 220, 220);

        public MyTableHeaderRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            // On a cache miss, a light gray button is built with a bold font one point larger and
            // stored under the value.
            JButton b = (JButton) columnHeaderHT.get(value);
            if (b == null) {
                b = new JButton("" + value);
                b.setBackground(LIGHT_GRAY);
                b.setForeground(Color.black);
                Font f = b.getFont();
                b.setFont(new Font(f.getName(), Font.BOLD, f.getSize() + 1));
                columnHeaderHT.put(value, b);
            }
            return b;
        }
    }

    /**
     * This class is responsible for custom rendering an instance
     *  of a Table Object
     */
    class MyTableCellRenderer extends DefaultTableCellRenderer {
        public MyTableCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            // Booleans, which only the Low Band column yields, become a check box centred in a
            // white FlowLayout panel, with all gaps, margins and borders zeroed. A new panel is
            // built on each call. Every other value goes to the default label renderer.
            if (value instanceof Boolean) {
                FlowLayout layout = new FlowLayout();
                layout.setHgap(0);
                layout.setVgap(0);

                JPanel panel = new JPanel(layout);
                panel.setBackground(Color.white);

                JCheckBox checkBox = new JCheckBox("", ((Boolean) value).booleanValue());
                checkBox.setMargin(new Insets(0, 0, 0, 0));
                checkBox.setBorderPainted(false);
                checkBox.setBackground(Color.white);
                checkBox.setContentAreaFilled(false);
                checkBox.setBorder(new EmptyBorder(0, 0, 0, 0));
                panel.setBorder(new EmptyBorder(0, 0, 0, 0));
                panel.add(checkBox);
                return panel;
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

}
