/*
 * Screen for adding a new contact. getLayoutId supplies the layout and initViews sets up the
 * toolbar: its navigation arrow finishes the activity, the centered title comes from a string
 * resource, and the status bar style is set. initViews also registers the activity as click
 * listener for the import row, but onClick only reads the view id and takes no action; initData
 * and initExtra are empty.
 */
package com.pelrofen.zdao.home.contactbook;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

public class AddNewPeopleActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initExtra() {
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTextById(R.id.tv_toolbar_center, CommonUtils.getString(R.string.add_new_people_title));
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_people;
    }

    @Override
    protected void initViews() {
        initToolbar();
        // The activity itself is the listener, so any future import action belongs in onClick
        // below.
        findViewById(R.id.layout_import_cc_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
