/*
 * Shared base for search-result list screens. It wires a RecyclerView to a subclass-supplied
 * adapter wrapped in a LoadMoreAdapter, and subclasses implement loadFirstPage and loadPage to
 * fetch data and feed it back through addResults, handleSearchResult and updateLoadMoreState.
 * Paging state lives in offset, isLoadMore and queryId: the subclass request code sets them, and
 * this class reads them to decide whether results replace the list or are appended to it.
 * Registration on EventBus happens in handleArguments and is undone in onDestroy; events drive
 * export, a reload after a relationship computation, and a contacts-permission flow. Export checks
 * login and quota, shows a dialog, then reloads the first page with the chosen email and code.
 */
package com.pelrofen.zdao.search.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.eventbus.ContactPermissionEvent;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.eventbus.ExportDataEvent;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.search.ExportDataStatusActivity;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.viewholder.SearchStatusView;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.uploadcontact.manager.ContactUploadManager;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.dialog.ExportDialog;
import com.pelrofen.zdao.view.dialog.LoginDialogHelper;
import com.pelrofen.zdao.view.dialog.LimitDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础列表Fragment
 */
public abstract class BaseRecyclerViewFragment extends BaseFragment {
    /**
     * Read from the "KeyModule" argument. onExportDataEvent compares it with event.module so that
     * only the matching fragment reacts, and it is also stored as the scene of the summary item
     * and in search history.
     */
    protected String keyModule;
    // 查询index
    protected int offset = 0;

    /**
     * Set by the subclass for each first-page load. It is copied into the header item's trace and
     * into adapter.setKeyword, so every item shown for one search shares the same id.
     */
    protected String queryId;

    // 是否加载更多标志
    protected boolean isLoadMore = false;

    // 是否正在计算通讯录关系链
    protected boolean isComputingContacts = false;

    /**
     * Query text from the "KeyWord" argument. It is reused in every request, in status and header
     * items, and in the export file name.
     */
    protected String keyWord;
    /**
     * exportCode and exportEmail are filled by the export dialog's confirm action and sent with
     * the next search request. Completion and error paths clear them again, so later searches go
     * out without them.
     */
    protected String exportCode;
    protected String exportEmail;
    protected RecyclerView recyclerView;
    protected LoadMoreAdapter loadMoreAdapter;

    protected BaseSearchAdapter adapter;
    protected FloatLoadingView loadingView;
    protected LinearLayout topView;
    protected SearchStatusView statusView;
    protected JsonObject params = new JsonObject();

    private List<SearchParam> items = new ArrayList<>();
    /**
     * Row to refresh once contacts permission is handled, with -1 meaning none. computeContacts
     * consumes it and resets it to -1.
     */
    private int pendingPosition = -1;

    private SearchParam pendingEntity;

    /**
     * The view that raised the latest ExportDataEvent. enableExportView re-enables it once the
     * export flow reaches a dialog or an error.
     */
    private View exportView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_title_recyclerview;
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView(View view) {
        // The id comes from getRecyclerViewId, which is package-private and can be overridden by a
        // subclass with a different layout.
        recyclerView = view.findViewById(getRecyclerViewId());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = createAdapter();
        adapter.setFragment(this);
        // Load-more and retry both call loadPage with the current offset. A retry therefore asks
        // for the same page again, because offset only advances when a page has been received.
        loadMoreAdapter = new LoadMoreAdapter(adapter, recyclerView);
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(keyWord, offset, params);
            }

