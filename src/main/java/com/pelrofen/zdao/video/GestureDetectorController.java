/*
 * Runs touch events through a GestureDetector: onDown clears the gesture type, the first onScroll
 * fixes and reports it, and every onScroll, that first one included, goes to the drag callback of
 * the fixed type. Every event of a gesture, the down first, must be passed to onTouchEvent;
 * otherwise the previous gesture's type is kept.
 */
package com.pelrofen.zdao.video;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Sorts the drags on the video surface: the first scroll of a gesture fixes its type (horizontal,
 * or vertical on the left or right half of the screen), the listener hears that type once, then
 * every further scroll step as a drag of that type. Distances are GestureDetector's: previous
 * position minus current, so a drag to the right gives a negative deltaX.
 */
public class GestureDetectorController {

    public enum ScrollType {
        HORIZONTAL, VERTICAL_LEFT, VERTICAL_RIGHT
    }

    public interface Listener {
        void onScrollTypeChanged(ScrollType scrollType);

        void onHorizontalDrag(float deltaX, float deltaY);

        void onVerticalDragLeft(float deltaX, float deltaY);

        void onVerticalDragRight(float deltaX, float deltaY);
    }

    private final GestureDetector detector;
    private final Listener listener;
    /**
     * Read once at construction; 0 when the context is null, which moves the left/right split to x
     * 0.
     */
    private final int screenWidth;
    /** The type of the running gesture; null until its first scroll. */
    private ScrollType scrollType;

    public GestureDetectorController(Context context, Listener listener) {
        this.listener = listener;
        this.screenWidth = context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Every gesture starts with a down, so clearing here lets the gesture's first
                // scroll choose a new type.
                scrollType = null;
                // onTouchEvent then returns true for the down, so a view that returns that value
                // keeps receiving the gesture's moves.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollType == null) {
                    // Ties go horizontal: a first step with distanceX 5 and distanceY -5 is
                    // HORIZONTAL, while distanceX 2 and distanceY 8 is vertical.
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        scrollType = ScrollType.HORIZONTAL;
                    } else {
                        // e1 is the gesture's down event; when it is null the current position is
                        // used instead.
                        float startX = e1 != null ? e1.getX() : e2.getX();
                        // On a 1080-pixel-wide screen a drag starting at x 400 is VERTICAL_LEFT
                        // and one starting at 540 is VERTICAL_RIGHT.
                        scrollType = startX < screenWidth / 2f ? ScrollType.VERTICAL_LEFT : ScrollType.VERTICAL_RIGHT;
                    }
                    if (GestureDetectorController.this.listener != null) {
                        GestureDetectorController.this.listener.onScrollTypeChanged(scrollType);
                    }
                }
                // Without a listener the type is still fixed, so later steps skip the choice.
                if (GestureDetectorController.this.listener == null) {
                    return true;
                }
                switch (scrollType) {
                    case HORIZONTAL:
                        GestureDetectorController.this.listener.onHorizontalDrag(distanceX, distanceY);
                        break;
                    case VERTICAL_LEFT:
                        GestureDetectorController.this.listener.onVerticalDragLeft(distanceX, distanceY);
                        break;
                    // default covers VERTICAL_RIGHT, the only type left.
                    default:
                        GestureDetectorController.this.listener.onVerticalDragRight(distanceX, distanceY);
                        break;
                }
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
