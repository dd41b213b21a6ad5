/*
 * Builds outgoing chat messages (text, cards, products, emoji and images, locations, video, audio,
 * red packets, group share cards, documents) and hands them to the Rong IM client, reporting each
 * message's lifecycle to registered listeners. Most senders wrap an app-level message entity in a
 * content class and call dispatchMessage. dispatchMessage adds push text and sender info, applies
 * the constrained-account and first-message checks, then sends through sendRongMessage, or through
 * sendFileMessage for CustomFileMessage content. Image files are inserted locally first, uploaded,
 * and then dispatched with the remote URL. The singleton's listener list and allowed cp id list
 * are shared by every send path.
 */
package com.pelrofen.zdao.rongim;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.UploadMultimediaData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.FileCache;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.db.greendaogen.FileLocalPathMapDao;
import com.pelrofen.zdao.eventbus.MessageEvent;
import com.pelrofen.zdao.eventbus.PairEvent;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.im.entity.ContactRef;
import com.pelrofen.zdao.im.entity.CpUserContactEntity;
import com.pelrofen.zdao.im.entity.MessageUserInfo;
import com.pelrofen.zdao.im.entity.ProductListEntity;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.file.util.FileItem;
import com.pelrofen.zdao.im.group.manager.BaseUserInfoManager;
import com.pelrofen.zdao.im.group.manager.GroupDetailManager;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.im.msgcontent.CustomFileMessage;
import com.pelrofen.zdao.im.msgcontent.LiveMessageContent;
import com.pelrofen.zdao.im.msgcontent.NotifyMessageContent;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiItem;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.net.ProgressCallback;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.JsonExtractor;
import com.pelrofen.zdao.util.FirstMsgLimitHelper;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.MediaUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.DialogUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息分发管理器。
 * <p>
 * 负责将各种类型消息通过融云SDK发送到服务端，并根据本地用户限制策略对消息进行拦截（如仅在本地插入显示，不实际发送）。
 */
public class MessageDeliveryManager {
    private static MessageDeliveryManager instance;

    /**
     * 消息发送结果回调监听器。
     * <p>
     * 实现该接口可监听消息从插入本地到发送完成或失败的整个生命周期。
     */
    public interface MessageDeliveryListener {
        /**
         * 消息已插入本地数据库，即将发送（首个回调，适合立即更新UI）
         */
        void onMessageAttached(Message message);

        /**
         * 消息发送成功，或已以已发送状态插入本地
         */
        void onMessageSent(Message message);

        /**
         * 消息发送失败
         *
         * @param errorCode 错误码，null表示非融云错误
         */
        void onMessageError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /**
     * Notified on attach, send and error. Some callbacks loop over this list from the main thread
     * through MainThreadExecutor, others straight from the SDK and upload callbacks.
     */
    private List<MessageDeliveryListener> listeners = new ArrayList<>();
    /** 账户受限时仍允许发送消息的 CP ID 列表 */
    private List<String> constrainedCpIds = new ArrayList<>();
    /** 为 true 时，下一条私聊消息发送时将对方从允许列表中移除 */
    private boolean hasPendingConstrained = false;

    private MessageDeliveryManager() {}

    /**
     * The same short id is used as msgId on app entities and as the key of the local file path map
     * that resends read.
     */
    public static String generateMessageId() {
        return ShortUuidUtil.generateShortUuid();
    }

    /**
     * Lazily creates the one shared instance; synchronized so that two first callers cannot each
     * create one.
     */
    public static synchronized MessageDeliveryManager getInstance() {
        if (instance == null) {
            instance = new MessageDeliveryManager();
        }
        return instance;
    }

    /** On logout (AccountManager2): forgets what belonged to the account, the CP ids allowed while it was constrained. */
    public void disconnect() {
        constrainedCpIds.clear();
        // Resetting the flag as well keeps a later account from dropping a newly allowed cp id on
        // its first private send.
        hasPendingConstrained = false;
    }

    // ========== 发送消息接口（按类型分） ==========

    /**
     * 重新发送消息：文本消息直接重发；图片/语音/视频/文件若已有远程地址则直接重发，
     * 否则根据本地路径映射重新上传或以文件消息发送。
     */
    public void forwardReceivedMessage(Message message, UserInfo2 toUser) {
        // A null message or an empty target id returns with nothing sent.
        if (message == null) return;
        String targetId = message.getTargetId();
        if (TextUtils.isEmpty(targetId)) return;

        // Plain TextMessage content is resent without needing toUser. A MessageEvent is posted
        // first, the content is dispatched as type 1 with the old message as originMessage, and
        // the old local record is deleted so that only the new copy remains.
        if (message.getContent() instanceof TextMessage) {
            EventBus.getDefault().post(new MessageEvent(message));
            dispatchMessage(message.getConversationType(), 1, targetId, message.getContent(), null, message);
            RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, RongIMManager.EMPTY_CALLBACK);
            return;
        }

        // Every other content needs toUser, whose cp id becomes toCpId. A null user, or content
        // that getIMMessage cannot turn into an entity with content, stops the resend here.
        if (toUser == null) return;
        com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
        if (imMessage == null || imMessage.getContent() == null) {
            return;
        }
        int msgType = imMessage.getMsgType();
        // True when the media field checked for the type is non-empty: image URL for type 2, audio
        // path for 4, video sight URL for 5, file URL for 10. Such a message is resent as it is,
        // with no upload and no local file lookup.
        boolean isBinaryType = (msgType == 2 && !CommonUtils.isEmpty(imMessage.getContent().getImgUrl()))
                || (msgType == 4 && !CommonUtils.isEmpty(imMessage.getContent().getAudio().getPath()))
                || (msgType == 5 && !CommonUtils.isEmpty(imMessage.getContent().getVideo().getSightUrl()))
                || (msgType == 10 && !CommonUtils.isEmpty(imMessage.getContent().getFileUrl()));

