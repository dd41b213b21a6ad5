/*
 * Head tip banner for the search pages that shows either an industry-category entry or a content
 * line with a corner tag. It is styled per page and stays hidden until data arrives. An optional
 * maximum width, read from the styled attributes, caps the measured width. setData picks the
 * branch from the tip content, colours the tag by the page key, and installs a click handler that
 * either opens the industry category screen or opens the tip URL and logs the tap.
 */
package com.pelrofen.zdao.home.main.view;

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
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.AppResources;
import com.pelrofen.zdao.api.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.home.main.fragment.FindCompanyFragment;
import com.pelrofen.zdao.home.main.fragment.FindPeopleFragment;
import com.pelrofen.zdao.search.IndustryCategoryActivity;
import com.pelrofen.zdao.util.CommonUtil;

public class HeadTipView extends FrameLayout {
    private TextView contentView;
    private TextView tagView; //角标
    private View tipContainer;

    /**
     * A value of -1 means no cap; any other value is the width limit in pixels applied in
     * onMeasure.
     */
    private int maxWidth; //限定最大宽度

    private TextView categoryView; //选择行业
    private View categoryContainer;

    public HeadTipView(Context context) {
        this(context, null);
    }

    public HeadTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.HeadTipView, defStyleAttr, 0);
        // Index 0 is the first attribute of the HeadTipView styleable; when that attribute is
        // absent, the -1 default turns the cap off.
        maxWidth = a.getDimensionPixelSize(0, -1);
        a.recycle();

        inflate(context, R.layout.layout_head_tip, this);

        contentView = (TextView) findViewById(R.id.tip_content);
        tagView = (TextView) findViewById(R.id.tv_tag);
        tipContainer = findViewById(R.id.tip_container);

        categoryView = (TextView) findViewById(R.id.tv_category);
        categoryContainer = findViewById(R.id.ll_category_container);

        setBackgroundResource(R.color.color_F5F5F5);

        final int hMargin = CommonUtil.dp2px(10.0F);
        final int vMargin = CommonUtil.dp2px(5.0F);
        setPadding(hMargin, vMargin, hMargin, vMargin);

        // Starts hidden, so nothing shows until setData receives a tip.
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth != -1) {
            // Only the size is capped and the mode is kept. Example: an exact spec of 1080 px with
            // maxWidth 600 becomes an exact spec of 600 px.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth),
                    MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置head tip数据
     */
    public void setData(final HomeConfigItem.HeadTip tip, String fragmentKey) {
        if (tip == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // 内容含行业分类时显示行业分类入口
            if (tip.content != null && tip.content.contains("行业分类")) {
                tipContainer.setVisibility(View.GONE);
                categoryContainer.setVisibility(VISIBLE);
                categoryView.setText(tip.content);
            } else {
                tipContainer.setVisibility(View.VISIBLE);
                categoryContainer.setVisibility(GONE);

                contentView.setText(tip.content);
                contentView.setVisibility(TextUtils.isEmpty(tip.content) ? GONE : VISIBLE);

                tagView.setText(tip.tag);
                tagView.setVisibility(TextUtils.isEmpty(tip.tag) ? GONE : VISIBLE);

            }

            // Only the two known page keys restyle the tag; any other key leaves the tag with
            // whatever colour and background it already had.
            if (FindCompanyFragment.class.getSimpleName().equals(fragmentKey)) {
                tagView.setTextColor(getResources().getColor(R.color.color_47_7D_B2));
                tagView.setBackgroundResource(R.drawable.shape_head_company_tip);
            } else if (FindPeopleFragment.class.getSimpleName().equals(fragmentKey)) {
                tagView.setTextColor(getResources().getColor(R.color.color_F4_93_00));
                tagView.setBackgroundResource(R.drawable.shape_head_person_tip);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A URL containing the industry-choice path opens the category screen directly
                    // and logs nothing. Any other URL, null included, goes to the shared opener
                    // and is logged: as a person prompt when it contains type=person, otherwise as
                    // a company prompt.
                    if (tip.url != null && tip.url.contains("search/choose_industry")) {
                        getContext().startActivity(new Intent(getContext(), IndustryCategoryActivity.class));
                    } else {
                        CommonUtil.openUrl(getContext(), tip.url);
                        // An empty tag is logged as a fixed placeholder string.
                        String tag = TextUtils.isEmpty(tip.tag) ? "隐藏" : tip.tag;
                        LogAgent.action("main", tip.url != null && tip.url.contains("type=person") ? "click_search_person_prompt"
                                        : "click_search_company_prompt", LogAgent.json().add("content", tip.content).add("url", tip.url)
                                        .add("tag", tag).get());

                    }

                }
            });
        }
    }
}
