/*
 * Provides a base fragment that inflates a shared company-detail layout, finds the empty-state
 * views and the retry label, prepares the RecyclerView and then starts the first load. Subclasses
 * supply setupRecyclerView and loadData; setupRecyclerView always runs before the first loadData,
 * and tapping the retry label calls loadData again.
 */
package com.pelrofen.zdao.enterprise.company.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.zdao.R;

public abstract class AbstractCompanyFragment extends Fragment {
    /**
     * These views are null until onViewCreated looks them up.
     */
    private View emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private TextView retryView;
    /**
     * Package-private so subclasses in this package can reach it; it is null before onViewCreated.
     */
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyLayout = view.findViewById(R.id.sl_empty_layout);
        emptyIcon = (ImageView) view.findViewById(R.id.iv_empty_icon);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_text);
        retryView = (TextView) view.findViewById(R.id.tv_retry_load);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Nested scrolling is turned off, so the list does not dispatch nested scroll events to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        setupRecyclerView(recyclerView);
        loadData();
    }

    abstract void loadData();

    abstract void setupRecyclerView(RecyclerView recyclerView);
}
