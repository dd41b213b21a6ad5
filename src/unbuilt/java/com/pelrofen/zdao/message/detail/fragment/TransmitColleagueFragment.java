/*
 * Colleague tab: pages through the current company's people via the presenter, using the current
 * row count as the offset. It shows an invite view when the account has no company id or the
 * result is empty.
 */
package com.pelrofen.zdao.message.detail.fragment;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;

public class TransmitColleagueFragment extends TransmitBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    protected boolean hasInviteEmpty() {
        return true;
    }

    @Override
    protected void loadFirstPage() {
        // No company id means there are no colleagues to fetch, so the invite empty view appears
        // instead of a request.
        if(TextUtils.isEmpty(AccountManager.getInstance().getCompanyId())) {
            showNoPersonInvite();
        } else {
            loadData(false);
        }
    }

    @Override
    public String getTitle() {
        return ZDaoApplicationLike.getApplicationContext().getResources().getString(R.string.colleague);
    }

    @Override
    public String getType() {
        return "TYPE_COLLEAGUE";
    }

    @Override
    public void loadData(boolean loadMore) {
        int size = 0;
        if (adapter != null) {
            // The offset is the number of rows already shown: with 40 rows and pageSize 20, the
            // presenter gets loadPersons(40, 20, loadMore).
            size = adapter.getData().size();
        }
        if (presenter != null) {
            presenter.loadPersons(size, pageSize, loadMore);
        }
    }

    @Override
    public void showNoPersonInvite() {
        if (adapter != null) {
            adapter.setNewData(null);
            adapter.setEmptyView(inviteView);
            inviteTitleView.setText(R.string.invite_colleague);
            inviteDescriptionView.setText(R.string.no_zdao_colleague);
            LogAgent.trace("forward_colleague", "show_no_colleague", null);
        }
    }

    @Override
    public void showEmptyPersonInvite() {
        setLoading(false);
        // Same view as showNoPersonInvite, but this one also hides the loading indicator and sends
        // no trace.
        if (adapter != null) {
            adapter.setNewData(null);
            adapter.setEmptyView(inviteView);
            inviteTitleView.setText(R.string.invite_colleague);
            inviteDescriptionView.setText(R.string.no_zdao_colleague);
        }
    }
}
