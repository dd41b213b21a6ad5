/*
 * Lists saved quick phrases. Voice phrases (type 2) use a voice layout, and every other type uses
 * a shared text layout. Each row shows a type icon and its content; edit mode, switched through
 * setEditMode, reveals delete and edit icons whose clicks go to the adapter's child-click
 * listener. Voice rows also get a tap handler that plays the phrase through the shared
 * AudioPlayer, preferring a local file over the download URL. A VoicePlayCallback starts and stops
 * the row's play animation as playback changes.
 */
package com.pelrofen.zdao.im.msgdetail.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.rongim.AudioPlayListener;
import com.pelrofen.zdao.rongim.AudioPlayer;
import com.pelrofen.zdao.rongim.PhraseSyncManager;
import com.pelrofen.zdao.im.entity.Message;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.view.VoiceAnimateTextView;

import java.io.File;
import java.util.List;

public class PhraseAdapter extends BaseMultiItemQuickAdapter<PhraseEntity, BaseViewHolder> {
    /**
     * Read on every bind; changing it through setEditMode rebinds all rows.
     */
    private boolean editMode;

    public PhraseAdapter(List<PhraseEntity> data) {
        super(data);
        // Types 100, 1, 3, 4 and 5 share the text layout and only type 2 uses the voice layout, so
        // each registered layout must match the converter that convert picks for that type.
        addItemType(100, R.layout.item_phrase_text_style);
        addItemType(1, R.layout.item_phrase_text_style);
        addItemType(2, R.layout.item_phrase_voice_style);
        addItemType(3, R.layout.item_phrase_text_style);
        addItemType(5, R.layout.item_phrase_text_style);
        addItemType(4, R.layout.item_phrase_text_style);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhraseEntity item) {
        if (item == null) {
            return;
        }
        // Only type 2 goes to the voice converter. Every other value, including 100 and unknown
        // types, takes the text path through the default branch.
        switch (item.getItemType()) {
            case 1:
                convertTextItem(helper, item);
                break;
            case 2:
                convertVoiceItem(helper, item);
                break;
            case 3:
                convertTextItem(helper, item);
                break;
            case 5:
                convertTextItem(helper, item);
                break;
            case 4:
                convertTextItem(helper, item);
                break;
            default:
                convertTextItem(helper, item);
        }
    }

    private void convertTextItem(BaseViewHolder helper, PhraseEntity item) {
        // Type 100 rows keep their delete and edit icons hidden even in edit mode. INVISIBLE,
        // unlike GONE, keeps their space, so these rows line up with editable ones.
        if (editMode && item != null &&
                item.getItemType() == 100) {
            helper.getView(R.id.text_phrase_item_delete_icon).setVisibility(View.INVISIBLE);
            helper.getView(R.id.text_phrase_item_edit_icon).setVisibility(View.INVISIBLE);
        } else if (editMode) {
            helper.setVisible(R.id.text_phrase_item_delete_icon, true);
            helper.setVisible(R.id.text_phrase_item_edit_icon, true);
        } else {
            helper.setVisible(R.id.text_phrase_item_delete_icon, false);
            helper.setVisible(R.id.text_phrase_item_edit_icon, false);
        }
        final ImageView icon = helper.getView(R.id.text_phrase_item_type);
        TextView content = helper.getView(R.id.text_phrase_item_main_content);
        if (item != null) {
            if (item.getItemType() == 1) {
                icon.setImageResource(R.drawable.icon_phrase_text);
            } else if (item.getItemType() == 2) {
                icon.setImageResource(R.drawable.icon_phrase_voice);
            } else if (item.getItemType() == 4) {
                icon.setImageResource(R.drawable.icon_phrase_video);
            } else if (item.getItemType() == 3) {
                icon.setImageResource(R.drawable.icon_phrase_image);
            } else if (item.getItemType() == 5) {
                icon.setImageResource(R.drawable.icon_phrase_file);
            } else if (item.getItemType() == 100) {
                icon.setImageResource(R.drawable.icon_phrase_image);
            }
        } else {
            icon.setImageResource(R.drawable.icon_phrase_text);
        }

        if (item != null && !TextUtils.isEmpty(item.content)) {
            content.setText(item.content);
        } else {
            // The text is set to empty so a recycled view does not keep the previous phrase's
            // text.
            content.setText("");
        }
        // Both listeners are registered on every bind, even while the icons are hidden, so clicks
        // reach the adapter's child-click listener with the row position.
        helper.addOnClickListener(R.id.text_phrase_item_delete_icon);
        helper.addOnClickListener(R.id.text_phrase_item_edit_icon);
    }

