/*
 * Shows a list of filter groups in a half-screen bottom popup and turns the user's choices into
 * both a JSON filter object and a list of SearchOption entries. setFilters first marks options as
 * selected, or sets range ends, from a JSON object of the same shape this class produces, then
 * copies the groups into the list shown by FilterAdapter. Confirm encodes every non-null group
 * under the root key "filter" by its type (0 single, 1 multi, 2 tag, 3 range), passes both results
 * to the listener and dismisses. Reset clears selections and restores range defaults.
 */
package com.pelrofen.zdao.search.filterview2.advance;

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
import com.pelrofen.zdao.search.adapter.FilterAdapter;
import com.pelrofen.zdao.search.filterview2.entity.FilterGroup;
import com.pelrofen.zdao.search.filterview2.entity.FilterOption;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.view.BottomPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterView extends BottomPopupWindow implements View.OnClickListener {
    private OnFilterConfirmListener listener;

    /**
     * Created in initViews while the super constructor runs. Because the field has no initializer,
     * that list survives after super returns.
     */
    private List<FilterGroup> filters;

    private FilterAdapter adapter;

    private FilterGroup removableFilter;

    public SearchFilterView(Activity activity) {
        super(activity);
        // Replaces the base 456 dp height with half the screen height.
        setPopupHeight((int) (CommonUtils.getScreenHeight() * 0.5f));
    }

    private void restoreMultiChoice(FilterGroup filter, JsonObject options) {
        for (FilterOption filterOption : filter.options) {
            if (options.has(filterOption.key)) {
                JsonArray arr = options.getAsJsonArray(filter.key);
                if (arr != null) {
                    filterOption.setSelected(containsOption(arr, filterOption.value));
                }
            }
        }
    }

    private void restoreSingleChoice(FilterGroup filter, JsonObject options) {
        for (FilterOption filterOption : filter.options) {
            if (options.has(filterOption.key)) {

                JsonArray arr = options.getAsJsonArray(filter.key);
                if (arr != null) {
                    filterOption.setSelected(containsOption(arr, filterOption.value));
                }
            }
        }
    }

    private void restoreTagChoice(FilterGroup filter, JsonObject options) {
        for (FilterOption filterOption : filter.options) {
            if (options.has(filterOption.key)) {

                // Tag groups store each option under its own key, so the array is looked up by the
                // option key rather than the group key.
                JsonArray arr = options.getAsJsonArray(filterOption.key);
                if (arr != null) {
                    filterOption.setSelected(containsOption(arr, filterOption.value));
                }
            }
        }
    }

    /**
     * Adds this group's entries to the shared options object, creating one when given null, and
     * returns it. An unrecognised type adds nothing.
     */
    private JsonObject encodeFilter(FilterGroup filterGroup, JsonObject options) {
        if (options == null) options = new JsonObject();
        int type = filterGroup.type;
        if (type == 0) {
            encodeSingleChoice(filterGroup, options);
        } else if (type == 1) {
            encodeMultiChoice(filterGroup, options);
        } else if (type == 2) {
            encodeTagChoice(filterGroup, options);
        } else if (type == 3) {
            encodeRange(filterGroup, options);
        }

        return options;
    }

    /**
     * Puts every selected option's value into one array under the group key, e.g. selected values
     * a and c give key: [a, c]. The key is omitted when nothing is selected.
     */
    private JsonObject encodeMultiChoice(FilterGroup filterGroup, JsonObject options) {
        JsonArray arr = new JsonArray();
        for (FilterOption filterOption : filterGroup.options) {
            if (filterOption != null && filterOption.selected) {

                arr.add(filterOption.value);
            }
        }
        if (arr.size() > 0) {
            options.add(filterGroup.key, arr);
        }
        return options;
    }

    /**
     * Emits one string element under the group key: the two rangeValues joined by a comma. If both
     * ends still equal their parsed default values, the group is left out. For example, defaults 0
     * and 100 with rangeValues 20 and 100 produce an entry, while rangeValues 0 and 100 do not.
     * Groups without exactly two non-null options add nothing.
     */
    private JsonObject encodeRange(FilterGroup filterGroup, JsonObject options) {
        JsonArray arr = new JsonArray();
        if (filterGroup.options.length == 2 && filterGroup.options[0] != null && filterGroup.options[1] != null) {
            if (filterGroup.options[0].rangeValue == NumberUtils.parseNumber(filterGroup.options[0].value)
                    && filterGroup.options[1].rangeValue == NumberUtils.parseNumber(filterGroup.options[1].value)) {
                return options;
            }
            arr.add(filterGroup.options[0].rangeValue + "," + filterGroup.options[1].rangeValue);
            options.add(filterGroup.key, arr);
        }
        return options;
    }

    /**
     * Builds {"filter": {...}} with all groups' entries merged into one object. A later group that
     * writes the same key replaces the earlier entry.
     */
    private JsonObject buildFilterJson(List<FilterGroup> filters) {
        JsonObject root = new JsonObject();
        JsonObject options = new JsonObject();
        for (FilterGroup filter : filters) {
            if (filter == null) continue;
            encodeFilter(filter, options);
        }
        root.add("filter", options);
        return root;
    }

    private JsonObject encodeSingleChoice(FilterGroup filterGroup, JsonObject options) {
        JsonArray arr = new JsonArray();
        for (FilterOption filterOption : filterGroup.options) {
            if (filterOption != null && filterOption.selected) {
                arr.add(filterOption.value);
                // Stops at the first selected option, so at most one value is written even if
                // several are selected.
                break;
            }
        }
        if (arr.size() > 0) {
            options.add(filterGroup.key, arr);
        }
        return options;
    }

    /**
     * Writes each selected option under its own key as a one-element array. Unselected options add
     * no key.
     */
    private JsonObject encodeTagChoice(FilterGroup filterGroup, JsonObject options) {
        for (FilterOption filterOption : filterGroup.options) {
            if (filterOption != null) {

                JsonArray arr = new JsonArray();
                if (filterOption.selected) {
                    arr.add(filterOption.value);
                }
                if (arr.size() > 0) {
                    options.add(filterOption.key, arr);
                }
            }
        }
        return options;
    }

    /**
     * Reads back the shape that buildFilterJson writes. It returns without changes when either
     * argument is null or there is no "filter" object. Selection flags change only where the
     * checked key is present; all other options keep their current state.
     */
    private void restoreFromJson(List<FilterGroup> options, JsonObject json) {
        if (json == null || options == null) return;

        if (!json.has("filter")) return;
        JsonObject filterJson = json.getAsJsonObject("filter");
        if (filterJson == null) {
            return;
        }

        for (FilterGroup filterGroup : options) {
            if (filterGroup == null) continue;
            int type = filterGroup.type;
            if (type == 0) {
                restoreSingleChoice(filterGroup, filterJson);
            } else if (type == 1) {
                restoreMultiChoice(filterGroup, filterJson);
            } else if (type == 2) {
                restoreTagChoice(filterGroup, filterJson);
            } else if (type == 3) {
                // A range is restored only from an array of exactly one string that splits into
                // two parts on a comma. For example, "20,100" sets the first and second rangeValue
                // to the parsed 20 and 100. Any other shape leaves the range unchanged.
                JsonArray filers = filterJson.getAsJsonArray(filterGroup.key);
                if (filterGroup.options != null && filterGroup.options.length == 2
                        && filers != null && filers.size() == 1) {
                    String str = filers.get(0).getAsString();
                    if (!CommonUtils.isEmpty(str)) {
                        String[] strArr = str.split(",");
                        if (strArr != null && strArr.length == 2) {
                            filterGroup.options[0].rangeValue = NumberUtils.parseNumber(strArr[0]);
                            filterGroup.options[1].rangeValue = NumberUtils.parseNumber(strArr[1]);
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs from createContentView during the super constructor, so filters is still null here and
     * a new empty list is created for the adapter.
     */
    private void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        if (filters == null)
            filters = new ArrayList<>();

        // The adapter is given this list object. setFilters later refills the same object and
        // notifies the adapter instead of replacing the list.
        adapter = new FilterAdapter(activity, filters);
        recyclerView.setAdapter(adapter);
        TextView reset = view.findViewById(R.id.tv_reset);
        TextView confirm = view.findViewById(R.id.btn_confirm);
        reset.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * Only primitive elements are compared by their string form; all others are skipped.
     */
    private boolean containsOption(JsonArray array, String s) {
        // Linear scan that stops at the first match; an empty array gives false.
        for (JsonElement obj : array) {
            if (obj.isJsonPrimitive() && obj.getAsString().equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Range groups go back to their parsed default values, and every option of other groups is
     * unselected. Groups that are null or have no options are skipped, and the adapter is
     * refreshed once at the end.
     */
    private void resetSelection() {
        if (filters == null) {
            return;
        }
        for (FilterGroup group : filters) {
            if (group == null) continue;
            FilterOption[] options = group.getOptions();
            if (CommonUtils.isArrayEmpty(options)) {
                continue;
            }
            if (group.getType() == 3) {
                FilterOption option1 = options[0];
                FilterOption option2 = options[1];
                if (option1 != null) {
                    option1.rangeValue = NumberUtils.parseNumber(option1.value);
                }
                if (option2 != null) {
                    option2.rangeValue = NumberUtils.parseNumber(option2.value);
                }
            } else if (options != null) {
                for (FilterOption option : options) {
                    option.setSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createContentView(Context context) {
        View view = activity.getLayoutInflater().inflate(R.layout.base_filter_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reset) {
            resetSelection();
        } else if (v.getId() == R.id.btn_confirm) {
            if (listener != null) {

                // The JSON and the option list are built only when a listener is set, but the
                // popup is dismissed in either case.
                if (removableFilter != null) {
                    filters.remove(removableFilter);
                }
                JsonObject json = buildFilterJson(filters);
                List<SearchOption> options = buildSearchOptions(filters);
                listener.onConfirm(json, options);
            }
            dismiss();
        }
    }

    /**
     * Each selected option of a non-range group becomes one SearchOption carrying the option's
     * name, value and group type. For a range group the check runs once per option. Each pass
     * records both rangeValues joined by a comma, together with that option's name.
     */
    public List<SearchOption> buildSearchOptions(List<FilterGroup> filters) {
        List<SearchOption> arr = new ArrayList<>();
        for (FilterGroup filterGroup : filters) {
            if (filterGroup == null) continue;
            for (FilterOption filterOption : filterGroup.getOptions()) {
                if (filterGroup.getType() == 3) {
                    // range 类型只有两端的值都不同于默认值时，才被视为需要筛选的条件
                    if (!CommonUtils.isArrayEmpty(filterGroup.getOptions()) && filterGroup.getOptions().length == 2
                            && !CommonUtils.textEquals(String.valueOf(filterGroup.getOptions()[0].value), String.valueOf(filterGroup.getOptions()[0].rangeValue))
                            && !CommonUtils.textEquals(String.valueOf(filterGroup.getOptions()[1].value), String.valueOf(filterGroup.getOptions()[1].rangeValue))) {

                        String filterString = filterGroup.options[0].rangeValue + "," + filterGroup.options[1].rangeValue;
                        arr.add(new SearchOption(filterOption.getName(), filterString, filterGroup.getType()));
                    }
                } else if (filterOption.isSelected()) {
                    arr.add(new SearchOption(filterOption.getName(), filterOption.getValue(), filterGroup.getType()));
                }
            }

        }
        return arr;
    }

    /**
     * Restores selections into the incoming groups before copying them, so the adapter shows the
     * restored state. addAll copies references, so the groups themselves are shared with the
     * caller. Must be called after construction, because it refreshes the adapter built there.
     */
    public void setFilters(List<FilterGroup> filters, JsonObject json) {
        restoreFromJson(filters, json);

        if (this.filters == null) {
            this.filters = new ArrayList<>();
        } else {
            this.filters.clear();
        }
        this.filters.addAll(filters);
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnFilterConfirmListener listener) {
        this.listener = listener;
    }

}
