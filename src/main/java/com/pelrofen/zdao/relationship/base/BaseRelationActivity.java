/*
 * Template activity whose onCreate fixes the setup order for subclasses: parse the launch intent,
 * set the layout, build views, load data, then clear the loading state.
 */
package com.pelrofen.zdao.relationship.base;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import com.pelrofen.zdao.relationship.main.base.WeakPresenter;

public abstract class BaseRelationActivity<T extends WeakPresenter> extends AppCompatActivity {
  protected T presenter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before setContentView, so values read from the intent are ready when initView and
    // initData run.
    parseIntent(getIntent());
    setContentView(getLayoutId());
    initView();
    initData();
    setLoading(false);
  }

  protected abstract void parseIntent(Intent intent);

  protected abstract void initView();

  protected abstract void initData();

  protected abstract void setLoading(boolean value);

  protected abstract int getLayoutId();
}
