/*
 * Loads and saves one lesson's message script and uploads the files and media those messages refer
 * to, reporting results to a single attached LessonView. Detail loading asks the server for
 * changes since a stored per-lesson timestamp. When the reply holds no messages, it falls back to
 * the JSON that the last successful save cached under "LESSION_INFO_<id>". Saving writes the new
 * timestamp and that cache, which ties the two methods together. Server messages are turned into
 * RongIM messages in reversed order, and saving reverses them back. Every callback touches the
 * view only after isAttached() confirms it is still there.
 */
package com.pelrofen.zdao.im.lesson.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.UploadDocumentData;
import com.pelrofen.zdao.api.retrofit.entity.UploadMultimediaData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.lesson.LessionDetailEntity;
import com.pelrofen.zdao.im.lesson.view.LessonView;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.net.ProgressCallback;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.LogUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance, so only one LessonView can be attached at a time; attaching a second
 * replaces the first.
 */
public class LessonPresenter extends BasePresenter<LessonView> {
    private static LessonPresenter instance;

    private LessonPresenter() {

    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    synchronized public static LessonPresenter getInstance() {
        if (instance == null) {
            instance = new LessonPresenter();
        }
        return instance;
    }

    /**
     * Does nothing for an empty id; otherwise it always ends in onMessagesLoaded, possibly with an
     * empty list, as long as a view is attached.
     */
    public void loadLessonDetail(final String lessonId, final String lessonName) {
        if (CommonUtil.isEmpty(lessonId)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("lession_id", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A stored value of -1 becomes 0, so a lesson never saved on this device asks for its full
        // detail.
        long sinceTimestamp = AppPreferences.getLongForAccount("KEY_LESSION_UPDATE_TIME_" + lessonId, true);
        if (sinceTimestamp == -1) {
            sinceTimestamp = 0;
        }
        YemaiApiClient.getInstance().updateMyLesson("lession_detail", sinceTimestamp, params, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                if (isAttached()) {
                    List<Message> messages = new ArrayList<>();
                    JsonObject jsonObject = new JsonObject();
                    // The server reply is used only if it carries lession_info.msgs; a reply
                    // without messages falls through to the locally cached copy.
                    if (response != null && response.getData() != null && response.getData().get("lession_info") != null && response.getData().get("lession_info").getAsJsonObject().get("msgs") != null) {
                        jsonObject = response.getData();
                    } else {
                        // Reads the params JSON that updateLessonInfo cached after its last
                        // successful save of this lesson.
                        String messageContent = KeyValueCache.getInstance().getStoredValue("LESSION_INFO_" + lessonId);
                        jsonObject = GsonUtil.getGson().fromJson(messageContent, JsonObject.class);
                    }
                    if (jsonObject != null) {
                        LessionDetailEntity lessionDetailEntity = GsonUtil.getGson().fromJson(jsonObject, LessionDetailEntity.class);
                        // A reply without lesson detail gives a null list, which skips conversion
                        // and reports an empty message list.
                        List<com.pelrofen.zdao.im.entity.Message> IMMessages = lessionDetailEntity.getLessionDetail() == null ? null : lessionDetailEntity.getLessionDetail().getMessages();

                        if (!CommonUtil.isEmptyList(IMMessages)) {
                            for (com.pelrofen.zdao.im.entity.Message imMsg : IMMessages) {
                                if (imMsg == null) {
                                    continue;
                                }
                                // Messages without a sender get the current account's cpId2 so
                                // they show as the user's own.
                                if (CommonUtil.isEmpty(imMsg.getFromCpId())) {
                                    imMsg.setFromCpId(AccountManager2.getInstance().getCpId2());
                                }
                                ChitchatMessageContent chitchatMessageContent = new ChitchatMessageContent(imMsg);
                                // Each message is rebuilt as a private, already-sent, outgoing
                                // RongIM message, since these are the author's saved script.
                                Message rongMessage = Message.obtain(null, Conversation.ConversationType.PRIVATE, chitchatMessageContent);
                                rongMessage.setSentStatus(Message.SentStatus.SENT);
                                rongMessage.setMessageDirection(Message.MessageDirection.SEND);
                                // Inserting at index 0 reverses the order: server messages [a, b,
                                // c] come out as [c, b, a].
                                messages.add(0, rongMessage);
                            }
                        }
                    }

                    getView().onMessagesLoaded(lessonId, lessonName, messages);
                }
            }
        });
    }

    /**
     * Serialises the messages into lession_info.msgs and posts them with the lesson id and name;
     * an empty or null list sends nothing.
     */
    public void updateLessonInfo(final List<io.rong.imlib.model.Message> data, final String lessonId, final String lessonName) {
        if (CommonUtil.isEmptyList(data)) {
            return;
        }
        JSONObject params = new JSONObject();
        JSONObject jsonInfo = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            params.put("lession_id", lessonId);
            params.put("lession_name", lessonName);
            // Walks from the end so the reversal made in loadLessonDetail is undone: [c, b, a] is
            // saved as [a, b, c].
            for (int i = data.size() - 1; i >= 0; i--) {
                io.rong.imlib.model.Message message = data.get(i);
                if (message == null) {
                    continue;
                }
                // Failed and still-sending messages are left out, so only delivered content is
                // saved.
                if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED || message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENDING) {
                    continue;
                }
                // Messages that RongIMManager cannot convert return null and are skipped without
                // stopping the loop.
                com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
                if (imMessage != null) {
                    JSONObject jsonObject = new JSONObject(GsonUtil.getGson().toJson(imMessage));
                    array.put(jsonObject);
                }
            }
            jsonInfo.put("msgs", array);
            params.put("lession_info", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YemaiApiClient.getInstance().updateMyLesson("update_lession_info", 0, params, new DefaultCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
                if (isAttached()) {
                    // Shows the loading state before the request goes out; the later callbacks
                    // report the outcome.
                    getView().showLoading(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isAttached()) {
                    getView().onUploadFailed();
                }
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                JsonObject jsonObject = response.getData();
                String newLessionId = null;
                if (jsonObject != null) {
                    // The returned id may differ from the one sent, so the timestamp and the cache
                    // below are keyed by the returned id.
                    newLessionId = jsonObject.get("lession_id").getAsString();
                    long updateTime = jsonObject.get("update_time").getAsLong();
                    // Stored so the next loadLessonDetail for this id sends it as the since
                    // timestamp.
                    AppPreferences.saveLong("KEY_LESSION_UPDATE_TIME_" + newLessionId, updateTime, true);
                    if (!CommonUtil.isEmpty(newLessionId)) {
                        LogUtil.error("lessionid", newLessionId);
                    }
                }
                if (isAttached()) {
                    getView().onSubmitSuccess(newLessionId);
                }
                // Caches the exact JSON that was sent, which loadLessonDetail parses when the
                // server returns no messages.
                KeyValueCache.getInstance().putString("LESSION_INFO_" + newLessionId, params.toString());
            }

            @Override
            public void onFailure(Context context, int errorType, ErrorData errorData) {
                super.onFailure(context, errorType, errorData);
                if (isAttached()) {
                    getView().onUploadError(errorData);
                }
            }
        });
    }

