/*
 * Shows the randomly recommended contacts in a vertical list by filling in the hooks BaseFragment
 * calls. initViews must run before initEmptyViews, because the prompt views are inflated against
 * the recycler view's parent. loadData requests the list, and showList then replaces the adapter
 * data and adds a no-more-data footer. When profile info is missing, showEmptyView clears the list
 * and shows one of the prompts inflated earlier.
 */
package com.pelrofen.zdao.relationship.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.relationship.RelationItemDecoration;
import com.pelrofen.zdao.relationship.adapter.QuickAdapter;
import com.pelrofen.zdao.retrofit.entity.FriendEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.InnerLoadingView;

import java.util.List;

public class RecomendFragment extends BaseFragment {

    @Override
    protected void initEmptyViews() {
        // Inflated with attachToRoot false, so these views stay detached until the adapter uses
        // them as an empty view or footer.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_norecommend_uncomplete, (ViewGroup) recyclerView.getParent(), false);
        colleagueUncompleteView = LayoutInflater.from(context).inflate(R.layout.item_colleage_uncomplete, (ViewGroup) recyclerView.getParent(), false);
        alumnusUncompleteView = LayoutInflater.from(context).inflate(R.layout.item_alumnus_uncomplete, (ViewGroup) recyclerView.getParent(), false);
        noMoreDataView = LayoutInflater.from(context).inflate(R.layout.item_no_more_data, (ViewGroup) recyclerView.getParent(), false);
        // Every "complete company" and "complete school" button sends its clicks to this fragment.
        headerView.findViewById(R.id.tv_complete_company).setOnClickListener(this);
        headerView.findViewById(R.id.tv_complete_school).setOnClickListener(this);
        colleagueUncompleteView.findViewById(R.id.tv_complete_company).setOnClickListener(this);
        alumnusUncompleteView.findViewById(R.id.tv_complete_school).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Always starts at zero, and appendData does nothing, so each load replaces the whole
        // list.
        requestList(getRecommendType(), 0, pageSize, 0L);
    }

    @Override
    protected boolean shouldLoadOnVisible() {
        // Reloads only if some item has status "1" or "2". For example, statuses "0","2" return
        // true at the second item, while an empty list returns false.
        if (adapter.getData().size() > 0) {
            for (FriendEntity item : adapter.getData()) {
                if (TextUtils.equals(item.getFriendStatus(), "2") || TextUtils.equals(item.getFriendStatus(), "1")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected QuickAdapter createAdapter() {
        return new QuickAdapter(context, 4);
    }

    @Override
    protected void initViews(View view) {
        loadingView = (InnerLoadingView) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The 75 and 15 dp values are converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new RelationItemDecoration(context, CommonUtils.dp2px
                (context, 75.0F), CommonUtils.dp2px(context, 15.0F), getResources().getColor(R.color.color_E9E9E9)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alumnus;
    }

    @Override
    protected void showList(List<FriendEntity> friendEntityList, QuickAdapter adapter) {
        adapter.setNewData(friendEntityList);
        // Jumps back to the top so a refreshed list does not open mid-scroll.
        recyclerView.scrollToPosition(0);
        // A non-null but empty list still gets the footer, not the empty layout.
        if (friendEntityList == null) {
            adapter.setEmptyView(R.layout.item_no_recommend, (ViewGroup) recyclerView.getParent());
        } else {
            adapter.removeAllFooterView();
            adapter.addFooterView(noMoreDataView);
        }
    }

    @Override
    public String getTitle() {
        return "为你推荐";
    }

    @Override
    public String getRecommendType() {
        return "random_recommend";
    }

    @Override
    public void appendData(List<FriendEntity> list) {

    }

    @Override
    public void showEmptyView(boolean havePositionInfo, boolean haveSchoolInfo) {
        // Calls that arrive before the adapter exists are ignored.
        if (adapter == null) {
            return;
        }
        adapter.setNewData(null);
        // The both-missing case is checked first. For example, position false and school true
        // falls through to the colleague prompt.
        if (!havePositionInfo && !haveSchoolInfo) {
            adapter.setEmptyView(headerView);
        } else if (!havePositionInfo) {
            adapter.setEmptyView(colleagueUncompleteView);
        } else if (!haveSchoolInfo) {
            adapter.setEmptyView(alumnusUncompleteView);
        } else {
            adapter.setEmptyView(R.layout.item_no_recommend, (ViewGroup) recyclerView.getParent());
        }
    }
}
