/*
 * Placeholder LinearLayout that inflates layout_empty into itself and centers its content. Both
 * constructors go through the three-argument one.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.base.IdRes;
import com.pelrofen.zdao.base.LayoutRes;

public class EmptyView extends LinearLayout {
    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a root given and attachToRoot set to true, inflate returns the root, which is this
        // view, so the LinearLayout cast holds.
        LinearLayout dialog = (LinearLayout) layoutInflater.inflate(LayoutRes.layout_empty, this, true);
        ImageView image = dialog.findViewById(IdRes.image);
        TextView textView = dialog.findViewById(IdRes.tv_tip);
        this.setGravity(Gravity.CENTER);
    }

}
