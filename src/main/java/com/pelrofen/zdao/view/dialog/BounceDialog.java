/*
 * Shows a server-configured prompt built from a BounceConfig and reports show, action and close to
 * an optional listener. The config may arrive before or after the views exist. setData binds at
 * once if onCreate has already run; otherwise onCreate binds the stored config. Each button calls
 * the listener and then dismisses.
 */
package com.pelrofen.zdao.view.dialog;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;
import com.pelrofen.zdao.util.ImageLoadHelper;

/**
 * The server-configured prompt on the home screen: a background picture, a title, a text and two
 * buttons. The action button hands over to the listener (which opens the prompt's url), the
 * cancel button closes the prompt; either way the dialog is dismissed. setData binds a config and
 * shows the dialog.
 */
public class BounceDialog extends Dialog implements View.OnClickListener {

    public interface BounceDialogListener {
        /** The dialog is on screen with this content view. */
        void onShow(View dialogView);

        /** The action button was tapped. */
        void onAction(View dialogView);

        /** The cancel button was tapped. */
        void onClose();
    }

    private BounceDialogListener listener;
    private BounceConfig config;
    /**
     * The dialog's content frame, passed to every listener call. It is null until onCreate has
     * run.
     */
    private View contentView;
    private ImageView backgroundView;
    private TextView titleView;
    private TextView contentTextView;
    private TextView okView;
    private TextView cancelView;

    public BounceDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public void setListener(BounceDialogListener listener) {
        this.listener = listener;
    }

    /** Binds the prompt and shows the dialog. */
    public void setData(BounceConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("bounce config is null");
        }
        this.config = config;
        // The views exist only after onCreate. On first use, show() below triggers onCreate, which
        // binds the stored config itself.
        if (contentView != null) {
            bind();
        }
        show();
        // Called after show(), so onCreate has run and contentView is set by now.
        if (listener != null) {
            listener.onShow(contentView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bounce);
        // android.R.id.content is the frame that holds the inflated layout, not the layout's own
        // root.
        contentView = findViewById(android.R.id.content);
        backgroundView = findViewById(R.id.iv_bounce_background);
        titleView = findViewById(R.id.tv_bounce_title);
        contentTextView = findViewById(R.id.tv_bounce_content);
        okView = findViewById(R.id.tv_bounce_ok);
        cancelView = findViewById(R.id.tv_bounce_cancel);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        if (config != null) {
            bind();
        }
    }

    private void bind() {
        titleView.setText(config.getmTitle());
        // A null or empty title or content hides its row instead of leaving blank space.
        titleView.setVisibility(TextUtils.isEmpty(config.getmTitle()) ? View.GONE : View.VISIBLE);
        contentTextView.setText(config.getContent());
        contentTextView.setVisibility(TextUtils.isEmpty(config.getContent()) ? View.GONE : View.VISIBLE);
        // A missing button label falls back to the platform's own OK and Cancel strings.
        okView.setText(TextUtils.isEmpty(config.getOkTitle())
                ? getContext().getString(android.R.string.ok) : config.getOkTitle());
        cancelView.setText(TextUtils.isEmpty(config.getCancelTitle())
                ? getContext().getString(android.R.string.cancel) : config.getCancelTitle());
        String background = config.getBackgroundUrl();
        backgroundView.setVisibility(TextUtils.isEmpty(background) ? View.GONE : View.VISIBLE);
        // The image is requested only when a URL is present. Otherwise the view is hidden, so an
        // earlier picture does not show.
        if (!TextUtils.isEmpty(background)) {
            ImageLoadHelper.loadImage(backgroundView, background, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id. A back press or an outside tap reaches neither
        // onAction nor onClose.
        if (v.getId() == R.id.tv_bounce_ok) {
            if (listener != null) {
                listener.onAction(contentView);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_bounce_cancel) {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        }
    }
}
