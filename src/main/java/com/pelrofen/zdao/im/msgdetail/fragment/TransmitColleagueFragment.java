/*
 * Colleague tab of the picker. If the account has no company ID, the initial load shows an invite
 * view. Otherwise the presenter pages through colleagues, using the number of items already listed
 * as the offset.
 */
package com.pelrofen.zdao.im.msgdetail.fragment;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;

public class TransmitColleagueFragment extends TransmitBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    protected void loadInitialData() {
        // A missing or empty company ID means there are no colleagues to fetch.
        if (TextUtils.isEmpty(AccountManager.getInstance().getCompanyId())) {
            showEmptyInvite();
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
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void loadData(boolean loadmore) {
        // The offset is the count of items already shown, so after two full pages of 20 the
        // request starts at 40.
        int count = adapter != null ? adapter.getData().size() : 0;
        // Without a presenter the request is dropped, and any load-more spinner is left as it is.
        if (presenter == null) {
            return;
        }
        presenter.loadColleagues(count, pageSize, loadmore);
    }

    @Override
    public void showEmptyInvite() {
        if (adapter == null) {
            return;
        }
        adapter.setNewData(null);
        adapter.setEmptyView(inviteView);
        inviteButton.setText(R.string.invite_colleague);
        descriptionText.setText(R.string.no_zdao_colleague);
    }

    /**
     * Same as showEmptyInvite but also hides the loading indicator, and it does so even when there
     * is no adapter.
     */
    @Override
    public void resetEmptyInvite() {
        showLoading(false);
        if (adapter == null) {
            return;
        }
        adapter.setNewData(null);
        adapter.setEmptyView(inviteView);
        inviteButton.setText(R.string.invite_colleague);
        descriptionText.setText(R.string.no_zdao_colleague);
    }
}
