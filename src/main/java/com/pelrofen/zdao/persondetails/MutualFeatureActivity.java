/*
 * Shows a paged list of the customers, suppliers or investors that two companies share, picked by
 * a type string and two company ids carried in the Intent. start() builds the Intent, and onCreate
 * reads the same three extras, sets the title from the type and asks for the first page at offset
 * 0. Each later page is asked for by the adapter's load-more callback, using the number of items
 * already shown as the offset. loadData appends each page and tells the adapter whether more may
 * follow, has ended, or failed.
 */
package com.pelrofen.zdao.persondetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.persondetails.adapter.MutualFeatureAdapter;
import com.pelrofen.zdao.persondetails.entity.MutualFeatureEntity;
import com.pelrofen.zdao.util.StatusBarUtils;

/**
 * 共同客户、供应商或投资方列表
 */
public class MutualFeatureActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Which shared list to show; onCreate compares it with "mutual_customer", "mutual_supplier"
     * and "mutual_investor" to pick the title, and it is also passed to the adapter and the
     * request.
     */
    private String type;
    private String acid;
    private String bcid;
    private MutualFeatureAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Returns without starting anything when either company id is empty, the same rule onCreate
     * enforces, so the screen never opens without both ids.
     */
    public static void start(Context context, String type, String aCpId, String bCpId) {
        if (TextUtils.isEmpty(aCpId) || TextUtils.isEmpty(bCpId)) {
            return;
        }
        Intent intent = new Intent(context, MutualFeatureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("acid", aCpId);
        intent.putExtra("bcid", bCpId);
        context.startActivity(intent);
    }

    /**
     * offset counts the items already loaded, so the first call uses 0 and each later one uses the
     * adapter's current size; results are appended, never replacing earlier pages.
     */
    public void loadData(int offset) {
        SearchApiImpl.getInstance().fetchMutualFeatures(type, acid, bcid, offset, new DefaultCallback<MutualFeatureEntity>() {
            @Override
            public void onSuccess(BaseEntity<MutualFeatureEntity> result) {
                super.onSuccess(result);
                // A missing body, a null list or an empty list all count as the end of the data,
                // so loadMoreEnd stops the adapter from asking for more pages.
                if (result.getData() == null || result.getData().getItems() == null || result.getData().getItems().size() == 0) {
                    adapter.loadMoreEnd();
                    return;
                }
                adapter.addData(result.getData().getItems());
                adapter.loadMoreComplete();
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                super.onErrorResponse(code, errorData);
                // loadMoreFail keeps paging open so the adapter can offer a retry, which calls
                // onLoadMoreRequested again with the same offset.
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acid = getIntent().getStringExtra("acid");
        bcid = getIntent().getStringExtra("bcid");
        type = getIntent().getStringExtra("type");
        // Without both ids nothing can be requested, so the screen closes before any layout is
        // set.
        if (TextUtils.isEmpty(acid) || TextUtils.isEmpty(bcid)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_single_list);
        Toolbar mToolBar = findViewById(R.id.tool_bar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerTv = findViewById(R.id.tv_toolbar_center);
        // -1 marks an unknown type; in that case setText is skipped and the title keeps whatever
        // the layout defines.
        int title = -1;
        if (TextUtils.equals(type, "mutual_customer")) {
            title = R.string.mutual_customer;
        } else if (TextUtils.equals(type, "mutual_supplier")) {
            title = R.string.mutual_supplier;
        } else if (TextUtils.equals(type, "mutual_investor")) {
            title = R.string.mutual_investor;
        }
        if (title != -1) {
            centerTv.setText(title);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MutualFeatureAdapter(R.layout.item_mutual_feature, type);
        // The load-more listener is bound to this RecyclerView, so scrolling near the end triggers
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        loadData(0);
    }

    @Override
    public void onLoadMoreRequested() {
        if (adapter.getData() == null) {
            return;
        }
        // Offset equals the number of items held, for example 20 items loaded gives a next request
        // at offset 20.
        loadData(adapter.getData().size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.equals(type, "mutual_customer")) {

        } else if (TextUtils.equals(type, "mutual_supplier")) {

        } else if (TextUtils.equals(type, "mutual_investor")) {

        }
    }
}
