/*
 * Draws a share card inflated into this LinearLayout, with half-circle notches cut at both ends of
 * its dotted line. The two-argument constructor inflates the layout and caches the card and
 * dotted-line views. onDraw then clips those notches out before normal drawing runs.
 */
package com.pelrofen.zdao.uploadcontact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 公司分享卡片的view，在虚线两端裁出半圆缺口
 */

public class ShareCompanyView extends LinearLayout {
    private View dottedLine;
    private View cardView;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_share_company_card, this, true);
        dottedLine = findViewById(R.id.dotted_line);
        cardView = findViewById(R.id.card_view);
    }

    public ShareCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // ViewGroups skip onDraw by default; without this the notches would never be clipped.
        setWillNotDraw(false);
    }

    public ShareCompanyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        float left = cardView.getLeft();
        // Example: a card left of 20 and a 300-wide dotted line at scaleX 1 give right 320. A card
        // top of 40 and a dotted-line top of 100 at scaleY 0.5 give top 90.
        float right = left + dottedLine.getMeasuredWidth() * cardView.getScaleX();
        float top = cardView.getTop() + dottedLine.getTop() * cardView.getScaleY();
        float radius = CommonUtils.dpToPx(7.0F);
        // Arcs start at three o'clock and sweep clockwise, so 270 through 180 degrees is the right
        // half of a circle centred on the line's left end. The second arc, from 90, is the left
        // half at the right end.
        path.addArc(new RectF(left - radius, top - radius, left + radius, top + radius), 270, 180);
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        path.addArc(new RectF(right - radius, top - radius, right + radius, top + radius), 90, 180);
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        super.onDraw(canvas);
    }
}
