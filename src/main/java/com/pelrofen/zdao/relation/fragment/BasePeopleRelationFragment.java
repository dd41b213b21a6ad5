/*
 * Shows a pull-to-refresh list of people and leaves the loading to subclasses, which supply
 * loadInitialData, refreshList, loadList and handleAccountChange and pass their adapter to
 * setAdapter. Data loads lazily: tryLoadData calls refreshList once, and only after both
 * onActivityCreated and setUserVisibleHint(true) have run. From onCreateView to onDestroyView the
 * fragment listens to AccountManager2 for account changes and to EventBus for follow-status
 * events, which update the relation status held in the adapter's rows. Taps on a row are routed by
 * mode, user type and VIP status, and taps on a row's child views open chat, a popup menu, an SMS
 * invite or the VIP dialog. showEmptyView switches between the empty view and the refresh layout.
 */
package com.pelrofen.zdao.relation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.eventbus.LoginSucceededEvent;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.home.supercontact.activity.InviteContactFriendActivity;
import com.pelrofen.zdao.home.supercontact.activity.InviteGroupFriendActivity;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.PersonFollowManager;
import com.pelrofen.zdao.supercontact.FriendInviteUtil;
import com.pelrofen.zdao.supercontact.SuperContactManager;
import com.pelrofen.zdao.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.supercontact.select.SelectListener;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.JsonExtractor;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.dialog.InviteContactDialog;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description:人脉-列表基页面
 */
public abstract class BasePeopleRelationFragment extends Fragment implements SelectListener {
    protected JsonObject gson = new JsonObject();
    /**
     * Picks how setAdapter's item click behaves: 1 toggles the person in ContactSelectManager, 2
     * and 3 send the person to notifyItemChanged, and any other value opens details, the invite
     * dialog or the VIP dialog.
     */
    protected int mode;
    /**
     * Holds whatever was passed to setCallback, and stays null until then.
     */
    protected PairCallback<Integer, String> callback = null;
    /**
     * This flag and userVisible must both be true before tryLoadData loads anything;
     * onActivityCreated and setUserVisibleHint set them.
     */
    public boolean activityCreated;
    public boolean userVisible;

    /**
     * Null until setAdapter runs; updateRelationStatus, updateEmptyState and
     * onRequestPermissionsResult return early or skip their work while it is null.
     */
    private BaseQuickAdapter adapter;

