/*
 * Holds a cpid, a comment and a list of comment strings read from JSON. The cpid and the single
 * comment can be overwritten through setters. The comment list has no setter and stays null when
 * its key is absent.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CheckZdaoData implements Serializable {
    @SerializedName("cpid")
    private String mCpid;
    @SerializedName("comment")
    private String comment;
    @SerializedName("comment_set")
    private List<String> commentSet;

    public String getComment() {
        return comment;
    }

    public List<String> getCommentSet() {
        return commentSet;
    }

    public String getmCpid() {
        return mCpid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCpid(String cpid) {
        mCpid = cpid;
    }
}
