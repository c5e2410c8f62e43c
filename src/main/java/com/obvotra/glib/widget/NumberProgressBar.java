/*
 * Adds nothing to View beyond its two constructors and a static dp-to-pixel conversion scaled by
 * the display density.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress bar view; the app uses only its dp to px helper.
 */
public class NumberProgressBar extends View {

    public NumberProgressBar(Context context) {
        super(context);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
