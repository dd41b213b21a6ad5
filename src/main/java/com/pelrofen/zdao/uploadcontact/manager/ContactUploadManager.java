/*
 * Runs a contact upload as a chain of hand-offs: a pool thread reads the system and stored
 * contacts and builds a change map keyed by operation name, the main thread sends the deletions, a
 * pool thread applies the accepted batch to the local database, and the main thread moves on to
 * the updates and then to finish. The uploading flag, guarded by the instance lock, is set when
 * the chain starts and cleared only in finish, which posts the UploadFinishEvent.
 */
package com.pelrofen.zdao.uploadcontact.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonNull;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.net.ResponseCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.db.entity.UpdateContact;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Uploads the phone's contacts: what changed since the last upload (deleted, then new or changed
 * contacts) goes to the server, the local copy follows the server, and an UploadFinishEvent tells
 * how it went. One upload runs at a time; a request during an upload is dropped.
 */
public class ContactUploadManager {
    /**
     * Each of these strings is both the op sent to the server and the key looked up in the change
     * map.
     */
    private static final String OP_DELETE = "contact_delete";
    private static final String OP_UPDATE = "contact_update";
    private static final String TTYPE = "contact";

    /**
     * Created lazily by getInstance under the class lock, then shared by every caller.
     */
    private static ContactUploadManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Read and written only in synchronized methods, so startUpload, isUploading and finish agree
     * on it across threads.
     */
    private boolean uploading;

    public static synchronized ContactUploadManager getInstance() {
        if (instance == null) {
            instance = new ContactUploadManager();
        }
        return instance;
    }

    /**
     * Starts an upload; from names the screen that asked for it and requestId ties the upload to
     * that screen's request.
     */
    public synchronized void startUpload(final String from, final String requestId) {
        // A call during an upload posts no event; its caller only gets the event of the upload
        // already running.
        if (uploading) {
            return;
        }
        // Without permission or login the event is posted at once and uploading stays false, so a
        // later call can try again.
        if (!PermissionUtils.hasContactsPermission() || !AccountManager2.getInstance().isLoggedIn()) {
            EventBus.getDefault().post(new UploadFinishEvent(false));
            return;
        }
        uploading = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // These reads and the diff run on the pool thread, never on the main thread.
                Collection<UpdateContact> contacts = ContactsUtil.syncSystemContacts();
                Set<UpdateContact> local = ContactsUtil.getUserContacts();
                final Map<String, Collection<UpdateContact>> changes = ContactsUtil.buildContactChangeMap(local, contacts);
                // The change map is handed to the main thread, where every send starts.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        send(OP_DELETE, changes, from, requestId);
                    }
                });
            }
        });
    }

    /** The same upload as startUpload. */
    public void upload(String from, String requestId) {
        startUpload(from, requestId);
    }

    /** Sends one kind of change; deletions go first, then updates, then the upload ends. */
    private void send(final String op, final Map<String, Collection<UpdateContact>> changes,
                      final String from, final String requestId) {
        // A missing or empty batch skips its request: with no deletions and three changed contacts
        // only one request is sent before finish(true), and with no changes finish(true) follows
        // without any request.
        final Collection<UpdateContact> list = changes.get(op);
        if (list == null || list.isEmpty()) {
            next(op, changes, from, requestId);
            return;
        }
        UserApiClient.getInstance().uploadContacts(list, op, TTYPE, AccountManager2.getInstance().getUserId(),
                CommonUtil.getAppVersion(), requestId, from, 0, new ResponseCallback<JsonNull>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonNull> response) {
                        // The database write runs on a pool thread, and the next step is posted
                        // back to the main thread.
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Only the batch the server accepted is applied, so the stored
                                // contacts follow the server.
                                if (OP_DELETE.equals(op)) {
                                    ContactsUtil.deleteContactsFromDb(list);
                                } else {
                                    ContactsUtil.saveContactsToDb(list);
                                }
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        next(op, changes, from, requestId);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(Context context, int httpCode, ErrorData<JsonNull> response) {
                        // Any failure ends the upload; after a failed deletion batch the updates
                        // are not sent.
                        finish(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        finish(false);
                    }
                });
    }

    private void next(String op, Map<String, Collection<UpdateContact>> changes, String from, String requestId) {
        // Fixes the order: deletions, then updates, then success.
        if (OP_DELETE.equals(op)) {
            send(OP_UPDATE, changes, from, requestId);
        } else {
            finish(true);
        }
    }

    /** Whether an upload started by startUpload is still running. */
    public synchronized boolean isUploading() {
        return uploading;
    }

    private synchronized void finish(boolean success) {
        // Cleared before the event is posted, so a handler of the event can start a new upload at
        // once.
        uploading = false;
        EventBus.getDefault().post(new UploadFinishEvent(success));
    }
}
