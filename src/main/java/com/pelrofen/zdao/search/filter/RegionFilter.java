/*
 * Picks a province or city from a region tree, parsed once from an asset JSON into the static
 * regions list. A static map from codes to display names is shared by every instance. Each
 * instance turns its current selection into list positions with restoreSelectedIndexes and builds
 * a DoubleSectionFilterPopup that preselects those positions. On a pick it stores the new
 * province, city and name and reports them to the listener. filterRegions drops a NEARBY or ALL
 * entry when that option is off.
 */
package com.pelrofen.zdao.search.filter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 筛选地区相关
 */

public class RegionFilter {
    /**
     * matches() needs the whole area code to be letters; such a code is treated as a province pick
     * with no city.
     */
    private static final Pattern LETTERS_PATTERN = Pattern.compile("[a-zA-Z]+");
    /**
     * Code to display name, filled once by buildRegionNames.
     */
    private static final Map<String, String> regionNames = new HashMap<>();
    public static List<RegionEntity> regions;
    private String selectedProvince;
    private String selectedCity;
    private String selectedAreaCode;
    private boolean nearbyEnabled = false;
    private boolean allAreaEnabled = false;
    private boolean singleLevel = false;
    private TextView textView;
    /**
     * First- and second-level positions for preselection in the popup; both start at 0.
     */
    private int[] selectedIndexes = new int[2];
    private Activity activity;

    static {
        // Runs once when the class loads, so the asset is parsed a single time and the name map is
        // ready before any constructor runs.
        Type type = new TypeToken<ArrayList<RegionEntity>>() {
        }.getType();
        regions = GsonUtil.getGson().fromJson(FileUtil.readAssetText("qxb_region.json"), type);
        buildRegionNames();
    }

    /**
     * Leaves nearby and all-area off and does not touch the text view.
     */
    public RegionFilter(Activity activity, TextView textView, String selectedProvince, String selectedCity) {
        this.activity = activity;
        this.textView = textView;
        this.selectedProvince = selectedProvince;
        this.selectedCity = selectedCity;
        restoreSelectedIndexes();
    }

    public RegionFilter(Activity activity, TextView textView, String selectedProvince, String selectedCity, boolean nearbyEnabled, boolean allAreaEnabled) {
        this(activity, textView, selectedProvince, selectedCity, nearbyEnabled, allAreaEnabled, false);
    }

    public RegionFilter(Activity activity, TextView textView, String selectedProvince, String selectedCity, boolean nearbyEnabled, boolean allAreaEnabled, boolean singleLevel) {
        this.activity = activity;
        this.textView = textView;
        this.selectedProvince = selectedProvince;
        this.selectedCity = selectedCity;
        this.nearbyEnabled = nearbyEnabled;
        this.allAreaEnabled = allAreaEnabled;
        this.singleLevel = singleLevel;
        restoreSelectedIndexes();

        // A city name takes priority over a province name; with neither known the label is left as
        // it is.
        if (textView != null) {
            if (regionNames.containsKey(selectedCity)) {
                textView.setTextColor(activity.getResources().getColor(R.color.color_0077FF));
                textView.setText(regionNames.get(selectedCity));
            } else if (regionNames.containsKey(selectedProvince)) {
                textView.setTextColor(activity.getResources().getColor(R.color.color_0077FF));
                textView.setText(regionNames.get(selectedProvince));
            }
        }
    }

    /**
     * HOT entries are keyed by area code and their children skipped. Other entries are keyed by
     * code, and each child gets the parent's code as parentName and is keyed by its own area code.
     * For a repeated area code the first name wins.
     */
    private static void buildRegionNames() {
        for (RegionEntity item : regions) {
            if (TextUtils.equals("HOT", item.getCode())) {
                regionNames.put(item.getAreaCode(), item.getDisplayName());
                continue;
            }
            if (!TextUtils.isEmpty(item.getCode())) {
                regionNames.put(item.getCode(), item.getDisplayName());
            }
            for (RegionEntity itemCity : item.getChildren()) {
                itemCity.setParentName(item.getCode());
                if (!regionNames.containsKey(itemCity.getAreaCode())) {
                    regionNames.put(itemCity.getAreaCode(), itemCity.getDisplayName());
                }
            }
        }
    }

    private List<RegionEntity> filterRegions(List<RegionEntity> regions) {
        if (CommonUtils.isEmpty(regions)) {
            return regions;
        }

        // Works on a copy so the shared static list is never changed.
        regions = new ArrayList<>(regions);
        if (!nearbyEnabled || !allAreaEnabled) {
            Iterator<RegionEntity> it = regions.iterator();
            while (it.hasNext()) {
                RegionEntity region = it.next();
                // Removes the first NEARBY entry when nearby is off, or the first ALL entry when
                // all-area is off, and the loop stops after that one removal.
                if (region != null && !nearbyEnabled && CommonUtils.isEqual("NEARBY", region.getCode())) {
                    it.remove();
                    break;
                }
                if (region != null && !allAreaEnabled && CommonUtils.isEqual("ALL", region.getCode())) {
                    it.remove();
                    break;
                }
            }
        }
        return regions;
    }

    /**
     * Returns null for an unknown code.
     */
    public static String getRegionName(String regionCode) {
        return regionNames.get(regionCode);
    }

