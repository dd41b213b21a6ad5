package com.pelrofen.zdao.base;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.view.LoadingDialog;

/**
 * Fixes the onCreate order: layout, then extras, then views, then data, then listeners. Subclasses
 * only fill in the steps.
 */
public abstract class BaseActivity extends AppCompatActivity {
  LoadingDialog loadingDialog = null;

  /**
   * The layout of the screen. Screens name it by one of three names; a screen that gives none
   * sets no content view here.
   */
  protected int getLayoutId() {
    return getLayoutResId();
  }

  protected int getLayoutResId() {
    return getContentLayoutId();
  }

  protected int getContentLayoutId() {
    return 0;
  }

  protected void initViews() {
  }

  /** The same step as initViews, under the name some screens use. */
  protected void initView() {
  }

  /** Looks up the views; runs before setupViews. */
  protected void findViews() {
  }

  /** Sets up the views found by findViews. */
  protected void setupViews() {
  }

  /**
   * The data step that reads the launch extras (screens read their keys from it, e.g. the id
   * given to their start()); runs with the extras steps, before the views, and only when the
   * intent has extras.
   */
  protected void initData(Bundle extras) {
  }

  /** Loads the screen's data once the views are set up. */
  protected void loadData() {
  }

  /**
   * Reads the launch intent's extras. Screens read them under one of these names; each runs
   * once, only when the intent has extras.
   */
  protected void readArguments(Bundle bundle) {
  }

  protected void readExtras(Bundle bundle) {
  }

  protected void parseArguments(Bundle bundle) {
  }

  protected void parseIntent(Bundle bundle) {
  }

  protected void handleIntentExtras(Bundle bundle) {
  }

  protected void readIntentExtras(Bundle bundle) {
  }

  protected void readIntentData(Bundle bundle) {
  }

  protected void initBundle(Bundle bundle) {
  }

  protected void initArguments(Bundle bundle) {
  }

  /** Binds the loaded data to the views; runs after initData. */
  protected void bindData() {
  }

  /** The first data load; runs with loadData. */
  protected void loadInitialData() {
  }

  protected void initData() {
  }

  protected void bindListeners() {
  }

  protected void handleExtras(Bundle extras) {
  }

  protected void releaseResources() {
  }

  /** Reads the launch intent itself; runs once, where the extras are read. */
  protected void initExtra() {
  }

  protected void initArgs(Bundle bundle) {
  }

  protected void initIntentData(Bundle bundle) {
  }

  protected void initParams(Bundle bundle) {
  }

  protected void parseBundle(Bundle bundle) {
  }

  protected void parseExtras(Bundle bundle) {
  }

  /** Gets the saved state back after a recreation; only called when there is one. */
  protected void onRestoreState(Bundle savedInstanceState) {
  }

  /** Fills the screen's content (fragments, lists); runs with the view steps. */
  protected void initContent() {
  }

  /** Fills the pager; runs after the views are set up and before the first tab is chosen. */
  protected void setupViewPager() {
  }

  /** Selects the tab that the screen opens on; runs after setupViewPager. */
  protected void selectInitialTab() {
  }

  protected void selectTab() {
  }

  /** Shows the state held so far in the views; runs after the view steps. */
  protected void updateViews() {
  }

  protected void refreshSelection() {
  }

  protected void refreshCount() {
  }

  /** The data step under the name some screens use; runs with initData. */
  protected void setupData() {
  }

  protected void initListener() {
  }

  /** Runs once the page has started: after the listeners are bound. */
  protected void onPageStart() {
  }

  /**
   * Registers the screen for events. The base registers nothing: a screen with subscribers
   * overrides this (calling super) and registers itself. Runs in onCreate before the data steps,
   * unregisterEventBus in onDestroy.
   */
  protected void registerEventBus() {
    registerBus();
  }

  protected void unregisterEventBus() {
    unregisterBus();
  }

  /** The same pair as registerEventBus/unregisterEventBus, under the other name screens use. */
  protected void registerBus() {
  }

