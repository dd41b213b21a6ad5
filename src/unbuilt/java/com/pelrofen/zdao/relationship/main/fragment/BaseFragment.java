/*
 * Base fragment for a relation list tab. It holds one RelationListPresenter, a QuickAdapter and a
 * root view that is inflated once and reused across view recreation. onCreateView calls the
 * subclass hooks in a fixed order: initViews, createAdapter, bindAdapter, initLoadingViews. The
 * first page loads lazily, the first time the tab is both created and visible. After that, pages
 * come back through onDataLoaded and onMoreDataLoaded, and the next page is keyed by the create
 * time of the last row. EventBus events, login and account changes trigger full reloads or
 * single-row updates.
 */
package com.pelrofen.zdao.relationship.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.EditProfileActivity;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.relationship.main.RelationFragment;
import com.pelrofen.zdao.relationship.main.event.RelationItemEvent;
import com.pelrofen.zdao.relationship.main.event.RelationRefreshEvent;
import com.pelrofen.zdao.relationship.main.adapter.QuickAdapter;
import com.pelrofen.zdao.relationship.main.base.RelationListPresenter;
import com.pelrofen.zdao.relationship.main.base.RelationView;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.InnerLoadingView;
import com.pelrofen.zdao.view.LoadMoreView;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        RelationView {

    protected RecyclerView recyclerView;
    protected Handler handler;
    QuickAdapter adapter;
    View headerView;
    View footerView;
    View incompleteView;
    View noRecommendView;
    View completeView;
    protected Context context;
    protected View noMoreDataView;
    /**
     * Size of each requested page. A result shorter than this ends paging.
     */
    int pageSize = 10;
    int pageSizeLimit = 100;
    protected InnerLoadingView loadingView = null;
    private RelationListPresenter presenter;
    private String pendingKeyword;

    /**
     * Ensures that only one first load happens, whether onActivityCreated or setUserVisibleHint
     * gets there first.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        EventBus.getDefault().register(this);
        initPresenter(context);
        AccountManager2.getInstance().addListener(accountListener);
    }


    private void initPresenter(Context context) {
        presenter = new RelationListPresenter(context);
        presenter.attachView(this);
    }


    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call and then kept. Because the inflate passes no
        // parent, the view starts detached.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initViews(rootView);
            adapter = createAdapter();
            bindAdapter(adapter, recyclerView, hasLoadMore());
            initLoadingViews();
        }
        // A reused root may still sit in its old container. Android throws if a view with a parent
        // is added again, so it is removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // onDestroyView detaches the presenter, so it is attached again each time the view is
        // returned.
        if (presenter != null) {
            presenter.attachView(this);
        }
        return rootView;
    }

    protected abstract void initLoadingViews();

    protected abstract void initViews(View rootView);

    protected abstract QuickAdapter createAdapter();

    protected boolean hasLoadMore() {
        return false;
    }

    protected abstract int getLayoutId();

    protected void bindAdapter(QuickAdapter quickAdapter, RecyclerView recyclerView, boolean hasLoadMore) {
        // The load-more footer and callback are only installed for subclasses that return true
        // from hasLoadMore.
        if (hasLoadMore) {
            quickAdapter.setLoadMoreView(new LoadMoreView());
            quickAdapter.setOnLoadMoreListener(this, recyclerView);
        }
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Tapping a row starts a search with that person's id, and searchKeyword also
                // stores the id as the pending keyword.
                searchKeyword(quickAdapter.getData().get(position).getPersonId());
            }
        });
        quickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                RelationshipPerson person = quickAdapter.getData().get(position);
                onPersonAction(person);
                if (person != null) {
                    person.getPersonId();
                }
            }
        });
        recyclerView.setAdapter(quickAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads now if the tab is already visible. Otherwise setUserVisibleHint does the first
        // load later.
        if (getUserVisibleHint() && rootView != null) {
            if (!dataLoaded) {
                dataLoaded = true;
                loadFirstPage();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The first load runs only when the tab becomes visible to the user, is on screen and has
        // a view. If any check fails, the else branch runs: it calls super and reloads an already
        // loaded tab only when isAutoLoad is true.
        if (isVisibleToUser && isVisible() && rootView != null) {
            if (!dataLoaded) {
                dataLoaded = true;
                loadFirstPage();
            }
        } else {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser && dataLoaded) {
                loadIfNeeded();
            }
        }
    }

    private void loadIfNeeded() {
        if (isAutoLoad()) {
            loadFirstPage();
        }
    }

    /**
     * Returns false here, so showing an already loaded tab again does not refetch unless a
     * subclass overrides this.
     */
    protected boolean isAutoLoad() {
        return false;
    }

    @Override
    public void refreshEmptyView() {
        // The spinner shows only when there are no rows, no empty view is set and no load-more is
        // in progress.
        boolean loading = adapter != null &&
                adapter.getData().size() == 0 &&
                adapter.getEmptyViewCount() == 0 &&
                !adapter.isLoading();
        setLoading(loading);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loadingView == null) {
            return;
        }
        if (loading) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invite_alumnus:
                openInviteLink();
                break;
            case R.id.tv_invite_colleage:
                openInviteLink();
                break;
            case R.id.tv_complete_company:
                openEditProfile();
                break;
            case R.id.tv_complete_school:
                openCompleteSchool();
                break;
        }
    }

    private void openInviteLink() {
        WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getInviteLink());
    }

    private void openEditProfile() {
        EditProfileActivity.start(context);
    }

    private void openCompleteSchool() {
        Intent intent = WebViewActivity.getIntent(context, ApiUrls.WebUrls.getCompleteSchoolUrl(null));
        startActivity(intent);
    }

    protected void loadFirstPage() {
        // The first page always uses offset 0 and time 0, unlike load-more, which passes a time
        // cursor.
        requestPage(getPageId(), 0, pageSize, 0l);
    }

    public void searchKeyword(String keyword) {
        this.pendingKeyword = keyword;
        // Stores the keyword so that onResume can apply it to the presenter once this fragment
        // resumes.
        presenter.search(keyword);
    }

    public void requestPage(String pageId, int pageOffset, int limit, Long time) {
        requestPageInternal(pageId, pageOffset, limit, time, false);
    }

    public void requestPageInternal(String pageId, int pageOffset, int limit, Long time, boolean loadMore) {
        if (presenter != null) {
            // The loadMore flag goes to the presenter along with the cursor values. Nothing is
            // requested if the presenter is missing.
            presenter.loadPage(pageId, pageOffset, limit, time, loadMore);
        }

    }

    public void onPersonAction(RelationshipPerson person) {
        if (presenter != null) {
            presenter.handlePersonAction(getActivity(), person);
        }
    }

    protected void showNewData(List<RelationshipPerson> persons, QuickAdapter quickAdapter) {
        if (quickAdapter != null && recyclerView != null) {
            // Replaces all rows and scrolls to the top. A list shorter than pageSize also ends
            // paging. For example, 7 rows with a page size of 10 call loadMoreEnd. A null list
            // clears the rows but leaves paging as it was.
            quickAdapter.setNewData(persons);
            recyclerView.scrollToPosition(0);
            if (persons != null && persons.size() < pageSize) {
                quickAdapter.loadMoreEnd();
            }
        }
    }

    public void reloadData() {
        loadFirstPage();
    }

    @Override
    public void applyFilter(String jobFuncCode, String location, String jobIndustryCode, boolean showFilteredTip) {
        // Filters are forwarded only when this fragment is nested in a RelationFragment. Otherwise
        // the call does nothing.
        if (getParentFragment() != null && getParentFragment() instanceof RelationFragment) {
            ((RelationFragment) getParentFragment()).applyFilter(jobFuncCode, location, jobIndustryCode, showFilteredTip);
        }
    }

    @Override
    public void onDataLoaded(List<RelationshipPerson> persons) {
        showNewData(persons, adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        if (adapter == null)
            return;
        // Fewer rows than one page means nothing more exists. The end call is posted so it runs
        // after this callback returns, not inside it.
        if (adapter.getData().size() < pageSize) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd();
                }
            });
        } else if (CommonUtils.isNetworkAvailable() && adapter.getData().size() > 0) {
            requestPageInternal(getPageId(), 0, pageSize, adapter.getData().get(adapter.getData().size() - 1).getCreateTime(), true);
        } else {
            CommonUtils.showToast(R.string.network_err);
            // Marks this attempt as failed so the footer offers a retry instead of hanging.
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onMoreDataLoaded(List<RelationshipPerson> moreData) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        if (moreData == null || moreData.size() == 0) {
            adapter.loadMoreEnd();
        } else {
            // A page whose items are all already shown is dropped, and paging ends.
            if (adapter.getData().containsAll(moreData)) {
                adapter.loadMoreEnd();
                return;
            }
            // Scrolling is stopped before rows are inserted. A short page then ends paging, and a
            // full one leaves it open. For example, 4 new rows call loadMoreEnd, while 10 call
            // loadMoreComplete.
            recyclerView.stopScroll();
            if (moreData.size() < pageSize) {
                adapter.addData(moreData);
                adapter.loadMoreEnd();

            } else {
                adapter.addData(moreData);
                adapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void showNoRecommend() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        // The spinner is hidden first so that it does not cover the no-recommendations layout.
        setLoading(false);
        adapter.setEmptyView(R.layout.item_no_recommend, (ViewGroup) recyclerView.getParent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyword from a row tap is applied once on return and then cleared, so later resumes
        // do nothing.
        if (pendingKeyword == null) {
            return;
        }
        if (presenter != null) {
            presenter.applyKeyword(pendingKeyword);
        }
        pendingKeyword = null;
    }

    private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity accountEntity, int stateCode) {
            // Only state code 0 reloads the list. Every other code is ignored.
            if (stateCode == 0) {
                BaseFragment.this.reloadData();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationData(WebNotificationEvent event) {
        if (event == null) {
            return;
        }
        WebNotificationData data = event.getData();
        if (data == null) {
            return;
        }
        // Only company, education or work-experience changes reload the list. Other notifications
        // are ignored.
        if (data.isCompanyDetail() || data.isEducationChanged() || data.isWorkExperienceChanged()) {
            reloadData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(RelationRefreshEvent event) {
        loadFirstPage();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        if (event.isLogin()) {
            reloadData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItem(RelationItemEvent event) {
        if (adapter != null && !CommonUtils.isEmpty(adapter.getData())) {
            // Finds the first row with a matching person id, updates its status in place and
            // refreshes only that row, with the person as payload.
            for (int i = 0; i < adapter.getData().size(); i++) {
                RelationshipPerson person = adapter.getItem(i);
                if (person != null && TextUtils.equals(person.getPersonId(), event.getPersonId())) {
                    person.setRelationStatus(event.getRelationStatus());
                    adapter.notifyItemChanged(i, person);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate, so neither the bus nor the account manager
        // keeps calling into a destroyed fragment.
        EventBus.getDefault().unregister(this);
        AccountManager2.getInstance().removeListener(accountListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view is detached but kept for reuse by the next onCreateView, and the presenter
        // is detached until then.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public String getTitle() {
        return "BASE";
    }

    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }
}
