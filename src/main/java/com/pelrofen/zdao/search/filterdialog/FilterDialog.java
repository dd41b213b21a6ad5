/*
 * Bottom popup that shows filter groups, restores their state from previously saved JSON and turns
 * the user's choices into request parameters. setFilters first writes saved values back into the
 * groups, then copies them into the list the adapter shares. The reset button clears checks and
 * range bounds in place. Confirm builds a {"filter": {...}} object and a SearchOption list, hands
 * both to the confirm listener and dismisses the popup.
 */
package com.pelrofen.zdao.search.filterdialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.search.filteradapter.FilterAdapter;
import com.pelrofen.zdao.search.filterview2.entity.FilterGroup;
import com.pelrofen.zdao.search.filterview2.entity.FilterItem2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.view.DimPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for set filter item data set and emit update event.
 *
 */

public class FilterDialog extends DimPopupWindow implements View.OnClickListener {
    /**
     * The same list instance is handed to the adapter in initViews, so it is refilled in place
     * rather than replaced.
     */
    private List<FilterGroup> filterItems;
    private FilterAdapter adapter;
    private FilterConfirmListener confirmListener;

    public FilterDialog(Activity activity) {
        super(activity);
        setPopupHeight((int) (CommonUtils.getScreenWidth() * 0.8f));
    }

    // group modes: 0 single, 1 multi checked, 2 multi by item field, 3 range
    private JsonObject putFilterValue(FilterGroup item, JsonObject values) {
        // Creates the object when none is passed in; a group with an unknown mode adds nothing.
        if (values == null) {
            values = new JsonObject();
        }
        int groupMode = item.groupMode;
        if (groupMode == 0) {
            putSingleValue(item, values);
        } else if (groupMode == 1) {
            putCheckedValues(item, values);
        } else if (groupMode == 2) {
            putMultiValues(item, values);
        } else if (groupMode == 3) {
            putRangeValues(item, values);
        }
        return values;
    }

    /**
     * Collects the value of every checked item into one array under the group field, leaving the
     * key out when nothing is checked. For example, items "a" and "c" checked give groupField:
     * ["a","c"].
     */
    private JsonObject putCheckedValues(FilterGroup filter, JsonObject params) {
        JsonArray array = new JsonArray();
        for (FilterItem2 item : filter.items) {
            if (item == null) {
                continue;
            }
            if (item.checked) {
                array.add(item.value);
            }
        }
        if (array.size() > 0) {
            params.add(filter.groupField, array);
        }
        return params;
    }

    /**
     * A range group needs exactly two non-null items, where value holds the default bound and
     * count the chosen one. It is written only when at least one count differs from its parsed
     * default. For example, values "0" and "100" with counts 0 and 50 write groupField: ["0,50"],
     * while counts 0 and 100 write nothing.
     */
    private JsonObject putRangeValues(FilterGroup filter, JsonObject params) {
        JsonArray array = new JsonArray();
        if (filter.items.length != 2 || filter.items[0] == null || filter.items[1] == null) {
            return params;
        } else if (filter.items[0].count == NumberUtils.parseCount(filter.items[0].value)
                && filter.items[1].count == NumberUtils.parseCount(filter.items[1].value)) {
            return params;
        }
        array.add(filter.items[0].count + "," + filter.items[1].count);
        params.add(filter.groupField, array);
        return params;
    }

    /**
     * Every non-null group writes into one shared inner object, so when two groups use the same
     * key the later one replaces the earlier entry.
     */
    private JsonObject buildParams(List<FilterGroup> filterGroups) {
        JsonObject root = new JsonObject();
        JsonObject filter = new JsonObject();
        for (FilterGroup group : filterGroups) {
            if (group == null) {
                continue;
            }
            putFilterValue(group, filter);
        }
        root.add("filter", filter);
        return root;
    }

