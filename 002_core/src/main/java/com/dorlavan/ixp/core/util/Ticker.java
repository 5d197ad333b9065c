/*
 * Mutable int counter, starting at zero, that callers increase by any amount.
 */
package com.dorlavan.ixp.core.util;

public class Ticker
    {
    int value = 0;
    public int getValue()
        {
        return value;
        }
    public void add(int i)
        {
        value += i;
        }
    }
