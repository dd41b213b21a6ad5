/*
 * Shows a list in a dimmed bottom popup where one tap picks an item, reports it to the listener
 * and closes the popup. createContentView inflates the layout and builds the RecyclerView and its
 * adapter, so setTitle, hideTitle and selectItem work only after it has run. The adapter reads the
 * outer items list and its own selectedIndex; selectItem sets that index, and showAtBottom redraws
 * the rows and scrolls to the selected one.
 */
package com.pelrofen.zdao.search.filter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.DimPopupWindow;

import java.util.List;

public class SingleSectionFilterDialog<T extends DoubleSectionFilterPopup.FilterItem2> extends DimPopupWindow {
    private TextView titleView;
    private RecyclerView recyclerView;
    private List<T> items;
    private DoubleSectionFilterPopup.OnItemSelectedListener<T> listener;
    private SectionAdapter adapter;
    private LinearLayoutManager layoutManager;

    public SingleSectionFilterDialog(Activity activity, TextView invoker, boolean forceOrientation) {
        super(activity);
        // The height is 80% of the screen width, so a width of 1080 gives 864.
        setPopupHeight((int) (CommonUtils.getScreenWidth() * 0.8f));
    }

    @Override
    public View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_single_section_filter, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tvTitle);
        recyclerView = view.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(view.getContext());
        adapter = new SectionAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Redraws the rows so that a selection from selectItem or a list from setItems appears, then
     * scrolls so the selected row sits at the top.
     */
    @Override
    public void showAtBottom(View view) {
        super.showAtBottom(view);
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(adapter.selectedIndex, 0);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A null or empty list is ignored and the previous items stay; a new list appears only on the
     * next redraw, such as the one in showAtBottom.
     */
    public void setItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.items = items;
        }
    }

    /**
     * Only records the index and scrolls; row colors change on the next bind. The title is also
     * marked as not selected.
     */
    public void selectItem(int index) {
        titleView.setTextColor(activity.getResources().getColor(R.color.color_333333));
        titleView.setSelected(false);
        adapter.selectedIndex = index;
        layoutManager.scrollToPosition(index);
    }

    public void setOnItemSelectedListener(DoubleSectionFilterPopup.OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    private class SectionAdapter extends RecyclerView.Adapter {
        /**
         * Never changed in this class, so a tap on the row that is already selected is ignored.
         */
        private boolean allowReselect = false;
        private int selectedIndex = 0;
        private int horizontalPadding = CommonUtils.dp2px(activity, 15.0f);
        private int verticalPadding = CommonUtils.dp2px(activity, 13.0f);

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView itemView = new TextView(activity);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            itemView.setTextColor(activity.getResources().getColor(R.color.color_212121));
            itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            itemView.setBackgroundResource(R.drawable.selector_filter_panel_item);
            itemView.setOnClickListener(clickListener);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            // The position tag lets the shared click listener know which item was tapped.
            textView.setTag(position);
            textView.setSelected(position == selectedIndex);
            textView.setText(items.get(position).getName());
            if (position == selectedIndex) {
                textView.setTextColor(CommonUtils.getColorRes(R.color.color_1695E3));
            } else {
                textView.setTextColor(CommonUtils.getColorRes(R.color.color_212121));
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state comes from onBindViewHolder, so a tap on the highlighted row
                // does nothing. Any other tap updates selectedIndex, passes the item to the
                // listener (which must already be set) and dismisses the popup.
                if (!v.isSelected() || allowReselect) {
                    int index = (int) v.getTag();
                    selectedIndex = index;
                    listener.onSelected(items.get(index));
                    dismiss();
                }
            }
        };
    }
}
