/*
 * Holds two Statistic blocks, parsed by Gson from the renmai and enterprise keys. Each block has a
 * total, a last-week delta and a nested Description, all as strings. Statistic and Description
 * have no getters, so the only way to see their values here is through toString.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelationStatistic implements Serializable {

    /**
     * Fixes the serialization version, so instances written out stay readable after compatible
     * changes to the class. The other entities shown here declare none and so get a computed one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Either block is null when its key is missing, and toString then prints null for it.
     */
    @SerializedName("renmai")
    private Statistic mRelation;

    @SerializedName("enterprise")
    private Statistic mEnterprise;

    public Statistic getRelation() {
        return mRelation;
    }

    public Statistic getEnterprise() {
        return mEnterprise;
    }

    @Override
    public String toString() {
        return "RelationStatistic{" + "mRelation=" + mRelation + ", mEnterprise=" + mEnterprise + '}';
    }

    /**
     * Static nested class with no getters, so its values are reachable only through toString.
     */
    public static class Statistic implements Serializable {

        @SerializedName("all")
        private String total;

        @SerializedName("delta_lastweek")
        private String deltaLastWeek;

        /**
         * This is null when discrip is absent.
         */
        @SerializedName("discrip")
        private Description discription;

        @Override
        public String toString() {
            return "Statistic{" + "mTotalNum='" + total + '\'' + ", mDeltaLastWeek='" + deltaLastWeek + '\'' + ", mDiscription=" +
                discription + '}';
        }
    }

    /**
     * Holds two strings, parsed from official_docs and import_ccards.
     */
    public static class Description implements Serializable {

        @SerializedName("official_docs")
        private String officialDocs;

        @SerializedName("import_ccards")
        private String importCcards;

        @Override
        public String toString() {
            // Builds a debug string. The mImportPhones label is followed directly by the next
            // label, with no value between them.
            return "Discription{" + "mImportPhones='" + ", mInportCcards='" + importCcards + '\'' + ", mOfficialDocs='" + officialDocs + '\'' + '}';
        }
    }
}
