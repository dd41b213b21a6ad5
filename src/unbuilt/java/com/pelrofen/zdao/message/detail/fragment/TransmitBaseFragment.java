/*
 * Shared base for tabs that list people a card can be forwarded to; subclasses supply the type
 * string, the first-page load and paging. onCreate builds a TransmitPresenter bound to this view,
 * and onCreateView inflates the layout once, keeping rootView so later calls return the same tree.
 * The first load runs once, from onActivityCreated or setUserVisibleHint, whichever first sees the
 * tab visible with a view, guarded by dataLoaded. The presenter calls back onPersonsLoaded,
 * onMorePersonsLoaded and the invite methods, and tapping a person hands it to the host activity
 * as a result and closes it.
 */
package com.pelrofen.zdao.message.detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.retrofit.ApiConfig.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.message.detail.presenter.TransmitPresenter;
import com.pelrofen.zdao.message.detail.adapter.TransmitPersonAdapter;
import com.pelrofen.zdao.message.detail.view.TransmitView;
import com.pelrofen.zdao.relationship.main.RelationshipManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.CustomLoadMoreView;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.List;

public abstract class TransmitBaseFragment extends Fragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, TransmitView {
    protected RecyclerView recyclerView;
    protected TransmitPersonAdapter adapter;
    /**
     * Set up by initInviteViews and shown by subclasses as the adapter's empty view;
     * inviteTitleView is the one wired to onClick.
     */
    TextView inviteTitleView;
    TextView inviteDescriptionView;
    View inviteView;
    protected View noMoreDataView;

    protected Context context;

    private View rootView;
    /**
     * Set when the first page is requested so that later visibility changes do not load it again;
     * this class never resets it.
     */
    private boolean dataLoaded = false;

    /**
     * Page size sent to the presenter; a page with fewer rows than this ends paging.
     */
    protected int pageSize = 20;

    protected FloatLoadingView loadingView = null;

    protected TransmitPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext() is non-null here because a fragment is attached before onCreate runs.
        context = getContext();
        initPresenter(this.context);
        // Only the friend tab registers the presenter with RelationshipManager, so only that tab's
        // presenter receives what the manager reports.
        if ("TYPE_FRIEND".equals(getType())) {
            RelationshipManager.getInstance().registerCallback(presenter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and reused when the fragment's view is recreated;
        // onDestroyView detaches it from its old parent so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initViews(rootView);
            adapter = createAdapter();
            // initViews must run first, since setupAdapter, createHeaderView and initInviteViews
            // all use recyclerView.
            setupAdapter(adapter, recyclerView, hasInviteEmpty());
            adapter.setHeaderView(createHeaderView());
            initInviteViews();
        }
        return rootView;
    }

    /**
     * Subclasses return true to enable the load-more footer and listener in setupAdapter.
     */
    protected boolean hasInviteEmpty() {
        return false;
    }

    private void initPresenter(Context context) {
        presenter = new TransmitPresenter(context);
        presenter.attachView(this);
    }

    private View createHeaderView() {
        return LayoutInflater.from(context).inflate(R.layout.item_divider_10dp,
                (ViewGroup) recyclerView.getParent(), false);
    }

