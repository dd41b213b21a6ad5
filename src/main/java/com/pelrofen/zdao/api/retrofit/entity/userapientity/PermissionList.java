/*
 * Gson model for a user's permission list: a "list" array of items, each with a permission type, a
 * name and a push_status integer.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: 获取用户权限信息
 */
public class PermissionList {
    @SerializedName("list")
    private List<PermissionItem> list;

    public static class PermissionItem {
        @SerializedName("permission_type")
        private String permissionType;

        @SerializedName("name")
        private String name;

        @SerializedName("push_status")
        private int pushStatus;

        public String getName() {
            return name;
        }

        public String getPermissionType() {
            return permissionType;
        }


        /**
         * Only the value 1 reads as true; 0, 2 or a missing key (left at 0) read as false.
         */
        public boolean isPushStatus() {
            return pushStatus == 1;
        }

        public void setPushStatus(boolean pushStatus) {
            // Writes true as 1 and false as 0, so isPushStatus returns the boolean last set.
            this.pushStatus = pushStatus ? 1 : 0;
        }
    }

    public List<PermissionItem> getList() {
        return list;
    }
}
