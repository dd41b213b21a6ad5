/*
 * Colleague tab of the shared relation list. It supplies the layout, views, empty states, an
 * adapter with relation type 5 and the request type, while BaseFragment does the loading, paging
 * and event handling. BaseFragment.onCreateView calls initViews, then createAdapter and
 * setupAdapter, then initEmptyViews, so recyclerView exists before the empty views are inflated
 * against its parent.
 */
package com.pelrofen.zdao.relationship.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.relationship.RelationItemDecoration;
import com.pelrofen.zdao.relationship.adapter.QuickAdapter;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.InnerLoadingView;

/**
 * Tab listing colleagues and former colleagues; it uses the same layout and paging as the alumni
 * tab.
 */
public class ColleageFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener{


    @Override
    protected void initEmptyViews() {

        noMoreDataView= LayoutInflater.from(context).inflate(R.layout.item_no_more_data, (ViewGroup) recyclerView.getParent(), false);
        colleagueUncompleteView=LayoutInflater.from(context).inflate(R.layout.item_colleage_uncomplete, (ViewGroup) recyclerView.getParent(), false);
        colleagueNorecommendView =LayoutInflater.from(context).inflate(R.layout.item_colleage_norecommend, (ViewGroup) recyclerView.getParent(), false);
        // Clicks on these buttons go to BaseFragment.onClick. tv_invite_colleage opens the invite
        // page and tv_complete_company opens the profile page.
        colleagueNorecommendView.findViewById(R.id.tv_invite_colleage).setOnClickListener(this);
        colleagueUncompleteView.findViewById(R.id.tv_complete_company).setOnClickListener(this);

    }

    @Override
    public void showEmptyView(boolean isProfileCompeleted, boolean isAdded) {
        if(adapter!=null){
            adapter.setNewData(null);
            // Here profile completeness picks the empty view and isAdded is ignored. An incomplete
            // profile shows the complete-company prompt; otherwise the invite-colleague view is
            // shown.
            if(!isProfileCompeleted)
                adapter.setEmptyView(colleagueUncompleteView);
            else
                adapter.setEmptyView(colleagueNorecommendView);
        }

    }

    @Override
    protected QuickAdapter createAdapter() {
        // Relation type 5 is passed on to getRelationDescription for every row in this tab.
        return new QuickAdapter(context,5 );

    }

    @Override
    protected void initViews(View view) {
        loadingView = (InnerLoadingView) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The divider is inset 75dp on the left, with 15dp padding, in colour E9E9E9.
        recyclerView.addItemDecoration(new RelationItemDecoration(context, CommonUtil.dp2px(context,75f), CommonUtil.dp2px(context,15f), getResources().getColor(R.color.color_E9E9E9)));

    }

    @Override
    protected int getLayoutId() {
        // Reuses the alumni layout, so it must hold the loading_view and recycler_view ids.
        return R.layout.fragment_alumnus;
    }

    @Override
    protected boolean isLoadMoreEnabled(){
        // With this true, setupAdapter installs CustomLoadMoreView and registers
        // onLoadMoreRequested for cursor paging.
        return true;
    }

    @Override
    public String getTitle() {
        return "同事/前同事";

    }

    @Override
    public String getRequestType() {
        // This request type is sent for both the first page and later pages.
        return "colleague_user_list";
    }

    }
