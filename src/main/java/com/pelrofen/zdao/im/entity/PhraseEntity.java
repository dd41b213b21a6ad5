/*
 * Model of a saved phrase, serialized with Java serialization, in which type selects which one of
 * the four nested payloads is meaningful. The content field holds the text phrase and the card
 * description, while voiceData, imageData, videoData and fileData each carry one media kind.
 * phraseId and dbId tie the phrase to a server record and a local row. Every class pins
 * serialVersionUID to 1, so stored or passed instances stay readable as long as field changes keep
 * serialization compatible.
 */
package com.pelrofen.zdao.im.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A saved phrase ("常用语"): text (type 1), voice (2), image (3), video (4) or file (5). Type 100 is
 * the card description shown first in the phrase panel. The item type is the phrase type, so the
 * phrase list adapter picks its layout from it.
 */
public class PhraseEntity implements MultiItemEntity, Serializable {

    /**
     * Fixed so that serialized phrases still read back after compatible field changes; changing it
     * makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Also the adapter's view type, so each type value needs a matching layout registered in the
     * list adapter.
     */
    public int type;
    public String content;
    public VoiceData voiceData;
    public ImageData imageData;
    public VideoData videoData;
    public FileData fileData;
    /**
     * Id of the phrase on the server; null until it is set.
     */
    private String phraseId;
    /**
     * Local row id; 0 means none, which is also what setDbId stores for null.
     */
    private long dbId;

    public PhraseEntity() {
    }

    public PhraseEntity(int type) {
        this.type = type;
    }

    /**
     * Sets only voiceData and type; the caller passes the type, so nothing here forces it to be
     * the voice type.
     */
    public PhraseEntity(VoiceData voiceData, int type) {
        this.voiceData = voiceData;
        this.type = type;
    }

    /**
     * Returns type unchanged, e.g. an image phrase with type 3 is drawn with the adapter's type-3
     * layout.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getPhraseId() {
        return phraseId;
    }

    public void setPhraseId(String phraseId) {
        this.phraseId = phraseId;
    }

    public long getDbId() {
        return dbId;
    }

    /**
     * Takes a boxed Long so a null id from storage can be passed straight in; null becomes 0
     * instead of failing on unboxing.
     */
    public void setDbId(Long dbId) {
        this.dbId = dbId == null ? 0 : dbId;
    }

    public VoiceData getVoiceData() {
        return voiceData;
    }

    public void setVoiceData(VoiceData voiceData) {
        this.voiceData = voiceData;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public void setVideoData(VideoData videoData) {
        this.videoData = videoData;
    }

    public FileData getFileData() {
        return fileData;
    }

    public void setFileData(FileData fileData) {
        this.fileData = fileData;
    }

    /** A recorded voice phrase: the local file, its length in seconds and the uploaded doc id. */
    public static class VoiceData implements Serializable {
        /**
         * Nested payloads keep their own id because each is serialized as a separate class.
         */
        private static final long serialVersionUID = 1L;
        public String localPath;
        /**
         * Seconds, as passed by the caller; the class itself never computes it.
         */
        public int length;
        /**
         * Null until the recording is uploaded and the doc id is set.
         */
        public String docId;

        public VoiceData() {
        }

        public VoiceData(String localPath, int length) {
            this.localPath = localPath;
            this.length = length;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }
    }

    /** An image phrase: local file, name, uploaded url, size and image type. */
    public static class ImageData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String localPath;
        public String fileName;
        public String serverUrl;
        /**
         * Not set by the five-argument constructor; it stays null until setImgType is called.
         */
        public String imgType;
        /**
         * Width and height are stored as given; 0 means unknown when the no-argument constructor
         * was used.
         */
        private int imageWidth;
        private int imageHeight;

        public ImageData() {
        }

        /**
         * Fills everything except imgType; serverUrl may be null for an image not yet uploaded.
         */
        public ImageData(String localPath, String fileName, String serverUrl, int imageWidth, int imageHeight) {
            this.localPath = localPath;
            this.fileName = fileName;
            this.serverUrl = serverUrl;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getImgType() {
            return imgType;
        }

        public void setImgType(String imgType) {
            this.imgType = imgType;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
        }
    }

    /** A video phrase: the video url. */
    public static class VideoData implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Only the url is kept; a video phrase stores no local path or size here.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** A file phrase: local file, name, uploaded doc id and length in bytes. */
    public static class FileData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String localPath;
        public String fileName;
        public String docId;
        /**
         * Bytes, e.g. 2048 for a 2 KB file; 0 when built with the empty constructor.
         */
        private long fileLength;

        public FileData() {
        }

        public FileData(String localPath, String fileName, String docId, long fileLength) {
            this.localPath = localPath;
            this.fileName = fileName;
            this.docId = docId;
            this.fileLength = fileLength;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public long getFileLength() {
            return fileLength;
        }

        public void setFileLength(long fileLength) {
            this.fileLength = fileLength;
        }
    }
}
