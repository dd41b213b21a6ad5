/*
 * Shows a company's quote figures as a plain list of label rows. start passes the company id as
 * the "id" extra, and onCreate sets up the toolbar and asks SearchApiImpl for the quote. The
 * success callback hands a non-null answer to showQuote, which clears the container and adds one
 * row per figure through addField. Nothing is shown until the request succeeds, and a failed
 * request leaves the list empty.
 */
package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.QuotedData;
import com.pelrofen.zdao.util.StatusBarUtils;

/**
 * A listed company's stock figures (the company page's "上市信息" section), from the quote detail
 * that the company page also caches. A figure the answer leaves empty shows as "--".
 */
public class QuotedInfoActivity extends AppCompatActivity {
    /**
     * The vertical container the rows go into. It is assigned in onCreate before the request is
     * sent, so the callback finds it set.
     */
    private LinearLayout fieldsLayout;

    /**
     * The extra key "id" must match the one onCreate reads.
     */
    public static void start(Context context, String companyId) {
        Intent intent = new Intent(context, QuotedInfoActivity.class);
        intent.putExtra("id", companyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quoted_info);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_center)).setText(R.string.quoted_info);
        fieldsLayout = findViewById(R.id.ll_fields);
        SearchApiImpl.getInstance().fetchQuotedData(getIntent().getStringExtra("id"), new DefaultCallback<QuotedData>() {
            @Override
            public void onSuccess(BaseEntity<QuotedData> entity) {
                super.onSuccess(entity);
                // The isFinishing check skips building rows when the answer arrives after the
                // screen is closing. A null data object shows nothing at all, rather than a list
                // of dashes.
                if (entity.getData() != null && !isFinishing()) {
                    showQuote(entity.getData());
                }
            }
        });
    }

    void showQuote(QuotedData data) {
        // Clearing first means a second call replaces the rows instead of adding a duplicate set.
        fieldsLayout.removeAllViews();
        addField("名称", data.getName());
        addField("代码", data.getCode());
        addField("类型", data.getType());
        addField("状态", data.getStatus());
        addField("最新价", data.getTodayPrice());
        addField("涨跌额", data.getChangeAmout());
        addField("涨跌幅", data.getChangePct());
        addField("总市值", data.getGrossValue());
        addField("总股本", data.getTotalCapital());
        addField("成交额", data.getTradValue());
        addField("成交量", data.getTradShares());
        addField("市盈率", data.getPeRatio());
        addField("市净率", data.getPbRatio());
        addField("净利润", data.getNetProfit());
        addField("每股收益", data.getPerProfit());
        addField("营业收入", data.getGrossIncome());
        addField("所属行业", data.getIndustry());
        addField("更新日期", data.getUpdateDate());
    }

    private void addField(String label, String value) {
        TextView row = new TextView(this);
        // Example: label 名称 with a null or empty value gives "名称：--". The full-width colon is part
        // of the text.
        row.setText(label + "：" + (TextUtils.isEmpty(value) ? "--" : value));
        // setPadding takes raw pixels, not density-independent units.
        row.setPadding(0, 8, 0, 8);
        fieldsLayout.addView(row);
    }
}
