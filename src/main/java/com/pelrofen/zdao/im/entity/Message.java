/*
 * Models one chat message as JSON delivers it and as it travels through an Android Parcel. Gson
 * fills Message and its nested payload classes from the keys in each @SerializedName, and every
 * class implements Parcelable. getItemType turns the message's ctype code into one of the TYPE_*
 * item constants. It does this by comparing the sender with the id from AccountManager2, and for
 * some codes by also reading the nested sys_notify ttype or the mode field. Each Parcelable class
 * writes and reads its fields in one fixed order, so a writeToParcel method and its Parcel
 * constructor must always change together. Transient fields are skipped by Gson's default rules
 * and by the Parcel code, so they live only on the in-memory object.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.im.group.entity.system.RedPacketRefund;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.VoiceAnimateTextView;

import io.rong.imlib.model.MentionedInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Holds a message envelope and its body. The envelope has sender and receiver ids, message id,
 * status, unread count, creation time, mode and ctype; the body is one MessageContent. getItemType
 * is the only method with branching logic; the rest are accessors, the Parcel constructor,
 * writeToParcel and CREATOR, which must keep the same field order.
 */
public class Message implements Parcelable {

    /**
     * MSG_TYPE_* values are matched against msgType, the "ctype" JSON field, in getItemType. They
     * are neither contiguous nor in declaration order (16 sits between 13 and 14). Because two
     * TYPE_* constants are also case labels in that switch, a new code must differ from every
     * existing MSG_TYPE_* and from those two labels, or the switch will not compile.
     */
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_CARD = 3;
    public static final int MSG_TYPE_AUDIO = 4;
    public static final int MSG_TYPE_VIDEO = 5;
    public static final int MSG_TYPE_TEXT_PRODUCT = 6;
    public static final int MSG_TYPE_PRODUCT = 7;
    public static final int MSG_TYPE_SHARE = 8;
    /**
     * There is no constant for 9, so a ctype of 9 reaches the default branch of getItemType like
     * any other unknown code.
     */
    public static final int MSG_TYPE_FILE = 10;
    public static final int MSG_TYPE_POP = 11;
    public static final int MSG_TYPE_ONLINE = 12;
    /**
     * Red packets are split into send and receive item types by sender. The refund and opened
     * variants below map to one item type whatever the sender.
     */
    public static final int MSG_TYPE_RED_PACKET = 13;
    public static final int MSG_TYPE_REDPACKET_REFUND = 16;
    /**
     * CONTACT_CC is the only code whose item type depends on a nested value, the sys_notify ttype.
     * DYNAMIC_CARE has no case label, so a message with ctype 15 gets TYPE_AUTO_MESSAGE when mode
     * is 3 and otherwise a not-supported type.
     */
    public static final int MSG_TYPE_CONTACT_CC = 14;
    public static final int MSG_TYPE_DYNAMIC_CARE = 15;
    /**
     * Group notifications map to TYPE_GROUP_NOTIFY whoever sent them. The details arrive in
     * MessageContent.notify2group, whose op field carries one of the Notify2Group OP_* strings.
     */
    public static final int MSG_TYPE_NOTIFY_GROUP = 17;

    /**
     * 位置
     */
    public static final int MSG_TYPE_LOCATION = 18;

    /**
     * getItemType returns TYPE_RED_PACKET_OPENED for this code even for messages the signed-in id
     * sent itself. The payload is read from MessageContent.openRedPacket.
     */
    public static final int MSG_TYPE_RED_PACKET_OPENED = 19;

    /**
     * Group info cards are split by sender into TYPE_SEND_GROUP_INFO and TYPE_RECEIVE_GROUP_INFO.
     */
    public static final int MSG_TYPE_GROUP_INFO = 20;

    /**
     * 新增联系人
     */
    public static final int MSG_TYPE_NEW_CONTACTS = 22;

    /**
     * SYSTEM_CARD, SYSTEM_TEXT and SYSTEM_1004 have no case in getItemType, so a message with one
     * of these ctypes reaches its default branch. With mode 3 it gets TYPE_AUTO_MESSAGE, otherwise
     * a not-supported type chosen by sender. getItemType never returns the TYPE_SYSTEM_* constants
     * declared further down.
     */
    public static final int MSG_TYPE_SYSTEM_CARD = 23;

    public static final int MSG_TYPE_SYSTEM_TEXT = 24;

    public static final int MSG_TYPE_SYSTEM_1004 = 25;

    /**
     * This code maps to TYPE_NEW_CONTACTS_INTEREST_COMPANY. The list it shows comes from
     * MessageContent.newContactCompanies, with the total in newContactCompanyTotal.
     */
    public static final int MSG_TYPE_NEW_CONTACT_INTEREST_COMPANY = 26;

    /**
     * SEARCH_WEBSITE is also absent from the getItemType switch and takes the default branch, just
     * like the system codes above.
     */
    public static final int MSG_TYPE_SEARCH_WEBSITE = 27;

    /**
     * PAY_COMMISSION and INFO_NOTIFICATION each map to a single item type; the sender plays no
     * part.
     */
    public static final int MSG_TYPE_PAY_COMMISSION = 28;

    public static final int MSG_TYPE_INFO_NOTIFICATION = 29;

    /**
     * 91 and 92 map one-to-one to TYPE_CONTACT_ZDAO and TYPE_CONTACT_OTHER, and the sender is not
     * consulted.
     */
    public static final int MSG_TYPE_CONTACT_ZDAO = 91;
    public static final int MSG_TYPE_CONTACT_OTHER = 92;

    /**
     * 各类系统提示消息
     */
    public static final int MSG_TYPE_HINT = -100;
    /**
     * Every negative code from -100 to -108 has its own case in getItemType and maps to exactly
     * one item type with no send or receive split. BUSINESS_TIP is -103 even though it is declared
     * next to HINT.
     */
    public static final int MSG_TYPE_BUSINESS_TIP = -103;

    /**
     * 雷达联系人
     */
    public static final int MSG_TYPE_PRIVATE_RADAR_CONTACTS = 1001;
    /**
     * 可能认识的人
     */
    public static final int MSG_TYPE_PRIVATE_MAYBE_FRIEND = 1002;

    /**
     * 好友请求
     */
    public static final int MSG_TYPE_FRIEND_REQUEST = -101;
    /**
     * 撤回
     */
    public static final int MSG_TYPE_RECALL = -102;
    /**
     * 聊天技巧
     */
    public static final int MSG_TYPE_CHAT_SKILL = -105;
    /**
     * 用户本人的名片以及对方
     */
    public static final int MSG_TYPE_USER_INFO = -104;

    /**
     * LOCAL_CLICKABLE maps to TYPE_LOCAL_CLICKABLE. The click targets for such text can be kept in
     * the transient MessageContent.clickMap, which is never serialized.
     */
    public static final int MSG_TYPE_LOCAL_CLICKABLE = -106;

    /**
     * 普通文字提示消息
     */
    public static final int MSG_TYPE_PLAIN_HINT = -107;

    /**
     * 完善资料消息
     */
    public static final int MSG_TYPE_COMPLETE_PROFILE = -108;

    /**
     * TYPE_* constants are the values getItemType returns. They are listed alphabetically, not by
     * value, and they run from 4096 (TYPE_SEND_TEXT) to 4190 (TYPE_INFO_NOTIFICATION). They need
     * to stay distinct, because getItemType's result is the only thing that tells the item kinds
     * apart.
     */
    public static final int TYPE_AUTO_MESSAGE = 4116;
    public static final int TYPE_BUSINESS_TIP = 4144;
    public static final int TYPE_CC_ONLINE = 4164;
    public static final int TYPE_CHAT_SKILL = 4146;
    public static final int TYPE_COMPLETE_PROFILE = 4180;
    public static final int TYPE_CONTACT_CC = 4149;
    public static final int TYPE_CONTACT_OTHER = 4151;
    public static final int TYPE_CONTACT_ZDAO = 4150;
    public static final int TYPE_FRIEND_REQUEST = 4121;
    public static final int TYPE_GROUP_NOTIFY = 4152;
    public static final int TYPE_HINT_MESSAGE = 4117;
    public static final int TYPE_INFO_NOTIFICATION = 4190;
    public static final int TYPE_LOCAL_CLICKABLE = 4162;
    public static final int TYPE_NEW_CONTACTS = 4181;
    public static final int TYPE_NEW_CONTACTS_INTEREST_COMPANY = 4185;
    public static final int TYPE_PAY_COMMISSION = 4189;
    public static final int TYPE_PLAIN_HINT_MESSAGE = 4179;
    public static final int TYPE_PRIVATE_MAYBE_FRIEND = 4187;
    public static final int TYPE_PRIVATE_RADAR_CONTACTS = 4186;
    public static final int TYPE_RECALL_MESSAGE = 4130;
    /**
     * Audio messages map to TYPE_SEND_AUDIO when the sender is the signed-in id and to this value
     * otherwise. Note that 4128 and 4129 are not in the same order as the text pair 4096 and 4100.
     */
    public static final int TYPE_RECEIVE_AUDIO = 4128;
    public static final int TYPE_RECEIVE_CARD = 4105;
    public static final int TYPE_RECEIVE_CUSTOMER_TEXT = 4118;
    public static final int TYPE_RECEIVE_FILE = 4132;
    public static final int TYPE_RECEIVE_GROUP_INFO = 4178;
    public static final int TYPE_RECEIVE_IMAGE = 4103;
    public static final int TYPE_RECEIVE_LOCATION = 4160;
    /**
     * This is returned from the default branch when mode is not 3 and the sender is another id.
     */
    public static final int TYPE_RECEIVE_NOT_SUPPORT = 4115;
    /**
     * The spelling ONLIE is the declared name; getItemType returns it for MSG_TYPE_ONLINE no
     * matter who sent the message.
     */
    public static final int TYPE_RECEIVE_ONLIE = 4137;
    public static final int TYPE_RECEIVE_POP = 4134;
    public static final int TYPE_RECEIVE_PRODUCT = 4102;
    public static final int TYPE_RECEIVE_RECORD = 4113;
    public static final int TYPE_RECEIVE_RED_PACKET = 4148;
    public static final int TYPE_RECEIVE_TEXT = 4100;
    public static final int TYPE_RECEIVE_TEXT_PRODUCT = 4101;
    public static final int TYPE_RECEIVE_VIDEO = 4136;
    public static final int TYPE_REDPACKET_REFUND = 4161;
    /**
     * These two values are both ctype codes and item types: getItemType matches them as case
     * labels and returns the same number. Example: msgType 4176 returns 4176.
     */
    public static final int TYPE_RED_PACKET_NO_DISTURB_HINT = 4169;
    public static final int TYPE_RED_PACKET_NO_DISTURB_SETTING = 4176;
    public static final int TYPE_RED_PACKET_OPENED = 4163;
    public static final int TYPE_SEARCH_WEBSITE = 4188;
    public static final int TYPE_SEND_AUDIO = 4129;
    public static final int TYPE_SEND_CARD = 4104;
    public static final int TYPE_SEND_CUSTOMER_TEXT = 4120;
    public static final int TYPE_SEND_FILE = 4131;
    public static final int TYPE_SEND_GROUP_INFO = 4177;
    public static final int TYPE_SEND_IMAGE = 4099;
    public static final int TYPE_SEND_LOCATION = 4153;
    /**
     * Besides outgoing unknown messages, this value is returned for any CONTACT_CC message whose
     * content or sys_notify is missing, or whose ttype is neither "3" nor "6". That holds even
     * when another id sent the message.
     */
    public static final int TYPE_SEND_NOT_SUPPORT = 4114;
    public static final int TYPE_SEND_POP = 4133;
    public static final int TYPE_SEND_PRODUCT = 4098;
    /**
     * SHARE messages map to the RECORD pair, TYPE_SEND_RECORD (4112) or TYPE_RECEIVE_RECORD
     * (4113). The constant names differ, but the switch links them.
     */
    public static final int TYPE_SEND_RECORD = 4112;
    public static final int TYPE_SEND_RED_PACKET = 4147;
    public static final int TYPE_SEND_TEXT = 4096;
    public static final int TYPE_SEND_TEXT_PRODUCT = 4097;
    public static final int TYPE_SEND_VIDEO = 4135;
    public static final int TYPE_SYSTEM_1004 = 4184;
    public static final int TYPE_SYSTEM_CARD = 4182;
    public static final int TYPE_SYSTEM_TEXT = 4183;
    /**
     * getItemType never returns TYPE_SYS_COMMON, TYPE_SYS_EMPLOYEE_ONLINE, TYPE_SYS_REFUND or
     * TYPE_SYS_SEARCH_COMPANY_RECMD. The same holds for the customer text pair.
     */
    public static final int TYPE_SYS_COMMON = 4165;
    public static final int TYPE_SYS_EMPLOYEE_ONLINE = 4168;
    public static final int TYPE_SYS_REFUND = 4166;
    public static final int TYPE_SYS_SEARCH_COMPANY_RECMD = 4167;
    public static final int TYPE_USER_INFO = 4145;