            @Override
            public void onRetry() {
                loadPage(keyWord, offset, params);
            }
        });
        recyclerView.setAdapter(loadMoreAdapter);
        // Any scroll state change, including returning to idle, hides the soft keyboard.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                CommonUtils.hideSoftKeyboard(recyclerView.getRootView());
            }
        });
        topView = view.findViewById(R.id.top_view);
        loadingView = view.findViewById(R.id.view_loading);
        statusView = view.findViewById(R.id.search_status_view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @NonNull
    abstract BaseSearchAdapter createAdapter();

    /**
     * 获取当前页面的SearchCategory
     */
    public abstract SearchCategory getSearchCategory();

    /**
     * 初始化数据
     */
    @Override
    protected void initData(View view) {
        // Starts the first page with the keyword from the arguments and the shared params object
        // that the filters modify.
        loadFirstPage(keyWord, params);
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        keyWord = bundle.getString("KeyWord", null);
        keyModule = bundle.getString("KeyModule", null);
        // Subscribing here pairs with unregister in onDestroy. The export, radar, permission and
        // upload handlers receive events only between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only error codes 251 and 256 get special handling. On a load-more request they append a
     * type-2 item and stop paging, and any other code does nothing. On a first page, other codes
     * show the no-result view, while these two clear the list, show status state 1 and stop
     * paging. Example: a first page failing with 251 leaves an empty list, a visible status view
     * and paging disabled.
     */
    protected void handleSearchResult(int errorCode, SearchCategory category) {
        if (isLoadMore) {
            if (errorCode == 251 || errorCode == 256) {
                SearchParam item = new SearchParam(2);
                item.setCategory(category);
                item.setSource(keyWord);
                adapter.addItem(item);
                loadMoreAdapter.setLoadMoreEnabled(false);
            }
        } else if (errorCode != 251 && errorCode != 256) {
            showStatusView();
        } else {
            adapter.replaceItems(null);
            statusView.setVisibility(View.VISIBLE);
            statusView.updateState(1, category, keyWord);
            loadMoreAdapter.setLoadMoreEnabled(false);
        }
    }

    protected void onLoadFailed() {
    }

    /**
     * The null check covers calls made before initView has found the view. loadMoreAdapter is
     * expected to exist by then.
     */
    protected void showStatusView() {
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
            statusView.showNoResult();
            loadMoreAdapter.setLoadMoreEnabled(false);
        }
    }

    /**
     * A null list is ignored and the current items stay on screen.
     */
    public void showItems(List<SearchParam> items) {
        if (adapter == null || items == null) return;
        adapter.replaceItems(items);
    }

    protected void appendItems(List<SearchParam> items) {
        if (adapter == null || items == null) return;
        adapter.addItems(items);
    }

    /**
     * Subclasses pass the number of items actually received, so offset counts delivered rows
     * rather than requested page sizes.
     */
    protected void addOffset(int increment) {
        offset += increment;
    }

    /**
     * Records the keyword under SearchCategory.MORE with keyModule. BrandListFragment calls it
     * only after a successful first page.
     */
    protected void trackLoadMore() {
        AppPreferences.saveSearchHistory(keyWord, SearchCategory.MORE, keyModule);
    }

    abstract void loadFirstPage(String keyWord, JsonObject params);

    /**
     * 搜索结果展示
     *
     * @param resultList
     * @param type
     * @param category
     */
    public <T> void addResults(List<T> resultList, int type, SearchCategory category, int total) {
        // Passes a null extra, so the header item carries no payload.
        addResultsWithExtra(resultList, type, category, total, null);
    }

    /**
     * Wraps each raw result in a SearchParam of the given type. On the first page the list is
     * prefixed with the header item (type 11, carrying extra) and then the summary item (type 12,
     * carrying total and category). Because both are inserted at index 0, the summary ends up
     * above the header. A null resultList gives only those two items on the first page and appends
     * nothing on later pages.
     */
    public <T> void addResultsWithExtra(List<T> resultList, int
            type, SearchCategory category, int total, Object extra) {
        List<SearchParam> itemList = new ArrayList<>();
        if (resultList != null) {
            for (T result : resultList) {
                SearchParam item = new SearchParam(type, result);
                itemList.add(item);
            }
        }
        // Example: a first page with three results becomes summary, header, r1, r2, r3 and
        // replaces the list; a later page with three results appends just r1 to r3.
        if (!isLoadMore) {
            addHeader(itemList, extra);
            SearchParam item = new SearchParam(12);
            item.setKeyword(keyWord);
            item.setScene(keyModule);
            item.setCount(total);
            item.setCategory(category);
            itemList.add(0, item);
            showItems(itemList);
        } else {
            appendItems(itemList);
        }
        // The adapter is given queryId, not keyWord, as its keyword.
        adapter.setKeyword(queryId);
        adapter.setCategory(category);
        // Runs after both branches, letting LoadMoreAdapter decide from the RecyclerView's current
        // state whether paging stays enabled.
        loadMoreAdapter.disableLoadMoreIfNotFullPage(recyclerView);
    }

    private void addHeader(List<SearchParam> itemList, Object extra) {
        SearchParam headerItem = new SearchParam(11, extra);
        headerItem.setSource(keyWord);
        headerItem.setTrace(queryId);
        itemList.add(0, headerItem);
    }

    /**
     * 设置加载更多状态
     *
     * @param total
     */
    protected void updateLoadMoreState(int total) {
        // Paging continues while fewer rows have arrived than the server total. Example: offset 20
        // and total 45 give true; offset 45 and total 45 give false. A total of 0 always stops
        // paging.
        loadMoreAdapter.finishLoad(offset < total);
    }

    /**
     * 显示加载动画
     */
    @Override
    protected void showLoading() {
        // Load-more requests show no full-screen overlay; only first-page loads use it.
        if (!isLoadMore) {
            loadingView.show();
        }
    }

    /**
     * 隐藏加载动画
     */
    @Override
    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * exportCode is cleared in both branches, so the code is used for at most one status screen
     * and is not sent with later searches. The email, however, is only cleared when the activity
     * is alive.
     */
    protected void startExport(String type) {
        if (CommonUtils.isActivityAlive(getActivity())) {
            exportEmail = null;
            setExportLoading(false);
            ExportDataStatusActivity.start(getActivity(), type, keyWord, exportCode);
            exportCode = null;
        } else {
            exportCode = null;
        }
    }

    public void onExportError() {
        exportEmail = null;
        setExportLoading(false);
        CommonUtils.showToast(R.string.export_company_data_error);
    }

    /**
     * Error 250 shows the export-error toast, 259 shows the limit toast, and any other code shows
     * the generic server-error toast. The loading overlay is hidden afterwards in every case.
     */
    public void onExportFailed(ErrorData errorData) {
        exportEmail = null;
        final int errorCode = errorData.getErrCode();
        if (250 == errorCode) {
            CommonUtils.showToast(R.string.export_company_data_error);
        } else if (259 == errorCode) {
            CommonUtils.showToast(R.string.export_company_data_limit);
        } else {
            CommonUtils.showToast(R.string.error_500);
        }
        setExportLoading(false);
    }

    /**
     * Sets the export tip before showing or hiding. Nothing is done when loadingView has not been
     * found yet.
     */
    public void setExportLoading(boolean isStart) {
        if (loadingView != null) {
            loadingView.setLoadingTip(R.string.export_loading);
            if (isStart) {
                loadingView.show();
            } else {
                loadingView.hide();
            }
        }
    }

    @IdRes
    int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    /**
     * Builds "<company_list_export label>_<keyword>_<yyyyMMdd>". An empty keyword drops the middle
     * part, giving "<label>_<yyyyMMdd>".
     */
    private String buildExportFileName() {
        SpannableStringBuilder sb = new SpannableStringBuilder(CommonUtils.getString(R.string.company_list_export));
        if (!CommonUtils.isEmpty(keyWord)) {
            sb.append("_");
            sb.append(keyWord);
        }
        sb.append("_");
        sb.append(CommonUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd"));
        return sb.toString();
    }

    /**
     * Steps run in order: remember the view, require login, require a company type, then query the
     * "all" export limit. The login and empty-type branches re-enable the view before returning.
     */
    protected void handleExportEvent(ExportDataEvent event) {
        exportView = event.view;
        if (!AccountManager2.getInstance().isLoggedIn()) {
            enableExportView();
            LoginDialogHelper.showLoginDialog(getContext(), 1022);
            return;
        }
        if (TextUtils.isEmpty(getCompanyType())) {
            enableExportView();
            return;
        }
        CompanyApi.getInstance().getExportLimit("all", new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                final JsonObject content = entity.getData();
                // A null payload returns before the view is re-enabled.
                if (content == null) {
                    return;
                }
                final int todayLeft = content.get("today_left").getAsInt();
                // With quota left, the export dialog shows the remaining count; with none, the
                // limit dialog shows total_limit instead.
                if (todayLeft > 0) {
                    showExportDialog(todayLeft);
                } else {
                    int totalLimit = content.get("total_limit").getAsInt();
                    LimitDialogHelper.showLimitDialog(getActivity(), totalLimit);
                }
                enableExportView();
            }

            @Override
            public void onError(int status, ErrorData d) {
                super.onError(status, d);
                final int errorCode = d.getErrCode();
                // Only error 250 produces a toast, but every error re-enables the view.
                if (250 == errorCode) {
                    CommonUtils.showToast(R.string.export_company_data_error);
                }
                enableExportView();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                enableExportView();
            }
        });
    }

    /**
     * Confirming stores the scene and email, then reloads the first page so that the search
     * request carries them. Cancelling only re-enables the export view.
     */
    protected void showExportDialog(int todayLeft) {
        ExportDialog exportDialog = new ExportDialog(getContext(), getCompanyType(), buildExportFileName());
        exportDialog.setListener(new ExportDialog.ExportListener() {
            @Override
            public void onConfirm(String email, String scene) {
                enableExportView();
                exportCode = scene;
                exportEmail = email;
                loadFirstPage(keyWord, params);
            }

            @Override
            public void onCancel() {
                enableExportView();
            }
        });
        exportDialog.setCount(todayLeft);
        exportDialog.setCanceledOnTouchOutside(false);
        exportDialog.show();
    }

    private void enableExportView() {
        if (exportView != null) {
            exportView.setEnabled(true);
        }
    }

    /**
     * 导出处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportDataEvent(ExportDataEvent event) {
        // TextUtils.equals also treats two null modules as a match.
        if (TextUtils.equals(keyModule, event.module)) {
            handleExportEvent(event);
        }
    }

    /**
     * 关系链计算结果
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(RadarResultEvent event) {
        // Any RadarResultEvent reloads the first page, whatever its module.
        loadFirstPage(keyWord, params);
    }

    public void refreshContacts() {
        uploadContacts();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(ContactPermissionEvent event) {
        if (event.item == null) {
            return;
        }
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request");
        pendingPosition = event.position;
        pendingEntity = event.item;
        PermissionUtils.requestContactsPermissionForFragment(this);
    }

    /**
     * 上传结束事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinishEvent(final UploadFinishEvent event) {
        LogUtil.error("BaseResultFragment", "Contact-Upload-Finish");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and its first result are checked, and only when that
        // permission is READ_CONTACTS.
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.READ_CONTACTS)) {
            LogUtil.error("BaseResultFragment", "Contact-Upload-Star");
            // When permission is denied and no rationale will be shown (the user chose not to be
            // asked again), the user is pointed to the app settings. Upload starts only when
            // permission is granted.
            boolean bl_always = CommonUtils.shouldShowPermissionRationale(getContext(), Manifest.permission.READ_CONTACTS);
            // A denial that will still show a rationale does nothing. A denial without a rationale
            // offers the settings dialog, and a grant starts the upload.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED && !bl_always) {
                if (getActivity() == null) {
                    return;
                }
                DialogUtil.showAlertDialogMixed(getActivity(), R.string.permission_contact_title, CommonUtils.getString(R.string
                        .permission_contact_content), R.string.cancel, R.string.dialog_permission_reject_btn_text_tips,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionUtils.openAppSettings(getActivity());
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                uploadContacts();
            }
        }
    }

    /**
     * 启动上传和计算
     */
    protected void uploadContacts() {
        // Starts the upload with the source "search" and the current time in milliseconds as a
        // string, then marks the pending row as computing.
        ContactUploadManager.getInstance().startUpload("search", String
                .valueOf(System.currentTimeMillis()));
        computeContacts();
    }

    /**
     * 计算关系链
     */
    protected void computeContacts() {
        // While a computation is flagged, later calls only show a toast and leave the pending row
        // untouched.
        if (isComputingContacts) {
            CommonUtils.showToast(R.string.contact_computing);
            return;
        }
        if (pendingEntity != null) {
            isComputingContacts = true;
            pendingEntity.setHasMore(true);
        }
        // The row is refreshed once and its position is cleared, so a repeated call does not
        // notify it again.
        if (pendingPosition != -1) {
            // 计算中
            adapter.notifyItemChanged(pendingPosition);
            pendingPosition = -1;
        }
    }

    public boolean isComputingContacts() {
        return isComputingContacts;
    }

    /**
     * Subclasses set isLoadMore from the offset here and send the request; the callbacks then
     * return to the helpers above.
     */
    abstract void loadPage(String keyWord, int offset, JsonObject params);

    private String getCompanyType() {
        return "company";
    }
}
