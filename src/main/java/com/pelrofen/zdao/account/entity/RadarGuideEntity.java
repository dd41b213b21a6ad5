/*
 * Gson model for a guide page: a show flag, a company amount with an optional preformatted string,
 * a delta, progress, type, titles, nested note and content blocks, and a schema. Progress and
 * schema can be overwritten after parsing. isInitEntity is transient, so neither Gson nor Java
 * serialization keeps it, and a parsed or deserialized copy reads false until setInitEntity runs.
 * Note and Content are Serializable too, so the whole object graph can go through Java
 * serialization.
 */
package com.pelrofen.zdao.account.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RadarGuideEntity implements Serializable {
    @SerializedName("show")
    private String showRadarPage;

    @SerializedName("cmp_amount")
    private String amount;

    @SerializedName("cmp_amount_str")
    private String amountStr;

    @SerializedName("cmp_delta")
    private String additionAmount;

    @SerializedName("progress")
    private int progress;

    @SerializedName("type")
    private String type;

    @SerializedName("head_title")
    private String headTitle;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("note")
    private Note note;

    @SerializedName("content")
    private Content content;

    @SerializedName("schema")
    private String schema;

    private transient boolean isInitEntity;

    public String getAdditionAmount() {
        return additionAmount;
    }

    public String getAmountStr() {
        // Prefers the preformatted cmp_amount_str and falls back to the raw cmp_amount. For
        // example, a null or "" amountStr with amount "1200" returns "1200"; if both are absent
        // the result is null.
        if (TextUtils.isEmpty(amountStr)) {
            return amount;
        }
        return amountStr;
    }

    public Content getContent() {
        return content;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public Note getNote() {
        return note;
    }

    public int getProgress() {
        return progress;
    }

    public String getSchema() {
        return schema;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getType() {
        return type;
    }

    public boolean isInitEntity() {
        return isInitEntity;
    }

    public boolean isShowRadarPage() {
        // Only the exact string "1" shows the page; null, "0" and any other value give false.
        return "1".equals(showRadarPage);
    }

    public void setInitEntity(boolean initEntity) {
        isInitEntity = initEntity;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public static class Note implements Serializable {
        @SerializedName("title")
        private String title;

        @SerializedName("detail")
        private String detail;

        public String getDetail() {
            return detail;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Content implements Serializable {
        @SerializedName("title")
        private String title;

        @SerializedName("logo_urls")
        private List<String> logos;

        public List<String> getLogos() {
            return logos;
        }

        public String getTitle() {
            return title;
        }
    }
}
