/*
 * Shows no layout of its own and asks SplashHelper.checkCountChanged whether the policy changed.
 * When the answer comes back, it either shows PrivacyPolicyDialog or goes straight on to the
 * splash.
 */
package com.pelrofen.zdao.activity.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.account.privacy.PrivacyPolicyDialog;
import com.pelrofen.zdao.activity.SplashActivity;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;

/**
 * Asks the user to agree to the terms and the privacy policy when they are new to the user (first
 * launch, or a newer version on the server, see {@link SplashHelper}). Agreeing records the
 * version and goes on to the splash; disagreeing leaves the app. The update check does not run
 * over this page.
 */
public class PolicySetActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PolicySetActivity.class);
        // A non-Activity context, such as the application, has no task to join, so Android
        // requires FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashHelper.checkCountChanged(new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean changed) {
                // A null answer counts as no change, so the user goes on without seeing the
                // dialog.
                if (changed != null && changed) {
                    showPolicy();
                } else {
                    goOn();
                }
            }
        });
    }

    private void showPolicy() {
        // The answer can arrive after the page has started finishing, and in that case no dialog
        // is shown.
        if (isFinishing()) {
            return;
        }
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.setAgreeListener(new ActionCallback() {
            @Override
            public void call() {
                int version = AppPreferences.getNewPolicy();
                // Stores the new version, or 1 when it is 0 or below; for example a new version of
                // 3 stores 3.
                AppPreferences.setOldPolicy(version > 0 ? version : 1);
                goOn();
            }
        });
        dialog.setDisagreeListener(new ActionCallback() {
            @Override
            public void call() {
                // Only this page finishes and the splash is never started, so the flow stops
                // without agreement.
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "privacy_policy");
    }

    private void goOn() {
        SplashActivity.start(this);
        finish();
    }
}
