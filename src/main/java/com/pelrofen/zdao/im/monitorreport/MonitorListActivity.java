/*
 * Host screen for the monitor report list, which sets up the toolbar and status bar and adds the
 * list fragment in its single container. The mode extra is read in readExtras and handed to the
 * fragment, which passes it on to its adapter. The static ListItem type is the row model that the
 * fragment builds and its adapter draws, and readMonitorIds is shared state that both the fragment
 * and the adapter use for read marks.
 */
package com.pelrofen.zdao.im.monitorreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The monitor report list: the monitored companies with their latest changes, shown by one
 * MonitorListFragment with the monitor-setting entry. Opening it clears the unread report count.
 */
public class MonitorListActivity extends BaseActivity {

    /**
     * Extra key shared by start and readExtras.
     */
    private static final String EXTRA_MODE = "extra_mode";

    /** Ids of the reports opened here; their rows show no unread dot until the list reloads. */
    public static Set<String> readMonitorIds = new HashSet<>();

    /**
     * Read from the intent; it goes to the fragment only when a new fragment is added.
     */
    private int mode;

    /** mode is the list adapter's mode (0 plain time rows, 1 rows with the monitor button and tags). */
    public static void start(Context context, int mode) {
        // A null context is ignored, so no screen opens.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MonitorListActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected void readExtras(Bundle bundle) {
        // Falls back to mode 0 when the intent has no mode extra.
        mode = bundle.getInt(EXTRA_MODE, 0);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText(R.string.msg_entry_monitor_report);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        StatusBarUtils.setStatusBarStyle(this, false, true);
        // Clears the unread badge as soon as the screen is built, before any report has loaded.
        MonitorCountCache.getInstance().setCompanyUnreadCount(0);
    }

    @Override
    protected void loadData() {
        // After recreation the fragment manager restores the earlier fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Adds only when the container is empty, so recreation does not stack a second fragment
        // over the restored one.
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MonitorListFragment.newInstanceWithSetting(mode, true))
                    .commit();
        }
    }

    /** One row of the list: its type code (see MonitorListAdapter) and the data it binds. */
    public static class ListItem implements MultiItemEntity {
        /**
         * Decides both the layout and how data is cast, so each type must always be paired with
         * the same data class.
         */
        public int type;
        public Object data;

        public ListItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }
}
