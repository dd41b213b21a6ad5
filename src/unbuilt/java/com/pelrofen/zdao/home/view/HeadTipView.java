/*
 * A padded tip banner that shows one HomeConfigItem.ActionItem and opens a destination when
 * tapped. The constructor reads an optional maximum width, inflates the layout and starts hidden.
 * onMeasure caps the width at that maximum. setData chooses between a category layout and a
 * content-plus-tag layout based on the item's key. It also installs a click listener that either
 * opens IndustryCategoryActivity or opens item.url and logs an action event.
 */
package com.pelrofen.zdao.home.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.AppStyleables;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.search.IndustryCategoryActivity;
import com.pelrofen.zdao.util.CommonUtils;

public class HeadTipView extends FrameLayout {

    private TextView contentText;
    private TextView tagText;
    private View tipContainer;
    private View categoryContainer;
    private TextView categoryText;

    private int maxWidth;

    public HeadTipView(Context context) {
        this(context, null);
    }

    public HeadTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typed = context.obtainStyledAttributes(attrs, AppStyleables.TipStyleables.HeadTipView, defStyleAttr, 0);
        // When the attribute is absent, -1 is stored, and onMeasure treats -1 as "no cap".
        maxWidth = typed.getDimensionPixelSize(0, -1);
        typed.recycle();

        inflate(context, R.layout.layout_head_tip, this);
        contentText = (TextView) findViewById(R.id.tip_content);
        tagText = (TextView) findViewById(R.id.tv_tag);
        tipContainer = findViewById(R.id.tip_container);

        categoryText = (TextView) findViewById(R.id.tv_category);
        categoryContainer = findViewById(R.id.ll_category_container);
        setBackgroundResource(R.drawable.shape_head_tip_bg);
        int p1 = CommonUtils.dpToPx(10.0F);
        int p2 = CommonUtils.dpToPx(5.0F);
        setPadding(p1, p2, p1, p2);

        // The banner stays hidden until setData receives a non-null item.
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the width at maxWidth when one is configured
        int measureWidth = maxWidth == -1 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth),
                MeasureSpec.getMode(widthMeasureSpec));
        // For example, with maxWidth 300 and an AT_MOST 500 spec, the child is measured with
        // AT_MOST 300; the original mode is always kept.
        super.onMeasure(measureWidth, heightMeasureSpec);
    }

    public void setData(final HomeConfigItem.ActionItem item) {
        if (item == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // A key containing the category marker text switches to the category layout. A null
            // key falls through to the tip layout.
            if (item.key != null && item.key.contains("行业分类")) {
                tipContainer.setVisibility(GONE);
                categoryContainer.setVisibility(VISIBLE);
                categoryText.setText(item.key);
            } else {
                tipContainer.setVisibility(VISIBLE);
                categoryContainer.setVisibility(GONE);
                contentText.setText(item.key);
                // Content and tag are each hidden when their text is null or empty, so a tip can
                // show either one alone.
                contentText.setVisibility(TextUtils.isEmpty(item.key) ? GONE : VISIBLE);
                tagText.setText(item.value);
                tagText.setVisibility(TextUtils.isEmpty(item.value) ? GONE : VISIBLE);
            }

            // Every call replaces the listener, and the new listener captures this item, so taps
            // always act on the latest data.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.url != null && item.url.contains("search/choose_industry")) {
                        getContext().startActivity(new Intent(getContext(), IndustryCategoryActivity.class));
                    } else {
                        CommonUtils.openUrl(getContext(), item.url);
                        // When the item has no value, the log records a fixed placeholder tag
                        // instead of an empty one.
                        String tag = TextUtils.isEmpty(item.value) ? "隐藏" : item.value;

                        // The event name depends on whether the url contains "type=person"; a null
                        // url logs as the company prompt.
                        LogAgent.action("main", (item.url != null && item.url.contains("type=person")) ? "click_search_person_prompt" : "click_search_company_prompt",
                                LogAgent.json().add("content", item.key).add("url", item.url)
                                        .add("tag", tag)
                                        .get());
                    }
                }
            });
        }
    }
}
