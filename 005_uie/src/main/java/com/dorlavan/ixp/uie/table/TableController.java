/*
 * Wraps a caller-supplied table model in an IEditTableModel, shows it in an IEditTable inside a
 * TablePanel, and connects the panel's toolbar buttons to actions. New, save, copy, edit, delete
 * and refresh are passed to a TableControllerDelegate. Save, copy, edit and delete also receive
 * the selected row, translated by the wrapper. Sort, print and the CSV, HTML and PDF exports are
 * handled here, with the delegate supplying titles, headers and file names. Each export can use an
 * alternate model and column widths set through the setters, and falls back to the table's own
 * model. Row selection decides which record buttons are enabled.
 */
package com.dorlavan.ixp.uie.table;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.icon.PDFIcon;
import com.dorlavan.ixp.uie.report.util.IEditHTMLUtil;
import com.dorlavan.ixp.uie.table.mouse.ButtonMouseListener;
import com.dorlavan.ixp.uie.table.mouse.MenuMouseListener;
import com.dorlavan.ixp.uie.table.sort.SortDialog;
import com.dorlavan.ixp.uie.table.sort.SortTuple;
import com.dorlavan.ixp.uie.updateixp.OptionPaneAdd;
import com.dorlavan.ixp.uie.util.CSVTableUtil;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.pdf.PDFActionListener;
import com.dorlavan.ixp.uie.util.pdf.PDFHeaderInfo;
import com.dorlavan.ixp.uie.util.pdf.PDFTableInfo;
import com.dorlavan.ixp.uie.util.pdf.PDFUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Registered in the constructor on its own table's selection model, so valueChanged runs on every
 * selection change of that table.
 */
