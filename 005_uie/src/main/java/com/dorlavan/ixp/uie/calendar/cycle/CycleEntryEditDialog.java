/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.dorlavan.ixp.uie.calendar.cycle;

public class CycleEntryEditDialog
{
}
