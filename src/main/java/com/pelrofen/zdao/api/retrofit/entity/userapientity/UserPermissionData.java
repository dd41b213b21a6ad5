/*
 * Holds a user's permission settings from a response: a nested permission table with per-feature
 * int values plus a limit type and message, a renewal-window status, several status flags and some
 * URLs. Some int flags are returned raw, while others become booleans that are true only for 1.
 * Callers must therefore read each flag through its own getter's type. Both nested classes are
 * static and Serializable, so the whole object can be Java-serialized.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserPermissionData implements Serializable {
    @SerializedName("permission_table")
    private PermissionTable permissionTable;
    @SerializedName("vip_renew_window")
    private VipRenewWindow vipRenew;
    @SerializedName("certification_claim_status")
    private int claimStatus;
    @SerializedName("go_online_remind_status")
    private int onLineRemindStatus;
    @SerializedName("remind_status")
    private int remindStatus;
    @SerializedName("invite_url")
    private String inviteUrl;
    /**
     * Exposed only as a boolean through isRecallAuthorized, and it has no setter.
     */
    @SerializedName("is_recall_authorized")
    private int recallAuthorized;
    @SerializedName("operation_center_url")
    private String operationCenterUrl;
    @SerializedName("operation_center_white_flag")
    private int operationCenterWhiteFlag;

    @SerializedName("promotion_url")
    private String promotionUrl;

    /**
     * Read through getPromotionWhiteFlag as a boolean, whereas operationCenterWhiteFlag above is
     * returned as a raw int.
     */
    @SerializedName("promotion_white_flag")
    private int promotionWhiteFlag;

    public int getClaimStatus() {
        return claimStatus;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public int getOnLineRemindStatus() {
        return onLineRemindStatus;
    }

    public String getOperationCenterUrl() {
        return operationCenterUrl;
    }

    public boolean isRecallAuthorized() {
        return recallAuthorized == 1;
    }

    public int getOperationCenterWhiteFlag() {
        return operationCenterWhiteFlag;
    }

    public String getPromotionUrl(){
        return promotionUrl;
    }

    /**
     * A static nested class, so Gson can use its no-arg constructor and run field initializers.
     */
    public static class PermissionTable implements Serializable {
        @SerializedName("friends")
        private int friends;

        @SerializedName("primsg")
        private int primsg;

        /**
         * Stays -1 when the response omits limit_type. The plain int fields here default to 0
         * instead, so -1 separates a missing limit type from one the server sent as 0.
         */
        @SerializedName("limit_type")
        private int limit_type = -1;

        @SerializedName("limit_msg")
        private String limit_msg;

        @SerializedName("profile")
        private int profile;

        public int getFriends() {
            return friends;
        }

        public int getPrimsg() {
            return primsg;
        }

        public int getProfile() {
            return profile;
        }

        public int getLimit_type() {
            return limit_type;
        }

        public String getLimit_msg() {
            return limit_msg;
        }


        public void setFriends(int friends) {
            this.friends = friends;
        }

        public void setPrimsg(int primsg) {
            this.primsg = primsg;
        }

        public void setProfile(int profile) {
            this.profile = profile;
        }

        public void setLimit_type(int limitType) {
            limit_type = limitType;
        }

        public void setLimit_msg(String msg) {
            limit_msg = msg;
        }
    }

    public PermissionTable getPermissionTable() {
        return permissionTable;
    }

    public void setPermissionTable(PermissionTable permissionTable) {
        this.permissionTable = permissionTable;
    }

    public void setOnLineRemindStatus(int onLineRemindStatus) {
        this.onLineRemindStatus = onLineRemindStatus;
    }

    public void setClaimStatus(int claimStatus) {
        this.claimStatus = claimStatus;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }


    /**
     * Autoboxes the comparison into a Boolean that is never null. It is true only when
     * promotion_white_flag is exactly 1.
     */
    public Boolean getPromotionWhiteFlag() {
        return promotionWhiteFlag == 1;
    }

    /**
     * Returns true only for the value 1, while getOnLineRemindStatus returns its status as the raw
     * int.
     */
    public boolean getRemindStatus() {
        return remindStatus == 1;
    }

    /**
     * Prints only the permission table and the online-remind status; the URLs and the other flags
     * are left out.
     */
    @Override
    public String toString() {
        return "UserPermissionData{" + "permissionTable=" + permissionTable + ", onLineRemindStatus=" + onLineRemindStatus + '}';
    }

    public VipRenewWindow getVipRenew() {
        return vipRenew;
    }

    /**
     * Static nested class, like PermissionTable, so it needs no outer instance. It is
     * Serializable, so an outer object that holds a non-null vipRenew can be Java-serialized.
     */
    public static class VipRenewWindow implements Serializable {
        /**
         * status and type are package-private, so code in this package can set them directly,
         * while code outside it reads them through the getters.
         */
        @SerializedName("status")
        int status;
        @SerializedName("type")
        String type;

        public int getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }
    }
}