  protected void unregisterBus() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is set first so that handleExtras and initViews can already find views by id.
    int layoutId = this.getLayoutId();
    if (layoutId != 0) {
      setContentView(layoutId);
    }
    if (savedInstanceState != null) {
      onRestoreState(savedInstanceState);
    }
    // Only called when the intent has extras. Subclasses get no call at all, rather than an empty
    // Bundle.
    if (getIntent() != null && getIntent().getExtras() != null) {
      handleExtras(getIntent().getExtras());
      Bundle extras = getIntent().getExtras();
      readArguments(extras);
      readExtras(extras);
      parseArguments(extras);
      parseIntent(extras);
      handleIntentExtras(extras);
      readIntentExtras(extras);
      readIntentData(extras);
      initBundle(extras);
      initArguments(extras);
      initArgs(extras);
      initIntentData(extras);
      initParams(extras);
      parseBundle(extras);
      parseExtras(extras);
      initData(extras);
    }
    this.initExtra();
    this.findViews();
    this.initViews();
    this.initView();
    this.initContent();
    this.setupViews();
    this.setupViewPager();
    this.selectInitialTab();
    this.selectTab();
    this.updateViews();
    this.refreshSelection();
    this.refreshCount();
    this.registerEventBus();
    this.initData();
    this.setupData();
    this.bindData();
    this.loadData();
    this.loadInitialData();
    this.bindListeners();
    this.initListener();
    this.onPageStart();
  }

  @Override
  protected void onDestroy() {
    // Subclass cleanup runs after the framework's own onDestroy.
    super.onDestroy();
    this.unregisterEventBus();
    this.releaseResources();
  }

  /**
   * 设置点击事件
   */
  protected void setViewClickListener(int viewId, View.OnClickListener listener) {
    // The set* helpers do nothing when the id is absent from the current layout.
    View view = findViewById(viewId);
    if (view != null) {
      view.setOnClickListener(listener);
    }
  }

  /** Same as setViewClickListener. */
  protected void setClickListener(int viewId, View.OnClickListener listener) {
    setViewClickListener(viewId, listener);
  }

  protected void setSpannableText(int viewId, SpannableString text) {
    TextView view = findViewById(viewId);
    if (view != null) {
      view.setText(text);
    }
  }

  protected void setTextById(int viewId, String text) {
    // The id must belong to a TextView, or the implicit cast throws ClassCastException.
    TextView view = findViewById(viewId);
    if (view != null) {
      view.setText(text);
    }
  }

  protected void setViewVisibility(int viewId, int visibility) {
    View view = findViewById(viewId);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  public void dismissLoadingDialog() {
    if (loadingDialog != null) {
      // Failures from dismiss are swallowed. If dismiss throws, the field keeps the old dialog.
      try {
        loadingDialog.dismiss();
        loadingDialog = null;
      } catch (Exception ignored) {
      }

    }
  }

  /** Shows the loading dialog; hideLoading closes it. */
  public void showLoading() {
    showLoadingDialog();
  }

  public void hideLoading() {
    MainThreadExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        dismissLoadingDialog();
      }
    });
  }

  /**
   * Shows the load-failed state: the loading dialog closes and the failure notice appears. Like
   * showLoading it runs on the main thread, so any thread may call it; on a screen that is already
   * finishing only the dialog closes.
   */
  public void showLoadFailed() {
    MainThreadExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        dismissLoadingDialog();
        if (!isFinishing() && !isDestroyed()) {
          Toast.makeText(BaseActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  public void showLoadingDialog() {
    // Runs on the main-thread executor so callers on any thread can request the dialog.
    MainThreadExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        // Dismissing first keeps at most one dialog shown. After a normal dismiss, a new dialog is
        // built each time.
        dismissLoadingDialog();
        try {
          if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(BaseActivity.this, true);
          }
          loadingDialog.show();
        } catch (Exception ignored) {

        }
      }
    });
  }


}
