/*
 * Shows a place's name and address received through intent extras, and opens MapPreviewActivity at
 * the place's coordinates when the address row is tapped. startAddressPreview packs the four
 * extras, parseArguments unpacks them into fields, and loadData copies the texts into the views
 * that initViews found.
 */
package com.pelrofen.zdao.view.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.StatusBarUtils;

public class AddressPreviewActivity extends BaseActivity {
    /**
     * Filled from extras in parseArguments; latitude and longitude fall back to 0 when their
     * extras are missing.
     */
    String name;
    String address;
    double latitude;
    double longitude;

    private TextView addressNameView;
    private TextView addressView;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText("详情");
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Starts a plain activity with no result expected, so any Context can launch it.
     */
    public static void startAddressPreview(Context context, String name, String address, double latitude, double longitude) {
        Intent intent = new Intent(context, AddressPreviewActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        name = bundle.getString("name");
        address = bundle.getString("address");
        latitude = bundle.getDouble("latitude", 0);
        longitude = bundle.getDouble("longitude", 0);
    }

    @Override
    protected void loadData() {
        // The text views must already be found by initViews; a missing name or address extra
        // leaves that view with null text.
        addressNameView.setText(name);
        addressView.setText(address);
    }

    @Override
    protected void initViews() {
        addressNameView = findViewById(R.id.tv_address_name);
        addressView = findViewById(R.id.tv_address);
        setClickListener(R.id.layout_address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored coordinates and the address text, so a missing coordinate
                // extra opens the map at 0.
                MapPreviewActivity.start(AddressPreviewActivity.this, latitude, longitude, address);
            }
        });
        initToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_preview;
    }

}
