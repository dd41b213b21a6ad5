/*
 * Loads the industry tree once per process from a locale-specific JSON asset and builds industry
 * popups on top of DoubleSectionFilterPopup. Each instance keeps the selected industry code, maps
 * it to a category and child position in the visible list, and keeps the most recently created
 * popup and the anchor text view in step with it. Codes go in and out: picking a child reports its
 * code, and picking the synthetic first child of a category reports the category's own code.
 */
package com.pelrofen.zdao.search.filter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IndustryFilterHelper {
    /**
     * Parsed top-level industries, each with its synthetic first child added; shared by all
     * instances.
     */
    public static final List<IndustryNode> industries;
    /**
     * Maps a code to a display name, holding category names and, for codes not already present,
     * child names.
     */
    private static final Map<String, String> industryNames;
    /**
     * Category and child indexes of selectedCode in the visible list, as passed to selectPosition.
     */
    private int[] selectedIndices = new int[2];
    private DoubleSectionFilterPopup<IndustryNode> popup;
    private String selectedCode;
    private Activity activity;
    private TextView anchorView;
    private boolean includeAll = false;

    static {
        // A zh locale with country CN uses the cn asset, other zh locales use the tw asset, and
        // all other locales use the us asset; the choice is fixed for the process.
        Locale locale = Locale.getDefault();
        String lang = locale.toString();
        String filename;
        if (lang.startsWith("zh")) {
            String country = locale.getCountry();
            if ("CN".equalsIgnoreCase(country)) {
                filename = "industry_cn.json";
            } else {
                filename = "industry_tw.json";
            }
        } else {
            filename = "industry_us.json";
        }
        final String content = FileUtil.readAssetText(filename);
        Type type = new TypeToken<ArrayList<IndustryNode>>() {
        }.getType();
        industries = GsonUtil.getGson().fromJson(content, type);
        industryNames = new HashMap<>();
        initIndustries();
    }

    /**
     * hideNotLimited is passed to setSelectedCode, so a known code is shown on the anchor at once,
     * and the anchor must then be non-null.
     */
    public IndustryFilterHelper(Activity activity, TextView anchorView, String selectedCode, boolean hideNotLimited, boolean includeAll) {
        super();
        this.activity = activity;
        this.anchorView = anchorView;
        this.includeAll = includeAll;
        setSelectedCode(selectedCode, hideNotLimited);
    }

    /**
     * Each category gets an extra first child named by the all_type_title string and carrying the
     * category's own code, so choosing it selects the whole category; a missing child list is
     * replaced with an empty one first. The category name is stored before its children, so the
     * synthetic child never replaces it, and for a code seen twice the first name wins.
     */
    private static void initIndustries() {
        for (IndustryNode industry : industries) {
            if (industry == null) {
                continue;
            }

            if (CommonUtils.isEmpty(industry.getChildren())) {
                industry.setChildren(new ArrayList<IndustryNode>());
            }
            IndustryNode child = new IndustryNode(ZDaoApplicationLike.getAppContext().getString(R.string.all_type_title), industry.getIndustryCode());
            industry.getChildren().add(0, child);

            industryNames.put(industry.getIndustryCode(), industry.getName());

            for (IndustryNode node : industry.getChildren()) {
                if (!industryNames.containsKey(node.getIndustryCode())) {
                    industryNames.put(node.getIndustryCode(), node.getName());
                }
            }
        }

    }

    /**
     * Builds the list the popup shows, skipping nulls and, unless includeAll is set, the entry
     * with code ALL; index lookups use the same list so positions match the popup rows.
     */
    private List<IndustryNode> visibleIndustries() {
        List<IndustryNode> visibleIndustries = new ArrayList<>();
        for (IndustryNode industry : industries) {
            if (industry != null) {
                if (TextUtils.equals("ALL", industry.getIndustryCode()) && !includeAll) {
                    continue;
                }
                visibleIndustries.add(industry);
            }
        }

        return visibleIndustries;
    }

    /**
     * With findDetails, the code is matched against category codes, then against the children of
     * any category whose code it contains as a substring, giving "Category-Child"; e.g. child 1203
     * under category 12 gives the category name, a dash and the child name. Without findDetails
     * the name comes from the map, except that a name equal to the fixed label checked below is
     * looked up again with findDetails.
     */
    public static String getDisplayName(String parentCode, boolean findDetails) {
        if (parentCode == null) {
            return null;
        }
        if (findDetails) {
            for (IndustryNode industry : industries) {
                if (parentCode.equals(industry.getIndustryCode())) {
                    return industry.getName();
                } else if (parentCode.contains(industry.getIndustryCode())) {
                    for (IndustryNode node : industry.getChildren()) {
                        if (parentCode.equals(node.getIndustryCode())) {
                            return industry.getName() + "-" + node.getName();
                        }
                    }
                }
            }
            // Null when the code matches nothing.
            return null;
        } else {
            final String name = industryNames.get(parentCode);
            if ("其他".equals(name)) {
                return getDisplayName(parentCode, true);
            }
            return name;
        }
    }

    /**
     * Finds selectedCode among the children of the visible categories; a category's own code
     * matches its synthetic child at index 0. E.g. a code found as the third child of the second
     * visible category sets [1, 2]. If nothing matches, including a null code, the indices keep
     * their previous values, initially [0, 0].
     */
    private void computeSelectedIndices() {
        int parentIndex = 0;
        final List<IndustryNode> industries = visibleIndustries();

        for (IndustryNode industry : industries) {
            if (industry == null) {
                continue;
            }

            if (CommonUtils.isEmpty(industry.getChildren())) {
                continue;
            }

            int childIndex = 0;
            for (IndustryNode industryChild : industry.getChildren()) {
                if (TextUtils.equals(industryChild.getIndustryCode(), selectedCode)) {
                    selectedIndices[0] = parentIndex;
                    selectedIndices[1] = childIndex;
                    return;
                }
                childIndex++;
            }
            parentIndex++;
        }
    }

    /**
     * Builds an untitled popup that only records the picked code and reports it; each create
     * method replaces the popup that setSelectedCode later updates.
     */
    public DoubleSectionFilterPopup createPopup(int titleRes, final OnIndustryCodeListener listener) {
        popup = new DoubleSectionFilterPopup<>(activity, anchorView);
        popup.hideTitle();
        final List<IndustryNode> items = visibleIndustries();
        popup.setItems(items);
        if (selectedCode != null) {
            popup.selectPosition(selectedIndices[0], selectedIndices[1]);
        }
        popup.setSelectionListener(new DoubleSectionFilterPopup.OnItemSelectedListener<IndustryNode>() {
            @Override
            public void onSelected(IndustryNode option) {
                if (option == null) {
                    selectedCode = null;
                } else {
                    selectedCode = option.getIndustryCode();
                }

                listener.onSelected(selectedCode);
            }
        });

        return popup;
    }

    public DoubleSectionFilterPopup createIndustryPopup(final OnIndustryCodeListener listener) {
        popup = new DoubleSectionFilterPopup<>(activity, anchorView);
        // The title is hidden but still set, since resetSelection copies the title text onto the
        // anchor.
        popup.setTitle(activity.getString(R.string.filter_all_industry));
        popup.hideTitle();
        final List<IndustryNode> items = visibleIndustries();
        popup.setItems(items);
        if (selectedCode != null) {
            popup.selectPosition(selectedIndices[0], selectedIndices[1]);
        }

        popup.setSelectionListener(new DoubleSectionFilterPopup.OnItemSelectedListener<IndustryNode>() {
            @Override
            public void onSelected(IndustryNode option) {
                // Picking the ALL entry or a null option clears the code and restores the default
                // label; any other pick shows the code's mapped name in the accent color.
                if (option == null || CommonUtils.isEqual("ALL", option.getIndustryCode())) {
                    selectedCode = null;
                    anchorView.setTextColor(activity.getResources().getColor(R.color.color_666666));
                    anchorView.setText(R.string.filter_all_industry);
                } else {
                    anchorView.setTextColor(activity.getResources().getColor(R.color.color_0077FF));
                    selectedCode = option.getIndustryCode();
                    anchorView.setText(industryNames.get(selectedCode));
                }

                listener.onSelected(selectedCode);
            }
        });

        return popup;
    }

    /**
     * Same flow with a visible title from titleRes. The anchor is optional here and only changes
     * when a code is picked, so a null pick leaves its text as it was.
     */
    public DoubleSectionFilterPopup createPopupForTitle(final OnIndustryCodeListener listener, int titleRes) {
        popup = new DoubleSectionFilterPopup<>(activity, anchorView);
        popup.setTitle(CommonUtils.getString(titleRes));
        final List<IndustryNode> items = visibleIndustries();
        popup.setItems(items);
        if (selectedCode != null) {
            popup.selectPosition(selectedIndices[0], selectedIndices[1]);
        }

        popup.setSelectionListener(new DoubleSectionFilterPopup.OnItemSelectedListener<IndustryNode>() {
            @Override
            public void onSelected(IndustryNode option) {
                if (option == null) {
                    selectedCode = null;
                } else {
                    selectedCode = option.getIndustryCode();

                    if (anchorView != null) {
                        anchorView.setTextColor(activity.getResources().getColor(R.color.color_576b95));
                        anchorView.setText(industryNames.get(selectedCode));
                    }
                }

                listener.onSelected(selectedCode);
            }
        });

        return popup;
    }

    /**
     * Stores the code and recomputes its indices; with canHide, a known code is shown on the
     * anchor in the accent color. An existing popup moves to the new position only for a non-null
     * code, so clearing the code leaves the popup's highlight in place.
     */
    public void setSelectedCode(String code, boolean canHide) {
        selectedCode = code;
        computeSelectedIndices();

        if (canHide) {
            if (industryNames.containsKey(selectedCode)) {
                anchorView.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                anchorView.setText(industryNames.get(selectedCode));
            }
        }
        if (popup != null) {
            if (selectedCode != null) {
                popup.selectPosition(selectedIndices[0], selectedIndices[1]);
            }
        }
    }

    public interface OnIndustrySelectedListener {
        void onSelected(String main, String detail);
    }

    public interface OnIndustryCodeListener {
        void onSelected(String code);
    }

}
