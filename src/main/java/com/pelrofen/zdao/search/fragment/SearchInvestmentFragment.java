/*
 * Shows investment-agency search results under a search toolbar whose cancel, close and
 * search-field taps close the screen. initView inflates the toolbar into topView and wires its
 * views. loadData starts a fresh search with a new query id at offset 0, and loadPage sends the
 * "erp_invest" filtered search. The loadPage callback drives the base fragment's loading
 * indicator, result cache, list data and load-more state. Later pages reuse the same query id
 * because only loadData regenerates it. initView must run before loadData, since the search field
 * is assigned only there and loadData uses it without a null check.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.ProjectListData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.eventbus.SearchCancelledEvent;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.InvestmentAgencyListAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchInvestmentFragment extends SearchResultFragment implements View.OnClickListener {
    private AppCompatEditText searchEditText;

    /**
     * Keyword and module go into the arguments Bundle, which Android keeps across fragment
     * re-creation, instead of into fields set by a constructor.
     */
    public static SearchInvestmentFragment newInstance(String keyword, String module) {
        SearchInvestmentFragment fragment = new SearchInvestmentFragment();
        Bundle args = new Bundle();
        args.putString("KeyWord", keyword);
        args.putString("KeyModule", module);
        fragment.setArguments(args);
        return fragment;
    }

    private void initToolbarViews(View headerView) {
        View btnCancel = headerView.findViewById(R.id.tv_action_cancel);
        btnCancel.setOnClickListener(this);
        View closeView = headerView.findViewById(R.id.icon_close);
        closeView.setOnClickListener(this);

        // The field shows the current keyword, and a tap on it goes to onClick like the cancel and
        // close views.
        searchEditText = (AppCompatEditText) headerView.findViewById(R.id.et_search);
        searchEditText.setText(keyword);
        searchEditText.setOnClickListener(this);
        headerView.findViewById(R.id.icon_close).setOnClickListener(this);
        headerView.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
    }

    @Override
    void loadData(String keyword, JsonObject filterParams) {
        // A new query id per fresh search ties every page request and the "query_id" trace below
        // to one search; loadPage only reads it.
        queryId = ShortUuidUtil.generateShortUuid();
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        searchEditText.setCursorVisible(false);
        loadPage(keyword, 0, filterParams);

        LogAgent.trace("search_result_investment", "search_result_investment_show",
                CommonUtils.newLogBuilder().add("query_id", queryId).get());
    }

    @Override
    void loadPage(String keyword, final int offset, JsonObject filterParams) {
        // Offset 0 marks a first page; any larger offset, e.g. 20, marks load-more, which the
        // callback checks before caching results.
        isLoadingMore = offset > 0;

        // The request is scoped to the "erp_invest" module and carries the current query id plus
        // the base fragment's export key and token.
        SearchApiImpl.getInstance().searchWithFilter(keyword, offset, 0,
                "erp_invest", queryId, exportKey, exportToken, filterParams,
                new DefaultCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        hideLoading();
                        onLoadError();
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entry) {
                        super.onSuccess(entry);
                        hideLoading();
                        // cacheResults runs once per fresh search and before the null check, so it
                        // runs even when the response carries no data.
                        if (!isLoadingMore) {
                            cacheResults();
                        }
                        if (entry == null || entry.getData() == null) {
                            return;
                        }

                        // The payload arrives as a raw JsonObject and is mapped to ProjectListData
                        // with the app's shared Gson instance.
                        ProjectListData listData = GsonUtil.getGson().fromJson(entry.getData(), ProjectListData.class);
                        List<ProjectListData.ProjectItem> projectItems = listData.getItems();
                        // A missing item list counts as 0 loaded items, the same as an empty one,
                        // for both addOffset and updateLoadMoreState.
                        int loadedCount = (projectItems == null ? 0 : projectItems.size());
                        addOffset(loadedCount);
                        // An empty or missing list calls showLoadingStatus instead of setData;
                        // otherwise the items go to setData as type 22 with the investment-agency
                        // category and the reported total.
                        if (CommonUtils.isListEmpty(projectItems)) {
                            showLoadingStatus();
                        } else {
                            setData(projectItems, 22, SearchCategory.INVESTMENT_AGENCY, listData.getTotal());
                        }
                        updateLoadMoreState(loadedCount);
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData data) {
                        super.onFailure(context, code, data);
                        hideLoading();
                        // Server-reported failures go to handleLoadError with their error code,
                        // while transport errors in onError go to onLoadError.
                        handleLoadError(data.getErrCode(), SearchCategory.INVESTMENT_AGENCY);
                    }
                });
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        // The null check covers a call before the toolbar exists; the selection puts the cursor
        // after the last character, e.g. at 4 for a four-letter keyword.
        if (searchEditText != null && !CommonUtils.isEmptyString(keyword)) {
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
        }
    }

    @Override
    protected void initView(View baseLayout) {
        super.initView(baseLayout);
        // Inflated without a parent, so the toolbar takes its size from the full-width,
        // wrap-content params passed to addView.
        View headerView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_search_toolbar, null);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topView.addView(headerView, tvLp);
        initToolbarViews(headerView);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_action_cancel) {
            // 取消
            EventBus.getDefault().post(new SearchCancelledEvent());
        }
        // Cancel, close and a tap on the search field all finish the host activity. Cancel also
        // posts SearchCancelledEvent first, so subscribers hear about it before the finish.
        if (id == R.id.tv_action_cancel || id == R.id.icon_close || id == R.id.et_search) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page view on every resume, so coming back to this screen counts again.
        LogAgent.pageView("search_result_investment");
    }

    @Override
    public SearchCategory getCategory() {
        return SearchCategory.INVESTMENT_AGENCY;
    }


    @Override
    BaseSearchAdapter createAdapter() {
        return new InvestmentAgencyListAdapter(getActivity(), SearchCategory.INVESTMENT_AGENCY);
    }
}
