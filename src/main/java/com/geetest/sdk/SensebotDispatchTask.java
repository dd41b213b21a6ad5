/*
 * Handles the web captcha becoming ready. It cancels the owner's pending runnable and message 1.
 * Then, for each unhandled state listener, it reports readiness to the client listener, shows or
 * refreshes the dialog by mode, updates the button and marks the flow ready. Nothing happens when
 * the web view is missing or cancelled, or no listener registry exists.
 */
package com.geetest.sdk;

import android.app.Activity;

import com.geetest.sdk.views.GT3GeetestButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SensebotDispatchTask implements Runnable {
    public final LayoutSize.JsCallback outer;

    public SensebotDispatchTask(LayoutSize.JsCallback jsCallback) {
        this.outer = jsCallback;
    }

    @Override
    public void run() {
        if (LayoutSize.getWebView(outer.layoutSize) == null
                || LayoutSize.getWebView(outer.layoutSize).isCancelled()) return;
        if (LayoutSize.getHandler(outer.layoutSize) != null) {
            try {
                // Removing the pending runnable and message 1 first stops them from firing after
                // readiness; exceptions here are ignored.
                LayoutSize.getHandler(outer.layoutSize)
                        .removeCallbacks(LayoutSize.getPendingRunnable(outer.layoutSize));
                LayoutSize.getHandler(outer.layoutSize).removeMessages(1);
            } catch (Exception e) {
            }
        }
        if (LayoutSize.getListenerRegistry(outer.layoutSize) == null) return;
        // The double cast reinterprets the registry list's element type; the loop walks that list
        // directly.
        ArrayList<CaptchaFlow.StateListener> arr = (ArrayList<CaptchaFlow.StateListener>) (ArrayList)
                LayoutSize.getListenerRegistry(outer.layoutSize).listeners;
        for (CaptchaFlow.StateListener bututan : arr) {
            // Listeners marked handled are skipped entirely, including the dialog and status steps
            // below.
            if (bututan.handled) continue;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "Sensebot");
                jsonObject.put("sdkVersion", "4.1.8");
                jsonObject.put("challenge", bututan.owner.captcha.params.challenge);
                // Duration is wall-clock milliseconds since the captcha's startTime, so that field
                // must be a currentTimeMillis value.
                jsonObject.put("duration", System.currentTimeMillis() - bututan.owner.captcha.startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bututan.owner.captcha.configBean.getListener()
                    .onDialogReady(jsonObject.toString());
            DialogHolder dialogHolder = bututan.owner.captcha.dialogHolder;
            int mode = dialogHolder.mode;
            // Modes 2 and 3 prepare the dialog, then show it or update it if already showing; mode
            // 2 also requires configured, and its exception leaves run, so later listeners are not
            // processed.
            if (mode == 2 || mode == 3) {
                if (mode == 2) {
                    if (!dialogHolder.configured) {
                        throw new IllegalArgumentException("Mode configuration error !");
                    }
                }
                dialogHolder.dialog.prepare(dialogHolder.geetestConfig);
                // The dialog is shown or updated only for an Activity context that is not
                // finishing.
                if (dialogHolder.context != null && dialogHolder.context instanceof Activity
                        && !(((Activity) dialogHolder.context).isFinishing())) {
                    if (!dialogHolder.dialog.isShowing()) {
                        dialogHolder.dialog.show();
                        dialogHolder.showState = DialogHolder.ShowState.SHOW_WEB;
                    } else {
                        dialogHolder.dialog.update(dialogHolder.geetestConfig);
                    }
                }
            } else {
                // Other modes never open the dialog here; they only refresh one that is already
                // showing.
                if (dialogHolder.dialog != null) {
                    if (dialogHolder.context != null
                            && dialogHolder.context instanceof Activity
                            && !(((Activity) dialogHolder.context).isFinishing())) {
                        if (dialogHolder.dialog.isShowing()) {
                            dialogHolder.dialog.update(dialogHolder.geetestConfig);
                            dialogHolder.showState = DialogHolder.ShowState.SHOW_WEB;
                        }
                    }
                }
            }
            // Button status 2 posts ButtonStateTask to the button's Activity UI thread.
            if (bututan.owner.captcha.buttonStatus == 2) {
                if (bututan.owner.captcha.buttonCallback != null) {
                    GT3GeetestButton.ButtonCallback callback = (GT3GeetestButton
                            .ButtonCallback) bututan
                            .owner.captcha.buttonCallback;
                    if (callback.owner.context != null && !((Activity) callback
                            .owner.context)
                            .isFinishing()) {
                        ((Activity) (callback.owner.context)).runOnUiThread(new ButtonStateTask(callback));
                    }
                }
            }
            // Status is set to 1 before the owner's ready callback is invoked.
            bututan.owner.captcha.statusReporter.setStatus("1");
            bututan.owner.onCaptchaReady(bututan.owner.captcha);
        }
    }
}
