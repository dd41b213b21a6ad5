/*
 * Friend list screen, marked deprecated, that runs in modes chosen by the "from" value read in
 * handleIntent. Mode 0 lists friends with an optional add-contacts header, 1 sets the
 * choose-friend title, and 2 shows a save bar and lets the user tick friends to make public. The
 * screen fills itself through the FriendListView methods, and a FriendSearchPresenter registered
 * with RelationshipManager runs searches over the last full list. Ticks arrive over EventBus as
 * PersonCheckEvent, are kept in checkedPersons and openFriendEntities, and are sent to the server
 * by saveOpenFriends. handleIntent and initData must run before initViews, since initViews reads
 * fromType and the adapter they set.
 */
package com.pelrofen.zdao.relationship.myfriend;

import com.pelrofen.zdao.cache.AppPreferences;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.content.PermissionChecker;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.ApiManager;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.eventbus.FriendsChangedEvent;
import com.pelrofen.zdao.eventbus.PersonCheckEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.preference.PrefsHelper;
import com.pelrofen.zdao.relationship.commendfriend.CommentFriendActivity;
import com.pelrofen.zdao.relationship.main.RelationshipManager;
import com.pelrofen.zdao.relationship.main.activity.ContactAndCCTipsActivity;
import com.pelrofen.zdao.relationship.main.base.BaseRelationActivity;
import com.pelrofen.zdao.relationship.main.base.RelationPresenter;
import com.pelrofen.zdao.relationship.myfriend.entity.OpenFriendEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;
import com.pelrofen.zdao.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友
 */
