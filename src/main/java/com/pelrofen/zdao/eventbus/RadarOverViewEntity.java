/*
 * Gson-mapped, Serializable model of a radar overview response. It holds popup text, a
 * recommended-person count, a note, and a list of entries, each pairing a unique id with a
 * ConnectRenmaiInfo. The top level has getters only, while nested entries also have setters so
 * callers can fill or replace them.
 */
package com.pelrofen.zdao.eventbus;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;

import java.io.Serializable;
import java.util.List;

public class RadarOverViewEntity implements Serializable {
    @SerializedName("popup_text")
    private String popUpText;

    /**
     * Maps the JSON key recmd_person_count and stays 0 when that key is absent.
     */
    @SerializedName("recmd_person_count")
    private int RecmdPersonCount;

    @SerializedName("recmd_note")
    private String recmdNote;

    /**
     * Null rather than empty when relation_overview_list is missing from the JSON.
     */
    @SerializedName("relation_overview_list")
    private List<RadarOverViewData> relationOverViewList;

    public String getPopUpText() {
        return popUpText;
    }

    public String getRecmdNote() {
        return recmdNote;
    }

    public int getRecmdPersonCount() {
        return RecmdPersonCount;
    }

    public List<RadarOverViewData> getRelationOverViewList() {
        return relationOverViewList;
    }

    public static class RadarOverViewData implements Serializable {
        @SerializedName("unique_id")
        private String uniqueId;

        @SerializedName("connection_renmai_info")
        private ConnectRenmaiInfo renmaiInfo;

        public ConnectRenmaiInfo getRenmaiInfo() {
            return renmaiInfo;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setRenmaiInfo(ConnectRenmaiInfo renmaiInfo) {
            this.renmaiInfo = renmaiInfo;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }
    }
}
