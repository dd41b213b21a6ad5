/*
 * Describes a message to send: a cp_id, a session id, a ctype and a content body holding a title,
 * a description and a url, each mapped by Gson to the key in its annotation. The outer fields are
 * set once through the constructor and are only read afterwards. Body has only getters, so its
 * values come from deserialization alone.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ZDaoSendMsgData implements Serializable {

    @SerializedName("cp_id")
    private String mCpid;

    @SerializedName("session_id")
    private String mSessionId;

    @SerializedName("ctype")
    private String mCtype;

    @SerializedName("content")
    private Body mBody;

    /**
     * No argument is checked; null values are stored as given.
     */
    public ZDaoSendMsgData(String cpid, Body body, String ctype, String sessionId) {
        mCpid = cpid;
        mBody = body;
        mCtype = ctype;
        mSessionId = sessionId;
    }

    public Body getBody() {
        return mBody;
    }

    public String getCpid() {
        return mCpid;
    }

    public String getCtype() {
        return mCtype;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public static class Body implements Serializable {

        @SerializedName("title")
        private String mTitle;

        @SerializedName("desc")
        private String mDesc;

        @SerializedName("url")
        private String mUrl;

        public String getDesc() {
            return mDesc;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getUrl() {
            return mUrl;
        }

    }
}
