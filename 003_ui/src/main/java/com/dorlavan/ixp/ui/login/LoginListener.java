/*
 * Callback invoked once a login has completed.
 */
package com.dorlavan.ixp.ui.login;

public interface LoginListener {
    public abstract void loginComplete();
}
