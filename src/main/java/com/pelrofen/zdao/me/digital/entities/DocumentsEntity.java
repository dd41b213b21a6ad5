/*
 * Gson model for a list of documents. The doc_list array holds one Document per file, with its id,
 * name, length, type, upload time, name list and share count. Both classes are Serializable, so
 * they can be placed in an intent or bundle. The last three fields of Document are set by the
 * screens that use them. keyWord alone is transient.
 */
package com.pelrofen.zdao.me.digital.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A page of documents in the user's digital files: the ones the user shared or received.
 */
public class DocumentsEntity implements Serializable {
    /**
     * Null when the answer has no doc_list.
     */
    @SerializedName("doc_list")
    private Document[] docList;

    public Document[] getDocList() {
        return docList;
    }

    /**
     * One document. The keyword, share URL and checked state are kept by the screens that list it.
     */
    public static class Document implements Serializable {
        @SerializedName("doc_id")
        private String docId;
        @SerializedName("file_name")
        private String fileName;
        /**
         * Primitive fields such as file_len, upload_time and share_count read 0 when their key is
         * missing.
         */
        @SerializedName("file_len")
        private long fileLen;
        @SerializedName("file_type")
        private String fileType;
        @SerializedName("upload_time")
        private long uploadTime;
        @SerializedName("name_list")
        private String[] nameList;
        @SerializedName("share_count")
        private int shareCount;
        /**
         * Because the field is transient, Gson neither reads nor writes it, and Java serialization
         * drops it. It is null again after the object passes through an intent.
         */
        private transient String keyWord;
        /**
         * With no annotation, Gson maps sharedUrl and checked by their field names, so JSON keys
         * with those exact names would fill them. Unlike keyWord, both survive serialization.
         */
        private String sharedUrl;
        private boolean checked;

        public String getDocId() {
            return docId;
        }

        public String getFileName() {
            return fileName;
        }

        public long getFileLen() {
            return fileLen;
        }

        public String getFileType() {
            return fileType;
        }

        public long getUploadTime() {
            return uploadTime;
        }

        public String[] getNameList() {
            return nameList;
        }

        public int getShareCount() {
            return shareCount;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getSharedUrl() {
            return sharedUrl;
        }

        public void setSharedUrl(String sharedUrl) {
            this.sharedUrl = sharedUrl;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
