/*
 * Carries hot search keys read by Gson. There are separate string lists for people, products and
 * companies, a list of link keys of loose shape, and a nested HintData with one hint text per
 * category. It has no setters, and each field stays null when its key is absent.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetHotKeyData implements Serializable {
    @SerializedName("person_keys")
    private List<String> mPersonKeys;
    @SerializedName("product_keys")
    private List<String> mProductKeys;
    @SerializedName("company_keys")
    private List<String> mCompanyKeys;
    @SerializedName("hint")
    private HintData mHint;
    /**
     * Because the element type is Object, Gson maps each element by its JSON shape: objects become
     * maps, numbers become Double, and strings become String.
     */
    @SerializedName("links_keys")
    private List<Object> linkKeys;

    public List<String> getPersonKeys() {
        return mPersonKeys;
    }

    public List<String> getProductKeys() {
        return mProductKeys;
    }

    public List<String> getCompanyKeys() {
        return mCompanyKeys;
    }

    public HintData getHint() {
        return mHint;
    }

    public List<Object> getLinkKeys() {
        return linkKeys;
    }

    /**
     * Only the hint is printed; the key lists are left out.
     */
    @Override
    public String toString() {
        return "GetHotKeyData{" +
                "mHint=" + mHint +
                '}';
    }

    /**
     * Three hint strings read from their own keys, one for products, companies and people; any of
     * them is null when missing.
     */
    public static class HintData implements Serializable {
        @SerializedName("product_hint")
        private String mProductHint;
        @SerializedName("company_hint")
        private String mCompanyHint;
        @SerializedName("person_hint")
        private String mPersonHint;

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
}
