/*
 * Gson wrapper for the "tag_list" array of the tag library. TagLibraryCallback caches the whole
 * object and turns its list into selectable tags.
 */
package com.pelrofen.zdao.home.supercontact.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetTagLibraryData implements Serializable{
    @SerializedName("tag_list")
    private List<TagIdEntity> tagList;

    public List<TagIdEntity> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagIdEntity> tagList) {
        this.tagList = tagList;
    }
}
