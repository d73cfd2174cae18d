/*
 * Stand-in replacement for the outside library dial com.sdsmdg.harjot.croller.Croller
 * (no registry serves it; the app used a copy with setContext and a float progress listener).
 * Written from the app's calls only: a round dial whose progress 0..max is set by dragging
 * around it; the arc leaves a gap of startOffset degrees on each side of the bottom.
 * setProgress does not call the listener (callers update their own labels after it);
 * a drag calls it on each change.
 */
package com.sdsmdg.harjot.croller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {

    public interface onProgressChangedListener {
        void onProgressChanged(float progress);
    }

    private Context context;
    private float indicatorWidth = 7;
    private int max = 25;
    private int startOffset = 30;
    private boolean isContinuous = true;
    private int labelColor = Color.WHITE;
    private int progressPrimaryColor = 0xFF3F51B5;
    private float progressRadius = -1;
    private float backCircleRadius = -1;
    private float mainCircleRadius = -1;
    private float progress = 0;
    private onProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public Croller(Context context) {
        this(context, null);
    }

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /** Context whose display density converts the indicator width from dp. */
    public void setContext(Context context) {
        this.context = context;
        invalidate();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        progress = Math.min(progress, this.max);
        invalidate();
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = Math.max(0, Math.min(179, startOffset));
        invalidate();
    }

    public void setIsContinuous(boolean isContinuous) {
        this.isContinuous = isContinuous;
        invalidate();
    }

    /** Colour of the indicator line on the main circle. */
    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        invalidate();
    }

    public void setProgressPrimaryColor(int progressPrimaryColor) {
        this.progressPrimaryColor = progressPrimaryColor;
        invalidate();
    }

    public void setProgressRadius(float progressRadius) {
        this.progressRadius = progressRadius;
        invalidate();
    }

    public void setBackCircleRadius(float backCircleRadius) {
        this.backCircleRadius = backCircleRadius;
        invalidate();
    }

    public void setMainCircleRadius(float mainCircleRadius) {
        this.mainCircleRadius = mainCircleRadius;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    private float sweep() {
        return 360 - 2 * startOffset;
    }

    /** Radius r, or the given fraction of the half side when r was not set. */
    private float radius(float r, float fraction) {
        return r > 0 ? r : Math.min(getWidth(), getHeight()) / 2f * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float density = (context != null ? context : getContext()).getResources().getDisplayMetrics().density;
        float pr = radius(progressRadius, 0.95f);
        // the arc starts at the bottom (90 degrees in Canvas terms) plus the offset, clockwise
        float start = 90 + startOffset;
        float done = sweep() * progress / max;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(indicatorWidth * density);
        oval.set(cx - pr, cy - pr, cx + pr, cy + pr);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, start, sweep(), false, paint);
        paint.setColor(progressPrimaryColor);
        if (isContinuous) {
            canvas.drawArc(oval, start, done, false, paint);
        } else {
            // discrete: one short tick per whole step reached
            float step = sweep() / max;
            for (int i = 0; i <= (int) progress; i++) {
                canvas.drawArc(oval, start + i * step, Math.max(1, step * 0.6f), false, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE0E0E0);
        canvas.drawCircle(cx, cy, radius(backCircleRadius, 0.85f), paint);
        float mr = radius(mainCircleRadius, 0.75f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, mr, paint);
        double angle = Math.toRadians(start + done);
        paint.setColor(labelColor);
        paint.setStrokeWidth(indicatorWidth * density / 2);
        canvas.drawLine(cx + (float) Math.cos(angle) * mr * 0.6f, cy + (float) Math.sin(angle) * mr * 0.6f,
                cx + (float) Math.cos(angle) * mr * 0.9f, cy + (float) Math.sin(angle) * mr * 0.9f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // angle clockwise from the bottom of the dial, 0..360
                double deg = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) - 90;
                deg = (deg + 720) % 360;
                if (deg < startOffset || deg > 360 - startOffset) return true; // in the gap
                float value = (float) ((deg - startOffset) / sweep() * max);
                if (!isContinuous) value = Math.round(value);
                if (value != progress) {
                    progress = value;
                    invalidate();
                    if (listener != null) listener.onProgressChanged(progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return false;
    }
}
