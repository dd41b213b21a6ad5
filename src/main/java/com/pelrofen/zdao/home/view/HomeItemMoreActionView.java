/*
 * A white vertical strip with up to two tappable rows, refresh and more, and a divider between
 * them. Each constructor routes into initViews, which inflates the layout and caches the child
 * views. setActions then shows or hides each row and the divider depending on which labels are
 * non-empty, and hides the whole strip when both are empty. setActionClickListener gives one
 * listener to both rows, so the listener must tell them apart by the clicked view.
 */
package com.pelrofen.zdao.home.view;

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
    private View divider = null;

    public HomeItemMoreActionView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeItemMoreActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeItemMoreActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        inflate(context, R.layout.item_home_more_action_view, this);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        moreText = (TextView) findViewById(R.id.tv_more);
        refreshView = findViewById(R.id.view_refresh);
        moreView = findViewById(R.id.view_more);
        divider = findViewById(R.id.line_1);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.color_white);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one counts as an absent action. For
     * example, ("", "More") leaves the strip visible, hides the divider and the refresh row, and
     * shows "More".
     */
    public void setActions(String refreshAction, String moreAction) {
        if (TextUtils.isEmpty(refreshAction) && TextUtils.isEmpty(moreAction)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The divider only makes sense between two visible rows, so it needs both labels to be
        // present.
        if (!TextUtils.isEmpty(refreshAction) && !TextUtils.isEmpty(moreAction)) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(refreshAction)) {
            refreshView.setVisibility(GONE);
        } else {
            refreshView.setVisibility(VISIBLE);
            refreshText.setText(refreshAction);
        }

        if (TextUtils.isEmpty(moreAction)) {
            moreView.setVisibility(GONE);
        } else {
            moreView.setVisibility(VISIBLE);
            moreText.setText(moreAction);
        }
    }

    public void setActionClickListener(View.OnClickListener listener) {
        // These lookups resolve to the same rows cached in refreshView and moreView. Calling this
        // again replaces the listener on both rows.
        findViewById(R.id.view_refresh).setOnClickListener(listener);
        findViewById(R.id.view_more).setOnClickListener(listener);
    }
}
