/*
 * Shows a wrap-content bottom popup with two actions, post and preview. Each action closes the
 * popup and then reports the choice to the listener.
 */
package com.pelrofen.zdao.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;

public class ResumePostConfirmDialog extends BottomPopupWindow {

    private PostConfirmListener listener;

    public ResumePostConfirmDialog(Activity activity, PostConfirmListener listener) {
        super(activity);
        // Assigned after super has already built the views. The click handlers read this field
        // only when clicked, so they see the assigned value.
        this.listener = listener;
        setWrapContentHeight();
    }

    private void bindViews(View view) {
        TextView postView = view.findViewById(R.id.tv_post);
        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first starts the dim reversal before the listener runs its action.
                dismiss();
                if(listener != null) {
                    listener.onPost();
                }
            }
        });
        TextView previewView = view.findViewById(R.id.tv_preview);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null) {
                    listener.onPreview();
                }
            }
        });
    }

    @Override
    public View createContentView(Context context) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_resume_post, null);
        bindViews(view);
        return view;
    }

    public interface PostConfirmListener {
        //预览简历
        void onPreview();
        //投递简历
        void onPost();
    }
}
