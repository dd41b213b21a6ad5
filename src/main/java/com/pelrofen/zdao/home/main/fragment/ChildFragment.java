/*
 * Base for a home-tab fragment: it inflates a shared layout holding a to-top button, a list and a
 * pull-to-refresh container, registers itself as the refresh listener and then hands setup to the
 * subclass's initViews. Data loads once, lazily, when the fragment is both resumed and visible to
 * the user; whichever of setUserVisibleHint and onResume arrives last triggers it. A
 * pull-to-refresh ends the indicator at once and reloads. The nested pre-scroll callback may be
 * set before or after the view exists, because it is stored and applied in onViewCreated.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.SimpleRefreshLayout;

public abstract class ChildFragment extends Fragment implements
    SimpleRefreshLayout.RefreshListener {
  ImageView toTopView;
  RecyclerView recyclerView;
  SimpleRefreshLayout refreshLayout;

  private SimpleRefreshLayout.NestedPreScrollListener nestedPreScrollCallback;
  /**
   * Starts true and is cleared by the first lazyLoad; nothing here sets it back, so later reloads
   * come only through onRefresh or direct loadData calls.
   */
  private boolean loadPending = true;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_home_child, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    toTopView = (ImageView) view.findViewById(R.id.iv_to_top);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    refreshLayout = (SimpleRefreshLayout) view.findViewById(R.id.refresh_layout);
    refreshLayout.setOnRefreshListener(this);
    // Applies a callback stored before the view existed; this may be null if none was set.
    refreshLayout.setNestedPreScrollCompat(nestedPreScrollCallback);
    initViews(view, savedInstanceState);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The hint can arrive before the fragment is resumed; in that case onResume makes the load
    // instead.
    if (isVisibleToUser && isResumed()) {
      lazyLoad();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getUserVisibleHint()) {
      lazyLoad();
    }
  }

  // Loads data only the first time the fragment becomes visible.
  public void lazyLoad() {
    // The flag is cleared only after loadData returns, so a load that throws leaves the fragment
    // still pending.
    if (loadPending) {
      loadData();
      loadPending = false;
    }
  }

  public void setNestedPreScrollCallback(SimpleRefreshLayout.NestedPreScrollListener callback) {
    this.nestedPreScrollCallback = callback;
    // Before onViewCreated the layout is null; the stored callback is then applied there.
    if (refreshLayout != null) {
      refreshLayout.setNestedPreScrollCompat(callback);
    }
  }

  abstract void loadData();

  abstract void initViews(@NonNull View view, @Nullable Bundle savedInstanceState);

  abstract void openSearch();

  @Override
  public void onRefreshStop(View tab) {
  }

  @Override
  public void onPullProgress(View tab, float progress) {

  }

  @Override
  public void onRefresh(View view) {
    // The indicator is finished before loadData runs, so the state it shows reflects connectivity
    // only, not the outcome of the load.
    if (!CommonUtils.isNetworkAvailable()) {
      refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
    } else {
      refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
    }
    loadData();
  }

}
