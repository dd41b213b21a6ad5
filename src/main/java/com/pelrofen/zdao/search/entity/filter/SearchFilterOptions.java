/*
 * Builds the trademark search choices per instance: class options "0" to "45" with "0"
 * preselected, and a copy of the time ranges made by the nested TimeOptions, which
 * PatentFilterOptions also uses.
 */
package com.pelrofen.zdao.search.entity.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed choices of the trademark search: the 45 trademark classes ("0" for all) and the
 * application time ranges.
 */
public class SearchFilterOptions {
    private final List<BrandTypeOption> brandTypeFilters = new ArrayList<>();
    private final List<SelectableOption> label = new ArrayList<>();

    public SearchFilterOptions() {
        brandTypeFilters.add(new BrandTypeOption("全部类别", "0"));
        // Runs for i = 1..45, so the list has 46 entries and the entry at index i carries
        // String.valueOf(i), e.g. index 12 holds "12".
        for (int i = 1; i <= 45; i++) {
            brandTypeFilters.add(new BrandTypeOption("第" + i + "类", String.valueOf(i)));
        }
        brandTypeFilters.get(0).setSelected(true);
        // Copies a freshly created list, so this instance owns its own time options; the field
        // named label holds them.
        label.addAll(TimeOptions.create());
    }

    public List<BrandTypeOption> getBrandTypeFilters() {
        return brandTypeFilters;
    }

    public List<SelectableOption> getLabel() {
        return label;
    }

    public static class BrandTypeOption extends SelectableOption {
        public BrandTypeOption(String label, String value) {
            super(label, value);
        }

        public String getValueText() {
            return getValue();
        }
    }

    /**
     * Application time ranges; the value counts years back from today, empty for no limit.
     */
    static class TimeOptions {
        static List<SelectableOption> create() {
            List<SelectableOption> options = new ArrayList<>();
            options.add(new SelectableOption("不限", ""));
            options.add(new SelectableOption("1年内", "1"));
            options.add(new SelectableOption("1-3年", "1-3"));
            options.add(new SelectableOption("3-5年", "3-5"));
            options.add(new SelectableOption("5-10年", "5-10"));
            // Values take the forms "1", "a-b" and "10-", the last with no upper end.
            options.add(new SelectableOption("10年以上", "10-"));
            // The first entry starts selected, so a new list means no time limit.
            options.get(0).setSelected(true);
            return options;
        }
    }
}
