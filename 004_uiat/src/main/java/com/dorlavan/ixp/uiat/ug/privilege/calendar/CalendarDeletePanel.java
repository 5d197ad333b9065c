/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorlavan.ixp.uiat.ug.privilege.calendar;

class CalendarDeletePanel {
  
}
