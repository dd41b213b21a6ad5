/*
 * Runs per-second countdowns on a daemon java.util.Timer and hands each tick to the main thread,
 * where a listener either redraws a TextView tip or receives the raw seconds. The TextView
 * overload wraps the general one in an adapter listener. One shared instance owns the main-thread
 * Handler that every countdown posts through. Each call starts its own independent timer; nothing
 * here stops an earlier one.
 */
package com.pelrofen.zdao.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The 60-second wait before a verification code may be sent again. While it runs the tip shows the
 * seconds left with the counting text ("%1$s" is the number); when it ends the tip shows the done
 * text and the listener hears {@code onCountdownEnd(true)}. Cancelling the returned timer stops
 * the count without a call.
 */
public final class CountDownHelper {

    /** Seconds a countdown lasts. */
    public static final int COUNT_DOWN_SECONDS = 60;

    private static final CountDownHelper INSTANCE = new CountDownHelper();

    /**
     * Bound to the main looper so listener calls, which touch views, run on the UI thread rather
     * than on the timer thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Told when a countdown ends. */
    public interface OnCountdownListener {
        void onCountdownEnd(boolean finished);
    }

    /** Told of every second left and of the end, for views that draw the count themselves. */
    public interface CountDownListener {
        void onCountDown(int remainSeconds);

        void onCountDownFinish();
    }

    private CountDownHelper() {
    }

    public static CountDownHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Starts counting down on the tip.
     *
     * @param clickableWhileCounting whether the tip may be tapped while it counts; when false it
     *                               is disabled until the count ends
     */
    public Timer startCountDown(final TextView tipText, final int doneTextRes, final int countingTextRes,
                                final OnCountdownListener listener, final boolean clickableWhileCounting) {
        return startCountDown(COUNT_DOWN_SECONDS, new CountDownListener() {
            @Override
            public void onCountDown(int remainSeconds) {
                if (tipText != null) {
                    // Reapplied on every tick, not just once at the start, so the enabled state
                    // follows clickableWhileCounting for the whole count.
                    tipText.setEnabled(clickableWhileCounting);
                    tipText.setText(tipText.getContext().getString(countingTextRes, String.valueOf(remainSeconds)));
                }
            }

            @Override
            public void onCountDownFinish() {
                if (tipText != null) {
                    tipText.setEnabled(true);
                    tipText.setText(doneTextRes);
                }
                if (listener != null) {
                    listener.onCountdownEnd(true);
                }
            }
        });
    }

    /** Counts the seconds down on the main thread: seconds, seconds - 1, ... 1, then the finish. */
    public Timer startCountDown(final int seconds, final CountDownListener listener) {
        // Daemon thread, so a running countdown does not keep the JVM from exiting.
        final Timer timer = new Timer("CountDownHelper", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            private int remain = seconds;

            @Override
            public void run() {
                // Post-decrement: with seconds = 3 the ticks see now = 3, 2, 1, 0. The first three
                // go to onCountDown, and 0 fires the finish. A value of zero or less finishes on
                // the first tick.
                final int now = remain--;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (now > 0) {
                            listener.onCountDown(now);
                        } else {
                            listener.onCountDownFinish();
                        }
                    }
                });
                // The finish runnable is already queued on the handler, so cancelling here still
                // lets it run. Cancelling only stops later ticks.
                if (now <= 0) {
                    timer.cancel();
                }
            }
        }, 0, 1000);
        return timer;
    }
}
