/*
 * Shows a paged list of people from the same hometown as the current user. initData builds the
 * request body from the user's hometown city, or the province when no city is set, and records the
 * chosen value in townName. onResponse starts a fresh search with a new session id at offset 0,
 * and onLoadMoreRequested asks onDataLoaded for the next page at the accumulated offset. Each
 * successful page adds its item count to offset and goes to handleSearchResult, which replaces or
 * appends rows and ends paging on the first empty page. AccountManager2.hasHometown decides
 * whether a search is sent and which empty-state text appears.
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
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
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
 * 关联同乡
 */

public class SameHometownRelationFragment extends BasePeopleRelationFragment
        implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Holds all rows of the current search; onRelationTypeChanged empties it before a new search.
     */
    private MainContactAdapter adapter3;
    /**
     * Shared by every page of one search and regenerated only by onResponse.
     */
    private String sessionId;
    /**
     * Hometown value last put into the request by initData; it keeps its earlier value when the
     * profile has neither city nor province.
     */
    private String townName;

    /**
     * True when the request's offset was above 0, so rows are appended and failures mark the
     * footer failed.
     */
    protected boolean loadingMore = false; // 表示正在翻页
    /**
     * Next page offset: the sum of items received since the last reset.
     */
    protected int offset = 0;
    LoadingDialog loadingDialog = null;

    public static SameHometownRelationFragment newInstance(int type, int selectType) {
        Bundle bundle = new Bundle();
        bundle.putInt("relation_type", type);
        bundle.putInt("member_select_type", selectType);
        SameHometownRelationFragment fragment = new SameHometownRelationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Like newInstance but also stores the document under EXTRA_DOCUMENT for onCreate to read;
     * fragments from newInstance get a null document.
     */
    public static SameHometownRelationFragment newInstanceWithDocument(int type, int selectType, DocumentsEntity.Document document) {
        Bundle bundle = new Bundle();
        bundle.putInt("relation_type", type);
        bundle.putInt("member_select_type", selectType);
        bundle.putSerializable("EXTRA_DOCUMENT", document);
        SameHometownRelationFragment fragment = new SameHometownRelationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        adapter3 = new MainContactAdapter(null);
        adapter3.setSelectType(relationType);
        bindAdapter(this, adapter3);
        disableAdapterSelection(adapter3);
        LoadMoreView loadMoreView = new LoadMoreView();
        adapter3.setLoadMoreView(loadMoreView);
        // Only sets the empty-state text for whether a hometown is known; no request is sent here.
        reloadData();
    }

    @Override
    void onResponse(String name, JsonObject jsonObject) {
        // A fresh search gets a new session id and offset 0, so the first page replaces the list.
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
        // Example: after pages of 20 and 20, paging asks for offset 40, so loadingMore is true and
        // rows are appended.
        loadingMore = offset > 0;
        CompanyApi.getInstance().searchPeople(name, offset, null, sessionId, null, jsonData, "same_town",
                new ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        dismissLoadingDialog();
                        if (entity != null && entity.getData() != null) {
                            SearchPeopleEntity entity1 = JsonConverter.getInstance().fromJson(entity.getData(),
                                    SearchPeopleEntity.class);
                            // The total is read and then dropped, since this tab ends paging only
                            // on an empty page; it is skipped when the conversion result is null.
                            if (entity1 != null) entity1.getTotal();
                            List data = null;
                            if (entity1 != null) {
                                if (!CommonUtils.isEmpty(entity1.getItems())) {
                                    data = Arrays.asList(entity1.getItems());
                                }
                            }

                            // Missing or empty items add 0, so the offset advances only by rows
                            // actually received.
                            addLoadedCount(data == null ? 0 : data.size());
                            handleSearchResult(entity1, loadingMore);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData error) {
                        super.onFailure(context, code, error);
                        dismissLoadingDialog();
                        // Only a paging request marks the footer failed; a failed first page just
                        // shows the error toast.
                        if (loadingMore && adapter3 != null) {
                            adapter3.loadMoreFail();
                        }
                        showLoadError();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dismissLoadingDialog();
                        if (loadingMore && adapter3 != null) {
                            adapter3.loadMoreFail();
                        }
                        showLoadError();
                    }
                });
    }

    @Override
    void initData() {
        // same_town_switch gets at most one value: the city if set, else the province, else the
        // array stays empty. Example: an empty city with a set province uses the province for both
        // the request and townName.
        gson = new JsonObject();
        JsonArray colleagueArray = new JsonArray();
        UserAllDataEntity.BasicInfo basicInfo = AccountManager2.getInstance().getBasicInfo();
        // 优先使用家乡城市，没有城市则使用家乡省份
        if (basicInfo != null) {
            if (!TextUtils.isEmpty(basicInfo.getHometownCity())) {
                colleagueArray.add(basicInfo.getHometownCity());
                townName = basicInfo.getHometownCity();
            } else if (!TextUtils.isEmpty(basicInfo.getHometownProvince())) {
                colleagueArray.add(basicInfo.getHometownProvince());
                townName = basicInfo.getHometownProvince();
            }
        }
        gson.add("same_town_switch", colleagueArray);
    }

    @Override
    void onRelationTypeChanged(int type) {
        if (type == 3) {
            reloadData();
            // 没有家乡，或已按当前家乡加载过时不重新加载
            if (TextUtils.isEmpty(townName) && !AccountManager2.getInstance().hasHometown())
                return;
            else if (!TextUtils.isEmpty(townName) && AccountManager2.getInstance().hasHometown() &&
                    townName.equals(AccountManager2.getInstance().getHometownCity()))
                return;

            // Reached when the hometown may have changed. The match above is against the account's
            // hometown city only, so a townName taken from the province leads here unless it
            // equals the city value; the body is rebuilt, paging reset and the list cleared.
            initData();
            offset = 0;
            if (adapter3 != null) {
                adapter3.setNewData(null);
            }
            // Without a hometown the cleared list shows only the empty state.
            if (AccountManager2.getInstance().hasHometown()) {
                onResponse(null, gson);
            } else {
                checkEmptyState();
            }
        }
    }

    @Override
    void requestData() {
        // Uses whatever body initData last built, without rebuilding it; offset is then reset from
        // any earlier search.
        onResponse(null, gson);
        offset = 0;
    }

    @Override
    void lazyLoad() {
        // A search is sent only when a hometown is known; otherwise the empty state is shown.
        if (AccountManager2.getInstance().hasHometown()) {
            onResponse(null, gson);
        } else {
            reloadData();
            checkEmptyState();
        }
    }

    @Override
    void onEmptyButtonClick(String text) {
        // The empty-state button opens profile editing so hometown info can be filled in; nothing
        // happens if the activity is gone.
        if (CommonUtils.isActivityAlive(getActivity())) {
            EditProfileActivity.start(getActivity());
        }
    }

    @Override
    void reloadData() {
        // A known hometown shows the no-friend text without a button; otherwise the prompt to
        // complete hometown info is shown with a button.
        if (AccountManager2.getInstance().hasHometown()) {
            showEmptyTip(getString(R.string.no_hometown_friend), false);
        } else {
            showEmptyTip(getString(R.string.complete_hometown_info), true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Passes the accumulated offset, so onDataLoaded sets loadingMore whenever it is above 0.
        onDataLoaded(null, offset, gson);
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
     * There is no total check and no second phase: an empty page ends paging. Example: pages of
     * 20, 20, then 0 rows; the third request at offset 40 calls loadMoreEnd.
     */
    private void handleSearchResult(SearchPeopleEntity data, boolean loadingMore) {
        if (!isActive()) {
            return;
        }
        if (data == null || CommonUtils.isEmpty(data.getItems())) {
            adapter3.loadMoreEnd();
            reloadData();
            checkEmptyState();
            return;
        }
        // The footer is marked complete before rows are added; a page whose items convert to an
        // empty list leaves the adapter unchanged.
        adapter3.loadMoreComplete();

        List<ContactPeopleEntity> list = ContactConverter.convert(
                Arrays.asList(data.getItems()));
        if (list != null && list.size() > 0) {

            if (loadingMore) {
                adapter3.addData(list);
            } else {
                adapter3.setNewData(list);
            }
        }

        reloadData();
        checkEmptyState();
    }

    protected void addLoadedCount(int count) {
        // Counts items, not pages: two pages of 20 give an offset of 40.
        offset += count;
    }

    @Override
    public void onContactsUpdated(String id, List<ContactPeopleEntity> entities) {
        if (adapter3 != null) {
            // Any contact change redraws the whole list; single-contact updates are ignored.
            adapter3.notifyDataSetChanged();
        }
    }

    @Override
    public void onContactUpdated(String id, ContactPeopleEntity entity) {

    }

    @Override
    String getSourcePage() {
        return "SameHometownRelationFragment";
    }
}
