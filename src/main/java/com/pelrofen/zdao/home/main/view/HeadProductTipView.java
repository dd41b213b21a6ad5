/*
 * Renders one home head tip as a centred vertical strip with a content line and a corner tag, and
 * hides it when there is no tip. Tapping it opens the tip's URL through the shared URL opener and
 * logs the content, URL and tag.
 */
package com.pelrofen.zdao.home.main.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.util.CommonUtil;

public class HeadProductTipView extends LinearLayout {
    private TextView contentView;
    private TextView tagView; //角标

    public HeadProductTipView(Context context) {
        this(context, null);

    }

    public HeadProductTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance inflates the layout and gets the
     * grey background, vertical orientation and centring.
     */
    public HeadProductTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.head_product_tip, this);

        contentView = (TextView) findViewById(R.id.tv_content);
        tagView = (TextView) findViewById(R.id.tv_tag);

        setBackgroundResource(R.color.color_F5F5F5);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setData(final HomeConfigItem.HeadTip tip) {
        if (tip == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            contentView.setText(tip.content);
            // Empty content collapses with GONE, while an empty tag below uses INVISIBLE so the
            // tag slot still takes space.
            contentView.setVisibility(TextUtils.isEmpty(tip.content) ? GONE : VISIBLE);

            tagView.setText(tip.tag);
            tagView.setVisibility(TextUtils.isEmpty(tip.tag) ? INVISIBLE : VISIBLE);

            // Each non-null call installs a new listener that captures this tip, so clicks act on
            // the tip from the most recent non-null call. A null tip hides the view but leaves the
            // earlier listener in place.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.openUrl(getContext(), tip.url);

                    // When the tip has no tag, the log gets a fixed placeholder string instead of
                    // an empty value.
                    String tag = TextUtils.isEmpty(tip.tag) ? "隐藏" : tip.tag;

                    LogAgent.action("main",
                            "click_search_product_prompt",
                           LogAgent.json().add("content", tip.content)
                                   .add("url", tip.url)
                                   .add("tag", tag).get());
                }
            });
        }
    }
}
