/*
 * Searches people for a keyword in two stages and lists the results in one RecyclerView.
 * searchLocal clears the list, shows matching local contacts of user type 3 as type-30 rows, then
 * calls searchRemote from offset 0, and renderUserResult appends or replaces type-29 user rows
 * from the response. Scrolling to the footer calls loadMore, which repeats the remote query at the
 * accumulated offset, so the same method also serves paging. A session id made fresh by each
 * searchLocal lets callbacks from an older search be dropped. EventBus subscribers, registered
 * from onCreateView to onDestroyView, update follow status, custom tags and the computing flag on
 * rows already shown.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.eventbus.CodePayloadEvent;
import com.pelrofen.zdao.eventbus.EmptyEventV;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.eventbus.ItemListEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.CompanySearchAdapter;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.supercontact.SuperContactManager;
import com.pelrofen.zdao.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.supercontact.select.FlagHolder;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.SimpleRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人脉搜索结果页面，先查本地通讯录，再查远程结果
 */
public class BaseSearchResultFragment2 extends Fragment
        implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    protected RecyclerView recyclerView;
    /**
     * Holds the row data; resultAdapter wraps it to add the load-more footer, and the wrapper is
     * what the RecyclerView is given.
     */
    protected BaseSearchAdapter listAdapter;
    protected LoadMoreAdapter resultAdapter;
    protected SimpleRefreshLayout refreshLayout;
    LoadingDialog loadingDialog = null;
    // 刷新被触发标识
    protected boolean refreshTriggered;
    private FloatLoadingView loadingView;
    private AppCompatEditText searchEdit;
    private View closeIcon;
    private View emptyView;
    // 人脉雷达计算等待位置
    protected int pendingPosition = -1;
    /**
     * Filter item handed over by onRadarComputeEvent; markComputing sets hasMore on it, and it is
     * never cleared here.
     */
    protected SearchParam pendingItem;
    // 加载更多方式标识
    protected boolean isLoadingMore = false;
    // 正在计算
    private boolean isComputing = false;
    /**
     * Starts from the "KeyWord" argument and is replaced by each submitted search; loadMore and
     * reload reuse it, and cacheSearchKeyword saves it to history.
     */
    private String keyWord;
    private String keyModule;
    // 查询参数
    private JsonObject queryParams = new JsonObject();
    // 结果集合条目数量
    protected int offset = 0;
    // 使用离线数据标识
    private boolean useCache = true;
    /**
     * Regenerated by searchLocal and captured by each remote request; a callback whose captured
     * value no longer equals this field belongs to an earlier search and is ignored.
     */
    private String sessionId;

    /**
     * Builds type-29 rows from the remote users, skipping null entries. A null or empty response
     * only ends paging and refreshes the empty view. With addMode the rows are appended. On a
     * first page they are appended after any local rows, or replace an empty list. For example, 2
     * local contacts plus 10 remote users give 12 rows and state 1.
     */
    private void renderUserResult(SearchUser searchUser, boolean addMode) {
        if (searchUser == null || CommonUtils.isEmptyList(searchUser.getItems())) {
            resultAdapter.finishLoad(false);// 没数据的情况下不能再加载
            updateEmptyState();
            return;
        }
        List<UserData> userDatum = searchUser.getmItems();
        List<SearchParam> lists = new ArrayList<>();
        int dataSize = 0;
        for (UserData data : userDatum) {
            if (data == null) {
                continue;
            }
            // Type 29 marks remote user rows and type 30 local contact rows; updateRelationStatus
            // and refreshContactCustomTags pick how to cast the data by this type.
            lists.add(new SearchParam(29, data));
        }
        dataSize = lists.size();
        if (lists.size() > 0) {
            if (addMode) {
                listAdapter.addItems(lists);
            } else {
                // On a first page searchLocal may already have placed local contacts here, so
                // remote rows go after them instead of replacing them.
                if (listAdapter.getItems().size() > 0) {
                    listAdapter.addItems(lists);
                } else {
                    listAdapter.replaceItems(lists);
                }
            }
        }
        if (dataSize > 0) {
            updateViewState(1);// 成功加载更新到下一页
        } else {
            updateViewState(3);// 没数据的情况下不能再加载
        }
        updateEmptyState();
        // Runs last, after the rows and the footer state are in place, so the adapter measures the
        // final list.
        resultAdapter.disableLoadMoreIfNotFullPage(recyclerView);
    }

    /**
     * With an empty keyword only the hint is shown. Otherwise the text is set with the cursor at
     * its end and the clear icon shown. The listeners are attached afterwards, so setting this
     * initial text does not reach afterTextChanged.
     */
    private void initSearchBox(String keyWord, String hint) {
        if (CommonUtils.isEmptyString(keyWord)) {
            searchEdit.setHint(hint);
        } else {
            searchEdit.setText(keyWord);
            searchEdit.setSelection(keyWord.length());
            closeIcon.setVisibility(View.VISIBLE);
        }
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
    }

    /**
     * Waits 500 ms before taking focus and opening the keyboard.
     */
    private void focusSearchBox() {
        if (searchEdit == null) {
            return;
        }
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                CommonUtils.showKeyboard(searchEdit);
            }
        }, 500);
    }

    /**
     * Hides the keyboard and trims the input. Blank input shows a toast and starts no search. Any
     * exception is printed and swallowed, so a failed submit leaves the current results in place.
     */
    private void submitSearch() {
        CommonUtils.hideKeyboard(searchEdit);
        String keyword;
        try {
            keyword = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                CommonUtils.showToast(R.string.search_to_short);
                return;
            }
            keyWord = keyword;
            searchLocal(keyword, queryParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty view and hides the refresh layout when the adapter has no rows, so
     * pull-to-refresh is not visible while the list is empty.
     */
    private void updateEmptyState() {
        if (CommonUtils.isEmptyList(listAdapter.getItems())) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the keyword under the BILLION_BUSINESSMAN category with the module from the arguments;
     * called only after a first-page remote success.
     */
    private void cacheSearchKeyword() {
        AppPreferences.saveSearchHistory(this.keyWord, SearchCategory.BILLION_BUSINESSMAN, this.keyModule);
    }

    /**
     * Sets each matching row to 1 when followed, else 0. Type-30 contacts whose cpId equals
     * personId are also turned into a SuperContact and saved on a pool thread. Type-29 users
     * change in memory only, and any number of rows may match.
     */
    private void updateRelationStatus(String personId, int relationStatus, boolean followed) {
        if (TextUtils.isEmpty(personId) || listAdapter == null) {
            return;
        }
        List items = listAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            SearchParam param = (SearchParam) items.get(i);
            if (param != null && 30 == param.getType()) {
                ContactPeopleEntity entity = (ContactPeopleEntity) param.getData();
                if (entity != null && personId.equals(entity.getCpId())) {
                    entity.setRelationStatus(followed ? 1 : 0);
                    final SuperContact contact = ContactConverter.toSuperContact(entity);
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            SuperContactManager.getInstance().saveContact(contact);
                        }
                    });
                }
            } else if (param != null && 29 == param.getType()) {
                ((UserData) param.getData()).setRelationStatus(followed ? 1 : 0);
            }
        }
    }

    /**
     * Stores the word and module under "KeyWord" and "KeyModule", the keys readArguments reads
     * back in onViewCreated.
     */
    public static BaseSearchResultFragment2 newInstance(String word, String module, DocumentsEntity.Document document) {
        BaseSearchResultFragment2 fragment = new BaseSearchResultFragment2();
        Bundle arguments = new Bundle();
        arguments.putString("KeyWord", word);
        arguments.putString("KeyModule", module);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Needs keyModule already read. For the modules send_document_search, send_card and
     * billion_businessman only the cancel action is shown; for any other module, null included,
     * only the complete action is shown.
     */
    private void bindViews(View root) {
        searchEdit = root.findViewById(R.id.et_search);
        closeIcon = root.findViewById(R.id.icon_close);
        searchEdit.setText(keyWord);
        searchEdit.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        root.findViewById(R.id.icon_close).setOnClickListener(this);
        root.findViewById(R.id.text_complete).setOnClickListener(this);
        root.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        if ("send_document_search".equals(keyModule) || "send_card".equals(keyModule)
                || "billion_businessman".equals(keyModule)) {
            root.findViewById(R.id.tv_action_cancel).setVisibility(View.VISIBLE);
            root.findViewById(R.id.text_complete).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.tv_action_cancel).setVisibility(View.GONE);
            root.findViewById(R.id.text_complete).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both the retry and load-more callbacks call loadMore, so a failed page is retried with the
     * same offset. Starting a drag hides the keyboard.
     */
    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listAdapter = createAdapter();
        listAdapter.setRecyclerView(recyclerView);
        listAdapter.setFragment(this);
        resultAdapter = new LoadMoreAdapter(listAdapter, recyclerView);
        resultAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadMore();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        recyclerView.setAdapter(resultAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    CommonUtils.hideKeyboard(recyclerView.getRootView());
                }
            }
        });
    }

    /**
     * Posts a code-4 CodePayloadEvent carrying this fragment's search category, with a null second
     * target value.
     */
    private void postRefreshEvent() {
        SearchTarget target = new SearchTarget(getSearchCategory(), null);
        EventBus.getDefault().post(new CodePayloadEvent(4, target, true));
    }

    /**
     * Re-enables the footer unless a load is already running, then queries from offset. Once a
     * first page added 10 users, offset is 10, so the request runs in append mode; while offset is
     * still 0 the request is treated as a first page.
     */
    public void loadMore() {
        // 更新状态
        if (resultAdapter != null && !resultAdapter.isLoading()) {
            resultAdapter.setLoadMoreEnabled(true);
        }
        searchRemote(this.keyWord, offset, queryParams);
    }

    /**
     * Restarts from searchLocal, which resets offset and the session id instead of continuing the
     * paging.
     */
    protected void reload() {
        searchLocal(keyWord, queryParams);
    }

    protected void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setLoadingTip(R.string.zd_2_5_0_loading);
            if (show) {
                loadingView.showLoading();
            } else {
                loadingView.hideLoading();
            }
        }
    }

    /**
     * Marks the computation as started and, only when the contact sync has not expired, posts the
     * refresh event 1500 ms later through a Handler on the calling thread's looper.
     */
    protected void onContactPermissionGranted() {
        markComputing();
        if (!ContactsUtil.isContactSyncExpired()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    postRefreshEvent();
                }
            }, 1500);
        }
    }

    /**
     * A second call while isComputing is set shows a toast and changes nothing. Otherwise it sets
     * the flag, marks the pending item as having more, and redraws its row once by resetting the
     * position to -1. The flag is cleared by a login change, an EmptyEventV, or a successful
     * pull-to-refresh.
     */
    protected void markComputing() {
        if (isComputing) {
            CommonUtils.showToast(R.string.contact_computing);
            return;
        }
        isComputing = true;
        if (pendingItem != null) {
            pendingItem.setHasMore(true);
        }
        if (pendingPosition != -1) {
            listAdapter.notifyItemChanged(pendingPosition);
            pendingPosition = -1;
        }
    }

    /**
     * Hides the clear icon whenever the field is empty, including after the icon itself clears the
     * text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        closeIcon.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Nulls the dialog after dismissing it, so later calls from the network callbacks do nothing.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Posts FlagHolder(true) before finishing the activity, so subscribers receive it even if no
     * activity is attached.
     */
    public void finishWithResult() {
        EventBus.getDefault().post(new FlagHolder(true));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Clearing the text keeps the keyboard open for new input; cancel finishes the activity
     * without posting FlagHolder, while complete posts it through finishWithResult.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_close) {
            searchEdit.setText(null);
            CommonUtils.showKeyboard(searchEdit);
        } else if (id == R.id.tv_action_cancel) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (id == R.id.text_complete) {
            finishWithResult();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the subscribers below run only
        // while the view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_super_contact_person_search, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showLoading(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the IME search action is consumed; other actions return false and keep their default
     * handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: {
                submitSearch();
                return true;
            }
        }
        return false;
    }

    /**
     * Delivered on the main thread, so updateRelationStatus edits adapter data without extra
     * locking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent event) {
        if (event != null) {
            updateRelationStatus(event.getPersonId(), event.getRelationStatus(), event.isFollowed());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChange(LoginStateChangeEvent event) {
        isComputing = false;
    }

    /**
     * Events without a category, for another category, or arriving while this fragment is hidden
     * or not resumed are ignored; otherwise the row index and filter are kept for markComputing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(IndexedCategoryEvent event) {
        if (event.category == null) {
            return;
        }
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request");
        if (event.category != getSearchCategory() || !getUserVisibleHint() || !isResumed()) {
            return;
        }
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request-Start");
        pendingPosition = event.index;
        pendingItem = event.filter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(EmptyEventV event) {
        isComputing = false;
    }

    /**
     * Forwards the result to the auto-upload permission handling first, then starts the contact
     * computation only if syncing contacts is now possible.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handleAutoUploadPermission(getActivity(), requestCode, permissions, grantResults);
        if (PermissionUtils.canSyncContacts()) {
            onContactPermissionGranted();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogAgent.pageView("super_address_search_results");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinishEvent(UploadFinishEvent event) {
        LogUtil.error("BaseResultFragment", "Contact-Upload-Finish");
    }

    /**
     * The RecyclerView is set up before anything else because searchLocal needs listAdapter.
     * Arguments are read before bindViews and initSearchBox, which depend on keyWord and
     * keyModule. With no network a pull only ends the refresh. Otherwise it reloads, marks
     * refreshTriggered and clears isComputing. A non-empty keyword from the arguments starts the
     * search at once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            readArguments(bundle);
        }
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setTopPadding(CommonUtils.dip2px(100.0F));
        emptyView = view.findViewById(R.id.search_result_empty_view);
        emptyView.setVisibility(View.GONE);
        bindViews(view);
        initSearchBox(keyWord, CommonUtils.getString(R.string.search_billion_businessman));

        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(View view) {
                if (!CommonUtils.isNetworkAvailable()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                } else {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
                    reload();
                    refreshTriggered = true;
                    isComputing = false;
                }
            }

            @Override
            public void onPullProgress(View view, float progressPercent) {
            }

            @Override
            public void onRefreshStop(View view) {
            }
        });
        focusSearchBox();
        if (!CommonUtils.isEmptyString(keyWord)) {
            searchLocal(keyWord, queryParams);
        }
    }

    /**
     * Subclasses can supply another adapter; setupRecyclerView calls this before the arguments are
     * read.
     */
    protected BaseSearchAdapter createAdapter() {
        return new CompanySearchAdapter(getActivity(), getSearchCategory());
    }

    /**
     * Used for the adapter, the refresh event target, and to filter IndexedCategoryEvent.
     */
    public SearchCategory getSearchCategory() {
        return SearchCategory.BILLION_BUSINESSMAN;
    }
    /**
     * Accepts only events labelled "SuperContactPersonSearchFragment" whose count is a valid row
     * index. For a type-30 row the new tags go after the existing ones without removing
     * duplicates; existing ["a"] plus ["b","c"] gives ["a","b","c"]. The row is redrawn, and the
     * tags are stored by phone number on a pool thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshContactCustomTags(ItemListEvent event) {
        if (event == null || CommonUtils.isEmptyList(event.getItems()) || !event.getLabel().equals("SuperContactPersonSearchFragment")) {
            return;
        }
        if (recyclerView == null || listAdapter == null) {
            return;
        }
        if (event.getCount() >= listAdapter.getItems().size()) {
            return;
        }
        SearchParam param = (SearchParam) listAdapter.getItems().get(event.getCount());
        if (param.getType() == 30) {
            final ContactPeopleEntity contact = (ContactPeopleEntity) param.getData();
            final String[] customTags = contact.getCustomTags();
            final List<String> tags = new ArrayList<>();
            if (CommonUtils.isEmptyArray(customTags)) {
                tags.addAll(event.getItems());
            } else {
                tags.addAll(new ArrayList<String>(Arrays.asList(customTags)));
                tags.addAll(event.getItems());
            }
            contact.setCustomTags(tags.toArray(new String[0]));
            listAdapter.notifyItemChanged(event.getCount(), null);
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    SuperContactManager.getInstance().updateTags(contact.getPhone(), tags.toArray(new String[0]));
                }
            });
        }
    }

    /**
     * Adds the number of remote users in the last response; loadMore uses the sum as the next
     * request offset.
     */
    protected void addResultCount(int size) {
        this.offset += size;
    }

    /**
     * Missing keys leave keyWord or keyModule null, which initSearchBox treats as an empty
     * keyword.
     */
    protected void readArguments(Bundle arguments) {
        keyWord = arguments.getString("KeyWord");
        keyModule = arguments.getString("KeyModule");
    }

    /**
     * 本地数据查询，之后再发起远程查询
     */
    void searchLocal(String keyword, JsonObject params) {
        // A new session id is taken first, so responses still in flight for the previous keyword
        // are ignored.
        sessionId = ShortUuidUtil.generateShortUuid();
        offset = 0;
        // The list is cleared before the local query, so nothing from the previous keyword stays
        // even when no contact matches.
        listAdapter.replaceItems(null);
        List<ContactPeopleEntity> localResult = new ArrayList<>();
        List<SuperContact> list = SuperContactManager.getInstance().searchContacts(keyword);
        List<ContactPeopleEntity> contacts = ContactConverter.toContactPeopleList(list);
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                // Only contacts with user type 3 are kept; each gets the keyword to highlight.
                if (((ContactPeopleEntity) contacts.get(i)).getUserType() == 3) {
                    ((ContactPeopleEntity) contacts.get(i)).setHighLightWord(keyword);
                    localResult.add(contacts.get(i));
                }
            }
        }
        List<SearchParam> lists = new ArrayList<>();
        for (ContactPeopleEntity data : localResult) {
            if (data == null) {
                continue;
            }
            lists.add(new SearchParam(30, data));
        }
        // useCache starts true and is not changed here, so matching local rows are always shown;
        // with no matches the list stays empty.
        if (useCache && lists.size() > 0) {
            listAdapter.replaceItems(lists);
        } else {
            listAdapter.replaceItems(null);
        }
        // The remote query always starts at offset 0, so its response is treated as a first page.
        searchRemote(keyword, 0, params);
    }

    /**
     * 远程网络查询
     */
    void searchRemote(String keyword, int offset, JsonObject params) {
        // Any offset above zero counts as paging. The flag and session id are captured per call,
        // and a response whose session id no longer matches is ignored.
        isLoadingMore = offset > 0;
        final boolean addMode = isLoadingMore;
        final String requestSession = sessionId;
        // The callback methods below run after the call returns, so they read the captured addMode
        // and requestSession instead of the fields.
        SearchApiImpl.getInstance().searchCompaniesByFilter(keyword, offset, null, sessionId, null, params, "super_adress_search", new DefaultCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable e) {
                // The loading dialog is dismissed even for a stale request; only the current
                // search moves the footer to error state 4.
                super.onError(e);
                dismissLoadingDialog();
                if (TextUtils.equals(requestSession, sessionId)) {
                    updateViewState(4);
                }
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> result) {
                super.onSuccess(result);
                // A response for an older search is dropped before any history, offset or list
                // change.
                if (!TextUtils.equals(requestSession, sessionId)) {
                    return;
                }
                // History is saved only for the first page, so paging does not store the same
                // keyword again.
                if (!addMode) {
                    cacheSearchKeyword();
                }
                dismissLoadingDialog();
                if (result != null && result.getData() != null) {
                    // The JSON data is parsed into SearchUser, and offset grows by the users
                    // received before rendering. From offset 10, a page of 10 users makes it 20
                    // for the next loadMore.
                    SearchUser searchUser = GsonUtil.getGson().fromJson(result.getData(), SearchUser.class);
                    List<UserData> ret = null;
                    if (searchUser != null && !CommonUtils.isEmptyList(searchUser.getmItems())) {
                        ret = searchUser.getmItems();
                    }
                    int size = ret == null ? 0 : ret.size();
                    addResultCount(size);
                    renderUserResult(searchUser, addMode);
                }

            }

            @Override
            public void onFailure(Context context, int code, ErrorData errorData) {
                super.onFailure(context, code, errorData);
                dismissLoadingDialog();
                if (TextUtils.equals(requestSession, sessionId)) {
                    updateViewState(4);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Always hides the loading view first. State 1 finishes the load with more pages allowed and 3
     * with none. State 4 shows the footer error only while load-more is enabled. States 5 and 6
     * turn load-more off, and any other value only hides the loading view.
     */
    protected void updateViewState(int state) {
        showLoading(false);
        switch (state) {
            case 1: {
                resultAdapter.finishLoad(true);
                break;
            }
            case 3: {
                resultAdapter.finishLoad(false);
                break;
            }
            case 4: {
                if (resultAdapter.isLoadMoreEnabled()) {
                    resultAdapter.showLoadError();
                }
                break;
            }
            case 5:
            case 6:
                resultAdapter.setLoadMoreEnabled(false);
                break;
        }
    }
}
