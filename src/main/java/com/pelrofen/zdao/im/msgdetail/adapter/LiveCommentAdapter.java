/*
 * Shows live-stream comments as rows of an avatar plus "name:text", with the newest comment first.
 * The sender's name and avatar come at once from the user info attached to the message when it has
 * both a cp id and a target id; otherwise they come from an asynchronous lookup by sender id.
 * Either way, loadAvatar and bindContent draw the row. The self flag, fixed at construction,
 * aligns every row to the end or the start.
 */
package com.pelrofen.zdao.im.msgdetail.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.MessageUserInfo;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiSpannableFactory;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

import io.rong.imlib.model.Message;

import java.util.List;

public class LiveCommentAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    /**
     * Set once in the constructor and applied to every row; true aligns rows to the end.
     */
    private boolean self;

    public LiveCommentAdapter(List<Message> data, boolean self) {
        super(R.layout.item_live_comment, data);
        this.self = self;
    }

    @Override
    public void addData(Message data) {
        // Inserts at index 0 instead of appending, then scrolls to the top so the new comment is
        // visible. The scroll is skipped while the adapter has no RecyclerView.
        super.addData(0, data);
        if (getRecyclerView() != null) {
            getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final Message item) {
        LinearLayout root = holder.getView(R.id.ll_root);
        root.setGravity(self ? Gravity.END : Gravity.START);

        final RoundRectImageView avatar = holder.getView(R.id.iv_avatar);
        final TextView content = holder.getView(R.id.tv_content);
        // The message is stored as a tag on the content view; the async callback below compares it
        // by identity to detect that the holder was reused.
        content.setTag(R.id.tv_content, item);

        String currentUserRongId = item.getSenderUserId();
        MessageUserInfo messageUserInfo = RongIMManager.getInstance().getMessageUserInfo(item);
        // Both ids must be non-empty for the attached info to be used. Otherwise the sender id is
        // looked up, and if that is empty too, convert binds no name or text.
        if (messageUserInfo != null && !CommonUtils.isEmpty(messageUserInfo.getCpId())
                && !CommonUtils.isEmpty(messageUserInfo.getTargetRongId())) {
            UserInfo2 userInfo = new UserInfo2();
            userInfo.setName(messageUserInfo.getName());
            userInfo.setAvatar(messageUserInfo.getPortraitUri());
            loadAvatar(userInfo, avatar);
            bindContent(userInfo, item, content);
        } else if (!CommonUtils.isEmpty(currentUserRongId)) {
            // The callback can run after this holder has been recycled for another message, so
            // the row is bound only while it still shows this message.
            ImUserManager.getInstance().fetchUser(currentUserRongId, new ResultCallback2<UserInfo2>() {
                @Override
                public void onResult(UserInfo2 userInfo) {
                    if (userInfo != null && content.getTag(R.id.tv_content) == item) {
                        loadAvatar(userInfo, avatar);
                        bindContent(userInfo, item, content);
                    }
                }
            });
        }
    }

    /**
     * Falls back in three steps: the remote image resized to 50, then a text avatar from the first
     * character of the name, then the default drawable. The cast relies on the view being the
     * RoundRectImageView passed from convert.
     */
    private void loadAvatar(UserInfo2 userInfo, ImageView avatar) {
        if (!CommonUtils.isEmpty(userInfo.getAvatar())) {
            ImageLoader.loadImageResized(avatar.getContext(), userInfo.getAvatar(), R.drawable.img_default_avatar_50, avatar, 50);
        } else if (!CommonUtils.isEmpty(userInfo.getName())) {
            String name = userInfo.getName();
            ((RoundRectImageView) avatar).setTextAvatar(name.substring(0, 1), name);
        } else {
            avatar.setImageResource(R.drawable.img_default_avatar_50);
        }
    }

    /**
     * Builds "name:text", using the anonymous label when the name is empty. The color span covers
     * the name and the colon, and the bold span covers everything after them. For the name "Ann"
     * with text "hi", nameLen is 3, the color runs over 0..4 ("Ann:") and bold over 4..end ("hi").
     */
    private void bindContent(UserInfo2 userInfo, Message item, TextView contentView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String userName = !CommonUtils
                .isEmpty(userInfo.getName()) ? userInfo.getName() : CommonUtils
                .getString(R.string.circle_person_name_anonymous);
        builder.append(userName);
        int nameLen = userName.length();
        String text = null;
        com.pelrofen.zdao.im.entity.Message msg = RongIMManager.getIMMessage(item);
        // Only type 1 (text) and type 13 (red packet title) supply text; any other type appends
        // nothing after the colon.
        if (msg != null && msg.getContent() != null && msg.getMsgType() == 1) {
            text = msg.getContent().getText();
        } else if (msg != null && msg.getContent() != null && msg.getMsgType() == 13) {
            text = msg.getContent().getRedPacket().getTitle();
        }
        builder.append(":");
        builder.append(text != null ? text : "");
        // The plain builder is shown first, then replaced by the emoji spannable that carries the
        // two spans.
        contentView.setText(builder, TextView.BufferType.SPANNABLE);
        Spannable spannable = new EmojiSpannableFactory(contentView.getContext()).newSpannable(builder.toString());
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor("#f0f0f0"));
        spannable.setSpan(nameSpan, 0, nameLen + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan textSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(textSpan, nameLen + 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannable);
    }
}
