/*
 * Shows one of two lists in a digital-profile tab, chosen by the type argument: companies for type
 * 1 or jobs for type 2, each entry wrapped as a KnowsItem for KnowsAdapter. Becoming visible, a
 * new keyword through showMessage and the adapter's load-more requests all lead to one of three
 * loaders. With no keyword, companies come from a cursor-paged recommendation feed; with a
 * keyword, they come from a search paged by item offset. Jobs come from a search paged by page
 * index. Taps open detail screens, follow or unfollow companies, or run the resume check before
 * sending, and FollowEvent posts keep the shown follow flags current.
 */
package com.pelrofen.zdao.me.digital.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.PagedListData;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager;
import com.pelrofen.zdao.enterprise.employeelist.EmployeeListActivity;
import com.pelrofen.zdao.enterprise.jobs.JobDetailActivity;
import com.pelrofen.zdao.eventbus.FollowEvent;
import com.pelrofen.zdao.home.main.view.ActionPopup;
import com.pelrofen.zdao.me.digital.adapter.KnowsAdapter;
import com.pelrofen.zdao.me.digital.adapter.KnowsAdapter.KnowsItem;
import com.pelrofen.zdao.me.digital.entities.KnowsCompanyEntity;
import com.pelrofen.zdao.me.digital.entities.KnowsCompanyEntity.CompanyItem;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.uploadcontact.ui.UserRadarActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.view.LoadMoreView2;
import com.pelrofen.zdao.view.ResumePostConfirmDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter calls onLoadMoreRequested when the list nears its end, so this class is also the
 * paging listener for whichever loader is active.
 */
