/*
 * Shows trademark search results under a search bar and two single-choice filters, one for brand
 * type and one for date. Picking a filter option writes a JSON array under that filter's key in
 * the shared params "filter" object and reruns loadData. loadData makes a new query id and
 * requests the page at offset 0. loadPage sends the request with category "trademark", parses the
 * reply as ApplyListData, advances the offset and hands the items to the base class's setData.
 * Later pages come from SearchResultFragment's load-more listener, which calls loadPage again with
 * the accumulated offset and the same params.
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
import com.pelrofen.zdao.api.retrofit.entity.ApplyListData;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.eventbus.SearchCancelledEvent;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.BrandListAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.filter.SearchFilterOptions;
import com.pelrofen.zdao.search.entity.filter.SelectableOption;
import com.pelrofen.zdao.search.filter.dialog.OnFilterSelectListener;
import com.pelrofen.zdao.search.filter.dialog.SingleFilterDialog;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BrandSearchFragment extends SearchResultFragment implements View.OnClickListener {
	private AppCompatEditText searchEditText;
	/**
	 * Supplies the option lists for both filter dialogs; each fragment instance builds its own.
	 */
	private SearchFilterOptions filterData = new SearchFilterOptions();
	private View brandFilterView;
	private TextView brandFilterText;
	private View dateFilterView;
	private TextView dateFilterText;

	/**
	 * The argument keys "KeyWord" and "KeyModule" must match the keys read in
	 * SearchResultFragment.readArguments, or keyword and module arrive as null.
	 */
	public static BrandSearchFragment newInstance(String keyword, String module) {

		BrandSearchFragment fragment = new BrandSearchFragment();
		Bundle args = new Bundle();
		args.putString("KeyWord", keyword);
		args.putString("KeyModule", module);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Reuses the shared params, so the brand-type choice and the date choice stay combined in
	 * every reload.
	 */
	private void reload() {
		loadData(keyword, params);
	}

	/**
	 * Wires the filter_1 cell of the header view to a single-choice dialog whose pick sets the
	 * "u_type" entry of the request filter.
	 */
	private void initBrandFilter(View view) {
		brandFilterView = view.findViewById(R.id.filter_1);
		brandFilterText = view.findViewById(R.id.filter_1_tv);
		brandFilterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SingleFilterDialog<SearchFilterOptions.BrandTypeOption> dialog =
						new SingleFilterDialog<>(getActivity(), filterData.getBrandTypeFilters(), R.string.brand_type);
				dialog.setOnItemSelectedListener(new OnFilterSelectListener<SearchFilterOptions.BrandTypeOption>() {
					@Override
					public void onItemSelected(SearchFilterOptions.BrandTypeOption data, int position) {
						// When "0" is picked, the key is still written, with an empty array,
						// rather than removed. For example, picking a value "2" gives filter
						// {"u_type":["2"]}, and picking "0" afterwards gives {"u_type":[]}.
						JsonArray value = new JsonArray();
						// "0" stands for all brand types, which sends no filter value
						if (!CommonUtils.isEqual("0", data.getValueText())) {
							value.add(data.getValueText());
						}
						// The default text color marks the unfiltered state, and the highlight
						// color marks an active filter.
						if (CommonUtils.isEqual("0", data.getValueText())) {
							brandFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
						} else {
							brandFilterText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
						}
						if (params == null) {
							params = new JsonObject();
						}
						// Gson returns null when "filter" is absent, so a new object is made. An
						// existing one is reused, which keeps the date entry beside u_type.
						JsonObject filter = params.getAsJsonObject("filter");
						if (filter == null) {
							filter = new JsonObject();
						}
						String key = "u_type";
						// Replaces any earlier brand-type choice, so there is only ever one u_type
						// entry.
						filter.remove(key);
						filter.add(key, value);
						// Stores the filter object back, which is needed when it was just created
						// above.
						params.add("filter", filter);
						brandFilterText.setText(data.getLabel());
						reload();
					}
				});
				// The dialog is anchored to this fragment's root view, so it needs the view to
				// exist.
				dialog.showAtBottom(getView());
			}
		});
		// Label shown before any choice is made; it matches the unfiltered request.
		brandFilterText.setText("全部类别");
	}

	/**
	 * Same pattern as initBrandFilter, but on filter_2: the options come from
	 * filterData.getLabel() and the key written is "date".
	 */
	private void initDateFilter(View view) {
		dateFilterView = view.findViewById(R.id.filter_2);
		dateFilterText = view.findViewById(R.id.filter_2_tv);
		dateFilterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SingleFilterDialog<SelectableOption> dialog =
						new SingleFilterDialog<>(getActivity(), filterData.getLabel(), R.string.apply_time);
				dialog.setOnItemSelectedListener(new OnFilterSelectListener<SelectableOption>() {
					@Override
					public void onItemSelected(SelectableOption data, int position) {
						JsonArray value = new JsonArray();
						// An empty option value means no date limit, so the "date" array is left
						// empty.
						if (!CommonUtils.isEmpty(data.getValue())) {
							value.add(data.getValue());
						}
						if (CommonUtils.isEmpty(data.getValue())) {
							dateFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
						} else {
							dateFilterText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
						}
						if (params == null) {
							params = new JsonObject();
						}
						JsonObject filter = params.getAsJsonObject("filter");
						if (filter == null) {
							filter = new JsonObject();
						}
						String key = "date";
						filter.remove(key);
						filter.add(key, value);
						params.add("filter", filter);
						dateFilterText.setText(data.getLabel());
						reload();
					}
				});
				dialog.showAtBottom(getView());
			}
		});
		dateFilterText.setText(R.string.filter_all_time);
	}

	/**
	 * Fills the field with the current keyword and routes taps on cancel, the field and the clear
	 * icon to onClick.
	 */
	private void initSearchBar(View view) {
		view.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
		searchEditText = view.findViewById(R.id.et_search);
		searchEditText.setText(keyword);
		searchEditText.setOnClickListener(this);
		view.findViewById(R.id.icon_close).setOnClickListener(this);
	}

	/**
	 * super.onInitData runs loadData first; the text is then reset and the cursor moved to the end
	 * of the keyword. The null check covers the case where initSearchBar has not assigned the
	 * field.
	 */
	@Override
	protected void onInitData(View view) {
		super.onInitData(view);
		if (searchEditText != null && !CommonUtils.isEmpty(keyword)) {
			searchEditText.setText(keyword);
			searchEditText.setSelection(keyword.length());
		}
	}

	/**
	 * super.initView must run first, because it assigns topView, the adapter and the status views
	 * that this header and loadData use.
	 */
	@Override
	protected void initView(View view) {
		super.initView(view);
		// Inflated with no parent, so it is attached by hand to topView below.
		View headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_search_top, null);
		initBrandFilter(headView);
		initDateFilter(headView);
		topView.addView(headView);
		initSearchBar(headView);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_action_cancel) {
			EventBus.getDefault().post(new SearchCancelledEvent());
		}
		// Tapping cancel, the clear icon or the search field itself all close this screen. Only
		// cancel also posts SearchCancelledEvent.
		if (id == R.id.tv_action_cancel || id == R.id.icon_close || id == R.id.et_search) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.finish();
			}
		}
	}

	@Override
	void loadData(String keyword, JsonObject params) {
		// A fresh query id for each new search. Later pages reuse it, it is logged with the
		// page-show event and it is passed to the adapter in setPagedData.
		queryId = ShortUuidUtil.generateShortUuid();
		if (statusView != null) {
			statusView.setVisibility(View.GONE);
		}
		// searchEditText is used without a null check here, so initView must have run before any
		// load.
		searchEditText.setCursorVisible(false);
		// Offset 0 makes loadPage treat this as a first page: the list is replaced and the header
		// items are rebuilt.
		loadPage(keyword, 0, params);
		LogAgent.trace("search_result_brand", "search_result_brand_show", CommonUtils
				.logParams().add("query_id", queryId).get());
	}

	@Override
	void loadPage(String keyword, final int offset, JsonObject params) {
		// Shared flag read by showLoading, setPagedData and handleLoadError. For example, offset 0
		// gives false, which shows the full-screen loader and replaces the list; offset 20 gives
		// true, which appends items with no loader.
		isLoadingMore = offset > 0;
		// Sends the "trademark" category, the current query id, any export key and token set by
		// the base export flow, and the filter params.
		SearchApiImpl.getInstance().searchWithFilter(keyword, offset, 0, "trademark", queryId,
				exportKey, exportToken, params,
				new DefaultCallback<JsonObject>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						hideLoading();
						onLoadError();
					}

					@Override
					public void onSuccess(BaseEntity<JsonObject> data) {
						super.onSuccess(data);
						hideLoading();
						// Search history is saved once per search, on its first page only.
						if (!isLoadingMore) {
							cacheResults();
						}
						// If the body is null, nothing else happens: no items, no status and no
						// load-more update.
						if (data != null && data.getData() != null) {
							ApplyListData listData = GsonUtil.getGson().fromJson(data.getData(), ApplyListData.class);
							List<ApplyListData.ApplyItem> items = listData == null ? null : listData.getItems();
							int size = items == null ? 0 : items.size();
							// For example, 20 items received from offset 0 make the next load-more
							// request use offset 20.
							addOffset(size);
							// An empty page, whether first or later, shows the no-result status
							// and turns load-more off.
							if (CommonUtils.isListEmpty(items)) {
								showLoadingStatus();
							} else {
								// Items are wrapped as rows of view type 24. The total goes into
								// setData's fourth argument, which setPagedData stores on the top
								// header via setKeyword.
								setData(items, 24,
										SearchCategory.BRAND, listData.getTotal());
							}
							// Tells the load-more wrapper whether this page returned any items.
							updateLoadMoreState(size);
						}
					}

					@Override
					public void onFailure(Context context, int errCode, ErrorData errorData) {
						super.onFailure(context, errCode, errorData);
						hideLoading();
						// The server error code decides between a footer row and the full status
						// view; see handleLoadError.
						handleLoadError(errorData.getErrCode(), SearchCategory.BRAND);
					}
				});
	}

	@Override
	public SearchCategory getCategory() {
		return SearchCategory.BRAND;
	}

	@Override
	BaseSearchAdapter createAdapter() {
		// Called once, from the base initView; this adapter is then wrapped by LoadMoreAdapter.
		return new BrandListAdapter(getActivity(), SearchCategory.BRAND);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs a page view on every resume, not only on the first show.
		LogAgent.pageView("search_result_brand");
	}
}