    private View emptyRootView;
    private TextView emptyViewTip;
    private TextView goToCompleteView;
    private RecyclerView recyclerView;
    private SimpleRefreshLayout refreshLayout;
    /**
     * Stops tryLoadData from loading a second time; refreshData also sets it, so a later
     * visibility change does not call refreshList again.
     */
    public boolean dataLoaded;
    private View fragmentView;
    private View contentView;

    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity accountInfoEntity, int type) {
            // Type 3 with a non-null account goes to handleAccountChange, but only while the
            // fragment is attached; any other notification, a null account included, reloads
            // through refreshList.
            if (accountInfoEntity != null && 3 == type) {
                if (!isAdded()) {
                    return;
                }
                handleAccountChange(type);

            } else {
                refreshList();
            }
        }
    };

    /**
     * 更新关注状态
     */
    private void updateRelationStatus(String cpid, int userType, boolean relationState) {
        // Sets the relation status to 1 or 0 on each row whose cpId matches, so duplicate rows for
        // one person all change. Only the data objects change here, so rows already on screen show
        // the new value when they are next bound.
        if (TextUtils.isEmpty(cpid) || adapter == null) {
            return;
        }
        List<ContactPeopleEntity> mData = adapter.getData();

        for (int i = 0; i < mData.size(); i++) {
            if ((cpid).equals(mData.get(i).getCpId())) {
                mData.get(i).setRelationStatus(relationState ? 1 : 0);
            }
        }
    }

    /**
     * Requests the opposite of followState: passing true asks for an unfollow. The callback stores
     * relation status 1 when it reports success and 0 otherwise, then hands the save of the
     * converted SuperContact to ThreadPoolUtils.
     */
    private void followPerson(final ContactPeopleEntity person, boolean followState) {
        PersonFollowManager.getInstance()
                .toggleFollow(getActivity(), person.getCpId(), person.getUserType(), !followState,
                        new PersonFollowManager.FollowStateListener() {
                            @Override
                            public void onFollowStateChanged(boolean success) {
                                if (person != null) {
                                    person.setRelationStatus(success ? 1 : 0);
                                    final SuperContact contact = ContactConverter.toSuperContact(person);
                                    ThreadPoolUtils.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            SuperContactManager.getInstance().saveContact(contact);
                                        }
                                    });
                                }
                            }
                        });
    }

    /**
     * Passed to InviteContactDialog as its source when a row with user type 3 is tapped.
     */
    abstract String getSource();

    /**
     * 打开完善资料页面
     */
    abstract void openCompletePage(String phone);

    /**
     * Runs at the end of onViewCreated, once the list views are found, so an implementation can
     * call setAdapter from here.
     */
    abstract void loadInitialData();

    /**
     * Used for the one-time lazy load and for account changes other than type 3.
     */
    abstract void refreshList();

    /**
     * 收集点击日志
     *
     * @param type       0：关注，1：加标签
     * @param cpId       person-id
     * @param adapterPos 列表位置
     * @param cpType     用户类型
     */
    private void logClick(int type, String cpId, int adapterPos, int cpType) {
        // Only the home screen and the group-invite screen have a page name; on any other host,
        // page stays null and the method returns without logging.
        String page = null;
        if (getActivity() instanceof HomeActivity) {
            page = "super_address_book";
        } else if (getActivity() instanceof InviteGroupFriendActivity) {
            page = "add_group_member";
        }
        // action is never empty, so only the page check can end the method early.
        String action = (0 == type ? "follow_click" : "add_tags_click");
        if (CommonUtil.isEmpty(page) || CommonUtil.isEmpty(action)) {
            return;
        }
        // For example, tapping follow on row 4 of the home screen logs super_address_book /
        // follow_click with cpid, utype and the position.
        LogAgent.action(page, action, CommonUtil.jsonBuilder()
                .add("cpid", cpId)
                .add("utype", cpType)
                .add("position ", adapterPos).get());
    }

    /**
     * Saves the tip text and the go-to-complete button so setEmptyTip can change them later;
     * emptyImage is found but not configured.
     */
    private View initEmptyView(final View rootView) {
        emptyViewTip = rootView.findViewById(R.id.empty_view_tip);
        ImageView emptyImage = rootView.findViewById(R.id.empty_view_image);
        goToCompleteView = rootView.findViewById(R.id.go_to_complete);
        goToCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompletePage(null);
            }
        });
        return rootView;
    }

    public void updateAdapterForInvite(MainContactAdapter adapter) {
        // On either invite screen the adapter hides tags; other hosts leave the adapter as it is.
        if (getActivity() != null && (getActivity() instanceof InviteGroupFriendActivity || getActivity() instanceof InviteContactFriendActivity)) {
            adapter.setShowTags(false);
        }
    }

    /**
     * 点击更多的下拉菜单
     */
    public void showMoreMenu(View view, final ContactPeopleEntity person, final int position) {
        if (person == null) {
            return;
        }
        final int userType = person.getUserType();
        final String cpId = person.getCpId();
        ArrayList<Pair<String, String>> titles = new ArrayList<>(4);
        // The menu always holds three entries in a fixed order: follow or unfollow (unfollow when
        // relationStatus is 1), add tags, and similar people. The switch below uses that order as
        // its index.
        if (1 == person.getRelationStatus()) {
            titles.add(new Pair<String, String>(CommonUtil.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), CommonUtil.getString(R.string.cancel_follow)));
        } else {
            titles.add(new Pair<String, String>(CommonUtil.getString(R.string.icon_font_ic_pop_guanzhu), CommonUtil.getString(R.string.person_follow)));
        }
        titles.add(new Pair<String, String>(CommonUtil.getString(R.string.icon_font_ic_pop_addtips), CommonUtil.getString(R.string.add_tags)));
        titles.add(new Pair<String, String>(CommonUtil.getString(R.string.icon_font_ic_similar_people), CommonUtil.getString(R.string.view_person_similar)));
        PopupMenus.showIconMenu(view, titles, new PopupMenus.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                switch (index) {
                    case 0:
                        // When the person is currently followed, passing true makes followPerson
                        // request an unfollow.
                        followPerson(person, 1 == person.getRelationStatus());
                        logClick(0, cpId, position, userType);
                        break;
                    case 1:
                        logClick(1, cpId, position, userType);
                        followPerson(person, false);
                        break;
                    case 2:
                        // Opens the recommendation screen under the similar_person key for this
                        // cpId.
                        RecmdDataActivity.startRecmdData(getActivity(), "similar_person", cpId);
                        break;
                }
            }
        });

    }

    public void tryLoadData() {
        // Loads only once both lifecycle flags are true and nothing has loaded yet. For example,
        // visible-then-created loads in onActivityCreated, and created-then-visible loads in
        // setUserVisibleHint.
        if (activityCreated && userVisible && !dataLoaded) {
            refreshList();
            dataLoaded = true;
        }
    }

    public void refreshData() {
        // Calls loadList no matter what the flags hold, and marks the data as loaded so
        // tryLoadData will not load again.
        loadList();
        dataLoaded = true;
    }

    public void setEmptyTip(String tips, boolean showHighlight) {
        // The null checks let this run before onViewCreated has found the views; the call then
        // does nothing.
        if (emptyViewTip != null) {
            emptyViewTip.setText(tips);
        }
        if (goToCompleteView != null) {
            // showHighlight only controls whether the go-to-complete button is visible.
            if (showHighlight) {
                goToCompleteView.setVisibility(View.VISIBLE);
            } else {
                goToCompleteView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isFragmentReady() {
        return getActivity() != null && isAdded();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records that the activity is ready, then gives tryLoadData a chance, since visibility
        // may already have been set.
        activityCreated = true;
        tryLoadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_base_people_relation, container, false);
        // Both registrations are undone in onDestroyView, which keeps them paired with the view's
        // lifecycle; EventBus throws if the same subscriber is registered twice.
        AccountManager2.getInstance().addListener(accountListener);
        EventBus.getDefault().register(this);
        return fragmentView;

    }

    public void updateEmptyState() {
        if (adapter == null) {
            return;
        }
        // An empty data list shows the empty view, and any row shows the list.
        if (adapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    /**
     * 账号状态改变时的业务处理
     */
    abstract void handleAccountChange(final int accountType);

    @Override
    public void onDestroyView() {
        // Removing the account listener here stops account callbacks from reaching this fragment
        // once its view is gone.
        AccountManager2.getInstance().removeListener(accountListener);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionUtils, then redraws every row so any permission-dependent
        // row content updates.
        PermissionUtils.handleAutoUploadPermission(getActivity(), requestCode, permissions, grantResults);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        emptyRootView = rootView.findViewById(R.id.empty_root_view);
        // The refresh indicator finishes at once, with DEFAULT_STATE when offline and
        // RESULT_SUCCESS otherwise, and loadList is then called whether or not a network is
        // available.
        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(View view) {
                if (!CommonUtil.isNetworkAvailable()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                } else {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
                }
                loadList();
            }

            @Override
            public void onRefreshStop(View view) {

            }

            @Override
            public void onPulling(View view, float percent) {
            }
        });
        initEmptyView(rootView);
        contentView = rootView;
        // Comes last so that the recycler view, refresh layout and empty view all exist before a
        // subclass loads or calls setAdapter.
        loadInitialData();
    }

    public void inviteContact(final ContactPeopleEntity person, int adapterPosition) {
        // Without a phone number no invite or SMS can be made, so the method returns at once.
        if (person == null || person.getPhone() == null) {
            return;
        }
        FriendInviteUtil.inviteFriend("home_recmd", "1", person, person.getPhone(), null, adapterPosition);
        // User type 1 asks for share category 2; every other type asks for 1.
        int sharedItemCategory = (1 == person.getUserType() ? 2 : 1);
        YemaiApiClient.getInstance().generateShareUrl(sharedItemCategory, null, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                // A response without a url field gives an empty string, which is then sent as the
                // SMS body.
                String inviteDesc = JsonExtractor.getStringOrEmpty(response.getData(), "url");
                CommonUtil.sendSms(getActivity(), person.getPhone(), inviteDesc);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorData errorData) {
                super.onErrorResponse(statusCode, errorData);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores visibility before tryLoadData runs, so a page that becomes visible after its
        // activity was created loads at that point.
        userVisible = isVisibleToUser;
        tryLoadData();
    }

    public void openChat(ContactPeopleEntity person) {
        if (person != null) {
            ChatDetailActivity.startChat(getActivity(), null, person.getCpId());
        }
    }

    abstract void loadList();

    public void setCallback(PairCallback<Integer, String> callback) {
        this.callback = callback;
    }

    /**
     * recyclerView is used right away, so this must be called after onViewCreated, for example
     * from loadInitialData.
     */
    public void setAdapter(BaseQuickAdapter.RequestLoadMoreListener loadMoreListener, BaseQuickAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        // Turns off load-more when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                ContactPeopleEntity person = (ContactPeopleEntity) adapter.getItem(position);
                if (person == null) {
                    return;
                }
                // Each branch is checked in order. For example, with mode 0, a user type 0 person
                // with a cpId opens details; a type 3 person opens the invite dialog; anyone else
                // opens details only if the account is VIP2, and otherwise gets the buy-VIP
                // dialog.
                if (mode == 1) {
                    if (ContactSelectManager.getInstance().containsPerson(person)) {
                        ContactSelectManager.getInstance().removePerson(person);
                    } else {
                        ContactSelectManager.getInstance().addPerson(person);
                    }
                    // After every toggle, the full selection is sent to listeners so they can
                    // redraw.
                    ContactSelectManager.getInstance().notifyListChanged(null, ContactSelectManager.getInstance().getSelectedPeople());
                } else if (mode == 2) {
                    ContactSelectManager.getInstance().notifyItemChanged(null, person);
                } else if (mode == 3) {
                    ContactSelectManager.getInstance().notifyItemChanged(null, person);
                } else if (person != null && !TextUtils.isEmpty(person.getCpId()) && person.getUserType() == 0) {
                    PersonDetailActivity.start(getActivity(), person.getCpId(), person.getUserType());
                } else if (3 == person.getUserType()) {
                    DialogFragment fragment = InviteContactDialog.newInstance(person, person.getPhone(), person.getName(), person.getAvatar(), person.getInviteStatus(), position, getSource());
                    // The dialog is shown only while a fragment manager is available.
                    if (getFragmentManager() != null) {
                        fragment.show(getFragmentManager(), "222112");
                    }
                } else if (!AccountManager2.getInstance().isVip2()) {
                    BuyVipDialogManager.showAdvancedDbDialog(getActivity(), "super_address_book");
                } else {
                    PersonDetailActivity.start(getActivity(), person.getCpId(), person.getUserType());
                }

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ContactPeopleEntity person = (ContactPeopleEntity) adapter.getItem(position);
                // The tapped view's id decides the action; ids not listed here do nothing. The
                // chat and menu actions also need a non-empty cpId.
                if (view.getId() == R.id.icon_msg) {
                    // 打开聊天页面
                    if (person != null && !TextUtils.isEmpty(person.getCpId())) {
                        openChat(person);
                    }
                } else if (view.getId() == R.id.iv_more) {
                    if (person != null && !TextUtils.isEmpty(person.getCpId())) {
                        showMoreMenu(view, person, position);
                    }
                } else if (view.getId() == R.id.invite_tv) {
                    inviteContact(person, position);
                } else if (view.getId() == R.id.icon_lock) {
                    BuyVipDialogManager.showAdvancedDbDialog(getActivity(), "super_address_book");
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginSucceededEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent event) {

        // Updates every matching row's follow flag whenever any screen reports a change, while the
        // view is registered.
        if (event != null) {
            updateRelationStatus(event.getCpId(), event.getUserType(), event.isFollowed());
        }
    }

    public void showEmptyView(boolean show) {
        // The empty view and the refresh layout are always shown one at a time; this needs the
        // views found in onViewCreated.
        if (show) {
            emptyRootView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyRootView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
