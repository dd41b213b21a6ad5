/*
 * Tells a tap from a long press on a view. ACTION_DOWN notes the time and schedules the long-press
 * callback for 500 ms later. An ACTION_UP within 500 ms reports a click, and both UP and CANCEL
 * cancel the pending callback and report a release. onTouch returns false, so the view's own touch
 * handling still runs.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class EmojiTouchListener implements View.OnTouchListener {

    private long pressTime = 0;
    /**
     * new Handler() binds to the looper of the thread that constructs it, so the listener must be
     * built on a thread that has one.
     */
    private Handler handler = new Handler();
    private View target;
    private TouchCallback callback;

    EmojiTouchListener(View target) {
        this.target = target;
    }

    EmojiTouchListener setCallback(TouchCallback callback) {
        this.callback = callback;
        return this;
    }

    private Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onLongClick(target);
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                handler.postDelayed(longPressTask, 500L);
                break;

            case MotionEvent.ACTION_UP:
                // Held for 300 ms, a press gives onClick and then onRelease. Held for 700 ms,
                // onLongClick has already fired at 500 ms, so only onRelease follows.
                if ((System.currentTimeMillis() - pressTime) < 500) {
                    if (callback != null) {
                        callback.onClick(v);
                    }
                }
                // fall through: release handling is shared with ACTION_CANCEL

            case MotionEvent.ACTION_CANCEL:
                // Removing the task stops the long press from firing after the finger lifts early.
                handler.removeCallbacks(longPressTask);
                if (callback != null) {
                    callback.onRelease(v);
                }
                // Reset so that a stray UP with no DOWN before it measures from time 0, counts as
                // a long hold and reports no click.
                pressTime = 0;
                break;
        }
        return false;
    }

    public interface TouchCallback {
        void onClick(View v);

        void onRelease(View v);

        void onLongClick(View v);
    }
}
