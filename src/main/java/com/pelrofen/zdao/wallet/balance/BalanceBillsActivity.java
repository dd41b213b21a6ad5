/*
 * Lists wallet transactions page by page, using a time cursor, and opens a detail screen that
 * depends on each bill's orderType. An optional BillList from the intent is shown first, and then
 * the first page is requested with lastTimeMillis. Each non-empty page moves the cursor to its
 * last bill's time. Load-more requests append to the adapter, while a first-page load replaces its
 * contents. The adapter holds the accumulated rows; billList keeps only the most recent response.
 * A login event resets the cursor, clears the rows and reloads the first page.
 */
package com.pelrofen.zdao.wallet.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.socket.channel.entity.wallet.BillList;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BalanceBillsActivity extends BaseActivity implements
        BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    /**
     * After any load, data holds only the latest page, not the full list.
     */
    private BillList billList;
    private BalanceBillsAdapter adapter;
    /**
     * 0 requests the first page. Each non-empty response sets it to the time of its last bill.
     */
    private long lastTimeMillis = 0;

    @Override
    protected void readIntentData(Bundle extras) {
        // Without an extra, an empty placeholder list is used so later code can dereference
        // billList.
        billList = (BillList) extras.get("key_bill_list");
        if (billList == null) {
            billList = new BillList(0, "");
        }
    }

    @Override
    protected void initData() {
        adapter = new BalanceBillsAdapter(R.layout.item_balance_transaction);
        // The placeholder, or a list without data, leaves the adapter empty and shows the empty
        // view.
        if (billList != null && billList.data != null) {
            adapter.setNewData(billList.data.getList());
        }
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(R.layout.layout_balance_bill_empty);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are cast back to Bill because the listener receives the untyped adapter.
                if (adapter.getData().get(position) != null) {
                    onBillClick((BillList.Data.Bill) adapter.getData().get(position));
                }
            }
        });
        // Always a first-page load, which replaces any rows taken from the intent.
        loadBills(false);
    }

    private void onBillClick(BillList.Data.Bill bill) {
        // 1 opens the recharge result. 2 to 4 open the red-packet detail only when
        // redPacketExtendInfo is present, and otherwise nothing happens. 5 opens the withdrawal
        // detail. 7, 8 and 11 open the fee-return detail. 6 and every other type open the web
        // detail.
        switch (bill.orderType) {
            case 1:
                openRechargeSuccess(bill);
                break;
            case 2:
            case 3:
            case 4:
                if (bill.redPacketExtendInfo != null) {
                    BillDetailForRedPacketActivity.start(getThisContext(), bill);
                }
                break;
            case 5:
                openWithdrawDetail(bill);
                break;
            case 6:
                openWebDetail(bill);
                break;
            case 7:
            case 8:
            case 11:
                openReturnFeeDetail(bill);
                break;
            default:
                openWebDetail(bill);
                break;
        }
    }

    @Override
    protected void initViews() {
        initToolbar();
        recyclerView = findViewById(R.id.rv_balance_bills);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtil.dp2px(15),
                CommonUtil.dp2px(15), getResources().getColor(R.color.color_E9E9E9)));
    }

    /**
     * One callback serves both modes: loadMore chooses between appending and replacing, and
     * whether the load-more footer state is updated.
     */
    private void loadBills(final boolean loadMore) {
        WalletRequests.getBillList(lastTimeMillis).enqueue(new ApiCallback<BillList>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFailure(BillList data, int code, String message) {
                hideLoading();
                CommonUtil.showToast(message);
                // Only a load-more request has a footer waiting for a result. A failed first load
                // just shows the toast.
                if (loadMore) {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(BillList data) {
                hideLoading();
                if (data == null) {
                    if (loadMore) {
                        adapter.loadMoreFail();
                    }
                    return;
                }
                if (billList == null) {
                    billList = new BillList(0, "");
                }

                // Replaces, not merges, so billList mirrors only this response.
                billList.data = data.data;
                if (billList.data != null && !CommonUtil.isListEmpty(billList.data.getList())) {
                    if (loadMore) {
                        // billList.data is the response just assigned, so this appends the new
                        // page.
                        adapter.addData(billList.data.getList());
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setNewData(data.data.getList());
                    }
                    // next page starts after the last loaded bill
                    lastTimeMillis = data.data.getList().get(data.data.getList().size() - 1).getTimeMillis();
                } else {
                    // An empty page ends paging in both modes, and true hides the end footer. The
                    // cursor keeps its last value.
                    adapter.loadMoreEnd(true);
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        loadBills(true);
    }

    private class BalanceBillsAdapter extends BaseQuickAdapter<BillList.Data.Bill, BaseViewHolder> {

        public BalanceBillsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, BillList.Data.Bill item) {
            TextView view = helper.getView(R.id.tv_transaction_amount);
            String time = TimeUtil
                    .formatWithPattern(item.getTimeMillis(), "yyyy-MM-dd HH:mm");
            String amount = "";
            if (item.isIncome()) {
                view.setTextColor(CommonUtil.getColor(R.color.color_07C160));
                amount += "+";
            } else {
                view.setTextColor(CommonUtil.getColor(R.color.color_212121));
                amount += "-";

            }
            // Grouping commas with at most two fraction digits and no trailing zeros: 1234.5 shows
            // as 1,234.5, 1000 as 1,000, and 0.456 as 0.46.
            DecimalFormat decimalFormat = new DecimalFormat("###,###,###.##");
            amount += decimalFormat.format(item.amount);

            String title = item.title;
            // Type 4 rows always show the title alone, even when a description exists.
            boolean titleOnly = item.orderType == 4;
            if (CommonUtil.isEmpty(item.description) || titleOnly) {
                helper.setText(R.id.tv_transaction_description, title);
            } else {
                helper.setText(R.id.tv_transaction_description, title + " - " + item.description);
            }
            helper.setText(R.id.tv_transaction_time, time);
            view.setText(amount);
        }
    }

    private void openRechargeSuccess(BillList.Data.Bill value) {
        BalanceRechargeSuccessActivity
                .startWithDescription(getThisContext(), value.amount, value.description);
    }


    private void openWithdrawDetail(BillList.Data.Bill value) {
        BalanceWithdrawProcessActivity.startWithDescription(getThisContext()
                , value.amount, 1.00
                , value.description, 2, value.getTimeMillis());
    }


    private void openReturnFeeDetail(BillList.Data.Bill value) {
        // Reached through Companion because the starter lives on that class's companion object.
        BillDetailForReturnFeeOfJoinGroupActivity.Companion.startWithBill(getThisContext(), value);
    }


    private void openWebDetail(BillList.Data.Bill bill) {
        // The web detail needs only orderId, which is why it also serves as the fallback for
        // unmapped types.
        String url = ApiClient.UrlConfig.getWalletOrderDetailUrl(bill.orderId);
        WebViewActivity.startUrl(getThisContext(), url);
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceBillsActivity.this.finish();
            }
        });
        TextView centerText = findViewById(R.id.tv_toolbar_center);
        centerText.setText(R.string.wallet_bill);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_bills;
    }


    public static void start(Context context) {
        // A null list makes readIntentData use the empty placeholder.
        startWithList(context, null);
    }


    public static void startWithList(Context context, BillList billList) {
        Intent intent = new Intent(context, BalanceBillsActivity.class);
        intent.putExtra("key_bill_list", billList);
        context.startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs the page view; unlike the wallet overview, the list is not reloaded on resume.
        LogAgent.pageView("my_transactions");
    }

    /**
     * Delivered on the main thread because it touches the adapter. Only a login triggers a reload;
     * a logout leaves the rows in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        if (event.isLogin()) {
            // Resetting the cursor makes the next request fetch the first page again instead of
            // continuing after the old last bill.
            lastTimeMillis = 0;
            adapter.setNewData(null);
            loadBills(false);
        }
    }

    /**
     * Returns the activity itself as a Context for the starter calls.
     */
    private Context getThisContext() {
        return this;
    }
}
