/*
 * Turns FilterData into RecyclerView rows and keeps the user's choices on the FilterOption objects
 * themselves. A group whose mode is in the 300s becomes one switch row per option. Any other group
 * becomes a single row bound by FilterGroupViewHolder. While groups remain hidden, a footer row of
 * view type 1000 ends the list. setFilterData builds rows for the first visitedNum groups, and
 * tapping the footer appends the rest. getSelectedOptions, applySelectedOptions and clearSelection
 * walk every group, shown or not.
 */
package com.pelrofen.zdao.search.filter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.FilterData;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener {
    /**
     * Flipped by the footer; once true, setFilterData lists every group.
     */
    private boolean expanded = false;
    /**
     * True while the footer row is shown; expandItems clears it and nothing here sets it back.
     */
    private boolean hasMore = true;
    private Context context;
    /**
     * Rows in display order; each holds a FilterOption (type 3) or a FilterGroup (type equal to
     * the group's mode).
     */
    private List<FilterItem2> items;
    /**
     * The same array is passed to every group row's bind call, so all group rows share it.
     */
    private SparseBooleanArray checkedStates;
    private FilterData filterData;

    public FilterAdapter(Context context) {
        this.context = context;
        items = new LinkedList<>();
        checkedStates = new SparseBooleanArray();
    }

    /**
     * Example: a group with mode 301 and two options adds two type-3 rows, while a group with mode
     * 101 adds one row of type 101. A 3xx group with no options adds nothing.
     */
    private void appendItems(List<FilterData.FilterGroup> filterGroups) {
        for (FilterData.FilterGroup group : filterGroups) {
            // groups with a mode in the 300 range show one switch row per option
            if (group.getMode() / 100 == 3) {
                if (group.getItems() != null) {
                    for (FilterData.FilterOption option : group.getItems()) {
                        items.add(new FilterItem2(3, option, group.getMode()));
                    }
                }
            } else {
                items.add(new FilterItem2(group.getMode(), group, group.getMode()));
            }
        }
    }

    private void expandItems(boolean expand) {
        int visitedNum = filterData.getVisitedNum();
        // Clamped so subList cannot run past the end when visitedNum exceeds the group count.
        if (visitedNum > filterData.getFilter().size()) {
            visitedNum = filterData.getFilter().size();
        }
        if (expand) {
            int lastCount = items.size();
            // Appends exactly the groups setFilterData left out, those from index visitedNum on.
            appendItems(filterData.getFilter().subList(visitedNum, filterData.getFilter().size()));
            notifyItemRangeInserted(lastCount, items.size() - lastCount);
            // hasMore drops before the removal notice so getItemCount already excludes the footer.
            // After the insert the footer sat at items.size(), which is the position removed.
            hasMore = false;
            notifyItemRemoved(items.size());
        }
    }

    /**
     * The checked entry comes first because a ColorStateList uses the first matching state set,
     * and the empty set matches every state.
     */
    public static void styleSwitch(SwitchCompat switchButton) {
        ColorStateList thumbColorStateList =
                new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                }, new int[]{0xffff4b31, 0xffffffff});
        ColorStateList trackColorStateList =
                new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                }, new int[]{0x4dff6633, 0x4d2f2f2f});
        DrawableCompat.setTintList(switchButton.getThumbDrawable(), thumbColorStateList);
        DrawableCompat.setTintList(switchButton.getTrackDrawable(), trackColorStateList);
    }

    /**
     * In a 3xx group each selected option becomes its own SearchOption. In other groups the
     * selected values are joined, so values a and b give "a;b" under the field of the last
     * selected option, making one SearchOption per group. Groups with nothing selected add
     * nothing, and groups not yet shown are included.
     */
    public List<SearchOption> getSelectedOptions() {
        List<SearchOption> selectedOptions = new ArrayList<>();
        for (FilterData.FilterGroup group : filterData.getFilter()) {
            String selectedItem = "";
            String selectedFilter = null;
            if (group.getItems() == null) {
                continue;
            }
            for (FilterData.FilterOption option : group.getItems()) {
                if (option.isSelected()) {
                    if (group.getMode() / 100 == 3) {
                        selectedOptions.add(new SearchOption(option.getField(), option.getValue(), group.getMode()));
                    } else {
                        selectedItem += (option.getValue() + ";");
                        selectedFilter = option.getField();
                    }
                }
            }
            // Also skips 3xx groups, whose values never reach selectedItem.
            if (TextUtils.isEmpty(selectedItem)) {
                continue;
            }
            // Drops the trailing separator left by the join.
            if (selectedItem.endsWith(";")) {
                selectedItem = selectedItem.substring(0, selectedItem.length() - 1);
            }
            if (group.getMode() / 100 != 3) {
                selectedOptions.add(new SearchOption(selectedFilter, selectedItem, group.getMode()));
            }
        }

        return selectedOptions;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no footer either.
        if (items.isEmpty()) {
            return 0;
        }

        if (!hasMore) {
            return items.size();
        }

        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the position just after the last item.
        if (hasMore && position == items.size()) {
            return 1000;
        }

        return items.get(position).type;
    }

    /**
     * Clears every option in all groups, shown or hidden, then redraws.
     */
    public void clearSelection() {
        for (FilterData.FilterGroup group : filterData.getFilter()) {
            if (group.getItems() == null) {
                continue;
            }
            for (FilterData.FilterOption option : group.getItems()) {
                option.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Null data or a null group list is ignored and the current rows stay. Otherwise the rows are
     * rebuilt without any notify, so callers refresh the view themselves.
     */
    public void setFilterData(FilterData filterData) {
        if (filterData == null || filterData.getFilter() == null) {
            return;
        }

        this.filterData = filterData;
        items.clear();
        int visitedNum;
        // Example: visitedNum 5 with 3 groups lists all 3; visitedNum 2 with 3 groups lists 2 and
        // leaves one for the footer.
        if (expanded) {
            visitedNum = filterData.getFilter().size();
        } else if (filterData.getVisitedNum() > filterData.getFilter().size()) {
            visitedNum = filterData.getFilter().size();
        } else {
            visitedNum = filterData.getVisitedNum();
        }

        List<FilterData.FilterGroup> subList = new ArrayList<>();
        for (int k = 0; k < visitedNum; k++) {
            subList.add(filterData.getFilter().get(k));
        }
        appendItems(subList);
    }

    /**
     * Null leaves the flags as they are. Any other list, even an empty one, resets each option to
     * whether it appears in the list.
     */
    public void applySelectedOptions(List<SearchOption> selectedOptions) {
        if (selectedOptions == null) {
            return;
        }

        List<SearchOption> parsedOptions = new ArrayList<>(selectedOptions.size());
        for (SearchOption option : selectedOptions) {
            // Splits joined values back apart, so "a;b" for field f becomes f=a and f=b with the
            // same mode, undoing the join in getSelectedOptions.
            if (option.getFilterValue().contains(";")) {
                String[] subValues = option.getFilterValue().split(";");
                for (String item : subValues) {
                    parsedOptions.add(new SearchOption(option.getFilter(), item, option.getMode()));
                }
            } else {
                parsedOptions.add(option);
            }
        }

        // One probe object is reused for every option; List.contains compares it through
        // SearchOption.equals and keeps no reference to it.
        SearchOption searchOption = new SearchOption();
        for (FilterData.FilterGroup group : filterData.getFilter()) {
            if (group.getItems() == null) {
                continue;
            }
            for (FilterData.FilterOption option : group.getItems()) {
                searchOption.setFilter(option.getField());
                searchOption.setFilterValue(option.getValue());
                searchOption.setMode(group.getMode());
                option.setSelected(parsedOptions.contains(searchOption));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The footer has nothing to bind; its click is wired in its holder.
        if (type == 1000) {
            return;
        }

        FilterItem2 item = items.get(position);
        if (type == 3) {
            FilterData.FilterOption option = (FilterData.FilterOption) item.data;
            SwitchCompat switchButton = (SwitchCompat) holder.itemView;
            // The listener is detached while the checked state is set so binding does not fire
            // onCheckedChanged, then reattached.
            switchButton.setOnCheckedChangeListener(null);
            // The position in the tag lets onCheckedChanged find this row's option.
            switchButton.setTag(position);
            switchButton.setChecked(option.isSelected());
            switchButton.setText(option.getItem());
            switchButton.setOnCheckedChangeListener(this);
        } else {
            FilterGroupViewHolder viewHolder = (FilterGroupViewHolder) holder;
            viewHolder.bind(item.data, checkedStates, position);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
        // A switch that has not been bound yet carries no tag.
        if (switchView.getTag() == null) {
            return;
        }

        int position = (int) switchView.getTag();
        FilterItem2 item = items.get(position);
        FilterData.FilterOption option = (FilterData.FilterOption) item.data;
        // Writes straight to the model, where getSelectedOptions later reads it.
        option.setSelected(isChecked);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1000) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_open_all, parent, false);
            return new OpenAllViewHolder(itemView);
        }
        if (viewType == 3) {
            SwitchCompat switchButton = new SwitchCompat(context);
            styleSwitch(switchButton);
            int itemHeight = CommonUtils.dp2px(context, 44);
            // A full-width row 44dp high.
            switchButton.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            switchButton.setGravity(Gravity.CENTER_VERTICAL);
            int padding = CommonUtils.dp2px(context, 15);
            switchButton.setSwitchPadding(padding);
            switchButton.setPadding(padding, 0, 0, 0);
            switchButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            switchButton.setTextColor(context.getResources().getColor(R.color.color_333333));
            return new RecyclerView.ViewHolder(switchButton) {};
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.advance_filter_choice, parent, false);
        return new FilterGroupViewHolder(itemView);
    }

    /**
     * type is the row's view type; data is its FilterOption or FilterGroup.
     */
    public static class FilterItem2 {
        public int type;
        public Object data;

        public FilterItem2(int type, Object data, int mode) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Non-static so the click can flip expanded and call expandItems on this adapter.
     */
    private class OpenAllViewHolder extends RecyclerView.ViewHolder {
        public OpenAllViewHolder(View itemView) {
            super(itemView);
            TextView openText = itemView.findViewById(R.id.tv_open_all);
            IconFontTextView icon = itemView.findViewById(R.id.open_icon);
            openText.setText(R.string.more_filter);
            int color = itemView.getResources().getColor(R.color.color_576b95);
            openText.setTextColor(color);
            icon.setTextColor(color);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first expand removes the footer, so the collapse branch is not reached
                    // through this view.
                    expanded = !expanded;
                    expandItems(expanded);
                }
            });
        }
    }
}
