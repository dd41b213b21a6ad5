/*
 * Dialog that shows a background image taken from a BounceConfig, plus a close button, and hands
 * taps on either view to an OnBounceActionListener. The config is read only once, in onCreateView,
 * so setConfig must be called before the dialog is shown. The listener is read at click time, so
 * it can be set or replaced at any point.
 */
package com.pelrofen.zdao.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;

public class BounceConfigFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set through setConfig. onCreateView loads no background image while it is null.
     */
    private BounceConfig config = null;
    private OnBounceActionListener listener;

    public void setConfig(BounceConfig config) {
        this.config = config;
    }

    public void setListener(OnBounceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme. It must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.Mdialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added to the window, so this
        // call comes before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the window background transparent, so only the layout's own images show around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View view = inflater.inflate(R.layout.fragment_dialog_membergift, container);
        ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
        ImageView imgBackground = (ImageView) view.findViewById(R.id.img_background);
        if (config != null) {
            // Passes 0 as the third argument of loadImage. Without a config the background
            // ImageView keeps whatever the layout gives it.
            ImageLoader.loadImage(getContext(), config.getBackgroundUrl(), 0, imgBackground);
        }
        imgClose.setOnClickListener(this);
        imgBackground.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps on both views are ignored.
        if (listener == null) return;
        switch (view.getId()) {
            case R.id.img_close:
                listener.onCloseClick();
                break;
            case R.id.img_background:
                listener.onBackgroundClick();
                break;
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnBounceActionListener {
        void onCloseClick();

        void onBackgroundClick();
    }
}
