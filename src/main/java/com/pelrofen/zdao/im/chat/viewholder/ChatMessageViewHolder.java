/*
 * Binds one chat row in a RecyclerView. bindMessage first decides whether the Rong message can be
 * shown at all, and collapses the row to zero height if it cannot. Otherwise it dispatches on the
 * view type fixed at construction to a static binder in MessageItemBinder, RedPacketTipHelper or
 * RedPacketMsgHelper, or to a registered MessageRenderer. Binders reach child views through
 * getView, which caches lookups per id. While the row is attached it is subscribed to EventBus,
 * and both subscriber methods use the last shown message to pick out this row's progress events
 * and update its download indicators.
 */
package com.pelrofen.zdao.im.chat.viewholder;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.eventbus.LabelRatioEvent;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.file.util.FileItem;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.messageitem.MessageRenderer;
import com.pelrofen.zdao.im.messageitem.MessageRendererRegistry;
import com.pelrofen.zdao.im.msgcontent.NotifyMessageContent;
import com.pelrofen.zdao.im.msgdetail.adapter.MessageAdapter;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.ProgressImageView;
import com.pelrofen.zdao.view.ProgressView;

import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Per-holder cache of child views keyed by resource id, filled lazily by getView. Cached views
     * stay valid across rebinds because a holder keeps the same itemView.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    /**
     * Item type given by the adapter when it creates this holder. It is never reassigned, so
     * bindMessage takes the same switch branch for this holder whatever message it receives.
     */
    private int viewType;

    /**
     * 第一个 item 被隐藏时的下边距
     */
    private int firstItemMargin;

    /**
     * Last message that passed both visibility checks in bindMessage. The EventBus handlers
     * compare its id with incoming events, and a message that gets hidden does not replace it.
     */
    private Message currentMessage;

    /**
     * Profile used by the TYPE_USER_INFO branch. It must be set through setPersonData before
     * bindMessage, otherwise that branch binds whatever was set earlier, or null.
     */
    private PersonDataPartOne personData;

    /**
     * Registration follows attach and detach, so only rows currently in the window receive
     * progress events. Each register is paired with an unregister, which keeps detached, recycled
     * holders from being updated.
     */
    public ChatMessageViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(ChatMessageViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(ChatMessageViewHolder.this);
            }
        });
    }

    /**
     * Read only by hideItem, and only when the hidden row is at layout position 0. A row that is
     * already hidden is skipped, so a new value is not applied to it.
     */
    public void setFirstItemMargin(int firstItemMargin) {
        this.firstItemMargin = firstItemMargin;
    }

    public void setPersonData(PersonDataPartOne personData) {
        this.personData = personData;
    }

    /**
     * 按 viewType 填充消息内容，无法展示的消息会被隐藏
     */
    public void bindMessage(Message message, Message prev, UserInfo2 userInfo2,
            MessageAdapter messageAdapter, CustomServiceConfig customServiceConfig, RelationData mRelationData) {
        // A message is hidden when it has no app-level IM message and is none of the exceptions:
        // notify or recall content, or a system or customer-service conversation. For example, a
        // recall notification with no IM message still passes this check.
        boolean nonText = RongIMManager
                .getIMMessage(message) == null
                && !(message.getContent() instanceof NotifyMessageContent)
                && !(message.getContent() instanceof RecallNotificationMessage)
                && message.getConversationType() != Conversation.ConversationType.SYSTEM
                && message.getConversationType() != Conversation.ConversationType.CUSTOMER_SERVICE;
        if (nonText) {
            hideItem();
            return;
        }
        // A message that passes the first check but carries no content would give the binders
        // nothing to read, so it is collapsed too.
        if (message.getContent() == null) {
            hideItem();
            return;
        }
        // Stored before showItem and binding so the EventBus handlers match events against the
        // message now on screen.
        currentMessage = message;
        // Undoes a collapse left by an earlier bind of this recycled holder; showItem resets only
        // the height to WRAP_CONTENT.
        showItem();
        // Each item type (the Message.TYPE_* values that MessageAdapter maps to layouts) selects
        // exactly one binder; unknown types fall through to the renderer registry.
        switch (viewType) {
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_TEXT:
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_TEXT_PRODUCT:
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_CUSTOMER_TEXT:
            {
                MessageItemBinder.bindSendText(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_FRIEND_REQUEST:
            {
                MessageItemBinder.bindRelationHidden(this, message, prev, userInfo2, mRelationData);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_PRODUCT:
            {
                MessageItemBinder.bindSendProducts(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_IMAGE:
            {
                MessageItemBinder.bindSendImage(this, message, prev, userInfo2, messageAdapter);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_TEXT:
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_TEXT_PRODUCT:
            {
                MessageItemBinder.bindReceiveTextWithProducts(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_PRODUCT:
            {
                MessageItemBinder.bindReceiveProducts(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_IMAGE:
            {
                MessageItemBinder.bindReceiveImage(this, message, prev, messageAdapter, getLayoutPosition());
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_CARD:
            {
                MessageItemBinder.bindSendCard(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_CARD:
            {
                MessageItemBinder.bindReceiveCard(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_RECORD:
            {
                MessageItemBinder.bindSendChatShare(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_RECORD:
            {
                MessageItemBinder.bindReceiveChatShare(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_NOT_SUPPORT:
            {
                MessageItemBinder.bindSendUnsupported(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_NOT_SUPPORT:
            {
                MessageItemBinder.bindReceiveUnsupported(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_AUTO_MESSAGE:
            {
                // Custom-service rows pass the configured uri as text. serviceUri stays null when
                // there is no config or no uri; for example, a null customServiceConfig gives
                // bindTextMessage a null uri.
                String serviceUri = null;
                if (customServiceConfig != null) {
                    Object uri = customServiceConfig.uri;
                    if (uri != null) {
                        serviceUri = uri.toString();
                    }
                }
                MessageItemBinder.bindTextMessage(this, message, prev, userInfo2, serviceUri);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_HINT_MESSAGE:
            case com.pelrofen.zdao.im.entity.Message.TYPE_GROUP_NOTIFY:
            case com.pelrofen.zdao.im.entity.Message.TYPE_PLAIN_HINT_MESSAGE:
            case com.pelrofen.zdao.im.entity.Message.TYPE_INFO_NOTIFICATION:
            {
                // These hint and notification types share the text binder without a service uri.
                MessageItemBinder.bindTextMessage(this, message, prev, userInfo2, null);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_CUSTOMER_TEXT:
            {
                // Customer-service text reuses the receive-text binder but passes no user info.
                MessageItemBinder.bindReceiveTextWithProducts(this, message, prev, null);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_AUDIO:
            {
                MessageItemBinder.bindReceiveAudio(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_AUDIO:
            {
                MessageItemBinder.bindSendAudio(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECALL_MESSAGE:
            {
                MessageItemBinder.bindRecallMessage(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_FILE:
            {
                MessageItemBinder.bindSendFile(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_FILE:
            {
                MessageItemBinder.bindReceiveFile(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_POP:
            {
                MessageItemBinder.bindSendPopup(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_POP:
            {
                MessageItemBinder.bindReceivePopup(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_VIDEO:
            {
                MessageItemBinder.bindSendVideo(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_VIDEO:
            {
                MessageItemBinder.bindReceiveVideo(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_ONLIE:
            {
                MessageItemBinder.bindSysNotify(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_BUSINESS_TIP:
            {
                MessageItemBinder.bindBusinessTip(this, message);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_USER_INFO:
            {
                // Binds from the held personData, not from the message.
                MessageItemBinder.bindPersonCard(this, personData);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_CHAT_SKILL:
            {
                // RedPacketTipHelper builds this row and may collapse it itself when the test
                // config has no IM skills.
                RedPacketTipHelper.bindTip(this, message, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_RED_PACKET:
            {
                RedPacketMsgHelper.bindRedPacketStatusItem(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_RED_PACKET:
            {
                RedPacketMsgHelper.bindRedPacketItem(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_CONTACT_CC:
            case com.pelrofen.zdao.im.entity.Message.TYPE_CC_ONLINE:
            {
                MessageItemBinder.bindSysNotifyStatus(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_CONTACT_ZDAO:
            {
                MessageItemBinder.bindSendContactCard(this, message, message, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_CONTACT_OTHER:
            {
                MessageItemBinder.bindSimilarColleague(this, message, message, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_LOCATION:
            {
                MessageItemBinder.bindSendLocation(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_LOCATION:
            {
                MessageItemBinder.bindReceiveLocation(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_REDPACKET_REFUND:
            {
                MessageItemBinder.bindRedPacketReturned(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_LOCAL_CLICKABLE:
            {
                MessageItemBinder.bindClickableTip(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RED_PACKET_OPENED:
            {
                MessageItemBinder.bindOpenRedPacket(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SYS_COMMON:
            {
                MessageItemBinder.bindSystemMessage(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SYS_REFUND:
            {
                MessageItemBinder.bindRefundMessage(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RED_PACKET_NO_DISTURB_HINT:
            {
                MessageItemBinder.bindRedPacketTip(this, message, prev, userInfo2);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RED_PACKET_NO_DISTURB_SETTING:
            {
                MessageItemBinder.bindNoDisturbTip(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_SEND_GROUP_INFO:
            {
                MessageItemBinder.bindSendShareCard(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_RECEIVE_GROUP_INFO:
            {
                MessageItemBinder.bindReceiveShareCard(this, message, prev);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_COMPLETE_PROFILE:
            {
                MessageItemBinder.bindCompleteProfileTip(this, message);
                break;
            }
            case com.pelrofen.zdao.im.entity.Message.TYPE_NEW_CONTACTS:
            {
                MessageItemBinder.bindReceiveNewContacts(this, message, prev);
                break;
            }
            default: {
                // 其余类型交给已注册的渲染器处理
                MessageRenderer messageRenderer = MessageRendererRegistry.INSTANCE.findRenderer(message);
                if (messageRenderer != null) {
                    messageRenderer.bind(this, message, prev);
                }
            }
        }
    }

    /**
     * Collapses the row by zeroing its height and margins as well as setting GONE. The block runs
     * only while the height is not 0, so repeated hides skip the layout request. If the layout
     * params are not MarginLayoutParams, the row is only set GONE.
     */
    public void hideItem() {
        itemView.setVisibility(View.GONE);
        if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (marginLayoutParams != null) {
                if (marginLayoutParams.height != 0) {
                    marginLayoutParams.height = 0;
                    marginLayoutParams.topMargin = 0;
                    // Row 0 keeps firstItemMargin below it, and every other hidden row gets no
                    // margins. For example, with firstItemMargin 16, position 0 gets a bottom
                    // margin of 16 and position 5 gets 0.
                    marginLayoutParams.bottomMargin = (getLayoutPosition() == 0) ? firstItemMargin : 0;
                    itemView.setLayoutParams(marginLayoutParams);
                }
            }
        }
    }

    /**
     * Treats a height of 0 as the mark left by hideItem and restores WRAP_CONTENT only then. Rows
     * that were never hidden keep their layout height and trigger no extra layout.
     */
    public void showItem() {
        itemView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            if (params.height == 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setLayoutParams(params);
            }
        }
    }

    /**
     * Looks each view up once per id and reuses it. A missing id stores null and is searched again
     * on the next call. The cast is unchecked, so asking for the wrong type fails with
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T getView(int id) {
        View view = viewCache.get(id);

        if (view == null) {
            view = itemView.findViewById(id);
            viewCache.put(id, view);
        }

        return (T) view;
    }

    @Subscribe
    public void updateDownloadProgress(LabelRatioEvent event) {
        // Every attached row receives each event, so the label is compared with this row's message
        // id and every other row returns early.
        com.pelrofen.zdao.im.entity.Message preMessage = RongIMManager.getIMMessage(currentMessage);
        if (preMessage == null || !TextUtils.equals(preMessage.getMsgId(), event.getLabel())) {
            return;
        }
        IconFontTextView audioIcon = getView(R.id.icon_play);
        audioIcon.setVisibility(View.GONE);
        ProgressView progressView = getView(R.id.view_download);
        progressView.setVisibility(View.VISIBLE);
        // The ratio is truncated to an int; for example, 42.7 shows 42.
        progressView.setProgress((int) event.getRatio());
        // Exact comparison: only a ratio of exactly 100 hides the progress view and restores the
        // play icon, while 99.9 leaves the progress showing.
        if (event.getRatio() == 100.0f) {
            progressView.setVisibility(View.GONE);
            audioIcon.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void updateProgress(FileItem item) {
        try {
            // Same filtering as updateDownloadProgress, but matching the file item's name against
            // this row's message id.
            com.pelrofen.zdao.im.entity.Message preMessage = RongIMManager.getIMMessage(currentMessage);
            if (preMessage == null || !TextUtils.equals(preMessage.getMsgId(), item.getName())) {
                return;
            }
            ProgressImageView imgPic = getView(R.id.img_pic);
            imgPic.setProgress(item.getProgress());
            // A selected item marks the message downloaded in memory, then writes that status
            // through RongIMClient with no callback, so the flag outlives this row.
            if (item.isSelected()) {
                currentMessage.getReceivedStatus().setDownload();
                RongIMClient.getInstance()
                        .setMessageReceivedStatus(currentMessage.getMessageId(),
                                currentMessage.getReceivedStatus(), null);
            }
        } catch (Exception e) {

        }
    }
}
