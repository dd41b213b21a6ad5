/*
 * Lets the user pick people to add to a group from seven relation tabs, and shares a group invite
 * link through the "weixin" and "qq" share targets. The selection lives in the
 * ContactSelectManager singleton. This activity registers with it as a SelectListener and redraws
 * its horizontal member strip and count from it in onListChanged. Tapping a strip entry removes
 * that person, and the confirm button returns the selection as a serializable extra with
 * RESULT_OK. Sharing builds the link on a worker thread through a blocking GroupImApi call, and a
 * result for request code 4660 binds an account with the returned auth code.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.BooleanArgEvent;
import com.pelrofen.zdao.home.supercontact.adapter.GroupMemberChooseAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.me.digital.document.FollowingListFragment;
import com.pelrofen.zdao.relation.fragment.FollowerListFragment;
import com.pelrofen.zdao.relation.fragment.MainContactFragment;
import com.pelrofen.zdao.relation.fragment.SameColleagueRelationFragment;
import com.pelrofen.zdao.relation.fragment.SameHometownRelationFragment;
import com.pelrofen.zdao.relation.fragment.SameIndustryRelationFragment;
import com.pelrofen.zdao.relation.fragment.SameSchoolRelationFragment;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.supercontact.select.SelectListener;
import com.pelrofen.zdao.search.CommonSearchActivity;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.groupim.ShareGroupToOtherAppResult;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ShareUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.ViewPagerEventCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享需要的字段
 * "EXTRA_GROUP_SHARE_ID"    分享ID
 * "EXTRA_GROUP_SHARE_TITLE" 群名称
 * "EXTRA_GROUP_SHARE_BODY"  分享文案
 * "EXTRA_GROUP_AVATAR"      分享群的头像
 * "EXTRA_GROUP_SHARE_HIDE_WECHAT_QQ" 是否隐藏
 * "EXTRA_GROUP_SELECTED_CP_ID" 缺省选中的CP
 */
