/*
 * A title row built from one inflated layout: a bold-stroked title, a right label, an icon, an
 * extra label, a divider line and optional FAQ and show-company views. Every constructor fills the
 * view fields through initViews. After that, callers use the setters to switch each piece on or
 * off and to set its text, alpha or click listener. The title, right label and extra label each
 * take null or empty text in their own way, described at each setter.
 */
package com.pelrofen.zdao.enterprise.company.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.TextViewUtils;

/**
 * 标题布局
 */

public class CompanyTitleView extends LinearLayout {
    private TextView titleView = null;

    private ImageView leftIcon;
    private View lineView;
    private TextView rightLabel = null;
    private View allLabelLayout;
    private TextView extraLabel;//额外的文案的布局
    private View faqView;
    private View showCompanyView;


    public CompanyTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public CompanyTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CompanyTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Every constructor calls this before any setter can run. The setters use these fields
     * directly, except for the show-company and FAQ views, which are null-checked wherever they
     * are used.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.item_left_title_view, this);
        titleView = findViewById(R.id.tv_title);
        TextViewUtils.setStrokeWidth2(titleView, 0.5f);
        rightLabel = findViewById(R.id.right_label);
        leftIcon = findViewById(R.id.iv_left);
        allLabelLayout = findViewById(R.id.layout_all);
        extraLabel = findViewById(R.id.tv_extra);
        faqView = findViewById(R.id.tv_faq);
        lineView = findViewById(R.id.line);
        showCompanyView = findViewById(R.id.iv_show_company);


    }

    /**
     * Null or empty text hides the matching view with GONE, so it takes no space; non-empty text
     * shows it. The rightLabel parameter shadows the field, which is why the field is reached
     * through this.rightLabel.
     */
    public void setTitles(CharSequence title, CharSequence rightLabel) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightLabel)) {
            this.rightLabel.setVisibility(View.VISIBLE);
            this.rightLabel.setText(rightLabel);
        } else {
            this.rightLabel.setVisibility(View.GONE);
        }
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public void setAllLabelOnClickListener(OnClickListener onClickListener) {
        allLabelLayout.setOnClickListener(onClickListener);
    }

    public void setAllLabelShow(boolean show) {
        allLabelLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCompanyIconShow(boolean show) {
        if (null != showCompanyView) {
            showCompanyView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Sets the text but does not change visibility, unlike setExtraLabelText, which also forces
     * the label visible.
     */
    public void setExtraLabel(String label) {
        extraLabel.setText(label);
    }

    /**
     * Dims the left icon along with the label. setRightLabelAlpha also dims that icon, so
     * whichever of the two is called last decides the icon's alpha.
     */
    public void setExtraLabelAlpha(float alpha) {
        extraLabel.setAlpha(alpha);
        leftIcon.setAlpha(alpha);
    }

    public void setExtraLabelLOnClickListener(OnClickListener onClickListener) {
        extraLabel.setOnClickListener(onClickListener);
    }

    public void setExtraLabelText(String text) {
        extraLabel.setVisibility(VISIBLE);
        extraLabel.setText(text);
    }

    public void setExtraLabelVisibility(boolean visible) {
        if (visible) {
            extraLabel.setVisibility(VISIBLE);
        } else {
            extraLabel.setVisibility(GONE);
        }
    }

    public void setLineVisibility(boolean visibility) {
        if (visibility) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
    }

    /**
     * Despite its name, this drives leftIcon: a resource id of 0 hides the icon, and any other id
     * shows it and loads that image.
     */
    public void setRightIcon(int rightIcon) {
        leftIcon.setVisibility(rightIcon == 0 ? GONE : VISIBLE);
        leftIcon.setImageResource(rightIcon);
    }

    public void setRightLabelAlpha(float alpha) {
        rightLabel.setAlpha(alpha);
        leftIcon.setAlpha(alpha);
    }

    public void setRightLabelOnClickListener(OnClickListener onClickListener) {
        rightLabel.setOnClickListener(onClickListener);

    }

    /**
     * Setting the listener also makes the show-company view visible. If that view was not found,
     * the call does nothing.
     */
    public void setShowCompanyClickListener(OnClickListener clickListener) {
        if (null != showCompanyView) {
            showCompanyView.setVisibility(VISIBLE);
            showCompanyView.setOnClickListener(clickListener);
        }
    }

    /**
     * Same pattern for the FAQ view: setting a listener reveals it, and setTvTipVisible can hide
     * it again.
     */
    public void setTvTipClickListener(OnClickListener clickListener) {
        if (null != faqView) {
            faqView.setVisibility(VISIBLE);
            faqView.setOnClickListener(clickListener);
        }
    }
    public void setTvTipVisible(boolean isVisible){
        if(null != faqView) {
            faqView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }
}
