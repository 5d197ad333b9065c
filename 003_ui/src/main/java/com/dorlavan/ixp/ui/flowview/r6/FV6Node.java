/*
 * Holds a named box size together with a graph cell whose bounds start at the origin with that
 * size and carry one port, ready to go into a layout model. After a layout runs,
 * getPositionFromModel reads the cell's placed top-left corner from the model, truncated to ints.
 * setLocation only stores a point in a field. createVertex builds the same kind of cell on its own
 * at a given position.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

public class FV6Node {
    private final String name;

    private final Dimension size;

    private final Point location = new Point(0, 0);

    private final DefaultGraphCell cell;
    
    public DefaultGraphCell getCell() {
    	return cell;
    }

    public FV6Node(String name, Dimension size) {
        this.name = name;
        this.size = size;
        cell = new DefaultGraphCell(name);
        GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(0,
                0, size.width, size.height));
        cell.addPort();

    }

    public Point getPositionFromModel(GraphModel model) {
        Rectangle2D r2d = GraphConstants.getBounds(model
                .getAttributes(cell));
        return new Point((int) r2d.getX(), (int) r2d.getY());
    }

    public void setLocation(Point loc) {
        location.setLocation(loc);
    }

    public String getName() {
        return name;
    }

    public Dimension getSize() {
        return size;
    }


    public static DefaultGraphCell createVertex(String name, double x,
            double y, double w, double h) {
        DefaultGraphCell cell = new DefaultGraphCell(name);
        GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(
                x, y, w, h));
        cell.addPort();
        return cell;
    }
    

}
