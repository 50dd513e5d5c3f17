/*
 * Feeds every touch event to a GestureDetector and turns its callbacks into two hooks. A single
 * tap calls onClick. A fling calls onSwipeLeft only when it is mostly horizontal, moves left more
 * than 100 pixels and goes faster than 100 pixels per second. Both hooks do nothing by default.
 */
package belrevan.pd.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells a tap from a left fling; subclasses override onClick and onSwipeLeft.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    private static final int DISTANCIA_MINIMA = 100;
    private static final int VELOCIDAD_MINIMA = 100;

    private final GestureDetector mGestureDetector;

    public SwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent report the down event as handled, so the view
                // keeps delivering the rest of the gesture; without this, taps and flings would
                // never be seen.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null when the detector missed the down event; with no
                // start point, no distance can be measured, so the fling is ignored.
                if (e1 == null) {
                    return false;
                }
                float distanciaX = e2.getX() - e1.getX();
                float distanciaY = e2.getY() - e1.getY();
                // Example: a fling from x=300 to x=150 that drifts 20 in y passes, since 150 > 20,
                // -150 < -100 and the speed is high enough; a leftward move of 80, or one that
                // travels further vertically, does not.
                if (Math.abs(distanciaX) > Math.abs(distanciaY) && distanciaX < -DISTANCIA_MINIMA
                        && Math.abs(velocityX) > VELOCIDAD_MINIMA) {
                    onSwipeLeft();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public void onClick() {
    }

    public void onSwipeLeft() {
    }
}
