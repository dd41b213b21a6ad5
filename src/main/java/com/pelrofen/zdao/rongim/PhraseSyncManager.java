/*
 * Keeps a local cache of quick-reply phrases in step with the server and sends local edits back.
 * syncPhrases runs on a pool thread. It pages through the server list with fetchPhrasePages,
 * carries local file paths over, replaces the synced rows in PhraseCache and fetches missing voice
 * and image files. Then, only when at least a minute has passed since the time saved in
 * AppPreferences, it uploads rows left at status 1, and it finishes by posting
 * PhraseSyncFinishedEvent. Edits go through submitPhraseChange, which writes PhraseCache first,
 * then sends a single-item upload and reports through an optional ResultCallback2. Voice files
 * share one naming scheme, phraseDir + docId + ".voice", which the download, lookup and path
 * helpers all use.
 */
package com.pelrofen.zdao.rongim;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.GetPhraseResponseData;
import com.pelrofen.zdao.api.retrofit.entity.PhraseApiData;
import com.pelrofen.zdao.api.retrofit.entity.UploadDocumentData;
import com.pelrofen.zdao.api.retrofit.entity.UploadMultimediaData;
import com.pelrofen.zdao.api.retrofit.entity.UploadPhraseResponseData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.cache.PhraseCache;
import com.pelrofen.zdao.db.entity.DocumentData;
import com.pelrofen.zdao.eventbus.PhraseSyncFinishedEvent;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.im.file.util.FileDownloader;
import com.pelrofen.zdao.me.digital.PhraseConverter;
import com.pelrofen.zdao.net.ProgressCallback;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.Md5Util;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class PhraseSyncManager {
    public static int syncCounter;

    /**
     * Package-level entry point to the upload pass, which is otherwise private.
     */
    static void runPendingUploads() {
        uploadPendingPhrases();
    }
    /**
     * Null-safe, because savePhrase and other callers pass a null callback; every result report in
     * this class goes through here.
     */
    private static void notifyCallback(ResultCallback2<Boolean> callback, boolean success) {
        if (callback != null) {
            callback.onResult(success);
        }
    }


    /**
     * Returns at once. All work, including the blocking page fetch and the Glide loads, runs on a
     * ThreadPoolUtils thread. PhraseSyncFinishedEvent is posted at the end unless an exception
     * escapes the task first.
     */
    public static void syncPhrases(final Context context) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PhraseApiData> phraseApiDataList = new ArrayList<>();
                int page = 0;
                int pageSize = 50;
                // Fills phraseApiDataList synchronously, starting at page 0 with 50 items per
                // page. A failed request keeps whatever pages were already collected.
                fetchPhrasePages(phraseApiDataList, page, pageSize);
                final List<DocumentData> documentDataList = new ArrayList<>();
                // Each server item becomes a DB row, and the statuses it carries drive the merge
                // below.
                for (int i = 0; i < phraseApiDataList.size(); i++) {
                    documentDataList.add(PhraseConverter.toDbEntity(phraseApiDataList.get(i)));
                }
				
                // Local rows not at status 1. Status-1 rows hold local edits waiting for upload,
                // so they stay out of the merge.
                final List<DocumentData> documentDataListAll = PhraseCache.getInstance().getPhrasesExcludingStatus(1);

                // 保留本地已缓存的文件路径
                for (int i = 0; i < documentDataList.size(); i++) {
                    for (int j = 0; j < documentDataListAll.size(); j++) {
                        if ((documentDataList.get(i) != null) && (documentDataListAll.get(j) != null)) {
                            // Rows match by phraseId. For server rows at status 2 or 3, the local
                            // file path is copied across and the row is marked 2.
                            // cacheImagesLocally skips rows that already have a local path, so a
                            // file already on disk is not fetched again.
                            if (documentDataList.get(i).getPhraseId().equals(documentDataListAll.get(j).getPhraseId())) {
                                if ((2 == documentDataList.get(i).getStatus()) || (3 == documentDataList.get(i).getStatus())) {
                                    documentDataList.get(i).setLocalPath(documentDataListAll.get(j).getLocalPath());
                                    documentDataList.get(i).setStatus(2);
                                }
                            }
                        }
                    }
                }
				
                // An empty server result, including a failed fetch, leaves the local cache as it
                // is instead of wiping it.
                if (documentDataList.size() > 0) {
                    // The old synced rows at status 2 and 3 are replaced wholesale by the fresh
                    // list, while status-1 rows survive. The deletes must run before the insert,
                    // or the merged rows, now at status 2, would be removed too.
                    PhraseCache.getInstance().deleteByStatus(3);
                    PhraseCache.getInstance().deleteByStatus(2);
                    PhraseCache.getInstance().insertPhrases(documentDataList);
                    // 下载语音
                    PhraseSyncManager.downloadVoicesForPhrases();
                    // Blocks this thread on each image load in turn.
                    cacheImagesLocally(context);
                }

                // Milliseconds since the last upload pass started. For example, a pass 45 s ago
                // gives 45000, which is below the 60000 threshold, so uploads are skipped this
                // time.
                long lastUpdate = System.currentTimeMillis() - AppPreferences.getPhraseLastUpdateTime();
                if (lastUpdate >= 1000 * 60) {
                    PhraseSyncManager.runPendingUploads();
                }
                // 刷新快捷回复
                EventBus.getDefault().post(new PhraseSyncFinishedEvent());
            }
        });
    }

    /**
     * The try covers only the scheduling of the task. Exceptions thrown later on the pool thread
     * never reach this catch. If scheduling fails, the finish event is still posted so listeners
     * get the signal.
     */
    public static void syncPhrasesSafely(Context context) {
        try {
            syncPhrases(context);
        } catch (Exception ex) {
            EventBus.getDefault().post(new PhraseSyncFinishedEvent());
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the image for each row from getPhrasesByType that has a remote path in data1 and
     * no local path, one by one and blocking. It stores the copy and marks the row status 2. It
     * has to run off the main thread because Glide's get() blocks.
     */
    public static void cacheImagesLocally(Context context) {
        List<DocumentData> documentDataList;
        documentDataList = PhraseCache.getInstance().getPhrasesByType();
		if (documentDataList != null) {
            for (int i = 0; i < documentDataList.size(); i++) {
                final DocumentData documentData = documentDataList.get(i);
				if ((documentData != null) && !TextUtils.isEmpty(documentData.getData1()) && TextUtils.isEmpty(documentData.getLocalPath())) {
					try {
                        String imageUrl = "";
                        // data1 may hold a path relative to the base URL. With base B, "x/y.jpg"
                        // becomes B + "x/y.jpg", while a value that already starts with B is used
                        // as is.
                        String replaceUrl = ApiClient.resolveBaseUrl("");
                        imageUrl = documentData.getData1();
                        if (!imageUrl.startsWith(replaceUrl)) {
                            imageUrl = replaceUrl + imageUrl;
                        }
                        // Waits until Glide holds the original-size file. A failed load surfaces
                        // as ExecutionException, and only that row is skipped.
                        File file = (File) Glide.with(context)
                            .asFile().load(imageUrl)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                        // The file name is the MD5 of Glide's file path, so the same source file
                        // always maps to the same .jpg in phraseDir. The second argument is the
                        // full target path.
                        String localPath = copyToImageCache(file, CacheManager.phraseDir + Md5Util.md5Utf8(file.getPath()) + ".jpg");
                        if (localPath != null) {
                            documentData.setLocalPath(localPath);
                            documentData.setStatus(2);
                            PhraseCache.getInstance().savePhrase(documentData);
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, and the loop still moves on to the next
                        // row.
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			}
		}
    }

    /**
     * Sends every status-1 row to the server. An image row (type 2) first uploads its file and
     * stores the returned document id. A voice row (type 3) uploads its file and stores the
     * returned URL in data1. Only after that does uploadPhrase send the phrase itself, and other
     * types are sent directly. All uploads are asynchronous.
     */
    private static void uploadPendingPhrases() {
                List<DocumentData> documentDataList = PhraseCache.getInstance().getPhrasesByStatus(1);
                for (int i = 0; i < documentDataList.size(); i++) {
                    final DocumentData documentData = documentDataList.get(i);
                    if (documentData.getType() == 2) {// 图片
                        File file = new File(documentData.getLocalPath());
                        YemaiApiClient.getInstance()
                            .uploadFileDocument("phrase", "3", file, file.getName(), 1, null, new DefaultCallback<UploadDocumentData>() {
                                @Override
                                public void onSuccess(BaseEntity<UploadDocumentData> response) {
                                    super.onSuccess(response);
                                    // The document id is saved before the phrase is sent, so the
                                    // cached row already holds it even if the phrase upload then
                                    // fails.
                                    documentData.setDocId(response.getData()
                                            .getDocumentId());
                                    PhraseCache.getInstance().savePhrase(documentData);
                                    uploadPhrase(documentData);
                                }

                                @Override
                                public void onFailure(Context context, int status, ErrorData errorData) {
                                    super.onFailure(context, status, errorData);
                                }

                                @Override
                                public void onErrorResponse(int errorCode, ErrorData data) {
                                    super.onErrorResponse(errorCode, data);
                                }
                            });
                    } else if (documentData.getType() == 3) {// 语音
                        // A voice row with no local file is neither uploaded nor sent.
                        if (documentData.getLocalPath() != null) {
                            File file = new File(documentData.localPath);
                            YemaiApiClient.getInstance()
                                .uploadFileByDevice(AccountManager2.getInstance().getSessionKey(), file, System.currentTimeMillis(), new ProgressCallback<UploadMultimediaData>() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onProgress(UploadMultimediaData data, long progress) {
                                        // Acts only once a progress report carries the uploaded
                                        // file's URL, and reports without one are ignored.
                                        if ((data != null) && !TextUtils.isEmpty(data.getUrl())) {
                                            String docId = data.getUrl();
                                            // The URL replaces data1, so the row that uploadPhrase
                                            // sends carries the remote location.
                                            documentData.setData1(docId);
                                            PhraseCache.getInstance().savePhrase(documentData);
                                            uploadPhrase(documentData);
                                        }
                                    }
                                });
                        }
                    }else{
                        uploadPhrase(documentData);
                    }
                }
                // Saved when the uploads are started, not when they finish. The next pass can
                // therefore begin no sooner than 60 s later in syncPhrases.
                AppPreferences.savePhraseLastUpdateTime(System.currentTimeMillis());
    }

    /**
     * Starts one asynchronous download for each voice phrase whose file is not yet in phraseDir. A
     * failed download leaves its row untouched.
     */
    public static void downloadVoicesForPhrases() {
        ArrayList<PhraseEntity> phrases = loadLocalPhrases(AppPreferences.getPhraseLastUpdateTime());
        final ArrayList<PhraseEntity> notCachedPhrases = filterVoicesNotCached(phrases);
        if (notCachedPhrases != null) {
            PhraseEntity phrase;
            for (int i = 0; i < notCachedPhrases.size(); i++) {
                phrase = notCachedPhrases.get(i);
                // Guards against null entries and missing voice data before the target path is
                // built.
                if ((phrase != null) && (phrase.voiceData != null) && (phrase.getItemType() == 2) &&
                        !TextUtils.isEmpty(phrase.voiceData.docId)) {
                    final PhraseEntity finalPhrase = phrase;
                    YemaiApiClient.getInstance()
                        .downloadFile(CacheManager.phraseDir + finalPhrase.voiceData.docId
                                + ".voice", finalPhrase.voiceData.docId, new FileDownloader(null, null) {
                            @Override
                            public void onError(Exception e) {
                                super.onError(e);
                            }

                            @Override
                            public void onComplete(File file) {
                                super.onComplete(file);
                                // Marks the row cached by phraseId, storing the downloaded path
                                // and status 2.
                                PhraseCache.getInstance().updatePhrase(finalPhrase.getPhraseId(), file.getPath(), 2);
                            }
                        });
                }
            }
        }
    }

    /**
     * Copies a voice file to phraseDir + docId + ".voice". When file is null, it copies nothing
     * and returns null.
     */
    public static String copyToVoiceCache(File file, String docId) {
        String path = null;
        if (file != null) {
            path = CacheManager.phraseDir + docId + ".voice";
            FileUtil.copyFile(file, new File(path));
        }
        return path;
    }

    /**
     * Unlike copyToVoiceCache, the second argument is used as the complete target path. When file
     * is null, it returns null.
     */
    public static String copyToImageCache(File file, String docId) {
        String path = null;
        if (file != null) {
            path = docId;
            FileUtil.copyFile(file, new File(path));
        }
        return path;
    }

    /**
     * Removes the local row before asking the server to delete it, so the phrase disappears
     * locally even when the request fails. The callback gets true on any success response and
     * false on failure or error.
     */
    public static void deletePhrase(PhraseEntity entity, final ResultCallback2<Boolean> callback) {
        String phraseId = entity.getPhraseId();
        PhraseCache.getInstance().deleteByPhraseId(phraseId);
        PhraseApiData data = PhraseConverter.entityToApiData("delete", entity);
        YemaiApiClient.getInstance()
            .uploadPhrases(new PhraseApiData[] {data}, new DefaultCallback<UploadPhraseResponseData>() {
        @Override
        public void onSuccess(BaseEntity<UploadPhraseResponseData> response) {
            super.onSuccess(response);
            if ((response != null) && (response.getData() != null)) {
                UploadPhraseResponseData responseData = response.getData();
            }
            notifyCallback(callback, true);
        }

        @Override
        public void onFailure(Context context, int status, ErrorData errorData) {
            super.onFailure(context, status, errorData);
            notifyCallback(callback, false);
        }

        @Override
        public void onErrorResponse(int errorCode, ErrorData data) {
            super.onErrorResponse(errorCode, data);
            notifyCallback(callback, false);
        }
    });
    }

    /**
     * Fetches a voice file only when docId is non-empty and no file exists at the shared voice
     * path. Unlike downloadVoicesForPhrases, it does not update PhraseCache when the download
     * completes.
     */
    public static void downloadVoiceIfMissing(String docId) {
        if (TextUtils.isEmpty(docId)) {
            return;
        }
        if (hasVoiceFile(docId)) {
            return;
        }
        File voiceFile = new File(CacheManager.phraseDir
                + docId + ".voice");
        if (voiceFile.exists()) {
			return;
		}
        YemaiApiClient.getInstance()
            .downloadFile(CacheManager.phraseDir + docId
                    + ".voice", docId, new FileDownloader(null, null) {
                @Override
                public void onError(Exception e) {
                    super.onError(e);
                }

                @Override
                public void onComplete(File file) {
                    super.onComplete(file);
                }
            });
    }

    /**
     * Returns the input itself when it is null or empty. Otherwise it returns a new list with only
     * the itemType-2 phrases whose docId is non-empty and whose voice file is absent.
     */
    public static ArrayList<PhraseEntity> filterVoicesNotCached(ArrayList<PhraseEntity> phrases) {
        if ((phrases == null) || (phrases.size() == 0)) {
            return phrases;
        }
        ArrayList<PhraseEntity> notCachedPhrases = new ArrayList<>();
        for (int i = 0; i < phrases.size(); i++) {
            if (phrases.get(i)
                .getItemType() == 2) {
                PhraseEntity phrase = phrases.get(i);
                String docId = phrase.voiceData.docId;
                if (!TextUtils.isEmpty(docId)) {
                    File voiceFile = new File(CacheManager.phraseDir
                            + docId + ".voice");
                    if (!voiceFile.exists()) {//如果文件不存在，则加入待下载列表
						try {
                        	notCachedPhrases.add(phrase);
                    	} catch (Exception e) {
							e.printStackTrace();
						}
					}
                }
            }
        }
        return notCachedPhrases;
    }

    /**
     * Converts every row from PhraseCache.getPhrases() to a PhraseEntity, keeping the cache's
     * order.
     */
    public static ArrayList<PhraseEntity> loadLocalPhrases(long lastUpdateMs) {
        ArrayList<PhraseEntity> phrases = new ArrayList<>();
        List<DocumentData> phraseList = PhraseCache.getInstance().getPhrases();
        for (int i = 0; i < phraseList.size(); i++) {
            phrases.add(PhraseConverter.dbEntityToPhraseEntity(phraseList.get(i)));
        }
        return phrases;
    }

    /**
     * Blocking, recursive fetch that appends each page. It asks for the next page while the last
     * one was non-empty and fewer than totalNum items are held. For example, with totalNum 120 and
     * pageSize 50, pages 0, 1 and 2 bring the list to 50, 100 and 120 items, and then the
     * recursion stops. The empty-page check ends paging when the server reports a larger total
     * than it returns.
     */
    private static void fetchPhrasePages(ArrayList<PhraseApiData> phraseApiDataSet, int page, int pageSize) {
        Response<BaseEntity<GetPhraseResponseData>> responseEntity = YemaiApiClient.getInstance()
            .getPhrases(
                    page, pageSize);
        // A null response or body ends paging silently, keeping the items already added.
        if (responseEntity == null) {
			return;
		} 

        BaseEntity<GetPhraseResponseData> v = responseEntity.body();
        if (v != null) {
        	if (v.getData() != null && v.getData().getPhraseList() != null) {
                phraseApiDataSet.addAll(Arrays.asList(v.getData().getPhraseList()));
                if (v.getData().getPhraseList().length > 0 && phraseApiDataSet.size() < v.getData().getTotalNum()) 
                    fetchPhrasePages(phraseApiDataSet, page + 1, pageSize);
            }
        }
    }

    /**
     * The name is fixed, so every call returns the same path.
     */
    public static String getTempVoicePath() {
        return CacheManager.phraseDir + "temp.voice";
    }

    public static String getVoicePath(String docId) {
        return CacheManager.phraseDir + docId
                + ".voice";
    }

    /**
     * Uses the same path scheme as getVoicePath.
     */
    public static boolean hasVoiceFile(String docId) {
        String filePath = CacheManager.phraseDir + docId
                + ".voice";
        File voiceFile = new File(filePath);
        return voiceFile.exists();
    }

    /**
     * Form of submitPhraseChange with no callback.
     */
    public static void savePhrase(String option, PhraseEntity entity) {
        PhraseSyncManager.submitPhraseChange(option, entity, null);
    }

    /**
     * Dispatches on option. "add" is handled here, while "update" and "delete" go to their own
     * methods. Any other value does nothing and never calls the callback.
     */
    public static void submitPhraseChange(String option, final PhraseEntity entity, final ResultCallback2<Boolean> callback) {
        if ("add".equals(option)) {
            DocumentData data = PhraseConverter.entityToDbEntity(entity);
            data.setOption(option);
            // Id of the new local row, used when the server replies to attach the phraseId it
            // assigned.
            final long rowId = PhraseCache.getInstance().insertPhrase(data);
            PhraseApiData req = PhraseConverter.entityToApiData(option, entity);

            YemaiApiClient.getInstance()
                .uploadPhrases(new PhraseApiData[] {req}, new DefaultCallback<UploadPhraseResponseData>() {
                    @Override
                    public void onSuccess(BaseEntity<UploadPhraseResponseData> response) {
                        super.onSuccess(response);
                        if ((response != null) && (response.getData() != null)) {
                            UploadPhraseResponseData responseData = response.getData();
                            if (responseData != null) {
                                // Only the first returned id is used, since exactly one phrase was
                                // sent.
                                if ((responseData.getPhraseIdList() != null) && responseData.getPhraseIdList().length > 0) {
                                    UploadPhraseResponseData.Data[] data = responseData.getPhraseIdList();
                                    UploadPhraseResponseData.Data pg = data[0];
                                    PhraseCache.getInstance()
                                        .updateContentById(rowId, pg.getPhraseId());

                                }
                            }
                        }
                        // Reports true for any success response, even one without an id list.
                        notifyCallback(callback, true);
                    }

                    @Override
                    public void onFailure(Context context, int status, ErrorData errorData) {
                        super.onFailure(context, status, errorData);
                        notifyCallback(callback, false);
                    }

                    @Override
                    public void onErrorResponse(int errorCode, ErrorData data) {
                        super.onErrorResponse(errorCode, data);
                        notifyCallback(callback, false);
                    }
                });
        } else if ("update".equals(option)) {// 直接更新
            updatePhrase(entity, callback);
        } else if (("delete").equals(option)) {
            deletePhrase(entity, callback);
        }
    }

    /**
     * Writes the edit locally at status 1 before uploading. A successFlag of "1" raises the row to
     * 2, while "0" keeps it at 1. A failed request also leaves it at 1, so uploadPendingPhrases
     * sends it on a later sync.
     */
    public static void updatePhrase(final PhraseEntity entity, final ResultCallback2<Boolean> callback) {
        final String phraseId = entity.getPhraseId();
        PhraseCache.getInstance().updateFromEntity(entity, phraseId, 1);
        PhraseApiData req = PhraseConverter.entityToApiData("update", entity);
        YemaiApiClient.getInstance()
            .uploadPhrases(new PhraseApiData[] {req}, new DefaultCallback<UploadPhraseResponseData>() {
                @Override
                public void onSuccess(BaseEntity<UploadPhraseResponseData> response) {
                    super.onSuccess(response);
                    if ((response != null) && (response.getData() != null)) {
                        UploadPhraseResponseData responseData = response.getData();
                        if (responseData != null) {
                            if ("1".equals(responseData.getSuccessFlag())) {//接口返回成功
                                PhraseCache.getInstance()
                                    .updateFromEntity(entity, phraseId, 2);
                            } else if ("0".equals(responseData.getSuccessFlag())) {
                                PhraseCache.getInstance()
                                    .updateFromEntity(entity, phraseId, 1);
                            }
                        }
                    }
                    // True for every success response, including one with successFlag "0".
                    notifyCallback(callback, true);
                }

                @Override
                public void onFailure(Context context, int status, ErrorData errorData) {
                    super.onFailure(context, status, errorData);
                    notifyCallback(callback, false);
                }

                @Override
                public void onErrorResponse(int errorCode, ErrorData data) {
                    super.onErrorResponse(errorCode, data);
                    notifyCallback(callback, false);
                }
            });
    }

    /**
     * Stores an add or an update locally at status 1 with no network call, and
     * uploadPendingPhrases sends it on a later sync. Other options are ignored.
     */
    public static void saveLocalPhrase(String option, PhraseEntity entity) {
        if ("add".equals(option)) {
            DocumentData data = PhraseConverter.entityToDbEntity(entity);
            data.setOption(option);
            data.setStatus(1);
            PhraseCache.getInstance().insertPhrase(data);
        } else if ("update".equals(option)) {
            DocumentData data = PhraseConverter.entityToDbEntity(entity);
            data.setOption(option);
            data.setStatus(1);
            PhraseCache.getInstance().savePhrase(data);
        }
    }

    /**
     * Sends one cached row with an empty option string. On successFlag "1" with ids, the first
     * server id is written to the row found by rowId. Status is not changed here, and failures
     * only go to DefaultCallback.
     */
    public static void uploadPhrase(final DocumentData documentData) {
        PhraseApiData req = PhraseConverter.dbEntityToApiData("", documentData);

        YemaiApiClient.getInstance()
            .uploadPhrases(new PhraseApiData[] {req}, new DefaultCallback<UploadPhraseResponseData>() {
                @Override
                public void onSuccess(BaseEntity<UploadPhraseResponseData> response) {
                    super.onSuccess(response);
                    if ((response != null) && (response.getData() != null)) {
                        UploadPhraseResponseData responseData = response.getData();
                        if (responseData != null) {
                            if ("1".equals(responseData.getSuccessFlag())) {//接口返回成功
                                if ((responseData.getPhraseIdList() != null) && responseData.getPhraseIdList().length > 0) {
                                    PhraseCache.getInstance()
                                        .updateContentById(documentData.rowId, responseData.getPhraseIdList()[0].getPhraseId());
                                }
                            } else if ("0".equals(responseData.getSuccessFlag())) {

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Context context, int status, ErrorData errorData) {
                    super.onFailure(context, status, errorData);
                }

                @Override
                public void onErrorResponse(int errorCode, ErrorData data) {
                    super.onErrorResponse(errorCode, data);
                }
            });
    }

}
