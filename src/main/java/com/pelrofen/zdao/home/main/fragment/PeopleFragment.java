/*
 * A tab page for people. The static factory attaches an empty argument Bundle, and search opens
 * with the "person" type through SearchActivity.startWithType. View setup and data loading are
 * left empty, so nothing is inflated or fetched here.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.pelrofen.zdao.search.SearchActivity;

public class PeopleFragment extends ChildFragment {
    public static PeopleFragment newInstance() {
        Bundle args = new Bundle();
        PeopleFragment fragment = new PeopleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void openSearch() {
        SearchActivity.startWithType(getActivity(), null, "person");
    }

    @Override
    void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {

    }

    @Override
    void loadData() {

    }
}
