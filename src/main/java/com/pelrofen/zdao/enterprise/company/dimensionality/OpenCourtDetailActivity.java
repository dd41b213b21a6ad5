/*
 * Shows one court-hearing notice, taken either serialized from the intent (start) or fetched by
 * ids through "DetailKaitingGonggaos" (startWithIds). Both paths end in bindCourtInfo. That method
 * fills six labelled fields from formatted HTML string resources. It then splits the related
 * companies into plaintiff-side, defendant-side and other parties by their pure role.
 * buildPartyText renders each group as a header followed by one line per party. A party with an
 * item id becomes a link to its company page; one without an id is drawn in gray.
 */
package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.entity.OpenCourtEntity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.LogUploader;

import java.util.ArrayList;
import java.util.List;

public class OpenCourtDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Comes either from the intent or from the network; bindCourtInfo reads it without a null
     * check, so it must be set before that call.
     */
    private OpenCourtEntity.CourtItem courtItem;
    private String companyId;
    private String source;
    /**
     * Only set when the screen is opened with startWithIds.
     */
    private String oid;

    /**
     * Builds the header and then one "\n"-prefixed line per party, or a single "\n-" line when the
     * list is empty or null. For example, a header plus party A with an item and party B without
     * one gives three lines: A clickable in link blue, B in gray. Entries are never null, because
     * bindCourtInfo drops null parties before grouping.
     */
    private Spanned buildPartyText(String header, List<OpenCourtEntity.CourtItem.RelatedCompaniesBean> list) {
        SpannableStringBuilder builder = new SpannableStringBuilder(header);
        if (CommonUtil.isEmpty(list)) {
            builder.append("\n-");
        } else {
            for (final OpenCourtEntity.CourtItem.RelatedCompaniesBean bean : list) {
                SpannableString spannable = new SpannableString("\n" + bean.getName());
                if (TextUtils.isEmpty(bean.getItem())) {
                    spannable.setSpan(new ForegroundColorSpan(CommonUtil.getColor(R.color.color_666666)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            CompanyDetailActivity.start(widget.getContext(), bean.getItem());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Sets the color directly, without calling super, so the link draws in
                            // this blue with no underline instead of the theme link color.
                            ds.setColor(CommonUtil.getColor(R.color.color_576b95));
                            ds.setUnderlineText(false);
                        }
                    }, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append(spannable);
            }
        }
        return builder;
    }

    private void bindCourtInfo() {
        ((TextView) findViewById(R.id.tv_case_no)).setText(Html.fromHtml(CommonUtil.getString(R.string.law_no, courtItem.getCaseNo())));
        ((TextView) findViewById(R.id.tv_case_reason)).setText(Html.fromHtml(CommonUtil.getString(R.string.law_reason, courtItem.getCauseAction())));
        ((TextView) findViewById(R.id.tv_open_court_date)).setText(Html.fromHtml(CommonUtil.getString(R.string.open_court_date, courtItem.getHearingDate())));
        ((TextView) findViewById(R.id.tv_case_department)).setText(Html.fromHtml(CommonUtil.getString(R.string.court_department, courtItem.getDepartment())));
        ((TextView) findViewById(R.id.tv_case_court)).setText(Html.fromHtml(CommonUtil.getString(R.string.court, courtItem.getCourt())));
        ((TextView) findViewById(R.id.tv_case_judge)).setText(Html.fromHtml(CommonUtil.getString(R.string.court_judge, courtItem.getJudge())));

        TextView plaintiffView = findViewById(R.id.tv_plaintiff);
        TextView defendantView = findViewById(R.id.tv_defendant);
        TextView otherView = findViewById(R.id.tv_other);

        // Roles are matched exactly against the plaintiff and defendant strings. Any other role,
        // including null, falls into the other-party group.
        List<OpenCourtEntity.CourtItem.RelatedCompaniesBean> prosecution = new ArrayList<>();
        List<OpenCourtEntity.CourtItem.RelatedCompaniesBean> defense = new ArrayList<>();
        List<OpenCourtEntity.CourtItem.RelatedCompaniesBean> party = new ArrayList<>();
        if (courtItem.getRelatedCompanies() != null) {
            for (OpenCourtEntity.CourtItem.RelatedCompaniesBean bean : courtItem.getRelatedCompanies()) {
                if (bean == null) {
                    continue;
                }
                if ("原告".equals(bean.getPureRole())) {
                    prosecution.add(bean);
                } else if ("被告".equals(bean.getPureRole())) {
                    defense.add(bean);
                } else {
                    party.add(bean);
                }
            }
        }
        plaintiffView.setText(buildPartyText("原告/上诉人/申请人：", prosecution));
        defendantView.setText(buildPartyText("被告/被上诉人/被申请人：", defense));
        otherView.setText(buildPartyText("其他当事人：", party));

        // Needed so the ClickableSpans from buildPartyText respond to taps.
        plaintiffView.setMovementMethod(LinkMovementMethod.getInstance());
        defendantView.setMovementMethod(LinkMovementMethod.getInstance());
        otherView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void loadCourtDetail() {
        // With either id missing the method returns silently and the fields are left unbound; the
        // start path never reaches this method.
        if (TextUtils.isEmpty(companyId) || TextUtils.isEmpty(oid)) {
            return;
        }
        SearchApiImpl.getInstance().fetchCompanyRelation("DetailKaitingGonggaos", companyId, oid, source, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                // Replaces courtItem with the parsed response; a null parse result leaves the
                // views unbound.
                courtItem = GsonUtil.getGson().fromJson(entity.getData(), OpenCourtEntity.CourtItem.class);
                if (courtItem != null) {
                    bindCourtInfo();
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                super.onErrorResponse(code, error);
            }
        });
    }

    /**
     * The item is read back with getSerializableExtra, so CourtItem must be Serializable.
     */
    public static void start(Context context, OpenCourtEntity.CourtItem courtItem) {
        Intent i = new Intent(context, OpenCourtDetailActivity.class);
        i.putExtra("courtItem", courtItem);
        context.startActivity(i);
    }

    public static void startWithIds(Context context, String companyId, String oid, String source) {
        Intent i = new Intent(context, OpenCourtDetailActivity.class);
        i.putExtra("companyId", companyId);
        i.putExtra("oid", oid);
        i.putExtra("source", source);
        context.startActivity(i);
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
        setContentView(R.layout.activity_open_court_detail);
        findViewById(R.id.tv_toolbar_error).setOnClickListener(this);
        ((Toolbar) findViewById(R.id.tool_bar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
        courtItem = (OpenCourtEntity.CourtItem) getIntent().getSerializableExtra("courtItem");
        companyId = getIntent().getStringExtra("companyId");
        source = getIntent().getStringExtra("source");
        oid = getIntent().getStringExtra("oid");
        // An item carried in the intent takes priority; the ids are used only when no item was
        // passed.
        if (courtItem == null) {
            loadCourtDetail();
        } else {
            bindCourtInfo();
        }
    }
}
