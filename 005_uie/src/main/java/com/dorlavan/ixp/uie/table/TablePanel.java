/*
 * A table panel built on BorderLayout. A north toolbar is made of three FlowLayout panels side by
 * side: the five edit buttons, a panel holding a vertical separator, and the seven other buttons.
 * An empty center panel receives the table. The buttons are created bare, with no text, icon or
 * listener, and the panel does nothing on its own. Everything is exposed through getters so other
 * code can configure the buttons and fill the center panel.
 */
package com.dorlavan.ixp.uie.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Table panel: a toolbar in the north (the edit buttons new, save, copy, edit and delete, a
 * separator, then refresh, print, sort, CSV, HTML, PDF and summary) over a center panel that
 * receives the table. TableController sets the icons, tooltips and actions.
 */
public class TablePanel extends JPanel {

    /**
     * Zero gaps, so the three sub-panels sit flush; spacing comes from each sub-panel's own gaps.
     */
    private final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    private final JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

    /**
     * Horizontal gaps of 10 leave space on each side of the separator.
     */
    private final JPanel separatorPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));

    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

    /**
     * Left empty here; the table is added by the caller.
     */
    private final JPanel centerPanel = new JPanel(new BorderLayout());

    /**
     * Bare buttons: with no text or icon they stay empty until configured.
     */
    private final JButton newButton = new JButton();

    private final JButton saveButton = new JButton();

    private final JButton copyButton = new JButton();

    private final JButton editButton = new JButton();

    private final JButton deleteButton = new JButton();

    private final JButton refreshButton = new JButton();

    private final JButton printButton = new JButton();

    private final JButton sortButton = new JButton();

    private final JButton csvButton = new JButton();

    private final JButton htmlButton = new JButton();

    private final JButton pdfButton = new JButton();

    private final JButton summaryButton = new JButton();

    public TablePanel()
    {
        // BorderLayout is needed for the NORTH and CENTER placement below.
        super(new BorderLayout());
        leftButtonPanel.add(newButton);
        leftButtonPanel.add(saveButton);
        leftButtonPanel.add(copyButton);
        leftButtonPanel.add(editButton);
        leftButtonPanel.add(deleteButton);
        // The explicit 2x20 size matters because FlowLayout gives each child its preferred size;
        // this height sets the line's length in the toolbar.
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        separator.setPreferredSize(new Dimension(2, 20));
        separatorPanel.add(separator);
        buttonPanel.add(refreshButton);
        buttonPanel.add(printButton);
        buttonPanel.add(sortButton);
        buttonPanel.add(csvButton);
        buttonPanel.add(htmlButton);
        buttonPanel.add(pdfButton);
        buttonPanel.add(summaryButton);
        // The order of these adds sets the left-to-right order: edit buttons, separator, then the
        // others.
        northPanel.add(leftButtonPanel);
        northPanel.add(separatorPanel);
        northPanel.add(buttonPanel);
        add(northPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
    }

    /**
     * Sub-panels are exposed as well, so callers can add their own components to the toolbar.
     */
    public JPanel getNorthPanel()
    {
        return northPanel;
    }

    public JPanel getLeftButtonPanel()
    {
        return leftButtonPanel;
    }

    public JPanel getSeparatorPanel()
    {
        return separatorPanel;
    }

    public JPanel getButtonPanel()
    {
        return buttonPanel;
    }

    /**
     * The target container for the table, which fills the panel below the toolbar.
     */
    public JPanel getCenterPanel()
    {
        return centerPanel;
    }

    public JButton getNewButton()
    {
        return newButton;
    }

    public JButton getSaveButton()
    {
        return saveButton;
    }

    public JButton getCopyButton()
    {
        return copyButton;
    }

    public JButton getEditButton()
    {
        return editButton;
    }

    public JButton getDeleteButton()
    {
        return deleteButton;
    }

    public JButton getRefreshButton()
    {
        return refreshButton;
    }

    public JButton getPrintButton()
    {
        return printButton;
    }

    public JButton getSortButton()
    {
        return sortButton;
    }

    /**
     * The CSV, HTML and PDF getters use upper-case abbreviations, unlike the field names.
     */
    public JButton getCSVButton()
    {
        return csvButton;
    }

    public JButton getHTMLButton()
    {
        return htmlButton;
    }

    public JButton getPDFButton()
    {
        return pdfButton;
    }

    public JButton getSummaryButton()
    {
        return summaryButton;
    }
}
