/*
 * Shows job search results on top of BaseResultFragment and also drives exports of those results.
 * onLoadData uses the recommendation feed while the filter hint is shown and a keyword search page
 * otherwise. loadSearchPage sends one request through CompanyApi, and each callback checks
 * exportTaskId: when it is empty, the response is a normal page that bindJobData binds; when it is
 * set, the outcome goes to the export handlers. bindJobData keeps pageIndex as the count of jobs
 * loaded so far and numbers rows from it. EventBus handlers start exports for the job category and
 * refresh rows after a delivery or a completed resume.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.eventbus.ExportDataEvent;
import com.pelrofen.zdao.eventbus.PostDeliveryEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.search.JobDeliveryHelper;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobResultFragment extends BaseResultFragment {
    /**
     * The id sent with every page of the current search. It is set on the first page only, so
     * load-more pages reuse it, and it is passed to the adapter after a successful first page.
     */
    private String requestId;
    /**
     * Start time of a first-page, non-export request, recorded in onStart.
     */
    private long loadStartTime;

    /**
     * Uses the caller's bundle as the fragment's arguments without changes.
     */
    public static JobResultFragment parseCompanyArgs(Bundle bundle) {
        JobResultFragment fragment = new JobResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        return new MonitorSearchAdapter(getActivity(), getCategory());
    }


    @Override
    protected void onLoadData(int offset, String keyword) {
        if (isFilterHintShown()) {
            loadRecommend();
        } else {
            loadSearchPage(offset, keyword);
        }
    }

    private void loadRecommend() {
        // The saved "recmd_job" index from AppPreferences selects the recommendation page; an
        // empty value means "0".
        String searchIndex = AppPreferences.getString("recmd_job", true);
        if (CommonUtils.isEmpty(searchIndex)) {
            searchIndex = "0";
        }
        RecommendApi.getInstance().requestRecommend("recmd_job", searchIndex, new ApiCallback<RecommendEntity>() {
            @Override
            public void onSuccess(BaseEntity<RecommendEntity> response) {
                super.onSuccess(response);
                if (response.getData() != null) {
                    // Only non-null data is appended; failures and errors are only logged and
                    // leave the list unchanged.
                    appendRecommend("recmd_job", response.getData());
                }
                LogUtil.error("loadSuccess", String.valueOf(response.getData()));
            }

            @Override
            public void onFailure(Throwable mThr) {
                super.onFailure(mThr);
                LogUtil.error("loadFailure", mThr.getMessage());
            }

            @Override
            public void onError(Context mContext, int code, ErrorData mError) {
                super.onError(mContext, code, mError);
                LogUtil.error("loadError", mError.getErrCode() + "-" + mError.getMessage());
            }
        });
    }

    private void loadSearchPage(final int start, String keyword) {
        // On a first page, a pending inherited queryId is used once and then cleared, so the next
        // fresh search gets a new id from IdGenerator; load-more pages keep the previous
        // requestId.
        final boolean isLoadMore = start > 0;
        if (!isLoadMore) {
            if (CommonUtils.isEmpty(queryId)) {
                requestId = IdGenerator.newId();
            } else {
                requestId = queryId;
                queryId = null;
            }
        }
        // Both fill steps run before filterJson is passed to the request.
        fillAreaFilter();
        fillIndustryFilter();
        boolean hasPermission = CommonUtils.hasPermission(getActivity(), "android.permission.READ_CONTACTS");
        int contactPermissionType = hasPermission ? 2 : 0;
        // A non-empty export task id turns the request into an export of the results
        CompanyApi.getInstance().searchJobs(keyword, start, 10, filterJson, exportTaskId, requestId, contactPermissionType, exportRecord, new ApiCallback<SearchJob>() {
            @Override
            public void onStart() {
                // Normal searches show the loading state and start the timer only for a first
                // page, and load-more pages get neither; exports show the export loading view
                // instead.
                if (CommonUtils.isEmpty(exportTaskId)) {
                    if (!isLoadMore) {
                        setLoading(true);
                        loadStartTime = System.currentTimeMillis();
                    }
                } else {
                    showExportLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseEntity<SearchJob> response) {
                // exportTaskId is read again when the callback runs, so a change between sending
                // and the response sends the result to the other branch.
                if (CommonUtils.isEmpty(exportTaskId)) {
                    setLoading(false);
                    finishRefresh(true);
                    bindJobData(response.getData(), isLoadMore);
                    if (!isLoadMore) {
                        String.format(Locale.CHINA, "%.3f", (System.currentTimeMillis() - loadStartTime) / 1000f);
                        // A flag keyed by the running version plus "_search" is saved as true the
                        // first time a search page succeeds on that version.
                        if (!AppPreferences.getBooleanValue(ZDaoApplicationLike.mRealVersion + "_search", false, true)) {
                            AppPreferences.saveBoolean(ZDaoApplicationLike.mRealVersion + "_search", true, true);
                        }
                        resultAdapter.setQueryId(requestId);
                    }
                } else {
                    // A missing response or missing data gives a null export id, which is still
                    // passed to exportData.
                    String exportId = response == null || response.getData() == null ? null : response.getData().getExportId();
                    exportData(exportId);
                }
            }

            @Override
            public void onError(Context mContext, int code, ErrorData mError) {
                if (CommonUtils.isEmpty(exportTaskId)) {
                    // For a first page, error codes 251 and 256 also append a type-12 row tagged
                    // with the job category, after handleResult.
                    handleResult(mError.getErrCode(), isLoadMore);
                    JobResultFragment.this.finishRefresh(false);
                    if (!isLoadMore) {
                        if (mError.getErrCode() == 251 || mError.getErrCode() == 256) {
                            SearchParam item = new SearchParam(12);
                            item.setCategory(getCategory());
                            resultAdapter.addItem(item);
                        }
                    }
                } else {
                    onExportFailed(mError);
                }
            }

            @Override
            public void onFailure(Throwable mThr) {
                super.onFailure(mThr);
                if (CommonUtils.isEmpty(exportTaskId)) {
                    // A transport failure sets load state 4 and ends the refresh as failed; an
                    // export failure goes to onExportError.
                    handleLoadState(4);
                    JobResultFragment.this.finishRefresh(false);
                } else {
                    onExportError();
                }
            }
        });
    }

    @Override
    public SearchCategory getCategory() {
        return SearchCategory.JOB;
    }

    /**
     * data is dereferenced directly, so a successful response must carry data. index keeps
     * pageIndex from before this page; pageIndex becomes the running total on load-more and the
     * page size on a first page.
     */
    private void bindJobData(SearchJob data, boolean isLoadMore) {
        ArrayList<SearchParam> results = new ArrayList<>();
        int baseLength = data.getItems() == null ? 0 : data.getItems().size();
        int index = pageIndex;
        pageIndex = isLoadMore ? pageIndex + baseLength : baseLength;
        if (isLoadMore) {
            if (baseLength > 0) {
                for (int i = 0; i < data.getItems().size(); i++) {
                    SearchJob.JobInfo info = data.getItems().get(i);
                    SearchParam item = new SearchParam(19, info);
                    // Load-more rows continue from the previous count; for example, pageIndex 10
                    // with 5 items gives indices 11 to 15 and pageIndex 15.
                    item.setIndex(index + i + 1);
                    item.setViewType(101);
                    results.add(item);
                }
                resultAdapter.addItems(results);
                // With a total of 25, pageIndex 20 gives state 1 and pageIndex 25 gives state 3.
                if (pageIndex >= data.getTotal()) {
                    handleLoadState(3);
                } else {
                    handleLoadState(1);
                }
            } else {
                // An empty load-more page sets state 3 at once.
                handleLoadState(3);
            }
        } else {
            // A first page fills the list on a grey background, or on white when the page is
            // empty.
            recyclerView.setBackgroundColor(CommonUtils.getColor(R.color.color_F5F5F5));
            if (baseLength > 0) {
                // Order of a first page: the header with the total, then common items, then jobs
                // numbered from 0, and finally the recommendation row inserted among the jobs.
                addHeaderItem(data.getTotal(), results, SearchCategory.JOB);
                addCommonItem(data, results);
                for (int i = 0; i < data.getItems().size(); i++) {
                    SearchJob.JobInfo info = data.getItems().get(i);
                    SearchParam item = new SearchParam(19, info);
                    item.setIndex(i);
                    item.setViewType(101);
                    results.add(item);
                }
                insertRecmdData(data, results);
            } else {
                // An empty page shows a single type-17 row and sets state 6; the check below still
                // runs afterwards, and with a total of 0 it sets state 3.
                results.add(new SearchParam(17));
                handleLoadState(6);
                recyclerView.setBackgroundColor(CommonUtils.getColor(R.color.color_white));
            }
            // replaceItems swaps out the whole list, dropping rows from any earlier search.
            resultAdapter.replaceItems(results);
            if (baseLength >= data.getTotal()) {
                handleLoadState(3);
            } else {
                handleLoadState(1);
            }
        }
        // The offset grows by the page size for both first pages and load-more pages.
        addOffset(baseLength);
    }

    /**
     * basePos is the position of the first type-19 job row, or 0 if there is none. The
     * recommendation row goes at its own position counted from there, and is left out if that
     * position exceeds the job count. For example, two rows before the jobs give basePos 2, so
     * position 3 inserts at index 5, after three jobs.
     */
    private void insertRecmdData(SearchJob data, ArrayList<SearchParam> dataList) {
        if (CommonUtils.isEmpty(dataList)) {
            return;
        }
        int basePos = 0;
        for (SearchParam item : dataList) {
            if (item != null && item.getType() == 19) {
                basePos = dataList.indexOf(item);
                break;
            }
        }
        if (data != null && data.getRecmdData() != null) {
            if (!CommonUtils.isEmpty(data.getItems())) {
                SearchParam item = new SearchParam(27, data.getRecmdData());
                item.setCategory(getCategory());
                int pos = data.getRecmdData().getPosition();
                if (pos <= data.getItems().size()) {
                    dataList.add(pos + basePos, item);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportDataEvent(ExportDataEvent event) {
        // Only export events for the job category start an export here.
        if (SearchCategory.JOB == event.category) {
            this.onExportRequest(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDeliveryEvent(PostDeliveryEvent event) {
        Log.e("BaseResultFragment", event.jobInfo.getSubmitStatus() + "");
        SearchJob.JobInfo jobInfo = event.jobInfo;
        // Works like the delivery handler in JobRecmdFragment, but the new row keeps the old row's
        // index and view type 101, so numbering and layout stay the same; exceptions during the
        // scan are caught and printed.
        if (jobInfo.getIsDeliver() == 1) {
            List<SearchParam> data = resultAdapter.getItems();
            if (data != null) {
                try {
                    for (int i = 0; i < data.size(); i++) {
                        SearchParam item = data.get(i);
                        if (item.getData() instanceof SearchJob.JobInfo) {
                            SearchJob.JobInfo info = (SearchJob.JobInfo) item.getData();
                            if (jobInfo.getJobId().equals(info.getJobId())) {
                                SearchParam newItem = new SearchParam(19, jobInfo);
                                newItem.setIndex(item.getIndex());
                                newItem.setViewType(101);
                                data.set(i, newItem);
                                resultAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        WebNotificationData data = event.getData();
        // Runs only when the notification marks the resume as complete, and passes the nested job
        // id to parseFilter.
        if (data != null && data.isResumeCompleted()) {
            parseFilter(data.getData().getJobId());
        }
    }

    /**
     * An empty id returns at once. For the first JobInfo row with the given id, this starts a
     * JobDeliveryHelper; when the helper calls back, it sets submit status 1 and redraws that row,
     * ignoring the reported status.
     */
    protected void parseFilter(String jobId) {
        List<SearchParam> datalist = resultAdapter.getItems();
        if (CommonUtils.isEmpty(jobId)) {
            return;
        }
        for (SearchParam item : datalist) {
            if (item == null) {
                continue;
            }
            // The position comes from indexOf, which returns the first equal element, and is
            // captured for the callback.
            final int position = datalist.indexOf(item);
            if (!(item.getData() instanceof SearchJob.JobInfo)) {
                continue;
            }
            final SearchJob.JobInfo jobInfo = (SearchJob.JobInfo) item.getData();
            if (jobInfo != null && CommonUtils.isEqual(jobId, jobInfo.getJobId())) {
                new JobDeliveryHelper(getContext(), jobId, recyclerView, new JobDeliveryHelper.Callback() {
                    @Override
                    public void onResult(int status) {
                        jobInfo.setSubmitStatus(1);
                        resultAdapter.notifyItemChanged(position);
                    }
                }).start();
                break;
            }
        }
    }
}
