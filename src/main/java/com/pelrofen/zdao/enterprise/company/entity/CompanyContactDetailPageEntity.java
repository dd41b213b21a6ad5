/*
 * Response wrapper for one page of contacts: a CompanyContactMask list plus two start values under
 * data. toString renders the whole object as JSON.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.BuglyHelper;

import java.io.Serializable;
import java.util.List;

public class CompanyContactDetailPageEntity extends BaseResult implements Serializable {
    @SerializedName("data")
    private CompanyContactDetailPage data;

    public CompanyContactDetailPageEntity(int ret, String msg) {
        super(ret, msg);
    }

    public CompanyContactDetailPage getData() {
        return data;
    }

    @Override
    public String toString() {
        try {
            // Serializes itself with the shared Gson. Any exception is printed, reported through
            // BuglyHelper and replaced by a fixed marker string.
            return GsonUtil.getGson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
            return "CompanyContactDetailPageEntity {Deserialize Failed} ";
        }
    }

    public static class CompanyContactDetailPage {
        /**
         * Both start values default to 0 when their keys are missing.
         */
        @SerializedName("next_start")
        private int nextStart;
        @SerializedName("next_backup_start")
        private int nextBackupStart;
        @SerializedName("list")
        private List<CompanyContactMask> list;

        public List<CompanyContactMask> getList() {
            return list;
        }

        public int getNextBackupStart() {
            return nextBackupStart;
        }

        public int getNextStart() {
            return nextStart;
        }
    }
}
