/*
 * Base for company detail tabs: it inflates one shared layout holding a list, looks up its views
 * once the view exists, and hands the list to the subclass. Subclasses supply setupRecyclerView
 * and initData, which run in that order, so list setup is finished before any data is requested.
 */
package com.pelrofen.zdao.enterprise.company.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;

public abstract class BaseCompanyDetailFragment extends Fragment {

    private View emptyLayout;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyLayout = view.findViewById(R.id.sl_empty_layout);
        ImageView ivEmptyIcon = view.findViewById(R.id.iv_empty_icon);
        TextView tvEmptyText = view.findViewById(R.id.tv_empty_text);
        TextView tvRetryLoad = view.findViewById(R.id.tv_retry_load);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Turning nested scrolling off keeps the list from taking part in nested scroll dispatch
        // with a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        setupRecyclerView(recyclerView);
        initData();
    }

    abstract void initData();

    abstract void setupRecyclerView(@NonNull RecyclerView recyclerView);
}
