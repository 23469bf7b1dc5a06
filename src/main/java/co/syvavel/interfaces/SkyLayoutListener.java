/*
 * Gesture callbacks for a SkyLayout. Single tap up, long press and short press also receive the
 * MotionEvent; left and right swipes receive only the layout.
 */
package co.syvavel.interfaces;

import android.view.MotionEvent;

import co.syvavel.layouts.SkyLayout;

public interface SkyLayoutListener {
    void onSingleTapUp(SkyLayout skyLayout, MotionEvent motionEvent);
    void onLongPress(SkyLayout skyLayout, MotionEvent motionEvent);
    void onSwipeToLeft(SkyLayout skyLayout);
    void onSwipeToRight(SkyLayout skyLayout);
    void onShortPress(SkyLayout skyLayout, MotionEvent motionEvent);
}
