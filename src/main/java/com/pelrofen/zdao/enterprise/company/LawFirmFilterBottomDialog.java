/*
 * Shows a bottom popup where the user toggles a set of filter chips under a title and then either
 * resets them or confirms. Each FilterItem in filterItems is the model for one TextView chip in
 * filterContainer, kept in the same order. A chip click flips both the view and its item. Reset
 * clears both. Confirm dismisses the popup and hands the selected items to the callback.
 * showWithFilters pre-selects items before the user interacts, and relies on that index match
 * between items and chips.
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
import com.pelrofen.zdao.view.BottomPopupWindow;
import com.pelrofen.zdao.view.FlowLayoutPlus;

import java.util.ArrayList;
import java.util.List;

public class LawFirmFilterBottomDialog extends BottomPopupWindow implements View.OnClickListener {

    private TextView filterTypeView;
    private FlowLayoutPlus filterContainer;
    /**
     * Owned copy of the caller's list; the selected flag on each item is the state the popup reads
     * on confirm.
     */
    private List<FilterItem> filterItems = new ArrayList<>();
    private FilterCallback callback;
    private String title;

    /**
     * filterTypeView and filterContainer are only assigned in initViews via createContentView, so
     * refreshViews here needs that content view to have been built already.
     */
    public LawFirmFilterBottomDialog(Activity activity, String title, List<FilterItem> data) {
        super(activity);
        setWrapContentHeight();
        this.title = title;
        filterItems.addAll(data);
        refreshViews();
    }

    /**
     * Adds chips in list order, so child i of filterContainer always stands for
     * filterItems.get(i).
     */
    private void refreshViews() {
        this.filterTypeView.setText(title);
        filterContainer.removeAllViews();
        for (FilterItem filterItem : filterItems) {
            filterContainer.addView(createFilterView(filterItem));
        }
    }

    private View createFilterView(FilterItem item) {
        TextView textView = new TextView(activity);
        // Selected chips use the highlight colour and unselected ones the grey, matching the
        // listeners below.
        textView.setTextColor(CommonUtils.getColor(item.isSelected() ? R.color.color_FF_4B_31 : R.color.color_666666));
        textView.setSelected(item.isSelected());
        textView.setTextSize(14);
        textView.setText(item.getKey());
        textView.setGravity(Gravity.CENTER);
        int padding = CommonUtils.dp2px(15);
        textView.setPadding(padding, 0, padding, 0);
        textView.setBackgroundResource(R.drawable.bg_home_people_filter_2);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                CommonUtils.dp2px(30));
        layoutParams.bottomMargin = layoutParams.rightMargin = CommonUtils.dp2px(10);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Toggles the view first, then copies its new state into the item, so the model
                // follows whatever the chip now shows.
                textView.setSelected(!textView.isSelected());
                textView.setTextColor(CommonUtils.getColor(textView.isSelected() ? R.color.color_FF_4B_31 : R.color.color_666666));
                item.setSelected(textView.isSelected());
            }
        });
        return textView;
    }

    private void initViews(View view) {
        filterTypeView = view.findViewById(R.id.filter_type);
        filterContainer = view.findViewById(R.id.filter_container);
        view.findViewById(R.id.tv_reset).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_law_filter, null);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // Clears the model and every chip's look but calls no callback; nothing is
                // reported until confirm.
                for (FilterItem filterItem : filterItems) {
                    filterItem.setSelected(false);
                }
                for (int i = 0; i < filterContainer.getChildCount(); i++) {
                    TextView tv = (TextView) filterContainer.getChildAt(i);
                    tv.setSelected(false);
                    tv.setTextColor(CommonUtils.getColor(R.color.color_666666));
                }
                break;
            case R.id.btn_confirm:
                // Dismisses even when no callback is set, in which case the selection is simply
                // kept in the items.
                dismiss();
                if (callback != null) {
                    // Collects selected items in list order; an empty list is passed when none are
                    // selected.
                    List<FilterItem> result = new ArrayList<>();
                    for (FilterItem item : filterItems) {
                        if (item.isSelected()) {
                            result.add(item);
                        }
                    }
                    callback.onConfirm(result);
                }
                break;
        }
    }

    public void setCallback(FilterCallback c) {
        this.callback = c;
    }

    /**
     * Only sets items to selected and never clears earlier selections. Each filter must equal an
     * item in filterItems; otherwise indexOf gives -1 and get throws.
     */
    public void showWithFilters(View v, List<FilterItem> filters) {
        super.showAtBottom(v);
        for (FilterItem filter : filters) {
            int index = filterItems.indexOf(filter);
            filterItems.get(index).setSelected(true);
        }
        // Repaints every chip from its item by shared index, so the chips match the model after
        // the selections above.
        for (int i = 0; i < filterContainer.getChildCount(); i++) {
            TextView tv = (TextView) filterContainer.getChildAt(i);
            tv.setSelected(filterItems.get(i).isSelected());
            tv.setTextColor(CommonUtils.getColor(filterItems.get(i).isSelected() ? R.color.color_FF_4B_31 : R.color
                    .color_666666));
        }
    }

    interface FilterCallback {
        void onConfirm(List<FilterItem> filters);
    }
}
