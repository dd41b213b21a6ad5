/*
 * Horizontal bottom bar for a card detail screen with collect, share and feedback buttons. Each
 * button click goes to a single Listener, and setCollectStatus repaints the collect button's icon
 * and label. The constructor inflates the layout and looks up the child views, so both public
 * methods depend on construction having finished. Clicks that happen before setListener is called
 * are dropped.
 */
package com.pelrofen.zdao.home.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.IconFontTextView;

public class CardDetailBottomBar extends LinearLayout implements View.OnClickListener {
    /**
     * Receives button clicks. It stays null until setListener is called, and while it is null
     * onClick ignores every click.
     */
    private Listener mListener;
    private LinearLayout mCollectLayout;
    private LinearLayout mShareLayout;
    private LinearLayout mFeedbackLayout;
    private IconFontTextView mCollectIcon;
    private TextView mCollectText;

    public CardDetailBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardDetailBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_home_card_detail_bottom_bar, this);
        setOrientation(HORIZONTAL);
        // Before the bar is added to a parent it has no layout params yet, so defaults are
        // generated to hold the 50 dp height.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        lp.height = CommonUtil.dp(50);
        setLayoutParams(lp);
        mCollectLayout = findViewById(R.id.ll_collect);
        mShareLayout = findViewById(R.id.ll_share);
        mFeedbackLayout = findViewById(R.id.ll_feedback);
        mCollectIcon = findViewById(R.id.tv_icon);
        mCollectText = findViewById(R.id.tv_text);
        // All three rows share this view as their click handler, and onClick tells them apart by
        // view id.
        mCollectLayout.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_collect:
                mListener.onCollectClick();
                break;
            case R.id.ll_share:
                mListener.onShareClick();
                break;
            case R.id.ll_feedback:
                mListener.onFeedbackClick();
            default:
                break;
        }
    }

    /**
     * The collected state uses the pressed collection glyph, the highlight color and the collected
     * label; otherwise it uses the normal glyph, grey and the collect label. Icon and text always
     * get the same color.
     */
    public void setCollectStatus(boolean collected) {
        mCollectIcon.setText(collected ? R.string.icon_font_ic_headbar_pr_collection : R.string.icon_font_ic_headbar_nm_collection);
        mCollectIcon.setTextColor(CommonUtil.getColor(collected ? R.color.color_FF_4B_31 : R.color.color_666666));
        mCollectText.setText(collected ? R.string.company_collected : R.string.company_collect);
        mCollectText.setTextColor(CommonUtil.getColor(collected ? R.color.color_FF_4B_31 : R.color.color_666666));
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void onCollectClick();

        void onShareClick();

        void onFeedbackClick();
    }
}
