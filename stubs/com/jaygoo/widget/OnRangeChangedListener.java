/* Stand-in for RangeSeekBar (com.jaygoo.widget): not served by the registry. Own code, only the members the app calls; a real View with two thumbs that a drag moves. */
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
