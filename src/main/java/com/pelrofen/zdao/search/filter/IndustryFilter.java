/*
 * Builds a two-level industry picker from a bundled JSON asset and mirrors the chosen industry
 * into a text view. When the class loads, the static block parses the asset into the shared
 * industries list, stamps each child with its parent's name and puts an "all" entry first in every
 * parent's children, so every instance sees the same modified tree. Each instance keeps the chosen
 * name and its parent/child positions; setSelectedIndustry finds those positions, and showPicker
 * passes them to a DoubleSectionFilterPopup whose callback updates the text view and reports the
 * industry and parent to the caller.
 */
package com.pelrofen.zdao.search.filter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行业过滤
 *
 */
public class IndustryFilter {
    private static final Map<String, String> cache = new HashMap<>();
    /**
     * Parsed once at class load and shared by all instances; the static block below changes this
     * same list that every picker reads.
     */
    public static final List<IndustryItem> industries = GsonUtil.getGson().fromJson(FileUtil.readAssetText("industry_qxb.json"),
            new TypeToken<ArrayList<IndustryItem>>() {
            }.getType());

    static {
        assignParentNames(industries);
        addAllTypeItems();
    }

    private TextView valueView;
    private Activity activity;
    private DoubleSectionFilterPopup<IndustryItem> picker;
    private String selectedIndustry;
    /**
     * Holds the parent position, then the child position within that parent's children, counting
     * the inserted "all" entry as child 0; starts as {0, 0} and keeps its old values until a match
     * is found.
     */
    private int[] selectedIndexes = new int[2];

    public IndustryFilter(Activity activity, TextView valueView, String selectedIndustry) {
        this.activity = activity;
        this.valueView = valueView;
        setSelectedIndustry(selectedIndustry);
    }

    /**
     * Puts the localized all-type entry at the head of every parent's children, creating a
     * one-item list when a parent has none, so every parent has at least one child and the real
     * children shift down by one position.
     */
    private static void addAllTypeItems() {
        if (CommonUtils.isEmpty(industries)) {
            return;
        }
        for (IndustryItem item : industries) {
            IndustryItem allItem = new IndustryItem(ZDaoApplicationLike.getAppContext().getString(R.string.all_type_title), item.getName());
            if (CommonUtils.isEmpty(item.getChildren())) {
                List<IndustryItem> allItems = new ArrayList<>();
                allItems.add(allItem);
                item.setChildren(allItems);
            } else {
                item.getChildren().add(0, allItem);
            }
        }
    }

    /**
     * Searches every child of every parent for the first name equal to selectedIndustry, then
     * stores both positions and stops. For example, the first real child of the third parent gives
     * {2, 1}, because the "all" entry holds child position 0.
     */
    private void findSelectedIndex() {
        int index = 0;
        for (IndustryItem industry : industries) {
            int index2 = 0;
            if (!CommonUtils.isEmpty(industry.getChildren())) {
                for (IndustryItem childIndustry : industry.getChildren()) {
                    if (TextUtils.equals(childIndustry.getName(), selectedIndustry)) {
                        selectedIndexes[0] = index;
                        selectedIndexes[1] = index2;
                        return;
                    }
                    index2++;
                }
            }
            index++;
        }
    }

    private static void assignParentNames(List<IndustryItem> industries) {
        if (CommonUtils.isEmpty(industries)) {
            return;
        }
        cache.clear();
        for (IndustryItem industry : industries) {
            if (!CommonUtils.isEmpty(industry.getChildren())) {
                for (IndustryItem child : industry.getChildren()) {
                    child.setParentName(industry.getName());
                }
            }
        }
    }

    /**
     * Creates a new popup on every call and preselects the stored positions when an industry is
     * set. The listener gets a null industry when nothing is picked (grey "unlimited" text), for
     * the all_industry entry under the filter_all_industry parent (grey parent text) and for
     * all_industry under any other parent (blue parent text, parent passed on); any other entry is
     * passed by name together with its parent.
     */
    public DoubleSectionFilterPopup showPicker(final IndustryFilterHelper.OnIndustrySelectedListener listener) {
        picker = new DoubleSectionFilterPopup<>(activity, valueView);
        picker.hideTitle();
        picker.setItems(industries);
        if (selectedIndustry != null) {
            picker.selectPosition(selectedIndexes[0], selectedIndexes[1]);
        }
        picker.setSelectionListener(new DoubleSectionFilterPopup.OnItemSelectedListener<IndustryItem>() {
            @Override
            public void onSelected(IndustryItem item) {
                String parentIndustry = null;
                if (item == null) {
                    selectedIndustry = null;
                    valueView.setTextColor(activity.getResources().getColor(R.color.color_666666));
                    valueView.setText(R.string.unlimited_industry);
                } else {
                    selectedIndustry = item.getName();
                    String parentName = item.getParentName();
                    if (TextUtils.equals(CommonUtils.getStringRes(R.string.all_industry), selectedIndustry) && TextUtils.equals(CommonUtils.getStringRes(R.string.filter_all_industry), parentName)) {
                        selectedIndustry = null;
                        valueView.setTextColor(activity.getResources().getColor(R.color.color_666666));
                        valueView.setText(parentName);
                    } else {
                        parentIndustry = parentName;
                        if (TextUtils.equals(CommonUtils.getStringRes(R.string.all_industry), selectedIndustry)) {
                            selectedIndustry = null;
                            valueView.setTextColor(activity.getResources().getColor(R.color.color_0077FF));
                            valueView.setText(parentName);
                        } else {
                            valueView.setTextColor(activity.getResources().getColor(R.color.color_0077FF));
                            valueView.setText(selectedIndustry);
                        }
                    }
                }
                listener.onSelected(selectedIndustry, parentIndustry);
            }
        });
        return picker;
    }

    /**
     * The constructor calls this before any popup exists, so only the text view changes then. A
     * null or empty name clears the stored name but leaves the text, the positions and the picker
     * as they were.
     */
    public void setSelectedIndustry(String selectedIndustry) {
        this.selectedIndustry = selectedIndustry;
        if (!CommonUtils.isEmpty(selectedIndustry)) {
            findSelectedIndex();
        }
        if (!TextUtils.isEmpty(selectedIndustry)) {
            valueView.setTextColor(CommonUtils.getColorRes(R.color.color_FF_4B_31));
            valueView.setText(selectedIndustry);
        }
        if (picker != null && !TextUtils.isEmpty(selectedIndustry)) {
            picker.selectPosition(selectedIndexes[0], selectedIndexes[1]);
        }
    }
}
