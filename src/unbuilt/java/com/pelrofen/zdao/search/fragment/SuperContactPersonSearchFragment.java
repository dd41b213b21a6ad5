/*
 * Searches people by keyword and shows two kinds of results in one list: matching contacts from
 * the local super-contact store, tagged type 30, and paged results from the server, tagged type
 * 29. A search clears the list, adds the local matches, then asks the server for the first page.
 * Each server success adds to the offset and hands the page to showResult, which appends the rows
 * and turns load-more on or off. Scrolling to the end calls loadMore, which requests the next page
 * at the current offset. The fragment is registered on EventBus for the life of its view; the
 * subscribers patch tags or follow status on listed rows, or reset the computing flag used by the
 * contact-upload path that starts from the permission result.
 */
package com.pelrofen.zdao.search.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.history.PrefsHelper;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.ContactPermissionEvent;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.eventbus.CustomTagsEvent;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.eventbus.FilterEvent;
import com.pelrofen.zdao.home.supercontact.converter.ContactConverter;
import com.pelrofen.zdao.home.supercontact.event.ContactSelectedEvent;
import com.pelrofen.zdao.home.supercontact.SuperContactDao;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.uploadcontact.manager.ContactUploadManager;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.SimpleRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuperContactPersonSearchFragment extends Fragment
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Wraps adapter and adds the load-more footer; it is the adapter the RecyclerView actually
     * shows.
     */
    protected LoadMoreAdapter loadMoreAdapter;
    protected BaseSearchAdapter adapter;
    protected RecyclerView recyclerView;
    protected SimpleRefreshLayout refreshLayout;

    /**
     * Row index saved by a ContactPermissionEvent for a later refresh in startComputing; -1 means
     * no row is pending.
     */
    protected int contactPosition = -1;
    /**
     * Item saved together with contactPosition; startComputing marks it with setHasMore(true) once
     * computing starts.
     */
    protected SearchParam contactItem;
    protected boolean needReload = true;
    /**
     * 是否为加载更多的请求.
     */
    protected boolean hasMore = false;
    /**
     * 是否处于计算中
     */
    private boolean computing = false;
    protected SearchCategory category = SearchCategory.PERSON;

    /**
     * 显示加载数据动画的View
     */
    private FloatLoadingView loadingView;
    private AppCompatEditText searchEdit;
    private View closeIcon;
    /**
     * keyword.
     */
    private String keyword;
    private String module;
    /**
     * Created fresh by each search and sent with every page request of that search.
     */
    private String requestId;
    /**
     * 服务器的参数.
     */
    private JsonObject params = new JsonObject();
    /**
     * Count of local rows shown by the last search that had local matches; showResult adds it to
     * the server total when deciding whether more pages remain.
     */
    private int resultCount = 0;
    /**
     * Number of server rows received in the current search. search resets it to 0, and loadMore
     * passes it as the start position of the next page.
     */
    protected int offset = 0;
    private View emptyView;
    /**
     * When false, local matches are not put in the list and only server results are shown.
     */
    private boolean showCommonItems = true;
    LoadingDialog loadingDialog = null;

    /**
     * Only the keyword and module reach the arguments; parseArguments reads them back under the
     * same keys.
     */
    public static SuperContactPersonSearchFragment newInstance(
            final String keyword, final String module, final DocumentsEntity.Document document) {
        SuperContactPersonSearchFragment fragment = new SuperContactPersonSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KeyWord", keyword);
        bundle.putString("KeyModule", module);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroyView, so events are received only
        // while the view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_super_contact_person_search, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The recycler view and adapter are built first because the search at the end of this
        // method fills the adapter.
        initRecyclerView(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are parsed before initViews, which puts keyword into the edit box and uses
            // module to choose between the Cancel and Complete buttons.
            parseArguments(arguments);
        }
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setTopPadding(CommonUtils.dp2px(100.0F));
        emptyView = view.findViewById(R.id.search_result_empty_view);
        emptyView.setVisibility(View.GONE);
        // initViews must run before setupSearchInput, which uses searchEdit and closeIcon.
        initViews(view);
        setupSearchInput(keyword, CommonUtils.getString(R.string.search_billion_businessman));
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onPullProgress(final View header, final float progress) {

            }

            @Override
            public void onRefresh(final View header) {
                // With no network the pull only resets the header; otherwise the header shows
                // success and the current keyword is searched again.
                if (!CommonUtils.isNetworkAvailable()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                } else {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
                    reload();
                    needReload = true;
                    // Clears the flag so startComputing will run again after a refresh.
                    computing = false;
                }
            }

            @Override
            public void onRefreshStop(@Nullable final View header) {

            }
        });

        focusSearchEdit();
        // A search runs on open only when a keyword was passed in.
        if (!CommonUtils.isEmpty(keyword)) {
            search(keyword, params);
        }
    }

    void search(final String keyword, JsonObject params) {
        // Sets the page offset back to 0 and empties the list before local rows are added, so
        // results from an earlier keyword do not stay.
        requestId = IdGenerator.generate();
        offset = 0;
        adapter.replaceItems(null);

        List<ContactPeopleEntity> allContact = new ArrayList<>();
        List<ContactPeopleEntity> contacts =
                ContactConverter.toEntities(SuperContactDao.getInstance().queryByKeyword(keyword));

        if (contacts != null && contacts.size() > 0 ) {
            for (int i=0;i<contacts.size();i++) {
                // Only local contacts whose user type is 3 are kept; each one gets the keyword so
                // its row can highlight it.
                if (contacts.get(i).getUserType()==3) {
                    contacts.get(i).setHighLightWord(keyword);
                    allContact.add(contacts.get(i));
                }
            }
        }

        List<SearchParam> localResult = new ArrayList<>();
        for (ContactPeopleEntity user : allContact) {
            if (user == null) {
                continue;
            }
            // 30: 本地超级通讯录联系人
            localResult.add(new SearchParam(30, user));
        }

        // For example, 3 local matches replace the list and set resultCount to 3; with none, the
        // list stays empty until the server answers.
        if (showCommonItems && localResult.size() > 0) {
            adapter.replaceItems(localResult);
            resultCount = localResult.size();
        } else {
            adapter.replaceItems(null);
        }

        // The first server page always starts at 0, which makes requestSearch treat it as a new
        // search, not a further page.
        requestSearch(keyword, 0, params);
    }

    void requestSearch(final String keyword, int nCorpus, JsonObject params) {
        // Any start above 0 counts as a further page. If loadMore runs while offset is still 0,
        // its request is handled as a first page.
        hasMore = nCorpus > 0;
        CompanyApi.getInstance().searchPeople(keyword, nCorpus, null, requestId, null,
                params, "super_adress_search", new ApiCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        // History is saved only for the first page, so further pages do not save
                        // the same keyword again.
                        if (!hasMore) {
                            recordSearch();
                        }
                        dismissLoading();
                        if (entity != null && entity.getData() != null) {
                            SearchUser userData = JsonConverter.getInstance().fromJson(
                                    entity.getData(), SearchUser.class);
                            int nTotal = userData.getTotal();
                            List<UserData> data = null;
                            if (userData != null && !CommonUtils.isEmpty(userData.getmItems())) {
                                data = userData.getmItems();
                            }
                            // The offset grows by the number of rows in this page; for example 20
                            // rows after the first page means the next request starts at 20.
                            addOffset(data == null ? 0 : data.size());
                            showResult(userData, hasMore, nTotal);
                        }
                    }

                    @Override
                    public void onError(Context context, int code, ErrorData data) {
                        super.onError(context, code, data);
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        dismissLoading();
                    }
                });
    }

    /**
     * Focus and the soft keyboard are requested 500 ms after this call rather than at once.
     */
    private void focusSearchEdit() {
        if (searchEdit == null) {
            return;
        }
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                CommonUtils.showSoftInput(searchEdit);
            }
        }, 500);
    }

    private void initViews(View view) {
        searchEdit = view.findViewById(R.id.et_search);
        closeIcon = view.findViewById(R.id.icon_close);
        searchEdit.setText(keyword);
        searchEdit.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        view.findViewById(R.id.icon_close).setOnClickListener(this);
        view.findViewById(R.id.text_complete).setOnClickListener(this);
        view.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        // In these three modules Cancel is shown, which closes the activity; in any other module
        // Complete is shown, which posts a ContactSelectedEvent and then closes.
        if ("send_document_search".equals(module) || "send_card".equals(module)
                || "billion_businessman".equals(module)) {
            view.findViewById(R.id.tv_action_cancel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_complete).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_action_cancel).setVisibility(View.GONE);
            view.findViewById(R.id.text_complete).setVisibility(View.VISIBLE);
        }
    }

    protected void parseArguments(final Bundle arguments) {
        keyword = arguments.getString("KeyWord");
        module = arguments.getString("KeyModule");
    }

    /**
     * With no keyword only the hint is shown. Otherwise the cursor goes to the end of the text and
     * the clear icon is shown here, since the watcher added next does not see text set before it.
     */
    private void setupSearchInput(final String keyword, final String hint) {
        if (CommonUtils.isEmpty(keyword)) {
            searchEdit.setHint(hint);
        } else {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
            closeIcon.setVisibility(View.VISIBLE);
        }
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
    }

    private void initRecyclerView(final View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = createAdapter();
        adapter.setRecyclerView(recyclerView);
        adapter.setFragment(this);
        loadMoreAdapter = new LoadMoreAdapter(adapter, recyclerView);
        // Loading more and retrying after a failed load both request the next page at the current
        // offset.
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onRetry() {
                loadMore();
            }
        });
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The soft keyboard is hidden as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    CommonUtils.hideSoftInput(
                            recyclerView.getRootView());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the loading animation before the view goes away and ends the EventBus registration
        // made in onCreateView.
        showLoading(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * A radar result and a login change both clear the computing flag, so contact computing can
     * start again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(final RadarResultEvent event) {
        computing = false;
        needReload = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChange(final LoginStateChangeEvent event) {
        computing = false;
        needReload = true;
    }

    /**
     * Posts a filter event with code 4 for this fragment's search category.
     */
    private void postFilterEvent() {
        SearchTarget categoryItem = new SearchTarget(getSearchCategory(), null);
        EventBus.getDefault().post(new FilterEvent(4, categoryItem, true));
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The footer is set to loading only if it is not already loading, but a request is sent on
     * every call.
     */
    public void loadMore() {
        if (loadMoreAdapter != null && !loadMoreAdapter.isLoading()) {
            loadMoreAdapter.setLoading(true);
        }
        requestSearch(keyword, offset, params);
    }

    /**
     * Always stops the loading view. Then state 1 turns load-more on, 3 turns it off, 5 and 6 end
     * the footer's loading state, and 4 clears an earlier load error if there is one.
     */
    protected void updateLoadState(final int state) {
        showLoading(false);
        switch (state) {
            case 1:
                loadMoreAdapter.setLoadMoreEnabled(true);
                break;
            case 3:
                loadMoreAdapter.setLoadMoreEnabled(false);
                break;
            case 5:
                loadMoreAdapter.setLoading(false);
                break;
            case 6:
                loadMoreAdapter.setLoading(false);
                break;
            case 4:
                if (loadMoreAdapter.hasLoadError()) {
                    loadMoreAdapter.clearLoadError();
                }
                break;
            default:
                break;
        }
    }

    protected void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setLoadingTip(R.string.zd_2_5_0_loading);
            if (show) {
                loadingView.start();
            } else {
                loadingView.stop();
            }
        }
    }

    /**
     * Returns the category used for the adapter, for matching permission events and for the filter
     * event; it is not the value of the category field.
     */
    public SearchCategory getSearchCategory() {
        return SearchCategory.BILLION_BUSINESSMAN;
    }

    protected void reload() {
        search(keyword, params);
    }

    protected BaseSearchAdapter createAdapter() {
        return new MonitorSearchAdapter(getActivity(), getSearchCategory());
    }

    /**
     * The row is saved only when the event is for this fragment's category and the fragment is
     * visible and resumed; events with no category are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(final ContactPermissionEvent event) {
        if (event.category == null) {
            return;
        }
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request");
        if (event.category == getSearchCategory() && getUserVisibleHint() && isResumed()) {
            LogUtil.error("BaseResultFragment", "Contact-Permission-Request-Start");
            contactPosition = event.position;
            contactItem = event.item;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinishEvent(final UploadFinishEvent event) {
        LogUtil.error("BaseResultFragment", "Contact-Upload-Finish");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the result is checked, and only when it is READ_CONTACTS.
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.READ_CONTACTS)) {
            LogUtil.error("BaseResultFragment", "Contact-Upload-Star");
            final boolean shouldShow = CommonUtils.shouldShowRequestPermissionRationale(
                    getContext(), Manifest.permission.READ_CONTACTS);
            // Upload starts only when permission is granted. When the system will no longer show
            // the rationale, the only route left is the app settings screen, offered through
            // a dialog.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startContactUpload();
            } else if (!shouldShow) {
                // A detached fragment has no activity to show the dialog on, so it stops here.
                if (getActivity() == null) {
                    return;
                }
                // The settings button closes the dialog and opens this app's settings screen;
                // cancel only closes the dialog.
                DialogUtil.showAlertDialogMixed(
                        getActivity(), R.string.permission_contact_title,
                        CommonUtils.getString(R.string.permission_contact_content), R.string.cancel,
                        R.string.dialog_permission_reject_btn_text_tips, new DialogInterface.OnClickListener() {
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
            }
        }
    }

    protected void startContactUpload() {
        // The upload is given the source "search" and the current time in milliseconds as a
        // string.
        ContactUploadManager.getInstance().startUpload("search", String.valueOf(System.currentTimeMillis()));
        startComputing();
        // When no address book has been uploaded before, the filter event is posted 1.5 s later on
        // a Handler bound to the calling thread's looper.
        if (!ContactBookManager.Companion.getInstance().hasUploadedAddressBook()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    postFilterEvent();
                }
            }, 1500);
        }
    }

    /**
     * While a computation is running, a second call only shows a toast. Otherwise the saved item
     * is marked and its row redrawn once, and contactPosition goes back to -1 so the same row is
     * not redrawn again.
     */
    protected void startComputing() {
        if (computing) {
            CommonUtils.showToast(R.string.contact_computing);
            return;
        }
        computing = true;
        if (contactItem != null) {
            contactItem.setHasMore(true);
        }
        if (contactPosition != -1) {
            adapter.notifyItemChanged(contactPosition);
            contactPosition = -1;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.icon_close == id) {
            // Clearing the text fires afterTextChanged, which hides the clear icon; the keyboard
            // is shown again so the user can type straight away.
            searchEdit.setText(null);
            CommonUtils.showSoftInput(
                    searchEdit);
        } else if (R.id.tv_action_cancel == id) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (R.id.text_complete == id) {
            onCompleteClick();
        }
    }

    public void onCompleteClick() {
        EventBus.getDefault().post(new ContactSelectedEvent(true));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon is visible only while the box holds text.
        closeIcon.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search key; other editor actions return false and keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            return true;
        }
        return false;
    }

    private void doSearch() {

        CommonUtils.hideSoftInput(searchEdit);
        try {
            String strKeyword = searchEdit.getText().toString().trim();
            // After trimming, a keyword must have at least 2 characters. A shorter one shows a
            // toast and keeps the old keyword and results.
            if (strKeyword != null && strKeyword.length() <= 1) {
                CommonUtils.showToast(R.string.search_to_short);

                return;
            }
            keyword = strKeyword;
            search(keyword, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissLoading() {
        // The field is set to null after dismissing, so a second call does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void recordSearch() {
        // 保存搜索条件
        AppPreferences.saveSearchHistory(keyword, SearchCategory.BILLION_BUSINESSMAN, module);
    }

    protected void addOffset(final int size) {
        offset += size;
    }

    private void showResult(final SearchUser data, final boolean hasMore, final int total) {
        // With no server rows, load-more is turned off. The empty view appears only if the list
        // also has no local rows.
        if (data == null || CommonUtils.isEmpty(data.getItems())) {
            loadMoreAdapter.setLoadMoreEnabled(false);
            updateEmptyState();
            return;
        }

        List<UserData> list = data.getmItems();
        List<SearchParam> searchResultItems = new ArrayList<>();
        for (UserData user : list) {
            if (user == null) {
                continue;
            }
            // 29: 服务器返回的人脉
            searchResultItems.add(new SearchParam(29, user));
        }

        // A further page is appended. A first page is appended after any local rows, or replaces
        // the list when it is empty.
        if (searchResultItems.size() > 0) {
            if (hasMore) {
                adapter.addItems(searchResultItems);
            } else {
                if (adapter.getItems().size() > 0) {
                    adapter.addItems(searchResultItems);
                } else {
                    adapter.replaceItems(searchResultItems);
                }
            }
        }
        // For example, with 3 local rows, a total of 25 and 20 rows received, 23 < 28 keeps
        // load-more on; once all 25 have arrived, 28 is not less than 28 and load-more is turned
        // off.
        if (adapter.getItems().size() < total + resultCount) {
            updateLoadState(1);
        } else {
            updateLoadState(3);
        }
        updateEmptyState();
        // Checked after the list update so that a list too short to fill the screen does not keep
        // the load-more footer.
        loadMoreAdapter.disableLoadMoreIfNotFullPage(recyclerView);
    }

    /**
     * Exactly one of the empty view and the refresh layout is visible at a time, based on whether
     * the adapter has any rows.
     */
    private void updateEmptyState() {
        if (CommonUtils.isEmpty(adapter.getItems())) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshContactCustomTags(final CustomTagsEvent customTagsEvent) {
        // Only events that name this class as their source and carry tags are handled; others are
        // ignored.
        if (customTagsEvent == null || CommonUtils.isEmpty(customTagsEvent.getTags()) ||
                !customTagsEvent.getSource().equals("SuperContactPersonSearchFragment")) {
            return;
        }
        // A position past the end of the list is ignored, since the row may have gone after a new
        // search.
        if (recyclerView == null || adapter == null || customTagsEvent.getPosition() >= adapter.getItems().size()) {
            return;
        }
        SearchParam item = (SearchParam) adapter.getItems().get(customTagsEvent.getPosition());
        // Only local contact rows (type 30) take custom tags. The new tags are added after the
        // existing ones and duplicates are not removed; for example ["a"] plus ["a","b"] gives
        // ["a","a","b"].
        if (item.getType() == 30) {
            final ContactPeopleEntity entity = (ContactPeopleEntity) item.getData();
            final String[] originTags = entity.getCustomTags();
            final List<String> list = new ArrayList<>();
            if (CommonUtils.isEmpty(originTags)) {
                list.addAll(customTagsEvent.getTags());
            } else {
                list.addAll(new ArrayList<>(Arrays.asList(originTags)));
                list.addAll(customTagsEvent.getTags());
            }
            entity.setCustomTags(list.toArray(new String[0]));
            // The row is redrawn at once and the merged tags are saved to the store on a
            // background thread, keyed by the contact's phone.
            adapter.notifyItemChanged(customTagsEvent.getPosition(), null);
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    SuperContactDao.getInstance().updateCustomTags(entity.getPhone(), list.toArray(new String[0]));
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent event) {
        if (event != null) {
            updateRelation(event.getCpId(), event.getSource(), event.isFocus());
        }
    }

    /**
     * Returns early for an empty id or a missing adapter. A local row whose cpId matches gets
     * relation status 1 when followed and 0 otherwise, and that change is saved to the store on a
     * background thread.
     */
    private void updateRelation(String cpId, int source, boolean isFocus) {
        if (TextUtils.isEmpty(cpId) || adapter == null) {
            return;
        }
        List data = adapter.getItems();
        for (int i = 0; i < data.size(); i++) {
            SearchParam item = (SearchParam) data.get(i);
            if (item != null && 30 == item.getType()) {
                ContactPeopleEntity entity = (ContactPeopleEntity) item.getData();
                if (entity != null && cpId.equals(entity.getCpId())) {
                    entity.setRelationStatus(isFocus ? 1 : 0);
                    final SuperContact contact = ContactConverter.toSuperContact(entity);
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            SuperContactDao.getInstance().update(contact);
                        }
                    });
                }
            } else if (item != null && 29 == item.getType()) {
                UserData entity = (UserData) item.getData();
                entity.setRelationStatus(isFocus ? 1 : 0);
            }
        }
    }
}
