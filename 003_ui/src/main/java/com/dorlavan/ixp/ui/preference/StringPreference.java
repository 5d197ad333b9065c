package com.dorlavan.ixp.ui.preference;

import com.dorlavan.ixp.ui.IxpUI;

import java.util.Hashtable;

/**
 * A Preference whose value is its plain string. A StringPreference is used
 * for any type not handled by another preference.
 *
 */
public class StringPreference extends UIPreference {
    /**
     * Package scope only constructor.
     */
    StringPreference(IxpUI ixpUI, Hashtable resource, String key) {
        super(ixpUI, resource, key);
        // The parsed value is the trimmed string itself, with no conversion.
        this.value = stringValue;
    }
}
