/*
 * A tab page for jobs. The static factory attaches an empty argument Bundle, and search opens with
 * the "job" type through SearchActivity.startWithType. View setup and data loading are empty, so
 * the page adds nothing to its parent layout.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.pelrofen.zdao.search.SearchActivity;

public class JobFragment extends ChildFragment {
    public static JobFragment newInstance() {
        Bundle args = new Bundle();
        JobFragment fragment = new JobFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void openSearch() {
        SearchActivity.startWithType(getActivity(), null, "job");
    }

    @Override
    void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {

    }

    @Override
    void loadData() {

    }
}
