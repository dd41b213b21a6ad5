/*
 * Gson model of one shared file. It holds the file's id, size, upload time and detail type, the cp
 * ids it was shared with, avatar URLs and a share note. Size and time are longs with no unit
 * conversion in this class. The two arrays are stored and returned as given, with no check that
 * cpid_list and avatar_list have the same length. Every field has a plain getter and setter.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文件Item
 */

public class DocumentListItem implements Serializable {
    /**
     * 文件id
     */
    @SerializedName("doc_id")
    private String docId;
    /**
     * 文件大小
     */
    @SerializedName("file_size")
    private long file_size;
    /**
     * 上传时间
     */
    @SerializedName("upload_time")
    private long uploadTime;
    /**
     * 文件类型
     */
    @SerializedName("detail_type")
    private String detailType;
    /**
     * 分享给的人
     */
    @SerializedName("cpid_list")
    private String[] cpidList;
    /**
     * 头像
     */
    @SerializedName("avatar_list")
    private String[] avatarList;
    /**
     * 分享说明
     */
    @SerializedName("share_note")
    private String shareNote;

    public String getShareNote() {
        return shareNote;
    }

    public void setShareNote(String shareNote) {
        this.shareNote = shareNote;
    }

    /**
     * Returns the array held by this item, not a copy, so element changes made by the caller show
     * up in this item too.
     */
    public String[] getCpidList() {
        return cpidList;
    }

    public void setCpidList(String[] cpidList) {
        this.cpidList = cpidList;
    }

    public String[] getAvatarList() {
        return avatarList;
    }

    public void setAvatarList(String[] avatarList) {
        this.avatarList = avatarList;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }
}
