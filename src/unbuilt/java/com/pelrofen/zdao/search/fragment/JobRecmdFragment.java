/*
 * Shows job recommendations under RecmdResultFragment and keeps each job's delivery state current.
 * refreshList calls requestRadarInfo, which fetches "recmd_job" recommendations starting from the
 * inherited searchIdx and binds any returned data. Two EventBus handlers run on the main thread to
 * update rows. A delivery event swaps the event's job into the matching row. A completed-resume
 * web notification starts JobDeliveryHelper and marks the matching job as submitted when the
 * helper reports back.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.eventbus.PostDeliveryEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.search.JobDeliveryHelper;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobRecmdFragment extends RecmdResultFragment {

    /**
     * Builds the fragment with no arguments.
     */
    public static JobRecmdFragment getBeginSearchAction() {
        JobRecmdFragment fragment = new JobRecmdFragment();
        return fragment;
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        return new MonitorSearchAdapter(getActivity(), getCategory());
    }

    @Override
    public SearchCategory getCategory() {
        return SearchCategory.JOB;
    }

    private void requestRadarInfo() {
        // An empty index is replaced by "0" and kept in the inherited field for later requests.
        if (CommonUtils.isEmpty(searchIdx)) {
            searchIdx = "0";
        }
        RecommendApi.getInstance().requestRecommend("recmd_job", searchIdx, new ApiCallback<RecommendEntity>() {
            @Override
            public void onSuccess(BaseEntity<RecommendEntity> response) {
                super.onSuccess(response);
                // Only non-null data is bound; the log line below runs in both cases.
                if (response.getData() != null) {
                    bindRecommendResult("recmd_job", response.getData());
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

    @Override
    protected void refreshList() {
        requestRadarInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDeliveryEvent(PostDeliveryEvent event) {
        Log.e("RecmdResultFragment", event.jobInfo.getSubmitStatus() + "");
        final SearchJob.JobInfo jobInfo = event.jobInfo;
        // Only a delivered job (isDeliver 1) changes the list. The first row whose JobInfo has the
        // same job id is replaced by a type-19 row wrapping the event's job, the whole adapter is
        // refreshed, and the loop stops. Any exception during the scan is caught and printed.
        if (jobInfo.getIsDeliver() == 1) {
            List<SearchParam> data = resultAdapter.getItems();
            if (data != null) {
                try {
                    for (int i = 0; i < data.size(); i++) {
                        SearchParam item = data.get(i);
                        if (item.getData() instanceof SearchJob.JobInfo) {
                            SearchJob.JobInfo info = (SearchJob.JobInfo) item.getData();
                            if (jobInfo.getJobId().equals(info.getJobId())) {
                                data.set(i, new SearchParam(19, jobInfo));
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
        // Acts only when the notification says the resume is complete; the job id in the nested
        // data selects the row.
        if (data != null && data.isResumeCompleted()) {
            markJobSubmitted(data.getData().getJobId());
        }
    }

    /**
     * The list is read before the empty-id check, and an empty id returns without touching it. For
     * the first JobInfo row with an equal id, this starts a JobDeliveryHelper and stops scanning.
     * When the helper calls back, the job's submit status is set to 1 whatever status was
     * reported, and only that row is redrawn.
     */
    protected void markJobSubmitted(String jobId) {
        List<SearchParam> datalist = resultAdapter.getItems();
        if (CommonUtils.isEmpty(jobId)) {
            return;
        }
        for (SearchParam item : datalist) {
            if (item == null) {
                continue;
            }
            // indexOf returns the first element equal to item, which is this row's position unless
            // an earlier element compares equal; the value is captured as final for the callback.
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

    @Override
    public String getBusinessType() {
        // Reports "job" as this screen's business type.
        return "job";
    }

    @Override
    public void onClick(View view) {

    }
}
