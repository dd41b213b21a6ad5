/*
 * Screen for choosing a conversation to send or share an item to, or several people to add to a
 * group. Launch helpers reset the shared ContactSelectManager selection and pass extras that
 * readExtras reads. loadData then fills the list either from recent private conversations or,
 * paged by followCursor, from the follower list through FollowerListCallback. In single mode a tap
 * runs a permission check and a confirmation before the item goes to ContactSelectManager and the
 * screen finishes with RESULT_OK. In multi mode taps toggle selection, and a horizontal bottom
 * list mirrors the manager's selected people.
 */
package com.pelrofen.zdao.home.supercontact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.retrofit.entity.AccidMapData;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.home.supercontact.adapter.SelectFriendAdapter;
import com.pelrofen.zdao.home.supercontact.adapter.SelectFriendBottomAdapter;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.relationship.PersonBasicEntity;
import com.pelrofen.zdao.search.CommonSearchActivity;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.supercontact.select.SelectListener;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.FirstMsgLimitHelper;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人
 */
public class SelectFriendActivity extends BaseActivity implements SelectListener, View.OnClickListener {
    /**
     * Log tag taken from the runtime class's simple name.
     */
    private final String tag = this.getClass().getSimpleName();
    private String title;
    /**
     * Set by the launch helpers; decides tap behaviour, whether the bottom bar exists and which
     * search module opens.
     */
    private boolean multiMode;
    private RecyclerView recyclerView;
    private String searchLabel;
    private String attentionLabel;
    /**
     * Group used by the share row and also given to ContactSelectManager; when empty, the share
     * row does nothing.
     */
    private String groupId;
    /**
     * True pages the list from the follower list with load-more enabled; false fills it once from
     * recent private conversations.
     */
    private boolean showFollowMe;

    /**
     * Created only in multi mode, so any code touching it or bottomAdapter must first check
     * multiMode or null.
     */
    private RecyclerView bottomRecyclerView;

    /**
     * Package-visible so the follower callbacks in this package can update it directly.
     */
    SelectFriendAdapter adapter;
    private SelectFriendBottomAdapter bottomAdapter;
    /**
     * Follow time of the last follower received, written by FollowerListCallback; the next
     * follower request sends it, and a first load resets it to 0.
     */
    long followCursor;
    private boolean shareWechatHidden;
    private boolean showSearchHint;

    public SelectFriendActivity() {
        followCursor = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_friend;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy stops the singleton from calling this
        // activity after it is destroyed.
        ContactSelectManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContactSelectManager.getInstance().removeListener(this);
    }

    @Override
    protected void readExtras(Bundle bundle) {
        this.title = bundle.getString("key_title");
        this.multiMode = bundle.getBoolean("key_multi_mode");
        this.searchLabel = bundle.getString("key_label_search");
        this.attentionLabel = bundle.getString("key_label_attention");
        bundle.getBoolean("key_is_need_no_zdao");
        this.showSearchHint = bundle.getBoolean("KEY_SHOW_SEARCH_HINT");
        String selectCpId = bundle.getString("key_select_cp_id");
        ContactSelectManager.getInstance().setLastCpId(selectCpId);
        ContactSelectManager.getInstance().loadPersonById(selectCpId);
        //是否分享微信隐藏
        shareWechatHidden = bundle.getBoolean("key_share_wechat_hide");
        this.groupId = bundle.getString("key_group_id");
        ContactSelectManager.getInstance().setGroupId(groupId);
        this.showFollowMe = bundle.getBoolean("KEY_SHOW_FOLLOW_ME", false);
    }

    @Override
    protected void loadData() {
        // showFollowMe chooses the data source; only the follower path pages.
        if (showFollowMe) {
            loadFollowerList(false);
        } else {
            loadRecentConversations();
        }
    }

