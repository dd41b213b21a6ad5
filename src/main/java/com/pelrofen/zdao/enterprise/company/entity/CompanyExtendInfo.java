/*
 * Holds the extended company profile parsed by Gson: plain fields for names, contacts, websites,
 * industries and products, plus four inner types for cover, public accounts, phones and products.
 * Most getters return the parsed value as is, arrays and lists included, so callers see null where
 * a key was absent. Three methods derive values: getAuthStatusInt parses the string status,
 * getDisplayCompanyWeb picks the first usable site, and getMasks merges resolved industry names
 * with the business tags through the IndustryDict singleton.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.enterprise.company.IndustryDict;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CompanyExtendInfo implements Serializable {
    @SerializedName("business")
    private String[] mBusiness;
    @SerializedName("style")
    private String mStyle;
    @SerializedName("simple_name")
    private String mSimpleName;
    @SerializedName("product_num")
    private int mProductNum;
    @SerializedName("english_name")
    private String mEnglishName;
    @SerializedName("auth_status")
    private String mAuthStatus;
    @SerializedName("cover_url")
    private CoverUrl mCoverUrl;
    @SerializedName("company_web")
    private String[] mCompanyWeb;
    /**
     * Two-dimensional array from contacts, kept as sent. Nothing here fixes the length or meaning
     * of the inner arrays.
     */
    @SerializedName("contacts")
    private String[][] mContacts;
    @SerializedName("product_info")
    private List<CompanyProduct> mComanyProducts;
    @SerializedName("telephone")
    private String[] mTelephone;
    @SerializedName("key_words")
    private String[] mKeyWords;
    @SerializedName("upload_time")
    private String mUploadTime;
    @SerializedName("auth_user")
    private String mAuthUser;
    /**
     * Read as a string array. No method here filters its empty entries.
     */
    @SerializedName("client_list")
    private String[] mClientList;
    @SerializedName("address")
    private String mAddress;
    @SerializedName("rival_companies")
    private String[] mRivalCompanies;
    @SerializedName("logo_cname")
    private String mLogoCname;
    /**
     * admin_status is kept as an int. auth_status, by contrast, is a string that getAuthStatusInt
     * converts.
     */
    @SerializedName("admin_status")
    private int mAdminStatus;
    @SerializedName("scale")
    private String mScale;
    @SerializedName("wechat_publics")
    private WeChatPublic[] mWeChatPublics;
    @SerializedName("logo_url")
    private String mLogoUrl;
    @SerializedName("source")
    private String mSource;
    @SerializedName("industries")
    private String[] mIndustries;
    /**
     * Read from the description_v2 key, not description.
     */
    @SerializedName("description_v2")
    private String mDescription;
    @SerializedName("with_description")
    private int mWithDescription;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("revenue")
    private String mRevenue;

    public String getAddress() {
        return mAddress;
    }

    public int getAdminStatus() {
        return mAdminStatus;
    }

    public String getAuthStatus() {
        return mAuthStatus;
    }

    /**
     * Converts the string status to an int. Empty or null gives 0 and "2" gives 2. Any text
     * Integer.parseInt can't read, such as "2a", makes it throw NumberFormatException.
     */
    public int getAuthStatusInt() {
        if (TextUtils.isEmpty(mAuthStatus)) {
            return 0;
        }
        return Integer.parseInt(mAuthStatus);
    }

    public String getAuthUser() {
        return mAuthUser;
    }

    public String[] getBusiness() {
        return mBusiness;
    }

    public String[] getClientList() {
        return mClientList;
    }

    public List<CompanyProduct> getComanyProducts() {
        return mComanyProducts;
    }

    public String[] getCompanyWeb() {
        return mCompanyWeb;
    }

    public String[][] getContacts() {
        return mContacts;
    }

    public CoverUrl getCoverUrl() {
        return mCoverUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns the first entry that is neither null nor empty, so ["", null, "a.com"] gives
     * "a.com". It returns null when CommonUtils.isEmptyArray reports the array empty, or when
     * every entry is null or empty.
     */
    public String getDisplayCompanyWeb() {
        if (!CommonUtils.isEmptyArray(mCompanyWeb)) {
            for (String website : mCompanyWeb) {
                if (!TextUtils.isEmpty(website)) {
                    return website;
                }
            }
        }
        return null;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getEnglishName() {
        return mEnglishName;
    }

    public String[] getIndustries() {
        return mIndustries;
    }

    public String[] getKeyWords() {
        return mKeyWords;
    }

    public String getLogoCname() {
        return mLogoCname;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    /**
     * Builds display tags in a fixed order: first the names of industry codes starting with "B",
     * looked up in IndustryDict, then every business entry. For industries ["B01", "", "A02"] and
     * business ["x"]: "" is skipped, "A02" is dropped for its prefix, "B01" adds its name only if
     * the dictionary returns a non-empty one, and "x" follows. A new list is built on each call,
     * and it is empty, not null, when both arrays are absent.
     */
    public List<String> getMasks() {
        List<String> maskList = new ArrayList<>();
        if (!CommonUtils.isEmptyArray(mIndustries)) {
            IndustryDict dict = IndustryDict.getInstance();
            for (String industry : mIndustries) {
                if (TextUtils.isEmpty(industry)) {
                    continue;
                }
                // startsWith is case-sensitive, so a code starting with lowercase "b" is not
                // resolved.
                if (industry.startsWith("B")) {
                    String industryName = dict.getIndustryName(industry);
                    if (!TextUtils.isEmpty(industryName)) {
                        maskList.add(industryName);
                    }
                }
            }
        }
        // Business entries are added without the empty checks used for industries, so null or
        // empty strings here reach the result.
        if (mBusiness != null) {
            List<String> list = new ArrayList();
            Collections.addAll(list, mBusiness);
            maskList.addAll(list);
        }
        return maskList;
    }

    public int getProductNum() {
        return mProductNum;
    }

    public String getRevenue() {
        return mRevenue;
    }

    public String[] getRivalCompanies() {
        return mRivalCompanies;
    }

    public String getScale() {
        return mScale;
    }

    public String getSimpleName() {
        return mSimpleName;
    }

    public String getSource() {
        return mSource;
    }

    public String getStyle() {
        return mStyle;
    }

    public String[] getTelephone() {
        return mTelephone;
    }

    public String getUploadTime() {
        return mUploadTime;
    }

    public WeChatPublic[] getWeChatPublics() {
        return mWeChatPublics;
    }

    public int getWithDescription() {
        return mWithDescription;
    }

    /**
     * Non-static inner class. Gson fills it from the cover_url object with its type and value
     * strings, and toString prints both.
     */
    public class CoverUrl implements Serializable {
        @SerializedName("type")
        private String mType;
        @SerializedName("value")
        private String mValue;

        public CoverUrl() {
        }

        public String getType() {
            return mType;
        }

        public String getValue() {
            return mValue;
        }

        @Override
        public String toString() {
            return "CoverUrl{" +
                    "mType='" + mType + '\'' +
                    ", mValue='" + mValue + '\'' +
                    '}';
        }
    }

    /**
     * One entry of the wechat_publics array, with four strings read as sent. toString prints all
     * four.
     */
    public class WeChatPublic implements Serializable {
        @SerializedName("hportrait")
        private String mHportrait;
        @SerializedName("td_code")
        private String mTdCode;
        @SerializedName("text")
        private String mText;
        @SerializedName("title")
        private String mTitle;

        public WeChatPublic() {
        }

        public String getHportrait() {
            return mHportrait;
        }

        public String getTdCode() {
            return mTdCode;
        }

        public String getText() {
            return mText;
        }

        public String getTitle() {
            return mTitle;
        }

        @Override
        public String toString() {
            return "WeChatPublic{" +
                    "mTitle='" + mTitle + '\'' +
                    ", mHportrait='" + mHportrait + '\'' +
                    ", mTdCode='" + mTdCode + '\'' +
                    ", mText='" + mText + '\'' +
                    '}';
        }
    }

    /**
     * Wraps the string array under the index key. toString prints it through Arrays.toString.
     */
    public class CompanyPhone implements Serializable {
        @SerializedName("index")
        private String[] mIndex;

        public CompanyPhone() {
        }

        public String[] getIndex() {
            return mIndex;
        }

        @Override
        public String toString() {
            return "CompanyPhone{" +
                    "mIndex=" + Arrays.toString(mIndex) +
                    '}';
        }
    }

    /**
     * One product from product_info. The photo URLs come as a single purl string, and isAuthed and
     * isCreatorVip turn the cauth and creator_vip ints into booleans.
     */
    public class CompanyProduct implements Serializable {

        @SerializedName("pid")
        private String mPid;
        @SerializedName("creator")
        private String mCreator;
        @SerializedName("creator_id")
        private String mCreatorId;
        @SerializedName("purl")
        private String mPhotoUrls;
        @SerializedName("pname")
        private String mProductName;
        @SerializedName("cauth")
        private int mCauth;
        @SerializedName("price")
        private String mPrice;
        @SerializedName("creator_vip")
        private int mCreatorVip;

        public String getCreator() {
            return mCreator;
        }

        public String getCreatorId() {
            return mCreatorId;
        }

        public List<String> getKeyWords() {
            return mKeyWords;
        }

        public String getPhotoUrls() {
            return mPhotoUrls;
        }

        public String getPid() {
            return mPid;
        }

        public String getPrice() {
            return mPrice;
        }

        public String getProductName() {
            return mProductName;
        }

        /**
         * Only 1 counts as authed. Values such as 0 or 2, and a missing key left at 0, all give
         * false.
         */
        public boolean isAuthed() {
            return mCauth == 1;
        }

        /**
         * Same rule as isAuthed: true only when creator_vip is exactly 1.
         */
        public boolean isCreatorVip() {
            return mCreatorVip == 1;
        }

        /**
         * Declared after the getters but filled by Gson like the other fields. toString leaves it
         * out.
         */
        @SerializedName("key_words")
        private List<String> mKeyWords;

        @Override
        public String toString() {
            return "CompanyProduct{" +
                    "mPid='" + mPid + '\'' +
                    ", mProductName='" + mProductName + '\'' +
                    ", mPhotoUrls='" + mPhotoUrls + '\'' +
                    ", mCreatorId='" + mCreatorId + '\'' +
                    ", mCreator='" + mCreator + '\'' +
                    ", mCauth=" + mCauth +
                    ", mPrice='" + mPrice + '\'' +
                    ", mCreatorVip='" + mCreatorVip + '\'' +
                    '}';
        }
    }
}