public class KnowsPeopleFragment extends BaseDigitalListFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Holds 1 for companies or 2 for jobs, copied from the arguments in onCreate; any other value
     * makes refresh, load-more and click handling do nothing.
     */
    int listType;
    KnowsAdapter adapter;
    /**
     * Empty or null means the company list uses the recommendation feed; otherwise it uses keyword
     * search. The job search always receives this value as its query.
     */
    String searchKeyword;
    /**
     * Static, so one cursor and one timestamp are shared by every instance of this fragment. A
     * refresh resets them to "0" and "", and each successful feed response replaces them.
     */
    static String startCursor = "";
    static String timeStamp = "";

    /**
     * Identifier of the current search session, regenerated on each first-page company search or
     * job load and passed along when a job detail screen opens.
     */
    String requestId;
    /**
     * Means different things per loader: company search keeps a running item count here, while job
     * loading keeps a zero-based page index.
     */
    int offset = 0;

    /**
     * The type goes into the arguments rather than a field, so onCreate can read it back; creating
     * the fragment any other way leaves getArguments() empty.
     */
    public static KnowsPeopleFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        KnowsPeopleFragment fragment = new KnowsPeopleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment built without them has no Bundle to
        // read here.
        listType = getArguments().getInt("type");

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no data, and the first refresh fills it. Registering on EventBus
        // here lets onFollowCompanyEvent receive follow changes made on other screens.
        adapter = new KnowsAdapter(null, listType);
        bindAdapter(this, adapter);
        EventBus.getDefault().register(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KnowsItem item = (KnowsItem) adapter.getItem(position);
                // A row tap opens the company page for the company list, or the job page for the
                // job list, with the current search requestId.
                if (1 == listType) {
                    CompanyItem companyItem = (CompanyItem) item.data;
                    CompanyDetailActivity.start(getActivity(), companyItem.getId());

                } else if (2 == listType) {
                    SearchJob.JobInfo jobInfo = (SearchJob.JobInfo) item.data;
                    JobDetailActivity.start(getActivity(), jobInfo, requestId);

                }

            }
        });
        // Child taps differ by list type: company rows handle the more button, the follow label
        // and the recommendation note, and job rows handle the send-resume button and the more
        // button.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                KnowsItem item = (KnowsItem) adapter.getItem(position);
                int viewId = view.getId();
                if (1 == listType) {
                    CompanyItem companyItem = (CompanyItem) item.data;

                    if (viewId == R.id.iv_more) {
                        // Popup positions map to the switch cases below: 0 toggles the follow, 1
                        // opens the company page, 2 opens similar companies and 3 opens the
                        // employee list. The first label reflects the item's current isMonitor
                        // value.
                        ArrayList<Pair<String, String>> menuItems = new ArrayList<Pair<String, String>>(4);
                        if (companyItem.getIsMonitor() == 1) {
                            menuItems.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "取消关注"));
                        } else {
                            menuItems.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "关注"));
                        }
                        menuItems.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_zhuye), "查看公司主页"));
                        menuItems.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_xiangsigongsi), "查看类似公司"));
                        menuItems.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_yuangong), "查看公司员工"));


                        ActionPopup.show(view, menuItems, new ActionPopup.OnMenuItemSelectListener() {
                            @Override
                            public void onItemSelected(int pos) {
                                switch (pos) {
                                    case 0:
                                        // Case 0 decides by the label text now in slot 0, not by
                                        // isMonitor, and onDone rewrites that label, so the same
                                        // list stays correct for the next toggle.
                                        if (menuItems.get(0).second.equals("取消关注")) {
                                            unfollowCompany(getActivity(), companyItem.getId(), new ActionCallback() {
                                                @Override
                                                public void onDone() {
                                                    menuItems.set(0, new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "关注"));
                                                    companyItem.setIsMonitor(0);
                                                    try {
                                                        // The row may be scrolled away or recycled, so the
                                                        // view is looked up by position; a null or
                                                        // non-TextView result fails the instanceof check,
                                                        // and the update is skipped.
                                                        View viewByPosition = adapter.getViewByPosition(position, R.id.tv_follow_state);
                                                        if (viewByPosition instanceof TextView) {
                                                            TextView followState = (TextView) viewByPosition;
                                                            followState.setText(R.string.state_follow);
                                                            followState.setTextColor(followState.getContext().getResources().getColor(R.color.color_5F5F5F));
                                                            followState.setSelected(false);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            followCompany(getActivity(), companyItem.getId(), new ActionCallback() {
                                                @Override
                                                public void onDone() {
                                                    menuItems.set(0, new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "取消关注"));
                                                    companyItem.setIsMonitor(1);
                                                    try {
                                                        // Same lookup as the unfollow branch, this time
                                                        // switching the row's label to the following style
                                                        // and the selected state.
                                                        View viewByPosition = adapter.getViewByPosition(position, R.id.tv_follow_state);
                                                        if (viewByPosition instanceof TextView) {
                                                            TextView followState = (TextView) viewByPosition;
                                                            followState.setText(R.string.state_following);
                                                            followState.setTextColor(followState.getContext().getResources().getColor(R.color.color_FF_4B_31));
                                                            followState.setSelected(true);

                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        }
                                        break;
                                    case 1:
                                        CompanyDetailActivity.start(getActivity(), companyItem.getId());
                                        break;
                                    case 2:
                                        RecmdDataActivity.start(getActivity(), "similar_company", companyItem.getId());
                                        break;
                                    case 3:
                                        EmployeeListActivity.start(getActivity(), companyItem.getId());
                                        break;


                                }

                            }
                        });

                    } else if (viewId == R.id.tv_follow_state) {
                        // A direct tap on the follow label toggles by the model's isMonitor. The
                        // tapped view itself is restyled only after the request reports success
                        // through onDone.
                        final TextView followView = (TextView) view;
                        if (companyItem.getIsMonitor() == 1) {
                            unfollowCompany(getActivity(), companyItem.getId(), new ActionCallback() {
                                @Override
                                public void onDone() {
                                    followView.setText(R.string.state_follow);
                                    followView.setTextColor(followView.getContext().getResources().getColor(R.color.color_5F5F5F));
                                    followView.setSelected(false);
                                    companyItem.setIsMonitor(0);

                                }
                            });
                        } else {
                            followCompany(getActivity(), companyItem.getId(), new ActionCallback() {

                                @Override
                                public void onDone() {
                                    followView.setText(R.string.state_following);
                                    followView.setTextColor(followView.getContext().getResources().getColor(R.color.color_FF_4B_31));
                                    followView.setSelected(true);
                                    companyItem.setIsMonitor(1);

                                }
                            });
                        }

                    } else if (viewId == R.id.view_recommend_note) {

                        // The recommendation note opens the contact radar only when
                        // hasContactPermission passes; otherwise the tap does nothing and shows no
                        // prompt.
                        if (hasContactPermission()) {
                            openUserRadar(companyItem.getId(), companyItem.getName());
                        }
                    }

                } else if (2 == listType) {
                    final SearchJob.JobInfo job = (SearchJob.JobInfo) item.data;
                    if (viewId == R.id.tv_send_cv) {
                        // The button is disabled only after a resume has actually been submitted,
                        // because onDone reaches here only from submitResume's success path.
                        checkResumeBeforeSend(view, job.getJobId(), new ActionCallback() {
                            @Override
                            public void onDone() {
                                ((TextView) view).setText(R.string.knows_job_had_send_cv);
                                view.setClickable(false);
                                view.setEnabled(false);
                            }


                        });
                    } else if (viewId == R.id.iv_more) {

                        // The job menu has two entries: slot 0 follows or unfollows the job's
                        // company, and slot 1 opens the job detail. Here the choice in case 0 is
                        // made from job.getIsMonitor(), and no row view is updated.
                        ArrayList<Pair<String, String>> menuItems = new ArrayList<Pair<String, String>>(4);
                        if (job.getIsMonitor() == 1) {
                            menuItems.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "取消关注"));
                        } else {
                            menuItems.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "关注该公司"));

                        }
                        menuItems.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_zhuye), "查看职位详情"));


                        ActionPopup.show(view, menuItems, new ActionPopup.OnMenuItemSelectListener() {
                            @Override
                            public void onItemSelected(int pos) {
                                switch (pos) {
                                    case 0:
                                        if (job.getIsMonitor() == 1) {
                                            unfollowCompany(getActivity(), job.getCompanyId(), new ActionCallback() {
                                                @Override
                                                public void onDone() {
                                                    menuItems.set(0, new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "关注"));
                                                    job.setIsMonitor(0);

                                                }
                                            });
                                        } else {
                                            followCompany(getActivity(), job.getCompanyId(), new ActionCallback() {
                                                @Override
                                                public void onDone() {
                                                    menuItems.set(0, new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "取消关注"));
                                                    job.setIsMonitor(1);
                                                }
                                            });

                                        }
                                        break;
                                    case 1:
                                        JobDetailActivity.start(getActivity(), job, requestId);
                                        break;


                                }

                            }
                        });


                    }


                }
            }
        });
        // Sets the footer view that the adapter shows while loading more items, at the end of the
        // list, or after a failure.
        adapter.setLoadMoreView(new LoadMoreView2());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Together with onResume, this loads data as soon as the fragment is both visible and
        // resumed, whichever of the two happens last.
        if (isVisibleToUser && isResumed()) {
            refreshData();

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            refreshData();
        }
    }

    /**
     * Always reloads from the first page: the company list picks the feed or the search by whether
     * a keyword is set, and the job list always reloads jobs. The matching empty-state text is set
     * first.
     */
    public void refreshData() {
        if (1 == listType) {
            setEmptyText(R.string.knows_introduce_company_empty);
            if (TextUtils.isEmpty(searchKeyword)) {
                loadCompanies(false);
            } else {
                loadSearchCompanies(false);
            }

        } else if (2 == listType) {
            setEmptyText(R.string.knows_introduce_job_empty);
            loadJobs(false);
        }
    }


    /**
     * A refresh restarts the feed at cursor "0" with no timestamp. A load-more sends the values
     * saved from the last response, so calls must follow the order in which responses arrived.
     */
    private void loadCompanies(final boolean loadMore) {
        if (!loadMore) {
            startCursor = "0";
            timeStamp = "";
        }
        RecommendApi.getInstance().getKnowsCompanies(startCursor, timeStamp, new ApiCallback<KnowsCompanyEntity>() {
            @Override
            public void onSuccess(BaseEntity<KnowsCompanyEntity> baseEntity) {
                super.onSuccess(baseEntity);
                KnowsCompanyEntity entity = baseEntity.getData();
                // A null payload leaves the cursor and timestamp unchanged, and showCompanies then
                // ends paging.
                if (entity != null) {
                    timeStamp = entity.getTimeStamp();
                    startCursor = entity.getStart();
                }
                showCompanies(entity, loadMore);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                CommonUtils.showToast(R.string.net_work_err);
                // A failed refresh only shows the toast and leaves the current list as it is; only
                // a failed load-more tells the adapter, which then offers a retry.
                if (loadMore) {
                    adapter.loadMoreFail();
                }

            }

        });
    }

    private void showCompanies(KnowsCompanyEntity entity, boolean loadMore) {

        // A null or empty page ends paging. On a refresh it also clears the list so the empty text
        // appears, while on a load-more it keeps the rows already shown.
        if (entity == null || CommonUtils.isEmpty(entity.getCompany_list())) {
            adapter.loadMoreEnd();
            if (!loadMore) {
                adapter.setNewData(null);
            }
        } else {
            adapter.loadMoreComplete();
            List<KnowsItem> list = new ArrayList<>();
            // Null entries are skipped, and each company is wrapped as a type-1 KnowsItem for the
            // adapter.
            for (CompanyItem info : entity.getCompany_list()) {
                if (info == null) {
                    continue;
                }
                KnowsItem item = new KnowsItem(1, info);
                list.add(item);

            }
            if (loadMore) {
                adapter.addData(list);
            } else {
                adapter.setNewData(list);
                // After a fresh first page, this turns off load-more when the rows don't fill the
                // screen, so a short list does not request a second page at once.
                adapter.disableLoadMoreIfNotFullPage();

            }
        }
    }


    private void loadSearchCompanies(final boolean loadMore) {
        // A refresh starts a new search session id and resets the item offset to 0; a load-more
        // keeps both, so the server continues the same session.
        if (!loadMore) {
            requestId = IdGenerator.generate();
            offset = 0;
        }
        JsonObject filters = new Gson().fromJson("", JsonObject.class);
        CompanyApi.getInstance().searchCompanies(filters, searchKeyword, offset, null, requestId, new ApiCallback<SearchCompany>() {
            @Override
            public void onSuccess(BaseEntity<SearchCompany> baseEntity) {
                super.onSuccess(baseEntity);
                SearchCompany search = baseEntity.getData();
                showSearchCompanies(search, loadMore);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // As with the feed, a failed first-page search leaves the list unchanged, and only
                // a load-more failure is reported to the adapter.
                if (loadMore) {
                    adapter.loadMoreFail();
                }
            }

        });
    }

    private void showSearchCompanies(PagedListData<CompanyInfo> search, boolean loadMore) {
        // As in the other two loaders, a null or empty item list ends paging here.
        if (search == null || CommonUtils.isEmpty(search.getItems())) {
            adapter.loadMoreEnd();
            if (!loadMore) {
                adapter.setNewData(null);
            }
        } else {
            adapter.loadMoreComplete();
            // The offset grows by the raw size of the returned list, nulls included. For example,
            // pages of 20 and then 15 items move it from 0 to 20 to 35, and the next request
            // starts at 35.
            offset += search.getItems().size();
            List<KnowsItem> list = new ArrayList<>();
            for (CompanyInfo info : search.getItems()) {
                if (info == null) {
                    continue;
                }
                // Search results are converted into the same CompanyItem model the feed uses, so
                // the adapter and click handlers treat both sources alike. The recommendation note
                // is taken from the relationship info when present, otherwise it is null.
                CompanyItem item = new CompanyItem();
                item.id = info.getId();
                item.name = info.getName();
                item.isMonitor = info.getIsMonitor();
                item.logoUrl = info.getLogo();
                item.business = info.getBusiness();
                item.recommendNote = info.getRenmaiInfo() == null ? null : info.getRenmaiInfo().getConnectionNote();
                KnowsItem knowsItem = new KnowsItem(1, item);
                list.add(knowsItem);
            }
            if (loadMore) {
                adapter.addData(list);
            } else {
                adapter.setNewData(list);
                adapter.disableLoadMoreIfNotFullPage();

            }

        }
    }

    /**
     * Receives follow changes posted on the event bus, on the main thread because it updates the
     * adapter. Only the first row whose company id matches is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCompanyEvent(FollowEvent event) {
        List<KnowsItem> list = adapter.getData();
        if (list != null) {
            try {
                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).data instanceof CompanyItem) {
                            CompanyItem item = (CompanyItem) (list.get(i).data);
                            // Job rows hold JobInfo, not CompanyItem, so they are skipped here.
                            // Any exception during the scan is caught and printed, and the event
                            // is then dropped.
                            if (item.getId().equals(event.companyId)) {
                                item.setIsMonitor(event.isFollowed ? 1 : 0);
                                // The row's wrapper is replaced with the same type and the updated
                                // item, and the whole list is redrawn.
                                list.set(i, new KnowsItem(list.get(i).type, item));
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }


        }
    }

    private void loadJobs(final boolean loadMore) {
        // The page index is advanced before the request. With 20 per page, a refresh asks for
        // items 0 to 19, and after two load-mores the index is 2, so the request starts at 40.
        if (!loadMore) {
            requestId = IdGenerator.generate();
            offset = 0;
        } else {
            offset++;
        }
        // jobs are paged by page index, 20 per page
        CompanyApi.getInstance().searchJobs(searchKeyword, offset * 20, 20, null, null, requestId, null, new ApiCallback<SearchJob>() {
            @Override
            public void onSuccess(BaseEntity<SearchJob> baseEntity) {
                SearchJob searchJob = baseEntity.getData();
                showJobs(searchJob, loadMore);

            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                if (loadMore) {
                    // On a failed load-more the index steps back, so the adapter's retry asks for
                    // the same page again instead of skipping one.
                    offset--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void showJobs(SearchJob job, boolean loadMore) {

        // Like showCompanies, except the offset was already moved in loadJobs; each job becomes a
        // type-2 KnowsItem, and null entries are skipped.
        if (job == null || CommonUtils.isEmpty(job.getItems())) {
            adapter.loadMoreEnd();
            if (!loadMore) {
                adapter.setNewData(null);
            }
        } else {
            adapter.loadMoreComplete();
            List<KnowsItem> list = new ArrayList<>();
            for (SearchJob.JobInfo info : job.getItems()) {
                if (info == null) {
                    continue;
                }
                KnowsItem item = new KnowsItem(2, info);
                list.add(item);
            }
            if (loadMore) {
                adapter.addData(list);
            } else {
                adapter.setNewData(list);
                adapter.disableLoadMoreIfNotFullPage();
            }
        }
    }

    /**
     * Run by the follow, unfollow and resume helpers only after their action succeeds, so the
     * caller can update its row and model.
     */
    public interface ActionCallback {
        void onDone();
    }

    private void unfollowCompany(final Activity activity, final String companyId, final ActionCallback callback) {
        // An empty company id returns at once: no request is made, no loading indicator appears,
        // and the callback never runs.
        if (TextUtils.isEmpty(companyId)) return;
        List<String> list = new ArrayList<>();
        list.add(companyId);
        // Sends a single-id list. The loading indicator shown in onStart is dismissed on each of
        // the three outcomes, and on success the callback runs before the tip.
        CompanyApi.getInstance().unfollowCompanies(list, new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                callback.onDone();
                CommonUtils.showTip(R.string.cancel_follow_success);
                dismissLoading();

            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                CommonUtils.showTip(R.string.net_work_err);
                dismissLoading();
            }

            @Override
            public void onApiError(int error, ErrorData data) {
                super.onApiError(error, data);
                CommonUtils.showTip(R.string.handle_error);
                dismissLoading();
            }
        });


    }

    /**
     * Delegates to CompanyFollowManager and runs the callback only when it reports success; on
     * failure nothing is updated here.
     */
    private void followCompany(final Activity activity, final String companyId, final ActionCallback callback) {
        CompanyFollowManager.getInstance().follow(activity, companyId, true, new CompanyFollowManager.FollowCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    callback.onDone();
                }
            }
        });
    }

    protected void openUserRadar(String companyID, String companyName) {
        // An empty id is logged and shown as a toast instead of opening the radar screen.
        if (TextUtils.isEmpty(companyID)) {
            LogUtil.error("Search-Recmd", "Company-ID-Invalid");
            CommonUtils.toastMessage("Company-ID-Invalid");

            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_COMPANY_NAME", companyName);
        bundle.putString("EXTRA_COMPANY_ID", companyID);
        bundle.putString("EXTRA_SEARCH_CATEGORY", "company");
        UserRadarActivity.start(getActivity(), bundle);
    }

    /**
     * Both conditions are required: the READ_CONTACTS permission and account type 1. A denied
     * permission is not requested from here.
     */
    protected boolean hasContactPermission() {
        return CommonUtils.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                && AccountManager.getInstance().getAccountType() == 1;
    }

    /**
     * Asks the server for the user's resume status and then chooses between three outcomes; the
     * callback is passed on and runs only if a resume is later submitted.
     */
    private void checkResumeBeforeSend(final View view, final String jobId, final ActionCallback callback) {
        YemaiApiClient.getInstance().checkResume(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> result) {
                super.onSuccess(result);
                JsonObject pairInit = result.getData();
                if (pairInit != null) {
                    JsonElement element = pairInit.get("resume");
                    // A missing field counts as 0. For example, resume=1 with no resume_completed
                    // field gives 0, so the complete-your-resume dialog is shown. A null payload
                    // shows nothing at all.
                    int resume = 0;
                    if (element != null) {
                        resume = element.getAsInt();
                    }

                    element = pairInit.get("resume_completed");
                    int resumeCompleted = 0;
                    if (element != null) {
                        resumeCompleted = element.getAsInt();
                    }
                    // no resume yet -> create it; incomplete -> finish it; otherwise confirm sending
                    if (resume == 0) {
                        showCreateResumeDialog(jobId);
                    } else {
                        if (resumeCompleted == 0) {
                            showCompleteResumeDialog(jobId);
                        } else {
                            // Only a complete, existing resume reaches the confirm dialog, and
                            // only its post action submits the resume to the job.
                            ResumePostConfirmDialog confirmDialog = new ResumePostConfirmDialog(getActivity(), new ResumePostConfirmDialog.PostConfirmListener() {
                                @Override
                                public void onPost() {
                                    submitResume(jobId, callback);
                                }

                                @Override
                                public void onPreview() {

                                }
                            });

                            // The dialog is attached to the root of the tapped button's window, so
                            // it appears at the bottom of the whole screen rather than inside the
                            // row.
                            confirmDialog.showAtBottom(view.getRootView());
                        }

                    }

                }
            }

            @Override
            public void onError(Context context, int code, ErrorData error) {
                super.onError(context, code, error);
                LogUtil.error("resumeCheck", "msg:error" + error.getErrCode() + ":" + error.getMessage());
            }
        });


    }

    /**
     * The confirm button opens the resume web page for this job; cancel simply closes the dialog.
     */
    private void showCreateResumeDialog(final String jobId) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage("您还没有创建简历")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getResumeUrl(jobId), false, false, true, null);

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Shown when a resume exists but resume_completed is 0; it opens the same resume page for this
     * job as the create dialog does.
     */
    private void showCompleteResumeDialog(final String jobId) {

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage("您的简历信息不全，需完善后才能投递")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getResumeUrl(jobId), false, false, true, null);
                    }
                })
                .create();
        dialog.show();

    }

    private void submitResume(String jobId, final ActionCallback callback) {
        // An empty job id sends nothing and never runs the callback, so the send button stays
        // enabled.
        if (!TextUtils.isEmpty(jobId)) {
            YemaiApiClient.getInstance().submitResumeToJob(jobId, new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(BaseEntity<JsonObject> result) {
                    super.onSuccess(result);
                    callback.onDone();
                }

                @Override
                public void onError(Context context, int errCode, ErrorData errData) {
                    super.onError(context, errCode, errData);
                    // Error code -40 shows the post_job_closed tip; any other code shows the
                    // general handle_error tip, and both cases are logged.
                    if (errData.getErrCode() == -40) {
                        CommonUtils.showTip(R.string.post_job_closed);
                    } else {
                        CommonUtils.showTip(R.string.handle_error);
                    }

                    LogUtil.error("submitResume", "msg:error" + errData.getErrCode() + ":" + errData.getMessage());
                }
            });

        }


    }

    /**
     * Receives a search keyword, stores it and reloads from the first page, following the same
     * branching as refreshData. The keyword stays in place for later load-more and visibility
     * refreshes.
     */
    @Override
    public void showMessage(String message) {
        searchKeyword = message;
        if (1 == listType) {
            setEmptyText(R.string.knows_introduce_company_empty);
            if (TextUtils.isEmpty(searchKeyword)) {
                loadCompanies(false);
            } else {
                loadSearchCompanies(false);
            }

        } else if (2 == listType) {
            setEmptyText(R.string.knows_introduce_job_empty);
            loadJobs(false);
        }

    }


    @Override
    public void onLoadMoreRequested() {
        // Continues whichever source the current keyword selects. The keyword must not change
        // between a refresh and its load-mores, or a page from one source would be appended to the
        // other's list.
        if (1 == listType) {
            if (TextUtils.isEmpty(searchKeyword)) {
                loadCompanies(true);
            } else {
                loadSearchCompanies(true);
            }

        } else if (2 == listType) {
            loadJobs(true);
        }
    }
}
