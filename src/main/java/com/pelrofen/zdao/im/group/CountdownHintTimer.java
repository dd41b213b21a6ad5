/*
 * Shows a countdown in a TextView that updates once a second, with the wording chosen by mode: 0
 * for the group dismissal countdown and 1 for the takes-effect countdown. Each constructor makes
 * the view visible, and the caller must still call start(). After that, onTick rewrites the text
 * with the remaining time as hours, minutes and seconds. onFinish hides the view, and in mode 0 it
 * also shows a toast.
 */
package com.pelrofen.zdao.im.group;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;

/**
 * 群解散/生效倒计时提示
 */
public class CountdownHintTimer extends CountDownTimer {

    private TextView hintView;
    /**
     * Only 0 and 1 produce a hint. Any other value leaves the hint null, so onTick hides the view
     * instead.
     */
    private int mode = 0; // 0 解散 ，1 生效

    public CountdownHintTimer(long millisInFuture, TextView textView) {
        super(millisInFuture, 1000L);
        hintView = textView;
        hintView.setVisibility(View.VISIBLE);
    }

    public CountdownHintTimer(long millisInFuture, TextView textView, int mode) {
        super(millisInFuture, 1000L);
        hintView = textView;
        this.mode = mode;
        hintView.setVisibility(View.VISIBLE);
    }


    /**
     * Truncates to whole seconds and does not wrap hours at 24. For example, 3725000 ms gives 3725
     * s, which formats as 01:02:05. 90000000 ms gives 25:00:00.
     */
    private String formatTime(long ms) {
        int totalSeconds = (int) (ms / 1000L);
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60 % 60;
        int hour = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public void onFinish() {
        hintView.setVisibility(View.GONE);
        // The toast appears only for the dismissal countdown. In mode 1 the view is just hidden.
        if (mode == 0) {
            CommonUtil.showToast(CommonUtil.getString(R.string.time_to_dismiss));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String hint = null;
        if (mode == 0) {
            hint = CommonUtil.getString(
                    R.string.dismiss_after_the_time,
                    formatTime(millisUntilFinished)
            );
        } else if (1 == mode) {
            hint = CommonUtil.getString(
                    R.string.live_after_the_time,
                    formatTime(millisUntilFinished)
            );

        }
        // The hint is null when mode is neither 0 nor 1, which is the case this branch catches.
        if (CommonUtil.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);

        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint);
        }
    }
}
