/*
 * Shows one penalty as a title plus a block of labelled lines built in a StringBuilder. onCreate
 * picks the source by the runtime type of the "data" extra: an administrative or environmental
 * entity is bound at once with no request. When neither is present, it fetches an administrative
 * detail by the "cid" and "oid" extras. The toolbar's right button opens the feedback screen.
 */
package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.pelrofen.zdao.enterprise.company.entity.AdministrativePunishmentEntity;
import com.pelrofen.zdao.enterprise.company.entity.EnvPunishEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.util.StatusBarUtils;

/**
 * One penalty in full: taken whole from the list that opened it, or, from a monitoring message,
 * fetched by company id and penalty id.
 */
public class PunishDetailActivity extends AppCompatActivity {

    public static void start(Context context, AdministrativePunishmentEntity.AdministrativePunishment punish, String pageId) {
        Intent intent = new Intent(context, PunishDetailActivity.class);
        // Read back with getSerializableExtra, so the entity must be Serializable; pageId is
        // stored as "source", which only the id-based path reads.
        intent.putExtra("data", punish);
        intent.putExtra("source", pageId);
        context.startActivity(intent);
    }

    public static void start(Context context, EnvPunishEntity.EnvPunishItem punish, String pageId) {
        Intent intent = new Intent(context, PunishDetailActivity.class);
        // Same key as the administrative starter; onCreate tells the two apart with instanceof.
        intent.putExtra("data", punish);
        intent.putExtra("source", pageId);
        context.startActivity(intent);
    }

    /** An administrative penalty by company id and penalty id. */
    public static void start(Context context, String cid, String oid, String source) {
        Intent intent = new Intent(context, PunishDetailActivity.class);
        // With no "data" extra, onCreate falls through to the request, which reads these three
        // keys.
        intent.putExtra("cid", cid);
        intent.putExtra("oid", oid);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punish_detail);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = toolbar.findViewById(R.id.tv_toolbar_center);
        titleView.setText(R.string.punish_detail);
        TextView correctButton = findViewById(R.id.tv_toolbar_right);
        correctButton.setText(R.string.to_correct);
        correctButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUploader.openFeedback(PunishDetailActivity.this);
            }
        });

        // Null when the id-based starter was used, and null fails both instanceof checks.
        Object data = getIntent().getSerializableExtra("data");
        if (data instanceof AdministrativePunishmentEntity.AdministrativePunishment) {
            bindAdministrative((AdministrativePunishmentEntity.AdministrativePunishment) data);
        } else if (data instanceof EnvPunishEntity.EnvPunishItem) {
            bindEnvironmental((EnvPunishEntity.EnvPunishItem) data);
        } else {
            // Every other case goes to the request, including missing ids; the views keep their
            // layout text until an answer binds them.
            loadDetail(getIntent().getStringExtra("cid"), getIntent().getStringExtra("oid"),
                    getIntent().getStringExtra("source"));
        }
    }

    private void loadDetail(String cid, String oid, String source) {
        // Only an administrative detail is fetched; an environmental penalty is shown solely from
        // the entity passed in.
        SearchApiImpl.getInstance().fetchCompanyRelation("DetailAdministrativePunishment", cid, oid, source,
                new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                        super.onSuccess(baseEntity);
                        // Gson returns null for a null JsonElement, so an answer without data
                        // leaves the screen as it was.
                        AdministrativePunishmentEntity.AdministrativePunishment punish = GsonUtil.getGson().fromJson(
                                baseEntity.getData(), AdministrativePunishmentEntity.AdministrativePunishment.class);
                        if (punish != null) {
                            bindAdministrative(punish);
                        }
                    }
                });
    }

    private void bindAdministrative(AdministrativePunishmentEntity.AdministrativePunishment punish) {
        setText(R.id.tv_punish_title, punish.getName());
        // Every label always appears, in this order, even when its value is missing; an absent
        // department gives its label followed by "--".
        StringBuilder content = new StringBuilder();
        appendLine(content, R.string.punish_number, punish.getNumber());
        appendLine(content, R.string.punish_type, punish.getIllegalType());
        appendLine(content, R.string.punish_department, punish.getDepartment());
        appendLine(content, R.string.punish_date, punish.getDate());
        appendLine(content, R.string.punish_content, punish.getContent());
        appendLine(content, R.string.punish_basis, punish.getBasedOn());
        setText(R.id.tv_punish_content, content.toString());
    }

    private void bindEnvironmental(EnvPunishEntity.EnvPunishItem punish) {
        setText(R.id.tv_punish_title, punish.getName());
        StringBuilder content = new StringBuilder();
        // Province comes once, then each punishment adds an empty line and its seven fields, so
        // two punishments give two groups split by blank lines.
        appendLine(content, R.string.punish_province, punish.getProvince());
        if (punish.getPunishmens() != null) {
            for (EnvPunishEntity.Punishment item : punish.getPunishmens()) {
                // A null entry is skipped, adding neither fields nor an empty line.
                if (item == null) {
                    continue;
                }
                content.append('\n');
                appendLine(content, R.string.punish_number, item.getDocumentNo());
                appendLine(content, R.string.punish_type, item.getIllegalType());
                appendLine(content, R.string.punish_department, item.getPunishmentDept());
                appendLine(content, R.string.punish_date, item.getPunishmentDate());
                appendLine(content, R.string.punish_content, item.getPunishmentContent());
                appendLine(content, R.string.punish_basis, item.getPunishmentBasis());
                appendLine(content, R.string.punish_result, item.getPunishmentResult());
            }
        }
        setText(R.id.tv_punish_content, content.toString());
    }

    /** A missing value shows as "--". */
    private static void appendLine(StringBuilder builder, int labelRes, String value) {
        // Nothing goes between label and value, so any separator must be inside the string
        // resource; each line ends with '\n', the last one included.
        builder.append(CommonUtils.getString(labelRes)).append(TextUtils.isEmpty(value) ? "--" : value).append('\n');
    }

    /**
     * Null and empty both show "--", as in appendLine; the cast needs the id to name a TextView in
     * activity_punish_detail.
     */
    private void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(TextUtils.isEmpty(text) ? "--" : text);
    }
}
