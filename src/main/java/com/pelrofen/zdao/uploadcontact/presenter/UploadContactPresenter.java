/*
 * Turns two radar requests into view calls: requestSearchData goes over the socket channel through
 * RenmaiRadioRequests, and requestPage goes through SearchApiImpl with a JSON filter from
 * buildFilter. Both callbacks read the view field when the answer comes, so answers after detach
 * are dropped, and failures of either reach onUploadCallback with a code.
 */
package com.pelrofen.zdao.uploadcontact.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.RenmaiRadioRequests;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiRadioEntity;
import com.pelrofen.zdao.uploadcontact.view.UploadContactView;

import java.util.List;

/**
 * Asks the server for a radar's results (the companies of a search, or the people around a person
 * or company) and hands them to the screen while it is attached.
 */
public class UploadContactPresenter {
    /**
     * The only state: set in the constructor, nulled by detach and checked by every callback.
     */
    private UploadContactView view;

    public UploadContactPresenter(UploadContactView view) {
        this.view = view;
    }

    /** Results that arrive later are dropped. */
    public void detach() {
        view = null;
    }

    /** The people radar of searchId; category is its business type ("person" or a company's). */
    public void requestSearchData(String searchId, String category) {
        // The current time in milliseconds, as a string, is the first argument; the last is null.
        RenmaiRadioRequests.queryRenmaiRadio(String.valueOf(System.currentTimeMillis()), searchId, category, null)
                .enqueue(new ApiCallbackImpl<RenmaiRadioEntity>() {
                    @Override
                    public void onSuccess(RenmaiRadioEntity result) {
                        super.onSuccess(result);
                        // A success with a null result is dropped without telling the view.
                        if (view != null && result != null) {
                            view.onRadioDataLoaded(result.getData());
                        }
                    }

                    @Override
                    public void onFailure(RenmaiRadioEntity result, int code, String message) {
                        // The whole failed result, possibly null, goes to the view as its data.
                        super.onFailure(result, code, message);
                        if (view != null) {
                            view.onUploadCallback(code, result);
                        }
                    }
                });
    }

    /** One page of the company radar, from offset page; isLoadMore for a further page. */
    public void requestPage(List<SearchOption> options, String industry, String province, String city,
                            String keyword, int page, final boolean isLoadMore) {
        // Taken before the request and handed to onCompanyLoaded unchanged, so each page carries
        // the time it was asked for even if answers come back out of order.
        final long requestTime = System.currentTimeMillis();
        SearchApiImpl.getInstance().searchCompany(buildFilter(options, industry, province, city), keyword, page,
                null, String.valueOf(requestTime), 0, null, new DefaultCallback<SearchCompany>() {
                    @Override
                    public void onSuccess(BaseEntity<SearchCompany> entity) {
                        super.onSuccess(entity);
                        if (view != null) {
                            // The data is null when the entity is; isLoadMore is passed as the
                            // view's isFromBack.
                            view.onCompanyLoaded(entity == null ? null : entity.getData(), isLoadMore, requestTime);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int httpCode, ErrorData<SearchCompany> errorData) {
                        super.onFailure(context, httpCode, errorData);
                        if (view != null) {
                            // The server's error code wins over the HTTP status: with errorData
                            // null and status 500 the view gets 500, otherwise
                            // errorData.getErrCode(); the data is always null here.
                            view.onUploadCallback(errorData == null ? httpCode : errorData.getErrCode(), null);
                        }
                    }
                });
    }

    /** The search filter: the area and industry, then each chosen option with its mode. */
    static JsonObject buildFilter(List<SearchOption> options, String industry, String province, String city) {
        // For one option with filter "f", value "v" and mode m the result is
        // {"industry":…,"province":…,"city":…,"options":[{"filter":"f","filter_value":"v","mode":m}]}.
        JsonObject filter = new JsonObject();
        // Gson writes a null string passed to addProperty as a JSON null, so a missing industry,
        // province or city still appears as a key.
        filter.addProperty("industry", industry);
        filter.addProperty("province", province);
        filter.addProperty("city", city);
        JsonArray list = new JsonArray();
        // A null options list gives an empty options array, never a missing key.
        if (options != null) {
            for (SearchOption option : options) {
                JsonObject item = new JsonObject();
                item.addProperty("filter", option.getFilter());
                item.addProperty("filter_value", option.getFilterValue());
                item.addProperty("mode", option.getMode());
                list.add(item);
            }
        }
        filter.add("options", list);
        return filter;
    }
}
