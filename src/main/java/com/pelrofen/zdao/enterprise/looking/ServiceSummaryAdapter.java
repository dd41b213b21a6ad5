/*
 * Binds service-category cards in the two-column grid: per-position margins, the title, an HTML
 * visitor count and an optional icon. onBindViewHolder first runs a staggered slide-up and
 * fade-in, then lets the library bind. Once any card's animation ends, isAnimationDone stops
 * animating for the rest of the adapter's life.
 */
package com.pelrofen.zdao.enterprise.looking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.ServiceSummaryData;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

public class ServiceSummaryAdapter extends BaseQuickAdapter<ServiceSummaryData.CategoryInfo, BaseViewHolder> {
    /**
     * Highest position animated so far, so cards scrolled back into view are not animated again.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set by the first animation that finishes; after that, animateItemIn returns at once for
     * every item.
     */
    private boolean isAnimationDone = false;
    private boolean useStartDelay = true;
    private Context context;

    public ServiceSummaryAdapter(int layoutResId, List<ServiceSummaryData.CategoryInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ServiceSummaryData.CategoryInfo item) {
        if (item == null) {
            return;
        }

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) helper.itemView
                .getLayoutParams();
        // Even positions sit in the left column: 15 dp left and 5 dp right. Odd positions mirror
        // that, so the gap between columns is 5 + 5 = 10 dp and each row is 10 dp apart.
        int pos = helper.getLayoutPosition();
        int largeSpacing = CommonUtil.dip2px(context, 15.0F);
        int smallSpacing = CommonUtil.dip2px(context, 5.0F);
        if (pos % 2 == 0) {
            layoutParams.setMargins(largeSpacing, smallSpacing, smallSpacing, smallSpacing);
        } else {
            layoutParams.setMargins(smallSpacing, smallSpacing, largeSpacing, smallSpacing);
        }

        // 第一排的上间距
        if (pos == 0) {
            layoutParams.setMargins(largeSpacing, largeSpacing, smallSpacing, smallSpacing);
        } else if (pos == 1) {
            layoutParams.setMargins(smallSpacing, largeSpacing, largeSpacing, smallSpacing);
        }
        // The params are set back on the view so the changed margins take effect on the next
        // layout.
        helper.itemView.setLayoutParams(layoutParams);

        String title = item.getTitle();
        // An empty title leaves whatever text the recycled view already held.
        if (!TextUtils.isEmpty(title)) {
            helper.setText(R.id.tv_service, title);
        }
        int count = item.getNumVisitor();
        helper.setText(R.id.tv_count, Html.fromHtml(context.getResources().getString(R.string.service_visit_count, count)));
        String iconUrl = item.getIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            RoundRectImageView imgIcon = (RoundRectImageView) helper.itemView.findViewById(R.id.img_icon);
            // The icon loads only when a URL is present; without one, a recycled view keeps its
            // previous image.
            ImageLoader.loadImageWithDrawable(context, iconUrl, null, imgIcon);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Runs before the library's binding, so the view starts hidden and offset before its
        // content is filled.
        animateItemIn(holder.itemView, position);
        super.onBindViewHolder(holder, position, payloads);
    }

    private void animateItemIn(View item, int position) {
        if (isAnimationDone) {
            return;
        }
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Starts 200 px lower and fully transparent, then moves back to place over 300 ms with
            // a decelerate curve.
            item.setTranslationY(200);
            item.setAlpha(0.f);
            // Odd positions borrow their even neighbour's delay so both cards of a row rise
            // together. Example: positions 4 and 5 both wait 4 × 20 = 80 ms.
            if (position % 2 == 1) {
                useStartDelay = true;
                --position;
            }
            item.animate().translationY(0f).alpha(1.f)
                    .setStartDelay(useStartDelay ? (position * 20) : 0)
                    .setInterpolator(new DecelerateInterpolator(0.5f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isAnimationDone = true;
                        }
                    })
                    .start();
        }
    }
}
