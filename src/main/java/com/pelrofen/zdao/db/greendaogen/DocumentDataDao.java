/*
 * Maps DocumentData objects to the DocumentData table for greenDAO's AbstractDao, which calls
 * these hooks for every query, insert and update. The 22 fields fall into two kinds. Nullable ones
 * (the Long rowId key and the Strings) are bound only when set and read with an isNull check.
 * Primitive ones (ints and longs such as status, updateTime and fileLength) are always bound and
 * read directly. Each field sits at statement slot ordinal + 1 and at cursor column offset +
 * ordinal, so Properties, both bindValues overloads and both readEntity methods must keep the same
 * order. Creating the table is delegated to the entity.
 */
package com.pelrofen.zdao.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrofen.zdao.db.entity.DocumentData;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "DocumentData". */
public class DocumentDataDao extends AbstractDao<DocumentData, Long> {

    /**
     * The name is mixed case; dropTable wraps it in double quotes, so it is used exactly as
     * written.
     */
    public static final String TABLENAME = "DocumentData";

    /**
     * Properties of entity DocumentData. Ordinals give the cursor column order that readKey and
     * readEntity read by offset.
     */
    public static class Properties {
        /**
         * Key property: Java field rowId, column _id, ordinal 0, bound at slot 1.
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property DocId = new Property(1, String.class, "docId", false, "DOC_ID");
        public final static Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property MimeType = new Property(5, String.class, "mimeType", false, "MIME_TYPE");
        /**
         * Status is the first primitive property. Primitive fields have no null state, so they are
         * always written and never null-checked on read.
         */
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        /**
         * updateTime is a long, so it is bound and read with the long calls rather than the int
         * calls used for status, type, sort and voiceLength.
         */
        public final static Property UpdateTime = new Property(7, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Sort = new Property(9, int.class, "sort", false, "SORT");
        public final static Property VoiceLength = new Property(10, int.class, "voiceLength", false, "VOICE_LENGTH");
        public final static Property UserId = new Property(11, String.class, "userId", false, "USER_ID");
        public final static Property FileName = new Property(12, String.class, "fileName", false, "FILE_NAME");
        public final static Property Option = new Property(13, String.class, "option", false, "OPTION");
        /**
         * Data1 to Data4 use lower-case column names, unlike every other column here; queries
         * built from these Property objects use the names exactly as given.
         */
        public final static Property Data1 = new Property(14, String.class, "data1", false, "data1");
        public final static Property Data2 = new Property(15, String.class, "data2", false, "data2");
        public final static Property Data3 = new Property(16, String.class, "data3", false, "data3");
        public final static Property Data4 = new Property(17, String.class, "data4", false, "data4");
        /**
         * PhraseId comes after the data fields, at ordinal 18, so it is bound at slot 19 and read
         * at offset + 18.
         */
        public final static Property PhraseId = new Property(18, String.class, "phraseId", false, "PHRASE_ID");
        /**
         * FileLength, ImageWidth and ImageHeight are the last three primitives, at ordinals 19 to
         * 21.
         */
        public final static Property FileLength = new Property(19, long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property ImageWidth = new Property(20, int.class, "imageWidth", false, "IMAGE_WIDTH");
        public final static Property ImageHeight = new Property(21, int.class, "imageHeight", false, "IMAGE_HEIGHT");
    }

    /**
     * Builds the DAO from a config alone; the second constructor also passes the owning DaoSession
     * to the base class.
     */
    public DocumentDataDao(DaoConfig config) {
        super(config);
    }

    public DocumentDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The entity holds this table's schema (it also creates the table on upgrade), so both
        // always agree. Its statements use IF NOT EXISTS where the entity says so.
        DocumentData.createTable(db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails if the table is absent; DevOpenHelper passes
        // true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DocumentData\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DocumentData entity) {
        // Resets every slot so a reused statement keeps no value from the previous entity in slots
        // this entity leaves unbound.
        stmt.clearBindings();
        // A null rowId leaves slot 1 NULL, and the key the insert produces comes back through
        // updateKeyAfterInsert.
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // Nullable Strings at ordinals 1 to 5 go to slots 2 to 6; a null one keeps its slot NULL
        // after clearBindings.
        String docId = entity.getDocId();
        if (docId != null) {
            stmt.bindString(2, docId);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }
        // Primitives are bound unconditionally, with ints widened to long: status (ordinal 6) →
        // slot 7, updateTime → 8, type → 9, sort → 10, voiceLength → 11. A field never set is
        // stored as 0, never as NULL.
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getUpdateTime());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getSort());
        stmt.bindLong(11, entity.getVoiceLength());
        // Back to nullable Strings: userId (ordinal 11) → slot 12, through phraseId (ordinal 18) →
        // slot 19.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
        String option = entity.getOption();
        if (option != null) {
            stmt.bindString(14, option);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(15, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(16, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(17, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(18, data4);
        }
        String phraseId = entity.getPhraseId();
        if (phraseId != null) {
            stmt.bindString(19, phraseId);
        }
        // The last three primitives, ordinals 19 to 21 → slots 20 to 22; imageWidth and
        // imageHeight are ints widened to long.
        stmt.bindLong(20, entity.getFileLength());
        stmt.bindLong(21, entity.getImageWidth());
        stmt.bindLong(22, entity.getImageHeight());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DocumentData entity) {
        // Same 22 bindings for a raw SQLiteStatement. The slots must stay identical to the
        // DatabaseStatement overload, or the two write paths store different columns.
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String docId = entity.getDocId();
        if (docId != null) {
            stmt.bindString(2, docId);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getUpdateTime());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getSort());
        stmt.bindLong(11, entity.getVoiceLength());
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
        String option = entity.getOption();
        if (option != null) {
            stmt.bindString(14, option);
        }
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(15, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(16, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(17, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(18, data4);
        }
        String phraseId = entity.getPhraseId();
        if (phraseId != null) {
            stmt.bindString(19, phraseId);
        }
        stmt.bindLong(20, entity.getFileLength());
        stmt.bindLong(21, entity.getImageWidth());
        stmt.bindLong(22, entity.getImageHeight());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key from the entity's first column; a NULL _id yields null rather than
        // being read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DocumentData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 22 consecutive columns starting at offset. Nullable fields go
        // through isNull. The primitives at offset + 6 to offset + 10 and offset + 19 to offset +
        // 21 are read directly, because the constructor takes int and long there. With offset 0,
        // status comes from column 6 and imageHeight from column 21.
        DocumentData entity = new DocumentData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // docId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mimeType
            cursor.getInt(offset + 6), // status
            cursor.getLong(offset + 7), // updateTime
            cursor.getInt(offset + 8), // type
            cursor.getInt(offset + 9), // sort
            cursor.getInt(offset + 10), // voiceLength
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fileName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // option
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data1
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data2
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // data3
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // data4
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // phraseId
            cursor.getLong(offset + 19), // fileLength
            cursor.getInt(offset + 20), // imageWidth
            cursor.getInt(offset + 21) // imageHeight
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DocumentData entity, int offset) {
        // Refreshes an existing instance in place with the same column layout as the constructor
        // form, overwriting all 22 fields, the key included.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMimeType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The primitive columns skip isNull because these setters take int and long and cannot
        // receive null.
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setSort(cursor.getInt(offset + 9));
        entity.setVoiceLength(cursor.getInt(offset + 10));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOption(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setData1(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setData2(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setData3(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setData4(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPhraseId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFileLength(cursor.getLong(offset + 19));
        entity.setImageWidth(cursor.getInt(offset + 20));
        entity.setImageHeight(cursor.getInt(offset + 21));
    }

    @Override
    protected final Long updateKeyAfterInsert(DocumentData entity, long rowId) {
        // Writes the inserted row's id into rowId so the caller's object holds its key for later
        // updates and deletes.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DocumentData entity) {
        // Null-safe: a null entity yields null instead of throwing.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DocumentData entity) {
        // Dereferences entity, so it must not be null. An entity whose rowId has never been set
        // reports false.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks DocumentData as mutable; its fields are set through setters, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
}
