/*
 * Shows a bottom popup with one list, using the SectionItem and listener types from
 * DoubleSectionFilter, and it never reads children. ItemAdapter.selectedIndex holds the chosen
 * row. selectPosition stores it, and a tap stores it, reports the item and closes the popup.
 * showAtBottom rebinds the rows and scrolls to the chosen row, which is when a stored selection
 * becomes visible.
 */
package com.pelrofen.zdao.search.filterview;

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
import com.pelrofen.zdao.view.BottomPopupWindow;

import java.util.List;

/**
 * 单列显示
 */
public class SingleSectionFilter<T extends DoubleSectionFilter.SectionItem> extends BottomPopupWindow {

    private DoubleSectionFilter.OnItemSelectedListener<T> selectListener;
    private TextView titleView;
    private List<T> items;
    private TextView anchorTextView;

    private SingleSectionFilter.ItemAdapter itemAdapter;
    private boolean allowReselect;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public SingleSectionFilter(Activity activity, TextView anchorTextView, boolean allowReselect) {
        super(activity);
        this.anchorTextView = anchorTextView;
        // allowReselect decides whether tapping the current item notifies the listener again.
        this.allowReselect = allowReselect;
        // The height is 70 percent of the screen, so a 2000 px screen gives a 1400 px popup.
        setPopupHeight((int) (CommonUtils.getScreenHeight() * 0.7f));

    }

    /**
     * Runs from createContentView. Until then itemAdapter, recyclerView and layoutManager are
     * null, and the methods that use them depend on this having run.
     */
    private void initViews(View view) {
        titleView = view.findViewById(R.id.tvTitle);
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(view.getContext());
        itemAdapter = new ItemAdapter();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemAdapter);
    }

    @Override
    public View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_single_section_filter
                , null);
        initViews(view);
        return view;
    }

    @Override
    public void showAtBottom(View anchor) {
        super.showAtBottom(anchor);
        // Rebinding here is what shows a selectedIndex stored by selectPosition or by a tap,
        // because neither of them notifies the adapter.
        itemAdapter.notifyDataSetChanged();
        // Puts the selected row at the top edge: selectedIndex 5 makes row 5 the first visible
        // row.
        layoutManager.scrollToPositionWithOffset(itemAdapter.selectedIndex, 0);
    }

    public void showTitle(String title) {
        titleView.setText(title);
    }


    /**
     * Null or empty input is ignored and the earlier items remain. The adapter is not notified, so
     * new items are bound at the next showAtBottom.
     */
    public void setItems(List<T> filterItems) {
        if (filterItems == null || filterItems.isEmpty()) {
            return;
        }
        this.items = filterItems;
    }

    /**
     * Draws the title unselected, stores the index and scrolls, and the highlight follows when
     * rows are next bound. The index is not range-checked, so one outside the list highlights no
     * row.
     */
    public void selectPosition(int index) {
        titleView.setTextColor(
                activity.getResources().getColor(R.color.color_333333));
        titleView.setSelected(false);
        itemAdapter.selectedIndex = index;
        layoutManager.scrollToPosition(index);
    }

    public void setSelectListener(DoubleSectionFilter.OnItemSelectedListener<T> selectListener) {
        this.selectListener = selectListener;
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    private class ItemAdapter extends RecyclerView.Adapter {

        private boolean allowReselect = false;
        private int selectedIndex = 0;

        private int horizontalPadding = CommonUtils.dp2px(activity, 15);
        private int verticalPadding = CommonUtils.dp2px(activity, 13);
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the highlighted row is ignored unless the outer allowReselect is true.
                // The row's tag supplies its index.
                if (!view.isSelected() || SingleSectionFilter.this.allowReselect) {
                    int index = (Integer) view.getTag();
                    selectedIndex = index;
                    // selectListener is called without a null check, so it must be set before the
                    // list is tapped.
                    selectListener.onItemSelected(items.get(index));
                    SingleSectionFilter.this.dismiss();
                }
            }
        };

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            TextView textView = (TextView) holder.itemView;
            textView.setTag(i);
            textView.setSelected(i == selectedIndex);
            textView.setText(items.get(i).getLabel());
            // The chosen row gets the highlight color and selected state, and every other row is
            // reset. This matters because row views are recycled.
            if (i == selectedIndex) {
                textView.setTextColor(CommonUtils.getColor(R.color.color_1695E3));
            } else {
                textView.setTextColor(CommonUtils.getColor(R.color.color_212121));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            TextView textView = new TextView(activity);
            textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                    .MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(activity.getResources().getColor(R.color.color_212121));
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                    verticalPadding);
            textView.setBackgroundResource(R.drawable.selector_filter_panel_item);
            textView.setOnClickListener(clickListener);
            return new RecyclerView.ViewHolder(textView) {
            };
        }
    }
}