    /**
     * Gson fills each field from the JSON key in its annotation, not from the Java name. Renaming
     * a Java field keeps the JSON mapping, but editing the annotation changes which key is read.
     * fromCpId is compared with the account id in getItemType to pick the send or receive item
     * type.
     */
    @SerializedName("chat_from")
    private String fromCpId;
    @SerializedName("chat_to")
    private String toCpId;
    @SerializedName("msg_id")
    private String msgId;
    /**
     * status starts at 1. When Gson builds a Message through the public no-argument constructor
     * and the JSON has no "status" key, the value stays 1 rather than 0.
     */
    @SerializedName("status")
    private int status = 1;
    @SerializedName("unread")
    private int unread;
    @SerializedName("create_time")
    private long createTime;
    /**
     * Inside this class, mode is read only in the default branch of getItemType: value 3 yields
     * TYPE_AUTO_MESSAGE for codes with no case of their own.
     */
    @SerializedName("mode")
    private int mode;
    /**
     * When reading, Gson accepts either "push_content" or the alternate "pushContent". When
     * writing, it uses only the primary name "push_content".
     */
    @SerializedName(value = "push_content", alternate = "pushContent")
    private String pushContent;
    @SerializedName("push_extra")
    private PushExtra pushExtra;
    @SerializedName("reason")
    private String reason;
    /**
     * ctype becomes msgType, the switch key of getItemType. Codes with no case label end in the
     * default branch.
     */
    @SerializedName("ctype")
    private int msgType;
    /**
     * content may be null when the JSON has no "content" key. getItemType guards against null only
     * in its CONTACT_CC branch; no other branch reads content.
     */
    @SerializedName("content")
    private MessageContent content;
    @SerializedName("viewable")
    private String viewable;
    /**
     * Stored as the Parcelable CustomMentionedInfo. toCustomMentionedInfo and toMentionedInfo
     * convert it from and to the io.rong.imlib MentionedInfo type.
     */
    @SerializedName("mentionedInfo")
    private CustomMentionedInfo mentionedInfo;

    /**
     * 用户自己和对方的名片信息
     */
    @SerializedName("user")
    private MessageUserInfo userInfo;

    /**
     * logTrace is the last value written by writeToParcel and the last read by the Parcel
     * constructor.
     */
    @SerializedName("log_trace")
    private String logTrace;

    public MessageContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFromCpId() {
        return fromCpId;
    }

    /**
     * getAudit reads no field and always returns 0.
     */
    @Deprecated
    public int getAudit() {
        return 0;
    }

    /**
     * Picks an item type from msgType and the sender. fromMe is true when fromCpId equals the id
     * from AccountManager2.getInstance().getCpId2(). Example: msgType 2 (IMAGE) gives
     * TYPE_SEND_IMAGE (4099) when fromMe is true and TYPE_RECEIVE_IMAGE (4103) when it is false.
     * Every branch assigns resultType before break, so the method always returns one of the TYPE_*
     * values.
     */
    public int getItemType() {
        int resultType;
        // TextUtils.equals handles nulls, so a null fromCpId counts as the signed-in sender only
        // if getCpId2 also returns null. fromMe is computed once, before the switch, even for
        // codes that ignore it.
        boolean fromMe = TextUtils.equals(fromCpId, AccountManager2.getInstance().getCpId2());
        switch (msgType) {
            // The local negative codes come first. Each maps straight to one item type and never
            // looks at fromMe.
            case MSG_TYPE_HINT:
                resultType = TYPE_HINT_MESSAGE;
                break;
            case MSG_TYPE_RECALL:
                resultType = TYPE_RECALL_MESSAGE;
                break;
            case MSG_TYPE_FRIEND_REQUEST:
                resultType = TYPE_FRIEND_REQUEST;
                break;
            case MSG_TYPE_USER_INFO:
                resultType = TYPE_USER_INFO;
                break;
            case MSG_TYPE_CHAT_SKILL:
                resultType = TYPE_CHAT_SKILL;
                break;
            case MSG_TYPE_BUSINESS_TIP:
                resultType = TYPE_BUSINESS_TIP;
                break;
            case MSG_TYPE_LOCAL_CLICKABLE:
                resultType = TYPE_LOCAL_CLICKABLE;
                break;
            // From here the content codes pair a SEND and a RECEIVE constant chosen by fromMe.
            // Example: text from another id gives TYPE_RECEIVE_TEXT (4100).
            case MSG_TYPE_TEXT:
                resultType = fromMe ? TYPE_SEND_TEXT : TYPE_RECEIVE_TEXT;
                break;
            case MSG_TYPE_IMAGE:
                resultType = fromMe ? TYPE_SEND_IMAGE : TYPE_RECEIVE_IMAGE;
                break;
            case MSG_TYPE_CARD:
                resultType = fromMe ? TYPE_SEND_CARD : TYPE_RECEIVE_CARD;
                break;
            case MSG_TYPE_AUDIO:
                resultType = fromMe ? TYPE_SEND_AUDIO : TYPE_RECEIVE_AUDIO;
                break;
            case MSG_TYPE_VIDEO:
                resultType = fromMe ? TYPE_SEND_VIDEO : TYPE_RECEIVE_VIDEO;
                break;
            case MSG_TYPE_TEXT_PRODUCT:
                resultType = fromMe ? TYPE_SEND_TEXT_PRODUCT : TYPE_RECEIVE_TEXT_PRODUCT;
                break;
            case MSG_TYPE_PRODUCT:
                resultType = fromMe ? TYPE_SEND_PRODUCT : TYPE_RECEIVE_PRODUCT;
                break;
            // SHARE uses the RECORD constants, so for msgType 8 a search for a TYPE_*_SHARE value
            // finds nothing.
            case MSG_TYPE_SHARE:
                resultType = fromMe ? TYPE_SEND_RECORD : TYPE_RECEIVE_RECORD;
                break;
            case MSG_TYPE_FILE:
                resultType = fromMe ? TYPE_SEND_FILE : TYPE_RECEIVE_FILE;
                break;
            case MSG_TYPE_POP:
                resultType = fromMe ? TYPE_SEND_POP : TYPE_RECEIVE_POP;
                break;
            // ONLINE has no send variant: the receive type is returned even when fromMe is true.
            case MSG_TYPE_ONLINE:
                resultType = TYPE_RECEIVE_ONLIE;
                break;
            case MSG_TYPE_RED_PACKET:
                resultType = fromMe ? TYPE_SEND_RED_PACKET : TYPE_RECEIVE_RED_PACKET;
                break;
            case MSG_TYPE_LOCATION:
                resultType = fromMe ? TYPE_SEND_LOCATION : TYPE_RECEIVE_LOCATION;
                break;
            // Refund and opened red packet notices ignore the sender and each yield one item type.
            case MSG_TYPE_REDPACKET_REFUND:
                resultType = TYPE_REDPACKET_REFUND;
                break;
            case MSG_TYPE_RED_PACKET_OPENED:
                resultType = TYPE_RED_PACKET_OPENED;
                break;
            // CONTACT_CC is resolved from content.sysNotify.ttype. Example: ttype "3" gives
            // TYPE_CONTACT_CC (4149) and "6" gives TYPE_CC_ONLINE (4164). Any other value, or a
            // null content or sys_notify, gives TYPE_SEND_NOT_SUPPORT (4114).
            case MSG_TYPE_CONTACT_CC:
                SysNotify sysNotify;
                // Both null checks must run before the ttype is read. Without them, a CONTACT_CC
                // message that lacks the "sys_notify" object would throw a NullPointerException
                // here.
                if (getContent() != null && getContent().getSysNotify() != null) {
                    sysNotify = getContent().getSysNotify();
                    // ttype is a private field of SysNotify. It can be read directly because both
                    // classes are nested in Message, and it is compared with the strings "3" and
                    // "6" through CommonUtils.isEqual.
                    if (CommonUtils.isEqual("3", sysNotify.ttype)) {
                        resultType = TYPE_CONTACT_CC;
                    } else if (CommonUtils.isEqual("6", sysNotify.ttype)) {
                        resultType = TYPE_CC_ONLINE;
                    } else {
                        resultType = TYPE_SEND_NOT_SUPPORT;
                    }
                } else {
                    resultType = TYPE_SEND_NOT_SUPPORT;
                }
                break;
            // Every group notification becomes TYPE_GROUP_NOTIFY. The specific operation is read
            // from content.notify2group.op when the item is shown, not here.
            case MSG_TYPE_NOTIFY_GROUP:
                resultType = TYPE_GROUP_NOTIFY;
                break;
            case MSG_TYPE_GROUP_INFO:
                resultType = fromMe ? TYPE_SEND_GROUP_INFO : TYPE_RECEIVE_GROUP_INFO;
                break;
            // The next group maps one code to one item type, and fromMe plays no part.
            case MSG_TYPE_NEW_CONTACTS:
                resultType = TYPE_NEW_CONTACTS;
                break;
            case MSG_TYPE_NEW_CONTACT_INTEREST_COMPANY:
                resultType = TYPE_NEW_CONTACTS_INTEREST_COMPANY;
                break;
            case MSG_TYPE_PAY_COMMISSION:
                resultType = TYPE_PAY_COMMISSION;
                break;
            case MSG_TYPE_INFO_NOTIFICATION:
                resultType = TYPE_INFO_NOTIFICATION;
                break;
            case MSG_TYPE_CONTACT_ZDAO:
                resultType = TYPE_CONTACT_ZDAO;
                break;
            case MSG_TYPE_CONTACT_OTHER:
                resultType = TYPE_CONTACT_OTHER;
                break;
            // these message types carry the item type value itself
            case TYPE_RED_PACKET_NO_DISTURB_HINT:
                resultType = TYPE_RED_PACKET_NO_DISTURB_HINT;
                break;
            case TYPE_RED_PACKET_NO_DISTURB_SETTING:
                resultType = TYPE_RED_PACKET_NO_DISTURB_SETTING;
                break;
            // The plain hint (-107) and complete-profile (-108) codes come after the pass-through
            // cases but behave like the other negative codes.
            case MSG_TYPE_PLAIN_HINT:
                resultType = TYPE_PLAIN_HINT_MESSAGE;
                break;
            case MSG_TYPE_COMPLETE_PROFILE:
                resultType = TYPE_COMPLETE_PROFILE;
                break;
            // Unknown codes fall through here.
            default:
                // mode is checked only in this branch, so a known ctype with mode 3 still gets its
                // own type. Example: msgType 23 with mode 0 from another id returns
                // TYPE_RECEIVE_NOT_SUPPORT (4115), while the same message with mode 3 returns
                // TYPE_AUTO_MESSAGE (4116).
                if (mode == 3) {
                    resultType = TYPE_AUTO_MESSAGE;
                } else {
                    resultType = fromMe ? TYPE_SEND_NOT_SUPPORT : TYPE_RECEIVE_NOT_SUPPORT;
                }
                break;
        }
        return resultType;
    }

