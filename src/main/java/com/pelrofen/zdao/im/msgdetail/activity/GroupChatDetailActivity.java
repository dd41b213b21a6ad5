/*
 * Opens and runs a group conversation on top of ChatDetailActivity. The intent gives the group id
 * and an optional distance, and parseIntent fixes the conversation type to GROUP.
 * sendPendingDocument then loads the message history and the group record side by side. When
 * GroupManager returns the group, it is kept in groupInfo, and the title and the send panel are
 * both rebuilt from it; until then the title shows the default group name and the panel is the
 * normal one. Sending first passes GroupManager's speak check. Received messages clear the unread
 * mark while the screen is resumed, and a removal event for this group closes the screen.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.eventbus.ConversationTargetEvent;
import com.pelrofen.zdao.im.group.GroupInfoActivity;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.msgdetail.view.SendMessagePanelView;
import com.pelrofen.zdao.im.wallet.GroupRedPacketSendActivity;
import com.pelrofen.zdao.util.CommonUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;

/**
 * A group chat: the group's name and member count in the title bar, its info screen behind the
 * right button, and sending only while the member may speak (not muted, or the owner when only the
 * owner may speak).
 */
public class GroupChatDetailActivity extends ChatDetailActivity {

    /**
     * Intent extra that holds the distance as a double; parseIntent reads it back with 0 as the
     * default.
     */
    private static final String EXTRA_DISTANCE = "distance";

    /**
     * Centre title of the toolbar built in initLayout; updateTitle writes to it, so initLayout
     * must have run first.
     */
    private TextView titleView;
    /**
     * Null until loadGroup's callback arrives; setupPanel treats null like a group where the
     * member may speak.
     */
    private GroupInfoEntity groupInfo;
    /** Distance in metres to a nearby group that was joined from the map; 0 when not given. */
    private double distance;

    public static void start(Context context, String groupId) {
        // A null context or an empty group id starts nothing.
        if (context == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        Intent intent = new Intent(context, GroupChatDetailActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, groupId);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Activity activity, String groupId) {
        start(activity, groupId);
    }

    /**
     * Same as start, but it also passes the distance, which sendPendingDocument shows as a toast;
     * an Activity caller needs no NEW_TASK flag.
     */
    public static void launchWithDistance(Activity activity, String groupId, double distance) {
        if (activity == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        Intent intent = new Intent(activity, GroupChatDetailActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, groupId);
        intent.putExtra(EXTRA_DISTANCE, distance);
        activity.startActivity(intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Set after super.parseIntent so that any type it chose is replaced; every call in this
        // screen uses GROUP with rongId as the group id.
        conversationType = Conversation.ConversationType.GROUP;
        // A missing intent or extra leaves distance at 0, which shows no toast.
        distance = intent == null ? 0 : intent.getDoubleExtra(EXTRA_DISTANCE, 0);
    }

    @Override
    protected void initLayout() {
        FrameLayout headLayout = findViewById(R.id.head);
        // The head frame is emptied first so that only this toolbar is shown in it.
        headLayout.removeAllViews();
        View toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_single_chat_toolbar, headLayout, false);
        headLayout.addView(toolbarView);
        Toolbar toolbar = toolbarView.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = toolbarView.findViewById(R.id.tv_toolbar_center);
        // Placeholder until updateTitle has the group's display name.
        titleView.setText(R.string.group_default_name);
        toolbarView.findViewById(R.id.tv_toolbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button opens the info screen for the same rongId.
                GroupInfoActivity.start(GroupChatDetailActivity.this, rongId);
            }
        });
    }

    @Override
    protected void sendPendingDocument() {
        // The history and the group record load independently; the group callback later rebuilds
        // the title and the panel.
        loadMessages(false);
        loadGroup();
        // Example: a distance of 1234.6 rounds to 1235 and is shown as "1235" in the
        // group_chat_distance text; 0 or a negative value shows nothing.
        if (distance > 0) {
            CommonUtil.showToast(getString(R.string.group_chat_distance, String.valueOf(Math.round(distance))));
        }
        super.sendPendingDocument();
    }

    private void loadGroup() {
        GroupManager.getInstance().loadGroup(rongId, new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(GroupInfoEntity entity) {
                // The result can arrive after the user has left; a finishing screen is not
                // touched.
                if (isFinishing()) {
                    return;
                }
                groupInfo = entity;
                updateTitle();
                setupPanel();
            }
        });
    }

    private void updateTitle() {
        if (groupInfo == null) {
            return;
        }
        GroupManager.getInstance().getGroupDisplayName(groupInfo, new ResultCallback2<String>() {
            @Override
            public void onResult(String name) {
                if (isFinishing()) {
                    return;
                }
                // A volume of 0 or less shows the bare name; otherwise the name and the volume,
                // e.g. 35, both go into the group_chat_title format.
                int volume = groupInfo.getVolume();
                titleView.setText(volume > 0 ? getString(R.string.group_chat_title, name, volume) : name);
            }
        });
    }

    @Override
    protected void setupPanel() {
        // Only a non-owner in a forbidden group gets the forbidden panel; the owner gets the
        // normal input panel, and so does any member before groupInfo has loaded.
        if (groupInfo != null && groupInfo.isForbidden() && !GroupManager.getInstance().isOwner(groupInfo)) {
            panelView.setPanelType(SendMessagePanelView.PANEL_TYPE.TYPE_GROUP_FORBIDDEN);
        } else {
            panelView.setPanelType(SendMessagePanelView.PANEL_TYPE.TYPE_IM);
        }
    }

    /** A member may report a message from someone else. */
    @Override
    protected boolean canReport(Message message) {
        // Sent messages and null give false, so canKickOut is false for them too.
        return message != null && message.getMessageDirection() == Message.MessageDirection.RECEIVE;
    }

    /** The owner may remove the sender of a received message. */
    @Override
    protected boolean canKickOut(Message message) {
        return canReport(message) && GroupManager.getInstance().isOwner(groupInfo);
    }

    @Override
    protected MentionedInfo getMentionedInfo() {
        // No mention data is attached to messages sent from this screen.
        return null;
    }

    /** The red packet item opens the group red packet screen. */
    @Override
    void openCameraInput() {
        GroupRedPacketSendActivity.start(this, rongId);
    }

    @Override
    protected void showSentMessage(Message message) {
        // The newest message sits at index 0, so scrolling to 0 brings the one just sent into
        // view.
        adapter.addMessage(0, message);
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void showReceivedMessage(Message message) {
        adapter.addMessage(0, message);
        // While the screen is in front, the message counts as read and the conversation's unread
        // count is cleared; in the background the count stays for the message list.
        if (resumed) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, rongId, null);
        }
    }

    /** Sends only when the member may speak in the group now. */
    @Override
    protected void runIfPrivate(int msgType, final Runnable action) {
        // A null action returns without running the speak check.
        if (action == null) {
            return;
        }
        // The action runs only when checkCanSpeak invokes the callback; if it never does, nothing
        // is sent.
        GroupManager.getInstance().checkCanSpeak(rongId, new ActionCallback() {
            @Override
            public void call() {
                action.run();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationRemove(ConversationTargetEvent event) {
        // Removal events for other conversations are ignored; a match closes this screen on the
        // main thread.
        if (CommonUtil.isEqual(event.getTargetId(), rongId)) {
            finish();
        }
    }
}
