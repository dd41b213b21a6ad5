/*
 * Gets the filter definitions for search screens and opens a FilterDialog with them. loadFilters
 * uses the cached definitions when they were saved on the current day; otherwise it asks the
 * server and saves the reply and its time. selectFilters then picks the groups for the search
 * category, or only the group matching a field. showFilterDialogFor runs on that callback, which
 * may arrive after a network round trip, so it checks the activity again before building the
 * dialog.
 */
package com.pelrofen.zdao.search.filterdialog;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.filterview2.entity.FilterGroup;
import com.pelrofen.zdao.search.filterview2.entity.GetSearchFilter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选状态加载
 *
 */
public class FilterLoader {

    /**
     * Categories not listed get an empty array. With a field, only the first group whose
     * groupField matches is returned, in a one-element array, or null when none matches; an empty
     * field returns the whole category.
     */
    private FilterGroup[] selectFilters(GetSearchFilter data, SearchCategory category, String field) {
        FilterGroup[] filters;
        switch (category) {
            case PERSON:
                filters = data.getPersonFilter3();
                break;
            case COMPANY:
                filters = data.getCompanyFilter2();
                break;
            case CEO:
                filters = data.getCeoFilter();
                break;
            case JOB:
                filters = data.getJobFilter();
                break;
            case PRODUCT:
                filters = data.getProductFilter();
                break;
            case BUSINESS:
                filters = data.getBusinessFilter2();
                break;
            default:
                filters = new FilterGroup[0];
                break;
        }
        if (CommonUtils.isEmpty(field)) {
            return filters;
        }
        for (FilterGroup group : filters) {
            if (group != null && CommonUtils.isEqual(group.groupField, field)) {
                return new FilterGroup[]{group};
            }
        }
        return null;
    }

    /**
     * Returns null unless the saved fetch time falls on the same day as now, so the cache is
     * refreshed at most once a day.
     */
    private GetSearchFilter loadCachedFilter() {
        GetSearchFilter data = null;
        //是否为同一天
        boolean isSaveToday = TimeUtil.isSameDay(AppPreferences.getSearchFilterTime(), System.currentTimeMillis());
        if (isSaveToday) {
            //获取数据
            data = CacheManager.getInstance().readObject2(GetSearchFilter.class, false);
        }
        return data;
    }

    public void loadFilters(SearchCategory category, String field, FilterLoadCallback callback) {
        GetSearchFilter data = loadCachedFilter();
        // A fresh cache with a callback answers at once. A fresh cache without a callback, as in
        // prefetchCompany, returns below without a network request.
        if (data != null && callback != null) {
            LogUtil.error("data-source", "cache");
            callback.onFiltersLoaded(selectFilters(data, category, field));
            return;
        }
        if (data != null) {
            return;
        }
        SearchApiImpl.getInstance().fetchSearchFilter(new DefaultCallback<GetSearchFilter>() {
            @Override
            public void onSuccess(BaseEntity<GetSearchFilter> result) {
                GetSearchFilter data = result.getData();
                // The time is stored before the data, so later calls treat this reply as today's
                // cache.
                AppPreferences.saveSearchFilterTimeNow();
                LogUtil.error("data-source", "server");
                CacheManager.getInstance().saveDataAndTrim(result.getData(), false);
                if (callback != null && data != null) {
                    callback.onFiltersLoaded(selectFilters(data, category, field));
                }
            }
        });
    }

    /**
     * Warms the cache: with no callback, a fresh cache does nothing, and a stale one starts a
     * fetch whose reply is only saved.
     */
    public void prefetchCompany() {
        loadFilters(SearchCategory.COMPANY, null, null);
    }

    public void showFilterDialog(
            Activity activity,
            SearchCategory category,
            JsonObject savedParams,
            FilterConfirmListener listener) {
        showFilterDialogFor(activity, category, null, savedParams, listener);
    }

    public void showFilterDialogFor(
            Activity activity,
            SearchCategory category,
            String filterField,
            JsonObject savedParams,
            FilterConfirmListener listener) {
        loadFilters(category, filterField, groups -> {

            // The callback can run after a server round trip, when the activity may already be
            // finishing.
            if (CommonUtils.isActivityFinished(activity)) {
                return;
            } else if (CommonUtils.isEmpty(groups)) {
                return;
            }

            FilterDialog filterDialog = new FilterDialog(activity);
            List<FilterGroup> items = new ArrayList<>();
            // Groups without items are dropped so the dialog has no empty rows.
            for (FilterGroup group : groups) {
                if (CommonUtils.isEmpty(group.items)) {
                    continue;
                }
                items.add(group);
            }
            filterDialog.setFilters(items, savedParams);
            filterDialog.setConfirmListener(listener);
            filterDialog.showAtBottom(activity.getWindow().getDecorView());
        });
    }

    /**
     * Receives the selected groups, which are null when a requested field matched no group.
     */
    public interface FilterLoadCallback {
        void onFiltersLoaded(FilterGroup[] filterGroups);
    }

}
