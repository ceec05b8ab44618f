package com.jalvadex.listeneertv.seekbar;

/**
 * Told when a RangeSeekBar's value changes and when a drag starts or ends.
 */
public interface OnRangeChangedListener {
    /**
     * min is the bar's value and max the top of its range.
     */
    void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

    /**
     * RangeSeekBar has one thumb and always passes true for isLeft.
     */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
