/*
 * Shows a group's members from the local member cache and lets the user search them, remove
 * members or pick one to mention. The launch extra "type" sets the mode in status: 0 for normal
 * browsing, 2 for choosing members to remove, and 3 for picking one member to return to the
 * caller. initData builds the list and calls loadGroupInfo, whose fetchGroup callback sets
 * owner-only controls and then calls syncMembers. When the sync finishes, checkMemberCount runs
 * once against the group's volume, and the list is redrawn through refreshMemberList. A successful
 * kick resets the mode to 0 and calls initData again, which rebuilds the adapter and reloads
 * everything.
 */
package com.pelrofen.zdao.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.dapter.GroupMemberAdapter;
import com.pelrofen.zdao.im.group.manager.GroupDetailManager;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.GroupMemberCache;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.share.ShareGroupHelper;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Group detail member listing activity
 */
public class GroupAllMemberActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = getClass().getSimpleName();
    private RecyclerView recyclerView;
    private TextView titleView;

    private TextView rightButton;

    private GroupMemberAdapter memberAdapter;
    private EditText searchEdit;

    private GroupInfoEntity groupInfo;
    private String groupId = null;
    /**
     * current group member count, 当前群成员数量；0代表没有传递数量
     */
    private int memberCount = 0;

    /**
     * group all member 当前显示状态
     * 0: normal, 2: delete members, 3: pick a member to remind
     */
    private int status = 0;
    // selected member ids to delete
    private List<Long> selectedUserIds = new ArrayList<>();
    /**
     * Set from the fetched group in loadGroupInfo; false until that callback runs.
     */
    private boolean isOwner = false;
    /**
     * Re-runs the cache search after every edit, so the list always matches the trimmed search
     * text.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            refreshMemberList();
        }
    };

    /**
     * Guards checkMemberCount so a repair sync cannot call it into a loop.
     */
    boolean memberCountChecked = false;

    /**
     * 检测人数数量对不对
     */
    private void checkMemberCount() {
        // only checked once
        if (memberCountChecked) {
            return;
        }

        // The check only runs in normal mode, because modes 2 and 3 hide the user's own entry and
        // the counts would not match.
        if (status != 0) {
            return;
        }

        memberCountChecked = true;
        // Runs from the syncMembersAsync callback, after the cache has been refreshed.
        long uiCount = GroupMemberCache.getInstance().countMembers(groupId);
        long remoteCount = 0;
        if (groupInfo == null) {
            remoteCount = 0;
        } else {
            remoteCount = groupInfo.getVolume();
        }


        // A volume of 0, or a missing groupInfo, skips the check. Example: the cache holds 48
        // members while the volume is 50, so the cached members are deleted and synced again; the
        // flag keeps the second sync from checking again.
        if (remoteCount > 0 && uiCount != remoteCount) {
            LogUtil.error(tag, "群成员异常，准备修复");
            GroupMemberCache.getInstance().deleteGroupMembers(groupId);
            syncMembers();
        }
    }

    private void handleDeleteResult(Intent data) {
        // Reads ids from the "select_userinfo_id_list" long-array extra; without that extra
        // nothing is removed.
        if (data != null && data.hasExtra("select_userinfo_id_list")) {
            long[] deleteUserInfoIdList = data.getLongArrayExtra("select_userinfo_id_list");
            deleteMembers(deleteUserInfoIdList);
        }
    }

    private void deleteMembers(long[] deleteUserInfoIdList) {
        // Only ids that resolve to cached users are kicked, so ids that are not cached drop out
        // and the request uses accids.
        List<UserInfo2> deleteList = ImUserManager.getInstance().getCachedList(deleteUserInfoIdList);
        JSONArray deljson = new JSONArray();
        for (UserInfo2 info : deleteList) {
            deljson.put(info.getAccid());
        }
        // Covers an empty selection too: no request is sent and a toast is shown.
        if (deljson.length() == 0) {
            CommonUtils.showToast("没找到删除的群成员");
            return;
        }
        GroupImApi.kickMembers(groupId, deljson).enqueue(new GroupImApiCallback<BaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                super.onSuccess(baseResult);
                hideLoading();
                // Returns to normal mode before initData, so its switchStatus(status) redraws the
                // normal title and controls.
                status = 0;
                selectedUserIds.clear();

                if (groupInfo != null) {
                    // Lowers the stored volume by the number of accids sent. Example: a volume of
                    // 50 with 3 kicked is saved as 47, which keeps the next checkMemberCount in
                    // line with the smaller cache.
                    groupInfo.setVolume(groupInfo.getVolume() - deljson.length());
                    GroupDetailManager.getInstance().saveGroupDetail(groupInfo);
                }
                //删除成功，直接刷新数据
                initData();
            }

            @Override
            public void onFailure(BaseResult baseResult, int responseCode, String responseMsg) {
                super.onFailure(baseResult, responseCode, responseMsg);
                hideLoading();
            }
        });
    }

    /**
     * Also called from switchStatus on every mode change, so the right button's text, size, colour
     * and listener are set again each time.
     */
    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.tool_bar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = findViewById(R.id.tv_toolbar_center);
        rightButton = findViewById(R.id.tv_toolbar_right);
        rightButton.setText("完成");
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightButton.setTextColor(CommonUtils.getColor(R.color.color_FF7700));
        rightButton.setOnClickListener(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void refreshMemberList() {
        String key = searchEdit.getText().toString().trim();
        List<UserInfo2> info2s = GroupMemberCache.getInstance().searchMembers(groupId, key, 0);
        // In modes 2 and 3 the signed-in user's own entry is dropped, so users cannot remove or
        // pick themselves. Only the first matching entry is removed.
        if (status == 2 || status == 3) { //如果是要删除成员，则不用显示自己
            int deletePosition = -1;
            String selfId = AccountManager2.getInstance().getCpId2();
            for (int i = 0; i < info2s.size(); i++) {
                if (CommonUtils.isEqual(info2s.get(i).getCpId(), selfId)) {
                    deletePosition = i;
                    break;
                }
            }
            if (deletePosition >= 0) {
                info2s.remove(deletePosition);
            }
        }
        memberAdapter.setNewData(info2s);
    }

    private void loadGroupInfo() {
        // loadGroup sets groupInfo from its result, and fetchGroup replaces it with its own
        // result.
        GroupManager.getInstance().loadGroup(groupId, new ResultCallback2<GroupInfoEntity>() {
            public void onResult(GroupInfoEntity entity) {
                groupInfo = entity;
            }
        });

        GroupManager.getInstance().fetchGroup(groupId, true, new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(GroupInfoEntity entity) {
                groupInfo = entity;
                isOwner = GroupManager.getInstance().isOwner(entity);
                updateSubVisibility(isOwner);
                updateAddVisibility(groupInfo);
                // The member sync starts only after fetchGroup returns, so the owner flags and
                // groupInfo are set before checkMemberCount reads the volume.
                syncMembers();
            }

        });
    }

    private void syncMembers() {
        // The loading indicator only appears when nothing is cached; otherwise the cached list
        // stays visible during the sync.
        if (GroupMemberCache.getInstance().countMembers(groupId) == 0) { // if client cache is empty, show loading
            showLoading();
        }
        GroupManager.getInstance().syncMembersAsync(groupId, new ActionCallback() {
            @Override
            public void call() {
                // Called before the UI post, on whatever thread runs the callback.
                checkMemberCount();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        refreshMemberList();
                    }
                });

            }
        });
    }

    private void updateAddVisibility(GroupInfoEntity groupInfoEntity) {
        boolean isOwner = GroupManager.getInstance().isOwner(groupInfoEntity);
        boolean isDisabled = GroupManager.getInstance().isDisabled(groupInfoEntity);

        // The add entry is hidden only for a non-owner in a group that isDisabled reports as
        // disabled; owners always see it.
        if (!isOwner && isDisabled) {
            findViewById(R.id.layout_add).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_add).setVisibility(View.VISIBLE);
        }
    }

    private void updateSubVisibility(boolean isOwner) {
        if (isOwner) {
            findViewById(R.id.layout_sub).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_sub).setVisibility(View.GONE);
        }
    }

    public static void startForResult(Activity activity, String groupId, int memberCount) {
        startForResultWithType(activity, groupId, memberCount, 0);
    }

    /**
     * The request code depends on type: 3 gives 112, 2 gives 113, and any other value gives 111.
     */
    public static void startForResultWithType(Activity activity, String groupId, int memberCount, int type) {
        Intent memberIntent = new Intent(activity, GroupAllMemberActivity.class);
        memberIntent.putExtra("group_id", groupId);
        memberIntent.putExtra("group_member_count", memberCount);
        memberIntent.putExtra("type", type);
        int reqCode = 111;
        if (type == 3) {
            reqCode = 112;
        } else if (type == 2) {
            reqCode = 113;
        }

        activity.startActivityForResult(memberIntent, reqCode);
    }

    /**
     * No member count is passed here, so parseIntent reads 0 and the normal title shows 0.
     */
    public static void start(Context context, String groupId) {
        Intent memberIntent = new Intent(context, GroupAllMemberActivity.class);
        memberIntent.putExtra("group_id", groupId);
        // Opens the list in normal mode (type 0).
        memberIntent.putExtra("type", 0);

        context.startActivity(memberIntent);
    }

    /**
     * 改变状态
     *
     * @param type
     */
    private void switchStatus(int type) {
        // The adapter type must be set before refreshMemberList, so the rows redraw in the new
        // mode.
        status = type;
        memberAdapter.setType(status);
        refreshMemberList();
        initToolbar();
        switch (status) {
            case 0:
                // The count in the title is the launch extra, not the cache size.
                titleView.setText(CommonUtils.getString(R.string.group_all_member_title, memberCount));
                setViewVisibility(R.id.layout_group_member_add_sub, View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                break;
            case 2:
                titleView.setText("删除成员");
                setViewVisibility(R.id.layout_group_member_add_sub, View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                titleView.setText("选择提醒的人");
                setViewVisibility(R.id.layout_group_member_add_sub, View.GONE);
                rightButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void parseIntent(Bundle bundle) {
        groupId = bundle.getString("group_id");
        // Defaults to 0 when the extra is missing, as it is for start().
        memberCount = bundle.getInt("group_member_count");
        status = bundle.getInt("type", 0);
    }

    @Override
    protected void initData() {
        setClickListener(R.id.layout_add, this);
        setClickListener(R.id.layout_sub, this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        memberAdapter = new GroupMemberAdapter();

        recyclerView.setAdapter(memberAdapter);
        memberAdapter.bindToRecyclerView(recyclerView);
        // The empty view shows when the cache search returns nothing, including a search with no
        // matches.
        memberAdapter.setEmptyView(R.layout.layout_no_address);
        memberAdapter.setType(status);

        searchEdit = (EditText) findViewById(R.id.ed_search);
        // initData runs again after a successful kick, so the watcher is removed first to keep it
        // from being attached twice.
        searchEdit.removeTextChangedListener(searchWatcher);
        searchEdit.addTextChangedListener(searchWatcher);

        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo2 userInfo2 = (UserInfo2) memberAdapter.getItem(position);
                if (userInfo2 == null) {
                    return;
                }
                // In mode 2 a tap toggles the row's selection and adds or removes its userId in
                // selectedUserIds, which the right toolbar button then kicks.
                if (status == 2) {
                    userInfo2.setSelected(!userInfo2.isSelected());
                    adapter.notifyItemChanged(position);
                    if (userInfo2.isSelected()) {
                        selectedUserIds.add(userInfo2.getUserId());
                    } else {
                        selectedUserIds.remove(userInfo2.getUserId());
                    }

                } else if (status == 3) {
                    // Mode 3 returns the chosen userId in the launching intent as RESULT_OK. A
                    // null userId still returns RESULT_OK, with no "select_userinfo_id" extra.
                    Intent intent = getIntent();
                    if (userInfo2.getUserId() != null) {
                        intent.putExtra("select_userinfo_id", userInfo2.getUserId().longValue());
                    }
                    GroupAllMemberActivity.this.setResult(Activity.RESULT_OK, intent);
                    GroupAllMemberActivity.this.finish();
                } else if (status == 0) { //普通状态点击进入详情
                    PersonDetailActivity.start(GroupAllMemberActivity.this, userInfo2.getCpId());
                }
            }
        });

        loadGroupInfo();

        // Applies the launch mode, or the mode set before a re-run, to the adapter, toolbar and
        // add/remove bar.
        switchStatus(status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_group_member;
    }

    @Override
    protected void initView() {
        initToolbar();
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled before the null-data check because the picked contacts come from
        // ContactSelectManager, not from the result intent.
        if (requestCode == 2019 && resultCode == RESULT_OK) {
            List<ContactPeopleEntity> selectPeopleList = ContactSelectManager.getInstance().getSelectedPeople();
            if (!CommonUtils.isEmpty(selectPeopleList)) {
                GroupInviteHelper helper = new GroupInviteHelper(this, groupId);
                helper.inviteContacts(new ArrayList<>(selectPeopleList));
            }
        }

        if (data == null) {
            return;
        }
        // A RESULT_OK with data under any code not listed here only redraws the list from the
        // cache.
        if (requestCode == 113 && resultCode == RESULT_OK) {
            handleDeleteResult(data);
        } else if (requestCode == 120 && resultCode == RESULT_OK) {
            if (data.hasExtra("DATA_SELECTED_GROUP_MEMBER")) {
                ArrayList selectedMembers = (ArrayList) data.getSerializableExtra("DATA_SELECTED_GROUP_MEMBER");
                GroupInviteHelper helper = new GroupInviteHelper(this, groupId);
                helper.inviteMembers(groupId, selectedMembers, null);
            }
        } else if (resultCode == RESULT_OK) {
            refreshMemberList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                // Copies the boxed ids into a primitive array for deleteMembers. An empty
                // selection ends in its "not found" toast.
                long[] delJson = new long[selectedUserIds.size()];
                for (int i = 0; i < selectedUserIds.size(); i++) {
                    delJson[i] = selectedUserIds.get(i).longValue();
                }

                deleteMembers(delJson);
                break;
            case R.id.layout_add:
                // Sharing needs the loaded group, so a tap before loadGroupInfo delivers one shows
                // an error toast.
                if (groupInfo == null) {
                    CommonUtils.showToastRes(R.string.handle_error);
                    return;
                }
                //直接调用分享
                GroupManager.getInstance().getDailyRemainCount(new ResultCallback2<Integer>() {
                    @Override
                    public void onResult(Integer remainCount) {
                        ShareGroupHelper shareHelper = new ShareGroupHelper();
                        // The share starts inside the getDailyRemainCount callback, with
                        // ShareToData.TYPE_WEIXIN as the share type.
                        shareHelper.shareGroupInfo(GroupAllMemberActivity.this, groupInfo, ShareToData.TYPE_WEIXIN);

                    }
                });


                break;
            case R.id.layout_sub:
                // Enters removal mode. The remove entry is only visible to owners, as set by
                // updateSubVisibility.
                switchStatus(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is logged only in normal mode, not while removing or picking.
        if (status == 0) {
            LogAgent.pageView("group_member_search");
        }
    }
}
