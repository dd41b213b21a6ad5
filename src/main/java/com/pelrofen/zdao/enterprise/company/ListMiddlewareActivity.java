/*
 * Pages through one middleware list for the company id passed as the "id" extra. onCreate builds
 * the list and loads the first page, and each load-more request then loads the next one. Every
 * request asks postMonitorCompany for getApiName() starting at the number of rows already shown.
 * readRows pulls the records out of the answer, and RowAdapter turns each record into a title line
 * plus the remaining plain values. Subclasses change only getApiName and getTitleRes, and pass
 * their own class to start so that class is what opens.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One list of a company's records from the middleware, ten a page: the company's topics (the
 * "listtopics" link). The law firm pages (clients, cases, trademarks, patents) are this list over
 * their own middleware names. The names follow the links, as the other lists and details do
 * ("listbranches" is "ListBranches", "detaillawsuit" is "DetailLawsuit"). A row shows a record's
 * "name" (or "title") and below it its other plain values. Errors 251 and 256 mean the access
 * limit was reached.
 */
public class ListMiddlewareActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Sent as the page limit, and also used to tell a full page from the last one.
     */
    private static final int PAGE_SIZE = 10;
    private String companyId;
    private RowAdapter adapter;
    private View loadingLimitView;

    public static void start(Context context, String companyId) {
        start(context, companyId, ListMiddlewareActivity.class);
    }

    /**
     * Subclasses use this so the intent opens their class. The "id" extra it sets is the one
     * onCreate reads back.
     */
    static void start(Context context, String companyId, Class<? extends ListMiddlewareActivity> screen) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("id", companyId);
        context.startActivity(intent);
    }

    /** The middleware list this page shows. */
    protected String getApiName() {
        return "ListTopics";
    }

    protected int getTitleRes() {
        return R.string.company_topics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_list);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        companyId = getIntent().getStringExtra("id");
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_center)).setText(getTitleRes());
        loadingLimitView = findViewById(R.id.loading_limit);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RowAdapter();
        // The load-more listener is attached before the first load. Scrolling to the end then
        // calls onLoadMoreRequested, which loads the next page.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        loadPage();
    }

    @Override
    public void onLoadMoreRequested() {
        loadPage();
    }

    private void loadPage() {
        // The offset is the number of rows already shown. After two full pages it is 20, so the
        // next request starts at record 20. It is final so the callback can tell whether this was
        // the first page.
        final int offset = adapter.getData().size();
        SearchApiImpl.getInstance().postMonitorCompany(getApiName(), null, companyId, null, offset,
                PAGE_SIZE, null, new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                        super.onSuccess(baseEntity);
                        List<JsonObject> rows = readRows(baseEntity.getData());
                        adapter.addData(rows);
                        // A page with fewer than 10 rows, including 0, ends paging. A page of
                        // exactly 10 allows one more request, which may come back empty.
                        if (rows.size() < PAGE_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onErrorResponse(int httpCode, ErrorData error) {
                        super.onErrorResponse(httpCode, error);
                        // A missing error body counts as code 0, which is an ordinary failure.
                        int code = error == null ? 0 : error.getErrCode();
                        // The limit view only replaces the first page. A limit error on a later
                        // page is treated as a failed load that can be retried.
                        if ((code == 251 || code == 256) && offset == 0) {
                            loadingLimitView.setVisibility(View.VISIBLE);
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /** The records of one answer: its "list" array. */
    static List<JsonObject> readRows(JsonObject data) {
        List<JsonObject> rows = new ArrayList<>();
        // Missing data, a missing "list" and a "list" that is not an array all give an empty list.
        // Non-object elements are skipped, so {"list":[{"a":1},3]} yields one row.
        JsonArray list = data == null || !data.has("list") || !data.get("list").isJsonArray()
                ? null : data.getAsJsonArray("list");
        if (list != null) {
            for (JsonElement element : list) {
                if (element.isJsonObject()) {
                    rows.add(element.getAsJsonObject());
                }
            }
        }
        return rows;
    }

    /**
     * Only JSON primitives count, with numbers returned as their text. Nested objects, arrays and
     * JSON null all give null.
     */
    private static String plainValue(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static class RowAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {
        RowAdapter() {
            super(R.layout.item_middleware_row);
        }

        @Override
        protected void convert(BaseViewHolder helper, JsonObject row) {
            // "name" wins whenever the key exists. If neither key holds a plain value, the title
            // shows "--".
            String titleKey = row.has("name") ? "name" : "title";
            String title = plainValue(row, titleKey);
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
                String value = plainValue(row, entry.getKey());
                // The title key and any null or empty values are skipped, and every other value
                // gets its own line in the record's key order. {"name":"A","type":"x","tags":[1]}
                // shows title A with content "x".
                if (entry.getKey().equals(titleKey) || value == null || value.isEmpty()) {
                    continue;
                }
                content.append(content.length() == 0 ? "" : "\n").append(value);
            }
            helper.setText(R.id.tv_title, title == null ? "--" : title);
            helper.setText(R.id.tv_content, content.toString());
        }
    }
}
