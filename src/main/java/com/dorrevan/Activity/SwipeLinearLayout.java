/*
 * A LinearLayout that takes horizontal drags away from its children and reports a fast leftward
 * fling to an OnSwipeListener. onInterceptTouchEvent records where each gesture starts and takes
 * over the touch stream only once the move is mainly sideways. onTouchEvent then feeds events to a
 * GestureDetector, whose listener measures the fling from that recorded start.
 */
package com.dorrevan.Activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class SwipeLinearLayout extends LinearLayout {

    private GestureDetector gestureDetector;

    private int lastMotionY;
    private int lastMotionX;
    private OnSwipeListener listener;

    public SwipeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(getContext(), new LeftSwipeListener());
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // The start point is recorded only on ACTION_DOWN; every later event in the gesture is
        // measured against it.
        if (action == MotionEvent.ACTION_DOWN) {
            lastMotionX = (int) ev.getX();
            lastMotionY = (int) ev.getY();
        }
        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final int dx = Math.abs(x - lastMotionX);
        final int dy = Math.abs(y - lastMotionY);
        // intercept only a sideways move beyond the touch slop
        final boolean isSwipingSideways = dx > touchSlop && dx > dy;
        // For example, with a touch slop of 8 px, a move of dx 20 and dy 5 is intercepted, while
        // dx 20 and dy 30, or dx 6, stays with the child.
        return (action == MotionEvent.ACTION_MOVE) && isSwipingSideways;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    private class LeftSwipeListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_THRESHOLD_VELOCITY = 1200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Distance is taken from the recorded down x rather than from e1, and it is positive
            // only for leftward motion. For example, a down at x 400 and a release at x 250 give
            // 150 > 120, and with velocityX at -1500 its absolute value 1500 > 1200, so
            // onSwipeLeft fires. Both thresholds are raw pixels.
            if (lastMotionX - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (listener != null) {
                    listener.onSwipeLeft();
                    return true;
                }
            }
            // Returns false when the fling is too short, too slow or rightward, or when no
            // listener is set.
            return false;
        }

    }

    public interface OnSwipeListener {
        void onSwipeLeft();
    }

}
