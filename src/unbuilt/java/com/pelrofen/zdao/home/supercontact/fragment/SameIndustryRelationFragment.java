/*
 * Lists people who share the signed-in user's industry, fetched page by page from the people
 * search with the "industry" scope. The base relation fragment drives it through lazyLoad,
 * requestData, onRelationTypeChanged and onEmptyButtonClick. This class supplies the query built
 * in initData, the paging in requestPage and the empty-state text in reloadData. A first-page
 * request goes through onResponse, which creates a new location value; load-more requests reuse
 * that value and pass loadedCount as the offset. Each response reaches renderResult, which
 * replaces or appends the adapter data and then refreshes the empty tip.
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

public class SameIndustryRelationFragment extends BasePeopleRelationFragment
        implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created in onViewCreated, so it is null until the view exists; the null checks in the error
     * callbacks and in onRelationTypeChanged cover that window.
     */
    private MainContactAdapter contactAdapter;

    /**
     * Set by every requestPage call and read by that request's callbacks. It decides whether
     * results are appended or replace the list, and whether a failure marks load-more as failed.
     */
    protected boolean loadingMore = false;
    /**
     * Running total of raw items received since the last reset, used as the offset of the next
     * load-more request. After a first page of 20 items it is 20, so the next request starts at
     * offset 20.
     */
    protected int loadedCount = 0;
    private String location;
    /**
     * Industry code the current query was built from, kept so onRelationTypeChanged can tell
     * whether the profile's industry has changed since.
     */
    private String industryCode;
    LoadingDialog loadingDialog = null;

    /**
     * Stores fromType under "relation_type" and relationType under "member_select_type"; onCreate
     * reads the same keys back into the same fields, so both places must stay in step.
     */
    public static SameIndustryRelationFragment newInstance(int fromType, int relationType) {
        Bundle args = new Bundle();
        args.putInt("relation_type", fromType);
        args.putInt("member_select_type", relationType);
        SameIndustryRelationFragment fragment = new SameIndustryRelationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SameIndustryRelationFragment newInstance(int fromType, int relationType, DocumentsEntity.Document document) {
      Bundle args = new Bundle();
      args.putInt("relation_type", fromType);
      args.putInt("member_select_type", relationType);
      args.putSerializable("EXTRA_DOCUMENT", document);
      SameIndustryRelationFragment fragment = new SameIndustryRelationFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the manager's onDataLoaded and
        // onPeopleUpdated calls reach this fragment only while its view exists.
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
            // Null when the two-argument newInstance was used, because no "EXTRA_DOCUMENT" was
            // stored.
            document = (DocumentsEntity.Document) bundle.getSerializable("EXTRA_DOCUMENT");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty. reloadData sets the empty tip before any request is made.
        contactAdapter = new MainContactAdapter(null);
        bindAdapter(this, contactAdapter);
        contactAdapter.setSelectType(relationType);
        disableAdapterSelection(contactAdapter);
        contactAdapter.setLoadMoreView(new CustomLoadMoreView());
        reloadData();
    }

    @Override
    void onResponse(String name, JsonObject gsonObject) {
        // A fresh value for each first-page request. requestPage passes it on every page, so all
        // pages of one search carry the same value.
        this.location = IdGenerator.generate();
        requestPage(name, 0, gsonObject);
    }

    @Override
    void requestPage(String name, int offset, final JsonObject gsonObject) {
        // Offset zero means a first page whose results replace the list; any positive offset makes
        // the results append.
        this.loadingMore = offset > 0;
        CompanyApi.getInstance().searchPeople(name, offset, null, location, null, gsonObject, "industry", new SimpleApiCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> object) {
                super.onSuccess(object);
                dismissLoading();
                // A response without data changes neither loadedCount nor the list.
                if (null != object && null != object.getData()) {
                    SearchPeopleEntity responseData = JsonConverter.getInstance().fromJson(object.getData(), SearchPeopleEntity.class);
                    if (responseData != null) {
                        responseData.getTotal();
                    }
                    List entities = null;
                    if (responseData != null && !CommonUtils.isEmpty(responseData.getItems())) {
                        entities = Arrays.asList(responseData.getItems());
                    }
                    // Counts the raw items before conversion, so the next offset follows what the
                    // server sent even if ContactConverter returns fewer rows.
                    addLoadedCount(null == entities ? 0 : entities.size());
                    SameIndustryRelationFragment.this.renderResult(responseData, loadingMore);
                }
            }

            @Override
            public void onError(Context context, int code, ErrorData data) {
                super.onError(context, code, data);
                dismissLoading();
                // Only a failed load-more marks the adapter footer as failed; a failed first page
                // just shows the toast.
                if (loadingMore && contactAdapter != null) {
                    contactAdapter.loadMoreFail();
                }
                showLoadError();
            }

            @Override
            public void onFailure(Throwable tr) {
                super.onFailure(tr);

                dismissLoading();
                if (loadingMore && contactAdapter != null) {
                    contactAdapter.loadMoreFail();
                }
                showLoadError();
            }
        });
    }

    @Override
    void initData() {
        // Rebuilds the query from scratch as a one-element "industry_code" array holding the
        // account's current code. The same code goes into industryCode for later comparison.
        gson = new JsonObject();
        JsonArray array = new JsonArray();
        array.add(AccountManager.getInstance().getIndustryCode());
        industryCode = AccountManager.getInstance().getIndustryCode();
        gson.add("industry_code", array);
    }

    @Override
    void onRelationTypeChanged(int type) {
        // Only relation type 3 is handled; any other type does nothing.
        if (type == 3) {
            // Nothing to reload while the industry info is still missing or unchanged
            if (!(!TextUtils.isEmpty(industryCode) || AccountManager2.getInstance().hasIndustry())) {
                // Reached when no code was stored and the account still has no industry, so only
                // the tip is refreshed.
                reloadData();
                checkEmptyState();
            } else if (!(TextUtils.isEmpty(industryCode)
                    || !AccountManager2.getInstance().hasIndustry()
                    || !industryCode.equals(AccountManager.getInstance().getIndustryCode()))) {
                // Reached when a stored code exists, the account has an industry and the code is
                // unchanged; the current list is kept.
                reloadData();
                checkEmptyState();
            } else {
                // Any other combination means the industry appeared, disappeared or changed. For
                // example, a stored "A" with the profile now at "B" fails the equals test and
                // lands here. The query is rebuilt, the count is reset and the list is cleared,
                // and a new first page is requested only if an industry exists.
                initData();
                loadedCount = 0;
                if (contactAdapter != null) {
                    contactAdapter.setNewData(null);
                }
                if (AccountManager2.getInstance().hasIndustry()) {
                    onResponse(null, gson);
                } else {
                    reloadData();
                    checkEmptyState();
                }
            }
        }
    }

    @Override
    void requestData() {
        onResponse(null, gson);
        // The first-page request is issued before the count is zeroed; the count then grows from
        // the pages that arrive.
        loadedCount = 0;
    }

    @Override
    void lazyLoad() {
        // Without an industry no request is made, and the tip asking for profile details is shown
        // instead.
        if (AccountManager2.getInstance().hasIndustry()) {
            onResponse(null, gson);
        } else {
            reloadData();
            checkEmptyState();
        }
    }

    @Override
    void onEmptyButtonClick(String name) {
        if (!CommonUtils.isActivityInvalid(getActivity())) {
            // Opens profile editing. A change made there is picked up by onRelationTypeChanged
            // comparing against industryCode.
            EditProfileActivity.start(getActivity());
        }
    }

    @Override
    void reloadData() {
        // Fetches nothing; it only picks the empty-state text, passing true solely when the
        // account has no industry.
        if (AccountManager2.getInstance().hasIndustry()) {
            showEmptyTip(getString(R.string.no_industry_friend), false);
        } else {
            showEmptyTip(getString(R.string.complete_industry_info), true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Continues from the saved query at offset loadedCount, so each load-more starts where the
        // received items end.
        requestPage(null, loadedCount, gson);
    }

    @Override
    String getSourcePage() {
        return "SameIndustryRelationFragment";
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference makes a second call a no-op.
            loadingDialog = null;
        }
    }

    protected void showLoadError() {
        // The toast is skipped once the fragment is no longer active.
        if (isActive()) {
            CommonUtils.showToast(R.string.load_err_1);
        }
    }

    private void renderResult(SearchPeopleEntity responseData, boolean append) {
        // A response that arrives after the fragment stopped being active is dropped, though the
        // caller has already added its items to loadedCount.
        if (!isActive()) {
            return;
        }
        // An empty page ends load-more and leaves the list as it was. onRelationTypeChanged clears
        // the list before sending a rebuilt query, so the empty state shows there.
        if (responseData == null || CommonUtils.isEmpty(responseData.getItems())) {
            contactAdapter.loadMoreEnd();
            reloadData();
            checkEmptyState();
        } else {
            contactAdapter.loadMoreComplete();
            // If conversion yields null or nothing, the adapter data stays unchanged even though
            // load-more was marked complete.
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
            // Redraws every row after the selection manager reports loaded data, so selection
            // marks stay current.
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPeopleUpdated(String intention, ContactPeopleEntity tag) {

    }
}
