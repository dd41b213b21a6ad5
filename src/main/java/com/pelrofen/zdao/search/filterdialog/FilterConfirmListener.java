/*
 * Callback that receives the built filter JSON and the matching search options when the user
 * confirms.
 */
package com.pelrofen.zdao.search.filterdialog;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;

import java.util.List;

/**
 * 筛选项确认回调
 *
 */

public interface FilterConfirmListener {
    void onConfirm(JsonObject filterParams, List<SearchOption> searchOptions);
}
