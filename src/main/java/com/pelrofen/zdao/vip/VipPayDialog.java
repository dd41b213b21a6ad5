/*
 * Shows a membership purchase dialog. The caller passes goods, a chosen pay way and styling
 * through newInstance's arguments bundle, onCreate reads them back, and setupView binds the goods
 * list, attention text and pay way row. Tapping buy has the inner PayHelper create an order for
 * the selected product id, fetch payment parameters and launch Alipay or WeChat. For pay way 224 a
 * password input is shown instead, and its hashed text goes to passwordCallback. Payment outcomes
 * arrive through EventBus events or later onStart calls; these start PayStatusPoller, which
 * queries the order status once a second until it succeeds or its retries run out, reporting
 * through payResultCallback.
 */
package com.pelrofen.zdao.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.PayOrderService;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.OrderPayResultData;
import com.pelrofen.zdao.api.retrofit.entity.PayOrderInfo;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.enterprise.looking.GridSpacingItemDecoration;
import com.pelrofen.zdao.eventbus.BooleanHolder;
import com.pelrofen.zdao.eventbus.CountValueEvent;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;
import com.pelrofen.zdao.share.ISShare;
import com.pelrofen.zdao.share.WeChatShare;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.HashUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.UserPermissionUtil;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.PayPsdInputView;
import com.pelrofen.zdao.wallet.WalletPayManager;
import com.pelrofen.zdao.wallet.manager.PayWayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员购买弹窗：选择商品，按商品Id下单并发起支付
 */
