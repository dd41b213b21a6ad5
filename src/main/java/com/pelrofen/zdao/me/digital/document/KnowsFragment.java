/*
 * A list fragment that shows either companies (type 1) or jobs (type 2), chosen once from its
 * arguments. Each load goes through one of three loaders, reachable companies by cursor, company
 * search by keyword, or job search by page, whose callbacks hand the response to a matching bind
 * method that either replaces the adapter's list or appends to it. refreshData and setKeyword
 * start a fresh load, while the adapter's load-more hook continues the current one. Row taps open
 * detail screens; child taps go to ItemChildClickHandler, which calls back into the follow,
 * unfollow and resume methods here.
 */
package com.pelrofen.zdao.me.digital.document;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.PagedListData;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager;
import com.pelrofen.zdao.enterprise.jobs.JobDetailActivity2;
import com.pelrofen.zdao.me.digital.adapter.KnowsAdapter;
import com.pelrofen.zdao.me.digital.entities.KnowsCompanyEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.view.LoadMoreView2;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class KnowsFragment extends BaseDocumentFragment implements
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created in onViewCreated, so every loader and bind method needs the view to exist first.
     */
    KnowsAdapter mAdapter;
    /**
     * 1 selects company rows and 2 job rows; any other value loads nothing and ignores taps.
     */
    int mType;
    String mKeyword;
    /**
     * For job search this is a page index, for company search an offset advanced by the number of
     * items received.
     */
    int mPage = 0;
    /**
     * Generated anew for each fresh search and reused by that search's load-more requests.
     */
    String mSessionId;
    /**
     * Static, so this cursor and the time stamp below are shared by every KnowsFragment instance
     * rather than kept per fragment.
     */
    static String startCursor = "";
    static String timeStamp = "";

    /**
     * Pages reachable companies by the server's cursor and time stamp rather than by a page
     * number.
     */
    private void loadKnowsCompanies(boolean isLoadMore) {
        // A fresh load resets the cursor to "0" and clears the time stamp; load-more sends
        // whatever the last response returned.
        if (!isLoadMore) {
            startCursor = "0";
            timeStamp = "";
        }
        YemaiApiClient.getInstance().getReachableCompany(startCursor, timeStamp, new
                DefaultCallback<KnowsCompanyEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CommonUtils.toast(R.string.net_work_err);
                        // Only load-more failures change the adapter's load-more state; a failed
                        // fresh load leaves the current list as it is.
                        if (isLoadMore) {
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<KnowsCompanyEntity> baseEntity) {
                        super.onSuccess(baseEntity);
                        KnowsCompanyEntity companies = baseEntity.getData();
                        // The cursor advances only when a body arrives; a null body still goes to
                        // the bind step, which ends paging.
                        if (companies != null) {
                            timeStamp = companies.getTimeStamp();
                            startCursor = companies.getStart();
                        }
                        bindKnowsCompanies(companies, isLoadMore);
                    }
                });
    }

    private void loadKnowsJobs(boolean isLoadMore) {
        if (!isLoadMore) {
            // A fresh search gets a new session id and page 0; load-more moves to the next page
            // before sending the request.
            mSessionId = ShortUuidUtil.generateShortUuid();
            mPage = 0;
        } else {
            mPage += 1;
        }
        // Offset is page times 20 with a fixed size of 20, e.g. the third page (mPage 2) asks for
        // items 40 to 59.
        SearchApiImpl.getInstance().searchJobsByLocation(mKeyword, mPage
                * 20, 20, null, null, mSessionId, null, new DefaultCallback<SearchJob>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isLoadMore) {
                    // Rolls the page back so the next load-more retries the same page instead of
                    // skipping it.
                    mPage -= 1;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(BaseEntity<SearchJob> baseEntity) {
                bindKnowsJobs(baseEntity.getData(), isLoadMore);
            }
        });
    }

    /**
     * The type travels in the fragment arguments and is read back in onCreate, so it survives
     * fragment recreation.
     */
    public static KnowsFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);

        KnowsFragment fragment = new KnowsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setKeyword(String keyword) {
        mKeyword = keyword;
        if (1 == mType) {
            setEmptyTip(R.string.knows_introduce_company_empty);
            // Company lists show reachable companies when there is no keyword and search results
            // otherwise; job search always runs, passing the keyword as is.
            if (TextUtils.isEmpty(mKeyword)) {
                loadKnowsCompanies(false);
            } else {
                loadSearchCompanies(false);
            }
        } else if (2 == mType) {
            setEmptyTip(R.string.knows_introduce_job_empty);
            loadKnowsJobs(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; without them getArguments() is null here.
        mType = getArguments().getInt("type");
    }

    @Override
    public void onLoadMoreRequested() {
        if (1 == mType) {
            if (TextUtils.isEmpty(mKeyword)) {
                loadKnowsCompanies(true);
            } else {
                loadSearchCompanies(true);
            }
        } else if (2 == mType) {
            loadKnowsJobs(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint, this refreshes once the fragment is both resumed and
        // visible, whichever becomes true last.
        if (getUserVisibleHint()) {
            refreshData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts with no data; rows arrive only through the bind methods.
        mAdapter = new KnowsAdapter(null, mType);
        setupAdapter(this, mAdapter);
        // A tap on a row body opens company or job details, using the same mType-based cast as the
        // child-click handler.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final KnowsAdapter.KnowsItem item = (KnowsAdapter.KnowsItem) adapter.getItem(position);
                if (1 == mType) {
                    final KnowsCompanyEntity.CompanyItem data = (KnowsCompanyEntity.CompanyItem) item.data;
                    CompanyDetailActivity.start(getActivity(), data.getId());
                } else if (2 == mType) {
                    com.pelrofen.zdao.api.retrofit.entity.SearchJob.JobInfo data1 = (SearchJob.JobInfo) item.data;
                    JobDetailActivity2.start(getActivity(), data1.getJobId());
                }

            }
        });
        mAdapter.setOnItemChildClickListener(new ItemChildClickHandler(this));
        mAdapter.setLoadMoreView(new LoadMoreView2());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            refreshData();
        }
    }

    protected void onRecommendNoteClick(String id, String name) {
    }

    /**
     * Reports whether PermissionUtils.canSyncContacts() holds; ItemChildClickHandler uses it to
     * gate the recommend-note tap.
     */
    protected boolean isLoggedIn() {
        return PermissionUtils.canSyncContacts();
    }

    /**
     * Starts a fresh load for the current type and keyword; onResume and setUserVisibleHint both
     * call it.
     */
    public void refreshData() {
        if (1 == mType) {
            setEmptyTip(R.string.knows_introduce_company_empty);
            if (TextUtils.isEmpty(mKeyword)) {
                loadKnowsCompanies(false);
            } else {
                loadSearchCompanies(false);
            }
        } else if (2 == mType) {
            setEmptyTip(R.string.knows_introduce_job_empty);
            loadKnowsJobs(false);
        }
    }

    /**
     * Shared bind shape for all three loaders: an empty result ends paging and, on a fresh load,
     * clears the list; otherwise rows are wrapped with type 1 and appended or set.
     */
    private void bindKnowsCompanies(KnowsCompanyEntity companies, boolean isLoadMore) {
        if (companies == null || CommonUtils.isEmpty(companies.getCompany_list())) {
            mAdapter.loadMoreEnd();
            // Load-more keeps the rows already shown; a fresh load that returns nothing replaces
            // them with an empty list.
            if (!isLoadMore) {
                mAdapter.setNewData(null);
            }
            return;
        }
        mAdapter.loadMoreComplete();
        List<KnowsAdapter.KnowsItem> dataList = new ArrayList<>();
        for (KnowsCompanyEntity.CompanyItem item : companies.getCompany_list()) {
            // Null entries in the response are dropped, so a page can yield fewer rows than it had
            // items.
            if (item == null) {
                continue;
            }
            dataList.add(new KnowsAdapter.KnowsItem(1, item));
        }
        if (isLoadMore) {
            mAdapter.addData(dataList);
        } else {
            mAdapter.setNewData(dataList);
            // Turns load-more off when the first page doesn't fill the screen, so a short list
            // doesn't fire a request by itself.
            mAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    private void bindKnowsJobs(SearchJob job, boolean isLoadMore) {
        if (job == null || CommonUtils.isEmpty(job.getItems())) {
            mAdapter.loadMoreEnd();
            if (!isLoadMore) {
                mAdapter.setNewData(null);
            }
            return;
        }
        mAdapter.loadMoreComplete();
        List<KnowsAdapter.KnowsItem> dataList = new ArrayList<>();
        for (SearchJob.JobInfo item : job.getItems()) {
            if (item == null) {
                continue;
            }
            // Type 2 rows wrap the job entity unchanged.
            dataList.add(new KnowsAdapter.KnowsItem(2, item));
        }
        if (isLoadMore) {
            mAdapter.addData(dataList);
        } else {
            mAdapter.setNewData(dataList);
            mAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    private void loadSearchCompanies(final boolean isLoadMore) {
        // Load-more leaves mPage as is here because bindSearchCompanies has already advanced it.
        if (!isLoadMore) {
            mSessionId = ShortUuidUtil.generateShortUuid();
            mPage = 0;
        }
        JsonObject jsonObject = GsonUtil.getGson().fromJson("", JsonObject.class);
        SearchApiImpl.getInstance().searchCompanyByLocation(jsonObject, mKeyword, mPage, null, mSessionId, new DefaultCallback<SearchCompany>() {
            @Override
            public void onSuccess(BaseEntity<SearchCompany> baseEntity) {
                super.onSuccess(baseEntity);
                bindSearchCompanies(baseEntity.getData(), isLoadMore);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isLoadMore) {
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    private void bindSearchCompanies(PagedListData<CompanyInfo> data, boolean isLoadMore) {
        // A null or empty list ends paging here.
        if (data == null || CommonUtils.isEmpty(data.getItems())) {
            mAdapter.loadMoreEnd();
            if (!isLoadMore) {
                mAdapter.setNewData(null);
            }
            return;
        }

        mAdapter.loadMoreComplete();
        // Advances the offset by the raw list size, null entries included; e.g. 15 items after
        // offset 0 make the next request start at 15.
        mPage += data.getItems().size();

        List<KnowsAdapter.KnowsItem> dataList = new ArrayList<>();
        for (CompanyInfo item : data.getItems()) {
            if (item == null) {
                continue;
            }
            // Search results are copied into the reachable-company item shape so both sources
            // share one row type and the same follow handling; isCollect fills isMonitor.
            KnowsCompanyEntity.CompanyItem companyItem = new KnowsCompanyEntity.CompanyItem();
            companyItem.id = item.getId();
            companyItem.name = item.getName();
            companyItem.isMonitor = item.getIsCollect();
            companyItem.logoUrl = item.getLogo();
            companyItem.business = item.getBusiness();
            companyItem.recommendNote =
                    item.getRenmaiInfo() == null ? null : item.getRenmaiInfo().getConnectionNote();
            dataList.add(new KnowsAdapter.KnowsItem(1, companyItem));
        }
        if (isLoadMore) {
            mAdapter.addData(dataList);
        } else {
            mAdapter.setNewData(dataList);
            mAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    /**
     * First step of sending a CV: ResumeCheckCallback reads the resume state and either shows a
     * dialog to create or complete a resume or asks for confirmation, and only a confirm reaches
     * submitResume with this callback.
     */
    final void checkResume(View view, String jobId, Callback callback) {
        YemaiApiClient.getInstance().checkResume(new ResumeCheckCallback(this, jobId, callback, view));
    }

    final void showNoResumeDialog(String jobId) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage("您还没有创建简历");
        builder.setNegativeButton(R.string.cancel, null);
        // Both resume dialogs send the user to the web page for this jobId, with the same flags.
        builder.setPositiveButton("去创建", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebViewActivity.start(getActivity(), ApiClient.UrlConfig.getJobInfoUrl(jobId), false, false, true, null);
            }
        });
        builder.create().show();
    }

    final void showIncompleteResumeDialog(String jobId) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage("您的简历信息不全，需完善后才能投递");
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebViewActivity.start(getActivity(), ApiClient.UrlConfig.getJobInfoUrl(jobId), false, false, true, null);
            }
        });
        builder.create().show();
    }

    final void submitResume(String jobId, Callback callback) {
        // An empty job id returns without a request, so the callback never runs and the send
        // button stays active.
        if (TextUtils.isEmpty(jobId)) {
            return;
        }
        YemaiApiClient.getInstance().submitResumeToJob(jobId, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                super.onSuccess(baseEntity);
                // The caller's callback runs only on success, which in the job-row flow disables
                // the send button.
                callback.run();
            }

            @Override
            public void onFailure(Context context, int errorType, ErrorData errorData) {
                super.onFailure(context, errorType, errorData);
                // Error code -40 gets the post_job_closed message; every other failure gets
                // handle_error.
                if (errorData.getErrCode() == -40) {
                    CommonUtils.showToast(R.string.post_job_closed);
                } else {
                    CommonUtils.showToast(R.string.handle_error);
                }
                LogUtil.error("submitResume", "msg:error" + errorData.getErrCode() + ":" + errorData.getMessage());
            }
        });
    }

    /**
     * Sends the company id as a one-item list through submitTags; an empty id returns with no
     * request and no callback.
     */
    final void unfollowCompany(Activity activity, String id, Callback callback) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(id);
        SearchApiImpl.getInstance().submitTags(list, new DefaultCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator opened here is closed in each of the three outcome
                // handlers below.
                showLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                CommonUtils.showToast(R.string.net_work_err);
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                // Only this branch runs the callback; both error paths leave the item's state
                // untouched.
                callback.run();
                CommonUtils.showToast(R.string.cancel_follow_success);
                dismissLoading();
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                super.onErrorResponse(code, errorData);
                CommonUtils.showToast(R.string.handle_error);
                dismissLoading();
            }
        });
    }

    final void followCompany(Activity activity, String id, Callback callback) {
        // Delegates to CompanyFollowManager and runs the callback only when it reports success; a
        // false result changes nothing here.
        CompanyFollowManager.getInstance().follow(activity, id, true, new CompanyFollowManager.FollowCallback() {
            @Override
            public void onFollowResult(boolean result) {
                if (result) {
                    callback.run();
                }
            }
        });
    }

    // Invoked once a follow, unfollow or resume submission has succeeded.
    public interface Callback {
        void run();
    }
}
