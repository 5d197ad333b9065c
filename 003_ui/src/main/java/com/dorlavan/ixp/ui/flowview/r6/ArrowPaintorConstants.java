/*
 * Package-visible stroke instances shared by the arrow paintors: a default stroke, dashed and
 * solid strokes, and wider variants of each for selected or heavy arrows.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import java.awt.BasicStroke;

public class ArrowPaintorConstants {

    final static BasicStroke DEFAULT_STROKE = new BasicStroke();

    /**
     * The dash array {2, 8} draws 2-unit dashes separated by 8-unit gaps, and the round caps
     * soften each dash.
     */
    final static BasicStroke DASH_STROKE = new BasicStroke(1f, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND, 1f, new float[] {
                    2, 8
            }, 0f);

    final static BasicStroke SELECTED_DASH_STROKE = new BasicStroke(2.5f, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND, 1f, new float[] {
                    2, 8
            }, 0f);

    final static BasicStroke BASIC_STROKE = new BasicStroke(1.5f);

    final static BasicStroke SELECTED_BASIC_STROKE = new BasicStroke(2.5f);

    final static BasicStroke HEAVY_BASIC_STROKE = new BasicStroke(3f);

    final static BasicStroke HEAVY_SELECTED_BASIC_STROKE = new BasicStroke(5f);

}