public class VipPayDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Page identifier read from the arguments and passed to LogAgent when the buy button is
     * clicked.
     */
    private String pageId;
    private TextView titleView;
    private TextView subTitleView;
    private IconFontTextView payWayIcon;
    private IconFontTextView multiPayArrow; // 多种支付方式情况下显示的右箭头
    private TextView payWayNameView;
    private View checkAllView;
    private View checkAllBottomView;
    private TextView buyVipButton;
    private RecyclerView recyclerView;
    private PayPsdInputView passwordInput;

    /**
     * Stays null when goodsInfo has no items, because initRecyclerView returns before creating it;
     * setupView checks it for null before adding listeners.
     */
    private BaseQuickAdapter goodsAdapter;

    private View exitView;

    private TextView payAttentionView;

    private TextView payAttentionMiddleView;

    /**
     * Receives the hashed password and the selected product id once the password input is full;
     * the dialog then dismisses itself.
     */
    private PairCallback<String, String> passwordCallback;
    /**
     * Package-private so PayHelper and its poller can report the final result. When it is null,
     * the EventBus handlers only dismiss, and a successful status query neither reschedules nor
     * reports.
     */
    ResultCallback2<Boolean> payResultCallback;
    /**
     * Created on each buy click, or on a later onStart when missing; the EventBus handlers use it
     * to start or cancel polling.
     */
    private PayHelper payHelper;
    /**
     * Told the product id and pay way type when payment starts, either from the buy button or from
     * a full password input.
     */
    private PairCallback<String, Integer> payStartCallback;
    private ActionCallback infoClickCallback;

    private String title;
    private String subTitle;
    private String buttonText;

    /**
     * Receives the current pay way type when the pay way row is clicked; that row only gets a
     * click listener when multiplePayWay is true.
     */
    private ResultCallback2<Integer> payWayClickCallback;
    private boolean multiplePayWay = false;

    /**
     * Hint text set by updateAttentionText and written once into the hint view chosen in
     * setupView.
     */
    private String attentionStr;

    private int backgroundId = 0; // 背景图片
    private int titleColorId = 0; // 标题颜色
    private int subtitleColorId = 0; // 副标题颜色

    private boolean needChangeVipHintToBottom = false; // 是否将查看全部特权移到底部

    // 是否将支付提示显示在列表中间
    private boolean needChangeProductHintToMiddle = false;

    /**
     * Goods from the arguments; null when the bundle value is missing or is not a GoodsInfoEntity.
     */
    private GoodsInfoEntity goodsInfo;
    /**
     * Id of the checked item. While it is empty the password input is disabled, and both the buy
     * and pay way clicks stop with a toast.
     */
    private String productId;
    private String price;
    /**
     * Starts as the argument product position and follows item clicks; it also picks the attention
     * text and the logged vip_type value.
     */
    private int selectedPosition;
    private ActionCallback cancelCallback;

    /**
     * Reset in onCreate; onStart starts polling only when this is false, that is from the second
     * onStart on.
     */
    private boolean firstStart = true;

    /**
     * Must be non-null before setupView runs, because refreshPayWayUi reads its fields directly.
     */
    private PayWayEntity selectedPayWay = null;

    /**
     * Receives the position and price of each selected item, including the initial selection made
     * in updateGoodsData.
     */
    private PairCallback<Integer, String> productSelectCallback;

    @Override
    public void dismiss() {
        try {
            if (CommonUtils.isActivityInvalid(getActivity())) {
                super.dismissAllowingStateLoss();
            } else {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setProductSelectCallback(PairCallback<Integer, String> productSelectCallback) {
        this.productSelectCallback = productSelectCallback;
    }

    /**
     * Swaps the buy button for the password input. The keyboard call is posted on the input 300 ms
     * later, after the visibility and focus changes. Hiding restores the button and closes the
     * keyboard.
     */
    private void showPasswordInput(boolean show) {
        if (show) {
            passwordInput.setVisibility(View.VISIBLE);
            buyVipButton.setVisibility(View.GONE);
            passwordInput.requestFocus();
            passwordInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showKeyboard(passwordInput);
                }
            }, 300);
        } else {
            passwordInput.setVisibility(View.GONE);
            buyVipButton.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(passwordInput);
        }
    }

    /**
     * Chooses the attention text for the current pay way. Product pay types are mapped to pay way
     * types (1 to 223, 2 to 222, 3 to 224), and the first payment entry whose mapped type equals
     * the selected type wins; with no pay way selected, 222 is assumed. Example: pay way 223 with
     * entries of types 2 and 1 gives the type-1 entry's text. With no match, more than one entry
     * gives the monthly-cancel string, and a single entry gives an empty text.
     */
    private void updateAttentionText(List<GoodsInfoEntity.PaymentEntity> paymentEntityList) {
        if (CommonUtils.isEmptyList(paymentEntityList)) {
            attentionStr = "";
            return;
        }
        int payWayType = selectedPayWay != null ? selectedPayWay.mType : 222;
        // 商品支付类型 -> 支付方式类型
        SparseIntArray map = new SparseIntArray();
        map.put(1, 223);
        map.put(2, 222);
        map.put(3, 224);
        for (GoodsInfoEntity.PaymentEntity paymentEntity : paymentEntityList) {
            // SparseIntArray.get returns 0 for an unmapped product pay type, so such an entry only
            // matches a pay way type of 0.
            if (map.get(paymentEntity.getPayType()) == payWayType) {
                this.attentionStr = paymentEntity.getAttentionStr();
                return;
            }
        }
        if (paymentEntityList.size() > 1) {
            this.attentionStr = CommonUtils.getString(R.string.vip_monthly_cancel_desc);
        } else {
            this.attentionStr = "";
        }
    }

    /**
     * Makes the item at position the selection. It stores the item's price and product id, checks
     * every item with that product id, unchecks the rest, notifies productSelectCallback, records
     * the position and refreshes the list. isInit is true only for the selection made in
     * updateGoodsData, which skips the pay way switch below.
     */
    private void onGoodsItemSelected(BaseQuickAdapter ad, int position, boolean isInit) {
        GoodsInfoEntity.GoodItem goodItem = (GoodsInfoEntity.GoodItem) ad.getItem(position);
        if (goodItem == null) {
            return;
        }
        this.price = goodItem.getPrice();
        this.productId = goodItem.getProductId();

        // The result may be null, and null counts as not a subscription. When the user clicks a
        // subscription product, pay way 224 is replaced by 222 and the row is redrawn, which also
        // hides the password input.
        Boolean needVipLimit = VipLimitHelper.isSubscriptionProduct(goodItem.getProductId());
        if (needVipLimit != null && needVipLimit && !isInit) {
            if (selectedPayWay.equals(PayWayEntity.getPayWayMap().get(224))) {
                selectedPayWay = (PayWayEntity) PayWayEntity.getPayWayMap().get(222);
                refreshPayWayUi();
            }
        }

        List data = ad.getData();
        if (!CommonUtils.isEmptyList(data)) {
            for (Object temp : data) {
                GoodsInfoEntity.GoodItem item = (GoodsInfoEntity.GoodItem) temp;
                if (item != null) {
                    // Matching is by product id, not by position, so all items sharing an id are
                    // checked.
                    if (CommonUtils.isStringEqual(productId, item.getProductId())) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }
                }
            }
            // The callback, the position update and the list refresh only run when the adapter
            // holds data.
            if (productSelectCallback != null) {
                productSelectCallback.onResult(position, goodItem.getPrice());
            }
            selectedPosition = position;
            ad.notifyDataSetChanged();
        }

        // Password entry stays disabled until a product id is set.
        passwordInput.setEnabled(!CommonUtils.isEmptyString(productId));
    }


    /**
     * Redraws the pay way icon, colour and name from selectedPayWay. Types 222 and 223 show the
     * buy button and 224 shows the password input; any other type leaves the current visibility
     * unchanged.
     */
    private void refreshPayWayUi() {
        payWayIcon.setTextColor(CommonUtils.getColor(selectedPayWay.mColorId));
        payWayIcon.setText(selectedPayWay.mIconStringId);
        payWayNameView.setText(selectedPayWay.mPayWayTitle);
        switch (selectedPayWay.mType) {
            case 222:
            case 223:
                showPasswordInput(false);
                break;
            case 224:
                showPasswordInput(true);
                break;
        }
    }

    /**
     * Looks up every view field from the inflated layout; setupView calls this first because all
     * its later steps use these fields.
     */
    private void initViews(View rootView) {
        payWayIcon = (IconFontTextView) rootView.findViewById(R.id.iftv_pay_way_icon);
        multiPayArrow = (IconFontTextView) rootView.findViewById(R.id.iftv_multi_pay_way_arrow);
        payWayNameView = (TextView) rootView.findViewById(R.id.tv_pay_way_name);
        exitView = rootView.findViewById(R.id.iftv_exit);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        subTitleView = (TextView) rootView.findViewById(R.id.tv_sub_title);
        checkAllView = rootView.findViewById(R.id.layout_check_all);
        checkAllBottomView = rootView.findViewById(R.id.layout_check_all_bot);
        buyVipButton = (TextView) rootView.findViewById(R.id.tv_buy_vip);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview);
        passwordInput = (PayPsdInputView) rootView.findViewById(R.id.view_pwd);
        payAttentionView = (TextView) rootView.findViewById(R.id.tv_pay_attention);
        payAttentionMiddleView = (TextView) rootView.findViewById(R.id.tv_pay_attention_middle);
    }

    /**
     * Packs every setting into the arguments bundle so the settings survive fragment recreation.
     * onCreate reads them back under the same keys, so a key must be changed in both places.
     */
    public static VipPayDialog newInstance(String pageId, PayWayEntity selectedPayWay, int productPosition, GoodsInfoEntity goodsInfo,
                                           boolean multiplePayWay, int backgroundId, int titleColorId, int subtitleColorId, boolean needChangeVipHintToBottom, boolean needChangeProductHintToMiddle) {
        VipPayDialog fragment = new VipPayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_page_id", pageId); // String
        bundle.putSerializable("bundle_key_pay_way", selectedPayWay); // {@link PayWayEntity}
        bundle.putInt("bundle_key_product_position", productPosition); // int
        bundle.putSerializable("bundle_key_goods_info_entity", goodsInfo); // {@link GoodsInfoEntity}
        bundle.putBoolean("bundle_key_is_multiple_pay_way", multiplePayWay); // boolean
        bundle.putInt("bundle_key_background_id", backgroundId); // int
        bundle.putInt("bundle_key_title_color_id", titleColorId); // int
        bundle.putInt("bundle_key_subtitle_color_id", subtitleColorId); // int
        bundle.putBoolean("bundle_key_need_change_vip_hint_to_bottom", needChangeVipHintToBottom); // boolean
        bundle.putBoolean("bundle_key_need_change_product_hint_to_middle", needChangeProductHintToMiddle); // boolean
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Picks the list layout by item count. With more than one item, the grid's span count equals
     * the list size, so all items sit in one row. A single item uses VipOneGoodsAdapter in a
     * vertical list. A missing or empty list leaves goodsAdapter null.
     */
    private void initRecyclerView() {
        if (goodsInfo == null || CommonUtils.isEmptyList(goodsInfo.getList())) {
            return;
        }

        int listSize = goodsInfo.getList().size();

        if (listSize > 1) {
            goodsAdapter = new VipSimpleAdapter(R.layout.item_vip_grid);
            GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), listSize);
            GridSpacingItemDecoration spacingItemDecoration = new GridSpacingItemDecoration(2, CommonUtils.dp2px(10),
                    true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(spacingItemDecoration);
            recyclerView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter = new VipOneGoodsAdapter(R.layout.item_vip_one);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(goodsAdapter);
        }
    }

    /**
     * Binds the arguments to the views. It applies the optional background and colours (0 keeps
     * the layout's own), the pay way row, the hint placement, the click listeners and the password
     * watcher. It then sets the texts, the goods list and the attention text, and finally the pay
     * way UI.
     */
    private void setupView(View rootView) {
        initViews(rootView);

        if (backgroundId != 0) {
            if (rootView.findViewById(R.id.background_container) != null) {
                Drawable background = CommonUtils.getDrawable(backgroundId);
                rootView.findViewById(R.id.background_container).setBackground(background);
            }
        }

        if (titleColorId != 0) {
            if (titleView != null) {
                titleView.setTextColor(CommonUtils.getColor(titleColorId));
            }
        }

        if (subtitleColorId != 0) {
            if (subTitleView != null) {
                subTitleView.setTextColor(CommonUtils.getColor(subtitleColorId));
            }
        }

        multiPayArrow.setVisibility(multiplePayWay ? View.VISIBLE : View.GONE);
        // Without multiple pay ways the row gets no listener, so the ll_pay_way case in onClick is
        // never reached.
        rootView.findViewById(R.id.ll_pay_way).setOnClickListener(multiplePayWay ? this : null);

        // Exactly one view of each hint pair is visible, chosen by the placement flags from the
        // arguments.
        checkAllView.setVisibility(needChangeVipHintToBottom ? View.GONE : View.VISIBLE);
        checkAllBottomView.setVisibility(needChangeVipHintToBottom ? View.VISIBLE : View.GONE);

        payAttentionMiddleView.setVisibility(needChangeProductHintToMiddle ? View.VISIBLE : View.GONE);
        payAttentionView.setVisibility(needChangeProductHintToMiddle ? View.GONE : View.VISIBLE);

        checkAllView.setOnClickListener(this);
        checkAllBottomView.setOnClickListener(this);

        exitView.setOnClickListener(this);
        buyVipButton.setOnClickListener(this);

        // Disabled until a product is selected; onGoodsItemSelected updates it later.
        passwordInput.setEnabled(!CommonUtils.isEmptyString(productId));
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable ed) {
                if (ed.length() == passwordInput.getMaxCount()) {
                    if (passwordCallback != null) {
                        passwordCallback.onResult(HashUtil.hash(ed.toString()), productId);
                    }

                    if (payStartCallback != null) {
                        payStartCallback.onResult(productId, selectedPayWay.mType);
                    }

                    dismiss();
                }
            }
        });
        titleView.setText(title);
        subTitleView.setVisibility(CommonUtils.isEmptyString(subTitle) ? View.GONE : View.VISIBLE);
        subTitleView.setText(subTitle);
        buyVipButton.setText(buttonText);

        // The adapter must exist before updateGoodsData fills it and makes the initial selection.
        // attentionStr is only set by updateGoodsData, so the attention view below must be filled
        // after it.
        initRecyclerView();
        updateGoodsData();

        // Overrides the visibility set above for the chosen hint view: it is hidden whenever the
        // text is empty.
        TextView attentionTarget = needChangeProductHintToMiddle ? payAttentionMiddleView : payAttentionView;
        if (CommonUtils.isEmptyString(attentionStr)) {
            attentionTarget.setVisibility(View.GONE);
        } else {
            attentionTarget.setVisibility(View.VISIBLE);
        }
        attentionTarget.setText(attentionStr);

        if (goodsAdapter != null) {
            goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    onGoodsItemSelected(adapter, position, false);
                }
            });

            goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only child clicks on the info icon are forwarded; other child views are
                    // ignored.
                    if (infoClickCallback != null && view.getId() == R.id.iftv_info) {
                        infoClickCallback.call();
                    }
                }
            });
        }

        // Applied last, so the initial pay way decides whether the buy button or the password
        // input shows.
        refreshPayWayUi();
    }

    /**
     * Loads the goods into the adapter and re-applies the stored selection as an initial one. It
     * then sets the attention text from the payment entries of the item at selectedPosition. An
     * out-of-range position, a null item or an item without entries all give an empty text.
     */
    private void updateGoodsData() {
        if (goodsInfo == null || CommonUtils.isEmptyList(goodsInfo.getList())) {
            return;
        }

        if (goodsAdapter != null) {
            goodsAdapter.setNewData(goodsInfo.getList());
            onGoodsItemSelected(goodsAdapter, selectedPosition, true);
        }

        if (goodsInfo.getList().size() > selectedPosition && selectedPosition >= 0 && goodsInfo.getList().get(selectedPosition) != null) {
            if (CommonUtils.isEmptyList(((GoodsInfoEntity.GoodItem) goodsInfo.getList().get(selectedPosition)).getPaymentEntityList())) {
                updateAttentionText(null);
            } else {
                updateAttentionText(((GoodsInfoEntity.GoodItem) goodsInfo.getList().get(selectedPosition)).getPaymentEntityList());
            }
        } else {
            updateAttentionText(null);
        }
    }

    public void setPasswordCallback(PairCallback<String, String> callback) {
        passwordCallback = callback;
    }

    public void setPayResultCallback(ResultCallback2<Boolean> callback) {
        payResultCallback = callback;
    }

    public void setPayStartCallback(PairCallback<String, Integer> callback) {
        payStartCallback = callback;
    }

    public void setInfoClickCallback(ActionCallback callback) {
        infoClickCallback = callback;
    }

    /**
     * Resolves an Activity from the fragment's context through CommonUtils; PayHelper and the
     * Alipay page flow use it.
     */
    public Activity getSafeActivity() {
        return CommonUtils.findActivity(getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayResultEvent(final BooleanHolder holder) {
        boolean success = holder.isFlag();
        if (payResultCallback != null) {
            if (success) {
                payHelper.onPaySuccess();
            } else {
                payResultCallback.onResult(false);
                if (payHelper != null && payHelper.handler != null) {
                    payHelper.handler.removeCallbacks(payHelper.getPollTask());
                }
            }
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_check_all:
            case R.id.layout_check_all_bot:
                // Opens the membership page with "pay_dialog" as its source.
                final String url = ApiClient.UrlConfig.getVipUrlWithFrom("pay_dialog");
                CommonUtils.openUrl(getContext(), url);
                break;
            case R.id.tv_buy_vip:
                if (selectedPayWay != null) {
                    Activity activity = getSafeActivity();
                    // Makes a new PayHelper on each click, before the product check. It replaces
                    // the helper that the EventBus handlers and onStart use.
                    payHelper = new PayHelper(activity);
                    if (CommonUtils.isEmptyString(productId)) {
                        CommonUtils.showToast(R.string.select_vip_type_first);
                        return;
                    }
                    // Only types 223 and 222 create an order here. Other types order nothing, yet
                    // the click is still logged and reported to payStartCallback.
                    if (CommonUtils.isIntEqual(223, selectedPayWay.mType)) {
                        payHelper.createOrder(productId, "ali");
                    } else if (CommonUtils.isIntEqual(222, selectedPayWay.mType)) {
                        payHelper.createOrder(productId, "wechat");
                    }
                    // The logged vip_type is 1 for position 0 and 3 for any other position.
                    LogAgent.action(pageId, "pay_click", LogAgent.json()
                            .add("vip_type", selectedPosition == 0 ? 1 : 3)
                            .add("vip_price", price)
                            .add("product_id", productId)
                            .get());

                    if (payStartCallback != null) {
                        payStartCallback.onResult(productId, selectedPayWay.mType);
                    }
                }
                break;
            case R.id.ll_pay_way:
                // Changing the pay way requires a selected product first.
                if (CommonUtils.isEmptyString(productId)) {
                    CommonUtils.showToast(R.string.select_vip_type_first);
                    return;
                }
                if (payWayClickCallback != null) {
                    payWayClickCallback.onResult(selectedPayWay.mType);
                }
                break;
            case R.id.iftv_exit:
            default:
                // Closes without committing state, then notifies cancelCallback.
                dismissAllowingStateLoss();
                if (cancelCallback != null) {
                    cancelCallback.call();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayResultEvent(CountValueEvent event) {
        boolean success = (event.getCount() == 0);
        if (payResultCallback != null) {
            if (success) {
                payHelper.onPaySuccess();
            } else {
                payResultCallback.onResult(false);
                if (payHelper != null && payHelper.handler != null) {
                    payHelper.handler.removeCallbacks(payHelper.getPollTask());
                }
            }
        }
        dismiss();
    }

    /**
     * Drives one purchase. createOrder obtains an order id, requestPayment fetches the provider
     * parameters and launches the matching payment, and onPaySuccess starts PayStatusPoller. The
     * poller queries the order on handler until it succeeds or remainingRetries reaches 0. The
     * handler is bound to the thread that builds the helper, which is the main thread in onClick
     * and onStart.
     */
    class PayHelper {
        /**
         * Retries left after the first poll; each reschedule decrements it.
         */
        int remainingRetries;
        String orderId = null;
        /**
         * Set once the server reports status "1"; later runs of the poller then return without
         * querying.
         */
        boolean paySucceeded = false;
        final Handler handler = new Handler();
        /**
         * One shared poller instance, so removeCallbacks with getPollTask cancels every pending
         * poll of this helper.
         */
        private Runnable pollTask = new PayStatusPoller(this);

        /**
         * Context for launching payments; invokeWxPay returns early when it is null.
         */
        private Activity activity;

        public Runnable getPollTask() {
            return pollTask;
        }

        /**
         * 生成订单
         */
        public void createOrder(String productId, String payWay) {
            final String operation = "create";
            // Creates the order, stores its id for polling, then requests payment. A subscription
            // product sets the ticket flag, which can send Alipay to its page flow. A null
            // response body does nothing, and an error response shows a toast.
            YemaiApiClient.getInstance().manageOrder(operation, productId, null, new DefaultCallback<OrderManageEntity>() {
                @Override
                public void onSuccess(BaseEntity<OrderManageEntity> entity) {
                    super.onSuccess(entity);
                    OrderManageEntity response = entity.getData();
                    if (response != null) {
                        PayHelper.this.orderId = response.getOrderId();
                        Boolean needVipLimit = VipLimitHelper.isSubscriptionProduct(productId);
                        PayHelper.this.requestPayment(orderId, payWay, needVipLimit != null && needVipLimit);
                    }
                }

                @Override
                public void onErrorResponse(int code, ErrorData data) {
                    super.onErrorResponse(code, data);
                    CommonUtils.showToast(R.string.request_error);
                }
            });
        }

        /**
         * 从服务端获得支付信息
         */
        private void requestPayment(String orderId, String paymentProvider, boolean payWithTicket) {
            this.orderId = orderId;
            final int payType;

            // Maps the provider name to the server pay type (wechat 2, ali 1, balance 0); an
            // unknown name is logged and nothing is requested. The fetched info is dispatched by
            // the same type, and a network error shows a toast.
            switch (paymentProvider) {
                case "wechat":
                    payType = 2;
                    break;
                case "ali":
                    payType = 1;
                    break;
                case "balance":
                    payType = 0;
                    break;
                default:
                    LogUtil.error("VipUtils", "unKnow payWay !");
                    return;
            }
            YemaiApiClient.getInstance().getPayOrder(payType, orderId, new DefaultCallback<PayOrderInfo>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    CommonUtils.showToast(R.string.net_work_err);
                }

                @Override
                public void onSuccess(BaseEntity<PayOrderInfo> entity) {
                    super.onSuccess(entity);
                    PayOrderInfo info = entity.getData();
                    if (payType == 1) {
                        invokeAliPay(info, payWithTicket);
                    } else if (payType == 2) {
                        handleWxPayData(info);
                    } else if (payType == 0) {
                        payByBalance(info);
                    }
                }
            });
        }

        private void payByBalance(PayOrderInfo info) {
            // Reports the signed balance payment to PayOrderService. A successful result starts
            // polling, and insufficient balance only shows a toast with no result reported. A
            // missing body, any other result, a failure or an error each report false.
            PayOrderService.getInstance().reportPayResult(info.getSignature(), info.getOrderTraceId(), new DefaultCallback<OrderPayResultData>() {
                @Override
                public void onSuccess(BaseEntity<OrderPayResultData> entity) {
                    if (entity == null || entity.getData() == null) {
                        if (payResultCallback != null) {
                            payResultCallback.onResult(false);
                        }
                        return;
                    }
                    if (entity.getData().isSuccessful()) {
                        onPaySuccess();
                    } else if (entity.getData().isBalanceNotSufficient()) {
                        CommonUtils.showToastText("余额不足，请重试");
                    } else {
                        if (payResultCallback != null) {
                            payResultCallback.onResult(false);
                        }
                    }
                }

                @Override
                public void onFailure(Context context, int requestId, ErrorData data) {
                    super.onFailure(context, requestId, data);
                    if (payResultCallback != null) {
                        payResultCallback.onResult(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (payResultCallback != null) {
                        payResultCallback.onResult(false);
                    }
                }
            });
        }

        /**
         * call native wx
         */
        private void invokeWxPay(PayOrderInfo info) {
            // Stops early without an activity or when WeChat is not installed. Otherwise it builds
            // a PayReq from the server's fields plus the app key and sends it through the WeChat
            // API.
            if (activity == null) {
                LogUtil.error("VipUtils", "callNativeWXPay : context is null");
                return;
            }
            IWXAPI msgApi = WeChatShare.INSTANCE.createApi();
            boolean isPaySupported = msgApi.isWXAppInstalled();
            if (!isPaySupported) {
                CommonUtils.showToast(R.string.wx_uninstall);
                return;
            }
            // Logs only the partner id and timestamp of the payment info.
            LogUtil.debug("VipUtils",
                    "callNativeWXPay : {WxPartnerId" + info.getPartnerId() + "}"
                            + "{WxTimeStamp" + info.getTimestamp() + "}");
            PayReq request = new PayReq();
            request.appId = ISShare.wechatAppKey;
            request.partnerId = info.getPartnerId();
            request.prepayId = info.getPrepayId();
            request.packageValue = info.getPackageValue();
            request.nonceStr = info.getNonceStr();
            request.timeStamp = info.getTimestamp();
            request.sign = info.getSign();

            msgApi.sendReq(request);
        }

        private void handleWxPayData(PayOrderInfo info) {
            // Null payment info is logged and dropped.
            if (info == null) {
                LogUtil.error("VipUtils", "get pay sign is empty!");
                return;
            }
            invokeWxPay(info);
        }

        private void invokeAliPay(PayOrderInfo payOrder, boolean payWithTicket) {
            // Requires a non-empty pay parameter. With the ticket flag and an unsigned order it
            // opens the Alipay page through getSafeActivity; otherwise it pays directly with the
            // helper's activity.
            if (payOrder == null || TextUtils.isEmpty(payOrder.getPayParam())) {
                LogUtil.error("VipUtils", "get pay sign is empty!");
                return;
            }
            if (payWithTicket && !payOrder.isSigned()) {
                WalletPayManager.openAlipayPage(getSafeActivity(), payOrder.getPayParam());
            } else {
                WalletPayManager.payByAlipay(activity, payOrder.getPayParam());
            }
        }

        /**
         * 开始轮循
         */
        private void onPaySuccess() {
            // Allows five retries after the first query, so at most six queries about one second
            // apart.
            startPolling(5);
        }

        private void startPolling(int pollTimes) {
            // Resets the retry budget and posts the poller without delay.
            remainingRetries = pollTimes;
            handler.post(pollTask);
        }

        /**
         * 轮循支付结果
         */
        class PayStatusPoller implements Runnable {
            final PayHelper payHelper;

            PayStatusPoller(PayHelper payHelper) {
                this.payHelper = payHelper;
            }

            @Override
            public void run() {
                // While orderId is still empty, it waits a second and tries again, using up
                // retries, and stops without reporting once they run out. Example: a fresh helper
                // from onStart has a null orderId, so its ten retries pass and polling ends
                // silently.
                if (CommonUtils.isEmptyString(orderId)) {
                    if (payHelper.remainingRetries > 0) {
                        handler.postDelayed(asRunnable(), 1000L);
                        payHelper.remainingRetries--;
                    }
                    return;
                }

                if (paySucceeded) {
                    return;
                }
                final String operation = "query_status";
                YemaiApiClient.getInstance().manageOrder(operation, null, orderId, new PayStatusCallback(this));
            }

            /**
             * Returns this poller, so the nested callback reschedules the same Runnable instance
             * that removeCallbacks targets.
             */
            final Runnable asRunnable() {
                return this;
            }

            /**
             * Handles one status query. Status "1" reports success, marks the helper and dismisses
             * the dialog. Any other status retries after a second while retries remain, and
             * reports false once none are left. Every response body, even a null one, goes to
             * UserPermissionUtil first.
             */
            class PayStatusCallback extends DefaultCallback<OrderManageEntity> {
                final PayStatusPoller poller;

                PayStatusCallback(PayStatusPoller poller) {
                    this.poller = poller;
                }

                @Override
                public void onSuccess(BaseEntity<OrderManageEntity> entity) {
                    super.onSuccess(entity);
                    OrderManageEntity info = entity.getData();
                    UserPermissionUtil.onVipOrderUpdated(info);
                    if (info != null) {
                        if (payResultCallback != null) {
                            // Example: with five retries and a status that never becomes "1", the
                            // sixth response reports false.
                            if (!info.getOrderStatus().equals("1")) {
                                if (payHelper.remainingRetries > 0) {
                                    handler.postDelayed(asRunnable(), 1000L);
                                    payHelper.remainingRetries--;
                                } else {
                                    payResultCallback.onResult(false);
                                }
                            } else {
                                payResultCallback.onResult(true);
                                payHelper.paySucceeded = true;
                                dismiss();
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(int code, ErrorData data) {
                    if (payHelper.remainingRetries > 0) {
                        handler.postDelayed(asRunnable(), 1000L);
                        payHelper.remainingRetries--;
                    } else if (payResultCallback != null) {
                        payResultCallback.onResult(false);
                    }
                }
            }
        }

        /**
         * Private, so only the dialog creates helpers, passing the activity used to launch
         * payments.
         */
        private PayHelper(Activity activity) {
            this.activity = activity;
        }
    }

    public void setPayWayClickCallback(ResultCallback2<Integer> payWayClickCallback) {
        this.payWayClickCallback = payWayClickCallback;
    }

    public void setCancelCallback(ActionCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores every argument written by newInstance. Serializable values of the wrong type
        // become null, and missing ints and booleans default to 0 and false.
        super.onCreate(savedInstanceState);

        // 首次 onStart 时不轮询支付结果
        firstStart = true;
        if (getArguments() != null) {
            pageId = getArguments().getString("bundle_key_page_id");
            selectedPayWay = getArguments().getSerializable("bundle_key_pay_way") instanceof PayWayEntity ? (PayWayEntity) getArguments().getSerializable("bundle_key_pay_way") : null;
            selectedPosition = getArguments().getInt("bundle_key_product_position");
            goodsInfo = getArguments().getSerializable("bundle_key_goods_info_entity") instanceof GoodsInfoEntity ? (GoodsInfoEntity) getArguments().getSerializable("bundle_key_goods_info_entity") : null;
            multiplePayWay = getArguments().getBoolean("bundle_key_is_multiple_pay_way");
            backgroundId = getArguments().getInt("bundle_key_background_id", 0);
            titleColorId = getArguments().getInt("bundle_key_title_color_id", 0);
            subtitleColorId = getArguments().getInt("bundle_key_subtitle_color_id", 0);
            needChangeVipHintToBottom = getArguments().getBoolean("bundle_key_need_change_vip_hint_to_bottom", false);
            needChangeProductHintToMiddle = getArguments().getBoolean("bundle_key_need_change_product_hint_to_middle", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Not cancelable, so the back key and outside touches do not close it; the exit icon and
        // the payment flows dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound right after inflation, so the returned view is fully wired.
        View rootView = inflater.inflate(R.layout.dialog_buy_vip_single_way, container, true);
        setupView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onStart, so this 320 dp width replaces the full screen width set
        // there; the height follows the content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(CommonUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so payment events posted while the dialog is
        // stopped are not received; a later onStart starts a ten-retry status poll instead.
        EventBus.getDefault().register(this);
        if (!this.firstStart) {
            // Reuses the helper from a buy click, which keeps its order id; a new helper has none,
            // so its poll spends ten retries and stops.
            if (payHelper == null) {
                payHelper = new PayHelper(getActivity());
            }
            payHelper.startPolling(10);
        }
        this.firstStart = false;
        // Sets the window to full screen width at its current height with a transparent
        // background, leaving only the layout's own background visible.
        if (getActivity() != null && getActivity().getWindowManager() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }
}
