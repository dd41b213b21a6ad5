package com.pelrofen.zdao.im.chat.viewholder;

import android.net.Uri;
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

/**
 * Row holder for one chat message; the layout is fixed by viewType at construction, and
 * bindMessage fills it from a Message.
 */
public class ChatMessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps view id to view so each findViewById runs once per holder; a miss caches whatever
     * findViewById returned, including null.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    private int viewType;

    /**
     * 第一个 item 被隐藏时的下边距
     */
    private int firstItemMargin;

    /**
     * The message last bound; the EventBus handlers match progress events against it, so it must
     * be set before any event arrives.
     */
    private Message currentMessage;

    private PersonDataPartOne personData;

    public ChatMessageViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // EventBus receives only while the row is on screen, so recycled or detached rows stop
        // getting progress events; register and unregister must stay paired with attach and
        // detach.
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
        // Hidden when the message has no app-level IM message and is not a notify, recall, system
        // or customer-service message; those four kinds are shown even without one.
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
        // Content is checked only after the first test, which reads getContent through instanceof;
        // instanceof is false for null and does not throw.
        if (message.getContent() == null) {
            hideItem();
            return;
        }
        // Set only for shown messages, so a hidden row keeps the previous message and may still
        // react to its progress events.
        currentMessage = message;
        showItem();
        // Each layout type selects exactly one binder; unknown types fall through to the renderer
        // registry.
        switch (viewType) {
            case 4096:
            case 4097:
            case 4120: {
                MessageItemBinder.bindSendText(this, message, prev, userInfo2);
                break;
            }
            case 4121: {
                MessageItemBinder.bindRelationHidden(this, message, prev, userInfo2, mRelationData);
                break;
            }
            case 4098: {
                MessageItemBinder.bindSendProducts(this, message, prev, userInfo2);
                break;
            }
            case 4099: {
                MessageItemBinder.bindSendImage(this, message, prev, userInfo2,
                        messageAdapter);
                break;
            }
            case 4100:
            case 4101: {
                MessageItemBinder
                        .bindReceiveTextWithProducts(this, message, prev, userInfo2);
                break;
            }
            case 4102: {
                MessageItemBinder
                        .bindReceiveProducts(this, message, prev);
                break;
            }
            case 4103: {
                MessageItemBinder
                        .bindReceiveImage(this, message, prev, messageAdapter,
                                getLayoutPosition());
                break;
            }
            case 4104: {
                MessageItemBinder
                        .bindSendCard(this, message, prev, userInfo2);
                break;
            }
            case 4105: {
                MessageItemBinder
                        .bindReceiveCard(this, message, prev, userInfo2);
                break;
            }
            case 4112: {
                MessageItemBinder
                        .bindSendAudio(this, message, prev, userInfo2);
                break;
            }
            case 4113: {
                MessageItemBinder
                        .bindReceiveAudio(this, message, prev);
                break;
            }
            case 4114: {
                MessageItemBinder
                        .bindSendUnsupported(this, message, prev, userInfo2);
                break;
            }
            case 4115: {
                MessageItemBinder
                        .bindReceiveUnsupported(this, message, prev);
                break;
            }
            case 4116: {
                String serviceUri = null;
                if (customServiceConfig != null) {
                    Uri uri = customServiceConfig.uri;
                    // A null config or a null uri leaves serviceUri null, which is the same input
                    // that 4117 passes explicitly.
                    if (uri != null) {
                        serviceUri = uri.toString();
                    }
                }
                MessageItemBinder.bindTextMessage(this, message, prev, userInfo2, serviceUri);
                break;
            }
            case 4117: {
                MessageItemBinder.bindTextMessage(this, message, prev, userInfo2, null);
                break;
            }
            case 4118: {
                MessageItemBinder
                        .bindReceiveTextWithProducts(this, message, prev, null);
                break;
            }
            case 4128: {
                MessageItemBinder.bindSystemMessage(this, message, prev);
                break;
            }
            case 4129: {
                MessageItemBinder
                        .bindSendLocation(this, message, prev, userInfo2);
                break;
            }
            case 4130: {
                MessageItemBinder
                        .bindReceiveLocation(this, message, prev, userInfo2);
                break;
            }
            case 4131: {
                MessageItemBinder
                        .bindSendRedPacket(this, message, prev, userInfo2);
                break;
            }
            case 4132: {
                MessageItemBinder
                        .bindEmptyA(this, message, prev);
                break;
            }
            case 4133: {
                MessageItemBinder.bindSysNotify(this, message, prev, userInfo2);
                break;
            }
            case 4134: {
                MessageItemBinder.bindEmptyB(this, message, prev);
                break;
            }
            case 4135: {
                MessageItemBinder.bindSendPopup(this, message, prev, userInfo2);
                break;
            }
            case 4136: {
                MessageItemBinder.bindReceivePopup(this, message, prev);
                break;
            }
            case 4137: {
                MessageItemBinder.bindRefundMessage(this, message, prev);
                break;
            }
            case 4144: {
                MessageItemBinder.bindMessageTip(this, message);
                break;
            }
            case 4145: {
                // Binds from the holder's personData rather than the message, so setPersonData
                // must be called before this bind.
                MessageItemBinder.bindPersonCard(this, personData);
                break;
            }
            case 4146: {
                RedPacketTipHelper.bindTip(this, message, userInfo2);
                break;
            }
            case 4147: {
                RedPacketMsgHelper.bindSendRedPacketMsg(this, message, prev, userInfo2);
                break;
            }
            case 4148: {
                RedPacketMsgHelper.bindReceiveRedPacketMsg(this, message, prev, userInfo2);
                break;
            }
            case 4149: {
                MessageItemBinder.bindSendVideo(this, message, prev, userInfo2);
                break;
            }
            case 4150: {
                // The message is passed in the prev position as well, so this binder never sees
                // the real previous message.
                MessageItemBinder.bindSendContactCard(this, message, message, userInfo2);
                break;
            }
            case 4151: {
                MessageItemBinder.bindSimilarColleague(this, message, message, userInfo2);
                break;
            }
            case 4152: {
                MessageItemBinder.bindTextMessage(this, message, prev, userInfo2, null);
                break;
            }
            case 4153: {
                MessageItemBinder.bindSendChatShare(this, message, prev, userInfo2);
                break;
            }
            case 4160: {
                MessageItemBinder.bindRecallMessage(this, message, prev, userInfo2);
                break;
            }
            case 4161: {
                MessageItemBinder.bindReceiveText(this, message, prev);
                break;
            }
            case 4162: {
                MessageItemBinder.bindReceiveTcard(this, message, prev);
                break;
            }
            case 4163: {
                MessageItemBinder.bindReceiveNewContacts(this, message, prev);
                break;
            }
            case 4164: {
                MessageItemBinder.bindSysNotifyStatus(this, message, prev, userInfo2);
                break;
            }
            case 4165: {
                MessageItemBinder.bindReceiveVideo(this, message, prev);
                break;
            }
            case 4166: {
                MessageItemBinder.bindSendShareCard(this, message, prev);
                break;
            }
            case 4167: {
                MessageItemBinder.bindReceiveShareCard(this, message, prev);
                break;
            }
            case 4168: {
                MessageItemBinder.bindReceiveChatShare(this, message, prev);
                break;
            }
            case 4169: {
                MessageItemBinder.bindRedPacketTip(this, message, prev, userInfo2);
                break;
            }
            case 4176: {
                MessageItemBinder.bindOpenRedPacket(this, message, prev);
                break;
            }
            case 4177: {
                MessageItemBinder.bindNoDisturbTip(this, message, prev);
                break;
            }
            case 4178: {
                MessageItemBinder.bindRedPacketReturned(this, message, prev);
                break;
            }
            case 4179: {
                MessageItemBinder.bindEmptyC(this, message, prev, userInfo2, null);
                break;
            }
            case 4180: {
                MessageItemBinder.bindBusinessTip(this, message);
                break;
            }
            case 4181: {
                MessageItemBinder.bindEmptyD(this, message, prev);
                break;
            }
            default: {
                // 其余类型交给已注册的渲染器处理
                MessageRenderer messageRenderer = MessageRendererRegistry.INSTANCE.findRenderer(message);
                // No matching renderer leaves the row visible with whatever it showed before.
                if (messageRenderer != null) {
                    messageRenderer.bind(this, message, prev);
                }
            }
        }
    }

    /**
     * Collapses the row so it takes no space; only MarginLayoutParams are zeroed, other layout
     * param types keep their size.
     */
    public void hideItem() {
        itemView.setVisibility(View.GONE);
        if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (marginLayoutParams != null) {
                // Height 0 marks the row as already collapsed, so repeated hides skip
                // setLayoutParams and the layout pass it triggers.
                if (marginLayoutParams.height != 0) {
                    marginLayoutParams.height = 0;
                    marginLayoutParams.topMargin = 0;
                    // The row at position 0 keeps firstItemMargin as its bottom margin so the list
                    // still has its top spacing when that row is hidden.
                    marginLayoutParams.bottomMargin = (getLayoutPosition() == 0) ? firstItemMargin : 0;
                    itemView.setLayoutParams(marginLayoutParams);
                }
            }
        }
    }

    /**
     * Undoes hideItem only when height is 0; margins zeroed by hideItem are not restored here.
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
     * Unchecked cast: the caller's type must match the view behind the id, or a ClassCastException
     * is raised at the assignment.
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
        com.pelrofen.zdao.im.entity.Message preMessage = RongIMManager.getIMMessage(currentMessage);
        if (preMessage == null || !TextUtils.equals(preMessage.getMsgId(), event.getLabel())) {
            return;
        }
        IconFontTextView audioIcon = getView(R.id.icon_play);
        audioIcon.setVisibility(View.GONE);
        ProgressView progressView = getView(R.id.view_download);
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress((int) event.getRatio());
        // Exact equality: progress only switches back to the play icon when the ratio is exactly
        // 100.0, not for values just above or below it.
        if (event.getRatio() == 100.0f) {
            progressView.setVisibility(View.GONE);
            audioIcon.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void updateProgress(FileItem item) {
        try {
            com.pelrofen.zdao.im.entity.Message preMessage = RongIMManager.getIMMessage(currentMessage);
            if (preMessage == null || !TextUtils.equals(preMessage.getMsgId(), item.getName())) {
                return;
            }
            ProgressImageView imgPic = getView(R.id.img_pic);
            imgPic.setProgress(item.getProgress());
            // A selected item marks the message as downloaded both locally and in the Rong store,
            // with no callback.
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
