/*
 * Switches the captcha web view to its voice version and resizes it for the current orientation.
 * The size is first written to LayoutSize's static webWidth and webHeight, then applied to the
 * view only when it has layout params. The owner's height percent sets the aspect ratio.
 */
package com.geetest.sdk;

import android.content.res.Configuration;
import android.view.ViewGroup;

public class ResizeViewTask implements Runnable {
    public final LayoutSize.JsCallback outer;

    public ResizeViewTask(LayoutSize.JsCallback jsCallback) {
        this.outer = jsCallback;
    }

    @Override
    public void run() {
        LayoutSize.getWebView(outer.layoutSize).setVoice(true);
        /* 设置显示版本(图文/语音) * */
        LayoutSize.getConfig(outer.layoutSize).secondFactorType = "voice";
        int phoneW = DeviceInfoUtils.getScreenWidth(LayoutSize.getContext(outer.layoutSize));
        int phoneH = DeviceInfoUtils.getScreenHeight(LayoutSize.getContext(outer.layoutSize));
        int maxWidth = DeviceInfoUtils.dipToPx(LayoutSize.getContext(outer.layoutSize), 275f);
        int minWidth = DeviceInfoUtils.dipToPx(LayoutSize.getContext(outer.layoutSize), 348f);
        int minHeight = DeviceInfoUtils.dipToPx(LayoutSize.getContext(outer.layoutSize), 300f);
        if (LayoutSize.getContext(outer.layoutSize).getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: four fifths of the screen height, clamped between 300dp and 348dp despite
            // the variable names; at density 3 a 2000px-tall screen gives 1600, capped to 1044.
            int W = phoneH * 4 / 5;
            if (W < minHeight) {
                W = minHeight;               //与最小宽度比较
            }
            if (W > minWidth) {
                W = minWidth;               //与最大宽度比较
            }
            LayoutSize.webWidth = W;
            // Height follows width through the percent with integer truncation: percent 75 and W
            // 1044 give 783.
            LayoutSize.webHeight = LayoutSize.getHeightPercent(outer.layoutSize) * W / 100;   //语音框的高
        } else {                                                          //横屏显示时
            // Landscape: screen width converted to dp, less 44dp, back to px, then clamped between
            // 275dp and 348dp; this value becomes the height.
            int W = DeviceInfoUtils.dipToPx(LayoutSize.getContext(outer.layoutSize),
                    DeviceInfoUtils.pxToDip(LayoutSize.getContext(outer.layoutSize),
                            phoneW) - 44);
            if (W < maxWidth) {
                W = maxWidth;
            }
            if (W > minWidth) {
                W = minWidth;
            }
            LayoutSize.webHeight = W;
            // Width is derived from height here, so the height percent must be nonzero; percent 50
            // and W 900 give 1800.
            LayoutSize.webWidth = W * 100 / LayoutSize.getHeightPercent(outer.layoutSize);
        }
        /* 重置webView尺寸 * */
        if (LayoutSize.getWebView(outer.layoutSize) != null
                && LayoutSize.getWebView(outer.layoutSize).getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = LayoutSize.getWebView(outer.layoutSize)
                    .getLayoutParams();
            layoutParams.width = LayoutSize.webWidth;//当前设置为webView的宽
            layoutParams.height = LayoutSize.webHeight;//当前设置为webView的高
            LayoutSize.getWebView(outer.layoutSize).setLayoutParams(layoutParams);
        }
    }
}
