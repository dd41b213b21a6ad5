package com.pelrofen.zdao.uploadcontact.view;

import androidx.annotation.Nullable;

import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiRadioData;

/**
 * A radar screen as its presenter sees it: results of the company search or of the people radar,
 * and the server's limits.
 */
public interface UploadContactView {
    /** A page of companies; isFromBack for a page asked for again, requestTime when it was asked. */
    void onCompanyLoaded(SearchCompany company, boolean isFromBack, long requestTime);

    /** A request the server refused, with its code (256: no access, 251: past the limit) and data. */
    void onUploadCallback(int code, @Nullable Object data);

    /** The people of the radar, first and second degree. */
    void onRadioDataLoaded(RenmaiRadioData data);

    /** The upload animation is no longer needed. */
    void fadeOutUploadingView();
}
