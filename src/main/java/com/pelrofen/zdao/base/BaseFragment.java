package com.pelrofen.zdao.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrofen.zdao.view.EmptyView;
import com.pelrofen.zdao.view.LoadingDialog;

/**
 * Calls readArguments, then initViews, then bindListeners, once the view exists.
 */
public abstract class BaseFragment extends Fragment {

  protected Activity activity;

  LoadingDialog loadingDialog = null;

  private boolean userVisible;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host activity is cached here. It is null until onCreate has run.
    activity = getActivity();
    registerEventBus();
  }

  @Override
  public void onDestroy() {
    unregisterEventBus();
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
    onFragmentStart();
  }

  @Override
  public void onStop() {
    onFragmentStop();
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!isHidden()) {
      dispatchVisible(true);
    }
  }

  @Override
  public void onPause() {
    dispatchVisible(false);
    super.onPause();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (isResumed()) {
      dispatchVisible(!hidden);
    }
  }

  /** onVisible and onInvisible come in pairs: each runs only when the state really changes. */
  private void dispatchVisible(boolean visible) {
    if (visible == userVisible) {
      return;
    }
    userVisible = visible;
    if (visible) {
      onVisible();
    } else {
      onInvisible();
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // Runs before the layout is inflated. The view does not exist yet.
    onPrepareView();
    int layoutId = getLayoutId();
    if (layoutId == 0) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }
    return inflater.inflate(layoutId, container, false);
  }

  protected void onPrepareView() {
  }

  @Override
  public void onDestroyView() {
    // Runs before super.onDestroyView, so subclasses can still reach their views.
    onTearDown();
    releaseViews();
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = getArguments();
    // Skipped entirely when the fragment has no arguments.
    if (bundle != null) {
      readArguments(bundle);
      handleArguments(bundle);
      parseArguments(bundle);
      initArguments(bundle);
      initData(bundle);
    }
    onCreateViewBind(bundle != null ? bundle : new Bundle());
    initViews(view);
    initView(view);
    onInitView(view);
    bindViews(view);
    setupRecyclerView(view);
    bindItems(view);
    onPageViewCreated(view);
    onSetUp();
    initData(view);
    onInitData(view);
    loadData(view);
    loadInitialData(view);
    onLoadData(view);
    bindListeners(view);
    initListener(view);
    logPageView(view);
  }

  /** The layout; a fragment names it by getLayoutId or getLayoutRes. With none, no view is made. */
  protected int getLayoutId() {
    return getLayoutRes();
  }

  protected int getLayoutRes() {
    return 0;
  }

  protected void releaseViews() {
  }

  /**
   * Reads the arguments; only called when the fragment has arguments. Fragments read them under
   * one of these names.
   */
  protected void readArguments(Bundle bundle) {
  }

  protected void handleArguments(Bundle bundle) {
  }

  protected void parseArguments(Bundle bundle) {
  }

  protected void initArguments(Bundle bundle) {
  }

  /** Runs once the view exists, before the view steps, with the arguments (empty when none). */
  protected void onCreateViewBind(Bundle arguments) {
  }

  /** The view steps, in this order: initViews, initView, onInitView, bindViews, setupRecyclerView, bindItems. */
  protected void initViews(View view) {
  }

  protected void initView(View view) {
  }

  protected void onInitView(View view) {
  }

  protected void bindViews(View view) {
  }

  protected void setupRecyclerView(View view) {
  }

  protected void bindItems(View view) {
  }

  /** Runs after the view steps. */
  protected void onPageViewCreated(View view) {
  }

  /** Paired with onTearDown, which runs when the view is destroyed. */
  protected void onSetUp() {
  }

  protected void onTearDown() {
  }

  /** The data steps, after the views: initData, onInitData, loadData, loadInitialData, onLoadData. */
  protected void initData(View view) {
  }

  /** The data step that reads the arguments; runs with the argument steps, only with arguments. */
  protected void initData(Bundle arguments) {
  }

  protected void onInitData(View view) {
  }

  protected void loadData(View view) {
  }

  protected void loadInitialData(View view) {
  }

  protected void onLoadData(View view) {
  }

  /** The listener steps, last. */
  protected void bindListeners(View view) {
  }

  protected void initListener(View view) {
  }

  /** Logs the page view once the page is set up. */
  protected void logPageView(View view) {
  }

  /** Registers for events in onCreate; unregisterEventBus runs in onDestroy. The base registers nothing. */
  protected void registerEventBus() {
  }

  protected void unregisterEventBus() {
  }

  /** With onStart and onStop. */
  protected void onFragmentStart() {
  }

  protected void onFragmentStop() {
  }

  /** When the fragment becomes visible to the user (resumed and not hidden), and when it stops being so. */
  protected void onVisible() {
  }

  protected void onInvisible() {
  }

  /** Shows the loading dialog; hideLoading closes it. Fragments with their own loader override both. */
  protected void showLoading() {
    showLoadingDialog();
  }

  protected void hideLoading() {
    dismissLoadingDialog();
  }

  /** Puts the shared empty state (picture and tip) into the container in place of its content. */
  protected void showEmptyView(ViewGroup container) {
    if (container == null || getContext() == null) {
      return;
    }
    container.removeAllViews();
    container.addView(new EmptyView(getContext(), null));
    container.setVisibility(View.VISIBLE);
  }

  protected void dismissLoadingDialog() {
    // Unlike BaseActivity, nothing is caught, and no thread hop is made.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  protected void showLoadingDialog() {
    // Reuses an existing dialog instead of replacing it.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(activity);
    }
    loadingDialog.show();
  }
}
