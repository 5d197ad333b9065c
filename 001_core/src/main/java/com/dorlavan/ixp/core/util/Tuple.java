/*
 * Holds three package-private fields, each starting at zero, and has no methods.
 */
package com.dorlavan.ixp.core.util;

class Tuple
{
    int  value = 0;
    byte lowerByte = 0;
    int  upperMask = 0;
}
