/*
 * Shows filter options as toggleable chips under a title in a bottom popup and returns the chosen
 * ones on confirm. The constructor copies the given FilterItem references into its own list and
 * builds one TextView per item in order, so child index i of the container matches filterItems
 * index i. Tapping a chip flips both the view and its item. Reset clears every item and chip.
 * Confirm dismisses the popup and passes the selected items, in list order, to the FilterListener.
 * The FilterItem objects are shared with the caller, so selection changes show on the caller's
 * items too.
 */
package com.pelrofen.zdao.enterprise.company;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.FilterItem;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.DimPopupWindow;
import com.pelrofen.zdao.view.FlowLayoutPlus;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends DimPopupWindow implements View.OnClickListener {
    private TextView typeLabel;
    private FlowLayoutPlus filterContainer;
    private List<FilterItem> filterItems = new ArrayList<>();
    private String title;
    private FilterListener filterListener;

    public FilterDialog(Activity activity, String title, List<FilterItem> filterItems) {
        super(activity);
        setWrapContentHeight();
        this.title = title;
        // bindFilters reads typeLabel and filterContainer, which only bindViews assigns, from
        // createContentView. The content view must therefore exist before this line runs.
        this.filterItems.addAll(filterItems);
        bindFilters();
    }

    private void bindFilters() {
        typeLabel.setText(title);
        filterContainer.removeAllViews();
        for (FilterItem item : filterItems) {
            TextView textView = (TextView) createFilterView(item);
            filterContainer.addView(textView);
        }
    }

    private View createFilterView(FilterItem item) {
        final TextView textView = new TextView(activity);
        // The view's selected state and its text color are set together here, in the click
        // handler, in showWithSelected and in reset, so the two stay in step.
        textView.setTextColor(CommonUtils.getColor(item.isSelected() ? R.color.color_FF_4B_31 : R.color.color_666666));
        textView.setSelected(item.isSelected());
        textView.setTextSize(14f);
        textView.setText(item.getKey());
        textView.setGravity(Gravity.CENTER);
        int paddingHorizontal = CommonUtils.dpToPx(15f);
        textView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        textView.setBackgroundResource(R.drawable.bg_home_people_filter_2);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                CommonUtils.dpToPx(30f));
        layoutParams.rightMargin = layoutParams.bottomMargin = CommonUtils.dpToPx(10f);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is written back to the item. Confirm reads the selection from
                // filterItems, not from the views.
                textView.setSelected(!textView.isSelected());
                textView.setTextColor(CommonUtils.getColor(textView.isSelected() ? R.color
                        .color_FF_4B_31 : R.color.color_666666));
                item.setSelected(textView.isSelected());
            }
        });
        return textView;
    }

    private void bindViews(View view) {
        typeLabel = view.findViewById(R.id.filter_type);
        filterContainer = view.findViewById(R.id.filter_container);
        view.findViewById(R.id.tv_reset).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_law_filter, null);
        bindViews(contentView);
        return contentView;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Shows the popup first, then marks each given item selected by finding it with indexOf, which
     * relies on FilterItem.equals. An item absent from the list gives -1, and get then throws.
     * Earlier selections are kept, not cleared. Each chip is then redrawn from the item at the
     * same index.
     */
    public void showWithSelected(View anchor, List<FilterItem> selectedItems) {
        super.showAtBottom(anchor);
        for (FilterItem item : selectedItems) {
            filterItems.get(filterItems.indexOf(item)).setSelected(true);
        }
        for (int i = 0; i < filterContainer.getChildCount(); i++) {
            TextView textView = (TextView) filterContainer.getChildAt(i);
            textView.setSelected(filterItems.get(i).isSelected());
            textView.setTextColor(CommonUtils.getColor(filterItems.get(i).isSelected() ? R.color
                    .color_FF_4B_31 : R.color.color_666666));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // Reset only clears state. The listener hears nothing until confirm.
                for (FilterItem item : filterItems) {
                    item.setSelected(false);
                }
                for (int i = 0; i < filterContainer.getChildCount(); i++) {
                    TextView textView = (TextView) filterContainer.getChildAt(i);
                    textView.setSelected(false);
                    textView.setTextColor(CommonUtils.getColor(R.color.color_666666));
                }
                break;
            case R.id.btn_confirm:
                // The popup is dismissed before the listener is notified. With no listener set,
                // confirm just closes the popup and the selections stay on the items.
                dismiss();
                if (filterListener != null) {
                    List<FilterItem> selectedItems = new ArrayList<>();
                    for (FilterItem item : filterItems) {
                        if (item.isSelected()) {
                            selectedItems.add(item);
                        }
                    }
                    filterListener.onFilterConfirmed(selectedItems);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface FilterListener {
        void onFilterConfirmed(List<FilterItem> selectedItems);
    }
}
