/*
 * Shows a paged list of documents of one kind, chosen by the type argument (1 asks the server for
 * "doc", any other value for "recv_doc"), and lets the user open, delete or share each entry.
 * loadDocuments fetches a page through YemaiApiClient, and handleDocumentList turns the result
 * into adapter items, skipping ids already seen since the last first-page load; the adapter's
 * load-more callback asks for the next page. Sharing starts from a bottom dialog: sending to a
 * chat contact goes through a picker and finishes in onActivityResult, while the two external-app
 * options reuse a cached local copy or download the file with FileDownloadCallback before handing
 * it to shareFile. Lists reload on resume, on becoming visible and on setKeyword.
 */
package com.pelrofen.zdao.me.digital.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.HttpClientManager;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.DeleteDocumentData;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.PhraseCache;
import com.pelrofen.zdao.db.entity.DocumentData;
import com.pelrofen.zdao.home.supercontact.activity.SelectFriendActivity;
import com.pelrofen.zdao.home.supercontact.adapter.SelectFriendAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.file.FilePreviewActivity;
import com.pelrofen.zdao.im.file.util.FileDownloader;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.me.digital.SharePersonListActivity;
import com.pelrofen.zdao.me.digital.UploadModeSelectActivity;
import com.pelrofen.zdao.me.digital.adapter.DocumentsAdapter;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.share.SharedData;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.UriUtil;
import com.pelrofen.zdao.view.LoadMoreView2;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.wxapi.WXEntryActivity;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.Request;

