/*
 * Shows patent search results in a list, with a top bar holding two single-choice filters, type
 * and time, and a search box. Each filter choice writes its values into the shared params JSON
 * under "filter" and keeps the other filter's key. It then reloads from page zero through
 * loadFirstPage, which issues a fresh queryId and calls loadPage. loadPage sends the keyword, page
 * and params to CompanyApi.searchPatent. On success it converts the data into ApplyRecordListData,
 * adds the items and updates load-more state from the reported total. initView must run before
 * loadFirstPage, because loadFirstPage uses the search box that initView finds.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.ApplyRecordListData;
import com.pelrofen.zdao.api.retrofit.entity.ApplyRecordListData.ApplyRecordItem;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.eventbus.CloseEvent;
import com.pelrofen.zdao.search.adapter.PatentSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.filter.DateFilterItem;
import com.pelrofen.zdao.search.entity.filter.PatentFilterOptions;
import com.pelrofen.zdao.search.filter.dialog.OnFilterSelectListener;
import com.pelrofen.zdao.search.entity.filter.SelectableOption;
import com.pelrofen.zdao.search.filter.dialog.SingleFilterDialog;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.IdGenerator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PatentListFragment extends BaseRecyclerViewFragment implements View.OnClickListener {
    private View filter1View;
    private View filter2View;
    private TextView filter1Text;
    private TextView filter2Text;
    private AppCompatEditText searchEditText;
    /**
     * Supplies the option lists that both filter dialogs show.
     */
    PatentFilterOptions filterData = new PatentFilterOptions();

    /**
     * Returns a new fragment whose arguments carry the keyword and module under "KeyWord" and
     * "KeyModule".
     */
    public static PatentListFragment newInstance(String keyWord, String module) {
        PatentListFragment patentListFragment = new PatentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KeyWord", keyWord);
        bundle.putString("KeyModule", module);
        patentListFragment.setArguments(bundle);
        return patentListFragment;
    }

    @Override
    public SearchCategory getSearchCategory() {
        return SearchCategory.PATENT;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // From here on view is the inflated top bar, not the fragment root passed to super.
        // Inflating with a null parent drops the layout_ attributes of the bar's root element.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_barrister_top, null);
        initFilter1(view);
        initFilter2(view);
        topView.addView(view);
        initSearchBar(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page view on every resume, so returning to the screen counts again.
        LogAgent.pageView("search_result_patent");
    }

    private void initFilter1(View view) {
        this.filter1View = view.findViewById(R.id.filter_1);
        this.filter1Text = (TextView)view.findViewById(R.id.filter_1_tv);
        this.filter1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param1View) {
                // A new dialog is built on each tap, listing the type options from filterData.
                SingleFilterDialog singleFilterView = new SingleFilterDialog(getActivity(), filterData.getPatentTypeFilters(), R.string.patent_type);
                singleFilterView.setOnItemSelectedListener(new OnFilterSelectListener<PatentFilterOptions.PatentTypeOption>() {
                    @Override
                    public void onItemSelected(PatentFilterOptions.PatentTypeOption param2PatentFilterItem, int param2Int) {
                        JsonArray typeArray = new JsonArray();
                        // An empty array means no type restriction. The all-category option, whose
                        // value equals the all_category string, adds nothing; any other option
                        // adds its single value.
                        if (!CommonUtils.equals(CommonUtils.getString(R.string.all_category ,new Object[0]), param2PatentFilterItem.getValue()))
                            typeArray.add(param2PatentFilterItem.getValue());
                        if (CommonUtils.equals(CommonUtils.getString(R.string.all_category, new Object[0]), param2PatentFilterItem.getValue())) {
                            // The default text color marks the unfiltered state, and the blue
                            // color marks an active filter.
                            filter1Text.setTextColor(CommonUtils.getColor(R.color.color_212121));
                        } else {
                            filter1Text.setTextColor(CommonUtils.getColor(R.color.color_2F80DA));
                        }
                        // params and its "filter" object are created on demand, so the first
                        // choice works with no prior params. An existing filter object is reused,
                        // so a chosen "date" survives; for example, picking type X after time Y
                        // gives {"date":[Y],"u_type":[X]}.
                        if (params == null)
                            params = new JsonObject();
                        JsonObject filter = params.getAsJsonObject("filter");
                        if (filter == null)
                            filter = new JsonObject();
                        filter.remove("u_type");
                        filter.add("u_type", typeArray);
                        // Re-adding stores a newly created filter object; for a reused one it puts
                        // back the same object.
                        params.add("filter", filter);
                        filter1Text.setText(param2PatentFilterItem.getLabel());
                        // Every selection, even re-choosing the current option, restarts the
                        // search at page zero with a new queryId.
                        getCompanyType();
                    }
                });
                singleFilterView.showAtBottom(getView());
            }
        });
        this.filter1Text.setText(R.string.all_category);
    }

    private void initFilter2(View view) {
        this.filter2View = view.findViewById(R.id.filter_2);
        this.filter2Text = (TextView)view.findViewById(R.id.filter_2_tv);
        this.filter2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param1View) {
                SingleFilterDialog singleFilterView = new SingleFilterDialog(getActivity(), filterData.getTimeFilters(), R.string.apply_time);
                singleFilterView.setOnItemSelectedListener(new OnFilterSelectListener<SelectableOption>() {
                    @Override
                    public void onItemSelected(SelectableOption param2DateFilterItem, int param2Int) {
                        JsonArray dateArray = new JsonArray();
                        // An option with an empty value means no time limit and yields an empty
                        // "date" array; any other option yields a one-element array.
                        if (!CommonUtils.isEmpty(param2DateFilterItem.getValue()))
                            dateArray.add(param2DateFilterItem.getValue());
                        if (CommonUtils.isEmpty(param2DateFilterItem.getValue())) {
                            filter2Text.setTextColor(CommonUtils.getColor(R.color.color_212121));
                        } else {
                            filter2Text.setTextColor(CommonUtils.getColor(R.color.color_2F80DA));
                        }
                        if (params == null)
                            params = new JsonObject();
                        // Same merge as the type filter: only "date" is replaced and "u_type" is
                        // kept.
                        JsonObject filter = params.getAsJsonObject("filter");
                        if (filter == null)
                            filter = new JsonObject();
                        filter.remove("date");
                        filter.add("date", dateArray);
                        params.add("filter", filter);
                        filter2Text.setText(param2DateFilterItem.getLabel());
                        getCompanyType();
                    }
                });
                singleFilterView.showAtBottom(getView());
            }
        });
        // Default label shown before any time option is chosen.
        this.filter2Text.setText("不限时间");
    }

    private void getCompanyType() {
        // Only restarts the search: first page, stored keyword, and params holding both filters.
        loadFirstPage(this.keyWord, this.params);
    }

    private void initSearchBar(View view) {
        view.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        this.searchEditText = (AppCompatEditText)view.findViewById(R.id.et_search);
        this.searchEditText.setText(this.keyWord);
        // Tapping the search box does not edit in place. It reaches onClick, which finishes the
        // activity, and so does the close icon.
        this.searchEditText.setOnClickListener(this);
        view.findViewById(R.id.icon_close).setOnClickListener(this);
        view.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
    }

    @Override
    @NonNull
    BaseSearchAdapter createAdapter() {
        return new PatentSearchAdapter(getActivity(), SearchCategory.PATENT);
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
        // The search box exists only after initView, and an empty keyword leaves it as
        // initSearchBar set it. The cursor is moved to the end of the keyword.
        if (this.searchEditText != null && !CommonUtils.isEmpty(this.keyWord)) {
            this.searchEditText.setText(this.keyWord);
            this.searchEditText.setSelection(this.keyWord.length());
        }
    }

    @Override
    void loadPage(String keyWord, final int currentPage, JsonObject params) {
        // Page 0 is the first page and anything above it counts as loading more. The flag is a
        // field so that the response callback can read it.
        this.isLoadMore = currentPage > 0;
        // The 0 and "patent" arguments are fixed for this screen. queryId comes from the last
        // loadFirstPage, so every page of one search shares it.
        CompanyApi.getInstance().searchPatent(keyWord, currentPage, 0, "patent", this.queryId, this.exportEmail, this.exportCode, params, new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> param1BaseEntity) {
                super.onSuccess(param1BaseEntity);
                hideLoading();
                // Only first-page responses call trackLoadMore.
                if (!isLoadMore)
                    trackLoadMore();
                // A null body or null data leaves the list and load-more state untouched; only the
                // loading indicator is hidden.
                if (param1BaseEntity != null && param1BaseEntity.getData() != null) {
                    ApplyRecordListData searchResultEntity = JsonConverter.getInstance().fromJson(param1BaseEntity.getData(), ApplyRecordListData.class);
                    int i = 0;
                    if (searchResultEntity == null) {
                        i = 0;
                    } else {
                        // A null converted entity counts as a total of 0.
                        i = NumberUtils.parseInt(searchResultEntity.getTotal());
                    }
                    List<ApplyRecordItem> items;
                    if (searchResultEntity == null) {
                        items = null;
                    } else {
                        items = searchResultEntity.getItems();
                    }
                    // addOffset receives the number of items in this response, or 0 when none came
                    // back.
                    addOffset((items != null) ? items.size() : 0);
                    // An empty page shows the status view instead of adding rows.
                    if (CommonUtils.isEmpty(items)) {
                        showStatusView();
                    } else {
                        addResults(items, 25, SearchCategory.PATENT, i);
                    }
                    // Runs in both branches, so load-more state follows the total even after an
                    // empty page.
                    updateLoadMoreState(i);
                }
            }

            @Override
            public void onError(Context param1Context, int param1Int, ErrorData param1ErrorData) {
                super.onError(param1Context, param1Int, param1ErrorData);
                hideLoading();
                // Server errors go to the shared handler with their error code; transport failures
                // go to onLoadFailed below.
                handleSearchResult(param1ErrorData.getErrCode(), SearchCategory.PATENT);
            }

            @Override
            public void onFailure(Throwable param1Throwable) {
                super.onFailure(param1Throwable);
                hideLoading();
                onLoadFailed();
            }
        });
    }

    @Override
    void loadFirstPage(String keyWord, JsonObject params) {
        // Each fresh search gets a new queryId, which every page request of that search and the
        // trace log below both use.
        this.queryId = IdGenerator.generateId();
        // Hides any status view left by the previous search before loading.
        if (this.statusView != null)
            this.statusView.setVisibility(View.GONE);
        // Needs searchEditText, so initView must have run before any first-page load.
        this.searchEditText.setCursorVisible(false);
        loadPage(keyWord, 0, params);
        LogAgent.trace("search_result_patent", "search_result_patent_show", CommonUtils.getLogParams().add("query_id", this.queryId).get());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel button also posts a CloseEvent on the default EventBus. The cancel
        // button, the close icon and the search box then all finish the host activity if it is
        // still attached.
        if (id == R.id.tv_action_cancel)
            EventBus.getDefault().post(new CloseEvent());
        if (id == R.id.tv_action_cancel || id == R.id.icon_close || id == R.id.et_search) {
            Activity activity = getActivity();
            if (activity != null)
                activity.finish();
        }
    }
}
