/*
 * Shows the signed-in user's followers in a paged list, fetched from the user API by a follow-time
 * cursor and drawn by a follower adapter. Loading starts from four places: loadWhenVisible once
 * the page is visible and its activity exists, pull-to-refresh, a login event, and load-more for
 * VIP users. Non-VIP users get at most three followers on the first page plus a footer offering
 * VIP, and load-more then ends at once. A row tap either opens the profile or feeds the shared
 * ContactSelectionManager, depending on the select type. The fragment is registered with that
 * manager and with EventBus while its view exists, so selection changes and follow-status events
 * keep the rows up to date.
 */
package com.pelrofen.zdao.home.supercontact.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.request.SimpleApiCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.base.BaseCallback;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.base.BooleanCallback;
import com.pelrofen.zdao.eventbus.FocusStatusEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.home.main.view.ActionPopup;
import com.pelrofen.zdao.home.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.home.supercontact.selection.ContactChangeListener;
import com.pelrofen.zdao.home.supercontact.selection.ContactSelectionManager;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.relationship.MyFollowerActivity;
import com.pelrofen.zdao.relationship.MyFollowerAdapter;
import com.pelrofen.zdao.relationship.PersonBasicEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.wallet.manager.VipManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 粉丝列表页
 */

public class FansListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, ContactChangeListener {
    /**
     * Read from the "relation_type" argument and used only to pick the label sent with the VIP
     * offer: 0 gives "person_followers", any other value gives "super_address_book".
     */
    protected int relationType;
    /**
     * Read from the "member_select_type" argument. It decides what a row tap does, and it decides
     * whether selection updates redraw the list, which happens only for type 1.
     */
    protected int memberSelectType;
    SimpleRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyFollowerAdapter followerAdapter;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * The follow time of the last loaded follower; 0 requests the first page.
     */
    private long followTimeCursor;
    /**
     * These three flags gate the one-time lazy load. setUserVisibleHint sets isUserVisible,
     * onActivityCreated sets isActivityCreated, and loadWhenVisible sets hasLoaded after its first
     * load attempt.
     */
    public boolean isUserVisible;
    public boolean isActivityCreated;
    public boolean hasLoaded;

