/*
 * Serializable upload response: an array of Data entries, each pairing an index with a phrase id,
 * plus a success flag kept as a string. Setters allow the values to be replaced after Gson fills
 * them.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadPhraseResponseData implements Serializable {

    @SerializedName("phrase_id_list")
    private Data[] phraseIdList;
    @SerializedName("success_flag")
    private String successFlag;

    public Data[] getPhraseIdList() {
        return phraseIdList;
    }

    public String getSuccessFlag() {
        return successFlag;
    }

    public void setPhraseIdList(Data[] phraseIdList) {
        this.phraseIdList = phraseIdList;
    }

    public void setSuccessFlag(String successFlag) {
        this.successFlag = successFlag;
    }

    /**
     * Data is a non-static inner class, so constructing one in code needs an enclosing
     * UploadPhraseResponseData instance.
     */
    public class Data implements Serializable {
        /**
         * Index is an int that reads 0 when absent, so a missing index cannot be told apart from
         * index 0.
         */
        @SerializedName("index")
        private int index;
        @SerializedName("phrase_id")
        private String phraseId;

        public int getIndex() {
            return index;
        }

        public String getPhraseId() {
            return phraseId;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setPhraseId(String phraseId) {
            this.phraseId = phraseId;
        }
    }
}
