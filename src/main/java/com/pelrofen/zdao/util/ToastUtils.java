/*
 * On API 25 only, replaces a Toast's internal handler through reflection with ToastHandler.
 * ToastHandler passes each message on to the original handler and logs any exception instead of
 * letting it propagate. Any reflection failure is swallowed and leaves the toast unchanged.
 */
package com.pelrofen.zdao.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

class ToastUtils {
    static void hookToast(Toast toast) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Field sField_TN = Toast.class.getDeclaredField("mTN");
                sField_TN.setAccessible(true);
                // Reads the private mTN object, then its private mHandler field found through the
                // field's declared type.
                Object sField_TN_Value = sField_TN.get(toast);

                Field sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
                sField_TN_Handler.setAccessible(true);
                Handler sField_TN_Handler_Value = (Handler) sField_TN_Handler.get(sField_TN_Value);

                // ToastHandler's constructor takes the calling thread's Looper, so hookToast needs
                // a thread with a Looper; without one the constructor throws and the empty catch
                // leaves the toast unhooked.
                sField_TN_Handler.set(sField_TN_Value, new ToastHandler(sField_TN_Handler_Value));
            } catch (Exception e) {

            }
        }
    }

    static class ToastHandler extends Handler {
        private Handler target;

        ToastHandler(Handler handler) {
            target = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // The target's own dispatchMessage runs, so its callbacks and handleMessage work
                // as before, only inside this try.
                target.dispatchMessage(msg);
            } catch (Exception e) {
                LogUtil.error("ToastUtils", e.toString());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }
    }
}
