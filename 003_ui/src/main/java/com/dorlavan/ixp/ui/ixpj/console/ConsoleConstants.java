/*
 * Shared console colors and the sort name that selects autorep (offset) ordering.
 */
package com.dorlavan.ixp.ui.ixpj.console;

import java.awt.Color;

public interface ConsoleConstants {

    Color LIGHT_GRAY = new Color(240, 240, 240);

    Color SELECTION_BACKGROUND = new Color(220, 220, 220);

    String AUTOREP_ORDER = ".Offset";

}
