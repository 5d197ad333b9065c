/*
 * Single-method callback that is handed a picked string value.
 */
package com.dorlavan.ixp.ui;

public interface PickListListener {
    void valuePicked(String value);
}
