/*
 * Builds its children in code: a 48 dp square, centre-cropped image on the left and a name of at
 * most two lines that takes the remaining width, with 8 dp of padding all round. bindProduct sets
 * the background by message direction and loads one product's name and image, so the same view can
 * be bound again.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.entity.Message;
import com.pelrofen.zdao.image.ImageLoader;

/**
 * One product row under a chat bubble: the product image and its name. Received and sent rows
 * differ in background, like the bubbles they belong to.
 */
public class ProductItemView extends LinearLayout {

    private final ImageView imageView;
    private final TextView nameView;

    public ProductItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(dp(48), dp(48)));
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setTextSize(14);
        nameView.setMaxLines(2);
        // A width of 0 with weight 1 gives the name all the width left after the image and its
        // margin.
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        nameParams.leftMargin = pad;
        addView(nameView, nameParams);
    }

    public void bindProduct(Message.Product product, boolean isReceive) {
        // Received and sent rows get different fixed colours.
        setBackgroundColor(Color.parseColor(isReceive ? "#FFFFFF" : "#95EC69"));
        // A null product clears the name and passes a null URL, with img_default_product as the
        // placeholder.
        nameView.setText(product == null ? null : product.getProductName());
        ImageLoader.loadImageOriginal(getContext(), product == null ? null : product.getProductUrl(),
                R.drawable.img_default_product, imageView);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
