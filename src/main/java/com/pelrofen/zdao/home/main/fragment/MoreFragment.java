/*
 * A tab page whose search opens with the "company" type. The static factory attaches an empty
 * argument Bundle. View setup and data loading are empty overrides, so the page shows only what
 * ChildFragment provides.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.pelrofen.zdao.search.SearchActivity;

public class MoreFragment extends ChildFragment{
    public static MoreFragment newInstance() {
        Bundle args = new Bundle();
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void openSearch() {
        SearchActivity.startWithType(getActivity(), null, "company");
    }

    @Override
    void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {

    }

    @Override
    void loadData() {

    }
}
