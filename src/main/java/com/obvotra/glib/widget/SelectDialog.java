/*
 * A Dialog with no title bar. Each time content is set, the window becomes a transparent,
 * full-width sheet at the bottom of the screen, as tall as its content.
 */
package com.obvotra.glib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that shows its content full width at the bottom of the screen.
 */
public class SelectDialog extends Dialog {

    public SelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(View view) {
        // Styling runs after super.setContentView, so every content change reapplies it. With a
        // transparent window background, only the content view draws.
        super.setContentView(view);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