    @Override
    protected void initViews() {
        initToolbar();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SelectFriendAdapter(multiMode);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        // With no item animator, rows redrawn by notifyItemChanged or notifyDataSetChanged update
        // without animation.
        recyclerView.setItemAnimator(null);
        addSearchHeader();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the row, rebuilds the bottom list from the manager's selection, scrolls
                // to its last entry and refreshes the count.
                if (multiMode) {
                    SelectFriendActivity.this.adapter.toggleSelect(position);
                    bottomAdapter.setNewData(ContactSelectManager.getInstance().getSelectedPeople());
                    if (bottomAdapter.getItemCount() > 0) {
                        bottomRecyclerView.smoothScrollToPosition(bottomAdapter.getItemCount() - 1);
                    }
                    updateSelectCount();
                } else {
                    SelectFriendAdapter.SelectFriendItem item = (SelectFriendAdapter.SelectFriendItem) SelectFriendActivity.this.adapter.getItem(position);
                    sendToItem(item);
                }
            }
        });
        // Load-more is wired only in follower mode; each request appends a page using
        // followCursor.
        if (showFollowMe) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadFollowerList(true);
                }
            }, recyclerView);
        }

        if (multiMode) {
            initBottomList();
            setClickListener(R.id.tv_done, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Names are cleaned of highlight markup before the result returns to the
                    // caller.
                    stripHighlightTags();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        } else {
            // In single mode the bottom bar is hidden and bottomAdapter stays null.
            setViewVisibility(R.id.rl_bottom, View.GONE);
        }
    }

    /**
     * Runs a per-type check before confirming. A private item fetches the user and runs a send
     * precheck. A group item goes through GroupMemberTask to get the group name. Both paths end in
     * sendCallback with a display title, while null items and other types do nothing.
     */
    private void sendToItem(SelectFriendAdapter.SelectFriendItem item) {
        final ResultCallback2<String> sendCallback = new ResultCallback2<String>() {

            @Override
            public void onResult(String title) {
                // A group target from a non-VIP account gets the group limit dialog instead of the
                // confirmation.
                Conversation.ConversationType cType = item != null ? item.getConversationType() : null;
                if (CommonUtil.isConversationType(cType, Conversation.ConversationType.GROUP)
                        && !AccountManager.getInstance().isVip()) {
                    VipConstraintDialog.showCreateGroupLimit(SelectFriendActivity.this, null);
                    return;
                }
                String name = "确认发送给" + title + "吗？";
                DialogUtil.showMessageDialog(SelectFriendActivity.this, name, CommonUtil.getString(R.string.ok), new AlertDialogHelper.SingleButtonListener() {
                    @Override
                    public void onSingleClick() {
                        // The chosen item is handed to ContactSelectManager; the activity result
                        // itself carries only RESULT_OK and no data.
                        ContactSelectManager.getInstance().setAdapterListener(item);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        };
        if (item != null && item.getConversationType() == Conversation.ConversationType.PRIVATE) {
            final String targetId = item.getTargetId();
            ImUserManager.getInstance().fetchUser(targetId, new ResultCallback2<UserInfo2>() {
                @Override
                public void onResult(final UserInfo2 userInfo) {
                    if (userInfo == null
                            || CommonUtil.isEmpty(userInfo.getCpId())) {
                        CommonUtil.showToast(R.string.handle_error);
                    } else {
                        String accid = userInfo.getCpId();
                        // Codes 0 and 2 both go on to confirmation, using the user's name or a
                        // placeholder when it is empty. Codes 612, 602, 630 and 631 each show
                        // their own notice. A null or any other code shows a generic failure
                        // toast.
                        RongIMManager.getInstance().precheckSend(accid, new PairCallback<Integer, CommonEntity>() {
                            @Override
                            public void onResult(Integer code, CommonEntity commonEntity) {
                                // A null code is logged as -1.
                                LogUtil.debug(tag, "getPreCheckSendMessage " + (code == null ? -1 : code));
                                if (code != null && code == 0) {
                                    if (CommonUtil.isEmpty(userInfo.getName())) {
                                        sendCallback.onResult(CommonUtil.getString(R.string.non_name));
                                    } else {
                                        sendCallback.onResult(userInfo.getName());
                                    }
                                } else if (code != null && code == 2) {
                                    //陌生人 预处理
                                    if (CommonUtil.isEmpty(userInfo.getName())) {
                                        sendCallback.onResult(CommonUtil.getString(R.string.non_name));
                                    } else {
                                        sendCallback.onResult(userInfo.getName());
                                    }
                                    LogUtil.info(tag, "陌生人");
                                } else if (code != null && code == 612) {
                                    CommonUtil.showToast("发送失败，对方开启了红包防骚扰");
                                } else if (code != null && code == 602) {
                                    // When the precheck returns no entity, the dialog gets a limit
                                    // of 3.
                                    int firstMsgLimit = commonEntity != null ? commonEntity.getFirstMsgLimit() : 3;
                                    // Here title resolves to the activity's screen title field.
                                    VipConstraintDialog.showForeignerChatLimit(SelectFriendActivity.this, 0, firstMsgLimit, title, null);
                                } else if (code != null && code == 630) {
                                    AlertDialogHelper dialogHelper = new AlertDialogHelper(SelectFriendActivity.this);
                                    dialogHelper.setTitle(title);
                                    // The message is formatted with the limit from
                                    // FirstMsgLimitHelper.
                                    dialogHelper.setMessage(CommonUtil.getString(R.string.precheck_hint_text_last, FirstMsgLimitHelper.INSTANCE.firstMsgLimit()));
                                    dialogHelper.setPositiveButton(R.string.got_it, () -> {
                                    });
                                    dialogHelper.show();
                                } else if (code != null && code == 631) {
                                    BuyVipDialogManager.showChatDialog(SelectFriendActivity.this, CommonUtil.getString(R.string.vip_buy_dialog_chat_title));
                                } else {
                                    CommonUtil.showToast("发送失败，请检查是否有发送权限");
                                }
                            }
                        });
                    }
                }
            });
        } else if (item != null && item.getConversationType() == Conversation.ConversationType.GROUP) {
            String groupId = item.getTargetId();
            // An empty group id shows an error toast; otherwise checkCanSpeak receives a
            // GroupMemberTask whose chain ends in sendCallback with the group's display name.
            if (CommonUtil.isEmpty(groupId)) {
                CommonUtil.showToast(R.string.handle_error);
            } else {
                GroupManager.getInstance().checkCanSpeak(groupId, new GroupMemberTask(this, groupId, sendCallback));
            }
        }
    }

    /**
     * Maps follower records to rows by collecting each person's cpid, asking ZdimService for their
     * accids and building one PRIVATE conversation per returned accid. Empty input or an error
     * response reports null to the callback. Row order follows the iteration order of the returned
     * accid map.
     */
    final void loadConversationsFromPersons(List<PersonBasicEntity.PersonBasicData> accids,
                                            final ResultCallback2<List<SelectFriendAdapter.SelectFriendItem>> callback) {

        final List<String> cpids = new ArrayList<>();
        if (!CommonUtil.isEmptyList(accids)) {
            for (PersonBasicEntity.PersonBasicData personBasicData : accids) {
                cpids.add(personBasicData.getCpid());
            }
        } else {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        ZdimService.getInstance().queryCpUsers(cpids, new DefaultCallback<AccidMapData>() {
            @Override
            public void onSuccess(BaseEntity<AccidMapData> entity) {
                super.onSuccess(entity);
                if (entity != null && entity.getData() != null && entity.getData().accidList != null) {
                    List<SelectFriendAdapter.SelectFriendItem> items = new ArrayList<>();
                    // One row per accid value, so the row count matches the map's size, not the
                    // input size.
                    for (String accid : entity.getData().accidList.values()) {
                        Conversation conversation = Conversation.obtain(Conversation.ConversationType.PRIVATE, accid, null);
                        items.add(new SelectFriendAdapter.SelectFriendItem(conversation));
                    }
                    if (callback != null) {
                        callback.onResult(items);
                    }
                }
            }

            @Override
            public void onErrorResponse(int errCode, ErrorData response) {
                super.onErrorResponse(errCode, response);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Adds the header with search, followed-people and share rows. Labels from the extras replace
     * the layout's text only when non-empty. The share row is hidden when shareWechatHidden is
     * set, and the search hint shows only with showSearchHint.
     */
    private void addSearchHeader() {
        View headView = LayoutInflater.from(this).inflate(R.layout.view_head_select_friend, null);
        adapter.addHeaderView(headView);
        TextView tv_label_search = headView.findViewById(R.id.tv_label_search);
        if (!CommonUtil.isEmpty(searchLabel)) {
            tv_label_search.setText(searchLabel);
        }
        TextView tv_label_attention = headView.findViewById(R.id.tv_label_attention);
        if (!CommonUtil.isEmpty(attentionLabel)) {
            tv_label_attention.setText(attentionLabel);
        }
        // Each header row is routed to onClick by its view id.
        headView.findViewById(R.id.rl_select_search).setOnClickListener(this);
        headView.findViewById(R.id.rl_select_follower).setOnClickListener(this);
        headView.findViewById(R.id.rl_select_wechat).setOnClickListener(this);
        headView.findViewById(R.id.rl_select_wechat).setVisibility(shareWechatHidden ? View.GONE : View.VISIBLE);
        headView.findViewById(R.id.tv_search_hint).setVisibility(showSearchHint ? View.VISIBLE : View.GONE);
        headView.findViewById(R.id.rl_select_wechat).setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // Going back this way finishes without setting a result, so the caller sees
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTv = findViewById(R.id.tv_toolbar_center);
        // Falls back to the send_to string when no title extra was given.
        if (CommonUtil.isEmpty(title)) {
            titleTv.setText(R.string.send_to);
        } else {
            titleTv.setText(title);
        }
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    public void onListChanged(String requestId, List<ContactPeopleEntity> selectedPeople) {
        if (bottomAdapter != null) {
            bottomAdapter.setNewData(ContactSelectManager.getInstance().getSelectedPeople());
            if (bottomAdapter.getItemCount() > 0) {
                bottomRecyclerView.smoothScrollToPosition(bottomAdapter.getItemCount() - 1);
            }
        }
        updateSelectCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(String requestId, final ContactPeopleEntity people) {
        if (people == null || CommonUtil.isEmpty(people.getCpId())) {
            return;
        }
        final String cpId = people.getCpId();
        ImUserManager.getInstance().getUserAsync(cpId, new ResultCallback2<UserInfo2>() {

            @Override
            public void onResult(UserInfo2 user) {
                String accid = user != null ? user.getAccid() : null;
                if (!CommonUtil.isEmpty(accid)) {
                    Conversation conversation = Conversation.obtain(Conversation.ConversationType.PRIVATE, accid, "");
                    SelectFriendAdapter.SelectFriendItem item = new SelectFriendAdapter.SelectFriendItem(conversation);
                    sendToItem(item);
                }
            }
        });
    }

    /**
     * Fills the list in one pass. A null list is replaced by an empty one so the adapter is still
     * reset. In multi mode the bottom bar and count are synced with the selection the manager
     * already holds.
     */
    private void loadRecentConversations() {
        loadConversationList(new ResultCallback2<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> list) {
                List<SelectFriendAdapter.SelectFriendItem> items = new ArrayList<>();
                if (list == null) {
                    list = new ArrayList<>();
                }
                for (Conversation conversation : list) {
                    items.add(new SelectFriendAdapter.SelectFriendItem(conversation));
                }
                adapter.setNewData(items);
                if (multiMode) {
                    bottomAdapter.setNewData(ContactSelectManager.getInstance().getSelectedPeople());
                    updateSelectCount();
                }
            }
        });
    }

    /**
     * Only private conversations are requested, in either mode. An error turns into an empty list.
     * A success passes the list through as given, and loadRecentConversations still guards against
     * null.
     */
    private void loadConversationList(final ResultCallback2<List<Conversation>> callback) {
        Conversation.ConversationType[] conversationTypes;
        if (multiMode) {
            conversationTypes = new Conversation.ConversationType[]{
                    Conversation.ConversationType.PRIVATE
            };
        } else {
            conversationTypes = new Conversation.ConversationType[]{
                    Conversation.ConversationType.PRIVATE
            };
        }

        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onResult(new ArrayList<Conversation>());
                }
            }

            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (callback != null) {
                    callback.onResult(conversations);
                }
            }
        }, conversationTypes);
    }

    /**
     * A first load resets the cursor to 0 to start from the top. Load-more keeps the follow time
     * FollowerListCallback stored, so a page ending at follow time T makes the next request send
     * T.
     */
    private void loadFollowerList(final boolean loadMore) {
        if (!loadMore) {
            followCursor = 0;
        }
        UserApiClient.getInstance().loadPersonBasic("follower_list", followCursor, new FollowerListCallback(this, loadMore));
    }

    /**
     * Horizontal list of selected people, shown only in multi mode.
     */
    private void initBottomList() {
        bottomRecyclerView = findViewById(R.id.rv_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bottomRecyclerView.setLayoutManager(linearLayoutManager);
        bottomAdapter = new SelectFriendBottomAdapter();
        bottomRecyclerView.setAdapter(bottomAdapter);
        bottomAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap removes a person only when the manager's needsRefresh allows it for that
                // cp id. The chip, the manager entry, the matching main row and the count are then
                // updated in that order, so the manager entry is gone before refreshSelectedItem
                // redraws the row.
                ContactPeopleEntity item = bottomAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (!ContactSelectManager.getInstance().needsRefresh(item.getCpId())) {
                    return;
                }
                bottomAdapter.remove(position);
                ContactSelectManager.getInstance().removePerson(item);
                refreshSelectedItem(item);
                updateSelectCount();
            }
        });
    }

    /**
     * Shows the manager's selection size in parentheses, so 3 selected people display "(3)".
     */
    private void updateSelectCount() {
        int selectCount = ContactSelectManager.getInstance().getSelectedPeople().size();
        setTextById(R.id.tv_select_num, "(" + selectCount + ")");
    }

    @Override
    public void onClick(View v) {
        // The followed-people row opens MyFollowingActivity in the current mode with an empty
        // bundle. The search row opens CommonSearchActivity with group_invite_search in multi mode
        // or send_document_search otherwise. The share row acts only when a group id exists and
        // the group loads.
        switch (v.getId()) {
            case R.id.rl_select_follower:
                Bundle bundle = new Bundle();
                MyFollowingActivity.start(this, multiMode, bundle);
                break;
            case R.id.rl_select_search:
                bundle = new Bundle();
                String moduleType;
                if (multiMode) {
                    bundle.putString("EXTRA_TYPE", "group_invite");
                    moduleType = "group_invite_search";
                    bundle.putString("EXTRA_MODULE_TYPE", moduleType);
                    bundle.putString("EXTRA_HINT", CommonUtil.getString(R.string.find_person_from_2_billion_worker));
                } else {
                    bundle.putString("EXTRA_TYPE", "send_document");
                    moduleType = "send_document_search";
                    bundle.putString("EXTRA_MODULE_TYPE", moduleType);
                }
                CommonSearchActivity.start(this, null, moduleType);
                break;
            case R.id.rl_select_wechat:
                if (!CommonUtil.isEmpty(groupId)) {
                    GroupManager.getInstance().loadGroup(groupId, new ResultCallback2<GroupInfoEntity>() {
                        @Override
                        public void onResult(GroupInfoEntity groupInfo) {
                            if (groupInfo != null) {
                                GroupManager.getInstance().shareToWeChat(SelectFriendActivity.this, groupInfo);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Single-mode share launch with share labels, the share row hidden and the caller's request
     * code.
     */
    public static void startShareForResult(Activity activity, boolean isNeedNoZdao, int requestCode) {
        final Bundle bundle = new Bundle();
        bundle.putString("key_title", "分享给");
        bundle.putString("key_label_search", "通过搜索分享");
        bundle.putString("key_label_attention", "分享给我关注的人");
        bundle.putBoolean("key_is_need_no_zdao", isNeedNoZdao);
        bundle.putBoolean("key_share_wechat_hide", true);
        SelectFriendActivity.launchForResult(activity, false,
                bundle, requestCode);
    }

    /**
     * Fragment variant of the share launch; the result arrives with request code 2019.
     */
    public static void startShareFromFragment(Fragment fragment, boolean isNeedNoZdao) {
        final Bundle bundle = new Bundle();
        bundle.putString("key_title", "分享给");
        bundle.putString("key_label_search", "通过搜索分享");
        bundle.putString("key_label_attention", "分享给我关注的人");
        bundle.putBoolean("key_is_need_no_zdao", isNeedNoZdao);
        bundle.putBoolean("key_share_wechat_hide", true);
        SelectFriendActivity.launchFromFragment(fragment, false, bundle);
    }

    /**
     * Every launch helper resets the shared selection first, so a new screen does not start with
     * earlier picks. This one accepts a null bundle and always uses request code 2019.
     */
    public static void launch(Activity activity, boolean isMulti,
                              Bundle bundle) {
        ContactSelectManager.getInstance().reset();
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_multi_mode", isMulti);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 2019);
    }

    /**
     * Like launch, but with the caller's request code.
     */
    public static void launchForResult(Activity activity, boolean isMulti,
                                       Bundle bundle, int requestCode) {
        ContactSelectManager.getInstance().reset();
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_multi_mode", isMulti);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts from the fragment so the fragment itself receives the 2019 result.
     */
    private static void launchFromFragment(Fragment fragment,
                                           boolean isMulti,
                                           Bundle bundle) {
        ContactSelectManager.getInstance().reset();
        Intent intent = new Intent(fragment.getActivity(), SelectFriendActivity.class);
        intent.putExtra("key_multi_mode", isMulti);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 2019);
    }

    /**
     * Add-member launch with no preselected person and no group.
     */
    public static void startAddMember(Activity activity) {
        startAddMemberWithIds(activity, null, null);
    }

    /**
     * Add-member launch that preselects one person by cp id.
     */
    public static void startAddMemberToGroup(Activity activity, String selectedCpId) {
        startAddMemberWithIds(activity, selectedCpId, null);
    }

    /**
     * Multi-mode add-member launch that shows the search hint, uses recent conversations and
     * preselects selectedCpId when given. With a group id the share row stays visible for that
     * group; without one it is hidden.
     */
    public static void startAddMemberWithIds(Activity activity, String selectedCpId, String groupId) {

        final Bundle bundle = new Bundle();
        bundle.putString("key_title", "添加群成员");
        bundle.putString("key_label_search", "通过搜索添加");
        bundle.putString("key_label_attention", "添加我关注的人");
        bundle.putBoolean("KEY_SHOW_SEARCH_HINT", true);
        bundle.putBoolean("KEY_SHOW_FOLLOW_ME", false);
        if (!CommonUtil.isEmpty(selectedCpId)) {
            bundle.putString("key_select_cp_id", selectedCpId);
        }
        if (!CommonUtil.isEmpty(groupId)) {
            bundle.putString("key_group_id", groupId);
        } else {
            bundle.putBoolean("key_share_wechat_hide", true);
        }

        SelectFriendActivity.launch(activity, true, bundle);
    }

    /**
     * Redraws main-list rows for a removed person by looking up the accid and notifying only
     * visible rows whose target id matches. Visible positions include header views, so the header
     * count is subtracted to index adapter data and added back for notifyItemChanged. For example,
     * one header and visible 1..8 give data 0..7, and a match at data 3 notifies position 4.
     */
    private void refreshSelectedItem(ContactPeopleEntity people) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        ImUserManager.getInstance().getUserAsync(people.getCpId(), new ResultCallback2<UserInfo2>() {
            @Override
            public void onResult(UserInfo2 user) {
                if (user == null) {
                    return;
                }
                // only refresh the visible rows showing this user
                int first = layoutManager.findFirstVisibleItemPosition() - adapter.getHeaderLayoutCount();
                int last = layoutManager.findLastVisibleItemPosition() - adapter.getHeaderLayoutCount();
                // The first visible position is -1 when nothing is shown; clamping keeps the loop
                // index non-negative.
                first = Math.max(first, 0);
                last = Math.min(last, adapter.getItemCount());
                String accid = user.getAccid();
                for (int i = first; i <= last; i++) {
                    SelectFriendAdapter.SelectFriendItem item = adapter.getItem(i);
                    String itemAccid = item != null ? item.getTargetId() : null;
                    if (CommonUtil.isEqual(itemAccid, accid)) {
                        adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    }
                }
            }
        });
    }

    /**
     * Removes <em> and </em> from the selected people's names in place, so "a<em>b</em>c" becomes
     * "abc"; empty names are skipped.
     */
    private void stripHighlightTags() {
        List<ContactPeopleEntity> selectedPeople = ContactSelectManager.getInstance().getSelectedPeople();
        if (!CommonUtil.isEmptyList(selectedPeople)) {
            for (ContactPeopleEntity people : selectedPeople) {
                if (!CommonUtil.isEmpty(people.getName())) {
                    String name = people.getName().replaceAll("<em>", "");
                    name = name.replaceAll("</em>", "");
                    people.setName(name);
                }
            }
        }
    }
}
