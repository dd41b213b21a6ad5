/*
 * Chooses a row layout for each message in the system message list by looking at the message
 * content before handing off to the parent adapter. getItemViewType first checks for a chat-style
 * refund payload, then asks RongIMManager for parsed system-message data and maps its msgType
 * string, then falls back to a generic system row for displayable system messages. getLayoutResId
 * turns two of these view types into layouts and leaves every other type to MessageAdapter.
 */
package com.pelrofen.zdao.im.sysmsg;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.group.entity.SystemMessageContentData;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.im.msgdetail.adapter.MessageAdapter;
import com.pelrofen.zdao.util.CommonUtil;

import io.rong.imlib.model.Message;

public class SystemMessageAdapter extends MessageAdapter {
    private static final int VIEW_TYPE_SYSTEM_MESSAGE = 4165;
    private static final int VIEW_TYPE_REFUND_MESSAGE = 4166;
    private static final int VIEW_TYPE_COMPANY_RECOMMENDATION_MESSAGE = 4167;
    private static final int VIEW_TYPE_COLLEAGUE_ONLINE_MESSAGE = 4168;
    private static final int MSG_TYPE_REFUND = 16;

    public SystemMessageAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * A ChitchatMessageContent whose inner message is null counts as type 1, so it is not 16 and
     * falls through to the later checks. The refund check comes first, so a refund payload wins
     * even when the same content also has system data. Any type that is still -1 at the end goes
     * to the parent's view type.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = getData().get(position);
        if (message.getContent() instanceof ChitchatMessageContent) {
            ChitchatMessageContent content =
                    (ChitchatMessageContent) message.getContent();
            com.pelrofen.zdao.im.entity.Message messageContent = null;
            if (content != null) {
                messageContent = content.getMessage();
            }
            // 退款消息
            if ((messageContent != null ? messageContent.getMsgType() : 1) ==
                    MSG_TYPE_REFUND) {
                return VIEW_TYPE_REFUND_MESSAGE;
            }
        }
        // 检查自定义系统消息
        SystemMessageContentData systemMessageContent =
                RongIMManager.getInstance().getSystemMessageData(message.getContent());
        int customViewType = systemMessageContent != null ?
                getCustomViewType(systemMessageContent) : -1;

        if (customViewType == -1 && SystemMessageListActivity.isDisplayableSystemMessage(message)) {
            customViewType = VIEW_TYPE_SYSTEM_MESSAGE;
        }
        return customViewType != -1 ? customViewType : super.getItemViewType(position);
    }

    /**
     * Returns -1 for null data, an empty msgType or an unknown msgType. For example,
     * "employee_online" gives 4168.
     */
    private int getCustomViewType(SystemMessageContentData messageContentData) {
        if (messageContentData != null && !CommonUtil.isEmptyString(messageContentData.msgType)) {
            switch (messageContentData.msgType) {
                case "redpacket_refund":
                    return VIEW_TYPE_REFUND_MESSAGE;
                case "searched_company_recmd":
                    return VIEW_TYPE_COMPANY_RECOMMENDATION_MESSAGE;
                case "employee_online":
                    return VIEW_TYPE_COLLEAGUE_ONLINE_MESSAGE;
            }
        }
        return -1;
    }

    /**
     * The company-recommendation and colleague-online types have no case here, so their layout
     * comes from the parent.
     */
    @Override
    protected int getLayoutResId(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_SYSTEM_MESSAGE:
                return R.layout.item_system_message;
            case VIEW_TYPE_REFUND_MESSAGE:
                return R.layout.item_message_refund;
        }
        return super.getLayoutResId(viewType);
    }
}
