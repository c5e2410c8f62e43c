// Stand-in for the XPopup library: a title, a message and cancel/confirm buttons.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title, content, cancelText, confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int dp = (int) getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(20 * dp, 20 * dp, 20 * dp, 8 * dp);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * dp);
        root.setBackground(bg);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = text(title, 18, 0xFF121212);
            tvTitle.setGravity(Gravity.CENTER);
            root.addView(tvTitle);
        }
        // The message view is added even when content is empty; XPopup hides it then.
        TextView tvContent = text(content, 15, 0xFF666666);
        tvContent.setPadding(0, 12 * dp, 0, 12 * dp);
        root.addView(tvContent);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        TextView tvCancel = text(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, 15, 0xFF999999);
        TextView tvConfirm = text(TextUtils.isEmpty(confirmText) ? "确定" : confirmText, 15, 0xFF121212);
        tvCancel.setPadding(16 * dp, 10 * dp, 16 * dp, 10 * dp);
        tvConfirm.setPadding(16 * dp, 10 * dp, 16 * dp, 10 * dp);
        tvCancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        // Confirm always closes the popup here; XPopup leaves it open when the builder's
        // autoDismiss is off.
        tvConfirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
        buttons.addView(tvCancel);
        buttons.addView(tvConfirm);
        root.addView(buttons);
        addView(root);
    }

    private TextView text(CharSequence text, int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }
}