    /**
     * Stops at the first checked item, so at most one value is written even when several items are
     * checked.
     */
    private JsonObject putSingleValue(FilterGroup filter, JsonObject params) {
        JsonArray array = new JsonArray();
        for (FilterItem2 item : filter.items) {
            if (item == null) {
                continue;
            }
            if (item.checked) {
                array.add(item.value);
                break;
            }
        }
        if (array.size() > 0) {
            params.add(filter.groupField, array);
        }
        return params;
    }

    /**
     * Each checked item gets its own one-element array keyed by its field, so checked fields "x"
     * and "y" give x: [v1] and y: [v2]. Unchecked items write nothing.
     */
    private JsonObject putMultiValues(FilterGroup filter, JsonObject params) {
        JsonArray array;
        for (FilterItem2 item : filter.items) {
            if (item == null) {
                continue;
            }
            array = new JsonArray();
            if (item.checked) {
                array.add(item.value);
            }
            if (array.size() > 0) {
                params.add(item.field, array);
            }
        }
        return params;
    }

    /**
     * Reverses buildParams, leaving the groups unchanged when params, the groups or the "filter"
     * object are missing. Range groups accept only a one-element array holding "min,max" text:
     * ["10,200"] sets the two counts to the parsed 10 and 200, and any other shape leaves the
     * counts as they were.
     */
    private void restoreFilters(List<FilterGroup> filterItems, JsonObject params) {
        if (params == null || filterItems == null) {
            return;
        } else if (!params.has("filter")) {
            return;
        }
        JsonObject jFilter = params.getAsJsonObject("filter");
        if (jFilter == null) {
            return;
        }
        for (FilterGroup group : filterItems) {
            if (group == null) {
                continue;
            }
            int groupMode = group.groupMode;
            if (groupMode == 0) {
                restoreSingleState(group, jFilter);
            } else if (groupMode == 1) {
                restoreCheckedState(group, jFilter);
            } else if (groupMode == 2) {
                restoreMultiState(group, jFilter);
            } else if (groupMode == 3) {
                JsonArray array = jFilter.getAsJsonArray(group.groupField);
                if (group.items == null || (group.items.length != 2) || (array == null) || (array.size() != 1)) {
                    continue;
                }
                String v = array.get(0).getAsString();
                if (CommonUtils.isEmpty(v)) {
                    continue;
                }
                String[] vArr = v.split(",");
                if (vArr == null || vArr.length != 2) {
                    continue;
                }
                group.items[0].count = NumberUtils.parseCount(vArr[0]);
                group.items[1].count = NumberUtils.parseCount(vArr[1]);
            }
        }
    }