    /**
     * Stores both values under the keys that handleArguments reads back. For example,
     * newInstance(0, 1) gives a page whose VIP label is "person_followers" and whose taps toggle
     * multi-selection.
     */
    public static FansListFragment newInstance(int relationType, int memberSelectType) {
        Bundle bundle = new Bundle();
        bundle.putInt("relation_type", relationType);
        bundle.putInt("member_select_type", memberSelectType);
        FansListFragment fragment = new FansListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the list, the tap handlers, the empty view and pull-to-refresh. It does not load data
     * itself; the first request comes from loadWhenVisible.
     */
    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (SimpleRefreshLayout) view.findViewById(R.id.swipe_refresh);
        followerAdapter = new MyFollowerAdapter(R.layout.item_people_fans);
        recyclerView.setAdapter(followerAdapter);
        followerAdapter.setOnLoadMoreListener(this, recyclerView);
        // Keeps load-more from firing when the first page does not fill the screen.
        followerAdapter.disableLoadMoreIfNotFullPage();
        followerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PersonBasicEntity.PersonBasicData item = (PersonBasicEntity.PersonBasicData) adapter.getItem(position);
                int rescId = view.getId();
                switch (rescId) {
                    // The message icon opens a chat keyed by the follower's cpid; a row without a
                    // cpid does nothing.
                    case R.id.icon_message:
                        if (item == null || CommonUtils.isEmptyText(item.getCpid())) {
                            return;
                        }
                        ChatDetailActivity.start(getActivity(), null, item.getCpid());
                        break;
                    case R.id.icon_more:
                        if (item == null) {
                            return;
                        }
                        // The popup gets the follower's cpid, utype and current follow state. Its
                        // callback supplies the new follow state, and the callback's first
                        // argument is ignored.
                        ActionPopup.show(view, item.getCpid(),
                                item.getUtype(), item.isFollowing(), new BaseCallback<Integer, Boolean>() {
                                    @Override
                                    public void onResult(Integer cpid, Boolean isFollowing) {
                                        // Keeps the row's follow state in line with the choice
                                        // made in the popup.
                                        item.setFollowStatus(isFollowing ? 1 : 0);
                                    }
                                });
                        break;
                }
            }
        });

        followerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PersonBasicEntity.PersonBasicData item = (PersonBasicEntity.PersonBasicData) adapter.getItem(position);
                if (item == null || CommonUtils.isEmptyText(item.getCpid())) {
                    return;
                }

                // Select type 1 toggles multi-selection and broadcasts the full selection; types 2
                // and 3 report a single pick; any other type opens the profile.
                if (memberSelectType == 1) {
                    // The follower row is converted to a ContactPeopleEntity because the selection
                    // manager works only with that type.
                    ContactPeopleEntity contactPeopleEntity = ContactConverter.toContactPeople(item);
                    if (ContactSelectionManager.getInstance().isSelected(contactPeopleEntity)) {
                        ContactSelectionManager.getInstance().unselect(contactPeopleEntity);
                    } else {
                        ContactSelectionManager.getInstance().select(contactPeopleEntity);
                    }
                    // The update goes out with a null tag. This fragment is one of the registered
                    // listeners, so its own onContactsUpdated redraws the rows.
                    ContactSelectionManager.getInstance().dispatchContactsUpdated(null, ContactSelectionManager.getInstance().getSelected());
                } else if (memberSelectType == 3) {
                    ContactPeopleEntity contactPeopleEntity = ContactConverter.toContactPeople(item);
                    // Type 3 and type 2 behave the same: each sends the single picked contact,
                    // with a null tag, to the listeners of ContactSelectionManager.
                    ContactSelectionManager.getInstance().dispatchContactChanged(null, contactPeopleEntity);
                } else if (memberSelectType == 2) {
                    ContactPeopleEntity contactPeopleEntity = ContactConverter.toContactPeople(item);
                    ContactSelectionManager.getInstance().dispatchContactChanged(null, contactPeopleEntity);
                } else {
                    // The profile screen is opened from the row's cpid and utype.
                    PersonDetailActivity.start(getActivity(), item.getCpid(), item.getUtype());
                }
            }
        });

        // createEmptyView must run before setEmptyState, since it assigns the text and image views
        // that setEmptyState writes to.
        followerAdapter.setEmptyView(createEmptyView());
        setEmptyState(R.string.no_follower, R.drawable.img_none_friends);
        // Pull-to-refresh always reloads the first page, even when there is no network.
        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onPullProgress(View layout, float percent) {

            }

            @Override
            public void onRefresh(View layout) {
                // The refresh indicator reports only the network state, not the result of the
                // reload that follows.
                if (!CommonUtils.isNetworkConnected()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                } else {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
                }

                followTimeCursor = 0;
                // Passing false restarts the cursor at 0, so the response replaces the list
                // instead of adding to it.
                loadFollowers(false);
            }

            @Override
            public void onRefreshStop(View layout) {
            }
        });
    }

    /**
     * Reads the same two keys that newInstance writes.
     */
    @Override
    protected void handleArguments(Bundle bundle) {
        relationType = bundle.getInt("relation_type");
        memberSelectType = bundle.getInt("member_select_type");
    }

    @Override
    protected void initData(View view) {
        // Hands the select type read from the arguments to the adapter.
        followerAdapter.setMemberSelectType(memberSelectType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    /**
     * Inflated without a parent. It also stores the text and image views that setEmptyState
     * changes later.
     */
    private View createEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_data_empty, null);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_tip);
        emptyImage = (ImageView) emptyView.findViewById(R.id.img_tip);
        return emptyView;
    }

    /**
     * Both arguments are resource ids. For example, setEmptyState(R.string.no_follower, -1)
     * changes only the text.
     */
    void setEmptyState(int stringDes, int drawableRes) {
        emptyText.setText(stringDes);
        // Passing -1 keeps the current image and changes only the text.
        if (drawableRes != -1) {
            emptyImage.setImageResource(drawableRes);
        }
    }

    /**
     * With false, the cursor is reset to 0 and the result replaces the list. With true, the
     * request continues from the last stored follow time and the result is added to the list.
     */
    private void loadFollowers(final boolean isLoadMore) {
        if (!isLoadMore) {
            followTimeCursor = 0;
        }
        SimpleApiCallback<PersonBasicEntity> callback = new SimpleApiCallback<PersonBasicEntity>() {
            @Override
            public void onSuccess(BaseEntity<PersonBasicEntity> response) {
                // The base callback runs first; after that, nothing more happens once the fragment
                // is detached.
                super.onSuccess(response);
                // Callbacks arriving after the fragment is detached are ignored.
                if (!isAdded()) {
                    return;
                }
                PersonBasicEntity personRelationEntity = response.getData();
                if (personRelationEntity == null || CommonUtils.isEmpty(personRelationEntity.getList())) {
                    // An empty page ends paging; passing true hides the end-of-list footer.
                    followerAdapter.loadMoreEnd(true);
                    return;
                }
                if (isLoadMore) {
                    // New rows are added at the end, and loadMoreComplete lets the adapter ask for
                    // the next page.
                    followerAdapter.addData(personRelationEntity.getList());
                    followerAdapter.loadMoreComplete();
                } else {
                    // VIP status is checked only when the first page arrives; later pages are not
                    // trimmed.
                    if (AccountManager.getInstance().isVip()) {
                        followerAdapter.setNewData(personRelationEntity.getList());
                    } else {
                        // users without VIP see only the first three followers
                        if (personRelationEntity.getList().size() > 3) {
                            // The footer with the VIP offer is added only when the list is cut
                            // down to three.
                            followerAdapter.setNewData(personRelationEntity.getList().subList(0, 3));
                            followerAdapter.setFooterView(createVisitorLimitView());
                        } else {
                            followerAdapter.setNewData(personRelationEntity.getList());
                        }
                    }
                }

                // The cursor moves to the last item of the full page received, not the truncated
                // list, so later pages continue after the whole page.
                PersonBasicEntity.PersonBasicData personBasicData = personRelationEntity.getList().get(personRelationEntity.getList().size() -1);
                // For example, if the last follower in the page has follow time 1500, the next
                // load-more sends 1500 as the cursor.
                followTimeCursor = personBasicData.getFollowTime();
            }

            @Override
            public void onFailure(final Throwable e) {
                super.onFailure(e);
                // Only a failed load-more marks the footer as failed. A failed first page shows
                // only the network toast, and that toast appears even when the fragment is
                // detached.
                if (isLoadMore && isAdded()) {
                    followerAdapter.loadMoreFail();
                }
                CommonUtils.showToastRes(R.string.net_work_err);
            }
        };

        // Requests the "follower_list" relation from the current cursor. The result is handled
        // later in the callback above.
        UserApiClient.getInstance().loadPersonBasic("follower_list", followTimeCursor, callback);
    }

    /**
     * Builds the footer that non-VIP users see under the three visible followers. Its buy button
     * starts the VIP purchase flow.
     */
    private View createVisitorLimitView() {
        View limitView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_visitor_limit, null);
        TextView tvBuy = (TextView) limitView.findViewById(R.id.tv_vip);
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isActivityFinishing(getActivity())) {
                    return;
                }

                // For example, relationType 0 sends "person_followers" and relationType 2 sends
                // "super_address_book".
                String relation = relationType == 0 ? "person_followers" : "super_address_book";
                BooleanCallback<Boolean> iMyFollowerCallback = new BooleanCallback<Boolean>() {
                    @Override
                    public void onResult(@Nullable Boolean isOpenedVip) {
                        // A null or false result means VIP was not opened, so the page stays as it
                        // is.
                        if (isOpenedVip == null || !isOpenedVip) {
                            return;
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }

                        // Starts the full follower screen from the activity that is finishing, so
                        // the list can be shown without the limit.
                        MyFollowerActivity.start(getActivity());
                    }
                };
                // Opens the VIP purchase with a prompt, the relation label and the
                // "perfollower_show" source. The callback then receives whether VIP was actually
                // opened.
                VipManager.openVip(getActivity(), "开通会员即可查看全部粉丝", relation, "perfollower_show", iMyFollowerCallback);
            }
        });
        return limitView;
    }

    /**
     * VIP users page through followers by the follow-time cursor. For non-VIP users the footer is
     * ended and hidden, and no request is sent.
     */
    @Override
    public void onLoadMoreRequested() {
        // Non-VIP users never page beyond the first response.
        if (followerAdapter != null && !AccountManager.getInstance().isVip()) {
            followerAdapter.loadMoreEnd(true);
            return;
        }

        loadFollowers(true);
    }

    /**
     * Only multi-select mode (type 1) redraws, so that rows reflect the new selection. Other modes
     * ignore bulk updates.
     */
    @Override
    public void onContactsUpdated(String tag, List<ContactPeopleEntity> newChoiceList) {
        if (1 == memberSelectType) {
            if (followerAdapter != null) {
                followerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Single-contact changes need no action in this list.
     */
    @Override
    public void onContactChanged(String tag, ContactPeopleEntity contactPeopleEntity) {

    }

    /**
     * Registration happens here and not in onCreate, so events and selection callbacks arrive only
     * while a view and adapter exist.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ContactSelectionManager.getInstance().register(this);
        // Both the EventBus and selection registrations are undone in onDestroyView.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ContactSelectionManager.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent stateChangeEvent) {
        // Only a login is handled here; a logout leaves the current list as it is.
        if (stateChangeEvent.isLogin()) {
            followTimeCursor = 0;
            // After a login the old list is cleared and the first page is requested again.
            followerAdapter.setNewData(null);
            loadFollowers(false);
        }

    }

    /**
     * Records the visibility and then lets loadWhenVisible decide whether this is the moment to
     * load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        loadWhenVisible();
    }

    /**
     * Records that the activity exists and then lets loadWhenVisible decide whether to load.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        loadWhenVisible();
    }

    /**
     * Without a logged-in user no request is made.
     */
    private void refreshIfLoggedIn() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            loadFollowers(false);
        }
    }

    /**
     * For example, in a pager setUserVisibleHint(true) may arrive before onActivityCreated. The
     * first call skips because isActivityCreated is false, the second call loads, and after that
     * hasLoaded blocks any further loads from here.
     */
    public void loadWhenVisible() {
        // Loads once, when the fragment is both visible and its activity is created; inside
        // MyFollowerActivity it loads on every call.
        if ((isActivityCreated && isUserVisible && !hasLoaded)
                || (getActivity() != null && getActivity() instanceof MyFollowerActivity)) {
            refreshIfLoggedIn();
            // hasLoaded is set even when the user is not logged in, so a later visibility change
            // does not retry.
            hasLoaded = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusStatusChange(FocusStatusEvent event) {
        if (event != null) {
            updateFollowStatus(event.getCpid(), event.getUtype(), event.isFollow());
        }
    }

    /**
     * Rows are matched by cpid alone, and an empty cpid makes the method do nothing.
     */
    private void updateFollowStatus(String cpid, int utype, boolean follow) {
        if (TextUtils.isEmpty(cpid) || followerAdapter == null) {
            return;
        }

        // The list returned is the adapter's own data, so changing an entry here changes the data
        // the rows are bound to.
        List<PersonBasicEntity.PersonBasicData> list = followerAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            PersonBasicEntity.PersonBasicData data = list.get(i);
            // Every row with the same cpid is updated, but no redraw is requested here.
            if (data != null && cpid.equals(data.getCpid())) {
                data.setFollowStatus(follow ? 1 : 0);
            }
        }

    }

}
