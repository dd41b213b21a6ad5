/*
 * Shows the colleague list page within the BaseFragment flow. It supplies the page name, the
 * layout and a QuickAdapter built with type 5, and sets up a vertical RecyclerView with a divider.
 * It also prepares the footer and empty-state views that the base class swaps in. Unlike the
 * recommend page it keeps paging on, and its empty state depends only on the colleague flag.
 */
package com.pelrofen.zdao.relationship.main.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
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

public class ColleageFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    public String getPageName() {
        return "colleague_user_list";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alumnus;
    }

    @Override
    protected QuickAdapter createAdapter() {
        return new QuickAdapter(context, 5);
    }

    @Override
    protected void initViews(View view) {
        loadingView = (InnerLoadingView) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL,
                false));
        // Both divider sizes are given in dp and converted to pixels so they scale with screen
        // density.
        recyclerView.addItemDecoration(new ListDividerDecoration(context, CommonUtils.dp2px(context, 75.0F), CommonUtils.dp2px
                (context, 15.0F), getResources().getColor(R.color.color_E9E9E9)));

    }

    @Override
    protected void initLoadingViews() {
        // Each view is inflated against the list's parent only to get matching layout params;
        // attachToRoot is false, so nothing is added until the adapter uses it as a footer or
        // empty view.
        noMoreDataView = LayoutInflater.from(context).inflate(R.layout.item_no_more_data, (ViewGroup) recyclerView
                .getParent(), false);
        colleageUncompleteView = LayoutInflater.from(context).inflate(R.layout.item_colleage_uncomplete, (ViewGroup)
                recyclerView.getParent(), false);
        noRecommendView2 = LayoutInflater.from(context).inflate(R.layout.item_colleage_norecommend, (ViewGroup)
                recyclerView.getParent(), false);
        // Clicks on the invite and complete-company buttons go to the onClick that this fragment
        // gets from BaseFragment.
        noRecommendView2.findViewById(R.id.tv_invite_colleage).setOnClickListener(this);
        colleageUncompleteView.findViewById(R.id.tv_complete_company).setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        return "同事/前同事";
    }

    @Override
    protected boolean hasLoadMore() {
        return true;
    }

    @Override
    public void showEmptyView(boolean colleageUncomplete, boolean alumnusUncomplete) {
        if (adapter == null) {
            return;
        }
        // Rows are cleared first because the adapter shows its empty view only when its data is
        // empty.
        adapter.setNewData(null);
        // alumnusUncomplete is ignored here: a false colleague flag shows the complete-company
        // prompt, and true shows the invite-colleagues view.
        if (!colleageUncomplete) {
            adapter.setEmptyView(colleageUncompleteView);
        } else {
            adapter.setEmptyView(noRecommendView2);
        }
    }
}
