/*
 * Shows similar companies, similar people or a general recommendation list, chosen by recmdType,
 * and drives a contacts permission and upload flow started from list rows. Arguments carry the
 * keyword under "id" plus the type; handleArguments maps the keyword to companyId or personId and
 * picks the page name for logging. initData resets the computing flag and loads the list once,
 * with load-more turned off. Between onCreate and onDestroy the fragment listens on the event bus:
 * a ContactPermissionEvent stores the row and its position and asks for READ_CONTACTS, a grant
 * leads to uploadContacts and computeContacts, which mark that row, and a RadarResultEvent clears
 * the flag and reloads the list.
 */
package com.pelrofen.zdao.search.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import android.view.View;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.eventbus.ContactPermissionEvent;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.uploadcontact.manager.ContactUploadManager;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecmdDataFragment extends BaseRecmdFragment {

    /**
     * Set by computeContacts and cleared only by initData or a RadarResultEvent; while it is true,
     * further compute requests just show a toast.
     */
    private boolean computing = false;
    // 参数
    String personId = null;
    String companyId = null; // 相似dao才有参数
    String pageName = null; // 相似dao才有参数
    /**
     * Adapter position of the row waiting for contacts; reset to -1 once that row has been
     * redrawn.
     */
    private int position;
    private SearchParam contactItem;

    /**
     * The keyword is stored under "id", the key handleArguments reads back.
     */
    public static RecmdDataFragment newInstance(String type, String searchKeyword) {
        RecmdDataFragment fragment = new RecmdDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", searchKeyword);
        bundle.putString("recmdType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        if (arguments != null) {
            searchKeyword = arguments.getString("id");
            recmdType = arguments.getString("recmdType");
            // The toolbar may not exist yet when arguments are handled, so the title is set only
            // when it does.
            if(toolbarTitle != null){
                toolbarTitle.setText(getRecmdTitle());
            }
            // For any other type neither id is set, so the request sends two nulls and onResume
            // logs a null page name.
            if (CommonUtils.isEqual("similar_company", recmdType)) {
                companyId = searchKeyword;
                pageName = "alike_company";
            } else if (CommonUtils.isEqual("similar_person", recmdType)) {
                personId = searchKeyword;
                pageName = "alike_person";
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events also arrive while paused; the
        // permission handler checks visibility and resumed state itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getRecmdTitle() {
        if(CommonUtils.isEqual("similar_company",recmdType)){
            return R.string.similar_company;
        }else if(CommonUtils.isEqual("similar_person",recmdType)){
            return R.string.similar_person;
        }
        return R.string.recommend;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogAgent.pageView(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @NonNull
    public BaseSearchAdapter createDataSource() {
        // No search category is passed, unlike the result fragments.
        return new MonitorSearchAdapter(getActivity(), null);
    }
    @Override
    protected void initData(View v) {
        // Clears a flag left set by an earlier computation before the list is loaded again.
        computing = false;
        if (CommonUtils.isEqual("similar_company", recmdType)) {
            emptyTipText.setText(R.string.no_similar_company);
            emptyTipImage.setImageDrawable(CommonUtils.getDrawable(R.drawable.img_none_co));
        } else if (CommonUtils.isEqual("similar_person", recmdType)) {
            emptyTipText.setText(R.string.no_similar_person);
            emptyTipImage.setImageDrawable(CommonUtils.getDrawable(R.drawable.img_none_friends));
        }
        loadRecommendList();
    }

    private void loadRecommendList() {
        RecommendApi.getInstance().getSimilarRecommend(recmdType, personId, companyId, new ApiCallback<RecommendEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                // Success, a failed request or an error result hides the loading view again.
                loadingView.show();
            }

            @Override
            public void onSuccess(BaseEntity<RecommendEntity> entity) {
                super.onSuccess(entity);

                loadingView.hide();
                // The list arrives in one response, so load-more stays off.
                adapter.setLoadMoreEnabled(false);
                if (entity.getData() != null) {
                    showRecommendList(entity.getData());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                loadingView.hide();
            }

            @Override
            public void onError(Context context, int code, ErrorData errorData) {
                super.onError(context, code, errorData);
                loadingView.hide();
            }
        });
    }

    /**
     * Reruns the upload and computation only; the list is reloaded later by the RadarResultEvent.
     */
    public void refresh() {
        uploadContacts();
    }
    private void showRecommendList(RecommendEntity entity) {
        List<RecommendEntity.MixedListItem> mixedItemList = entity.getMixedListItemList();
        // An empty or missing list shows the second empty view instead of rows.
        if (CommonUtils.isEmptyList(mixedItemList)) {
            adapter.setLoadMoreEnabled(false);
            emptyView2.setVisibility(View.VISIBLE);
        } else {
            List<SearchParam> itemList = new ArrayList<>();
            for (RecommendEntity.MixedListItem mixedItem : mixedItemList) {
                if (mixedItem == null) {continue;}
                SearchParam item = null;
                String itemType = mixedItem.getItemType();
                // "company" becomes a type-0 row with company info and "person" a type-21 row with
                // user data; null entries and any other type are skipped.
                if (CommonUtils.isEqual("company", itemType)) {
                    item = new SearchParam(0, mixedItem.getCompanyInfo());
                } else if (CommonUtils.isEqual("person", itemType)) {
                    item = new SearchParam(21, mixedItem.getUserData());
                }
                if (item != null) {
                    itemList.add(item);
                }
            }
            // The adapter gets this fragment before the new rows are set.
            dataSource.setFragment(this);
            dataSource.replaceItems(itemList);
            adapter.disableLoadMoreIfNotFullPage(recyclerView);
            }
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(RadarResultEvent resultEvent) {
        // Ends the computing state and reloads so the list reflects the result.
        computing = false;
        loadRecommendList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(ContactPermissionEvent event) {
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request");
        // A hidden or paused fragment drops the event, leaving its stored row and position
        // unchanged.
        if (getUserVisibleHint() && isResumed()) {
            LogUtil.error("BaseResultFragment", "Contact-Permission-Request-Start");
            position = event.position;
            contactItem = event.item;
            // Devices with runtime permissions get a request with code 123, answered in
            // onRequestPermissionsResult; otherwise the helper asks for contacts directly.
            if (SystemUtil.needsRuntimePermission()) {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.READ_CONTACTS, 123, false);
            } else {
                ContactPermissionHelper.requestContacts(this);
            }
        }
    }

    protected void uploadContacts() {
        // Nothing happens while the fragment is hidden.
        if (getUserVisibleHint()) {
            // When AccountManager2 reports no login, the stored row's hasMore flag is cleared one
            // second later and the list redrawn; the upload and computation below still run.
            if (!AccountManager2.getInstance().isLoggedIn()) {
                // reset the computing state of the item after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (contactItem != null) {
                            contactItem.setHasMore(false);
                        }
                        dataSource.notifyDataSetChanged();
                    }
                }, 1000);
            }
            ContactUploadManager.getInstance().startUpload("search", String.valueOf(System.currentTimeMillis()));
            computeContacts();
        }
    }

    protected void computeContacts() {
        // A second request while computing only shows a toast and leaves the row untouched.
        if (computing) {
            CommonUtils.showToast(R.string.contact_computing);
        } else {
            computing = true;
            if (contactItem != null) {
                contactItem.setHasMore(true);
            }
            // -1 means the row was already redrawn, so each stored position is notified once.
            if (position != -1) {
                dataSource.notifyItemChanged(position);
                position = -1;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers empty arrays, so nothing is handled.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Only the first requested permission is examined.
        String permission = permissions[0];
        if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            LogUtil.error("BaseResultFragment", "Contact-Upload-Star");
            boolean havePermission = CommonUtils.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS);
            // Counts as granted when the result says so or a fresh check finds the permission.
            if (grantResults[0] == PermissionChecker.PERMISSION_GRANTED || havePermission) {
                if (getUserVisibleHint()) {
                    uploadContacts();
                    logContactPermission(1);
                }
            } else {
                // A denial logs 0 and shows a dialog in which one button opens the app settings
                // and the other only closes it.
                if (getActivity() != null &&
                        getUserVisibleHint()) {
                    logContactPermission(0);
                    DialogUtil.showConfirmDialog(getActivity(), R.string.permission_contact_title,
                            CommonUtils.getString(R.string.permission_contact_content, new Object[0]), R.string.cancel,
                            R.string.dialog_permission_reject_btn_text_tips, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    PermissionUtils.openAppSettings(getActivity());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    }

    /**
     * from 0 logs the "no" key and 1 the "yes" key; any other value logs a null key. Nothing is
     * logged unless the activity is alive, the fragment is added and it is visible.
     */
    private void logContactPermission(int from) {
        if (CommonUtils.isActivityAlive(getActivity()) && isAdded() && getUserVisibleHint()) {
            String key = null;
            if(from == 0){
                key = "adressbook_2_no_click";
            }else if(from == 1){
                key = "adressbook_2_yes_click";
            }
            String phone = null;
            if(AccountManager2.getInstance().getAccountInfo() != null){
                phone = AccountManager2.getInstance().getAccountInfo().getPhone();
            }
            LogAgent.action("adressbook_alert", key,CommonUtils.logJson().add("phone",phone).add("from_pageid", pageName).get());
        }
    }

    /**
     * Reports whether a contacts computation is running.
     */
    public boolean isComputing(){
        return computing;
    }
}
