/*
 * Shows the details of one phrase entity passed in through an intent extra, choosing what to
 * display from the entity's item type: plain text, voice, image, video link, file name or a QR
 * card bitmap. Voice playback is wired as a click listener that shares the AudioPlayer singleton,
 * and a static AudioPlayListener switches the play-icon animation as playback starts and ends. The
 * raw touch position that dispatchTouchEvent records on each press is read later by the long-press
 * copy popup to place itself near the finger. Image and video-link clicks go through the
 * activity's onClick, and onDestroy releases audio.
 */
package com.pelrofen.zdao.me.digital;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.ApiUrl;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.rongim.AudioPlayCallback;
import com.pelrofen.zdao.rongim.AudioPlayer;
import com.pelrofen.zdao.rongim.VoiceManager;
import com.pelrofen.zdao.im.entity.Message;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.im.msgdetail.activity.PhotoListActivity;
import com.pelrofen.zdao.im.msgdetail.entity.ChatPhotoEntity;
import com.pelrofen.zdao.im.msgdetail.view.ItemPopUpWindow;
import com.pelrofen.zdao.util.CardQrCodeUtils;
import com.pelrofen.zdao.util.ClipboardUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.VoiceAnimateTextView;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 话术详情页
 */
public class PhraseDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

  /**
   * View fields are bound in initViews; phraseText holds text-only phrases, and the remaining
   * views sit inside mediaPhraseLayout for every other type.
   */
  private TextView phraseText;
  private View mediaPhraseLayout;
  private TextView phraseTitle;
  private View phraseTypeVideo;
  private View phraseTypeVoice;
  private View phraseTypeFile;
  private TextView fileNameView;
  private TextView videoUrlView;
  private ImageView phraseTypeImageView;
  private VoiceAnimateTextView iconPlay;
  private View layoutContainer;
  private TextView durationView;

  /**
   * Phrase read from the intent extra; it stays null when the extra is absent, in which case
   * renderContent draws nothing and the click handlers do nothing.
   */
  private PhraseEntity entity;
  /**
   * Raw screen coordinates of the latest ACTION_DOWN, written by dispatchTouchEvent before the
   * views see the event.
   */
  private float touchRawX;
  private float touchRawY;

  private void bindListeners() {
    // Returning false leaves the long click unconsumed, so other long-press handling on the text
    // view can still run after the popup opens.
    phraseText.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        showCopyMenu();
        return false;
      }
    });
    // Both clicks go to this activity's onClick, which branches on the view id.
    phraseTypeImageView.setOnClickListener(this);
    videoUrlView.setOnClickListener(this);
  }

  /**
   * 设置大图
   */
  private void loadImage() {
    // Prefers an existing local file and falls back to the server URL. The server URL is prefixed
    // with the value of ApiUrl.UrlFactory.getUrl for the image path unless it already starts with
    // that prefix: a relative "a.jpg" becomes prefix + "a.jpg", while a URL that already has the
    // prefix is loaded unchanged.
    if (entity != null && entity.getImageData() != null) {
      PhraseEntity.ImageData imageData = entity.getImageData();
      if (!TextUtils.isEmpty(imageData.getLocalPath())) {
        // A local path whose file no longer exists falls through to the server URL.
        if (new File(imageData.getLocalPath()).exists()) {
          Glide.with(PhraseDetailActivity.this).load(Uri.parse("file://" + imageData.getLocalPath()).toString()).into(
              phraseTypeImageView);
        } else if (!TextUtils.isEmpty(imageData.getServerUrl())) {
          String imagePrefix = ApiUrl.UrlFactory.getUrl("yemai/vip/camfs/qxb/");
          String imageUrl = imageData.getServerUrl();
          if (!imageData.getServerUrl().startsWith(imagePrefix)) {
            imageUrl = imagePrefix + imageUrl;
          }
          Glide.with(PhraseDetailActivity.this).load(imageUrl).into(phraseTypeImageView);
        }
      } else if (!TextUtils.isEmpty(imageData.getServerUrl())) {
        String imagePrefix = ApiUrl.UrlFactory.getUrl("yemai/vip/camfs/qxb/");
        String imageUrl = imageData.getServerUrl();
        if (!imageData.getServerUrl().startsWith(imagePrefix)) {
          imageUrl = imagePrefix + imageUrl;
        }
        Glide.with(PhraseDetailActivity.this).load(imageUrl).into(phraseTypeImageView);
      }
    }
  }

  /**
   * 播放音频
   */
  private void playVoice(View container, VoiceAnimateTextView iconPlay) {
    // Does not start playback. It builds a Message.Audio (duration from the voice length, a
    // download URL from the cpId and docId, and the local path) and installs a click listener on
    // the container. Without voice data nothing is bound.
    if (entity != null && entity.getVoiceData() != null) {
      final Message.Audio audio = new Message.Audio();
      audio.setDuration(entity.getVoiceData().length);
      audio.setPath(ApiClient.UrlConfig.getPropertyDocDownloadUrl(AccountManager2.getInstance().getCpId2(), entity.getVoiceData().docId));
      audio.setLocalPath(entity.getVoiceData().localPath);
      audio.setIconPlay(iconPlay);

      if (iconPlay != null) {
        iconPlay.stopAnimation();
        if (audio.isListening()) {
          iconPlay.startAnimation();
        }
      }
      container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          Context context = null;
          if (iconPlay != null) {
            context = iconPlay.getContext();
          }
          // stream is passed to AudioPlayer.play: 0 for the local file, 1 for streaming from the
          // server. With no usable local file and no network, the click returns silently.
          int stream = 0;
          String path = audio.getPath();
          String localPath = audio.getLocalPath();
          // The local file is preferred only when it exists and storage read permission is
          // granted. Otherwise playback falls back to streaming it from the server.
          if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()
              && CommonUtil.hasPermission(ZDaoApplicationLike.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            path = localPath;
          } else if (!CommonUtil.isNetworkAvailable()) {
            return;
          } else {
            stream = 1;
          }
          if (TextUtils.isEmpty(path)) {
            CommonUtil.showToast(R.string.audio_url_invalid);
            return;
          }
          final Uri uri = Uri.parse(path);
          // Tapping the same URI while it plays works as a stop toggle; a different URI falls
          // through and starts playing.
          if (AudioPlayer.getInstance().isPlaying() && AudioPlayer.getInstance().getPlayingUri().equals(uri)) {
            AudioPlayer.getInstance().stop();
            if (iconPlay != null) {
              iconPlay.stopAnimation();
            }
            return;
          }
          // Playback starts only if the app already holds audio focus or the voice channel is
          // free; otherwise a toast reports that the channel is in use.
          if (AudioPlayer.getInstance().hasAudioFocus(v.getContext()) || !AudioPlayer.getInstance()
              .isVoiceChannelBusy(v.getContext())) {
            AudioPlayer.getInstance().play(context, stream, uri, new PhraseDetailActivity.AudioPlayListener(audio));
          } else {
            CommonUtil.showToast(R.string.voice_channel_occupying);
          }
        }
      });
    }
  }

  /**
   * 显示长按复制菜单
   */
  private void showCopyMenu() {
    List<String> items = new ArrayList<>();
    // The text is captured when the menu opens, so the copy action uses the content shown at that
    // moment.
    final String content = entity.content;
    items.add(CommonUtil.getString(R.string.zd_2_2_0_copy));
    showPopupWindow(phraseText, items, content);
  }

  /**
   * Places the popup near the finger. xDistanceFromLeft is the finger's distance from the anchor's
   * left edge. Within 120dp of the screen's right edge it becomes that distance minus 90dp,
   * shifting the popup left: 300px with 90dp = 270px gives 30. Popup height is 36dp per item.
   */
  private void showPopupWindow(View anchorView, List<String> items, final String content) {
    ItemPopUpWindow itemPopUpWindow = new ItemPopUpWindow(this, R.layout.popwindow_multi_item);
    itemPopUpWindow.setItems(items);
    itemPopUpWindow.setOnItemClickListener(
        new ItemPopUpWindow.ItemClickListener() {
          @Override
          public void onItemClick(int position, String item) {
            // The tapped item is matched by its label text, not its position.
            if (TextUtils.equals(CommonUtil.getString(R.string.zd_2_2_0_copy), item)) {
              ClipboardUtil.INSTANCE.copyToClipboard(content);
            }
          }
        });
    int screenWidth = CommonUtil.getScreenWidth();
    int popHeight = items.size() * CommonUtil.dp2px(36);
    Rect rect = new Rect();
    anchorView.getGlobalVisibleRect(rect);
    float xDistanceFromLeft = touchRawX - rect.left;
    if (screenWidth - touchRawX <= CommonUtil.dp2px(120)) {
      xDistanceFromLeft = (CommonUtil.dp2px(90) - xDistanceFromLeft) * -1;
    }
    /* 在 anchorView 显示上方计算 yoffset */
    float yOffset = 0;
    // The popup goes above the anchor only if it fits between the anchor top and the status bar.
    // yOffset = -(anchor height + popHeight) lifts it from below the anchor to above it: a 100px
    // anchor with a 108px popup gives -208. Otherwise it drops below.
    if (popHeight <= (rect.top - CommonUtil.getStatusBarHeight(this))) {
      yOffset = (rect.bottom - rect.top + popHeight) * -1;
    }
    itemPopUpWindow.showAsDropDown(anchorView, (int) xDistanceFromLeft, (int) yOffset);
  }

  /**
   * The entity is read back with getSerializableExtra, so it travels as a Serializable under this
   * key.
   */
  public static void start(Context context, PhraseEntity entity) {
    Intent intent = new Intent(context, PhraseDetailActivity.class);
    intent.putExtra("EXTRA_PHRASE_ENTITY", entity);
    context.startActivity(intent);
  }

  /**
   * Static, so it holds no reference to the activity. Each callback updates the listening flag and
   * the icon animation through the icon stored on the Audio object.
   */
  private static class AudioPlayListener implements AudioPlayCallback {

    private VoiceAnimateTextView iconPlay;
    private Message.Audio audio;

    public AudioPlayListener(Message.Audio audio) {
      this.audio = audio;
    }

    @Override
    public void onComplete(Uri uri) {
      if (null != audio) {
        audio.setListening(false);
        iconPlay = audio.getIconPlay();
        iconPlay.stopAnimation();
      }
    }

    @Override
    public void onError(Uri uri) {
      if (null != audio) {
        audio.setListening(false);
        iconPlay = audio.getIconPlay();
        iconPlay.stopAnimation();
      }
    }

    @Override
    public void onStart(Uri uri) {
      if (null != audio) {
        audio.setListening(true);
        iconPlay = audio.getIconPlay();
        iconPlay.startAnimation();
      }
    }
  }

  /**
   * The player is stopped only when the voice channel is not busy, while VoiceManager is released
   * in every case.
   */
  private void releaseAudio() {
    if (!AudioPlayer.getInstance().isVoiceChannelBusy(this)) {
      AudioPlayer.getInstance().stop();
    }
    VoiceManager.getInstance().release();
  }

  @Override
  public void initViews() {
    initToolbar();
    phraseText = findViewById(R.id.phrase_text);
    mediaPhraseLayout = findViewById(R.id.media_phrase_layout);
    phraseTitle = findViewById(R.id.phrase_title);
    phraseTypeVideo = findViewById(R.id.phrase_type_video);
    phraseTypeVoice = findViewById(R.id.phrase_type_voice);
    phraseTypeFile = findViewById(R.id.phrase_type_file);
    fileNameView = findViewById(R.id.file_name_view);
    phraseTypeImageView = findViewById(R.id.phrase_type_image_view);
    videoUrlView = findViewById(R.id.video_url_view);
    iconPlay = findViewById(R.id.icon_play);
    layoutContainer = findViewById(R.id.layout_container);
    durationView = findViewById(R.id.tv_duration);

    StringBuffer mContent = new StringBuffer();
    for (int i = 0; i < 10000; i++) {
      mContent.append("ssss");
    }
    phraseText.setText(mContent.toString());

    bindListeners();
  }

  /**
   * Renders right after reading the extra, so the views must already be bound.
   */
  public void readIntentData() {
    Intent intent = getIntent();
    if (intent != null) {
      entity = (PhraseEntity) intent.getSerializableExtra("EXTRA_PHRASE_ENTITY");
    }
    renderContent();
  }

  public void initToolbar() {
    // The base toolbar is hidden in favour of the layout's own toolbar, whose navigation button
    // closes the activity.
    hideToolbar();

    Toolbar toolbar = findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_center);
    tvToolbarTitle.setText(CommonUtil.getString(R.string.phrase_tag));

    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  /**
   * Types shown: 1 text, 2 voice, 3 image, 4 video link, 5 file, 100 QR card. Any other type
   * leaves the layout as inflated. Media types reuse phraseTitle for the content.
   */
  public void renderContent() {
    if (entity != null) {
      int type = entity.getItemType();
      switch (type) {
        case 1:
          phraseText.setVisibility(View.VISIBLE);
          mediaPhraseLayout.setVisibility(View.GONE);

          phraseText.setText(entity.content);
          break;
        case 2:
          phraseText.setVisibility(View.GONE);
          mediaPhraseLayout.setVisibility(View.VISIBLE);

          phraseTypeVoice.setVisibility(View.VISIBLE);
          phraseTitle.setText(entity.content);

          // The duration is the voice length followed by two single quotes, so 12 shows as 12''.
          playVoice(layoutContainer, iconPlay);
          if (entity.getVoiceData() != null) {
            durationView.setText(entity.getVoiceData().getLength() + "''");
          }
          break;
        case 3:
          phraseText.setVisibility(View.GONE);
          mediaPhraseLayout.setVisibility(View.VISIBLE);

          phraseTitle.setText(entity.content);
          phraseTypeImageView.setVisibility(View.VISIBLE);
          loadImage();
          break;
        case 4:
          phraseText.setVisibility(View.GONE);
          mediaPhraseLayout.setVisibility(View.VISIBLE);

          phraseTitle.setText(entity.content);
          phraseTypeVideo.setVisibility(View.VISIBLE);
          if (entity.getVideoData() != null) {
            videoUrlView.setText(entity.getVideoData().getUrl());
          }
          break;
        case 5:
          phraseText.setVisibility(View.GONE);
          mediaPhraseLayout.setVisibility(View.VISIBLE);

          phraseTitle.setText(entity.content);
          phraseTypeFile.setVisibility(View.VISIBLE);
          if (entity.getFileData() != null) {
            fileNameView.setText(entity.getFileData().fileName);
          }
          break;
        case 100:
          phraseText.setVisibility(View.GONE);
          mediaPhraseLayout.setVisibility(View.VISIBLE);

          phraseTitle.setText(entity.content);
          phraseTypeImageView.setVisibility(View.VISIBLE);
          // Type 100 skips loadImage; the image view receives whatever bitmap CardQrCodeUtils
          // passes to the callback.
          CardQrCodeUtils.showQrCardDialog(this, new ResultCallback2<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
              phraseTypeImageView.setImageDrawable(new BitmapDrawable(bitmap));
            }
          });
          break;
      }
    }
  }

  /**
   * Only ACTION_DOWN is recorded. Because the activity sees the event before its views, the
   * coordinates are already set when a long click fires.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      touchRawX = ev.getRawX();
      touchRawY = ev.getRawY();
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * An image click opens the photo viewer at index 0 with a one-entry list holding the server URL,
   * even when a local file was shown; an empty server URL does nothing. A video click opens the
   * video URL in WebViewActivity.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.phrase_type_image_view:
        if (entity != null && entity.getImageData() != null) {
          String imageUrl = entity.getImageData().getServerUrl();
          if (TextUtils.isEmpty(imageUrl)) {
            return;
          }

          LinkedList<String> list = new LinkedList<>();
          list.add(entity.getImageData().getServerUrl());

          LinkedList<ChatPhotoEntity> photosEntityList = new LinkedList<>();
          for (String listString : list) {
            photosEntityList.add(new ChatPhotoEntity(listString, false));
          }

          PhotoListActivity.start(view.getContext(), null, 0, photosEntityList);
        }
        break;
      case R.id.video_url_view:
        if (entity != null && entity.getVideoData() != null) {
          WebViewActivity.startUrl(this,entity.getVideoData()
              .getUrl());
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is inflated before readIntentData renders into it.
    setContentView(R.layout.activity_phrase_detail);

    readIntentData();
  }

  @Override
  protected void onDestroy() {
    // Audio is released before super.onDestroy, so playback does not outlive the screen unless the
    // voice channel is busy.
    releaseAudio();
    super.onDestroy();
  }
}
