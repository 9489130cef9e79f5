/*
 * Turns touches on a view into left or right swipe callbacks. onTouch feeds every event to a
 * GestureDetector, whose fling handler compares horizontal and vertical travel and calls
 * onSwipeLeft or onSwipeRight. Both callbacks do nothing here, so a subclass overrides the ones it
 * needs.
 */
package com.dorrevan.Activity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // claim the touch, or the rest of the gesture never comes
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                // A mostly vertical fling is not a swipe, and neither is one with equal travel: dx
                // = 50 and dy = 80 returns false with no callback.
                if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                // The sign of dx picks the direction: going from x = 10 to x = 300 gives dx = 290,
                // which is a right swipe.
                if (dx > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned, so the touch counts as handled whenever the detector
        // consumed it, including every ACTION_DOWN through onDown.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
