/*
 * Base screen for a toolbar over a vertically scrolling, paged list. onCreate calls the subclass
 * hooks in a fixed order. getTitleResId gets the launch intent first, so subclasses read their
 * extras there. Then createAdapter supplies the inner adapter, which is wrapped in
 * LoadMoreAdapter, and loadData(false) fetches the first page. LoadMoreAdapter's load-more event
 * calls loadData(true), while its retry event calls onLoadMore.
 */
package com.pelrofen.zdao.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.util.StatusBarUtils;

public abstract class BaseListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * The LoadMoreAdapter wrapper; subclasses call finishLoad on it to end a page load and say
     * whether more rows exist.
     */
    protected LoadMoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_center)).setText(getTitleResId(getIntent()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        RecyclerView.Adapter innerAdapter = createAdapter();
        adapter = new LoadMoreAdapter(innerAdapter, recyclerView);
        adapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                // Retry is routed to onLoadMore, not to loadData, so what a retry does depends
                // entirely on the subclass.
                BaseListActivity.this.onLoadMore();
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first page loads at once, before the status-bar style is applied.
        loadData(false);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    protected abstract int getTitleResId(Intent intent);

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract void loadData(boolean loadMore);

    protected abstract void onLoadMore();
}
