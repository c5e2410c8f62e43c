package com.obvotra.glib.chaui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head image of the user screens; same drawing as the widget package's CircleImageView.
 */
public class CircleImageView extends com.obvotra.glib.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
