/*
 * Test fragment that puts BaseFragment's empty-view and loading helpers on screen. initView looks
 * up a button and two layouts. initData then shows the empty view in both layouts and makes the
 * button show the loading state.
 */
package com.pelrofen.zdao.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.R;

public final class TestBaseFragment extends BaseFragment {

    LinearLayout linearLayout;
    LinearLayout linearLayoutSecond;
    Button button;

    @Override
    protected int getLayoutId() {
        return R.layout.test_layout_fragment;
    }

    /**
     * Arguments are ignored here.
     */
    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected void initView(View view) {
        button = view.findViewById(R.id.btn);
        linearLayout = view.findViewById(R.id.linearLayout);
        linearLayoutSecond = view.findViewById(R.id.linearLayout2);
    }

    /**
     * Uses the views that initView assigned, so it depends on initView having run first. Otherwise
     * the fields are still null.
     */
    @Override
    protected void initData(View view) {
        showEmptyView(linearLayout);
        showEmptyView(linearLayoutSecond);

        button.setOnClickListener(v -> {
            showLoading();
        });
    }
}
