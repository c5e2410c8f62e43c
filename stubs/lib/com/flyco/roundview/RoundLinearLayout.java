// Stand-in for the FlycoRoundView library: a LinearLayout whose background is drawn by a RoundViewDelegate.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {
    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate is dropped here; FlycoRoundView's RoundLinearLayout keeps it and exposes
        // getDelegate().
        new RoundViewDelegate(this, context, attrs);
    }
}
