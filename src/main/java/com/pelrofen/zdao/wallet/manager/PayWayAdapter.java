/*
 * BaseQuickAdapter that draws each PayWayEntity row from item_pay_way: the title, the icon-font
 * glyph and its colour, and a checkbox ticked when the row's mType equals the attached
 * BasePayFlow's getPayWayType. The PAY_WAY_BALANCE row swaps the font icon for the wallet image
 * and shows the balance text. When walletEnabled is false that row is greyed and uses the unable
 * checkbox. Each bind shows any cached balance from WalletDataManager, then queues a balance
 * request that replaces the text if the server value differs. setWalletEnabled rebinds only the
 * balance row, through refreshBalanceItem.
 */
package com.pelrofen.zdao.wallet.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.socket.channel.entity.wallet.BalanceResult;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.wallet.WalletDataManager;

import java.util.List;

import static com.pelrofen.zdao.wallet.manager.PayWayEntity.PAY_WAY_BALANCE;

public class PayWayAdapter extends BaseQuickAdapter<PayWayEntity, BaseViewHolder> {

    /**
     * 零钱支付是否可用
     */
    private boolean walletEnabled;

    /**
     * Stays null until setPayFlow is called; until then, bindPayWay sets no checkbox images.
     */
    private BasePayFlow payFlow;

    public PayWayAdapter(List<PayWayEntity> data, boolean walletEnabled) {
        super(R.layout.item_pay_way, data);
        this.walletEnabled = walletEnabled;
    }

    private void showBalance(final TextView balanceView) {

        // The cached amount is shown first, so the row has text before the request returns; if the
        // cache is empty the view keeps its previous text.
        if (!TextUtils.isEmpty(WalletDataManager.getInstance().getBalanceAmount())) {
            balanceView.setText(CommonUtils.getFormattedString(R.string.wallet_balance_number,
                    WalletDataManager.getInstance().getBalanceAmount()));
        }

        // Runs for every bound row, not only the balance row, because updateItemState calls
        // showBalance before it checks the row type.
        WalletRequests.queryBalance().enqueue(new ApiCallback<BalanceResult>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(BalanceResult failResult, int code, String msg) {
            }


            @Override
            public void onSuccess(BalanceResult successResult) {
                // The amounts are compared as strings, so the same value written in another format
                // counts as a change; the cache itself is not updated here.
                if (balanceView != null) {
                    if (!CommonUtils.isEqual(String.valueOf(successResult.data.getTxnAmount()),
                            WalletDataManager.getInstance().getBalanceAmount())) {
                        balanceView.setText(CommonUtils.getFormattedString(R.string.wallet_balance_number,
                                String.valueOf(successResult.data.getTxnAmount())));
                    }
                }
            }
        });
    }


    /**
     * 绑定支付方式ITEM
     *
     * @param helper      item 的 ViewHolder
     * @param payWayEntry 支付方式
     */
    private void bindPayWay(BaseViewHolder helper, PayWayEntity payWayEntry) {
        if (payWayEntry != null) {
            helper.setText(R.id.tv_type, payWayEntry.mPayWayTitle);
            helper.setText(R.id.iftv_icon, payWayEntry.mIconStringId);
            helper.setTextColor(R.id.iftv_icon, CommonUtils.getColor(payWayEntry.mColorId));
            updateItemState(helper, payWayEntry.mType == PAY_WAY_BALANCE);
            if (payFlow != null) {
                // Both checkbox views get the same image; updateItemState decides which of the two
                // is visible.
                helper.setImageResource(R.id.iv_choose_unable,
                        payWayEntry.mType == payFlow.getPayWayType() ?
                                R.drawable.ic_checkbox_sel : R.drawable.ic_checkbox_nm);
                helper.setImageResource(R.id.iv_choose,
                        payWayEntry.mType == payFlow.getPayWayType() ?
                                R.drawable.ic_checkbox_sel : R.drawable.ic_checkbox_nm);
            }
        }
    }

    /**
     * 刷新零钱灰色
     *
     * @param helper       item 的 ViewHolder
     * @param balanceValid 是否为零钱支付项
     */
    private void updateItemState(BaseViewHolder helper, boolean balanceValid) {
        final IconFontTextView iconView = helper.getView(R.id.iftv_icon);
        final ImageView walletIconView = helper.getView(R.id.iv_wallet_icon);
        final TextView typeView = helper.getView(R.id.tv_type);
        final TextView balanceView = helper.getView(R.id.tv_balance_num);
        final View chooseView = helper.getView(R.id.iv_choose);
        final View chooseUnableView = helper.getView(R.id.iv_choose_unable);
        showBalance(balanceView);

        // Non-balance rows set only the icon and balance-view visibility; their text colour and
        // both checkbox views keep whatever the layout or an earlier bind of a recycled view left.
        if (balanceValid) {
            if (walletEnabled) {
                typeView.setTextColor(CommonUtils.getColor(R.color.color_212121));
                balanceView.setTextColor(CommonUtils.getColor(R.color.color_666666));
                walletIconView.setAlpha(1f);
                chooseView.setVisibility(View.VISIBLE);
                chooseUnableView.setVisibility(View.GONE);
            } else {
                typeView.setTextColor(CommonUtils.getColor(R.color.color_999999));
                balanceView.setTextColor(CommonUtils.getColor(R.color.color_999999));
                walletIconView.setAlpha(0.5f);
                chooseView.setVisibility(View.GONE);
                chooseUnableView.setVisibility(View.VISIBLE);
            }
            iconView.setVisibility(View.GONE);
            walletIconView.setVisibility(View.VISIBLE);
            balanceView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            walletIconView.setVisibility(View.GONE);
            // INVISIBLE keeps the hidden balance view's space in the row.
            balanceView.setVisibility(View.INVISIBLE);
        }
    }

    public void setPayFlow(BasePayFlow flow) {
        payFlow = flow;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayWayEntity item) {
        bindPayWay(helper, item);
    }

    /**
     * Rebinds only the first PAY_WAY_BALANCE row found; with no such row, nothing is redrawn.
     */
    public void refreshBalanceItem() {
        int index = -1;
        List<PayWayEntity> list = getData();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mType == PAY_WAY_BALANCE) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * A repeated value is ignored, so nothing is rebound when the state does not change.
     */
    public void setWalletEnabled(boolean enabled) {
        if (enabled != walletEnabled) {
            walletEnabled = enabled;
            refreshBalanceItem();
        }
    }
}
