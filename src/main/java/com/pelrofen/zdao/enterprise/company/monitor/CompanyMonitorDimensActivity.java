/*
 * Settings screen that lists monitoring dimensions, each with an on/off switch. Any switch change
 * calls submitHiddenDimens, which walks all adapter items and collects the keys of those switched
 * off into a JSON object under "hide_info". onCreate sets up the toolbar and list and then calls
 * initData.
 */
package com.pelrofen.zdao.enterprise.company.monitor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.adapter.MonitorDimenAdapter;
import com.pelrofen.zdao.enterprise.company.entity.MoniterDimenEntity;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业监控维度设置
 */
public class CompanyMonitorDimensActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private MonitorDimenAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_monitor_dimens);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView textView = (TextView) toolbar.findViewById(R.id.tv_toolbar_center);
        textView.setText(R.string.monitor_setting_dimens);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MonitorDimenAdapter(R.layout.item_monitor_dimens);
        // pos and isOpen are ignored. The whole list is re-read on each toggle, so the result
        // reflects every switch, not just the one that changed.
        adapter.setListener(new MonitorDimenAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(int pos, boolean isOpen) {
                submitHiddenDimens();
            }
        });
        recyclerView.setAdapter(adapter);
        initData();

        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Builds the hidden-dimension payload from the adapter's current items.
     */
    private void submitHiddenDimens() {
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        List<String> hiddentDimens = new ArrayList<>();
        List<MoniterDimenEntity.Dimen> dimens = adapter.getData();
        for (MoniterDimenEntity.Dimen dimen : dimens) {
            // A single null entry stops the method before any JSON is built.
            if (dimen == null) {
                return;
            }
            if (!dimen.isSwitchOpen()) {
                hiddentDimens.add(dimen.getKey());
            }
        }

        // With keys "a", "b" and "c" and only "b" switched off, the string is {"hide_info":["b"]};
        // with every switch on, the array is empty.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray(hiddentDimens);
        try {
            jsonObject.put("hide_info", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String params = jsonObject.toString();
    }

    private void initData() {
    }
}