    /**
     * Uploads a document from a content Uri and reports to the view by messageId: onSendSuccess
     * with a URL, onSendFailed on a server failure, onSendCanceled on a transport error.
     */
    public void uploadDocument(Uri uri, final String messageId, MediaType mediaType) {
        YemaiApiClient.getInstance().uploadDocument("lesson", null, uri,
                null, 0, mediaType, new DefaultCallback<UploadDocumentData>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isAttached()) {
                            getView().onSendCanceled(messageId);
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<UploadDocumentData> response) {
                        super.onSuccess(response);
                        // A reply without data ends silently, so the view gets none of the three
                        // callbacks for that message.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        String documentId = response.getData().getDocumentId();
                        String publicUrl = response.getData().getPublicUrl();

                        if (isAttached()) {
                            String propertyUrl = ApiClient.UrlConfig.getPropertyDocDownloadUrl(AccountManager2.getInstance().getCpId2(), documentId);
                            // An empty public URL is replaced by the property download URL built
                            // from the current cpId2 and the returned document id.
                            if (CommonUtil.isEmpty(publicUrl)) {
                                publicUrl = propertyUrl;
                            }
                            getView().onSendSuccess(messageId, publicUrl);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int errorType, ErrorData errorData) {
                        super.onFailure(context, errorType, errorData);
                        if (isAttached()) {
                            getView().onSendFailed(messageId);
                        }
                    }
                });
    }

    /**
     * Same flow and callbacks as uploadDocument, but it uploads a File and passes its extension
     * instead of a media type.
     */
    public void uploadFile(File file, final String messageId, String extension) {
        YemaiApiClient.getInstance().uploadFileDocument("lesson", null, file,
                null, 0, extension, new DefaultCallback<UploadDocumentData>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isAttached()) {
                            getView().onSendCanceled(messageId);
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<UploadDocumentData> response) {
                        super.onSuccess(response);
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        String documentId = response.getData().getDocumentId();
                        String publicUrl = response.getData().getPublicUrl();

                        if (isAttached()) {
                            String propertyUrl = ApiClient.UrlConfig.getPropertyDocDownloadUrl(AccountManager2.getInstance().getCpId2(), documentId);
                            if (CommonUtil.isEmpty(publicUrl)) {
                                publicUrl = propertyUrl;
                            }
                            getView().onSendSuccess(messageId, publicUrl);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int errorType, ErrorData errorData) {
                        super.onFailure(context, errorType, errorData);
                        if (isAttached()) {
                            getView().onSendFailed(messageId);
                        }
                    }
                });
    }

    /**
     * Uploads a recorded media file with the session key and the current time, reporting under
     * recordMsgId.
     */
    public void uploadMultimedia(final File file, final String recordMsgId) {
        YemaiApiClient.getInstance().uploadFileByDevice(AccountManager2.getInstance().getSessionKey(), file, System.currentTimeMillis(), new ProgressCallback<UploadMultimediaData>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onProgress(UploadMultimediaData uploadMultimediaData, long progress) {
                // Success is detected inside the progress callback: the first update that carries
                // a non-empty URL reports onUploadSuccess, and updates without a URL are ignored.
                if (uploadMultimediaData != null && !TextUtils.isEmpty(uploadMultimediaData.getUrl())) {
                    if (isAttached()) {
                        String url = uploadMultimediaData.getUrl();
                        getView().onUploadSuccess(recordMsgId, url);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors report onPanelEvent rather than a per-message failure, so recordMsgId is
                // not passed on.
                if (isAttached()) {
                    getView().onPanelEvent();
                }
            }
        });
    }
}
