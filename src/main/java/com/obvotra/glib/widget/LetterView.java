package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index bar of letters. Touching or sliding over it reports the letter under the finger
 * and its index in the list; the background colour shows while it is touched.
 */
public class LetterView extends View {
    private List<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bgColor = Color.TRANSPARENT;
    private int textColor = Color.parseColor("#555555");
    private int selectTextColor = Color.parseColor("#FE7513");
    private float textSize;
    private int choose = -1;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = sp2px(12);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public LetterView setBgColor(int color) {
        bgColor = color;
        return this;
    }

    public LetterView setSelectTextColor(int color) {
        selectTextColor = color;
        return this;
    }

    public LetterView setTextColor(int color) {
        textColor = color;
        return this;
    }

    /**
     * Size in sp.
     */
    public LetterView setTextSize(float size) {
        textSize = sp2px(size);
        return this;
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float cellHeight = (float) getHeight() / letters.size();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? selectTextColor : textColor);
            float y = cellHeight * i + cellHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                break;
            default:
                setBackgroundColor(bgColor);
                // Only a change of letter is reported, not every move inside the same cell.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters.get(index), index);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s, int position);
    }
}
