/*
 * A white vertical header holding a title text and an interval view, filled by setItem from a
 * HomeConfigItem. A non-empty title shows both the title and the interval. A missing item or an
 * empty title hides the title, and then hides the interval only for the first item, so later items
 * keep their gap.
 */
package com.pelrofen.zdao.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.util.CommonUtils;

public class HomeItemTitleView extends LinearLayout {
    private TextView titleView = null;
    private View intervalView = null;

    public HomeItemTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        inflate(context, R.layout.item_home_title_view, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        intervalView = findViewById(R.id.view_interval);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.color_white);
    }

    public void setItem(HomeConfigItem item, boolean isFirst) {
        if (item != null && !CommonUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
            titleView.setVisibility(VISIBLE);
            intervalView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
            // For example, setItem(null, true) collapses the header completely, while
            // setItem(null, false) leaves only the interval showing.
            if (isFirst) {
                intervalView.setVisibility(GONE);
            } else {
                intervalView.setVisibility(VISIBLE);
            }

        }
    }
}
