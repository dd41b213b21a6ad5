/*
 * Dialog that lists payment types, lets the user pick one, and passes the pick to the pay flow and
 * the result callback. The constructor fills the RecyclerView from payWays, adding the type-222
 * entry if the list is empty. It then runs a balance check whose result enables or disables the
 * wallet entry in the adapter. Choosing the wallet type (224) also needs a payment password to be
 * set; if none is set, the password setup screen opens instead. setResultCallback must be called
 * before the user can tap, because the item and back handlers call the callback without a null
 * check.
 */
package com.pelrofen.zdao.wallet.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.dialog.BaseDialog;
import com.pelrofen.zdao.wallet.WalletDataManager;
import com.pelrofen.zdao.wallet.WalletPayManager;
import com.pelrofen.zdao.wallet.password.PayPasswordSetActivity;

import java.util.ArrayList;
import java.util.List;

public class PayWaySelectDialog extends BaseDialog {

    Context context;
    private PayWayAdapter adapter;

    /**
     * Flow whose pay-way type is updated when the user picks; it is also handed to the adapter.
     */
    private BasePayFlow payManager;

    private ResultCallback2<Integer> resultCallback;

    private List<PayWayEntity> payWays;

    /**
     * Starts true, so the adapter is created with the wallet enabled until the constructor's
     * balance check reports back; after that it holds whether that check returned true.
     */
    private boolean hasPassword = true;

    public PayWaySelectDialog(Context context, BasePayFlow payManager, String password, List<PayWayEntity> payWays) {
        super(context);
        this.context = context;
        this.payManager = payManager;
        this.payWays = payWays;
        // Must run before the balance check so that the adapter exists when refreshPayWays is
        // called back.
        initRecyclerView(contentView);

        WalletPayManager.checkBalanceEnoughByText(password, new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // A null result counts as false.
                hasPassword = result != null && result;
                refreshPayWays();
            }
        });
    }

    private void refreshPayWays() {
        if (adapter != null) {
            adapter.setWalletEnabled(hasPassword);
        }
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_pay_way_select, null);
    }

    public void setResultCallback(ResultCallback2<Integer> resultCallback) {
        this.resultCallback = resultCallback;
    }

    private void addDefaultPayWay() {
        // A null or empty list gets exactly one default entry, the one for 222; a null list is
        // replaced by a new list, and an empty list is added to in place.
        if (CommonUtils.isEmptyList(payWays)) {
            if (payWays == null) {
                payWays = new ArrayList<>();
            }
            payWays.add(PayWayEntity.getPayWayMap().get(222));
        }
    }

    // 已设置支付密码时执行回调，否则进入设置密码页面
    private void checkPasswordThen(ActionCallback actionCallback) {
        WalletDataManager.getInstance().checkPasswordSet(new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean isSet) {
                // If no password is set, the action is dropped, so the result callback is never
                // called for this pick.
                if (isSet) {
                    actionCallback.call();
                } else {
                    PayPasswordSetActivity.start(context);
                }
            }
        });
    }

    private void initRecyclerView(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_container);
        DividerItemDecoration divider = new DividerItemDecoration(context,
                OrientationHelper.VERTICAL);
        Drawable verticalDivider = CommonUtils.getResDrawable(R.drawable.rectangle_e9e9e9_decoration);
        divider.setDrawable(verticalDivider);
        recyclerView.addItemDecoration(divider);
        // Must run before the adapter is built so that the adapter receives the default entry.
        addDefaultPayWay();
        adapter = new PayWayAdapter(payWays, hasPassword);
        adapter.setPayFlow(payManager);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                final int type = ((PayWayEntity) adapter.getData().get(i)).mType;
                // Wallet taps are ignored while hasPassword is false, and the dialog stays open.
                // Otherwise the dialog closes first, and the type is stored and reported only
                // after the password-set check passes.
                if (type == 224) {
                    if (hasPassword) {
                        dismiss();
                        checkPasswordThen(new ActionCallback() {
                            @Override
                            public void call() {
                                payManager.setPayWayType(type);
                                resultCallback.onResult(payManager.getPayWayType());
                            }
                        });
                    }
                } else {
                    // Any other type is stored and reported at once.
                    dismiss();
                    payManager.setPayWayType(type);
                    resultCallback.onResult(payManager.getPayWayType());
                }
            }
        });
        View ivBack = contentView.findViewById(R.id.iftv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the dialog without changing the type and reports the current one.
                dismiss();
                resultCallback.onResult(payManager.getPayWayType());
            }
        });
    }
}