    private void convertVoiceItem(BaseViewHolder helper, PhraseEntity item) {
        // Voice rows have no type-100 exception: edit mode always shows both icons.
        if (editMode) {
            helper.setVisible(R.id.voice_phrase_item_delete_icon, true);
            helper.setVisible(R.id.voice_phrase_item_edit_icon, true);
        } else {
            helper.setVisible(R.id.voice_phrase_item_delete_icon, false);
            helper.setVisible(R.id.voice_phrase_item_edit_icon, false);
        }

        final ImageView icon = helper.getView(R.id.text_phrase_item_type);
        if (item != null) {
            if (item.getItemType() == 1) {
                icon.setImageResource(R.drawable.icon_phrase_text);
            } else if (item.getItemType() == 2) {
                icon.setImageResource(R.drawable.icon_phrase_voice);
            } else if (item.getItemType() == 4) {
                icon.setImageResource(R.drawable.icon_phrase_video);
            } else if (item.getItemType() == 3) {
                icon.setImageResource(R.drawable.icon_phrase_image);
            } else if (item.getItemType() == 5) {
                icon.setImageResource(R.drawable.icon_phrase_file);
            }
        } else {
            icon.setImageResource(R.drawable.icon_phrase_text);
        }

        TextView content = helper.getView(R.id.voice_phrase_item_main_content);
        TextView duration = helper.getView(R.id.tv_duration);

        if (item != null && !TextUtils.isEmpty(item.content)) {
            content.setText(item.content);
        } else {
            content.setText("");
        }
        // The duration box appears only when voice data exists. The length is followed by two
        // apostrophes, so a length of 12 reads 12''.
        if (item != null && item.voiceData != null) {
            helper.setVisible(R.id.voice_phrase_item_rectangle, true);
            duration.setText(item.voiceData.length + "''");
        } else {
            helper.setVisible(R.id.voice_phrase_item_rectangle, false);
        }
        helper.addOnClickListener(R.id.voice_phrase_item_delete_icon);
        helper.addOnClickListener(R.id.voice_phrase_item_edit_icon);
        VoiceAnimateTextView playIcon = helper.getView(R.id.icon_play);
        bindVoicePlayback(item, helper.getView(R.id.layout_container), playIcon);
    }

    /**
     * A full rebind is needed because every row's icon visibility depends on the mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh Message.Audio on each bind, carrying the remote URL, a local path and the
     * play icon, then attaches a click handler that plays or stops it. Items without voice data
     * return early.
     */
    private void bindVoicePlayback(PhraseEntity item, final View container, final VoiceAnimateTextView playIcon) {
        if (item == null || item.getVoiceData() == null) {
            return;
        }
        final Message.Audio audio = new Message.Audio();
        audio.setDuration(item.getVoiceData().length);
        String docId = item.getVoiceData().docId;
        // The remote URL combines the current account's cp id with the voice document id.
        String path = ApiClient.UrlConfig.getPropertyDocDownloadUrl(AccountManager2
                .getInstance().getCpId2(), docId);
        audio.setPath(path);
        // A stored local path is used only while that file still exists. Otherwise the path
        // PhraseSyncManager derives from the document id is used, whether or not a file exists
        // there yet.
        if (!CommonUtils.isEmpty(item.getVoiceData().localPath) && FileUtil
                .isFileExists(item.getVoiceData().localPath)) {
            audio.setLocalPath(item.getVoiceData().localPath);
        } else {
            audio.setLocalPath(PhraseSyncManager.getVoicePath(docId));
        }
        audio.setIconPlay(playIcon);
        // Any running animation on a recycled icon is stopped, and it restarts only for audio
        // marked as listening.
        if (playIcon != null) {
            playIcon.stopAnimation();
        }
        if (audio.isListening() && playIcon != null) {
            playIcon.startAnimation();
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Source type 0 means a local file and 1 a remote URL, as passed to
                // AudioPlayer.play below; remote is the default.
                int audioSourceType = 1;
                Context context = playIcon.getContext();
                String url = audio.getPath();
                String localPath = audio.getLocalPath();
                // 存在本地路径
                if (!TextUtils.isEmpty(localPath) &&
                        new File(localPath).exists() && CommonUtils.hasPermission(ZDaoApplicationLike
                                .getAppContext(), "android.permission.READ_EXTERNAL_STORAGE")) {
                    url = localPath;
                    audioSourceType = 0;
                } else if (!CommonUtils.isNetworkAvailable()) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    CommonUtils.showToast(R.string.audio_url_invalid);
                    return;
                }
                final Uri uri = Uri.parse(url);
                // Tapping a row that is already playing the same URI stops it instead of
                // restarting. The comparison uses the URI chosen above, so local and remote
                // playback of one phrase count as different URIs.
                if (AudioPlayer.getInstance().isPlaying() && AudioPlayer.getInstance()
                        .getPlayingUri().equals(uri)) {
                    AudioPlayer.getInstance().stop();
                    playIcon.stopAnimation();
                    return;
                }
                // Playback is refused while another app holds audio, unless this app holds the focus.
                if (!AudioPlayer.getInstance().hasAudioFocus(container.getContext()) &&
                        AudioPlayer.getInstance().isVoiceChannelBusy(container.getContext())) {
                    CommonUtils.showToast(R.string.voice_channel_occupying);
                    return;
                }
                // Each play gets its own callback bound to this audio object, so animation changes
                // land on the icon captured at bind time.
                AudioPlayer.getInstance().play(context, audioSourceType, uri, new
                        VoicePlayCallback(audio));
            }
        });
    }

    /**
     * Mirrors playback state onto the audio object and its icon: start sets listening and
     * animates, while completion and stop clear listening and stop the animation. The playIcon
     * field is read again from the audio on every event; the constructor does not set it.
     */
    private static class VoicePlayCallback implements AudioPlayListener {
        private Message.Audio audio;

        private VoiceAnimateTextView playIcon;

        public VoicePlayCallback(Message.Audio audio) {
            this.audio = audio;
        }

        @Override
        public void onComplete(Uri uri) {
            if (audio != null) {
                audio.setListening(false);
                playIcon = audio.getIconPlay();
                playIcon.stopAnimation();
            }
        }

        @Override
        public void onStop(Uri uri) {
            if (audio != null) {
                audio.setListening(false);
                playIcon = audio.getIconPlay();
                playIcon.stopAnimation();
            }
        }

        @Override
        public void onStart(Uri uri) {
            if (audio != null) {
                audio.setListening(true);
                playIcon = audio.getIconPlay();
                playIcon.startAnimation();
            }
        }
    }
}