@Deprecated
public class InviteGroupFriendActivity extends BaseAppCompatActivity implements View.OnClickListener,
        SelectListener {

    /**
     * Tab titles in pager order; initFragments adds the fragments in the same order, so title i
     * labels fragment i.
     */
    private static final int[] TAB_TITLE_RES_IDS = new int[]{
            R.string.super_contact_tab_contact,
            R.string.super_contact_tab_my_following_people,
            R.string.super_contact_tab_my_fans,
            R.string.suprer_contact_tab_colleague,
            R.string.super_contact_tab_industry,
            R.string.super_contact_tab_hometown,
            R.string.super_contact_tab_old_schoolmate
    };

    private View searchRoot;

    private View wechatInviteLayout;
    private View qqInviteLayout;
    private View confirmButton;

    private TabLayout tabLayout;
    private ViewPagerEventCompat viewPager;

    /**
     * Both lists are filled once in initFragments and must stay the same length, because the pager
     * counts pages from tabTitles but takes the pages from tabFragments.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();

    private String shareId;
    private String shareBody;
    private String shareTitle;
    private String groupAvatar;
    private String selectedCpId;

    private GroupMemberChooseAdapter memberAdapter;
    private RecyclerView memberRecyclerView;
    private TextView memberCountText;

    /**
     * When true, initViews hides the invite panel and its divider line.
     */
    private boolean hideWechatQq;
    /**
     * Runs GroupImApi.inviteShare with execute(), which blocks, so callers must be off the main
     * thread, as shareTo is. The result is cast to ShareGroupToOtherAppResult, and its share ID
     * becomes the invite URL. A null result leaves the URL unset, while the title, description and
     * avatar are still filled.
     */
    private ShareToData buildShareData(String type, String title, String content, String shareId,
                                       String avatarUrl) {
        ShareToData mShareToData = new ShareToData(type, null, null,
                avatarUrl, null);
        mShareToData.setTitle(title);
        mShareToData.setDesp(content);

        BaseResult result = GroupImApi.inviteShare(title, content, shareId).execute();
        if (result != null) {
            mShareToData.setUrl(ApiClient.UrlConfig.getInviteJoinGroupUrl(
                    ((ShareGroupToOtherAppResult) result).getShareId()));
        }
        return mShareToData;
    }

    /**
     * Removes <em> and </em> markers from each name in place and returns the same list, so
     * "<em>ab</em>c" becomes "abc". Null input gives null, and empty or null names are left as
     * they are.
     */
    private List<ContactPeopleEntity> stripEmTags(List<ContactPeopleEntity> data) {
        List<ContactPeopleEntity> temp = new ArrayList<>();
        if (data == null) {
            return null;
        }
        for (int index = 0; index < data.size(); index++) {
            String text = data.get(index).getName();
            if (!TextUtils.isEmpty(text)) {
                String result = text.replaceAll("<em>", "");
                result = result.replaceAll("</em>", "");
                data.get(index).setName(result);
            }
        }
        return data;
    }

    /**
     * The result reuses the launching intent, so its original extras go back with it.
     * DATA_SELECTED_GROUP_MEMBER is added only when the manager has a list, and the cast requires
     * that list to be Serializable.
     */
    private void returnSelectedMembers() {
        Intent intent = getIntent();
        if (ContactSelectManager.getInstance().getSelectedPeople() != null) {
            intent.putExtra("DATA_SELECTED_GROUP_MEMBER",
                    (Serializable) stripEmTags(ContactSelectManager.getInstance().getSelectedPeople()));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Falls back to the add-group-member string when EXTRA_ACTIVITY_TITLE is missing or empty.
     */
    private String getActivityTitle() {
        String title = getIntent().getStringExtra("EXTRA_ACTIVITY_TITLE");
        if (CommonUtil.isEmptyString(title)) {
            return CommonUtil.getResString(R.string.add_group_member);
        } else {
            return title;
        }
    }

    /**
     * Preselects the person named by EXTRA_GROUP_SELECTED_CP_ID. The user is fetched
     * asynchronously, copied into a ContactPeopleEntity and added to the manager, and then
     * notifyListChanged is called with the current selection. Nothing happens for an empty ID or a
     * null user.
     */
    private void loadSharedGroupMember() {
        if (!CommonUtil.isEmptyString(selectedCpId)) {
            ImUserManager.getInstance().getUserAsync(selectedCpId,
                    new ResultCallback2<UserInfo2>() {
                        @Override
                        public void onResult(UserInfo2 userInfo2) {
                            if (userInfo2 != null) {
                                ContactPeopleEntity people = new ContactPeopleEntity();
                                people.setUserType(userInfo2.getUserType());
                                people.setName(userInfo2.getName());
                                people.setAvatar(userInfo2.getAvatar());
                                people.setCpId(userInfo2.getCpId());
                                ContactSelectManager.getInstance().addPerson(people);
                                ContactSelectManager.getInstance().notifyListChanged(null,
                                        ContactSelectManager.getInstance().getSelectedPeople());
                            }
                        }
                    });
        }
    }

    /**
     * Titles come first so that tabTitles is complete before the pager is built in initViews.
     */
    private void initFragments() {
        for (int idx = 0, len = TAB_TITLE_RES_IDS.length; idx < len; idx++) {
            tabTitles.add(getString(TAB_TITLE_RES_IDS[idx]));
        }
        //通讯录
        Fragment contactFragment = new MainContactFragment();
        Bundle contacts = new Bundle();
        contacts.putInt("bundle_type_int", 1);
        contactFragment.setArguments(contacts);

        tabFragments.add(contactFragment);
        //我关注的人
        tabFragments.add(FollowingListFragment.newInstanceWithMode(1, 1));
        //关注我的人
        tabFragments.add(FollowerListFragment.newInstance(6, 1));
        //同事
        tabFragments.add(SameColleagueRelationFragment.newInstance(4, 1));
        //同行
        tabFragments.add(SameIndustryRelationFragment.newInstance(2, 1));
        //同乡
        tabFragments.add(SameHometownRelationFragment.newInstance(3, 1));
        //校友
        tabFragments.add(SameSchoolRelationFragment.newInstance(1, 1));
    }

    /**
     * Starts the common search screen with the group_invite_search module key.
     */
    private void openSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TYPE", "group_invite");
        bundle.putString("EXTRA_MODULE_TYPE", "group_invite_search");
        bundle.putString("EXTRA_HINT",
                CommonUtil.getResString(R.string.find_person_from_2_billion_worker));
        CommonSearchActivity.start(this, null, "group_invite_search");
    }

    @Override
    public void onListChanged(String category, List<ContactPeopleEntity> selectedList) {
        // Both arguments are ignored; the strip and the count are rebuilt from the manager's
        // current selection, and nothing is redrawn before initViews has created the adapter.
        if (memberAdapter != null) {
            memberAdapter.setNewData(ContactSelectManager.getInstance().getSelectedPeople());
            memberAdapter.notifyDataSetChanged();
            if (memberCountText != null) {
                if (ContactSelectManager.getInstance().getSelectedPeople() != null
                        && ContactSelectManager.getInstance().getSelectedPeople().size() > 0) {
                    // The count text appears only when at least one person is selected and is
                    // hidden for an empty or null selection.
                    memberCountText.setText(CommonUtil.formatResString(R.string.invite_group_member_number,
                            ContactSelectManager.getInstance().getSelectedPeople().size()));
                    memberCountText.setVisibility(View.VISIBLE);
                } else {
                    memberCountText.setVisibility(View.GONE);
                }
            }
            // Scrolls to the newest entry only when there are two or more entries: three people
            // give lastPosition 2, while one person gives 0 and no scroll.
            int lastPosition = memberAdapter.getItemCount() - 1;
            if (lastPosition > 0 && memberRecyclerView != null) {
                memberRecyclerView.smoothScrollToPosition(lastPosition);
            }
        }
    }

    @Override
    public void onItemChanged(String category, ContactPeopleEntity person) {
    }

    /**
     * Reads the extras here. setContentView() in onCreate runs this, before onCreate calls
     * setGroupId() and loadSharedGroupMember() with these fields.
     */
    @Override
    public void initViews() {
        initToolbar();
        initFragments();
        Intent intent = getIntent();
        if (intent != null) {
            shareId = intent.getStringExtra("EXTRA_GROUP_SHARE_ID");
            shareBody = intent.getStringExtra("EXTRA_GROUP_SHARE_BODY");
            shareTitle = intent.getStringExtra("EXTRA_GROUP_SHARE_TITLE");
            groupAvatar = intent.getStringExtra("EXTRA_GROUP_AVATAR");
            selectedCpId = intent.getStringExtra("EXTRA_GROUP_SELECTED_CP_ID");
            // Defaults to false, so the invite panel shows unless the caller asks to hide it.
            hideWechatQq = intent.getBooleanExtra("EXTRA_GROUP_SHARE_HIDE_WECHAT_QQ", false);
        }

        if (hideWechatQq) {
            findViewById(R.id.invite_layout_panel).setVisibility(View.GONE);
            findViewById(R.id.top_split_line).setVisibility(View.GONE);
        }

        searchRoot = findViewById(R.id.search_root);
        searchRoot.setOnClickListener(InviteGroupFriendActivity.this);
        wechatInviteLayout = findViewById(R.id.layout_invite_wechat_friend);
        qqInviteLayout = findViewById(R.id.layout_invite_qq_friend);
        confirmButton = findViewById(R.id.confirm_group_member);
        memberRecyclerView = findViewById(R.id.group_member_recyclerview);
        memberCountText = findViewById(R.id.group_member_number);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberRecyclerView.setLayoutManager(linearLayoutManager);
        memberAdapter = new GroupMemberChooseAdapter(R.layout.item_group_member_choose);
        memberRecyclerView.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping someone in the strip deselects them, and the manager is then notified
                // with the shortened list.
                ContactPeopleEntity contact =
                        (ContactPeopleEntity) adapter.getItem(position);
                ContactSelectManager.getInstance().removePerson(contact);
                ContactSelectManager.getInstance().notifyListChanged(null,
                        ContactSelectManager.getInstance().getSelectedPeople());
            }
        });

        wechatInviteLayout.setOnClickListener(InviteGroupFriendActivity.this);
        qqInviteLayout.setOnClickListener(InviteGroupFriendActivity.this);
        confirmButton.setOnClickListener(InviteGroupFriendActivity.this);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // With seven tabs, a limit of six keeps every other page alive from any position.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                // Returns null past the end of tabFragments; with seven titles and seven fragments
                // no position reaches that case.
                if (tabFragments == null || tabFragments.size() <= position) {
                    return null;
                }

                return tabFragments.get(position);
            }
        });
        // Builds one tab per pager page, each labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void initToolbar() {
        hideToolbar();
        Toolbar mTopBar = findViewById(R.id.tool_bar);
        mTopBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText(getActivityTitle());
        StatusBarUtils.setStatusBarStyle(this, false, true);
        TextView rightText = findViewById(R.id.tv_toolbar_right);
        rightText.setVisibility(View.GONE);
    }

    public void shareTo(final String type) {
        // Without a network only a toast is shown. Otherwise buildShareData and the ShareUtil call
        // both run on the same pool thread, so the blocking request stays off the main thread.
        if (CommonUtil.isNetworkAvailable()) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    ShareToData shareToData = buildShareData(type, shareTitle,
                            shareBody, shareId, groupAvatar);
                    ShareUtil.shareWithData(InviteGroupFriendActivity.this, shareToData);
                }
            });
        } else {
            CommonUtil.showToast(R.string.net_work_err);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 4660 is the only request code handled here; results for any other code are ignored.
            case 4660:
                // A cancelled or failed result only shows the permission-cancelled toast.
                if (resultCode != RESULT_OK) {
                    CommonUtil.showToast(R.string.permission_cancel);
                    break;
                }
                String authCode = data.getStringExtra("INTENT_EXTRA_AUTH_CODE");
                // the auth code itself is a credential, so only its presence is logged
                LogUtil.info("InviteGroupFriendActivity", "authCode received: " + !TextUtils.isEmpty(authCode));
                String redirectUri = ApiClient.UrlConfig.getCcOauthCardUrl();
                // The auth code is sent together with the current token and the card redirect URL
                // under the load_cc_card tag.
                AccountManager.getInstance().bindCcAccount(AccountManager2.getInstance().getToken(), authCode, redirectUri,
                        "load_cc_card", new AccountManager.RequestCallback<com.google.gson.JsonNull>() {

                            @Override
                            public void onError(ErrorData errorData) {
                                // Error code 202 gets its own message, and every other error code
                                // shares the generic bind-failure toast.
                                if (errorData.getErrCode() == 202) {
                                    CommonUtil.showToast(R.string.bind_error_cc_202);
                                } else {
                                    CommonUtil.showToast(R.string.bind_error_cc);
                                }
                            }

                            @Override
                            public void onSuccess(com.google.gson.JsonNull data) {
                                CommonUtil.showToast(R.string.bind_success);

                                // After a successful bind, user info is refreshed and a
                                // BooleanArgEvent(true) is posted on the default EventBus for its
                                // subscribers.
                                AccountManager2.getInstance().refreshUserInfo();
                                EventBus.getDefault().post(new BooleanArgEvent(true));
                            }
                        });

                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_root:
                openSearch();
                break;
            case R.id.layout_invite_wechat_friend:
                shareTo("weixin");
                break;
            case R.id.layout_invite_qq_friend:
                shareTo("qq");
                break;
            case R.id.confirm_group_member:
                returnSelectedMembers();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_group_friend);
        // The manager is a shared singleton, so this screen registers and then calls reset(),
        // setGroupId() with shareId read from the intent, and loadSharedGroupMember() in that
        // order. This keeps the preselected person from being added before the reset.
        ContactSelectManager.getInstance().addListener(this);
        ContactSelectManager.getInstance().reset();
        ContactSelectManager.getInstance().setGroupId(shareId);
        loadSharedGroupMember();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the singleton so it no longer holds or calls back this destroyed
        // activity.
        ContactSelectManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("add_group_member");
    }
}
