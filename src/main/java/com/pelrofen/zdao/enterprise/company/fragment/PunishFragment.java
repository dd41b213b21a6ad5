/*
 * Base for a paged list of punishment records: subclasses supply the adapter, empty view, page id
 * and the actual loading. onCreateView builds the list, wires load-more and item clicks, and
 * registers for login events, and onActivityCreated then starts the first load from skip 0. Each
 * later page starts at the current item count. Error codes 251 and 256 put the list into a limited
 * state, shown either as a visible limit view or as a footer, and a later login clears that state
 * and reloads from the start.
 */
package com.pelrofen.zdao.enterprise.company.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.enterprise.company.dimensionality.PunishActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.PunishDetailActivity;
import com.pelrofen.zdao.enterprise.company.entity.AdministrativePunishmentEntity;
import com.pelrofen.zdao.enterprise.company.entity.EnvPunishEntity;
import com.pelrofen.zdao.enterprise.company.view.LoadLimitView;
import com.pelrofen.zdao.eventbus.LoginEvent;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PunishFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener {
    public String pageId;
    public View emptyView;
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;
    protected PunishActivity.PunishCallback callback;
    private View loadingView;
    private LoadLimitView footerView;

    private boolean hasLoaded = false;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_single_list, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loading_limit);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ListDividerDecoration divider = new ListDividerDecoration(getActivity(),
                CommonUtils.dp2px(15.0F), CommonUtils.dp2px(15.0F), getResources().getColor(R.color.color_E9E9E9));
        recyclerView.addItemDecoration(divider);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = createEmptyView();

        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This checks the listener's adapter parameter, which shadows the field.
                if (adapter == null) {
                    return;
                }
                // The item's runtime type decides which detail-screen overload is used. Items of
                // any other type are ignored on click.
                if (adapter.getItem(position) instanceof AdministrativePunishmentEntity.AdministrativePunishment) {
                    AdministrativePunishmentEntity.AdministrativePunishment punish = (AdministrativePunishmentEntity.AdministrativePunishment) adapter.getItem(position);
                    PunishDetailActivity.start(getActivity(), punish, pageId);
                } else if (adapter.getItem(position) instanceof EnvPunishEntity.EnvPunishItem) {
                    EnvPunishEntity.EnvPunishItem punish = (EnvPunishEntity.EnvPunishItem) adapter.getItem(position);
                    PunishDetailActivity.start(getActivity(), punish, pageId);
                }
            }
        });
        // This is paired with the unregister in onDestroyView, so each created view holds one
        // registration.
        EventBus.getDefault().register(this);
        return view;
    }

    protected abstract BaseQuickAdapter createAdapter();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // A non-null footer means the limit was hit at the end of a page. The footer is removed,
        // load-more is re-enabled, and the list reloads from 0. Otherwise, a visible limit view
        // means the first load was blocked, so the view is hidden and the list reloads.
        if (adapter != null && footerView != null) {
            adapter.removeFooterView(footerView);
            adapter.setOnLoadMoreListener(this, recyclerView);
            loadData(0, true);
        } else if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            loadData(0, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load passes isLoadMore false. Only login reloads and page requests pass true.
        loadData(0, false);
    }

    @Override
    public void onLoadMoreRequested() {
        if (adapter != null) {
            // The skip is the number of rows already shown. For example, with 20 items loaded, the
            // next request skips 20.
            loadData(adapter.getData().size(), true);
        }
    }

    protected abstract View createEmptyView();

    protected abstract void loadData(int skip, boolean isLoadMore);

    public void handleLoadError(int errorCode, boolean isFinish) {
        if (adapter == null) {
            return;
        }
        // codes 251 and 256 show the load limit instead of a failure
        if (errorCode == 251 || errorCode == 256) {
            showLoadResult(isFinish);
        } else if (isFinish) {
            adapter.loadMoreFail();
        }
    }

    public void showLoadResult(boolean isFinish) {
        // A null context means the fragment is detached, so no views are touched.
        if (getContext() == null) {
            return;
        }
        // When isFinish is false, the limit view is shown over the list. When it is true,
        // load-more is ended and disabled, and a LoadLimitView carrying the page id is added as
        // the footer that onLogin later removes.
        if (!isFinish) {
            if (loadingView == null) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd(true);
            adapter.setEnableLoadMore(false);
            footerView = new LoadLimitView(getContext());
            footerView.setPageId(getPageId());
            adapter.addFooterView(footerView);
        }
        // Both branches log a page view, but only when the subclass returns a non-empty page id.
        if (!TextUtils.isEmpty(getPageId())) {
            logPageView(getPageId());
        }
    }

    protected abstract String getPageId();

    public void logPageView(String pageId) {
        // Each account flag is sent as 1 or 0.
        LogAgent.json()
                .add("is_login", AccountManager.getInstance().isLogin() ? 1 : 0)
                .add("is_claim", AccountManager.getInstance().isClaimed() ? 1 : 0)
                .add("is_vip", AccountManager.getInstance().isVip() ? 1 : 0);
    }

    public String getEmptyText() {
        return CommonUtils.getString(R.string.punish_none);
    }

    public void setCallback(PunishActivity.PunishCallback callback) {
        this.callback = callback;
    }

    public String getSourceId() {
        // Outside a PunishActivity host, "0" is returned.
        if (getActivity() != null && getActivity() instanceof PunishActivity) {
            return ((PunishActivity) getActivity()).getSourceId();
        }
        return "0";
    }

    protected void requestFromActivity(int skip, int number, String sort) {
        // Nothing is requested unless the host is a PunishActivity. The subclass's page id is
        // passed along so the host can tell the lists apart.
        if (getActivity() != null && getActivity() instanceof PunishActivity) {
            ((PunishActivity) getActivity()).requestData(skip, number, sort, getPageId());
        }

    }
}
