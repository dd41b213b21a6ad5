/*
 * Fills the red-packet tip row. The row collapses unless the test config lists IM skills.
 * Otherwise the tip text highlights a clickable send phrase, and its wording and limit label
 * depend on the chat partner's user type. A tap opens the send screen directly for normal users;
 * for other types, checkRedPacketStatus asks the server first and opens the screen only when the
 * reply has status 1.
 */
package com.pelrofen.zdao.im.chat.viewholder;

import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Context;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.UType;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.wallet.RedPacketSendActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.SpanUtil;

import io.rong.imlib.model.Message;

public class RedPacketTipHelper {
    /**
     * Collapses by height as well as visibility. A view that is already GONE returns early, so no
     * layout is requested twice.
     */
    private static void hideView(View itemView) {
        if (itemView.getVisibility() == View.GONE) {
            return;
        }
        itemView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = 0;
        itemView.setLayoutParams(layoutParams);
    }

    public static void bindTip(ChatMessageViewHolder holder, final Message message, final UserInfo2 userInfo2) {
        final View itemView = holder.itemView;
        if (itemView == null) {
            hideView(itemView);
            return;
        }
        TestConfigData testConfigData = AppPreferences.getTestConfig();
        // No config, or an empty skills list, means the tip is not shown at all.
        if (testConfigData == null || CommonUtil.isEmpty(testConfigData.getImSkills())) {
            hideView(itemView);
            return;
        }
        TextView tvTip = (TextView) itemView.findViewById(R.id.tv_tip);
        TextView tvLimit = (TextView) itemView.findViewById(R.id.tv_limit);
        // Without user info the row stays visible but both texts are hidden, because the wording
        // and the click action both need the user type.
        if (userInfo2 == null) {
            tvTip.setVisibility(View.GONE);
            tvLimit.setVisibility(View.GONE);
            return;
        }
        tvTip.setVisibility(View.VISIBLE);
        ClickableSpan redPacketSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Normal users go straight to the send screen with false and 0.0; other types go
                // through the server check below.
                if (userInfo2.getUserType() == UType.NORMAL.getValue()) {
                    RedPacketSendActivity.open(widget.getContext(),
                            userInfo2.getCpId(),
                            userInfo2.getName(), message.getTargetId(),
                            false, 0.0);
                } else {
                    checkRedPacketStatus(widget.getContext(),
                            userInfo2.getCpId(), userInfo2.getName(), message.getTargetId());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the highlight colour but removes the default link underline.
                ds.setUnderlineText(false);
            }
        };
        String tipTxt;
        // Non-normal users see the purpose wording plus the limit label; normal users see the
        // sincerity wording without it.
        if (userInfo2.getUserType() != UType.NORMAL.getValue()) {
            tvLimit.setVisibility(View.VISIBLE);
            tipTxt = CommonUtil.getString(R.string.show_your_purpose);
        } else {
            tvLimit.setVisibility(View.GONE);
            tipTxt = CommonUtil.getString(R.string.show_your_sincerity);
        }
        Spanned tip = SpanUtil.getHighLightSpanned(tipTxt,
                CommonUtil.getString(R.string.send_red_packet),
                CommonUtil.getColor(R.color.color_576b95),
                false, redPacketSpan);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvTip.setText(tip);
    }

    private static void checkRedPacketStatus(final Context context,
                                             final String cpId, final String name, final String conversationId) {
        // Calls ZdimService.deleteContact for cpId and branches on the integer status in the
        // response data. A status of -1 shows the limit dialog and 1 opens the send screen; a
        // missing status or any other value does nothing.
        ZdimService.getInstance().deleteContact(cpId, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                JsonObject data = entity.getData();
                if (data != null && data.get("status") != null) {
                    int status = data.get("status").getAsInt();
                    if (status == -1) {
                        DialogUtil.showRenmaiLimitDialog(context);
                    } else if (status == 1) {
                        RedPacketSendActivity.open(context, cpId,
                                name, conversationId,
                                false, 0.0);
                    }
                }
            }
        });
    }
}
