/*
 * Stores phrase records as DocumentData rows through greenDAO, scoped to the signed-in account.
 * Most lookups, reads and deletes filter on the session key from AccountManager2 as the user id,
 * and many also filter on mime type "phrase", so rows are only found again under the same session
 * key they were written with. Rows are located by doc id, phrase id or primary key, and the list
 * queries order results by update time. The singleton takes its DAO from the database session
 * once, on first use.
 */
package com.pelrofen.zdao.cache;

import android.text.TextUtils;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.DocumentData;
import com.pelrofen.zdao.db.greendaogen.DocumentDataDao;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.util.CommonUtil;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhraseCache {

    private static PhraseCache instance;

    /**
     * Fetched once in the constructor; every method shares this DAO.
     */
    private DocumentDataDao documentDataDao;

    private PhraseCache() {
        documentDataDao = DatabaseManager.getDaoSession().getDocumentDataDao();
    }

    public static PhraseCache getInstance() {
        if (instance == null) {
            instance = new PhraseCache();
        }
        return instance;
    }

    /**
     * Returns a per-account folder under the cache manager's base folder, named after the session
     * key, or "default" when the key is empty. The folder is not created here.
     */
    public File getCacheDir() {
        File cacheDir = CacheManager.getInstance().getBaseDir();
        String owner = AccountManager2.getInstance().getSessionKey();
        if (CommonUtil.isEmptyString(owner)) {
            owner = "default";
        }
        cacheDir = new File(cacheDir, owner);
        return cacheDir;
    }

    /**
     * 返回插入的行ID
     */
    public long insertPhrase(DocumentData doc) {
        return documentDataDao.insert(doc);
    }

    public void savePhrase(DocumentData doc) {
        // greenDAO save updates the row when the entity already has a key and inserts it
        // otherwise.
        documentDataDao.save(doc);
    }

    /**
     * Deletes any existing row for this doc id and the current user before saving, so repeated
     * calls leave one such row. The new row sets only the local path, doc id and current user id;
     * mime type is left unset here.
     */
    public void replacePhrase(String uid, String content) {
        deleteByDocId(uid);
        DocumentData data = new DocumentData();
        data.setUserId(AccountManager2.getInstance().getSessionKey());
        data.setLocalPath(content);
        data.setDocId(uid);
        documentDataDao.save(data);
    }

    public void insertPhrases(List<DocumentData> phrases) {
        // Null entries are skipped. Each row is inserted separately rather than in one
        // transaction, so a failure part way leaves the earlier rows inserted.
        if (phrases != null) {
            for (int i = 0; i < phrases.size(); i++) {
                if (phrases.get(i) != null) {
                    insertPhrase(phrases.get(i));
                }
            }
        }
    }

    /**
     * Looks the row up by phrase id rather than doc id, limited to mime type "phrase" and the
     * current user. Does nothing when no row matches.
     */
    public void updatePhrase(String uid, String content, int state) {
        DocumentData data = findByPhraseId(uid);
        if (data != null) {
            data.setLocalPath(content);
            data.setStatus(state);
            documentDataDao.save(data);
        }
    }

    /**
     * Removes only the first row found for this doc id and the current user.
     */
    public void deleteByDocId(String uid) {
        DocumentData data = findByDocId(uid);
        if (data != null) {
            documentDataDao.delete(data);
        }
    }

    public void deleteByStatus(int state) {
        // Only a null session key stops here. An empty key still runs the query and matches rows
        // whose user id is empty.
        if (AccountManager2.getInstance().getSessionKey() == null) {
            return;
        }
        QueryBuilder<DocumentData> query = documentDataDao.queryBuilder();
        query.where(DocumentDataDao.Properties.Status.eq(state), DocumentDataDao.Properties.MimeType.eq("phrase"),
                DocumentDataDao.Properties.UserId.eq(AccountManager2.getInstance().getSessionKey()));
        List<DocumentData> data = query.list();
        if (data != null && data.size() > 0) {
            // All matching rows are removed in a single transaction.
            documentDataDao.deleteInTx(data);
        }
    }


    /**
     * A null or empty id skips the lookup; otherwise the first matching phrase of the current user
     * is deleted.
     */
    public void deleteByPhraseId(String phraseId) {
        DocumentData data = null;
        if (!TextUtils.isEmpty(phraseId)) {
            data = findByPhraseId(phraseId);
        }
        if (data != null) {
            documentDataDao.delete(data);
        }
    }

    /**
     * Copies the entity's content into the first phrase row found for phraseId and sets its option
     * to "update". For item type 4 with video data it also stores the video url in data1. Returns
     * getRowId of that row, or -1 when the id is empty or no row matches.
     */
    public long updateFromEntity(PhraseEntity entity, String phraseId, int status) {
        DocumentData model = null;
        if (!TextUtils.isEmpty(phraseId)) {
            model = findByPhraseId(phraseId);
        }
        if (model != null) {
            model.setContent(entity.content);
            model.setOption("update");
            if (entity.getItemType() == 4 && entity.videoData != null) {
                model.setData1(entity.videoData.getUrl());
            }
            documentDataDao.update(model);
            return model.getRowId();
        }
        return -1;
    }

    /**
     * Finds the row by primary key with no user filter, writes the given string into its phrase id
     * field and sets status 2. Unknown ids are ignored.
     */
    public void updateContentById(long id, String content) {
        QueryBuilder<DocumentData> query = documentDataDao.queryBuilder();
        query.where(DocumentDataDao.Properties.Id.eq(id));
        List<DocumentData> data = query.list();
        DocumentData doc = null;
        if (!CommonUtil.isEmptyCollection(data)) {
            doc = data.get(0);
        }
        if (doc != null) {
            doc.setPhraseId(content);
            doc.setStatus(2);
            documentDataDao.update(doc);
        }
    }

    /**
     * Unlike findByPhraseId, there is no mime type filter, so a row of any kind with this doc id
     * and user can match. Returns the first such row, or null.
     */
    public DocumentData findByDocId(String uid) {
        QueryBuilder<DocumentData> queryBuilder = documentDataDao.queryBuilder();
        queryBuilder.where(DocumentDataDao.Properties.DocId.eq(uid),
                DocumentDataDao.Properties.UserId.eq(AccountManager2.getInstance().getSessionKey()));
        List<DocumentData> doc = queryBuilder.list();
        return CommonUtil.isEmptyCollection(doc) ? null : doc.get(0);
    }

    public DocumentData findByPhraseId(String id) {
        QueryBuilder<DocumentData> queryBuilder = documentDataDao.queryBuilder();
        queryBuilder.where(DocumentDataDao.Properties.PhraseId.eq(id),
                DocumentDataDao.Properties.MimeType.eq("phrase"),
                DocumentDataDao.Properties.UserId.eq(AccountManager2.getInstance().getSessionKey()));
        List<DocumentData> docs = queryBuilder.list();
        return CommonUtil.isEmptyCollection(docs) ? null : docs.get(0);
    }

    /**
     * Newest first by update time. An empty or null session key, or no matching rows, gives a new
     * empty list.
     */
    public List<DocumentData> getPhrases() {
        String Key = AccountManager2.getInstance().getSessionKey();
        if (CommonUtil.isEmptyString(Key)) {
            return new ArrayList<>();
        }
        QueryBuilder<DocumentData> queryBuilder = documentDataDao.queryBuilder();
        queryBuilder.where(DocumentDataDao.Properties.MimeType.eq("phrase"),
                DocumentDataDao.Properties.UserId.eq(Key));
        queryBuilder.orderDesc(DocumentDataDao.Properties.UpdateTime);
        List<DocumentData> docs = queryBuilder.list();
        return CommonUtil.isEmptyCollection(docs) ? new ArrayList<>() : docs;
    }

    /**
     * Oldest first by update time, leaving out rows with the given status; only a null session key
     * returns early.
     */
    public List<DocumentData> getPhrasesExcludingStatus(int status) {
        if (AccountManager2.getInstance().getSessionKey() == null) {
            return new ArrayList<>();
        } else {
            QueryBuilder<DocumentData> queryBuilder = documentDataDao.queryBuilder();
            queryBuilder.where(DocumentDataDao.Properties.MimeType.eq("phrase"),
                    DocumentDataDao.Properties.UserId.eq(AccountManager2.getInstance().getSessionKey()),
                    DocumentDataDao.Properties.Status.notEq(status)
            );
            queryBuilder.orderAsc(DocumentDataDao.Properties.UpdateTime);
            List<DocumentData> docs = queryBuilder.list();
            return CommonUtil.isEmptyCollection(docs) ? new ArrayList<>() : docs;
        }
    }

    public List<DocumentData> getPhrasesByStatus(int status) {
        // Oldest first by update time, keeping only rows with exactly this status; only a null
        // session key returns early.
        if (AccountManager2.getInstance().getSessionKey() == null) {
            return new ArrayList<>();
        } else {
            QueryBuilder<DocumentData> queryBuilder = documentDataDao.queryBuilder();
            queryBuilder.where(DocumentDataDao.Properties.MimeType.eq("phrase"),
                    DocumentDataDao.Properties.UserId.eq(AccountManager2.getInstance().getSessionKey()),
                    DocumentDataDao.Properties.Status.eq(status)
            );
            queryBuilder.orderAsc(DocumentDataDao.Properties.UpdateTime);
            List<DocumentData> docs = queryBuilder.list();
            return CommonUtil.isEmptyCollection(docs) ? new ArrayList<>() : docs;
        }
    }

    /**
     * 根据类型查找短语
     */
    public List<DocumentData> getPhrasesByType() {
        // Matches type 3 and status 3 for the current user, with no session key check beforehand.
        // Returns null rather than an empty list when nothing matches, so callers must test for
        // null.
        QueryBuilder<DocumentData> queryBuilder = documentDataDao.queryBuilder();
        queryBuilder.where(DocumentDataDao.Properties.Type.eq(3),
                DocumentDataDao.Properties.MimeType.eq("phrase"),
                DocumentDataDao.Properties.Status.eq(3),
                DocumentDataDao.Properties.UserId.eq(AccountManager2.getInstance().getSessionKey()));
        List<DocumentData> docs = queryBuilder.list();
        return CommonUtil.isEmptyCollection(docs) ? null : docs;
    }
}
