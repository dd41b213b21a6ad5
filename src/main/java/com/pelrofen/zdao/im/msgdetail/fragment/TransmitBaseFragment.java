/*
 * Shows a list of people to pick one and hand back to the hosting activity as its result. onCreate
 * builds a TransmitPresenter and attaches this fragment as its view; friend-type fragments also
 * register that presenter with RelationshipManager until onDestroy. The root view, adapter and
 * invite views are built once and reused when the view is recreated, and the presenter is
 * reattached each time. The first load runs once, from onActivityCreated or setUserVisibleHint,
 * whichever first sees a visible fragment with a view. Subclasses supply the loading steps, while
 * the presenter reports back through onDataLoaded and onMoreDataLoaded.
 */
package com.pelrofen.zdao.im.msgdetail.fragment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.im.msgdetail.activity.TransmitPresenter;
import com.pelrofen.zdao.im.msgdetail.activity.TransmitView;
import com.pelrofen.zdao.im.msgdetail.adapter.TransmitPersonAdapter;
import com.pelrofen.zdao.relationship.main.RelationshipManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.LoadMoreView;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.List;

public abstract class TransmitBaseFragment extends Fragment implements View.OnClickListener, BaseQuickAdapter
        .RequestLoadMoreListener, TransmitView {

    protected Context context;
    protected TransmitPresenter presenter;
    protected TransmitPersonAdapter adapter;
    protected RecyclerView recyclerView;
    protected View noMoreDataView;

    View inviteView;
    TextView inviteButton;
    TextView descriptionText;
    private View rootView;
    /**
     * Set before loadInitialData is called so that the first load runs only once across
     * onActivityCreated and setUserVisibleHint; later visibility changes go through loadIfVisible
     * instead.
     */
    private boolean dataLoaded = false;

    /**
     * Page length. A page shorter than this ends paging, for example 12 items against 20 calls
     * loadMoreEnd.
     */
    protected int pageSize = 20;

    protected FloatLoadingView loadingView = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for adapter creation and view inflation, so it must be set before onCreateView
        // runs.
        context = getContext();
        initPresenter(context);
        // Only friend fragments register with RelationshipManager, but onDestroy unregisters for
        // every type.
        if ("TYPE_FRIEND".equals(getType())) {
            RelationshipManager.getInstance().register(presenter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree and adapter survive onDestroyView, so a recreated view reuses them rather
        // than reloading.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), null);
            bindViews(rootView);
            adapter = createAdapter();
            // Must follow bindViews, because setupAdapter and initInviteViews both need
            // recyclerView and its parent.
            setupAdapter(adapter, recyclerView, isLoadMoreEnabled());
            adapter.setHeaderView(createDividerView());
            initInviteViews();
        }
        // onDestroyView detaches the presenter, so it is attached again here every time the view
        // is handed out.
        if (presenter != null) {
            presenter.attachView(this);
        }
        return rootView;
    }

    private void initPresenter(Context context) {
        presenter = new TransmitPresenter(context);
        presenter.attachView(this);
    }

    private View createDividerView() {
        return LayoutInflater.from(context).inflate(R.layout.item_divider_10dp,
                (ViewGroup) recyclerView.getParent(), false);
    }

    protected void setupAdapter(TransmitPersonAdapter adapter, RecyclerView recyclerView,
                                boolean loadMore) {
        // With either missing, nothing is wired, including the click handler and the adapter
        // itself.
        if (recyclerView == null || adapter == null) {
            return;
        }

        if (loadMore) {
            adapter.setLoadMoreView(new LoadMoreView());
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
        // Tapping a child view of a row finishes the activity with RESULT_OK, returning the person
        // under SELECT_CARD and a type of friend or colleague.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // A stale position past the end of the data is ignored.
                if (adapter == null || adapter.getData().size() <= position)
                    return;
                RelationshipPerson person = (RelationshipPerson) adapter.getData().get(position);
                if ("TYPE_FRIEND".equals(getType())) {
                    intent.putExtra("type", "friend");
                } else if ("TYPE_COLLEAGUE".equals(getType())) {
                    intent.putExtra("type", "colleague");
                    // Colleagues get the current account's company attached before being returned.
                    person.setCompany(AccountManager.getInstance().getCompany());
                }
                intent.putExtra("SELECT_CARD", person);
                if (getActivity() == null)
                    return;
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is already visible when its activity is created, since
        // setUserVisibleHint may have run before rootView existed.
        if (getUserVisibleHint()) {
            if (rootView != null && !dataLoaded) {
                dataLoaded = true;
                loadInitialData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The first visible call with a view present does the initial load. Any other call goes to
        // super, and if data was already loaded, a subclass may reload through
        // shouldLoadOnVisible.
        if (isVisibleToUser && isVisible() && rootView != null && !dataLoaded) {
            dataLoaded = true;
            loadInitialData();
        } else {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser && dataLoaded) {
                loadIfVisible();
            }
        }

    }

    private void loadIfVisible() {
        if (shouldLoadOnVisible()) {
            loadInitialData();
        }
    }

    @Override
    public void updateEmptyState() {
        // The loading indicator shows only while the list is empty, no empty view is set and no
        // load-more is running.
        showLoading(adapter != null
                && adapter.getData().size() == 0
                && adapter.getEmptyViewCount() == 0
                && !adapter.isLoading());
    }

    @Override
    public void showLoading(boolean show) {
        if (loadingView == null) {
            return;
        }
        if (show) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    public String getTitle() {
        return "BASE";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_invite:
                openInvitePage();
                // Records which tab the invite was opened from.
                if ("TYPE_FRIEND".equals(getType())) {
                    LogAgent.json().add("from", "friend").get();
                } else if ("TYPE_COLLEAGUE".equals(getType())) {
                    LogAgent.json().add("from", "colleague").get();
                }
                break;
        }
    }

    private void openInvitePage() {
        WebViewActivity.start(getActivity(), ApiUrls.WebUrls.getInviteUrl());
    }

    protected TransmitPersonAdapter createAdapter() {
        return new TransmitPersonAdapter(R.layout.item_person_transmit, null, context, getType());
    }

    protected void initInviteViews() {
        // Inflated against recyclerView's parent for layout params but not attached. Subclasses
        // use inviteView as the adapter's empty view.
        noMoreDataView = LayoutInflater.from(context).inflate(R.layout.item_no_more_data,
                (ViewGroup) recyclerView.getParent(), false);

        inviteView = LayoutInflater.from(context).inflate(R.layout.item_transmit_invite,
                (ViewGroup) recyclerView.getParent(), false);
        inviteButton = inviteView.findViewById(R.id.tv_invite);
        descriptionText = inviteView.findViewById(R.id.tv_description);
        inviteButton.setOnClickListener(this);
    }

    protected void bindViews(View rootView) {
        loadingView = rootView.findViewById(R.id.loading_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false));
    }

    protected int getLayoutRes() {
        return R.layout.fragment_transmit_card;
    }

    /**
     * Replaces the whole list and scrolls to the top. data must be non-null because its size is
     * read.
     */
    protected void setListData(List<RelationshipPerson> data, TransmitPersonAdapter adapter) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        adapter.setNewData(data);
        recyclerView.scrollToPosition(0);
        if (data.size() < pageSize) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onDataLoaded(List<RelationshipPerson> data) {
        showLoading(false);
        setListData(data, adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        // When offline, the adapter is marked as failed instead of ended, so the load-more row can
        // be tried again.
        if (CommonUtils.isNetworkAvailable()) {
            loadData(true);

        } else {
            CommonUtils.showToast(R.string.network_err);
            if (adapter == null) {
                return;
            }
            adapter.loadMoreFail();
        }
    }

    protected abstract void loadInitialData();

    protected abstract void loadData(boolean loadmore);

    /**
     * When false, setupAdapter installs no load-more view or listener.
     */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Return true to rerun loadInitialData each time an already loaded fragment becomes visible
     * again.
     */
    protected boolean shouldLoadOnVisible() {
        return false;
    }

    @Override
    public void onMoreDataLoaded(List<RelationshipPerson> data) {
        if (adapter == null) {
            return;
        }
        if (data == null || data.size() == 0) {
            adapter.loadMoreEnd();
        } else if (data.size() < pageSize) {
            adapter.addData(data);
            adapter.loadMoreEnd();
        } else {
            adapter.addData(data);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so it is removed here to let the next onCreateView
        // return the same rootView.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering runs for every type, even though only friend fragments registered.
        RelationshipManager.getInstance().unregister(presenter);
    }
}
