/*
 * A JTable wired up at construction with a header renderer built from the controller, a mouse
 * listener on the header, a mouse listener on the rows and a listener on row selection.
 */
package com.dorlavan.ixp.uie.table;

import com.dorlavan.ixp.uie.table.mouse.HeaderMouseListener;
import com.dorlavan.ixp.uie.table.mouse.TableMouseListener;

import java.awt.Color;

import javax.swing.JTable;

public class IEditTable extends JTable {

    private final IEditTable instance;

    private final IEditTableModel tableModel;

    final IEditTableHeaderRenderer headerRenderer;

    private final IEditTableSelectionListener selectionListener;

    /**
     * Kept so that removeHeaderMouseListener can later detach this exact listener from the header.
     */
    private HeaderMouseListener headerMouseListener;

    public IEditTable(IEditTableModel model, TableController controller) {
        super(model);
        tableModel = model;
        instance = this;
        // Created before the header mouse listener because that listener is given this renderer.
        headerRenderer = new IEditTableHeaderRenderer(controller);

        getTableHeader().setDefaultRenderer(headerRenderer);

        setGridColor(Color.black);

        headerMouseListener = new HeaderMouseListener(this, model, headerRenderer);
        getTableHeader().addMouseListener(headerMouseListener);
        addMouseListener(new TableMouseListener(this, controller));
        selectionListener = new IEditTableSelectionListener(this, model);
        getSelectionModel().addListSelectionListener(selectionListener);
    }


    public void removeHeaderMouseListener() {
        getTableHeader().removeMouseListener(headerMouseListener);
    }


    public IEditTableHeaderRenderer getHeaderRenderer() {
        return headerRenderer;
    }


    public IEditTableSelectionListener getSelectionListener() {
        return selectionListener;
    }

}
