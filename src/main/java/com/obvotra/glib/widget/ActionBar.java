package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a back icon on the left, the title in the centre and a text or icon
 * action on the right. The child views are built here, so the layout only places the bar.
 */
public class ActionBar extends RelativeLayout {
    private ImageView ivLeft;
    private TextView tvCenter;
    private TextView tvRight;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = NumberProgressBar.dip2px(context, 12);

        ivLeft = new ImageView(context);
        ivLeft.setPadding(padding, 0, padding, 0);
        ivLeft.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(ivLeft, leftParams);

        tvCenter = new TextView(context);
        tvCenter.setTextColor(Color.parseColor("#333333"));
        tvCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvCenter.setSingleLine();
        tvCenter.setEllipsize(TextUtils.TruncateAt.END);
        tvCenter.setMaxWidth(NumberProgressBar.dip2px(context, 220));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(tvCenter, centerParams);

        tvRight = new TextView(context);
        tvRight.setTextColor(Color.parseColor("#333333"));
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(padding, 0, padding, 0);
        tvRight.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(tvRight, rightParams);
    }

    public void setLeftIcon(int resId, OnClickListener listener) {
        ivLeft.setImageResource(resId);
        ivLeft.setOnClickListener(listener);
        ivLeft.setVisibility(VISIBLE);
    }

    public void setCenterText(String text) {
        tvCenter.setText(text);
    }

    public void setRightText(String text, OnClickListener listener) {
        setRightText(text);
        tvRight.setOnClickListener(listener);
    }

    /**
     * Changes only the text; the click listener stays.
     */
    public void setRightText(String text) {
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
    }

    public void setRightIcon(int resId, OnClickListener listener) {
        tvRight.setText("");
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        tvRight.setOnClickListener(listener);
        tvRight.setVisibility(VISIBLE);
    }

    public View getRightView() {
        return tvRight;
    }
}
