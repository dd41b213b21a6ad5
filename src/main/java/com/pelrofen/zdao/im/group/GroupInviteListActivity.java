/*
 * Shows the group invite notifications of one IM conversation and lets the user join, open a
 * profile, delete or pin them. Invites live in GroupInviteManager's store: loadMessages pages the
 * conversation history into it, loadInviteList rebuilds the in-memory list from it, and removeItem
 * deletes from both. Joining an "invite" runs a callback chain (GroupCheckCallback,
 * CheckCountCallback, GroupInfoCallback, then payment or JoinResultCallback) that ends back in
 * this class's package-private methods. Each of those methods takes the row position recorded at
 * click time, so the store, the adapter list and these positions have to stay in step.
 */
package com.pelrofen.zdao.im.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.LoadCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInviteEntity;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.group.dapter.GroupInviteAdapter;
import com.pelrofen.zdao.im.group.dialog.PayCoinDialog;
import com.pelrofen.zdao.im.group.manager.GroupInviteManager;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupAddNoOpIdEntity;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.view.dialog.BottomSelectDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteListActivity extends BaseActivity {
    private RecyclerView recyclerView;

    private GroupInviteAdapter adapter;

    /**
     * Backing list handed to the adapter; loadInviteList clears and refills this same object
     * rather than replacing it, so the adapter keeps seeing the current rows.
     */
    List<GroupInviteAdapter.InviteItem> inviteList = new ArrayList<>();

    /**
     * Id of the last history message read; each page of loadMessages starts from it and moves it
     * forward.
     */
    int lastMessageId = -1;

    /**
     * Latest invite id already in the store, read once when the activity is created; loadMessages
     * stops saving when it meets a message at or below this id.
     */
    int readMarkId = GroupInviteManager.getInstance().getLatestInviteId();

    /**
     * Null when the activity was started without a conversation.
     */
    private Conversation conversation;

    @Override
    protected void readArguments(Bundle arguments) {
        // The conversation travels as its type and target id and is read back from the IM store.
        String targetId = arguments.getString("target_id");
        String type = arguments.getString("conversation_type");
        // Both extras are needed, otherwise conversation stays null; Enum.valueOf throws if the
        // stored name is not a ConversationType.
        if (targetId != null && type != null) {
            conversation = RongIMClient.getInstance().getConversation(Conversation.ConversationType.valueOf(type), targetId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_official_group_invite_message;
    }

    @Override
    protected void loadData() {
        // The stored invites are shown first, then history is fetched and the list is reloaded as
        // new invites are saved.
        loadInviteList();
        loadMessages(conversation);
    }

    @Override
    protected void initViews() {
        initToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is created here, so loadInviteList, which notifies it, can only run after
        // initViews.
        adapter = new GroupInviteAdapter(inviteList);
        recyclerView.setAdapter(adapter);

        final SpaceItemDecoration itemDecoration = new SpaceItemDecoration(CommonUtils
                .dpToPx(10.0F));

        recyclerView.addItemDecoration(itemDecoration);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the avatar and tapping the message body both open the operator's
                // profile, and only when the invite has an operator id.
                if (view.getId() == R.id.iv_avatar) {
                    GroupInviteEntity inviteEntity = getInviteItem(position);
                    if (inviteEntity != null && !CommonUtils.isEmpty(inviteEntity.getOperatorCpId
                            ())) {
                        PersonDetailActivity.start(GroupInviteListActivity.this, inviteEntity
                                .getOperatorCpId(), 0);
                    }
                } else if (view.getId() == R.id.tv_join) {
                    handleJoinClick(position);
                } else if (view.getId() == R.id.ll_msg_content) {
                    GroupInviteEntity inviteEntity = getInviteItem(position);
                    if (inviteEntity != null && !CommonUtils.isEmpty(inviteEntity.getOperatorCpId
                            ())) {
                        PersonDetailActivity.start(GroupInviteListActivity.this, inviteEntity
                                .getOperatorCpId(), 0);
                    }
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns true so the long press is consumed once the delete confirmation is
                // shown.
                showDeleteDialog(position);
                return true;
            }
        });
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_group_invite_list_empty);
    }

    private void handleJoinClick(int position) {
        final GroupInviteEntity inviteEntity = getInviteItem(position);
        // Rows already marked handled ("1") ignore the join tap.
        if (inviteEntity != null && !CommonUtils.isEqual(inviteEntity.getHandled(), "1")) {
            // An "invite" starts the check chain in GroupCheckCallback, an "apply" goes straight
            // to a join request, and any other op does nothing.
            if (CommonUtils.isEqual(inviteEntity.getOp(), "invite")) {
                GroupManager.getInstance().fetchGroupCheck(inviteEntity.groupId, new
                        GroupCheckCallback
                        (this, inviteEntity, position));
            } else if (CommonUtils.isEqual(inviteEntity.getOp(), "apply")) {
                sendJoinRequest(inviteEntity.getGroupId(), inviteEntity.getOpId(), position);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 111 the extras carry the row position and the invite id; each is
        // applied only when present, since -1 is the default when an extra is missing.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    long id = data.getLongExtra("group_invite_id", -1L);
                    if (id >= 0) {
                        GroupInviteManager.getInstance().markHandled(id);
                    }
                    if (position >= 0) {
                        removeItem(position);
                    }
                }
            }
        }
    }

    /**
     * Deletes the invite from the store, then removes its adapter row; any exception from either
     * step is caught and printed instead of ending the screen.
     */
    final void removeItem(int position) {
        try {
            GroupInviteEntity inviteEntity = getInviteItem(position);
            GroupInviteManager.getInstance().deleteInvite(inviteEntity);
            adapter.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GroupInviteEntity getInviteItem(int position) {
        // Out-of-range positions return null instead of throwing; for example with 3 rows,
        // position 3 or -1 gives null.
        if (inviteList != null && inviteList.size() > position && position >= 0) {
            return inviteList.get(position).entity;
        }
        return null;
    }

    /**
     * Empty ids are ignored; otherwise the chat opens and this screen closes.
     */
    final void openGroupChat(String groupId) {
        if (CommonUtils.isEmpty(groupId)) {
            return;
        }
        GroupChatDetailActivity.start(this, groupId);
        finish();
    }

    final void addGroupMember(final GroupInviteEntity entity, String operatorCpId, final int position) {
        final String cpId2 = AccountManager2.getInstance().getCpId2();
        // Asks the server for add info with the group id, the operator id and the current user's
        // id; the row changes only on success.
        GroupImApi.getGroupAddInfo(entity.groupId, operatorCpId, cpId2).enqueue(new
                GroupImApiCallback<GroupAddNoOpIdEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFailure(GroupAddNoOpIdEntity result, int errCode, String errMessage) {
                super.onFailure(result, errCode, errMessage);
                hideLoading();
            }

            @Override
            public void onSuccess(GroupAddNoOpIdEntity result) {
                super.onSuccess(result);
                hideLoading();
                String groupId = result.getGroupId();
                // A group id from the server replaces both the stored one and the in-memory one;
                // without it, the invite's own id is used to open the chat.
                if (!CommonUtils.isEmpty(groupId)) {
                    GroupInviteManager.getInstance().updateInviteName(entity.getRowId(), groupId);
                    entity.setGroupId(groupId);
                } else {
                    groupId = entity.groupId;
                }
                // Marking it handled also means loadInviteList deletes the invite if it is still
                // stored on a later load.
                GroupInviteManager.getInstance().markHandled(entity.getRowId());
                removeItem(position);
                GroupChatDetailActivity.start(GroupInviteListActivity.this, groupId);
            }
        });
    }

    final void sendJoinRequest(final String groupId, String opId, final int position) {
        // The invite is read before the request so the callbacks keep it after its row is removed;
        // if the row is gone, nothing is sent.
        final GroupInviteEntity inviteEntity = getInviteItem(position);
        if (inviteEntity == null) {
            return;
        }
        GroupImApi.joinGroup(groupId, opId, null).enqueue(new GroupImApiCallback<BaseResult>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                hideLoading();
                GroupInviteManager.getInstance().markHandled(inviteEntity.getRowId());
                removeItem(position);
                // Only an accepted "invite" opens the chat; for an "apply" row the user stays on
                // this screen.
                if (CommonUtils.isEqual(inviteEntity.getOp(), "invite")) {
                    GroupChatDetailActivity.start(GroupInviteListActivity.this, groupId);
                }
            }

            @Override
            public void onFailure(BaseResult result, int code, String message) {
                super.onFailure(result, code, message);
                hideLoading();
                // Codes 380 to 389 inclusive drop the row; for example 385 removes it, while 390
                // leaves it in place for another try.
                if (code >= 380 && code <= 389) {
                    removeItem(position);
                }
            }
        });
    }

    final void fetchGroupInfo(GroupInviteEntity inviteEntity, int position) {
        // Continues the join chain: the fetched group goes to GroupInfoCallback with the same row
        // position.
        GroupManager.getInstance().fetchGroup(inviteEntity.groupId, true, new GroupInfoCallback
                (this, position, inviteEntity));
    }

    private void initToolbar() {
        final FrameLayout flHeader = (FrameLayout) findViewById(R.id.head);
        try {
            // Existing header children are cleared first, so the toolbar is not added twice if
            // this runs again.
            if (flHeader.getChildCount() > 0) {
                flHeader.removeAllViews();
            }
        } catch (Exception e) {

        }
        View toolBarLayout = LayoutInflater.from(this).inflate(R.layout
                .layout_single_chat_toolbar, flHeader, false);
        flHeader.addView(toolBarLayout);
        // 将Toolbar显示到界面
        Toolbar toolbar = toolBarLayout.findViewById(R.id.tool_bar);
        toolbar.setBackground(CommonUtils.getColorDrawable(R.color.color_white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView centerTitle = toolBarLayout.findViewById(R.id.tv_toolbar_center);
        centerTitle.setText(CommonUtils.getString(R.string.group_message_inform));

        IconFontTextView rightTitle = toolBarLayout.findViewById(R.id.tv_toolbar_right);
        // The right toolbar button opens the pin or unpin choice.
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickyDialog();
            }
        });

        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void loadInviteList() {
        List<GroupInviteEntity> list = GroupInviteManager.getInstance().getInviteList();
        inviteList.clear();
        // Invites marked handled are deleted from the store as they are met, so only pending ones
        // are shown; for example, three stored invites with one handled leave two rows.
        for (GroupInviteEntity entity : list) {
            if (entity != null && CommonUtils.isEqual(entity.getHandled(), "1")) {
                GroupInviteManager.getInstance().deleteInvite(entity);
            } else {
                inviteList.add(new GroupInviteAdapter.InviteItem(entity));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeItem(position);
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        AlertDialogHelper.applyDefaultStyle(dialog);
    }

    private void showStickyDialog() {
        // Without a conversation there is nothing to pin.
        if (conversation == null) {
            return;
        }
        RongIMManager.getInstance().isConversationTop(conversation.getTargetId(), new
                ResultCallback2<Boolean>() {
            @Override
            public void onResult(final Boolean isTop) {
                // A null answer shows no dialog.
                if (isTop == null) {
                    return;
                }
                ArrayList<String> items = new ArrayList<>();
                // The single item reflects the current state, and picking it flips that state.
                items.add(isTop ? CommonUtils.getString(R.string
                        .cancel_message_sticky) : CommonUtils.getString(R.string
                        .single_chat_info_set_top));
                final BottomSelectDialog dialog = BottomSelectDialog.newInstance(items);
                dialog.setListener(new BottomSelectDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        RongIMManager.getInstance().setConversationTop(conversation.getTargetId
                                (), !isTop);
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "set_group_inform_sticky");
            }
        });
    }

    public static void start(Context context, Conversation conversation) {
        Intent intent = new Intent(context, GroupInviteListActivity.class);
        // A null conversation adds no extras, so the started screen has no conversation.
        if (conversation != null) {
            intent.putExtra("target_id", conversation.getTargetId());
            intent.putExtra("conversation_type", conversation.getConversationType().name());
        }
        context.startActivity(intent);
    }

    final void showPayDialog(GroupInviteEntity inviteEntity, int position, String fee) {
        // The dialog gets the fee as an integer, while the order callback keeps the original
        // string for payment.
        PayCoinDialog dialog = new PayCoinDialog(this, NumberUtils.parseInt(fee));
        dialog.setCallback(new InviteOrderCallback(this, inviteEntity, fee, position));
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on the first open.
        LogAgent.pageView("group_chat_notification");
    }

    public void loadMessages(final Conversation conversation) {
        // Without a conversation the request uses the GROUP type and an empty target id.
        Conversation.ConversationType type = conversation == null ? Conversation.ConversationType
                .GROUP : conversation.getConversationType();
        final String targetId = conversation == null ? "" : conversation.getTargetId();
        RongIMManager.getInstance().getDefaultHistoryMessages(type, targetId,
                lastMessageId, new LoadCallback<RongIMClient.ErrorCode, List<Message>,
                        Boolean>() {
                    @Override
                    public void onResult(RongIMClient.ErrorCode errorCode, List<Message>
                            messageList, Boolean aBoolean) {
                        // Messages are saved one by one until one at or below readMarkId is met,
                        // which ends paging; for example with readMarkId 50 and a page of 55, 52
                        // and 49, ids 55 and 52 are saved and 49 stops the load.
                        if (!CommonUtils.isEmpty(messageList)) {
                            for (Message message : messageList) {
                                LogUtil.error("GroupInviteListActivity",
                                        String.valueOf(message.getMessageId()));
                                lastMessageId = message.getMessageId();
                                // Messages up to readMarkId are already stored
                                if (lastMessageId <= readMarkId) {
                                    loadInviteList();
                                    return;
                                }
                                GroupInviteManager.getInstance().saveInviteMessage(message);
                            }
                        }
                        // The list is reloaded after each page, and another page is fetched from
                        // lastMessageId while the third result is true.
                        loadInviteList();
                        if (aBoolean != null && aBoolean) {
                            loadMessages(conversation);
                        }
                    }
                });
    }
}