@Deprecated
public class MyFriendActivity extends BaseRelationActivity implements TextWatcher,
        View.OnClickListener, FriendListView {

    private RecyclerView recyclerView;
    private RelationPersonListAdapter adapter;
    private View searchPeopleView;
    private AppCompatEditText searchEditText;
    private View emptyView;
    private View clearSearchButton;
    private TextView emptyTipView;


    /**
     * Last full friend list passed to showFriends; searches run against it and an empty query
     * shows it again.
     */
    private List<RelationshipPerson> searchResults;
    /**
     * Screen mode from the intent: 1 changes the title, 2 shows the bottom bar and enables
     * ticking, and 0 allows the header row.
     */
    private int fromType = 0;
    /**
     * Friends already public, passed in the bundle under "list"; ticking checks against it, and
     * its size replaces openFriendCount.
     */
    private List<RelationshipPerson> existingFriends = new ArrayList<>();

    private View bottomBar;
    private View saveButton;

    /**
     * cpid from the bundle, passed on when OpenFriendActivity is reopened after a save.
     */
    private String cpid;
    /**
     * Number of existing public friends counted toward the cap; it starts from the bundle's
     * "openSize".
     */
    private int openFriendCount;
    /**
     * Cap on public friends; it is 15 until a save reads a limit from the stored test config.
     */
    private int maxOpenFriendCount = 15;

    /**
     * Persons ticked in this session and the entities to send for them; the two lists are added to
     * and removed from together.
     */
    private List<RelationshipPerson> checkedPersons = new ArrayList<>();
    private List<OpenFriendEntity> openFriendEntities = new ArrayList<>();

    @Override
    protected void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(this);

        TextView centerTitle = (TextView) findViewById(R.id.tv_toolbar_center);
        // Mode 1 gets the choose-friend title and every other mode gets the my-friend title.
        if (fromType == 1) {
            centerTitle.setText(R.string.choose_friend);
        } else {
            centerTitle.setText(R.string.my_friend);
        }
        bottomBar = findViewById(R.id.ll_bottom);
        saveButton = findViewById(R.id.tv_to_save);
        saveButton.setOnClickListener(this);

        // Only mode 2 can save public friends, so the bar with the save button is hidden in the
        // other modes.
        if (fromType == 2) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        emptyView = findViewById(R.id.ll_recycler_view_empty);
        emptyTipView = (TextView) findViewById(R.id.tv_empty_tip);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, CommonUtils.dp2px(this, 75.0F), CommonUtils.dp2px(this, 15.0F),
                getResources().getColor(R.color.color_E9E9E9)));

        // Starting a drag hides the keyboard and the cursor; the cursor returns when the search
        // box is touched or clicked.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    CommonUtils.hideSoftInput(recyclerView);
                    if (searchEditText != null) {
                        searchEditText.setCursorVisible(false);
                    }
                    return;
                }
            }

        });
        // adapter is built in initData, which must already have run for the list to be attached.
        recyclerView.setAdapter(adapter);

        searchPeopleView = findViewById(R.id.search_people);

        clearSearchButton = findViewById(R.id.icon_font_close);
        searchEditText = (AppCompatEditText) findViewById(R.id.et_search);
        searchEditText.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        // Returning false leaves the touch to the EditText's normal handling; the listener only
        // restores the cursor.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEditText.setCursorVisible(true);
                return false;
            }
        });
        clearSearchButton.setOnClickListener(this);

    }

    @Override
    protected void loadFriends(boolean show) {
        // The show flag is not used here; mode 2 also reloads the current user's public friends.
        RelationshipManager.getInstance().refreshFriends();
        if (fromType == 2) {
            RelationshipManager.getInstance().loadOpenFriends(AccountManager2.getInstance().getUserId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                searchEditText.setCursorVisible(true);
                break;
            case R.id.icon_font_close:
                searchEditText.setText(null);
                break;
            case R.id.tv_to_save:  // 保存公开好友
                saveOpenFriends();
                break;
            // Any other id, including the toolbar's navigation click, closes the screen.
            default:
                finish();
        }
    }

    private void saveOpenFriends() {
        // With nothing ticked there is nothing to send, so only a prompt is shown.
        if (openFriendEntities == null || openFriendEntities.size() == 0) {
            CommonUtils.showToast(R.string.select_item);
            return;
        }

        TestConfigData serverTestData = AppPreferences.getTestConfig();

        // The cap is refreshed from the stored test config when one exists; this affects later
        // tick checks, not this request.
        if (serverTestData != null) {
            maxOpenFriendCount = serverTestData.getOpenFriendCountLimit();
        }

        // Sends every ticked entity with the action "add".
        ApiManager.getInstance().editOpenFriends("add", openFriendEntities, new ApiCallback<OpenFriendEntity>() {
            @Override
            public void onSuccess(BaseEntity<OpenFriendEntity> rslt) {
                super.onSuccess(rslt);
                // The callback can arrive after the screen has closed, so the dialog is built only
                // while the activity is alive.
                if (!CommonUtils.isActivityAlive(MyFriendActivity.this)) {
                    return;
                }

                CommonDialog commonDialog = new CommonDialog(MyFriendActivity.this);
                commonDialog.setMessage(R.string.add_open_friend_success);
                commonDialog.setNegativeButton(R.string.give_up_edit, new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                    }

                });
                commonDialog.setPositiveButton(R.string.continue_to_edit, new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        OpenFriendActivity.start(MyFriendActivity.this, 1, cpid); // 继续添加
                    }

                });
                // However the dialog ends, its dismissal finishes this screen if it is still
                // alive.
                commonDialog.setOnDismissListener(new CommonDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!CommonUtils.isActivityAlive(MyFriendActivity.this)) {
                            return;
                        }
                        MyFriendActivity.this.finish();
                    }

                });
                commonDialog.show();
                // After a successful save the public list is reloaded, and FriendsChangedEvent
                // tells other subscribers the friend data changed.
                RelationshipManager.getInstance().loadOpenFriends(AccountManager2.getInstance().getUserId());
                EventBus.getDefault().post(new FriendsChangedEvent());
            }

            @Override
            public void onError(int code, ErrorData info) {
                super.onError(code, info);
                // Only errors carrying a per-person failure list get a specific toast here; other
                // errors get only the base callback's handling.
                ErrorData.Data data = info.getData();

                if (data == null) {
                    return;
                }

                List<ErrorData.FailureData> failureDataList = data.getFailureList();
                if (failureDataList == null || failureDataList.size() == 0) {
                    return;
                }

                // Entries without a cpid are skipped; the first code 171 shows the max-count toast
                // and the first 173 the already-public toast, and either one stops the loop, so at
                // most one toast appears.
                for (ErrorData.FailureData failureData : failureDataList) {
                    String cpid = failureData.getCpid();
                    if (failureData == null || TextUtils.isEmpty(cpid)) {
                        continue;
                    }

                    if (failureData.getErrcode() == 171) {
                        CommonUtils.showToast(R.string.max_open_friend_num);
                        break;
                    }

                    if (failureData.getErrcode() == 173) {
                        CommonUtils.showToast(R.string.open_friend_already);
                        break;
                    }
                }
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationData(WebNotificationEvent event) {
        if ("friends".equals(event.getData().getType())) {
            if (searchEditText != null) {
                searchEditText.setText(null);
                searchEditText.setCursorVisible(false);
            }
            RelationshipManager.getInstance().refreshFriends();
        }
    }

    /**
     * The header row opens the add-contacts flow; it is inflated with the list's parent for its
     * layout params but is not attached.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_my_friend_head, (ViewGroup) recyclerView
                .getParent(), false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddContactsClick();
            }

        });
        return headerView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonChecked(PersonCheckEvent event) {
        if (fromType != 2) {
            return;
        }

        RelationshipPerson person = event.person;
        if (person != null && person.isOpenFriend()) {
            return;
        }
        boolean check = event.checked;
        int position = event.position;
        String cpid = person.getPersonId();
        // A person already in existingFriends cannot be ticked again, so the tick is refused with
        // a toast.
        if (existingFriends != null) {
            for (RelationshipPerson friend : existingFriends) {
                if (friend == null || !TextUtils.equals(friend.getPersonId(), cpid)) {
                    continue;
                }
                if (check == false) {
                    CommonUtils.showToast(R.string.open_friend_added);
                    return;
                }
            }
            // When existingFriends is present, its size replaces the bundle's openSize as the
            // count of existing public friends.
            openFriendCount = existingFriends.size();
        }

        // Ticking is refused once existing plus ticked reaches the cap: with 10 existing and 5
        // ticked under a cap of 15, 5 + 10 >= 15 blocks a sixth tick, while unticking is never
        // blocked by this check.
        if (check == false && checkedPersons.size() + openFriendCount >= maxOpenFriendCount) {
            // 提示已达到公开好友数量上限
            CommonUtils.showToast(R.string.max_open_friend_num);
            return;
        }
        person.setChecked(!check);
        // Adapter positions include header rows, so the data position is shifted; with one header,
        // data position 3 refreshes adapter item 4, and the payload asks for a partial rebind.
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount(), 0);

        String openFriendResason = person.getOpenFriendReason();
        // A new entity is built for both add and remove, so remove and contains find a match only
        // through OpenFriendEntity's equals.
        OpenFriendEntity openFriendEntity = new OpenFriendEntity();
        openFriendEntity.setCpid(person.getPersonId());
        openFriendEntity.setReason(null);
        openFriendEntity.setReason(openFriendResason);

        if (check) {
            openFriendEntities.remove(openFriendEntity);
            checkedPersons.remove(person);
        } else if (!openFriendEntities.contains(openFriendEntity)) {
            openFriendEntities.add(openFriendEntity);
            checkedPersons.add(person);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyFriendActivity.class);
        context.startActivity(intent);
    }

    /**
     * Extras are how handleIntent gets from, cpid, openSize and list; start without extras leaves
     * the screen in mode 0.
     */
    public static void startWithExtras(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MyFriendActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * An incomplete profile stops here with a prompt. With contacts permission and a recorded
     * contact upload, the comment-friend screen opens if CommonUtils.canProceed allows it. In
     * every other case, including permission granted but no upload yet, the contacts tips screen
     * opens with 2.
     */
    public void onAddContactsClick() {
        if (!AccountManager2.getInstance().isProfileComplete()) {
            showCompleteProfileDialog();
            return;
        }

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager
                .PERMISSION_GRANTED) {
            if (PrefsHelper.getContactUploadTime(this) != 0) {
                if (CommonUtils.canProceed()) {
                    CommentFriendActivity.start(this);
                }
                return;
            }
        }
        ContactAndCCTipsActivity.start(this, 2);
    }

    public void showCompleteProfileDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitle(R.string.complete_profile_title);
        // The profile message is formatted with the feature label that needs a complete profile.
        commonDialog.setMessage(getString(R.string.complete_profile_message, "评价好友"));
        commonDialog.setNegativeButton(R.string.cancel, (CommonDialog.CancelListener) null);
        commonDialog.setPositiveButton(R.string.complete_profile_positive_button, new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                EditProfileActivity.start(MyFriendActivity.this);
            }

        });
        commonDialog.show();
    }

    @Override
    public void showNonFriendEmpty() {
        if (adapter == null) {
            return;
        }
        adapter.setNewData(null);
        searchPeopleView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTipView.setText(R.string.non_friend_list);
        if (adapter == null) {
            return;
        }
        // The add-contacts header is added only in mode 0, when the head-type preference is 1 and
        // no header exists yet; setHeaderAndEmpty lets it show alongside the empty view.
        if (PrefsHelper.getFriendHeadType() == 1 && adapter.getHeaderLayoutCount() == 0 && fromType == 0) {
            adapter.setHeaderAndEmpty(true);
            adapter.addHeaderView(createHeaderView());
        }
    }

    @Override
    public void showFriends(List<RelationshipPerson> list) {
        searchResults = list;
        recyclerView.setVisibility(View.VISIBLE);
        searchPeopleView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (adapter != null) {
            if (PrefsHelper.getFriendHeadType() == 1 && adapter.getHeaderLayoutCount() == 0 && fromType == 0) {
                adapter.addHeaderView(createHeaderView());
            }
            adapter.setNewData(list);
        }
    }

    @Override
    public void showSearchEmpty() {
        if (adapter == null) {
            return;
        }
        adapter.setNewData(null);
        emptyView.setVisibility(View.VISIBLE);
        emptyTipView.setText(R.string.non_search_friend);
    }

    @Override
    public void showSearchResults(List<RelationshipPerson> list) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCursorVisibility();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_friend;
    }

    private void updateCursorVisibility() {
        if (searchEditText != null) {
            // A blank search box keeps the cursor hidden; with text, the cursor shows and the
            // keyboard is requested 100 ms later through postDelayed.
            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                searchEditText.setCursorVisible(false);
            } else {
                searchEditText.setCursorVisible(true);
                searchEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showSoftInput(searchEditText);
                    }

                }, 100L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus and RelationshipManager registrations made in initData and releases
        // the presenter.
        super.onDestroy();
        RelationshipManager.getInstance().removeListener((RelationshipManager.RelationDataListener) presenter);
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            ((FriendSearchPresenter) presenter).destroy();
        }
        // Only mode 2 ticks persons, so only that mode needs their flags reset.
        if (fromType == 2) {  //清除页面选中状态
            clearCheckedState();
        }
    }

    protected FriendSearchPresenter newPresenter() {
        return new FriendSearchPresenter();
    }

    /**
     * Resets the checked flag on every person the adapter holds, so ticks made in mode 2 do not
     * stay on those objects after the screen closes.
     */
    private void clearCheckedState() {
        if (adapter == null || adapter.getData() == null) {
            return;
        }

        for (RelationshipPerson relationPerson : adapter.getData()) {
            relationPerson.setChecked(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A blank query shows the full list again and hides the clear button; any other text is
        // trimmed and handed to the presenter to search within searchResults.
        if (TextUtils.isEmpty(s.toString().trim())) {
            showFriends(searchResults);
            clearSearchButton.setVisibility(View.GONE);
            return;
        } else {
            clearSearchButton.setVisibility(View.VISIBLE);
        }
        ((FriendSearchPresenter) presenter).search(s.toString().trim(), searchResults);
    }

    @Override
    protected RelationPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        // Registers for EventBus and as a RelationshipManager listener, both removed in onDestroy;
        // the adapter takes fromType, so handleIntent must already have set it.
        EventBus.getDefault().register(this);
        RelationshipManager.getInstance().addListener((RelationshipManager.RelationDataListener) presenter);
        adapter = new RelationPersonListAdapter(this, 0, fromType);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps without a position or at or past the adapter's item count.
                if (adapter == null || position == -1) {
                    return;
                }
                if (adapter.getItemCount() <= position) {
                    return;
                }
                // Chat opens with the person's name only when the person has an id.
                if (!TextUtils.isEmpty(((RelationshipPerson) adapter.getData().get(position)).getPersonId())) {
                    ChatDetailActivity.start(MyFriendActivity.this, null, MyFriendActivity
                            .this.adapter.getData().get(position).getPersonName());
                }
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            // fromType is read from the intent extra and then again from the activity's extras
            // bundle with default 0, so when a bundle exists its value wins.
            fromType = intent.getIntExtra("from", 0);
            // 接收已添加到公开好友的数量
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Values missing from the bundle come back as null or 0; a null existingFriends
                // makes the tick handler skip its checks.
                cpid = bundle.getString("cpid");
                openFriendCount = bundle.getInt("openSize");
                fromType = bundle.getInt("from", 0);
                // 获取公开好友列表
                existingFriends = (List<RelationshipPerson>) bundle.getSerializable("list");
            }
        }
    }

}
