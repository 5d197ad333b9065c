/*
 * Shows the jobs of a Site as a Swing table and draws a time strip for each job in its runs
 * column. The name columns can be locked into a row header while the remaining columns scroll.
 * siteUpdate stores the site, and sort() rebuilds the row order and a full-name index. The shared
 * MyTableModel hands each row's Job to every cell renderer, and nameSelected maps a selected name
 * through the full-name index to a row and scrolls it into view. Column order, widths and sort
 * keys are read from ixpUI properties under ".prop.Table." and written back as the user resizes,
 * reorders, locks or unlocks columns.
 */
package com.dorlavan.ixp.ui.ixpj.console;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Time;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.ixpj.IconFactory;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.SiteListener;
import com.dorlavan.ixp.ui.preference.PreferenceListener;
import com.dorlavan.ixp.ui.preference.PreferenceUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Registers itself as preference and name listener only on the first siteUpdate, so those
 * callbacks arrive only after a site has been stored.
 */
public class ConsoleTable
        extends JPanel
        implements SiteListener, PreferenceListener, NameListener, ConsoleConstants {

    /** number of ms in an hour */
    private static final int MS_IN_HOUR = 60 * 60 * 1000;
    /**
     * Default width of the runs column, used when no ".prop.Table.RUNS.width" property is stored.
     */
    private static final int RUNS_COLUMN_WIDTH = 300;
    /**
     * Shape checksum of the last site shown. The initial -2 makes the first siteUpdate treat any
     * other checksum as a layout change, which reapplies the selection and can reset the view
     * position.
     */
    private long lastShapeCRC = -2;
    static int icounter;

    /**
     * True while the job type, icon, instance and job name columns live in headerTable as a row
     * header. unlockColumns and lockColumns move those columns and flip this flag, and updateProps
     * adds 4 to stored indices while it is set.
     */
    private boolean nameColumnsLocked = true;

    /**
     * Each tuple pairs a property key fragment with a header label, a column index and a width;
     * the index and width come from stored properties when present, else from the defaults given
     * in the constructor.
     */
    final ColumnTuple ICON;

    final ColumnTuple JOB_TYPE;

    final ColumnTuple INSTANCE;

    final ColumnTuple JOB_NAME;

    final ColumnTuple STATUS;

    final ColumnTuple RUNS;

    final ColumnTuple MACHINE;

    final ColumnTuple START_TIME;

    final ColumnTuple END_TIME;

    final ColumnTuple DURATION;

    final ColumnTuple NEXT_START_TIME;

    final ColumnTuple ESTIMATED_END_TIME;

    final ColumnTuple GROUP;

    final ColumnTuple APPLICATION;

    /**
     * Sorted by columnIndex, so position i here is model column i; getColumnName and MyTableModel
     * read header names through this order.
     */
    private ColumnTuple[] COLUMN_TUPLES;
    private static final Date STATIC_DATEX = new Date();
    /** gantt chart strips by job full name */
    private final HashMap<String, GanttStrip> ganttStripHT = new HashMap<>();
    /**
     * Passed to ConsoleColorRenderer and emptied on every preference update, so the buttons it
     * holds are rebuilt with new settings.
     */
    private final HashMap<Integer, JButton> statusButtonMap = new HashMap<>();

    /** headers of non-run columns */
    private final HashMap<String, JButton> columnHeaderHT = new HashMap<>();

    private IxpUI ixpUI;

    private IxpUI ixpUIInstance;

    /**
     * Refers to this object; MyTableModel reads column names through it.
     */
    private ConsoleTable instance;
    /**
     * Cleared by the first siteUpdate, which is where listener registration happens.
     */
    private boolean firstSiteUpdate = true;
    /** Site object */
    private Site site;

    /**
     * One model serves both table and headerTable, so both show the same rows in the same order
     * and the row header stays aligned with the main rows.
     */
    private final MyTableModel myTableModel = new MyTableModel();
    private MyTableCellRenderer myTableCellRenderer;

    /** main table */
    JTable table;

    /** locked name columns shown as row header */
    JTable headerTable;

    /**
     * Sort keys and directions handed to ConsoleComparator; each setter also writes its value to a
     * property. With ".Offset" as primary key, the runs strips also draw ancestor runs.
     */
    private String primaryKey = ".Offset";
    private boolean primaryAscending = true;
    private String secondaryKey = ".bogus";
    private boolean secondaryAscending = true;
    /**
     * True only while nameSelected clears both tables' selections.
     */
    boolean clearSelection = false;
    /**
     * Rows in display order as sorted by sort(); getValueAt, getJobAtIndex and search read it.
     */
    private Job[] jobs;
    /**
     * The same Job objects as jobs, sorted by JobFullNameComparator so nameSelected can binary
     * search by full name.
     */
    private Job[] fullNameIdx;
    /** console scrollpane */
    JScrollPane scrollPane;

    private final ConsoleIconCellRenderer iconCellRenderer;
    private final ConsoleJobTypeCellRenderer jobTypeCellRenderer;
    private final RunsCellRenderer runsCellRenderer = new RunsCellRenderer();

    /**
     * Constructor
     *
     * @param jUI    Swing UI
     * @param ixpUI Provides services to UI
     */
    public ConsoleTable(
            final IxpJUI jUI,
            final IxpUI ixpUI
    ) {
        // BorderLayout lets the scroll pane, added at CENTER, fill the whole panel.
        super(new BorderLayout());
        this.instance = this;
        this.ixpUI = ixpUI;
        this.ixpUIInstance = ixpUI;

        iconCellRenderer = new ConsoleIconCellRenderer(this);
        jobTypeCellRenderer = new ConsoleJobTypeCellRenderer(this);

        /**
         * Create column tuples
         */
        JOB_TYPE = new ColumnTuple(
                "JOB_TYPE",
                "Job Type",
                0,
                50);

        ICON = new ColumnTuple(
                "ICON",
                ".Icon",
                1,
                20);

        INSTANCE = new ColumnTuple(
                "INSTANCE",
                UIConstants.LABEL_INSTANCE,
                2,
                40);

        JOB_NAME = new ColumnTuple(
                "JOB_NAME",
                UIConstants.LABEL_JOB_NAME,
                3,
                250);

        STATUS = new ColumnTuple(
                "STATUS",
                UIConstants.LABEL_STATUS,
                4,
                100);

        RUNS = new ColumnTuple(
                "RUNS",
                UIConstants.LABEL_RUNS,
                5,
                RUNS_COLUMN_WIDTH);

        MACHINE = new ColumnTuple(
                "MACHINE",
                UIConstants.LABEL_MACHINE,
                6,
                100);

        START_TIME = new ColumnTuple(
                "START_TIME",
                UIConstants.LABEL_START_TIME,
                7,
                100);

        END_TIME = new ColumnTuple(
                "END_TIME",
                UIConstants.LABEL_END_TIME,
                8,
                100);

        DURATION = new ColumnTuple("DURATION",
                UIConstants.LABEL_DURATION,
                9,
                100);

        NEXT_START_TIME = new ColumnTuple("NEXT_START",
                UIConstants.LABEL_NEXT_START,
                10,
                100);

        ESTIMATED_END_TIME = new ColumnTuple(
                "ESTIMATED_END_TIME",
                UIConstants.LABEL_ESTIMATED_END_TIME,
                11,
                100);

        GROUP = new ColumnTuple("GROUP",
                UIConstants.LABEL_GROUP,
                12,
                150);

        APPLICATION = new ColumnTuple("APPLICATION",
                UIConstants.LABEL_APPLICATION,
                13,
                150);

        // Listed in default order, then sorted by the possibly stored columnIndex so that model
        // column i matches COLUMN_TUPLES[i].
        COLUMN_TUPLES = new ColumnTuple[]{
            JOB_TYPE,
            ICON,
            INSTANCE,
            JOB_NAME,
            STATUS,
            RUNS,
            MACHINE,
            START_TIME,
            END_TIME,
            DURATION,
            NEXT_START_TIME,
            ESTIMATED_END_TIME,
            GROUP,
            APPLICATION,
        };
        // Arrays.sort on objects is stable, so two tuples with equal stored indices keep the
        // relative order they have in the list above.
        Arrays.sort(COLUMN_TUPLES);

        setBorder(new EtchedBorder());
        // Preferred width follows the header's preferred width, so the scrollable width tracks the
        // sum of the column widths.
        table = new JTable(myTableModel) {
            public Dimension getPreferredSize() {
                int width = getTableHeader().getPreferredSize().width;
                int height = super.getPreferredSize().height;
                return new Dimension(
                        width,
                        height
                );
            }

            /**
             * @param e event
             */
            public void columnMoved(TableColumnModelEvent e) {
                super.columnMoved(e);
                // A columnMoved event can carry equal from and to indices; only a real move
                // rewrites the stored column indices.
                if (e.getFromIndex() != e.getToIndex()) {
                    updateProps();
                }
            }

            public void repaint() {
                super.repaint();
            }

        };
        // The row header table revalidates before each repaint, so its size follows changes in the
        // shared model.
        headerTable = new JTable(myTableModel) {
            public void repaint() {
                super.revalidate();
                super.repaint();
            }

        };
        table.setFont(ixpUI.getUIContext().getTableFont());
        headerTable.setFont(ixpUI.getUIContext().getTableFont());

        table.setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
        );

        // Zero margins and the same row height in both tables keep each row-header row level with
        // its main-table row.
        table.getColumnModel().setColumnMargin(0);
        table.setRowMargin(0);
        headerTable.getColumnModel().setColumnMargin(0);
        headerTable.setRowMargin(0);
        table.setSelectionForeground(Color.black);
        table.setSelectionBackground(SELECTION_BACKGROUND);

        headerTable.setSelectionForeground(Color.black);
        headerTable.setSelectionBackground(SELECTION_BACKGROUND);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        headerTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        headerTable.getTableHeader().setResizingAllowed(false);
        headerTable.getTableHeader().setReorderingAllowed(false);

        table.setRowHeight(19);
        headerTable.setRowHeight(19);

        // Each table gets its own selection listener and mouse listeners, and every listener
        // points back at this console.
        ListSelectionListener ll = new ConsoleListSelectionListener(
                ixpUI,
                table,
                this
        );
        table.getSelectionModel().addListSelectionListener(ll);
        ll = new ConsoleListSelectionListener(ixpUI, headerTable, this);
        headerTable.getSelectionModel().addListSelectionListener(ll);

        // Widths are set while both tables still hold every column, because setColumnWidths looks
        // up every tuple by name.
        setColumnWidths(table);
        setColumnWidths(headerTable);

        MouseListener ml = new ConsoleFieldMouseListener(ixpUI, this);
        table.addMouseListener(ml);
        ml = new ConsoleFieldMouseListener(ixpUI, this);
        headerTable.addMouseListener(ml);

        ml = new ConsoleHeaderMouseListener(ixpUI, table, this);
        table.getTableHeader().addMouseListener(ml);
        ml = new ConsoleHeaderMouseListener(ixpUI, headerTable, this);
        headerTable.getTableHeader().addMouseListener(ml);

        // Only headerTable gets the icon and job type renderers here; the main table's copies of
        // those columns are removed below.
        headerTable.getColumn(".Icon").setCellRenderer(iconCellRenderer);
        headerTable.getColumn("Job Type").setCellRenderer(jobTypeCellRenderer);

        myTableCellRenderer = new MyTableCellRenderer();
        ConsoleColorRenderer ccr = new ConsoleColorRenderer(
                this,
                statusButtonMap
        );

        // Both tables still hold all columns in model order, so view index i is model index i
        // here. Every header gets myTableCellRenderer, and every column except job type and icon
        // gets ConsoleColorRenderer.
        for (int i = 0; i < COLUMN_TUPLES.length; ++i) {
            TableColumn tc;
            tc = table.getColumnModel().getColumn(i);
            if (tc.getHeaderRenderer() != myTableCellRenderer) {
                tc.setHeaderRenderer(myTableCellRenderer);
            }

            // Header values are the tuple names, which is also how getColumn finds columns by
            // label.
            String colName = (String) tc.getHeaderValue();
            if (!colName.equals("Job Type") && !colName.equals(".Icon")) {
                if (tc.getCellRenderer() != ccr) {
                    tc.setCellRenderer(ccr);
                }
            }

            tc = headerTable.getColumnModel().getColumn(i);
            if (tc.getHeaderRenderer() != myTableCellRenderer) {
                tc.setHeaderRenderer(myTableCellRenderer);
            }

            colName = (String) tc.getHeaderValue();
            if (!colName.equals(".Icon") && !colName.equals("Job Type")) {
                if (tc.getCellRenderer() != ccr) {
                    tc.setCellRenderer(ccr);
                }
            }

        }

        /**
         * Set runs column renderer
         */
        table.getColumn(UIConstants.LABEL_RUNS).setCellRenderer(runsCellRenderer);

        table.setGridColor(Color.black);

        headerTable.setGridColor(Color.black);
        // The runs header becomes the time-scale painter, matching the Gantt strip renderer set on
        // the runs cells just above.
        table.getColumn(UIConstants.LABEL_RUNS).setHeaderRenderer(new RunTableHeader());

        /**
         * hide the name columns in the main table
         */
        TableColumn column = table.getColumn(UIConstants.LABEL_JOB_NAME);
        // Each JTable built its own TableColumn objects from the model, so zeroing and removing
        // these affects the main table only; headerTable keeps its own copies.
        column.setPreferredWidth(0);
        column.setMinWidth(0);
        column.setMaxWidth(0);
        table.removeColumn(column);

        column = table.getColumn(".Icon");
        column.setPreferredWidth(0);
        column.setMinWidth(0);
        column.setMaxWidth(0);
        table.removeColumn(column);

        column = table.getColumn("Job Type");
        column.setPreferredWidth(0);
        column.setMinWidth(0);
        column.setMaxWidth(0);
        table.removeColumn(column);

        column = table.getColumn(UIConstants.LABEL_INSTANCE);
        column.setPreferredWidth(0);
        column.setMinWidth(0);
        column.setMaxWidth(0);
        table.removeColumn(column);

        // Leaves headerTable with only the four name columns, so each column appears in exactly
        // one of the two tables.
        for (ColumnTuple ct : COLUMN_TUPLES) {
            if (ct.columnName.equals(UIConstants.LABEL_JOB_NAME)) {
                continue;
            }
            if (ct.columnName.equals(UIConstants.LABEL_INSTANCE)) {
                continue;
            }
            if (ct.columnName.equals(".Icon")) {
                continue;
            }
            if (ct.columnName.equals("Job Type")) {
                continue;
            }
            column = headerTable.getColumn(ct.columnName);
            headerTable.removeColumn(column);
        }

        /**
         * size the locked name columns panel
         */
        int width
                = 0
                + headerTable.getColumn(UIConstants.LABEL_JOB_NAME).getPreferredWidth()
                + headerTable.getColumn(".Icon").getPreferredWidth()
                + headerTable.getColumn("Job Type").getPreferredWidth()
                + headerTable.getColumn(UIConstants.LABEL_INSTANCE).getPreferredWidth();
        // The row header's width is the sum of the four name column widths; the zero height leaves
        // the height to the scroll pane.
        headerTable.setPreferredScrollableViewportSize(
                new Dimension(width, 0));

        headerTable.setBackground(Color.white);
        scrollPane = new JScrollPane(table);
        // headerTable becomes the row header and its header fills the upper-left corner, so it
        // scrolls vertically with the main table but stays fixed horizontally.
        scrollPane.setRowHeaderView(headerTable);
        scrollPane.setCorner(
                JScrollPane.UPPER_LEFT_CORNER,
                headerTable.getTableHeader()
        );
        scrollPane.setBackground(Color.white);
        scrollPane.getViewport().setBackground(Color.white);
        add(scrollPane, BorderLayout.CENTER);

        // Each setter reads a stored sort setting, falling back to the given default, and writes
        // it straight back.
        setPrimaryKey(ixpUI.getStringProperty(".prop.Table.primaryKey", ".Offset"));
        setSecondaryKey(ixpUI.getStringProperty(".prop.Table.secondaryKey", ".bogus"));
        setPrimaryAscending(ixpUI.getBooleanProperty(".prop.Table.primaryAscending", true));
        setSecondaryAscending(ixpUI.getBooleanProperty(".prop.Table.secondaryAscending", true));
        // Columns start locked; only a stored unlocked setting moves them into the main table.
        if (!ixpUI.getUIContext().lockNameColumns()) {
            unlockColumns();
        }

    }

    public synchronized void repaint() {
        super.repaint();
    }

    /**
     * Drops cached header and status buttons so the renderers rebuild them, then redoes the view
     * and reapplies the selection. Row height is the font height but at least 19 pixels. The row
     * header font is at least 12 point: a 10-point table font gives headerTable the same face and
     * style at 12 points.
     */
    public void preferenceUpdate() {
        IconFactory.preferenceUpdate();

        columnHeaderHT.clear();
        statusButtonMap.clear();

        setView();

        FontMetrics fm = ixpUI.getUIContext().getTableFontMetrics();
        int height = fm.getHeight();
        table.setRowHeight(Math.max(height, 19));
        headerTable.setRowHeight(Math.max(height, 19));

        table.setFont(ixpUI.getUIContext().getTableFont());
        Font x = ixpUI.getUIContext().getTableFont();

        Font y = new Font(
                x.getName(),
                x.getStyle(),
                Math.max(x.getSize(), 12)
        );
        headerTable.setFont(y);
    }

    /**
     * Normal name-listener entry, which applies the viewport size check before selecting.
     */
    public void nameSelected(String[] names) {
        nameSelected(
                names,
                false
        );
    }

    /**
     * Selects and scrolls to the first given name. Unless rebuilt is set, a viewport narrower or
     * shorter than 50 pixels only clears the main selection. An empty array or empty first name
     * clears both tables, an unknown name does nothing, and a name that is not a Job only
     * repaints.
     */
    public void nameSelected(String[] names, boolean rebuilt) {
        if (!rebuilt) {
            int width = (int) scrollPane.getViewport().getExtentSize().getWidth();
            int height = (int) scrollPane.getViewport().getExtentSize().getHeight();
            if (width < 50 || height < 50) {
                table.clearSelection();
                return;
            }
        }

        String path = "";
        if (names.length != 0) {
            path = names[0];
        }

        if (path.length() == 0) {
            /**
             * unselect all
             */
            clearSelection = true;
            table.clearSelection();
            headerTable.clearSelection();
            clearSelection = false;
            repaint();
            return;
        }

        Manageable child = site.getByName(path);
        if (child == null) {
            return;
        }

        if (child instanceof Job) {
            Job job = (Job) child;

            // The full-name index must exist and hold jobs, which means sort() has run on a site
            // that has jobs.
            Job[] sortBuffer = fullNameIdx;
            if (sortBuffer == null) {
                return;
            }
            if (sortBuffer.length == 0) {
                return;
            }

            // fullNameIdx is sorted with this same comparator, which the search needs; a negative
            // result means the name has no job row.
            int targetIdx = Arrays.binarySearch(sortBuffer, job, new JobFullNameComparator());

            if (targetIdx < 0) {
                /**
                 * invalid node name
                 */
                return;
            }
            /**
             * search for targeted leaf
             */
            int idx = search(fullNameIdx[targetIdx]);
            // search applies the display comparator to jobs, so it finds the row only while jobs
            // keeps the order sort() produced with the current keys.
            if (idx < 0) {
                return;
            }

            clearSelection = false;
            try {
                // Row top and bottom pixels are idx times (row height plus margin), minus 2,
                // clamped at 0. With row height 19, margin 0 and idx 10, the corners are at y 188
                // and 207.
                Point cornerStart = new Point();
                cornerStart.x = (int) scrollPane.getViewport().getViewRect().getX();
                cornerStart.y = idx * (table.getRowHeight() + table.getRowMargin()) - 2;
                cornerStart.y = Math.max(cornerStart.y, 0);

                Point cornerEnd = new Point();
                cornerEnd.x = cornerStart.x;
                cornerEnd.y = (idx + 1) * (table.getRowHeight() + table.getRowMargin()) - 2;
                cornerEnd.y = Math.max(cornerEnd.y, 0);

                /**
                 * check to see if view needs to scroll
                 */
                if (!scrollPane.getViewport().getViewRect().contains(cornerStart)
                        || !scrollPane.getViewport().getViewRect().contains(cornerEnd)) {
                    /**
                     * scroll to 100 pixels above the job
                     */
                    cornerStart.y -= 100;
                    // The view moves to 100 pixels above the row top; the corners are then
                    // recomputed against the new view x.
                    scrollPane.getViewport().setViewPosition(cornerStart);

                    cornerStart.x = (int) scrollPane.getViewport().getViewRect().getX();
                    cornerStart.y = idx * (table.getRowHeight() + table.getRowMargin()) - 2;
                    cornerStart.y = Math.max(cornerStart.y, 0);

                    cornerEnd.x = cornerStart.x;
                    cornerEnd.y = (idx + 1) * (table.getRowHeight() + table.getRowMargin()) - 2;
                    cornerEnd.y = Math.max(cornerEnd.y, 0);

                    /**
                     * still off the screen ? lock on bottom
                     */
                    if (!scrollPane.getViewport().getViewRect().contains(cornerStart)
                            || !scrollPane.getViewport().getViewRect().contains(cornerEnd)) {
                        // As a fallback, places the view origin at the row's bottom corner.
                        scrollPane.getViewport().setViewPosition(cornerEnd);
                    }
                }

            } catch (ThreadDeath td) {
                // ThreadDeath is rethrown so thread stops still work; any other throwable from
                // scrolling is logged and the method continues to the repaint.
                throw td;
            } catch (Throwable t) {
                IxpLog.out.println("nameSelected():"
                        + t.getClass().getName()
                        + ":"
                        + t.getMessage());
            }
        }

        repaint();
    }

    /**
     * Rebuilds both row arrays from site.getJobTree(), first retiring and nulling the jobs of the
     * previous arrays. Tree positions are recorded with setAutorepPosition while jobs is still in
     * tree order, and lastInBox flags are set. fullNameIdx is a clone, so sorting it by full name
     * leaves jobs to be sorted by the display keys.
     */
    void sort() {
        if (jobs != null) {
            for (int i = 0; i < jobs.length; ++i) {
                jobs[i].retire();
                jobs[i] = null;
            }
            jobs = null;
        }

        if (fullNameIdx != null) {
            for (int i = 0; i < fullNameIdx.length; ++i) {
                fullNameIdx[i].retire();
                fullNameIdx[i] = null;
            }
            fullNameIdx = null;
        }

        // Needs site to be set; siteUpdate stores it before calling here.
        jobs = site.getJobTree();
        for (int i = 0; i < jobs.length; ++i) {
            jobs[i].setAutorepPosition(i);
        }
        setLastInBox(site);

        fullNameIdx = jobs.clone();

        Arrays.sort(fullNameIdx, new JobFullNameComparator());

        Arrays.sort(
                jobs,
                new ConsoleComparator(
                        primaryKey,
                        primaryAscending,
                        secondaryKey,
                        secondaryAscending
                )
        );
    }

    // <editor-fold defaultstate="collapsed" desc=" public Job getJobAtIndex(final int linearIndex) { ">
    /**
     * Get job at given linear row index
     *
     * @param linearIndex row index
     *
     * @return the job, or null if the index is out of range
     */
    public Job getJobAtIndex(final int linearIndex) {
        // Needs jobs from sort(); any index outside 0 to length-1 gives null.
        if (linearIndex < 0) {
            return null;
        }
        if (linearIndex >= jobs.length) {
            return null;
        }

        return jobs[linearIndex];
    }
    // </editor-fold>

    /**
     * Assign last in box flags for autorep display
     *
     * @param site site containing instances
     */
    private static void setLastInBox(Site site) {
        // Only visible instances are processed; in each, the last root job is flagged and every
        // root's subtree is walked.
        Iterator<Instance> instances = site.getInstances();
        while (instances.hasNext()) {
            Instance instance = instances.next();
            if (!instance.visible()) {
                continue;
            }
            Job[] roots = instance.getRootJobs();
            if (roots.length == 0) {
                continue;
            }
            roots[roots.length - 1].setLastInBox(true);
            for (Job r : roots) {
                setLastInBox(r);
            }
        }
    }

    /**
     * Process all children of given job
     *
     * @param parent job parent
     */
    private static void setLastInBox(Job parent) {
        // Children are cast to Job[], so getChildren must return a Job array for jobs. Each level
        // flags only its last child before recursing into all children.
        Job[] children = (Job[]) parent.getChildren();
        if (children.length == 0) {
            return;
        }
        children[children.length - 1].setLastInBox(true);
        for (Job c : children) {
            setLastInBox(c);
        }
    }

    // <editor-fold defaultstate="collapsed" desc=" private int search(Job job) { ">
    /**
     * Search for job in current display
     *
     * @param job job to find
     *
     * @return the index of the job, negative if not found
     */
    private int search(final Job job) {
        return Arrays.binarySearch(jobs, job, new ConsoleComparator(primaryKey, primaryAscending, secondaryKey, secondaryAscending));
    }
    // </editor-fold>

    public void siteUpdate(final Site site) {
        // Normal listener path with the size check; afterwards it revalidates the table and scroll
        // pane and repaints.
        siteUpdate(site, false);

        table.validate();
        scrollPane.validate();
        scrollPane.repaint();
    }

    /**
     * The forced variant skips the viewport size check. site is stored even when the check returns
     * early. sort runs on every accepted call, but the model and view are reset only when the site
     * object differs from the model's.
     */
    public synchronized void siteUpdate(final Site siteX, final boolean forceUpdate) {
        if (firstSiteUpdate) {
            firstSiteUpdate = false;
            // Registration waits for the first site, so preference and name callbacks find a site
            // already stored.
            PreferenceUI.getInstance(ixpUI).addListener(this);
            ixpUI.getUIContext().addNameListener(this);
        }

        site = siteX;

        if (!forceUpdate) {
            int width = (int) scrollPane.getViewport().getExtentSize().getWidth();
            int height = (int) scrollPane.getViewport().getExtentSize().getHeight();
            if (width < 50 || height < 50) {
                table.clearSelection();
                return;
            }
        }

        sort();

        // Same object: rows were resorted above, but the model's row count and the view are kept.
        if (myTableModel.getSite() == site) {
            return;
        }

        myTableModel.setSite(site);
        boolean layoutChanged = lastShapeCRC != siteX.getShapeCRC();

        // The selection is reapplied only when the site's shape checksum changed.
        setView(lastShapeCRC != siteX.getShapeCRC());

        // With nothing selected and a changed shape, the view jumps to the top-left.
        if (ixpUI.getUIContext().getSelected().length == 0) {
            if (lastShapeCRC != siteX.getShapeCRC()) {
                scrollPane.getViewport().setViewPosition(
                        new Point(
                                0,
                                0
                        )
                );
                repaint();
            }
        }
        // Stored last, after every comparison against the previous checksum.
        lastShapeCRC = siteX.getShapeCRC();
    }

    /**
     * Get name of indicated column
     *
     * @param column index
     *
     * @return the column name
     */
    public String getColumnName(final int column) {
        // Maps a model index to its header label through the sorted tuples; there is no range
        // check, so an index outside 0 to 13 throws.
        return COLUMN_TUPLES[column].columnName;
    }

    /**
     * Set ideal column widths
     */
    private void setColumnWidths(
            final JTable myJTable
    ) {

        // Uses each tuple's width, either its stored width property or the default; getColumn
        // throws if a tuple's name is missing from the table.
        for (ColumnTuple ct : COLUMN_TUPLES) {
            TableColumn tc = myJTable.getColumn(ct.columnName);
            tc.setPreferredWidth(ct.width);
            tc.setWidth(ct.width);
        }
    }

    /**
     * Set table view
     */
    private void setView() {
        // Always reapplies the current selection.
        setView(true);
    }

    // <editor-fold defaultstate="collapsed" desc=" private void setView(boolean selectionChanged) { ">
    private void setView(boolean selectionChanged) {
        if (site == null) {
            return;
        }

        // -1 resizes all columns to fit; the scroll pane is then taken out and added back so the
        // layout picks up a changed row header.
        table.sizeColumnsToFit(-1);
        table.validate();

        remove(scrollPane);
        // When unlocked, nothing is attached here; unlockColumns has already cleared the row
        // header.
        if (nameColumnsLocked) {
            scrollPane.setRowHeaderView(headerTable);
            scrollPane.setCorner(
                    JScrollPane.UPPER_LEFT_CORNER,
                    headerTable.getTableHeader()
            );
        }
        scrollPane.validate();
        add(scrollPane, BorderLayout.CENTER);

        if (selectionChanged) {
            // Calls nameSelected with rebuilt false, so a tiny viewport clears the selection
            // instead of scrolling.
            nameSelected(ixpUI.getUIContext().getSelected());
        }
    }
    // </editor-fold>

    public void paint(Graphics g) {
        // Nothing, not even child components, is painted before the first site arrives.
        if (site == null) {
            return;
        }
        super.paint(g);

    }

    /**
     * Get job by its linear offset
     *
     * @param i offset
     *
     * @return job at offset
     */
    Job getJobByOffset(final int i) {
        // No bounds check; rows come from the model, so its row count must stay within jobs.
        return jobs[i];
    }

    /**
     * Every cell value is the row's Job; the renderers produce the column-specific text and
     * drawing.
     */
    class MyTableModel extends AbstractTableModel {

        private Site site;
        private int rowCount;

        MyTableModel() {
            rowCount = 0;
        }

        public Site getSite() {
            return site;
        }

        /**
         * set Site data for table model
         *
         * @param site the model
         */
        public void setSite(
                final Site site
        ) {
            this.site = site;
            // Row count is fixed when the site is set, from site.getJobs(), while values are read
            // from the outer jobs array filled by sort().
            Job[] jobs = site.getJobs();
            rowCount = jobs.length;
        }

        /**
         * Get row count
         *
         * @return row count
         */
        public int getRowCount() {
            return rowCount;
        }

        /**
         * Get count of columns
         *
         * @return column count
         */
        public int getColumnCount() {
            // Always the number of tuples, 14, whichever table shows which column.
            return COLUMN_TUPLES.length;
        }

        /**
         * Get column name
         *
         * @param column column index
         *
         * @return the column name
         */
        public String getColumnName(
                final int column
        ) {
            return instance.getColumnName(column);
        }

        /**
         * Get value at row + col
         *
         * @param row
         * @param col
         *
         * @return the job of the row
         */
        public Object getValueAt(
                final int row,
                final int col
        ) {
            // col is ignored; every column of a row gets the same Job.
            return getJobByOffset(row);
        }

        /**
         * Row/Col is editable ?
         *
         * @param row
         * @param col
         *
         * @return always false
         */
        public boolean isCellEditable(
                final int row,
                final int col
        ) {
            return false;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="class RunTableHeader extends DefaultTableCellRenderer {">
    class RunTableHeader extends DefaultTableCellRenderer {

        /**
         * Font metrics are fetched lazily from the job name font on the first paint that has a UI
         * context.
         */
        FontMetrics fm;
        Font font = null;
        /**
         * The single header component, built once and returned on every later call; it captures
         * the column value from the call that built it.
         */
        JComponent jc = null;

        /**
         * Time-only labels serve the hour ticks and date-and-time labels serve the update time.
         * Both formats pass through Time.massageDateFormat and are rebuilt or re-zoned by
         * updateDateFormats.
         */
        final DateFormat timeOnlyFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        DateFormat dateAndTimeFormat;

        {
            Time.massageDateFormat(timeOnlyFormat);

            dateAndTimeFormat = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT,
                    DateFormat.SHORT
            );
            Time.massageDateFormat(dateAndTimeFormat);
        }

        RunTableHeader() {
            super();
        }

        public synchronized Component getTableCellRendererComponent(
                final JTable table,
                final Object value,
                final boolean isSelected,
                final boolean hasFocus,
                final int row,
                final int column
        ) {
            if (jc != null) {
                return jc;
            }

            jc = new JComponent() {
                // Starting at -1 makes the first paint always store the width.
                int oldWidth = -1;

                public void paint(Graphics g) {
                    int newWidth = getWidth();
                    // A changed width is stored as the width property of the tuple whose name
                    // equals the header value, which the next ColumnTuple construction reads.
                    if (newWidth != oldWidth) {
                        oldWidth = newWidth;
                        /**
                         * not the best approach , but when table geometry
                         * changes for any reason, props are updated
                         */
                        for (ColumnTuple ct : COLUMN_TUPLES) {
                            if (ct.columnName.equals(value)) {
                                ixpUI.setProperty(ct.propBase + "width", "" + newWidth);
                            }
                        }
                    }

                    if (ixpUI.getUIContext() == null) {
                        return;
                    }

                    if (fm == null) {
                        fm = ixpUI.getUIContext().getJobNameFontMetrics();
                        if (fm == null) {
                            return;
                        }
                    }

                    g.setFont(ixpUI.getUIContext().getTableFont());

                    // Formats are refreshed on every paint, so changes to the time format or time
                    // zone show at once.
                    updateDateFormats();
                    g.setColor(LIGHT_GRAY);
                    g.fill3DRect(0, 0, getSize().width, getSize().height, true);
                    // The window spans from past hours before to future hours after the site's
                    // last update time. With 2 past and 6 future hours on a 400-pixel header, the
                    // window start maps to x 0, the update time to x 100 and the window end to x
                    // 400.
                    long tentativeLeftTime = site.getLastUpdateTime();
                    long leftTime
                            = tentativeLeftTime - ixpUI.getUIContext().getPastHours() * MS_IN_HOUR;
                    long rightTime
                            = tentativeLeftTime + ixpUI.getUIContext().getFutureHours() * MS_IN_HOUR;

                    g.setColor(Color.black);
                    // t starts at leftTime rounded down to a whole epoch hour and runs one hour
                    // past the window, so the edges get labels too. If leftTime is 20 minutes past
                    // an hour, the first tick lies at a negative x and its centred label is partly
                    // cut off.
                    for (long t = leftTime - leftTime % MS_IN_HOUR;
                            t < rightTime + MS_IN_HOUR; t += MS_IN_HOUR) {
                        double x = ((double) (t - leftTime) / (double) (rightTime - leftTime)) * getSize().width;
                        Date date = new Date(t);
                        String s = timeOnlyFormat.format(date);
                        g.drawString(
                                s,
                                (int) x - fm.stringWidth(s) / 2,
                                getSize().height - 2
                        );
                    }

                    // The update time is drawn in red, with its baseline 10 pixels above the hour
                    // labels.
                    g.setColor(Color.red);
                    long nowTime = tentativeLeftTime;
                    double x = ((double) (nowTime - leftTime) / (double) (rightTime - leftTime)) * getSize().width;
                    Date date = new Date(nowTime);
                    String s = dateAndTimeFormat.format(date);
                    g.drawString(
                            s,
                            (int) x - fm.stringWidth(s) / 2,
                            getSize().height - 12
                    );

                }
            };

            return jc;
        }

        /**
         * Takes the format from the first instance of the site held by IxpJUI, not this console's
         * site field. A blank GUI_TIMEFORMAT uses the locale's short date-time format; otherwise
         * the text is a SimpleDateFormat pattern. The time zone comes from ".prop.timezone",
         * defaulting to the JVM zone, and TimeZone.getTimeZone maps an unknown ID to GMT.
         */
        void updateDateFormats() {
            IxpUI ixpUI = IxpUI.getInstance();
            IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);
            Site site = ixpJUI.getSite();
            if (site == null) {
                return;
            }
            Instance[] instances = site.getInstanceArray();
            if (instances == null || instances.length == 0) {
                return;
            }

            String timeFormat = instances[0].getGUI_TIMEFORMAT();
            if (timeFormat.trim().length() == 0) {
                dateAndTimeFormat = DateFormat.getDateTimeInstance(
                        DateFormat.SHORT,
                        DateFormat.SHORT
                );
                Time.massageDateFormat(dateAndTimeFormat);
            } else {
                dateAndTimeFormat = new SimpleDateFormat(timeFormat);
                Time.massageDateFormat(dateAndTimeFormat);
            }

            try {
                TimeZone tz
                        = TimeZone.getTimeZone(
                                ixpUI.getStringProperty(
                                        ".prop.timezone",
                                        TimeZone.getDefault().getID()
                                )
                        );

                timeOnlyFormat.setTimeZone(tz);
                dateAndTimeFormat.setTimeZone(tz);

            } catch (Exception e) {
                System.out.println("timezone:" + e.getClass().getName() + ":" + e.getMessage());
            }
        }

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" RunsCellRenderer " >
    /**
     * Renderer provides display for Runs column
     */
    class RunsCellRenderer extends DefaultTableCellRenderer {

        // <editor-fold defaultstate="collapsed" desc=" getTableCellRendererComponent(.. ) {...} ">
        /**
         * Get cell renderer
         *
         * @param table object
         * @param value object
         * @param isSelected selected state
         * @param hasFocus focused state
         * @param row row
         * @param col column
         *
         * @return the cell renderer
         */
        @Override
        public Component getTableCellRendererComponent(
                final JTable table,
                final Object value,
                final boolean isSelected,
                final boolean hasFocus,
                final int row,
                final int col
        ) {
            /**
             * Insulate against unexpected errors
             */
            try {
                // Only Error is caught here; exceptions still reach the table. An Error is logged
                // and the cell shows a plain "<internal error>" label.
                return getTableCellRendererComponentX(
                        table,
                        value,
                        isSelected,
                        hasFocus,
                        row,
                        col
                );
            } catch (Error e) {
                // Only the error's class name is logged.
                IxpLog.out.println("getTableCellRendererComponent(): unexpected:" + e.getClass().getName());
                return new JLabel("<internal error>");
            }
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc=" getTableCellRendererComponentX(...) {...} ">
        /**
         *
         * called internally by insulated counterpart
         *
         * @param table origin
         * @param value value
         * @param isSelected selected state
         * @param hasFocus focused state
         * @param row row
         * @param col column
         *
         * @return the object
         */
        public Component getTableCellRendererComponentX(
                final JTable table,
                final Object value,
                final boolean isSelected,
                final boolean hasFocus,
                final int row,
                final int col
        ) {
            TableColumnModel tcm = table.getColumnModel();
            int colID = tcm.getColumn(col).getModelIndex();
            // value is the row's Job. One GanttStrip per full name is kept in ganttStripHT and
            // reused on later calls, so the map gains an entry for each new job name shown.
            String targetName = ((Job) value).getFullName();
            GanttStrip gs = ganttStripHT.get(targetName);
            if (gs == null) {
                gs = new GanttStrip(targetName);
                ganttStripHT.put(
                        targetName,
                        gs
                );
            }
            // The left edge is always drawn, the top only on the first row, the bottom only on the
            // last row and the right only on the last view column, so adjoining cells don't double
            // the lines. A new border is set on each call because a strip may move to another row.
            int top = 0;
            int left = 1;
            int bottom = 0;
            int right = 0;

            if (row == 0) {
                top = 1;
            }

            if (row == table.getRowCount() - 1) {
                bottom = 1;
            }

            if (col == tcm.getColumnCount() - 1) {
                right = 1;
            }

            gs.setBorder(
                    new EmptyBorder(
                            top,
                            left,
                            bottom,
                            right
                    ) {
                        // Draws a black line for each inset that is 1; the left line is drawn in
                        // every case.
                        public void paintBorder(
                                final Component c,
                                final Graphics g,
                                final int x,
                                final int y,
                                final int width,
                                final int height
                        ) {
                            g.setColor(Color.black);
                            if (top == 1) {
                                g.drawLine(
                                        x,
                                        y,
                                        x + width - 1,
                                        y
                                );
                            }
                            g.drawLine(
                                    x,
                                    y,
                                    x,
                                    y + height - 1
                            );
                            if (bottom == 1) {
                                g.drawLine(
                                        x,
                                        y + height - 1,
                                        x + width - 1,
                                        y + height - 1
                                );
                            }
                            if (right == 1) {
                                g.drawLine(
                                        x + width - 1,
                                        y,
                                        x + width - 1,
                                        y + height - 1
                                );
                            }
                        }

                    }
            );

            return gs;

        }
        // </editor-fold>

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" GanttStrip" >
    class GanttStrip extends JComponent {

        /**
         * The full name is the lookup key; the Job and its runs are fetched from the site again on
         * each paint.
         */
        String fullName;

        GanttStrip(final String datum) {
            fullName = datum;
        }

        /**
         * Paints in layers: background, a dotted top edge, ancestor runs when ".Offset" is the
         * primary key, the job's own runs, hour ticks, the red update-time line, side lines, and
         * finally the border set by RunsCellRenderer.
         */
        public synchronized void paint(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON
            );

            // Selected rows use the selection color, so the strip matches the rest of the selected
            // row.
            if (ixpUI.getUIContext().isSelected(fullName)) {
                g.setColor(
                        SELECTION_BACKGROUND
                );
            } else {
                g.setColor(
                        ixpUI.getUIContext().getConsoleBackground()
                );
            }
            g.fillRect(
                    0,
                    0,
                    getSize().width,
                    getSize().height
            );

            g.setColor(Color.black);
            // A zero-length line is one pixel, giving a dot every 4 pixels along the top edge.
            for (int x = 0; x < getSize().width; x += 4) {
                g.drawLine(
                        x,
                        0,
                        x,
                        0
                );
            }

            Run run = null;
            Run[] runs = null;
            Job job;
            try {
                // A lookup failure is printed and aborts the paint. A null result skips the
                // ancestry and returns before the job's own runs are drawn.
                job = (Job) getSite().getByName(fullName);
            } catch (Throwable t) {
                System.out.println("error displaying run data:" + fullName);
                return;
            }

            // Same window as the runs header, so strips line up with its hour ticks.
            long tentativeLeftTime = site.getLastUpdateTime();
            long leftTime = tentativeLeftTime - ixpUI.getUIContext().getPastHours() * MS_IN_HOUR;
            long rightTime = tentativeLeftTime + ixpUI.getUIContext().getFutureHours() * MS_IN_HOUR;

            // Ancestor runs are drawn only when ".Offset" is the primary key.
            if (primaryKey.equals(".Offset")) {
                /**
                 * build my ancestry
                 */
                Manageable mn = job;
                Stack<Manageable> ancestry = new Stack<>();
                // Pushes the job and each Job ancestor, up to the first parent that is not a Job,
                // so the root ends up on top.
                while (mn instanceof Job) {
                    ancestry.push(mn);
                    Job p = (Job) mn;
                    mn = p.getParent();
                }
                // The clone keeps the ancestry for the second pass, because the first pass empties
                // the stack.
                Stack<?> cloneAncestry = (Stack<?>) ancestry.clone();

                /**
                 * draw the runs of all ancestors, root first
                 */
                while (!ancestry.empty()) {
                    Job ancestor = (Job) ancestry.pop();

                    runs = ancestor.getAllRuns();
                    for (Run rup : runs) {
                        run = rup;
                        int w;

                        // Run times are seconds, scaled by 1000 to milliseconds. In an 8-hour
                        // window over 400 pixels, a run from 1 to 3 hours into the window fills x
                        // 50 to 150. Here the end gets one extra second; the second pass doesn't
                        // add it.
                        long rightxx = (long) (((double) ((run.getEnd_time() + 1) * 1000L - leftTime) / (double) (rightTime - leftTime)) * (double) getSize().width);
                        long leftxx = (long) (((double) (run.getStart_time() * 1000L - leftTime) / (double) (rightTime - leftTime)) * (double) getSize().width);
                        w = (int) (rightxx - leftxx);

                        /**
                         * draw run start -> end time
                         */
                        g.setColor(
                                UIContext.DEFAULT_COLOR
                        );
                        g.fillRect(
                                (int) leftxx,
                                -1,
                                w - 1,
                                getSize().height + 2
                        );

                        g.setColor(Color.black);
                        // Ancestor runs get an outline; the job's own entry in the ancestry is
                        // filled but not outlined here.
                        if (job != ancestor) {
                            g.drawRect(
                                    (int) leftxx,
                                    -1,
                                    w - 1,
                                    getSize().height + 2
                            );
                        }

                    }

                }

                /**
                 * reverse the ancestry, job first
                 */
                while (!cloneAncestry.empty()) {
                    // Reversing puts the job on top, so the second pass walks from the job toward
                    // the root.
                    ancestry.push((Manageable) cloneAncestry.pop());
                }
                while (!ancestry.empty()) {
                    Job ancestor = (Job) ancestry.pop();
                    Manageable parent = ancestor.getParent();
                    // Stops at the root, whose parent is not a Job.
                    if (!(parent instanceof Job)) {
                        break;
                    }

                    runs = ((Job) parent).getAllRuns();

                    boolean fallenThroughToParentRun = false;

                    for (Run rup : runs) {
                        run = rup;
                        int w;

                        long rightxx = (long) (((double) (run.getEnd_time() * 1000L - leftTime) / (double) (rightTime - leftTime)) * (double) getSize().width);
                        long leftxx = (long) (((double) (run.getStart_time() * 1000L - leftTime) / (double) (rightTime - leftTime)) * (double) getSize().width);
                        w = (int) (rightxx - leftxx);

                        g.setColor(Color.black);
                        // Parent run outlines are drawn only while each level is the last child in
                        // its box and the job itself has no children. The first run that fails
                        // this test ends both loops.
                        if (
                                !ancestor.lastInBox()
                                || (job.getChildren().length != 0)
                        ) {
                            fallenThroughToParentRun = true;
                            break;

                        } else {
                            g.drawRect(
                                    (int) leftxx,
                                    -1,
                                    w - 1,
                                    getSize().height
                            );

                        }

                    }

                    if (fallenThroughToParentRun) {
                        break;
                    }

                }

            }

            if (job == null) {
                return;
            }
            // The job's own runs are drawn over the ancestor fills.
            runs = job.getAllRuns();

            for (Run rup : runs) {
                run = rup;

                long end = run.getEnd_time() * 1000L;
                boolean isLate = isLate(job, run);

                long rightxx = (long) (((double) (end - leftTime) / (double) (rightTime - leftTime)) * (double) getSize().width);
                long leftxx = (long) (((double) (run.getStart_time() * 1000L - leftTime) / (double) (rightTime - leftTime)) * (double) getSize().width);
                int w = (int) (rightxx - leftxx);

                /**
                 * draw run start -> end time
                 */
                Color statusColor = ixpUI.getUIContext().getStatusColor(run.getStatus());
                // Status 1 runs whose source is DB or HYBRID use the default color; their elapsed
                // part is drawn separately below.
                if (
                        (run.getStatus() == 1)
                        && ((run.getSource() == Run.source_DB) || (run.getSource() == Run.source_HYBRID))
                ) {
                    statusColor = UIContext.DEFAULT_COLOR;
                }
                g.setColor(statusColor);

                // The clip is narrowed to the rounded rectangle for the gradient fill, then set
                // back to the saved clip so later drawing isn't cut to this run.
                Shape clip = g.getClip();

                RoundRectangle2D clip2 = new RoundRectangle2D.Double(
                        leftxx,
                        1,
                        w,
                        getSize().height - 2,
                        8,
                        8
                );
                ((Graphics2D) g).clip(clip2);

                Point2D start = new Point2D.Float(
                        leftxx,
                        1
                );
                Point2D end2 = new Point2D.Float(
                        leftxx,
                        getSize().height - 2
                );
                // The gradient runs from white at the top to the status color at the bottom and
                // repeats beyond that span.
                GradientPaint gradientPaint = new GradientPaint(
                        start,
                        Color.white,
                        end2,
                        statusColor,
                        true
                );

                ((Graphics2D) g).setPaint(gradientPaint);
                g.fillRect(
                        (int) leftxx,
                        1,
                        w,
                        getSize().height - 2
                );
                g.setClip(null);
                g.setClip(clip);
                g.setColor(Color.BLACK);
                g.drawRoundRect(
                        (int) leftxx,
                        1,
                        w,
                        getSize().height - 2,
                        8,
                        8
                );

                // Late runs get an X across the bar in the status 5 color, inset 2 pixels from
                // each end.
                if (isLate) {
                    g.setColor(ixpUI.getUIContext().getStatusColor(5));
                    g.drawLine(
                            (int) leftxx + 2,
                            2 + 1,
                            (int) rightxx - 2,
                            getSize().height - 2 - 2
                    );

                    g.drawLine(
                            (int) leftxx + 2,
                            getSize().height - 2 - 2,
                            (int) rightxx - 2,
                            2 + 1
                    );
                }

                // The last update time in seconds, for comparison with run times.
                int nxn = (int) (tentativeLeftTime / 1000);

                // A DB or HYBRID run that spans that time, on a job with status 1, gets an inner
                // bar from its start to the update time.
                if (
                        ((run.getSource() == Run.source_DB)
                        || (run.getSource() == Run.source_HYBRID)
                        )
                        && (run.getStart_time() < nxn)
                        && (run.getEnd_time() > nxn)
                        && job.getStatus() == 1
                ) {
                    // The right end is the update time rather than the run end. With 2 past hours
                    // in an 8-hour, 400-pixel window, a run started 1 hour before the update spans
                    // x 50 to 100.
                    rightxx = (long) (((double) (tentativeLeftTime - leftTime) / (double) (rightTime - leftTime)) * (double) getSize().width);
                    leftxx = (long) (((double) (run.getStart_time() * 1000L - leftTime) / (double) (rightTime - leftTime)) * (double) getSize().width);
                    w = (int) (rightxx - leftxx);

                    /**
                     * draw elapsed part of the current run
                     */
                    int status
                            = isLate
                            ? 5
                            : 1;
                    // Late running bars take status 5's color; the others take status 1's.
                    Color bgc = ixpUI.getUIContext().getStatusColor(status);
                    g.setColor(bgc);

                    Point2D start2 = new Point2D.Float(
                            leftxx,
                            4
                    );
                    Point2D end3 = new Point2D.Float(
                            leftxx,
                            getSize().height - 8
                    );
                    GradientPaint gradientPaint2 = new GradientPaint(
                            start2,
                            new Color(245, 245, 245),
                            end3,
                            bgc,
                            true
                    );
                    ((Graphics2D) g).setPaint(gradientPaint2);
                    g.fillRoundRect(
                            (int) leftxx,
                            4,
                            w,
                            getSize().height - 8,
                            6,
                            6
                    );

                    g.setColor(Color.BLACK);
                    g.drawRoundRect(
                            (int) leftxx,
                            4,
                            w,
                            getSize().height - 8,
                            6,
                            6
                    );
                }
            }

            /**
             * display time tick marks
             */
            g.setColor(
                    Color.black
            );
            // Hour ticks are 2-pixel dashes every 4 pixels, with the same hour rounding as the
            // header labels.
            for (long t = leftTime - leftTime % MS_IN_HOUR; t < rightTime + MS_IN_HOUR; t += MS_IN_HOUR) {
                double x = ((double) (t - leftTime) / (double) (rightTime - leftTime)) * (double) getSize().width;

                for (int y = 0; y < getSize().height; y += 4) {
                    g.drawLine(
                            (int) x,
                            y,
                            (int) x,
                            y + 1
                    );
                }
            }

            /**
             * display now line
             */
            long tt = tentativeLeftTime;
            // Red dashed line at the last update time, matching the red label in the header.
            double x = ((double) (tt - leftTime) / (double) (rightTime - leftTime)) * (double) getSize().width;
            g.setColor(Color.red);
            for (int y = 0; y < getSize().height; y += 4) {
                g.drawLine(
                        (int) x,
                        y,
                        (int) x,
                        y + 1
                );
            }

            g.setColor(Color.black);

            // Lines at both side edges are drawn in addition to the border.
            g.drawLine(
                    0,
                    0,
                    0,
                    getSize().height
            );
            g.drawLine(
                    getSize().width - 1,
                    0,
                    getSize().width - 1,
                    getSize().height
            );

            // Draws the EmptyBorder set by RunsCellRenderer, which adds top, bottom and right
            // lines according to the cell's position.
            paintBorder(g2d);

        }

    }
    // </editor-fold>

    class MyTableCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(
                final JTable table,
                final Object value,
                final boolean isSelected,
                final boolean hasFocus,
                final int row,
                final int column
        ) {
            // Buttons are cached by display name, which includes the sort suffix, so a change of
            // sort keys yields a new button. The icon and job type columns both map to the empty
            // name and share one button.
            JButton button = columnHeaderHT.get(getColumnName("" + value));
            if (button == null) {
                button = new JButton(getColumnName("" + value)) {
                    int oldWidth = -1;

                    public void paint(final Graphics g) {
                        int newWidth = getWidth();
                        // A changed width is stored as the matching tuple's width property, raised
                        // to at least 40 for the "Job Type" and "Instance" header values.
                        if (newWidth != oldWidth) {
                            oldWidth = newWidth;
                            if (value.equals("Job Type") || value.equals("Instance")) {
                                newWidth = Math.max(newWidth, 40);
                            }
                            for (ColumnTuple ct : COLUMN_TUPLES) {
                                if (ct.columnName.equals(value)) {
                                    ixpUI.setProperty(ct.propBase + "width", "" + newWidth);
                                }
                            }

                        }
                        super.paint(g);
                    }

                };

                columnHeaderHT.put(
                        getColumnName("" + value),
                        button
                );
            }

            button.setBackground(
                    LIGHT_GRAY
            );
            button.setForeground(
                    Color.black
            );
            // Bold header font in the table font's face, at least 12 point.
            Font x = ixpUI.getUIContext().getTableFont();
            button.setFont(
                    new Font(
                            x.getName(),
                            Font.BOLD,
                            Math.max(x.getSize(), 12)
                    )
            );

            // The instance header is shown without text.
            if (button.getText().equals("Instance")) {
                button.setText("");
            }

            return button;
        }

        /**
         * Maps a column name to header text: icon and job type become empty and instance becomes
         * "Instance". The primary or secondary sort column gets a UIConstants suffix for its
         * direction. A column that is both primary and secondary key shows only the primary
         * suffix.
         */
        public String getColumnName(
                final String datum
        ) {
            String
                    pkey = primaryKey;
            String skey = secondaryKey;

            if (datum.equals(".Icon")) {
                return "";
            }

            if (datum.equals("Job Type")) {
                return "";
            }

            if (datum.equals(UIConstants.LABEL_INSTANCE)) {
                return "Instance";
            }

            String compareValue = datum;

            if (pkey.equals(compareValue)) {

                if (primaryAscending) {
                    return datum + UIConstants.LABEL_P;
                } else {
                    return datum + UIConstants.LABEL_PR;
                }
            } else if (skey.equals(compareValue)) {
                if (secondaryAscending) {
                    return datum + UIConstants.LABEL_S;
                } else {
                    return datum + UIConstants.LABEL_SR;
                }
            } else {
                return datum;
            }
        }

    }

    Site getSite() {
        return site;
    }

    static boolean
            isLate(final Job job, final Run run) {
        return isLateX(job, run);
    }

    /**
     * A run is late when its elapsed seconds exceed 130% of the job's average runtime plus 120.
     * For an average of 600 the limit is 780 + 120 = 900, so 900 seconds is not late but 901 is.
     * Integer division truncates: an average of 7 gives 9 + 120 = 129.
     */
    static boolean
            isLateX(final Job job, final Run run) {
        int secs = job.getAvg_runtime();

        /**
         * jobs of type 98 with a 300 second average are never late
         */
        if (job.getJob_type() == 98) {
            if (secs == (60 * 5)) {
                return false;
            }
        }

        /**
         * allowed runtime: 130% of the average plus two minutes
         */
        int endTimeY = secs * 130 / 100 + 2 * 60;

        // A start of 999999999 or 0 is never late.
        int sttim = run.getStart_time();
        if (sttim == 999999999) {
            return false;
        }

        if (sttim == 0) {
            return false;
        }

        int entim = run.getEnd_time();
        if (entim == 999999999) {
            /**
             * to compare running jobs against current time
             */
            entim = job.getInstance().getLastRefreshTime();
        }
        // The comparison is strict: elapsed time equal to the limit is not late.
        if (entim - sttim > endTimeY) {
            return true;
        }

        return false;
    }

    // <editor-fold defaultstate="collapsed" desc=" ColumnTuple " >
    class ColumnTuple implements Comparable<ColumnTuple> {

        /**
         * Property keys are propBase followed by "columnIndex" or "width"; for JOB_NAME the base
         * is ".prop.Table.JOB_NAME.".
         */
        final String
                internalName;
        final String columnName;
        final int columnIndex;
        final int width;
        final String propBase;

        ColumnTuple(
                final String internalName,
                final String columnName,
                final int defaultIndex,
                final int defaultWidth
        ) {
            this.internalName = internalName;
            this.columnName = columnName;
            this.propBase = ".prop.Table." + internalName + ".";
            boolean exists = true;

            // -1 marks a missing stored index; the default is then used and exists becomes false.
            int colIndex = ixpUI.getIntProperty(
                    this.propBase + "columnIndex",
                    -1
            );
            if (colIndex == -1) {
                colIndex = defaultIndex;
                exists = false;
            }

            // Width comes from the property, else the default; the header painters rewrite this
            // property whenever a header's width changes.
            width = ixpUI.getIntProperty(
                    this.propBase + "width",
                    defaultWidth
            );

            // If no job name index is stored yet but this column's index is, columns whose default
            // index is above 2 are shifted by 3 while names are locked. For example, a stored
            // index of 5 becomes 8.
            if (ixpUI.getIntProperty(".prop.Table.JOB_NAME.columnIndex", -1) == -1) {
                if (ixpUI.getUIContext().lockNameColumns()
                        && exists
                        && (defaultIndex > 2)) {
                    colIndex += 3;
                }
            }

            this.columnIndex = colIndex;
        }

        /**
         * Orders by index only; ties are left to the stability of the sort.
         */
        public int compareTo(ColumnTuple o) {
            return Integer.compare(columnIndex, o.columnIndex);
        }

    }
    // </editor-fold>

    void setPrimaryKey(String key) {
        // Each setter updates the field and writes the property at once. None of them resorts, so
        // sort() must run before search relies on new keys.
        primaryKey = key;
        ixpUI.setProperty(
                ".prop.Table.primaryKey",
                primaryKey
        );
    }

    void setPrimaryAscending(boolean pa) {
        primaryAscending = pa;
        ixpUI.setProperty(
                ".prop.Table.primaryAscending",
                "" + primaryAscending
        );
    }

    void setSecondaryKey(String skey) {
        secondaryKey = skey;
        ixpUI.setProperty(
                ".prop.Table.secondaryKey",
                secondaryKey
        );
    }

    void setSecondaryAscending(boolean sa) {
        secondaryAscending = sa;
        ixpUI.setProperty(
                ".prop.Table.secondaryAscending",
                "" + secondaryAscending
        );
    }

    // <editor-fold defaultstate="collapsed" desc=" unlockColumns() { ">
    /**
     * unlock columns [allow them to move]
     */
    public void unlockColumns() {
        // Moves job name, instance, icon and job type from headerTable to index 0 of the main
        // table in turn, ending in the order job type, icon, instance, job name. Their widths
        // become adjustable between 5 and 1000. The row header is removed, and the new positions
        // are stored.
        ixpUI.getUIContext().setLockNameColumns(false);
        nameColumnsLocked = false;
        TableColumnModel tcm = table.getColumnModel();
        TableColumn jNameColumn = null;
        try {
            jNameColumn = headerTable.getColumn(UIConstants.LABEL_JOB_NAME);
            jNameColumn.setMinWidth(5);
            jNameColumn.setMaxWidth(1000);
            tcm.addColumn(jNameColumn);
            tcm.moveColumn(tcm.getColumnCount() - 1, 0);
            headerTable.removeColumn(jNameColumn);

            jNameColumn = headerTable.getColumn(UIConstants.LABEL_INSTANCE);
            jNameColumn.setMinWidth(5);
            jNameColumn.setMaxWidth(1000);
            tcm.addColumn(jNameColumn);
            tcm.moveColumn(tcm.getColumnCount() - 1, 0);
            headerTable.removeColumn(jNameColumn);

            jNameColumn = headerTable.getColumn(".Icon");
            jNameColumn.setMinWidth(5);
            jNameColumn.setMaxWidth(1000);
            tcm.addColumn(jNameColumn);
            tcm.moveColumn(tcm.getColumnCount() - 1, 0);
            headerTable.removeColumn(jNameColumn);

            jNameColumn = headerTable.getColumn("Job Type");
            jNameColumn.setMinWidth(5);
            jNameColumn.setMaxWidth(1000);
            tcm.addColumn(jNameColumn);
            tcm.moveColumn(tcm.getColumnCount() - 1, 0);
            headerTable.removeColumn(jNameColumn);
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            /**
             * a missing column ends the move; the rest stays as it is
             */
        }

        headerTable.getTableHeader().setResizingAllowed(true);
        headerTable.getTableHeader().setReorderingAllowed(true);

        table.revalidate();
        headerTable.revalidate();
        scrollPane.setRowHeaderView(null);

        updateProps();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" lockColumns() { ">
    public void lockColumns() {
        // Appends icon, job type, instance and job name to headerTable in that order.
        // JTable.getColumn throws IllegalArgumentException for a name that isn't in the table, so
        // this expects the four columns to be in the main table, as they are after unlockColumns.
        ixpUI.getUIContext().setLockNameColumns(true);
        nameColumnsLocked = true;
        TableColumnModel tcm = table.getColumnModel();
        TableColumn jNameColumn = null;
        jNameColumn = table.getColumn(".Icon");
        table.removeColumn(jNameColumn);
        headerTable.addColumn(jNameColumn);

        jNameColumn = table.getColumn("Job Type");
        table.removeColumn(jNameColumn);
        headerTable.addColumn(jNameColumn);

        jNameColumn = table.getColumn(UIConstants.LABEL_INSTANCE);
        table.removeColumn(jNameColumn);
        headerTable.addColumn(jNameColumn);

        jNameColumn = table.getColumn(UIConstants.LABEL_JOB_NAME);
        table.removeColumn(jNameColumn);
        headerTable.addColumn(jNameColumn);

        /**
         * size the locked name columns panel
         */
        int width
                = 0
                + headerTable.getColumn(UIConstants.LABEL_JOB_NAME).getPreferredWidth()
                + headerTable.getColumn(".Icon").getPreferredWidth()
                + headerTable.getColumn("Job Type").getPreferredWidth()
                + headerTable.getColumn(UIConstants.LABEL_INSTANCE).getPreferredWidth();
        // Row header width is recomputed from the four columns' current preferred widths.
        headerTable.setPreferredScrollableViewportSize(
                new Dimension(width, 0));

        headerTable.getTableHeader().setResizingAllowed(false);
        headerTable.getTableHeader().setReorderingAllowed(false);

        table.revalidate();
        headerTable.revalidate();
        scrollPane.setRowHeaderView(headerTable);
        scrollPane.setCorner(
                JScrollPane.UPPER_LEFT_CORNER,
                headerTable.getTableHeader()
        );

        updateProps();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" updateProps() { ">
    public void updateProps() {
        // While locked, the four name columns are stored at indices 0 to 3, whatever their order
        // in headerTable.
        if (nameColumnsLocked) {
            ixpUI.setProperty(
                    ".prop.Table.JOB_TYPE.columnIndex",
                    "0"
            );
            ixpUI.setProperty(
                    ".prop.Table.ICON.columnIndex",
                    "1"
            );
            ixpUI.setProperty(
                    ".prop.Table.INSTANCE.columnIndex",
                    "2"
            );
            ixpUI.setProperty(
                    ".prop.Table.JOB_NAME.columnIndex",
                    "3"
            );
        }
        // ct.columnIndex is used as the model index, which matches the tuple's position when the
        // stored indices run 0 to 13 without gaps. Columns absent from the main table give -1 and
        // are skipped. The stored index is the view position, plus 4 while locked, so a column at
        // view 0 of the main table is stored as 4.
        for (ColumnTuple ct : COLUMN_TUPLES) {
            int vi = table.convertColumnIndexToView(ct.columnIndex);
            if (vi == -1) {
                continue;
            }
            TableColumn column = table.getColumnModel().getColumn(vi);

            int newColumnIndex = table.convertColumnIndexToView(ct.columnIndex);
            int realColumnIndex = newColumnIndex;
            if (nameColumnsLocked) {
                realColumnIndex += 4;
            }

            ixpUI.setProperty(
                    ct.propBase + "columnIndex",
                    "" + realColumnIndex
            );

        }
    }
    // </editor-fold>

    public JTable getTable() {
        return table;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

}
