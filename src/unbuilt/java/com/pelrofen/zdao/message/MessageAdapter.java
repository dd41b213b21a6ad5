/*
 * Binds message-list rows of three kinds chosen by the entity's category: 0 for system messages, 1
 * for chats and 2 for friend requests. Every bind first shows the time and clears the emoji-aware
 * content view. The branch for the category then sets the visibility of each view it uses, because
 * recycled rows keep whatever the previous item left. Each branch ends with an unread badge whose
 * text and shape depend on the count, and every row finally decides from its list position whether
 * to show its divider. A category outside 0 to 2 gets only the shared time, cleared content and
 * divider steps.
 */
package com.pelrofen.zdao.message;

import android.content.Context;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.db.dao.MessageDao;
import com.pelrofen.zdao.db.entity.MessageEntity2;
import com.pelrofen.zdao.message.detail.data.EmojiSpannableFactory;
import com.pelrofen.zdao.message.view.EllipsizedSLTextView;
import com.pelrofen.zdao.socket.channel.entity.msg.StationInnerMsgResult;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter {
    /**
     * 系统消息类型
     */
    private int systemType = 0;
    /**
     * 聊天消息类型
     */
    private int chatType = 1;
    /**
     * 请求好友消息类型
     */
    private int friendRequestType = 2;

    /**
     * Supplies resources, strings, the DAO and image loading in every bind, while the content
     * view's spannable factory uses the row view's own context instead.
     */
    private Context context;

    public MessageAdapter(@LayoutRes int layoutResId, @Nullable List<MessageEntity2> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Items are cast to MessageEntity2 without a check, so a list holding any other type
        // throws ClassCastException when that row binds.
        bindMessage(baseViewHolder, (MessageEntity2) o);
    }

    protected void bindMessage(BaseViewHolder baseViewHolder, MessageEntity2 messageEntity2) {
        // A null entity leaves the recycled row exactly as it was, divider included.
        if (messageEntity2 != null) {
            int category = messageEntity2.getCategory();
            // tv_time is shown on every bind because the friend-request branch hides it. Without
            // this reset, a recycled row would keep its time hidden for later system or chat
            // items.
            baseViewHolder.setVisible(R.id.tv_time, true);
            baseViewHolder.setText(R.id.tv_time, CommonUtils.formatTime(context.getResources(), messageEntity2.getTime()));
            EllipsizedSLTextView emojiContentTv = (EllipsizedSLTextView) baseViewHolder.itemView.findViewById(R.id.tv_snd_content);
            // A new EmojiSpannableFactory is set and the text is cleared on each bind. Only the
            // chat branch puts text back into this view, so the other kinds never show a previous
            // row's content.
            emojiContentTv.setSpannableFactory(new EmojiSpannableFactory(baseViewHolder.itemView.getContext()));
            emojiContentTv.setText("",
                    TextView.BufferType.SPANNABLE);
            if (systemType == category) {
                baseViewHolder.setVisible(R.id.tv_friend_request, false);
                baseViewHolder.setVisible(R.id.tv_custom_msg, true);
                baseViewHolder.setVisible(R.id.icon_system, true);
                baseViewHolder.setVisible(R.id.iv_avatar, false);
                baseViewHolder.setVisible(R.id.iv_img, false);
                baseViewHolder.setVisible(R.id.icon_verify, false);
                baseViewHolder.setVisible(R.id.icon_vip, false);
                baseViewHolder.setVisible(R.id.tv_company_and_position, false);
                baseViewHolder.setVisible(R.id.tv_snd_content, false);
                baseViewHolder.setVisible(R.id.tv_status, false);
                baseViewHolder.setText(R.id.tv_name, R.string.system_message);
                // Title and body are joined as [title]body and limited to two lines; a title
                // "Notice" and a body "Maintenance" give "[Notice]Maintenance".
                baseViewHolder.setText(R.id.tv_custom_msg, "[" + messageEntity2.getSystemMsgTitle() + "]" + messageEntity2.getSystemMsgBody());
                ((TextView) baseViewHolder.itemView.findViewById(R.id.tv_custom_msg)).setMaxLines(2);
                // The system count comes from a DAO query on each bind rather than from the
                // entity, unlike the chat and friend-request branches.
                int count = MessageDao.getInstance(context).getSystemUnreadCount();
                baseViewHolder.setVisible(R.id.tv_msg_count, false);
                // The badge is hidden and its background removed before a case is chosen, so a
                // count of zero or less leaves no badge. System rows cap at 999: 5 gives "5" on
                // the single-digit shape, 150 gives "150" on the wide shape, and 1500 gives
                // "999+".
                baseViewHolder.getView(R.id.tv_msg_count).setBackground(null);
                if (count <= 0) {
                    baseViewHolder.setVisible(R.id.tv_msg_count, false);
                } else if (count < 10) {
                    baseViewHolder.setVisible(R.id.tv_msg_count, true);
                    baseViewHolder.setText(R.id.tv_msg_count, count + "");
                    baseViewHolder.itemView.findViewById(R.id.tv_msg_count).setBackgroundResource(R.drawable.shape_single_number_bg);
                } else if (count <= 999) {
                    baseViewHolder.setVisible(R.id.tv_msg_count, true);
                    baseViewHolder.setText(R.id.tv_msg_count, count + "");
                    baseViewHolder.itemView.findViewById(R.id.tv_msg_count).setBackgroundResource(R.drawable.shape_number_bg);
                } else {
                    baseViewHolder.setVisible(R.id.tv_msg_count, true);
                    baseViewHolder.setText(R.id.tv_msg_count, "999+");
                    baseViewHolder.itemView.findViewById(R.id.tv_msg_count).setBackgroundResource(R.drawable.shape_number_bg);
                }
            } else if (chatType == category) {
                // Chat rows take the unread count from the entity and use it only after the status
                // and the content are set.
                int count = messageEntity2.getUnreadCount();
                baseViewHolder.setVisible(R.id.tv_friend_request, false);
                baseViewHolder.setVisible(R.id.tv_custom_msg, false);
                baseViewHolder.setVisible(R.id.icon_system, false);
                baseViewHolder.setVisible(R.id.iv_avatar, true);
                baseViewHolder.setVisible(R.id.iv_img, false);
                baseViewHolder.setVisible(R.id.tv_company_and_position, true);
                baseViewHolder.setVisible(R.id.tv_snd_content, true);
                ImageLoader.loadImage(context, messageEntity2.getAvatar(), R.drawable.default_avatar, (ImageView) baseViewHolder.itemView.findViewById(R.id.iv_avatar));
                String name = messageEntity2.getName();
                // An empty name falls back to the msg_no_name string.
                baseViewHolder.setText(R.id.tv_name, CommonUtils.isEmpty(name) ? context.getString(R.string.msg_no_name) : name);
                // The verify and VIP icons show only when their flag is exactly 1.
                baseViewHolder.setVisible(R.id.icon_verify, messageEntity2.getVerifyFlag() == 1);
                baseViewHolder.setVisible(R.id.icon_vip, messageEntity2.getVipFlag() == 1);
                // Company and position are joined with " | " only when both are present. "Acme"
                // and "Engineer" give "Acme | Engineer", only "Engineer" gives "Engineer", and
                // when both are missing the msg_no_company_and_position string is shown.
                StringBuilder compAndPos = new StringBuilder();
                String comp = messageEntity2.getCompany();
                if (!CommonUtils.isEmpty(comp)) {
                    compAndPos.append(comp);
                }
                String position = messageEntity2.getPosition();
                if (!CommonUtils.isEmpty(position)) {
                    if (!CommonUtils.isEmpty(compAndPos.toString())) {
                        compAndPos.append(" | ");
                    }
                    compAndPos.append(position);
                }
                baseViewHolder.setText(R.id.tv_company_and_position, CommonUtils.isEmpty(compAndPos.toString()) ? context.getString(R.string.msg_no_company_and_position) : compAndPos.toString());
                int status = messageEntity2.getStatus();
                int unReadStatus = messageEntity2.getReadStatus();
                // Status 3 shows the refuse label in red. Status 2 shows the read label for read
                // status 3, the unread label for read status 2, and nothing for any other read
                // status. Status 2 with read status 300 falls through to the final branch and is
                // hidden. Status 1 always shows the unread label.
                if (status == 3) {
                    baseViewHolder.setVisible(R.id.tv_status, true);
                    baseViewHolder.setText(R.id.tv_status,
                            context.getString(R.string.message_wrapper,
                                    context.getString(R.string.message_refuse)));
                    baseViewHolder.setTextColor(R.id.tv_status,
                            context.getResources().getColor(R.color.color_FF_3B_30));
                } else if (status == 2 && unReadStatus != 300) {
                    if (unReadStatus == 3) {
                        baseViewHolder.setVisible(R.id.tv_status, true);
                        baseViewHolder.setText(R.id.tv_status,
                                context.getString(R.string.message_wrapper,
                                        context.getString(R.string.message_readed_show)));
                        baseViewHolder.setTextColor(R.id.tv_status,
                                context.getResources().getColor(R.color.color_2E_B5_A9));
                    } else if (unReadStatus == 2) {
                        baseViewHolder.setVisible(R.id.tv_status, true);
                        baseViewHolder.setText(R.id.tv_status,
                                context.getString(R.string.message_wrapper,
                                        context.getString(R.string.message_unreaded_show)));
                        baseViewHolder.setTextColor(R.id.tv_status,
                                context.getResources().getColor(R.color.color_a5bbd1));
                    } else {
                        baseViewHolder.setVisible(R.id.tv_status, false);
                    }
                } else if (status == 1) {
                    baseViewHolder.setVisible(R.id.tv_status, true);
                    baseViewHolder.setText(R.id.tv_status,
                            context.getString(R.string.message_wrapper,
                                    context.getString(R.string.message_unreaded_show)));
                    baseViewHolder.setTextColor(R.id.tv_status,
                            context.getResources().getColor(R.color.color_a5bbd1));
                } else {
                    baseViewHolder.setVisible(R.id.tv_status, false);
                }
                int status_type = messageEntity2.getMsgType();
                String content = messageEntity2.getContent();
                // Content is parsed with a new Gson on each bind. Gson returns null for null
                // content, which is why the card and share cases check for null, and malformed
                // JSON throws JsonSyntaxException out of the bind.
                StationInnerMsgResult.Content msgContent = new Gson()
                        .fromJson(content, StationInnerMsgResult.Content.class);
                String tmpStr;
                // The preview text depends on the message type. Types 1 and 6 use the plain text,
                // 2 an image tip, 3 a card tip plus the card's name, 7 a product tip plus the
                // product title, 8 the share title in brackets, and any other type a not-supported
                // string. For example, a type 3 message with a card named "Team A" gives the card
                // tip, a space, then "Team A".
                if (status_type == 1 || status_type == 6) {
                    tmpStr = messageEntity2.getText();
                } else if (status_type == 2) {
                    // 兼容图片
                    tmpStr = context.getResources().getString(R.string.send_image_tip);
                } else if (status_type == 3) {
                    // 兼容名片
                    String sndCardName = "";
                    if (msgContent != null && msgContent.getCard() != null) {
                        sndCardName = msgContent.getCard().getName();
                    }
                    // When the card is missing the name stays empty, so the text ends with the tip
                    // and a trailing space.
                    tmpStr = context.getResources().getString(R.string.send_card_tip) + " " + sndCardName;
                } else if (status_type == 7) {
                    tmpStr = context.getResources().getString(R.string.send_product_tip) + " " + messageEntity2.getProductTitle();
                } else if (status_type == 8) {
                    // 兼容卡片
                    String title = "";
                    if (msgContent != null && msgContent.getChatShare() != null) {
                        title = msgContent.getChatShare().getTitle();
                    }
                    // A missing share leaves the title empty, which gives "[]".
                    tmpStr = "[" + title + "]";
                } else {
                    tmpStr = context.getResources().getString(R.string.not_support_message);
                }
                TextView tvStatus = (TextView) baseViewHolder.itemView.findViewById(R.id.tv_status);
                int textWidth = (int) tvStatus.getPaint().measureText(tvStatus.getText().toString());
                emojiContentTv.setText(tmpStr,
                        TextView.BufferType.SPANNABLE);
                baseViewHolder.setVisible(R.id.tv_msg_count, false);
                baseViewHolder.getView(R.id.tv_msg_count).setBackground(null);
                // Chat badges cap at 99, unlike the system branch: 5 shows "5" on the single-digit
                // shape, 42 shows "42" on the wide shape, and 150 shows "99+".
                if (count <= 0) {
                    baseViewHolder.setVisible(R.id.tv_msg_count, false);
                    baseViewHolder.getView(R.id.tv_msg_count).setBackground(null);
                } else if (count < 10) {
                    baseViewHolder.setVisible(R.id.tv_msg_count, true);
                    baseViewHolder.setText(R.id.tv_msg_count, count + "");
                    baseViewHolder.getView(R.id.tv_msg_count).setBackgroundResource(R.drawable.shape_single_number_bg);
                } else if (count <= 99) {
                    baseViewHolder.setVisible(R.id.tv_msg_count, true);
                    baseViewHolder.setText(R.id.tv_msg_count, count + "");
                    baseViewHolder.getView(R.id.tv_msg_count).setBackgroundResource(R.drawable.shape_number_bg);
                } else {
                    baseViewHolder.setVisible(R.id.tv_msg_count, true);
                    baseViewHolder.setText(R.id.tv_msg_count, "99+");
                    baseViewHolder.getView(R.id.tv_msg_count).setBackgroundResource(R.drawable.shape_number_bg);
                }
            } else if (friendRequestType == category) {
                baseViewHolder.setVisible(R.id.tv_custom_msg, false);
                baseViewHolder.setVisible(R.id.tv_friend_request, true);
                baseViewHolder.setVisible(R.id.icon_system, false);
                baseViewHolder.setVisible(R.id.iv_avatar, false);
                baseViewHolder.setVisible(R.id.iv_img, true);
                baseViewHolder.setVisible(R.id.icon_verify, false);
                baseViewHolder.setVisible(R.id.icon_vip, false);
                baseViewHolder.setVisible(R.id.tv_company_and_position, false);
                baseViewHolder.setVisible(R.id.tv_snd_content, false);
                baseViewHolder.setVisible(R.id.tv_status, false);
                // Friend-request rows hide the time and every chat view; the shared reset at the
                // top of the bind shows tv_time again for the next item.
                baseViewHolder.setVisible(R.id.tv_time, false);
                baseViewHolder.setText(R.id.tv_name, R.string.message_friend_request);
                baseViewHolder.setImageDrawable(R.id.iv_img, context.getResources().getDrawable(R.drawable.ic_news_friend_request));
                int num = messageEntity2.getUnreadCount();
                baseViewHolder.setVisible(R.id.tv_msg_count, false);
                baseViewHolder.getView(R.id.tv_msg_count).setBackground(null);
                // numStr stays null when num is zero or less, which moves the subtitle choice to
                // the total-request fallback.
                String numStr = null;
                if (num <= 0) {
                    baseViewHolder.setVisible(R.id.tv_msg_count, false);
                } else if (num < 10) {
                    baseViewHolder.setVisible(R.id.tv_msg_count, true);
                    baseViewHolder.setText(R.id.tv_msg_count, num + "");
                    baseViewHolder.itemView.findViewById(R.id.tv_msg_count).setBackgroundResource(R.drawable.shape_single_number_bg);
                    numStr = String.valueOf(num);
                } else if (num <= 99) {
                    baseViewHolder.setVisible(R.id.tv_msg_count, true);
                    baseViewHolder.setText(R.id.tv_msg_count, num + "");
                    baseViewHolder.itemView.findViewById(R.id.tv_msg_count).setBackgroundResource(R.drawable.shape_number_bg);
                    numStr = String.valueOf(num);
                } else {
                    baseViewHolder.setVisible(R.id.tv_msg_count, true);
                    baseViewHolder.setText(R.id.tv_msg_count, "99+");
                    baseViewHolder.itemView.findViewById(R.id.tv_msg_count).setBackgroundResource(R.drawable.shape_number_bg);
                    numStr = "99+";
                }
                // A positive unread count fills the HTML count string; for example, 120 unread
                // gives numStr "99+". Otherwise a total that is neither "0" nor empty or null is
                // shown, and failing that the no-request string.
                if (!TextUtils.isEmpty(numStr)) {
                    baseViewHolder.setText(R.id.tv_friend_request,
                            Html.fromHtml(context.getResources().getString(R.string.message_friend_request_count, numStr)));
                } else if (!"0".equals(messageEntity2.getTotalFriendRequest()) && !TextUtils.isEmpty(messageEntity2.getTotalFriendRequest())) {
                    baseViewHolder.setText(R.id.tv_friend_request, CommonUtils.getString(R.string.total_friend_request, messageEntity2.getTotalFriendRequest()));
                } else {
                    baseViewHolder.setText(R.id.tv_friend_request, R.string.message_friend_request_none);
                }
            }

            // indexOf returns the first entry equal to this one, so the divider is hidden on the
            // last row only when no earlier entry equals it. The lookup walks the list on every
            // bind. With no backing list, the divider is shown.
            if (mData != null) {
                if (mData.indexOf(messageEntity2) == mData.size() - 1) {
                    baseViewHolder.setVisible(R.id.divider, false);
                } else {
                    baseViewHolder.setVisible(R.id.divider, true);
                }
            } else {
                baseViewHolder.setVisible(R.id.divider, true);
            }
        }
    }
}
