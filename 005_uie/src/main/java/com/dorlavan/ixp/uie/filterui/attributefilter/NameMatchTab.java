package com.dorlavan.ixp.uie.filterui.attributefilter;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.filterui.FilterUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * TAB: abstract class that is a common
 * class for defining the expressions for this filter.
 * Applies to owners and run machines.  It is to be subclassed for
 * each attribute that requires expressions
 */
abstract class NameMatchTab extends FilterBaseTab {
    /**
     * For deleting an expression
     */
    protected JButton deleteButton = new JButton(UIConstants.DELETE_T);

    /**
     * For inserting a new expression
     */
    protected JButton insertButton = new JButton(UIConstants.INSERT_T);

    /**
     * Holds the objects stored in the items
     */
    final ArrayList dataArrayList = new ArrayList();

    /**
     * List of expressions.
     */
    final JList list = new JList(dataArrayList.toArray());

    /**
     * Default constructor builds the GUI.
     *
     * @param name        the name of the panel for use on the tabs
     * @param filterPanel the panel that contains the tabs
     * @param filterUI    the filter dialog that is being used.
     */
    public NameMatchTab(FilterUI filterUI, String name, JTabbedPane filterPanel) {
        super(filterUI, name, filterPanel);
        setBackground(Color.white);

        // Horizontal and vertical gaps of 20 separate the expression list from the button column.
        BorderLayout borderLayout = new BorderLayout();

        // for the borders
        borderLayout.setHgap(20);
        borderLayout.setVgap(20);

        // create layout that will contain all the pieces
        JPanel contentsPanel = new JPanel(borderLayout);
        contentsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        // build expressions
        JPanel expressionPanel = new JPanel(new BorderLayout());

        // list expressions...
        list.setEnabled(true);
        // The scroll pane always asks for 200 by 300, whatever the list holds, so the list area
        // keeps a fixed size under BorderLayout.
        expressionPanel.add(new JScrollPane(list) {
            public Dimension getPreferredSize() {
                return new Dimension(200, 300);
            }
        }, BorderLayout.CENTER);

        // descriptive panel of expression
        JLabel ownerLabel = new JLabel(UIConstants.EXPRESSIONS_T);
        ownerLabel.setForeground(Color.black);
        expressionPanel.add(ownerLabel, BorderLayout.NORTH);
        expressionPanel.setBackground(Color.white);
        contentsPanel.setBackground(Color.white);
        contentsPanel.add(expressionPanel, BorderLayout.CENTER);

        // add buttons to insert and remove expressions
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        buttonsPanel.setBackground(Color.white);

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 0, 10, 10);
        c.weightx = .1;
        c.weighty = .1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.SOUTH;
        c.fill = GridBagConstraints.HORIZONTAL;

        insertButton.setFocusPainted(false);
        insertButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // A null result means the dialog was cancelled, and nothing is added then; an
                // empty string is still added as an expression once trimmed.
                String retVal = OptionPane.showInternalInputDialog(filterUI.getContentPane(),
                        UIConstants.ENTER_EXPRESSION_T);
                if (retVal == null) {
                    return;
                }

                // Entries are trimmed before storing, and duplicates are not rejected, so the same
                // expression can appear twice.
                dataArrayList.add(retVal.trim());
                // repaint the list
                list.setListData(dataArrayList.toArray());

