/*
 * Screen that lists people the user can invite, from phone contacts or from the TYPE_CC source
 * chosen by the intent, and lets the user invite one person or everyone. On start the presenter
 * fires two requests. The reply routed to showContactList fills a paged list inside a load-more
 * wrapper. The reply routed to showFriendList fills a header panel of registered friends. The
 * floating loading view is hidden only once both replies have arrived. Further pages continue from
 * the last row's upload time and the current row count, single-invite results come back through
 * updateInvitedStatus, and EventBus item events refresh the relation status of one row.
 */
package com.pelrofen.zdao.relationship.invitefriend;

import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.relationship.main.adapter.RelationshipPersonItem;
import com.pelrofen.zdao.relationship.main.base.BaseRelationActivity;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.view.OvalImageView;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteFriendActivity extends BaseRelationActivity<InviteFriendPresenter> implements View.OnClickListener, InviteFriendView {
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyTipText;
    private RelativeLayout addFriendPanel;
    /**
     * Three avatar slots in the header panel, filled in initView; showFriendList shows at most
     * this many faces.
     */
    private OvalImageView[] avatarViews;
    private TextView addedFriendsTipText;
    private TextView notZdUsersTipText;
    public TextView inviteButton;
    private RecyclerView recyclerView;
    private TextView toolbarTitle;
    private InviteFriendAdapter adapter;
    private LoadMoreAdapter headerAdapter;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Defaults to contact mode and is replaced from the intent in handleIntent; every branch on
     * the source compares against this string.
     */
    private String inviteType = "TYPE_CONTACT";
    private FloatLoadingView loadingView = null;
    /**
     * Total taken from the latest contact page; it is shown in the header tip and in the
     * invite-all confirmation message.
     */
    private int totalNum = 0;
    private LinearLayout bottomLayout;
    /**
     * Page size, matching the count of 20 the presenter requests; a page shorter than this stops
     * further loading.
     */
    private static final int limit = 20;

    public InviteFriendActivity() {
        avatarViews = new OvalImageView[3];
    }

    /**
     * A missing extra falls back to TYPE_CONTACT, so the string switches in onClick and onResume
     * never see null, which would throw.
     */
    @Override
    protected void handleIntent(Intent intent) {
        inviteType = intent.getStringExtra("EXTRA_KEY_TYPE");
        if (inviteType == null) {
            inviteType = "TYPE_CONTACT";
        }
    }

    /**
     * Builds the header (registered-friends panel plus two tip lines) and attaches it to the
     * adapter; initListener later reads the header count from the adapter, so this must run first.
     */
    @Override
    protected void initView() {
        View addFriendHead = View.inflate(this, R.layout.layout_invite_friend_recycle_head, null);
        notZdUsersTipText = addFriendHead.findViewById(R.id.tv_is_not_zd_users_tip);
        addedFriendsTipText = (TextView) addFriendHead.findViewById(R.id.tv_has_added_zd_friends_tip);
        addFriendPanel = (RelativeLayout) addFriendHead.findViewById(R.id.rl_add_friend_panel);
        addFriendPanel.setOnClickListener(this);

        avatarViews[0] = (OvalImageView) addFriendHead.findViewById(R.id.img_avatar1);
        avatarViews[1] = (OvalImageView) addFriendHead.findViewById(R.id.img_avatar2);
        avatarViews[2] = (OvalImageView) addFriendHead.findViewById(R.id.img_avatar3);

        adapter = new InviteFriendAdapter(this);
        adapter.addHeaderView(addFriendHead);
        // Only btn_accept is registered for child clicks in InviteFriendAdapter.convert, so every
        // call here is a single invite; position is used directly as an index into the adapter's
        // data list.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TestConfigData testConfigData = AppPreferences.getTestConfig();
                // When the test config exists and its flag is set, a confirmation dialog appears
                // first and the invite is sent only from its negative button; with no config or
                // the flag off, the invite is sent at once.
                if (testConfigData != null && testConfigData.isShowPhoneToFriend()) {
                    DialogUtil.showFriendRequestDialog(InviteFriendActivity.this, new AlertDialogHelper.NegativeListener() {
                        @Override
                        public void onNegativeClick() {
                            ((InviteFriendPresenter) presenter).inviteFriend(inviteType, (RelationshipPerson) InviteFriendActivity.this.adapter.getData().get(position), position);
                        }
                    });
                } else {
                    ((InviteFriendPresenter) presenter).inviteFriend(inviteType, (RelationshipPerson) InviteFriendActivity.this.adapter.getData().get(position), position);
                }
            }
        });
    }

    /**
     * Needs adapter to exist with its header already added, because the load-more wrapper below is
     * built from it.
     */
    @Override
    protected void initListener() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_center);
        itemDecoration = new SpaceItemDecoration(CommonUtil.dp2px(this, 65), CommonUtil.dp2px(this, 15), getResources().getColor(R.color.color_E9E9E9));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        inviteButton = (TextView) findViewById(R.id.tv_invite);
        // Starts disabled; showContactList enables it once a loaded page has at least one row that
        // is not yet invited.
        inviteButton.setEnabled(false);
        inviteButton.setOnClickListener(this);

        loadingView = (FloatLoadingView) findViewById(R.id.loading_view);

        // Inflated once and reused; showContactList hands it to the adapter only when the first
        // page comes back empty.
        emptyView = View.inflate(this, R.layout.layout_data_empty, null);
        emptyTipText = (TextView) emptyView.findViewById(R.id.tv_tip);
        emptyImage = (ImageView) emptyView.findViewById(R.id.img_tip);
        emptyImage.setImageDrawable(CommonUtil.getDrawable(R.drawable.img_none_friends));
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        // The wrapper receives the adapter and its header count, which is one here. The recycler
        // view is given the wrapper rather than the adapter, so row refreshes go through
        // headerAdapter.
        headerAdapter = new LoadMoreAdapter(adapter, recyclerView, adapter.getHeaderLayoutCount());
        // Retry after an error and an ordinary load-more both request the next page the same way.
        headerAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadNextPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(headerAdapter);

        // Registered here and unregistered in onDestroy, so onUpdateItemAction only receives
        // events between these two points.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the next-page cursor from the last loaded row's upload time and the row count. For
     * example, with 20 rows whose last upload time is 5000, it requests startId 5000 at offset 20.
     * It does nothing while the list is empty.
     */
    private void loadNextPage() {
        if (adapter != null && !adapter.getData().isEmpty()) {
            String timeId = adapter.getItem(adapter.getData().size() - 1).getUploadTime();

            long startId;
            // An empty upload time falls back to the current time in milliseconds, so parseLong
            // always gets digits from this path.
            if (TextUtils.isEmpty(timeId)) {
                timeId = System.currentTimeMillis() + "";
            }
            startId = Long.parseLong(timeId);
            presenter.loadMore(inviteType, startId, adapter.getData().size(), true);
        }
    }

    /**
     * The flag is not read. This sets the title and asks the presenter for both initial lists of
     * the current source.
     */
    @Override
    protected void loadData(boolean empty) {
        toolbarTitle.setText(R.string.zd_1_9_0_invite_friend_title);
        presenter.loadData(inviteType);
    }


    /**
     * Each flag is set by its matching show method and never reset; both must be true before the
     * loading view is hidden.
     */
    private boolean contactLoaded = false;
    private boolean inviteListLoaded = false;

    /**
     * Calls showLoadingView, which hides the floating loading view, only after both initial
     * replies have been handled.
     */
    private void hideLoadingIfReady() {
        if (contactLoaded && inviteListLoaded) {
            showLoadingView();
        }
    }

    /**
     * Fills the header with the friend count tip and up to three avatars, and hides the panel and
     * tip for a null or empty result. The presenter passes null on error, and that still counts as
     * loaded, so the spinner can clear.
     */
    @Override
    public void showFriendList(FriendListEntity entity) {
        inviteListLoaded = true;
        hideLoadingIfReady();
        List<RelationshipPerson> list = entity != null ? entity.getFriendList() : null;
        if (list != null && list.size() > 0) {
            int friendCount = entity.getmTotalNum();
            addedFriendsTipText.setVisibility(View.VISIBLE);
            addFriendPanel.setVisibility(View.VISIBLE);
            addedFriendsTipText.setText(Html.fromHtml(this.getString(R.string
                    .zd_1_9_0_added_friends_tips, friendCount + "")));
            // For example, 5 friends show 3 avatars, while 2 friends show 2 and set the third slot
            // to GONE.
            int maxCount = list.size() > 3 ? 3 : list.size();
            for (int i = 0; i < avatarViews.length; i++) {
                if (i < maxCount) {
                    avatarViews[i].setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this,
                            list.get(i).getAvatarUrl(),
                            R.drawable.img_default_avatar_50,
                            avatarViews[i]);
                } else {
                    avatarViews[i].setVisibility(View.GONE);
                }
            }
        } else {
            addedFriendsTipText.setVisibility(View.GONE);
            addFriendPanel.setVisibility(View.GONE);
        }
    }

    public void enableInviteButton() {
        if (inviteButton != null) {
            inviteButton.setEnabled(true);
        }
    }

    /**
     * Calls hideLoading on the floating view; hideLoadingIfReady uses it to remove the spinner.
     */
    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected InviteFriendPresenter createPresenter() {
        return new InviteFriendPresenter();
    }

    /**
     * Flags every loaded row as invited and redraws the whole wrapper. Rows on pages not yet
     * loaded keep whatever invited flag the server returns later.
     */
    public void markAllInvited() {
        if (adapter != null && !CommonUtil.isListEmpty(adapter.getData())) {
            for (RelationshipPerson item : adapter.getData()) {
                item.setIsInvited(true);
            }
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls showLoading on the floating view; the presenter calls this from the first-page
     * request's onStart.
     */
    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    @Override
    public void showEmpty() {

    }

    /**
     * Handles one page of invitable people, either the first page or a later one when isLoadMore
     * is true.
     */
    @Override
    public void showContactList(FriendListEntity entity, boolean isLoadMore) {
        contactLoaded = true;
        hideLoadingIfReady();
        List<RelationshipPerson> list = entity != null ? entity.getFriendList() : null;
        if (!CommonUtil.isListEmpty(list)) {
            // The invite-all button is enabled if at least one row in this page is not invited; a
            // page where everyone is invited leaves the button as it was.
            for (RelationshipPerson item : list) {
                if (!item.isInvited()) {
                    enableInviteButton();
                    break;
                }
            }
            // addData appends, so later pages extend the list rather than replacing it.
            adapter.addData(list);
            inviteButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            notZdUsersTipText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            totalNum = entity.getTotalNum();
            notZdUsersTipText.setText(this.getString(R.string.zd_1_9_0_add_other_friends_tips, totalNum + ""));
            // A full page of 20 passes true so the wrapper may load again; a page of 12 passes
            // false and ends paging.
            if (list.size() < limit) {
                headerAdapter.finishLoad(false);
            } else {
                headerAdapter.finishLoad(true);
            }
        } else {
            // An empty later page only ends paging and keeps the rows already shown.
            if (isLoadMore && headerAdapter != null) {
                headerAdapter.finishLoad(false);
                return;
            }
            // On an empty first page, this hides the invite controls, picks a source-specific tip,
            // clears the data, shows the empty view together with the header and turns load-more
            // off.
            inviteButton.setVisibility(View.GONE);
            boolean isContact = TextUtils.equals(inviteType,
                    "TYPE_CONTACT");
            if (isContact) {
                emptyTipText.setText(R.string.zd_1_9_0_empty_tips_contact);
            } else {
                emptyTipText.setText(R.string.zd_1_9_0_empty_tips_cc);
            }
            emptyView.setVisibility(View.VISIBLE);
            notZdUsersTipText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            adapter.setNewData(null);
            adapter.setEmptyView(emptyView);
            // Keeps the header panel visible alongside the empty view instead of hiding it.
            adapter.setHeaderAndEmpty(true);
            if (headerAdapter != null) {
                headerAdapter.setLoadMoreEnabled(false);
            }
        }
    }

    /**
     * Acts only on the invite-all button, opening the confirmation dialog with the current
     * totalNum.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        //一键邀请
        if (viewId == R.id.tv_invite) {
            showInviteAllDialog(totalNum);
            switch (inviteType) {
                case "TYPE_CONTACT":
                    break;
                case "TYPE_CC":
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Logs one page view per source type; any other type string logs nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        switch (inviteType) {
            case "TYPE_CONTACT":
                LogAgent.pageView("mobile_invite");
                break;
            case "TYPE_CC":
                LogAgent.pageView("camcard_invite");
                break;
        }

    }

    /**
     * The message combines the total with a source-specific name. The negative button carries the
     * yes text and performs the invite; the positive button only cancels.
     */
    private void showInviteAllDialog(int totalNum) {
        boolean useContact = TextUtils.equals(inviteType, "TYPE_CONTACT");
        String cc = getString(useContact ? R.string.m_contacts : R.string
                .zd_1_9_0_invite_all_cc);
        AlertDialogHelper helper = new AlertDialogHelper(this);
        helper.setTitle(R.string.zd_1_9_0_invite_all);
        helper.setMessage(this.getString(R.string.zd_1_9_0_invite_all_message, totalNum + "", cc));
        helper.setNegativeButton(R.string.invite_all_dialog_yes,
                new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        // The button is disabled and every loaded row is marked invited before the
                        // request is sent. The callbacks only log, so these marks stay whatever
                        // the result.
                        inviteButton.setEnabled(false);
                        markAllInvited();
                        boolean isContact = TextUtils.equals(inviteType,
                                "TYPE_CONTACT");
                        if (isContact) {
                            // Contact source: an "invite" request with the current time and no
                            // phone id, unlike the single invite in the presenter, which passes
                            // one person's phone id.
                            UserApiClient.getInstance().searchFriendsFiltered(AccountManager2.getInstance().getUserId()
                                    , "invite", "" + System.currentTimeMillis(),
                                    null, null, null, false, null, new DefaultCallback<FriendListEntity>() {
                                        @Override
                                        public void onSuccess(BaseEntity<FriendListEntity> entity) {
                                            super.onSuccess(entity);
                                            LogUtil.info("InviteFriendActivity", "loadError 一键邀请---->");
                                        }

                                        @Override
                                        public void onErrorResponse(int code, ErrorData err) {
                                            super.onErrorResponse(code, err);
                                            LogUtil.info("InviteFriendActivity", "loadError 一键邀请---->" + err
                                                    .toString());
                                        }
                                    });
                        } else {
                            // Other source: an "invite_user" request with "all" in the slot where
                            // a single invite passes one phone number.
                            UserApiClient.getInstance().loadPersonTagsList(AccountManager2.getInstance()
                                            .getUserId(),
                                    "invite_user", "all", null, null, null, null,
                                    new DefaultCallback<FriendListEntity>() {
                                        @Override
                                        public void onSuccess(BaseEntity<FriendListEntity> entity) {
                                            super.onSuccess(entity);
                                            LogUtil.info("InviteFriendActivity", "loadError 一键邀请---->");
                                        }

                                        @Override
                                        public void onErrorResponse(int code, ErrorData err) {
                                            super.onErrorResponse(code, err);
                                            LogUtil.info("InviteFriendActivity", "loadError  一键邀请---->" + err
                                                    .toString());
                                        }
                                    });
                        }

                    }
                }
        );
        helper.setPositiveButton(R.string.cancel, null);
        helper.show();
    }

    /**
     * Runs on the main thread. It refetches the relation status for the person in the event and
     * redraws that row, using the event's itemType as the position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemAction(final RelationshipPersonItem relationshipPersonItem) {
        if (adapter == null) {
            return;
        }
        final RelationshipPerson person = relationshipPersonItem.person;
        final int position = relationshipPersonItem.itemType;
        UserApiClient.getInstance().loadRelationData(person.getPersonId(), person.getUtype(), new
                DefaultCallback<RelationData>() {
                    @Override
                    public void onSuccess(BaseEntity<RelationData> entity) {
                        super.onSuccess(entity);
                        RelationData relationData = entity.getData();
                        if (relationData != null) {
                            String userRelation = relationData.getRelationStatus();
                            updateRelationStatus(person, userRelation, position);
                        }
                    }
                });
    }

    /**
     * Converts the status string with NumberUtils.toInt and notifies the wrapper with the person
     * as payload; any exception is caught, and the row then stays as drawn.
     */
    private void updateRelationStatus(RelationshipPerson person, String userRelation, int position) {
        try {
            person.setmUserRelation(NumberUtils.toInt(userRelation));
            headerAdapter.notifyItemChanged(position, person);
        } catch (Exception e) {

        }
    }

    /**
     * The presenter passes a data index, while the wrapper's positions include the single header,
     * so data index 0 is wrapper row 1. An index outside the data is caught and ignored.
     */
    @Override
    public void updateInvitedStatus(int position, boolean isInvited) {
        try {
            if (adapter != null) {
                RelationshipPerson item = adapter.getItem(position);
                item.setIsInvited(isInvited);
                headerAdapter.notifyItemChanged(position + 1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called by the presenter when a later page fails; the wrapper's error state leads back to
     * loadNextPage through onRetry.
     */
    @Override
    public void onLoadError() {
        if (headerAdapter != null) {
            headerAdapter.showLoadError();
        }
    }
}
