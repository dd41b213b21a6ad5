/*
 * Base activity that inflates a shared frame with a toolbar and places each subclass's layout
 * inside it. Every setContentView overload ends by calling the subclass's initViews, so views
 * exist when initViews runs. It also offers an optional press-back-twice-to-exit mode, finishes on
 * the toolbar's up button and has keyboard show/hide helpers. handleIntent is a hook that runs for
 * the launch intent and for every new intent.
 */
package com.pelrofen.zdao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.util.CommonUtil;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

  protected Toolbar toolbar;
  private boolean confirmExit = false;
  private long lastBackTime = 0L;

  /**
   * Returns true when less than 2000 ms have passed since the last recorded press, and records the
   * time only on a slow press. For example, a press at 0 returns false and stores 0, and a press
   * at 1500 ms returns true.
   */
  private boolean isBackTooFast() {
    long now = System.currentTimeMillis();
    if (now - lastBackTime < 2000) {
      return true;
    }
    lastBackTime = now;
    return false;
  }

  /**
   * A non-null view is used as is, and layoutID is only inflated when view is null; callers pass
   * -1 when they supply a view. The toolbar is installed as the support action bar before the
   * content is attached.
   */
  private void initContentView(View view, int layoutID, ViewGroup.LayoutParams params) {
    View contentView = getLayoutInflater().inflate(R.layout.activity_baseappcompat, null);
    FrameLayout containerView = contentView.findViewById(R.id.fl_content);
    toolbar = contentView.findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_bottom_line_gray));
    if (view == null) {
      view = getLayoutInflater().inflate(layoutID, null);
    }
    containerView.addView(view);
    if (params != null) {
      super.setContentView(contentView, params);
    } else {
      super.setContentView(contentView);
    }
  }

  public abstract void initViews();

  public void hideToolbar() {
    toolbar.setVisibility(View.GONE);
  }

  public void setConfirmExit(boolean confirmExit) {
    this.confirmExit = confirmExit;
  }

  public void hideSoftInput(View view) {
    if (view == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  @Override
  public void onBackPressed() {
    // In exit-confirm mode, a first press only shows the tip. A second press within 2 s closes all
    // activities tracked by the application and then continues to the normal back handling.
    if (confirmExit) {
      if (!isBackTooFast()) {
        CommonUtil.showToast(R.string.home_back_pressed_tips);
        return;
      } else {
        ZDaoApplicationLike.getInstance().removeAllActivity();
      }
    }
    try {
      super.onBackPressed();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // handleIntent runs before super.onCreate and before any layout exists, so overrides must not
    // touch views.
    this.handleIntent(getIntent());
    super.onCreate(savedInstanceState);
    CommonUtil.initActivity(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    this.handleIntent(intent);
    super.onNewIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setContentView(View view) {
    // A null view skips the toolbar wrapper entirely, but initViews is still called.
    if (view != null) {
      initContentView(view, -1, null);
    }
    initViews();
  }

  public void handleIntent(Intent intent) {
  }

  public void showKeyBord(View view) {
    if (view == null) return;
    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
    inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    initContentView(view, -1, params);
    initViews();
  }

  @Override
  public void setContentView(int layoutResID) {
    initContentView(null, layoutResID, null);
    initViews();
  }


}