    private void restoreSelectedIndexes() {
        // With no city, the province is found by area code in the full list. When an entry may
        // have been filtered out ahead of it, the index drops by one: a province at index 4 with
        // nearby off becomes 3. With no match the first index keeps its earlier value.
        if (TextUtils.isEmpty(selectedCity)) {
            selectedIndexes[1] = 0;
            int index = 0;
            for (RegionEntity region : regions) {
                if (TextUtils.equals(region.getAreaCode(), selectedProvince)) {
                    if ((allAreaEnabled && nearbyEnabled) || index <= 0) {
                        selectedIndexes[0] = index;
                    } else {
                        selectedIndexes[0] = index - 1;
                    }
                    break;
                }
                index++;
            }
            return;
        }

        if (TextUtils.isEmpty(selectedProvince) && !TextUtils.isEmpty(selectedCity)) {
            // A lone city is matched against top-level area codes and placed by its position in
            // the filtered list, which is -1 if that entry was filtered out. The last match wins.
            selectedIndexes[1] = 0;
            for (RegionEntity region : regions) {
                if (region != null) {
                    if (TextUtils.equals(selectedCity, region.getAreaCode())) {
                        selectedIndexes[0] = filterRegions(regions).indexOf(region);
                    }
                }
            }
            return;
        }

        // With both set, the province is matched by code in the filtered list and the city by area
        // code among its children, stopping at the first city match. An unmatched city leaves the
        // second index as it was.
        int cityIndex = 0;
        for (RegionEntity region : filterRegions(regions)) {
            if (TextUtils.equals(region.getCode(), selectedProvince)) {
                selectedIndexes[0] = cityIndex;
                int index = 0;
                for (RegionEntity city : region.getChildren()) {
                    if (TextUtils.equals(city.getAreaCode(), selectedCity)) {
                        selectedIndexes[1] = index;
                        return;
                    }
                    index++;
                }
            }
            cityIndex++;
        }
    }

    public DoubleSectionFilterPopup createPicker(int titleRes, final OnRegionSelectedListener listener) {
        DoubleSectionFilterPopup popup = new DoubleSectionFilterPopup(activity, textView);
        // A non-positive resource keeps the popup's default title.
        if (titleRes > 0) {
            popup.setTitle(activity.getString(titleRes));
        }
        popup.setItems(filterRegions(regions));
        // Preselects only when a province or city is set.
        if (!TextUtils.isEmpty(selectedProvince) || !TextUtils.isEmpty(selectedCity)) {
            popup.selectPosition(selectedIndexes[0], selectedIndexes[1]);
        }
        popup.setSelectionListener(new DoubleSectionFilterPopup.OnItemSelectedListener<RegionEntity>() {
            @Override
            public void onSelected(RegionEntity item) {
                // A null pick clears the whole selection.
                if (item == null) {
                    selectedProvince = null;
                    selectedCity = null;
                    selectedAreaCode = null;
                } else {
                    String parentName = item.getParentName();
                    String curAreaCode = item.getAreaCode();
                    Matcher matcher = LETTERS_PATTERN.matcher(curAreaCode);
                    // HOT entries and all-letter area codes count as a province pick with no city.
                    // Anything else is a city, with its stored parent code as the province.
                    if (CommonUtils.isEqual("HOT", item.getCode())) {
                        selectedProvince = curAreaCode;
                        selectedCity = null;
                    } else if (matcher.matches()) {
                        selectedProvince = curAreaCode;
                        selectedCity = null;
                    } else {
                        selectedProvince = parentName;
                        selectedCity = curAreaCode;
                    }

                    // The display name, not a code, goes into selectedAreaCode.
                    selectedAreaCode = item.getDisplayName();
                }

                listener.onRegionSelected(selectedProvince, selectedCity, selectedAreaCode);
            }
        });

        return popup;
    }

    public DoubleSectionFilterPopup createAreaPicker(final OnRegionSelectedListener listener) {
        // singleLevel is passed on to the popup; the title is set and then hidden.
        DoubleSectionFilterPopup popup = new DoubleSectionFilterPopup(activity, textView, singleLevel);
        popup.setItems(filterRegions(regions));
        popup.setTitle(activity.getString(R.string.filter_all_area));
        popup.hideTitle();
        if (!TextUtils.isEmpty(selectedProvince) || !TextUtils.isEmpty(selectedCity)) {
            popup.selectPosition(selectedIndexes[0], selectedIndexes[1]);
        }
        popup.setSelectionListener(new DoubleSectionFilterPopup.OnItemSelectedListener<RegionEntity>() {
            @Override
            public void onSelected(RegionEntity item) {
                if (item == null) {
                    selectedProvince = null;
                    selectedCity = null;
                    selectedAreaCode = null;
                    // Clearing also resets the label to the all-area text in its default colour.
                    if (textView != null) {
                        textView.setTextColor(activity.getResources().getColor(R.color.color_212121));
                        textView.setText(activity.getString(R.string.filter_all_area));
                    }
                } else {
                    String parentName = item.getParentName();
                    String curAreaCode = item.getAreaCode();
                    Matcher matcher = LETTERS_PATTERN.matcher(curAreaCode);
                    if (matcher.matches()) {
                        selectedProvince = curAreaCode;
                        selectedCity = null;
                    } else {
                        selectedProvince = parentName;
                        selectedCity = curAreaCode;
                    }

                    // Any pick other than the ALL entry shows its mapped name highlighted; ALL
                    // resets the label the same way clearing does.
                    if (!CommonUtils.isEqual("ALL", item.getCode())) {
                        if (textView != null) {
                            textView.setTextColor(activity.getResources().getColor(R.color.color_0077FF));
                            textView.setText(regionNames.get(item.getAreaCode()));
                        }
                    } else if (textView != null) {
                        textView.setTextColor(activity.getResources().getColor(R.color.color_212121));
                        textView.setText(activity.getString(R.string.filter_all_area));
                    }

                    selectedAreaCode = item.getDisplayName();
                }

                listener.onRegionSelected(selectedProvince, selectedCity, selectedAreaCode);
            }
        });

        return popup;
    }

    public interface OnRegionSelectedListener {
        void onRegionSelected(String selectedProvince, String selectedCity, String selectedAreaCode);
    }
}
