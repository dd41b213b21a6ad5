/*
 * Lists recommended groups in a RecyclerView. initView builds the adapter, its click listeners and
 * the empty view, and bindData then fills the adapter from GroupManager. Tapping a child view in a
 * row calls ignoreGroup, which sends an enterRecommendGroup request for that group's id. On
 * success it saves the entity through GroupManager and rebinds that row. A long press is consumed
 * through onGroupLongClick.
 */
package com.pelrofen.zdao.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.RecommendGroupEntity;
import com.pelrofen.zdao.im.group.dapter.RecommendGroupAdapter;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.List;

/**
 * 群推荐页面
 */
public class RecommendGroupActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Created in initView and then filled in bindData, so bindData needs initView to have run
     * first.
     */
    private com.pelrofen.zdao.im.group.dapter.RecommendGroupAdapter adapter;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText("群推荐");
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, RecommendGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        GroupManager.getInstance().fetchRecommendGroups(new ResultCallback2<List<RecommendGroupEntity>>() {
            @Override
            public void onResult(List<RecommendGroupEntity> recommendGroupEntities) {
                // Replaces the whole list. When the list has no items, the empty layout set in
                // initView is shown.
                adapter.setNewData(recommendGroupEntities);
            }
        });
    }

    @Override
    protected void initView() {
        initToolbar();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecommendGroupAdapter();
        recyclerView.setAdapter(adapter);
        // Fires for row child views that the adapter registers for clicks. The position is passed
        // to ignoreGroup as it stands at the moment of the click.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 忽略
                ignoreGroup(position);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                onGroupLongClick(position);
                // Returning true consumes the long press, so it is not also handled as a normal
                // click.
                return true;
            }
        });
        // Binding comes before setEmptyView because the empty layout is inflated against the bound
        // RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_group_invite_list_empty);
    }

    private void onGroupLongClick(int position) {

    }

    private void ignoreGroup(int position) {
        // getItem returns null for a position outside the data, and in that case no request is
        // made.
        RecommendGroupEntity groupEntity = adapter.getItem(position);
        if (groupEntity != null) {
            GroupImApi.enterRecommendGroup(groupEntity.getGroupId()).execute(new ApiCallbackImpl<BaseResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(BaseResult baseResult) {
                    super.onSuccess(baseResult);
                    dismissLoadingDialog();
                    // Saves the entity first and then rebinds only that row, using the position
                    // captured at click time.
                    GroupManager.getInstance().saveRecommendGroup(groupEntity);
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onFailure(BaseResult baseResult, int code, String message) {
                    super.onFailure(baseResult, code, message);
                    // On failure only the loading dialog is dismissed. The saved state and the row
                    // stay unchanged.
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // A shared layout that provides the toolbar views and recycler_view found in initView.
        return R.layout.activity_title_recyclerview;
    }
}
