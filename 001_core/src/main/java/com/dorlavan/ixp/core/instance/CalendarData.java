package com.dorlavan.ixp.core.instance;

import java.io.Serializable;

/** Serializable holder for calendar data of a server instance.
 */
public class CalendarData implements Serializable {
}
