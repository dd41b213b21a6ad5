/*
 * Binds red-packet chat bubbles and handles taps on them. Both bind methods fill in the time, note
 * and avatar, plus a status label read from the message's extra string, then wire a tap to
 * onRedPacketClick and a long press to an EventBus event. A tap fetches the user if needed, then
 * fetches the packet detail from the server, and routeRedPacket picks a detail screen, the expired
 * screen or the open dialog. The dialog's result may fetch the detail again. Each detail fetch
 * that returns data ends in updateExtra, which turns the detail into a status code, stores it on
 * the message and redraws the bubble.
 */
package com.pelrofen.zdao.im.chat.viewholder;

import android.content.Context;
import com.pelrofen.zdao.cache.AppPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.MessageViewEvent;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.im.wallet.GroupRedPacketDetailActivity;
import com.pelrofen.zdao.im.wallet.RedPacketExpiredActivity;
import com.pelrofen.zdao.im.wallet.SingleChatRedPacketDetailActivity;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketDetailEntity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.JsonExtractor;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.dialog.OpenRedPacketDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

public class RedPacketMsgHelper {

    /**
     * Time in milliseconds of the last accepted dialog request. It is static, so every holder
     * shares it, and showOpenDialog ignores any request made within 800 ms of it.
     */
    private static long lastOpenTime = 0;

    /**
     * Binds a plain red-packet bubble. Unlike bindRedPacketStatusItem, it does not check that the
     * message carries red-packet content; onRedPacketClick then ignores taps on such messages.
     */
    public static void bindRedPacketItem(final ChatMessageViewHolder holder,
                                         final Message message, Message preMessage, final UserInfo2 userInfo) {
        TextView tvTime = holder.getView(R.id.tv_time);
        MessageItemHelper.showMessageTime(tvTime, message, preMessage);
        bindNote(holder, message);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
        bindRedPacketStatus(holder, message);

        View container = holder.getView(R.id.layout_container);
        // The context is read from the item view when the tap happens. userInfo may be null here;
        // onRedPacketClick fetches it in that case.
        container.setOnClickListener(view -> onRedPacketClick(holder.itemView.getContext(), holder, userInfo, message));

        bindLongClick(message, container);
    }

    /**
     * Binds a red-packet bubble that also shows a delivery status icon and text, plus the
     * automatic-return tips line from bindTips.
     */
    public static void bindRedPacketStatusItem(final ChatMessageViewHolder holder, final Message message, Message preMessage, final UserInfo2 userInfo) {
        TextView tvTime = holder.getView(R.id.tv_time);
        MessageItemHelper.showMessageTime(tvTime, message, preMessage);
        bindNote(holder, message);

        TextView tvStatus = holder.getView(R.id.tv_status);
        IconFontTextView iconStatus = holder.getView(R.id.icon_status);
        MessageItemHelper.bindMessageStatus(message, iconStatus, tvStatus, userInfo);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);

