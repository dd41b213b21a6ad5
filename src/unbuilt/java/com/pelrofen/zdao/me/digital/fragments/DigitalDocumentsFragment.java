/*
 * Shows one tab of the user's document list, either the user's own documents or the documents sent
 * to them, and lets each row be previewed, deleted or shared. Pages are fetched from RecommendApi,
 * using the page number as the token plus an optional search keyword. loadDocuments feeds
 * showDocuments, which drops documents already shown and fills the multi-item adapter. Sharing to
 * a contact goes through a picker activity whose result returns to onActivityResult; sharing to an
 * outside app uses a cached local copy, or downloads the file first with OkHttp. The list reloads
 * when the tab becomes visible and on each resume, unless refreshOnResume was cleared just before
 * leaving.
 */
package com.pelrofen.zdao.me.digital.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.DeleteDocumentData;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.okhttp.HeaderInterceptor;
import com.pelrofen.zdao.base.BooleanCallback;
import com.pelrofen.zdao.db.entity.CachedFileEntity;
import com.pelrofen.zdao.home.supercontact.activity.SelectSuperContactFriendActivity;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.im.ImManager;
import com.pelrofen.zdao.im.RongIMManager;
import com.pelrofen.zdao.im.file.FilePreviewActivity;
import com.pelrofen.zdao.im.file.filediscovery.FileDownloadCallback;
import com.pelrofen.zdao.me.digital.SharePersonListActivity;
import com.pelrofen.zdao.me.digital.UploadModeSelectActivity;
import com.pelrofen.zdao.me.digital.adapter.DocumentsAdapter;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.preference.CacheManager;
import com.pelrofen.zdao.share.SharedData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.LoadMoreView2;
import com.pelrofen.zdao.view.dialog.CommonDialog;
import com.pelrofen.zdao.wxapi.WXEntryActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Acts as the adapter's load-more listener, so scrolling to the list footer calls
 * onLoadMoreRequested for the next page.
 */
