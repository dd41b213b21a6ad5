/*
 * Base for list pages of contacts: it shows a pull-to-refresh list or an empty view, and routes
 * taps to selection, profiles, chat, invites, follow actions or a VIP prompt. Subclasses supply
 * the adapter through bindAdapter and the data through the abstract hooks. onViewCreated finds the
 * views and calls initData, and lazyLoad runs once the activity exists and the page is visible. An
 * account listener and the EventBus subscription are added in onCreateView and removed in
 * onDestroyView. Follow changes go through FollowManager, are stored via SuperContactDao, and are
 * mirrored into adapter rows when a FocusStatusEvent arrives.
 */
package com.pelrofen.zdao.home.supercontact.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.db.entity.SuperContact;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.eventbus.LoginEvent;
import com.pelrofen.zdao.home.main.view.ActionPopup;
import com.pelrofen.zdao.home.supercontact.ContactLogger;
import com.pelrofen.zdao.home.supercontact.SuperContactDao;
import com.pelrofen.zdao.home.supercontact.util.ContactConverter;
import com.pelrofen.zdao.home.supercontact.activity.InviteContactFriendActivity;
import com.pelrofen.zdao.home.supercontact.activity.InviteGroupFriendActivity;
import com.pelrofen.zdao.home.supercontact.activity.SelectSuperContactFriendActivity;
import com.pelrofen.zdao.home.supercontact.adapter.MainContactAdapter;
import com.pelrofen.zdao.home.supercontact.manager.ContactChangeListener;
import com.pelrofen.zdao.home.supercontact.manager.ContactSelectionManager;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.persondetails.FollowManager;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.dialog.InviteContactFriendBottomDialog;
import com.pelrofen.zdao.wallet.manager.VipManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePeopleRelationFragment extends Fragment implements ContactChangeListener {
    /**
     * Picks the tap behaviour in bindAdapter: 1 toggles multi-selection, 2 and 3 report the single
     * tapped row, and any other value opens a profile, an invite dialog or a VIP prompt.
     */
    protected int relationType;
    protected int fromType;
    protected DocumentsEntity.Document document;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private SimpleRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;

    private View emptyRootView;

    private View contentView;
    private View rootView;
    protected JsonObject gson = new JsonObject();

    private TextView goToCompleteView;

    private ImageView emptyImage;

    private TextView emptyTipView;

    /**
     * These three flags gate loadDataIfReady; isDataLoaded stays set once lazyLoad has run, so
     * later visibility changes do not reload.
     */
    public boolean isDataLoaded;
    public boolean isActivityCreated;
    public boolean isUserVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_people_relation, container, false);
        // Registered here and removed in onDestroyView, so each view lifetime adds exactly one
        // listener and one EventBus subscription.
        AccountManager2.getInstance().addListener(mAccountListener);
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The manager set here replaces the one set just above, and it is the one kept in
        // layoutManager.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));

        refreshLayout = view.findViewById(R.id.swipe_refresh);
        emptyRootView = view.findViewById(R.id.empty_root_view);

        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(View view) {
                // Offline, the spinner is reset at once instead of showing loading, but
                // requestData is still called in both branches, so subclasses must handle a
                // request with no network.
                if (!CommonUtils.isNetworkConnected()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                } else {
                    refreshLayout.setState(SimpleRefreshLayout.STATE_LOADING);
                }

                requestData();
            }

            @Override
            public void onPullProgress(View view, float progress) {
            }

            @Override
            public void onRefreshStop(View view) {

            }
        });

        // initEmptyViews returns the view it was given, so contentView holds the fragment root.
        contentView = initEmptyViews(view);
        // Runs after every view field has been assigned, so subclasses may touch the views or call
        // bindAdapter from initData.
        initData();
    }

    /**
     * Needs recyclerView, so call it only after onViewCreated. disableLoadMoreIfNotFullPage stops
     * load-more from firing when the first page does not fill the screen.
     */
    public void bindAdapter(BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener, BaseQuickAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactPeopleEntity data = (ContactPeopleEntity) adapter.getItem(position);
                if (data == null) {
                    return;
                }
                // Example: with relationType 0, a row with a non-empty cpId and userType 0 opens
                // the profile, a row with userType 3 gets the invite dialog, and on the
                // "CCCardHolderFragment" page every other row gets the invite dialog with two
                // false flags. Otherwise a logged-out user sees the VIP dialog.
                if (relationType == 1) {
                    if (ContactSelectionManager.getInstance().isSelected(data)) {
                        ContactSelectionManager.getInstance().unselect(data);
                    } else {
                        ContactSelectionManager.getInstance().select(data);
                    }
                    // Listeners are sent the whole current selection, not the row that was
                    // toggled.
                    ContactSelectionManager.getInstance().onItemChanged(null, ContactSelectionManager.getInstance().getSelected());
                } else if (relationType == 2) {
                    ContactSelectionManager.getInstance().onItemChanged(null, data);
                } else if (relationType == 3) {
                    ContactSelectionManager.getInstance().onItemChanged(null, data);
                } else if (data != null && !TextUtils.isEmpty(data.getCpId()) && data.getUserType() == 0) {
                    PersonDetailActivity.start(getActivity(), data.getCpId(), data.getUserType());
                } else if (3 == data.getUserType()) {
                    InviteContactFriendBottomDialog dialog = InviteContactFriendBottomDialog.newInstance(
                            data, data.getPhone(), data.getName(), data.getAvatar(), data.getInviteStatus(), position, getSourcePage());
                    if (getFragmentManager() != null) {
                        dialog.show(getFragmentManager(), "222112");
                    }
                } else if ("CCCardHolderFragment".equals(getSourcePage())) {
                    InviteContactFriendBottomDialog dialog = InviteContactFriendBottomDialog.newInstance(
                            data, data.getPhone(), data.getName(), data.getAvatar(), data.getInviteStatus(), position,
                            getSourcePage(), false, false);
                    if (getFragmentManager() != null) {
                        dialog.show(getFragmentManager(), "tag22");
                    }
                } else if (!AccountManager.getInstance().isLogin()) {
                    VipManager.showVipDialog(getContext(), "super_address_book");
                } else {
                    PersonDetailActivity.start(getActivity(), data.getCpId(), data.getUserType());
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ContactPeopleEntity data = (ContactPeopleEntity) adapter.getItem(position);
                // Chat and the more-menu need a cpId. Invite passes data unchecked because
                // sendInviteSms returns on null data or phone.
                if (view.getId() == R.id.icon_msg) {
                    if (data != null && !TextUtils.isEmpty(data.getCpId())) {
                        openChat(data);
                    }
                } else if (view.getId() == R.id.iv_more) {
                    if (data != null && !TextUtils.isEmpty(data.getCpId())) {
                        showPopupMenu(view, data, position);
                    }
                } else if (view.getId() == R.id.invite_tv) {
                    sendInviteSms(data, position);
                } else if (view.getId() == R.id.icon_lock) {
                    VipManager.showVipDialog(getContext(), "super_address_book");
                }
            }
        });
    }

    /**
     * Wires the empty-state button to onEmptyButtonClick with a null argument and returns the view
     * it was given.
     */
    private View initEmptyViews(View view) {
        emptyTipView = view.findViewById(R.id.empty_view_tip);
        emptyImage = view.findViewById(R.id.empty_view_image);
        goToCompleteView = view.findViewById(R.id.go_to_complete);
        goToCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmptyButtonClick(null);
            }
        });

        return view;
    }

    /**
     * Sets only the tip text and the button visibility; the image and button label are left as
     * they are.
     */
    public void showEmptyTip(String emptyTip, boolean showButton) {
        if (emptyTipView != null) {
            emptyTipView.setText(emptyTip);
        }

        if (goToCompleteView != null) {
            if (showButton) {
                goToCompleteView.setVisibility(View.VISIBLE);
            } else {
                goToCompleteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * fromCcCard picks both the image and the button: the card-holder case shows the button with
     * its begin-add label, any other case hides it.
     */
    public void showEmptyState(String emptyTip, boolean fromCcCard) {
        if (emptyTipView != null) {
            emptyTipView.setText(emptyTip);
        }
        if (fromCcCard) {
            emptyImage.setImageResource(R.drawable.img_guide_cc_logo);
        } else {
            emptyImage.setImageResource(R.drawable.img_none_friends);
        }
        if (goToCompleteView != null) {
            if (fromCcCard) {
                goToCompleteView.setText(R.string.zd_1_9_0_btn_begin_add);
                goToCompleteView.setVisibility(View.VISIBLE);
            } else {
                goToCompleteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The abstract hooks below are package-private, so concrete pages must be in this package.
     */
    abstract void reloadData();

    /**
     * Called from mAccountListener with the account-change type, which is always 3 there.
     */
    abstract void onRelationTypeChanged(int relationType);

    /**
     * The empty-state button passes null here.
     */
    abstract void onEmptyButtonClick(String emptyButtonText);

    abstract void onDataLoaded(String path, int version, JsonObject data);

    public void openChat(ContactPeopleEntity item) {
        if (item != null) {
            ChatDetailActivity.start(getActivity(), null, item.getCpId());
        }
    }

    /**
     * Menu order fixes the index handled below: 0 is follow or unfollow, chosen by relationStatus
     * 1, 1 is add tags, and 2 is similar people.
     */
    public void showPopupMenu(View anchorView, ContactPeopleEntity entity, int adapterPosition) {
        if (entity == null) {
            return;
        }

        final String cpId = entity.getCpId();
        final int type = entity.getUserType();
        List<Pair<String, String>> menus = new ArrayList<>(4);
        if (1 == entity.getRelationStatus()) {
            menus.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu),
                    CommonUtils.getString(R.string.cancel_follow)));
        } else {
            menus.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu),
                    CommonUtils.getString(R.string.person_follow)));
        }
        menus.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_pop_addtips),
                CommonUtils.getString(R.string.add_tags)));
        menus.add(new Pair<>(CommonUtils.getString(R.string.icon_font_ic_similar_people),
                CommonUtils.getString(R.string.view_person_similar)));
        ActionPopup.show(anchorView, menus, new ActionPopup.OnMenuItemSelectListener() {
            @Override
            public void onMenuItemSelect(int position) {
                switch (position) {
                    case 0: {
                        // Passing the current state (relationStatus 1 gives true) makes
                        // setFollowStatus request the opposite, so this entry toggles the follow.
                        setFollowStatus(entity, entity.getRelationStatus() == 1);
                        logClick(0, cpId, adapterPosition, type);
                        break;
                    }
                    case 1:
                        logClick(1, cpId, adapterPosition, type);
                        setFollowStatus(entity, false);
                        break;
                    case 2:
                        // Opens recommendations of people similar to cpId.
                        RecmdDataActivity.start(getActivity(), "similar_person", cpId);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * isFollowing is the current state; FollowManager is asked for !isFollowing. The row is
     * updated only in the callback, with the state FollowManager reports.
     */
    private void setFollowStatus(ContactPeopleEntity entity, boolean isFollowing) {
        FollowManager.getInstance().follow(getActivity(), entity.getCpId(), entity.getUserType(), !isFollowing, new FollowManager.FollowCallback() {
            @Override
            public void onFollowChanged(boolean isFollowed) {
                if (entity != null) {
                    entity.setRelationStatus(isFollowed ? 1 : 0);
                    // Conversion runs on the calling thread; only the database save is moved to
                    // the pool.
                    SuperContact contact = ContactConverter.convert(entity);
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            SuperContactDao.getInstance().save(contact);
                        }
                    });
                }
            }
        });
    }

    public void sendInviteSms(final ContactPeopleEntity data, final int position) {
        // A contact with no phone cannot be sent an SMS, so nothing is logged or requested.
        if (data == null || data.getPhone() == null) {
            return;
        }

        ContactLogger.logInvite("home_recmd", "1", data, data.getPhone(), null,
                position);
        // Example: userType 1 requests invite info with utype 2; any other userType, 0 or 3, uses
        // utype 1.
        int utype = 1 == data.getUserType() ? 2 : 1;
        RecommendApi.getInstance().getInviteInfo(utype, null, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                JsonObject result = response.getData();
                // The SMS composer opens only when the response holds a "url"; it is addressed to
                // the contact's phone, with that url as the message body.
                if (result.has("url")) {
                    String url = result.get("url").getAsString();
                    Intent smsToIntent = new Intent(Intent.ACTION_SENDTO);
                    smsToIntent.setData(Uri.parse("smsto:" + data.getPhone()));
                    smsToIntent.putExtra("sms_body", url);
                    startActivity(smsToIntent);
                }
            }

            @Override
            public void onFailure(int errCode, ErrorData error) {
                super.onFailure(errCode, error);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in onCreateView so the singleton and EventBus drop this
        // fragment when its view is destroyed.
        AccountManager2.getInstance().removeListener(mAccountListener);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Does nothing before bindAdapter has set an adapter; an empty data list shows the empty view
     * in place of the list.
     */
    public void checkEmptyState() {
        if (adapter == null) {
            return;
        }
        if (adapter.getData().size() == 0) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    /**
     * The empty view and the refresh layout are always shown one at a time, never both.
     */
    public void setEmptyVisible(boolean isEmpty) {
        if (isEmpty) {
            emptyRootView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyRootView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    abstract void requestData();

    abstract void onResponse(String path, JsonObject data);

    abstract String getSourcePage();

    /**
     * Subscribed so the EventBus registration has a MAIN handler; it does nothing with the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
    }

    private AccountManager2.AccountChangeListener mAccountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity accountEntity, int type) {
            // Only type 3 changes with a non-null account are forwarded, and only while the
            // fragment is attached, so subclasses can use getActivity safely there.
            if (accountEntity != null && 3 == type) {
                if (!isAdded()) {
                    return;
                }
                onRelationTypeChanged(type);
            }
        }
    };

    /**
     * True only while the fragment is attached to a host activity.
     */
    public boolean isActive() {
        return getActivity() != null && isAdded();
    }

    /**
     * location comes from the host activity. Any other host leaves it null and nothing is logged;
     * action 0 logs follow_click and any other action logs add_tags_click.
     */
    private void logClick(int action, String cpId, int position, int type) {
        String location = null;
        if (getActivity() instanceof HomeActivity) {
            location = "super_address_book";
        } else if (getActivity() instanceof InviteGroupFriendActivity) {
            location = "add_group_member";
        }
        String click = null;
        if (action == 0) {
            click = "follow_click";
        } else {
            click = "add_tags_click";
        }
        if (!CommonUtils.isEmpty(location) && !CommonUtils.isEmpty(click)) {
            LogAgent.action(location, click, CommonUtils.getLogParams().add("cpid", cpId).
                    add("utype", type).add("position ", position).get());
        }
    }

    /**
     * Turns off row selection when the host is one of the three invite or select-friend
     * activities; detached fragments are skipped.
     */
    public void disableAdapterSelection(MainContactAdapter adapter) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof InviteGroupFriendActivity
                || getActivity() instanceof InviteContactFriendActivity
                || getActivity() instanceof SelectSuperContactFriendActivity) {
            adapter.setSelectable(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before or after onActivityCreated, so each path records
        // its flag and tries to load.
        isUserVisible = isVisibleToUser;
        loadDataIfReady();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        loadDataIfReady();
    }

    /**
     * Loads the data once, as soon as the activity is created and the page is visible.
     */
    public void loadDataIfReady() {
        // Example: hint true arrives first, so the activity flag is false and nothing loads;
        // onActivityCreated then sets its flag and triggers lazyLoad. isDataLoaded is set after
        // lazyLoad returns, and later calls do nothing.
        if (isActivityCreated && isUserVisible && !isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
        }
    }

    /**
     * Called at the end of onViewCreated, before lazyLoad.
     */
    abstract void initData();

    abstract void lazyLoad();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent event) {
        if (event != null) {
            // Delivered on the main thread, so the adapter's list can be changed directly.
            updateRelationStatus(event.getCpId(), event.getStatus(), event.isFollowed());
        }
    }

    private void updateRelationStatus(String cpId, int status, boolean followed) {
        // An empty cpId or a missing adapter means there are no rows to match.
        if (TextUtils.isEmpty(cpId)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List dataList = adapter.getData();
        for (int i = 0; i < dataList.size(); i++) {
            // Every row with this cpId is updated, not only the first, and followed becomes
            // relationStatus 1 or 0, the same encoding showPopupMenu reads.
            if (cpId.equals(((ContactPeopleEntity) dataList.get(i)).getCpId())) {
                ((ContactPeopleEntity) dataList.get(i)).setRelationStatus(followed ? 1 : 0);
            }
        }
    }
}
