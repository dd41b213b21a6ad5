/*
 * Base class for the home header search tabs. onCreateView inflates whatever layout getLayoutId
 * returns. onViewCreated then calls initViews before bindData with the configItem field, so
 * subclasses must look up their views in initViews before bindData touches them. If configItem was
 * not set before the view was created, bindData receives null.
 */
package com.pelrofen.zdao.home.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.zdao.api.retrofit.entity.HomeConfigItem;

public abstract class HeadBaseFragment extends Fragment {

    protected HomeConfigItem.SearchTabData configItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Passing false leaves the view unattached, because the fragment manager adds the returned
        // view to container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindData(configItem);
    }

    abstract void initViews(View view);

    abstract int getLayoutId();

    abstract String getTitle();

    abstract void onSearchClick();

    abstract void bindData(HomeConfigItem.SearchTabData configItem);
}
