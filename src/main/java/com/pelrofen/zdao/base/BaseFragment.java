package com.pelrofen.zdao.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrofen.zdao.view.LoadingDialog;

/**
 * Calls readArguments, then initViews, then bindListeners, once the view exists.
 */
public abstract class BaseFragment extends Fragment {

  protected Activity activity;

  LoadingDialog loadingDialog = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host activity is cached here. It is null until onCreate has run.
    activity = getActivity();
  }


  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // Runs before the layout is inflated. The view does not exist yet.
    onPrepareView();
    return inflater.inflate(getLayoutId(), container, false);
  }

  protected void onPrepareView() {
  }

  @Override
  public void onDestroyView() {
    // Runs before super.onDestroyView, so subclasses can still reach their views.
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
    }
    initViews(view);
    bindListeners(view);
  }

  protected abstract int getLayoutId();

  protected void releaseViews() {
  }

  protected abstract void readArguments(Bundle bundle);

  protected abstract void initViews(View view);

  protected abstract void bindListeners(View view);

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