        if (isBinaryType) {
            EventBus.getDefault().post(new MessageEvent(message));
            dispatchMessage(message.getConversationType(), imMessage.getMsgType(), message.getTargetId(), message.getContent(), toUser.getCpId(), message);
            RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, RongIMManager.EMPTY_CALLBACK);
            return;
        }
        // Media without that field falls back to the local file path saved under the message id by
        // sendImageFile, sendVideo, sendAudioFiles or sendLocation. No mapping, an empty path or a
        // missing file ends the resend silently, and the old record stays.
        if (msgType == 2 || msgType == 4 || msgType == 10 || msgType == 5) {
            QueryBuilder<ContactRef> queryBuilder = DatabaseManager.getDaoSession().getFileLocalPathMapDao().queryBuilder();
            queryBuilder.where(FileLocalPathMapDao.Properties.MessageId.eq(imMessage.getMsgId()));
            ContactRef map = queryBuilder.unique();
            if (map == null || TextUtils.isEmpty(map.getNote())) {
                return;
            }
            File file = new File(map.getNote());
            if (!file.exists()) {
                return;
            }
            // The local path is written onto the entity content, so the CustomFileMessage built
            // below from imMessage carries it.
            imMessage.getContent().setLocalUrl(map.getNote());
            // Type 2 goes through uploadAndSendMedia, which uploads the file, deletes the old
            // record and dispatches with the new URL. Types 4, 5 and 10 are wrapped as
            // CustomFileMessage, so dispatchMessage sends them with sendFileMessage. Only this
            // branch deletes the old record here. Neither branch posts a MessageEvent.
            if (msgType == 2) {
                uploadAndSendMedia(msgType, message.getConversationType(), message, file, message.getTargetId(), toUser, message.getContent());
            } else {
                dispatchMessage(message.getConversationType(), imMessage.getMsgType(), message.getTargetId(), new CustomFileMessage(imMessage), toUser.getCpId(), null);
                RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, RongIMManager.EMPTY_CALLBACK);
            }
        } else {
            // Any other type resends its original content unchanged, as the text path does, but
            // with toUser's cp id as toCpId.
            EventBus.getDefault().post(new MessageEvent(message));
            dispatchMessage(message.getConversationType(), imMessage.getMsgType(), message.getTargetId(), message.getContent(), toUser.getCpId(), message);
            RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, RongIMManager.EMPTY_CALLBACK);
        }
    }

    public void sendText(Conversation.ConversationType conversationType, String content, String targetId, String toAccid, String toCpId) {
        sendTextWithMentions(conversationType, content, targetId, toAccid, toCpId, null);
    }

    public void sendTextWithMentions(Conversation.ConversationType conversationType, String content, String targetId, String toAccid,
            String toCpId, MentionedInfo mentionedInfo) {
        // Empty text sends nothing. A private chat also needs toAccid, which becomes the entity's
        // toCpId and the toCpId that dispatchMessage checks against the allowed list.
        if (TextUtils.isEmpty(content)) return;
        if (conversationType == Conversation.ConversationType.PRIVATE && TextUtils.isEmpty(toAccid)) {
            return;
        }

        MessageContent msgContent = null;
        // Private and group text becomes a type-1 entity wrapped in ChitchatMessageContent. The
        // toCpId argument goes into the content's toTips field, while toAccid is the recipient.
        if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            com.pelrofen.zdao.im.entity.Message.MessageContent imContent = new com.pelrofen.zdao.im.entity.Message.MessageContent();
            imContent.setText(content);
            imContent.setToTips(toCpId);

            com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
            msg.setMode(2);
            msg.setStatus(2);
            msg.setToCpId(toAccid);
            msg.setFromCpId(AccountManager2.getInstance().getCpId2());
            msg.setMsgType(1);
            msg.setMsgId(generateMessageId());
            msg.setCreateTime(System.currentTimeMillis());
            msg.setContent(imContent);
            msgContent = new ChitchatMessageContent(msg);
        } else if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
            TextMessage textMessage = new TextMessage(content);
            if (!TextUtils.isEmpty(toCpId)) {
                textMessage.setExtra(toCpId);
            }
            msgContent = textMessage;
        }
        // Mentions are attached only in group chats; they are ignored for private and
        // customer-service sends.
        if (conversationType == Conversation.ConversationType.GROUP && mentionedInfo != null && msgContent != null) {
            msgContent.setMentionedInfo(mentionedInfo);
        }
        // Any other conversation type leaves msgContent null and sends nothing.
        if (msgContent == null) return;
        dispatchMessage(conversationType, 1, targetId, msgContent, toAccid, null);
    }

    /**
     * Group text here bypasses dispatchMessage and goes straight to sendRongMessage inside
     * LiveMessageContent. dispatchMessage would drop that class anyway, since it only reads
     * entities from three other content classes. As a result no push text, constrained check,
     * anonymity flag or first-message limit applies.
     */
    public void sendGroupText(String content, String targetId) {
        if (TextUtils.isEmpty(content)) return;

        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        messageContent.setText(content);

        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        msg.setMode(2);
        msg.setStatus(2);
        msg.setFromCpId(AccountManager2.getInstance().getCpId2());
        msg.setMsgType(1);
        msg.setMsgId(generateMessageId());
        msg.setCreateTime(System.currentTimeMillis());
        msg.setContent(messageContent);
        // User info is attached here because dispatchMessage, which normally does it, is skipped.
        attachUserInfo(msg);

        LiveMessageContent liveMessageContent = new LiveMessageContent(msg);
        sendRongMessage(Conversation.ConversationType.GROUP, 1, targetId, liveMessageContent, null, null, null);
    }

    public void sendCard(Conversation.ConversationType conversationType, ContactPeopleEntity contact, String targetId, UserInfo2 toUser) {
        // A card needs a contact, and a private card also needs toUser. Group cards may pass a
        // null toUser, which leaves both toCpId values null.
        if (contact == null) return;
        if (toUser == null && conversationType == Conversation.ConversationType.PRIVATE) return;

        com.pelrofen.zdao.im.entity.Message message = new com.pelrofen.zdao.im.entity.Message();
        com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        com.pelrofen.zdao.im.entity.Message.Card card = new com.pelrofen.zdao.im.entity.Message.Card();
        card.setCpId(contact.getCpId());
        card.setUtype(contact.getUserType());
        card.setName(contact.getName());
        card.setAvatar(contact.getAvatar());
        card.setPosition(contact.getPosition());
        card.setCompanyName(contact.getCompanyName());
        card.setDepartment(contact.getDepartment());
        card.setMobile(contact.getPhone());
        // Flags are the strings "1" or "0". Either identify or auth sets the auth flag to "1".
        if (contact.isIdentify() || contact.isAuth()) {
            card.setAuthFlag("1");
        } else {
            card.setAuthFlag("0");
        }
        if (contact.isVip()) {
            card.setVipFlag("1");
        } else {
            card.setVipFlag("0");
        }
        content.setCard(card);
        message.setMode(2);
        message.setStatus(2);
        message.setToCpId(toUser != null ? toUser.getCpId() : null);
        message.setFromCpId(AccountManager2.getInstance().getCpId2());
        message.setMsgType(3);
        message.setMsgId(generateMessageId());
        message.setCreateTime(System.currentTimeMillis());
        message.setContent(content);

        dispatchMessage(conversationType, 3, targetId, new ChitchatMessageContent(message), toUser != null ? toUser.getCpId() : null, null);
    }

    public void sendProduct(Conversation.ConversationType conversationType, ProductListEntity.Product product, String targetId, UserInfo2 toUser) {
        // Same recipient rule as sendCard. Each message holds exactly one product, and its company
        // id is the current account's, not one read from the product.
        if (product == null) return;
        if (toUser == null && conversationType == Conversation.ConversationType.PRIVATE) return;

        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        List<com.pelrofen.zdao.im.entity.Message.Product> productList = new ArrayList<>();
        com.pelrofen.zdao.im.entity.Message.Product p = new com.pelrofen.zdao.im.entity.Message.Product();
        p.setProductId(product.getPid());
        p.setProductName(product.getPname());
        p.setProductUrl(product.getPurl());
        p.setCompanyId(AccountManager2.getInstance().getCompanyId2());
        productList.add(p);
        content.setProducts(productList);
        msg.setMode(2);
        msg.setStatus(2);
        msg.setToCpId(toUser != null ? toUser.getCpId() : null);
        msg.setFromCpId(AccountManager2.getInstance().getCpId2());
        msg.setMsgType(7);
        msg.setMsgId(generateMessageId());
        msg.setCreateTime(System.currentTimeMillis());
        msg.setContent(content);

        dispatchMessage(conversationType, 7, targetId, new ChitchatMessageContent(msg), toUser != null ? toUser.getCpId() : null, null);
    }

    public void sendEmoji(Conversation.ConversationType conversationType, String targetId, EmojiItem emoji, UserInfo2 toUser) {
        // A null emoji leaves URL, type and name null but still builds and dispatches a message.
        // The emoji's url goes into imgType and its thumbnail URL into imgUrl.
        String imgUrl = emoji != null ? emoji.getThumbUrl() : null;
        String imgType = emoji != null ? emoji.getUrl() : null;
        String imgName = emoji != null ? emoji.getName() : null;

        MessageContent msgContent = null;
        // Customer-service chats get a Rong ImageMessage whose remote Uri is the thumbnail URL
        // passed through completeUrl.
        if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
            ImageMessage message = new ImageMessage();
            message.setRemoteUri(Uri.parse(CommonUtils.completeUrl(imgUrl)));
            msgContent = message;
        } else if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
            com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
            msg.setMode(2);
            msg.setStatus(2);
            msg.setToCpId(toUser != null ? toUser.getCpId() : null);
            msg.setFromCpId(AccountManager2.getInstance().getCpId2());
            msg.setMsgType(2);
            msg.setMsgId(generateMessageId());
            msg.setCreateTime(System.currentTimeMillis());
            content.setImgUrl(imgUrl);
            content.setImgType(imgType);
            content.setImgName(imgName);
            // A missing emoji or a zero size falls back to 120 dp for that side, converted to
            // pixels by dp2px. The two sides are decided separately, so a width of 64 with height
            // 0 gives 64 by dp2px(120).
            content.setImgWidth(emoji != null && emoji.getWidth() != 0 ? emoji.getWidth() : CommonUtils.dp2px(120.0F));
            content.setImgHeight(emoji != null && emoji.getHeight() != 0 ? emoji.getHeight() : CommonUtils.dp2px(120.0F));
            msg.setContent(content);
            msgContent = new ChitchatMessageContent(msg);
        }

        // Customer-service content goes out with a null toCpId, which dispatchMessage ignores for
        // that type. Types other than private, group and customer service leave msgContent null,
        // and dispatchMessage returns at its null check.
        dispatchMessage(conversationType, 2, targetId, msgContent, toUser != null ? toUser.getCpId() : null, null);
    }

    public void sendLikeEmoji(String targetId) {
        sendGroupText("[点赞]", targetId);
    }

    public void sendApplause(String targetId) {
        sendGroupText("[鼓掌]", targetId);
    }

    /**
     * Sends an already uploaded image URL with the size the caller gives. Customer-service and
     * other types build no content, so nothing is sent.
     */
    public void sendImage(Conversation.ConversationType conversationType, String targetId, String imgUrl, int width, int height, String imgType, UserInfo2 toUser) {
        MessageContent msgContent = null;
        if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
            com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
            msg.setMode(2);
            msg.setStatus(2);
            msg.setToCpId(toUser != null ? toUser.getCpId() : null);
            msg.setFromCpId(AccountManager2.getInstance().getCpId2());
            msg.setMsgType(2);
            msg.setMsgId(generateMessageId());
            msg.setCreateTime(System.currentTimeMillis());
            content.setImgUrl(imgUrl);
            content.setImgType(imgType);
            content.setImgWidth(width);
            content.setImgHeight(height);
            msg.setContent(content);
            msgContent = new ChitchatMessageContent(msg);
        }

        dispatchMessage(conversationType, 2, targetId, msgContent, toUser == null ? null : toUser.getCpId(), null);
    }

    /**
     * 发送本地图片消息。
     * <p>读取图片尺寸后作为文件消息发送到目标会话。
     *
     * @param context     Android上下文
     * @param conversationType 会话类型
     * @param targetId    目标会话ID
     * @param imageUri    本地图片URI
     * @param toAccid     目标账号
     */
    public void sendImageUri(Context context, Conversation.ConversationType conversationType, String targetId, Uri imageUri, String toAccid) {
        sendLocalImage(context, conversationType, targetId, imageUri, toAccid, false);
    }

    public void sendLocalImage(Context context, Conversation.ConversationType conversationType, String targetId, Uri imageUri, String toAccid, boolean isGif) {
        try {
            int width = 0;
            int height = 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads width and height without loading pixels into memory.
            options.inJustDecodeBounds = true;
            InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(inputStream, null, options);
            width = options.outWidth;
            height = options.outHeight;
            inputStream.close();
            options.inJustDecodeBounds = false;

            com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
            com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
            content.setImgWidth(width);
            content.setImgHeight(height);
            if (isGif) {
                content.setImgType("gif");
            }
            // The Uri string becomes localUrl, and the entity is wrapped as CustomFileMessage, so
            // dispatchMessage sends it through sendFileMessage with no separate upload step here.
            content.setLocalUrl(imageUri.toString());
            msg.setMode(2);
            msg.setStatus(2);
            msg.setToCpId(toAccid);
            msg.setFromCpId(AccountManager2.getInstance().getCpId2());
            msg.setMsgType(2);
            msg.setMsgId(generateMessageId());
            msg.setCreateTime(System.currentTimeMillis());
            msg.setContent(content);

            CustomFileMessage messageContent = new CustomFileMessage(msg);
            dispatchMessage(conversationType, msg.getMsgType(), targetId, messageContent, toAccid, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendImageFile(int messageType, Conversation.ConversationType type, String targetId, File imageFile, UserInfo2 toUser, String localMessageId) {
        // A null or missing file returns before any local record or path mapping is written.
        if (imageFile == null || !imageFile.exists()) {
            return;
        }

        // The intercept decision is made once, before the local insert. It sets the stored status
        // and decides whether the upload happens at all.
        boolean shouldIntercept = shouldIntercept(type, targetId);

        MessageContent msgContent = null;
        // Customer-service images become a Rong ImageMessage with the local path, and the
        // displayed width and height go into its JSON extra.
        if (type == Conversation.ConversationType.CUSTOMER_SERVICE) {
            ImageMessage message = new ImageMessage();
            message.setLocalUri(Uri.parse(imageFile.getAbsolutePath()));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            JSONObject json = new JSONObject();
            try {
                boolean swap = false;
                // An EXIF rotation of 90 or 270 swaps width and height. A 4000x3000 file rotated
                // 90 is reported as imgwidth 3000 and imgheight 4000.
                int degress = BitmapUtils.getExifRotation(imageFile.getAbsolutePath());
                if (degress == 90 || degress == 270) {
                    swap = true;
                }
                json.put("imgwidth", (swap ? options.outHeight : options.outWidth));
                json.put("imgheight", (swap ? options.outWidth : options.outHeight));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setExtra(json.toString());
            msgContent = message;
        } else if ((type == Conversation.ConversationType.PRIVATE || type == Conversation.ConversationType.GROUP) && messageType == 2) {
            com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
            com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            boolean swap = false;
            int degress = BitmapUtils.getExifRotation(imageFile.getAbsolutePath());
            if (degress == 90 || degress == 270) {
                swap = true;
            }
            content.setImgWidth((swap ? options.outHeight : options.outWidth));
            content.setImgHeight((swap ? options.outWidth : options.outHeight));
            // The gif type is set only for names ending in ".gif" or ".GIF"; other cases, such as
            // ".Gif", are not marked.
            if (imageFile.getName().endsWith(".gif") || imageFile.getName().endsWith(".GIF")) {
                content.setImgType("gif");
            }
            msg.setMode(2);
            msg.setStatus(2);
            msg.setToCpId(toUser != null ? toUser.getCpId() : null);
            msg.setFromCpId(AccountManager2.getInstance().getCpId2());
            msg.setMsgType(2);
            // The caller's localMessageId becomes msgId. The same id keys the path mapping saved
            // after the insert, which forwardReceivedMessage looks up to resend.
            msg.setMsgId(localMessageId);
            msg.setCreateTime(System.currentTimeMillis());
            msg.setContent(content);

            msgContent = new ChitchatMessageContent(msg);
        }

        // Intercepted images are stored as SENT and never uploaded. All others are stored as
        // SENDING until the upload finishes.
        Message.SentStatus status = shouldIntercept ? Message.SentStatus.SENT : Message.SentStatus.SENDING;
        final MessageContent finalContent = msgContent;
        // The insert is asynchronous. On success the stored message, with its local message id,
        // either reports sent or starts the upload. On failure only a log line is written and no
        // listener hears of it.
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, status, msgContent, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(final Message message) {
                if (shouldIntercept) {
                    for (MessageDeliveryListener listener : listeners) {
                        if (listener != null) {
                            listener.onMessageSent(message);
                        }
                    }
                } else {
                    uploadAndSendMedia(messageType, type, message, imageFile, targetId, toUser, finalContent);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtil.error("MessageDeliveryManager：", "insertOutgoingMessage " + e.getMessage());
            }
        });
        // 保存本地路径映射（用于重发）
        DatabaseManager.getDaoSession().getFileLocalPathMapDao().insertOrReplace(new ContactRef(null, localMessageId, imageFile.getAbsolutePath()));
    }

    private void uploadAndSendMedia(final int messageType, final Conversation.ConversationType conversationType, final Message message, File file, final String targetId,
            UserInfo2 toUser, final MessageContent msgContent) {
        // A private send with no toUser is marked failed before any upload starts.
        if (toUser == null && conversationType == Conversation.ConversationType.PRIVATE) {
            markSendFailed(message);
            return;
        }
        // Uploads with the account session key and the current time. The attach and failure
        // notices from the upload are moved to the main thread.
        YemaiApiClient.getInstance().uploadFileByDevice(AccountManager2.getInstance().getSessionKey(), file, System.currentTimeMillis(),
                new ProgressCallback<UploadMultimediaData>() {
                    @Override
                    public void onStart() {
                        // onMessageAttached is raised here, when the upload starts, because
                        // sendRongMessage suppresses its own attach notice for types 2, 4, 5 and
                        // 10.
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                for (MessageDeliveryListener listener : listeners) {
                                    listener.onMessageAttached(message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        markSendFailed(message);
                    }

                    @Override
                    public void onProgress(UploadMultimediaData data, long total) {
                        // Progress data that carries a non-empty URL is taken as a finished
                        // upload. The URL is written into the content that is about to be sent.
                        if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                            String url = data.getUrl();
                            if (msgContent instanceof ChitchatMessageContent) {
                                // Type 2 stores the URL as the entity's image URL, type 18 as the
                                // location's image when a location exists. ImageMessage content
                                // gets the completeUrl form as its remote Uri.
                                if (messageType == 2) {
                                    ((ChitchatMessageContent) msgContent).getMessage().getContent().setImgUrl(url);
                                } else if (messageType == 18) {
                                    ChitchatMessageContent content = (ChitchatMessageContent) msgContent;
                                    if (content.getMessage() != null && content.getMessage().getContent() != null
                                            && content.getMessage().getContent().getLocation() != null) {
                                        content.getMessage().getContent().getLocation().setImg(url);
                                    }
                                }
                            } else if (msgContent instanceof ImageMessage) {
                                String urlRet = CommonUtils.completeUrl(url);
                                ((ImageMessage) msgContent).setRemoteUri(Uri.parse(urlRet));
                            }
                            // The record inserted by sendImageFile is deleted before dispatch
                            // creates the real one. Passing message as originMessage lets
                            // sendRongMessage copy the new message id onto it at attach.
                            RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, RongIMManager.EMPTY_CALLBACK);
                            dispatchMessage(conversationType, messageType, targetId, msgContent, toUser == null ? null : toUser.getCpId(), message);
                        }
                    }
                });
    }

    public void sendImageFiles(int messageType, Conversation.ConversationType conversationType, List<File> fileList, String targetId, UserInfo2 toUser) {
        // A private send with no toUser sends none of the files. Otherwise each file gets its own
        // generated id and goes through sendImageFile independently, so one missing file does not
        // stop the rest.
        if (toUser == null && conversationType == Conversation.ConversationType.PRIVATE) {
            return;
        }
        for (File file : fileList) {
            sendImageFile(messageType, conversationType, targetId, file, toUser, generateMessageId());
        }
    }

    public void sendLocation(Conversation.ConversationType conversationType, final com.pelrofen.zdao.im.entity.Message.Location location, final String targetId, final String messageId) {
        UserInfo2 toUser = null;
        // The private recipient is looked up from the Rong target id. It may be null, which leaves
        // toCpId null, and dispatchMessage then intercepts the send while the account is
        // constrained.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            toUser = BaseUserInfoManager.getInstance().findByRongAccountId(targetId);
        }

        // A location needs a cached map image stored under messageId. Without that file nothing is
        // sent and no mapping is saved.
        File file = FileCache.getInstance().getBitmapFile(messageId);
        if (file == null || !file.exists()) {
            return;
        }

        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        content.setLocation(location);
        // An existing remote image is sent as the file URL. Otherwise the cached file is attached
        // by local path with its name and size, and the rotation-corrected size is written onto
        // the location, not onto the content.
        if (!CommonUtils.isEmpty(location.getImg())) {
            content.setFileUrl(location.getImg());
        } else if (!CommonUtils.isEmpty(file.getAbsolutePath())) {
            content.setLocalUrl(file.getAbsolutePath());
            content.setFileName(file.getName());
            content.setFileSize(file.length());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            boolean swap = false;
            int degress = BitmapUtils.getExifRotation(file.getAbsolutePath());
            if (degress == 90 || degress == 270) {
                swap = true;
            }
            location.setImgWidth((swap ? options.outHeight : options.outWidth));
            location.setImgHeight((swap ? options.outWidth : options.outHeight));
        }
        msg.setMode(2);
        msg.setStatus(2);
        msg.setToCpId(toUser != null ? toUser.getCpId() : null);
        msg.setFromCpId(AccountManager2.getInstance().getCpId2());
        msg.setMsgType(18);
        msg.setMsgId(messageId);
        msg.setCreateTime(System.currentTimeMillis());
        msg.setContent(content);

        // Wrapping as CustomFileMessage makes dispatchMessage send through sendFileMessage.
        CustomFileMessage messageContent = new CustomFileMessage(msg);
        dispatchMessage(conversationType, msg.getMsgType(), targetId, messageContent, toUser != null ? toUser.getCpId() : null, null);
        // 保存位置文件路径映射（用于重新发送）
        if (!CommonUtils.isEmpty(location.getLocalPath())) {
            DatabaseManager.getDaoSession().getFileLocalPathMapDao().insertOrReplace(new ContactRef(null, messageId, location.getLocalPath()));
        }
    }

    public void sendVideo(Conversation.ConversationType conversationType, String targetId, final com.pelrofen.zdao.im.entity.Message.Video video, final String toAccid) {
        // Private sends need toAccid. A null video or an empty video path also sends nothing.
        if (toAccid == null && conversationType == Conversation.ConversationType.PRIVATE) {
            return;
        }
        if (video == null) {
            return;
        }
        if (TextUtils.isEmpty(video.getVideoPath())) {
            return;
        }

        String messageId = generateMessageId();
        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        content.setVideo(video);
        // The video path serves both as localUrl and, once dispatched, as the mapped file for a
        // later resend under the same message id.
        content.setLocalUrl(video.getVideoPath());
        msg.setMode(2);
        msg.setStatus(2);
        msg.setToCpId(toAccid);
        msg.setFromCpId(AccountManager2.getInstance().getCpId2());
        msg.setMsgType(5);
        msg.setMsgId(messageId);
        msg.setCreateTime(System.currentTimeMillis());
        msg.setContent(content);

        CustomFileMessage messageContent = new CustomFileMessage(msg);
        dispatchMessage(conversationType, msg.getMsgType(), targetId, messageContent, toAccid, null);

        DatabaseManager.getDaoSession().getFileLocalPathMapDao().insertOrReplace(new ContactRef(null, messageId, video.getVideoPath()));
    }

    public void sendAudioFiles(Conversation.ConversationType conversationType, List<File> files, String targetId, UserInfo2 toUser) {
        if (toUser == null && conversationType == Conversation.ConversationType.PRIVATE) {
            return;
        }
        // Null or missing files are skipped. Each remaining file becomes its own type-4 message
        // with a fresh id, is dispatched, and then has its path mapped under that id.
        for (File file : files) {
            if (file != null && file.exists()) {
                String messageId = generateMessageId();
                com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
                com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
                com.pelrofen.zdao.im.entity.Message.Audio audio = new com.pelrofen.zdao.im.entity.Message.Audio();
                // The duration value is divided by 1000 with integer division, so the remainder is
                // dropped: 2500 becomes 2, and anything under 1000 becomes 0.
                audio.setDuration(new MediaUtils().getAudioDuration(file) / 1000);
                content.setAudio(audio);
                content.setLocalUrl(file.getAbsolutePath());
                msg.setMode(2);
                msg.setStatus(2);
                msg.setToCpId(toUser != null ? toUser.getCpId() : null);
                msg.setFromCpId(AccountManager2.getInstance().getCpId2());
                msg.setMsgType(4);
                msg.setMsgId(messageId);
                msg.setCreateTime(System.currentTimeMillis());
                msg.setContent(content);

                CustomFileMessage messageContent = new CustomFileMessage(msg);
                dispatchMessage(conversationType, msg.getMsgType(), targetId, messageContent, toUser != null ? toUser.getCpId() : null, null);
                DatabaseManager.getDaoSession().getFileLocalPathMapDao().insertOrReplace(new ContactRef(null, messageId, file.getAbsolutePath()));
            }
        }
    }

    public void sendRedPacket(String payId, final String cpId, Conversation.ConversationType conversationType, String targetId, String time, String ttype, int redType) {
        // An empty payId sends nothing.
        if (CommonUtils.isEmpty(payId)) return;

        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        com.pelrofen.zdao.im.entity.Message.OpenRedPacket openRedPacket = new com.pelrofen.zdao.im.entity.Message.OpenRedPacket();
        openRedPacket.setPayId(payId);
        openRedPacket.setText(time);
        openRedPacket.setTtype(ttype);
        openRedPacket.setToCpid(cpId);
        openRedPacket.setRedPacketType(redType);

        msg.setMode(2);
        msg.setStatus(2);
        msg.setToCpId(cpId);
        msg.setFromCpId(AccountManager2.getInstance().getCpId2());
        msg.setMsgType(19);
        String msgId = generateMessageId();
        msg.setMsgId(msgId);
        msg.setCreateTime(System.currentTimeMillis());
        // The same generated id is stored on the entity and inside the red packet payload.
        openRedPacket.setMsgId(msgId);
        content.setOpenRedPacket(openRedPacket);

        msg.setContent(content);
        msg.setViewable("4");
        // NotifyMessageContent makes dispatchMessage replace fsPush and send no push text. Type 19
        // has no case in getMessageSummary, so the push body is null.
        dispatchMessage(conversationType, 19, targetId, new NotifyMessageContent(msg), cpId, null);
    }

    /**
     * Saves the contact record on the server first. Only after that call succeeds does it post a
     * PairEvent and send the text as a private message, with sessionKey as the target id and cpId
     * as toAccid.
     */
    private void sendCpContactMessage(final String sessionKey, final String cpId, final String message) {
        CpUserContactEntity contactEntity = new CpUserContactEntity();
        contactEntity.setToCCCpid(cpId);
        CpUserContactEntity.IMMessag imMessag = new CpUserContactEntity.IMMessag();
        com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        content.setText(message);
        imMessag.setCtype(1);
        imMessag.setContent(content);
        contactEntity.setImMessag(imMessag);

        ZdimService.getInstance().saveContactInfo(contactEntity, new DefaultCallback<com.google.gson.JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonObject> result) {
                super.onSuccess(result);
                EventBus.getDefault().post(new PairEvent(cpId, sessionKey));
                sendText(Conversation.ConversationType.PRIVATE, message, sessionKey, cpId, null);
            }
        });
    }

    public void shareGroupCard(final Conversation.ConversationType type, final String targetId, final GroupInfoEntity groupInfoEntity, final UserInfo2 toUser) {
        // The group's display name is resolved asynchronously, and the card is built in the
        // callback so it carries the resolved name.
        GroupManager.getInstance().getGroupDisplayName(groupInfoEntity, new ResultCallback2<String>() {
            @Override
            public void onResult(String groupName) {
                // Only private and group conversations receive the card. This check runs after the
                // name lookup, so other types still pay for the lookup.
                if (type != Conversation.ConversationType.PRIVATE && type != Conversation.ConversationType.GROUP) {
                    return;
                }
                com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
                com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
                msg.setMode(2);
                msg.setStatus(2);
                msg.setToCpId(toUser != null ? toUser.getCpId() : null);
                msg.setFromCpId(AccountManager2.getInstance().getCpId2());
                msg.setMsgType(20);
                msg.setMsgId(ShortUuidUtil.generateShortUuid());
                msg.setCreateTime(System.currentTimeMillis());
                com.pelrofen.zdao.im.entity.Message.ShareCard shareCard = new com.pelrofen.zdao.im.entity.Message.ShareCard();
                shareCard.setGroupAvatar(groupInfoEntity.getGroupAvatar());
                shareCard.setGroupId(groupInfoEntity.getGroupId());
                shareCard.setGroupName(groupName);
                shareCard.setInviteCpId(AccountManager2.getInstance().getCpId2());
                content.setShareCard(shareCard);
                msg.setContent(content);

                ChitchatMessageContent messageContent = new ChitchatMessageContent(msg);
                dispatchMessage(type, 20, targetId, messageContent, toUser != null ? toUser.getCpId() : null, null);
            }
        });
    }

    public void shareDocument(Conversation.ConversationType type, DocumentsEntity.Document document, String cpId) {
        // Looks up the user by cp id to get the accid, which becomes the private target id. A null
        // result sends nothing.
        ImUserManager.getInstance().getUserAsync(cpId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onResult(UserInfo2 userInfo2) {
                if (userInfo2 != null) {
                    String accid = userInfo2.getAccid();
                    sendDocument(type, document, accid, cpId);
                }
            }
        });
    }

    public void sendDocument(Conversation.ConversationType conversationType, DocumentsEntity.Document document, String targetId, String toCpId) {
        // Private sends need toCpId. The document already has a shared URL, so nothing is
        // uploaded, and ChitchatMessageContent goes through sendRongMessage.
        if (conversationType == Conversation.ConversationType.PRIVATE && TextUtils.isEmpty(toCpId)) {
            return;
        }

        String messageId = generateMessageId();
        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        content.setFileName(document.getFileName());
        content.setFileSize(document.getFileLen());
        content.setDocId(document.getDocId());
        content.setFileUrl(document.getSharedUrl());
        msg.setMode(2);
        msg.setStatus(2);
        msg.setToCpId(toCpId);
        msg.setFromCpId(AccountManager2.getInstance().getCpId2());
        msg.setMsgType(10);
        msg.setMsgId(messageId);
        msg.setCreateTime(System.currentTimeMillis());
        msg.setContent(content);

        ChitchatMessageContent messageContent = new ChitchatMessageContent(msg);
        dispatchMessage(conversationType, msg.getMsgType(), targetId, messageContent, toCpId, null);
    }

    // ========== 工具方法 ==========

    /**
     * 转发消息到指定会话。
     * <p>通过 {@link RongIMClient#getMessage} 获取完整消息内容后重新分发，实现跨会话转发。</p>
     *
     * @param targetId         目标会话ID
     * @param conversationType 目标会话类型
     * @param messageId        本地消息ID
     */
    public void forwardMessageById(final String targetId, final Conversation.ConversationType conversationType, final int messageId) {
        // The send continues in ForwardCallback once the SDK returns the stored message. Nothing
        // waits for the result here, and a failure shows up only as that callback's toast.
        RongIMClient.getInstance().getMessage(messageId, new ForwardCallback(this, conversationType, targetId));
    }

    /**
     * 插入被拒绝的消息。
     * <p>消息以 FAILED 状态插入数据库，并通知监听器发送失败。</p>
     */
    public void insertRejectedMessage(final Conversation.ConversationType type, final String targetId, final MessageContent content) {
        // When the content wraps an app entity, its reason is set to "reject" before storing, so
        // the stored copy carries it.
        com.pelrofen.zdao.im.entity.Message m = RongIMManager.extractIMMessage(content);
        if (m != null) {
            m.setReason("reject");
        }
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, Message.SentStatus.FAILED, content, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(final Message message) {
                // On a successful insert listeners always receive REJECTED_BY_BLACKLIST, whatever
                // caused the rejection; dispatchMessage calls this for the first-message limit.
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageError(message, RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // If the insert fails, listeners get an unsaved Message built from the same
                // target, type and content, together with the insert's error code.
                final Message message = Message.obtain(targetId, type, content);
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageError(message, errorCode);
                }
                LogUtil.error("MessageDeliveryManager：", "insertMessage--->" + errorCode + " : " + RongIMManager.getContentText(message));
            }
        });
    }

    public void insertHintMessage(final String targetId, final Conversation.ConversationType conversationType, String message) {
        com.pelrofen.zdao.im.entity.Message.MessageContent c = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        c.setText(message);
        com.pelrofen.zdao.im.entity.Message msg = new com.pelrofen.zdao.im.entity.Message();
        msg.setContent(c);
        // Only the type -100, mode 3 and text are set; unlike sent entities, the hint has no id,
        // sender or time.
        msg.setMsgType(-100);
        msg.setMode(3);
        Message footHintMsg = Message.obtain(targetId, conversationType, new ChitchatMessageContent(msg));
        // Stored through insertMessage as an outgoing SENT message, so nothing goes over the
        // network.
        insertMessage(footHintMsg);
    }

    public void insertMessage(final Message msg) {
        // Inserts locally as SENT. Success passes the stored message to onMessageSent, and failure
        // passes the caller's unsaved message to onMessageError.
        RongIMClient.getInstance().insertOutgoingMessage(msg.getConversationType(), msg.getTargetId(), Message.SentStatus.SENT, msg.getContent(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(final Message message) {
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageSent(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageError(msg, errorCode);
                }
                LogUtil.error("MessageDeliveryManager：", "insertMessage--->" + errorCode + " : " + RongIMManager.getContentText(msg));
            }
        });
    }

    public void registerListener(MessageDeliveryListener listener) {
        if (listener == null) return;
        // Null and duplicate listeners are ignored, so a listener registered twice is still
        // notified once per event.
        if (!listeners.contains(listener)) {
            LogUtil.error("register-add", listeners.size() + "");
            listeners.add(listener);
        }
    }

    public void unregisterListener(MessageDeliveryListener listener) {
        // Removing a listener that is not registered changes nothing.
        LogUtil.error("register-remove", listeners.size() + "");
        listeners.remove(listener);
    }

    /**
     * 维护账户受限时仍允许发送消息的 CP 列表。
     *
     * @param cpId      目标 CP ID
     * @param constrain true表示加入列表，false表示从列表移除
     */
    public void setConstrainedCp(String cpId, boolean constrain) {
        // Empty or null cp ids are ignored, so the list never holds null and a null toCpId can
        // never match it.
        if (TextUtils.isEmpty(cpId)) {
            return;
        }
        if (CommonUtils.isEmptyCollection(constrainedCpIds)) {
            constrainedCpIds = new ArrayList<>();
        }
        if (constrain) {
            // add does not check for duplicates. A cp id added twice is stored twice, and one
            // later removal leaves a copy that still allows it.
            constrainedCpIds.add(cpId);
        } else {
            constrainedCpIds.remove(cpId);
        }
    }

    public void removeConstrainedCp(String cpId) {
        if (TextUtils.isEmpty(cpId)) {
            return;
        }
        // Same effect as setConstrainedCp(cpId, false) for a non-empty id, minus the list
        // replacement.
        if (CommonUtils.isEmptyCollection(constrainedCpIds)) {
            return;
        }
        constrainedCpIds.remove(cpId);
    }

    public void clearConstrainedCps() {
        if (CommonUtils.isEmptyCollection(constrainedCpIds)) {
            return;
        }
        constrainedCpIds.clear();
    }

    private void interceptMessage(final Conversation.ConversationType type, final String targetId, final MessageContent content) {
        LogUtil.info("MessageDeliveryManager：", "interceptMessage--->");
        // Stores the content locally as SENT without contacting the server, then reports it
        // through onMessageSent. A failed insert is only logged.
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, Message.SentStatus.SENT, content, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(final Message message) {
                LogUtil.error("MessageDeliveryManager：", "interceptMessage success");
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageSent(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.error("MessageDeliveryManager：", "interceptMessage " + errorCode.getMessage());
            }
        });
    }

    /**
     * 检查是否允许联系该 CP，允许时保存联系信息并发送消息。
     */
    public void checkCpAndSend(Context context, String content, final String sessionKey, final String cpId) {
        if (CommonUtils.isEmpty(content)) return;
        // The status field in the server reply decides the outcome: -1 shows the limit dialog, 1
        // saves the contact and sends, and any other value does nothing. Empty content returns
        // before the call.
        ZdimService.getInstance().deleteContact(cpId, new DefaultCallback<com.google.gson.JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonObject> data) {
                super.onSuccess(data);
                int status = JsonExtractor.getIntOrZero(data.getData(), "status");
                if (status == -1) {//不允许发消息
                    DialogUtil.showRenmaiLimitDialog(context);
                } else if (status == 1) {//允许发消息
                    sendCpContactMessage(sessionKey, cpId, content);
                }
            }
        });
    }

    // ========== 内部分发 ==========

    /**
     * 按会话类型分发消息到不同渠道：
     * - CUSTOMER_SERVICE：直接走融云sendMessage
     * - 私聊/群聊：设置推送内容后，文件消息走sendMediaMessage，其余走sendMessage
     * - 消息拦截：账户受限且对方不在允许列表时，仅插入本地数据库并回调成功，不实际发送
     * - FirstMsgLimit：超出首条消息次数限制时，阻止发送并显示提示
     */
    final void dispatchMessage(final Conversation.ConversationType conversationType, final int messageType, final String targetId, final MessageContent messageContent, final String toCpId,
            Message originMessage) {
        // Null content is dropped before any other check.
        if (messageContent == null) return;
        // While RongIMManager reports a changed account, a toast is posted to the main thread and
        // nothing is sent or stored.
        if (RongIMManager.getInstance().isAccountChanged()) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast("账户异常，请退出账户并重新登录");
                }
            });
            return;
        }
        if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
            // Customer-service content skips push text, sender info, the constrained check and the
            // first-message limit.
            sendRongMessage(conversationType, messageType, targetId, messageContent, null, null, originMessage);
        } else if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            com.pelrofen.zdao.im.entity.Message message = null;
            // Only these three content classes expose an app entity. Any other content in a
            // private or group chat, such as LiveMessageContent, returns here with nothing sent.
            if (messageContent instanceof ChitchatMessageContent) {
                message = ((ChitchatMessageContent) messageContent).getMessage();
            } else if (messageContent instanceof CustomFileMessage) {
                message = ((CustomFileMessage) messageContent).getMessage();
            } else if (messageContent instanceof NotifyMessageContent) {
                message = ((NotifyMessageContent) messageContent).getMessage();
            }

            if (message == null) return;

            // The summary from getMessageSummary is the push body and, with a sender prefix, the
            // push text.
            String content = getMessageSummary(messageType, message);
            String userName = null, avatar = null;
            String pushContent;
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                // For a private chat the title is name-position,company and the push text is
                // company-name:summary. A summary "Hi" from name A at company B gives "B-A:Hi".
                ProfileData profileData = AccountManager2.getInstance().getProfile();
                if (profileData != null) {
                    avatar = profileData.getAvatar();
                    userName = profileData.getName() + "-" + profileData.getPosition() + "," + profileData.getCompany();
                    pushContent = profileData.getCompany() + "-" + profileData.getName() + ":" + content;
                    // 账户受限且对方不在允许列表中时，仅在本地插入消息
                    if (profileData.isConstrained()
                            && (CommonUtils.isEmptyCollection(constrainedCpIds) || !constrainedCpIds.contains(toCpId))) {
                        // Returning here skips the pending-flag step, the push setup and the
                        // first-message limit, and the copy is only stored. A null toCpId is never
                        // on the list, so such sends are always intercepted while the account is
                        // constrained.
                        interceptMessage(conversationType, targetId, messageContent);
                        return;
                    }

                    // 待处理标记生效时，将对方移出允许列表
                    if (hasPendingConstrained && !CommonUtils.isEmptyCollection(constrainedCpIds)) {
                        // The flag is cleared first, so the removal happens for a single send
                        // only.
                        hasPendingConstrained = false;
                        setConstrainedCp(toCpId, false);
                    }
                } else {
                    // Without a profile the summary alone is the push text, and no constrained
                    // check runs.
                    pushContent = content;
                }
            } else {
                // A name-hidden flag of 1 marks the group anonymous. Anonymous mode leaves the
                // sender's company and name out of the push text and the body, and records
                // anonymous=1 in the content.
                final boolean isAnonymous = GroupManager.getInstance().getNameHiddenFlag(Conversation.ConversationType.GROUP, targetId) == 1 ? true : false;
                ProfileData profileData = AccountManager2.getInstance().getProfile();
                if (profileData != null) {
                    StringBuilder pushContentBuilder = new StringBuilder();
                    if (!isAnonymous) {
                        pushContentBuilder.append(profileData.getCompany())
                                .append("-")
                                .append(profileData.getName());
                    }
                    // The colon follows only a name, so an anonymous push reads just the summary:
                    // "Hi" instead of "B-A:Hi".
                    if (pushContentBuilder.length() > 0) {
                        pushContentBuilder.append(":");
                    }
                    pushContentBuilder.append(content);
                    pushContent = pushContentBuilder.toString();

                    if (!isAnonymous) {
                        // The body in the push extra gets the sender-name prefix only when the
                        // group is not anonymous.
                        content = profileData.getName() + ":" + content;
                    }
                } else {
                    pushContent = content;
                }
                // Group pushes use the group's display name and avatar as title and image, not the
                // sender's. A group with no cached detail leaves both null.
                GroupInfoEntity groupInfoEntity = GroupDetailManager.getInstance().getGroupDetail(targetId);
                if (groupInfoEntity != null) {
                    userName = groupInfoEntity.getDisplayName();
                    avatar = groupInfoEntity.getGroupAvatar();
                }
                // The anonymity value is written onto the entity's content, 1 or 0, so receivers
                // can see how the message was sent.
                if (message.getContent() != null) {
                    message.getContent().setAnonymous(isAnonymous ? 1 : 0);
                }
            }

            // The push url opens the chat: private pushes carry the sender's cp id, group pushes
            // the group id with a group type.
            String url = null;
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                url = "zdao://zd/chat?cp_id=" + AccountManager2.getInstance().getCpId2();
            } else if (conversationType == Conversation.ConversationType.GROUP) {
                url = "zdao://zd/chat?session_id=" + targetId + "&type=group";
            }
            // logTrace is serialized to a JSON string and nested inside fsPush, which the SDK
            // receives as push extra data.
            String logTrace = CommonUtils.jsonBuilder().add("from", AccountManager2.getInstance().getCpId2()).add("to", toCpId).add("apn_type", "rc_im_apns").add("apn_channel", "rc")
                    .add("msg_id", message.getMsgId()).get().toString();
            String fsPush = CommonUtils.jsonBuilder().add("timestamp", System.currentTimeMillis()).add("url", url).add("log_trace", logTrace).add("title", userName)
                    .add("avatar", avatar).add("body", content).get().toString();
            // Notify content, as sent by sendRedPacket, replaces fsPush with the builder's own
            // toString and clears the push text.
            if (messageContent instanceof NotifyMessageContent) {
                fsPush = CommonUtils.jsonBuilder().toString();
                pushContent = null;
            }
            // Push fields and user info are set on the entity read from the content before the
            // send.
            message.setPushContent(pushContent);
            message.setPushExtra(new com.pelrofen.zdao.im.entity.Message.PushExtra(userName, avatar, content));
            attachUserInfo(message);

            // 首条消息次数限制
            if (FirstMsgLimitHelper.INSTANCE.isOverLimit()) {
                // Over the first-message limit the content is stored as a failed, rejected
                // message, followed by a local hint with the limit value, and nothing reaches the
                // server. The constrained check above runs first, so an intercepted send never
                // reaches this limit.
                insertRejectedMessage(conversationType, targetId, messageContent);
                FirstMsgLimitHelper info = FirstMsgLimitHelper.INSTANCE;
                insertHintMessage(targetId, conversationType, CommonUtils.getString(R.string.precheck_hint_text_last, info.firstMsgLimit()));
            } else {
                // 正常发送
                if (messageContent instanceof CustomFileMessage) {
                    // sendMediaMessage takes a Message, so one is built from target and content,
                    // or the caller's original from a resend or upload gets its content replaced.
                    if (originMessage == null) {
                        originMessage = Message.obtain(targetId, conversationType, messageContent);
                    } else {
                        originMessage.setContent(messageContent);
                    }
                    // The entity's msgId tags the progress events that sendFileMessage posts.
                    sendFileMessage(originMessage, pushContent, fsPush, message.getMsgId());
                } else {
                    sendRongMessage(conversationType, messageType, targetId, messageContent, pushContent, fsPush, originMessage);
                }
            }
        }
    }

    private void attachUserInfo(final com.pelrofen.zdao.im.entity.Message message) {
        // Stamps the entity with sender info from MessageUserInfo.obtain(); dispatchMessage and
        // sendGroupText both rely on this.
        message.setUserInfo(MessageUserInfo.obtain());
    }

    public String getMessageSummary(int type, com.pelrofen.zdao.im.entity.Message message) {
        // Types with no case, such as 19, leave the summary null.
        String content = null;
        switch (type) {
            case 1:
                content = message.getContent().getText();
                if (content != null) {
                    // Line breaks are removed, then the text is cut to 100 characters plus "...":
                    // a 150-character text becomes its first 100 characters followed by the
                    // ellipsis, while exactly 100 characters stays whole.
                    content = content.replaceAll("\n", "");
                    if (content.length() > 100) {
                        content = content.substring(0, 100) + "...";
                    }
                }
                break;
            case 2:
                content = CommonUtils.getString(R.string.send_image_tip);
                break;
            case 3:
                content = CommonUtils.getString(R.string.send_card_tip);
                break;
            case 4:
                content = CommonUtils.getString(R.string.send_audio_tip);
                break;
            case 5:
                content = CommonUtils.getString(R.string.send_video_tip);
                break;
            case 8:
                content = CommonUtils.getString(R.string.send_record_tip);
                break;
            case 18:
                content = CommonUtils.getString(R.string.send_location_tip);
                break;
            case 7:
                content = CommonUtils.getString(R.string.send_product_tip);
                break;
            case 10:
                // The file name is appended to the tip string; a null name appends "null" by Java
                // string concatenation.
                content = CommonUtils.getString(R.string.send_file_tip) + message.getContent().getFileName();
                break;
            case 13:
                String redPacketContent = message.getContent().getRedPacket().getTitle();
                content = CommonUtils.getString(R.string.send_redpacket_tip) + redPacketContent;
                break;
            case 20:
                content = CommonUtils.getString(R.string.send_group_share);
                break;
        }
        return content;
    }

    private void sendRongMessage(final Conversation.ConversationType conversationType, final int messageType, final String targetId, final MessageContent messageContent,
            final String pushContent, final String pushExtra, final Message msg) {
        // The push text and push extra go to the SDK with the content, and the SDK's three
        // callbacks are passed on to every listener.
        RongIMClient.getInstance().sendMessage(conversationType, targetId, messageContent, pushContent, pushExtra, new io.rong.imlib.IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                // Types 2, 4, 5 and 10 skip onMessageAttached here; on the upload path
                // uploadAndSendMedia has already raised it. The new message id is copied into the
                // caller's original so later code refers to the stored record.
                if (messageType == 2 || messageType == 4 ||
                        messageType == 10 || messageType == 5) {
                    if (msg != null) {
                        msg.setMessageId(message.getMessageId());
                    }
                    return;
                }
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageAttached(message);
                }
            }

            @Override
            public void onSuccess(final Message message) {
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageSent(message);
                }
            }

            @Override
            public void onError(final Message message, final RongIMClient.ErrorCode errorCode) {
                // A failed send is marked read before listeners hear the error.
                RongIMManager.getInstance().markMessageRead(message);
                LogUtil.error("MessageDeliveryManager：", "sendMessage--->" + errorCode + " : " + message);
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageError(message, errorCode);
                }
            }
        });
    }

    private void sendFileMessage(final Message message, final String pushContent, final String pushData, final String msgId) {
        // Unlike sendRongMessage, every attach notice is passed on, whatever the message type.
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(final Message message) {
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageAttached(message);
                }
                LogUtil.info("MessageDeliveryManager：", "sendFileMessage attach--->" + RongIMManager.getContentText(message));
            }

            @Override
            public void onSuccess(final Message message) {
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageSent(message);
                }
                LogUtil.info("MessageDeliveryManager：", "sendFileMessage success--->" + RongIMManager.getContentText(message));
            }

            @Override
            public void onError(final Message message, final RongIMClient.ErrorCode errorCode) {
                RongIMManager.getInstance().markMessageRead(message);
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageError(message, errorCode);
                }
                LogUtil.error("MessageDeliveryManager：", "sendFileMessage--->" + errorCode + " : " + message);
            }

            // Cancellation notifies no listener.
            @Override
            public void onCanceled(Message message) {
            }

            @Override
            public void onProgress(Message message, int progress) {
                // Progress is posted on EventBus as a FileItem keyed by the app msgId, not the SDK
                // message id.
                EventBus.getDefault().post(new FileItem(msgId, progress));
            }
        });
    }

    private boolean shouldIntercept(Conversation.ConversationType type, String targetId) {
        // Applies the same constrained rule as dispatchMessage, but finds the cp id from the Rong
        // target id. Only private chats with a loaded profile can be intercepted, and an unknown
        // user counts as not allowed.
        ProfileData profile = AccountManager2.getInstance().getProfile();
        boolean intercept = false;
        if (profile != null) {
            if (type == Conversation.ConversationType.PRIVATE) {
                final UserInfo2 user = BaseUserInfoManager.getInstance().findByRongAccountId(targetId);
                // 账户受限且对方不在允许列表中时拦截
                if (profile.isConstrained()
                        && (CommonUtils.isEmptyCollection(constrainedCpIds) || user == null || !constrainedCpIds.contains(user.getCpId())))
                    intercept = true;
            }
        }
        return intercept;
    }

    private void markSendFailed(final Message message) {
        // FAILED is set on the object and in the store, then listeners hear of it on the main
        // thread with a null error code.
        message.setSentStatus(Message.SentStatus.FAILED);
        RongIMClient.getInstance().setMessageSentStatus(message, RongIMManager.EMPTY_CALLBACK);
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (MessageDeliveryListener item : listeners) {
                    item.onMessageError(message, null);
                }
            }
        });
    }
}
