/*
 * The constructor inflates the layout, keeps its root as the row container, and makes a
 * wrap-content, focusable popup that closes on an outside touch. setItems then fills the container
 * with one TextView per string. A tap on a row dismisses the popup first and then reports its
 * index and text, so the listener may be set before or after setItems but must be in place before
 * a tap.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Popup menu of text rows (copy, forward, recall...) shown beside a long-pressed message. The
 * given layout is the container; one row is added to it per item, and a tap on a row reports its
 * index and text and closes the popup.
 */
public class ItemPopUpWindow extends PopupWindow {

    public interface ItemClickListener {
        void onItemClick(int position, String item);
    }

    private final ViewGroup container;
    private ItemClickListener itemClickListener;

    public ItemPopUpWindow(Context context, int layoutRes) {
        super(context);
        View content = LayoutInflater.from(context).inflate(layoutRes, null, false);
        // A root that is not a ViewGroup leaves container null, and setItems then does nothing.
        container = content instanceof ViewGroup ? (ViewGroup) content : null;
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup its dark fill; outside touch and focus let a tap outside or the back key
        // close it.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4C4C4C")));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setItems(List<String> items) {
        if (container == null) {
            return;
        }
        // Old rows are removed first, so each call replaces the menu; null items leave it empty.
        container.removeAllViews();
        if (items == null) {
            return;
        }
        Context context = container.getContext();
        int padH = dp(context, 16);
        int padV = dp(context, 8);
        for (int i = 0; i < items.size(); i++) {
            // The index and text are captured per row for the click; the index is the item's
            // position in the given list.
            final int position = i;
            final String item = items.get(i);
            TextView row = new TextView(context);
            row.setText(item);
            row.setTextColor(Color.WHITE);
            row.setTextSize(15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padH, padV, padH, padV);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, item);
                    }
                }
            });
            container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private static int dp(Context context, float dp) {
        // Adds 0.5 before the cast so the value rounds: 16 dp at density 1.5 gives 24 px, and 8 dp
        // gives 12 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
