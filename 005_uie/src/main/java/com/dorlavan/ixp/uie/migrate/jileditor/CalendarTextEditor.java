/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorlavan.ixp.uie.migrate.jileditor;

class CalendarTextEditor
{
}
