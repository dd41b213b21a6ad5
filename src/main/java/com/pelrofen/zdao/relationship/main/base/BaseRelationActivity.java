/*
 * Base screen for relation pages that fixes the setup order in onCreate: read the intent, set the
 * layout, create and attach the presenter, build views and listeners, then load data. onDestroy
 * detaches the presenter again.
 */
package com.pelrofen.zdao.relationship.main.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.util.StatusBarUtils;

/**
 * 关系页面基类
 */
public abstract class BaseRelationActivity<T extends WeakPresenter> extends AppCompatActivity {
    protected T presenter;

    protected abstract void loadData(boolean refresh);

    protected abstract void handleIntent(Intent intent);

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();


    protected abstract T createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so subclasses should only read extras here and not touch
        // views.
        handleIntent(getIntent());
        setContentView(getLayoutId());
        // The presenter exists and is attached before initView and initListener, so both may use
        // it.
        presenter = createPresenter();
        presenter.attach(this);
        initView();
        initListener();
        // The first load passes false; later refreshes can pass true.
        loadData(false);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
