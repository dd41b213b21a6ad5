/*
 * Binds Rong IM chat messages to recycled chat list rows. Each public bind method takes a
 * ChatMessageViewHolder, the message and usually the previous message, fills the row's views, and
 * installs click and long-click handlers. Most methods first convert the library message into the
 * app's own message entity through RongIMManager. They then call shared helpers for the timestamp,
 * send-status icon, avatar and long-press forwarding, and these helpers set visibility on every
 * path so state left by an earlier message is cleared. Local media is looked up in a fixed order
 * (message field, FileCache entry, FileLocalPathMapDao row) before a remote URL is used. Image
 * size probing and group notice loading check a view tag before writing back, and voice playback
 * runs through the shared AudioPlayer, with AudioPlayCallback keeping the icon and listened state
 * in step.
 */
package com.pelrofen.zdao.im.chat.viewholder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.FileCache;
import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.greendaogen.FileLocalPathMapDao;
import com.pelrofen.zdao.enterprise.employeelist.EmployeeListActivity;
import com.pelrofen.zdao.enterprise.product.ProductDetailActivity;
import com.pelrofen.zdao.eventbus.FlaggedValueEvent;
import com.pelrofen.zdao.eventbus.MessageViewEvent;
import com.pelrofen.zdao.rongim.AudioPlayListener;
import com.pelrofen.zdao.rongim.AudioPlayer;
import com.pelrofen.zdao.rongim.MessageStatusUtil;
import com.pelrofen.zdao.rongim.PhoneContactActivity;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.BusinessTipEntity;
import com.pelrofen.zdao.im.entity.NewContact;
import com.pelrofen.zdao.im.entity.NewContactCompany;
import com.pelrofen.zdao.im.entity.SearchObject;
import com.pelrofen.zdao.im.entity.ContactRef;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.file.FileOpenUtil;
import com.pelrofen.zdao.im.file.FilePreviewActivity;
import com.pelrofen.zdao.im.file.util.FileIconUtils;
import com.pelrofen.zdao.im.file.util.FileUtils2;
import com.pelrofen.zdao.im.group.GroupInviteActivity;
import com.pelrofen.zdao.im.group.entity.system.RedPacketRefund;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.GroupNoticeFormatter;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.im.msgcontent.CustomFileMessage;
import com.pelrofen.zdao.im.msgcontent.InfoNotificationMessageContent;
import com.pelrofen.zdao.im.msgcontent.NotifyMessageContent;
import com.pelrofen.zdao.im.msgcontent.SystemMessageContent;
import com.pelrofen.zdao.im.msgdetail.activity.PhotoListActivity;
import com.pelrofen.zdao.video.VideoForChatActivity;
import com.pelrofen.zdao.im.msgdetail.adapter.MessageAdapter;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiSpannableFactory;
import com.pelrofen.zdao.im.msgdetail.entity.ChatPhotoEntity;
import com.pelrofen.zdao.im.msgdetail.view.ClickableSpanHelper;
import com.pelrofen.zdao.im.msgdetail.view.ProductItemView;
import com.pelrofen.zdao.im.video.VideoUtil;
import com.pelrofen.zdao.im.wallet.GroupRedPacketDetailActivity;
import com.pelrofen.zdao.im.wallet.RedPacketAmountDialog;
import com.pelrofen.zdao.im.wallet.RedPacketExpiredActivity;
import com.pelrofen.zdao.im.wallet.RedPacketSendActivity;
import com.pelrofen.zdao.im.wallet.SingleChatRedPacketDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.me.activity.settings.SettingActivity;
import com.pelrofen.zdao.persondetails.ContactPhonePersonDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.socket.channel.entity.msg.TianshuMessageType1004;
import com.pelrofen.zdao.supercontact.SuperContactManager;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.NotificationUtils;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.util.UserPermissionUtil;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.OvalImageView;
import com.pelrofen.zdao.view.ProgressImageView;
import com.pelrofen.zdao.view.ProgressView;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.VoiceAnimateTextView;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.view.map.MapPreviewActivity;
import com.pelrofen.zdao.wallet.balance.WalletBalanceActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CSPullLeaveMessage;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static binders, so it keeps no per-row state of its own. Anything that must survive
 * rebinding is stored on the views as tags or written back into the message objects, as
 * autoPlayAudio and bindReceiveImage do.
 */
public class MessageItemBinder {

    /**
     * Receives AudioPlayer events for one voice message and mirrors them onto the message's Audio
     * entity, its play icon and the optional listened marker. The icon is read from the Audio in
     * each callback rather than fixed at construction, so it follows whatever view
     * bindAudioControls last attached through setIconPlay.
     */
    private static class AudioPlayCallback implements AudioPlayListener {

        /**
         * Refreshed from audio.getIconPlay() inside each callback; it is only a local holder, not
         * state carried between callbacks.
         */
        private VoiceAnimateTextView playIcon;
        /**
         * Listened marker view; null for sent voice messages, in which case onStart skips hiding
         * it.
         */
        private View view;

        private Message message;
        private com.pelrofen.zdao.im.entity.Message.Audio audio;

        public AudioPlayCallback(Message message, com.pelrofen.zdao.im.entity.Message.Audio audio, View view) {
            this.message = message;
            this.audio = audio;
            this.view = view;
        }

        /**
         * Playback stopped before the end: clears the listening flag and stops the animation, but
         * posts no event, unlike onComplete.
         */
        @Override
        public void onStop(Uri uri) {
            if (audio != null) {
                audio.setListening(false);
                playIcon = audio.getIconPlay();
                playIcon.stopAnim();
            }
        }

        /**
         * Posts a FlaggedValueEvent with the message id and flag true only for a received message
         * that played to the end while still flagged as listening. The flag is checked before the
         * block below clears it, so swapping the two blocks would mean the event is never posted.
         */
        @Override
        public void onComplete(Uri uri) {
            if (audio != null && audio.isListening() && Message.MessageDirection.RECEIVE.equals(message.getMessageDirection())) {
                FlaggedValueEvent event = new FlaggedValueEvent();
                event.value = message.getMessageId();
                event.flag = true;
                EventBus.getDefault().post(event);
            }
            if (audio != null) {
                audio.setListening(false);
                playIcon = audio.getIconPlay();
                playIcon.stopAnim();
            }
        }

        /**
         * Marks the Audio as listening first; bindAudioControls reads that flag on rebind to
         * restart the animation on a recycled icon. It then hides the listened marker and persists
         * the listened state.
         */
        @Override
        public void onStart(Uri uri) {
            if (audio != null) {
                audio.setListening(true);
                playIcon = audio.getIconPlay();
                playIcon.startAnim();
            }
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            // Sent messages can have no received status. When one is present it is flipped to
            // listened locally and also stored through RongIMClient with no callback, so a later
            // reload of the message shows the marker hidden.
            if (message.getReceivedStatus() != null) {
                message.getReceivedStatus().setListened();
                RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
            }
        }

    }

    /**
     * Branch target used by bindSysNotifyStatus for ttype 5; it changes nothing, so the row keeps
     * the reset layout set before the switch.
     */
    private static void onNoop() {

    }

    /**
     * Binds nothing; a row routed here keeps whatever its inflated layout shows by default.
     */
    public static void bindIgnoredTextMessage(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo, String currentName) {

    }

    /**
     * Binds nothing, the same as bindIgnoredTextMessage.
     */
    public static void bindIgnoredMessage(ChatMessageViewHolder holder, Message message, Message lastMessage) {

    }

    /**
     * Binds nothing either; rows of this kind keep their layout defaults.
     */
    public static void bindHiddenMessage(ChatMessageViewHolder holder, Message message, Message lastMessage) {

    }

    /**
     * Shows the fixed unsupported-message text together with the usual time, status and avatar, so
     * an unknown outgoing type still fills a normal sent bubble.
     */
    public static void bindSendUnsupported(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView content = holder.getView(R.id.tv_content);
        content.setText(R.string.not_support_message);
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
    }

    /**
     * Receive counterpart of bindSendUnsupported; it skips setStatusIcon because sent status only
     * applies to outgoing messages.
     */
    public static void bindReceiveUnsupported(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        TextView content = holder.getView(R.id.tv_content);
        content.setText(R.string.not_support_message);
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
    }

