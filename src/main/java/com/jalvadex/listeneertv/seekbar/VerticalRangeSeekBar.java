package com.jalvadex.listeneertv.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RangeSeekBar standing upright, with its lowest value at the bottom.
 */
public class VerticalRangeSeekBar extends RangeSeekBar {
    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float fraction(MotionEvent event) {
        // The top edge gives 1 and the bottom edge 0.
        return getHeight() == 0 ? 0 : 1 - event.getY() / getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The horizontal track turned a quarter left, so its start is at the bottom.
        canvas.save();
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        // After the turn, x runs upward from the bottom, so the height is the track's length and
        // the width its thickness.
        drawTrack(canvas, getHeight(), getWidth());
        canvas.restore();
    }
}
