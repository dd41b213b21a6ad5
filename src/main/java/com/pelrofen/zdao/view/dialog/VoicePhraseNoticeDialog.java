/*
 * Asks the user to confirm sending a phrase. The title fills one string resource with a different
 * label for each type from 2 to 5; other types keep the layout's title. The ok and cancel buttons
 * call the listener and then close the dialog. onConfirm is always called with a null entity. A
 * checkbox row toggles a "no more notify" flag, which is written to AppPreferences on every tap.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;

public class VoicePhraseNoticeDialog extends AlertDialog
  implements View.OnClickListener {
  private View okView;
  private View cancelView;
  private TextView titleView;

  private View checkboxLayout;
  private IconFontTextView checkIcon;

  private boolean checked;

  /**
   * The default of 2 is always replaced, because the only constructor assigns the type it
   * receives.
   */
  private int type = 2;
  private VoicePhraseListener listener;

  public VoicePhraseNoticeDialog(Context context, int type) {
    super(context, R.style.CommonDialog);
    this.type = type;

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_send_voice_phrase_notice);
    // A touch outside closes the dialog without calling onConfirm or onCancel.
    setCanceledOnTouchOutside(true);

    okView = findViewById(R.id.tv_ok);
    cancelView = findViewById(R.id.tv_cancel);

    checkboxLayout = findViewById(R.id.layout_checkbox_no_more_notify);
    checkIcon =
      (IconFontTextView) findViewById(R.id.icon_checkbox_no_more_notify);

    titleView = (TextView) findViewById(R.id.tv_title);
    if (type == 2) {
      titleView.setText(CommonUtils.getString(R.string.send_voice_phrase, "语音"));
    } else if (type == 3) {
      titleView.setText(CommonUtils.getString(R.string.send_voice_phrase, "图片"));
    } else if (type == 4) {
      titleView.setText(CommonUtils.getString(R.string.send_voice_phrase, "视频"));
    } else if (type == 5) {
      titleView.setText(CommonUtils.getString(R.string.send_voice_phrase, "文件"));
    }

    checkboxLayout.setOnClickListener(this);
    cancelView.setOnClickListener(this);
    okView.setOnClickListener(this);

    // The flag starts from the saved preference, so the first tap stores its opposite.
    checked = AppPreferences.isSendVoicePhraseNotNotify();
  }

  public void setListener(VoicePhraseListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_ok:
        if (listener != null) {
          listener.onConfirm(null);
        }
        dismiss();
        break;
      case R.id.tv_cancel:
        if (listener != null) {
          listener.onCancel();
        }
        dismiss();
        break;
      case R.id.layout_checkbox_no_more_notify:
        // Each tap flips the flag and saves it at once. The choice is kept whether the user then
        // presses ok, presses cancel or touches outside.
        checked = !checked;
        updateCheckbox(checked);
        break;
    }
  }

  /**
   * The parameter hides the field. Checked shows the filled circle icon in the accent color;
   * unchecked shows the outline icon in grey. Either way the value is saved to preferences.
   */
  private void updateCheckbox(boolean checked) {
    if (checked) {
      checkIcon.setText(R.string.icon_font_checkcircle);
      checkIcon.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
    } else {
      checkIcon.setText(R.string.icon_font_checkcircle_nf);
      checkIcon.setTextColor(CommonUtils.getColor(R.color.color_CCCCCC));
    }
    AppPreferences.setSendVoicePhraseNotNotify(checked);
  }

  public interface VoicePhraseListener {
    void onConfirm(PhraseEntity entity);

    void onCancel();
  }

}
