/*
 * Stand-in for the unavailable third-party calendar component (com.imagine.component.calendar).
 * Own code, written from its callers; only the members they use.
 */
package com.imagine.component.calendar.skins;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Keyed colors and fonts a CalendarComponent paints its day cells with.
 */
public class CalendarSkin {

    public static final String CELL_TEXT_COLOR = "cellTextColor";
    public static final String WEEKEND_CELL_TEXT_COLOR = "weekendCellTextColor";
    public static final String CELL_FILL_COLOR = "cellFillColor";
    public static final String SELECTED_CELL_FILL_COLOR = "selectedCellFillColor";
    public static final String SELECTED_CELL_TEXT_COLOR = "selectedCellTextColor";
    public static final String CELL_FONT = "cellFont";
    public static final String WEEKEND_CELL_FONT = "weekendCellFont";

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public CalendarSkin() {
        Font font = new Font("Dialog", Font.PLAIN, 12);
        properties.put(CELL_TEXT_COLOR, Color.black);
        properties.put(WEEKEND_CELL_TEXT_COLOR, Color.gray);
        properties.put(CELL_FILL_COLOR, Color.white);
        properties.put(SELECTED_CELL_FILL_COLOR, new Color(51, 153, 255));
        properties.put(SELECTED_CELL_TEXT_COLOR, Color.white);
        properties.put(CELL_FONT, font);
        properties.put(WEEKEND_CELL_FONT, font);
    }

    public void setSkinProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Object getSkinProperty(String key) {
        return properties.get(key);
    }
}