                vector2Array(dataArrayList);
                // The whole list is rebuilt into NameMatch objects and written to the current
                // filter, replacing its previous expressions each time.
                setExpressions((AttributeFilter) filterUI.getCurrentFilter(),
                        vector2Array(dataArrayList));
                // Other open views are told the filter changed after every edit.
                filterUI.updateModals();
            }
        });
        // add the button to panel
        buttonsPanel.add(insertButton, c);

        buttonsPanel.setBackground(Color.white);

        GridBagConstraints c1 = new GridBagConstraints();
        c1.insets = new Insets(10, 0, 5, 10);
        c1.weightx = .1;
        c1.weighty = .1;
        c1.gridx = 0;
        c1.gridy = 1;
        c1.anchor = GridBagConstraints.NORTH;
        c1.fill = GridBagConstraints.HORIZONTAL;

        deleteButton.setFocusPainted(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Several rows can be selected; an empty selection shows an error instead of
                // removing anything.
                int[] selectedIndices = list.getSelectedIndices();
                if (selectedIndices.length == 0) {
                    OptionPane.showInternalErrorDialog(filterUI.getContentPane(),
                            UIConstants.NO_ITEMS_SELECTED_T);
                    return;
                }
                // do the indexes in reverse...
                for (int i = selectedIndices.length - 1; i >= 0; i--) {
                    // Removing from the highest index down keeps the lower selected indices valid;
                    // for selected rows 1 and 3, row 3 goes first, so row 1 still points at the
                    // same entry.
                    dataArrayList.remove(selectedIndices[i]);
                    // repaint the list
                    list.setListData(dataArrayList.toArray());

                    // The filter and other views are updated once per removed row, so the filter
                    // briefly holds partial results while several rows are deleted.
                    setExpressions((AttributeFilter) filterUI.getCurrentFilter(),
                            vector2Array(dataArrayList));
                    filterUI.updateModals();
                }
            }
        });

        buttonsPanel.add(deleteButton, c1);
        // add the expressions buttons to content panel
        contentsPanel.add(buttonsPanel, BorderLayout.EAST);


        // The list is filled from the current filter once the widgets exist, so the tab opens
        // showing the saved expressions.
        this.add(contentsPanel, BorderLayout.CENTER);
        // update the panel based on filter
        filterSet(filterUI.getCurrentFilter());
    }

    /**
     * Sets the expressions tab based on the expressions on the current filter
     *
     * @param filter the filter being modified
     */
    public void filterSet(Filter filter) {
        // Filters of any other type leave the tab as it was, including its button states.
        if (!(filter instanceof AttributeFilter)) {
            return;
        }

        AttributeFilter currentFilter = (AttributeFilter) filter;

        // Insert and delete are enabled only if the current user may edit this filter.
        deleteButton.setEnabled(currentFilter.hasEditPermission(filterUI.getUser()));
        insertButton.setEnabled(currentFilter.hasEditPermission(filterUI.getUser()));

        // The list is replaced, not merged, so switching filters never carries old expressions
        // over.
        dataArrayList.clear();
        dataArrayList.addAll(array2ArrayList(getExpressions(currentFilter)));

        list.setListData(dataArrayList.toArray());
    }

    public abstract void setExpressions(AttributeFilter filter, NameMatch[] expressions);

    public abstract NameMatch[] getExpressions(AttributeFilter filter);

    /**
     * Converts a list of expression strings to an array of NameMatch
     *
     * @param v the list to convert
     * @return the array representation of the list
     */
    private NameMatch[] vector2Array(ArrayList v) {
        // An empty list gives an empty array, not null, so the filter always receives an array.
        if (v.size() == 0) return new NameMatch[0];

        NameMatch[] retVal = new NameMatch[v.size()];


        for (int i = 0; i < retVal.length; i++)
            retVal[i] = new NameMatch((String) v.get(i));
        return retVal;
    }

    /**
     * Converts an array of NameMatch[] to an arraylist containing the
     * string form of each expression.
     *
     * @param nameMatch the array to convert
     * @return the list representation of the array
     */
    private ArrayList array2ArrayList(NameMatch[] nameMatch) {
        // A null array gives an empty list, so filters with no expressions show an empty list.
        if (nameMatch == null) return new ArrayList(0);

        ArrayList retVal = new ArrayList(nameMatch.length);

        // Each expression is shown by its toString form; inserting stores the typed text, so the
        // two round-trip only where NameMatch keeps that text.
        for (NameMatch match : nameMatch)
            retVal.add(match.toString());

        return retVal;
    }


}
