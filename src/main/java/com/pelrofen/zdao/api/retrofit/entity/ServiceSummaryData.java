/*
 * Serializable summary filled by Gson: a list of CategoryInfo entries, a total visitor count and a
 * list of CompanyService visitor records. CategoryInfo holds an icon, a per-category visitor
 * count, a subcategory id and a title, with setters so entries can also be built or edited in
 * code. Java serialization of the summary needs every nested type it holds to be serializable as
 * well.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceSummaryData implements Serializable {

    @SerializedName("all_category")
    private List<CategoryInfo> mCategoryInfo;
    @SerializedName("total_visitor")
    private int mTotalVisitor;
    @SerializedName("visitor_infos")
    private List<CompanyService> mVisitorInfo;

    public List<CategoryInfo> getCategoryInfo() {
        return mCategoryInfo;
    }

    public int getTotalVisitor() {
        return mTotalVisitor;
    }

    public List<CompanyService> getVisitorInfo() {
        return mVisitorInfo;
    }

    /**
     * Must stay Serializable because the outer class holds these in a list that is serialized
     * along with it.
     */
    public static class CategoryInfo implements Serializable {
        @SerializedName("icon")
        private String mIcon;
        @SerializedName("num_visitor")
        private int mNumVisitor;
        @SerializedName("subcategory_id")
        private int mSubCategoryId;
        @SerializedName("title")
        private String mTitle;

        public String getIcon() {
            return mIcon;
        }

        public int getNumVisitor() {
            return mNumVisitor;
        }

        public int getSubCategoryId() {
            return mSubCategoryId;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setIcon(String mIcon) {
            this.mIcon = mIcon;
        }

        public void setNumVisitor(int mNumVisitor) {
            this.mNumVisitor = mNumVisitor;
        }

        public void setSubCategoryId(int mSubCategoryId) {
            this.mSubCategoryId = mSubCategoryId;
        }

        public void setmitle(String mTitle) {
            this.mTitle = mTitle;
        }
    }
}
