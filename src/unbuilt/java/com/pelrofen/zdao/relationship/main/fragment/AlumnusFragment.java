/*
 * Fragment for the schoolmate list, built on BaseFragment with load-more switched on. It inflates
 * three state views: no more data, an incomplete-profile prompt and a no-recommendations prompt.
 * The two prompts send their button clicks to BaseFragment.onClick.
 */
package com.pelrofen.zdao.relationship.main.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.relationship.main.adapter.QuickAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.InnerLoadingView;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;

public class AlumnusFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

  @Override
  protected void initLoadingViews() {
    // The views are inflated against the RecyclerView's parent without being attached. This relies
    // on initViews having already set recyclerView, which BaseFragment.onCreateView guarantees.
    noMoreDataView = LayoutInflater.from(context).inflate(R.layout.item_no_more_data, (ViewGroup) recyclerView.getParent
        (), false);
    incompleteView = LayoutInflater.from(context).inflate(R.layout.item_alumnus_uncomplete, (ViewGroup) recyclerView
        .getParent(), false);
    noRecommendView = LayoutInflater.from(context).inflate(R.layout.item_alumnus_norecommend, (ViewGroup) recyclerView
        .getParent(), false);
    noRecommendView.findViewById(R.id.tv_invite_alumnus).setOnClickListener(this);
    incompleteView.findViewById(R.id.tv_complete_school).setOnClickListener(this);
  }

  @Override
  public void setEmptyState(boolean incompleteField, boolean showInviteView) {
    if (adapter == null) {
      return;
    }
    // Existing rows are cleared first, so the chosen empty view is what appears. showInviteView
    // picks the invite prompt. Otherwise the complete-school prompt is shown.
    adapter.setNewData(null);
    if (showInviteView) {
      adapter.setEmptyView(this.noRecommendView);
    } else {
      adapter.setEmptyView(this.incompleteView);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_alumnus;
  }

  @Override
  protected QuickAdapter createAdapter() {
    return new QuickAdapter(context, 6);
  }

  @Override
  protected void initViews(View rootView) {
    loadingView = rootView.findViewById(R.id.loading_view);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    recyclerView.addItemDecoration(new ListDividerDecoration(context,
        CommonUtils.dp2px(context, 75),
        CommonUtils.dp2px(context, 15),
        getResources().getColor(R.color.color_E9E9E9)));
  }

  @Override
  public String getPageId() {
    // Page id sent with every page request this tab makes.
    return "schoolfellow_user_list";
  }

  @Override
  public String getTitle() {
    return "校友";
  }

  @Override
  protected boolean hasLoadMore() {
    return true;
  }
}
