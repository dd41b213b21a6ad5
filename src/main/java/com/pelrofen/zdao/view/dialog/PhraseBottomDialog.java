/*
 * Shows a bottom sheet with one row per phrase kind (text, voice, picture, video link, file) plus
 * a cancel row, and reports the chosen kind to a PhraseSelectListener. onCreateView inflates the
 * layout and routes every row's click to this fragment's onClick. onStart then turns the dialog
 * window into a transparent, full-width panel at the bottom of the screen. Every click closes the
 * sheet, and a selection calls the listener after the dismiss.
 */
package com.pelrofen.zdao.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.pelrofen.zdao.R;

public class PhraseBottomDialog extends DialogFragment implements View.OnClickListener {
  private PhraseSelectListener listener;
  private View cancelView;
  private View textView;
  private View voiceView;
  private View pictureView;
  private View videoUrlView;
  private View fileView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Removing the title has to happen before the content is attached, which is why it runs here
    // before the view is returned.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View v = inflater.inflate(R.layout.dialog_phrase_bottom_select, container, false);
    bindViews(v);
    return v;
  }

  /**
   * All six rows share this fragment as their click handler, so onClick tells them apart by view
   * id.
   */
  public void bindViews(View view) {
    cancelView = view.findViewById(R.id.container_cancel);
    textView = view.findViewById(R.id.tv_phrase_text);
    voiceView = view.findViewById(R.id.tv_phrase_voice);
    pictureView = view.findViewById(R.id.tv_phrase_picture);
    videoUrlView = view.findViewById(R.id.tv_phrase_video_url);
    fileView = view.findViewById(R.id.tv_phrase_file);
    textView.setOnClickListener(this);
    voiceView.setOnClickListener(this);
    pictureView.setOnClickListener(this);
    videoUrlView.setOnClickListener(this);
    fileView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
  }

  @Override
  public void onStart() {
    // Window attributes are applied here because the dialog window exists by now; this runs on
    // every start.
    super.onStart();
    Window dialogWindow = getDialog().getWindow();
    // A transparent window background lets the layout's own shape show through.
    dialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor

        (R.color.color_transparent)));
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.gravity = Gravity.BOTTOM;
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    dialogWindow.setAttributes(lp);
  }

  public void setListener(PhraseSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    // Dismisses before notifying, so the listener runs while the sheet is already closing. With a
    // null listener the sheet simply closes. The default case covers any other view wired to this
    // handler.
    switch (v.getId()) {
      case R.id.container_cancel:
        dismiss();
        break;
      case R.id.tv_phrase_text:
        dismiss();
        if (listener != null) {
          listener.onTextSelected();
        }
        break;
      case R.id.tv_phrase_voice:
        dismiss();
        if (listener != null) {
          listener.onVoiceSelected();
        }
        break;
      case R.id.tv_phrase_picture:
        dismiss();
        if (listener != null) {
          listener.onPictureSelected();
        }
        break;
      case R.id.tv_phrase_video_url:
        dismiss();
        if (listener != null) {
          listener.onVideoUrlSelected();
        }
        break;
      case R.id.tv_phrase_file:
        dismiss();
        if (listener != null) {
          listener.onFileSelected();
        }
        break;
      default:
        dismiss();
        break;

    }
  }

  public interface PhraseSelectListener {
    void onTextSelected();

    void onVoiceSelected();

    void onPictureSelected();

    void onVideoUrlSelected();

    void onFileSelected();
  }
}
