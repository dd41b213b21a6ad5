/*
 * Holds a document list that Gson reads from the "doc_list" key as an array of DocumentListItem.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文档列表
 */
public class GetDocumentData implements Serializable
{
    /**
     * Null when the key is absent.
     */
    @SerializedName("doc_list")
    private DocumentListItem[] docList;

    public DocumentListItem[] getDocList()
    {
        return docList;
    }

    public void setDocList(DocumentListItem[] docList)
    {
        this.docList = docList;
    }

    /**
     * Prints no fields, so the array's content never shows in this text.
     */
    @Override
    public String toString()
    {
        return "GetDocumentData{" +
                '}';
    }
}
