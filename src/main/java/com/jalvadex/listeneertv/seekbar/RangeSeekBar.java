package com.jalvadex.listeneertv.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with one thumb over a range; dragging it changes the value.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minProgress = 0;
    private float maxProgress = 100;
    private float progress;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(float min, float max) {
        minProgress = min;
        maxProgress = max;
        // The current value is clamped into the new range without telling the listener.
        progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float value) {
        // Changes made in code reach the listener with isFromUser false.
        changeProgress(value, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private void changeProgress(float value, boolean isFromUser) {
        // The listener gets the clamped value, and is called even when the value did not change.
        progress = Math.max(minProgress, Math.min(maxProgress, value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, progress, maxProgress, isFromUser);
        }
    }

    /**
     * Where along the track a touch falls, from 0 at the start to 1 at the end.
     */
    protected float fraction(MotionEvent event) {
        // Not clamped: a drag past either edge gives a value below 0 or above 1. A view not yet
        // laid out gives 0.
        return getWidth() == 0 ? 0 : event.getX() / getWidth();
    }

    /**
     * Where the value stands along the track, from 0 to 1.
     */
    protected float fraction() {
        // For example, range 0 to 200 with value 50 gives 0.25; an empty range gives 0.
        return maxProgress == minProgress ? 0 : (progress - minProgress) / (maxProgress - minProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar lets touches pass on to its parent.
            return false;
        }
        float value = minProgress + Math.max(0, Math.min(1, fraction(event))) * (maxProgress - minProgress);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                changeProgress(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                changeProgress(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point is applied before the listener hears that the drag ended.
                changeProgress(value, true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas, getWidth(), getHeight());
    }

    /**
     * Draws the track from left to right, filled up to the value, with the thumb at the value.
     */
    protected void drawTrack(Canvas canvas, float length, float thickness) {
        float x = length * fraction();
        paint.setStrokeWidth(thickness / 4);
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, thickness / 2, length, thickness / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(0, thickness / 2, x, thickness / 2, paint);
        // The thumb's centre stays half a thickness from each end so the circle is drawn inside
        // the view; with length 200 and thickness 20, a value at 0 puts it at 10.
        canvas.drawCircle(Math.max(thickness / 2, Math.min(length - thickness / 2, x)), thickness / 2, thickness / 2, paint);
    }
}
