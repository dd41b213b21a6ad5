/*
 * Shows a paged list of people who share a company with the current user, and when those run out
 * it continues the same list with former colleagues. A fresh search goes through onResponse, which
 * makes a new session id and asks onDataLoaded for offset 0. onLoadMoreRequested sends later pages
 * through onDataLoaded or loadFormerColleaguePage, depending on formerColleagueMode. Every
 * successful page adds its item count to offset and hands the parsed result to handleSearchResult,
 * which fills the adapter, ends paging or switches to the former-colleague search. The request
 * body is the inherited gson field: initData rebuilds it for colleagues and
 * prepareFormerColleagueParams for former colleagues.
 */
package com.pelrofen.zdao.home.supercontact.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.home.supercontact.helper.ContactConverter;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.manager.ContactSelectionManager;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.entity.SearchPeopleEntity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.view.LoadMoreView;
import com.pelrofen.zdao.view.LoadingDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 关联同事
 */

public class SameColleagueRelationFragment extends BasePeopleRelationFragment
        implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * One adapter serves both phases; former colleagues are appended after colleagues, so its size
     * is compared with the colleague total to decide when to switch.
     */
    private MainContactAdapter adapter2;
    /**
     * Shared by every page of one search; it is regenerated by onResponse and again on the switch
     * to former colleagues, so each phase's pages go out under one id.
     */
    private String sessionId;

    // 为 true 时加载前同事
    private boolean formerColleagueMode;
    /**
     * True when the request's offset was above 0, and always true for former-colleague pages. When
     * true, results are appended instead of replacing the list, and failures mark the load-more
     * footer failed.
     */
    protected boolean loadingMore = false; // 表示正在翻页

    /**
     * Next page offset: the sum of item counts received in the current phase; reset to 0 on a new
     * search and on the switch to former colleagues.
     */
    protected int offset = 0;
    /**
     * Arrays.hashCode of the colleague ids seen by the last initData, or -1 when there were none;
     * onRelationTypeChanged compares it with the current ids to skip a reload.
     */
    private int colleagueHash = -1;
    /**
     * Search kind sent with every request: "colleague" after initData, "former_colleague" after
     * prepareFormerColleagueParams.
     */
    private String searchType;
    /**
     * Dismissed and cleared by dismissLoadingDialog after every response.
     */
    LoadingDialog loadingDialog = null;

    /**
     * Stores relation_type and member_select_type, which onCreate reads back into fromType and
     * relationType respectively; no document is stored, so document stays null for fragments made
     * here.
     */
    public static SameColleagueRelationFragment newInstance(int type, int selectType) {
        Bundle bundle = new Bundle();
        bundle.putInt("relation_type", type);
        bundle.putInt("member_select_type", selectType);
        SameColleagueRelationFragment fragment = new SameColleagueRelationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroyView, so contact callbacks arrive
        // only between view creation and destruction.
        ContactSelectionManager.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactSelectionManager.getInstance().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromType = bundle.getInt("relation_type");
            relationType = bundle.getInt("member_select_type");
            document = (DocumentsEntity.Document) bundle.getSerializable("EXTRA_DOCUMENT");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter2 = new MainContactAdapter(null);
        bindAdapter(this, adapter2);
        disableAdapterSelection(adapter2);
        adapter2.setSelectType(relationType);
        LoadMoreView loadMoreView = new LoadMoreView();
        adapter2.setLoadMoreView(loadMoreView);
        // Only sets the empty-state text for the current login state; the adapter starts with no
        // data.
        reloadData();
    }

    @Override
    void onResponse(String name, JsonObject jsonObject) {
        // A fresh search gets a new session id and offset 0, so onDataLoaded treats it as a first
        // page and replaces the list.
        sessionId = IdGenerator.generate();
        onDataLoaded(name, 0, jsonObject);
    }

    /**
     * 加载人脉数据，包括翻页加载和初次加载
     *
     * @param name     名字
     * @param offset   偏移
     * @param jsonData 请求数据
     */
    @Override
    void onDataLoaded(String name, int offset, JsonObject jsonData) {
        // Example: after a first page of 20 items, onLoadMoreRequested passes offset 20, so
        // loadingMore becomes true and the next page is appended.
        loadingMore = offset > 0;
        CompanyApi.getInstance().searchPeople(name, offset, null, sessionId, null, jsonData, searchType,
                new ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        dismissLoadingDialog();
                        if (entity != null && entity.getData() != null) {
                            SearchPeopleEntity entity1 = JsonConverter.getInstance().fromJson(entity.getData(),
                                    SearchPeopleEntity.class);
                            // getTotal is read only when the conversion result is not null.
                            int resultCount = entity1 == null ? 0 : entity1.getTotal();
                            List data = null;
                            if (entity1 != null) {
                                if (!CommonUtils.isEmpty(entity1.getItems())) {
                                    data = Arrays.asList(entity1.getItems());
                                }
                            }
                            // The item list is only used for its size, so a null or empty item
                            // array advances the offset by 0.
                            addLoadedCount(data == null ? 0 : data.size());
                            handleSearchResult(entity1, loadingMore, resultCount);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData error) {
                        super.onFailure(context, code, error);
                        dismissLoadingDialog();
                        // Only a paging request marks the footer failed; a failed first page just
                        // shows the error toast.
                        if (loadingMore && adapter2 != null) {
                            adapter2.loadMoreFail();
                        }
                        showLoadError();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dismissLoadingDialog();
                        if (loadingMore && adapter2 != null) {
                            adapter2.loadMoreFail();
                        }
                        showLoadError();
                    }
                });
    }

    /**
     * Starts the former-colleague phase with a fresh body, offset 0, a new session id and
     * searchType, and sets formerColleagueMode so later pages and empty results take the
     * former-colleague branches. The switch value is "1" when logged in, else "0".
     */
    private void prepareFormerColleagueParams() {
        gson = new JsonObject();
        JsonArray colleagueArray = new JsonArray();

        if (AccountManager.getInstance().isLogin()) {
            colleagueArray.add("1");
        } else {
            colleagueArray.add("0");
        }
        gson.add("former_colleague_switch", colleagueArray);
        offset = 0; // 重置 offset
        formerColleagueMode = true;
        sessionId = IdGenerator.generate();
        searchType = "former_colleague";
    }

    void loadFormerColleaguePage(String name, int offset, JsonObject jsonData) {
        // Always true, even at offset 0, so the first former-colleague page is appended below the
        // colleague rows instead of replacing them.
        loadingMore = true;
        CompanyApi.getInstance().searchPeople(name, offset, null, sessionId, null, jsonData, searchType,
                new ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        dismissLoadingDialog();
                        if (entity != null && entity.getData() != null) {
                            SearchPeopleEntity entity1 = JsonConverter.getInstance().fromJson(entity.getData(),
                                    SearchPeopleEntity.class);
                            int resultCount = entity1 == null ? 0 : entity1.getTotal();
                            List data = null;
                            if (entity1 != null) {
                                if (!CommonUtils.isEmpty(entity1.getItems())) {
                                    data = Arrays.asList(entity1.getItems());
                                }
                            }
                            addLoadedCount(data == null ? 0 : data.size());

                            handleSearchResult(entity1, loadingMore, resultCount);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData error) {
                        super.onFailure(context, code, error);
                        dismissLoadingDialog();
                        if (loadingMore && adapter2 != null) {
                            adapter2.loadMoreFail();
                        }
                        showLoadError();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dismissLoadingDialog();
                        if (loadingMore && adapter2 != null) {
                            adapter2.loadMoreFail();
                        }
                        showLoadError();
                    }
                });
    }

    @Override
    void initData() {
        // Rebuilds the colleague request: colleague_switch is "1" when a colleague company is set,
        // else "0". It also leaves former mode and records the colleague-id hash.
        gson = new JsonObject();
        searchType = "colleague";
        JsonArray colleagueArray = new JsonArray();
        if (!TextUtils.isEmpty(AccountManager.getInstance().getColleagueCompany())) {
            colleagueArray.add("1");
        } else {
            colleagueArray.add("0");
        }

        gson.add("colleague_switch", colleagueArray);
        formerColleagueMode = false;

        if (!CommonUtils.isEmpty(AccountManager.getInstance().getColleagueIds())) {
            colleagueHash = Arrays.hashCode(AccountManager.getInstance().getColleagueIds());
        } else {
            colleagueHash = -1;
        }

    }

    @Override
    void onRelationTypeChanged(int type) {
        // Only type 3 triggers a refresh, and the empty tip is refreshed first in every case.
        if (type == 3) {
            reloadData();
            // 已按当前同事列表加载过时不重新加载
            if (colleagueHash == -1 && !AccountManager.getInstance().isLogin()) {
                checkEmptyState();
                return;
            } else if (colleagueHash != -1 && AccountManager.getInstance().isLogin() &&
                    colleagueHash == Arrays.hashCode(AccountManager.getInstance().getColleagueIds())) {
                checkEmptyState();
                return;
            }
            // Reached when the login state or colleague ids changed since the last initData.
            // Example: logged in with ids whose hash equals colleagueHash returns early, while
            // adding a colleague changes the hash and leads here to rebuild, reset paging and
            // clear the list.
            initData();
            offset = 0;
            if (adapter2 != null) {
                adapter2.setNewData(null);
            }
            // Logged out with no colleague company leaves nothing to search, so only the empty
            // state is shown.
            if (!AccountManager.getInstance().isLogin() &&
                    TextUtils.isEmpty(AccountManager.getInstance().getColleagueCompany())) {
                checkEmptyState();
            } else {
                onResponse(null, gson);
            }
        }
    }

    @Override
    void requestData() {
        initData();
        onResponse(null, gson);
        // The request above already used offset 0 through onResponse; this reset clears the
        // counter left by any earlier search.
        offset = 0;
    }

    @Override
    void lazyLoad() {
        // Same precondition as onRelationTypeChanged, but it searches with the current gson body
        // without calling initData.
        if (!AccountManager.getInstance().isLogin() &&
                TextUtils.isEmpty(AccountManager.getInstance().getColleagueCompany())) {
            reloadData();
            checkEmptyState();
        } else {
            onResponse(null, gson);
        }
    }

    @Override
    void onEmptyButtonClick(String text) {
        // The empty-state button opens profile editing so colleague information can be filled in;
        // nothing happens if the activity is gone.
        if (CommonUtils.isActivityAlive(getActivity())) {
            EditProfileActivity.start(getActivity());
        }
    }

    @Override
    void reloadData() {
        // Logged in shows the no-colleague text without a button; logged out shows the prompt to
        // complete colleague info with a button.
        if (AccountManager.getInstance().isLogin()) {
            showEmptyTip(getString(R.string.no_colleague), false);
        } else {
            showEmptyTip(getString(R.string.complete_colleague_info), true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Routes paging to the phase in progress; both paths pass the accumulated offset and the
        // current gson.
        if (formerColleagueMode) {
            loadFormerColleaguePage(null, offset, gson);
        } else {
            onDataLoaded(null, offset, gson);
        }
    }

    protected void dismissLoadingDialog() {
        // Clearing the field makes a second call do nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void showLoadError() {
        // No toast once the fragment is no longer active.
        if (!isActive()) {
            return;
        }
        CommonUtils.showToast(R.string.load_err_1);
    }

    /**
     * The loadingMore parameter shadows the field and carries the value the callback read when the
     * response arrived.
     */
    private void handleSearchResult(SearchPeopleEntity data, boolean loadingMore, int resultCount) {
        if (!isActive()) {
            return;
        }
        // Empty colleague page: with colleague ids present, switch to former colleagues and load
        // their first page; otherwise end paging and show the empty state. It returns early, so
        // the shared tip update at the end is skipped.
        if ((data == null || CommonUtils.isEmpty(data.getItems())) && !formerColleagueMode) {
            if (!CommonUtils.isEmpty(AccountManager.getInstance().getColleagueIds())) {
                prepareFormerColleagueParams();
                loadFormerColleaguePage(null, offset, gson);
            } else {
                reloadData();
                checkEmptyState();
                adapter2.loadMoreEnd();
            }
            return;
        } else if (data == null || CommonUtils.isEmpty(data.getItems())) {
            adapter2.loadMoreEnd();
            reloadData();
            checkEmptyState();
        } else {
            List<ContactPeopleEntity> list = ContactConverter.convert(
                    Arrays.asList(data.getItems()));
            if (list != null && list.size() > 0) {

                if (loadingMore) {
                    adapter2.addData(list);
                } else {
                    adapter2.setNewData(list);
                }
            }

            // 同事已全部加载，接着加载前同事
            if (adapter2.getData().size() >= resultCount && !formerColleagueMode &&
                    !CommonUtils.isEmpty(AccountManager.getInstance().getColleagueIds())) {
                // Example: total 25 with pages of 20 then 5; after the second page the adapter
                // holds 25 >= 25, so the former search starts at offset 0. It runs outside former
                // mode only, so at most once until initData resets the mode.
                prepareFormerColleagueParams();
                loadFormerColleaguePage(null, offset, gson);
            }
            // Called even after a switch; the former page's own response later decides whether
            // paging ends.
            adapter2.loadMoreComplete();
        }

        reloadData();
        checkEmptyState();
    }

    protected void addLoadedCount(int count) {
        // Counts items, not pages: pages of 20 and 5 give an offset of 25.
        offset += count;
    }

    @Override
    public void onContactsUpdated(String id, List<ContactPeopleEntity> entities) {
        if (adapter2 != null) {
            // Any contact change redraws the whole list; single-contact updates are ignored.
            adapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void onContactUpdated(String id, ContactPeopleEntity entity) {

    }

    @Override
    String getSourcePage() {
        return "SameColleagueRelationFragment";
    }
}