    public String getLogTrace() {
        return logTrace;
    }

    public CustomMentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public int getMode() {
        return mode;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getPushContent() {
        return pushContent;
    }

    public PushExtra getPushExtra() {
        return pushExtra;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public String getToCpId() {
        return toCpId;
    }

    public int getUnread() {
        return unread;
    }

    public MessageUserInfo getUserInfo() {
        return userInfo;
    }

    public String getViewable() {
        return viewable;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFromCpId(String fromCpId) {
        this.fromCpId = fromCpId;
    }

    public void setMentionedInfo(CustomMentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushExtra(PushExtra mPushExtra) {
        this.pushExtra = mPushExtra;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToCpId(String toCpId) {
        this.toCpId = toCpId;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setUserInfo(MessageUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setViewable(String viewable) {
        this.viewable = viewable;
    }

    public static class CustomMentionedInfo implements Parcelable {
        private int type;
        private List<String> userIdList;

        /**
         * Used by Gson and by toCustomMentionedInfo. It leaves type 0 and userIdList null.
         */
        public CustomMentionedInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A null argument returns null, so Message.mentionedInfo can stay null, and
         * writeParcelable and readParcelable carry that null through a Parcel.
         */
        public static CustomMentionedInfo toCustomMentionedInfo(MentionedInfo mentionedInfo) {
            if (mentionedInfo == null) {
                return null;
            }

            CustomMentionedInfo customMentionedInfo = new CustomMentionedInfo();
            // A MentionedInfo with no type gets 0 here; otherwise the int from getValue() is
            // stored.
            customMentionedInfo.type = mentionedInfo.getType() != null ? mentionedInfo.getType().getValue() : 0;
            customMentionedInfo.userIdList = mentionedInfo.getMentionedUserIdList();

            return customMentionedInfo;
        }

        /**
         * Builds a new MentionedInfo on every call. The stored int goes back through
         * MentionedInfo.MentionedType.valueOf, and the id list is handed to
         * setMentionedUserIdList.
         */
        public MentionedInfo toMentionedInfo() {
            MentionedInfo mentionedInfo = new MentionedInfo();
            mentionedInfo.setType(MentionedInfo.MentionedType.valueOf(type));
            mentionedInfo.setMentionedUserIdList(userIdList);
            return mentionedInfo;
        }

        /**
         * Writes type, then the id list. The Parcel constructor below reads them in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            // writeStringList accepts a null list, and createStringArrayList on the reading side
            // returns null for it, so an absent list stays absent.
            dest.writeStringList(this.userIdList);
        }

        protected CustomMentionedInfo(Parcel in) {
            this.type = in.readInt();
            this.userIdList = in.createStringArrayList();
        }

        /**
         * Android looks up this public static final field by the name CREATOR when readParcelable
         * rebuilds a CustomMentionedInfo, so it must not be renamed or made non-static.
         */
        public static final Parcelable.Creator<CustomMentionedInfo> CREATOR = new
                Parcelable.Creator<CustomMentionedInfo>() {
                    @Override
                    public CustomMentionedInfo createFromParcel(Parcel source) {
                        return new CustomMentionedInfo(source);
                    }

                    @Override
                    public CustomMentionedInfo[] newArray(int size) {
                        return new CustomMentionedInfo[size];
                    }
                };
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, from msgId to logTrace. A
     * new field needs the same position in both methods, or every value after it would be read
     * from the wrong slot.
     */
    protected Message(Parcel in) {
        this.msgId = in.readString();
        this.unread = in.readInt();
        this.fromCpId = in.readString();
        this.toCpId = in.readString();
        this.createTime = in.readLong();
        this.mode = in.readInt();
        this.reason = in.readString();
        this.msgType = in.readInt();
        this.status = in.readInt();
        this.pushContent = in.readString();
        // Nested objects are read with their own class loader. A null written by writeParcelable
        // comes back as null, so optional parts such as pushExtra and content survive the round
        // trip as absent.
        this.pushExtra = in.readParcelable(PushExtra.class.getClassLoader());
        this.content = in.readParcelable(MessageContent.class.getClassLoader());
        this.viewable = in.readString();
        this.mentionedInfo = in.readParcelable(CustomMentionedInfo.class.getClassLoader());
        this.userInfo = in.readParcelable(MessageUserInfo.class.getClassLoader());
        this.logTrace = in.readString();
    }

    /**
     * The flags are passed on to each nested writeParcelable so the nested classes receive the
     * same write flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeInt(this.unread);
        dest.writeString(this.fromCpId);
        dest.writeString(this.toCpId);
        dest.writeLong(this.createTime);
        dest.writeInt(this.mode);
        dest.writeString(this.reason);
        dest.writeInt(this.msgType);
        dest.writeInt(this.status);
        dest.writeString(this.pushContent);
        dest.writeParcelable(this.pushExtra, flags);
        dest.writeParcelable(this.content, flags);
        dest.writeString(this.viewable);
        dest.writeParcelable(this.mentionedInfo, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.logTrace);
    }

    /**
     * Gson uses this no-argument constructor, so the status initializer runs before the JSON
     * values are applied.
     */
    public Message() {
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Message body that holds every payload shape. The ctype decides which of its members are
     * filled for a given message, and the rest stay null or 0. Gson fills the annotated fields;
     * localUrl and extraObject have no annotation and map under their Java names. The transient
     * fields are kept only in memory.
     */
    public static class MessageContent implements Parcelable {
        @SerializedName("text")
        private String text;

        /**
         * Two image keys exist, "img" and "image". getImgUrl returns the "img" value when it is
         * non-null and otherwise the "image" value.
         */
        @SerializedName("img")
        private String imgUrl;

        @SerializedName("image")
        private String imageUrl;

        /**
         * The image width and height are plain ints; when the JSON omits them they stay 0.
         */
        @SerializedName("width")
        private int imgWidth;

        @SerializedName("height")
        private int imgHeight;

        /**
         * isGif compares this value with the string "gif".
         */
        @SerializedName("img_type")
        private String imgType;

        @SerializedName("img_name")
        private String imgName;
        /**
         * Parceled with writeTypedList and read back with Product.CREATOR, so a null list stays
         * null.
         */
        @SerializedName("products")
        private List<Product> products;
        @SerializedName("card")
        private Card card;

        @SerializedName("chats_share")
        private ChatShare chatShare;

        @SerializedName("from_tips")
        private String fromTips;
        @SerializedName("to_tips")
        private String toTips;
        /**
         * env gets a value from the constructor, based on ApiClient.envType. An "env" key in the
         * JSON replaces it, because Gson sets fields after the constructor has run.
         */
        @SerializedName("env")
        private String env;
        @SerializedName("audio")
        private Audio audio;
        @SerializedName("doc_id")
        private String docId;
        /**
         * "server_fname" feeds fileUrl and "raw_fname" feeds fileName; the Java names do not
         * follow the keys.
         */
        @SerializedName("server_fname")
        private String fileUrl;
        @SerializedName("raw_fname")
        private String fileName;
        @SerializedName("file_size")
        private long fileSize;

        /**
         * The "from" and "to" objects each hold a PopContent, so one message can carry two pop
         * texts, one per side.
         */
        @SerializedName("from")
        private PopContent popFrom;
        @SerializedName("to")
        private PopContent popTo;
        @SerializedName("video")
        private Video video;

        @SerializedName("tcard")
        private TCard tcard;

        @SerializedName("tl")
        private TLContent tlContent;

        @SerializedName("misc")
        private Misc misc;

        /**
         * Public, and also reachable through getNotify2group and setNotify2group.
         */
        @SerializedName("notify2group")
        public Notify2Group notify2group;

        @SerializedName("redpacket")
        private RedPacket redPacket;

        /**
         * anonymous is an int here, while Notify2Group.anonymous is a String.
         */
        @SerializedName("anonymous")
        private int anonymous;

        @SerializedName("location")
        private Location location;

        @SerializedName("sys_notify")
        private SysNotify sysNotify;

        @SerializedName("open_redpacket")
        private OpenRedPacket openRedPacket;

        /**
         * No annotation, so Gson maps it under "localUrl". It is also parceled, unlike the
         * transient fields.
         */
        private String localUrl;

        /**
         * extraObject, like localUrl, maps under its Java name in JSON and is written to the
         * Parcel.
         */
        private String extraObject;

        @SerializedName("redpacket_refund")
        private RedPacketRefund redPacketRefund;

        @SerializedName("share_card")
        private ShareCard shareCard;
        @SerializedName("company")
        private CompanyMessage company;
        /**
         * 新增联系人信息
         */
        @SerializedName("contacts")
        private List<NewContact> newContacts;
        @SerializedName("companies")
        private List<NewContactCompany> newContactCompanies;
        /**
         * The company total arrives as a String from "companies_total_qty", not as a number. The
         * field is public and also has a getter.
         */
        @SerializedName("companies_total_qty")
        public String newContactCompanyTotal;
        @SerializedName("img_card")
        private CardMessage cardMessage;
        /**
         * "urls" holds plain strings. They are parceled with writeStringList, so a null list comes
         * back null.
         */
        @SerializedName(value = "urls")
        private List<String> textLinkUrls;
        /**
         * "basic_card" feeds the tianShu1004 field. Only a getter is shown, so it is set by Gson
         * or by the Parcel constructor.
         */
        @SerializedName(value = "basic_card")
        private TianShu1004 tianShu1004;

        /**
         * These keys are written as "RadarContact1001" and "MayBeFriend", in mixed case, unlike
         * the snake_case keys used elsewhere in the class.
         */
        @SerializedName(value = "RadarContact1001")
        private RadarContact1001 radarContact1001;

        @SerializedName(value = "MayBeFriend")
        private MayBeFriend1002 mayBeFriend1002;

        /**
         * "btn" and "pay" are the last two values written by writeToParcel and the last two read
         * by the Parcel constructor.
         */
        @SerializedName(value = "btn")
        private BtnData btnData;

        @SerializedName(value = "pay")
        private PayMessage payMessage;

        public PayMessage getPayMessage() {
            return payMessage;
        }

        public BtnData getBtnData() {
            return btnData;
        }

        public RadarContact1001 getRadarContact1001() {
            return radarContact1001;
        }

        public MayBeFriend1002 getMayBeFriend1002() {
            return mayBeFriend1002;
        }

        public void setRadarContact1001(RadarContact1001 radarContact1001) {
            this.radarContact1001 = radarContact1001;
        }

        public void setMayBeFriend1002(MayBeFriend1002 mayBeFriend1002) {
            this.mayBeFriend1002 = mayBeFriend1002;
        }

        public List<String> getTextLinkUrls() {
            return textLinkUrls;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public Audio getAudio() {
            return audio;
        }

        public CardMessage getCardMessage() {
            return cardMessage;
        }

        public Misc getMisc() {
            return misc;
        }

        public PopContent getPopFrom() {
            return popFrom;
        }

        public PopContent getPopTo() {
            return popTo;
        }

        public RedPacket getRedPacket() {
            return redPacket;
        }

        public TCard getTcard() {
            return tcard;
        }

        public TLContent getTlContent() {
            return tlContent;
        }

        public Video getVideo() {
            return video;
        }

        /**
         * Returns the transient field declared below, which is set only through
         * setBusinessTipEntity and is lost on a Parcel round trip.
         */
        public BusinessTipEntity getBusinessTipEntity() {
            return businessTipEntity;
        }

        public Notify2Group getNotify2group() {
            return notify2group;
        }

        public RedPacketRefund getRedPacketRefund() {
            return redPacketRefund;
        }

        public OpenRedPacket getOpenRedPacket() {
            return openRedPacket;
        }

        public String getNewContactCompanyTotal() {
            return newContactCompanyTotal;
        }

        public List<NewContactCompany> getNewContactCompanies() {
            return newContactCompanies;
        }

        /**
         * Sets env from ApiClient.envType: 1 gives "test", 2 gives "pre" and 3 gives "online". Any
         * other value leaves env null. Example: with envType 2, a MessageContent created here and
         * sent without its own "env" key carries "pre". The Parcel constructor does not call this
         * one; it takes env from the Parcel instead.
         */
        public MessageContent() {
            switch (ApiClient.envType) {
                case 1:
                    env = "test";
                    break;
                case 2:
                    env = "pre";
                    break;
                case 3:
                    env = "online";
                    break;
                default:
                    break;
            }
        }

        /**
         * Transient, so Gson's default rules skip it. writeToParcel also leaves it out, so a
         * MessageContent rebuilt from a Parcel has it null.
         */
        private transient BusinessTipEntity businessTipEntity;

        /**
         * True only when imgType matches "gif" through CommonUtils.isEqual. A null imgType gives
         * whatever isEqual returns for null.
         */
        public boolean isGif() {
            return CommonUtils.isEqual(imgType, "gif");
        }

        public SysNotify getSysNotify() {
            return sysNotify;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        /**
         * Returns the transient format field declared further down, which is neither serialized
         * nor parceled.
         */
        public String getFormat() {
            return format;
        }

        public CompanyMessage getCompany() {
            return company;
        }

        public List<NewContact> getNewContacts() {
            return newContacts;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setCompany(CompanyMessage company) {
            this.company = company;
        }

        public void setOpenRedPacket(OpenRedPacket openRedPacket) {
            this.openRedPacket = openRedPacket;
        }

        public void setPopFrom(PopContent popFrom) {
            this.popFrom = popFrom;
        }

        public void setPopTo(PopContent popTo) {
            this.popTo = popTo;
        }

        public void setRedPacket(RedPacket redPacket) {
            this.redPacket = redPacket;
        }

        public void setTlContent(TLContent tlContent) {
            this.tlContent = tlContent;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        public void setNotify2group(Notify2Group notify2group) {
            this.notify2group = notify2group;
        }

        /**
         * extraObject is a String, so any structured data has to be encoded into text before
         * setExtraObject is called.
         */
        public String getExtraObject() {
            return extraObject;
        }

        /**
         * Transient like businessTipEntity. The getter hands back the stored map itself, so
         * changes to it are visible on this object.
         */
        private transient HashMap<String, String> clickMap;

        public HashMap<String, String> getClickMap() {
            return clickMap;
        }

        public void setClickMap(HashMap<String, String> clickMap) {
            this.clickMap = clickMap;
        }

        /**
         * format is the third transient field. Only setFormat and getFormat touch it.
         */
        private transient String format;

        public int getImgHeight() {
            return imgHeight;
        }

        public String getImgName() {
            return imgName;
        }

        public String getImgType() {
            return imgType;
        }

        /**
         * Prefers the "img" value. Example: JSON with only "image": "a.png" returns "a.png"; when
         * both keys are present, the "img" value wins. setImgUrl writes only imgUrl, so calling it
         * overrides any "image" value as well.
         */
        public String getImgUrl() {
            return imgUrl == null ? imageUrl : imgUrl;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public String getText() {
            return text;
        }

        public void setExtraObject(String extraObject) {
            this.extraObject = extraObject;
        }

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getDocId() {
            return docId;
        }

        public List<Product> getProducts() {
            return products;
        }

        public void setAnonymous(int anonymous) {
            this.anonymous = anonymous;
        }

        public String getFromTips() {
            return fromTips;
        }

        public String getToTips() {
            return toTips;
        }

        public void setAudio(Audio audio) {
            this.audio = audio;
        }

        public void setBusinessTipEntity(BusinessTipEntity businessTipEntity) {
            this.businessTipEntity = businessTipEntity;
        }

        public void setChatShare(ChatShare chatShare) {
            this.chatShare = chatShare;
        }

        public void setToTips(String toTips) {
            this.toTips = toTips;
        }

        public void setCard(Card card) {
            this.card = card;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setFromTips(String fromTips) {
            this.fromTips = fromTips;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        public void setImgType(String imgType) {
            this.imgType = imgType;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setShareCard(ShareCard shareCard) {
            this.shareCard = shareCard;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Card getCard() {
            return card;
        }

        public ChatShare getChatShare() {
            return chatShare;
        }

        public Location getLocation() {
            return location;
        }

        public ShareCard getShareCard() {
            return shareCard;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public TianShu1004 getTianShu1004() {
            return tianShu1004;
        }

        /**
         * Lists every field, including the transient ones and the nested objects' own toString
         * output, so the string can be long for messages with lists.
         */
        @Override
        public String toString() {
            return "MessageContent{" +
                    "text='" + text + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", imgWidth=" + imgWidth +
                    ", imgHeight=" + imgHeight +
                    ", imgType='" + imgType + '\'' +
                    ", imgName='" + imgName + '\'' +
                    ", products=" + products +
                    ", card=" + card +
                    ", chatShare=" + chatShare +
                    ", fromTips='" + fromTips + '\'' +
                    ", toTips='" + toTips + '\'' +
                    ", env='" + env + '\'' +
                    ", audio=" + audio +
                    ", docId='" + docId + '\'' +
                    ", fileUrl='" + fileUrl + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", fileSize=" + fileSize +
                    ", popFrom=" + popFrom +
                    ", popTo=" + popTo +
                    ", video=" + video +
                    ", tcard=" + tcard +
                    ", tlContent=" + tlContent +
                    ", misc=" + misc +
                    ", notify2group=" + notify2group +
                    ", redPacket=" + redPacket +
                    ", anonymous=" + anonymous +
                    ", location=" + location +
                    ", sysNotify=" + sysNotify +
                    ", openRedPacket=" + openRedPacket +
                    ", redPacketRefund=" + redPacketRefund +
                    ", shareCard=" + shareCard +
                    ", newContactCompanyTotal='" + newContactCompanyTotal + '\'' +
                    ", company=" + company +
                    ", newContacts=" + newContacts +
                    ", newContactCompanies=" + newContactCompanies +
                    ", cardMessage=" + cardMessage +
                    ", textLinkUrls=" + textLinkUrls +
                    ", tianShu1004=" + tianShu1004 +
                    ", radarContact1001=" + radarContact1001 +
                    ", mayBeFriend1002=" + mayBeFriend1002 +
                    ", btnData=" + btnData +
                    ", payMessage=" + payMessage +
                    ", localUrl='" + localUrl + '\'' +
                    ", extraObject='" + extraObject + '\'' +
                    ", format='" + format + '\'' +
                    ", clickMap=" + clickMap +
                    ", businessTipEntity=" + businessTipEntity +
                    '}';
        }

        /**
         * Writes the fields in a fixed order that the Parcel constructor repeats. The transient
         * businessTipEntity, clickMap and format are not written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeString(this.imgUrl);
            dest.writeString(this.imageUrl);
            dest.writeInt(this.imgWidth);
            dest.writeInt(this.imgHeight);
            dest.writeString(this.imgType);
            dest.writeString(this.imgName);
            // writeTypedList accepts null; createTypedArrayList then returns null, keeping an
            // absent list distinct from an empty one.
            dest.writeTypedList(this.products);
            dest.writeParcelable(this.card, flags);
            dest.writeParcelable(this.chatShare, flags);
            dest.writeString(this.fromTips);
            dest.writeString(this.toTips);
            dest.writeString(this.env);
            dest.writeParcelable(this.audio, flags);
            dest.writeString(this.docId);
            dest.writeString(this.fileUrl);
            dest.writeString(this.fileName);
            dest.writeLong(this.fileSize);
            dest.writeParcelable(this.popFrom, flags);
            dest.writeParcelable(this.popTo, flags);
            dest.writeParcelable(this.video, flags);
            dest.writeParcelable(this.tcard, flags);
            dest.writeParcelable(this.tlContent, flags);
            dest.writeParcelable(this.misc, flags);
            dest.writeParcelable(this.notify2group, flags);
            dest.writeParcelable(this.redPacket, flags);
            // anonymous is written between redPacket and location. The reader expects an int at
            // exactly that place.
            dest.writeInt(this.anonymous);
            dest.writeParcelable(this.location, flags);
            dest.writeParcelable(this.sysNotify, flags);
            dest.writeParcelable(this.openRedPacket, flags);
            // localUrl and extraObject are written after openRedPacket and before redPacketRefund,
            // matching the read order.
            dest.writeString(this.localUrl);
            dest.writeString(this.extraObject);
            dest.writeParcelable(this.redPacketRefund, flags);
            dest.writeParcelable(this.shareCard, flags);
            dest.writeParcelable(this.company, flags);
            dest.writeTypedList(this.newContacts);
            dest.writeTypedList(this.newContactCompanies);
            dest.writeString(this.newContactCompanyTotal);
            dest.writeParcelable(this.cardMessage, flags);
            dest.writeStringList(this.textLinkUrls);
            dest.writeParcelable(this.tianShu1004, flags);
            dest.writeParcelable(this.radarContact1001, flags);
            dest.writeParcelable(this.mayBeFriend1002, flags);
            dest.writeParcelable(this.btnData, flags);
            dest.writeParcelable(this.payMessage, flags);
        }

        /**
         * Rebuilds the object in writeToParcel order. It does not run the public constructor, so
         * env is the parceled value, not one derived from ApiClient.envType.
         */
        protected MessageContent(Parcel in) {
            this.text = in.readString();
            this.imgUrl = in.readString();
            this.imageUrl = in.readString();
            this.imgWidth = in.readInt();
            this.imgHeight = in.readInt();
            this.imgType = in.readString();
            this.imgName = in.readString();
            // Typed lists are rebuilt through each element class's CREATOR, so Product, NewContact
            // and NewContactCompany must each provide one.
            this.products = in.createTypedArrayList(Product.CREATOR);
            this.card = in.readParcelable(Card.class.getClassLoader());
            this.chatShare = in.readParcelable(ChatShare.class.getClassLoader());
            this.fromTips = in.readString();
            this.toTips = in.readString();
            this.env = in.readString();
            this.audio = in.readParcelable(Audio.class.getClassLoader());
            this.docId = in.readString();
            this.fileUrl = in.readString();
            this.fileName = in.readString();
            this.fileSize = in.readLong();
            this.popFrom = in.readParcelable(PopContent.class.getClassLoader());
            this.popTo = in.readParcelable(PopContent.class.getClassLoader());
            this.video = in.readParcelable(Video.class.getClassLoader());
            this.tcard = in.readParcelable(TCard.class.getClassLoader());
            this.tlContent = in.readParcelable(TLContent.class.getClassLoader());
            this.misc = in.readParcelable(Misc.class.getClassLoader());
            this.notify2group = in.readParcelable(Notify2Group.class.getClassLoader());
            this.redPacket = in.readParcelable(RedPacket.class.getClassLoader());
            this.anonymous = in.readInt();
            this.location = in.readParcelable(Location.class.getClassLoader());
            this.sysNotify = in.readParcelable(SysNotify.class.getClassLoader());
            this.openRedPacket = in.readParcelable(OpenRedPacket.class.getClassLoader());
            this.localUrl = in.readString();
            this.extraObject = in.readString();
            this.redPacketRefund = in.readParcelable(RedPacketRefund.class.getClassLoader());
            this.shareCard = in.readParcelable(ShareCard.class.getClassLoader());
            this.company = in.readParcelable(CompanyMessage.class.getClassLoader());
            this.newContacts = in.createTypedArrayList(NewContact.CREATOR);
            this.newContactCompanies = in.createTypedArrayList(NewContactCompany.CREATOR);
            this.newContactCompanyTotal = in.readString();
            this.cardMessage = in.readParcelable(CardMessage.class.getClassLoader());
            this.textLinkUrls = in.createStringArrayList();
            this.tianShu1004 = in.readParcelable(TianShu1004.class.getClassLoader());
            this.radarContact1001 = in.readParcelable(RadarContact1001.class.getClassLoader());
            this.mayBeFriend1002 = in.readParcelable(MayBeFriend1002.class.getClassLoader());
            this.btnData = in.readParcelable(BtnData.class.getClassLoader());
            this.payMessage = in.readParcelable(PayMessage.class.getClassLoader());
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Creator is reachable unqualified because MessageContent implements Parcelable, which
         * declares that nested interface.
         */
        public static final Creator<MessageContent> CREATOR = new Creator<MessageContent>() {
            @Override
            public MessageContent createFromParcel(Parcel source) {
                return new MessageContent(source);
            }

            @Override
            public MessageContent[] newArray(int size) {
                return new MessageContent[size];
            }
        };
    }

    /**
     * Group share card with package-private fields. cardType starts as "Group" and has no setter,
     * so it changes only through a "type" JSON key or a Parcel.
     */
    public static class ShareCard implements Parcelable {
        @SerializedName("group_id")
        String groupId;
        @SerializedName("title")
        String groupName;
        @SerializedName("avatar")
        String groupAvatar;
        @SerializedName("invite_cp_id")
        String inviteCpId;
        /**
         * Parceled last, after inviteCpId, so the default "Group" is replaced by whatever the
         * Parcel holds, including null.
         */
        @SerializedName("type")
        String cardType = "Group";

        public ShareCard() {
        }

        public String getGroupAvatar() {
            return groupAvatar;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getInviteCpId() {
            return inviteCpId;
        }

        public void setGroupAvatar(String groupAvatar) {
            this.groupAvatar = groupAvatar;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setInviteCpId(String inviteCpId) {
            this.inviteCpId = inviteCpId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes groupId, groupName, groupAvatar, inviteCpId and cardType in that order, which the
         * Parcel constructor repeats.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.groupId);
            dest.writeString(this.groupName);
            dest.writeString(this.groupAvatar);
            dest.writeString(this.inviteCpId);
            dest.writeString(this.cardType);
        }

        protected ShareCard(Parcel in) {
            this.groupId = in.readString();
            this.groupName = in.readString();
            this.groupAvatar = in.readString();
            this.inviteCpId = in.readString();
            this.cardType = in.readString();
        }

        public static final Parcelable.Creator<ShareCard> CREATOR = new
                Parcelable.Creator<ShareCard>() {
                    @Override
                    public ShareCard createFromParcel(Parcel source) {
                        return new ShareCard(source);
                    }

                    @Override
                    public ShareCard[] newArray(int size) {
                        return new ShareCard[size];
                    }
                };
    }

    /**
     * Product entry from the "products" list, made of id, name, URL and company id strings. It is
     * parceled in declaration order.
     */
    public static class Product implements Parcelable {
        @SerializedName("product_id")
        private String productId;
        @SerializedName("product_name")
        private String productName;
        @SerializedName("product_url")
        private String productUrl;
        @SerializedName("company_id")
        private String companyId;

        public String getCompanyId() {
            return companyId;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductUrl() {
            return productUrl;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductUrl(String productUrl) {
            this.productUrl = productUrl;
        }

        @Override
        public String toString() {
            return "Product{" +
                    "productId='" + productId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", productUrl='" + productUrl + '\'' +
                    ", companyId='" + companyId + '\'' +
                    '}';
        }

        /**
         * Needed by Gson and by callers that use the setters.
         */
        public Product() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.productId);
            dest.writeString(this.productName);
            dest.writeString(this.productUrl);
            dest.writeString(this.companyId);
        }

        protected Product(Parcel in) {
            this.productId = in.readString();
            this.productName = in.readString();
            this.productUrl = in.readString();
            this.companyId = in.readString();
        }

        public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel source) {
                return new Product(source);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
    }

    /**
     * Push notification extras. There is no setter for url, so it comes only from the "url" key or
     * from a Parcel.
     */
    public static class PushExtra implements Parcelable {
        @SerializedName("title")
        private String title;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("body")
        private String body;
        @SerializedName("url")
        private String url;

        public String getAvatar() {
            return avatar;
        }

        public String getBody() {
            return body;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Sets title, avatar and body. url stays null for objects built here.
         */
        public PushExtra(String title, String avatar, String body) {
            this.title = title;
            this.avatar = avatar;
            this.body = body;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes url fourth. The Parcel constructor reads it back fourth, so values set through
         * JSON survive parceling.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.avatar);
            dest.writeString(this.body);
            dest.writeString(this.url);
        }

        protected PushExtra(Parcel in) {
            this.title = in.readString();
            this.avatar = in.readString();
            this.body = in.readString();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<PushExtra> CREATOR = new Parcelable.Creator<PushExtra>() {
            @Override
            public PushExtra createFromParcel(Parcel source) {
                return new PushExtra(source);
            }

            @Override
            public PushExtra[] newArray(int size) {
                return new PushExtra[size];
            }
        };
    }

    /**
     * Business card payload. authFlag and vipFlag are Strings here, while TCardContent declares
     * the fields with the same keys as ints.
     */
    public static class Card implements Parcelable {
        @SerializedName("cpid")
        private String cpId;
        @SerializedName("utype")
        private int utype;
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("position")
        private String position;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("auth_flag")
        private String authFlag;
        @SerializedName("vip_flag")
        private String vipFlag;
        @SerializedName("department")
        private String department;
        @SerializedName("mobile")
        private String mobile;

        public String getAuthFlag() {
            return authFlag;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCpId() {
            return cpId;
        }

        /**
         * Joins department and position. Example: department "Sales" with position "Lead" gives
         * "Sales-Lead"; only position "Lead" gives "Lead"; only department "Sales" gives "Sales";
         * both empty or null gives null. TextUtils.isEmpty treats null and "" alike.
         */
        public String getDepAndPos() {
            if (TextUtils.isEmpty(department) && !TextUtils.isEmpty(position))
                return position;
            else if (!TextUtils.isEmpty(department) && TextUtils.isEmpty(position))
                return department;
            else if (!TextUtils.isEmpty(department) && !TextUtils.isEmpty(position))
                return department + "-" + position;
            else
                return null;
        }

        public String getDepartment() {
            return department;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public int getUtype() {
            return utype;
        }

        public String getVipFlag() {
            return vipFlag;
        }

        public void setAuthFlag(String authFlag) {
            this.authFlag = authFlag;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setCpId(String cpId) {
            this.cpId = cpId;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setUtype(int utype) {
            this.utype = utype;
        }

        public void setVipFlag(String vipFlag) {
            this.vipFlag = vipFlag;
        }

        public Card() {
        }

        /**
         * mobile is not part of this string, although it is parceled.
         */
        @Override
        public String toString() {
            return "Card{" +
                    "cpId='" + cpId + '\'' +
                    ", utype=" + utype +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", position='" + position + '\'' +
                    ", companyName='" + companyName + '\'' +
                    ", authFlag='" + authFlag + '\'' +
                    ", vipFlag='" + vipFlag + '\'' +
                    ", department='" + department + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes mobile last, after department; the Parcel constructor reads it last as well.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cpId);
            dest.writeInt(this.utype);
            dest.writeString(this.name);
            dest.writeString(this.avatar);
            dest.writeString(this.position);
            dest.writeString(this.companyName);
            dest.writeString(this.authFlag);
            dest.writeString(this.vipFlag);
            dest.writeString(this.department);
            dest.writeString(this.mobile);
        }

        protected Card(Parcel in) {
            this.cpId = in.readString();
            this.utype = in.readInt();
            this.name = in.readString();
            this.avatar = in.readString();
            this.position = in.readString();
            this.companyName = in.readString();
            this.authFlag = in.readString();
            this.vipFlag = in.readString();
            this.department = in.readString();
            this.mobile = in.readString();
        }

        public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
            @Override
            public Card createFromParcel(Parcel source) {
                return new Card(source);
            }

            @Override
            public Card[] newArray(int size) {
                return new Card[size];
            }
        };
    }

    /**
     * Payload of a shared chat record. sid comes with a list of message ids in mids, and a title,
     * description and URL describe the share.
     */
    public static class ChatShare implements Parcelable {
        @SerializedName("sid")
        private String sid;
        @SerializedName("mids")
        private List<String> mids;
        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
        @SerializedName("url")
        private String url;

        public String getDesc() {
            return desc;
        }

        public List<String> getMids() {
            return mids;
        }

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setMids(List<String> mids) {
            this.mids = mids;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "ChatShare{" +
                    "sid='" + sid + '\'' +
                    ", mids=" + mids +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        public ChatShare() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.sid);
            // mids goes through writeStringList and createStringArrayList, so a null list stays
            // null after a round trip.
            dest.writeStringList(this.mids);
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeString(this.url);
        }

        protected ChatShare(Parcel in) {
            this.sid = in.readString();
            this.mids = in.createStringArrayList();
            this.title = in.readString();
            this.desc = in.readString();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<ChatShare> CREATOR = new Parcelable.Creator<ChatShare>() {
            @Override
            public ChatShare createFromParcel(Parcel source) {
                return new ChatShare(source);
            }

            @Override
            public ChatShare[] newArray(int size) {
                return new ChatShare[size];
            }
        };
    }

    /**
     * Voice clip. path and duration come from JSON and are parceled. The transient localPath,
     * iconPlay and isListening fields are playback state kept only in memory.
     */
    public static class Audio implements Parcelable {

        @SerializedName("path")
        private String path;
        @SerializedName("duration")
        private int duration;

        /**
         * These three transient fields are not written by writeToParcel. A copy rebuilt from a
         * Parcel starts with localPath and iconPlay null and isListening false.
         */
        private transient String localPath;

        /**
         * iconPlay keeps a reference to a VoiceAnimateTextView for as long as this Audio object is
         * alive.
         */
        private transient VoiceAnimateTextView iconPlay;

        private transient boolean isListening;

        public String getPath() {
            return path;
        }

        public int getDuration() {
            return duration;
        }

        public boolean isListening() {
            return isListening;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setIconPlay(VoiceAnimateTextView iconPlay) {
            this.iconPlay = iconPlay;
        }

        public VoiceAnimateTextView getIconPlay() {
            return iconPlay;
        }

        public void setListening(boolean listening) {
            isListening = listening;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getLocalPath() {
            return localPath;
        }

        /**
         * Shows only path and duration, leaving out the transient playback state.
         */
        @Override
        public String toString() {
            return "Audio{" +
                    "path='" + path + '\'' +
                    ", duration=" + duration +
                    '}';
        }

        public Audio() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
            dest.writeInt(this.duration);
        }

        protected Audio(Parcel in) {
            this.path = in.readString();
            this.duration = in.readInt();
        }

        public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator<Audio>() {
            @Override
            public Audio createFromParcel(Parcel source) {
                return new Audio(source);
            }

            @Override
            public Audio[] newArray(int size) {
                return new Audio[size];
            }
        };
    }

    /**
     * Video payload. The videoPath field is transient and set only through setVideoPath, so it is
     * neither serialized nor parceled.
     */
    public static class Video implements Parcelable {

        public Video() {

        }

        @SerializedName("sightUrl")
        private String sightUrl;
        /**
         * content is parceled as a plain String, but toString shows only whether it is null.
         */
        @SerializedName("content")
        private String content;
        @SerializedName("duration")
        private int duration;
        @SerializedName("size")
        private long size;
        @SerializedName("name")
        private String name;

        private transient String videoPath;

        public String getContent() {
            return content;
        }

        public int getDuration() {
            return duration;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public String getSightUrl() {
            return sightUrl;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setSightUrl(String sightUrl) {
            this.sightUrl = sightUrl;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        /**
         * Prints "null" or "not null" for content instead of its value; the other fields,
         * including the transient videoPath, are printed as they are.
         */
        @Override
        public String toString() {
            return "Video{" +
                    "sightUrl='" + sightUrl + '\'' +
                    ", content='" + (content == null ? "null" : "not null") + '\'' +
                    ", duration=" + duration +
                    ", size=" + size +
                    ", name='" + name + '\'' +
                    ", videoPath='" + videoPath + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes five fields. videoPath is left out, so it is null after a Parcel round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.sightUrl);
            dest.writeString(this.content);
            dest.writeInt(this.duration);
            dest.writeLong(this.size);
            dest.writeString(this.name);
        }

        protected Video(Parcel in) {
            this.sightUrl = in.readString();
            this.content = in.readString();
            this.duration = in.readInt();
            this.size = in.readLong();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
            @Override
            public Video createFromParcel(Parcel source) {
                return new Video(source);
            }

            @Override
            public Video[] newArray(int size) {
                return new Video[size];
            }
        };
    }

    /**
     * Text for one side of a pop message: title, text, struck-through text, a button list and
     * ExtraData links. There is no setter for popTitle or extra, so these come from JSON or a
     * Parcel.
     */
    public static class PopContent implements Parcelable {
        @SerializedName("pop_title")
        private String popTitle;

        @SerializedName("pop_text")
        private String popText;

        @SerializedName("pop_text_del")
        private String popTextDel; // 删除线文本

        @SerializedName("butns")
        private List<PopButn> butns;

        @SerializedName("extra")
        private ExtraData extra;

        public PopContent() {
        }

        public List<PopButn> getButns() {
            return butns;
        }

        public ExtraData getExtra() {
            return extra;
        }

        public String getPopText() {
            return popText;
        }

        public String getPopTextDel() {
            return popTextDel;
        }

        public String getPopTitle() {
            return popTitle;
        }

        public void setButns(List<PopButn> butns) {
            this.butns = butns;
        }

        public void setPopText(String popText) {
            this.popText = popText;
        }

        public void setPopTextDel(String popTextDel) {
            this.popTextDel = popTextDel;
        }

        /**
         * popTextDel is left out of this string, although it is parceled between popText and
         * butns.
         */
        @Override
        public String toString() {
            return "PopContent{" +
                    "popTitle='" + popTitle + '\'' +
                    ", popText='" + popText + '\'' +
                    ", butns=" + butns +
                    ", extra=" + extra +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.popTitle);
            dest.writeString(this.popText);
            dest.writeString(this.popTextDel);
            dest.writeTypedList(this.butns);
            dest.writeParcelable(this.extra, flags);
        }

        /**
         * Unlike the other Parcel constructors in this class, this one is public, so callers can
         * build a PopContent straight from a Parcel.
         */
        public PopContent(Parcel in) {
            this.popTitle = in.readString();
            this.popText = in.readString();
            this.popTextDel = in.readString();
            this.butns = in.createTypedArrayList(PopButn.CREATOR);
            this.extra = in.readParcelable(ExtraData.class.getClassLoader());
        }

        public static final Parcelable.Creator<PopContent> CREATOR = new Parcelable.Creator<PopContent>() {
            @Override
            public PopContent createFromParcel(Parcel source) {
                return new PopContent(source);
            }

            @Override
            public PopContent[] newArray(int size) {
                return new PopContent[size];
            }
        };
    }

    /**
     * Holds the "link" list as LinkEle entries. It declares only a protected Parcel constructor
     * and no no-argument one.
     */
    public static class ExtraData implements Parcelable {

        @SerializedName("link")
        private List<LinkEle> linkEles;

        public List<LinkEle> getLinkEles() {
            return linkEles;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null list is written so that createTypedArrayList returns null, not an empty list.
            dest.writeTypedList(this.linkEles);
        }

        protected ExtraData(Parcel in) {
            this.linkEles = in.createTypedArrayList(LinkEle.CREATOR);
        }

        public static final Parcelable.Creator<ExtraData> CREATOR = new Parcelable.Creator<ExtraData>() {
            @Override
            public ExtraData createFromParcel(Parcel source) {
                return new ExtraData(source);
            }

            @Override
            public ExtraData[] newArray(int size) {
                return new ExtraData[size];
            }
        };
    }

    /**
     * One key and URL pair inside ExtraData.link. It has no setters, so both values come from JSON
     * or a Parcel.
     */
    public static class LinkEle implements Parcelable {
        @SerializedName("key")
        private String key;
        @SerializedName("url")
        private String url;

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.url);
        }

        protected LinkEle(Parcel in) {
            this.key = in.readString();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<LinkEle> CREATOR = new Parcelable.Creator<LinkEle>() {
            @Override
            public LinkEle createFromParcel(Parcel source) {
                return new LinkEle(source);
            }

            @Override
            public LinkEle[] newArray(int size) {
                return new LinkEle[size];
            }
        };
    }

    /**
     * One pop button. The "pop_butn" key is the label field popbutn and "pop_url" is popurl.
     */
    public static class PopButn implements Parcelable {
        @SerializedName("pop_butn")
        private String popbutn;
        @SerializedName("pop_url")
        private String popurl;

        public PopButn() {
        }

        public String getPopbutn() {
            return popbutn;
        }

        public String getPopurl() {
            return popurl;
        }

        public void setPopbutn(String popbutn) {
            this.popbutn = popbutn;
        }

        public void setPopurl(String popurl) {
            this.popurl = popurl;
        }

        @Override
        public String toString() {
            return "PopButn{" +
                    "popbutn='" + popbutn + '\'' +
                    ", popurl='" + popurl + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.popbutn);
            dest.writeString(this.popurl);
        }

        protected PopButn(Parcel in) {
            this.popbutn = in.readString();
            this.popurl = in.readString();
        }

        public static final Parcelable.Creator<PopButn> CREATOR = new Parcelable.Creator<PopButn>() {
            @Override
            public PopButn createFromParcel(Parcel source) {
                return new PopButn(source);
            }

            @Override
            public PopButn[] newArray(int size) {
                return new PopButn[size];
            }
        };
    }

    /**
     * The JSON key "link" here yields TLButton entries, while in ExtraData the same key yields
     * LinkEle entries. Moving JSON between the two would change which fields are read.
     */
    public static class TLContent implements Parcelable {
        @SerializedName("text")
        private String text;
        @SerializedName("link")
        private List<TLButton> tlButtons;

        public String getText() {
            return text;
        }

        public List<TLButton> getTlButtons() {
            return tlButtons;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTlButtons(List<TLButton> tlButtons) {
            this.tlButtons = tlButtons;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeTypedList(this.tlButtons);
        }

        protected TLContent(Parcel in) {
            this.text = in.readString();
            this.tlButtons = in.createTypedArrayList(TLButton.CREATOR);
        }

        public static final Parcelable.Creator<TLContent> CREATOR = new Parcelable.Creator<TLContent>() {
            @Override
            public TLContent createFromParcel(Parcel source) {
                return new TLContent(source);
            }

            @Override
            public TLContent[] newArray(int size) {
                return new TLContent[size];
            }
        };
    }

    /**
     * Button text under "butn_txt" plus a URL, parceled in that order.
     */
    public static class TLButton implements Parcelable {
        @SerializedName("butn_txt")
        private String butnTxt;
        @SerializedName("url")
        private String url;

        public String getButnTxt() {
            return butnTxt;
        }

        public String getUrl() {
            return url;
        }

        public void setButnTxt(String butnTxt) {
            this.butnTxt = butnTxt;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.butnTxt);
            dest.writeString(this.url);
        }

        protected TLButton(Parcel in) {
            this.butnTxt = in.readString();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<TLButton> CREATOR = new Parcelable.Creator<TLButton>() {
            @Override
            public TLButton createFromParcel(Parcel source) {
                return new TLButton(source);
            }

            @Override
            public TLButton[] newArray(int size) {
                return new TLButton[size];
            }
        };
    }

    /**
     * Holds only the "ttype" string. It has no setter and no public constructor, so it is built by
     * Gson or from a Parcel.
     */
    public static class Misc implements Parcelable {
        @SerializedName("ttype")
        private String ttype;

        public String getTtype() {
            return ttype;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ttype);
        }

        protected Misc(Parcel in) {
            this.ttype = in.readString();
        }

        public static final Parcelable.Creator<Misc> CREATOR = new Parcelable.Creator<Misc>() {
            @Override
            public Misc createFromParcel(Parcel source) {
                return new Misc(source);
            }

            @Override
            public Misc[] newArray(int size) {
                return new Misc[size];
            }
        };
    }

    /**
     * A text line with an embedded TCardContent, read from the "tcard" key of MessageContent.
     */
    public static class TCard implements Parcelable {
        @SerializedName("text")
        private String text;
        @SerializedName("card")
        private TCardContent card;

        public TCardContent getCard() {
            return card;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "TCard{" +
                    "text='" + text + '\'' +
                    ", card=" + card +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeParcelable(this.card, flags);
        }

        protected TCard(Parcel in) {
            this.text = in.readString();
            this.card = in.readParcelable(TCardContent.class.getClassLoader());
        }

        public static final Parcelable.Creator<TCard> CREATOR = new Parcelable.Creator<TCard>() {
            @Override
            public TCard createFromParcel(Parcel source) {
                return new TCard(source);
            }

            @Override
            public TCard[] newArray(int size) {
                return new TCard[size];
            }
        };
    }

    /**
     * Compact card whose vip_flag and auth_flag are ints, unlike the String fields in Card.
     */
    public static class TCardContent implements Parcelable {
        @SerializedName("cpid")
        private String cpid;
        @SerializedName("vip_flag")
        private int vipFlag;
        @SerializedName("auth_flag")
        private int authFlag;
        @SerializedName("utype")
        private int utype;
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("position")
        private String position;
        @SerializedName("company_name")
        private String companyName;

        public int getAuthFlag() {
            return authFlag;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCpid() {
            return cpid;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public int getUtype() {
            return utype;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        @Override
        public String toString() {
            return "TCardContent{" +
                    "cpid='" + cpid + '\'' +
                    ", vipFlag=" + vipFlag +
                    ", authFlag=" + authFlag +
                    ", utype=" + utype +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", position='" + position + '\'' +
                    ", companyName='" + companyName + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes authFlag last, after companyName, not in declaration order. The Parcel
         * constructor reads it last too, and the two must stay aligned.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cpid);
            dest.writeInt(this.vipFlag);
            dest.writeInt(this.utype);
            dest.writeString(this.name);
            dest.writeString(this.avatar);
            dest.writeString(this.position);
            dest.writeString(this.companyName);
            dest.writeInt(this.authFlag);
        }

        protected TCardContent(Parcel in) {
            this.cpid = in.readString();
            this.vipFlag = in.readInt();
            this.utype = in.readInt();
            this.name = in.readString();
            this.avatar = in.readString();
            this.position = in.readString();
            this.companyName = in.readString();
            this.authFlag = in.readInt();
        }

        public static final Parcelable.Creator<TCardContent> CREATOR = new Parcelable.Creator<TCardContent>() {
            @Override
            public TCardContent createFromParcel(Parcel source) {
                return new TCardContent(source);
            }

            @Override
            public TCardContent[] newArray(int size) {
                return new TCardContent[size];
            }
        };
    }

    /**
     * Group event payload. op names the event, and the public fields hold the group, the master
     * and owner, removed or silenced accounts, and timing values.
     */
    public static class Notify2Group implements Parcelable {
        public static final String OP_ADD = "add"; // 新增
        public static final String OP_DISMISS = "dismiss"; // 解散
        public static final String OP_EXPIRE_DISMISS = "expire_dismiss"; // 过期
        public static final String OP_TICKOUT = "tickout"; // 踢出

        /**
         * More values that op may carry. Only the first four constants have a note on their
         * meaning.
         */
        public static final String OP_EXPIRE_SET = "expire_set";
        public static final String OP_BATCH_ADD = "batch_add";
        public static final String OP_FORBIDDEN = "forbidden";
        public static final String OP_HIDDEN = "hidden";
        public static final String OP_MODIFY_FEE = "modify_fee";
        public static final String OP_QUIT = "quit";
        public static final String OP_MODIFY_GROUP_NAME = "modify_group_name";
        public static final String OP_MODIFY_RECMD = "modify_recmd";
        public static final String OP_MODIFY_INVITE = "modify_invite";
        public static final String OP_LIVE_BEGIN = "live_begin";
        public static final String OP_LIVE_END = "live_end";
        public static final String OP_GAG = "gag";
        public static final String OP_UPDATE_GROUP_OWNER = "update_group_owner";

        @SerializedName("group_id")
        public String groupId;
        @SerializedName("fee")
        public String fee;
        @SerializedName("op")
        public String op;
        @SerializedName("master_accid")
        public String masterAccid;
        @SerializedName("master_cpid")
        public String masterCpid;
        @SerializedName("master_name")
        public String masterName;
        @SerializedName("value")
        public String value;
        @SerializedName("group_name")
        public String groupName;
        @SerializedName("group_avatar")
        public String groupAvatar;
        @SerializedName("volume")
        public String volume;
        /**
         * tickout_id and to_accids are string lists, parceled with writeStringList so a null list
         * stays null.
         */
        @SerializedName("tickout_id")
        public List<String> tickoutAccId;
        /**
         * delay_dismiss_tm is read into a long. Its unit is not stated here, so it is kept as the
         * raw value.
         */
        @SerializedName("delay_dismiss_tm")
        public long delayDismissTime;
        @SerializedName("anonymous")
        public String anonymous;
        @SerializedName("owner_accid")
        public String ownerAccId;
        @SerializedName("to_accids")
        public List<String> toAccIds;
        @SerializedName("owner_name")
        public String ownerName;
        /**
         * be_gag_accid_list and be_gag_length are the last two values in the Parcel order.
         */
        @SerializedName("be_gag_accid_list")
        public List<String> beGagAccidList;
        @SerializedName("be_gag_length")
        public long beGagLength;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Leaves out beGagAccidList and beGagLength, which are still written to the Parcel.
         */
        @Override
        public String toString() {
            return "Notify2Group{" +
                    "groupId='" + groupId + '\'' +
                    ", fee='" + fee + '\'' +
                    ", op='" + op + '\'' +
                    ", masterAccid='" + masterAccid + '\'' +
                    ", masterCpid='" + masterCpid + '\'' +
                    ", masterName='" + masterName + '\'' +
                    ", value='" + value + '\'' +
                    ", groupName='" + groupName + '\'' +
                    ", groupAvatar='" + groupAvatar + '\'' +
                    ", volume='" + volume + '\'' +
                    ", tickoutAccId=" + tickoutAccId +
                    ", delayDismissTime=" + delayDismissTime +
                    ", anonymous='" + anonymous + '\'' +
                    ", ownerAccId='" + ownerAccId + '\'' +
                    ", toAccIds=" + toAccIds +
                    ", ownerName='" + ownerName + '\'' +
                    '}';
        }

        /**
         * Writes the fields in declaration order, with the two gag fields at the end; the Parcel
         * constructor reads that same sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.groupId);
            dest.writeString(this.fee);
            dest.writeString(this.op);
            dest.writeString(this.masterAccid);
            dest.writeString(this.masterCpid);
            dest.writeString(this.masterName);
            dest.writeString(this.value);
            dest.writeString(this.groupName);
            dest.writeString(this.groupAvatar);
            dest.writeString(this.volume);
            dest.writeStringList(this.tickoutAccId);
            dest.writeLong(this.delayDismissTime);
            dest.writeString(this.anonymous);
            dest.writeString(this.ownerAccId);
            dest.writeStringList(this.toAccIds);
            dest.writeString(this.ownerName);
            dest.writeStringList(beGagAccidList);
            dest.writeLong(beGagLength);
        }

        protected Notify2Group(Parcel in) {
            this.groupId = in.readString();
            this.fee = in.readString();
            this.op = in.readString();
            this.masterAccid = in.readString();
            this.masterCpid = in.readString();
            this.masterName = in.readString();
            this.value = in.readString();
            this.groupName = in.readString();
            this.groupAvatar = in.readString();
            this.volume = in.readString();
            this.tickoutAccId = in.createStringArrayList();
            this.delayDismissTime = in.readLong();
            this.anonymous = in.readString();
            this.ownerAccId = in.readString();
            this.toAccIds = in.createStringArrayList();
            this.ownerName = in.readString();
            this.beGagAccidList = in.createStringArrayList();
            this.beGagLength = in.readLong();
        }

        public static final Parcelable.Creator<Notify2Group> CREATOR = new Parcelable.Creator<Notify2Group>() {
            @Override
            public Notify2Group createFromParcel(Parcel source) {
                return new Notify2Group(source);
            }

            @Override
            public Notify2Group[] newArray(int size) {
                return new Notify2Group[size];
            }
        };
    }

    /**
     * Red packet summary. ttype and volume are Strings and limit is an int, read from the keys of
     * the same names except "pay_id".
     */
    public static class RedPacket implements Parcelable {
        @SerializedName("pay_id")
        private String payId;
        @SerializedName("title")
        private String title;
        @SerializedName("ttype")
        private String ttype;
        @SerializedName("limit")
        private int limit;
        @SerializedName("volume")
        private String volume;

        public RedPacket() {
        }

        public int getLimit() {
            return limit;
        }

        public String getPayId() {
            return payId;
        }

        public String getTitle() {
            return title;
        }

        public String getTtype() {
            return ttype;
        }

        public String getVolume() {
            return volume;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTtype(String ttype) {
            this.ttype = ttype;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes payId, title, ttype, limit and volume; the reader expects an int at the fourth
         * position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.payId);
            dest.writeString(this.title);
            dest.writeString(this.ttype);
            dest.writeInt(this.limit);
            dest.writeString(this.volume);
        }

        protected RedPacket(Parcel in) {
            this.payId = in.readString();
            this.title = in.readString();
            this.ttype = in.readString();
            this.limit = in.readInt();
            this.volume = in.readString();
        }

        public static final Parcelable.Creator<RedPacket> CREATOR = new Parcelable.Creator<RedPacket>() {
            @Override
            public RedPacket createFromParcel(Parcel source) {
                return new RedPacket(source);
            }

            @Override
            public RedPacket[] newArray(int size) {
                return new RedPacket[size];
            }
        };
    }

    /**
     * Location payload with no annotations, so Gson uses the Java names as keys: lat, lng, name,
     * addr, img, imgWidth and imgHeight. getAddress and setAddress act on addr.
     */
    public static class Location implements Parcelable {
        private double lat;
        private double lng;
        private String name;
        private String addr;
        private String img;
        private int imgWidth;
        private int imgHeight;

        /**
         * localPath is transient and not parceled; it is null after JSON parsing and after a
         * Parcel round trip.
         */
        private transient String localPath;

        /**
         * Reads the two doubles first, then the strings, then the two ints, matching
         * writeToParcel.
         */
        protected Location(Parcel in) {
            this.lat = in.readDouble();
            this.lng = in.readDouble();
            this.name = in.readString();
            this.addr = in.readString();
            this.img = in.readString();
            this.imgWidth = in.readInt();
            this.imgHeight = in.readInt();
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return addr;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setAddress(String addr) {
            this.addr = addr;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getLocalPath() {
            return localPath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.lat);
            dest.writeDouble(this.lng);
            dest.writeString(this.name);
            dest.writeString(this.addr);
            dest.writeString(this.img);
            dest.writeInt(this.imgWidth);
            dest.writeInt(this.imgHeight);
        }

        /**
         * Public no-argument constructor used by Gson and by callers that fill the object with
         * setters.
         */
        public Location() {
        }

        public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel source) {
                return new Location(source);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };

    }

    /**
     * System notice payload. getItemType reads its ttype for MSG_TYPE_CONTACT_CC messages, where
     * "3" and "6" choose TYPE_CONTACT_CC and TYPE_CC_ONLINE. No setters exist, so values come from
     * JSON or a Parcel.
     */
    public static class SysNotify implements Parcelable {

        @SerializedName("title")
        private String title;
        @SerializedName("cpuser_cpid")
        private String cpUserCpid;
        @SerializedName("zdao_cpid")
        private String zdaoCpid;
        @SerializedName("zdao_uid")
        private String zdaoUid;
        @SerializedName("zdao_accid")
        private String zdaoAccid;
        @SerializedName("tips")
        private String tips;
        @SerializedName("ttype")
        private String ttype;
        /**
         * The "body" list is parceled as a typed list through BodyEntity.CREATOR and ends up null
         * when absent.
         */
        @SerializedName("body")
        private List<BodyEntity> bodyEntities;

        public String getTitle() {
            return title;
        }

        public String getCpUserCpid() {
            return cpUserCpid;
        }

        public List<BodyEntity> getBodyEntities() {
            return bodyEntities;
        }

        public String getTtype() {
            return ttype;
        }

        public String getTips() {
            return tips;
        }

        public String getZdaoAccid() {
            return zdaoAccid;
        }

        public String getZdaoCpid() {
            return zdaoCpid;
        }

        public String getZdaoUid() {
            return zdaoUid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes ttype just before the body list; the Parcel constructor must read it at that
         * position for getItemType to see the right value after a round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.cpUserCpid);
            dest.writeString(this.zdaoCpid);
            dest.writeString(this.zdaoUid);
            dest.writeString(this.zdaoAccid);
            dest.writeString(this.tips);
            dest.writeString(this.ttype);
            dest.writeTypedList(this.bodyEntities);
        }

        protected SysNotify(Parcel in) {
            this.title = in.readString();
            this.cpUserCpid = in.readString();
            this.zdaoCpid = in.readString();
            this.zdaoUid = in.readString();
            this.zdaoAccid = in.readString();
            this.tips = in.readString();
            this.ttype = in.readString();
            this.bodyEntities = in.createTypedArrayList(BodyEntity.CREATOR);
        }

        public static final Parcelable.Creator<SysNotify> CREATOR = new Parcelable.Creator<SysNotify>() {
            @Override
            public SysNotify createFromParcel(Parcel source) {
                return new SysNotify(source);
            }

            @Override
            public SysNotify[] newArray(int size) {
                return new SysNotify[size];
            }
        };
    }

    /**
     * One entry of SysNotify.body: text, comment, URL and a btype string, parceled in declaration
     * order.
     */
    public static class BodyEntity implements Parcelable {

        @SerializedName("text")
        private String text;
        @SerializedName("comment")
        private String comment;
        @SerializedName("url")
        private String url;
        @SerializedName("btype")
        private String btype;

        public String getBtype() {
            return btype;
        }

        public String getComment() {
            return comment;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeString(this.comment);
            dest.writeString(this.url);
            dest.writeString(this.btype);
        }

        protected BodyEntity(Parcel in) {
            this.text = in.readString();
            this.comment = in.readString();
            this.url = in.readString();
            this.btype = in.readString();
        }

        public static final Creator<BodyEntity> CREATOR = new Creator<BodyEntity>() {
            @Override
            public BodyEntity createFromParcel(Parcel source) {
                return new BodyEntity(source);
            }

            @Override
            public BodyEntity[] newArray(int size) {
                return new BodyEntity[size];
            }
        };
    }

    /**
     * Opened red packet notice. It carries the message id, payment id and recipient id as Strings
     * and redpacket_type as an int.
     */
    public static class OpenRedPacket implements Parcelable {

        @SerializedName("msg_id")
        private String msgId;
        @SerializedName("pay_id")
        private String payId;
        @SerializedName("text")
        private String text;
        @SerializedName("ttype")
        private String ttype;
        @SerializedName("to_cpid")
        private String toCpid;
        @SerializedName("redpacket_type")
        private int redPacketType;

        public OpenRedPacket() {
        }

        public String getMsgId() {
            return msgId;
        }

        public String getPayId() {
            return payId;
        }

        public int getRedPacketType() {
            return redPacketType;
        }

        public String getText() {
            return text;
        }

        public String getToCpid() {
            return toCpid;
        }

        public String getTtype() {
            return ttype;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }

        public void setRedPacketType(int redPacketType) {
            this.redPacketType = redPacketType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setToCpid(String toCpid) {
            this.toCpid = toCpid;
        }

        public void setTtype(String ttype) {
            this.ttype = ttype;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the five strings first and redPacketType last; the Parcel constructor reads them
         * the same way.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.msgId);
            dest.writeString(this.payId);
            dest.writeString(this.text);
            dest.writeString(this.ttype);
            dest.writeString(this.toCpid);
            dest.writeInt(this.redPacketType);
        }

        protected OpenRedPacket(Parcel in) {
            this.msgId = in.readString();
            this.payId = in.readString();
            this.text = in.readString();
            this.ttype = in.readString();
            this.toCpid = in.readString();
            this.redPacketType = in.readInt();
        }

        public static final Parcelable.Creator<OpenRedPacket> CREATOR = new Parcelable.Creator<OpenRedPacket>() {
            @Override
            public OpenRedPacket createFromParcel(Parcel source) {
                return new OpenRedPacket(source);
            }

            @Override
            public OpenRedPacket[] newArray(int size) {
                return new OpenRedPacket[size];
            }
        };
    }
}
