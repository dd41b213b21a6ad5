/*
 * Sets the status bar's content style and colour for an activity by editing its decor view's
 * system UI visibility flags and, where supported, the window's status bar colour.
 * setStatusBarStyle picks a colour (transparent when full screen, white otherwise) and hands off
 * to applyStatusBarStyle, which does the flag work and catches all errors. Whether the device
 * counts as a ZUK model is fixed once from Build.MODEL at class load.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * 设置系统状态栏内容颜色
     *
     * @param activity    activity
     * @param isFullScreen 是否全屏显示
     * @param isDarkColor 为true时状态栏显示深色内容
     */
    public static void setStatusBarStyle(Activity activity, boolean isFullScreen,
                                         boolean isDarkColor) {
        applyStatusBarStyle(activity, isFullScreen, isDarkColor,
                isFullScreen ? STATUS_BAR_COLOR_TRANSPARENT : STATUS_BAR_COLOR_WHITE);
    }

    /**
     * 设置状态栏显示样式和颜色
     *
     * @param activity    activity
     * @param isDarkColor 为true时状态栏显示深色内容
     * @param statusColor 状态栏颜色
     */
    public static void applyStatusBarStyle(Activity activity, boolean isFullScreen,
                                           boolean isDarkColor, int statusColor) {
        if (activity == null) {
            return;
        }
        try {
            Window activityWindow = activity.getWindow();
            int oldVisibility = activityWindow.getDecorView().getSystemUiVisibility();
            int visibility;
            if (isFullScreen) {
                // The fullscreen mask is ORed into the current flags, while the other case clears
                // only the SystemUiFLAG_FULLSCREEN bit, so other flags already on the decor view
                // are kept.
                visibility = oldVisibility | SystemUiVisibilityFullScreen;
            } else {
                visibility = oldVisibility & (~SystemUiFLAG_FULLSCREEN);
            }
            // Light content and colour are applied only on Android M and later and only when
            // isZukDevice is false; isDarkColor true sets the light bit and false clears it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isZukDevice) {
                if (isDarkColor) {
                    visibility |= SystemUiFMLIGHT_STATUS_BAR;
                } else {
                    visibility = visibility & (~SystemUiFMLIGHT_STATUS_BAR);
                }
                // setStatusBarColor takes effect only when the window has
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
                activityWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Visibility is written only when it actually changed.
                if (oldVisibility != visibility) {
                    activityWindow.getDecorView().setSystemUiVisibility(visibility);
                }
                setStatusBarColorIfChanged(activityWindow, statusColor);
            } else {
                // Otherwise the light-status-bar bit is always added and statusColor is not used.
                visibility |= SystemUiFMLIGHT_STATUS_BAR;
                activityWindow.getDecorView().setSystemUiVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are printed and reported through BuglyHelper rather than thrown.
            BuglyHelper.reportException(e);
        }
    }

    /**
     * 设置statusBar色值
     *
     * @param window      窗口
     * @param statusColor 色值
     */
    private static void setStatusBarColorIfChanged(Window window, int statusColor) {
        int preColor = window.getStatusBarColor();
        // Skips the call when the colour is already set.
        if (preColor == statusColor) {
            return;
        }
        window.setStatusBarColor(statusColor);
    }


    private static boolean isZukDevice;

    static {
        String model = Build.MODEL;
        // Read once at class load; a null Build.MODEL leaves isZukDevice false.
        isZukDevice = model != null && model.contains("ZUK");
    }

    private static final int STATUS_BAR_COLOR_TRANSPARENT = 0x00000000;
    private static final int STATUS_BAR_COLOR_WHITE = 0xffffffff;
    private static final int SystemUiFLAG_FULLSCREEN = 0x00000400;
    private static final int SystemUiVisibilityFullScreen = 1280;
    private static final int SystemUiFMLIGHT_STATUS_BAR = 8192;
}