        com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
        // Without red-packet content, nothing clears the container, so it keeps any click
        // handlers, status and tips from an earlier bind of a recycled holder.
        if (imMessage != null && imMessage.getContent() != null && imMessage.getContent().getRedPacket() != null) {
            View container = holder.getView(R.id.layout_container);
            bindRedPacketStatus(holder, message);
            container.setOnClickListener(view -> {
                onRedPacketClick(holder.itemView.getContext(), holder, userInfo, message);
            });
            bindLongClick(message, container);
            bindTips(holder);
        }
    }

    /**
     * Fetches the server detail for the message's pay id and dispatches on action: 0 routes the
     * tap through routeRedPacket, and 1 only refreshes the stored status through updateExtra. The
     * caller must ensure the message has red-packet content, because the pay id is read with no
     * null checks.
     */
    private static void fetchDetailAndDispatch(Context context, final ChatMessageViewHolder holder,
                                               final Message message, final UserInfo2 userInfo, int action) {
        String payId = RongIMManager.getIMMessage(message).getContent().getRedPacket().getPayId();
        final Conversation.ConversationType conversationType = message.getConversationType();
        ChatRequest.getRedPacketDetail(payId, 0, 5)
                .enqueue(new ApiCallbackImpl<RedPacketDetailEntity>() {
                    @Override
                    public void onSuccess(RedPacketDetailEntity response) {
                        super.onSuccess(response);
                        // A missing response or data ends silently: no screen opens and the stored
                        // status stays as it was.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        if (action == 0) {
                            routeRedPacket(context, response, conversationType, payId, message, userInfo, holder);
                        } else if (action == 1) {
                            updateExtra(holder, message, response.getData());
                        }
                    }
                });

    }

    /**
     * Ignores taps on messages without red-packet content. When no user info was bound, it looks
     * the user up first and continues in that callback, so the detail request starts only after
     * the lookup returns.
     */
    private static void onRedPacketClick(Context context, final ChatMessageViewHolder holder, final UserInfo2 userInfo, final Message message) {
        com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
        if (imMessage != null && imMessage.getContent() != null && imMessage.getContent().getRedPacket() != null) {
            if (userInfo == null) {
                // For a message this account sent, the lookup uses the current account's Rong id;
                // otherwise it uses the sender's id.
                String conversationTargetId = message.getMessageDirection() == Message.MessageDirection.SEND ? AccountManager2.getInstance().getRongAccountId() : message.getSenderUserId();
                ImUserManager.getInstance().fetchUser(conversationTargetId, new ResultCallback2<UserInfo2>() {
                    @Override
                    public void onResult(UserInfo2 u) {
                        fetchDetailAndDispatch(context, holder, message, u, 0);
                    }
                });
            } else {
                fetchDetailAndDispatch(context, holder, message, userInfo, 0);
            }
        }
    }

    /**
     * Chooses a screen for a tapped packet from the server detail. userLength is the parsed amount
     * field, which is 0 when missing or unparsable. Whichever screen opens, the status stored on
     * the message is refreshed at the end.
     */
    private static void routeRedPacket(Context context, RedPacketDetailEntity response,
                                       Conversation.ConversationType conversationType,
                                       String payId, Message message, UserInfo2 userInfo, final ChatMessageViewHolder holder) {
        RedPacketDetailEntity.RedPacketDetail detail = response.getData();
        int status = detail.getStatus();
        int size = detail.getSize();
        int type = detail.getType();
        long createTime = detail.getPayTime();
        long takeTime = detail.getUpdateTime();
        String amount = detail.getTotalAmount();
        double userLength = parseAmount(detail.getAmount());

        if (Conversation.ConversationType.PRIVATE == conversationType) {
            // In a private chat where the detail's cp id equals the current account's, status 3
            // with size 0 opens the expired screen, and anything else opens the detail screen.
            if (CommonUtils.isEqual(AccountManager2.getInstance().getCpId2(), detail.getCpid())) {
                if (status == 3 && size == 0) {
                    // Both times are multiplied by 1000, so payTime and updateTime are treated as
                    // seconds and passed on as milliseconds; for example, 1700000000 becomes
                    // 1700000000000.
                    RedPacketExpiredActivity.start(context, amount, createTime * 1000L, takeTime * 1000L);
                } else {
                    SingleChatRedPacketDetailActivity.start(context, payId);
                }
            } else if (userLength > 0 && status != 3) {
                SingleChatRedPacketDetailActivity.start(context, payId);
            } else {
                showOpenDialog(context, holder, message, detail, userInfo);
            }
        } else if (Conversation.ConversationType.GROUP == conversationType) {
            if (CommonUtils.isEqual(AccountManager2.getInstance().getCpId2(), detail.getCpid())) {
                // In a group with a matching cp id, the dialog opens only when status is 1, the
                // amount is not positive and type is not 3. For example, status 1, amount "0" and
                // type 1 give the dialog, while type 3 or status 2 opens the group detail screen.
                if (status == 1 && !(userLength > 0) && type != 3) {
                    showOpenDialog(context, holder, message, detail, userInfo);
                } else {
                    GroupRedPacketDetailActivity.start(context, payId, message.getTargetId());
                }
            } else if (status != 3 && userLength > 0) {
                GroupRedPacketDetailActivity.start(context, payId, message.getTargetId());
            } else {
                showOpenDialog(context, holder, message, detail, userInfo);
            }
        }
        // Runs right after the screen or dialog has been started, so the bubble's status is
        // refreshed even if the dialog is later closed without opening.
        updateExtra(holder, message, response.getData());
    }

    /**
     * Any exception from parsing yields 0, so callers treat an unreadable amount like a zero one.
     */
    private static double parseAmount(String amount) {
        double userLength = 0;
        try {
            userLength = NumberUtils.parseDouble(amount);
        } catch (Exception ignored) {

        }
        return userLength;
    }

    /**
     * Builds the open dialog for the message's red packet and handles its result through the
     * listener. The dialog greeting is the same fixed text that is passed to sendRedPacket on
     * success.
     */
    private static void showOpenDialog(Context context, final ChatMessageViewHolder holder, final Message message, RedPacketDetailEntity.RedPacketDetail detail, final UserInfo2 userInfo) {
        com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
        final com.pelrofen.zdao.im.entity.Message.RedPacket userLength = imMessage.getContent().getRedPacket();
        final String payId = userLength.getPayId();
        final String ttype = userLength.getTtype();
        final String targetId = message.getTargetId();
        final String fromCpId = imMessage.getFromCpId();
        final Conversation.ConversationType conversationType = message.getConversationType();
        final OpenRedPacketDialog dialog = new OpenRedPacketDialog(context, detail, payId, "恭喜发财，大吉大利", fromCpId, message);
        dialog.setListener(new OpenRedPacketDialog.OpenRedPacketListener() {
            @Override
            public void onOpened(CommonEntity response, int openType) {
                dialog.dismiss();
                if (response == null) {
                    return;
                }
                JsonObject data = response.getData();
                // The disburse_ret code decides what follows. The message field is shown only for
                // code 7 with open type 8.
                int status = JsonExtractor.getIntOrZero(data, "disburse_ret");
                String conversationTargetId = JsonExtractor.getStringOrEmpty(data, "message");
                if (status == -1) {  // 错误
                    CommonUtils.showToast("invalid-status");
                    LogUtil.error("RedPacketMsgHandler", "status:" + status);
                } else if (status == 0) {
                    fetchDetailAndDispatch(context, holder, message, userInfo, 1);
                    MessageDeliveryManager.getInstance().sendRedPacket(payId, fromCpId, conversationType, targetId, "恭喜发财，大吉大利", ttype, openType);
                    if (Conversation.ConversationType.GROUP == message.getConversationType()) {
                        GroupRedPacketDetailActivity.start(context, payId, message.getTargetId());
                    } else {
                        SingleChatRedPacketDetailActivity.start(context, payId);
                    }
                } else if (status == 2) { // 红包不存在
                    CommonUtils.showToastRes(R.string.red_packet_existance);
                } else if (status == 5) {
                    // For code 5, showDone is called on the dialog that was dismissed at the start
                    // of this callback.
                    dialog.showDone();
                } else if (status == 7 && 8 == openType) {
                    if (!CommonUtils.isEmpty(conversationTargetId)) {
                        CommonUtils.showToast(conversationTargetId);
                    }
                } else {
                    if (Conversation.ConversationType.GROUP == message.getConversationType()) {
                        GroupRedPacketDetailActivity.start(context, payId, message.getTargetId());
                    } else {
                        SingleChatRedPacketDetailActivity.start(context, payId);
                    }
                }

            }
        });
        // Throttle repeated dialog openings
        if (System.currentTimeMillis() - lastOpenTime > 800) {
            // The dialog is shown only for a valid context. lastOpenTime still advances below when
            // it is skipped, so the next 800 ms stay blocked.
            if (CommonUtils.isContextValid(context)) {
                dialog.show();
            }
            // Set after each accepted request, so two taps 500 ms apart show one dialog, while
            // taps 900 ms apart show two.
            lastOpenTime = System.currentTimeMillis();
        }
    }

    /**
     * Public, so other bubble types can use it. The long press is not handled here; instead, the
     * message and the pressed view are posted to the default EventBus for any subscriber.
     */
    public static void bindLongClick(final Message message, final View targetView) {
        targetView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageViewEvent messageViewEvent = new MessageViewEvent(message, targetView);
                EventBus.getDefault().post(messageViewEvent);
                // Returns true so the long press is consumed and the click listener does not also
                // fire on release.
                return true;
            }
        });
    }

    /**
     * Sets the note to the red packet's title. Without red-packet content the view keeps its
     * previous text, which for a recycled holder belongs to another message.
     */
    private static void bindNote(ChatMessageViewHolder holder, final Message message) {
        TextView tvNote = holder.getView(R.id.tv_note);
        com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
        if (imMessage != null && imMessage.getContent() != null) {
            com.pelrofen.zdao.im.entity.Message.RedPacket userLength = imMessage.getContent().getRedPacket();
            if (userLength == null) {
                return;
            }
            tvNote.setText(userLength.getTitle());
        }
    }

    /**
     * Draws the bubble from the status code stored in the message's extra string.
     */
    private static void bindRedPacketStatus(ChatMessageViewHolder holder, Message message) {
        if (message == null) {
            return;
        }
        TextView tvRedPacketStatus = holder.getView(R.id.tv_red_packet_status);
        View layoutRedPacket = holder.getView(R.id.layout_red_packet);
        ImageView ivRedPacket = holder.getView(R.id.iv_red_packet);
        // The image is reset first because only codes 1 and 2 swap it, and a recycled holder may
        // still show the opened image.
        ivRedPacket.setImageDrawable(CommonUtils.getDrawable(R.drawable.img_redpacket_nm));

        Drawable drawable = layoutRedPacket.getBackground();
        // mutate gives this background its own state, so the tint below does not spread to other
        // views that share the same drawable resource.
        drawable.mutate();
        String status = message.getExtra();
        int colorRed = CommonUtils.getColor(R.color.color_F05638);
        int colorGray = CommonUtils.getColor(R.color.color_F37866);
        // Empty, 0 and any unknown value, including -1 from updateExtra, show the unopened text in
        // red. Codes 1 and 2 show done or received in gray with the opened image, and 3 shows
        // expired in gray with the normal image.
        if (CommonUtils.isEmpty(status) || "0".equals(status)) {
            tvRedPacketStatus.setText(R.string.red_packet_open_undone);
            drawable.setTint(colorRed);
        } else if ("1".equals(status)) {
            tvRedPacketStatus.setText(R.string.red_packet_done);
            drawable.setTint(colorGray);
            ivRedPacket.setImageDrawable(CommonUtils.getDrawable(R.drawable.img_redpacket_ed));
        } else if ("2".equals(status)) {
            tvRedPacketStatus.setText(R.string.red_packet_received);
            drawable.setTint(colorGray);
            ivRedPacket.setImageDrawable(CommonUtils.getDrawable(R.drawable.img_redpacket_ed));
        } else if ("3".equals(status)) {
            tvRedPacketStatus.setText(R.string.red_packet_expired);
            drawable.setTint(colorGray);
        } else {
            tvRedPacketStatus.setText(R.string.red_packet_open_undone);
            drawable.setTint(colorRed);
        }

        layoutRedPacket.setBackground(drawable);
    }

    private static void bindTips(ChatMessageViewHolder holder) {
        TextView tvTips = holder.getView(R.id.tv_tips);
        // The period comes from the test config's redpacket time, falling back to 30 days when no
        // test config is set.
        tvTips.setText("对方" + (AppPreferences.getTestConfig() == null ? "30天" : AppPreferences.getTestConfig().getRedpacketTime()) + "后未回复，红包将自动返还");
    }


    /**
     * Turns the server detail into the code that bindRedPacketStatus reads, saves it, then redraws
     * the holder passed in. Status 3 is kept; any other status is recomputed from size, totalSize,
     * type and the parsed amount.
     */
    private static void updateExtra(ChatMessageViewHolder holder, Message message, RedPacketDetailEntity.RedPacketDetail detail) {
        if (detail == null) return;
        int type = detail.getType();
        int status = detail.getStatus();
        int size = detail.getSize();
        int totalSize = detail.getTotalSize();
        double userLength = parseAmount(detail.getAmount());
        if (status != 3) {
            // Size 0 gives code 0, whatever the type or amount.
            if (size == 0) {
                status = 0;
            } else if (isSpecialType(type) && size == totalSize) {
                status = 1;
            } else if (!(userLength > 0) && (isSpecialType(type) || size != 1)) {
                if (userLength == 0) {              //特殊状态
                    status = -1;
                }
            } else {
                status = 2;
            }
        }
        // Saved through the SDK and also set on the in-memory message, because bindRedPacketStatus
        // reads the message's extra directly.
        RongIMClient.getInstance().setMessageExtra(message.getMessageId(), String.valueOf(status), RongIMManager.EMPTY_CALLBACK);
        message.setExtra(String.valueOf(status));
        bindRedPacketStatus(holder, message);
    }


    /**
     * Types 3 and 4 take the size-equals-totalSize check in updateExtra and pass its no-amount
     * check whatever their size.
     */
    private static boolean isSpecialType(int type) {
        return type == 3 || type == 4;
    }

}
