/*
 * Shows a bottom-anchored sheet of five phrase types (text, voice, picture, video URL, file) plus
 * a cancel area, and reports which one the user tapped. onCreateView inflates the layout and calls
 * initViews, which looks up each option view and routes all of their clicks to this fragment's
 * onClick. onStart then restyles the dialog window. The listener is checked at tap time, so
 * setListener can be called any time before a tap; with none set, a tap only closes the sheet.
 */
package com.pelrofen.zdao.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelrofen.zdao.R;

public class PhraseBottomSelectDialog extends DialogFragment implements View.OnClickListener {
    private View cancelContainer;
    private View textPhraseView;
    private View voicePhraseView;
    private View picturePhraseView;
    private View videoUrlPhraseView;
    private View filePhraseView;

    private PhraseSelectListener listener;

    public PhraseBottomSelectDialog() {
    }

    /**
     * One callback per option. A single tap invokes at most one of them, and only after dismiss
     * has been called.
     */
    public interface PhraseSelectListener {
        void onTextSelected();

        void onVoiceSelected();

        void onPictureSelected();

        void onVideoUrlSelected();

        void onFileSelected();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is styled in onStart because the dialog window exists by then. A transparent
        // background lets the layout's own shape show, and bottom gravity with MATCH_PARENT width
        // and WRAP_CONTENT height makes the sheet span the screen width while growing only as tall
        // as its content.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set.
        // DialogFragment sets that content after onCreateView returns, so this call has to stay
        // here rather than move to onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_phrase_bottom_select, container,
                false);
        initViews(view);
        return view;
    }

    /**
     * Runs once per inflated view and caches views from that layout in fields. Every option shares
     * this fragment as its click handler so that onClick can branch on the view id.
     */
    public void initViews(View view) {
        cancelContainer = view.findViewById(R.id.container_cancel);
        textPhraseView = view.findViewById(R.id.tv_phrase_text);
        voicePhraseView = view.findViewById(R.id.tv_phrase_voice);
        picturePhraseView = view.findViewById(R.id.tv_phrase_picture);
        videoUrlPhraseView = view.findViewById(R.id.tv_phrase_video_url);
        filePhraseView = view.findViewById(R.id.tv_phrase_file);
        textPhraseView.setOnClickListener(this);
        voicePhraseView.setOnClickListener(this);
        picturePhraseView.setOnClickListener(this);
        videoUrlPhraseView.setOnClickListener(this);
        filePhraseView.setOnClickListener(this);
        cancelContainer.setOnClickListener(this);
    }

    public void setListener(PhraseSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each option case dismisses first and then notifies, so the listener runs while the sheet
        // is already closing. The default branch only closes the sheet, covering any id not
        // listed.
        switch (v.getId()) {
            case R.id.container_cancel:
            {
                dismiss();
            }
            break;
            case R.id.tv_phrase_text:
            {
                dismiss();
                if (listener != null) {
                    listener.onTextSelected();
                }
            }
            break;
            case R.id.tv_phrase_voice:
            {
                dismiss();
                if (listener != null) {
                    listener.onVoiceSelected();
                }
            }
            break;
            case R.id.tv_phrase_picture:
            {
                dismiss();
                if (listener != null) {
                    listener.onPictureSelected();
                }
            }
            break;
            case R.id.tv_phrase_file:
            {
                dismiss();
                if (listener != null) {
                    listener.onFileSelected();
                }
            }
            break;
            case R.id.tv_phrase_video_url:
            {
                dismiss();
                if (listener != null) {
                    listener.onVideoUrlSelected();
                }
            }
            break;
            default:
            {
                dismiss();
            }
            break;
        }
    }
}
