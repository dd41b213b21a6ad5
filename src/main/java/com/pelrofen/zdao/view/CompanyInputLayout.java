/*
 * Company-name input built on InputTextLayout. The setInputText override shows the extra panel
 * from getExtraRootView only while the input is empty and the panel has children.
 * getRecommendCompanyEntity returns the recommendCompany field.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.entity.SuggestCompanyEntity;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 输入公司名称
 *
 */
public class CompanyInputLayout extends InputTextLayout {

    private SuggestCompanyEntity recommendCompany;

    public CompanyInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a 12sp label in color_666666 with a fixed prompt string.
     */
    private View getTitleView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(CommonUtils.getColor(R.color.color_666666));
        textView.setText("你的公司可能是");
        return textView;
    }

    @Override
    public InputTextLayout setInputText(String inputText) {
        LinearLayout layout = getExtraRootView();
        if (layout != null) {
            // The panel is VISIBLE only when the text is empty and the panel holds at least one
            // child; otherwise it is GONE. The panel is updated before super.setInputText runs.
            layout.setVisibility(TextUtils.isEmpty(inputText) && layout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
        super.setInputText(inputText);
        return this;
    }

    public SuggestCompanyEntity getRecommendCompanyEntity() {
        return recommendCompany;
    }

    public CompanyInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRecommendCompanyListener(RecommendCompanyListener recommendCompanyListener) {
    }

    public interface RecommendCompanyListener {
    }
}
