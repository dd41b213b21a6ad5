/*
 * Alumni tab of the relation list. It gives BaseFragment its layout, list views, an adapter with
 * relation type 6, the request type for its pages, and two empty states: one for users without
 * school data and one for when nothing is recommended. Load-more paging is switched on.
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

public class AlumnusFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener{


    @Override
    protected void initEmptyViews() {

        // Inflated against the list's parent without being attached, so layout params resolve
        // while the adapter decides where the view goes.
        noMoreDataView = LayoutInflater.from(context).inflate(R.layout.item_no_more_data, (ViewGroup) recyclerView.getParent(), false);
        alumnusUncompleteView=LayoutInflater.from(context).inflate(R.layout.item_alumnus_uncomplete, (ViewGroup) recyclerView.getParent(), false);
        alumnusNorecommendView=LayoutInflater.from(context).inflate(R.layout.item_alumnus_norecommend,(ViewGroup) recyclerView.getParent(), false);
        // Both buttons route to BaseFragment.onClick, which dispatches by view id.
        alumnusNorecommendView.findViewById(R.id.tv_invite_alumnus).setOnClickListener(this);
        alumnusUncompleteView.findViewById(R.id.tv_complete_school).setOnClickListener(this);
    }

    @Override
    public void showEmptyView(boolean isProfileCompeleted, boolean isAdded) {
        if(adapter!=null){
            // Clearing the data first lets the empty view show; isAdded picks the no-recommend
            // view, otherwise the incomplete-profile view.
            adapter.setNewData(null);
            if(isAdded)
                adapter.setEmptyView(alumnusNorecommendView);
            else
                adapter.setEmptyView(alumnusUncompleteView);
        }

    }

    @Override
    protected QuickAdapter createAdapter() {
           return new QuickAdapter(context,6);

    }

    @Override
    protected void initViews(View view) {
        loadingView = (InnerLoadingView) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The divider sizes are given in dp and converted to pixels for the screen density.
        recyclerView.addItemDecoration(new RelationItemDecoration(context, CommonUtil.dp2px(context,75f), CommonUtil.dp2px(context,15f), getResources().getColor(R.color.color_E9E9E9)));
    }

    @Override
    protected boolean isLoadMoreEnabled(){
     return true;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alumnus;
    }





    @Override
    public String getTitle() {

        return "校友";
    }



    @Override
    public String getRequestType() {
        // Sent to the presenter for the first page and for every later page.
        return "schoolfellow_user_list";
    }


}
