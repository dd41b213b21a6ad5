/*
 * Lists people from the signed-in user's university, fetched page by page from the people search
 * with the "same_university" scope. The base relation fragment drives it through lazyLoad,
 * requestData, onRelationTypeChanged and onEmptyButtonClick. initData builds a query with a
 * "same_university_switch" flag and records a hash of the account's schools. onRelationTypeChanged
 * uses that hash to decide whether the list must be rebuilt. Paging works like the industry list:
 * onResponse starts a first page with a new location value, load-more requests pass loadedCount as
 * the offset, and renderResult replaces or appends rows.
 */
package com.pelrofen.zdao.home.supercontact.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.request.SimpleApiCallback;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.entity.SearchPeopleEntity;
import com.pelrofen.zdao.home.supercontact.manager.ContactSelectionManager;
import com.pelrofen.zdao.home.supercontact.util.ContactConverter;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.view.CustomLoadMoreView;
import com.pelrofen.zdao.view.LoadingDialog;

import java.util.Arrays;
import java.util.List;

public class SameSchoolRelationFragment extends BasePeopleRelationFragment
        implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Null until onViewCreated runs; the error callbacks and onRelationTypeChanged check for that.
     */
    private MainContactAdapter contactAdapter;

    /**
     * Set by each requestPage call and read by its callbacks to choose between appending and
     * replacing, and whether to mark load-more as failed.
     */
    protected boolean loadingMore = false;
    /**
     * Raw items received since the last reset, used as the next load-more offset. After pages of
     * 20 and 15 items it is 35.
     */
    protected int loadedCount = 0;
    private String location;
    /**
     * -1 means no schools were recorded when the query was built; any other value is
     * Arrays.hashCode of the school array at that time.
     */
    private int schoolHashCode = -1;
    LoadingDialog loadingDialog = null;

    /**
     * onCreate reads "relation_type" back into fromType and "member_select_type" back into
     * relationType, matching these keys.
     */
    public static SameSchoolRelationFragment newInstance(int fromType, int relationType) {
        Bundle args = new Bundle();
        args.putInt("relation_type", fromType);
        args.putInt("member_select_type", relationType);
        SameSchoolRelationFragment fragment = new SameSchoolRelationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SameSchoolRelationFragment newInstance(int fromType, int relationType, DocumentsEntity.Document document) {
        Bundle args = new Bundle();
        args.putInt("relation_type", fromType);
        args.putInt("member_select_type", relationType);
        args.putSerializable("EXTRA_DOCUMENT", document);
        SameSchoolRelationFragment fragment = new SameSchoolRelationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so manager callbacks reach this fragment
        // only while its view exists.
        ContactSelectionManager.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactSelectionManager.getInstance().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromType = bundle.getInt("relation_type");
            relationType = bundle.getInt("member_select_type");
            // Null when the two-argument newInstance was used.
            document = (DocumentsEntity.Document) bundle.getSerializable("EXTRA_DOCUMENT");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contactAdapter = new MainContactAdapter(null);
        bindAdapter(this, contactAdapter);
        disableAdapterSelection(contactAdapter);
        contactAdapter.setSelectType(relationType);
        contactAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Sets the empty tip before any data is requested.
        reloadData();
    }

    @Override
    void onResponse(String name, JsonObject gsonObject) {
        // New for each first-page request and reused by the load-more requests that follow, so one
        // search's pages share it.
        this.location = IdGenerator.generate();
        requestPage(name, 0, gsonObject);
    }

    @Override
    void requestPage(String name, int offset, final JsonObject gsonObject) {
        // A zero offset means a first page that replaces the list; a positive offset appends.
        this.loadingMore = offset > 0;
        CompanyApi.getInstance().searchPeople(name, offset, null, this.location, null, gsonObject, "same_university", new SimpleApiCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                dismissLoading();
                // A response without data leaves loadedCount and the list unchanged.
                if (entity != null && entity.getData() != null) {
                    SearchPeopleEntity responseData = JsonConverter.getInstance().fromJson(entity.getData(), SearchPeopleEntity.class);
                    if (responseData != null) {
                        responseData.getTotal();
                    }
                    List companies = null;
                    if (responseData != null && !CommonUtils.isEmpty(responseData.getItems())) {
                        companies = Arrays.asList(responseData.getItems());
                    }
                    // Adds the count before conversion, so the next offset tracks what the server
                    // returned.
                    addLoadedCount(null == companies ? 0 : companies.size());
                    SameSchoolRelationFragment.this.renderResult(responseData, loadingMore);
                }
            }

            @Override
            public void onError(Context context, int code, ErrorData data) {
                super.onError(context, code, data);
                dismissLoading();
                showLoadError();
                // Only a failed load-more marks the footer as failed; a failed first page only
                // shows the toast.
                if (loadingMore && contactAdapter != null) {
                    contactAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Throwable tr) {
                super.onFailure(tr);

                dismissLoading();
                showLoadError();
                if (loadingMore && contactAdapter != null) {
                    contactAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    void initData() {
        gson = new JsonObject();
        JsonArray array = new JsonArray();
        if (AccountManager.getInstance().hasSchool()) {
            // The switch is "1" when the account has a school and "0" otherwise, wrapped in a
            // one-element array.
            array.add("1");
        } else {
            array.add("0");
        }
        gson.add("same_university_switch", array);
        // Remember the current schools so a later change can be detected
        if (!CommonUtils.isEmpty(AccountManager.getInstance().getSchools())) {
            // Arrays.hashCode depends on the element contents, so an unchanged school list gives
            // the same value at the next check.
            schoolHashCode = Arrays.hashCode(AccountManager.getInstance().getSchools());
        } else {
            schoolHashCode = -1;
        }
    }

    @Override
    void onRelationTypeChanged(int type) {
        if (type == 3) {
            // The tip is refreshed first, whichever branch follows.
            reloadData();
            // No schools were recorded and there are still none, so there is nothing to rebuild.
            if (schoolHashCode == -1 && !AccountManager.getInstance().hasSchool()) {
                return;
            }
            // The recorded schools hash the same as the current ones, so the existing list is
            // kept.
            if (schoolHashCode != -1 && AccountManager.getInstance().hasSchool() && schoolHashCode == Arrays.hashCode(AccountManager.getInstance().getSchools())) {
                return;
            }
            // Example: a user who had no school (-1) adds one. hasSchool is now true, so the first
            // check fails, and the second fails on -1. The query is rebuilt, the list cleared and
            // the count reset.
            initData();
            if (contactAdapter != null) {
                contactAdapter.setNewData(null);
            }
            loadedCount = 0;
            // A request is sent only when a school exists; otherwise the prompt to complete school
            // info is shown.
            if (AccountManager.getInstance().hasSchool()) {
                onResponse(null, gson);
            } else {
                reloadData();
                checkEmptyState();
            }
        }
    }

    @Override
    void requestData() {
        // The first-page request goes out before the count is zeroed; later pages add to it from
        // zero.
        onResponse(null, gson);
        loadedCount = 0;
    }

    @Override
    void lazyLoad() {
        // Without a school no request is made.
        if (AccountManager.getInstance().hasSchool()) {
            onResponse(null, gson);
        } else {
            reloadData();
            checkEmptyState();
        }
    }

    @Override
    void onEmptyButtonClick(String name) {
        if (!CommonUtils.isActivityInvalid(getActivity())) {
            // Opens profile editing. A school added there changes the hash compared in
            // onRelationTypeChanged.
            EditProfileActivity.start(getActivity());
        }
    }

    @Override
    void reloadData() {
        // Only chooses the empty-state text, passing true solely when the account has no school.
        if (AccountManager.getInstance().hasSchool()) {
            showEmptyTip(getString(R.string.no_school_friend), false);
        } else {
            showEmptyTip(getString(R.string.complete_school_info), true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page that starts after the items already received.
        requestPage(null, loadedCount, gson);
    }

    @Override
    String getSourcePage() {
        return "SameSchoolRelationFragment";
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropping the reference makes repeated calls do nothing.
            loadingDialog = null;
        }
    }

    protected void showLoadError() {
        // No toast once the fragment is inactive.
        if (isActive()) {
            CommonUtils.showToast(R.string.load_err_1);
        }
    }

    private void renderResult(SearchPeopleEntity responseData, boolean append) {
        // Late responses are ignored once the fragment is inactive, after the caller has already
        // added to loadedCount.
        if (!isActive()) {
            return;
        }
        // An empty page stops load-more and keeps the current rows.
        if (responseData == null || CommonUtils.isEmpty(responseData.getItems())) {
            contactAdapter.loadMoreEnd();
            reloadData();
            checkEmptyState();
        } else {
            contactAdapter.loadMoreComplete();
            // If conversion yields null or no rows, the adapter keeps its data while load-more is
            // still marked complete.
            List<ContactPeopleEntity> companies = ContactConverter.convert(Arrays.asList(responseData.getItems()));
            if (companies != null && companies.size() > 0) {
                if (append) {
                    contactAdapter.addData(companies);
                } else {
                    contactAdapter.setNewData(companies);
                }
            }
            reloadData();
            checkEmptyState();
        }
    }

    protected void addLoadedCount(int loadedCount) {
        this.loadedCount += loadedCount;
    }

    @Override
    public void onDataLoaded(String intention, List<ContactPeopleEntity> list) {
        if (contactAdapter != null) {
            // Redraws the rows when the selection manager reports loaded data, keeping selection
            // state visible.
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPeopleUpdated(String intention, ContactPeopleEntity tag) {

    }
}
