/*
 * Shows the full text of one lawsuit, whose companyId and oId both must come from the intent;
 * startWithSource also passes a source to the detail request. loadDetail fires two independent
 * requests. "DetailLawsuit" is parsed into a LawsuitItem: its title fills the header, and its HTML
 * content becomes the judgement text, where every occurrence of each related company's name is a
 * tappable link to that company's page. The second request stores the company name in companyName.
 * The toolbar error button opens feedback.
 */
package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyNameEntity;
import com.pelrofen.zdao.enterprise.company.entity.LawsuitEntity;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.LogUploader;

public class LawsuitDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private String companyId;
    private String oId;
    private TextView judgementView;
    private TextView titleView;
    /**
     * Null when the screen is opened with start, and passed to the detail request as it is.
     */
    private String source;
    private String companyName;

    /**
     * Opens the screen without a source.
     */
    public static void start(Context context, String companyId, String oId) {
        Intent i = new Intent(context, LawsuitDetailActivity.class);
        i.putExtra("companyId", companyId);
        i.putExtra("oId", oId);
        context.startActivity(i);
    }

    public static void startWithSource(Context context, String companyId, String oId, String source) {
        Intent i = new Intent(context, LawsuitDetailActivity.class);
        i.putExtra("companyId", companyId);
        i.putExtra("oId", oId);
        i.putExtra("source", source);
        context.startActivity(i);
    }

    private void initViews() {
        findViewById(R.id.tv_toolbar_error).setOnClickListener(this);
        ((Toolbar) findViewById(R.id.tool_bar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.tv_title);
        judgementView = findViewById(R.id.tv_judgement_result);
        judgementView.setGravity(Gravity.NO_GRAVITY);
        // Without LinkMovementMethod the company-name spans added in loadDetail would not respond
        // to taps.
        judgementView.setMovementMethod(LinkMovementMethod.getInstance());
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void loadDetail() {
        SearchApiImpl.getInstance().fetchCompanyRelation("DetailLawsuit", companyId, oId, source, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                LawsuitEntity.LawsuitItem item = GsonUtil.getGson().fromJson(entity.getData(), LawsuitEntity.LawsuitItem.class);
                if (item != null) {
                    titleView.setText(item.getTitle());
                    // Every "right" in the HTML, visible text included, becomes "end" before
                    // parsing. Name matching below runs on the parsed text with its original case.
                    Spanned spanned = Html.fromHtml(item.getContent().replace("right", "end"));
                    // Links are only added when the parsed text is a SpannableStringBuilder;
                    // otherwise the text is shown without them.
                    if (spanned instanceof SpannableStringBuilder) {
                        SpannableStringBuilder builder = (SpannableStringBuilder) spanned;
                        int index = 0;
                        // Searches run on the builder's own plain text, so the offsets found here
                        // line up with span positions.
                        String content = spanned.toString();
                        if (item.getRelatedCompanies() != null) {
                            for (final LawsuitEntity.LawsuitItem.RelatedCompaniesBean bean : item.getRelatedCompanies()) {
                                // Companies with an empty name or empty item id are skipped, since
                                // there is nothing to match or nothing to open.
                                if (bean != null && !TextUtils.isEmpty(bean.getName()) && !TextUtils.isEmpty(bean.getItem())) {
                                    index = 0;
                                    // Each search starts where the last match ended, so every
                                    // non-overlapping occurrence gets its own span. For example,
                                    // name "AB" in "AB x AB" matches at 0 (span 0–2), then at 5
                                    // (span 5–7), and the next miss sets index to
                                    // Integer.MAX_VALUE to leave the loop. The loop also ends when
                                    // a match reaches the end of the text.
                                    do {
                                        index = content.indexOf(bean.getName(), index);
                                        if (index != -1) {
                                            index += bean.getName().length();
                                            builder.setSpan(new ClickableSpan() {
                                                @Override
                                                public void onClick(View widget) {
                                                    CompanyDetailActivity.start(widget.getContext(), bean.getItem());
                                                }

                                                @Override
                                                public void updateDrawState(TextPaint ds) {
                                                    super.updateDrawState(ds);
                                                    // Keeps the default link color from super but drops
                                                    // the underline.
                                                    ds.setUnderlineText(false);
                                                }
                                            }, index - bean.getName().length(), index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            index = Integer.MAX_VALUE;
                                        }
                                    } while (index < content.length());
                                }
                            }
                        }
                    }
                    // The text is set even when no spans were added, so the content still shows
                    // without links.
                    judgementView.setText(spanned);
                }
            }
        });
        // Runs in parallel with the detail request; a null response or missing data leaves
        // companyName unchanged.
        SearchApiImpl.getInstance().fetchCompanyName(companyId, new DefaultCallback<CompanyNameEntity>() {
            @Override
            public void onSuccess(BaseEntity<CompanyNameEntity> entity) {
                super.onSuccess(entity);
                if (entity == null || entity.getData() == null) {
                    return;
                }
                companyName = entity.getData().companyName;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_error:
                LogUploader.openFeedback(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawsuit_detail);
        companyId = getIntent().getStringExtra("companyId");
        oId = getIntent().getStringExtra("oId");
        source = getIntent().getStringExtra("source");
        // Both ids are required; without either the screen closes before any view setup or
        // request.
        if (TextUtils.isEmpty(companyId) || TextUtils.isEmpty(oId)) {
            finish();
            return;
        }
        initViews();
        loadDetail();
    }

}
