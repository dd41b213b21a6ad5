/*
 * Shows a view as an extra window over an Activity and removes it eight seconds after show() or as
 * soon as the user drags across it. The Builder supplies the Activity and view, and the
 * constructor then builds the layout parameters and the countdown timer. show() adds the view,
 * attaches the touch listener and starts the timer. hide() cancels the timer and removes the view,
 * and it is reached from the timer, from a drag or from callers.
 */
package com.pelrofen.zdao.view.floating;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.CommonUtils;

public class FloatingWindow {

  private Context context;
  private View view;
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private CountDownTimer hideTimer;

  /**
   * Returns true for every event so the whole gesture comes back here; move handling depends on
   * down having seeded lastRawX/lastRawY.
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
          recordTouchDown(motionEvent);
          break;
        case MotionEvent.ACTION_MOVE:
          handleTouchMove(motionEvent);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          onTouchUp();
          break;
      }
      return true;
    }
  };
  /**
   * Screen-relative position of the previous down or move event, so each move is measured as a
   * step from the one before.
   */
  private float lastRawX;
  private float lastRawY;

  private void recordTouchDown(MotionEvent motionEvent) {
    float x = motionEvent.getX();
    float y = motionEvent.getY();
    float rawX = motionEvent.getRawX();
    float rawY = motionEvent.getRawY();

    lastRawX = motionEvent.getRawX();
    lastRawY = motionEvent.getRawY();
  }

  private void onTouchUp() {
  }

  /**
   * Each step is compared with the previous event, not with the down point, so a 15 dp jump
   * between two events dismisses the window, while a slow drag whose steps stay under 10 dp does
   * not.
   */
  private void handleTouchMove(MotionEvent motionEvent) {
    float rawX = motionEvent.getRawX();
    float rawY = motionEvent.getRawY();
    // a drag beyond the threshold dismisses the window
    if (
        Math.abs(rawX - lastRawX) > CommonUtils.dpToPx(10.0F)
            || Math.abs(rawY - lastRawY) > CommonUtils.dpToPx(10.0F)) {
      hideTimer.cancel();
      hide();
    }
    lastRawX = rawX;
    lastRawY = rawY;
  }

  private void onViewReady() {
  }

  private void setupViews() {
    onViewReady();
  }

  private FloatingWindow(Builder builder) {
    context = builder.context;
    view = builder.view;
    createLayoutParams();
    createHideTimer();
    setupViews();
  }

  /**
   * windowManager is assigned only for an Activity context; otherwise it stays null and show()
   * adds no view.
   */
  private void createLayoutParams() {
    layoutParams = new WindowManager.LayoutParams();
    if (context instanceof Activity) {
      windowManager = ((Activity) context).getWindowManager();
      layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
      layoutParams.format = 1;
      layoutParams.gravity = 49;
      layoutParams.flags = 8;
      layoutParams.alpha = 1.f;
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutParams.horizontalMargin = 0.1f;
    }
  }

  private void createHideTimer() {
    hideTimer = new CountDownTimer(8 * 1000L, 1000) {
      @Override
      public void onTick(long l) {
        LogUtil.error("mHideTimer", "onTick:" + l);
      }

      @Override
      public void onFinish() {
        hide();
        LogUtil.error("mHideTimer", "onFinish");
      }
    };
  }


  /**
   * Exceptions from cancelling or removing, such as removing a view that is not attached, are
   * printed rather than thrown.
   */
  public void hide() {
    try {
      hideTimer.cancel();
      windowManager.removeViewImmediate(view);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void show() {
    try {
      if (windowManager != null && layoutParams != null && view != null) {
        windowManager.addView(view, layoutParams);
        view.setOnTouchListener(touchListener);
      }
      // The timer starts even when the view was not added, so onFinish still calls hide() eight
      // seconds later.
      if (hideTimer != null) {
        hideTimer.start();
      } else {
        createHideTimer();
        hideTimer.start();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Both setters must be called before build(), because the constructor reads context and view
   * straight away.
   */
  public static final class Builder {

    private Context context;
    private View view;

    public Builder() {
    }

    public FloatingWindow build() {
      return new FloatingWindow(this);
    }

    public Builder setView(View v) {
      view = v;
      return this;
    }

    public Builder setActivity(Activity v) {
      context = v;
      return this;
    }
  }
}
