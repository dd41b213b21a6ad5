/*
 * A dialog showing a background image taken from a BounceConfig, with a close button. Taps on the
 * image and on the button both go to OnBounceActionListener. The fragment never dismisses itself,
 * so closing is left to the listener. setConfig and setListener only take effect if called before
 * the view is built, where the config is read.
 */
package com.pelrofen.zdao.view.dialog;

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
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;
import com.pelrofen.zdao.image.ImageLoader;

/**
 * BounceConfigFragment
 * <p>
 * 弹框配置
 */
public class BounceConfigFragment extends DialogFragment implements View.OnClickListener {

    private BounceConfig config = null;

    /**
     * 设置按钮监听
     */
    public interface OnBounceActionListener {
        void onCloseClick(); //关闭点击

        void onBackgroundClick(); //背景点击
    }

    private OnBounceActionListener listener; //点击动作监听

    public void setConfig(BounceConfig config) {
        this.config = config;
    }

    public void setListener(OnBounceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate because setStyle must come before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Mdialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content. The
        // transparent window background leaves only the inflated image visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = inflater.inflate(R.layout.fragment_dialog_membergift, container);
        ImageView imgClose = v.findViewById(R.id.img_close);
        ImageView background = v.findViewById(R.id.img_background);
        // config comes from setConfig; it is null in a dialog shown without one or recreated after a
        // rotation, which then loads no background image.
        if (config != null) {
            ImageLoader.loadImage(getContext(), config.getBackgroundUrl(), 0, background);
        }

        imgClose.setOnClickListener(this);
        background.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing and the dialog stays open.
        if (listener != null) {
            switch (v.getId()) {
            case R.id.img_close:
                listener.onCloseClick();
                break;
            case R.id.img_background:
                listener.onBackgroundClick();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
