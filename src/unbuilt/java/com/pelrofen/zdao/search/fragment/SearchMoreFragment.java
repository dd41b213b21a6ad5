/*
 * Fragment for the MORE search category. It uses MonitorSearchAdapter, does nothing on click and
 * reports no business type.
 */
package com.pelrofen.zdao.search.fragment;

import android.view.View;

import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreFragment extends RecmdResultFragment {


    public static SearchMoreFragment newInstance() {
        return new SearchMoreFragment();
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        return new MonitorSearchAdapter(getActivity(), getCategory());
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public SearchCategory getCategory() {
        return SearchCategory.MORE;
    }

    @Override
    protected void refreshList() {
        final List<SearchParam> items = new ArrayList<>();
        // A refresh replaces the results with one SearchParam and turns off reloading on the
        // inherited recommendation adapter.
        items.add(new SearchParam(26));
        resultAdapter.replaceItems(items);
        recmdAdapter.setNeedReload(false);
    }

    @Override
    public String getBusinessType() {
        return null;
    }
}
