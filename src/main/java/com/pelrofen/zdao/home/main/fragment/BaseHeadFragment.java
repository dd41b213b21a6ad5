/*
 * Base for header fragments: it inflates the subclass's layout, lets the subclass find its views,
 * and then reapplies the stored head config.
 */
package com.pelrofen.zdao.home.main.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.zdao.api.retrofit.entity.HomeConfigItem;

public abstract class BaseHeadFragment extends Fragment {

    /**
     * Passed back to setHeadConfig in onViewCreated, so a config stored before the view existed is
     * applied once the views are found.
     */
    protected HomeConfigItem.HeadConfig headConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews, because the subclasses' setHeadConfig returns early while their
        // views are still null.
        setHeadConfig(headConfig);
    }

    abstract void initViews(View root);

    abstract int getLayoutId();

    public abstract void setHeadConfig(HomeConfigItem.HeadConfig headConfig);

    public abstract String getTitle();

    public abstract void openSearch();
}
