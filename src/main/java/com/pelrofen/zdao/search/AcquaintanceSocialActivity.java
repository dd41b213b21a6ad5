/*
 * Shows one category of contact-network search results (jobs, products, companies, people, or the
 * barrister, organisation and website lists) in a paged list with a load-more footer. The
 * launching intent carries the keyword, filter JSON, query id, post and category name. initViews
 * reads these, builds the adapters and starts the first load. loadData picks one loader by
 * category; each loader pages from the shared offset field and hands its page to bindResult, which
 * replaces or appends rows, advances offset and updates the footer. While the activity is
 * registered between onCreate and onDestroy, a NoteUpdateEvent patches the remark count of a
 * matching company or person row in place.
 */
package com.pelrofen.zdao.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.PagedListData;
import com.pelrofen.zdao.api.retrofit.entity.SearchBarrister;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.eventbus.NoteUpdateEvent;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.adapter.SearchCategoryAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人脉社交列表
 */
public class AcquaintanceSocialActivity extends AppCompatActivity {
    private TextView toolbarCenterView;
    private RecyclerView recyclerView;
    private LoadMoreAdapter loadMoreAdapter;
    private SearchCategory searchCategory;
    private SearchCategoryAdapter searchAdapter;

    /**
     * Raw filter JSON from the intent; initViews parses it once into filterData, which the job,
     * product, company and person searches receive.
     */
    private String filter;
    private String keyWord;
    /**
     * Sent to the ERP search and also handed to the adapter as its keyword after every bind.
     */
    private String queryId;
    /**
     * Id shared by all pages of one search; a loader makes a new one only when offset is 0.
     */
    private String requestId;
    private JsonObject filterData;
    /**
     * Page name reported in onResume; set as a side effect of parseCategory.
     */
    private String pageName;
    private String post;
    /**
     * Index of the next item to request. A value of 0 means the next load is a first page that
     * starts a new search and replaces the list; bindResult moves it to loadedCount after each
     * page.
     */
    private int offset = 0;
    private int pageIndex = 0;
    private FloatLoadingView loadingView;

    /**
     * Number of rows loaded in the current search, counting the first page and every later page.
     */
    protected int loadedCount = 0;
    private String erpType;

    public static void start(Context context, String keyWord, SearchCategory searchCategory, String filter, String
            queryId, String post) {
        // Returns without starting anything for a null or invalid context. searchCategory must not
        // be null, because its name() is sent as the extra and parsed back in parseCategory.
        if (context == null || !CommonUtil.isContextValid(context)) {
            return;
        }
        Intent intent = new Intent(context, AcquaintanceSocialActivity.class);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("filter", filter);
        intent.putExtra("queryId", queryId);
        intent.putExtra("searchCategory", searchCategory.name());
        intent.putExtra("post", post);
        context.startActivity(intent);
    }

    /**
     * Maps the category name from the intent back to the enum and sets pageName along the way. An
     * empty name gives null. Any name other than the four listed categories goes through valueOf,
     * which throws IllegalArgumentException for an unknown name, and shares the company page name.
     * For example, "BARRISTER" yields SearchCategory.BARRISTER with pageName "friends_company".
     */
    private SearchCategory parseCategory(String category) {
        if (CommonUtil.isEmpty(category)) {
            return null;
        }
        SearchCategory searchCategory = SearchCategory.JOB;
        if (CommonUtil.isEqual(category, searchCategory.name())) {
            pageName = "friends_job";
            return searchCategory;
        }
        searchCategory = SearchCategory.PRODUCT;
        if (CommonUtil.isEqual(category, searchCategory.name())) {
            pageName = "friends_product";
            return searchCategory;
        }
        searchCategory = SearchCategory.PERSON;
        if (CommonUtil.isEqual(category, searchCategory.name())) {
            pageName = "friends_person";
            return searchCategory;
        }
        searchCategory = SearchCategory.COMPANY;
        if (CommonUtil.isEqual(category, searchCategory.name())) {
            pageName = "friends_company";
            return searchCategory;
        }
        pageName = "friends_company";
        return SearchCategory.valueOf(category);
    }

