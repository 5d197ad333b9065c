package com.dorlavan.ixp.core.util;

import java.awt.Point;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

/**
 * Represents a rendering of raw data into graph points
 * for the given graph name.  Create 1 graph from
 * startTime to endTime with pointCount points.
 * (in seconds since 1970)
 */
public class RawGraphData 
    implements Externalizable {
    
    public static final int MINUTES_IN_WEEK = 10080;

    public static final int SECONDS_IN_WEEK = 604800;
    
    public static final int SECONDS_IN_HOUR = 3600;

    private int startTime, endTime;
    
    private int[] data;

    private int interval; //seconds
    
    private String name;
    
    public RawGraphData() {
    }
    
    /**
     * Constructor covering the last week, one point per minute.
     * 
     * @param name name of graph
     */
    public RawGraphData(String name) {
        
        // Uses a window that ends now and covers one week in seconds.
        startTime = (int) (IxpLog.currentTimeMillis() / 1000) - SECONDS_IN_WEEK;
        endTime = startTime + SECONDS_IN_WEEK;
        
        data = new int[MINUTES_IN_WEEK];
        Arrays.fill(data, 0);
        // 604800 / 10080 = 60 seconds per point.
        interval = (endTime - startTime) / data.length;

        this.name = name;
        
    }
    
    /**
     * Constructor takes start time, end time and point count.
     * 
     * @param startTime start time
     * @param endTime end time
     * @param pointCount point count
     * @param name name of graph
     */
    public RawGraphData(int startTime, int endTime, int pointCount, String name) {
        
        this.startTime = startTime;
        this.endTime = endTime;

        data = new int[pointCount];
        Arrays.fill(data, 0);
        
        // Integer division; pointCount 0 throws, and a span shorter than pointCount gives interval
        // 0, which makes addItem throw.
        interval = (endTime - startTime) / data.length;
        
        this.name = name;
        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Throws ClassCastException for any other type.
        RawGraphData rhs = (RawGraphData) obj;
        return name.equals(rhs.name);
    }
    
    /**
     * gets the start time.
     * @return start
     */
    public int getStartTime() {
        return startTime;
    }
    
    /**
     * gets the end time.
     * @return end
     */
    public int getEndTime() {
        return endTime;
    }
    
    /**
     * adds an item to the graph.
     * 
     * @param time time
     * @param value value
     */
    public void addItem(int time, int value) {
        // Both bounds are inclusive; time == endTime maps to an offset of data.length and is
        // dropped.
        if (time > endTime) {
            return;
        }
        
        if (time < startTime) {
            return;
        }
        
        // Example: with interval 60, a time 125 s after start lands in bucket 2.
        int off = (time - startTime) / interval;
        
        if (off < 0 || off >= data.length) {
            return;
        }
        
        
        data[off] += value;
        
    }
    
    /**
     * gets graph data for graph of length seconds, 
     * with len number of points, and given name.
     * 
     * @param seconds seconds
     * @param len length to use for graph
     * @param name name for graph
     * @return RGD graph data
     */
    public RawGraphData getCondensedData(int seconds, int len, String name) {
        // Rebuckets each source point by its start time into a window of the last `seconds` before
        // endTime; points before that window are dropped.
        RawGraphData rval = new RawGraphData(endTime - seconds, endTime, len, name);
        for (int i = 0; i < data.length; i++) {
            rval.addItem(getTimeFromOffset(i), data[i]);
        }
        
        return rval;
    }
    
    private int getTimeFromOffset(int offset) {
        return startTime + (interval * offset);
    }
    
    /**
     * returns RGD of 6 hour data.
     * @return RGD 6 hr
     */
    public RawGraphData get6HourData() {
        // 21600 s / 144 = 150 s per point.
        return getCondensedData(6 * SECONDS_IN_HOUR, 144, name + "_6");
    }
    
    /**
     * returns RGD of 12 hour data.
     * @return RGD 12 hr
     */
    public RawGraphData get12HourData() {
        return getCondensedData(12 * SECONDS_IN_HOUR, 144, name + "_12");
    }
    
    /**
     * returns RGD of 24 hour data.
     * @return RGD 24 hr
     */
    public RawGraphData get24HourData() {
        return getCondensedData(24 * SECONDS_IN_HOUR, 144, name + "_24");
    }
    
    /**
     * returns RGD of 48 hour data.
     * @return RGD 48 hr
     */
    public RawGraphData get48HourData() {
        return getCondensedData(48 * SECONDS_IN_HOUR, 144, name + "_48");
    }
    
    /**
     * returns RGD of 72 hour data.
     * @return RGD 72 hr
     */
    public RawGraphData get72HourData() {
        return getCondensedData(72 * SECONDS_IN_HOUR, 144, name + "_72");
    }
    
    /**
     * returns RGD of 168 hour data.
     * @return RGD 168 hr
     */
    public RawGraphData get168HourData() {
        // 604800 s / 288 = 2100 s per point.
        return getCondensedData(168 * SECONDS_IN_HOUR, 144 * 2, name + "_168");
    }
    
    /**
     * gets the raw data used in the graph.
     * @return data
     */
    public int[] getData() {
        return (int[]) data.clone();
    }
    
    /**
     * gets the points used to render the graph.
     * @return Point array of points used to render graph.
     */
    public Point[] getPoints() {
        
        // Converts interval to minutes, so y is a per-minute rate; for example a 150 s point
        // holding 300 gives y = 120.
        double dInterval = (double) interval / 60;
        
        Point[] rval = new Point[data.length];
        
        for (int i = 0; i < rval.length; i++) {
            rval[i] = new Point();
            rval[i].x = getTimeFromOffset(i);
            // Adds .5 to round to the nearest integer for non-negative values.
            rval[i].y = (int) ((double) data[i] / (dInterval) + .5);
        }
        
        return rval;
    }
    
    /**
     * Gets the name of the graph.
     * @return String name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Returns the largest y value of the graph points.
     * @return max
     */
    public int getMax() {
        Point[] points = getPoints();
        // Stays Integer.MIN_VALUE when there are no points.
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < points.length; i++) {
            max = Math.max(max, points[i].y);
        }
        return max;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    public void finalize() {
        data = null;
        name = null;
        try {
            super.finalize();
        }
        catch (ThreadDeath e) {
            throw e;
        }
        catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
        }
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) 
        throws IOException {
        // Fields are written in the order readExternal reads them; the two must stay in step.
        out.writeInt(startTime);
        out.writeInt(endTime);
        out.writeObject(data);
        out.writeInt(interval);
        out.writeUTF(name);
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) 
        throws IOException, ClassNotFoundException {
        startTime = in.readInt();
        endTime = in.readInt();
        data = (int[]) in.readObject();
        interval = in.readInt();
        name = in.readUTF();
    }
    
}
