/*
 * Builds the home page's product channel: the factory attaches an empty argument bundle, the
 * search hook opens the search screen with type "product", and view setup and data loading do
 * nothing.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.pelrofen.zdao.search.SearchActivity;

/**
 * 主页—产品频道
 */
public class ProductFragment extends ChildFragment {
    /**
     * Attaching an empty Bundle means getArguments() returns a non-null bundle even though nothing
     * is put in it.
     */
    public static ProductFragment newInstance() {
        Bundle bundle = new Bundle();
        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    void openSearch() {
        SearchActivity.startWithType(getActivity(), null, "product");
    }

    @Override
    void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
    }

    @Override
    void loadData() {
    }
}
