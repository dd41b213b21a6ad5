/*
 * These static helpers bind one chat message row: the time header, the delivery status, the
 * avatar, and the sender name with its supply tags. bindMessageAvatar chooses a path by
 * conversation type and calls loadAvatar and bindNameAndTags. Both fetch the sender through
 * ImUserManager and fill the views inside the result callback. bindMessageStatus maps the status
 * to a text label or an icon and attaches a ResendClickListener. In group chats, an anonymous
 * avatar opens a report/remove bottom sheet instead of the profile page.
 */
package com.pelrofen.zdao.im.chat.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.rongim.MessageStatusUtil;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.TagObject;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.dialog.BottomSelectDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MessageItemHelper {


  /**
   * An id that CommonUtils.isEmpty rejects does nothing. Otherwise the profile opens with the uuid
   * and 0.
   */
  public static void startPersonDetail(Context context, String uuid) {
    if (CommonUtils.isEmpty(uuid)) {
      return;
    }
    PersonDetailActivity.start(context, uuid, 0);
  }


  /**
   * The time label shows only when this message was sent more than one minute after the previous
   * one. For example, with the previous message at 1,000,000 ms, a message at 1,050,000 has a
   * 50,000 ms gap and stays hidden, while one at 1,070,000 is shown. With no previous message,
   * prevTime is 0, so any positive sent time shows. A sent time of 0 or less hides the label.
   */
  public static void showMessageTime(TextView tvTime, Message message, Message prevMessage) {
    long prevTime = 0;
    if (prevMessage != null) {
      prevTime = prevMessage.getSentTime();
    }
    // Both branches below overwrite this visibility.
    tvTime.setVisibility(View.VISIBLE);
    long time = message.getSentTime();
    if (time > 0 && (time - prevTime) > 60 * 1000) {
      tvTime.setText(TimeUtil.formatDateTime(time, true));
      tvTime.setVisibility(View.VISIBLE);
    } else {
      tvTime.setVisibility(View.GONE);
    }
  }

  /**
   * Both views are reset first, so no earlier text, color or visibility carries into the new
   * status. Conversation types other than customer service and private keep IDLE, which no case
   * below names, so they fall to the default branch.
   */
  public static void bindMessageStatus(final Message message, final IconFontTextView ivStatus, TextView tvStatus, final UserInfo2 userInfo) {
    final Context context = ivStatus.getContext();
    ivStatus.setVisibility(View.GONE);
    ivStatus.setClickable(true);
    tvStatus.setVisibility(View.VISIBLE);
    tvStatus.setTextColor(CommonUtils.getColor(R.color.color_999999));
    MessageStatusUtil.STATUS status = MessageStatusUtil.STATUS.IDLE;
    if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
      if (message.getSentStatus() == Message.SentStatus.FAILED) {
        status = MessageStatusUtil.STATUS.FAIL;
      } else {
        // A customer-service message that has not failed returns here. tvStatus stays visible in
        // grey and no click listener is attached.
        return;
      }
    } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
      status = MessageStatusUtil.getMessageStatus(message);
    }
    switch (status) {
      case SENDING:
        tvStatus.setText(R.string.message_sending);
        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setTextColor(CommonUtils.getColor(R.color.color_2E_B5_A9));
        break;
      case UNREAD:
      case SUCCESS:
      // UNREAD, SUCCESS and AUDITING all show the same unread text.
      case AUDITING:
        tvStatus.setText(R.string.message_unreaded_show);
        ivStatus.setVisibility(View.GONE);
        tvStatus.setTextColor(CommonUtils.getColor(R.color.color_999999));
        break;
      // FAIL and REJECT show only the icon. Tapping it opens a dialog only for FAIL, because
      // ResendClickListener checks for that status.
      case FAIL:
      case REJECT:
        tvStatus.setVisibility(View.GONE);
        ivStatus.setVisibility(View.VISIBLE);
        break;
      case READ:
        tvStatus.setTextColor(CommonUtils.getColor(R.color.color_2E_B5_A9));
        tvStatus.setText(R.string.message_readed);
        tvStatus.setVisibility(View.VISIBLE);
        ivStatus.setVisibility(View.GONE);
        break;
      default:
        tvStatus.setVisibility(View.GONE);
        ivStatus.setVisibility(View.GONE);
    }
    // A listener is attached for every status that reaches this point, but a click does nothing
    // unless the status is FAIL.
    ivStatus.setOnClickListener(new ResendClickListener(message, status, context, userInfo));
  }


  /**
   * A null message leaves the row untouched. Customer-service rows use the direction parameter:
   * the user's own avatar when sending, or the agent's portrait (an empty URL if none) with a
   * fixed name when receiving. That path returns before any sender lookup. Every other path uses
   * the message's own direction instead.
   */
  public static void bindMessageAvatar(Message message, ChatMessageViewHolder holder, Message.MessageDirection direction) {
    if (message == null) {
      return;
    }
    RoundRectImageView ivAvatar = holder.getView(R.id.img_avatar);
    TextView mNameText = holder.getView(R.id.tv_name);
    FlowLayoutPlus mTagLayout = holder.getView(R.id.view_flowlayout);
    if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
      // System conversations disable the avatar and name views, then go on through the normal
      // sender lookup below.
      ivAvatar.setEnabled(false);
      mNameText.setEnabled(false);
    }
    if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
      String url = null;
      if (direction == Message.MessageDirection.SEND) {
        url = AccountManager2.getInstance().getAvatar2();
      } else if (direction == Message.MessageDirection.RECEIVE) {
        UserInfo userInfo = message.getContent().getUserInfo();
        if (userInfo != null && userInfo.getPortraitUri() != null) {
          url = userInfo.getPortraitUri().toString();
        } else {
          url = "";
        }
        mNameText.setText("客服");
      }
      ImageLoader.loadImageOriginal(ivAvatar.getContext(), url, R.drawable.img_default_avatar_46, ivAvatar);
      return;
    }
    // The sender is the current Rong account for sent messages and the message's sender id
    // otherwise.
    String senderId;
    if (message.getMessageDirection() == Message.MessageDirection.SEND) {
      senderId = AccountManager2.getInstance().getRongAccountId();
    } else {
      senderId = message.getSenderUserId();
    }
    if (message.getConversationType() == Conversation.ConversationType.GROUP) {
      // In group chats, an anonymous message hides the portrait, the name and the tags. The group
      // id is passed so that tapping the hidden avatar can offer group actions.
      boolean isHidePortrait = GroupManager.getInstance().isAnonymousMessage(message);
      loadAvatar(ivAvatar, senderId, isHidePortrait, message.getTargetId(), message.getMessageDirection());
      bindNameAndTags(mNameText, mTagLayout, senderId, isHidePortrait, message.getMessageDirection());
    } else {
      loadAvatar(ivAvatar, senderId, false, null, message.getMessageDirection());
      // Outside groups, the avatar is always shown but the name and tags are always hidden,
      // because true is passed for isHidePortrait here.
      bindNameAndTags(mNameText, mTagLayout, senderId, true, message.getMessageDirection());
    }
  }

  /**
   * The first option (report) is always present. The second (remove from the group) is added only
   * when the current user owns the group. A choice is matched by its position and its text. Report
   * fetches the user and opens the complaint URL with the user's cpId, or null if the user is not
   * found. Remove sends a JSON array holding this one user id.
   */
  private static void showMessageActionDialog(Context context, String userId, String groupId) {
    ArrayList<String> list = new ArrayList<>();
    list.add("举报");
    if (GroupManager.getInstance().isOwnerOfGroup(groupId)) {
      list.add("移出群聊");
    }
    BottomSelectDialog dialog = BottomSelectDialog.newInstance(list);
    dialog.setListener(new BottomSelectDialog.OnItemSelectListener() {
      @Override
      public void onItemSelected(String choseItem) {
        if (list.size() > 0 && list.get(0).equals(choseItem)) {
          ImUserManager.getInstance().fetchUser(userId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onResult(final UserInfo2 userInfo) {
              String cpId = null;
              if (userInfo != null) {
                cpId = userInfo.getCpId();
              }
              WebViewActivity.startUrl(context, ApiClient.UrlConfig.getComplainUrl(cpId));
            }
          });
        } else if (list.size() > 1 && list.get(1).equals(choseItem)) {
          JSONArray array = new JSONArray();
          array.put(userId);
          GroupImApi.kickMembers(groupId, array).enqueue(new GroupImApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
              super.onSuccess(result);
              CommonUtils.showToast("操作成功");
            }

            @Override
            public void onFailure(BaseResult result, int statusCode, String desc) {
              CommonUtils.showToast("操作失败");
            }
          });
        }
        // The dialog closes right after any choice, before the asynchronous report lookup or
        // removal request finishes.
        dialog.dismiss();
      }
    });
    // The sheet is shown only when the context is an AppCompatActivity. Any exception from show is
    // swallowed, so the sheet simply does not appear.
    try {
      if (context instanceof AppCompatActivity) {
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "select");
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * A null view does nothing. A hidden portrait shows a placeholder icon, and only received
   * messages react to a tap. The user id RongIMManager.ENV_KEY_1 gets the app logo and no click
   * listener. For anyone else, the user is fetched. A null result leaves the view unchanged, and
   * otherwise a tap opens the profile by cpId.
   */
  public static void loadAvatar(RoundRectImageView avatarView, String userId, boolean isHidePortrait, String groupId, Message.MessageDirection direction) {
    if (avatarView == null) {
      return;
    }
    if (isHidePortrait) {
      ImageLoader.loadImageOriginal(avatarView.getContext(), null, R.drawable.ic_im_head_portrait_hide, avatarView);
      avatarView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (direction == Message.MessageDirection.RECEIVE) {
            showMessageActionDialog(avatarView.getContext(), userId, groupId);
          }
        }
      });
    } else {
      if (CommonUtils.isEqual(userId, RongIMManager.ENV_KEY_1)) {
        ImageLoader.loadImageResized(avatarView.getContext(), null, R.drawable.zdao_logo, avatarView, 50);
      } else {
        ImUserManager.getInstance().fetchUser(userId, new ResultCallback2<UserInfo2>() {
          @Override
          public void onResult(final UserInfo2 userInfo) {
            if (userInfo == null) {
              return;
            }
            String avatar = userInfo.getAvatar();
            String name = userInfo.getName();
            // With no avatar but a name, a text avatar uses the first character: the name "Lin"
            // gives "L". When both are empty, the image loader gets the empty avatar and the
            // default drawable.
            if (CommonUtils.isEmpty(avatar) && !CommonUtils.isEmpty(name)) {
              avatarView.setTextAvatar(name.substring(0, 1), name);
            } else {
              ImageLoader.loadImageOriginal(avatarView.getContext(), avatar, R.drawable.img_default_avatar_46, avatarView);
            }
            final String cpId = userInfo.getCpId();
            avatarView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                startPersonDetail(avatarView.getContext(), cpId);
              }
            });
            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
                // Returning true consumes the long press without doing anything.
                return true;
              }
            });
          }
        });
      }
    }
  }

  /**
   * Null views do nothing. A hidden portrait hides both views with no lookup. Otherwise the name's
   * height is reset to WRAP_CONTENT on each result. For received messages, the company and title
   * are added: the name "A" with no company and the title "PM" gives "A |  PM". A null user shows
   * the no-name text and hides the tags.
   */
  private static void bindNameAndTags(final TextView nameView, final FlowLayoutPlus tagsLayout, String userId, boolean isHidePortrait, Message.MessageDirection direction) {
    if (nameView == null || tagsLayout == null) {
      return;
    }
    // 隐藏头像，姓名和职位标签都隐藏掉
    if (isHidePortrait) {
      nameView.setVisibility(View.GONE);
      tagsLayout.setVisibility(View.GONE);

    } else {
      nameView.setVisibility(View.VISIBLE);
      tagsLayout.setVisibility(View.VISIBLE);
      ImUserManager.getInstance().fetchUser(userId, new ResultCallback2<UserInfo2>() {
        @Override
        public void onResult(final UserInfo2 userInfo) {
          ViewGroup.LayoutParams params = nameView.getLayoutParams();
          params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
          nameView.setLayoutParams(params);
          if (userInfo != null) {
            String name = userInfo.getName();
            String comp = userInfo.getCompanyName();
            String title = userInfo.getPosition();
            String nameStr = name;
            if (Message.MessageDirection.RECEIVE == direction) {
              // Received messages append company and title. Null values are appended as empty
              // text.
              nameStr += " | " + (comp == null ? "" : comp) + " " + (title == null ? "" : title);
            }
            TagObject tagObject = userInfo.getTags();
            nameView.setText(nameStr);
            bindTags(tagsLayout, tagObject);
          } else {
            nameView.setText(R.string.non_name);
            tagsLayout.setVisibility(View.GONE);
          }
        }
      });
    }
  }

  /**
   * Only the supply tags are shown. Views are cleared before adding, so binding again does not
   * duplicate tags. Empty entries are skipped, so a list that holds only empty strings leaves the
   * layout visible but empty.
   */
  private static void bindTags(FlowLayoutPlus tagsLayout, final TagObject tagObject) {
    if (tagsLayout == null) {
      return;
    }
    if (tagObject == null) {
      tagsLayout.setVisibility(View.GONE);
      return;
    }
    tagsLayout.setVisibility(View.VISIBLE);
    tagsLayout.removeAllViews();
    List<String> tags = tagObject.getSupply();
    if (CommonUtils.isEmptyList(tags)) {
      tagsLayout.setVisibility(View.GONE);
      return;
    }
    tagsLayout.setLineNum(1);
    for (final String tag : tags) {
      if (CommonUtils.isEmpty(tag)) {
        continue;
      }
      View itemView = LayoutInflater.from(tagsLayout.getContext()).inflate(R.layout.item_common_tag, null);
      TextView textView = itemView.findViewById(R.id.tv_text);
      textView.setSingleLine(true);
      textView.setText(tag);
      tagsLayout.addView(itemView);
      textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping a tag opens a person-type search for that tag's text.
          SearchActivity.startWithType(v.getContext(), tag, "person");
        }
      });
    }
  }
}
