/*
 * Shows a paged list of theme rankings for a keyword passed in the start intent, loading pages
 * from the search API as the list scrolls. onCreate builds the adapter and requests the first
 * page. Each later page is requested by the adapter's load-more callback, with the current item
 * count as the offset. When the server answers with either of two specific error codes, a limit
 * view is shown as the empty view or as a footer. A login event received over EventBus removes
 * that footer and rebinds the items already loaded.
 */
package com.pelrofen.zdao.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.entity.RankListEntity;
import com.pelrofen.zdao.search.viewholder.SearchThemeLimitView;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.LoadMoreView;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingListActivity extends AppCompatActivity {
    /**
     * Read once from the "KEY_WORD" extra in onCreate and sent with every page request and to the
     * limit view; it may be null when the extra is absent.
     */
    private String keyword;
    /**
     * Created on first need by refreshLimitView and then reused, so repeated failures update the
     * same instance.
     */
    private SearchThemeLimitView limitView;
    private SimpleAdapter adapter;

    /**
     * Puts the keyword under "KEY_WORD", the same key onCreate reads back.
     */
    public static void startRankingList(Context context, String keyWord) {
        Intent intent = new Intent(context, RankingListActivity.class);
        intent.putExtra("KEY_WORD", keyWord);
        context.startActivity(intent);
    }

    private void loadRankingList() {
        // The count of items already loaded is the offset for the next page, so the first call
        // sends 0. It is captured before the request so onSuccess can tell a first page from a
        // later one.
        int size = adapter.getData().size();
        SearchApiImpl.getInstance().fetchSearchCategory(size, keyword, new DefaultCallback<RankListEntity>() {
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // Marks the load-more footer as failed rather than leaving it stuck in the loading
                // state.
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(BaseEntity<RankListEntity> baseEntity) {
                super.onSuccess(baseEntity);
                // A missing data body or item list is treated as an empty page, so exposure
                // tracking and the adapter never see null.
                List<RankListEntity.RankItem> list = baseEntity.getData() != null ? baseEntity.getData().getItems() : null;
                if (list == null) {
                    list = Collections.emptyList();
                }
                CommonUtil.trackExposure(list);
                // An empty page ends paging; a non-empty page lets the adapter ask for the next
                // one when the user reaches the bottom.
                if (list.isEmpty()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
                // At offset 0 the list is replaced, so a first reply of 20 items becomes the whole
                // list and the next request sends 20. Later pages are appended.
                if (size > 0) {
                    adapter.addData(list);
                } else {
                    adapter.setNewData(list);
                }
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData errData) {
                super.onFailure(context, errorCode, errData);
                // Only these two error codes stop paging and show the limit view; any other
                // failure leaves paging open to retry.
                if (errData.getErrCode() == 256 || errData.getErrCode() == 251) {
                    refreshLimitView();
                    // The true argument asks the adapter to hide its end-of-list view, so the
                    // limit view is what the user sees.
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void refreshLimitView() {
        if (limitView == null) {
            limitView = new SearchThemeLimitView(this);
        }
        // With no items the limit view fills the list as its empty view; otherwise it is appended
        // below the loaded items as a footer. The boolean passed to updateContent tells the view
        // which of the two cases applies.
        if (adapter.getData().isEmpty()) {
            limitView.updateContent(keyword, true);
            adapter.setEmptyView(limitView);
        } else {
            limitView.updateContent(keyword, false);
            adapter.addFooterView(limitView);
        }
        LogAgent.json()
                .add("is_login", AccountManager2.getInstance().isLoggedIn() ? 1 : 0)
                .add("is_claim", AccountManager2.getInstance().isMemberPending() ? 1 : 0)
                .add("is_vip", AccountManager2.getInstance().isVip2() ? 1 : 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        keyword = getIntent().getStringExtra("KEY_WORD");
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = toolBar.findViewById(R.id.tv_toolbar_center);
        tvTitle.setText("主题榜单");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The load-more listener is bound to the RecyclerView, so scrolling to the end calls
        // loadRankingList with the new offset.
        adapter = new SimpleAdapter(R.layout.item_theme_ranking);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRankingList();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the activity's adapter field; a position without an item yields null
                // and the click is ignored.
                RankListEntity.RankItem item = (RankListEntity.RankItem) RankingListActivity.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                CommonUtil.openUrl(RankingListActivity.this, item.getUrl());
            }
        });
        adapter.setLoadMoreView(new LoadMoreView());

        StatusBarUtils.setStatusBarStyle(this, false, true);
        // The first page is requested here at offset 0, because the adapter is still empty.
        loadRankingList();
        // Paired with the unregister in onDestroy, so the bus does not keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChanged(LoginStateChangeEvent event) {
        // Only logins are acted on. The footer is removed if one was created, and the current
        // items are set again so every row rebinds.
        if (event.isLogin()) {
            if (limitView != null) {
                adapter.removeFooterView(limitView);
            }
            adapter.setNewData(adapter.getData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds each ranking item to the item_theme_ranking layout: a resized logo image and the rank
     * name as styled text.
     */
    private class SimpleAdapter extends BaseQuickAdapter<RankListEntity.RankItem, BaseViewHolder> {
        public SimpleAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, RankListEntity.RankItem item) {
            RoundRectImageView ivLogo = helper.getView(R.id.iv_logo);
            ImageLoader.loadImageResized(RankingListActivity.this, item.getLogo(), R.color.color_white, ivLogo, 50);
            // The highlighted rank name is parsed with Html.fromHtml, so the color passed in shows
            // up as styled text in the title.
            helper.setText(R.id.tv_title, Html.fromHtml(CommonUtil.highlightText(item.getRankName(), CommonUtil.getColorValue(R.color.color_FF_4B_31))));
        }
    }
}
