package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.adapter.FinanceHistoryAdapter;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 企业详情融资历程
 */
public class CompanyFinanceHistoryActivity extends AppCompatActivity {
    /**
     * Static cache keyed by company id, shared by every instance; an entry lives until the
     * activity showing that id finishes, so nothing else removes it. Holds at most what callers
     * put in.
     */
    private static final Map<String, CompanySummary> summaryCache = new HashMap<>(2);

    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an id there is nothing to look up or remove, so the screen closes before any
        // layout is set.
        companyId = getIntent().getStringExtra("EXTRA_COMPANY_ID");
        if (TextUtils.isEmpty(companyId)) {
            finish();
            return;
        }
        // Read before inflating; a missing entry leaves the list empty rather than failing.
        CompanySummary companySummary = summaryCache.get(companyId);

        setContentView(R.layout.activity_simple_list);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = findViewById(R.id.tv_toolbar_center);
        titleView.setText(R.string.company_detail_finance);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        FinanceHistoryAdapter adapter = new FinanceHistoryAdapter();
        recyclerView.setAdapter(adapter);

        // Only the extend-info object is null-checked, yet the histories come from a separate
        // getter; an entry without extend info shows nothing.
        if (companySummary != null && companySummary.getCompanyExtendInfo() != null) {
            adapter.setHistories(companySummary.getCompanyFinanceHistory());
        }

        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing here ties the cache entry's lifetime to this screen, so reopening the same id
        // needs a fresh put. A screen destroyed only to be recreated keeps the entry.
        if (isFinishing()) {
            summaryCache.remove(companyId);
        }
    }
}
