/*
 * Lets the user pick one contact from seven tabbed lists and hands it back to the launching screen
 * as the activity result. The screen registers with the ContactSelectManager singleton in onCreate
 * and unregisters in onDestroy. Picks arrive through onItemChanged, which may reject contacts
 * whose user type is not 0. Otherwise it either asks for confirmation in a dialog or finishes at
 * once with the contact and any document to share. initViews reads the intent extras before
 * building fragments and the toolbar, because requestCode and the title extras decide both. Result
 * code 4660 is also handled: the returned auth code is passed to AccountManager.authenticate.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonNull;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.eventbus.BooleanArgEvent;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.me.digital.document.FollowingListFragment;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.relation.fragment.FollowerListFragment;
import com.pelrofen.zdao.relation.fragment.MainContactFragment;
import com.pelrofen.zdao.relation.fragment.SameColleagueRelationFragment;
import com.pelrofen.zdao.relation.fragment.SameHometownRelationFragment;
import com.pelrofen.zdao.relation.fragment.SameIndustryRelationFragment;
import com.pelrofen.zdao.relation.fragment.SameSchoolRelationFragment;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.supercontact.select.SelectListener;
import com.pelrofen.zdao.search.CommonSearchActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.ViewPagerEventCompat;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectSuperContactFriendActivity extends BaseAppCompatActivity
        implements View.OnClickListener, SelectListener {
    /**
     * Tab titles, in the same order as the fragments added in initFragments; the adapter pairs
     * tabTitles.get(i) with fragments.get(i), so reordering one list without the other mislabels
     * the tabs.
     */
    private static final int[] tabTitleResIds = {R.string.super_contact_tab_contact,
            R.string.super_contact_tab_my_following_people, R.string.super_contact_tab_my_fans,
            R.string.suprer_contact_tab_colleague, R.string.super_contact_tab_industry,
            R.string.super_contact_tab_hometown, R.string.super_contact_tab_old_schoolmate};

    private String activityTitle; // 主标题
    private String dialogTitle; // 弹窗title

    private TabLayout tabLayout;
    private ViewPagerEventCompat viewPager;
    private View searchRoot; // 搜索
    /**
     * Read from KEY_NEED_FILETER_NOT_ZDUSER, defaulting to false; when true, onItemChanged accepts
     * only entities whose getUserType() is 0.
     */
    private boolean needFilterNotZdUser = false; // 发送时是否过滤非ZD用户
    /**
     * Read from KEY_REQUEST_CODE, defaulting to 0. The value 120 selects the document-sending
     * fragments and search module, 121 selects the send-card toolbar title, and any other value
     * takes the else branches.
     */
    private int requestCode;
    /**
     * Filled once by initFragments from tabTitleResIds; it must stay the same length as fragments
     * because getCount uses this list while getItem indexes the other.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set only when the launching intent carried KEY_SHARE_DOCUMENT_DATA; finishWithResult passes
     * it back unchanged.
     */
    private DocumentsEntity.Document shareDocument; // 需要发送的文件实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_friend);
        // Registering makes this activity's onItemChanged receive picks made inside the tab
        // fragments; the selection manager is reset right after, so every visit to this screen
        // begins with a reset.
        ContactSelectManager.getInstance().addListener(this);
        ContactSelectManager.getInstance().reset();
    }

    @Override
    public void onDestroy() {
        // Pairs with addListener in onCreate so the singleton stops calling back into this
        // activity once it is destroyed.
        ContactSelectManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取已经选择的联系人  弹窗点击确定，或者选中一个人时.提交数据到上一层
     *
     * @param entity 选择的联系人
     */
    private void finishWithResult(ContactPeopleEntity entity) {
        // Reuses the launching intent as the result, so the caller also gets back every extra it
        // sent, plus the chosen entity.
        Intent intent = getIntent();
        intent.putExtra("PEOPLE_ENTITY", entity);
        if (null != shareDocument) {
            intent.putExtra("KEY_SHARE_DOCUMENT_DATA", shareDocument);
        }
        // Extras are written before this check. If the activity is already finishing, no result is
        // set and finish is not called a second time.
        if (CommonUtil.isActivityFinishing(this)) {
            return;
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 初始化Intent参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            requestCode = intent.getIntExtra("KEY_REQUEST_CODE", 0);
            dialogTitle = intent.getStringExtra("KEY_DIALOG_TITLE");
            activityTitle = intent.getStringExtra("KEY_ACTIVITY_TITLE");
            needFilterNotZdUser = intent.getBooleanExtra("KEY_NEED_FILETER_NOT_ZDUSER", false);
            // The extra is fetched twice, once for the null test and once for the cast; a missing
            // extra leaves shareDocument null.
            if (intent.getSerializableExtra("KEY_SHARE_DOCUMENT_DATA") != null) {
                shareDocument =
                        (DocumentsEntity.Document)
                                intent.getSerializableExtra("KEY_SHARE_DOCUMENT_DATA");
            }
        }
    }

    /**
     * 添加fragments
     */
    private void initFragments() {
        // Titles are appended, so calling this method more than once would duplicate tabs.
        for (int i = 0; i < tabTitleResIds.length; i++) {
            tabTitles.add(getString(tabTitleResIds[i]));
        }
        // Both branches build the same seven fragment types with the same first arguments. Code
        // 120 passes 2 as the second argument and as bundle_type_int; any other code passes 3, and
        // several factories also get a null last page.
        if (requestCode == 120) { // 发送文件
            Fragment mainContactFragment =
                    new MainContactFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_type_int", 2);
            mainContactFragment.setArguments(bundle);
            fragments.add(mainContactFragment);
            fragments.add(FollowingListFragment.newInstanceWithMode(1, 2));
            fragments.add(FollowerListFragment.newInstance(6, 2));
            fragments.add(SameColleagueRelationFragment.newInstance(4, 2));
            fragments.add(SameIndustryRelationFragment.newInstance(2, 2));
            fragments.add(SameHometownRelationFragment.newInstance(3, 2));
            fragments.add(SameSchoolRelationFragment.newInstance(1, 2));
        } else {
            Fragment mainContactFragment =
                    new MainContactFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_type_int", 3);
            mainContactFragment.setArguments(bundle);
            fragments.add(mainContactFragment);

            fragments.add(
                    FollowingListFragment.newInstanceWithLastPage(1, 3, null));
            fragments.add(
                    FollowerListFragment.newInstance(6, 3));
            fragments.add(
                    SameColleagueRelationFragment.newInstance(4, 3));
            fragments.add(
                    SameIndustryRelationFragment.newInstanceWithPage(2, 3, null));
            fragments.add(
                    SameHometownRelationFragment.newInstanceWithPage(3, 3, null));
            fragments.add(
                    SameSchoolRelationFragment.newInstanceWithPage(1, 3, null));
        }
    }

    /**
     * 跳转搜索页面
     */
    private void startSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TYPE", "send_document");
        // The module string passed to CommonSearchActivity follows requestCode: 120 gives
        // "send_document_search" and any other value gives "send_card".
        if (requestCode == 120) {
            bundle.putString("EXTRA_MODULE_TYPE", "send_document_search");
            CommonSearchActivity.start(SelectSuperContactFriendActivity.this, null,
                    "send_document_search");
        } else {
            bundle.putString("EXTRA_MODULE_TYPE", "send_card");

            CommonSearchActivity.start(SelectSuperContactFriendActivity.this, null,
                    "send_card");
        }
    }

    @Override
    public void initViews() {
        // Order matters: extras must be read before initFragments and initToolbar, which branch on
        // requestCode and activityTitle.
        readIntentExtras();
        initFragments();
        initToolbar();
        searchRoot = findViewById(R.id.search_root);
        searchRoot.setOnClickListener(this);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // A limit of 6 keeps the current page plus six neighbours, so all seven tabs stay alive
        // once created.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(
                new FragmentStatePagerAdapter(
                        getSupportFragmentManager()) {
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
                        if (null != fragments) {
                            return fragments.get(position);
                        }
                        return null;
                    }
                });
        // The tabs take their labels from the adapter's getPageTitle, so they follow the tabTitles
        // order.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void initToolbar() {
        hideToolbar();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvCenter = findViewById(R.id.tv_toolbar_center);
        // Title precedence: a non-empty activityTitle extra wins. Otherwise requestCode 121 shows
        // send_card and any other code shows send_to.
        if (!CommonUtil.isEmpty(activityTitle)) {
            tvCenter.setText(activityTitle);
        } else {
            if (requestCode == 121) { // 发送名片
                tvCenter.setText(CommonUtil.getString(R.string.send_card));
            } else {
                tvCenter.setText(CommonUtil.getString(R.string.send_to));
            }
        }
        StatusBarUtils.setStatusBarStyle(this, false, true);
        TextView tvToolbarRight = findViewById(R.id.tv_toolbar_right);
        tvToolbarRight.setVisibility(View.GONE);
    }

    /**
     * 显示发送确认弹窗
     */
    public void showSendDialog(final ContactPeopleEntity entity) {
        // When offline, only a toast is shown; no dialog opens and the activity stays open.
        if (!CommonUtil.isNetworkAvailable()) {
            CommonUtil.showToast(CommonUtil.getString(R.string.connect_fail));
            return;
        }
        AlertDialogHelper dialogHelper = new AlertDialogHelper(this);
        dialogHelper.setTitle(R.string.title_notification);
        // dialogTitle is the dialog body; onItemChanged only reaches here when it is non-empty.
        dialogHelper.setMessage(dialogTitle);
        dialogHelper.setNegativeButton(R.string.cancel, null);
        // The positive send button: confirming returns the entity, while cancel only closes the
        // dialog.
        dialogHelper.setPositiveButton(R.string.send_message, new AlertDialogHelper.PositiveListener() {
            @Override
            public void onPositiveClick() {
                finishWithResult(entity);
            }
        });
        dialogHelper.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4660 is the only request code handled. Inside this method, requestCode is the parameter,
        // which hides the field of the same name. data is read only after RESULT_OK, so a
        // cancelled result just shows the permission_cancel toast.
        if (requestCode == 4660) {
            if (resultCode != RESULT_OK) {
                CommonUtil.showToastRes(R.string.permission_cancel);
                return;
            }

            String authCode = data.getStringExtra("INTENT_EXTRA_AUTH_CODE");
            LogUtil.info("SelectSuperContactFriendActivity", "authCode received");
            // 绑定授权CC开放平台
            String url = ApiClient.UrlConfig.getCcOauthUrl();
            AccountManager.getInstance().authenticate(
                    AccountManager2.getInstance().getUserId(), authCode, url, "load_cc_card",
                    new AccountManager.RequestCallback<JsonNull>() {
                        @Override
                        public void onError(ErrorData error) {
                            // Error code 202 gets its own message; every other error gets the
                            // generic bind_error_cc toast.
                            if (error.getErrCode() == 202) {
                                CommonUtil.showToastRes(R.string.bind_error_cc_202);
                            } else {
                                CommonUtil.showToastRes(R.string.bind_error_cc);
                            }
                        }

                        @Override
                        public void onSuccess(JsonNull result) {
                            CommonUtil.showToastRes(R.string.bind_success);
                            // 绑定授权CC开放平台之后，更新个人信息
                            AccountManager2.getInstance().refreshAccountInfo();
                            // Posted after the account refresh is requested, to notify EventBus
                            // subscribers that binding succeeded.
                            EventBus.getDefault().post(new BooleanArgEvent(true));
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.search_root:
                startSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChanged(String groupId, ContactPeopleEntity entity) {
        if (null != entity) {
            if (needFilterNotZdUser) {
                if (entity.getUserType() != 0) {
                    CommonUtil.showToastRes(R.string.only_zd_user_avaliable);
                } else {
                    if (!CommonUtil.isEmpty(dialogTitle)) {
                        showSendDialog(entity);
                    } else {
                        finishWithResult(entity);
                    }
                }
            } else {
                if (!CommonUtil.isEmpty(dialogTitle)) {
                    showSendDialog(entity);
                } else {
                    finishWithResult(entity);
                }
            }
        }
    }

    /**
     * Whole-list changes from the selection manager are ignored; only single-item picks end this
     * screen.
     */
    @Override
    public void onListChanged(String groupId, List<ContactPeopleEntity> selectList) {
    }
}
