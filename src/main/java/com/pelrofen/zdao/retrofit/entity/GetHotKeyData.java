/*
 * Gson model for hot search keywords: placeholder hints for each search category, and an array of
 * keyword entries. Each entry carries a numeric category that KeyData.getType turns into the same
 * category name that HintData's fields use.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class GetHotKeyData implements Serializable {
    @SerializedName("hint")
    private HintData mHint;
    @SerializedName("keys")
    private KeyData[] mKeys;

    /**
     * Placeholder text for each search category; a hint is null when the response omits its key.
     */
    public static class HintData implements Serializable {
        @SerializedName("company_hint")
        private String mCompanyHint;
        @SerializedName("person_hint")
        private String mPersonHint;
        @SerializedName("product_hint")
        private String mProductHint;

        public String getProductHint() {
            return mProductHint;
        }

        public String getCompanyHint() {
            return mCompanyHint;
        }

        public String getPersonHint() {
            return mPersonHint;
        }

        @Override
        public String toString() {
            return "HintData{" +
                    "mProductHint='" + mProductHint + '\'' +
                    ", mCompanyHint='" + mCompanyHint + '\'' +
                    ", mPersonHint='" + mPersonHint + '\'' +
                    '}';
        }
    }

    /**
     * One hot keyword: mType selects its category and mData holds the keyword text.
     */
    public class KeyData implements Serializable {
        @SerializedName("type")
        private int mType;
        @SerializedName("data")
        private String mData;

        /**
         * Maps the numeric type to a category name: 1 gives "company", 2 gives "person", 3 gives
         * "product". Any other value throws IllegalArgumentException, including 0 when "type" was
         * missing from the JSON, so callers must expect the exception.
         */
        public String getType() {
            switch (mType) {
                case 1:
                    return "company";
                case 2:
                    return "person";
                case 3:
                    return "product";
                default:
                    throw new IllegalArgumentException("unKnow type!");
            }
        }

        public String getData() {
            return mData;
        }

        @Override
        public String toString() {
            return "KeyData{" +
                    "mType=" + mType +
                    ", mData='" + mData + '\'' +
                    '}';
        }
    }

    public HintData getHint() {
        return mHint;
    }

    public KeyData[] getKeys() {
        return mKeys;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each KeyData through its own toString, and prints "null" when
        // "keys" was absent.
        return "GetHotKeyData{" +
                "mHint=" + mHint +
                ", mKeys=" + Arrays.toString(mKeys) +
                '}';
    }
}