    /**
     * bindTextContent may call hideItem and return early for auto-uploaded log texts; the
     * remaining steps here still run and bind the hidden row.
     */
    public static void bindSendText(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_content = holder.getView(R.id.tv_content);
        bindTextContent(holder, tv_content, message, true);
        setLongClickForward(message, tv_content);
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        // Product cards under the text are rebuilt from the message's product list; the container
        // is hidden when there are none or when the chat is customer service.
        LinearLayout layout_product = holder.getView(R.id.layout_product);
        bindProductList(message, layout_product, false);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
        TextView tips = holder.getView(R.id.tv_tips);
        setFromTips(message, tips);
        // The outgoing style uses the green bubble and a matching arrow colour. Both views are
        // null-checked, so a layout without them is accepted.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            View view_right_triangle = holder.getView(R.id.view_right_triangle);
            View content = holder.getView(R.id.layout_container);
            if (view_right_triangle != null) {
                view_right_triangle.setBackgroundColor(CommonUtil.getColor(R.color.color_95EC69));
            }
            if (content != null) {
                content.setBackgroundResource(R.drawable.bg_rectangle_95ec69_3dp);
            }
        }
    }

    /**
     * Sent contact card: the content and tap routing come from bindCardContent, and a long press
     * on the whole container starts forwarding.
     */
    public static void bindSendCard(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        bindCardContent(message, holder, senderInfo);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
        setLongClickForward(message, holder.getView(R.id.layout_container));
    }

    /**
     * Resolves two sources for a sent image: a local path (smallUri) and a remote one (fromUri).
     * An existing local file always wins over the remote URL, and the known dimensions decide the
     * bubble size before loading starts.
     */
    public static void bindSendImage(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo, MessageAdapter adapter) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
        setLongClickForward(message, holder.getView(R.id.image_bubble));
        ImageView image_bubble = holder.getView(R.id.image_bubble);
        int imageWidth = 0;
        int imageHeight = 0;
        String smallUri = null;
        boolean isGif = false;
        String fileMessageId = null;
        // App-defined content types carry size, local path and GIF flag in the converted entity. A
        // bitmap cached under the message id replaces the stored local path when that file exists.
        if (message.getContent() instanceof ChitchatMessageContent || message.getContent() instanceof CustomFileMessage) {
            com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
            imageWidth = messageNew.getContent().getImgWidth();
            imageHeight = messageNew.getContent().getImgHeight();
            smallUri = messageNew.getContent().getLocalUrl();
            isGif = messageNew.getContent().isGif();
            fileMessageId = messageNew.getMsgId();

            if (!CommonUtil.isEmpty(fileMessageId)) {
                File file = FileCache.getInstance().getBitmapFile(fileMessageId);
                if (file != null && file.exists()) {
                    smallUri = file.getAbsolutePath();
                }
            }
        } else if (message.getContent() instanceof ImageMessage) {
            Uri smallImageUri = ((ImageMessage) message.getContent()).getLocalUri();
            smallUri = smallImageUri == null ? null : smallImageUri.getScheme() == null ? smallImageUri.toString() : smallImageUri.getPath();
            // Size comes from the extra JSON keys imgwidth and imgheight. getInt throws when a key
            // is missing; height is then forced to 0, so the zero check below falls back to the
            // default box.
            String extra = ((ImageMessage) message.getContent()).getExtra();
            if (TextUtils.isEmpty(extra)) {
                imageWidth = 0;
                imageHeight = 0;
            } else {
                try {
                    JSONObject json = new JSONObject(extra);
                    imageWidth = json.getInt("imgwidth");
                    imageHeight = json.getInt("imgheight");
                } catch (JSONException e) {
                    e.printStackTrace();
                    imageHeight = 0;
                }
            }
        }

        // A known size goes through resizeImageView's clamping; otherwise a fixed 120x160 dp box
        // is set directly on the layout params.
        if (imageWidth != 0 && imageHeight != 0) {
            resizeImageView(image_bubble, imageWidth, imageHeight);
        } else {
            ViewGroup.LayoutParams params = image_bubble.getLayoutParams();
            params.width = CommonUtil.dp2px(120);
            params.height = CommonUtil.dp2px(160);
            image_bubble.setLayoutParams(params);
        }

        // Last local source: the FileLocalPathMapDao row for the message id, whose note field
        // holds the path. unique() returns null when no row matches, which gives an empty string
        // here.
        if (TextUtils.isEmpty(smallUri) && !TextUtils.isEmpty(fileMessageId)) {
            QueryBuilder<ContactRef> queryBuilder = DatabaseManager.getDaoSession().getFileLocalPathMapDao().queryBuilder();
            queryBuilder.where(FileLocalPathMapDao.Properties.MessageId.eq(fileMessageId));
            ContactRef localPathMap = queryBuilder.unique();
            smallUri = localPathMap != null && localPathMap.getNote() != null ? localPathMap.getNote() : "";
        }
        // The remote URL is computed separately from the local path: for app content it is the
        // entity's imgUrl, for ImageMessage the remote URI.
        String fromUri = null;
        if (message.getContent() instanceof ChitchatMessageContent || message.getContent() instanceof CustomFileMessage) {
            com.pelrofen.zdao.im.entity.Message lastMessageNew = RongIMManager.getIMMessage(message);
            fromUri = lastMessageNew.getContent().getImgUrl();
        }
        if (message.getContent() instanceof ImageMessage) {
            Uri fromImageUri = ((ImageMessage) message.getContent()).getRemoteUri();
            fromUri = fromImageUri != null ? fromImageUri.toString() : null;
        }
        if (!TextUtils.isEmpty(smallUri) && new File(smallUri).exists()) {
            fromUri = "file://" + smallUri;
        }
        if (isGif) {
            ImageLoader.loadGif(image_bubble.getContext(), fromUri, R.color.color_white, image_bubble);
        } else {
            ImageLoader.loadImage(image_bubble.getContext(), fromUri, R.color.color_white, image_bubble);
        }
        final String url = fromUri;
        image_bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePreview(image_bubble.getContext(), image_bubble, url, adapter);
            }
        });
    }

    /**
     * Hides the row when no location can be extracted; otherwise it shows the name and address and
     * opens the map preview on tap.
     */
    public static void bindSendLocation(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setLongClickForward(message, holder.getView(R.id.layout_container));
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
        setFromTips(message, holder.getView(R.id.tv_tips));
        com.pelrofen.zdao.im.entity.Message.Location location = RongIMManager.getInstance().getLocation2(message);
        if (location == null) {
            holder.hideItem();
        } else {
            holder.showItem();
            TextView tv_address_name = holder.getView(R.id.tv_address_name);
            tv_address_name.setText(location.getName());
            TextView tv_address = holder.getView(R.id.tv_address);
            tv_address.setText(location.getAddress());
            ImageView img_map = holder.getView(R.id.img_map);
            // The map snapshot is first looked up in the bitmap cache under the message id key,
            // then falls back to the location's image URL. centerCrop fills the fixed map box.
            String url = RongIMManager.getInstance().getMessageId2(message);
            File file = FileCache.getInstance().getBitmapFile(url);
            if (file != null && file.exists()) {
                Glide.with(img_map.getContext()).load(file).centerCrop().into(img_map);
            } else {
                Glide.with(img_map.getContext()).load(location.getImg()).centerCrop().into(img_map);
            }

            final View container_layout = holder.getView(R.id.layout_container);
            container_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapPreviewActivity.start(container_layout.getContext(), location.getLat(), location.getLng(), location.getAddress());
                }
            });
        }
    }

    /**
     * A pop-up row has no send-container toggle; bindPopContent chooses popFrom for the SEND
     * direction.
     */
    public static void bindSendPopup(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
        bindPopContent(message, holder, Message.MessageDirection.SEND);
    }

    /**
     * setVideoDuration repeats bindVideoContent's null checks and hides the row itself, so a
     * message without video is hidden by either call.
     */
    public static void bindSendVideo(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        bindVideoContent(holder, message, Message.MessageDirection.SEND);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
        TextView tv_duration = holder.getView(R.id.tv_duration);
        setVideoDuration(holder, tv_duration, message);
    }

    /**
     * File bubble: name, size, icon and open action all come from bindFileContent with isSending
     * true.
     */
    public static void bindSendFile(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        bindFileContent(message, true, holder);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
    }

    /**
     * Sets the bubble width from the duration before binding the play controls. A null listened
     * view is passed because sent voice has no unheard marker.
     */
    public static void bindSendAudio(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        TextView tv_duration = holder.getView(R.id.tv_duration);
        setAudioDurationWidth(message, tv_duration);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
        VoiceAnimateTextView icon_play = holder.getView(R.id.icon_play);
        bindAudioControls(message, holder.getView(R.id.layout_container), null, icon_play, Message.MessageDirection.SEND);
        setLongClickForward(message, holder.getView(R.id.layout_container));
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            View view_right_triangle = holder.getView(R.id.view_right_triangle);
            View content = holder.getView(R.id.layout_container);
            if (view_right_triangle != null) {
                view_right_triangle.setBackgroundColor(CommonUtil.getColor(R.color.color_95EC69));
            }
            if (content != null) {
                content.setBackgroundResource(R.drawable.bg_rectangle_95ec69_3dp);
            }
        }
    }

    /**
     * Connects a voice bubble to AudioPlayer. It attaches the icon to the Audio entity, possibly
     * auto-plays once, restores the listened marker and animation for recycled rows, then installs
     * the tap handler. It returns without binding when the entity or its Audio is missing.
     */
    private static void bindAudioControls(final Message message, final View layout_container, final View listenedView, final VoiceAnimateTextView iconPlay, final Message.MessageDirection direction) {
        final com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        if (messageNew != null && messageNew.getContent() != null) {
            final com.pelrofen.zdao.im.entity.Message.Audio audio = messageNew.getContent().getAudio();
            if (audio == null) {
                return;
            }
            // The icon must be attached before autoPlayAudio runs, because the callback created
            // there reads it back through getIconPlay.
            audio.setIconPlay(iconPlay);
            boolean result = autoPlayAudio(message, audio, listenedView, iconPlay.getContext());
            // When auto-play started, the marker restore is skipped and the marker is hidden by the
            // callback. The click handler below is still installed for this message.
            if (!result && listenedView != null && message.getReceivedStatus() != null) {
                if (message.getReceivedStatus().isListened()) {
                    listenedView.setVisibility(View.GONE);
                } else {
                    listenedView.setVisibility(View.VISIBLE);
                }
            }
            // Every bind first stops the animation and then restarts it only while this Audio is
            // still flagged as listening, so a recycled icon from another message does not keep
            // animating.
            if (iconPlay != null) {
                iconPlay.stopAnim();
            }
            if (audio.isListening()) {
                iconPlay.startAnim();
            }

            // The playable source is chosen on each tap rather than at bind time, so a download
            // that finished after binding is picked up.
            layout_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = iconPlay.getContext();
                    String url = audio.getPath();
                    String msgId = messageNew.getMsgId();
                    String localUrl = messageNew.getContent().getLocalUrl();
                    // audioMode stays 0 when a readable local file is found and becomes 1 when
                    // playback falls back to the network URL; the value is passed straight to
                    // AudioPlayer.play.
                    int audioMode = 0;
                    // The path mapping is consulted for every received message, but for a sent one
                    // only when it has no local URL; e.g. a sent voice with localUrl /x.amr skips
                    // the query.
                    if (!TextUtils.isEmpty(msgId)
                            && ((direction == Message.MessageDirection.SEND && TextUtils.isEmpty(localUrl))
                            || direction == Message.MessageDirection.RECEIVE)) {
                        QueryBuilder<ContactRef> queryBuilder = DatabaseManager.getDaoSession().getFileLocalPathMapDao().queryBuilder();
                        queryBuilder.where(FileLocalPathMapDao.Properties.MessageId.eq(msgId));
                        ContactRef localPathMap = queryBuilder.unique();
                        localUrl = localPathMap != null && localPathMap.getNote() != null ? localPathMap.getNote() : "";
                    }

                    //如果url是zdao原始的URL，则使用localCacheURL优先
                    //有的已经是本地的url
                    if (CommonUtil.isEmpty(localUrl) && !CommonUtil.isEmpty(url)) {
                        File file = FileCache.getInstance().getVoiceFile(url);
                        if (file != null && file.exists()) {
                            localUrl = file.getPath();
                        }
                    }

                    // Local playback needs the file to exist and READ_EXTERNAL_STORAGE to be
                    // granted. Otherwise it falls back to the remote URL, and with no network the
                    // tap returns without any toast.
                    boolean canReadExternalFile = !TextUtils.isEmpty(localUrl)
                            && new File(localUrl).exists() && CommonUtil.hasPermission(ZDaoApplicationLike.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (canReadExternalFile) {
                        url = localUrl;
                    } else {
                        if (!CommonUtil.checkNetwork()) {
                            return;
                        }
                        audioMode = 1;
                    }

                    // Reached with the remote path when neither local source worked; an empty one
                    // shows the invalid-URL toast.
                    if (TextUtils.isEmpty(url)) {
                        CommonUtil.showToast(R.string.audio_url_invalid);
                        return;
                    }
                    Uri uri = Uri.parse(url);
                    // Tapping the clip that is already playing acts as a stop toggle. The match
                    // uses Uri equality, so the same message parsed from the same string compares
                    // equal.
                    if (AudioPlayer.getInstance().isPlaying() && AudioPlayer.getInstance().getPlayingUri().equals(uri)) {
                        AudioPlayer.getInstance().stop();
                        iconPlay.stopAnim();
                        return;
                    }
                    // Playback is refused only when the app lacks audio focus and the voice
                    // channel is reported busy at the same time.
                    if (!AudioPlayer.getInstance().hasAudioFocus(layout_container.getContext())
                            && AudioPlayer.getInstance().isVoiceChannelBusy(layout_container.getContext())) {
                        CommonUtil.showToast(R.string.voice_channel_occupying);
                        return;
                    }
                    // A fresh callback per play ties start, stop and completion back to this
                    // message and its listened marker.
                    AudioPlayer.getInstance().play(context, audioMode, uri, new AudioPlayCallback(message, audio, listenedView));
                }
            });
        }
    }

    /**
     * Resets the card to its default layout (tip hidden, progress and contact-again shown) before
     * dispatching on the notify ttype string, so each branch only changes what differs from that
     * layout.
     */
    public static void bindSysNotifyStatus(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        if (holder.itemView == null) {
            return;
        }
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        if (messageNew == null || messageNew.getContent() == null || messageNew.getContent().getSysNotify() == null) {
            return;
        }
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        com.pelrofen.zdao.im.entity.Message.SysNotify sysNotify = messageNew.getContent().getSysNotify();
        String ttype = sysNotify.getTtype();
        String senderCpId = senderInfo == null ? null : senderInfo.getCpId();
        holder.getView(R.id.tv_tip).setVisibility(View.GONE);
        holder.getView(R.id.layout_progress).setVisibility(View.VISIBLE);
        holder.getView(R.id.layout_contact_again).setVisibility(View.VISIBLE);
        // ttype 3 fills the title, body and actions, and 6 switches to the plain tip layout. 5 and
        // any unknown type keep the reset layout.
        switch (ttype) {
            case "3":
                bindSysNotifyContent(holder, sysNotify, senderCpId);
                break;
            case "5":
                onNoop();
                break;
            case "6":
                bindSysNotifyTips(holder, sysNotify);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a guide tip whose text may contain one em-tagged range; the tags are stripped and that
     * range is made bold. Any missing link in the entity chain hides the row.
     */
    public static void bindBusinessTip(ChatMessageViewHolder holder, Message message) {
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        if (messageNew == null
                || messageNew.getContent() == null
                || messageNew.getContent().getBusinessTipEntity() == null
                || messageNew.getContent().getBusinessTipEntity().getData() == null
                || messageNew.getContent().getBusinessTipEntity().getData().getGuide() == null) {
            holder.hideItem();
            return;
        }
        final BusinessTipEntity.BusinessTipContent tipContent = messageNew.getContent().getBusinessTipEntity().getData().getGuide();
        if (TextUtils.isEmpty(tipContent.getText())) {
            holder.hideItem();
        } else {
            holder.showItem();
            TextView contentTv = holder.getView(R.id.tv_content);
            String tipString = tipContent.getText();
            if (tipString != null) {
                // keyEnd subtracts 4 because removing the 4-character opening tag shifts the
                // closing tag left. E.g. ab<em>cd</em>e gives keyStart 2 and closing index 8, so
                // keyEnd is 4 and the stripped text abcde bolds cd.
                int keyStart = tipString.indexOf("<em>");
                int keyEnd = tipString.indexOf("</em>") - 4;
                tipString = tipString.replaceAll("<em>", "");
                tipString = tipString.replaceAll("</em>", "");
                final SpannableString spannableString = new SpannableString(tipString);
                // With no tags, or with the closing tag placed first, keyStart < keyEnd fails and
                // no bold span is added.
                if (keyStart >= 0 && keyStart < keyEnd) {
                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(span, keyStart, keyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentTv.setText(spannableString);
            }
            holder.getView(R.id.ll_button);
            TextView tvButton = holder.getView(R.id.tv_button);
            tvButton.setText(tipContent.getBtnTitle());
            // The whole row opens the guide URL, not just the button label.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.openUrl(v.getContext(), tipContent.getUrl());
                }
            });
        }
    }

    /**
     * Plain notify tip: a row without tips text is hidden instead of showing text left from
     * another message.
     */
    public static void bindSysNotify(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        if (messageNew != null
                && messageNew.getContent() != null
                && messageNew.getContent().getSysNotify() != null) {
            com.pelrofen.zdao.im.entity.Message.SysNotify sysNotify = messageNew.getContent().getSysNotify();
            if (CommonUtil.isEmpty(sysNotify.getTips())) {
                holder.hideItem();
            } else {
                String notifyTips = sysNotify.getTips();
                TextView tv_tip = holder.getView(R.id.tv_tip);
                tv_tip.setText(notifyTips);
            }
        } else {
            holder.hideItem();
        }
    }

    /**
     * Every field is reset to -- first, so a recycled row never shows another refund's values when
     * this refund cannot be extracted.
     */
    public static void bindRefundMessage(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        final RedPacketRefund refund = RongIMManager.getInstance().getRedPacketRefund(message.getContent());
        TextView amountTv = holder.getView(R.id.tv_amount);
        amountTv.setText("--");
        TextView wayTv = holder.getView(R.id.tv_refund_way);
        wayTv.setText("--");
        TextView timeTv = holder.getView(R.id.tv_refund_time);
        timeTv.setText("--");
        TextView reasonTv = holder.getView(R.id.tv_refund_reason);
        reasonTv.setText("--");
        TextView commentTv = holder.getView(R.id.tv_refund_comment);
        commentTv.setText("--");
        TextView titleTv = holder.getView(R.id.tv_title);
        titleTv.setText(R.string.refund_information);
        if (refund != null) {
            amountTv.setText(CommonUtil.formatAmount(refund.getVolume()));
            // Refund time uses a fixed year-to-second pattern.
            timeTv.setText(TimeUtil.formatDate(refund.getRefundTime(), "yyyy-MM-dd HH:mm:ss"));
            wayTv.setText(refund.getWay());
            reasonTv.setText(refund.getReason());
            commentTv.setText(refund.getComment());
            if (!CommonUtil.isEmpty(refund.getTitle())) {
                titleTv.setText(refund.getTitle());
            }
        }
        // The detail area is looked up directly on itemView; a tap does nothing when the refund
        // failed to parse.
        View detail = holder.itemView.findViewById(R.id.cl_detail);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refund != null) {
                    RedPacketExpiredActivity.start(v.getContext(), refund.getVolume(),
                            refund.getPayTime(),
                            refund.getRefundTime());
                }
            }
        });
        setLongClickForward(message, detail);
    }

    /**
     * Renders a server system message whose payload is a JSON object with title, content, Type,
     * url and extra keys. Content that is not a SystemMessageContent leaves the row untouched.
     */
    public static void bindSystemMessage(ChatMessageViewHolder holder, final Message message, Message lastMessage) {
        final SystemMessageContent content = message.getContent() instanceof SystemMessageContent ? (SystemMessageContent) message.getContent() : null;
        if (content == null) {
            return;
        }
        TextView tv_time = holder.getView(R.id.tv_time);
        if (tv_time != null) {
            // formatMessageTime is called with false here, unlike setTimeVisibility, and the time
            // is always written rather than gated on the previous message.
            tv_time.setText(TimeUtil.formatMessageTime(message.getSentTime(), false));
        }
        JsonElement title = content.getSysMessage().get("title");
        final JsonElement typeEle = content.getSysMessage().get("Type");
        String titleString = title == null ? null : title.getAsString();
        if (!TextUtils.isEmpty(titleString)) {
            TextView titleTv = holder.getView(R.id.tv_title);
            titleTv.setText(titleString);
        }

        JsonElement contentEle = content.getSysMessage().get("content");
        String contentStr = contentEle == null ? null : contentEle.getAsString();
        final TextView contentTv = holder.getView(R.id.tv_content);
        if (!TextUtils.isEmpty(contentStr) && contentTv != null) {
            contentTv.setText(contentStr);
            // applySearchKeySpans turns searched keys from extra into links, replacing the text
            // set just above with a spannable version.
            applySearchKeySpans(contentTv, content);
        }

        // The unread dot is hidden once the message is read or retrieved.
        if (message.getReceivedStatus().isRead() || message.getReceivedStatus().isRetrieved()) {
            holder.getView(R.id.view_dot_unread).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.view_dot_unread).setVisibility(View.VISIBLE);
        }

        final JsonElement url = content.getSysMessage().get("url");
        String urlString = url == null ? null : url.getAsString();

        // The detail row shows only with a non-empty url and a Type other than 1002. Type defaults
        // to 0 when absent, which shows the row. The tap handler below still opens a url for Type
        // 1002.
        final int typeInt = typeEle == null ? 0 : typeEle.getAsInt();
        if (!TextUtils.isEmpty(urlString) && typeInt != 1002) {
            holder.getView(R.id.layout_detail).setVisibility(View.VISIBLE);
            holder.getView(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.layout_detail).setVisibility(View.GONE);
            holder.getView(R.id.divider).setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is parsed again on each tap into TianshuMessageType1004; malformed
                // JSON is logged and the tap does nothing.
                TianshuMessageType1004 ttypeBean;
                try {
                    ttypeBean = GsonUtil.getGson().fromJson(content.getSysMessage(), TianshuMessageType1004.class);
                } catch (JsonSyntaxException e) {
                    ttypeBean = null;
                    LogUtil.error("MultiMessageHandler", "onItemClick--->", e);
                }
                if (ttypeBean != null && ttypeBean.getUrl() != null) {
                    String jumpUrl = ttypeBean.getUrl();
                    String eventName = "click_message";
                    LogAgent.action("message_notification", eventName,
                            LogAgent.json().add("msg_type", ttypeBean.getMsgType()).get());
                    CommonUtil.openUrl(v.getContext(), jumpUrl);
                }
            }
        });
        setLongClickForward(message, holder.itemView);
        // A trace is sent on every bind that yields trace JSON, so rebinding the same row reports
        // the show event again.
        JSONObject json = RongIMManager.getInstance().getLogTrace(message);
        if (json != null) {
            LogAgent.trace("message_notification", "zdao_message_show", json);
        }
    }

    /**
     * Tip offering to send a red packet. The amount comes from the message's extra object parsed
     * as a float, and both the settings link and the send button are wired here.
     */
    public static void bindRedPacketTip(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        if (holder == null) {
            return;
        }
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        final View.OnClickListener openSettingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.launch(v.getContext());
            }
        };
        holder.getView(R.id.tv_open_setting).setOnClickListener(openSettingListener);
        String targetId = message != null ? message.getTargetId() : null;
        String toCpId = null;
        float amountVolume = 0;
        // Only ChitchatMessageContent carries the recipient cpId and the amount; other content
        // leaves them null and 0.
        if (message != null && message.getContent() instanceof ChitchatMessageContent) {
            com.pelrofen.zdao.im.entity.Message messageNew = ((ChitchatMessageContent) message.getContent()).getMessage();
            String extra = messageNew != null && messageNew.getContent() != null ? messageNew.getContent().getExtraObject() : null;
            amountVolume = NumberUtils.parseFloat(extra);
            if (messageNew != null) {
                toCpId = messageNew.getToCpId();
            }
        }
        String tip = CommonUtil.getString(R.string.red_packet_no_disturb_content, amountVolume);
        TextView content = holder.getView(R.id.tv_content);
        content.setText(tip);
        View view = holder.getView(R.id.layout_send_red_packet);
        final String name = senderInfo != null ? senderInfo.getName() : null;
        final String finalToCpId = toCpId;
        final String finalTargetId = targetId;
        // toCpId and amountVolume are reassigned above, so they are copied into final locals for
        // the anonymous listener to capture.
        final float finalAmountVolume = amountVolume;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketSendActivity.open(v.getContext(), finalToCpId, name, finalTargetId, true, finalAmountVolume);
            }
        });
    }

    /**
     * Builds the no-disturb hint as a spannable: the first character is replaced by a 50x50 pixel
     * icon, and a fixed character range becomes a link to settings.
     */
    public static void bindNoDisturbTip(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        if (holder == null) {
            return;
        }
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        final TextView tip = holder.getView(R.id.tv_tip);
        SpannableString string = new SpannableString(CommonUtil.getString(R.string.red_packet_no_disturb_setting_content));
        string.setSpan(new DynamicDrawableSpan() {
            @Override
            public Drawable getDrawable() {
                // The drawable is fetched when the span draws; its bounds are in pixels, not dp.
                Drawable d = tip.getResources().getDrawable(R.drawable.img_tip_redpacket);
                d.setBounds(0, 0, 50, 50);
                return d;
            }
        }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SettingActivity.launch(widget.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
            }
        };
        try {
            // The link covers characters 13 to 19 of the string resource. A shorter translation
            // makes setSpan throw; that is reported through BuglyHelper and the text is shown
            // without the link.
            string.setSpan(span, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            BuglyHelper.reportException(e);
        }
        tip.setText(string);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Single-company new-contacts card: title, a phone label, one view per contact, then the
     * show-all control. The container is cleared first because recycled rows keep children added
     * earlier.
     */
    private static void bindNewContactsReceive(ChatMessageViewHolder holder, Message message) {
        final android.content.Context context = holder.itemView.getContext();
        com.pelrofen.zdao.im.entity.Message lastMessage = RongIMManager.getIMMessage(message);

        TextView notifyTextView = holder.getView(R.id.tv_new_contacts_title);
        notifyTextView.setText(ShowAllButtonBinder.INSTANCE.buildCompanyTitle(context, lastMessage));
        notifyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayout layout_new_contacts = holder.getView(R.id.layout_new_contacts);
        layout_new_contacts.removeAllViews();
        layout_new_contacts.addView(ShowAllButtonBinder.INSTANCE.createPhoneLabel(context));

        String userId = ShowAllButtonBinder.INSTANCE.getCompanyId(lastMessage);
        if (lastMessage != null
                && lastMessage.getContent() != null
                && lastMessage.getContent().getNewContacts() != null) {
            for (NewContact item : lastMessage.getContent().getNewContacts()) {
                layout_new_contacts.addView(ShowAllButtonBinder.INSTANCE.createContactView(context, item, userId));
            }
        }
        ShowAllButtonBinder.INSTANCE.bindShowAllView(context, userId, layout_new_contacts);
    }

    /**
     * Multi-company variant: shows the first three companies at most, each with a 1-based rank,
     * then a show-all control keyed by message id.
     */
    private static void bindNewContactsPanel(ChatMessageViewHolder holder, Message message) {
        final android.content.Context context = holder.itemView.getContext();
        com.pelrofen.zdao.im.entity.Message lastMessage = RongIMManager.getIMMessage(message);

        TextView notifyTextView = holder.getView(R.id.tv_new_contacts_title);
        notifyTextView.setText(NewContactCompanyRenderer.INSTANCE.buildMultiCompanyTitle(context, lastMessage));
        notifyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayout layout_new_contacts = holder.getView(R.id.layout_new_contacts);
        layout_new_contacts.removeAllViews();

        if (lastMessage != null
                && lastMessage.getContent() != null
                && lastMessage.getContent().getNewContactCompanies() != null) {
            List<NewContactCompany> companies = lastMessage.getContent().getNewContactCompanies();
            // E.g. five companies render ranks 1 to 3; one company renders only rank 1.
            int count = Math.min(3, companies.size());
            for (int i = 0; i < count; i++) {
                NewContactCompany company = companies.get(i);
                layout_new_contacts.addView(NewContactCompanyRenderer.INSTANCE.createCompanyView(context, company, i + 1));
            }
        }
        NewContactCompanyRenderer.INSTANCE.bindShowAllButton(context, message.getMessageId(), layout_new_contacts);
    }

    /**
     * Extracts the display text by content type and hides rows that carry auto-uploaded log text.
     * Customer-service text is then rendered as HTML and other text with emoji spans. showItem is
     * called first so a recycled hidden row becomes visible again.
     */
    private static void bindTextContent(ChatMessageViewHolder holder, TextView content, Message message, boolean fromSend) {
        holder.showItem();
        String data = "";
        if (message.getContent() instanceof ChitchatMessageContent ||
                message.getContent() instanceof NotifyMessageContent) {
            com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
            if (messageNew != null
                    && messageNew.getContent() != null) {
                String text = messageNew.getContent().getText();
                // App texts that begin with the log auto-upload string resource are hidden
                // entirely.
                if (!CommonUtil.isEmpty(text) && text.startsWith(CommonUtil.getString(R.string.log_auto_upload))) {
                    holder.hideItem();
                    return;
                }
                data = text;
            }
        } else if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            if (message.getContent() instanceof TextMessage) {
                final String text = ((TextMessage) message.getContent()).getContent();
                String extra = ((TextMessage) message.getContent()).getExtra();
                // Customer-service texts flag log uploads in extra with auto_upload_log set to 1.
                // A missing key or invalid JSON throws, is printed, and the text is shown.
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        JSONObject object = new JSONObject(extra);
                        int auto_upload_log = object.getInt("auto_upload_log");
                        if (auto_upload_log == 1) {
                            holder.hideItem();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                data = text;
            } else if (message.getContent() instanceof CSPullLeaveMessage) {
                data = ((CSPullLeaveMessage) message.getContent()).getContent();
            } else if (message.getContent() instanceof InformationNotificationMessage) {
                data = ((InformationNotificationMessage) message.getContent()).getMessage();
            }
        }
        if (!TextUtils.isEmpty(data)) {
            // A one-character message (e.g. "A") is centred in its bubble, longer text is left
            // aligned. Both branches set gravity, so a recycled view never keeps the wrong one.
            if (data.length() == 1) {
                content.setGravity(Gravity.CENTER);
            } else {
                content.setGravity(Gravity.LEFT);
            }
            // Customer-service text is treated as HTML markup; other conversations get the plain
            // text with the emoji SpannableFactory.
            if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
                content.setText(Html.fromHtml(data));
            } else {
                content.setText(data, TextView.BufferType.SPANNABLE);
                EmojiSpannableFactory emojiSpannableFactory = new EmojiSpannableFactory(content.getContext());
                content.setSpannableFactory(emojiSpannableFactory);
            }
        }
    }

    /**
     * Recall notice: the name shown depends on direction and conversation type. Group chats whose
     * name-hidden flag equals 1 show asterisks.
     */
    public static void bindRecallMessage(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_tip = holder.getView(R.id.tv_tip);

        TextView tv_time = holder.getView(R.id.tv_time);
        tv_time.setVisibility(View.GONE);
        setTimeVisibility(tv_time, message, lastMessage);

        if (message.getContent() instanceof RecallNotificationMessage) {
            setTimeVisibility(tv_time, message, lastMessage);
            String content = null;

            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                content = CommonUtil.getString(R.string.user_recalled_message, "您");
            } else {
                if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    content = CommonUtil.getString(R.string.user_recalled_message, "对方");
                } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    String groupId = message.getTargetId();
                    // getNameHiddenFlag is compared with 1; any other value shows the sender's
                    // name when it is known.
                    boolean nameHidden = GroupManager.getInstance().getNameHiddenFlag(Conversation.ConversationType.GROUP, groupId) == 1;
                    if (nameHidden) {
                        content = CommonUtil.getString(R.string.user_recalled_message, "***");
                    } else if (senderInfo != null && !CommonUtil.isEmpty(senderInfo.getName())) {
                        content = CommonUtil.getString(R.string.user_recalled_message, senderInfo.getName());
                    }
                }
            }
            // When no name could be chosen (e.g. a group sender without a cached name, or another
            // conversation type), the sender is fetched asynchronously and the tip is set when the
            // result arrives.
            if (!CommonUtil.isEmpty(content)) {
                tv_tip.setText(content, TextView.BufferType.SPANNABLE);
            } else {
                ImUserManager.getInstance().fetchUser(message.getSenderUserId(), new ResultCallback2<UserInfo2>() {
                    @Override
                    public void onResult(UserInfo2 result) {
                        if (result != null) {
                            tv_tip.setText(CommonUtil.getString(R.string.user_recalled_message, result.getName()), TextView.BufferType.SPANNABLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Centred tip row whose text comes from one of several content types. Some branches build
     * their own spans and return early; the rest fall through to the shared empty check at the
     * end.
     */
    public static void bindTextMessage(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo, String leaveMessageUrl) {
        TextView tv_tip = holder.getView(R.id.tv_tip);

        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);

        String content = null;

        if (message.getContent() instanceof ChitchatMessageContent) {
            com.pelrofen.zdao.im.entity.Message messageNew = ((ChitchatMessageContent) message.getContent()).getMessage();
            if (messageNew != null && messageNew.getContent() != null) {
                content = messageNew.getContent().getText();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // Mode 3 texts may contain a literal placeholder token, which is replaced with the
                // sender's name, or with the msg_no_name string when the name is unknown.
                if (messageNew.getMode() == 3 && content.contains("%EFFFDEADFFFE%")) {
                    String senderName = senderInfo == null || senderInfo.getName() == null ? CommonUtil.getString(R.string.msg_no_name) : senderInfo.getName();
                    content = content.replace("%EFFFDEADFFFE%", senderName);
                    EmojiSpannableFactory emojiSpannableFactory = new EmojiSpannableFactory(tv_tip.getContext());
                    tv_tip.setSpannableFactory(emojiSpannableFactory);
                } else if (messageNew.getMode() == 3 && content.contains(CommonUtil.getString(R.string.notification_permission_tip_element))) {
                    String elementName = CommonUtil.getString(R.string.notification_permission_tip_element);
                    int eleStart = content.indexOf(elementName);
                    if (eleStart != -1) {
                        int eleEnd = eleStart + elementName.length();
                        SpannableString span = new SpannableString(content);
                        ForegroundColorSpan fc = new ForegroundColorSpan(Color.parseColor("#003900"));
                        span.setSpan(fc, eleStart, eleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                NotificationUtils.openNotificationSettings(tv_tip.getContext(), null, null, null);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        };
                        span.setSpan(clickableSpan, eleStart, eleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
                        tv_tip.setText(span);
                        return;
                    }
                } else if (messageNew.getMode() == 3) {
                    CommonUtil.isEmpty(content);
                }
            }
        } else if (message.getContent() instanceof CSPullLeaveMessage) {
            content = ((CSPullLeaveMessage) message.getContent()).getContent();
            // The first occurrence of the leave-message string starts a link that opens
            // leaveMessageUrl. The span length is a fixed 2 characters, so only the first two
            // characters of that string are linked.
            if (!TextUtils.isEmpty(content) && content.contains(CommonUtil.getString(R.string.rc_cs_leave_message))) {
                int elementIndex = content.indexOf(CommonUtil.getString(R.string.rc_cs_leave_message));
                if (elementIndex > -1) {
                    SpannableString spannable = new SpannableString(content);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            CommonUtil.openUrl(holder.itemView.getContext(), leaveMessageUrl);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(Color.parseColor("#576B95"));
                        }
                    };
                    spannable.setSpan(clickableSpan, elementIndex, elementIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
                    tv_tip.setText(spannable);
                    return;
                }
            }

        } else if (message.getContent() instanceof InfoNotificationMessageContent) {
            com.pelrofen.zdao.im.entity.Message messageNew = ((InfoNotificationMessageContent) message.getContent()).getMessage();
            if (messageNew.getContent() != null) {
                content = messageNew.getContent().getText();
            }
        } else if (message.getContent() instanceof InformationNotificationMessage) {
            content = ((InformationNotificationMessage) message.getContent()).getMessage();
        } else if (message.getContent() instanceof RecallNotificationMessage) {
            // The recall name starts as asterisks, which also covers hidden-name groups and
            // senders without a name.
            setTimeVisibility(tv_time, message, lastMessage);
            String recallName = "***";
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                recallName = "您";
            } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                String groupId = message.getTargetId();
                boolean nameHidden = GroupManager.getInstance().getNameHiddenFlag(Conversation.ConversationType.GROUP, groupId) == 1;
                if (!nameHidden && senderInfo != null && !CommonUtil.isEmpty(senderInfo.getName())) {
                    recallName = senderInfo.getName();
                }
            } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                recallName = "对方";
            }
            content = CommonUtil.getString(R.string.user_recalled_message, recallName);
        } else if (message.getContent() instanceof NotifyMessageContent) {
            // Group notify text is formatted off the main thread by GroupNoticeFormatter. The
            // method returns at once, and the callback later shows or hides the row.
            final com.pelrofen.zdao.im.entity.Message.Notify2Group notify2Group = ((NotifyMessageContent) message.getContent()).getNotify2Group();
            final int messageId = message.getMessageId();
            // The message id is stored as a tag so the async result can tell whether this view was
            // rebound meanwhile. Stale results are dropped instead of showing another message's
            // notice.
            tv_tip.setTag(messageId);
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    GroupNoticeFormatter.getInstance().loadTextAsync(notify2Group, new ResultCallback2<String>() {
                        @Override
                        public void onResult(String notice) {
                            if (CommonUtil.isEqual(tv_tip.getTag(), messageId)) {
                                if (CommonUtil.isEmpty(notice)) {
                                    holder.hideItem();
                                } else {
                                    tv_tip.setText(notice);
                                    holder.showItem();
                                }
                            }
                        }
                    });
                }
            });
            return;
        }
        // Shared tail for the branches that did not return: empty text hides the row.
        if (TextUtils.isEmpty(content)) {
            holder.hideItem();
        } else {
            tv_tip.setText(content, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Static tip linking to profile editing; the HTML resource is coloured with the theme colour
     * and the time line is always hidden.
     */
    public static void bindCompleteProfileTip(ChatMessageViewHolder holder, Message message) {
        holder.getView(R.id.tv_time).setVisibility(View.GONE);
        TextView tv_tip = holder.getView(R.id.tv_tip);
        tv_tip.setText(Html.fromHtml(CommonUtil.formatColorString(CommonUtil.getString(R.string.show_complete_profile_html),
                CommonUtil.getColor(R.color.color_theme))));
        tv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.action("private_message", "click_personal_info_obtain");
                EditProfileActivity.start(v.getContext());
            }
        });
    }

    /**
     * Person card built from PersonDataPartOne; without base info the row is hidden.
     */
    public static void bindPersonCard(ChatMessageViewHolder holder, PersonDataPartOne personData) {
        if (personData != null && personData.getData() != null && personData.getData().getBaseInfo() != null) {
            final PersonDataPartOne.BaseInfo baseInfo = personData.getData().getBaseInfo();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonDetailActivity.start(v.getContext(), baseInfo.getCpId(), baseInfo.getUType());
                }
            });
            OvalImageView iv_avatar = holder.getView(R.id.iv_avatar);
            ImageLoader.loadImageResized(holder.itemView.getContext(), baseInfo.getAvatar(),
                    R.drawable.img_default_avatar_50, iv_avatar, 50);
            FlowLayoutPlus fl_name_panel = holder.getView(R.id.fl_name_panel);
            fl_name_panel.setGravity(Gravity.RIGHT);
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText(baseInfo.getName());
            View tv_auth = holder.getView(R.id.tv_auth);
            View tv_un_auth = holder.getView(R.id.tv_un_auth);
            View tv_vip = holder.getView(R.id.tv_vip);
            tv_auth.setVisibility(baseInfo.isAuth() ? View.VISIBLE : View.GONE);
            tv_un_auth.setVisibility(baseInfo.isAuth() ? View.GONE : View.VISIBLE);
            tv_vip.setVisibility(baseInfo.isVip() ? View.VISIBLE : View.GONE);
            TextView tv_description = holder.getView(R.id.tv_description);
            tv_description.setText(baseInfo.getPositionAndCompany());
            tv_description.setVisibility(TextUtils.isEmpty(tv_description.getText()) ? View.GONE : View.VISIBLE);
            TextView tv_responsible = holder.getView(R.id.tv_responsible);
            tv_responsible.setText(CommonUtil.getString(R.string.person_detail_business, baseInfo.getBusiness()));
            tv_responsible.setVisibility(TextUtils.isEmpty(baseInfo.getBusiness()) ? View.GONE : View.VISIBLE);
            FlowLayoutPlus fl_tag_container = holder.getView(R.id.fl_tag_container);
            // The tag row is limited to one line and cleared first, because recycled rows still
            // hold old tag views.
            fl_tag_container.setLineNum(1);
            fl_tag_container.removeAllViews();
            // Tags are the relation flags (same city, same industry, common friends) followed by
            // the familiar tags, capped at 10 views.
            List tags = new ArrayList<>(10);
            PersonDataPartOne.Relation relation = personData.getData().getRelation();
            if (relation != null) {
                if (relation.isSameTownCity()) {
                    tags.add("同城");
                }
                if (relation.isSameIndustry()) {
                    tags.add("同行");
                }
                try {
                    // The common-friends tag is added only when the parsed mutual-friend count is
                    // above zero; a NumberFormatException is printed and ignored.
                    if (NumberUtils.parseInt(relation.getMutualFriendCount()) > 0) {
                        tags.add(CommonUtil.getString(R.string.common_friend));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            PersonDataPartOne.TagInfo tagInfo = personData.getData().getTagInfo();
            if (tagInfo != null && tagInfo.getFamiliar() != null) {
                tags.addAll(tagInfo.getFamiliar());
            }
            int count = Math.min(10, tags.size());
            for (int i = 0; i < count; i++) {
                TextView tagTv = new TextView(holder.itemView.getContext());
                tagTv.setTextColor(CommonUtil.getColor(R.color.color_666666));
                tagTv.setText((CharSequence) tags.get(i));
                tagTv.setTextSize(11);
                tagTv.setPadding(CommonUtil.dp2px(5), CommonUtil.dp2px(2), CommonUtil.dp2px(5), CommonUtil.dp2px(2));
                tagTv.setBackgroundResource(R.drawable.shape_rect_stroke_e9e9e9_3dp);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = CommonUtil.dp2px(5);
                tagTv.setLayoutParams(params);
                fl_tag_container.addView(tagTv);
            }
            TextView tv_friend_and_viewed = holder.getView(R.id.tv_friend_and_viewed);
            // The friends, interactions and views line shows only when the description is empty,
            // and the divider follows its visibility.
            tv_friend_and_viewed.setVisibility(TextUtils.isEmpty(baseInfo.getDescription()) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.line).setVisibility(tv_friend_and_viewed.getVisibility());
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String text = CommonUtil.getString(R.string.friend_and_viewed, baseInfo.getFriendCount(), baseInfo.getInteractionCount(),
                    baseInfo.getPv());
            builder.append(text);
            // The first highlight is placed at 0 without a search, so the string resource must
            // begin with the friend count. The other two counts are searched from the end of the
            // previous one, so a digit that occurs earlier is not picked; e.g. "12 friends, 1
            // chat, 1 view" highlights three separate ranges.
            int friendEnd = baseInfo.getFriendCount().length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FE8F12")), 0, friendEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0, friendEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int interactionStart = text.indexOf(baseInfo.getInteractionCount(), friendEnd);
            int interactionEnd = baseInfo.getInteractionCount().length() + interactionStart;
            // A count that is not found gives -1 and skips its spans; pvStart is then searched
            // from interactionEnd, which is the count's length minus 1.
            if (interactionStart != -1) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FE8F12")), interactionStart, interactionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(14, true), interactionStart, interactionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int pvStart = text.indexOf(baseInfo.getPv(), interactionEnd);
            int pvEnd = baseInfo.getPv().length() + pvStart;
            if (pvStart != -1) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FE8F12")), pvStart, pvEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(14, true), pvStart, pvEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_friend_and_viewed.setText(builder);
            return;
        }
        holder.hideItem();
    }

    /**
     * Needs the sender's cpId for the similar-people link; rows without it are hidden.
     */
    public static void bindSimilarColleague(ChatMessageViewHolder holder, Message message, final Message lastMessage, final UserInfo2 senderInfo) {
        if (senderInfo == null || CommonUtil.isEmpty(senderInfo.getCpId())) {
            holder.hideItem();
            return;
        }
        final com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        if (messageNew == null || messageNew.getContent() == null) {
            holder.hideItem();
        } else {
            TextView tv_time = holder.getView(R.id.tv_time);
            setTimeVisibility(tv_time, message, lastMessage);
            String extraData = messageNew.getContent().getExtraObject();
            // Extra is a JSON object with optional colleague and similar strings.
            JsonObject extraJson = GsonUtil.getGson().fromJson(extraData, JsonObject.class);
            if (extraJson != null) {
                JsonElement element = extraJson.get("colleague");
                JsonElement element_similar = extraJson.get("similar");
                String colleague = element == null ? null : element.getAsString();
                String similar = element_similar == null ? null : element_similar.getAsString();
                // With both missing the row is hidden, but binding continues and leaves both
                // sections gone.
                if (CommonUtil.isEmpty(colleague) && CommonUtil.isEmpty(similar)) {
                    holder.hideItem();
                }
                View view = holder.getView(R.id.view_line2);
                // The divider line shows only when both sections do.
                if (!CommonUtil.isEmpty(colleague) && !CommonUtil.isEmpty(similar)) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }

                View cl_similarity = holder.getView(R.id.cl_similarity);
                View cl_collegue = holder.getView(R.id.cl_collegue);
                cl_collegue.setVisibility(CommonUtil.isEmpty(colleague) ? View.GONE : View.VISIBLE);
                cl_similarity.setVisibility(CommonUtil.isEmpty(similar) ? View.GONE : View.VISIBLE);
                TextView tv_collegue = holder.getView(R.id.tv_collegue);
                tv_collegue.setText(colleague);
                TextView tv_similar = holder.getView(R.id.tv_similar);
                tv_similar.setText(similar);
                cl_similarity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecmdDataActivity.startRecmdData(v.getContext(), "similar_person", senderInfo.getCpId());
                    }
                });
                cl_collegue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmployeeListActivity.start(v.getContext(), null);
                    }
                });
            }
        }
    }

    /**
     * Turns every occurrence of each clickMap key in the tip text into a link to that key's URL.
     */
    public static void bindClickableTip(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        if (messageNew == null || messageNew.getContent() == null) {
            return;
        }
        com.pelrofen.zdao.im.entity.Message.MessageContent content = messageNew.getContent();
        HashMap<String, String> clickMap = content.getClickMap();
        final TextView tv_tip = holder.getView(R.id.tv_tip);
        String text = content.getText();
        if (CommonUtil.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        if (clickMap != null) {
            for (final Map.Entry<String, String> entry : clickMap.entrySet()) {
                if (entry == null || CommonUtil.isEmpty(entry.getKey())) {
                    continue;
                }
                String key = entry.getKey();
                int index = text.indexOf(key);
                // Occurrences are found without overlap by restarting the search after each match;
                // e.g. key ab in abab yields spans 0-2 and 2-4, and key aa in aaa yields only 0-2.
                while (index >= 0 && index < text.length()) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            CommonUtil.openUrl(tv_tip.getContext(), entry.getValue());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(CommonUtil.getColor(R.color.color_576b95));
                        }
                    };
                    spannable.setSpan(clickableSpan, index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = text.indexOf(key, index + key.length());
                }
            }
        }
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
        tv_tip.setText(spannable);
    }

    public static void bindSendChatShare(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        bindChatShare(message, holder);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
        setLongClickForward(message, holder.getView(R.id.layout_container));
    }

    public static void bindReceiveChatShare(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        bindChatShare(message, holder);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
    }

    /**
     * Group share cards pass null sender info to setStatusIcon, so the failure listener also
     * receives null.
     */
    public static void bindSendShareCard(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setLongClickForward(message, holder.getView(R.id.layout_container));
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), null);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
        bindShareCard(holder, message);
    }

    /**
     * Received share cards still call setStatusIcon.
     */
    public static void bindReceiveShareCard(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setLongClickForward(message, holder.getView(R.id.layout_container));
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), null);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
        bindShareCard(holder, message);
    }

    /**
     * Sizes the voice bubble by duration in seconds, clamped to 60: 25 dp for 0 or less, 25 dp
     * plus a tenth of 75 dp per second up to 10 s, a flat 90 dp for 11 to 20 s, and 70 dp plus 1
     * dp for each second over 10 beyond that.
     */
    private static void setAudioDurationWidth(Message message, TextView textView) {
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        if (messageNew == null) {
            return;
        }
        com.pelrofen.zdao.im.entity.Message.Audio audio = messageNew.getContent().getAudio();
        if (audio == null) {
            return;
        }
        final int padSize = 25;
        int duration = audio.getDuration();
        int totalSize = CommonUtil.dp2px(padSize);
        if (duration > 60) {
            duration = 60;
        }
        if (duration > 0 && duration <= 10) {
            // dp2px(75)/10 is integer pixel division; at density 3 that is 225/10 = 22 px per
            // second, so 5 s gives 75 + 110 = 185 px.
            totalSize = CommonUtil.dp2px(padSize) + CommonUtil.dp2px(75) / 10 * duration;
        } else if (duration > 10 && duration <= 20) {
            totalSize = CommonUtil.dp2px(90);
        } else if (duration > 20) {
            // E.g. 30 s gives 70 + 20 = 90 dp, and 60 s or more gives 120 dp.
            totalSize = CommonUtil.dp2px(70) + CommonUtil.dp2px(1) * (duration - 10);
        }
        textView.setMinWidth(totalSize);
        // The label shows the clamped value, so a 75 s clip reads 60''.
        textView.setText(duration + "''");
    }

    /**
     * Turns the wallet-balance keyword inside the returned-packet text into a link to the balance
     * screen.
     */
    public static void bindRedPacketReturned(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        final TextView tv_tips = holder.getView(R.id.tv_tips);
        String text = CommonUtil.getString(R.string.red_packet_returned_done);
        String keyword = CommonUtil.getString(R.string.wallet_balance);
        int startIndex = text.indexOf(keyword);
        new ClickableSpanHelper().setClickableSpan(tv_tips, text, startIndex, keyword.length(), R.color.color_576b95, new ClickableSpanHelper.SpanClickListener() {
            @Override
            public void onSpanClick() {
                WalletBalanceActivity.start(tv_tips.getContext());
            }
        });
    }

    /**
     * Switches the card to its plain-tip layout, reversing the reset done in bindSysNotifyStatus.
     */
    private static void bindSysNotifyTips(ChatMessageViewHolder holder, com.pelrofen.zdao.im.entity.Message.SysNotify sysNotify) {
        TextView tv_tip = holder.getView(R.id.tv_tip);
        tv_tip.setText(sysNotify.getTips());
        holder.getView(R.id.tv_tip).setVisibility(View.VISIBLE);
        holder.getView(R.id.layout_progress).setVisibility(View.GONE);
        holder.getView(R.id.layout_contact_again).setVisibility(View.GONE);
    }

    /**
     * Fills the title and only the first body entity's text; empty values leave those views as
     * they were.
     */
    private static void bindSysNotifyContent(ChatMessageViewHolder holder, com.pelrofen.zdao.im.entity.Message.SysNotify sysNotify, String senderCpId) {
        if (sysNotify == null) {
            return;
        }
        String title = sysNotify.getTitle();
        if (!CommonUtil.isEmpty(title)) {
            TextView tv_title = holder.getView(R.id.tv_title);
            tv_title.setText(title);
        }
        List<com.pelrofen.zdao.im.entity.Message.BodyEntity> bodyEntities = sysNotify.getBodyEntities();
        if (!CommonUtil.isEmptyList(bodyEntities)) {
            com.pelrofen.zdao.im.entity.Message.BodyEntity entity = bodyEntities.get(0);
            String text = entity.getText();
            if (!CommonUtil.isEmpty(text)) {
                TextView tv_content = holder.getView(R.id.tv_content);
                tv_content.setText(text);
            }
        }
        setSendAndPhoneClicks(holder.itemView, senderCpId, senderCpId);
    }

    /**
     * Wires the two action areas when the layout has them: cl_send opens the amount dialog, and
     * cl_phone opens PhoneContactActivity with the given cpId and name.
     */
    private static void setSendAndPhoneClicks(View itemView, final String senderCpId, final String currentName) {
        final View cl_send = itemView.findViewById(R.id.cl_send);
        View cl_phone = itemView.findViewById(R.id.cl_phone);
        if (cl_send != null) {
            cl_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedPacketAmountDialog dialog = new RedPacketAmountDialog(cl_send.getContext(), "", true);
                    dialog.setCloseListener(new RedPacketAmountDialog.OnCloseListener() {
                        @Override
                        public void onClose() {

                        }
                    });
                    dialog.show();
                }
            });
        }
        if (cl_phone != null) {
            cl_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneContactActivity.start(v.getContext(), senderCpId, currentName);
                }
            });
        }
    }

    /**
     * Plays the clip once if the message extra JSON has autoPlay true, rewriting the flag to false
     * in the extra before playing. Returns true only when auto-play was requested and a path
     * exists; a missing or non-JSON extra returns false.
     */
    private static boolean autoPlayAudio(Message message, com.pelrofen.zdao.im.entity.Message.Audio audio, View view, Context context) {
        String extra = message.getExtra();
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        boolean autoPlay = false;
        try {
            JSONObject json = new JSONObject(extra);
            // getBoolean throws when autoPlay is absent, so the put and setExtra are skipped and
            // the extra stays unchanged.
            autoPlay = json.getBoolean("autoPlay");
            //防止重新setListener的时候重复播放
            json.put("autoPlay", false);
            message.setExtra(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String path = audio.getPath();
        if (!TextUtils.isEmpty(path) && autoPlay) {
            // Auto-play always uses mode 1 and the path converted by CommonUtil.toPlayableUrl,
            // without the local-file search the tap handler performs.
            Uri uri = Uri.parse(CommonUtil.toPlayableUrl(path));
            AudioPlayer.getInstance().play(context, 1, uri, new AudioPlayCallback(message, audio, view));
        } else if (TextUtils.isEmpty(path)) {
            CommonUtil.showToast(R.string.audio_url_invalid);
            return false;
        }
        return autoPlay;
    }

    /**
     * Builds the gallery for PhotoListActivity from every image-like message in the adapter, in
     * reverse adapter order. It opens at the tapped image's index with a shared-element transition
     * named head_icon. Contexts that are not an Activity do nothing.
     */
    public static void openImagePreview(Context context, View view, String imageURL, MessageAdapter adapter) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "head_icon")
                    .toBundle();
            List<String> urlList = new LinkedList<String>();
            LinkedList<ChatPhotoEntity> params = new LinkedList<ChatPhotoEntity>();
            if (!CommonUtil.isEmptyList(adapter.getData())) {
                boolean isGif = false;
                for (Message im : adapter.getData()) {
                    if (im == null || im.getContent() == null) {
                        continue;
                    }
                    String uri = null;
                    if (im.getContent() instanceof ChitchatMessageContent || im.getContent() instanceof CustomFileMessage) {

                        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(im);

                        // Only app messages whose msgType is 2 are taken. Their URL prefers an
                        // existing local file, then the path mapping table, then the remote
                        // imgUrl.
                        if (messageNew != null && messageNew.getMsgType() == 2 && messageNew.getContent() != null) {
                            String localUri = messageNew.getContent().getLocalUrl();
                            if (!TextUtils.isEmpty(localUri) && new File(localUri).exists()) {
                                uri = "file://" + localUri;
                            } else {
                                QueryBuilder<ContactRef> queryBuilder = DatabaseManager.getDaoSession().getFileLocalPathMapDao().queryBuilder();
                                queryBuilder.where(FileLocalPathMapDao.Properties.MessageId.eq(messageNew.getMsgId()));
                                ContactRef localPathMap = queryBuilder.unique();
                                localUri = localPathMap != null && localPathMap.getNote() != null ? localPathMap.getNote() : "";
                                if (!CommonUtil.isEmpty(localUri)) {
                                    uri = "file://" + localUri;
                                } else {
                                    uri = messageNew.getContent().getImgUrl();
                                }
                            }

                            isGif = messageNew.getContent().isGif();
                        }

                    } else if (im.getContent() instanceof ImageMessage) {
                        Uri localUri = ((ImageMessage) im.getContent()).getLocalUri();
                        Uri remoteUri = ((ImageMessage) im.getContent()).getRemoteUri();
                        if (localUri != null) {
                            uri = localUri.getScheme() == null ? "file://" + localUri.toString() : localUri.toString();
                        } else if (remoteUri != null) {
                            uri = remoteUri.toString();
                        }
                    } else if (im.getContent() instanceof FileMessage) {
                        Uri remoteUri = ((FileMessage) im.getContent()).getMediaUrl();
                        if (remoteUri == null) {
                            continue;
                        }
                        uri = remoteUri.toString();
                        // File messages count as images when the URL contains .jpg, .jpeg or .png
                        // anywhere, which also accepts URLs with a query string after the
                        // extension.
                        if (!uri.endsWith(".jpg") && !uri.endsWith(".png") && !uri.endsWith(".jpeg")
                                && !uri.contains(".jpg") && !uri.contains(".jpeg") && !uri.contains(".png")) {
                            continue;
                        }
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        // urlList is filled at the head while params is appended and reversed
                        // afterwards, so both end in the same reversed order and one index
                        // addresses the same photo in each; e.g. adapter images A, B, C give C, B,
                        // A in both.
                        urlList.add(0, uri);
                        params.add(new ChatPhotoEntity(uri, isGif));
                    }
                }
            }
            Collections.reverse(params);
            // indexOf compares whole strings, so the URL passed by the bind method must match an
            // entry built here exactly; otherwise -1 is passed.
            PhotoListActivity.start(activity, bundle, urlList.indexOf(imageURL), params);
        }
    }

    /**
     * Ignores an empty cpId; opens the detail page with user type 0.
     */
    public static void openPersonDetail(Context context, String cpId) {
        if (!CommonUtil.isEmpty(cpId)) {
            PersonDetailActivity.start(context, cpId, 0);
        }
    }

    public static void bindSendProducts(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setStatusIcon(message, holder.getView(R.id.icon_status), holder.getView(R.id.tv_status), senderInfo);
        bindProductItem(message, holder, true);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.SEND);
    }

    /**
     * Shows only the first product. Content is cast to ChitchatMessageContent without a check, so
     * only that type may be routed here.
     */
    private static void bindProductItem(Message message, ChatMessageViewHolder holder, boolean isSend) {
        List<com.pelrofen.zdao.im.entity.Message.Product> products = ((ChitchatMessageContent) message.getContent()).getMessage().getContent().getProducts();
        if (products != null && products.size() > 0) {
            final com.pelrofen.zdao.im.entity.Message.Product product = products.get(0);
            TextView nameTv = holder.getView(R.id.tv_item_name);
            // Sent and received cards use different name colours.
            nameTv.setTextColor(CommonUtil.getColor(isSend ? R.color.color_212121 : R.color.color_333333));
            nameTv.setText(product.getProductName());

            ImageView icon = holder.getView(R.id.img_pic);
            String picUrl = product.getProductUrl();
            ImageLoader.loadImage(icon.getContext(), picUrl, R.drawable.img_default_product, icon);
            final String companyId = product.getCompanyId();

            // Click and long press are attached only when the layout has a layout_container.
            View content = holder.itemView.findViewById(R.id.layout_container);
            if (content != null) {
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.start(v.getContext(), companyId, product.getProductId());
                    }
                });
                setLongClickForward(message, content);
            }
        }
    }

    public static void bindReceiveCard(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        bindCardContent(message, holder, senderInfo);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
    }

    public static void bindReceivePopup(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
        bindPopContent(message, holder, Message.MessageDirection.RECEIVE);
    }

    /**
     * The direction picks which side of the pop content is shown: popFrom for SEND, popTo for
     * RECEIVE. A missing message, another content type or missing pop content returns without
     * touching the views.
     */
    private static void bindPopContent(Message message, ChatMessageViewHolder holder, Message.MessageDirection direction) {
        if (message == null) {
            return;
        }
        if (!(message.getContent() instanceof ChitchatMessageContent)) {
            return;
        }
        com.pelrofen.zdao.im.entity.Message msg = ((ChitchatMessageContent) message.getContent()).getMessage();
        if (msg == null || msg.getContent() == null) {
            return;
        }
        com.pelrofen.zdao.im.entity.Message.PopContent popContent = null;
        if (direction == Message.MessageDirection.SEND) {
            popContent = msg.getContent().getPopFrom();
        } else {
            popContent = msg.getContent().getPopTo();
        }
        if (popContent == null) {
            return;
        }
        TextView tv_title = holder.getView(R.id.tv_title);
        String title = popContent.getPopTitle();
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
        String content = popContent.getPopText();
        // Empty body text returns after the title is set, leaving the body and button views as
        // they were.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String replaceContent = popContent.getPopTextDel();
        if (!TextUtils.isEmpty(replaceContent) && content.contains(replaceContent)) {
            // The removal text is matched literally.
            content = content.replace(replaceContent, "");
        }
        TextView tv_content = holder.getView(R.id.tv_content);
        tv_content.setText(content);
        // Link keys are searched in the text after removal, so a key inside the removed part gets
        // no link.
        applyLinkSpans(tv_content, popContent.getExtra(), content);
        View line = holder.getView(R.id.view_divider);
        TextView tv_to_direct = holder.getView(R.id.tv_to_direct);
        List<com.pelrofen.zdao.im.entity.Message.PopButn> buttons = popContent.getButns();
        // Button and divider are hidden first, then shown only for a first button with label text;
        // later buttons are ignored.
        tv_to_direct.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        if (buttons != null && buttons.size() > 0) {
            final com.pelrofen.zdao.im.entity.Message.PopButn button = buttons.get(0);
            if (button != null && !TextUtils.isEmpty(button.getPopbutn())) {
                tv_to_direct.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tv_to_direct.setText(button.getPopbutn());
                tv_to_direct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.openUrl(tv_to_direct.getContext(), button.getPopurl());
                        if (msg.getContent().getMisc() != null) {
                            msg.getContent().getMisc().getTtype();
                        }
                    }
                });
            }
        }
    }

    public static void bindReceiveFile(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_container).setVisibility(View.VISIBLE);
        bindFileContent(message, false, holder);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
    }

    /**
     * Shows a file bubble and decides at bind time whether a complete local copy exists. A tap
     * opens that copy with an external app, or starts FilePreviewActivity with the remote URL.
     */
    private static void bindFileContent(Message message, boolean isSending, ChatMessageViewHolder holder) {
        final com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);

        if (messageNew == null || messageNew.getContent() == null) {
            return;
        }
        final String url = messageNew.getContent().getFileUrl();
        final String fileName = messageNew.getContent().getFileName();
        final long fileSize = messageNew.getContent().getFileSize();

        TextView tvName = holder.getView(R.id.tv_file_name);
        TextView tvSize = holder.getView(R.id.tv_file_size);

        tvName.setText(fileName);
        tvSize.setText(FileUtils2.formatFileSize(fileSize));
        final ProgressImageView icon = holder.getView(R.id.img_pic);
        icon.setImageResource(FileIconUtils.getIconByName(fileName));

        String openPath = messageNew.getContent().getLocalUrl();
        // The fallback copy lives in FilePreviewActivity.baseDir under the file's name. It counts
        // only if it stays inside that directory after canonicalisation, exists, and is at least
        // the expected size; e.g. a name ../a.pdf is rejected, and a 500-byte file for a 1000-byte
        // message counts as incomplete.
        if (openPath == null || !new File(openPath).exists()) {
            File fileDir = new File(String.valueOf(FilePreviewActivity.baseDir));
            File file = new File(FilePreviewActivity.baseDir + File.separator + fileName);
            if (isInsideDir(fileDir, file) && file.exists() && file.length() >= fileSize) {
                openPath = file.getAbsolutePath();
            } else {
                openPath = null;
            }
        }
        // A ready local copy is shown as 100% progress.
        if (openPath != null) {
            icon.setProgress(100);
        }

        final String finalOpenPath = openPath;
        holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalOpenPath != null) {
                    Intent intent = FileOpenUtil.createOpenIntent(finalOpenPath);
                    // resolveActivity checks that some installed app can handle the intent before
                    // it is started, avoiding ActivityNotFoundException; otherwise a fixed toast
                    // is shown.
                    if (intent != null && intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                        v.getContext().startActivity(intent);
                    } else {
                        CommonUtil.showToastText("无可用的打开方式");
                    }
                } else {
                    FilePreviewActivity.start(v.getContext(), url, fileName, fileSize, messageNew.getMsgId());
                }
            }
        });
        setLongClickForward(message, holder.getView(R.id.layout_container));

    }

    /**
     * Compares canonical paths, which resolve .. segments and symlinks, and appends a separator to
     * the directory so a sibling such as /data/files2/a is not accepted for /data/files. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public static void bindReceiveProducts(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        bindProductItem(message, holder, false);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
    }

    /**
     * setTlButtons may replace the text bound just before it with the TL content text, so it must
     * run after bindTextContent.
     */
    public static void bindReceiveTextWithProducts(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_content = holder.getView(R.id.tv_content);
        bindTextContent(holder, tv_content, message, false);
        setLongClickForward(message, tv_content);
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        LinearLayout layout_items = holder.getView(R.id.layout_product);
        bindProductList(message, layout_items, true);
        LinearLayout layout_buttons = holder.getView(R.id.layout_buttons);
        setTlButtons(message, layout_buttons, tv_content);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
        TextView tv_tips = holder.getView(R.id.tv_tips);
        setToTips(message, senderInfo, tv_tips);
    }

    public static void bindReceiveAudio(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);

        TextView tv_duration = holder.getView(R.id.tv_duration);
        setAudioDurationWidth(message, tv_duration);
        setLongClickForward(message, holder.getView(R.id.layout_container));
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
        VoiceAnimateTextView icon_play = holder.getView(R.id.icon_play);
        // The received voice icon is rotated 180 degrees to face the opposite way from sent
        // bubbles.
        icon_play.setRotation(180);

        bindAudioControls(message, holder.getView(R.id.layout_container), holder.getView(R.id.view_listened), icon_play, Message.MessageDirection.RECEIVE);
        // Preloading runs on every bind of a received voice message.
        preloadAudio(message);
    }

    /**
     * Downloads received voice clips (msgType 4) into FileCache on a pool thread when they are not
     * cached yet, so the tap handler later finds them through getVoiceFile.
     */
    private static void preloadAudio(Message message) {
        if (message != null && message.getMessageDirection() != Message.MessageDirection.SEND) {
            final com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
            if (messageNew == null) {
                return;
            }
            if (messageNew.getMsgType() != 4) {
                return;
            }
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    String audioUrl = null;
                    com.pelrofen.zdao.im.entity.Message.MessageContent content = messageNew.getContent();
                    com.pelrofen.zdao.im.entity.Message.Audio audio = content != null ? content.getAudio() : null;
                    if (audio != null) {
                        audioUrl = audio.getPath();
                    }
                    if (!FileCache.getInstance().hasVoice(audioUrl)) {
                        //预缓存
                        FileCache.getInstance().downloadVoice(audioUrl);
                    }
                }
            });
        }
    }

    /**
     * Card about online reminders; the subscribed state is read once from UserPermissionUtil at
     * bind time.
     */
    public static void bindReceiveTcard(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        if (messageNew == null || messageNew.getContent() == null || messageNew.getContent().getTcard() == null) {
            return;
        }
        final com.pelrofen.zdao.im.entity.Message.TCard card = messageNew.getContent().getTcard();
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
        final TextView subscribeTv = holder.getView(R.id.tv_subscribe_status);
        final boolean subscribed = UserPermissionUtil.isOnLineRemind();

        TextView tv_content = holder.getView(R.id.tv_content);
        tv_content.setText(card.getText());

        final com.pelrofen.zdao.im.entity.Message.TCardContent content = card.getCard();
        if (content != null) {
            TextView tv_company = holder.getView(R.id.tv_company);
            tv_company.setText(content.getCompanyName());
            TextView tv_item_dep_pos = holder.getView(R.id.tv_item_dep_pos);
            tv_item_dep_pos.setText(content.getPosition());
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText(content.getName());

            ImageView icon_vip = holder.getView(R.id.icon_vip);
            // Flags are compared with 1; any other value hides the badge.
            if (content.getVipFlag() == 1) {
                icon_vip.setVisibility(View.VISIBLE);
            } else {
                icon_vip.setVisibility(View.GONE);
            }

            ImageView icon_auth = holder.getView(R.id.icon_auth);
            if (content.getAuthFlag() == 1) {
                icon_auth.setVisibility(View.VISIBLE);
            } else {
                icon_auth.setVisibility(View.GONE);
            }

            RoundRectImageView image = holder.getView(R.id.img_pic);
            // The avatar is loaded resized to 50 dp converted to pixels.
            ImageLoader.loadImageResized(image.getContext(), content.getAvatar(), R.drawable.img_default_avatar_50, image, CommonUtil.dp2px(50));
            holder.getView(R.id.layout_person).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonDetailActivity.start(v.getContext(), content.getCpid(), content.getUtype());
                }
            });
        }

        // When subscribed, the status text becomes an unsubscribe action that asks for
        // confirmation and then posts UnsubscribeEvent with the conversation target id. When not
        // subscribed, the success text is shown and the listener is cleared so a recycled row
        // cannot trigger it.
        if (subscribed) {
            subscribeTv.setTextColor(CommonUtil.getColor(R.color.color_4d87ee));
            subscribeTv.setText(R.string.unsubscribe_notice);
            subscribeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribed) {
                        AlertDialogHelper dialog = new AlertDialogHelper(v.getContext());
                        dialog.setTitle(R.string.title_notification);
                        dialog.setMessage(R.string.unsubscribe_content);
                        dialog.setPositiveButton(R.string.unsubscribe_notice, new AlertDialogHelper.PositiveListener() {
                            @Override
                            public void onPositiveClick() {
                                EventBus.getDefault().post(new UnsubscribeEvent(message.getTargetId()));
                            }
                        });
                        dialog.setNegativeButton(R.string.think_about, new AlertDialogHelper.NegativeListener() {
                            @Override
                            public void onNegativeClick() {

                            }
                        });
                        dialog.show();
                    }
                }
            });
        } else {
            subscribeTv.setTextColor(CommonUtil.getColor(R.color.color_999999));
            subscribeTv.setText(R.string.unsubscribe_notice_success);
            subscribeTv.setOnClickListener(null);
        }

    }

    /**
     * Unlike the sent variant, the map image is always loaded from the location's image URL, with
     * no bitmap cache lookup.
     */
    public static void bindReceiveLocation(ChatMessageViewHolder holder, Message message, Message lastMessage, UserInfo2 senderInfo) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        setLongClickForward(message, holder.getView(R.id.layout_container));
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
        setToTips(message, senderInfo, (TextView) holder.getView(R.id.tv_tips));

        com.pelrofen.zdao.im.entity.Message.Location location = RongIMManager.getInstance().getLocation2(message);
        if (location == null) {
            holder.hideItem();
        } else {
            holder.showItem();
            TextView tv_address_name = holder.getView(R.id.tv_address_name);
            tv_address_name.setText(location.getName());
            TextView tv_address = holder.getView(R.id.tv_address);
            tv_address.setText(location.getAddress());
            ImageView img_map = holder.getView(R.id.img_map);
            Glide.with(img_map.getContext()).load(location.getImg()).centerCrop().into(img_map);
            final View container_layout = holder.getView(R.id.layout_container);
            container_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapPreviewActivity.start(container_layout.getContext(), location.getLat(), location.getLng(), location.getAddress());
                }
            });
        }
    }

    /**
     * Loads a received image. When the size is unknown it fetches the bitmap once to learn its
     * real size, stores that in the message and resizes the bubble, so later binds take the
     * known-size path.
     */
    public static void bindReceiveImage(final ChatMessageViewHolder holder, final Message message, Message lastMessage, final MessageAdapter adapter, final int position) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
        final ImageView image_bubble = holder.getView(R.id.image_bubble);
        int imageWidth = 0;
        int imageHeight = 0;
        String url = null;
        boolean isGif = false;
        if (message.getContent() instanceof ChitchatMessageContent) {
            com.pelrofen.zdao.im.entity.Message messageNew = ((ChitchatMessageContent) message.getContent()).getMessage();
            // A chitchat message without an entity shows a blank white bubble and gets no click or
            // long-press handler.
            if (messageNew == null) {
                image_bubble.setImageResource(R.color.color_white);
                return;
            }
            imageWidth = messageNew.getContent().getImgWidth();
            imageHeight = messageNew.getContent().getImgHeight();
            url = messageNew.getContent().getImgUrl();
            isGif = messageNew.getContent().isGif();
        } else if (message.getContent() instanceof ImageMessage) {
            Uri imageUri = ((ImageMessage) message.getContent()).getRemoteUri();
            url = imageUri == null ? null : imageUri.toString();
        } else if (message.getContent() instanceof FileMessage) {
            Uri imageUri = ((FileMessage) message.getContent()).getMediaUrl();
            url = imageUri == null ? null : imageUri.toString();
        }

        if (imageWidth != 0 && imageHeight != 0) {
            resizeImageView(image_bubble, imageWidth, imageHeight);
        } else {
            // The default 120x160 dp is passed through resizeImageView, so it is clamped just like
            // a real image size.
            resizeImageView(image_bubble, CommonUtil.dp2px(120), CommonUtil.dp2px(160));
            // The adapter position is stored as a tag so the asynchronous result can check that
            // the view was not recycled for another row; a mismatch drops the result.
            image_bubble.setTag(R.id.im_image, position);

            ImageLoader.loadBitmapDefault(image_bubble.getContext(), url, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource == null) {
                        return false;
                    }
                    if (position == NumberUtils.toInt(image_bubble.getTag(R.id.im_image))) {
                        final int imgWidth = resource.getWidth();
                        final int imgHeight = resource.getHeight();
                        if (message.getContent() instanceof ChitchatMessageContent) {
                            com.pelrofen.zdao.im.entity.Message messageNew = ((ChitchatMessageContent) message.getContent()).getMessage();
                            // Writing the measured size into the message content makes the next
                            // bind go through the known-size branch.
                            if (messageNew != null && messageNew.getContent() != null) {
                                messageNew.getContent().setImgWidth(imgWidth);
                                messageNew.getContent().setImgHeight(imgHeight);
                            }
                        }
                        // Resize and bitmap are applied through MainThreadExecutor, reading
                        // image_bubble again from the holder.
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                ImageView image_bubble = holder.getView(R.id.image_bubble);
                                resizeImageView(image_bubble, imgWidth, imgHeight);
                                image_bubble.setImageBitmap(resource);
                            }
                        });
                    }
                    // Returning false lets Glide continue its normal handling of the result.
                    return false;
                }
            });
        }

        // The regular load runs as well, independent of the size probe above.
        if (isGif) {
            ImageLoader.loadGif(image_bubble.getContext(), url, R.color.color_white, image_bubble);
        } else {
            ImageLoader.loadImage(image_bubble.getContext(), url, R.color.color_white, image_bubble);
        }
        final String finalUrl = url;
        image_bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePreview(image_bubble.getContext(), image_bubble, finalUrl, adapter);
            }
        });
        setLongClickForward(message, image_bubble);
    }

    public static void bindReceiveVideo(ChatMessageViewHolder holder, Message message, Message lastMessage) {
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        holder.getView(R.id.layout_receive_container).setVisibility(View.VISIBLE);
        bindVideoContent(holder, message, Message.MessageDirection.RECEIVE);
        MessageItemHelper.bindMessageAvatar(message, holder, Message.MessageDirection.RECEIVE);
        TextView tv_duration = holder.getView(R.id.tv_duration);
        setVideoDuration(holder, tv_duration, message);

    }

    /**
     * Shows up to two link buttons below received text. Customer-service chats and messages
     * without TL buttons hide the bar.
     */
    private static void setTlButtons(Message message, LinearLayout layout_buttons, TextView tv_content) {
        if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            layout_buttons.setVisibility(View.GONE);
            return;
        }
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        if (messageNew == null || messageNew.getContent() == null || messageNew.getContent().getTlContent() == null
                || CommonUtil.isEmptyList(messageNew.getContent().getTlContent().getTlButtons())) {
            layout_buttons.setVisibility(View.GONE);
        } else {
            layout_buttons.setVisibility(View.VISIBLE);
            com.pelrofen.zdao.im.entity.Message.TLContent tl = messageNew.getContent().getTlContent();
            if (!TextUtils.isEmpty(tl.getText())) {
                // A non-empty TL text replaces the text bound by bindTextContent.
                tv_content.setText(tl.getText());
            }
            List<com.pelrofen.zdao.im.entity.Message.TLButton> buttons = tl.getTlButtons();
            // E.g. three buttons render two; a null or unlabeled button among the first two is
            // skipped, so fewer may show.
            int num = buttons.size() <= 2 ? buttons.size() : 2;
            LinearLayout buttons_container = layout_buttons.findViewById(R.id.buttons_container);
            buttons_container.removeAllViews();
            for (int i = 0; i < num; i++) {
                final com.pelrofen.zdao.im.entity.Message.TLButton button = buttons.get(i);
                if (button != null && !TextUtils.isEmpty(button.getButnTxt())) {
                    TextView buttonTv = new TextView(buttons_container.getContext());
                    buttonTv.setText(button.getButnTxt());
                    buttonTv.setTextSize(14);
                    buttonTv.setTextColor(CommonUtil.getColor(R.color.color_4d87ee));
                    // Width 0 with weight 1 makes the buttons share the bar equally.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.gravity = Gravity.CENTER;
                    buttonTv.setLayoutParams(params);
                    buttonTv.setGravity(Gravity.CENTER);
                    buttons_container.addView(buttonTv);
                    buttonTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.openUrl(buttons_container.getContext(), button.getUrl());
                        }
                    });
                }
            }
        }
    }

    /**
     * Derives the sent status: customer-service chats only report failure, private chats ask
     * MessageStatusUtil, and other chats stay IDLE, which reaches the default branch and hides
     * both views. Visibility is set on each path so recycled rows lose earlier states.
     */
    private static void setStatusIcon(final Message message, IconFontTextView icon_status,
                                      TextView tv_status, UserInfo2 senderInfo) {
        Context context = icon_status.getContext();
        icon_status.setVisibility(View.GONE);
        icon_status.setClickable(true);
        tv_status.setVisibility(View.VISIBLE);
        tv_status.setTextColor(CommonUtil.getColor(R.color.color_999999));
        MessageStatusUtil.STATUS status = MessageStatusUtil.STATUS.IDLE;
        if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            if (message.getSentStatus() == Message.SentStatus.FAILED) {
                status = MessageStatusUtil.STATUS.FAIL;
            } else {
                // A non-failed customer-service message returns here, before any status text or
                // click listener is set.
                return;
            }
        } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            status = MessageStatusUtil.getMessageStatus(message);
        }

        // A null status hides both views and attaches no listener.
        if (status == null) {
            tv_status.setVisibility(View.GONE);
            icon_status.setVisibility(View.GONE);
            return;
        }
        boolean isGroup = false;
        if (Conversation.ConversationType.GROUP == message.getConversationType()) {
            isGroup = true;
        }
        switch (status) {
            // FAIL and REJECT show the icon, which the listener below makes tappable.
            case FAIL:
            case REJECT:
                tv_status.setVisibility(View.GONE);
                icon_status.setVisibility(View.VISIBLE);
                break;
            // Read receipts use the teal colour and hide the icon.
            case READ:
                tv_status.setTextColor(CommonUtil.getColor(R.color.color_2E_B5_A9));
                tv_status.setText(R.string.message_readed);
                tv_status.setVisibility(isGroup ? View.GONE : View.VISIBLE);
                icon_status.setVisibility(View.GONE);
                break;
            case SENDING:
                tv_status.setText(R.string.message_sending);
                tv_status.setVisibility(View.VISIBLE);
                break;
            case AUDITING:
            case UNREAD:
            case SUCCESS:
                tv_status.setText(R.string.message_unreaded_show);
                tv_status.setVisibility(isGroup ? View.GONE : View.VISIBLE);
                icon_status.setVisibility(View.GONE);
                break;
            default:
                tv_status.setVisibility(View.GONE);
                icon_status.setVisibility(View.GONE);
                break;
        }
        // The listener is attached for every status that passed the checks above;
        // FailedMessageClickListener receives the message, status, context and sender info.
        icon_status.setOnClickListener(new FailedMessageClickListener(message, status, context, senderInfo));
    }

    /**
     * Rebuilds the product views on each bind; null products are skipped.
     */
    private static void bindProductList(Message message, LinearLayout layout_product, boolean isReceive) {
        if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            layout_product.setVisibility(View.GONE);
            return;
        }
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        // Expects the converted entity and its content to exist.
        List<com.pelrofen.zdao.im.entity.Message.Product> products = messageNew.getContent().getProducts();
        if (products != null && products.size() > 0) {
            layout_product.setVisibility(View.VISIBLE);
            layout_product.removeAllViews();
            for (final com.pelrofen.zdao.im.entity.Message.Product product : products) {
                if (product == null) {
                    continue;
                }
                ProductItemView itemView = new ProductItemView(layout_product.getContext());
                itemView.bindProduct(product, isReceive);
                layout_product.addView(itemView);
            }
        } else {
            layout_product.setVisibility(View.GONE);
        }
    }

    /**
     * Casts to ChitchatMessageContent and reads message and content without checks; only a null
     * card returns early.
     */
    private static void bindCardContent(Message message, ChatMessageViewHolder holder, UserInfo2 senderInfo) {
        ChitchatMessageContent content = (ChitchatMessageContent) message.getContent();
        final com.pelrofen.zdao.im.entity.Message.Card card = content.getMessage().getContent().getCard();
        if (card == null) {
            return;
        }
        TextView tv_item_name = holder.getView(R.id.tv_item_name);
        tv_item_name.setText(card.getName());
        TextView tv_item_dep_pos = holder.getView(R.id.tv_item_dep_pos);
        String depPosStr = card.getDepAndPos();
        // The <em> and </em> tags are stripped literally from department/position and from
        // company.
        if (!CommonUtil.isEmpty(depPosStr)) {
            depPosStr = depPosStr.replace("<em>", "");
            depPosStr = depPosStr.replace("</em>", "");
        }
        tv_item_dep_pos.setText(depPosStr);
        TextView tv_item_company = holder.getView(R.id.tv_item_company);
        String companyName = card.getCompanyName();
        if (!CommonUtil.isEmpty(companyName)) {
            companyName = companyName.replace("<em>", "");
            companyName = companyName.replace("</em>", "");
        }
        tv_item_company.setText(companyName);
        ImageView img_pic = holder.getView(R.id.img_pic);

        String url = card.getAvatar();
        ImageLoader.loadImage(img_pic.getContext(), url, R.drawable.img_default_avatar_46, img_pic);
        // Flags are string values compared with "1".
        if (TextUtils.equals("1", card.getAuthFlag())) {
            holder.getView(R.id.icon_auth).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.icon_auth).setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", card.getVipFlag())) {
            holder.getView(R.id.icon_vip).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.icon_vip).setVisibility(View.GONE);
        }
        holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For received cards of user type 1 or 2, a logged-out user is sent to login
                // instead of the detail page.
                if (Message.MessageDirection.RECEIVE == message.getMessageDirection() && (card.getUtype() == 1 || card.getUtype() == 2)) {
                    if (!AccountManager2.getInstance().isLogin()) {//未登录
                        AccountManager2.getInstance().startLoginAction(v.getContext(), "message", null);
                        return;
                    }
                }
                // User type 3 is a phone contact and opens the phone-contact detail with the
                // invited flag from SuperContactManager; other types need a cpId.
                if (card.getUtype() == 3) {
                    boolean isInvited = SuperContactManager.getInstance().isInvited(card.getMobile());
                    ContactPhonePersonDetailActivity.start(v.getContext(), card.getName(),
                            card.getMobile(), null, 0, isInvited);
                } else {
                    if (TextUtils.isEmpty(card.getCpId())) {
                        return;
                    }
                    openPersonDetail(holder.itemView.getContext(), card.getCpId());
                }
            }
        });
    }

    /**
     * Title and description are set only when non-empty; a tap with no URL does nothing.
     */
    private static void bindChatShare(Message message, ChatMessageViewHolder holder) {
        ChitchatMessageContent content = (ChitchatMessageContent) message.getContent();
        com.pelrofen.zdao.im.entity.Message messageNew = content.getMessage();
        if (messageNew.getContent() == null) {
            holder.hideItem();
            return;
        }
        final com.pelrofen.zdao.im.entity.Message.ChatShare share = messageNew.getContent().getChatShare();
        if (share == null) {
            holder.hideItem();
            return;
        }
        if (!TextUtils.isEmpty(share.getTitle())) {
            TextView tv_item_title = holder.getView(R.id.tv_item_title);
            tv_item_title.setText(share.getTitle());
        }
        if (!TextUtils.isEmpty(share.getDesc())) {
            TextView tv_item_content = holder.getView(R.id.tv_item_content);
            tv_item_content.setText(share.getDesc());
        }
        final String url = share.getUrl();
        holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                CommonUtil.openUrl(holder.itemView.getContext(), url);
            }
        });
    }

    /**
     * Uses extractIMMessage on the content rather than getIMMessage; a card without a group name
     * shows a fixed default label.
     */
    private static void bindShareCard(ChatMessageViewHolder holder, Message message) {
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.extractIMMessage(message.getContent());
        if (messageNew == null || messageNew.getContent() == null || messageNew.getContent().getShareCard() == null) {
            return;
        }
        final com.pelrofen.zdao.im.entity.Message.ShareCard card = messageNew.getContent().getShareCard();

        ImageView img_avatar = holder.getView(R.id.img_group_avatar);
        TextView tv_name = holder.getView(R.id.tv_group_name);

        ImageLoader.loadAvatarSmall(img_avatar.getContext(), card.getGroupAvatar(), R.drawable.ic_group_invite, img_avatar);
        tv_name.setText(CommonUtil.isEmpty(card.getGroupName()) ? "群聊" : card.getGroupName());

        holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invite screen with the group id, 0, and the inviter's cpId.
                GroupInviteActivity.startWithInviteCp(v.getContext(), card.getGroupId(), 0, card.getInviteCpId());
            }
        });
    }

    /**
     * The extra field is itself a JSON string inside the payload, parsed again to read its link
     * array of SearchObject. Each searchKey occurrence in the content becomes a link to its URL.
     */
    private static void applySearchKeySpans(final TextView tv, SystemMessageContent content) {
        if (content == null || content.getSysMessage() == null) {
            return;
        }
        JsonObject sysMessage = content.getSysMessage();
        JsonElement ele = sysMessage.get("extra");
        if (ele == null) {
            return;
        }
        String extra = ele.getAsString();
        if (extra == null) {
            return;
        }
        // A non-object extra, such as a JSON array or primitive, ends here without spans.
        JsonElement extraElement = new JsonParser().parse(extra);
        JsonObject extraJsonObject = extraElement != null && extraElement instanceof JsonObject ? extraElement.getAsJsonObject() : null;
        if (extraJsonObject == null) {
            return;
        }
        JsonElement linkElement = extraJsonObject.get("link");
        List<SearchObject> links = new ArrayList<>();
        if (linkElement != null) {
            links.addAll((Collection) GsonUtil.getGson().fromJson(linkElement, new TypeToken<List<SearchObject>>() {}.getType()));
        }
        if (sysMessage == null || sysMessage.size() == 0) {
            return;
        }
        JsonElement contentElement = content.getSysMessage().get("content");
        String text = contentElement == null ? null : contentElement.getAsString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        for (final SearchObject entity : links) {
            if (entity == null || TextUtils.isEmpty(entity.getSearchKey()) || text == null) {
                continue;
            }
            int index = text.indexOf(entity.getSearchKey());
            while (index >= 0 && index < text.length()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        CommonUtil.openUrl(tv.getContext(), entity.getUrl());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(CommonUtil.getColor(R.color.color_576b95));
                    }
                };
                spannable.setSpan(clickableSpan, index, index + entity.getSearchKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(entity.getSearchKey(), index + entity.getSearchKey().length());
            }
        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannable);
    }

    /**
     * Same link-marking scheme as applySearchKeySpans, driven by the pop content's link elements.
     * It does nothing when there are none, leaving the plain text.
     */
    private static void applyLinkSpans(final TextView tv, com.pelrofen.zdao.im.entity.Message.ExtraData extra, String text) {
        if (extra == null || TextUtils.isEmpty(text)) {
            return;
        }
        List<com.pelrofen.zdao.im.entity.Message.LinkEle> links = extra.getLinkEles();
        if (links == null || links.size() == 0) {
            return;
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        for (final com.pelrofen.zdao.im.entity.Message.LinkEle ele : links) {
            if (ele == null || ele.getKey() == null || TextUtils.isEmpty(ele.getKey())) {
                continue;
            }
            int index = text.indexOf(ele.getKey());
            while (index >= 0 && index < text.length()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        CommonUtil.openUrl(tv.getContext(), ele.getUrl());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(CommonUtil.getColor(R.color.color_576b95));
                    }
                };
                spannable.setSpan(clickableSpan, index, index + ele.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(ele.getKey(), index + ele.getKey().length());
            }
        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannable);
    }

    /**
     * Scales a size toward minimums of 60 dp wide and 70 dp tall and caps each side at 60% of the
     * screen width, keeping the aspect ratio. The larger of the two factors wins, so the cap
     * always holds but only one minimum is met.
     */
    private static void resizeImageView(ImageView imageView, int originWidth, int originHeight) {
        float maxSize = CommonUtil.getScreenWidth() * 0.6f;
        float times1;
        float times2 = 1;
        // A factor below 1 enlarges a small image, one above 1 shrinks a large one.
        if (originWidth < CommonUtil.dp2px(60)) {
            times1 = originWidth * 1.0f / CommonUtil.dp2px(60);
        } else {
            times1 = originWidth > maxSize ? originWidth * 1.0f / maxSize : 1.0f;
        }
        if (originHeight < CommonUtil.dp2px(70)) {
            times2 = originHeight * 1.0f / CommonUtil.dp2px(70);
        } else if (originHeight > maxSize) {
            times2 = originHeight * 1.0f / maxSize;
        }
        // E.g. at screen width 1080 px and density 3 the cap is 648: 1296x400 gives factors 2 and
        // 1, so 648x200. 90x90 gives 0.5 and about 0.43, uses 0.5 and ends at 180x180, still below
        // the 210 px height minimum.
        float times = Math.max(times1, times2);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) (originWidth / times);
        params.height = (int) (originHeight / times);
        imageView.setLayoutParams(params);
    }

    /**
     * Red packet opened notice: official packets get a fixed text, others are phrased by the
     * current user's role, and notices between two other users are hidden.
     */
    public static void bindOpenRedPacket(ChatMessageViewHolder holder, final Message message, Message lastMessage) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        TextView tv_time = holder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);

        final TextView tv_open_red_packet = holder.getView(R.id.tv_tips);
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        if (messageNew == null || messageNew.getContent() == null || messageNew.getContent().getOpenRedPacket() == null) {
            holder.hideItem();
            return;
        }
        String fromCpId = messageNew.getFromCpId();
        com.pelrofen.zdao.im.entity.Message.OpenRedPacket openRedPacket = messageNew.getContent().getOpenRedPacket();
        final String payId = openRedPacket.getPayId();
        String toCpId = messageNew.getToCpId();
        // The recipient falls back to the packet's own toCpid when the message has none.
        if (CommonUtil.isEmpty(toCpId)) {
            toCpId = openRedPacket.getToCpid();
        }
        if (CommonUtil.isEqualString("official", openRedPacket.getTtype())) {
            if (CommonUtil.isEqualString(AccountManager2.getInstance().getCpId(), fromCpId)) {
                String text = CommonUtil.getString(R.string.offical_red_packet_send);
                String keyword = CommonUtil.getString(R.string.red_packet);
                final int startIndex = text.lastIndexOf(keyword);
                new ClickableSpanHelper().setClickableSpan(tv_open_red_packet, text, startIndex, keyword.length(), R.color.color_576b95, new ClickableSpanHelper.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        if (Conversation.ConversationType.GROUP == message.getConversationType()) {
                            GroupRedPacketDetailActivity.start(tv_open_red_packet.getContext(), payId, message.getTargetId());
                        } else {
                            SingleChatRedPacketDetailActivity.start(tv_open_red_packet.getContext(), payId);
                        }
                    }
                });
            } else {
                tv_open_red_packet.setText(CommonUtil.getString(R.string.offical_red_packet_received));
            }
            return;
        }
        int role;
        // Role 1: the current user sent the packet, and the recipient's name is looked up. Role 2:
        // the current user received it, and the sender's name is looked up.
        if (CommonUtil.isEqualString(AccountManager2.getInstance().getCpId(), fromCpId)) {
            role = 1;
            fromCpId = toCpId;
        } else {
            if (!CommonUtil.isEqualString(AccountManager2.getInstance().getCpId(), toCpId)) {
                holder.hideItem();
                return;
            }
            role = 2;
        }
        final int finalRole = role;

        // The text is set when the async lookup returns; a null user leaves the TextView
        // unchanged.
        ImUserManager.getInstance().getUserAsync(fromCpId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onResult(UserInfo2 userInfo2) {
                if (userInfo2 == null) {
                    return;
                }
                String name = userInfo2.getName();
                String cpId = userInfo2.getCpId();
                boolean isCurrent = CommonUtil.isEqualString(AccountManager2.getInstance().getCpId(), cpId);
                // A lookup that resolves to the current user is shown with the yourself string.
                showRedPacketText(isCurrent ? CommonUtil.getString(R.string.yourself) : name, finalRole, tv_open_red_packet, payId, message);
            }
        });
    }

    /**
     * Formats the red-packet line for the role, using the app name string when the name is empty,
     * and links the last occurrence of the red-packet keyword to the group or single-chat detail
     * page by payId. Roles other than 1 and 2 leave the view unchanged.
     */
    private static void showRedPacketText(String name, int role, TextView tv_tips, final String payId, final Message message) {
        if (CommonUtil.isEmpty(name)) {
            name = CommonUtil.getString(R.string.zhaodao_name);
        }
        String text = null;
        if (role == 1) {
            text = CommonUtil.getString(R.string.red_packet_open, name);
        } else if (role == 2) {
            text = CommonUtil.getString(R.string.red_packet_opened, name);
        }
        if (CommonUtil.isEmpty(text)) {
            return;
        }
        String keyword = CommonUtil.getString(R.string.red_packet);
        final int startIndex = text.lastIndexOf(keyword);
        final TextView tv_open_red_packet = tv_tips;
        new ClickableSpanHelper().setClickableSpan(tv_open_red_packet, text, startIndex, keyword.length(), R.color.color_576b95, new ClickableSpanHelper.SpanClickListener() {
            @Override
            public void onSpanClick() {
                if (Conversation.ConversationType.GROUP == message.getConversationType()) {
                    GroupRedPacketDetailActivity.start(tv_open_red_packet.getContext(), payId, message.getTargetId());
                } else {
                    SingleChatRedPacketDetailActivity.start(tv_open_red_packet.getContext(), payId);
                }
            }
        });
    }

    /**
     * Contact-card actions only: time plus send and phone handlers with the user's cpId and name,
     * each null when userInfo is null.
     */
    public static void bindSendContactCard(ChatMessageViewHolder chatMessageViewHolder, Message message, Message lastMessage, UserInfo2 userInfo) {
        View view = chatMessageViewHolder.itemView;
        if (view == null) {
            return;
        }
        TextView tv_time = chatMessageViewHolder.getView(R.id.tv_time);
        setTimeVisibility(tv_time, message, lastMessage);
        setSendAndPhoneClicks(view, userInfo == null ? null : userInfo.getCpId(), userInfo != null ? userInfo.getName() : null);
    }

    /**
     * Always hides the row; the relation data is not read.
     */
    public static void bindRelationHidden(ChatMessageViewHolder chatMessageViewHolder, Message message, Message lastMessage, UserInfo2 userInfo2, RelationData relationData) {
        chatMessageViewHolder.hideItem();
    }

    public static void bindReceiveNewContacts(ChatMessageViewHolder chatMessageViewHolder, Message message, Message lastMessage) {
        // Picks the multi-company panel when NewContactPhoneHelper finds company data, otherwise
        // the contact list; both share the title and container ids.
        if (new NewContactPhoneHelper().hasNewContactCompanies(message)) {
            bindNewContactsPanel(chatMessageViewHolder, message);
        } else {
            bindNewContactsReceive(chatMessageViewHolder, message);
        }
        TextView textView_time = chatMessageViewHolder.getView(R.id.tv_time);
        setTimeVisibility(textView_time, message, lastMessage);
        chatMessageViewHolder.getView(R.id.layout_send_container).setVisibility(View.VISIBLE);
        MessageItemHelper.bindMessageAvatar(message, chatMessageViewHolder, Message.MessageDirection.RECEIVE);
    }

    /**
     * A long press posts MessageViewEvent with the message and the pressed view; returning true
     * consumes the gesture, so no click follows it.
     */
    public static void setLongClickForward(final Message message, final View view) {
        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EventBus.getDefault().post(new MessageViewEvent(message, view));
                    return true;
                }
            });
        }
    }

    /**
     * The duration is stored in seconds and converted to milliseconds for
     * VideoUtil.formatDuration; e.g. 75 becomes 75000. Zero or less hides the label.
     */
    private static void setVideoDuration(ChatMessageViewHolder holder, TextView textView, Message message) {
        com.pelrofen.zdao.im.entity.Message newMessage = RongIMManager.getIMMessage(message);
        if (newMessage == null || newMessage.getContent() == null) {
            holder.hideItem();
            return;
        }
        com.pelrofen.zdao.im.entity.Message.Video video = newMessage.getContent().getVideo();
        if (video == null) {
            holder.hideItem();
            return;
        }
        if (video.getDuration() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(VideoUtil.formatDuration(video.getDuration() * 1000));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * From-tips are shown as plain text, while to-tips below are rendered as HTML and also need
     * sender info.
     */
    private static void setFromTips(Message message, TextView textView) {
        final com.pelrofen.zdao.im.entity.Message lastMessage = RongIMManager.getIMMessage(message);
        if (lastMessage == null || lastMessage.getContent() == null || TextUtils.isEmpty(lastMessage.getContent().getFromTips())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(lastMessage.getContent().getFromTips());
        }
    }

    private static void setToTips(Message message, UserInfo2 senderInfo, TextView textView) {
        final com.pelrofen.zdao.im.entity.Message lastMessage = RongIMManager.getIMMessage(message);
        if (lastMessage == null || lastMessage.getContent() == null || TextUtils.isEmpty(lastMessage.getContent().getToTips())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            setToTipsText(textView, lastMessage.getContent().getToTips(), senderInfo);
        }
    }

    /**
     * Hides the view when the data is empty or sender info is null.
     */
    private static void setToTipsText(TextView tips, String data, UserInfo2 senderInfo) {
        if (TextUtils.isEmpty(data) || senderInfo == null) {
            tips.setVisibility(View.GONE);
            return;
        }
        tips.setVisibility(View.VISIBLE);
        tips.setText(CommonUtil.fromHtml(data));
    }

    /**
     * Shows a video thumbnail and on tap opens the chat video player with a local path when one
     * exists, otherwise the remote sight URL.
     */
    public static void bindVideoContent(ChatMessageViewHolder holder, final Message message, Message.MessageDirection direction) {
        final com.pelrofen.zdao.im.entity.Message newMessage = RongIMManager.getIMMessage(message);
        if (newMessage == null || newMessage.getContent() == null) {
            holder.hideItem();
            return;
        }
        final com.pelrofen.zdao.im.entity.Message.Video video = newMessage.getContent().getVideo();
        if (video == null) {
            holder.hideItem();
            return;
        }
        ProgressView view_download = holder.getView(R.id.view_download);
        view_download.setMaxProgress(100);
        view_download.setVisibility(View.GONE);
        IconFontTextView icon_play = holder.getView(R.id.icon_play);
        icon_play.setVisibility(View.VISIBLE);
        final RoundRectImageView img_video = holder.getView(R.id.image_video);

        // Thumbnail sources in order: the base64 image in the video content, then a cached frame
        // file keyed by the sight URL.
        Bitmap bitmap = CommonUtil.decodeBase64Bitmap(video.getContent());
        if (bitmap == null) {
            File file = FileCache.getInstance().getVideoFrameFile(video.getSightUrl());
            if (file != null) {
                bitmap = BitmapUtils.decodeFile(file.getPath());
            }
        }
        if (bitmap != null) {
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            int minSize = Math.min(imgWidth, imgHeight);
            // Scales so the shorter side becomes 80 dp; e.g. a 320x180 frame at density 3 is
            // scaled by 240/180, about 1.33, to roughly 427x240 px.
            float scale = imgWidth > 0 ? (1.0f * CommonUtil.dp2px(80) / minSize) : 1f;
            matrix.postScale(scale, scale);
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, matrix, true);
            img_video.setImageBitmap(resizeBmp);
        } else {
            // Without a thumbnail the view is fixed to 80x120 dp with a placeholder drawable.
            ViewGroup.LayoutParams params = img_video.getLayoutParams();
            params.width = CommonUtil.dp2px(80);
            params.height = CommonUtil.dp2px(120);
            img_video.setLayoutParams(params);
            img_video.setImageDrawable(img_video.getContext().getResources().getDrawable(R.drawable.card_img_default));
        }
        setLongClickForward(message, img_video);
        img_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String messageId = newMessage.getMsgId();
                String localUrl = video.getVideoPath();
                String url = video.getSightUrl();
                if (TextUtils.isEmpty(localUrl) || !new File(localUrl).exists()) {
                    localUrl = null;
                }
                // When the entity has a message id, the database mapping decides the local path
                // and replaces the one from the video entity.
                if (!TextUtils.isEmpty(messageId)) {
                    QueryBuilder<ContactRef> queryBuilder = DatabaseManager.getDaoSession().getFileLocalPathMapDao().queryBuilder();
                    queryBuilder.where(FileLocalPathMapDao.Properties.MessageId.eq(messageId));
                    ContactRef localPathMap = queryBuilder.unique();
                    localUrl = localPathMap != null && localPathMap.getNote() != null ? localPathMap.getNote() : "";
                }

                boolean hasLocalUrl = false;
                // A missing local file falls back to the remote sight URL.
                if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
                    hasLocalUrl = true;
                } else {
                    localUrl = url;
                }

                VideoForChatActivity.Launcher.start(img_video.getContext(), localUrl);
            }
        });

    }

    /**
     * Sent time comes from the library message, or from the entity's create time when that is 0.
     */
    private static void setTimeVisibility(TextView time, final Message message, final Message lastMessage) {
        com.pelrofen.zdao.im.entity.Message messageNew = RongIMManager.getIMMessage(message);
        com.pelrofen.zdao.im.entity.Message lastMessageNew = RongIMManager.getIMMessage(lastMessage);
        // With no previous message lastTime is 0, so the first message with a positive time always
        // shows its stamp.
        long lastTime = lastMessage != null ? lastMessage.getSentTime() : 0L;
        if (lastTime == 0L && lastMessageNew != null) {
            lastTime = lastMessageNew.getCreateTime();
        }
        long sentTime = message != null ? message.getSentTime() : 0L;
        if (sentTime == 0L && messageNew != null) {
            sentTime = messageNew.getCreateTime();
        }
        // show the time only when more than a minute passed since the previous message
        if (sentTime > 0L && sentTime - lastTime > 60000L) {
            // E.g. a previous message at 10:00:00.000 and this one at 10:01:00.500 differ by 60500
            // ms, so the stamp shows; exactly 60000 ms keeps it hidden.
            time.setText(TimeUtil.formatMessageTime(sentTime, true));
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
    }

    /**
     * Event posted when the user confirms cancelling reminders on a tcard; it carries the
     * conversation target id.
     */
    public static class UnsubscribeEvent {

        private String targetId;

        public UnsubscribeEvent(String targetId) {
            this.targetId = targetId;
        }

        public String getTargetId() {
            return this.targetId;
        }
    }

}
