/*
 * Shows patent search results in the shared search result screen, adding a header with a search
 * box and two single-choice filters for patent type and apply time. Choosing a filter writes its
 * value into the shared params object under a "filter" entry, then loadData starts a fresh search:
 * it makes a new query id and requests offset 0 through loadPage, which parses each response into
 * apply-record items and hands them to the inherited list handling. loadPage never changes the
 * query id, so later pages requested through it share the id of the search that started them. The
 * cancel, close and search-box taps all end the hosting activity.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.ApplyRecordListData;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.eventbus.SearchCancelledEvent;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.PatentSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.filter.PatentFilterOptions;
import com.pelrofen.zdao.search.entity.filter.SelectableOption;
import com.pelrofen.zdao.search.filter.dialog.OnFilterSelectListener;
import com.pelrofen.zdao.search.filter.dialog.SingleFilterDialog;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PatentSearchFragment extends SearchResultFragment implements View.OnClickListener {
    private AppCompatEditText searchEdit;

    private View filter1View;
    private TextView filter1Text;
    private View filter2View;
    private TextView filter2Text;

    PatentFilterOptions filterOptions = new PatentFilterOptions();

    /**
     * Builds the fragment with the keyword and module stored under the "KeyWord" and "KeyModule"
     * argument keys.
     */
    public static PatentSearchFragment newInstance(String keyWord, String keyModule) {
        PatentSearchFragment fragment = new PatentSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KeyWord", keyWord);
        bundle.putString("KeyModule", keyModule);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void searchWithKeyword() {
        loadData(keyword, params);
    }

    /**
     * Wires the patent-type filter in the header: the label starts as the all-category text, and
     * each choice in the bottom dialog rewrites the type entry of the request and restarts the
     * search from the first page.
     */
    private void initFilter1(View view) {
        filter1View = view.findViewById(R.id.filter_1);
        filter1Text = view.findViewById(R.id.filter_1_tv);
        filter1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleFilterDialog dialog = new SingleFilterDialog<>(getActivity(),
                        filterOptions.getPatentTypeFilters(), R.string.patent_type);
                dialog.setOnItemSelectedListener(new OnFilterSelectListener<PatentFilterOptions.PatentTypeOption>() {
                    @Override
                    public void onItemSelected(PatentFilterOptions.PatentTypeOption item, int position) {
                        // The all-category choice leaves the array empty instead of sending its
                        // label as a value; any other choice sends its one value, e.g. a type with
                        // value X yields ["X"].
                        JsonArray value = new JsonArray();
                        if (!CommonUtils.isSameString(CommonUtils.getString(R.string.all_category),
                                item.getValue())) {
                            value.add(item.getValue());
                        }
                        // Blue marks an active filter, dark grey the unfiltered default.
                        if (CommonUtils.isSameString(CommonUtils.getString(R.string.all_category),
                                (item.getValue()))) {
                            filter1Text.setTextColor(CommonUtils.getColor(R.color.color_212121));
                        } else {
                            filter1Text.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                        }
                        // params and its filter object are created on demand so the first choice
                        // works even when no params existed yet; the filter is added back to
                        // params after editing so a newly created object gets attached.
                        if (params == null) {
                            params = new JsonObject();
                        }
                        JsonObject filter = params.getAsJsonObject("filter");
                        if (filter == null) {
                            filter = new JsonObject();
                        }
                        // Only the type entry is replaced; an apply-time filter chosen before
                        // stays in the request, as its label shows.
                        filter.remove("u_type");
                        filter.add("u_type", value);
                        params.add("filter", filter);

                        filter1Text.setText(item.getLabel());
                        searchWithKeyword();
                    }
                });
                dialog.showAtBottom(getView());
            }
        });
        filter1Text.setText(R.string.all_category);
    }

    /**
     * Same scheme as the type filter but for apply time: an option with an empty value means no
     * limit and sends an empty "date" array, and the label starts at the no-limit text.
     */
    private void initFilter2(View view) {
        filter2View = view.findViewById(R.id.filter_2);
        filter2Text = view.findViewById(R.id.filter_2_tv);
        filter2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleFilterDialog dialog = new SingleFilterDialog<>(getActivity(),
                        filterOptions.getTimeFilters(), R.string.apply_time);
                dialog.setOnItemSelectedListener(new OnFilterSelectListener<SelectableOption>() {
                    @Override
                    public void onItemSelected(SelectableOption item, int position) {
                        JsonArray value = new JsonArray();
                        if (!CommonUtils.isEmptyString(item.getValue())) {
                            value.add(item.getValue());
                        }
                        if (CommonUtils.isEmptyString((item.getValue()))) {
                            filter2Text.setTextColor(CommonUtils.getColor(R.color.color_212121));
                        } else {
                            filter2Text.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                        }
                        if (params == null) {
                            params = new JsonObject();
                        }
                        JsonObject filter = params.getAsJsonObject("filter");
                        if (filter == null) {
                            filter = new JsonObject();
                        }
                        // Replacing only "date" keeps any patent type chosen earlier in the
                        // request.
                        filter.remove("date");
                        filter.add("date", value);
                        params.add("filter", filter);
                        filter2Text.setText(item.getLabel());
                        searchWithKeyword();
                    }
                });
                dialog.showAtBottom(getView());
            }
        });
        filter2Text.setText("不限时间");
    }

    /**
     * Binds the header's cancel, close and search-box views to this fragment's onClick and shows
     * the current keyword; searchEdit is first assigned here, and loadData relies on it.
     */
    private void initActions(View view) {
        view.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        searchEdit = view.findViewById(R.id.et_search);
        searchEdit.setText(keyword);
        searchEdit.setOnClickListener(this);
        view.findViewById(R.id.icon_close).setOnClickListener(this);
        view.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
    }

    @Override
    void loadData(String keyword, JsonObject params) {
        // Each fresh search gets a new query id; it is logged with the show event below and sent
        // with every page request from loadPage.
        queryId = ShortUuidUtil.generateShortUuid();
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        // searchEdit is used without a null check, so loadData must only run after initActions has
        // set it.
        searchEdit.setCursorVisible(false);
        loadPage(keyword, 0, params);
        LogAgent.trace("search_result_patent",
                "search_result_patent_show",
                CommonUtils.logParams()
                        .add("query_id", queryId)
                        .get());
    }

    @Override
    void loadPage(String keyword, int offset, JsonObject params) {
        // Offset decides whether this is a first page: offset 0 sets isLoadingMore false so
        // onSuccess calls cacheResults, while offset 20 sets it true and skips that call.
        isLoadingMore = offset > 0;
        SearchApiImpl.getInstance().searchWithFilter(keyword, offset, 0, "patent",
                queryId, exportKey, exportToken, params, new DefaultCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                        onLoadError();
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        hideLoading();
                        // Only the first page runs cacheResults, and it does so before the data
                        // check, so it runs even when the body is null.
                        if (!isLoadingMore) {
                            cacheResults();
                        }
                        if (entity != null && entity.getData() != null) {
                            // A missing list counts as zero items, so addOffset and
                            // updateLoadMoreState both receive 0 and the empty status is shown
                            // instead of calling setData.
                            ApplyRecordListData listData = GsonUtil.getGson().fromJson(entity.getData(),
                                    ApplyRecordListData.class);
                            List<ApplyRecordListData.ApplyRecordItem> list = listData == null
                                    ? null : listData.getItems();
                            int count = list == null ? 0 : list.size();
                            addOffset(count);
                            if (CommonUtils.isListEmpty(list)) {
                                showLoadingStatus();
                            } else {
                                setData(list, 25, SearchCategory.PATENT, listData.getTotal());
                            }
                            updateLoadMoreState(count);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int errorCode, ErrorData error) {
                        super.onFailure(context, errorCode, error);
                        hideLoading();
                        // The server's own error code from ErrorData, not the errorCode argument,
                        // selects the error handling.
                        handleLoadError(error.getErrCode(), SearchCategory.PATENT);
                    }
                });
    }

    /**
     * Restores the keyword into the box and puts the cursor after its last character, e.g. index 6
     * for a six-character keyword; the null check covers a call before initActions has assigned
     * searchEdit.
     */
    @Override
    protected void onInitView(View target) {
        super.onInitView(target);
        if (searchEdit != null && !CommonUtils.isEmptyString(keyword)) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
        }
    }

    /**
     * The header is inflated without a parent, wired with both filters, added to topView, then
     * given its click actions; initActions also fills the box with the keyword.
     */
    @Override
    protected void initView(View target) {
        super.initView(target);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_search_top,
                null);
        initFilter1(headerView);
        initFilter2(headerView);

        topView.addView(headerView);
        initActions(headerView);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.tv_action_cancel) {
            // Only cancel broadcasts SearchCancelledEvent; close and tapping the box just finish the
            // activity.
            EventBus.getDefault().post(new SearchCancelledEvent());
        }
        // All three views leave the screen; the null check skips finish once the fragment is no
        // longer attached and getActivity returns null.
        if (id == R.id.tv_action_cancel || id == R.id.icon_close || id == R.id.et_search) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Reports a page view every time the fragment resumes, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogAgent.pageView("search_result_patent");
    }

    @Override
    public SearchCategory getCategory() {
        return SearchCategory.PATENT;
    }

    /**
     * Results are rendered by PatentSearchAdapter tagged with the patent category.
     */
    @Override
    BaseSearchAdapter createAdapter() {
        return new PatentSearchAdapter(getActivity(), SearchCategory.PATENT);
    }
}
