/*
 * Shows the user's CamCard business-card contacts in a paged list and, while there are none, an
 * empty state that leads to CamCard authorization. A load starts in onResponse, which resets the
 * paging counter and requests offset 0 from RecommendApi. Each successful page is added to
 * loadedCount, which onLoadMoreRequested uses as the next offset, and renderContacts either
 * replaces or appends the adapter data. Account bind and login state decide whether to fetch or
 * only show an empty state, through lazyLoad, onRelationTypeChanged and the LoginStatusEvent
 * subscriber. The fragment is registered with ContactSelectionManager from onCreateView until
 * onDestroyView.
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
import com.google.gson.JsonObject;
import com.pelrofen.ccauth.CamCardAuthHelper;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.eventbus.CustomTagsEvent;
import com.pelrofen.zdao.eventbus.LoginStatusEvent;
import com.pelrofen.zdao.home.supercontact.SuperContactDao;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.selection.ContactSelectionManager;
import com.pelrofen.zdao.uploadcontact.entity.ContactPageEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.view.LoadMoreView;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.dialog.CommonDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
  <p>
  名片夹朋友
 */
public class CCCardHolderFragment extends BasePeopleRelationFragment implements
        BaseQuickAdapter.RequestLoadMoreListener {
    private MainContactAdapter contactAdapter;
    private String sessionId;
    protected boolean isLoadingMore = false;
    /**
     * Number of contacts received so far in the current load sequence; it is the offset of the
     * next page and is reset to 0 when a fresh load starts.
     */
    protected int loadedCount = 0;
    /**
     * Created on demand by showLoading and set back to null by dismissLoading, so each showing
     * after a dismiss gets a new dialog.
     */
    LoadingDialog loadingDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so selection callbacks only arrive while
        // the view exists.
        ContactSelectionManager.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromType = bundle.getInt("relation_type");
            relationType = bundle.getInt("member_select_type");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactSelectionManager.getInstance().unregister(this);
    }

    @Override
    void initData() {

    }

    @Override
    String getSourcePage() {
        return "CCCardHolderFragment";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with no data; rows arrive only through renderContacts or are cleared with
        // setNewData(null).
        contactAdapter = new MainContactAdapter(null);
        contactAdapter.setMemberSelectType(relationType);
        bindAdapter(this, contactAdapter);
        disableAdapterSelection(contactAdapter);
        contactAdapter.setLoadMoreView(new LoadMoreView());
        contactAdapter.setFromCardHolder(true);
        // Only picks the empty-state text here; no request is sent from this method.
        reloadData();
    }

    @Override
    void onResponse(@Nullable String url, JsonObject obj) {
        // Starts a new load sequence: a fresh session id, the counter back to 0, then the first
        // page.
        sessionId = IdGenerator.generate();
        loadedCount = 0;
        onDataLoaded(url, 0, obj);
    }

    @Override
    void onDataLoaded(@Nullable String url, final int offset, JsonObject obj) {
        // Stored in a field so renderContacts knows whether to append (offset > 0) or replace the
        // list.
        isLoadingMore = offset > 0;
        // Requests one page of at most 50 contacts starting at offset.
        RecommendApi.getInstance().getCcContactList(offset, 50, new ApiCallback<ContactPageEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<ContactPageEntity> response) {
                        // The loading dialog shown by onEmptyButtonClick is dismissed once any
                        // response arrives.
                        dismissLoading();
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        ContactPageEntity result = response.getData();
                        int total = response.getData().getTotal();
                        // An empty first page clears the whole adapter and falls back to the empty
                        // state; an empty later page only ends load-more.
                        if (result == null || CommonUtils.isEmpty(result.getList())) {
                            if (offset > 0) {
                                if (contactAdapter != null) {
                                    contactAdapter.loadMoreEnd();
                                }
                            } else if (contactAdapter != null && isActive()) {
                                contactAdapter.setNewData(null);
                                reloadData();
                                checkEmptyState();
                            }
                            return;
                        }

                        int originCount = result == null || result.getList() == null ? 0 : result.getList().size();
                        addLoadedCount(originCount);
                        // Example: a first page of 50 with total 120 sets loadedCount to 50; the
                        // next load-more asks for offset 50, then offset 100, and after the last
                        // 20 the count reaches 120.
                        renderContacts(result, isLoadingMore, total);
                    }

                    @Override
                    public void onError(Context context, int code, ErrorData err) {
                        dismissLoading();
                        // onError and onFailure both dismiss the dialog and show a toast, and
                        // onResume dismisses any dialog left showing.
                        if (offset > 0 && contactAdapter != null) {
                            contactAdapter.loadMoreFail();
                        }
                        showLoadError();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissLoading();
                        if (offset > 0 && contactAdapter != null) {
                            contactAdapter.loadMoreFail();
                        }
                        showLoadError();
                    }
                });
    }

    @Override
    void onEmptyButtonClick(String tag) {
        // Without CamCard installed, only an alert with an empty confirm action is shown.
        if (!CamCardAuthHelper.isCamCardInstalled(getActivity())) {
            DialogUtil.showAlertDialog(getActivity(), CommonUtils.getString(R.string.need_install_camcard_first),
                    CommonUtils.getString(R.string.ok), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm() {

                }
            });
            return;
        }

        // Nothing to do when there is no user info or the CamCard binding is already authorized.
        if (AccountManager.getInstance().getUserInfo() == null || (AccountManager.getInstance().getBindInfo() != null && AccountManager.getInstance().getBindInfo().isOauthedCC())) {
            return;
        }

        if (!CommonUtils.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.show_error_no_internet));
            return;
        }
        // The dialog stays up until a load response arrives or the fragment resumes after the
        // authorization screen.
        showLoading();
        if (!CommonUtils.isCamCardAuthSupported(getActivity())) {
            WebViewActivity.startUrl(getActivity(), ApiUrls.WebUrls.getCcAuthUrl());
        } else {
            int auth_status  = CamCardAuthHelper.requestAuth(getActivity(), 4660, "INTENT_EXTRA_AUTH_CODE");
            LogUtil.debug("CCCardHolderFragment", " cc 状态： " + auth_status);
            // fall back to the web authorization page when the CamCard request does not return 0
            if (auth_status != 0) {
                WebViewActivity.startUrl(getActivity(), ApiUrls.WebUrls.getCcAuthUrl());
            }
        }
    }

    @Override
    void reloadData() {
        // Bound to CamCard and either no user info or cards already loaded shows the no-friends
        // text with the flag false; every other case shows the import prompt with the flag true.
        if (AccountManager.getInstance().getBindInfo() != null && AccountManager.getInstance().getBindInfo().isOauthedCC()
                && (AccountManager.getInstance().getUserInfo() == null
                || AccountManager.getInstance().getUserInfo().getIsLoadedCC() != 0)) {
            showEmptyState(getString(R.string.no_cc_friend), false);
        } else {
            showEmptyState(getString(R.string.import_cc_card_to_zd), true);
        }
    }

    @Override
    void onRelationTypeChanged(int type) {
        // Only relation type 3 affects this fragment; any other value is ignored.
        if (type == 3) {
            if (AccountManager2.getInstance().isLoggedIn()) {
                if (contactAdapter != null) {
                    contactAdapter.setNewData(null);
                }
                if ((AccountManager.getInstance().getBindInfo() != null && AccountManager.getInstance().getBindInfo().isOauthedCC())
                        || (AccountManager.getInstance().getUserInfo() != null && AccountManager.getInstance().getUserInfo().getIsLoadedCC() == 1)) {
                    // Fetches when CamCard is authorized or the user info says cards were loaded
                    // (isLoadedCC == 1); otherwise only the empty state is refreshed below.
                    onResponse(null, gson);
                }
            }
            reloadData();
            checkEmptyState();
        }
    }

    @Override
    void requestData() {
        onResponse(null, gson);
        loadedCount = 0;
    }

    @Override
    void lazyLoad() {
        // Without an authorized CamCard binding there is nothing to fetch, so only the empty state
        // is shown.
        if (AccountManager.getInstance().getBindInfo() != null && AccountManager.getInstance().getBindInfo().isOauthedCC()) {
            onResponse(null, gson);
        } else {
            reloadData();
            checkEmptyState();
        }
    }

    @Override
    public void onContactChanged(String phone, ContactPeopleEntity contactPeopleEntity) {
    }

    @Override
    public void onContactsUpdated(String tag, List<ContactPeopleEntity> newChoiceList) {
        if (contactAdapter != null) {
            // Selection changes don't change the data, so a full redraw updates each row's
            // selected state.
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page starts right after the contacts already received.
        onDataLoaded(null, loadedCount, gson);
    }

    protected void showLoading() {
        if (!CommonUtils.isActivityFinishing(getActivity())) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void showLoadError() {
        // Avoids a toast once the fragment is no longer active.
        if (isActive()) {
            CommonUtils.showToastRes(R.string.load_err_1);
        }
    }

    protected void addLoadedCount(int add) {
        loadedCount += add;
    }

    private void renderContacts(ContactPageEntity result, boolean isMore, int total) {
        if (!isActive()) {
            return;
        }
        if (result == null || CommonUtils.isEmpty(result.getList())) {
            contactAdapter.loadMoreEnd();
            reloadData();
            checkEmptyState();
        } else {
            final List<ContactPeopleEntity> contactPeopleEntities = result.getList();
            if (contactPeopleEntities != null && contactPeopleEntities.size() > 0) {
                if (isMore) {
                    contactAdapter.addData(contactPeopleEntities);
                } else {
                    contactAdapter.setNewData(contactPeopleEntities);
                }
            }
            // With 50 rows shown and total 120, load-more stays open; at 120 of 120, loadMoreEnd
            // stops further requests.
            if (contactAdapter.getData().size() < total) {
                contactAdapter.loadMoreComplete();
            } else {
                contactAdapter.loadMoreEnd();
            }
        }
        // Refreshes the empty state after every render, so a list that became empty or non-empty
        // updates its placeholder.
        reloadData();
        checkEmptyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshContactCustomTags(CustomTagsEvent eventCustomTag) {
        // Handles only events whose source matches getSourcePage and whose position falls within
        // the current list.
        if (eventCustomTag == null || CommonUtils.isEmpty(eventCustomTag.getTags())
                || !eventCustomTag.getSource().equals("CCCardHolderFragment")
                || contactAdapter == null || eventCustomTag.getPosition() >= contactAdapter.getData().size()) {
            return;
        }
        ContactPeopleEntity peopleEntity = contactAdapter.getData().get(eventCustomTag.getPosition());
        String[] customTags = peopleEntity.getCustomTags();

        List<String> customTagList = new ArrayList<>();
        // Existing tags come first, followed by the event's tags; duplicates are not removed.
        if (CommonUtils.isEmptyArray(customTags)) {
            customTagList.addAll(eventCustomTag.getTags());
        } else {
            customTagList.addAll(new ArrayList<>(Arrays.asList(customTags)));
            customTagList.addAll(eventCustomTag.getTags());
        }
        peopleEntity.setCustomTags(customTagList.toArray(new String[0]));
        contactAdapter.notifyItemChanged(eventCustomTag.getPosition(), null);
        // Stores the merged tags under the contact's phone number, so the change outlasts this
        // adapter.
        SuperContactDao.getInstance().updateCustomTags(peopleEntity.getPhone(), customTagList.toArray(new String[0]));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindStatusChange(LoginStatusEvent loginEvent) {
        // On binding, a logged-in user gets a cleared list and a fresh load from offset 0; on
        // unbinding the list is simply cleared.
        if (loginEvent.isBound()) {
            if (AccountManager2.getInstance().isLoggedIn()) {
                if (contactAdapter != null) {
                    contactAdapter.setNewData(null);
                }
                onResponse(null, gson);
            }
            reloadData();
            checkEmptyState();
        } else {
            if (contactAdapter != null) {
                contactAdapter.setNewData(null);
            }
            reloadData();
            checkEmptyState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from CamCard or the web authorization page removes any loading dialog still
        // showing.
        dismissLoading();
    }
}