    protected void setupAdapter(TransmitPersonAdapter adapter, RecyclerView recyclerView, boolean hasInviteEmpty) {
        if (recyclerView != null && adapter != null) {
            // Without this, load-more never fires and only the first page is shown.
            if (hasInviteEmpty) {
                adapter.setLoadMoreView(new CustomLoadMoreView());
                adapter.setOnLoadMoreListener(this, recyclerView);
            }
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent();
                    // Skips the click when position is past the end of the data.
                    if (adapter != null && adapter.getData().size() > position) {
                        RelationshipPerson relationshipPerson = (RelationshipPerson) adapter.getData().get(position);
                        if ("TYPE_FRIEND".equals(getType())) {
                            LogAgent.action("forward_colleague", "click_friend");
                        } else if ("TYPE_COLLEAGUE".equals(getType())) {
                            LogAgent.action("forward_colleague", "click_colleague");
                            // Colleague entries get the current company name before they are
                            // returned.
                            relationshipPerson.setCompany(AccountManager2.getInstance().getCompanyName());
                        }
                        // The chosen person goes back under the "SELECT_CARD" extra with RESULT_OK
                        // and the activity closes; with no activity attached, nothing further
                        // happens.
                        intent.putExtra("SELECT_CARD", relationshipPerson);
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a tab that is already visible when its activity is created: the earlier hint
        // could not load because rootView or visibility was missing then.
        if (getUserVisibleHint() && rootView != null && !dataLoaded) {
            dataLoaded = true;
            loadFirstPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // First time the tab is visible while its view exists and is shown: load the first page
        // once.
        if (isVisibleToUser && isVisible() && rootView != null && !dataLoaded) {
            dataLoaded = true;
            loadFirstPage();
        } else {
            super.setUserVisibleHint(isVisibleToUser);
            // Later returns to the tab reload only when isAutoLoad is true; the base returns
            // false.
            if (isVisibleToUser && dataLoaded) {
                loadIfVisible();
            }
        }
    }

    protected boolean isAutoLoad() {
        return false;
    }

    // Reloads when the tab becomes visible again, if the subclass asks for it.
    private void loadIfVisible() {
        if (isAutoLoad()) {
            loadFirstPage();
        }
    }

    protected abstract void loadFirstPage();

    @Override
    public void updateEmptyState() {
        // Shows the loading indicator only when the list has no rows, no empty view is set and no
        // load-more is running; if any of those fails, it is hidden.
        boolean hasNoData = adapter != null && adapter.getData().size() == 0 && adapter.getEmptyViewCount() == 0 && !adapter.isLoading();
        setLoading(hasNoData);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Layouts without a loading_view leave this null, and the call does nothing.
        if (loadingView != null) {
            if (isLoading) {
                loadingView.showLoading();
            } else {
                loadingView.hideLoading();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the invite title is handled; it opens the invite page and logs which tab it came
        // from.
        switch (v.getId()) {
            case R.id.tv_invite:
                openInviteWeb();
                if ("TYPE_FRIEND".equals(getType())) {
                    LogAgent.action("forward_colleague", "click_invite", LogAgent.json().add("from", "friend").get());
                } else if ("TYPE_COLLEAGUE".equals(getType())) {
                    LogAgent.action("forward_colleague", "click_invite", LogAgent.json().add("from", "colleague").get());
                }
                break;
        }
    }

    private void openInviteWeb() {
        WebViewActivity.startUrl(getActivity(), ApiUrls.getInviteUrl());
    }

    protected TransmitPersonAdapter createAdapter() {
        return new TransmitPersonAdapter(R.layout.item_person_transmit, null, context, getType());
    }

    protected void initInviteViews() {
        // Inflated against the list's parent with attachToRoot false, so layout params fit that
        // parent without adding the views to it.
        noMoreDataView = LayoutInflater.from(context).inflate(R.layout.item_no_more_data,
                (ViewGroup) recyclerView.getParent(), false);
        inviteView = LayoutInflater.from(context).inflate(R.layout.item_transmit_invite,
                (ViewGroup) recyclerView.getParent(), false);
        inviteTitleView = (TextView) inviteView.findViewById(R.id.tv_invite);
        inviteDescriptionView = (TextView) inviteView.findViewById(R.id.tv_description);
        inviteTitleView.setOnClickListener(this);
    }

    /**
     * Tab label; subclasses return a string resource.
     */
    public String getTitle() {
        return "BASE";
    }

    protected void initViews(View root) {
        loadingView = (FloatLoadingView) root.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    protected int getLayoutId() {
        return R.layout.fragment_transmit_card;
    }

    protected abstract void loadData(boolean loadMore);

    protected void showPersons(List<RelationshipPerson> persons, TransmitPersonAdapter adapter) {
        // Ignored before the views exist; persons must not be null because its size is read.
        if(adapter != null && recyclerView != null) {
            adapter.setNewData(persons);
            recyclerView.scrollToPosition(0);
            // A short first page ends paging at once: with pageSize 20, 13 rows call loadMoreEnd,
            // while 20 rows leave load-more active.
            if (persons.size() < pageSize) {
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void onPersonsLoaded(List<RelationshipPerson> persons) {
        setLoading(false);
        showPersons(persons, adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        // Without a network the request is skipped and loadMoreFail marks the pending load as
        // failed.
        if (CommonUtils.isNetworkAvailable(context)) {
            loadData(true);
        } else {
            Toast.makeText(context, R.string.network_err, Toast.LENGTH_LONG).show();
            if (adapter != null) {
                adapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onMorePersonsLoaded(List<RelationshipPerson> persons) {
        if(adapter != null) {
            // Three outcomes with pageSize 20: null or 0 rows end paging, 7 rows are appended and
            // then paging ends, and 20 rows are appended with the footer waiting for the next
            // request.
            if (persons == null || persons.size() == 0) {
                adapter.loadMoreEnd();
            } else if (persons.size() < pageSize) {
                adapter.addData(persons);
                adapter.loadMoreEnd();
            } else {
                adapter.addData(persons);
                adapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            // Needed because onCreateView returns the same cached view, which cannot be added to a
            // new parent while it still has one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters for every type, though only the friend tab registered in onCreate.
        RelationshipManager.getInstance().unregisterCallback(presenter);
    }
}
