/*
 * Gives subclasses a title-less dialog whose content is built once, during construction, and is
 * shown only after a context check. The content is set before the window is touched; the window is
 * then made transparent and full width.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * A dialog whose content a subclass builds in createContentView; the content is made once, when
 * the dialog is constructed, and kept in contentView. The window has no frame of its own, so the
 * content's own background shows, across the screen's width.
 */
public abstract class BaseDialog extends Dialog {

    protected View contentView;

    public BaseDialog(Context context) {
        super(context, R.style.CommonDialog);
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before the subclass constructor body and its field initializers. A subclass field
        // assigned here must have no initializer, or it is overwritten afterwards.
        contentView = createContentView(context);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // a floating window wraps its content, whose views fill their parent: the screen's width
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Builds the dialog's content; called once, from the constructor. */
    protected abstract View createContentView(Context context);

    /** Shows the dialog unless its screen is already finishing. */
    public void showDialog() {
        if (CommonUtils.isContextValid(getContext())) {
            show();
        }
    }
}
