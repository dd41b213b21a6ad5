/*
 * Builds the patent search choices once per instance: four type options with the first,
 * empty-valued one preselected, and a fresh list of time ranges from
 * SearchFilterOptions.TimeOptions.
 */
package com.pelrofen.zdao.search.entity.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed choices of the patent search: the patent types (empty value for all) and the
 * application time ranges.
 */
public class PatentFilterOptions {
    private final List<PatentTypeOption> patentTypeFilters = new ArrayList<>();
    /**
     * create() builds new option objects on every call, so choosing a time range here never
     * changes another instance's list.
     */
    private final List<SelectableOption> timeFilters = SearchFilterOptions.TimeOptions.create();

    public PatentFilterOptions() {
        patentTypeFilters.add(new PatentTypeOption("全部类型", ""));
        patentTypeFilters.add(new PatentTypeOption("发明专利", "1"));
        patentTypeFilters.add(new PatentTypeOption("实用新型", "2"));
        patentTypeFilters.add(new PatentTypeOption("外观设计", "3"));
        // Index 0 is the all-types entry; it starts as the only selected option.
        patentTypeFilters.get(0).setSelected(true);
    }

    public List<PatentTypeOption> getPatentTypeFilters() {
        return patentTypeFilters;
    }

    public List<SelectableOption> getTimeFilters() {
        return timeFilters;
    }

    public static class PatentTypeOption extends SelectableOption {
        public PatentTypeOption(String label, String value) {
            super(label, value);
        }
    }
}
