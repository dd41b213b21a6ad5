/*
 * Builds a lesson as a list of chat-style messages: text, emoji, voice, images, video, documents
 * and a QR card. Each entry is added at index 0 of a reversed RecyclerView, so the newest sits at
 * the bottom. Media is added as a SENDING placeholder with a fresh short msgId and handed to
 * LessonPresenter for upload. Presenter callbacks find the placeholder by that msgId and mark it
 * done or failed. The hasChanges flag and the adapter's contents drive the finish button and the
 * save-before-exit prompt. onCreate must attach the presenter and build the header before any
 * load, and onDestroy detaches it again.
 */
package com.pelrofen.zdao.im.lesson;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.eventbus.MessageViewEvent;
import com.pelrofen.zdao.rongim.AudioPlayer;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.rongim.AudioRecordManager;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.im.lesson.view.LessonView;
import com.pelrofen.zdao.im.lesson.presenter.LessonPresenter;
import com.pelrofen.zdao.im.msgdetail.activity.SendDocumentsActivity;
import com.pelrofen.zdao.im.msgdetail.adapter.MessageAdapter;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiItem;
import com.pelrofen.zdao.im.msgdetail.entity.ChatMessageFactory;
import com.pelrofen.zdao.im.msgdetail.view.ItemPopUpWindow;
import com.pelrofen.zdao.im.msgdetail.view.SendMessagePanelView;
import com.pelrofen.zdao.im.msgdetail.view.SendPanelListener;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CardQrCodeUtils;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.GlideImageLoader;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.ManagedBase;
import com.pelrofen.zdao.util.MediaUtils;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.dialog.BottomSelectDialog;

import app.permission.PermissionDialog;
import app.permission.PermissionFragment;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that records lesson content and acts as the LessonView the presenter reports back to.
 */
