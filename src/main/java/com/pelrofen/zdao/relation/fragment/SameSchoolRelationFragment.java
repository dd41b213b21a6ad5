/*
 * Shows a paged list of people who share the current account's school. loadInitialData builds the
 * filter object with a same_university_switch flag and records a hash of the education info.
 * refreshList, loadList and handleAccountChange start a first page through loadFirstPage, and
 * onLoadMoreRequested continues from loadedCount. Each response is parsed into SearchPeopleEntity,
 * counted into loadedCount, and either replaces or extends the adapter's rows. The fragment
 * registers with ContactSelectManager from onCreateView until onDestroyView, so selection changes
 * redraw the list.
 */
package com.pelrofen.zdao.relation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.entity.SearchPeopleEntity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.view.LoadMoreView;
import com.pelrofen.zdao.view.LoadingDialog;

import java.util.Arrays;
import java.util.List;

public class SameSchoolRelationFragment extends BasePeopleRelationFragment implements
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created in onViewCreated and null before it, which is why the request callbacks and
     * onListChanged check it.
     */
    private MainContactAdapter contactAdapter;
    /**
     * Set by requestSameSchoolList to whether the offset is past zero.
     */
    protected boolean loadingMore = false;
    /**
     * Items received since the last first page; it becomes the next offset, so after pages of 20
     * and 20 the next request starts at 40.
     */
    protected int loadedCount = 0;
    // hash of the education info the list was loaded for, -1 when there was none
    private int schoolHash = -1;
    LoadingDialog loadingDialog = null;
    /**
     * Regenerated for every first page and sent with each later page of the same run.
     */
    private String universityKey;
    /**
     * Read from the "last_page" argument; the page view is logged only when it equals
     * "super_contact".
     */
    private String lastPage;

    @Override
    public void onItemChanged(String key, ContactPeopleEntity entity) {

    }

    /**
     * The arguments stored here are read back in onCreate.
     */
    public static SameSchoolRelationFragment newInstance(int type, int mode) {
        SameSchoolRelationFragment samaSchoolRelationFragment = new SameSchoolRelationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("relation_type", type);
        bundle.putInt("member_select_type", mode);
        samaSchoolRelationFragment.setArguments(bundle);
        return samaSchoolRelationFragment;
    }

    public static SameSchoolRelationFragment newInstanceWithPage(int type, int mode, String page) {
        SameSchoolRelationFragment fragment = new SameSchoolRelationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("relation_type", type);
        bundle.putInt("member_select_type", mode);
        bundle.putString("last_page", page);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Returns early when the fragment is not ready. A null or empty page ends load-more. Otherwise
     * the rows are appended when isLoadMore is true and replace the list when it is false, and the
     * empty tip is refreshed on every path that gets past the readiness check.
     */
    private void renderSearchResult(SearchPeopleEntity data, boolean isLoadMore) {
        if (!isFragmentReady()) {
            return;
        }
        List<ContactPeopleEntity> results = null;
        if (data == null || CommonUtils.isEmpty(data.getItems())) {
            contactAdapter.loadMoreEnd();
            refreshSchoolHint();
            updateEmptyState();
            return;
        }
        contactAdapter.loadMoreComplete();
        results = ContactConverter.fromSearchData(Arrays.asList(data.getItems()));
        // The converted list can be null or empty, and then the adapter's rows are left as they
        // were.
        if (results != null && results.size() > 0) {
            if (isLoadMore) {
                contactAdapter.addData(results);
            } else {
                contactAdapter.setNewData(results);
            }
        }
        refreshSchoolHint();
        updateEmptyState();
    }

    /**
     * Called by ContactSelectManager while registered, so selection marks are redrawn.
     */
    @Override
    public void onListChanged(String key, List<ContactPeopleEntity> data) {
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing the field makes a second call a no-op.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The tip asks the user to complete school info only when the account has no education info.
     */
    void refreshSchoolHint() {
        if (AccountManager2.getInstance().hasEducationInfo()) {
            setEmptyTip(getString(R.string.no_school_friend), false);
        } else {
            setEmptyTip(getString(R.string.complete_school_info), true);
        }
    }

    protected void addLoadedCount(int internalCount) {
        loadedCount += internalCount;
    }


    /**
     * A new key and a zero count make this a fresh run starting at offset 0.
     */
    void loadFirstPage(String source, JsonObject filter) {
        universityKey = ShortUuidUtil.generateShortUuid();
        loadedCount = 0;
        requestSameSchoolList(source, 0, filter);
    }

    void requestSameSchoolList(final String source, final int offset, final JsonObject filter) {
        loadingMore = offset > 0;
        // Captured as a final local so each callback acts on the mode of its own request, even if
        // a later request has since changed loadingMore.
        final boolean loadMore = loadingMore;
        SearchApiImpl.getInstance().searchCompaniesByFilter(source, offset, null, universityKey, null, filter, "same_university", new DefaultCallback<JsonObject>() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                dismissLoadingDialog();
                // Only a failed load-more marks the adapter as failed. A failed first page just
                // shows the error toast.
                if (loadMore && contactAdapter != null) {
                    contactAdapter.loadMoreFail();
                }
                showLoadError();
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                super.onSuccess(baseEntity);
                dismissLoadingDialog();
                if (baseEntity != null && baseEntity.getData() != null) {
                    SearchPeopleEntity data = GsonUtil.getGson().fromJson(
                            baseEntity.getData(), SearchPeopleEntity.class);
                    data.getTotal();
                    List<?> entities = data != null && !CommonUtils.isEmpty(data.getItems()) ? Arrays.asList(data.getItems()) : null;
                    // The count is updated before rendering so that the next onLoadMoreRequested
                    // offset includes this page.
                    addLoadedCount(entities == null ? 0 : entities.size());
                    renderSearchResult(data, loadMore);
                    // The inherited callback receives the server's total for this search.
                    if (callback != null) {
                        callback.onResult(data.getTotal(), null);
                    }
                }
            }

            @Override
            public void onFailure(Context content, int errorType, ErrorData errorData) {
                super.onFailure(content, errorType, errorData);
                dismissLoadingDialog();
                if (loadMore && contactAdapter != null) {
                    contactAdapter.loadMoreFail();
                }
                showLoadError();
            }
        });
    }

    protected void showLoadError() {
        if (isFragmentReady()) {
            CommonUtils.showToast(R.string.load_err_1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getInt("relation_type");
            mode = bundle.getInt("member_select_type");
            lastPage = bundle.getString("last_page");
            DocumentsEntity.Document document = (DocumentsEntity.Document) bundle.getSerializable("EXTRA_DOCUMENT");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with removeListener in onDestroyView, so the listener is held only while the view
        // exists.
        ContactSelectManager.getInstance().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactSelectManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Continues the current run at loadedCount with the filter built by loadInitialData and a
        // null source.
        requestSameSchoolList(null, loadedCount, gson);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty, and rows arrive only through renderSearchResult.
        contactAdapter = new MainContactAdapter(null);
        setAdapter(this, contactAdapter);
        updateAdapterForInvite(contactAdapter);
        contactAdapter.setSelectMode(mode);
        contactAdapter.setLoadMoreView(new LoadMoreView());
        refreshSchoolHint();
    }

    @Override
    void openCompletePage(String source) {
        if (!CommonUtils.isActivityInvalid(getActivity())) {
            EditProfileActivity.start(getActivity());
        }
    }

    @Override
    void loadInitialData() {
        // Rebuilds the shared filter: the switch array holds "1" when the account has education
        // info and "0" otherwise.
        gson = new JsonObject();
        JsonArray switchJsonArray = new JsonArray();
        if (AccountManager2.getInstance().hasEducationInfo()) {
            switchJsonArray.add("1");
        } else {
            switchJsonArray.add("0");
        }
        gson.add("same_university_switch", switchJsonArray);
        if (!CommonUtils.isEmpty(AccountManager2.getInstance().getEducationInfo())) {
            // Arrays.hashCode of the education info lets handleAccountChange detect a change
            // without keeping a copy; -1 marks that there was none.
            schoolHash = Arrays.hashCode(AccountManager2.getInstance().getEducationInfo());
        } else {
            schoolHash = -1;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Counts a page view only when the fragment is resumed and was opened from the
            // super_contact page.
            if (isResumed() && TextUtils.equals("super_contact", lastPage)) {
                LogAgent.pageView("super_address_school");
            }
        }
    }

    @Override
    void refreshList() {
        // Without education info no request is made, and only the hint and the empty state are
        // updated.
        if (AccountManager2.getInstance().hasEducationInfo()) {
            loadFirstPage(null, gson);
        } else {
            refreshSchoolHint();
            updateEmptyState();
        }
    }

    @Override
    void handleAccountChange(int type) {
        // Only account change type 3 is handled; every other type is ignored.
        if (type == 3) {
            refreshSchoolHint();
            // reload only when the education info actually changed
            if (schoolHash == -1 && !AccountManager2.getInstance().hasEducationInfo())
                return;
            if (schoolHash != -1 && AccountManager2.getInstance().hasEducationInfo())
                if (schoolHash == Arrays.hashCode(AccountManager2.getInstance().getEducationInfo()))
                    return;
            // Reached when education info appeared, disappeared or hashes differently. The filter
            // and the hash are rebuilt and the old rows are cleared before reloading or showing
            // the hint.
            loadInitialData();
            if (contactAdapter != null) {
                contactAdapter.setNewData(null);
            }
            if (AccountManager2.getInstance().hasEducationInfo()) {
                loadFirstPage(null, gson);
            } else {
                refreshSchoolHint();
                updateEmptyState();
            }
        }
    }

    @Override
    void loadList() {
        // Starts a new first page with the current filter.
        loadFirstPage(null, gson);
        loadedCount = 0;
    }

    @Override
    String getSource() {
        return "SameSchoolRelationFragment";
    }
}
