/*
 * Base for plain activities: it applies the shared setup from CommonUtils on creation and offers a
 * deferred finish that clears fullscreen before the activity closes.
 */
package com.pelrofen.zdao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.pelrofen.zdao.util.CommonUtils;

public class BaseActivity extends Activity {
    public interface FinishCallback {
        void onFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initActivity(this);
    }

    protected void finishWithCallback(final FinishCallback callback) {
        // Posting defers the work until the current message on this thread's looper has finished.
        // The callback runs before finish(), and a null callback just finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FORCE_NOT_FULLSCREEN);
                if (callback != null) {
                    callback.onFinish();
                }
                finish();
            }
        });
    }
}
