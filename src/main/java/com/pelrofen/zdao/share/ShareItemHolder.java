/*
 * Binds one ShareItem to a row view, showing its icon and title and passing taps back through a
 * callback.
 */
package com.pelrofen.zdao.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;

public class ShareItemHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView titleView;

    public ShareItemHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_share_icon);
        titleView = itemView.findViewById(R.id.tv_share);
    }

    /**
     * Runs on every bind and replaces the click listener each time, so a recycled view always
     * reports the item it now shows. A Drawable icon wins over iconRes. A null callback makes taps
     * do nothing.
     */
    public void bind(final ShareItem item, final ResultCallback2<ShareItem> callback) {
        if (item.getIcon() != null) {
            iconView.setImageDrawable(item.getIcon());
        } else {
            iconView.setImageResource(item.getIconRes());
        }

        titleView.setText(item.getTitle());
        itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onResult(item);
                        }
                    }
                });
    }
}
