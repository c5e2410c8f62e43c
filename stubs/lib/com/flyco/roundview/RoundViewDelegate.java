// Stand-in for the FlycoRoundView library: holds a view's background settings and draws them as a rounded shape.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private final float cornerRadius;
    private final int strokeWidth;

    /**
     * Starts from the view's android:background colour and android:radius (the layouts use no
     * attributes of their own); the stroke is 1dp and shows once a stroke colour is set. A
     * background that is not a plain colour is kept until a colour is set.
     */
    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.radius});
        cornerRadius = ta.getDimension(0, 0);
        ta.recycle();
        // Stroke width is fixed at 1dp, rounded to whole pixels, where FlycoRoundView reads it
        // from rv_strokeWidth.
        strokeWidth = Math.round(context.getResources().getDisplayMetrics().density);
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
        }
        if (background == null || background instanceof ColorDrawable) {
            setBgSelector();
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    /** Pressed state shows the background a little darker. */
    private void setBgSelector() {
        StateListDrawable bg = new StateListDrawable();
        float[] hsv = new float[3];
        Color.colorToHSV(backgroundColor, hsv);
        // A darker pressed state is always added, at 85% of the colour's HSV value (1.0 becomes
        // 0.85); FlycoRoundView adds a pressed state only when a press colour is set.
        hsv[2] *= 0.85f;
        bg.addState(new int[]{android.R.attr.state_pressed},
                shape(Color.HSVToColor(Color.alpha(backgroundColor), hsv)));
        bg.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(bg);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(cornerRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }
}
