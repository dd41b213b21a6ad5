/*
 * Shows a floating log panel over other apps. On creation the service inflates a layout, connects
 * its RecyclerView to a LogShowAdapter, adds the view to the WindowManager, and registers a
 * receiver for "logagent" broadcasts. The "data" string of each broadcast is inserted at the top
 * of the list, and the list scrolls up to it. The panel is visible only if
 * ZDaoApplicationLike.mIsShowDebug was set when the service was created. START_STICKY asks the
 * system to recreate the service if it is killed, and binding is not supported.
 */
package com.pelrofen.zdao.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.activity.debug.LogShowAdapter;
import com.pelrofen.zdao.util.CommonUtil;

public class DebugService extends Service {
    /**
     * Set in setupWindow; addLog scrolls it, and onDestroy uses its root view to find the overlay
     * to remove.
     */
    RecyclerView recyclerView;
    private LogShowAdapter adapter;

    /**
     * Broadcasts without a "data" extra are dropped, because addLog ignores null strings.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            addLog(data);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        setupWindow();
    }

    /**
     * Builds a full-width panel 120 dp high, centred on screen. FLAG_NOT_FOCUSABLE keeps key input
     * with whatever app is underneath.
     */
    private void setupWindow() {
        adapter = new LogShowAdapter();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = CommonUtil.dpToPx(120.0F);
        params.format = WindowManager.LayoutParams.WRAP_CONTENT;

        View view = LayoutInflater.from(this).inflate(R.layout.item_log_header, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        windowManager.addView(view, params);
        // The flag is read only here, so changing it later does not show or hide an overlay that
        // already exists.
        view.setVisibility(ZDaoApplicationLike.mIsShowDebug ? View.VISIBLE : View.GONE);
        // Registering comes last, so addLog can only run after both the adapter and recyclerView
        // exist.
        registerReceiver(receiver, new IntentFilter("logagent"));
    }

    private void addLog(String data) {
        if (data == null || adapter == null) {
            return;
        }
        // Index 0 puts the newest entry first.
        adapter.addData(0, data);
        // Posting delays the scroll until after the insertion has been laid out, so position 0 is
        // the new line.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister to match the registration in setupWindow, and remove the overlay view that
        // was added there.
        unregisterReceiver(receiver);
        if (recyclerView != null) {
            ((WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE)).removeView(recyclerView.getRootView());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service asks to be restarted after the process is killed, so the overlay comes back
        // without a new start request.
        return START_STICKY;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
