/*
 * Layout that feeds every touch to a GestureDetector before dispatching it to the children as
 * usual. The detector's callbacks turn taps, press feedback, long presses and qualifying flings
 * into calls on the listener set with setSkyLayoutListener; with no listener set, nothing is
 * reported.
 */
package co.syvavel.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import co.syvavel.interfaces.SkyLayoutListener;

/**
 * Container that reports taps, presses and horizontal swipes made anywhere over its children to a
 * SkyLayoutListener. The children still get every touch.
 */
public class SkyLayout extends FrameLayout {

    /**
     * A fling counts as a swipe when it moves at least this far (px) and more sideways than up or
     * down.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;

    private SkyLayoutListener listener;
    private GestureDetector gestureDetector;

    public SkyLayout(Context context) {
        super(context);
        // Both constructors end in init, so the detector exists before any touch arrives.
        init(context);
    }

    public SkyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setSkyLayoutListener(SkyLayoutListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) listener.onSingleTapUp(SkyLayout.this, e);
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                // Fires once a finger stays down briefly without moving, before a tap or long
                // press is decided.
                if (listener != null) listener.onShortPress(SkyLayout.this, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) listener.onLongPress(SkyLayout.this, e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can pass a null start event, so such flings are ignored rather than
                // measured.
                if (listener == null || e1 == null || e2 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // With the 100 px minimum, dx = -150 and dy = 40 is a left swipe; dx = 80 is too
                // short; dx = 120 with dy = -130 is more vertical than sideways and is ignored.
                if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(dx) < Math.abs(dy)) return false;
                // Left means the finger moved towards the left edge.
                if (dx < 0) {
                    listener.onSwipeToLeft(SkyLayout.this);
                } else {
                    listener.onSwipeToRight(SkyLayout.this);
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fed first, so gestures are seen even when a child consumes the event.
        gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        // Keep receiving the rest of the gesture even when no child wanted it.
        return true;
    }
}
