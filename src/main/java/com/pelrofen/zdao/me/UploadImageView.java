/*
 * Shows one picked image in a box with a clear icon. setImageResource stores the path in the
 * public imagePath field, then loads it into the inner ImageView with Glide. A tap on the clear
 * icon is passed on to the registered OnClearListener.
 */
package com.pelrofen.zdao.me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.IconFontTextView;

/**
 * 上传图片的框视图
 */
public class UploadImageView extends FrameLayout implements View.OnClickListener {

    private ImageView avatarView;
    private IconFontTextView clearView;
    private OnClearListener listener;
    /** The local path of the image shown, which the screen uploads. */
    public String imagePath;

    public UploadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's children become children of this FrameLayout, and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_upload_view, this, true);
        avatarView = findViewById(R.id.item_avatar);
        clearView = findViewById(R.id.icon_clear);
        clearView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_clear) {
            // With no listener set, a tap does nothing. The view itself never removes the image or
            // resets imagePath.
            if (listener != null) {
                listener.onClear();
            }
        }
    }

    public void setImageResource(String url) {
        // imagePath is set before loading starts, so it holds the new path even if Glide later
        // fails to load it.
        imagePath = url;
        Glide.with(getContext())
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarView);
    }

    public void setListener(OnClearListener listener) {
        this.listener = listener;
    }

    public interface OnClearListener {
        void onClear();
    }

}
