/*
 * Edits the caption of a voice, image, video or file phrase and, for a video phrase, its link as
 * well. The constructor stores the mode and the phrase. onCreate looks up the views, attaches a
 * watcher that caps the caption at 10 units, and then either fills the fields in edit mode (mode
 * 2) or schedules keyboard focus. It then lets updateTypeViews show the parts that match the
 * phrase's item type. A save click runs validateInput, and collectPhrase writes the filtered
 * caption and link back into the same phrase object, which then goes to the callback.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.view.callback.PhraseCallback;

public class PhraseEditDialog extends AlertDialog implements View.OnClickListener {
    private View mSaveView;
    private View mCancelView;

    private TextView mMaxCountView;
    private TextView mCountView;
    /**
     * Mode 2 means editing an existing phrase: the fields are prefilled and unchanged text is not
     * saved. Any other value treats the phrase as new.
     */
    private int mPhraseType = 1;
    private EditText mEditText;
    private View mVideoTopLinkLayout;
    private EditText mVideoEditView;
    private View mImageOrFileBottomLayout;
    private TextView mImageOrFileBottomText;
    private ImageView mImageOrFileBottomIcon;
    private View mVoiceBottomLayout;
    private TextView mDurationView;
    private TextView mTitleView;
    /**
     * The item type updateTypeViews uses when there is no phrase; 3 shows the image layout.
     */
    private int mDefaultType = 3;
    /**
     * Handles the delayed focus requests: what 1 focuses the caption field and what 2 focuses the
     * video link field. onCreate posts them with a 200 ms delay for new phrases only.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    focusInput(mEditText);
                    break;
                case 2:
                    focusInput(mVideoEditView);
                    break;
            }

        }
    };

    private PhraseCallback mCallback;
    private PhraseEntity phrase;

    public PhraseEditDialog(Context context, int mPhraseType, PhraseEntity phrase) {
        super(context, R.style.CommonDialog);
        this.mPhraseType = mPhraseType;
        this.phrase = phrase;
    }

    // 计算汉字字数
    private double countChars(final CharSequence s) {
        double countNum = 0f;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0 && c < 127) {
                countNum += 0.5;
            } else {
                countNum += 1;
            }
        }
        return countNum;
    }

    /**
     * Null or empty input is returned unchanged. When the sensitive-word replacement alters the
     * text, the replaced text is returned. A toast explains the change only once, because the flag
     * saved in AppPreferences blocks it on later saves.
     */
    private String filterSensitive(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String newContent = SensitiveWordUtil.getInstance().replaceSensitiveWords(content);
        if (!content.equals(newContent)) {
            if (!AppPreferences.isPhraseSensitiveNotice()) {
                CommonUtils.showToast(R.string.phrase_sensitive_check_notice);
                AppPreferences.savePhraseSensitiveNotice(true);
            }
            return newContent;
        }
        return content;
    }

    /**
     * Mutates and returns the phrase given to the constructor, so the caller's object changes too;
     * it returns null when there is no phrase. The caption is filtered but not trimmed. For a
     * video phrase, the old video data is replaced by a fresh object that holds only the filtered
     * link.
     */
    public PhraseEntity collectPhrase() {
        if (phrase == null) {
            return null;
        }
        phrase.content = filterSensitive(mEditText.getText().toString());
        // item type 4 is a video phrase
        if (phrase.getItemType() == 4) {
            PhraseEntity.VideoData videoData = new PhraseEntity.VideoData();
            String videoUrl = mVideoEditView.getText().toString();
            videoUrl = filterSensitive(videoUrl);
            videoData.setUrl(videoUrl);
            phrase.setVideoData(videoData);
        }
        return phrase;
    }

    /**
     * Making the field focusable in touch mode before requestFocus lets it take focus, and the
     * keyboard is then shown for that field. A null field is ignored.
     */
    private void focusInput(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE
            );
            inputManager.showSoftInput(editText, 0);
        }
    }

    public void setCallback(PhraseCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mCallback != null) {
                    mCallback.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_save_phrase:
                // This runs before the callback check, so invalid input keeps the dialog open
                // whether or not a callback is set.
                if (!validateInput()) {
                    return;
                }

                if (mCallback != null) {
                    // Saves when there is no phrase, when the caption changed, when the dialog
                    // is not in edit mode (type 2), or when a video phrase had no stored link. A
                    // new phrase is therefore always saved, even with identical text.
                    if (phrase == null || !mEditText.getText().toString().equals(phrase.content) || mPhraseType != 2
                            || (phrase.getItemType() == 4 && (phrase.getVideoData() == null
                            || TextUtils.isEmpty(phrase.getVideoData().getUrl())))) {
                        // With no phrase this passes null, since collectPhrase returns null in
                        // that case.
                        mCallback.onSave(collectPhrase());
                    }
                }
                // After valid input the dialog closes even when nothing was sent to the callback.
                dismiss();
                break;
        }
    }

    /**
     * For a video phrase the link is checked first, so when both the link and the caption are
     * empty only the link toast appears. Both checks trim, so whitespace-only input counts as
     * empty, while the saved values stay untrimmed.
     */
    private boolean validateInput() {
        if (phrase != null) {
            if (phrase.getItemType() == 4) {
                if (TextUtils.isEmpty(mVideoEditView.getText().toString().trim())) {
                    CommonUtils.showToast("链接不能为空");
                    return false;
                }
            }
        }
        if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            CommonUtils.showToast("内容不能为空");
            return false;
        }
        return true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_voice_phrase);
        setCanceledOnTouchOutside(false);
        mSaveView = findViewById(R.id.tv_save_phrase);
        mCancelView = findViewById(R.id.tv_cancel);
        mEditText = findViewById(R.id.phrase_edit_area);
        mCountView = findViewById(R.id.current_input_count);
        mMaxCountView = findViewById(R.id.phrase_max_input_count);
        mDurationView = findViewById(R.id.tv_duration);
        mVideoTopLinkLayout = findViewById(R.id.video_phrase_link_top);
        mVideoEditView = findViewById(R.id.video_phrase_top_edit);
        mImageOrFileBottomLayout = findViewById(R.id.image_or_file_bottom_layout);
        mImageOrFileBottomIcon = findViewById(R.id.image_or_file_bottom_icon);
        mImageOrFileBottomText = findViewById(R.id.image_or_file_bottom_text);
        mVoiceBottomLayout = findViewById(R.id.voice_bottom_layout);
        mTitleView = findViewById(R.id.phrase_dialog_title_view);

        mCancelView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mMaxCountView.setText("/10");
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double d = countChars(s);
                // Math.round rounds halves up. So 21 ASCII characters (10.5) become 11 and are
                // refused, while 20 (10.0) pass. The cap is therefore 20 ASCII or 10 other
                // characters.
                int charCount = (int) Math.round(d);
                if (charCount > 10) {
                    // Drops only the characters this edit inserted and keeps the text after them,
                    // with the cursor at the edit start. The setText call fires this watcher again.
                    s = TextUtils.concat(s.subSequence(0, start), s.subSequence(start + count, s.length()));
                    // A paste that would pass the limit is dropped whole, not shortened to fit.
                    // For example, with 9 units present, pasting "abc" gives 10.5 units, which
                    // rounds to 11, so all three characters are removed.
                    mEditText.setText(s);
                    Editable etext = mEditText.getText();
                    Selection.setSelection(etext, start);
                } else {
                    // The count shown beside the "/10" label is the rounded unit total, so 19
                    // ASCII characters show as 10.
                    mCountView.setText(charCount + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefill runs after the watcher is attached, so the counter reflects the loaded caption.
        // A stored caption above the limit is removed entirely, because setText counts it all as
        // one insertion at offset 0.
        if (mPhraseType == 2 && phrase != null) {
            mEditText.setText(phrase.content);
            if (phrase.content != null) {
                mEditText.setSelection(phrase.content.length());
            }
            if (phrase.voiceData != null) {
                // The voice length is shown followed by two apostrophes.
                mDurationView.setText(phrase.voiceData.length + "\'\'");
            }
            if (phrase.getItemType() == 4) {
                if (phrase.getVideoData() != null && !TextUtils.isEmpty(phrase.getVideoData().getUrl())) {
                    mVideoEditView.setText(phrase.getVideoData().getUrl());
                    mVideoEditView.setSelection(phrase.getVideoData().getUrl().length());
                    // A stored link cannot be changed in edit mode. An empty stored link leaves
                    // the field empty and editable.
                    mVideoEditView.setEnabled(false);
                }
            }
        } else if (phrase != null) {

            if (phrase.voiceData != null) {
                mDurationView.setText(phrase.voiceData.length + "\'\'");
            }
            if (phrase.getItemType() == 4) {
                // A new video phrase gets keyboard focus on the link field, and any other new
                // phrase on the caption, through the handler messages.
                mHandler.sendEmptyMessageDelayed(2, 200);
            } else {
                mHandler.sendEmptyMessageDelayed(1, 200);
            }
        }
        updateTypeViews();
    }

    // item types: 2 voice, 3 image, 4 video, 5 file
    private void updateTypeViews() {
        if (phrase != null) {
            mDefaultType = phrase.getItemType();
        }
        if (mDefaultType == 2) {
            mVoiceBottomLayout.setVisibility(View.VISIBLE);
            mTitleView.setText(CommonUtils.getString(R.string.title_input_voice_phrase));
        } else if (mDefaultType == 3) {
            mImageOrFileBottomLayout.setVisibility(View.VISIBLE);
            mImageOrFileBottomIcon.setImageResource(R.drawable.icon_phrase_image);
            mTitleView.setText(CommonUtils.getString(R.string.title_input_image_phrase));
            if (phrase != null && phrase.getImageData() != null) {
                if (!TextUtils.isEmpty(phrase.getImageData().localPath)) {
                    mImageOrFileBottomText.setText(phrase.getImageData().localPath);
                } else if (!TextUtils.isEmpty(phrase.getImageData().getFileName())) {
                    mImageOrFileBottomText.setText(phrase.getImageData().getFileName());
                } else {
                    mImageOrFileBottomText.setText("");
                }
            }
        } else if (mDefaultType == 4) {
            mVideoTopLinkLayout.setVisibility(View.VISIBLE);
            mTitleView.setText(CommonUtils.getString(R.string.title_input_video_phrase));
        } else if (mDefaultType == 5) {
            mImageOrFileBottomLayout.setVisibility(View.VISIBLE);
            mImageOrFileBottomIcon.setImageResource(R.drawable.icon_phrase_file);
            mTitleView.setText(CommonUtils.getString(R.string.title_input_file_phrase));
            if (phrase != null && phrase.getFileData() != null && !TextUtils.isEmpty(phrase.getFileData().fileName)) {
                mImageOrFileBottomText.setText(phrase.getFileData().fileName);
            }
        }
    }
}
