/*
 * Pads entries both when building the list and when selecting, so selecting "7" finds the stored
 * "07".
 */
package com.dorlavan.ixp.ui;

import javax.swing.JComboBox;

/**
 * Combo box whose single-character entries are zero-padded to two characters.
 */
public class NumberComboBox extends JComboBox {

    public NumberComboBox(String[] list_p) {
        super(pad(list_p));
    }


    private static String pad(String string_p) {
        if (string_p.length() == 1) {
            return "0" + string_p;
        }

        return string_p;
    }

    /**
     * Pads in place, so the caller's array is changed as well as returned.
     */
    private static String[] pad(String[] list_p) {
        for (int ii = 0; ii < list_p.length; ii++) {
            list_p[ii] = pad(list_p[ii]);
        }
        return list_p;
    }

    public void setSelectedItem(String string_p) {
        // Selection uses the padded form, so "5" selects the entry "05".
        super.setSelectedItem(pad(string_p));
    }
}
