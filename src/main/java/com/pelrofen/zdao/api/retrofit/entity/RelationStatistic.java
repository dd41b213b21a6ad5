/*
 * Holds relation and enterprise statistics, each a Statistic with a total, a last-week change and
 * a Description of two counts. Every value is kept as a String. Beyond the two top-level getters
 * there are no accessors, so the nested values appear outside the class only through toString.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 企业人脉统计
 */
public class RelationStatistic implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java deserialization working across builds for as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The JSON key renmai fills mRelation and the key enterprise fills mEnterprise; each stays
     * null when its key is absent.
     */
    @SerializedName("renmai")
    private Statistic mRelation;

    @SerializedName("enterprise")
    private Statistic mEnterprise;

    public Statistic getEnterprise() {
        return mEnterprise;
    }

    public Statistic getRelation() {
        return mRelation;
    }

    @Override
    public String toString() {
        return "RelationStatistic{" +
                "mRelation=" + mRelation +
                ", mEnterprise=" + mEnterprise +
                '}';
    }

    /**
     * Statistic is a non-static inner class and implements Serializable, so Java
     * serialization of a RelationStatistic with non-null statistics succeeds.
     */
    public class Statistic implements Serializable {
        @SerializedName("all")
        private String total;

        @SerializedName("delta_lastweek")
        private String deltaLastWeek;

        /**
         * The key discrip maps to a Description, which is a static nested class, unlike Statistic.
         */
        @SerializedName("discrip")
        private Description description;

        @Override
        public String toString() {
            return "Statistic{" +
                    "mTotalNum='" + total + '\'' +
                    ", mDeltaLastWeek='" + deltaLastWeek + '\'' +
                    ", mDiscription=" + description +
                    '}';
        }
    }

    /**
     * Description also implements Serializable.
     */
    public static class Description implements Serializable {
        @SerializedName("import_ccards")
        private String importCcards;

        @SerializedName("official_docs")
        private String officialDocs;

        @Override
        public String toString() {
            // The output labels differ from the field names: logs show mInportCcards for
            // importCcards and mOfficialDocs for officialDocs.
            return "Discription{" +
                    "mImportPhones=" +
                    "', mInportCcards='" + importCcards + '\'' +
                    ", mOfficialDocs='" + officialDocs + '\'' +
                    '}';
        }
    }
}
