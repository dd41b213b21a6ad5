/*
 * Shows a list of companies or people similar to a given one, chosen by the recmdType argument
 * ("similar_company" or "similar_person"), with the target id passed as "id". onInitData sets the
 * empty-state art, the title and the logging keys, and copies the id into companyId or personId.
 * loadRecommend then fetches the list, and bindRecommendList turns each usable item into a
 * SearchParam card and logs the ids shown. A second path handles contact-based computing. An
 * IndexedCategoryEvent records a list position and card and asks for contacts permission; once
 * granted, doCompute marks that card busy until an EmptyEventV clears the flag and reloads the
 * list.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.category.CategoryYears;
import com.pelrofen.zdao.eventbus.EmptyEventV;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.home.main.entity.MixedListItem;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class RecommendResultFragment extends ToolbarListFragment {
    /**
     * Adapter position of the card that asked for a contact compute. doCompute refreshes it once
     * and then sets it to -1, meaning none; it holds the int default 0 until the first event
     * arrives.
     */
    private int pendingPosition;
    /**
     * Card passed with the last IndexedCategoryEvent; its hasMore flag is toggled while a compute
     * runs.
     */
    private SearchParam radarItem;
    /**
     * True from doCompute until onRadarResultEvent or the next onInitData; while it is set,
     * further compute requests only show a toast.
     */
    private boolean computing = false;
    /**
     * Only one of personId and companyId is filled from the "id" argument, depending on recmdType;
     * the other stays null in the request.
     */
    String personId = null;
    String companyId = null;
    /**
     * Page id, trace event and id-list key stay null when recmdType is neither similar type, so
     * the logging calls then receive null values.
     */
    String pageId = null;
    // 埋点事件
    String traceEvent = null;
    // 埋点时，供企业or供个人
    String idListKey = null;

    public static RecommendResultFragment newInstance(String recmdType, String id) {
        final RecommendResultFragment fragment = new RecommendResultFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("recmdType", recmdType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        if (args != null) {
            // The target id is kept in the inherited title field; onInitData later copies it into
            // companyId or personId.
            title = args.getString("id");
            recmdType = args.getString("recmdType");
        }
    }

    @Override
    protected void onInitData(View rootView) {
        computing = false;

        // Any other recmdType keeps the empty-state text and image the base class set.
        if (CommonUtils.isSameString("similar_company", recmdType)) {
            tipText.setText(R.string.no_similar_company);
            tipImage.setImageDrawable(CommonUtils.getDrawable(R.drawable.img_none_co));
        } else if (CommonUtils.isSameString("similar_person", recmdType)) {
            tipText.setText(R.string.no_similar_person);
            tipImage.setImageDrawable(CommonUtils.getDrawable(R.drawable.img_none_friends));
        }

        TextView toolbarTitle = this.toolbarTitle;
        if (toolbarTitle != null) {
            toolbarTitle.setText(getTitleRes());
        }

        if (CommonUtils.isSameString("similar_company", recmdType)) {
            companyId = title;
            pageId = "alike_company";
            traceEvent = "show_alike_company";
            idListKey = "company_id_list";
        } else if (CommonUtils.isSameString("similar_person", recmdType)) {
            personId = title;
            pageId = "alike_person";
            traceEvent = "show_alike_person";
            idListKey = "cp_id_list";
        }
        // Runs after the ids are assigned, since loadRecommend sends personId and companyId.
        loadRecommend();
    }

    @Override
    public BaseSearchAdapter createAdapter() {
        return new MonitorSearchAdapter(getActivity(), null);
    }

    /**
     * Replaces the adapter's whole list with one card per usable item, so a reload does not stack
     * results. Items that are null, of an unknown type or missing their payload are skipped, and
     * their ids are left out of the log. For example, items [company A, null, person with no user
     * data] give one card and a logged list holding only A's id.
     */
    private void bindRecommendList(RecommendEntity recommendEntity) {
        List<MixedListItem> mixedListItemList = recommendEntity.getMixedListItemList();
        // With no items, load-more is turned off and the empty view is shown; the adapter keeps
        // its earlier contents and nothing is logged.
        if (CommonUtils.isEmptyList(mixedListItemList)) {
            listAdapter.setLoadMoreEnabled(false);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        String recoId = recommendEntity.getRecordId();
        List<SearchParam> cardList = new ArrayList<>();
        JSONArray logCidArray = new JSONArray();
        for (MixedListItem item : mixedListItemList) {
            if (item == null) {
                continue;
            }
            String type = item.getItemType();
            SearchParam searchParam = null;

            if (CommonUtils.isSameString("company", type)) {
                CompanyInfo companyInfo = item.getCompanyInfo();
                if (companyInfo == null) {
                    continue;
                }
                logCidArray.put(companyInfo.getId());
                searchParam = new SearchParam(0, companyInfo);
            } else if (CommonUtils.isSameString("person", type)) {
                UserData userData = item.getUserData();
                if (userData == null) {
                    continue;
                }
                logCidArray.put(userData.getCp_id());
                searchParam = new SearchParam(21, userData);
            }
            if (searchParam == null) {
                continue;
            }
            // Every card is tagged with offset 104 and with the response's record id as page name,
            // the same id that is logged as reco_id below.
            searchParam.setOffset(104);
            searchParam.setPageName(recoId);
            cardList.add(searchParam);
        }
        adapter.setFragment(this);
        adapter.replaceItems(cardList);
        listAdapter.disableLoadMoreIfNotFullPage(recyclerView);

        LogAgent.trace(pageId, traceEvent, LogAgent.json()
                .add("reco_id", recoId)
                .add(idListKey, logCidArray)
                .get());
    }

    private void loadRecommend() {
        // Both ids are sent, one of them null depending on recmdType. Every outcome (start aside)
        // hides the loading view: error, failure or success.
        YemaiApiClient.getInstance().fetchRecommendList(recmdType, personId, companyId, new DefaultCallback<RecommendEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                loadingView.show();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                loadingView.hide();
            }

            @Override
            public void onSuccess(BaseEntity<RecommendEntity> baseEntity) {
                super.onSuccess(baseEntity);
                loadingView.hide();
                // Load-more is switched off before binding, so this list is a single page; a null
                // data body leaves the list unchanged.
                listAdapter.setLoadMoreEnabled(false);
                if (baseEntity.getData() != null) {
                    bindRecommendList(baseEntity.getData());
                }
            }

            @Override
            public void onFailure(Context context, int code, ErrorData error) {
                super.onFailure(context, code, error);
                loadingView.hide();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole create-to-destroy span, so events also arrive while the
        // fragment is stopped; onRadarComputeEvent checks visibility itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(IndexedCategoryEvent event) {
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request");
        // Only the visible, resumed fragment reacts, so other registered instances do not each ask
        // for permission.
        if (getUserVisibleHint() && isResumed()) {
            LogUtil.error("BaseResultFragment", "Contact-Permission-Request-Start");
            pendingPosition = event.index;
            radarItem = event.filter;
            PermissionUtils.requestContactsPermissionForFragment(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(EmptyEventV event) {
        // Clears the busy flag set in doCompute and fetches the list again.
        computing = false;
        loadRecommend();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        // Only the request code CategoryYears.YEAR_2020 is handled here; other codes go only to
        // PermissionUtils above. The grant is checked through hasContactsPermission rather than
        // read from grantResults.
        if (requestCode == CategoryYears.YEAR_2020) {
            if (PermissionUtils.hasContactsPermission()) {
                reportAddressBookClick(1);
                startContactCompute();
            } else {
                reportAddressBookClick(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageId is set in onInitData and is null for other recmdType values.
        LogAgent.pageView(pageId);
    }

    @Override
    public int getTitleRes() {
        if (CommonUtils.isSameString("similar_company", recmdType)) {
            return R.string.similar_company;
        } else if (CommonUtils.isSameString("similar_person", recmdType)) {
            return R.string.similar_person;
        }
        return R.string.recommend;
    }

    public boolean isComputing() {
        return computing;
    }

    /**
     * 开始计算
     */
    protected void startContactCompute() {
        if (!getUserVisibleHint()) {
            return;
        }

        // When contacts are not yet synced, doCompute still runs and sets the card's hasMore to
        // true at once. This runnable, posted on the current thread's Looper, sets it back to
        // false a second later and redraws the whole list.
        if (!ContactsUtil.hasSyncedContacts()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (radarItem != null) {
                        radarItem.setHasMore(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }, 1000);
        }
        doCompute();
    }

    protected void doCompute() {
        // Stops overlapping computes; the flag is cleared only by onRadarResultEvent or
        // onInitData.
        if (computing) {
            CommonUtils.showToast(R.string.contact_computing);
            return;
        }
        computing = true;
        SearchParam item = radarItem;
        if (item != null) {
            item.setHasMore(true);
        }

        // Refreshes the stored card once, then resets the position to -1, so a later compute
        // without a new event refreshes nothing.
        if (pendingPosition != -1) {
            adapter.notifyItemChanged(pendingPosition);
            pendingPosition = -1;
        }
    }

    private void reportAddressBookClick(int authorize) {
        // Skips logging when the activity is no longer valid, the fragment is detached or it is
        // hidden.
        if (!CommonUtils.isActivityValid(getActivity())
                || (!isAdded()) || !getUserVisibleHint()) {
            return;
        }

        String action = null;
        // Values other than 0 and 1 leave action null.
        if (authorize == 0) {
            action = "adressbook_2_no_click";
        } else if (authorize == 1) {
            action = "adressbook_2_yes_click";
        }

        // Phone is logged as null when there is no account state.
        String phone = AccountManager2.getInstance().getAccountState() != null ? AccountManager2.getInstance().getAccountState().getPhone() : null;
        LogAgent.action("adressbook_alert", action, CommonUtils.createLogParams()
                .add("phone", phone)
                .add("from_pageid", pageId)
                .get());
    }
}
