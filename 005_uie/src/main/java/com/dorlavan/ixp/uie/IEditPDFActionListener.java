/*
 * Declares an empty interface with no methods for implementers.
 */
package com.dorlavan.ixp.uie;

public interface IEditPDFActionListener
    {
    }