    private void initViews(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        // Covers the case where the content view is built before setFilters; setFilters later
        // refills this same list.
        if (filterItems == null) {
            filterItems = new ArrayList<>();
        }

        adapter = new FilterAdapter(activity, filterItems);
        recyclerView.setAdapter(adapter);

        TextView resetView = contentView.findViewById(R.id.tv_reset);
        TextView confirmView = contentView.findViewById(R.id.btn_confirm);

        resetView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * Compares the string form of primitive elements only, so objects, arrays and JSON nulls never
     * match.
     */
    private boolean containsValue(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.isJsonPrimitive() && element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Range groups get both counts back from their parsed default values, and every other group
     * has all of its items unchecked. The adapter then redraws the rows while the popup stays
     * open.
     */
    private void resetFilters() {
        if (filterItems != null) {
            for (FilterGroup group : filterItems) {
                if (group == null) {
                    continue;
                }
                FilterItem2[] items = group.getItems();
                if (CommonUtils.isEmpty(items)) {
                    continue;
                }

                if (group.getGroupMode() == 3) {
                    FilterItem2 first = items[0];
                    FilterItem2 second = items[1];
                    if(first != null) {
                        first.count = NumberUtils.parseCount(first.value);
                    }
                    if(second != null) {
                        second.count = NumberUtils.parseCount(second.value);
                    }
                } else {
                    if (items != null) {
                        for (FilterItem2 item : items) {
                            item.setChecked(false);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only items whose own field is a key in the filter object are touched. For those, the checked
     * flag becomes whether the array under the group field holds the item's value; other items
     * keep their state.
     */
    private void restoreCheckedState(FilterGroup filter, JsonObject params) {
        for (FilterItem2 section : filter.items) {
            if (params.has(section.field)) {
                JsonArray valuesMap = params.getAsJsonArray(filter.groupField);
                if (valuesMap != null) {
                    section.setChecked(containsValue(valuesMap, section.value));
                }
            }
        }
    }

    /**
     * Uses the same lookup as restoreCheckedState: the key is checked by item field, and the
     * values come from the group-field array.
     */
    private void restoreSingleState(FilterGroup filter, JsonObject params) {
        for (FilterItem2 section : filter.items) {
            if (params.has(section.field)) {
                JsonArray valuesMap = params.getAsJsonArray(filter.groupField);
                if (valuesMap != null) {
                    section.setChecked(containsValue(valuesMap, section.value));
                }
            }
        }
    }

    /**
     * Each item reads the array stored under its own field, which matches how putMultiValues
     * writes it.
     */
    private void restoreMultiState(FilterGroup filter, JsonObject params) {
        for (FilterItem2 section : filter.items) {
            if (params.has(section.field)) {
                JsonArray values = params.getAsJsonArray(section.field);
                if (values != null) {
                    section.setChecked(containsValue(values, section.value));
                }
            }
        }
    }

    @Override
    public View createContentView(Context context) {
        View view = activity.getLayoutInflater().inflate(R.layout.base_filter_layout, null);
        initViews(view);
        return view;
    }

    /**
     * Range groups are skipped when both bounds still equal their defaults; otherwise one option
     * per item is added, each with the same "min,max" text.
     */
    public List<SearchOption> toSearchOptions(List<FilterGroup> groups) {
        List<SearchOption> options = new ArrayList<>();
        for (FilterGroup group : groups) {
            if (group == null) {
                continue;
            }
            for (FilterItem2 item : group.getItems()) {
                // The default check here compares the text of value with the text of count. For
                // example, value "0" and count 0 both give "0", so an untouched range is skipped.
                if (group.getGroupMode() == 3) {
                    if (CommonUtils.isEmpty(group.getItems()) || group.getItems().length != 2) {
                        continue;
                    } else if (CommonUtils.isEqual(String.valueOf(group.getItems()[0].value), String.valueOf(group.getItems()[0].count))
                            && CommonUtils.isEqual(String.valueOf(group.getItems()[1].value), String.valueOf(group.getItems()[1].count))) {
                        continue;
                    }
                    String value = group.items[0].count + "," + group.items[1].count;
                    options.add(new SearchOption(item.getField(), value, group.getGroupMode()));
                } else if (item.isChecked()) {
                    options.add(new SearchOption(item.getField(), item.getValue(), group.getGroupMode()));
                }
            }
        }
        return options;
    }

    @Override
    public void onClick(View v) {
        // Reset only clears and redraws. Confirm builds the params and options when a listener is
        // set, and the popup is dismissed either way.
        if (v.getId() == R.id.tv_reset) {
            resetFilters();
        } else if (v.getId() == R.id.btn_confirm) {
            if (confirmListener != null) {
                if (pendingItem != null) {
                    filterItems.remove(pendingItem);
                }
                JsonObject params = buildParams(filterItems);
                List<SearchOption> searchOptions = toSearchOptions(filterItems);
                confirmListener.onConfirm(params, searchOptions);
            }
            dismiss();
        }
    }

    /**
     * Restoring runs on the caller's groups before they are copied, so those objects change too.
     * The adapter must already exist, which requires createContentView to have run.
     */
    public void setFilters(List<FilterGroup> filterItems, JsonObject savedParams) {
        restoreFilters(filterItems, savedParams);
        if (this.filterItems == null) {
            this.filterItems = new ArrayList<>();
        } else {
            this.filterItems.clear();
        }
        this.filterItems.addAll(filterItems);
        adapter.notifyDataSetChanged();
    }

    private FilterGroup pendingItem;

    public void setConfirmListener(FilterConfirmListener listener) {
        confirmListener = listener;
    }

}
