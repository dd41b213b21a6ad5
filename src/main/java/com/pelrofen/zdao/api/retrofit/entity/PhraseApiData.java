/*
 * Describes one phrase for an add, update or delete: the op field holds one of the OPTION
 * constants, and the other fields carry the phrase text, title, type, update time, position and
 * its attachments. Attachment details are held as one array per property (document ids, picture
 * urls, file names, lengths and types, speech seconds, video urls, image heights and widths), and
 * nothing in this class checks their lengths against each other. Every field has a getter and a
 * setter, so the object can be built up for a request or filled by Gson from a response.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class PhraseApiData implements Serializable {
    /**
     * Values for the op field; compare them with equals rather than ==, because a String read from
     * JSON is a different object from these constants.
     */
    public static final String OPTION_ADD = "add";
    public static final String OPTION_UPDATE = "update";
    public static final String OPTION_DELETE = "delete";

    @SerializedName("phrase_id")
    private String phraseId;

    @SerializedName("content")
    private String content;

    @SerializedName("title")
    private String title;

    /**
     * Setters store the array reference passed in and getters return that same reference, so
     * changing an array after setting it also changes this object.
     */
    @SerializedName("doc_id")
    private String[] docIdList;

    @SerializedName("pic_url")
    private String[] picUrlList;

    @SerializedName("file_name")
    private String[] fileNameList;

    /**
     * Held as long, so values beyond the int range fit.
     */
    @SerializedName("file_len")
    private long[] fileLength;

    @SerializedName("file_type")
    private String[] fileTypeList;

    @SerializedName("speech_length")
    private int[] speechLengthList; //语音秒数

    @SerializedName("url")
    private String[] videoUrlList;

    /**
     * The JSON keys differ from the field names here: length fills imageHeight and width fills
     * imageWidth, and serialized output uses those keys.
     */
    @SerializedName("length")
    private int[] imageHeight;

    @SerializedName("width")
    private int[] imageWidth;

    /**
     * phraseType and updateTime are primitives, so a response without them yields 0 rather than
     * null.
     */
    @SerializedName("phrase_type")
    private int phraseType;

    @SerializedName("update_time")
    private long updateTime;

    @SerializedName("op")
    private String option;

    /**
     * A missing index also reads as 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("index")
    private int index;

    public String getContent() {
        return content;
    }

    public String[] getDocIdList() {
        return docIdList;
    }

    public long[] getFileLength() {
        return fileLength;
    }

    public String[] getFileNameList() {
        return fileNameList;
    }

    public String[] getFileTypeList() {
        return fileTypeList;
    }

    public int[] getImageHeight() {
        return imageHeight;
    }

    public int[] getImageWidth() {
        return imageWidth;
    }

    public int getIndex() {
        return index;
    }

    public String getOption() {
        return option;
    }

    public String getPhraseId() {
        return phraseId;
    }

    public int getPhraseType() {
        return phraseType;
    }

    public String[] getPicUrlList() {
        return picUrlList;
    }

    public int[] getSpeechLengthList() {
        return speechLengthList;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String[] getVideoUrlList() {
        return videoUrlList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDocIdList(String[] docIdList) {
        this.docIdList = docIdList;
    }

    public void setFileLength(long[] fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileNameList(String[] fileNameList) {
        this.fileNameList = fileNameList;
    }

    public void setFileTypeList(String[] fileTypeList) {
        this.fileTypeList = fileTypeList;
    }

    public void setImageHeight(int[] imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int[] imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPhraseId(String phraseId) {
        this.phraseId = phraseId;
    }

    public void setPhraseType(int phraseType) {
        this.phraseType = phraseType;
    }

    public void setPicUrlList(String[] picUrlList) {
        this.picUrlList = picUrlList;
    }

    public void setSpeechLengthList(int[] speechLengthList) {
        this.speechLengthList = speechLengthList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoUrlList(String[] videoUrlList) {
        this.videoUrlList = videoUrlList;
    }
}