public class TableController
    implements ListSelectionListener
{

    private static final Icon INFO_ICON = IconFactory.getIcon("about", "24x24");
    /**
     * Wrapper around the constructor's model that holds the sort tuple and translates between view
     * rows and rows of the wrapped model through getRawRow and getLogicalRow.
     */
    private final IEditTableModel tableModel;
    private TableModel reportModel;
    /**
     * Optional alternate models for the PDF, HTML and CSV exports; while one is null, that export
     * uses table.getModel() instead.
     */
    private TableModel pdfModel;
    /**
     * Column widths handed to PDFTableInfo on each PDF export; null unless setPDFColumnWidths was
     * called.
     */
    private int pdfColumnWidths[];
    private final IEditTable table;
    private final TablePanel tablePanel;
    private final JPanel auxiliaryButtonPanel;
    private final JPanel headerLabelWrapper;
    private final IEditTableHeaderRenderer headerRenderer;
    /**
     * Number of addToolbarButton calls so far; zero means the separator, auxiliary panel and
     * header label are not yet attached to the north panel.
     */
    int addedButtons;
    /**
     * Buttons that valueChanged disables again after every selection change, so a selection never
     * turns them on.
     */
    private final ArrayList alwaysDisabledAL;
    private final JLabel headerLabel;
    private final TableControllerDelegate controllerDelegate;
    private TableModel htmlModel;
    private TableModel csvModel;
    /**
     * Passed to IEditHTMLUtil with each HTML export and may be null.
     */
    private int htmlColumnsWidths[];
    private int csvColumnsWidths[];
    private JScrollPane scrollPane;

    public TableController(final IxpUI ixpUI, final JComponent parent, IEditAbstractTableModel model, final TableControllerDelegate controllerDelegate, final String tableName)
    {
        tablePanel = new TablePanel();
        reportModel = null;
        pdfModel = null;
        pdfColumnWidths = null;
        // FlowLayout alignment 0 is LEFT and 2 is RIGHT, so auxiliary buttons pack from the left
        // and the header label wrapper aligns its contents right.
        auxiliaryButtonPanel = new JPanel(new FlowLayout(0, 5, 5));
        headerLabelWrapper = new JPanel(new FlowLayout(2, 0, 0));
        addedButtons = 0;
        alwaysDisabledAL = new ArrayList();
        headerLabel = new JLabel();
        htmlModel = null;
        csvModel = null;
        htmlColumnsWidths = null;
        csvColumnsWidths = null;
        // The wrapper and the table reference each other: the wrapper is built first with this
        // controller, the table is built on it, and setTable closes the loop, so the wrapper has
        // no table until that call.
        this.tableModel = new IEditTableModel(model, this);
        this.controllerDelegate = controllerDelegate;
        table = new IEditTable(this.tableModel, this);
        this.tableModel.setTable(table);
        // Single selection means at most one row is ever handed to the delegate's row actions.
        table.getSelectionModel().addListSelectionListener(this);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The cast requires IEditTable to install an IEditTableHeaderRenderer as its header's
        // default renderer; any other renderer throws ClassCastException here.
        headerRenderer = (IEditTableHeaderRenderer)table.getTableHeader().getDefaultRenderer();
        scrollPane = new JScrollPane(table);
        tablePanel.getCenterPanel().add(scrollPane);
        tablePanel.getSortButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                // The dialog starts from the current tuple; both the header renderer and the
                // wrapper get the new one, and the full data-changed event makes the table redraw
                // all rows.
                SortTuple oldSortTuple = tableModel.getSortTuple();
                SortTuple newSortTuple = SortDialog.getSortTuple(parent, tableModel, oldSortTuple);
                headerRenderer.update(newSortTuple);
                tableModel.setSortTuple(newSortTuple);
                tableModel.fireTableDataChanged();
            }
        });
        tablePanel.getCSVButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                TableModel model = table.getModel();
                // When csvModel is set it replaces the table's model for the saved file.
                if(csvModel != null)
                    model = csvModel;
                CSVTableUtil.saveTable(model, tableName);
            }
        });
        tablePanel.getHTMLButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                TableModel htmlModelUsed = table.getModel();
                if(htmlModel != null)
                    htmlModelUsed = htmlModel;
                // The delegate supplies both header rows and the title; the HTML text is built
                // from the code base URL, the chosen model, the table name, the current user and
                // htmlColumnsWidths.
                ArrayList header1 = controllerDelegate.getHTMLHeader1();
                ArrayList header2 = controllerDelegate.getHTMLHeader2();
                String tableData = IEditHTMLUtil.getTableData(ixpUI.getCodeBase().toString(), htmlModelUsed, tableName, ixpUI.getUser().getName(), controllerDelegate.getHTMLTitle(), header1, header2, htmlColumnsWidths);
                // The delegate's PDF file name is also handed to the multiline HTML dialog along
                // with the generated text.
                String vendorID = controllerDelegate.getPDFFileName();
                OptionPane.showInternalMultilineDialog(ixpUI, tableData, vendorID);
            }
        });
        tablePanel.getPDFButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                // The PDF and Summary buttons share getPDFReport and differ only in the isSummary
                // flag.
                getPDFReport(ixpUI, false);
            }
        });
        tablePanel.getSummaryButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                getPDFReport(ixpUI, true);
            }
        });
        tablePanel.getRefreshButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                try
                {
                    // Any exception from the delegate is printed and its message shown in an error
                    // dialog over the table panel.
                    controllerDelegate.refresh();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    OptionPane.showInternalErrorDialog(tablePanel, ex.getMessage());
                }
            }
        });
        tablePanel.getDeleteButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                // A value of -1 from getRawSelectedRow is treated as no selection: a localized
                // error is shown and the delegate is not called.
                if(getRawSelectedRow() == -1)
                {
                    OptionPane.showInternalErrorDialog(tablePanel, IEditZ.z("no.items.selected"));
                    return;
                }
                try
                {
                    // The delegate receives the row translated by the wrapper's getRawRow, not the
                    // table's view index.
                    int rawRow = getRawSelectedRow();
                    controllerDelegate.delete(rawRow);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    OptionPane.showInternalErrorDialog(tablePanel, ex.getMessage());
                }
            }
        });
        tablePanel.getNewButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                try
                {
                    controllerDelegate.create();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    OptionPane.showInternalErrorDialog(tablePanel, ex.getMessage());
                }
            }
        });
        tablePanel.getSaveButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                // Same guard and translation as delete, ending in the delegate's save.
                if(getRawSelectedRow() == -1)
                {
                    OptionPane.showInternalErrorDialog(tablePanel, IEditZ.z("no.items.selected"));
                    return;
                }
                try
                {
                    int rawRow = getRawSelectedRow();
                    controllerDelegate.save(rawRow);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    OptionPane.showInternalErrorDialog(tablePanel, ex.getMessage());
                }
            }
        });
        tablePanel.getCopyButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                // Same guard and translation as delete, ending in the delegate's copy.
                if(getRawSelectedRow() == -1)
                {
                    OptionPane.showInternalErrorDialog(tablePanel, IEditZ.z("no.items.selected"));
                    return;
                }
                try
                {
                    int rawRow = getRawSelectedRow();
                    controllerDelegate.copy(rawRow);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    OptionPane.showInternalErrorDialog(tablePanel, ex.getMessage());
                }
            }
        });
        tablePanel.getEditButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                // Same guard and translation as delete, ending in the delegate's edit.
                if(getRawSelectedRow() == -1)
                {
                    OptionPane.showInternalErrorDialog(tablePanel, IEditZ.z("no.items.selected"));
                    return;
                }
                try
                {
                    int rawRow = getRawSelectedRow();
                    controllerDelegate.edit(rawRow);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    OptionPane.showInternalErrorDialog(tablePanel, ex.getMessage());
                }
            }
        });
        tablePanel.getPrintButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // FIT_WIDTH shrinks the columns to the page width. The header text is a
                    // MessageFormat pattern, so braces or single quotes in the table name or user
                    // name are read as format syntax and are not printed literally.
                    table.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(tableName + " " + IEditZ.z("user") + ":" + ixpUI.getUser().getName()), new MessageFormat(""));
                }
                catch(PrinterException ex)
                {
                    // Print failures reach only standard output with no dialog; a cancelled print
                    // dialog makes JTable.print return false and throws nothing.
                    System.out.println(ex.getMessage());
                }
            }
        });
        tableModel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent tablemodelevent)
            {
                SortTuple sortTuple = tableModel.getSortTuple();
                if(sortTuple != null && sortTuple.getKey(0) == null) {}
            }
        });
        model.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent tablemodelevent)
            {
                // Every change in the caller's model is re-announced as a full data change on the
                // wrapper, so all rows are redrawn whatever range the original event covered;
                // validate then lays the table out again.
                tableModel.fireTableDataChanged();
                table.validate();
            }
        });
        // Tooltip texts are looked up through IEditZ by key.
        tablePanel.getNewButton().setToolTipText(IEditZ.z("new"));
        tablePanel.getSaveButton().setToolTipText(IEditZ.z("save"));
        tablePanel.getCopyButton().setToolTipText(IEditZ.z("copy"));
        tablePanel.getEditButton().setToolTipText(IEditZ.z("edit"));
        tablePanel.getDeleteButton().setToolTipText(IEditZ.z("delete"));
        tablePanel.getRefreshButton().setToolTipText(IEditZ.z("refresh"));
        tablePanel.getPrintButton().setToolTipText(IEditZ.z("print"));
        tablePanel.getSortButton().setToolTipText(IEditZ.z("sort"));
        tablePanel.getCSVButton().setToolTipText(IEditZ.z("save.csv"));
        tablePanel.getHTMLButton().setToolTipText(IEditZ.z("view.html"));
        tablePanel.getPDFButton().setToolTipText(IEditZ.z("view.pdf"));
        tablePanel.getSummaryButton().setToolTipText(IEditZ.z("view.pdf.summary"));
        tablePanel.getNewButton().setIcon(IconFactory.getIcon("error", "16x16"));
        tablePanel.getSaveButton().setIcon(IconFactory.getIcon("error", "16x16"));
        tablePanel.getCopyButton().setIcon(IconFactory.getIcon("error", "16x16"));
        tablePanel.getEditButton().setIcon(IconFactory.getIcon("error", "16x16"));
        tablePanel.getDeleteButton().setIcon(IconFactory.getIcon("error", "16x16"));
        tablePanel.getRefreshButton().setIcon(IconFactory.getIcon("refresh", "24x24"));
        tablePanel.getPrintButton().setIcon(IconFactory.getIcon("printer", "24x24"));
        tablePanel.getSortButton().setIcon(IconFactory.getIcon("sort_az_descending", "24x24"));
        tablePanel.getCSVButton().setIcon(IconFactory.getIcon("disk_blue", "24x24"));
        tablePanel.getHTMLButton().setIcon(IconFactory.getIcon("text_rich_colored", "24x24"));
        tablePanel.getPDFButton().setIcon(new PDFIcon());
        tablePanel.getSummaryButton().setIcon(IconFactory.getIcon("chart", "24x24"));
        tablePanel.getNewButton().setDisabledIcon(IconFactory.getIcon("error", "16x16"));
        tablePanel.getSaveButton().setDisabledIcon(IconFactory.getIcon("error", "16x16"));
        tablePanel.getCopyButton().setDisabledIcon(IconFactory.getIcon("error", "16x16"));
        tablePanel.getEditButton().setDisabledIcon(IconFactory.getIcon("error", "16x16"));
        tablePanel.getDeleteButton().setDisabledIcon(IconFactory.getIcon("error", "16x16"));
        // The five record buttons start disabled and hidden; valueChanged later enables four of
        // them on selection, but this class never enables New.
        tablePanel.getNewButton().setEnabled(false);
        tablePanel.getDeleteButton().setEnabled(false);
        tablePanel.getSaveButton().setEnabled(false);
        tablePanel.getCopyButton().setEnabled(false);
        tablePanel.getEditButton().setEnabled(false);
        tablePanel.getNewButton().setVisible(false);
        tablePanel.getDeleteButton().setVisible(false);
        tablePanel.getSaveButton().setVisible(false);
        tablePanel.getCopyButton().setVisible(false);
        tablePanel.getEditButton().setVisible(false);
        Font defaultFont = tablePanel.getHTMLButton().getFont();
        new Font(defaultFont.getName(), Font.PLAIN, defaultFont.getSize() - 1);
        // This array only gathers every built-in button for the shared styling below and does not
        // affect layout order.
        JButton buttons[] = {
            tablePanel.getNewButton(), tablePanel.getSaveButton(), tablePanel.getCopyButton(), tablePanel.getEditButton(), tablePanel.getDeleteButton(), tablePanel.getRefreshButton(), tablePanel.getPrintButton(), tablePanel.getSortButton(), tablePanel.getCSVButton(), tablePanel.getHTMLButton(), tablePanel.getPDFButton(), 
            tablePanel.getSummaryButton()
        };
        for(int i = 0; i < buttons.length; i++)
        {
            JButton button = buttons[i];
            button.setHorizontalAlignment(SwingConstants.CENTER);
            button.setVerticalAlignment(SwingConstants.TOP);
            button.setHorizontalTextPosition(SwingConstants.CENTER);
            button.setVerticalTextPosition(SwingConstants.BOTTOM);
            button.setFocusPainted(false);
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBorder(ButtonMouseListener.EMPTY_BORDER);
            button.setBackground(tablePanel.getBackground());
            button.addMouseListener(new ButtonMouseListener(button));
            // Text is cleared so each button shows only its icon; the tooltips set above carry the
            // label.
            button.setText("");
            button.setContentAreaFilled(false);
        }

        // Removes the left button panel and its separator from the north panel. The record buttons
        // leave the screen but keep their listeners.
        hideEditToolbar();
    }

    /**
     * Builds a PDF request from the chosen model, pdfColumnWidths, the delegate's title and
     * subtitle and the user name. It writes the file with PDFUtil and then opens it in a browser.
     */
    private void getPDFReport(IxpUI ixpUI, boolean isSummary)
    {
        try
        {
            TableModel model = table.getModel();
            if(pdfModel != null)
                model = pdfModel;
            String vendorID = controllerDelegate.getPDFFileName();
            // The file goes into the temp directory, named by the delegate's getPDFFileName value.
            String reportFileName = OptionPaneAdd.getTempDir() + File.separator + vendorID;
            // For example, INV42 becomes INV42.pdf, while INV42.pdf is kept as is.
            if(!reportFileName.endsWith(".pdf"))
                reportFileName = reportFileName + ".pdf";
            PDFTableInfo pdfTableInfo = new PDFTableInfo();
            pdfTableInfo.setTableModel(model);
            pdfTableInfo.setCellWidths(pdfColumnWidths);
            PDFHeaderInfo pdfHeaderInfo = new PDFHeaderInfo();
            pdfHeaderInfo.setReportType(controllerDelegate.getPDFTitle());
            pdfHeaderInfo.setReportName(controllerDelegate.getPDFSubTitle());
            pdfHeaderInfo.setUserName(ixpUI.getUser().getName());
            PDFActionListener pdfActionListener = controllerDelegate.getPDFActionListener();

            try 
            {
                PDFUtil.table2pdf(reportFileName, pdfTableInfo, pdfHeaderInfo, pdfActionListener, isSummary);
            } 
            catch (RuntimeException e) 
            {
                // A RuntimeException from PDF generation is only printed, and the browser is still
                // asked to open the file path.
                e.printStackTrace();
            }
            OptionPane.launchBrowser(ixpUI, reportFileName);
        }
        catch(Exception ex)
        {
            // Any other exception, including one from the delegate calls or launchBrowser, ends in
            // an error dialog.
            ex.printStackTrace();
            OptionPane.showInternalErrorDialog(tablePanel, ex.getMessage());
        }
    }

    public void setAutoResizeMode(int resizeMode)
    {
        table.setAutoResizeMode(resizeMode);
    }

    public void setStatusMessage(String s)
    {
        headerLabel.setVisible(false);
    }

    /**
     * The first call attaches a vertical separator, the auxiliary panel and the header label
     * wrapper to the north panel. Each call then adds the button with the same flat, icon-only
     * styling as the built-in buttons.
     */
    public void addToolbarButton(JButton button)
    {
        if(addedButtons == 0)
        {
            // A JSeparator orientation of 1 is vertical; the 2x20 preferred size sets the
            // divider's drawn height.
            JSeparator jc = new JSeparator(1);
            JPanel sepPanel = new JPanel(new FlowLayout(1, 10, 5));
            sepPanel.add(jc);
            jc.setPreferredSize(new Dimension(2, 20));
            tablePanel.getNorthPanel().add(sepPanel);
            tablePanel.getNorthPanel().add(auxiliaryButtonPanel, "Center");
            headerLabelWrapper.add(headerLabel, "East");
            headerLabelWrapper.setBackground(Color.green);
            tablePanel.getNorthPanel().add(headerLabelWrapper, "East");
        }
        addedButtons++;
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.TOP);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setFocusPainted(false);
        auxiliaryButtonPanel.add(button);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorder(ButtonMouseListener.EMPTY_BORDER);
        button.setText("");
        button.setBackground(tablePanel.getBackground());
        button.addMouseListener(new ButtonMouseListener(button));
        button.setContentAreaFilled(false);
    }

    /**
     * Each menu gets its own JMenuBar so it can sit in the flow-laid auxiliary panel beside
     * buttons. addedButtons is not incremented, so a menu added before any addToolbarButton call
     * sits in a panel not yet attached to the north panel.
     */
    public void addToolbarMenu(JMenu menu)
    {
        menu.setMargin(new Insets(0, 0, 0, 0));
        menu.setBorder(MenuMouseListener.EMPTY_BORDER);
        menu.setFocusPainted(false);
        menu.setPopupMenuVisible(true);
        menu.setContentAreaFilled(true);
        JMenuBar menuBar = new JMenuBar();
        menuBar.setMargin(new Insets(0, 0, 0, 0));
        menuBar.setBorderPainted(false);
        menuBar.setLayout(new FlowLayout(1, 0, 0));
        menuBar.setBackground(new Color(238, 238, 238));
        menuBar.setBorder(null);
        menuBar.add(menu);
        auxiliaryButtonPanel.add(menuBar);
        menu.addMouseListener(new MenuMouseListener(menuBar, menu));
    }

    public TablePanel getTablePanel()
    {
        return tablePanel;
    }

    /**
     * Applies a sort in code; unlike the sort button handler, it fires no table change event
     * itself.
     */
    public void setSortTuple(SortTuple st)
    {
        tableModel.setSortTuple(st);
        headerRenderer.update(st);
    }

    public void setSelectionMode(int mode)
    {
        table.setSelectionMode(mode);
    }

    /**
     * The view index as JTable reports it, -1 when nothing is selected; getRawSelectedRow gives
     * the index into the wrapped model instead.
     */
    public int getSelectedRow()
    {
        return table.getSelectedRow();
    }

    public void addSelectionListener(ListSelectionListener listener)
    {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    /**
     * Selects a single view row; negative indexes are ignored, and an index past the last row
     * makes JTable throw IllegalArgumentException.
     */
    public void setSelectedRow(int rowIndex)
    {
        if(rowIndex >= 0)
            table.setRowSelectionInterval(rowIndex, rowIndex);
    }

    /**
     * The column is looked up by identifier; an unknown identifier makes JTable.getColumn throw
     * IllegalArgumentException.
     */
    public void setColumnWidth(String s, int width)
    {
        table.getColumn(s).setPreferredWidth(width);
    }

    public void removeSelectionListener(ListSelectionListener listener)
    {
        table.getSelectionModel().removeListSelectionListener(listener);
    }

    /**
     * Translates the selected view row through the wrapper; every record-button handler passes
     * this index to the delegate.
     */
    public int getRawSelectedRow()
    {
        return tableModel.getRawRow(table.getSelectedRow());
    }

    public int getLogicalRow(int rawRow)
    {
        return tableModel.getLogicalRow(rawRow);
    }

    /**
     * Replaces only the renderer for Object.class; columns whose class has its own default
     * renderer keep it.
     */
    public void setCellRenderer(TableCellRenderer cellRenderer)
    {
        table.setDefaultRenderer(Object.class, cellRenderer);
    }

    public TableCellRenderer getDefaultCellRenderer(Class columnClass)
    {
        return table.getDefaultRenderer(columnClass);
    }

    public JButton getDeleteButton()
    {
        return tablePanel.getDeleteButton();
    }

    public JButton getSortButton()
    {
        return tablePanel.getSortButton();
    }

    public JButton getCopyButton()
    {
        return tablePanel.getCopyButton();
    }

    public JButton getEditButton()
    {
        return tablePanel.getEditButton();
    }

    public JButton getNewButton()
    {
        return tablePanel.getNewButton();
    }

    public JButton getSaveButton()
    {
        return tablePanel.getSaveButton();
    }

    /**
     * Disables the button now and remembers it, because valueChanged would otherwise enable it
     * again on the next selection.
     */
    public void setAlwaysDisabled(JButton button)
    {
        button.setEnabled(false);
        alwaysDisabledAL.add(button);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Any non-empty selection enables delete, copy, edit and save, and an empty one disables
        // them.
        int selectedRows[] = table.getSelectedRows();
        boolean enableRows = true;
        if(selectedRows == null || selectedRows.length == 0)
            enableRows = false;
        getDeleteButton().setEnabled(enableRows);
        getCopyButton().setEnabled(enableRows);
        getEditButton().setEnabled(enableRows);
        getSaveButton().setEnabled(enableRows);
        // This must run after the enabling above so always-disabled buttons end up disabled.
        for(int i = 0; i < alwaysDisabledAL.size(); i++)
        {
            ((JButton)alwaysDisabledAL.get(i)).setEnabled(false);
        }

    }

    /**
     * Collects JButtons from the left, main and auxiliary panels in that order, skipping menu
     * bars. The left panel's buttons are included even though hideEditToolbar detached that panel.
     */
    public JButton[] getToolbarButtons()
    {
        ArrayList buttons = new ArrayList();
        Component component[] = tablePanel.getLeftButtonPanel().getComponents();
        for(int i = 0; i < component.length; i++)
            if(component[i] instanceof JButton)
                buttons.add(component[i]);

        component = tablePanel.getButtonPanel().getComponents();
        for(int i = 0; i < component.length; i++)
            if(component[i] instanceof JButton)
                buttons.add(component[i]);

        component = auxiliaryButtonPanel.getComponents();
        for(int i = 0; i < component.length; i++)
            if(component[i] instanceof JButton)
                buttons.add(component[i]);

        JButton toolbarButtons[] = new JButton[buttons.size()];
        for(int i = 0; i < toolbarButtons.length; i++)
            toolbarButtons[i] = (JButton)buttons.get(i);

        return toolbarButtons;
    }

    public Component[] getAuxiliaryMenuItems()
    {
        // Returns every component of the auxiliary panel in insertion order, both buttons and the
        // JMenuBar wrappers made by addToolbarMenu.
        return auxiliaryButtonPanel.getComponents();
    }

    public void hideToolbar()
    {
        // Hides the whole north panel, including any auxiliary buttons and menus.
        tablePanel.getNorthPanel().setVisible(false);
    }

    public void hidePDFSummaryButton()
    {
        tablePanel.getSummaryButton().setVisible(false);
    }

    public void hideEditToolbar()
    {
        // Container.remove ignores a component that is not its child, so a second call has no
        // effect.
        tablePanel.getNorthPanel().remove(tablePanel.getLeftButtonPanel());
        tablePanel.getNorthPanel().remove(tablePanel.getSeparatorPanel());
    }

    public IEditTable getTable()
    {
        return table;
    }

    public void setHTMLModel(TableModel htmlModel)
    {
        // Passing null restores exporting the table's own model.
        this.htmlModel = htmlModel;
    }

    public void setCSVModel(TableModel csvModel)
    {
        this.csvModel = csvModel;
    }

    public void setPDFModel(TableModel pdfModel)
    {
        // Passing null restores exporting the table's own model.
        this.pdfModel = pdfModel;
    }

    public void setPDFColumnWidths(int pdfColumnWidths[])
    {
        // The array reference is stored as given and read on each PDF export.
        this.pdfColumnWidths = pdfColumnWidths;
    }

    public void setHTMLColumnWidths(int htmlColumnsWidths[])
    {
        this.htmlColumnsWidths = htmlColumnsWidths;
    }

    public void setCSVColumnWidths(int csvColumnsWidths[])
    {
        this.csvColumnsWidths = csvColumnsWidths;
    }

    public JScrollPane getScrollPane()
    {
        return scrollPane;
    }

}
