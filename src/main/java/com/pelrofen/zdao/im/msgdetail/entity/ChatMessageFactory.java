/*
 * Builds outgoing chat messages for the imlib client. Each build method follows the same three
 * steps: it fills the app's own MessageContent with fields for its kind, and then wraps it in the
 * app's Message with mode 2, status 2, the receiver, the sender from AccountManager2, a msgType
 * for that kind, the msgId and the current time. Last, it wraps that in ChitchatMessageContent
 * (text, file and image) or CustomFileMessage (audio and video), obtains an imlib Message for
 * targetId and conversationType, and marks it as sent by this side with the builder's sentStatus.
 * ChatMessageBuilder only gathers inputs; build() makes text messages, and the other kinds are
 * made by passing the builder to the matching static method.
 */
package com.pelrofen.zdao.im.msgdetail.entity;

import android.graphics.BitmapFactory;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.im.msgcontent.CustomFileMessage;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CommonUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ChatMessageFactory {

    /**
     * The content carries only builder.text, and msgType is 1.
     */
    public static Message buildTextMessage(ChatMessageBuilder builder) {
        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        messageContent.setText(builder.text);
        com.pelrofen.zdao.im.entity.Message message = new com.pelrofen.zdao.im.entity.Message();
        message.setMode(2);
        message.setStatus(2);
        message.setToCpId(builder.receiverId);
        // The sender is read from the account singleton at build time, not taken from the builder.
        message.setFromCpId(AccountManager2.getInstance().getCpId2());
        message.setMsgType(1);
        message.setMsgId(builder.msgId);
        // The timestamp is the wall-clock time at build time, so two builds from the same builder
        // get different times.
        message.setCreateTime(System.currentTimeMillis());
        message.setContent(messageContent);
        ChitchatMessageContent content = new ChitchatMessageContent(message);
        // targetId and conversationType route the outer imlib message, while toCpId travels inside
        // the app payload.
        io.rong.imlib.model.Message msg = io.rong.imlib.model.Message.obtain(builder.targetId, builder.conversationType, content);
        // Copied as given; if setSentStatus was never called, this is null.
        msg.setSentStatus(builder.sentStatus);
        msg.setMessageDirection(Message.MessageDirection.SEND);
        // A new received status with zero flags.
        msg.setReceivedStatus(new Message.ReceivedStatus(0));
        return msg;
    }

    /**
     * The content carries the duration and localUrl inside an Audio object, and msgType is 4.
     */
    public static Message buildAudioMessage(ChatMessageBuilder builder) {
        com.pelrofen.zdao.im.entity.Message message = new com.pelrofen.zdao.im.entity.Message();
        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        com.pelrofen.zdao.im.entity.Message.Audio audio = new com.pelrofen.zdao.im.entity.Message.Audio();
        audio.setDuration(builder.duration);
        messageContent.setAudio(audio);
        messageContent.setLocalUrl(builder.localUrl);
        message.setMode(2);
        message.setStatus(2);
        message.setToCpId(builder.receiverId);
        message.setFromCpId(AccountManager2.getInstance().getCpId2());
        message.setMsgType(4);
        message.setMsgId(builder.msgId);
        message.setCreateTime(System.currentTimeMillis());
        message.setContent(messageContent);
        CustomFileMessage customFileMessage = new CustomFileMessage(message);
        io.rong.imlib.model.Message msg = io.rong.imlib.model.Message.obtain(builder.targetId, builder.conversationType, customFileMessage);
        msg.setSentStatus(builder.sentStatus);
        msg.setMessageDirection(Message.MessageDirection.SEND);
        msg.setReceivedStatus(new Message.ReceivedStatus(0));
        return msg;
    }

    /**
     * Needs builder.document to be set, because its fields are read directly. fileLen becomes
     * fileSize and sharedUrl becomes fileUrl; msgType is 10.
     */
    public static Message buildFileMessage(ChatMessageBuilder builder) {
        com.pelrofen.zdao.im.entity.Message message = new com.pelrofen.zdao.im.entity.Message();
        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        messageContent.setFileName(builder.document.getFileName());
        messageContent.setFileSize(builder.document.getFileLen());
        messageContent.setDocId(builder.document.getDocId());
        messageContent.setFileUrl(builder.document.getSharedUrl());
        message.setMode(2);
        message.setStatus(2);
        message.setToCpId(builder.receiverId);
        message.setFromCpId(AccountManager2.getInstance().getCpId2());
        message.setMsgType(10);
        message.setMsgId(builder.msgId);
        message.setCreateTime(System.currentTimeMillis());
        message.setContent(messageContent);
        ChitchatMessageContent content = new ChitchatMessageContent(message);
        io.rong.imlib.model.Message msg = io.rong.imlib.model.Message.obtain(builder.targetId, builder.conversationType, content);
        msg.setSentStatus(builder.sentStatus);
        msg.setMessageDirection(Message.MessageDirection.SEND);
        msg.setReceivedStatus(new Message.ReceivedStatus(0));
        return msg;
    }

    /**
     * Takes the image size from the local file when there is one, and otherwise uses a fixed 100dp
     * square; msgType is 2.
     */
    public static Message buildImageMessage(ChatMessageBuilder builder) {
        com.pelrofen.zdao.im.entity.Message message = new com.pelrofen.zdao.im.entity.Message();
        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        if (!CommonUtils.isEmpty(builder.localUrl)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the header to fill outWidth and outHeight, without decoding pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(builder.localUrl, options);
            int exifRotation = BitmapUtils.getExifRotation(builder.localUrl);
            boolean isRotated = false;
            // For a quarter or three-quarter turn, width and height swap. For example, a 4000x3000
            // file with EXIF rotation 90 is recorded as 3000 wide and 4000 high, its size as
            // displayed.
            if (exifRotation == 90 || exifRotation == 270) {
                isRotated = true;
            }
            messageContent.setImgWidth(isRotated ? options.outHeight : options.outWidth);
            messageContent.setImgHeight(isRotated ? options.outWidth : options.outHeight);
        } else {
            // With no local path, both sides are set to 100dp converted to pixels.
            messageContent.setImgWidth(CommonUtils.dp2px(100));
            messageContent.setImgHeight(CommonUtils.dp2px(100));
        }
        // imgUrl and imgType are copied as given, even when the size came from localUrl.
        messageContent.setImgUrl(builder.imgUrl);
        messageContent.setImgType(builder.imgType);
        message.setMode(2);
        message.setStatus(2);
        message.setToCpId(builder.receiverId);
        message.setFromCpId(AccountManager2.getInstance().getCpId2());
        message.setMsgType(2);
        message.setMsgId(builder.msgId);
        message.setCreateTime(System.currentTimeMillis());
        message.setContent(messageContent);
        ChitchatMessageContent content = new ChitchatMessageContent(message);
        io.rong.imlib.model.Message msg = io.rong.imlib.model.Message.obtain(builder.targetId, builder.conversationType, content);
        msg.setSentStatus(builder.sentStatus);
        msg.setMessageDirection(Message.MessageDirection.SEND);
        msg.setReceivedStatus(new Message.ReceivedStatus(0));
        return msg;
    }

    /**
     * The content carries the video object, localUrl and format, and msgType is 5.
     */
    public static Message buildVideoMessage(ChatMessageBuilder builder) {
        com.pelrofen.zdao.im.entity.Message message = new com.pelrofen.zdao.im.entity.Message();
        com.pelrofen.zdao.im.entity.Message.MessageContent messageContent = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        messageContent.setVideo(builder.video);
        messageContent.setLocalUrl(builder.localUrl);
        messageContent.setFormat(builder.format);
        message.setMode(2);
        message.setStatus(2);
        message.setToCpId(builder.receiverId);
        message.setFromCpId(AccountManager2.getInstance().getCpId2());
        message.setMsgType(5);
        message.setMsgId(builder.msgId);
        message.setCreateTime(System.currentTimeMillis());
        message.setContent(messageContent);
        CustomFileMessage customFileMessage = new CustomFileMessage(message);
        io.rong.imlib.model.Message msg = io.rong.imlib.model.Message.obtain(builder.targetId, builder.conversationType, customFileMessage);
        msg.setSentStatus(builder.sentStatus);
        msg.setMessageDirection(Message.MessageDirection.SEND);
        msg.setReceivedStatus(new Message.ReceivedStatus(0));

        return msg;
    }

    /**
     * Collects the inputs for every message kind; each setter returns this so calls can be
     * chained.
     */
    public static class ChatMessageBuilder {
        private DocumentsEntity.Document document;
        private String text;
        private String receiverId;
        private String localUrl;
        private String imgUrl;
        private String imgType;
        private Conversation.ConversationType conversationType;
        private String targetId;
        /**
         * Public, unlike the other fields; copied into the Audio object by buildAudioMessage.
         */
        public int duration;
        private com.pelrofen.zdao.im.entity.Message.Video video;
        private String format;
        private Message.SentStatus sentStatus;
        private String msgId;

        /**
         * Always builds a text message, whatever other fields are set.
         */
        public Message build() {
            return buildTextMessage(this);
        }

        /**
         * Read by buildFileMessage, which needs a non-null document.
         */
        public ChatMessageBuilder setDocument(DocumentsEntity.Document document) {
            this.document = document;
            return this;
        }

        public ChatMessageBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ChatMessageBuilder setImgType(String imgType) {
            this.imgType = imgType;
            return this;
        }

        /**
         * Applied to the imlib message by every build method.
         */
        public ChatMessageBuilder setSentStatus(Message.SentStatus sentStatus) {
            this.sentStatus = sentStatus;
            return this;
        }

        public ChatMessageBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public ChatMessageBuilder setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ChatMessageBuilder setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public ChatMessageBuilder setVideo(com.pelrofen.zdao.im.entity.Message.Video video) {
            this.video = video;
            return this;
        }

        /**
         * Stored in the app-level message, not on the imlib wrapper.
         */
        public ChatMessageBuilder setMsgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public ChatMessageBuilder setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
            return this;
        }
    }
}
