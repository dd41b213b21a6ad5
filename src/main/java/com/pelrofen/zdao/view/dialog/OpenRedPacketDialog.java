/*
 * Shows a red packet in a dialog that pops in with a scale animation, fills in the owner name,
 * avatar and tip from the packet detail, and sets which of the open button and the check row are
 * visible from the packet's status, its sender and the conversation type. Tapping open starts a
 * looping frame animation, disables the button and sends a private or group request chosen by the
 * conversation type. When a callback calls finishOpen, the animation stops, the button is
 * re-enabled and the answer goes to the listener. The check row opens a group or single detail
 * screen and closes the dialog. showDone lets the caller switch to the finished state.
 */
package com.pelrofen.zdao.view.dialog;

import android.animation.AnimatorSet;
import com.pelrofen.zdao.cache.AppPreferences;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.im.wallet.GroupRedPacketDetailActivity;
import com.pelrofen.zdao.im.wallet.SingleChatRedPacketDetailActivity;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketDetailEntity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class OpenRedPacketDialog extends Dialog implements View.OnClickListener {

  private Context context;
  private AnimationDrawable frameAnimation;
  private ImageView openButton;
  private OpenRedPacketListener listener;
  private View container;
  private RedPacketDetailEntity.RedPacketDetail detail;
  private RoundRectImageView avatarView;
  private TextView nameView;
  private TextView descView;
  private View checkLayout;

  private String ownerName;
  private String tipText;
  private String packetId;
  private String avatarUrl;

  private Conversation.ConversationType conversationType;
  private Message imMessage;

  public OpenRedPacketDialog(Context context,
                             RedPacketDetailEntity.RedPacketDetail detail,
                             String packId, String tipText,
                             String ownerName, Message message) {
    super(context, R.style.CommonDialog);
    this.context = context;
    this.packetId = packId;
    this.tipText = tipText;
    this.detail = detail;
    this.imMessage = message;
    // The conversation type is copied from the message here, so the message must not be null.
    // refreshStatus and startOpen branch on this copy, while the check click reads the type from
    // the message again.
    conversationType = message.getConversationType();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_open_red_packet);

    container = findViewById(R.id.ll_container);
    avatarView = findViewById(R.id.iv_logo);
    nameView = findViewById(R.id.tv_name);
    descView = findViewById(R.id.tv_desc);
    openButton = findViewById(R.id.iv_open);
    openButton.setOnClickListener(this);

    descView.setText(tipText);

    // With a null detail the owner shows as "--" and the avatar URL stays null, which hides the
    // avatar view below.
    ownerName = detail == null ? "--" : detail.getName();
    nameView.setText(CommonUtils.getString(R.string.red_envelope_owner, ownerName));
    avatarUrl = detail == null ? null : detail.getAvatar();
    if (CommonUtils.isEmpty(avatarUrl)) {
      avatarView.setVisibility(View.GONE);
    } else {
      ImageLoader.loadImageResized(context,
        avatarUrl, R.drawable.img_default_avatar_46, avatarView, 26);
    }

    findViewById(R.id.icon_close).setOnClickListener(this);
    checkLayout = findViewById(R.id.ll_check);
    checkLayout.setOnClickListener(this);

    // refreshStatus runs last because it changes the visibility and text of the views looked up
    // above.
    refreshStatus();
  }

  @Override
  public void show() {
    // super.show() comes first because it creates the dialog on the first show, so container is
    // only set after this call.
    super.show();
    // The keyframes 0.65, 1, 0.9 and 1 over 450 ms give a pop with a small bounce. Both axes play
    // together, so the container scales evenly.
    ObjectAnimator scaleX =
      ObjectAnimator.ofFloat(container, "scaleX", 0.65f, 1f, 0.9f, 1f);
    ObjectAnimator scaleY =
      ObjectAnimator.ofFloat(container, "scaleY", 0.65f, 1f, 0.9f, 1f);
    AnimatorSet animSet = new AnimatorSet();
    animSet.setDuration(450);
    animSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animSet.play(scaleX).with(scaleY);
    animSet.start();
  }

  /**
   * Any parse exception yields 0, so an unparseable amount counts as zero in the status check of
   * refreshStatus.
   */
  private static double parseAmount(String amount) {
    double result = 0;
    try {
      result = NumberUtils.parseDouble(amount);
    } catch (Exception e) {
      // ignore
    }
    return result;
  }

  private void refreshStatus() {
    // With a null detail the layout's default state is kept, as onCreate also tolerates a null
    // detail when reading name and avatar.
    if (detail == null) {
      return;
    }
    int status = detail.getStatus();
    Double amount = parseAmount(detail.getAmount());
    String cpId = detail.getCpid();
    // The days shown in the expired tip come from the test config when it exists; otherwise a
    // fixed fallback text is used.
    String days = AppPreferences.getTestConfig() == null ? "30天" : AppPreferences.getTestConfig().getRedpacketTime();
    // In a group the sender always sees both controls with the original tip. For other users,
    // status 3 shows only the check row with the expired tip. Status 2 with a zero amount switches
    // to the done state; for example, an amount of "0.00" parses to 0 and calls showDone. Any
    // other case shows only the open button.
    if (Conversation.ConversationType.GROUP == conversationType) {
      if (CommonUtils.stringEquals(AccountManager2.getInstance().getUserId(), cpId)) {
        checkLayout.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.VISIBLE);
        descView.setText(tipText);
      } else {
        if (status == 3) {
          checkLayout.setVisibility(View.VISIBLE);
          openButton.setVisibility(View.GONE);
          descView.setText(CommonUtils.getString(R.string.red_packet_expired_tip, days));
        } else if (status == 2 && amount == 0) {
          showDone();
        } else {
          checkLayout.setVisibility(View.GONE);
          openButton.setVisibility(View.VISIBLE);
          descView.setText(tipText);
        }
      }
    } else {
      // a private packet sent by the current user is left as it is
      if (!CommonUtils.stringEquals(AccountManager2.getInstance().getUserId(), cpId)) {
        // In a private chat the recipient gets the open button only for status 1. Every other
        // status hides both controls and shows the expired tip.
        if (status == 1) {
          checkLayout.setVisibility(View.GONE);
          openButton.setVisibility(View.VISIBLE);
          descView.setText(tipText);
        } else {
          checkLayout.setVisibility(View.GONE);
          openButton.setVisibility(View.GONE);
          descView.setText(CommonUtils.getString(R.string.red_packet_expired_tip, days));
        }
      }
    }
  }

  public void setListener(OpenRedPacketListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_open:
        startOpen();
        break;
      case R.id.ll_check:
        // A group detail screen also needs the conversation target id; a private one needs only
        // the packet id.
        if (Conversation.ConversationType.GROUP == imMessage.getConversationType()) {
          GroupRedPacketDetailActivity.start(context, packetId, imMessage.getTargetId());
        } else {
          SingleChatRedPacketDetailActivity.start(context, packetId);
        }
        dismiss();
        break;
      case R.id.icon_close:
        dismiss();
        break;

    }
  }

  private void startOpen() {
    openButton.setImageDrawable(CommonUtils.getDrawable(R.drawable.red_packet_6));
    frameAnimation = new AnimationDrawable();
    // Fill the contents of the animation
    int[] animList = new int[]{
      R.drawable.red_packet_6, R.drawable.red_packet_1,
      R.drawable.red_packet_2, R.drawable.red_packet_3,
      R.drawable.red_packet_4, R.drawable.red_packet_5,
      R.drawable.red_packet_6
    };
    // Seven frames of 200 ms each make a 1.4 s cycle that starts and ends on the same image.
    // Because setOneShot is false, it repeats until finishOpen stops it.
    for (int animId : animList) {
      Drawable drawable = context.getResources().getDrawable(animId);
      frameAnimation.addFrame(drawable, 200);
    }
    frameAnimation.setOneShot(false);

    openButton.setImageDrawable(frameAnimation);
    frameAnimation.start();
    // Making the button unclickable blocks a second request while one is pending. finishOpen makes
    // it clickable again.
    openButton.setClickable(false);

    // With an empty packet id no request is sent, so no callback reaches finishOpen.
    if (CommonUtils.isEmpty(packetId)) {
      CommonUtils.showToast(R.string.red_packet_unpacket_error);
      LogUtil.error("Unpacket-Red-Packet",
        CommonUtils.getString(R.string.red_packet_unpacket_error));
      return;
    }
    if (Conversation.ConversationType.PRIVATE == conversationType) {
      openSinglePacket(packetId, tipText);
    } else if (Conversation.ConversationType.GROUP == conversationType) {
      openGroupPacket(packetId, tipText);
    }

  }

  private void openGroupPacket(String packetId, String tipText) {
    ChatRequest.getRedPacketDetailList(packetId, tipText).execute(new ApiCallbackImpl<CommonEntity>() {
      @Override
      public void onFailure(CommonEntity data, int cacheCode, String errorMsg) {
        super.onFailure(data, cacheCode, errorMsg);
        // The listener reads a missing disburse_ret as opened, so a failed answer is not passed
        // on; the type falls back to 1 when detail is null.
        finishOpen(null, detail == null ?
          1 : detail.getType());
      }

      @Override
      public void onSuccess(CommonEntity data) {
        super.onSuccess(data);
        if (data.getData() != null) {
          finishOpen(data, detail == null ?
            1 : detail.getType());
        }
      }
    });
  }

  private void openSinglePacket(String packetId, String tipText) {
    // The private request takes its arguments in the opposite order from the group request.
    ChatRequest.getRedPacketSenders(tipText, packetId).execute(new ApiCallbackImpl<CommonEntity>() {
      @Override
      public void onFailure(CommonEntity data, int cacheCode, String errorMsg) {
        super.onFailure(data, cacheCode, errorMsg);
        // The listener reads a missing disburse_ret as opened, so a failed answer is not passed on.
        finishOpen(null, detail == null ?
          1 : detail.getType());
      }

      @Override
      public void onSuccess(CommonEntity data) {
        super.onSuccess(data);
        if (data.getData() != null) {
          finishOpen(data, detail == null ?
            1 : detail.getType());
        }
      }
    });
  }

  /**
   * This runs from the request callbacks. If no listener has been set by then, the result is
   * dropped.
   */
  private void finishOpen(CommonEntity data, int type) {
    frameAnimation.stop();

    openButton.setClickable(true);
    if (listener != null) {
      listener.onOpened(data, type);
    }
  }

  /**
   * Every view is null-checked because this public method may run before onCreate has looked the
   * views up; in that case it changes nothing.
   */
  public void showDone() {
    if (checkLayout != null) {
      checkLayout.setVisibility(View.VISIBLE);
    }
    if (openButton != null) {
      openButton.setVisibility(View.GONE);
    }
    if (descView != null) {
      descView.setText(R.string.red_packet_done_tip);
    }
  }

  /**
   * The entity is null when the request failed. redDetailType is the detail's type, or 1 when the
   * dialog had no detail.
   */
  public interface OpenRedPacketListener {
    void onOpened(CommonEntity entity, int redDetailType);
  }
}
