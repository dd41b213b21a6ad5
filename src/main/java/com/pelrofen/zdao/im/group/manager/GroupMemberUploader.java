/*
 * Sends a list of groups to the server through ZdimService, using a lazily created, synchronized
 * single instance; the callback adds nothing beyond DefaultCallback's own success handling.
 */
package com.pelrofen.zdao.im.group.manager;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.im.group.entity.GroupList;

import java.util.List;

public class GroupMemberUploader {

    private static GroupMemberUploader instance;

    public static synchronized GroupMemberUploader getInstance() {
        if (instance == null) {
            instance = new GroupMemberUploader();
        }
        return instance;
    }

    /**
     * The list is passed as given, with no null or empty check, and the response body is not read
     * here.
     */
    public void uploadMembers(List<GroupList.GroupItem> groups) {
        ZdimService.getInstance().uploadGroupList(groups, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
            }
        });
    }
}
