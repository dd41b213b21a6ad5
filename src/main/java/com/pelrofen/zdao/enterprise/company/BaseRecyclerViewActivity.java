/*
 * Base screen that shows one vertical list under a toolbar and leaves data loading to subclasses.
 * onCreate calls the subclass hooks in a fixed order. parseIntent runs first, so getTitleText and
 * createAdapter can use intent values. It then builds the list, wraps the adapter in a
 * LoadMoreAdapter only when isLoadMoreEnabled returns true, and requests the first page with
 * loadData(0). Later pages and retries call loadData with the adapter's current item count as the
 * offset.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

public abstract class BaseRecyclerViewActivity extends AppCompatActivity {
    /**
     * Set from createAdapter in onCreate and filled by subclasses from their loadData override.
     */
    protected BaseQuickAdapter adapter;
    private RecyclerView recyclerView;
    protected LoadMoreAdapter loadMoreHelper;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_toolbar_center);
        tvTitle.setText(getTitleText());
    }

    private void initLoadMore() {
        // The recycler view is given this wrapper rather than the adapter itself, so that its
        // load-more and retry callbacks can reach loadData.
        loadMoreHelper = new LoadMoreAdapter(adapter, recyclerView, 0);
        loadMoreHelper.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                if (adapter != null) {
                    // Retry and load-more both use the current item count as the next offset, e.g.
                    // 20 shown items request from offset 20.
                    loadData(adapter.getItemCount());
                }
            }

            @Override
            public void onLoadMore() {
                if (adapter != null) {
                    loadData(adapter.getItemCount());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        parseIntent(getIntent());
        initToolbar();
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtils.dip2px(BaseRecyclerViewActivity.this, 15), CommonUtils.dip2px(this, 15), getResources().getColor(R.color.color_E9E9E9)));
        adapter = createAdapter();
        if (isLoadMoreEnabled()) {
            initLoadMore();
            recyclerView.setAdapter(loadMoreHelper);
        } else {
            recyclerView.setAdapter(adapter);
        }
        // The first page always starts at offset 0, whether or not load-more is enabled.
        loadData(0);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    protected abstract void parseIntent(Intent intent);

    protected abstract boolean isLoadMoreEnabled();

    protected abstract String getTitleText();

    public abstract BaseQuickAdapter createAdapter();

    /**
     * The default does nothing, so a subclass that does not override it keeps an empty list.
     */
    public void loadData(int offset) {

    }
}
