/*
 * A titled row that inflates a shared layout into itself, keeps references to its title text and
 * divider line, and lets callers set the title text and show or hide the divider.
 */
package com.pelrofen.zdao.company.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;

public class CompanyTitleView extends LinearLayout implements View.OnClickListener {
    private TextView titleText = null;
    private TextView rightLabel = null;
    private View itemLine;

    public CompanyTitleView(Context context) {
        super(context);
        initView(context);
    }

    public CompanyTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CompanyTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Every constructor ends here, so the child views exist before any setter runs. The setters
     * rely on these lookups having found their ids in the inflated layout.
     */
    private void initView(Context context) {
        inflate(context, R.layout.item_left_title_view, this);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightLabel = (TextView) findViewById(R.id.right_label);
        itemLine = findViewById(R.id.line);
    }

    public void setItemLeftTitle(CharSequence title) {
        // A null or empty title hides the text with GONE, so it takes no space. A non-empty title
        // sets the text and makes it visible again, even if an earlier call hid it.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setVisibility(VISIBLE);
        } else {
            titleText.setVisibility(GONE);
        }
    }

    public void setLineVisible(boolean visible) {
        itemLine.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
    }
}
