/*
 * Shows a paged list of comments, first asking only for new ones and then falling back to the full
 * list. loadData starts an incremental request; IncrementCallback either fills the adapter or,
 * finding nothing new, sets fullMode and reissues through loadComments, whose full request
 * FullCallback handles. Both callbacks share the activity's cursor and mode flags. The adapter's
 * load-more listener and a tappable footer both lead back into loadComments.
 */
package com.pelrofen.zdao.discover.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.discover.circle.adapter.CommentInfoAdapter;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.circle.CommentResultList;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.CircleRequest;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

/**
 * 与“我”有关的评论列表
 *
 */

public class UserCommentListActivity extends BaseActivity {

    private RecyclerView recyclerView;

    CommentInfoAdapter adapter;

    boolean hasMore = true;

    /**
     * False means loadComments sends incremental requests. It becomes true when the first
     * incremental page is empty or any incremental page is short, and nothing here sets it back,
     * so later requests stay in full mode.
     */
    boolean fullMode = false;

    /**
     * Starts at -1 for the first request. Whenever a callback updates the list, it is replaced by
     * the response's request time and sent with the next request.
     */
    long cursor = -1;

    /**
     * loadComments passes the same value for both flags: loadMore drives the base class's failure
     * handling, and isLoadMore chooses between appending and replacing.
     */
    class IncrementCallback extends LoadCallback<CommentResultList> {

        private final boolean isLoadMore;
        private final UserCommentListActivity activity;

        IncrementCallback(UserCommentListActivity activity, boolean loadMore, boolean isLoadMore) {
            super(loadMore);
            this.activity = activity;
            this.isLoadMore = isLoadMore;
        }

        @Override
        public void onSuccess(CommentResultList data) {
            super.onSuccess(data);
            if (data.getData() == null) {
                return;
            }
            // An empty first page means there is nothing new, so the mode switches to full and a
            // full request is sent at once to fetch the whole list instead.
            if (!isLoadMore && CommonUtil.isEmptyList(data.getData().getComments())) {
                // 无新评论
                // 显示全部模式
                hasMore = false;
                fullMode = true;
                loadComments(false);
            } else {
                hasMore = true;
                cursor = data.getData().getRequestTime();
                if (isLoadMore) {
                    adapter.addData(data.getData().getComments());
                } else {
                    adapter.setNewData(data.getData().getComments());
                }
                if (isLoadMore) {
                    adapter.loadMoreComplete();
                }

                // A page smaller than the page size of 20 counts as the last incremental page.
                // With 7 comments, for example, auto load-more stops, the see-all footer appears
                // and later requests go out in full mode.
                if (data.data.getComments() == null || data.data.getComments().size() < 20) {
                    // 禁用自动加载更多
                    adapter.setEnableLoadMore(false);
                    // 显示 footer
                    adapter.addFooterView(createFooterView());
                    // 切换显示全部模式
                    fullMode = true;
                }

            }

        }

        /**
         * Inflates the tip without a parent and makes a tap reload it. fullMode is already true
         * when this footer is added, so the tap sends a full request.
         */
        private View createFooterView() {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_see_all_tip, null);
            view.setOnClickListener(new ReloadClickListener(this));
            return view;
        }

        class ReloadClickListener implements View.OnClickListener {
            private final IncrementCallback callback;

            ReloadClickListener(IncrementCallback callback) {
                this.callback = callback;
            }


            @Override
            public void onClick(View v) {
                callback.activity.loadComments(false);
            }
        }

    }

    /**
     * Shared loading-indicator handling. loadMore marks a load-more request, so a failure only
     * resets the adapter's load-more state for those.
     */
    class LoadCallback<T extends BaseResult> extends ApiCallbackImpl<T> {
        private boolean loadMore;

        public LoadCallback(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading();
        }

        @Override
        public void onSuccess(T data) {
            // Subclasses call this first, so the indicator is hidden even when they return early
            // on a missing payload.
            super.onSuccess(data);
            hideLoading();

        }

        @Override
        public void onFailure(T data, int errorCode, String message) {
            super.onFailure(data, errorCode, message);
            hideLoading();
            if (adapter != null && loadMore) {
                adapter.loadMoreFail();
            }
        }
    }

    /**
     * Handles full-list pages, both for the first full request and for load-more in full mode.
     */
    class FullCallback extends LoadCallback<CommentResultList> {
        private final boolean isLoadMore;
        private final UserCommentListActivity activity;

        FullCallback(UserCommentListActivity activity, boolean loadMore, boolean isLoadMore) {
            super(loadMore);
            this.activity = activity;
            this.isLoadMore = isLoadMore;
        }

        @Override
        public void onSuccess(CommentResultList data) {
            super.onSuccess(data);
            if (data.getData() == null) {
                return;
            }

            // hasMore is set to true before the check below, so that check depends only on
            // isLoadMore: a fresh full load removes the footer and turns auto load-more back on.
            hasMore = true;
            cursor = data.getData().getRequestTime();
            if (!isLoadMore && hasMore) {
                /* 移除footer */
                adapter.removeAllFooterView();
                /* 恢复加载更多 */
                adapter.setEnableLoadMore(true);
            }
            // A null or empty list adds nothing. Otherwise hasMore is true at this point, so the
            // comments are appended after whatever the incremental pages already showed.
            if (!CommonUtil.isEmptyList(data.getData().getComments())) {
                if (isLoadMore || hasMore) {
                    // 追加加载
                    adapter.addData(data.getData().getComments());
                } else {
                    adapter.setNewData(data.getData().getComments());
                }
            }

            if (isLoadMore) {
                adapter.loadMoreComplete();
            }

            // Fewer than 20 comments ends paging: auto load-more is disabled and the adapter shows
            // its end state, with no footer added here.
            if (data.data.getComments() == null || data.data.getComments().size() < 20) {
                // 加载结束
                adapter.setEnableLoadMore(false);
                adapter.loadMoreEnd();
            }
        }
    }

    /**
     * Sends one request of page size 20 with the current cursor and picks the incremental or full
     * callback from fullMode.
     */
    final void loadComments(boolean loadMore) {
        if (!fullMode) {
            // 增量模式
            CircleRequest.getCommentData("increment", cursor, 20).execute(new IncrementCallback(this, loadMore, loadMore));
        } else {
            // 全量模式
            CircleRequest.getCommentData("full", cursor, 20).execute(new FullCallback(this, loadMore, loadMore));
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserCommentListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void loadData() {
        // The first load runs in incremental mode with cursor -1, so a non-empty result replaces
        // the adapter's data.
        loadComments(false);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvToolbarCenter = findViewById(R.id.tv_toolbar_center);
        tvToolbarCenter.setText(R.string.message);
        StatusBarUtils.setStatusBarStyle(this, false, true);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommentInfoAdapter(R.layout.item_comment_info);


        // Auto load-more passes true, so results are appended, and a failure resets the adapter's
        // load-more state.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 加载评论
                loadComments(true);
            }
        }, recyclerView);


        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onPause() {
        // Every pause reports the current time in milliseconds; no callback is given, so the
        // outcome is not observed here.
        super.onPause();
        // 更新记录通知刷新时间
        CircleRequest.notifyUpdateTime(System.currentTimeMillis())
                .execute(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("notifications");
    }

}
