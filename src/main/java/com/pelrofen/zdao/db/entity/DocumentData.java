/*
 * Describes one document of the current session's account, such as text content, a local file or a
 * voice recording with its length, as a row of the DocumentData table. Unlike the contact
 * entities, it exposes many fields publicly as well as through accessors. The table has no unique
 * index, so rows are told apart only by _id. The full constructor mirrors the 22 columns in order
 * for rows read back from the table.
 */
package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.account.AccountManager2;

public class DocumentData {
    /**
     * Public and initialized to the session key at construction, so any code can reassign it
     * directly as well as through setUserId. The full constructor overwrites it with the stored
     * value.
     */
    public String userId = AccountManager2.getInstance().getSessionKey();
    /** 本地数据库内部使用的ID */
    public Long rowId;
    /**
     * No index constrains docId, so a lookup by it may match more than one row.
     */
    public String docId;
    /** app内的文档路径 */
    public String localPath;
    /** 文本内容 */
    public String content;
    /** 文档标题 */
    public String title;
    /** mime */
    public String mimeType;
    /**
     * status, type and sort, like updateTime and voiceLength, map to NOT NULL integer columns.
     * This class gives their values no meaning, and a new instance starts them at 0.
     */
    public int status;
    /** 文档更新时间 */
    public long updateTime;
    public int type;
    public int sort;
    /** 语音文档长度 */
    public int voiceLength;
    public String fileName;

    /**
     * These private fields are reached only through accessors. option and data1 to data4 are free
     * text columns that this class attaches no meaning to.
     */
    private String option;
    private String data1;
    private String data2;
    private String data3;
    private String data4;

    private String phraseId;
    /**
     * fileLength and the image size map to NOT NULL integer columns, and a new instance holds 0 in
     * each, so they never need a NULL.
     */
    private long fileLength;
    private int imageWidth;
    private int imageHeight;

    /**
     * Creates the table only when it is absent and adds no index. An existing table is left as it
     * is, so columns added to this statement do not reach older databases.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db) {
        String constraint = "IF NOT EXISTS ";
        db.execSQL("CREATE TABLE " + constraint + "DocumentData (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"DOC_ID\" TEXT," + // 1: docId
                "\"LOCAL_PATH\" TEXT," + // 2: localPath
                "\"CONTENT\" TEXT," + // 3: content
                "\"TITLE\" TEXT," + // 4: title
                "\"MIME_TYPE\" TEXT," + // 5: mimeType
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 7: updateTime
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"SORT\" INTEGER NOT NULL ," + // 9: sort
                "\"VOICE_LENGTH\" INTEGER NOT NULL ," + // 10: voiceLength
                "\"USER_ID\" TEXT," + // 11: userId
                "\"FILE_NAME\" TEXT," + // 12: fileName
                "\"OPTION\" TEXT," + // 13: option
                "\"data1\" TEXT," + // 14: data1
                "\"data2\" TEXT," + // 15: data2
                "\"data3\" TEXT," + // 16: data3
                "\"data4\" TEXT," + // 17: data4
                "\"PHRASE_ID\" TEXT," + // 18: phraseId
                "\"FILE_LENGTH\" INTEGER NOT NULL ," + // 19: fileLength
                "\"IMAGE_WIDTH\" INTEGER NOT NULL ," + // 20: imageWidth
                "\"IMAGE_HEIGHT\" INTEGER NOT NULL );"); // 21: imageHeight
    }

    /**
     * Starts every int and long field at 0 and every other field at null, except userId, which
     * gets the session key.
     */
    public DocumentData() {
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPhraseId(String phraseId) {
        this.phraseId = phraseId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getContent() {
        return content;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public String getDocId() {
        return docId;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getRowId() {
        return rowId;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOption() {
        return option;
    }

    public String getPhraseId() {
        return phraseId;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    /**
     * Parameters follow column order 0 to 21, which differs from the field declaration order:
     * userId comes twelfth, after voiceLength. Positional arguments therefore line up with the
     * table, not with the field list.
     */
    public DocumentData(Long rowId, String docId, String localPath, String content, String title, String mimeType,
                        int status, long updateTime, int type, int sort, int voiceLength, String userId,
                        String fileName, String option, String data1, String data2, String data3, String data4,
                        String phraseId, long fileLength, int imageWidth, int imageHeight) {
        this.rowId = rowId;
        this.docId = docId;
        this.localPath = localPath;
        this.content = content;
        this.title = title;
        this.mimeType = mimeType;
        this.status = status;
        this.updateTime = updateTime;
        this.type = type;
        this.sort = sort;
        this.voiceLength = voiceLength;
        this.userId = userId;
        this.fileName = fileName;
        this.option = option;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.phraseId = phraseId;
        this.fileLength = fileLength;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }
}
