/*
 * Base for recommendation list screens. initView inflates a titled toolbar into top_view, sets up
 * a vertical RecyclerView whose LoadMoreAdapter wraps the data source from createDataSource, and
 * finds the loading and empty-state views. Subclasses supply the data source and the title
 * resource. handleArguments reads recmdType and sets that title, but only if initView has already
 * found the title view.
 */
package com.pelrofen.zdao.search.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FloatLoadingView;

public abstract class BaseRecmdFragment extends BaseFragment {
    protected String extra;
    protected TextView emptyTipText;
    protected ImageView emptyTipImage;
    protected TextView toolbarTitle;
    protected FloatLoadingView loadingView;
    protected View emptyView2;
    protected BaseSearchAdapter dataSource;
    protected String recmdType;
    protected LoadMoreAdapter adapter;

    protected RecyclerView recyclerView;

    @Override
    protected void initView(View view) {
        LinearLayout topView = view.findViewById(R.id.top_view);
        // With top_view as parent, inflate attaches the toolbar and returns top_view itself, so
        // initToolbar searches inside it.
        View toolbarView = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_with_title_menu, topView);
        initToolbar(toolbarView);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The data source must exist before LoadMoreAdapter wraps it, and both are created once
        // per view.
        dataSource = createDataSource();
        adapter = new LoadMoreAdapter(dataSource, recyclerView);
        recyclerView.setAdapter(adapter);
        loadingView = view.findViewById(R.id.view_loading);
        emptyView2 = view.findViewById(R.id.layout_emptyview);
        emptyTipText = view.findViewById(R.id.tv_tip);
        emptyTipImage = view.findViewById(R.id.img_tip);
    }

    private void initToolbar(final View view) {
        Toolbar toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity only when it is still alive.
                if(CommonUtils.isActivityAlive(getActivity()))
                    getActivity().finish();
            }
        });
        toolbarTitle = toolbar.findViewById(R.id.tv_toolbar_center);
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        if (bundle != null) {
            recmdType = bundle.getString("recmdType");
            if (toolbarTitle != null) {
                toolbarTitle.setText(getRecmdTitle());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    /**
     * Called once from initView; it must return a non-null data source for the adapter.
     */
    @NonNull
    public abstract BaseSearchAdapter createDataSource();

    @StringRes
    public abstract int getRecmdTitle();


}
