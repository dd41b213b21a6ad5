/*
 * Base list screen with a toolbar. It inflates the toolbar into top_view, titles it from
 * getTitleRes and finishes the activity on back navigation. It sets up a vertical RecyclerView
 * whose subclass adapter is wrapped in a LoadMoreAdapter, with no load-more listener set here. The
 * empty-state view, tip text and tip image are looked up for subclasses to show.
 */
package com.pelrofen.zdao.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FloatLoadingView;

public abstract class ToolbarListFragment extends BaseFragment {
    protected View emptyView;
    protected String recmdType;
    protected TextView tipText;
    protected ImageView tipImage;
    protected RecyclerView recyclerView;
    protected BaseSearchAdapter adapter;
    protected LoadMoreAdapter listAdapter;
    protected String title;
    protected TextView toolbarTitle;
    protected FloatLoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    /**
     * recmdType stays null when there are no arguments.
     */
    @Override
    protected void readArguments(Bundle bundle) {
        if (bundle != null) {
            recmdType = bundle.getString("recmdType");
        }
    }

    @Override
    protected void initView(View view) {
        LinearLayout topView = view.findViewById(R.id.top_view);
        // Passing topView as root attaches the toolbar and returns topView itself, so the toolbar
        // is looked up inside it.
        View toolbarView = LayoutInflater.from(getContext())
                .inflate(R.layout.toolbar_with_title_menu, topView);
        initToolbar(toolbarView);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // createAdapter is called here, before any subclass initialisation that runs after
        // super.initView.
        adapter = createAdapter();
        listAdapter = new LoadMoreAdapter(adapter, recyclerView);
        recyclerView.setAdapter(listAdapter);

        loadingView = view.findViewById(R.id.view_loading);
        emptyView = view.findViewById(R.id.layout_emptyview);
        tipText = view.findViewById(R.id.tv_tip);
        tipImage = view.findViewById(R.id.img_tip);
    }

    /**
     * Back navigation finishes the activity only if it is still alive. The title is set only when
     * the layout has the centre text view.
     */
    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isActivityAlive(getActivity())) {
                    getActivity().finish();
                }
            }
        });
        toolbarTitle = toolbar.findViewById(R.id.tv_toolbar_center);
        if (toolbarTitle != null) {
            toolbarTitle.setText(getTitleRes());
        }
    }

    public abstract BaseSearchAdapter createAdapter();

    /**
     * Must return a string resource id, because it is passed to TextView.setText.
     */
    public abstract int getTitleRes();
}