public class CourseRecordActivity extends AppCompatActivity
    implements LessonView {
  private RecyclerView recyclerView;
  private MessageAdapter messageAdapter;
  private SendMessagePanelView panelView;
  private FloatLoadingView loadingView;
  private String lessonId;
  private String lessonName;
  private TextView titleView;
  private TextView finishView;
  /**
   * Set by updateFinishButton; when true, back and toolbar navigation ask whether to save instead
   * of closing at once.
   */
  private boolean hasChanges = false;
  /**
   * True while the finger has slid up past cancelDistance during a voice recording, so each move
   * event toggles the state only once per crossing.
   */
  private boolean recordCancelled;
  /**
   * Receives the finished recording from the shared AudioRecordManager; onVoiceTouch installs it
   * before every gesture.
   */
  private AudioRecordManager.RecordListener fileUploadListener =
      new AudioRecordManager.RecordListener() {
        @Override
        public void onRecordComplete(File file, int duration) {
          // A missing or absent file, or a presenter not yet set, drops the recording without
          // adding a bubble.
          if (coursePresenter != null && file != null && file.exists()) {
            String msgId = ShortUuidUtil.generateShortUuid();
            ChatMessageFactory.ChatMessageBuilder builder =
                new ChatMessageFactory.ChatMessageBuilder();
            builder.setMsgId(msgId);
            builder.setLocalUrl(file.getAbsolutePath());
            builder.setDuration(duration);
            builder.setSentStatus(Message.SentStatus.SENDING);
            builder.setConversationType(Conversation.ConversationType.PRIVATE);
            builder.build();
            Message message = ChatMessageFactory.buildAudioMessage(builder);
            // The placeholder's msgId is the same one passed to uploadFile, so onUploadSuccess or
            // onSendFailed can later find this exact entry.
            messageAdapter.addMessage(0, message);
            updateFinishButton(true);
            coursePresenter.uploadFile(file, msgId, null);
          }
        }
      };
  /**
   * Y position of ACTION_DOWN on the record button, used as the origin for the slide-up distance.
   */
  private float touchStartY;
  /**
   * Raw screen X of the last touch-down anywhere in the activity, recorded in dispatchTouchEvent
   * and used to place the long-press menu.
   */
  private float touchRawX;
  /**
   * Slide-up threshold in pixels, set in onCreate as 70 dp times the density, so 210 px at density
   * 3.
   */
  private float cancelDistance;
  /**
   * Callbacks from the send panel. Panel actions with empty bodies do nothing on this screen.
   */
  private SendPanelListener panelListener =
      new SendPanelListener() {
        @Override
        public void onInputClick() {}

        @Override
        public void onPhraseClick(PhraseEntity entry) {}

        @Override
        public void onCallClick() {}

        @Override
        public void onDocumentClick() {
          if (!CommonUtils.isValidClick()) {
            return;
          }
          // 1101 travels through onStoragePermissionResult to SendDocumentsActivity and comes back
          // in onActivityResult, where only that code is handled.
          checkStoragePermission(1101);
        }

        @Override
        public void onCardClick() {
          if (!CommonUtils.isValidClick()) {
            return;
          }
          CardQrCodeUtils.showQrCardDialog(
              CourseRecordActivity.this,
              new ResultCallback2<Bitmap>() {
                @Override
                public void onResult(Bitmap bitmap) {
                  // The QR image is written to a cache file so it can take the same path as picked
                  // images, and the bitmap is recycled once saved.
                  File file = CacheManager.getInstance().getQrAvatarTmpFile();
                  BitmapUtils.saveBitmap2(file, bitmap);
                  if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                  }
                  List<File> photos = new ArrayList<>();
                  photos.add(file);
                  sendImages(photos);
                }
              });
        }

        @Override
        public void onAlbumClick() {
          if (!CommonUtils.isValidClick()) {
            return;
          }
          panelView.hideInputPanel();
          ArrayList<String> datas = new ArrayList<>();
          datas.add(CommonUtils.getString(R.string.picture));
          datas.add(CommonUtils.getString(R.string.video));
          BottomSelectDialog dialog = BottomSelectDialog.newInstance(datas);
          dialog.setListener(
              new BottomSelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(String item) {
                  if (TextUtils.equals(CommonUtils.getString(R.string.picture), item)) {
                    pickImages(1000);
                  } else if (TextUtils.equals(CommonUtils.getString(R.string.video), item)) {
                    pickVideo(1006);
                  }
                  dialog.dismiss();
                }
              });
          // DialogFragment.show can throw if the fragment manager has already saved its state; the
          // exception is swallowed, so the tap simply does nothing.
          try {
            dialog.show(getSupportFragmentManager(), "select");
          } catch (Exception ignored) {
          }
        }

        @Override
        public void onPanelVisibilityChanged(boolean isShow) {
          if (isShow) {
            // The 30 ms delay lets the panel finish its layout before scrolling; position 0 is the
            // newest entry in the reversed list.
            recyclerView.postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    recyclerView.smoothScrollToPosition(0);
                  }
                },
                30L);
          }
        }

        @Override
        public void onEmojiClick(EmojiItem emojiItem) {
          if (emojiItem == null) {
            return;
          }
          // Emoji are added with status CANCELED and no upload, the same status
          // updateMessageStatus gives to an entry after its upload succeeds.
          String msgId = ShortUuidUtil.generateShortUuid();
          ChatMessageFactory.ChatMessageBuilder builder =
              new ChatMessageFactory.ChatMessageBuilder();
          builder.setMsgId(msgId);
          builder.setImgType(emojiItem.getUrl());
          builder.setImgUrl(emojiItem.getThumbUrl());
          builder.setSentStatus(Message.SentStatus.CANCELED);
          builder.setConversationType(Conversation.ConversationType.PRIVATE);
          builder.build();
          Message message = ChatMessageFactory.buildImageMessage(builder);
          messageAdapter.addMessage(0, message);
          updateFinishButton(true);
        }

        @Override
        public void onPhraseSettingClick() {}

        @Override
        public void onCameraClick() {}

        @Override
        public void onSendText(EditText editText, String text) {
          // The sensitive-word check runs before the click throttle, so a rejected text shows its
          // tip and leaves the input untouched.
          if (SensitiveWordUtil.getInstance()
              .showTipIfSensitive(CourseRecordActivity.this, text)) {
            return;
          }
          if (!CommonUtils.isValidClick()) {
            return;
          }
          // The input is cleared before the bubble is added; the text itself is kept in the local
          // variable.
          setInputText(null);
          ChatMessageFactory.ChatMessageBuilder builder =
              new ChatMessageFactory.ChatMessageBuilder();
          builder.setText(text);
          builder.setSentStatus(Message.SentStatus.CANCELED);
          builder.setConversationType(Conversation.ConversationType.PRIVATE);
          builder.setMsgId(ShortUuidUtil.generateShortUuid());
          builder.build();
          Message message = ChatMessageFactory.buildTextMessage(builder);
          messageAdapter.addMessage(0, message);
          updateFinishButton(true);
        }

        @Override
        public void onVoiceTouch(
            View view, MotionEvent event, SendMessagePanelView.RippleToggleListener listener) {
          // Only ACTION_DOWN is throttled; move and up events must always pass through or a
          // started recording would never finish.
          if (event.getAction() == MotionEvent.ACTION_DOWN && !CommonUtils.isValidClick()) {
            return;
          }
          new Runnable() {
            @Override
            public void run() {
              // The listener is set on every touch, because the AudioRecordManager is a shared instance
              // that other screens may point elsewhere.
              AudioRecordManager.getInstance().setRecordListener(fileUploadListener);
              switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                  // Ending the gesture makes the manager complete the recording, which calls
                  // fileUploadListener.onRecordComplete with the file.
                  AudioRecordManager.getInstance().finishRecord();
                  ((TextView) view).setText(R.string.press_to_record);
                  view.setBackground(
                      CommonUtils.getDrawable(R.drawable.bg_rectangle_white_4dp));
                  if (listener != null) {
                    listener.onRippleToggle(true);
                  }
                  break;
                case MotionEvent.ACTION_MOVE:
                  // 上滑超过距离进入取消状态，滑回则恢复
                  if (touchStartY - event.getY() > cancelDistance && !recordCancelled) {
                    recordCancelled = true;
                    ((TextView) view).setText(R.string.press_to_record);
                    AudioRecordManager.getInstance().prepareCancel();
                  } else if (touchStartY - event.getY() < cancelDistance && recordCancelled) {
                    recordCancelled = false;
                    ((TextView) view).setText(R.string.up_to_cancel);
                    AudioRecordManager.getInstance().continueRecord();
                  }
                  if (listener != null) {
                    listener.onRippleToggle(false);
                  }
                  break;
                case MotionEvent.ACTION_DOWN:
                  new Runnable() {
                    @Override
                    public void run() {
                      // The permission request is fired without waiting; recording starts below
                      // whatever its outcome.
                      checkRecordPermission(1004);
                    }
                  }.run();
                  // 停止播放器
                  if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                  }
                  // A failed focus request only shows a tip; recording still starts.
                  if (!AudioPlayer.getInstance().requestAudioFocus(CourseRecordActivity.this)) {
                    CommonUtils.showTip(R.string.voice_channel_occupying);
                  }
                  // 显示录音
                  AudioRecordManager.getInstance().startRecord(view.getRootView());
                  // The start point and cancel flag are reset here so each gesture measures its
                  // own slide distance.
                  touchStartY = event.getY();
                  recordCancelled = false;
                  ((TextView) view).setText(R.string.up_to_cancel);
                  view.setBackground(
                      CommonUtils.getDrawable(R.drawable.bg_rect_solid_e5e5e5_4dp));
                  if (listener != null) {
                    listener.onRippleToggle(false);
                  }
              }
            }
          }.run();
        }

        @Override
        public void onRequestAudioPermission() {
          checkRecordPermission(1004);
        }
      };
  /**
   * The same singleton LessonPresenter.getInstance() that submitCourseRecord uses; attached in
   * onCreate and detached in onDestroy.
   */
  private LessonPresenter coursePresenter;

  /**
   * Uploads a picked image and resolves its placeholder: a non-null path is expanded to a full URL
   * and marks the entry done, null marks it failed.
   */
  private void resolveUploadPath(final Uri uri, final String msgId) {
    BitmapUtils.uploadPicture(
        uri,
        new ResultCallback2<String>() {
          @Override
          public void onResult(String uploadedPath) {
            // A null upload result marks the placeholder as failed and tells the user.
            if (uploadedPath != null) {
              String imgUrl = CommonUtils.toFullUrl(uploadedPath);
              updateMessageStatus(msgId, imgUrl, true);
            } else {
              updateMessageStatus(msgId, null, false);
              CommonUtils.showToast(R.string.upload_fail);
            }
          }
        });
  }

  /**
   * sendVideo builds the message on a pool thread, so adding it to the adapter and starting the
   * upload are moved to the main thread here.
   */
  private void uploadVideo(final Message message, final Uri uri, final String msgId) {
    MainThreadExecutor.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                messageAdapter.addMessage(0, message);
                updateFinishButton(true);
                coursePresenter.uploadDocument(uri, msgId, MediaType.parse("video/mp4"));
              }
            });
  }

  /**
   * Asks whether to keep the edits. The first listener saves through submitCourseRecord and the
   * second closes without saving; the last argument is passed as false.
   */
  private void confirmExit() {
    DialogUtil.showAlertDialogCancelable(
        this,
        CommonUtils.getString(R.string.title_notification),
        CommonUtils.getString(R.string.to_store_the_result),
        CommonUtils.getString(R.string.choose_save_tag_cancel),
        CommonUtils.getString(R.string.choose_save_tag_confirm),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            submitCourseRecord();
          }
        },
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        },
        false);
  }

  /**
   * Only WRITE_EXTERNAL_STORAGE matters; when it is denied nothing opens and no message is shown.
   */
  private void onStoragePermissionResult(
      int requestCode, ArrayList grantedList, ArrayList deinedList) {
    // The request code is forwarded so the picker's result comes back to onActivityResult under
    // the same code.
    if (grantedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      SendDocumentsActivity.start(this, true, requestCode);
    }
  }

  /**
   * Adds an empty SENDING image bubble under msgId before the image upload starts;
   * resolveUploadPath later fills in its URL through updateMessageStatus.
   */
  private void addPendingTextMessage(String msgId) {
    ChatMessageFactory.ChatMessageBuilder builder = new ChatMessageFactory.ChatMessageBuilder();
    builder.setMsgId(msgId);
    builder.setSentStatus(Message.SentStatus.SENDING);
    builder.setConversationType(Conversation.ConversationType.PRIVATE);
    builder.build();
    Message message = ChatMessageFactory.buildImageMessage(builder);
    messageAdapter.addMessage(0, message);
    updateFinishButton(true);
  }

  /**
   * Runs on a pool thread because reading the duration and extracting a frame from the video can
   * be slow.
   */
  private void sendVideo(Photo photo) {
    ThreadPoolUtils.execute(
        new Runnable() {
          @Override
          public void run() {
            String msgId = ShortUuidUtil.generateShortUuid();
            com.pelrofen.zdao.im.entity.Message.Video video =
                new com.pelrofen.zdao.im.entity.Message.Video();
            // The duration reported for the uri is divided by 1000 before it is stored; the first
            // frame is encoded as the bubble's preview content.
            video.setDuration(new MediaUtils().getVideoDuration(photo.uri) / 1000);
            video.setName(photo.name);
            video.setSize(photo.size);
            Bitmap videoFrame = BitmapUtils.getVideoFrame(photo.uri);
            video.setContent(CommonUtils.encodeBitmap(videoFrame));
            ChatMessageFactory.ChatMessageBuilder builder =
                new ChatMessageFactory.ChatMessageBuilder();
            builder.setVideo(video);
            builder.setMsgId(msgId);
            builder.setSentStatus(Message.SentStatus.SENDING);
            builder.setConversationType(Conversation.ConversationType.PRIVATE);
            builder.build();
            Message message = ChatMessageFactory.buildVideoMessage(builder);

            // The limit is 100 * 1024 * 1000 = 102,400,000 bytes. A larger video only shows a
            // toast and is never added to the list.
            if (photo.size > 100 * 1024 * 1000L) {
              CommonUtils.showToast(R.string.video_size_limit);
            } else {
              uploadVideo(message, photo.uri, msgId);
            }
          }
        });
  }

  /**
   * Deletes one bubble. It maps the given message to its IM entity, then removes the first list
   * entry whose non-empty msgId equals that id and notifies the adapter of the removal.
   */
  private void removeMessage(Message message) {
    if (messageAdapter != null) {
      List<Message> messages = messageAdapter.getData();
      // An empty list means there is nothing to match, so the search is skipped.
      if (CommonUtils.isEmptyList(messages)) return;
      com.pelrofen.zdao.im.entity.Message removeMessage = RongIMManager.getIMMessage(message);
      String removeMsgId = null;
      if (removeMessage != null) {
        removeMsgId = removeMessage.getMsgId();
      }
      int position = 0;
      for (Message msg : messages) {
        com.pelrofen.zdao.im.entity.Message item = RongIMManager.getIMMessage(msg);
        if (item != null && !CommonUtils.isEmptyString(item.getMsgId())) {
          if (CommonUtils.isEqual(removeMsgId, item.getMsgId())) {
            messages.remove(position);
            messageAdapter.notifyItemRemoved(position);
            return;
          }
          position += 1;
        }
      }
    }
  }

  /**
   * Adds a SENDING image bubble for each existing file and uploads it under its own msgId. Null or
   * missing files are skipped without notice.
   */
  private void sendImages(List<File> files) {
    if (CommonUtils.isEmptyList(files)) {
      return;
    }
    for (File file : files) {
      if (file != null && file.exists()) {
        String msgId = ShortUuidUtil.generateShortUuid();
        ChatMessageFactory.ChatMessageBuilder builder = new ChatMessageFactory.ChatMessageBuilder();
        builder.setMsgId(msgId);
        builder.setLocalUrl(file.getAbsolutePath());
        builder.setSentStatus(Message.SentStatus.SENDING);
        builder.setConversationType(Conversation.ConversationType.PRIVATE);
        builder.build();
        Message message = ChatMessageFactory.buildImageMessage(builder);
        messageAdapter.addMessage(0, message);
        updateFinishButton(true);
        if (coursePresenter != null) {
          coursePresenter.uploadMultimedia(file, msgId);
        }
      }
    }
  }

  /**
   * Shows the long-press menu next to the pressed bubble. Any item click removes the message,
   * because the menu only offers delete.
   */
  private void showMessageMenu(MessageViewEvent event, List<String> items, final Message message) {
    // 创建弹出菜单
    ItemPopUpWindow popupWin =
        new ItemPopUpWindow(CourseRecordActivity.this, R.layout.popwindow_multi_item);

    // 数据
    popupWin.setItems(items);
    // 监听
    popupWin.setOnItemClickListener(
        new ItemPopUpWindow.ItemClickListener() {
          @Override
          public void onItemClick(int position, String text) {
            removeMessage(message);
            updateFinishButton(true);
          }
        });

    // 获取屏幕的宽度
    int screenWidth = CommonUtils.getScreenWidth();
    // 所有条目的总高度
    int itemHeight = CommonUtils.dp2px(36f) * items.size();
    /*
     * 3.popupWin的水平位置：触摸点距屏幕右侧大于120dp时从触摸点处展开，否则向左偏移
     */
    int x = 0;
    // Horizontal rule: if the touch lies more than 120 dp from the right edge, the menu opens at
    // the touch point; otherwise it shifts left. At density 3, with screen 1080, touch 900 and
    // view left 100, 180 < 360, space is 800 and x = -(270 - 800) = 530.
    int y = 0;
    Rect rect = new Rect();
    event.view.getGlobalVisibleRect(rect);
    float space = touchRawX - rect.left;
    if ((screenWidth - touchRawX) > CommonUtils.dp2px(120f)) {
      x = (int) (space);
    } else {
      x = (int) ((CommonUtils.dp2px(90f) - space) * -1);
    }
    // 4.popupWin出现的位置
    // 4.1向上，条件是popupWin的高度不大于 顶部高度
    // 4.2向下
    int topHeight = rect.top - CommonUtils.getStatusBarHeight(CourseRecordActivity.this);
    if (itemHeight > topHeight) {
      y = 0;
    } else {
      y = -(rect.bottom - rect.top + itemHeight);
    }
    popupWin.showAsDropDown(event.view, x, y);
  }

  /**
   * The extra keys "lessionId" and "lessionName" must match what onCreate reads.
   */
  public static void start(Context context, String lessonId, String lessonName) {
    Intent intent = new Intent(context, CourseRecordActivity.class);
    intent.putExtra("lessionId", lessonId);
    intent.putExtra("lessionName", lessonName);
    context.startActivity(intent);
  }

  /**
   * The finish button is enabled and blue only while the list holds at least one entry. The
   * hasChanges flag is stored whatever the list holds.
   */
  private void updateFinishButton(boolean hasChanges) {
    // With no adapter yet, only the flag is updated; the button keeps its current look.
    if (messageAdapter != null) {
      if (CommonUtils.isEmptyList(messageAdapter.getData())) {
        finishView.setEnabled(false);
        finishView.setTextColor(CommonUtils.getColor(R.color.color_999999));
      } else {
        finishView.setEnabled(true);
        finishView.setTextColor(CommonUtils.getColor(R.color.color_1695E3));
      }
    }
    this.hasChanges = hasChanges;
  }

  /**
   * Writes the uploaded URL into the content field that matches the message type: 2 sets the image
   * URL, 4 the audio path, 5 the video sight URL. Any other type, or an empty path, is left
   * unchanged.
   */
  private void setMediaUrl(com.pelrofen.zdao.im.entity.Message message, String path) {
    if (message == null || message.getContent() == null || CommonUtils.isEmptyString(path)) {
      return;
    }
    int type = message.getMsgType();
    com.pelrofen.zdao.im.entity.Message.MessageContent content = message.getContent();
    switch (type) {
      case 2:
        content.setImgUrl(path);
        break;
      case 4:
        com.pelrofen.zdao.im.entity.Message.Audio audio = content.getAudio();
        if (audio != null) {
          audio.setPath(path);
        }
        break;
      case 5:
        com.pelrofen.zdao.im.entity.Message.Video video = content.getVideo();
        if (video != null) {
          video.setSightUrl(path);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Resolves every entry whose msgId matches. Success sets status CANCELED, failure sets FAILED
   * and reason "lesson"; any non-empty path is then stored through setMediaUrl.
   */
  private void updateMessageStatus(String msgId, String path, boolean result) {
    if (messageAdapter == null) {
      return;
    }
    List<Message> messages = messageAdapter.getData();
    if (CommonUtils.isEmptyList(messages)) {
      return;
    }
    for (Message message : messages) {
      if (message == null) {
        continue;
      }
      com.pelrofen.zdao.im.entity.Message msg = RongIMManager.getIMMessage(message);
      if (msg != null && CommonUtils.isEqual(msg.getMsgId(), msgId)) {
        int index = messages.indexOf(message);
        if (index >= 0 && index < messages.size()) {
          if (!result) {
            msg.setReason("lesson");
          }
          message.setSentStatus(
              result ? Message.SentStatus.CANCELED : Message.SentStatus.FAILED);
          // The redraw is posted to the RecyclerView rather than run at once. When called on the
          // main thread, setMediaUrl below therefore runs before the item is rebound, so the new
          // URL is shown.
          recyclerView.post(
              new Runnable() {
                @Override
                public void run() {
                  messageAdapter.notifyItemChanged(index);
                }
              });
          setMediaUrl(msg, path);
        }
      }
    }
  }

  /**
   * Sends the adapter's current list to the presenter. The keyboard is hidden before the click
   * throttle, so even a throttled tap closes it.
   */
  private void submitCourseRecord() {
    CommonUtils.hideSoftInput(getCurrentFocus());
    if (!CommonUtils.isValidClick()) {
      return;
    }
    LessonPresenter.getInstance()
        .updateLessonInfo(messageAdapter.getData(), lessonId, lessonName);
    // Playback is stopped so a voice bubble does not keep playing while the save is in progress.
    if (AudioPlayer.getInstance().isPlaying()) {
      AudioPlayer.getInstance().stop();
    }
  }

  @Override
  public void onSendSuccess(String msgId, String path) {
    updateMessageStatus(msgId, path, true);
  }

  /**
   * The presenter reports a relative url; it is expanded to a full URL before being stored on the
   * message.
   */
  @Override
  public void onUploadSuccess(String msgId, String url) {
    url = CommonUtils.toFullUrl(url);
    updateMessageStatus(msgId, url, true);
  }

  @Override
  public void onSendCanceled(String msgId) {
    updateMessageStatus(msgId, null, false);
  }

  /**
   * Upload errors without a msgId only clear the loading view and show a toast; no bubble changes
   * state.
   */
  @Override
  public void onUploadError(ErrorData error) {
    showLoading(false);
    CommonUtils.showToast(R.string.upload_fail);
  }

  @Override
  public void onUploadFailed() {
    showLoading(false);
    CommonUtils.showToast(R.string.upload_fail);
  }

  @Override
  public void onSendFailed(String msgId) {
    updateMessageStatus(msgId, null, false);
  }

  @Override
  public void showLoading(boolean isLoading) {
    if (loadingView != null) {
      if (isLoading) {
        loadingView.showLoading();
        loadingView.setLoadingTip(R.string.upload_now);
      } else {
        loadingView.hideLoading();
      }
    }
  }

  /**
   * Requests microphone and storage together. The callback only logs when both are granted.
   */
  void checkRecordPermission(final int requestCode) {
    PermissionFragment.getOrAddFragment(this)
        .requestPermissions(
            new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                (granted, denied) -> {
                if (granted.contains(Manifest.permission.RECORD_AUDIO)
                && granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                  LogUtil.error("audio-permission", requestCode + "");
                }
                });
  }

  /**
   * The touch is recorded here, before any child handles it, so touchRawX is current by the time a
   * long press on a bubble posts its event.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // 记录按下位置，用于定位长按菜单
        touchRawX = event.getRawX();
        event.getRawY();
        break;
      default:
        break;
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Lets the user pick one picture after a storage-permission dialog. Only an explicit false stops
   * the flow; a null result still opens the album.
   */
  protected void pickImages(final int resultCode) {
    String[] permissions = {
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    PermissionDialog.INSTANCE.showPermissionDialog(
        this,
        permissions,
        new Function1<Boolean, Unit>() {
          @Override
          public Unit invoke(Boolean granted) {
            if (granted != null && !granted) return null;
            AlbumBuilder manager =
                EasyPhotos.createAlbum(CourseRecordActivity.this, false, false, GlideImageLoader.INSTANCE);
            manager.setCount(1);
            manager.setPuzzleMenu(false);
            manager.start(
                new ManagedBase() {
                  @Override
                  public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginalImage) {
                    // Each photo gets a placeholder first, then its upload starts, so
                    // resolveUploadPath can always find the entry by msgId.
                    for (Photo resultPhoto : resultPhotos) {
                      String msgId = ShortUuidUtil.generateShortUuid();
                      addPendingTextMessage(msgId);
                      resolveUploadPath(resultPhoto.uri, msgId);
                    }
                  }
                });
            return null;
          }
        });
  }

  /**
   * Asks for storage write access; onStoragePermissionResult opens the document picker only if it
   * is granted.
   */
  protected void checkStoragePermission(final int requestCode) {
    PermissionFragment.getOrAddFragment(this)
        .requestPermissions(
            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            (granted, denied) -> onStoragePermissionResult(requestCode, granted, denied));
  }

  /**
   * Opens the album limited to videos between 3 and 600 seconds long; each picked video goes to
   * sendVideo.
   */
  protected void pickVideo(final int resultCode) {
    String[] permissions = {
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    PermissionDialog.INSTANCE.showPermissionDialog(
        this,
        permissions,
        new Function1<Boolean, Unit>() {
          @Override
          public Unit invoke(Boolean granted) {
            if (granted != null && !granted) return null;
            AlbumBuilder manager =
                EasyPhotos.createAlbum(CourseRecordActivity.this, false, false, GlideImageLoader.INSTANCE);
            manager.setVideo(true);
            manager.setVideoMinSecond(3);
            manager.setVideoMaxSecond(10 * 60);
            manager.filter("video");
            manager.start(
                new ManagedBase() {
                  @Override
                  public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginalImage) {
                    for (Photo resultPhoto : resultPhotos) {
                      sendVideo(resultPhoto);
                    }
                  }
                });
            return null;
          }
        });
  }

  /**
   * Inflates the toolbar into the head container and wires navigation and the finish button. It
   * must run before updateFinishButton, which uses finishView.
   */
  protected void initHeader() {
    FrameLayout parentLayout = findViewById(R.id.head);
    View childLayout =
        LayoutInflater.from(this)
            .inflate(R.layout.layout_record_lession_head, parentLayout, false);
    parentLayout.addView(childLayout);
    Toolbar toolBar = childLayout.findViewById(R.id.tool_bar);
    toolBar.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Navigation follows the same rule as onBackPressed, so unsaved changes always bring
            // up the save prompt.
            if (hasChanges) {
              confirmExit();
            } else {
              finish();
            }
          }
        });
    titleView = childLayout.findViewById(R.id.tv_toolbar_center);
    finishView = childLayout.findViewById(R.id.tv_toolbar_right);
    // Making the title focusable and requesting focus keeps the input field from taking focus, and
    // opening the keyboard, when the screen opens.
    titleView.setFocusable(true);
    titleView.setFocusableInTouchMode(true);
    titleView.requestFocus();
    titleView.setText(R.string.course_content);
    finishView.setText(R.string.course_finish);
    // The default "course content" title is replaced only when a lesson name was passed in.
    if (!CommonUtils.isEmptyString(lessonName)) {
      titleView.setText(lessonName);
    }
    finishView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            submitCourseRecord();
          }
        });
    StatusBarUtils.applyStatusBarStyle(
        this, false, true, CommonUtils.getColor(R.color.color_ED_ED_ED));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Handles only the document picker started with code 1101; other results are ignored.
    if (requestCode == 1101 && resultCode == RESULT_OK) {
      if (data == null) {
        return;
      } else {
        List<DocumentsEntity.Document> documentList =
            (ArrayList<DocumentsEntity.Document>)
                data.getSerializableExtra("EXTRA_RESULT_LIST");
        for (DocumentsEntity.Document item : documentList) {
          if (item == null) continue;

          ChatMessageFactory.ChatMessageBuilder builder =
              new ChatMessageFactory.ChatMessageBuilder();
          String msgId = ShortUuidUtil.generateShortUuid();
          builder.setMsgId(msgId);
          builder.setDocument(item);
          // Documents are added as finished entries with status CANCELED and no upload.
          builder.setSentStatus(Message.SentStatus.CANCELED);
          builder.setConversationType(Conversation.ConversationType.PRIVATE);
          builder.build();
          Message message = ChatMessageFactory.buildFileMessage(builder);
          messageAdapter.addMessage(0, message);

          updateFinishButton(true);
        }
      }
    }
  }

  /**
   * Sets the panel's input text; a null value is passed through unchanged.
   */
  protected void setInputText(String text) {
    if (panelView != null) {
      panelView.setEditText(text);
    }
  }

  @Override
  public void onBackPressed() {
    if (hasChanges) {
      confirmExit();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * The order of setup matters: the presenter is attached before any callback can arrive, and
   * initHeader runs before loadLessonDetail, because onMessagesLoaded updates finishView.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_list);
    lessonId = getIntent().getStringExtra("lessionId");
    lessonName = getIntent().getStringExtra("lessionName");
    coursePresenter = LessonPresenter.getInstance();
    coursePresenter.attach(this);
    // 70 dp converted to pixels for the slide-to-cancel threshold.
    cancelDistance = 70f * getResources().getDisplayMetrics().density;
    panelView = findViewById(R.id.panel_view);
    recyclerView = findViewById(R.id.recycler_view);
    loadingView = findViewById(R.id.loading_view);
    recyclerView = findViewById(R.id.recycler_view);
    messageAdapter = new MessageAdapter(recyclerView);
    // A reversed vertical layout puts index 0 at the bottom, which is why new bubbles are inserted
    // at 0 and scrolling to 0 shows the newest.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
    linearLayoutManager.setStackFromEnd(true);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(messageAdapter);
    panelView.init(this, recyclerView);
    panelView.setPanelType(SendMessagePanelView.PANEL_TYPE.TYPE_COURSE);
    panelView.setChildClickListener(panelListener);
    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Dragging the list closes the input panel, so the keyboard or emoji panel does not
            // cover the content being scrolled.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
              panelView.hideInputPanel();
            }
          }
        });
    initHeader();
    // Without a lesson id the screen starts empty and nothing is loaded.
    if (!CommonUtils.isEmptyString(lessonId)) {
      coursePresenter.loadLessonDetail(lessonId, lessonName);
    }
    EventBus.getDefault().register(this);
  }

  /**
   * The presenter is a shared singleton, so it is detached to stop callbacks reaching a destroyed
   * activity. Unregistering matches the register in onCreate.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (coursePresenter != null) {
      coursePresenter.detach();
    }
    EventBus.getDefault().unregister(this);
  }

  /**
   * Runs on the main thread because it builds and shows a popup window.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageLongClickEvent(MessageViewEvent menuOptionClick) {
    com.pelrofen.zdao.im.entity.Message imMessage =
        RongIMManager.getIMMessage(menuOptionClick.message);
    // Messages that do not map to an IM entity get no menu.
    if (imMessage == null) {
      return;
    }
    List<String> items = new ArrayList<>();
    items.add("删除");
    if (CommonUtils.isEmptyList(items)) {
      return;
    }
    showMessageMenu(menuOptionClick, items, menuOptionClick.message);
  }

  /**
   * A successful save opens the lesson settings screen with the presenter's result and closes this
   * one. Nothing happens if loadingView was never found.
   */
  @Override
  public void onSubmitSuccess(String result) {
    if (loadingView != null) {
      showLoading(false);
      LessonSettingActivity.start(this, result, lessonName, 0);
      finish();
    }
  }

  /**
   * Replaces the whole list with the loaded messages and shows the newest. hasChanges is set to
   * false, so loaded content alone never triggers the save prompt.
   */
  @Override
  public void onMessagesLoaded(String lessonId, String lessonName, List<Message> messages) {
    if (messageAdapter != null) {
      messageAdapter.setNewData(messages);
      recyclerView.scrollToPosition(0);
    }
    updateFinishButton(false);
  }

  @Override
  public void onPanelEvent() {}
}