public class DigitalDocumentsFragment extends BaseDigitalListFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Assigned in onViewCreated; the load and delete callbacks dereference it, so requests must
     * only start after the view exists.
     */
    BaseMultiItemQuickAdapter adapter;

    /**
     * Read from the "type" argument. A value of 1 selects the user's own documents ("doc") and
     * shows the upload button; any other value selects received documents ("recv_doc").
     */
    int docType;
    // 1：本人文档 其他：发送给本人的文档
    String pageToken;
    /**
     * Zero-based page counter sent as a string token. After a reload and two load-more calls it is
     * 2, so the token is "2".
     */
    int pageNo = 0;
    /**
     * Search filter set by showMessage. When it is non-empty it is also copied onto each document
     * shown.
     */
    String keyword;

    /**
     * Stores the tab index under "type", the key onCreate reads. onCreate calls getArguments()
     * without a null check, so instances must be built here.
     */
    public static DigitalDocumentsFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("type", index);
        DigitalDocumentsFragment fragment = new DigitalDocumentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        docType = args.getInt("type");

        // The install checks run once per fragment creation. showShareDialog hides the matching
        // share rows when an app is missing.
        weChatEnabled = CommonUtils.isWeChatInstalled(getContext());
        qqEnabled = CommonUtils.isQQInstalled(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Only the own-documents tab gets the bottom button that opens the upload mode picker.
        if (docType == 1) {
            setUnderBtnPanelVisible(true);
            setUnderBtnPanelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UploadModeSelectActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Starts with no data; the first page arrives through reloadDocuments when the tab is
        // visible.
        adapter = new DocumentsAdapter(null, docType);
        bindAdapter(this, adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // do nothing
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Each child button assumes item.data is a Document, because the cast below is
                // unchecked.
                DocumentsAdapter.Item item = (DocumentsAdapter.Item) baseQuickAdapter.getItem(i);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        confirmDelete(item, i);
                        break;
                    case R.id.tv_share:
                        showShareDialog((DocumentsEntity.Document) item.data);
                        break;
                    case R.id.view_share_note:
                        // Clearing the flag stops the next onResume from reloading and scrolling
                        // to the top when the user comes back from the share list.
                        refreshOnResume = false;
                        SharePersonListActivity.start(getActivity(), ((DocumentsEntity.Document) item.data).getDocId());
                        break;
                }
            }
        });
        // Builds an authenticated document URL from the current account token and the docId, then
        // opens the preview with the file name and length. Any exception, such as a failed cast,
        // is printed and the tap is ignored.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    DocumentsAdapter.Item item = (DocumentsAdapter.Item) adapter.getItem(position);
                    if (item != null && item.data instanceof DocumentsEntity.Document) {
                        DocumentsEntity.Document dataItem = (DocumentsEntity.Document) item.data;
                        String token = AccountManager.getInstance().getToken();
                        String url = ApiUrls.WebUrls.getDocumentUrl(token, dataItem.getDocId());
                        FilePreviewActivity.start(view.getContext(), url, dataItem.getFileName(), dataItem.getFileLen(), null);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adapter.setLoadMoreView(new LoadMoreView2());
        // The empty view uses the document placeholder text and image.
        setEmptyTextAndImage(R.string.doc_empty, R.drawable.pic_empty_doc);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where the tab is swiped into view after the fragment is already resumed;
        // onResume covers the other order.
        if (isVisibleToUser && isResumed()) {
            reloadDocuments();
        }
    }

    /**
     * One-shot flag: it suppresses a single resume reload and is set back to true at the end of
     * every onResume.
     */
    boolean refreshOnResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when this tab is the visible one, then jumps to the first row so the fresh
        // first page is in view.
        if (getUserVisibleHint() && refreshOnResume) {
            reloadDocuments();
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
        refreshOnResume = true;
    }

    /**
     * Always restarts from the first page for the current tab and the current keyword.
     */
    public void reloadDocuments() {
        loadDocuments(docType, false);
    }

    /**
     * Ids of documents already in the list. It is rebuilt on each first-page load and used to skip
     * documents repeated across pages.
     */
    HashSet<String> loadedDocIds;

    /**
     * A fresh load resets pageNo to 0; a load-more first increments it. Either way the token
     * becomes the new pageNo as text, so the third request after a reload sends "2".
     */
    private void loadDocuments(int index, final boolean loadmore) {
        if (!loadmore) {
            pageToken = "";
            pageNo = 0;
        } else {
            pageNo++;
        }
        pageToken = "" + pageNo;
        String type = "doc";
        // Maps the tab index to the server list type in the same way deleteDocument does.
        if (1 == index) {
            type = "doc";
        } else {
            type = "recv_doc";
        }
        RecommendApi.getInstance().getDocuments(type, pageToken, keyword, new ApiCallback<DocumentsEntity>() {

            @Override
            public void onStart() {
                // The loading indicator is dismissed on success, failure and error.
                showLoading();
            }

            @Override
            public void onSuccess(BaseEntity<DocumentsEntity> baseEntity) {
                super.onSuccess(baseEntity);
                dismissLoading();
                DocumentsEntity data = baseEntity.getData();
                showDocuments(data, loadmore);
            }

            @Override
            public void onFailed(Context context, int errorCode, ErrorData errorData) {
                super.onFailed(context, errorCode, errorData);
                dismissLoading();
                // A failed first page clears the list so the empty view appears; a failed
                // load-more keeps the rows already shown.
                clearIfFirstPage();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The network toast is shown only when the device is offline; other errors get no
                // extra message here.
                if (!CommonUtils.isNetworkAvailable()) {
                    CommonUtils.showToast(R.string.net_work_err);
                }
                dismissLoading();
                clearIfFirstPage();
            }

            private void clearIfFirstPage() {
                if (!loadmore) {
                    adapter.setNewData(null);
                }
            }
        });
    }

    private void showDocuments(DocumentsEntity data, boolean loadmore) {
        // A new id set per first page lets a reload show documents that were on screen before.
        if (!loadmore) {
            loadedDocIds = new HashSet<>();
        }
        // A null response or an empty list falls through to the else branch, which ends paging.
        if (data != null && !CommonUtils.isEmpty(data.getDocList())) {
            adapter.loadMoreComplete();
            List items = new ArrayList<>();
            DocumentsEntity.Document[] docs = data.getDocList();
            // A page shorter than 20 ends paging. For example, 12 documents mark load-more as
            // finished, so the footer stops requesting more.
            if (docs.length < 20) {
                adapter.loadMoreEnd();
            }
            for (DocumentsEntity.Document document : docs) {
                // Skips null entries and any docId already added, so overlapping pages never
                // create duplicate rows.
                if (document != null && !loadedDocIds.contains(document.getDocId())) {
                    loadedDocIds.add(document.getDocId());
                    if (!TextUtils.isEmpty(keyword)) {
                        document.setKeyWord(keyword);
                    }
                    items.add(new DocumentsAdapter.Item(docType, document));
                }
            }

            // Load-more appends to the rows; a first page replaces them.
            // disableLoadMoreIfNotFullPage stops the footer from firing when the first page does
            // not fill the screen.
            if (loadmore) {
                adapter.addData(items);
            } else {
                adapter.setNewData(items);
                adapter.notifyDataSetChanged();
                adapter.disableLoadMoreIfNotFullPage();
            }
        } else {
            // An empty page ends paging. On the first page it also clears the rows so the empty
            // view shows.
            adapter.loadMoreEnd();
            if (!loadmore) {
                adapter.setNewData(null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the contact picker started with request code 120 from the share
        // dialog. Both the contact and the document come back as serializable extras.
        super.onActivityResult(requestCode, resultCode, data);
        // 转发
        if (requestCode == 120 && Activity.RESULT_OK == resultCode && null != data) {
            ContactPeopleEntity people = (ContactPeopleEntity) data.getSerializableExtra("PEOPLE_ENTITY");
            final DocumentsEntity.Document document = (DocumentsEntity.Document) data.getSerializableExtra("KEY_SHARE_DOCUMENT_DATA");
            final String cpid = people.getCpId();
            int userType = people.getUserType();
            // userType 为 0 时通过IM直接发送
            if (0 == userType) {
                if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    CommonUtils.showToastText("发送失败，请检查网络或是否在其他设备登录");
                    return;
                }
                // The sendability check is asynchronous. Only a result of -1 sends the document as
                // a private message, and the success toast is skipped if the activity has finished
                // by then. A result of 612 and every other result show distinct failure toasts.
                RongIMManager.getInstance().checkSendable(cpid, new BooleanCallback<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        if (result != null && result == -1) {
                            ImManager.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, document, cpid);
                            if (!CommonUtils.isActivityFinished(getActivity())) {
                                CommonUtils.showToast(R.string.document_sent_success);
                            }
                        } else if (result != null && result == 612) {
                            CommonUtils.showToastText("发送失败，对方开启了红包防骚扰");
                        } else {
                            CommonUtils.showToastText("发送失败，请检查是否有发送权限");
                        }
                    }
                });
            } else if (document != null) {
                List<String> phones = new ArrayList<>();
                String phone = people.getPhone();
                phones.add(phone);
                RecommendApi.getInstance().sendDocumentLink(0, document.getDocId(),
                        new ApiCallback<JsonObject>() {
                            @Override
                            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                                super.onSuccess(baseEntity);
                                JsonObject jsonObject = baseEntity.getData();
                                if (jsonObject.has("url")) {
                                    String url = jsonObject.get("url").getAsString();
                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    intent.setData(Uri.parse("smsto:" + people.getPhone()));
                                    intent.putExtra("sms_body", url);
                                    startActivity(intent);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        // The text received here becomes the search keyword, and the list restarts from page 0
        // filtered by it.
        keyword = msg;
        setEmptyText(R.string.doc_empty);
        loadDocuments(docType, false);
    }

    @Override
    public void onLoadMoreRequested() {
        // onLoadDocuments increments pageNo because loadmore is true.
        loadDocuments(docType, true);
    }

    /**
     * The adapter position is captured at the moment of the click and later used to remove the row
     * once the server confirms the delete.
     */
    private void confirmDelete(final DocumentsAdapter.Item item, final int position) {
        final DocumentsEntity.Document document = (DocumentsEntity.Document) item.data;
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(R.string.title_notification);
        dialog.setMessage(getString(R.string.doc_delete));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Passes item.type, the tab type stored when the row was built, so the delete goes
                // to the same list the row came from.
                deleteDocument(document.getDocId(), item.type, position);
            }
        });
        dialog.show();
    }

    /**
     * 删除文件
     */
    public void deleteDocument(String docId, int index, final int position) {
        // An empty id returns without any request or row change.
        if (TextUtils.isEmpty(docId)) {
            return;
        }
        // Uses the same index-to-type mapping as loadDocuments, so received documents are deleted
        // from "recv_doc".
        String type = "doc";
        if (1 == index) {
            type = "doc";
        } else {
            type = "recv_doc";
        }
        // The API takes an array of ids; only one is sent here.
        String[] ids = new String[]{docId};
        RecommendApi.getInstance().deleteDocuments(type, ids, new ApiCallback<DeleteDocumentData>() {

            @Override
            public void onSuccess(BaseEntity<DeleteDocumentData> baseEntity) {
                // Removes the row locally before base handling. The list is not reloaded, so the
                // remaining rows keep their page state.
                adapter.remove(position);
                super.onSuccess(baseEntity);
            }

            @Override
            public void onFailed(Context context, int errorCode, ErrorData errorData) {
                // Both failure variants only delegate to the base callback and leave the row in
                // place.
                super.onFailed(context, errorCode, errorData);
            }

            @Override
            public void onFailed(int errorCode, ErrorData errorData) {
                super.onFailed(errorCode, errorData);
            }
        });
    }

    /**
     * Replaced on every showShareDialog call; each click handler dismisses whichever dialog is
     * current, if it is showing.
     */
    private Dialog shareDialog;
    boolean weChatEnabled = false;
    boolean qqEnabled = false;
    /**
     * Built lazily on the first download with HeaderInterceptor, then reused for later downloads.
     */
    private OkHttpClient httpClient;

    private void showShareDialog(final DocumentsEntity.Document document) {
        // Full-width bottom sheet that slides in with the bottom-to-top animation and can be
        // dismissed by touching outside it.
        shareDialog = new Dialog(getActivity(), R.style.dialog_bottom_full);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);
        View view = View.inflate(getContext(), R.layout.dialog_share_document, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.ll_share_item_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the fragment and request code 120 so the chosen contact is delivered to
                // this fragment's onActivityResult along with the document.
                SelectSuperContactFriendActivity.start(DigitalDocumentsFragment
                                .this, document, 120,
                        CommonUtils.getString(R.string.doc_send));
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        });

        View wxView = view.findViewById(R.id.ll_share_item_1);
        // This share row is shown and wired only when the app check in onCreate succeeded;
        // otherwise it is removed from the layout.
        if (weChatEnabled) {
            wxView.setVisibility(View.VISIBLE);
            wxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDocument(true, document);
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
        } else {
            wxView.setVisibility(View.GONE);
        }

        View qqView = view.findViewById(R.id.ll_share_item_2);
        // Same rule as the previous row, using the second install flag.
        if (qqEnabled) {
            qqView.setVisibility(View.VISIBLE);
            qqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDocument(false, document);
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
        } else {
            qqView.setVisibility(View.GONE);
        }

        window.setContentView(view);
        // Sets the window to full width and content height once the content view is in place.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        shareDialog.show();
    }

    private void shareDocument(final boolean isWechat, DocumentsEntity.Document document) {
        // The loading indicator shown here is dismissed by shareFile or by the download failure
        // path.
        showLoading();
        String docId = document.getDocId();
        final String fileName = document.getFileName();
        // A cached local copy is shared directly; without one, the file is downloaded first and
        // then shared.
        File file = findLocalFile(docId);
        if (file == null) {
            downloadAndShare(isWechat, docId, fileName);
        } else {
            shareFile(isWechat, file, fileName);
        }
    }

    /**
     * Looks up the cached path for docId and returns it only if the file still exists. A stale
     * cache entry yields null, which triggers a fresh download.
     */
    private File findLocalFile(String docId) {
        CachedFileEntity cachedFile = CacheManager.getInstance().getCachedFile(docId);
        if (cachedFile == null) {
            return null;
        }

        File file = new File(cachedFile.path);
        if (file.exists()) {
            return file;
        }

        return null;
    }

    private void shareFile(boolean isWechat, File file, String fileName) {
        // Dismisses the loading indicator from shareDocument. This method runs on the main thread
        // because it starts activities.
        dismissLoading();
        SharedData sharedData = new SharedData();
        if (isWechat) {
            // 微信
            sharedData.url = file.getAbsolutePath();
            sharedData.name = fileName;
            sharedData.shareType = 2;
            // Hands the absolute path and display name to WXEntryActivity.share with an explicit
            // target activity name.
            WXEntryActivity.share(getActivity(), "com.tencent.mm.ui.tools.ShareImgUI", sharedData);
        } else {
            // QQ
            final String filePath = file.getAbsolutePath();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.putExtra("subject", "");
            intent.putExtra("body", "");
            intent.putExtra(Intent.EXTRA_STREAM, filePath);
            if (filePath.toString().endsWith(".gz")) {
                intent.setType("application/x-gzip");
            } else if (filePath.toString().endsWith(".txt")) {
                intent.setType("text/plain");
            } else {
                intent.setType("application/octet-stream");
            }
            startActivity(intent);
        }
    }

    private void downloadAndShare(final boolean isWechat, final String docId, final String fileName) {
        // The download is written to the download directory under docId as the file name; fileName
        // is passed along to the callback and to shareFile.
        final File downloadDir = CacheManager.getInstance().getDownloadDir();
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();
        }
        String token = AccountManager.getInstance().getToken();
        // Uses the same token-based URL as the preview, so the download carries the current
        // account's authorization.
        String url = ApiUrls.WebUrls.getDocumentUrl(token, docId);
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new FileDownloadCallback(downloadDir.getAbsolutePath() +
                File.separator + docId, fileName) {

            @Override
            public void onSuccess(final File file) {
                super.onSuccess(file);
                if (file != null) {
                    // Saves the cache path on a worker thread, then posts shareFile to the main
                    // looper because it touches the UI and starts an activity.
                    ThreadPoolUtils.execute(new Runnable() {

                        @Override
                        public void run() {
                            CacheManager.getInstance().saveFilePath(docId, file.getAbsolutePath());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    shareFile(isWechat, file, fileName);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onProgress(long total, long current) {
                super.onProgress(total, current);
                // Progress is only logged; no progress is shown in the UI.
                LogUtil.error("download progress：", current + "/" + total);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the loading indicator is dismissed, the cache entry is dropped and
                // the partial file at downloadDir/docId is deleted, so a later share starts a
                // clean download.
                super.onFailure(e);
                dismissLoading();
                CacheManager.getInstance().removeCache(docId);
                FileUtils.deleteFile(new File(downloadDir.getAbsolutePath(), docId));
                CommonUtils.showToast(R.string.download_failure);
            }
        });
    }
}
