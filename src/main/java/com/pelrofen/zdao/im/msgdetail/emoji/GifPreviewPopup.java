/*
 * A popup that shows an enlarged preview of an emoji above a given view. The constructor fixes the
 * size to wrap content, sets a transparent background, makes the popup focusable and dismissible
 * by outside touches, and inflates gif_preview_pop. show loads the URL into the preview image,
 * either as an animated GIF or as a resized still, and then places the popup using the target's
 * position on screen.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

public class GifPreviewPopup extends PopupWindow {
    private ImageView previewImage;

    public GifPreviewPopup(Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        View contentView = LayoutInflater.from(context).inflate(R.layout.gif_preview_pop, null, false);
        previewImage = contentView.findViewById(R.id.gif_pop);
        setContentView(contentView);
    }

    public void show(View targetView, String url, boolean isGif) {
        if (isGif) {
            ImageLoader.loadGif(targetView.getContext(), url, 0, previewImage);
        } else{
            ImageLoader.loadImageResized(targetView.getContext(), url, 0, previewImage, 100);
        }

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        // Centres a 100dp-wide preview over the target. For example, a 200px target with
        // dp2px(100)=150 gives deltaX=25; a target narrower than 100dp gives a negative shift.
        int deltaX = (targetView.getWidth() - CommonUtils.dp2px(100)) / 2;
        LogUtil.debug("gif Preview", "--targetView width: " + targetView.getWidth() + ", --delta X: " + deltaX);
        // Places the popup's top 100dp above the target's top edge, so a preview 100dp tall ends
        // where the target begins.
        showAtLocation(targetView, Gravity.NO_GRAVITY, location[0] + deltaX, location[1] - CommonUtils.dp2px(100));
    }
}
