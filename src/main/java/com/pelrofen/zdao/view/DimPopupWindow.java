/*
 * Shows a subclass-built view in a focusable PopupWindow at the bottom of the screen and dims what
 * lies behind it. The constructor builds the dim animator first and then the popup, which asks the
 * subclass for its content. showAtBottom opens the popup and runs the animator forward, and each
 * frame writes the dim amount into the popup window's layout params. Dismissal runs the same
 * animator backwards, so the dim fades out.
 */
package com.pelrofen.zdao.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 带有背景渐变的 PopupWindow
 */
public abstract class DimPopupWindow implements PopupWindow.OnDismissListener, ValueAnimator.AnimatorUpdateListener {

    protected Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private ValueAnimator dimAnimator;
    private WindowManager windowManager;

    public DimPopupWindow(Activity activity) {
        super();
        this.activity = activity;
        // Used on each animation frame to apply the changed layout params to the popup's window.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initDimAnimator();
        initPopup(activity);
    }

    /**
     * 创建 关于 popup 窗口内容
     */
    public abstract View createContentView(Context context);

    /**
     * 初始化背景渐变动画
     */
    private void initDimAnimator() {
        // The dim amount runs from 0 to 0.5 over 300 ms at constant speed, so at 150 ms the
        // background is dimmed by 0.25.
        dimAnimator = ObjectAnimator.ofFloat(0, 0.5f);
        dimAnimator.setDuration(300);
        dimAnimator.setInterpolator(new LinearInterpolator());
        dimAnimator.addUpdateListener(this);
    }

    /**
     * 初始化 popupwindow
     */
    private void initPopup(Context context) {
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0)); // 为了点外面能消失,必须设置背景
        popupWindow.setOnDismissListener(this);
        popupWindow.setAnimationStyle(R.style.BottomToTopAnim);
        // This runs inside the superclass constructor, so a subclass's createContentView runs
        // before that subclass's own field initializers and constructor body.
        contentView = createContentView(context);
        popupWindow.setContentView(contentView);
        // The default height is 456 dp in pixels; setPopupHeight or setWrapContentHeight replace
        // it.
        popupWindow.setHeight(CommonUtils.dp2px(context, 456));
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setPopupHeight(int h) {
        popupWindow.setHeight(h);
    }

    public void setWrapContentHeight() {
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void showAtBottom(View anchorView) {
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        dimAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View container = contentView.getRootView();
        float value = (float) animation.getAnimatedValue();
        ViewGroup.LayoutParams l = container.getLayoutParams();
        // Only WindowManager params carry the dim flag and amount; with any other params the frame
        // does nothing.
        if (l instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) l;
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = value;
            try {
                windowManager.updateViewLayout(container, p);
            } catch (Exception e) {
                e.printStackTrace();
                // Once the window can't be updated, cancelling stops the remaining frames from
                // trying again.
                dimAnimator.cancel();
            }
        }
    }

    @Override
    public void onDismiss() {
        // Reversing from the current value brings the dim back to 0, even when dismissal comes
        // partway through the fade-in.
        dimAnimator.reverse();
    }
}
