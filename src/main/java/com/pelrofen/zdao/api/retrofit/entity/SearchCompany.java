/*
 * Holds one company search response as Gson fills it from JSON, each field bound to its key by
 * @SerializedName; a key missing from the JSON leaves its field null, or 0 for ints. Besides the
 * company list, the same payload carries other result blocks: a person result (SearchUser), a
 * product result (SearchProduct), and contact, recommendation, partner, ranking and recognition
 * data. It plugs into PagedListData through getTotal and getItems. It implements Serializable, as
 * do its nested classes, so it can be passed whole through Java serialization. Apart from
 * setCompanies, its state is set only by deserialization.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.search.PartnerData;
import com.pelrofen.zdao.search.entity.RankListEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜公司 数据结构
 */
public class SearchCompany extends PagedListData implements Serializable {
    /**
     * Kept as the raw string from the JSON and returned unparsed by getTotal, which overrides the
     * PagedListData accessor; total_str below is a separate field.
     */
    @SerializedName("total")
    private String mTotal;
    @SerializedName("ret_limit")
    private int mRetLimit;
    @SerializedName("num")
    private int mNum;
    /**
     * Backs both getCompanies and getItems, so replacing it through setCompanies changes what both
     * return.
     */
    @SerializedName("items")
    private List<CompanyInfo> mCompanies;
    @SerializedName("total_str")
    private String mTotalStr;
    @SerializedName("query_key")
    private String mQueryKey;
    @SerializedName("persons")
    private SearchUser mPersons;
    @SerializedName("products")
    private SearchProduct mProducts;
    @SerializedName("export_id")
    private String exportId;
    @SerializedName("access_count")
    private int accessCount;
    @SerializedName("export_time")
    private int exportTime;
    @SerializedName("contact_person")
    private ContactPersonInfo mContactPerson;
    @SerializedName("contact_company")
    private RelationContact mRelationCotact;
    @SerializedName("total_limit")
    private int totalLimit;
    /**
     * The three recommendation blocks, recmd, recmd_group and recmd_key, are independent fields
     * with separate getters; any of them is null when its key is missing.
     */
    @SerializedName("recmd")
    private RecmdData recmdData;
    @SerializedName("recmd_group")
    private RecmdGroup recmdGroup;
    @SerializedName("recmd_key")
    private RecmdKey recmdKey;
    @SerializedName("radar_context")
    private RadarContext radarText;
    @SerializedName("partners")
    private PartnerData partnerData;
    @SerializedName("ranking")
    private RankListEntity themeRankingData;
    @SerializedName("recognition")
    private RecognitionInfo recognition;

    @Override
    public String getTotal() {
        return mTotal;
    }

    public int getRetLimit() {
        return mRetLimit;
    }

    public int getNum() {
        return mNum;
    }

    public List<CompanyInfo> getCompanies() {
        return mCompanies;
    }

    public String getTotalStr() {
        return mTotalStr;
    }

    public String getQueryKey() {
        return mQueryKey;
    }

    public SearchUser getPersons() {
        return mPersons;
    }

    public SearchProduct getProducts() {
        return mProducts;
    }

    public String getExportId() {
        return exportId;
    }

    public int getExportTime() {
        return exportTime;
    }

    public int getAccessCount() {
        return accessCount;
    }

    public ContactPersonInfo getContactPerson() {
        return mContactPerson;
    }

    public RelationContact getRelationCotact() {
        return mRelationCotact;
    }

    /**
     * Satisfies the PagedListData contract by delegating to getCompanies rather than reading the
     * field itself, so the two accessors always agree.
     */
    @Override
    public List<CompanyInfo> getItems() {
        return getCompanies();
    }

    public void setCompanies(List<CompanyInfo> companies) {
        mCompanies = companies;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    public RecmdData getRecmdData() {
        return recmdData;
    }

    public RecmdGroup getRecmdGroup() {
        return recmdGroup;
    }

    public PartnerData getPartnerData() {
        return partnerData;
    }

    public RankListEntity getThemeRankingData() {
        return themeRankingData;
    }

    public RecmdKey getRecmdKey() {
        return recmdKey;
    }

    public RecognitionInfo getRecognition() {
        return recognition;
    }

    /**
     * Reads the same ret_limit field as getRetLimit, so both return the same value.
     */
    public int getmRetLimit() {
        return mRetLimit;
    }

    public RadarContext getRadarText() {
        return radarText;
    }

    /**
     * Only the items list is exposed; contact_person_count is filled by Gson but has no getter.
     */
    public static class ContactPersonInfo implements Serializable {
        @SerializedName("items")
        private List<PersonBrief> items;
        @SerializedName("contact_person_count")
        private int contactPersonCount;

        public List<PersonBrief> getItems() {
            return items;
        }
    }

    public static class PersonBrief implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * A titled group of key and value pairs from the recmd_key block, with an integer position
     * returned as received.
     */
    public static class RecmdKey implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("position")
        private int position;
        @SerializedName("items")
        private List<KeyItem> keyItemList;

        public String getTitle() {
            return title;
        }

        public int getPosition() {
            return position;
        }

        public List<KeyItem> getKeyItemList() {
            return keyItemList;
        }
    }

    public static class KeyItem implements Serializable {
        @SerializedName("key")
        private String key;
        @SerializedName("value")
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Both fields are filled from JSON but neither has a getter, so the object is reachable only
     * as a whole, through getRadarText.
     */
    public static class RadarContext implements Serializable {

        @SerializedName("title")
        private String title;
        @SerializedName("sub_title")
        private String subTitle;

    }

    /**
     * Serializable, and none of its fields has a getter.
     */
    public static class RecognitionInfo implements Serializable {
        @SerializedName("scene")
        private String scene;
        @SerializedName("second_search")
        private int secondSearch;
        @SerializedName("ori_key")
        private String oriKey;
        @SerializedName("query_key")
        private String queryKey;
    }

}
