// Stand-in for the XPopup library: the base popup, a FrameLayout shown inside an android.app.Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The content layout; 0 when the popup builds its views in onCreate(). */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content is inflated and before the first show. */
    protected void onCreate() {
    }

    /** Where the dialog window sits; subclasses move it to the bottom or a side. */
    void placeWindow(Window window) {
        window.setGravity(Gravity.CENTER);
    }

    public BasePopupView show() {
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (dialog == null) {
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
            if (callback != null) callback.onCreated(this);
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            placeWindow(dialog.getWindow());
            dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP
                    && callback != null && callback.onBackPressed(this));
            // Dismissed by code, by back or by a touch outside: the callback hears it either way.
            dialog.setOnDismissListener(d -> {
                // No dismiss animation here, so beforeDismiss and onDismiss run back to back;
                // XPopup calls onDismiss once its dismiss animation ends.
                if (callback != null) {
                    callback.beforeDismiss(this);
                    callback.onDismiss(this);
                }
            });
        }
        if (!dialog.isShowing()) {
            if (callback != null) callback.beforeShow(this);
            // No show animation here, so onShow follows dialog.show() at once, where XPopup waits
            // for its show animation to end.
            dialog.show();
            if (callback != null) callback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The keyboard belongs to the dialog's window and goes with it, so this is a plain dismiss. */
    public void smartDismiss() {
        dismiss();
    }

    public void delayDismiss(long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, delay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = popupInfo.maxHeight;
        if (maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightMeasureSpec) > maxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
