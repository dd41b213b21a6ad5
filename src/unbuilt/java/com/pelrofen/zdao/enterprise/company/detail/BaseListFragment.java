/*
 * Base for punishment list fragments hosted by PunishActivity. Subclasses supply the adapter,
 * empty view, page id and loadData(limit, flag). onActivityCreated loads the first page from
 * offset 0, and load-more requests from the current item count. Failures with code 251 or 256 show
 * a load limit: an overlay on a first load, or a LoadLimitView footer with paging disabled on
 * load-more. A LoginSucceededEvent received while the view exists lifts that limit and reloads
 * from 0, and tapped items of the two known punishment types open PunishDetailActivity.
 */
package com.pelrofen.zdao.enterprise.company.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.dimensionality.PunishActivity;
import com.pelrofen.zdao.enterprise.company.dimensionality.PunishDetailActivity;
import com.pelrofen.zdao.enterprise.company.entity.AdministrativePunishmentEntity;
import com.pelrofen.zdao.enterprise.company.entity.EnvPunishEntity;
import com.pelrofen.zdao.enterprise.company.view.LoadLimitView;
import com.pelrofen.zdao.eventbus.LoginSucceededEvent;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处罚列表基类
 */
public abstract class BaseListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener {
    protected BaseQuickAdapter adapter;
    private View loadingView;
    protected RecyclerView recyclerView;
    protected PunishActivity.PunishFragmentPagerAdapter listener;
    private LoadLimitView loadLimitView;
    public View emptyView;

    /**
     * Forwards to the host's onListLoaded with this fragment's page id, and does nothing outside
     * PunishActivity.
     */
    protected void doRequest(int i, int action, String str) {
        if (getActivity() != null && getActivity() instanceof PunishActivity) {
            ((PunishActivity) getActivity()).onListLoaded(i, action, str, getPageId());
        }
    }

    protected abstract void loadData(int limit, boolean refresh);

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract View createEmptyView();

    protected abstract String getPageId();

    public String getEmptyText() {
        return CommonUtil.getString(R.string.punish_none);
    }

    /**
     * Returns "0" when not hosted by PunishActivity, otherwise whatever the host's getHistory
     * returns.
     */
    public String getPunishType() {
        if (getActivity() == null || !(getActivity() instanceof PunishActivity)) {
            return "0";
        }

        return ((PunishActivity) getActivity()).getHistory();
    }

    /**
     * action true means the failure came from load-more. Codes 251 and 256 switch to the load
     * limit; any other code only marks a failed load-more, and a failed first load changes nothing
     * here.
     */
    public void onLoadFailed(int code, boolean action) {
        if (adapter == null) {
            return;
        }
        switch (code) {
            case 251:
            case 256:
                showLoadLimit(action);
                break;
            default:
                if (action) {
                    adapter.loadMoreFail();
                }
                break;
        }
    }

    public void showLoadLimit(boolean action) {
        if (getContext() == null) {
            return;
        }
        // A first load shows the overlay from the layout, if it was found.
        if (!action) {
            if (loadingView == null) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // Paging is ended and disabled before the footer is added, so no further load-more
            // request follows the limit footer.
            adapter.loadMoreEnd(true);
            adapter.setEnableLoadMore(false);
            loadLimitView = new LoadLimitView(getContext());
            // The footer carries this fragment's page id.
            loadLimitView.setPageId(getPageId());
            adapter.addFooterView(loadLimitView);
        }
    }

    public void setListener(PunishActivity.PunishFragmentPagerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First page: offset 0 with flag false, the same pair used to reload after a login lifts a
        // footer limit.
        loadData(0, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_list, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loading_limit);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(CommonUtil.dp2px(15F),
                                                                     CommonUtil.dp2px(15F),
                                                                     getResources().getColor(R.color.color_E9E9E9));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = createEmptyView();
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The parameter shadows the field. Items of any other type are ignored.
                if (adapter == null) {
                    return;
                }
                if (adapter.getItem(position) instanceof AdministrativePunishmentEntity.AdministrativePunishment) {
                    AdministrativePunishmentEntity.AdministrativePunishment item = (AdministrativePunishmentEntity.AdministrativePunishment) adapter.getItem(position);
                    PunishDetailActivity.startWithEntity(getActivity(), item);
                } else if (adapter.getItem(position) instanceof EnvPunishEntity.EnvPunishItem) {
                    EnvPunishEntity.EnvPunishItem item = (EnvPunishEntity.EnvPunishItem) adapter.getItem(position);
                    PunishDetailActivity.startWithEntity(getActivity(), item);
                }
            }
        });
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists. EventBus throws if the same subscriber is registered twice, and this pairing
        // avoids that when the view is re-created.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        if (adapter != null) {
            // The current item count is the offset of the next page, passed with the flag true.
            loadData(adapter.getData().size(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginSucceededEvent event) {
        // With a limit footer present, login removes it, reattaches load-more and reloads from 0
        // with false. Otherwise, if the overlay was showing, it is hidden and the list reloads
        // from 0 with true; if neither holds, nothing happens.
        if (adapter != null && loadLimitView != null) {
            adapter.removeFooterView(loadLimitView);
            adapter.setOnLoadMoreListener(this, recyclerView);
            loadData(0, false);
        } else if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            loadData(0, true);
        }
    }
}
