/*
 * Company tab of the home screen: it builds one list from banner, card and member sections,
 * combined in a HomeListAdapter laid out by a VirtualLayoutManager, and loadData refreshes that
 * combined adapter. A scroll listener slides the base class's to-top button in when the user
 * scrolls up past the second item and out otherwise, and tapping the button returns to the top.
 * The fragment registers with EventBus in initViews and unregisters in onDestroyView. A login
 * state change resets the member section, clears the people-filter cache and reloads.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.home.main.adapter.HomeAdapterItem;
import com.pelrofen.zdao.home.main.adapter.HomeBannerAdapter;
import com.pelrofen.zdao.home.main.adapter.HomeCardAdapter;
import com.pelrofen.zdao.home.main.adapter.HomeListAdapter;
import com.pelrofen.zdao.home.main.adapter.HomeMemberAdapter;
import com.pelrofen.zdao.home.main.view.HomePeopleFilter;
import com.pelrofen.zdao.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyFragment extends ChildFragment implements View.OnClickListener {
  private HomeListAdapter adapter;
  private VirtualLayoutManager layoutManager;
  private HomeMemberAdapter memberAdapter;
  /**
   * Both animations are loaded once when the fragment is constructed and reused for every scroll
   * event.
   */
  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    final Animation slideInAnimation = AnimationUtils.loadAnimation(
        ZDaoApplicationLike.getApplicationContext(), R.anim.home_fab_slide_in_bottom);
    final Animation slideOutAnimation = AnimationUtils.loadAnimation(
        ZDaoApplicationLike.getApplicationContext(), R.anim.home_fab_slide_out_bottom);

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      // Beyond index 1, only clear scrolls of more than 8 pixels change visibility. For example,
      // at first position 3, dy of -12 shows the button and dy of 5 leaves it as it is.
      if (layoutManager.findFirstVisibleItemPosition() >= 2) {
        if (dy < -8) {
          // The animation plays only on an actual state change, so repeated scroll events do not
          // restart it.
          if (toTopView.getVisibility() != View.VISIBLE) {
            toTopView.startAnimation(slideInAnimation);
          }
          toTopView.setVisibility(View.VISIBLE);
        } else if (dy > 8) {
          if (toTopView.getVisibility() != View.GONE) {
            toTopView.startAnimation(slideOutAnimation);
          }
          toTopView.setVisibility(View.GONE);
        }
      } else {
        if (toTopView.getVisibility() != View.GONE) {
          toTopView.startAnimation(slideOutAnimation);
        }
        toTopView.setVisibility(View.GONE);
      }
    }
  };

  public static CompanyFragment newInstance() {
    Bundle args = new Bundle();
    CompanyFragment fragment = new CompanyFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
    toTopView.setOnClickListener(this);
    // The layout manager must exist before the adapter, which takes it, and the adapter must exist
    // before setupAdapters fills it.
    layoutManager = new VirtualLayoutManager(getContext(), VirtualLayoutManager.VERTICAL, false);
    adapter = new HomeListAdapter(layoutManager);
    setupAdapters();
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    // With no item animator, section updates are applied without the default change animations.
    recyclerView.setItemAnimator(null);
    recyclerView.addOnScrollListener(scrollListener);
    // Each view creation registers once, paired with the unregister in onDestroyView.
    EventBus.getDefault().register(this);
  }

  @Override
  void loadData() {
    // Skips the refresh when the views, and so the adapter, have not been built yet.
    if (adapter != null) {
      adapter.refresh();
    }
  }

  @Override
  void openSearch() {
    SearchActivity.start(getActivity(), null, "company");
  }

  private void setupAdapters() {
    List<HomeAdapterItem> items = new ArrayList<>(5);
    items.add(new HomeBannerAdapter());
    items.add(new HomeCardAdapter());
    // Kept in a field so that a login change can reset this section; it receives the recyclerView
    // already bound by the base onViewCreated.
    memberAdapter = new HomeMemberAdapter(recyclerView);
    items.add(memberAdapter);
    adapter.setItems(items);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the combined adapter with the view; the next initViews builds a new one.
    adapter.release();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginChangeEvent(LoginStateChangeEvent e) {
    // The member section and the filter cache are cleared before the reload, so that the reload
    // starts from cleared state.
    memberAdapter.reset();
    HomePeopleFilter.clearCache();
    loadData();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Only the to-top button uses this listener.
    if (id == toTopView.getId()) {
      scrollToTop();

    }
  }

  // Jumps directly when far down the list, otherwise scrolls smoothly.
  private void scrollToTop() {
    if (recyclerView == null) {
      return;
    }
    // The offset is in pixels. An offset of 12000 jumps straight to item 0, while 3000 scrolls
    // there smoothly.
    if (recyclerView.computeVerticalScrollOffset() > 10000) {
      recyclerView.scrollToPosition(0);
    } else {
      recyclerView.smoothScrollToPosition(0);
    }
  }
}