    /**
     * Endpoint type used by loadErpList for the three categories that have no dedicated loader.
     * Every other category gets null, and loadErpList then returns before making a request.
     */
    private String getErpType() {
        if (searchCategory == SearchCategory.BARRISTER) {
            return "erp_law";
        } else if (searchCategory == SearchCategory.ORGNIZE) {
            return "erp_org";
        } else if (searchCategory == SearchCategory.COMPANY_WEB) {
            return "erp_website";
        }
        return null;
    }

    /**
     * A first page starts a new requestId and later pages reuse it, so all pages of one search
     * share an id. On error the load-more footer is finished with false.
     */
    private void loadJobs() {
        // offset is 0 only before the first page or after reload, so this single flag decides
        // whether this page replaces or appends rows, and whether the full-screen loading view is
        // shown.
        final boolean isLoadMore = offset > 0;
        if (!isLoadMore) {
            requestId = ShortUuidUtil.generateShortUuid();
        }
        // Asks for 10 items starting at offset, with the parsed filter and the current requestId.
        SearchApiImpl.getInstance().searchJob(keyWord, offset, 10, filterData, null, requestId,
                null, new DefaultCallback<SearchJob>() {
                    @Override
                    public void onStart() {
                        if (!isLoadMore) {
                            showLoading(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // finishLoad(false) ends the footer's loading state as a failed load, so a
                        // later load-more can run again.
                        super.onError(e);
                        showLoading(false);
                        loadMoreAdapter.finishLoad(false);
                    }

                    @Override
                    public void onSuccess(BaseEntity<SearchJob> result) {
                        // bindResult advances offset, so the next load-more continues from the
                        // item after this page.
                        bindResult(result.getData(), isLoadMore);
                        showLoading(false);
                    }

                    @Override
                    public void onFailure(Context context, int error, ErrorData errorData) {
                        handleError(errorData);
                        showLoading(false);
                    }
                });
    }

    /**
     * Follows the same flow as loadJobs against the product search: pages of 10 starting at
     * offset, and a fresh requestId only on a first page. Here both the error path and the failure
     * path close the footer as failed before handleError may show the limit dialog.
     */
    private void loadProducts() {
        final boolean isLoadMore = offset > 0;
        if (!isLoadMore) {
            requestId = ShortUuidUtil.generateShortUuid();
        }
        SearchApiImpl.getInstance().searchProduct(keyWord, offset, 10, filterData, null, requestId,
                null, new DefaultCallback<SearchProduct>() {
                    @Override
                    public void onStart() {
                        if (!isLoadMore) {
                            showLoading(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showLoading(false);
                        loadMoreAdapter.finishLoad(false);
                    }

                    @Override
                    public void onSuccess(BaseEntity<SearchProduct> result) {
                        bindResult(result.getData(), isLoadMore);
                        showLoading(false);
                    }

                    @Override
                    public void onFailure(Context context, int error, ErrorData errorData) {
                        loadMoreAdapter.finishLoad(false);
                        handleError(errorData);
                        showLoading(false);
                    }
                });
    }

    /**
     * COMPANY keeps the default company title. So does every category the switch does not list,
     * such as BARRISTER, ORGNIZE or COMPANY_WEB.
     */
    private String getTitleText() {
        int resId = R.string.title_acquaintance_company;
        switch (searchCategory) {
            case COMPANY:
                break;
            case PERSON:
                resId = R.string.title_acquaintance_people;
                break;
            case PRODUCT:
                resId = R.string.title_acquaintance_product;
                break;
            case JOB:
                resId = R.string.title_acquaintance_job;
                break;
        }
        return resId > 0 ? CommonUtil.getString(resId) : null;
    }

    /**
     * View type stored in each SearchParam by bindResult: 23 for barrister rows and 0 for all
     * other categories.
     */
    private int getItemType() {
        if (searchCategory == SearchCategory.BARRISTER) {
            return 23;
        }
        return 0;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This must run after setContentView, because it looks up views. It ends by starting the first
     * load, so the adapters and loadingView are already assigned when any request callback runs.
     */
    private void initViews() {
        Intent intent = getIntent();
        keyWord = intent.getStringExtra("keyWord");
        queryId = intent.getStringExtra("queryId");
        filter = intent.getStringExtra("filter");
        post = intent.getStringExtra("post");
        // Gson returns null for a null string, so a missing filter extra leaves filterData null,
        // and it is passed on that way.
        filterData = GsonUtil.getGson().fromJson(filter, JsonObject.class);
        // Also sets pageName, which onResume reads.
        searchCategory = parseCategory(intent.getStringExtra("searchCategory"));

        toolbarCenterView = findViewById(R.id.tv_toolbar_center);
        toolbarCenterView.setText(getTitleText());

        recyclerView = findViewById(R.id.recycler_view);
        loadingView = findViewById(R.id.loading_view);
        searchAdapter = new SearchCategoryAdapter(this, searchCategory);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadMoreAdapter = new LoadMoreAdapter(searchAdapter, recyclerView);
        // Retry and load-more both call loadData. Both continue from the current offset rather
        // than restarting the search.
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        recyclerView.setAdapter(loadMoreAdapter);

        reload();
    }

    /**
     * Loads the next page for the current category from offset. PRODUCT, JOB, COMPANY and PERSON
     * have their own loaders, and every other category goes to the ERP list search.
     */
    private void loadData() {
        if (searchCategory == SearchCategory.PRODUCT) {
            loadProducts();
        } else if (searchCategory == SearchCategory.JOB) {
            loadJobs();
        } else if (searchCategory == SearchCategory.COMPANY) {
            loadCompany();
        } else if (searchCategory == SearchCategory.PERSON) {
            loadPerson();
        } else {
            loadErpList();
        }
    }

    /**
     * Setting offset to 0 makes the chosen loader treat the request as a new search: it makes a
     * new requestId, shows the loading view and replaces the list.
     */
    private void reload() {
        offset = 0;
        loadData();
    }

    // Updates the load-more footer for a state code (1: items loaded, 3: nothing loaded)
    private void handleLoadState(int state) {
        switch (state) {
            // Shows the footer error only when a load is in progress and pageIndex is above 0.
            case 4:
                if (pageIndex > 0 && loadMoreAdapter.isLoading()) {
                    loadMoreAdapter.showLoadError();
                }
                break;

            case 1:
                loadMoreAdapter.finishLoad(true);
                break;

            case 3:
                loadMoreAdapter.finishLoad(false);
                break;

            case 5: {
                loadMoreAdapter.setLoadMoreEnabled(false);
                break;
            }

            case 6: {
                loadMoreAdapter.setLoadMoreEnabled(false);
            }

        }
    }

    /**
     * Turns one page of items into SearchParam rows and updates the paging state. A null item list
     * counts as size 0. loadedCount becomes loadedCount + size on a load-more and becomes size on
     * a first page, and offset follows it. For example, with 10 rows loaded, a load-more returning
     * 10 items gives loadedCount 20 and offset 20.
     */
    private <T> void bindResult(PagedListData<T> result, boolean isLoadMore) {
        List<SearchParam> listSearchParams = new ArrayList<>();

        int size = result.getItems() == null ? 0 : result.getItems().size();
        int temporaryLoadCount = loadedCount + size;

        loadedCount = isLoadMore ? temporaryLoadCount : size;

        // 更新offset
        offset = loadedCount;

        if (isLoadMore) {   // 加载后一页
            if (size > 0) {
                SearchParam searchParam;
                // tempCount starts at the row count before this page, and the pre-increment
                // numbers new rows from one past it. For example, with 10 earlier rows, a page of
                // 10 items is numbered 11 to 20.
                int tempCount = loadedCount - size;
                for (int i = 0; i < result.getItems().size(); i++) {
                    T t = result.getItems().get(i);
                    searchParam = new SearchParam(getItemType(), t);
                    searchParam.setCount(++tempCount);
                    searchParam.setOffset(102);
                    listSearchParams.add(searchParam);
                }
                this.searchAdapter.addItems(listSearchParams);
            }
        } else {
            SearchParam searchParam;
            if (size > 0) {
                for (int i = 0; i < result.getItems().size(); i++) {
                    T t = result.getItems().get(i);
                    searchParam = new SearchParam(getItemType(), t);
                    // First-page rows are numbered by their zero-based position in the page.
                    searchParam.setCount(i);
                    searchParam.setOffset(102);
                    listSearchParams.add(searchParam);
                }
            }
            // Replacing even with an empty list clears the rows of an earlier search.
            searchAdapter.replaceItems(listSearchParams);
        }

        // An empty page finishes the footer with false, and a non-empty page finishes it with
        // true.
        if (size <= 0) {
            handleLoadState(3);
        } else {
            handleLoadState(1);
        }

        this.searchAdapter.setKeyword(queryId);
    }

    /**
     * Only error code 256 with a data payload opens the company limit dialog, showing today's
     * limit and the upper limit. A null error, any other code, or a missing payload is ignored.
     */
    private void handleError(ErrorData data) {
        if (data == null) {
            return;
        }
        if (data.getErrCode() == 256 && data.getData() != null) {
            VipConstraintDialog.showCompanyIntroLimit(this,
                    data.getData().getTodayLimit(), data.getData().getUpperLimit());
        }
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            if (show) {
                loadingView.showLoading();
            } else {
                loadingView.hideLoading();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and initViews, because both look up views in
        // it.
        setContentView(R.layout.activity_title_recyclerview);

        initToolbar();
        initViews();
        // Registered for note updates so remark counts can refresh in place. It is unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);

    }

    /**
     * Runs on the main thread, so the adapter can be notified directly. Only COMPANY and PERSON
     * lists are searched, matching a company by its id and a person by cp_id. The loop returns at
     * the first matching row, so if an id appears twice only the first row is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkStatusUpdate(final NoteUpdateEvent event) {
        if (event == null || searchAdapter == null) {
            return;
        }
        List<SearchParam> list = searchAdapter.getItems();
        if (CommonUtil.isEmpty(event.getId()) || CommonUtil.isEmptyList(list)) {
            return;
        }

        for (SearchParam item : list) {
            if (item == null) {
                continue;
            }
            Object obj = item.getData();
            if (searchCategory == SearchCategory.COMPANY) {
                CompanyInfo info = null;
                if (obj instanceof CompanyInfo) {
                    info = (CompanyInfo) obj;
                }
                if (info != null && CommonUtil.isEqual(event.getId(), info.getId())) {
                    info.setRemarkCount(event.getRemarkCount());
                    // The row's position in the adapter list, used to redraw just that row instead
                    // of the whole list.
                    int index = list.indexOf(item);
                    searchAdapter.notifyItemChanged(index);
                    return;
                }
            } else if (searchCategory == SearchCategory.PERSON) {
                UserData data = null;
                if (obj instanceof UserData) {
                    data = (UserData) obj;
                }
                if (data != null && CommonUtil.isEqual(event.getId(), data.getCp_id())) {
                    data.setRemarkCount(event.getRemarkCount());
                    int index = list.indexOf(item);
                    searchAdapter.notifyItemChanged(index);
                    return;
                }
            }
        }
    }

    /**
     * Unlike handleError, code 256 still opens the people limit dialog when the payload is
     * missing, and passes 0 for both limits.
     */
    private void handleLimitError(ErrorData data) {
        if (data.getErrCode() == 256) {
            ErrorData.Data errorData = data.getData();
            VipConstraintDialog.showPeopleIntroLimitWithTrace(this, errorData == null ? 0 :
                    errorData.getTodayLimit(), errorData == null ? 0 : errorData.getUpperLimit(), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page view each time the screen resumes. Nothing is reported when parseCategory
        // set no page name.
        if (!CommonUtil.isEmpty(pageName)) {
            LogAgent.pageView(pageName);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 人脉--律所/组织/官网
     */
    public <T> void loadErpList() {
        final boolean isLoadMore = offset > 0;
        if (!isLoadMore) {
            requestId = ShortUuidUtil.generateShortUuid();
        }
        // With no ERP type the method returns before any request, so neither the loading view nor
        // the footer changes.
        erpType = getErpType();
        if (CommonUtil.isEmpty(erpType)) {
            return;
        }
        // The ERP search takes the endpoint type and queryId instead of filterData. Its JsonObject
        // payload is parsed in onSuccess.
        SearchApiImpl.getInstance().searchWithFilter(keyWord, offset, 1, erpType,
                queryId, null, null, null, new DefaultCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!isLoadMore) {
                            showLoading(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showLoading(false);
                        loadMoreAdapter.finishLoad(false);
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> result) {
                        super.onSuccess(result);
                        showLoading(false);
                        PagedListData data = null;
                        // Barrister payloads parse as SearchBarrister, and organisation or website
                        // payloads parse as SearchCompany. Both are paged lists that bindResult
                        // accepts.
                        if (searchCategory == SearchCategory.BARRISTER) {
                            data = GsonUtil.getGson().fromJson(result.getData(), SearchBarrister.class);
                        } else if (searchCategory == SearchCategory.ORGNIZE || searchCategory == SearchCategory.COMPANY_WEB) {
                            data = GsonUtil.getGson().fromJson(result.getData(), SearchCompany.class);
                        }
                        bindResult(data, isLoadMore);
                    }

                    @Override
                    public void onFailure(Context context, int error, ErrorData errorData) {
                        super.onFailure(context, error, errorData);
                        handleLimitError(errorData);
                        showLoading(false);
                    }
                });
    }

    /**
     * 人脉--企业
     */
    public <T> void loadCompany() {
        // Company search with the parsed filter starting at offset. On failure it uses
        // handleError, which opens the company limit dialog.
        final boolean isLoadMore = offset > 0;
        if (!isLoadMore) {
            requestId = ShortUuidUtil.generateShortUuid();
        }
        SearchApiImpl.getInstance().searchCompany(filterData, keyWord, offset, null,
                requestId, 0, null, new DefaultCallback<SearchCompany>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!isLoadMore) {
                            showLoading(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showLoading(false);
                        loadMoreAdapter.finishLoad(false);
                    }

                    @Override
                    public void onSuccess(BaseEntity<SearchCompany> result) {
                        super.onSuccess(result);
                        showLoading(false);
                        bindResult(result.getData(), isLoadMore);
                    }

                    @Override
                    public void onFailure(Context context, int error, ErrorData errorData) {
                        super.onFailure(context, error, errorData);
                        handleError(errorData);
                        showLoading(false);
                    }
                });
    }

    /**
     * 人脉--用户
     */
    public <T> void loadPerson() {
        // Searches people in pages of 10 with the filter and the post extra, under the
        // "contact_person" value. On failure it uses handleLimitError, which opens the people
        // limit dialog.
        final boolean isLoadMore = offset > 0;
        if (!isLoadMore) {
            requestId = ShortUuidUtil.generateShortUuid();
        }
        SearchApiImpl.getInstance().searchPerson(filterData, keyWord, post, offset,
                10, null, requestId, 0, null, "contact_person",
                new DefaultCallback<SearchUser>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!isLoadMore) {
                            showLoading(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showLoading(false);
                        loadMoreAdapter.finishLoad(false);
                    }

                    @Override
                    public void onSuccess(BaseEntity<SearchUser> result) {
                        super.onSuccess(result);
                        showLoading(false);
                        bindResult(result.getData(), isLoadMore);
                    }

                    @Override
                    public void onFailure(Context context, int error, ErrorData errorData) {
                        super.onFailure(context, error, errorData);
                        handleLimitError(errorData);
                        showLoading(false);
                    }
                });
    }
}
