/*
 * Serializable result of a document upload: the document id, file type and public URL. Each is a
 * string read by Gson and exposed through a getter, and toString prints all three.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadDocumentData implements Serializable {

    @SerializedName("doc_id")
    private String documentId;
    @SerializedName("file_type")
    private String fileType;
    /**
     * Kept as a raw string and not parsed or checked as a URL here.
     */
    @SerializedName("public_url")
    private String publicUrl;

    public String getDocumentId() {
        return documentId;
    }

    public String getFileType() {
        return fileType;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    @Override
    public String toString() {
        return "UploadDocumentData{" +
                "documentId='" + documentId + '\'' +
                ", fileType='" + fileType + '\'' +
                ", publicUrl='" + publicUrl + '\'' +
                '}';
    }
}
