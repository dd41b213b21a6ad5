/*
 * Shows search results for the investment-agency category inside an inherited recycler-view
 * screen, with a search toolbar added on top. loadFirstPage makes a fresh query id, hides the
 * status view and calls loadPage, which asks CompanyApi for one page. Its callback converts the
 * JSON into ProjectListData, advances the offset, and then either adds result rows or shows the
 * status view. Taps on cancel, close or the search field end the hosting activity, and cancel also
 * posts a CloseEvent.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.ProjectListData;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.eventbus.CloseEvent;
import com.pelrofen.zdao.search.adapter.InvestmentAgencyListAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.IdGenerator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InvestmentAgencyListFragment extends BaseRecyclerViewFragment implements View.OnClickListener {

    /**
     * Set by bindToolbarListeners during initView and null before that; loadFirstPage uses it
     * without a null check, so initView must run before the first load.
     */
    private AppCompatEditText searchEditText;

    /**
     * Stores the keyword and the source module in the arguments under "KeyWord" and "KeyModule".
     */
    public static InvestmentAgencyListFragment newInstance(String keyWord, String from) {
        InvestmentAgencyListFragment fragment = new InvestmentAgencyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KeyWord", keyWord);
        bundle.putString("KeyModule", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Inflated with no parent, so the root's XML layout params are not applied; the
        // full-width, wrap-height params below are used instead.
        View toolbar = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_toolbar, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topView.addView(toolbar, params);
        bindToolbarListeners(toolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogAgent.pageView("search_result_investment");
    }

    /**
     * Routes cancel, close and the search field to onClick, and fills the field with the inherited
     * keyword.
     */
    private void bindToolbarListeners(View rootView) {
        rootView.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.icon_close).setOnClickListener(this);
        searchEditText = (AppCompatEditText) rootView.findViewById(R.id.et_search);
        searchEditText.setText(keyWord);
        searchEditText.setOnClickListener(this);
        rootView.findViewById(R.id.icon_close).setOnClickListener(this);
        rootView.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
    }

    @NonNull
    @Override
    BaseSearchAdapter createAdapter() {
        return new InvestmentAgencyListAdapter(getActivity(), SearchCategory.INVESTMENT_AGENCY);
    }

    @Override
    protected void initData(View rootView) {
        super.initData(rootView);
        // Sets the keyword again and moves the cursor to its end, so "fund" gives selection 4;
        // this is skipped if the toolbar isn't built yet or the keyword is empty.
        if (searchEditText != null && !CommonUtils.isEmpty(keyWord)) {
            searchEditText.setText(keyWord);
            searchEditText.setSelection(keyWord.length());
        }
    }

    @Override
    public SearchCategory getSearchCategory() {
        return SearchCategory.INVESTMENT_AGENCY;
    }

    @Override
    void loadFirstPage(String keyWord, JsonObject filterJson) {
        // A new id for each first page, shared by the request in loadPage and the show trace below
        // so both report the same query.
        queryId = IdGenerator.newId();
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        searchEditText.setCursorVisible(false);
        loadPage(keyWord, 0, filterJson);
        LogAgent.trace("search_result_investment", "search_result_investment_show", CommonUtils.jsonBuilder().add("query_id", queryId).get());
    }


    @Override
    void loadPage(String keyWord, int offset, JsonObject filterJson) {
        // The flag is a field that the callback reads later; an offset of 0 marks a first page,
        // and any larger offset marks a load-more.
        isLoadMore = offset > 0;
        CompanyApi.getInstance().searchInvestmentAgencies(keyWord, offset, 0, "erp_invest", queryId, exportEmail, exportCode, filterJson, new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                hideLoading();
                // trackLoadMore runs only for a first-page response.
                if (!isLoadMore) {
                    trackLoadMore();
                }
                // A null response or null data ends here after the loading view is hidden, leaving
                // the offset and the load-more state unchanged.
                if (response != null && response.getData() != null) {
                    ProjectListData data = JsonConverter.getInstance().fromJson(response.getData(), ProjectListData.class);
                    int total = NumberUtils.parseInt(data.getTotal());
                    List<ProjectListData.ProjectItem> items = data.getItems();
                    // The offset grows by the page size even when zero items come back; for
                    // example, 10 items move the next request's offset by 10.
                    addOffset(items == null ? 0 : items.size());
                    if (CommonUtils.isEmpty(items)) {
                        showStatusView();
                    } else {
                        addResults(items, 22, SearchCategory.INVESTMENT_AGENCY, total);
                    }
                    // Runs for empty and non-empty pages alike, so the load-more state always
                    // follows the latest total.
                    updateLoadMoreState(total);
                }
            }

            @Override
            public void onError(Context mContext, int code, ErrorData mError) {
                super.onError(mContext, code, mError);
                hideLoading();
                // Server errors are reported by error code through handleSearchResult, while
                // transport failures below go to onLoadFailed instead.
                handleSearchResult(mError.getErrCode(), SearchCategory.INVESTMENT_AGENCY);
            }

            @Override
            public void onFailure(Throwable mThr) {
                super.onFailure(mThr);
                hideLoading();
                onLoadFailed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Cancel first posts a CloseEvent and then falls into the shared branch; cancel, close and
        // a tap on the search field all finish the activity, which is skipped when the fragment
        // has no activity.
        int id = view.getId();
        if (id == R.id.tv_action_cancel) {
            EventBus.getDefault().post(new CloseEvent());
        }
        if (id == R.id.tv_action_cancel || id == R.id.icon_close
                || id == R.id.et_search) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
