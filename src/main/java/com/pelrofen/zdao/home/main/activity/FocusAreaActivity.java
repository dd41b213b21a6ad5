/*
 * Shows a paged list for one of two focus types, companies (0) or people (1), picked by the
 * "EXTRA_TYPE" extra. The static start helpers call SearchDataManager.loadMainCompanies before
 * opening the screen. parseIntent fixes focusType and sessionId. initView then wraps a
 * NewEmployeeCompanyAdapter in a LoadMoreAdapter, and loadData(boolean) sends each first-page or
 * next-page request to the company or people loader for the current type. Both loaders share
 * headerRowCount, so the header row is left out of paging offsets. A RESULT_OK result, a new
 * intent or granted contacts permission reloads the first page.
 */
package com.pelrofen.zdao.home.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.api.retrofit.entity.main.search.FieldListResult;
import com.pelrofen.zdao.api.retrofit.entity.main.search.MixedListResult;
import com.pelrofen.zdao.api.retrofit.entity.main.search.SearchResult;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.home.main.adapter.NewEmployeeCompanyAdapter;
import com.pelrofen.zdao.home.main.entity.MixedListItem;
import com.pelrofen.zdao.search.SearchDataManager;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FocusAreaActivity extends BaseActivity {
    // 0: companies, 1: people
    private int focusType = 0;

    /**
     * Inner adapter holding the rows; loaders read its item list to compute offsets and its item
     * count to toggle the empty view.
     */
    NewEmployeeCompanyAdapter adapter;

    /**
     * Wraps adapter and is the adapter actually set on the RecyclerView; it owns the load-more
     * footer, its end text and its retry state.
     */
    LoadMoreAdapter loadMoreAdapter;

    RecyclerView recyclerView;

    /**
     * Page size sent by both loaders; loadPeople also uses half of it as its threshold for
     * stopping paging.
     */
    private int pageSize = 20;

    /**
     * Header text rows on the current first page; they are not server items, so paging skips them.
     */
    private int headerRowCount = 0;

    /**
     * View time stored before this screen opened; the company request sends it and initView passes
     * it to the adapter as the last visit time.
     */
    private long sessionId = 0;

    /**
     * Used by the toolbar navigation so a caller using startForResult sees RESULT_OK, which
     * differs from the back key.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Fills the empty view's image, texts and button for the current type, once from initView; the
     * loaders only toggle ll_empty visibility. The button opens the tag editor for that type.
     */
    private void showEmptyView() {
        ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
        if (focusType == 1) {
            imgEmpty.setImageResource(R.drawable.img_none_friends);
            setTextById(R.id.tv_empty_title, CommonUtil.getStringRes(R.string.focus_area_empty_people));
            setTextById(R.id.tv_empty_subtitle, CommonUtil.getStringRes(R.string.focus_area_empty_people_subtitle));
            setClickListener(R.id.tv_empty_modify, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditFocusAreaTagActivity.startEditFocusArea(FocusAreaActivity.this);
                }
            });
        } else if (focusType == 0) {
            imgEmpty.setImageResource(R.drawable.img_none_co);
            setTextById(R.id.tv_empty_title, CommonUtil.getStringRes(R.string.focus_area_empty_company));
            setTextById(R.id.tv_empty_subtitle, CommonUtil.getStringRes(R.string.focus_area_empty_company_subtitle));
            setClickListener(R.id.tv_empty_modify, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditFocusAreaTagActivity.startEdit(FocusAreaActivity.this);
                }
            });
        }
    }

    /**
     * Title and right-menu editor target both follow focusType, so parseIntent must have run
     * before this.
     */
    private void initToolbar() {
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        TextView titleView = findViewById(R.id.tv_toolbar_center);
        if (focusType == 0)
            titleView.setText(R.string.focus_area_company_title);
        else if (focusType == 1)
            titleView.setText(R.string.focus_area_people_title);
        TextView toolbarRightText = findViewById(R.id.tv_toolbar_right);
        toolbarRightText.setText(R.string.focus_area_right_menu);
        toolbarRightText.setTextColor(CommonUtil.getColorRes(R.color.color_theme_4_0));
        toolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (focusType == 1)
                    EditFocusAreaTagActivity.startEditFocusArea(FocusAreaActivity.this);
                else if (focusType == 0)
                    EditFocusAreaTagActivity.startEdit(FocusAreaActivity.this);
            }
        });
        StatusBarUtils.setStatusBarStyle(FocusAreaActivity.this, false, true);
    }

    /**
     * On a first-page success, the text row is added only when the server text is non-empty. The
     * over-limit rows (types 35 and 36) carry overLimitText and are added after the companies on
     * every page.
     */
    private void loadCompanies(final boolean isLoadMore) {
        // Paging offset is the adapter's current item count less the header row, so footer rows
        // added below count toward it and shift the next start index.
        final int startIndex = isLoadMore ? adapter.getItems().size() - headerRowCount : 0;
        // sessionId is sent only here; the people request does not take it.
        YemaiApiClient.getInstance().getCareFieldCompany(sessionId, startIndex, pageSize, new DefaultCallback<SearchResult>() {
            @Override
            public void onSuccess(BaseEntity<SearchResult> baseEntity) {
                super.onSuccess(baseEntity);
                // A null entity or null data falls through as a null result: the list is replaced
                // with nothing on a first page, paging stops and the empty view shows.
                SearchResult searchResult = baseEntity != null && baseEntity.getData() != null ? baseEntity.getData() : null;
                // Reset before the text check so a refresh without header text drops the old
                // offset correction; a load-more keeps the first page's value.
                if (!isLoadMore) headerRowCount = 0;
                // A positive request time replaces the last visit time set from sessionId in
                // initView.
                if (searchResult != null && searchResult.requestTime > 0) {
                    adapter.setLastVisitTime(searchResult.requestTime);
                }
                List<SearchParam> dataList = new ArrayList<>();
                if (searchResult != null) {
                    if (!isLoadMore && !CommonUtil.isEmptyString(searchResult.text)) {
                        SearchParam param = new SearchParam(34);
                        param.setData(searchResult.text);
                        dataList.add(param);
                        headerRowCount = 1;
                    }
                    // The list is iterated without a null check, unlike the text and over-limit
                    // fields.
                    for (final CompanyInfo companyInfo : searchResult.list) {
                        dataList.add(new SearchParam(0, companyInfo));
                    }
                    if (searchResult.isOverLimitNormal()) {
                        SearchParam param = new SearchParam(35);
                        param.setData(searchResult.overLimitText);
                        dataList.add(param);
                    } else if (searchResult.isOverLimitVip()) {
                        SearchParam param = new SearchParam(36);
                        param.setData(searchResult.overLimitText);
                        dataList.add(param);
                    }
                }

                if (isLoadMore) {
                    adapter.addItems(dataList);
                } else {
                    adapter.replaceItems(dataList);
                }

                // Paging stops on a missing result, an empty page or either over-limit flag. For
                // example, a full page of 20 with no limit flag keeps load-more enabled.
                if (searchResult == null || CommonUtil.isEmptyList(searchResult.list) || searchResult.isOverLimitNormal() || searchResult.isOverLimitVip()) {
                    loadMoreAdapter.finishLoad(false);
                } else
                    loadMoreAdapter.finishLoad(true);
                // Only the normal over-limit case hides the end text; the VIP case keeps it.
                if (searchResult != null && searchResult.isOverLimitNormal()) {
                    loadMoreAdapter.setEndTextVisible(false);
                }
                if (adapter.getItemCount() == 0) {
                    setViewVisibility(R.id.ll_empty, View.VISIBLE);
                } else {
                    setViewVisibility(R.id.ll_empty, View.GONE);
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                super.onErrorResponse(code, errorData);
                // On failure the footer shows its retry state, whose onRetry reissues
                // loadData(true). Items and headerRowCount are left untouched.
                loadMoreAdapter.showLoadError();
            }
        });
    }

    /**
     * Single entry for first-page loads (false) and next-page loads (true).
     */
    private void loadData(final boolean isLoadMore) {
        if (focusType == 0)
            loadCompanies(isLoadMore);
        else if (focusType == 1)
            loadPeople(isLoadMore);
    }

    /**
     * Same offset rule as loadCompanies; no session time is sent.
     */
    private void loadPeople(final boolean isLoadMore) {
        final int startIndex = isLoadMore ? adapter.getItems().size() - headerRowCount : 0;
        YemaiApiClient.getInstance().getCareFieldPerson(startIndex, pageSize, new DefaultCallback<MixedListResult>() {
            @Override
            public void onSuccess(BaseEntity<MixedListResult> baseEntity) {
                super.onSuccess(baseEntity);
                MixedListResult mixedListResult = baseEntity != null && baseEntity.getData() != null ? baseEntity.getData() : null;
                // Unlike loadCompanies, the header row here is added only when the page list is
                // non-empty.
                if (!isLoadMore) headerRowCount = 0;
                List<SearchParam> dataList = new ArrayList<>();
                if (mixedListResult != null && !CommonUtil.isEmptyList(mixedListResult.list)) {
                    if (!isLoadMore && !CommonUtil.isEmptyString(mixedListResult.text)) {
                        SearchParam param = new SearchParam(34);
                        param.setData(mixedListResult.text);
                        dataList.add(param);
                        headerRowCount = 1;
                    }
                    for (final MixedListItem listItem : mixedListResult.list) {
                        // Null entries are skipped. Each user row gets the same online-status text
                        // before being wrapped as a type-37 row.
                        if (listItem == null) continue;
                        UserData userData = listItem.getUserData();
                        userData.setLastActiveText(CommonUtil.getStringRes(R.string.online_status));
                        dataList.add(new SearchParam(37, userData));
                    }
                }
                if (isLoadMore) {
                    adapter.addItems(dataList);
                } else {
                    adapter.replaceItems(dataList);
                }

                // With pageSize 20, a page of 10 or fewer users ends paging and 11 or more keeps
                // it on, so a partial page can still request another.
                if (mixedListResult == null || CommonUtil.isEmptyList(mixedListResult.list) || mixedListResult.list.size() <= (pageSize / 2)) {
                    loadMoreAdapter.finishLoad(false);
                } else
                    loadMoreAdapter.finishLoad(true);
                if (adapter.getItemCount() == 0) {
                    setViewVisibility(R.id.ll_empty, View.VISIBLE);
                } else {
                    setViewVisibility(R.id.ll_empty, View.GONE);
                }

            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                super.onErrorResponse(code, errorData);
                loadMoreAdapter.showLoadError();
            }
        });
    }

    /**
     * Waits for loadMainCompanies, then opens this screen and finishes the caller whatever the
     * result holds, without checking whether the caller is destroyed.
     */
    public static void start(final Activity activity, final int focusType) {
        SearchDataManager.getInstance().loadMainCompanies(focusType, new ResultCallback2<FieldListResult>() {
            @Override
            public void onResult(FieldListResult result) {
                Intent intent = new Intent(activity, FocusAreaActivity.class);
                intent.putExtra("EXTRA_TYPE", focusType);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * Opens this screen for a result only when the loaded result has a non-empty field list.
     * Otherwise it goes straight to the tag editor for the type. Nothing happens if the caller was
     * destroyed while loading.
     */
    public static void startForResult(final Activity activity, final int focusType, final int requestCode) {
        SearchDataManager.getInstance().loadMainCompanies(focusType, new ResultCallback2<FieldListResult>() {
            @Override
            public void onResult(final FieldListResult result) {
                if (CommonUtil.isActivityDestroyed(activity)) return;
                if (result != null && !CommonUtil.isEmptyList(result.field)) {
                    Intent intent = new Intent(activity, FocusAreaActivity.class);
                    intent.putExtra("EXTRA_TYPE", focusType);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    if (focusType == 1)
                        EditFocusAreaTagActivity.startEditFocusArea(activity);
                    else if (focusType == 0)
                        EditFocusAreaTagActivity.startEdit(activity);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focus_area;
    }

    @Override
    protected void parseIntent(Bundle bundle) {
        // The stored view time is read into sessionId before the save call, so sessionId keeps the
        // value from before this visit.
        focusType = bundle.getInt("EXTRA_TYPE");
        sessionId = SearchDataManager.getInstance().getFocusAreaNewCompanyViewTime();
        SearchDataManager.getInstance().saveFocusAreaNewCompanyViewTime();
    }

    @Override
    public void loadData() {
        loadData(false);
    }

    /**
     * focusType must already be set, since it selects the toolbar, the adapter category and the
     * empty-view content.
     */
    @Override
    protected void initView() {
        initToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewEmployeeCompanyAdapter(this, focusType == 1 ? SearchCategory.PERSON : SearchCategory.COMPANY);
        loadMoreAdapter = new LoadMoreAdapter(adapter, recyclerView);
        // Retry and load-more both request the next page with the same offset rule.
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        recyclerView.setAdapter(loadMoreAdapter);

        showEmptyView();

        adapter.setLastVisitTime(sessionId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, reloads the first page, for example after
        // returning from the tag editor.
        if (resultCode == Activity.RESULT_OK) {
            loadData(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so a startForResult caller sees RESULT_CANCELED here,
        // but RESULT_OK via the toolbar.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; without it, onRadarComputeEvent
        // never receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent is stored and the first page reloaded, keeping the focusType already
        // parsed.
        loadData(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(IndexedCategoryEvent event) {
        PermissionUtils.requestContactsPermissionForActivity(FocusAreaActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array skips all handling.
        if (CommonUtil.isEmptyArray(permissions)) return;
        PermissionUtils.handleAutoUploadPermission(FocusAreaActivity.this, requestCode, permissions,
                grantResults);
        // When contacts can now be synced, the event is tracked, a toast is shown and the first
        // page is reloaded.
        if (PermissionUtils.canSyncContacts()) {
            Tracker.getInstance().trackEvent("focus_area");
            CommonUtil.showToast("正在上传通讯录，请稍后再试");
            loadData(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-view name follows the type; other values log nothing.
        if (focusType == 0) {
            LogAgent.pageView("follow_tag_new_company_list");
        } else if (focusType == 1) {
            LogAgent.pageView("follow_tag_online_user_list");
        }
    }
}
