package com.dorlavan.ixp.ui;

interface LoginListener {
    public abstract void loginComplete();
}
