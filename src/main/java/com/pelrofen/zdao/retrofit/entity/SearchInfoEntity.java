/*
 * Models a suggestion-search response: a status code, the query key, and a SearchInfo that pairs
 * an Args block of filter and paging values with a body list of options. Args is the only part
 * with setters, so its keyword, region, industry and paging values can be changed after parsing.
 * The SearchOption in the body is the api package's class, because its single-type import takes
 * precedence over the class of the same name in this package.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.pelrofen.zdao.api.retrofit.entity.SearchOption;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 联想搜索选项
 */

public class SearchInfoEntity implements Serializable {
    // 搜索状态
    @SerializedName(value = "status")
    private int mStatus;

    @SerializedName(value = "query_key")
    private String mQueryKey;

    @SerializedName(value = "search_info")
    private SearchInfo mSearchInfo;

    public int getStatus() {
        return mStatus;
    }

    public SearchInfo getSearchInfo() {
        return mSearchInfo;
    }

    public String getQueryKey() {
        return mQueryKey;
    }

    public static class Args implements Serializable {
        /**
         * These keys are camelCase, unlike the snake_case keys of the enclosing response, so a
         * renamed key must match the exact spelling in the JSON.
         */
        @SerializedName(value = "industryCode")
        private String industryCode;

        @SerializedName(value = "cityCode")
        private String cityCode;

        @SerializedName(value = "province")
        private String province;

        @SerializedName(value = "keyword")
        private String keyword;

        /**
         * start and pageSize are plain ints with no range checks; they stay 0 when unset.
         */
        @SerializedName(value = "start")
        private int start;

        @SerializedName(value = "pageSize")
        private int pageSize;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getIndustryCode() {
            return industryCode;
        }

        public void setIndustryCode(String industryCode) {
            this.industryCode = industryCode;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }
    }

    public static class SearchInfo implements Serializable {
        @SerializedName(value = "args")
        private Args mArgs;

        /**
         * Null when the body key is missing, because Gson only assigns the keys it finds.
         */
        @SerializedName(value = "body")
        private List<SearchOption> mBody;

        public Args getArgs() {
            return mArgs;
        }

        public List<SearchOption> getBody() {
            return mBody;
        }
    }
}
