/*
 * An upload-progress panel. It plays staggered pulse animations through a main-thread handler,
 * runs a countdown through CountDownHelper, and shows a timeout note and check button when time is
 * up. countDownTimer and countDownFinished are shared by startCountDown, its finish callback,
 * finishCountDown, reset and stop. The countdown only relays ticks to the caller's listener. The
 * caller shows the seconds with setCountDownTime and calls finishCountDown itself to change the
 * views.
 */
package com.pelrofen.zdao.uploadcontact.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.CountDownHelper;

import java.util.Timer;

public class UploadingView extends LinearLayout {

    private TextView noteView;
    private TextView timeView;
    private TextView timeoutNoteView;
    private Button checkButton;
    private Handler handler;
    /** The running countdown, null when none runs. */
    private Timer countDownTimer;
    /**
     * Set by the timer's finish callback or by finishCountDown. Cleared by startCountDown and
     * reset.
     */
    private boolean countDownFinished;
    /**
     * Posted at once. It starts the first pulse, the two rotations, and makes animView4 visible.
     * It can use views declared later because it runs only after initView has assigned them.
     */
    Runnable anim1Task = new Runnable() {

        @Override
        public void run() {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.nearby_exchange_btn);
            animView1.startAnimation(animation);

            Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.nearby_exchange_btn_rotate);
            animView4.startAnimation(rotateAnim);
            animView4.setVisibility(VISIBLE);

            Animation rotateAnim1 = AnimationUtils.loadAnimation(getContext(), R.anim.nearby_exchange_btn_rotate);
            animView5.startAnimation(rotateAnim1);
        }
    };

    private ImageView animView1;
    /**
     * Posted 1 second after anim1Task to stagger the pulses.
     */
    Runnable anim2Task = new Runnable() {

        @Override
        public void run() {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.nearby_exchange_btn);
            animView2.startAnimation(animation);
        }
    };

    private ImageView animView2;
    /**
     * Posted 2 seconds after anim1Task.
     */
    Runnable anim3Task = new Runnable() {

        @Override
        public void run() {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.nearby_exchange_btn);
            animView3.startAnimation(animation);
        }
    };

    private ImageView animView3;
    private ImageView animView4;
    private ImageView animView5;

    public UploadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_uploading, this, true);
        // Bound to the main looper, so the posted animation tasks run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        animView1 = (ImageView) findViewById(R.id.nearby_btn_anim1);
        animView2 = (ImageView) findViewById(R.id.nearby_btn_anim2);
        animView3 = (ImageView) findViewById(R.id.nearby_btn_anim3);

        animView4 = (ImageView) findViewById(R.id.nearby_btn_anim4);
        animView5 = (ImageView) findViewById(R.id.nearby_btn_anim5);

        timeView = (TextView) findViewById(R.id.tv_time);
        noteView = (TextView) findViewById(R.id.tv_note);

        // When ContactsUtil reports the contact sync as expired, the note shows the
        // analyse_contacts string instead of the layout's text.
        if (ContactsUtil.isContactSyncExpired()) {
            noteView.setText(R.string.analyse_contacts);
        }
        TextView tvTimeOut = (TextView) findViewById(R.id.tv_timeout_note);
        Button btnCheck = (Button) findViewById(R.id.btn_check);
        timeoutNoteView = tvTimeOut;
        checkButton = btnCheck;
        // reset calls stop, which removes every pending handler task. It must therefore run before
        // startAnimations, or it would cancel the pulses just posted.
        reset();
        startAnimations();
    }

    /**
     * Each call posts all three tasks again, so calling it twice restarts the pulses.
     */
    public void startAnimations() {
        if (handler == null) {
            return;
        }

        handler.post(anim1Task);
        handler.postDelayed(anim2Task, 1000);
        handler.postDelayed(anim3Task, 2000);
    }

    public void setTimeOut(boolean flag) {

    }

    /**
     * Counts the upload time down, a tick a second, then lets the listener finish; the same
     * length for every account.
     */
    public void startCountDown(boolean relationVip, final CountDownHelper.CountDownListener listener) {
        // Cancels any running timer first, so only one countdown ticks at a time.
        stopCountDown();
        countDownFinished = false;
        countDownTimer = CountDownHelper.getInstance().startCountDown(CountDownHelper.COUNT_DOWN_SECONDS,
                new CountDownHelper.CountDownListener() {
                    @Override
                    public void onCountDown(int remainSeconds) {
                        if (listener != null) {
                            listener.onCountDown(remainSeconds);
                        }
                    }

                    @Override
                    public void onCountDownFinish() {
                        // Ends and forgets the timer and marks it finished, but leaves the views
                        // alone. Showing the timeout note is left to finishCountDown.
                        stopCountDown();
                        countDownFinished = true;
                        if (listener != null) {
                            listener.onCountDownFinish();
                        }
                    }
                });
    }

    /** The time is up: the timeout note and, for relation VIPs, the check button show. */
    public void finishCountDown(boolean relationVip) {
        countDownFinished = true;
        if (timeoutNoteView != null) {
            timeoutNoteView.setVisibility(VISIBLE);
        }
        if (checkButton != null) {
            // A false relationVip hides the check button even if it was shown before.
            checkButton.setVisibility(relationVip ? VISIBLE : GONE);
        }
    }

    public boolean isCountDownFinished() {
        return countDownFinished;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Stops the countdown and the pulses. */
    public void stop() {
        stopCountDown();
        if (handler != null) {
            // A null token removes every pending pulse task posted on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** Back to the state before a countdown: no time, no timeout note, no check button. */
    public void reset() {
        // Also stops the countdown and pulses, so a reset view has nothing pending.
        stop();
        countDownFinished = false;
        if (timeView != null) {
            timeView.setText(null);
        }
        if (timeoutNoteView != null) {
            timeoutNoteView.setVisibility(GONE);
        }
        if (checkButton != null) {
            checkButton.setVisibility(GONE);
        }
    }

    /**
     * Nulling the reference makes repeated calls no-ops and lets a new countdown start cleanly.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setCountDownTime(int sec) {
        if (timeView != null) {
            // For example, 45 shows as "45s".
            timeView.setText(sec + "s");
        }
    }
}
