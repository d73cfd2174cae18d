/*
 * Stand-in replacement for the outside library widget
 * org.adw.library.widgets.discreteseekbar.DiscreteSeekBar (no registry serves it).
 * Written from the app's calls only: a horizontal seek bar over the integer range min..max with a
 * thumb, a value bubble shown while dragging, and the three-callback change listener.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Holds an integer value clamped to min..max, set by code or by touch, and reports changes to one
 * listener. Unlike the library, whose value bubble floats in its own window above the bar, this
 * stub draws the value text inside its own bounds, and only while dragging.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private String indicatorFormatter;
    private int thumbColor = 0xFF3F51B5;
    private int thumbPressedColor = 0xFF3F51B5;
    private boolean dragging;
    private OnProgressChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which reads its dsb_ range, value and colour attributes here, this stub
     * hands the attributes only to View, so such settings in a layout are ignored.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) max = min;
        setValue(progress, false);
    }

    public void setMax(int max) {
        this.max = max;
        if (min > max) min = max;
        setValue(progress, false);
    }

    public void setProgress(int progress) {
        setValue(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    /** Text of the value bubble: a format applied to the progress, or a plain text. */
    public void setIndicatorFormatter(String formatter) {
        indicatorFormatter = formatter;
        invalidate();
    }

    public void setThumbColor(int thumbColor, int indicatorColor) {
        this.thumbColor = thumbColor;
        this.thumbPressedColor = indicatorColor;
        invalidate();
    }

    private void setValue(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value != progress) {
            progress = value;
            if (listener != null) listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float thumbX() {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        return max == min ? left : left + width * (progress - min) / (float) (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - getPaddingBottom() - 12 * density;
        float x = thumbX();
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(getPaddingLeft() + thumbRadius(), cy, getWidth() - getPaddingRight() - thumbRadius(), cy, paint);
        paint.setColor(isEnabled() ? thumbColor : Color.GRAY);
        canvas.drawLine(getPaddingLeft() + thumbRadius(), cy, x, cy, paint);
        paint.setColor(dragging ? thumbPressedColor : (isEnabled() ? thumbColor : Color.GRAY));
        canvas.drawCircle(x, cy, dragging ? thumbRadius() * 1.5f : thumbRadius(), paint);
        if (dragging) {
            String text = indicatorFormatter == null ? String.valueOf(progress)
                    : String.format(Locale.getDefault(), indicatorFormatter, progress);
            canvas.drawText(text, x, cy - thumbRadius() * 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // fall through: the touch point sets the value at once
            case MotionEvent.ACTION_MOVE:
                float left = getPaddingLeft() + thumbRadius();
                float width = getWidth() - getPaddingRight() - thumbRadius() - left;
                float ratio = width <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - left) / width));
                setValue(min + Math.round(ratio * (max - min)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (listener != null) listener.onStopTrackingTouch(this);
                    invalidate();
                }
                return true;
        }
        return false;
    }
}
