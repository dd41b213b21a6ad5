/*
 * A tappable strip on a light gray background that shows a text and a tag from a
 * HomeConfigItem.ActionItem, with an optional background image. setData hides the strip for a null
 * item. Otherwise it fills both texts, loads the image, and sets a listener that opens the item's
 * URL and logs the tap with its text, URL and tag.
 */
package com.pelrofen.zdao.home.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.util.CommonUtils;

public class HeadProductTipView extends RelativeLayout {
    private TextView contentView;
    private TextView tagView;

    public HeadProductTipView(Context context) {
        this(context, null);
    }

    public HeadProductTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadProductTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.head_product_tip, this);

        contentView = findViewById(R.id.tv_content);
        tagView = findViewById(R.id.tv_tag);

        setBackgroundResource(R.color.color_FAFAFA);
    }

    public void setData(HomeConfigItem.ActionItem actionItem) {
        if (actionItem == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        contentView.setText(actionItem.key);
        // Missing text removes the content view, while a missing tag only turns invisible so that
        // it still takes its space.
        contentView.setVisibility(!TextUtils.isEmpty(actionItem.key) ? VISIBLE : GONE);
        tagView.setText(actionItem.value);
        tagView.setVisibility(!TextUtils.isEmpty(actionItem.value) ? VISIBLE : INVISIBLE);

        if (!TextUtils.isEmpty(actionItem.imageUrl)) {
            // A path with no colon is taken as relative and prefixed with the base URL, and the
            // full URL is written back into the item.
            if (!actionItem.imageUrl.contains(":")) {
                actionItem.imageUrl = ApiConfig.getBaseUrl("yemai/vip/camfs/qxb/", getContext()) + actionItem.imageUrl;
            }
            // The gray color is the placeholder background while the image loads.
            ImageLoader.loadBackground(getContext(), actionItem.imageUrl, R.color.color_FAFAFA, this);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openUrl(getContext(), actionItem.url);
                // An empty tag is logged with a fixed fallback label instead.
                String tag = TextUtils.isEmpty(actionItem.value) ? "隐藏" : actionItem.value;
                LogAgent.action("main", "click_search_product_prompt", LogAgent.json().add("content", actionItem.key).add("url", actionItem.url).add("tag", tag).get());
            }
        });
    }
}
