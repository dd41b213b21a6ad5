/*
 * Holds the data part of a phrase-list response: the total count and an array of PhraseApiData.
 * Both can also be set directly.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 得到话术列表data部分
 */
public class GetPhraseResponseData implements Serializable
{
    // 总的话术数
    @SerializedName("total")
    private int totalNum;
    /**
     * Null when the key is missing; totalNum then stays 0 unless its own key is present.
     */
    @SerializedName("phrase_list")
    private PhraseApiData[] phraseList;

    public PhraseApiData[] getPhraseList()
    {
        return phraseList;
    }

    public int getTotalNum()
    {
        return totalNum;
    }

    public void setPhraseList(PhraseApiData[] phraseList)
    {
        this.phraseList = phraseList;
    }

    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
    }
}