public class DocumentListFragment extends BaseDocumentFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Sent with every page request and stamped onto each loaded document when non-empty; set only
     * by setKeyword.
     */
    String keyword;
    /**
     * Read from the arguments in onCreate; 1 also shows the bottom upload panel in onViewCreated.
     */
    int type;
    /**
     * Zero-based page number: reset to 0 on a fresh load and raised by one before each load-more
     * request.
     */
    int page = 0;
    String pageParam;
    /**
     * Cleared just before the share-person list screen is opened, so coming back from it neither
     * reloads nor scrolls to the top; onResume sets it back to true.
     */
    boolean refreshOnResume = true;

    BaseMultiItemQuickAdapter adapter;
    /**
     * Ids already turned into rows since the last fresh load; recreated on every fresh load so
     * overlapping pages do not add a document twice.
     */
    HashSet<String> sentDocIds;
    /**
     * Both install checks run once in onCreate and decide which external share options the dialog
     * shows.
     */
    boolean showWeChatShare = false;
    boolean showQqShare = false;
    private Dialog shareDialog;
    /**
     * Holds the document between starting the friend picker and the 2019 branch of
     * onActivityResult, which clears it whatever the result.
     */
    private DocumentsEntity.Document pendingShareDocument;

    /**
     * Sends only while the RongIM client reports CONNECTED. For a private chat the target's name
     * is fetched first and the document is shared with that name once the callback fires; for a
     * group it is sent straight to the group id. Other conversation types do nothing. The success
     * toast is shown right after the send call is made.
     */
    private void sendDocumentToFriend(SelectFriendAdapter.SelectFriendItem sf, final DocumentsEntity.Document document) {
        if (sf == null || document == null) {
            CommonUtil.showToast(R.string.handle_error);
            return;
        }
        if (io.rong.imlib.RongIMClient.getInstance().getCurrentConnectionStatus() != io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            CommonUtil.showToastText("发送失败，请检查网络或是否在其他设备登录");
            return;
        }

        if (sf.getConversationType() == Conversation.ConversationType.PRIVATE) {
            final String targetId = sf.getTargetId();
            ImUserManager.getInstance().fetchUserName(targetId, new ResultCallback2<String>() {

                @Override
                public void onResult(String name) {

                    MessageDeliveryManager.getInstance().shareDocument(Conversation.ConversationType.PRIVATE, document, name);
                    CommonUtil.showToast(R.string.document_sent_success);
                }

            });

        } else if (sf.getConversationType() == Conversation.ConversationType.GROUP) {
            String groupId = sf.getTargetId();
            MessageDeliveryManager.getInstance().sendDocument(Conversation.ConversationType.GROUP, document, groupId, null);
            CommonUtil.showToast(R.string.document_sent_success);
        }

    }

    private void loadDocuments(int type, boolean more) {
        if (!more) {
            page = 0;
            pageParam = "";
        } else {
            // Example: with pages 0 and 1 loaded, page is 1 and becomes 2, and "2" is sent as the
            // page parameter.
            page += 1;
        }
        pageParam = page + "";

        // The same 1-or-other mapping is used by deleteDocument.
        String t = 1 == type ? "doc" : "recv_doc";
        // Final copy so the anonymous callback can tell a fresh load from a load-more.
        final boolean loadMore = more;
        YemaiApiClient.getInstance().getDocuments(t, pageParam, keyword, new DefaultCallback<DocumentsEntity>() {
            @Override
            public void onStart() {
                // Every outcome below hides this dialog again, whether success, error or failure.
                showLoading();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // The network toast appears only when there is no connectivity; any other error is
                // left to the base callback's handling.
                if (!CommonUtil.isNetworkAvailable()) {
                    CommonUtil.showToast(R.string.net_work_err);
                }
                dismissLoading();
                clearFirstPage();
            }

            @Override
            public void onSuccess(BaseEntity<DocumentsEntity> entity) {
                super.onSuccess(entity);
                dismissLoading();
                DocumentsEntity docs = entity.getData();
                handleDocumentList(docs, loadMore);

            }

            // On a fresh load, passing null empties the adapter so its empty view shows.
            private void clearFirstPage() {
                if (!loadMore) {
                    adapter.setNewData(null);
                } else {
                    // The footer offers the failed page again, at the same page number.
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData error) {
                super.onFailure(context, errorCode, error);
                dismissLoading();
                clearFirstPage();
            }
        });
    }


    /**
     * The type travels in the arguments because onCreate reads it back from getArguments, so the
     * fragment must be created through this factory.
     */
    public static DocumentListFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        DocumentListFragment fragment = new DocumentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        // Checked once per creation; an app installed later is not offered until the fragment is
        // created again.
        showWeChatShare = CommonUtil.isWeChatInstalled();
        showQqShare = CommonUtil.isQqInstalled();
    }

    @Override
    public void onLoadMoreRequested() {
        loadDocuments(type, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads and jumps to the top only when this page is visible and the flag was not
        // cleared; resetting it afterwards means a cleared flag skips just one resume.
        if (getUserVisibleHint() && refreshOnResume) {
            reloadDocuments();
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
        refreshOnResume = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only type 1 gets the bottom panel, which opens the upload-mode screen.
        if (type == 1) {
            setBottomPanelVisible(true);
            setBottomButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent selectIntent = new Intent(getActivity(), UploadModeSelectActivity.class);
                    startActivity(selectIntent);
                }
            });
        }
        // Starts with no data; the first rows arrive from reloadDocuments via onResume or
        // setUserVisibleHint.
        adapter = new DocumentsAdapter(null, type);

        // Passes this fragment as the load-more listener, so reaching the footer calls
        // onLoadMoreRequested.
        setupAdapter(this, adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores clicks for a position that is no longer in the adapter, for example
                // after a row was removed.
                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }

                DocumentsAdapter.AdapterItem item = (DocumentsAdapter.AdapterItem) adapter.getItem(position);

                switch (view.getId()) {
                    case R.id.tv_delete:
                        confirmDelete(item, position);
                        break;
                    case R.id.tv_share:
                        DocumentsEntity.Document document = (DocumentsEntity.Document) item.data;
                        showShareDialog(document);
                        break;
                    case R.id.view_share_note:
                        // Cleared before leaving so onResume does not reload when the user returns
                        // from the share-person list.
                        refreshOnResume = false;
                        DocumentsEntity.Document doc = (DocumentsEntity.Document) item.data;
                        SharePersonListActivity.start(getActivity(), doc.getDocId());
                        break;
                    default:
                }

            }
        });
        // Builds the download URL from the current account id and the document id and opens the
        // preview screen with it; any exception here is printed and the click is dropped.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    DocumentsAdapter.AdapterItem adapterItem = (DocumentsAdapter.AdapterItem) adapter.getItem(position);
                    if (adapterItem != null && adapterItem.data instanceof DocumentsEntity.Document) {
                        DocumentsEntity.Document document = (DocumentsEntity.Document) adapterItem.data;
                        final String cpId = AccountManager2.getInstance().getCpId2();
                        String fileUrl = ApiClient.UrlConfig.getPropertyDocDownloadUrl(cpId, document.getDocId());
                        FilePreviewActivity.start(view.getContext(), fileUrl, document.getFileName(), document.getFileLen(), null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adapter.setLoadMoreView(new LoadMoreView2());
        // Sets both the text and the icon; setKeyword later changes only the text.
        setEmptyTipWithIcon(R.string.doc_empty, R.drawable.pic_empty_doc);
    }

    /**
     * Reloads when the page becomes visible while already resumed; if it is not resumed yet,
     * onResume does the reload instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            reloadDocuments();
        }
    }

    /**
     * 删除云文件
     *
     * @param docId     Id
     * @param fileType  文件类型
     * @param toPostion 数据位置
     */
    public void deleteDocument(String docId, final int fileType, final int toPostion) {
        if (TextUtils.isEmpty(docId)) {
            return;
        }
        // fileType is the row's itemType, which handleDocumentList sets to this fragment's type,
        // so 1 again selects "doc".
        String t = 1 == fileType ? "doc" : "recv_doc";
        YemaiApiClient.getInstance().deleteDocument(t, new String[]{docId}, new DefaultCallback<DeleteDocumentData>() {
            @Override
            public void onSuccess(BaseEntity<DeleteDocumentData> entity) {
                adapter.remove(toPostion);
                super.onSuccess(entity);
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData error) {
                super.onFailure(context, errorCode, error);
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                super.onErrorResponse(code, error);
            }
        });
    }

    /**
     * 分享文件
     *
     * @param toWxFrd  是微信
     * @param cacheDir 要分享的文件
     * @param fileName 分享文件名
     */
    final void shareFile(boolean toWxFrd, File cacheDir, String fileName) {
        dismissLoading();
        SharedData sharedData = new SharedData();
        if (toWxFrd) {
            sharedData.url = cacheDir.getAbsolutePath();
            sharedData.name = fileName;
            sharedData.shareType = 2;
            WXEntryActivity.shareToWeChat(getActivity(), "com.tencent.mm.ui.tools.ShareImgUI", sharedData);
        } else {
            String filePath = cacheDir.getAbsolutePath();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

            share.putExtra("subject", "");
            share.putExtra("body", "");
            share.putExtra(Intent.EXTRA_STREAM, UriUtil.fileToUri(cacheDir));
            // endsWith is case-sensitive, so "NOTES.TXT" falls through to the octet-stream branch.
            if (filePath.toString().endsWith(".gz")) {
                share.setType("application/x-gzip"); // 如果是gz使用gzip的mime
            } else if (filePath.toString().endsWith(".txt")) {
                share.setType("text/plain"); // 纯文本则用text/plain的mime
            } else {
                share.setType("application/octet-stream"); // 其他的均使用流当做二进制数据来传输
            }
            // Reached only from the dialog option that is shown when the install check in onCreate
            // succeeded.
            startActivity(share);
        }

    }

    /**
     * OkHttp callback, enqueued by downloadDocument, built on FileDownloader with a target folder
     * and file name; it also carries what shareFile needs afterwards. On error it hides the
     * loading dialog, drops the cache record for the id, deletes the cached entry and shows a
     * toast; on completion it posts the sharing step to the main thread, since OkHttp runs
     * enqueued callbacks on a background thread.
     */
    class FileDownloadCallback extends FileDownloader {
        /**
         * Kept so the callback can reach dismissLoading and shareFile after the download ends.
         */
        final DocumentListFragment fragment;
        final String docId;
        final boolean toWeChat;
        final String shareName;
        final File cacheDir;

        FileDownloadCallback(DocumentListFragment fg, String folder, String fileName, String docId,
                             boolean toWeChat, final String shareName, File cacheDir) {
            super(folder, fileName);
            this.fragment = fg;
            this.docId = docId;
            this.toWeChat = toWeChat;
            this.shareName = shareName;
            this.cacheDir = cacheDir;
        }

        @Override
        public void onError(Exception ex) {
            super.onError(ex);
            fragment.dismissLoading();
            // Dropping the record makes findCachedFile miss this id, so the next share downloads
            // again.
            PhraseCache.getInstance().deleteByDocId(docId);
            // Deletes the entry named by the document id inside the cache directory that
            // downloadDocument passed in.
            FileUtil.deleteFile2(new File(cacheDir.getAbsolutePath(), docId));
            CommonUtil.showToast(R.string.download_failure);
        }

        @Override
        public void onProgress(long total, long current) {
            super.onProgress(total, current);
            LogUtil.error("download progress：", current + "/" + total);
        }

        @Override
        public void onComplete(File outFile) {
            super.onComplete(outFile);
            if (outFile != null) {
                MainThreadExecutor.getInstance().execute(new FileOpenTask(this, outFile));
            }
        }

        /**
         * Runs on the main thread. It first records the downloaded path under the document id, so
         * a later shareDocument finds the file through findCachedFile and skips the download, then
         * shares it.
         */
        class FileOpenTask implements Runnable {
            private final FileDownloadCallback download;
            private final File file;

            FileOpenTask(FileDownloadCallback download, File file) {
                this.download = download;
                this.file = file;
            }

            @Override
            public void run() {
                PhraseCache.getInstance().replacePhrase(download.docId, file.getAbsolutePath());
                download.fragment.shareFile(download.toWeChat, file, download.shareName);
            }

        }
    }

    /**
     * The cancel label sits on the positive button with no listener, and the OK label on the
     * negative button, whose click deletes; the row's itemType selects which server list the
     * delete targets.
     */
    private void confirmDelete(final DocumentsAdapter.AdapterItem item, final int pos) {

        final DocumentsEntity.Document document = (DocumentsEntity.Document) item.data;
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(getActivity());
        alertDialogHelper.setTitle(R.string.title_notification);
        alertDialogHelper.setMessage(getString(R.string.doc_delete));
        alertDialogHelper.setPositiveButton(R.string.cancel, null);
        alertDialogHelper.setNegativeButton(R.string.ok, new AlertDialogHelper.NegativeListener() {
            @Override
            public void onNegativeClick() {
                deleteDocument(document.getDocId(), item.itemType, pos);

            }
        });
        alertDialogHelper.show();

    }

    /**
     * Builds a new bottom dialog on every call and replaces the shareDialog reference; each option
     * dismisses it after acting, and the two external-app options appear only when their install
     * flags are set.
     */
    private void showShareDialog(final DocumentsEntity.Document document) {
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

        View chartItem = view.findViewById(R.id.ll_share_item_0);
        chartItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored first because the picker's result comes back in onActivityResult, which
                // otherwise has no way to know which document was chosen.
                pendingShareDocument = document;
                SelectFriendActivity.startShareFromFragment(DocumentListFragment.this, false);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }

            }
        });

        View wxItem = view.findViewById(R.id.ll_share_item_1);
        if (showWeChatShare) {
            wxItem.setVisibility(View.VISIBLE);
            wxItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDocument(true, document);
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
        } else {
            wxItem.setVisibility(View.GONE);
        }

        View qqItem = view.findViewById(R.id.ll_share_item_2);
        if (showQqShare) {
            qqItem.setVisibility(View.VISIBLE);
            qqItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDocument(false, document);
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
        } else {
            qqItem.setVisibility(View.GONE);
        }

        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareDialog.show();
    }

    /**
     * Opens the loading dialog, which shareFile or the download error path hides later. A cached
     * copy whose file still exists is shared at once; otherwise the document is downloaded first.
     */
    private void shareDocument(final boolean toWeChat, final DocumentsEntity.Document document) {
        showLoading();
        final String docId = document.getDocId();
        final String fileName = document.getFileName();
        final File cacheDir = findCachedFile(docId);
        if (cacheDir == null) {
            downloadDocument(toWeChat, docId, fileName);
        } else {
            shareFile(toWeChat, cacheDir, fileName);
        }
    }

    /**
     * Uses the redirect-following client. Example: docId "42" and fileName "a.pdf" give the folder
     * <cacheDir>/42, with the file named a.pdf inside it.
     */
    private void downloadDocument(boolean toWeChat, String docId, final String fileName) {
        File cacheDir = PhraseCache.getInstance().getCacheDir();
        String url = ApiClient.UrlConfig.getPropertyDocDownloadUrl(AccountManager2.getInstance().getCpId2(), docId);
        HttpClientManager.getInstance().getRedirectClient().newCall(new Request.Builder()
                .url(url)
                .build()).enqueue(
                new FileDownloadCallback(this, cacheDir.getAbsolutePath() + File.separator + docId, fileName, docId,
                        toWeChat, fileName, cacheDir)
        );
    }

    /**
     * Returns null when there is no cache record or the recorded file no longer exists on disk.
     */
    private File findCachedFile(String id) {
        final DocumentData documentData = PhraseCache.getInstance().findByDocId(id);
        if (documentData != null) {
            File existFile = new File(documentData.localPath);
            if (existFile.exists()) {
                return existFile;
            }
        }
        return null;
    }

    public void reloadDocuments() {
        loadDocuments(type, false);
    }

    /**
     * Ignored until onViewCreated has built the adapter. A null or empty result ends load-more
     * and, on a fresh load, clears the list. A page of fewer than 20 documents is taken as the
     * last one: 20 items leave load-more on, 7 items end it. The count uses the raw array length,
     * before nulls and already-seen ids are skipped.
     */
    private void handleDocumentList(DocumentsEntity docList, boolean more) {
        if (adapter == null) {
            return;
        }
        if (!more) {
            this.sentDocIds = new HashSet<>();
        }
        if (docList == null || CommonUtil.isEmptyArray(docList.getDocList())) {
            adapter.loadMoreEnd();
            if (!more) {
                adapter.setNewData(null);
            }
            return;
        }

        adapter.loadMoreComplete();
        List<DocumentsAdapter.AdapterItem> adapterItems = new ArrayList<>();
        DocumentsEntity.Document[] docs = docList.getDocList();

        if (docs.length < 20) {
            adapter.loadMoreEnd();
        }
        for (DocumentsEntity.Document doc : docs) {

            // Skips null entries and ids already shown since the last fresh load.
            if (doc != null && !sentDocIds.contains(doc.getDocId())) {
                sentDocIds.add(doc.getDocId());
                // The keyword is attached only while a search term is set.
                if (!TextUtils.isEmpty(keyword)) {
                    doc.setKeyWord(keyword);
                }
                if (!CommonUtil.isEmptyString(doc.getDocId())) {
                    // Same URL construction as the item-click preview, stored on the document for
                    // later sharing.
                    String fileUrl = ApiClient.UrlConfig.getPropertyDocDownloadUrl(AccountManager2.getInstance().getCpId2(), doc.getDocId());
                    doc.setSharedUrl(fileUrl);
                }


                // The row type is this fragment's type; confirmDelete later passes it to
                // deleteDocument.
                adapterItems.add(new DocumentsAdapter.AdapterItem(type, doc));
            }
        }
        // Load-more appends the new rows; a fresh load replaces the list and checks again whether
        // the first page fills the screen.
        if (more) {
            adapter.addData(adapterItems);
        } else {
            adapter.setNewData(adapterItems);
            adapter.notifyDataSetChanged();
            adapter.disableLoadMoreIfNotFullPage();
        }
    }

    /**
     * Stores the term, resets the empty-view text while keeping the icon (setEmptyTip passes -1),
     * and starts a fresh load from page 0.
     */
    @Override
    public void setKeyword(String key) {
        this.keyword = key;
        setEmptyTip(R.string.doc_empty);
        loadDocuments(type, false);

    }

    /**
     * Handles two request codes. In the 2019 branch the pending document is taken and cleared
     * before the result is checked, so a cancelled pick leaves nothing behind, and the chosen
     * conversation is read from ContactSelectManager rather than from the intent. The 120 branch
     * needs RESULT_OK and a data intent, and reads the contact and the document from its extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2019) {
            final DocumentsEntity.Document document = pendingShareDocument;

            pendingShareDocument = null;
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            SelectFriendAdapter.SelectFriendItem sf = ContactSelectManager.getInstance().getAdapterListener();
            sendDocumentToFriend(sf, document);
        }
        if (requestCode == 120 && Activity.RESULT_OK == resultCode && data != null) {
            ContactPeopleEntity people = (ContactPeopleEntity) data.getSerializableExtra("PEOPLE_ENTITY");
            final DocumentsEntity.Document document = (DocumentsEntity.Document) data.getSerializableExtra("KEY_SHARE_DOCUMENT_DATA");
            final String targetId = people.getCpId();
            // A user type of 0 sends an in-app message after a server precheck; any other type
            // gets a share link by SMS to the contact's phone.
            if (people.getUserType() == 0) {
                if (io.rong.imlib.RongIMClient.getInstance().getCurrentConnectionStatus() != io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    CommonUtil.showToastText("发送失败，请检查网络或是否在其他设备登录");
                    return;
                }

                // Result codes: 0 shares the document, 612 shows its own failure toast, and null
                // or any other code shows the generic permission toast. The success toast is
                // skipped when the activity has already finished.
                RongIMManager.getInstance().precheckSend(targetId, new PairCallback<Integer, CommonEntity>() {
                    @Override
                    public void onResult(Integer code, CommonEntity entity) {
                        if (code != null && code == 0) {
                            MessageDeliveryManager.getInstance().shareDocument(Conversation.ConversationType.PRIVATE, document, targetId);

                            if (!CommonUtil.isActivityFinished(getActivity())) {
                                CommonUtil.showToast(R.string.document_sent_success);
                            }
                        } else if (code != null && code == 612) {
                            CommonUtil.showToastText("发送失败，对方开启了红包防骚扰");

                        } else {
                            CommonUtil.showToastText("发送失败，请检查是否有发送权限");
                        }
                    }
                });

            } else {
                //分享文件
                if (document != null) {
                    List<String> list = new ArrayList<>();
                    list.add(people.getPhone());
                    // An SMS is sent only when the response data holds a "url" field; otherwise
                    // nothing further happens.
                    YemaiApiClient.getInstance().generateShareUrl(0, document.getDocId(), new DefaultCallback<JsonObject>() {
                        @Override
                        public void onSuccess(BaseEntity<JsonObject> entity) {
                            super.onSuccess(entity);
                            JsonObject obj = entity.getData();
                            if (obj != null && obj.has("url")) {
                                String url = obj.get("url").getAsString();

                                CommonUtil.sendSms(getActivity(), people.getPhone(), url);
                            }
                        }
                    });
                }
            }


        }
    }
}
