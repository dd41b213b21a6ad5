/*
 * Shows one court notice in full, either from a notice object passed in the intent or, when none
 * is passed, by fetching it by company id, notice id and source. Both paths end in bindNotice,
 * which fills the party, type, court, date and content views. It also turns related company names
 * inside the party text into links to their company pages. The toolbar's right button opens the
 * feedback screen.
 */
package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.pelrofen.zdao.enterprise.company.entity.CourtNoticeEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.util.StatusBarUtils;

public class CourtNoticeDetailActivity extends AppCompatActivity {
    /**
     * cid is set by both launchers; oid and source are set only by launchDetailByIds and are used
     * only when no notice object is passed.
     */
    private String companyId, noticeId, source;
    private TextView titleView, correctButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_court_notice_detail);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        correctButton = findViewById(R.id.tv_toolbar_right);
        correctButton.setText(CommonUtils.getString(R.string.to_correct));
        correctButton.setTextColor(CommonUtils.getColor(R.color.color_576b95));
        titleView = toolbar.findViewById(R.id.tv_toolbar_center);
        titleView.setText(R.string.court_notice_detail);
        titleView.getPaint().setFakeBoldText(true);
        Intent intent = getIntent();
        companyId = intent.getStringExtra("cid");
        noticeId = intent.getStringExtra("oid");
        source = intent.getStringExtra("source");
        // A passed notice takes priority, and then only cid among the ids is kept.
        if (intent != null && intent.getSerializableExtra("data") != null) {
            CourtNoticeEntity.CourtNotice item = (CourtNoticeEntity.CourtNotice) intent.getSerializableExtra("data");
            bindNotice(item);
        } else {
            loadNoticeDetail();
        }
        correctButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUploader.openFeedback(CourtNoticeDetailActivity.this);
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void loadNoticeDetail() {
        SearchApiImpl.getInstance().fetchCompanyRelation("DetailNotice", companyId, noticeId, source,
                new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                        super.onSuccess(baseEntity);
                        // A null data payload makes Gson return null, which bindNotice ignores,
                        // leaving the views unfilled.
                        CourtNoticeEntity.CourtNotice item = GsonUtil.getGson().fromJson(
                                baseEntity.getData(), CourtNoticeEntity.CourtNotice.class);
                        bindNotice(item);
                    }
                });
    }

    /**
     * Used by the list screen; the notice travels in the intent as a Serializable and is read back
     * under the same "data" key.
     */
    public static void launchDetail(Context context, CourtNoticeEntity.CourtNotice notice, String cid) {
        Intent intent = new Intent(context, CourtNoticeDetailActivity.class);
        intent.putExtra("data", notice);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    /**
     * Used when only ids are known; the screen then loads the notice over the network.
     */
    public static void launchDetailByIds(Context context, String cid, String oid, String source) {
        Intent intent = new Intent(context, CourtNoticeDetailActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("oid", oid);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    private void bindNotice(CourtNoticeEntity.CourtNotice notice) {
        if (notice == null) {
            return;
        }
        TextView concernedText = findViewById(R.id.tv_concerned);
        // Without LinkMovementMethod the ClickableSpans below would be drawn but would never
        // receive taps.
        concernedText.setMovementMethod(LinkMovementMethod.getInstance());
        if (TextUtils.isEmpty(notice.getPeople())) {
            concernedText.setText("-");
        } else {
            SpannableString ssb = new SpannableString(notice.getPeople());
            if (notice.getRelatedCompanies() != null) {
                // Any exception while building spans is swallowed, so spans added before it remain
                // and the text is still set.
                try {
                    for (CourtNoticeEntity.RelatedCompany item : notice.getRelatedCompanies()) {
                        if (item == null) {
                            continue;
                        }
                        String name = item.getName();
                        final String cid = item.getItem();
                        // Only related entries of type "E" with both a name and an id become
                        // links.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cid)
                                && TextUtils.equals("E", item.getType())) {
                            // indexOf finds only the first occurrence: for people "Acme Ltd; Bolt
                            // Co" and name "Bolt Co", start is 10 and the span covers 10 to 17. A
                            // name that does not appear in the text is skipped.
                            int start = notice.getPeople().indexOf(name);
                            if (start == -1) {
                                continue;
                            }
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    CompanyDetailActivity.start(CourtNoticeDetailActivity.this, cid);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(CommonUtils.getColor(R.color.color_576b95));
                                    ds.setUnderlineText(false);
                                }
                            }, start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } catch (Exception e) {

                }
            }
            concernedText.setText(ssb);
        }
        TextView typeText = findViewById(R.id.tv_type);
        String type = notice.getType();
        // Only null becomes "--" here; an empty string is shown as it is, unlike in the list rows.
        typeText.setText(type == null ? "--" : type);
        TextView tellorText = findViewById(R.id.tv_tellor);
        String court = notice.getCourt();
        tellorText.setText(court == null ? "--" : court);
        TextView timeText = findViewById(R.id.tv_time);
        String time = notice.getDate();
        timeText.setText(time == null ? "--" : time);
        TextView contentTitle = findViewById(R.id.tv_content_title);
        TextView contentText = findViewById(R.id.tv_content);
        String content = notice.getContent();
        // With no content, both the heading and the body are hidden rather than showing a
        // placeholder.
        if (TextUtils.isEmpty(content)) {
            contentTitle.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
        }
    }
}
