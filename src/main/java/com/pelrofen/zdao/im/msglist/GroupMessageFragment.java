/*
 * Shows a paged list of groups of one type in a pull-to-refresh list, and lets a VIP user switch a
 * group's public flag from a popup menu. initView wires the views and MessageAdapter. initData and
 * pull-to-refresh both request the first page with update time 0, and scrolling to the end asks
 * for the next page using the last row's update time. Results pass through appendGroups, which
 * wraps each group as item type 7 and either replaces or extends the adapter data. EventBus events
 * reload the list on login, clear it on logout and drop a group whose id arrives in a
 * TextArgEvent.
 */
package com.pelrofen.zdao.im.msglist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.TextArgEvent;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.home.supercontact.entity.GroupPublicEntity;
import com.pelrofen.zdao.home.supercontact.entity.GrouplistEntity;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMessageFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    RecyclerView recyclerView;
    SimpleRefreshLayout refreshLayout;
    MessageAdapter adapter;
    /**
     * Default used until parseArguments runs; it is then overwritten with whatever the bundle
     * holds under group_type, null included.
     */
    private String groupType = "own";
    /**
     * Read from the arguments under last_page. newInstance does not set it, so it stays null
     * unless the bundle supplies it. Only compared against super_contact when logging a page view.
     */
    private String lastPage;

    /**
     * Wraps each group as item type 7, which MessageAdapter binds with
     * item_group_in_super_contact. append true adds after the current rows for a later page; false
     * replaces everything for a first page or a refresh. loadMoreComplete runs afterwards so the
     * adapter accepts the next load-more request.
     */
    private void appendGroups(boolean append, List<GrouplistEntity.GroupListItem> groupList) {
        List<MessageAdapter.MessageItem> list = new ArrayList<>();
        for (GrouplistEntity.GroupListItem group : groupList) {
            if (group == null) {
                return;
            }
            MessageAdapter.MessageItem item = new MessageAdapter.MessageItem(7, group);
            list.add(item);
        }
        if (append) {
            adapter.addData(list);
        } else {
            adapter.setNewData(list);
        }
        adapter.loadMoreComplete();
    }

    /**
     * Factory that stores the group type under group_type, the same key parseArguments reads back.
     */
    public static GroupMessageFragment newInstance(String groupType) {
        Bundle bundle = new Bundle();
        bundle.putString("group_type", groupType);
        GroupMessageFragment fragment = new GroupMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * updateTime 0 means the first page and replaces the list; any positive value is the cursor
     * taken from the last row and appends. Every callback ends a running refresh animation:
     * success ends it with RESULT_SUCCESS, failure and error with DEFAULT_STATE.
     */
    private void loadGroupList(final long updateTime) {
        final boolean append = updateTime > 0;
        ZdimService.getInstance().queryGroupList(updateTime, groupType, new DefaultCallback<GrouplistEntity>() {
            @Override
            public void onSuccess(BaseEntity<GrouplistEntity> baseEntity) {
                super.onSuccess(baseEntity);
                GrouplistEntity entityData = baseEntity.getData();
                // Only a pull-to-refresh leaves the layout refreshing, so load-more requests skip
                // this step.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
                }
                if (entityData == null || CommonUtil.isEmpty(entityData.getGroupListItem())) {
                    // An empty page ends paging. With 15 rows or fewer the load-more footer is
                    // hidden, so a short list shows no end marker; with, say, 20 rows it stays
                    // visible in its end state.
                    adapter.loadMoreEnd(adapter.getData().size() <= 15);
                    return;
                }
                List<GrouplistEntity.GroupListItem> groupList = entityData.getGroupListItem();
                appendGroups(append, groupList);
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData errorData) {
                super.onFailure(context, errorCode, errorData);
                LogUtil.error("GroupMessageFragment", "loadError-msgData:" + errorData);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtil.error("GroupMessageFragment", "loadFailure:" + e.getMessage());
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                }
            }
        });
    }

    /**
     * bPublic is the group's current flag, and the request sends its opposite: a public group is
     * sent 0, a non-public one 1. On success the toast text matches that direction, and the same
     * value is written into groupItem so the row at position can be redrawn without reloading.
     */
    private void setGroupPublic(String groupId, boolean bPublic, final int position, final GrouplistEntity.GroupListItem groupItem) {
        List<GroupPublicEntity.GroupPublic> list = new ArrayList<>();
        list.add(new GroupPublicEntity.GroupPublic(groupId, bPublic ? 0 : 1));
        ZdimService.getInstance().updateGroupPublic(list, new DefaultCallback<com.google.gson.JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonObject> baseEntity) {
                super.onSuccess(baseEntity);
                String msg = bPublic ? CommonUtil.getString(R.string.public_beyond_profile_success) : CommonUtil.getString(R.string.public_in_profile_success);
                // The response can arrive after the screen is gone, so the toast is shown only
                // while the activity is alive.
                if (CommonUtil.isActivityAlive(getActivity())) {
                    CommonUtil.showToast(msg);
                }
                if (groupItem != null) {
                    groupItem.setIsPublic(bPublic ? 0 : 1);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData errorData) {
                super.onFailure(context, errorCode, errorData);
            }
        });
    }

    @Override
    protected void parseArguments(Bundle extras) {
        // Both keys are read from the same argument bundle; a missing key gives null.
        lastPage = extras.getString("last_page");
        groupType = extras.getString("group_type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_message;
    }

    @Override
    protected void initData(View contentView) {
        LogUtil.error("GroupMessageFragment", "initData");
        // 0 asks for the first page, so the list is replaced instead of appended. Also called from
        // setUserVisibleHint and on login with a null view, which this method does not use.
        loadGroupList(0L);
    }

    @Override
    protected void initView(View contentView) {
        refreshLayout = contentView.findViewById(R.id.swipe_refresh);
        recyclerView = contentView.findViewById(R.id.lv_msg);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created before any data exists. bindToRecyclerView lets getRecyclerView()
        // and the isComputingLayout() deferral checks see this view.
        adapter = new MessageAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(this);
        adapter.setEmptyView(R.layout.layout_group_list_empty);
        // Tapping a group row opens its chat detail by group id; rows holding other data are
        // ignored.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                MessageAdapter.MessageItem item = adapter.getItem(position);
                if (item != null && item.getData() != null) {
                    if (item.getData() instanceof GrouplistEntity.GroupListItem) {
                        GrouplistEntity.GroupListItem data = (GrouplistEntity.GroupListItem) item.getData();
                        GroupChatDetailActivity.start(view.getContext(), data.getGroupId());
                    }
                }
            }
        });

        // Child-view clicks open the visibility menu. Users who are not VIP get the purchase
        // dialog instead and no menu is shown.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                MessageAdapter.MessageItem item = adapter.getItem(position);
                if (item != null && item.getData() != null) {
                    if (item.getData() instanceof GrouplistEntity.GroupListItem) {
                        final GrouplistEntity.GroupListItem groupItem = (GrouplistEntity.GroupListItem) item.getData();
                        ArrayList<String> list = new ArrayList<>(4);
                        if (!AccountManager2.getInstance().isVip2()) {
                            BuyVipDialogManager.showPayDialog(CommonUtil.getActivity(view.getContext()),
                                    CommonUtil.getString(R.string.vip_buy_dialog_display_group),
                                    "super_address_book", "group_publication", null);
                            return;
                        }
                        // The menu holds a single entry, worded from the current flag, so any menu
                        // index triggers the toggle.
                        if (groupItem.getIsPublic()) {
                            list.add(CommonUtil.getString(R.string.public_beyond_profile));
                        } else {
                            list.add(CommonUtil.getString(R.string.public_in_profile));
                        }
                        PopupMenus.showTextMenu(view, list, new PopupMenus.OnItemClickListener() {
                            @Override
                            public void onItemClick(int menuIndex) {
                                // The flag is read from groupItem at tap time, so the request
                                // reflects the row's state when the menu entry is chosen.
                                setGroupPublic(groupItem.getGroupId(), groupItem.getIsPublic(), position, groupItem);
                            }
                        });
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onRefreshStop(View v) {

            }

            @Override
            public void onRefresh(View v) {
                // Pull-to-refresh restarts from the first page, replacing the current rows.
                loadGroupList(0);
            }

            @Override
            public void onPulling(View v, float percent) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens in onCreateView but unregistration in onDestroy. If the view is
        // recreated, the existing registration is kept.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        List<MessageAdapter.MessageItem> groupList = adapter.getData();
        if (!CommonUtil.isEmpty(groupList)) {
            MessageAdapter.MessageItem msgItem = groupList.get(groupList.size() - 1);
            if (msgItem != null && msgItem.getData() != null) {
                GrouplistEntity.GroupListItem groupListItem = (GrouplistEntity.GroupListItem) msgItem.getData();
                if (groupListItem != null) {
                    loadGroupList(groupListItem.getUpdateTime());
                }
            }
        }
    }

    /**
     * Runs on the main thread, so it can touch the adapter directly. Login reloads the first page;
     * logout clears the rows by passing null to setNewData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent loginEvent) {
        if (loginEvent.isLogin()) {
            initData((View) null);
        } else {
            if (adapter != null) {
                adapter.setNewData(null);
            }
        }
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. The event text is taken
     * as a group id.
     */
    @Subscribe
    public void onQuitGroup(TextArgEvent event) {
        if (adapter != null) {
            adapter.removeGroup(event.text);
        }
    }

    /**
     * Each time the page becomes visible, the first page is loaded again. The page view is logged
     * only when the fragment is also resumed and was opened from super_contact.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initData((View) null);
            if (isResumed() && TextUtils.equals("super_contact", lastPage)) {
                LogAgent.pageView("super_address_groupchat");
            }
        }
    }
}
