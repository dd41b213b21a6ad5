/*
 * Footer for a home section offering up to two actions, a refresh entry and a more entry. Each
 * entry shows only when it has text, and the divider shows only when both are present. Callers set
 * the texts through setTexts and share one click listener across both entries through
 * setActionClickListener.
 */
package com.pelrofen.zdao.home.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;

public class HomeItemMoreActionView extends LinearLayout {
    private TextView refreshText = null;
    private TextView moreText = null;
    private View refreshView = null;
    private View moreView = null;
    private View dividerLine = null;
    
    public HomeItemMoreActionView(Context context) {
        super(context);
        init(context);
    }

    public HomeItemMoreActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeItemMoreActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * The child views are looked up once and stored, so setTexts can toggle them on every call
     * without searching again.
     */
    private void init(Context context) {
        inflate(context, R.layout.item_home_more_action_view, this);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        moreText = (TextView) findViewById(R.id.tv_more);
        refreshView = findViewById(R.id.view_refresh);
        moreView = findViewById(R.id.view_more);
        dividerLine = findViewById(R.id.line_1);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.color_white);
    }
    
    public void setTexts(String refreshText, String moreText) {
        // Cases: both texts empty hides the whole footer; one empty shows only the other entry,
        // with no divider; both set shows both entries with the divider between them.
        if (TextUtils.isEmpty(refreshText) && TextUtils.isEmpty(moreText)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            
            if (TextUtils.isEmpty(refreshText) || TextUtils.isEmpty(moreText)) {
                dividerLine.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
            }
            
            if (TextUtils.isEmpty(refreshText)) {
                refreshView.setVisibility(View.GONE);
            } else {
                refreshView.setVisibility(View.VISIBLE);
                // The parameters shadow the TextView fields of the same name, so the fields are
                // reached through this.
                this.refreshText.setText(refreshText);
            }
            
            if (TextUtils.isEmpty(moreText)) {
                moreView.setVisibility(GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
                this.moreText.setText(moreText);
            }
        }
    }
    
    /**
     * One listener serves both entries; it can tell them apart by the clicked view's id,
     * view_refresh or view_more.
     */
    public void setActionClickListener(OnClickListener l) {
        findViewById(R.id.view_refresh).setOnClickListener(l);
        findViewById(R.id.view_more).setOnClickListener(l);
    }
}
