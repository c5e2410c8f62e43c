// Stand-in for the FlycoRoundView library: a RelativeLayout whose background is drawn by a RoundViewDelegate.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {
    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate is dropped here; FlycoRoundView's RoundRelativeLayout keeps it and exposes
        // getDelegate().
        new RoundViewDelegate(this, context, attrs);
    }
}
