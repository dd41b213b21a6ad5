/*
 * BaseDialog takes its content from createContentView. showWithConfig loads the config's picture
 * with Glide and calls showDialog only from the load-ready callback, so the dialog never appears
 * without its picture. Every path that cannot show reports onLoadFailed to the listener: a null
 * config, an empty URL, a failed load, or Glide refusing a context whose screen is gone. Taps on
 * the picture and on the close button are passed to the listener unchanged; onClick itself never
 * dismisses, so the listener decides what happens next.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;

/**
 * The gift / campaign popup: one picture from the server's popup config with a close button.
 * Tapping the picture and tapping close are reported to the listener; the dialog itself only
 * shows once its picture has loaded, and a picture that cannot be loaded is reported instead.
 */
public class MemberGiftDialog extends BaseDialog implements View.OnClickListener {

    public interface MemberGiftListener {
        /** The picture could not be loaded (or the config has none); the dialog was not shown. */
        void onLoadFailed();

        void onBackgroundClick(View view);

        void onCloseClick(View view);
    }

    private ImageView closeView;
    private ImageView backgroundView;
    private MemberGiftListener listener;

    public MemberGiftDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_membergift, null);
        // Both image views are kept so that onClick can tell the two taps apart by identity.
        closeView = view.findViewById(R.id.img_close);
        backgroundView = view.findViewById(R.id.img_background);
        closeView.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        return view;
    }

    public void setListener(MemberGiftListener listener) {
        this.listener = listener;
    }

    /** Loads the config's picture, then shows the dialog with it. */
    public void showWithConfig(BounceConfig config) {
        // A null config is treated the same as one without a URL.
        String url = config == null ? null : config.getBackgroundUrl();
        if (TextUtils.isEmpty(url)) {
            loadFailed();
            return;
        }
        try {
            // The picture is set and the dialog shown only in onResourceReady, which can run after
            // this method has returned.
            Glide.with(getContext()).load(url).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    backgroundView.setImageDrawable(resource);
                    showDialog();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed load leaves the dialog hidden and only informs the listener.
                    loadFailed();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } catch (IllegalArgumentException e) {
            // The screen is already gone.
            loadFailed();
        }
    }

    private void loadFailed() {
        // Without a listener, a failure goes unreported.
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, both taps are ignored.
        if (listener == null) {
            return;
        }
        if (v == closeView) {
            listener.onCloseClick(v);
        } else if (v == backgroundView) {
            listener.onBackgroundClick(v);
        }
    }
}
