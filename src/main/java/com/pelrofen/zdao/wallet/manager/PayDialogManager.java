/*
 * Drives a VIP purchase on top of BasePayFlow. It holds the goods list and the chosen product
 * index, and picks a default pay code from that product's payment entries. Pay code 224 opens a
 * GeneralPayDialog for balance; any other code opens a VipPayDialog fragment. A correct wallet
 * password leads to creating an order and then loadOrder. Instances come only from Builder, and
 * setGoodsInfo starts the flow through startPay, while fetchDefaultPayWay, getPayWays and
 * performPay are the overrides this class supplies to the base flow.
 */
package com.pelrofen.zdao.wallet.manager;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;
import com.pelrofen.zdao.socket.channel.entity.wallet.PasswordCheckResult;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.vip.OrderManageEntity;
import com.pelrofen.zdao.vip.VipPayDialog;
import com.pelrofen.zdao.wallet.dialog.GeneralPayDialog;

import java.util.List;

/**
 * 会员购买弹窗
 */
public class PayDialogManager extends BasePayFlow {
  /**
   * Package-visible so it can be given to each VipPayDialog as its cancel callback.
   */
  ActionCallback closeCallback;
  /**
   * Package-visible so BuyVipDialogManager can wrap it; dismissPayDialog invokes it after closing
   * the dialog.
   */
  ActionCallback onDismissCallback;
  private boolean needPassword = false;
  private Activity activity;
  private String fromTrace;
  private String contactInfo;
  private String extraInfo;
  private int showCloseButton;
  private int selectedIndex;
  /**
   * Holds the Builder's price string and is passed as the first argument of
   * VipPayDialog.newInstance.
   */
  private String cancelable;
  private boolean fullScreen;
  private int textColor;
  private PairCallback<String, Integer> vipIdCallback;
  private int buttonColor;
  private GoodsInfoEntity goodsInfo;
  /**
   * Filled by onPayTypeChanged from the selected product and stays null until then; getPayWays
   * returns it as is.
   */
  private List<PayWayEntity> payWayList;
  /**
   * The most recent VipPayDialog created by performPay; each call replaces it.
   */
  private VipPayDialog dialog;

  /**
   * Private, so only Builder.build creates instances. paySuccessCallback and payResultCallback
   * become the inherited payResultCallback and secondaryCallback, and paying and passwordVerified
   * start as true.
   */
  private PayDialogManager(Builder builder) {
    super(builder.activity, null, "0.00");
    activity = builder.activity;
    fromTrace = builder.fromTrace;
    contactInfo = builder.contactInfo;
    extraInfo = builder.extraInfo;
    cancelable = builder.price;
    showCloseButton = builder.showCloseButton;
    fullScreen = builder.fullScreen;
    payResultCallback = builder.paySuccessCallback;
    secondaryCallback = builder.payResultCallback;
    paying = true;
    passwordVerified = true;
    vipIdCallback = builder.vipIdCallback;
    selectedIndex = builder.selectedIndex;
    closeCallback = builder.closeCallback;
    needPassword = builder.needPassword;
    textColor = builder.textColor;
    buttonColor = builder.buttonColor;
  }

  private VipPayDialog createPayDialog(PayWayEntity payWayEntity, boolean showArrow) {
    VipPayDialog dialog = VipPayDialog.newInstance(cancelable, payWayEntity, selectedIndex,
        goodsInfo, showArrow, showCloseButton, textColor, buttonColor, fullScreen, needPassword);
    dialog.setTitle(fromTrace);
    // Not cancelable, so the dialog closes only through its own callbacks or dismissPayDialog.
    dialog.setCancelable(false);
    dialog.setSubTitle(contactInfo);
    dialog.setButtonText(extraInfo);
    dialog.setPayResultCallback(payResultCallback);
    dialog.setCancelCallback(closeCallback);
    // Choosing another pay way closes this dialog and restarts selection with the new code.
    dialog.setPayWayClickCallback(new ResultCallback2<Integer>() {
      @Override
      public void onResult(Integer payType) {
        dismissPayDialog();
        onPayTypeChanged(payType);
      }
    });
    // The dialog is closed only while paying is set; the second password value is ignored.
    dialog.setPasswordCallback(new PairCallback<String, String>() {
      @Override
      public void onResult(String pwd, String innerPwd) {
        if (paying) {
          dismissPayDialog();
        }
        verifyPassword(pwd);
      }
    });
    // Storing the index here makes getSelectedProductId and fetchDefaultPayWay use the newly
    // chosen product.
    dialog.setProductSelectCallback(new PairCallback<Integer, String>() {
      @Override
      public void onResult(Integer index, String price) {
        PayDialogManager.this.setBalance(price);
        selectedIndex = index;
      }
    });
    dialog.setPayStartCallback(vipIdCallback);
    // Closes the pay dialog to show the subscription explanation, and its confirm button reopens
    // payment with the current pay code.
    dialog.setInfoClickCallback(new ActionCallback() {
      @Override
      public void call() {
        dismissPayDialog();
        DialogUtil.showAlertDialogCancelable(getContext(),
            CommonUtils.getString(R.string.vip_subscribe_description_title),
            CommonUtils.getString(R.string.vip_subscribe_description_content),
            null, "我知道了", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                performPay(getPayWayType());
              }
            }, null, false);
      }
    });
    return dialog;
  }

  /**
   * onDismissCallback runs only when a dialog exists; under BuyVipDialogManager that callback
   * resets the shared manager.
   */
  public void dismissPayDialog() {
    if (dialog != null) {
      dialog.dismiss();
      if (onDismissCallback != null) {
        onDismissCallback.call();
      }
    }
  }

  public Activity getActivity() {
    return activity;
  }

  /**
   * Used when the balance dialog is closed, so payment falls back to pay code 222.
   */
  private void payWithDefaultChannel() {
    performPay(222);
  }

  private void onPayTypeSelected(Integer payType) {
    onPayTypeChanged(payType);
  }

  /**
   * Stores the code, then refreshes payWayList only when selectedIndex is inside the list. All
   * three branches end in showPasswordDialog, so missing goods keep the old payWayList.
   */
  private void onPayTypeChanged(Integer payWayType) {
    setPayWayType(payWayType);
    if (goodsInfo == null || CommonUtils.isEmpty(goodsInfo.getList())) {
      showPasswordDialog();
      return;
    }
    if (selectedIndex >= 0 && goodsInfo.getList().size() > selectedIndex) {
      payWayList = PayWayEntity.getPayWayEntities(goodsInfo.getList().get(selectedIndex));
      showPasswordDialog();
      return;
    }
    showPasswordDialog();
  }

  private void onPasswordEntered(String pwd) {
    verifyPassword(pwd);
  }

  /**
   * A correct password reports true to secondaryCallback and creates an order for the selected
   * product. A wrong one reports false, or shows the wrong-password dialog when there is no
   * secondaryCallback. A request failure reports false and toasts the reason.
   */
  private void verifyPassword(String password) {
    WalletRequests.verifyPassword(password).enqueue(new ApiCallbackImpl<PasswordCheckResult>() {
      @Override
      public void onSuccess(PasswordCheckResult entity) {
        if (entity.isCorrect()) {
          if (secondaryCallback != null) {
            secondaryCallback.onResult(true);
          }
          createOrder(getSelectedProductId());
        } else {
          if (secondaryCallback != null) {
            secondaryCallback.onResult(false);
          } else {
            showWrongPasswordDialog();
          }
        }
      }

      @Override
      public void onFailure(PasswordCheckResult result, int errCode, String reason) {
        if (secondaryCallback != null) {
          secondaryCallback.onResult(false);
        }
        CommonUtils.showToast(reason);
      }
    });
  }

  private void payWithBalance() {
    // Setting the shared pay code to 224 makes a later success log pay_channel 3.
    BuyVipDialogManager.payType = 224;
    PayWayEntity balanceEntity = PayWayEntity.getPayWayMap().get(224);
    GeneralPayDialog balanceDialog = new GeneralPayDialog(getContext(), "支付", null,
        getBalanceText(), balanceEntity, getOrderId(), paying, false, true);
    balanceDialog.setCanceledOnTouchOutside(false);
    balanceDialog.setOnCloseListener(() -> payWithDefaultChannel());
    balanceDialog.setOnPayWayClickListener(payType -> onPayTypeSelected(payType));
    balanceDialog.setOnPwdInputListener(pwd -> onPasswordEntered(pwd));
    balanceDialog.setOnPayResultListener(payResultCallback);

    // A failure while showing the dialog is reported instead of being thrown.
    try {
      balanceDialog.show();
    } catch (Exception e) {
      BuglyHelper.reportException(e);
    }
  }

  /**
   * A success with no data does nothing; otherwise the new order id is stored before loadOrder
   * runs, because loading uses that id. Errors show a generic toast.
   */
  private void createOrder(String productID) {
    YemaiApiClient.getInstance().manageOrder("create", productID, null,
        new DefaultCallback<OrderManageEntity>() {
          @Override
          public void onSuccess(BaseEntity<OrderManageEntity> entity) {
            super.onSuccess(entity);
            OrderManageEntity data = entity.getData();
            if (data != null) {
              String orderID = data.getOrderId();
              setOrderId(orderID);
              loadOrder();
            }
          }

          @Override
          public void onErrorResponse(int errorCode, ErrorData errorData) {
            super.onErrorResponse(errorCode, errorData);
            CommonUtils.showToast(R.string.request_error);
          }
        });
  }

  /**
   * The goods must be stored before startPay, because the overridden hooks read goodsInfo.
   */
  public void setGoodsInfo(GoodsInfoEntity goodsInfo) {
    this.goodsInfo = goodsInfo;
    this.startPay();
  }

  /**
   * The callback is skipped entirely when selectedIndex falls outside the list. Worked cases:
   * entries of type 1 only give 223, types 1 and 2 give 222, a non-empty list without either gives
   * 224, and a null entry list keeps 222.
   */
  @Override
  protected void fetchDefaultPayWay(ResultCallback2<Integer> callback) {
    if (selectedIndex >= 0 && goodsInfo.getList() != null
        && goodsInfo.getList().size() > selectedIndex) {
      GoodsInfoEntity.GoodItem selectedItem = goodsInfo.getList().get(selectedIndex);
      setBalance(selectedItem.getPrice());

      int payType = 222;
      List<GoodsInfoEntity.PaymentEntity> paymentEntities = selectedItem.getPaymentEntityList();
      if (paymentEntities != null) {
        boolean hasAlipay = false;
        boolean hasWechat = false;
        for (GoodsInfoEntity.PaymentEntity paymentEntity : paymentEntities) {
          if (paymentEntity != null && paymentEntity.getPayType() == 1) {
            hasAlipay = true;
          } else if (paymentEntity != null && paymentEntity.getPayType() == 2) {
            hasWechat = true;
          }
        }
        if (!hasWechat) {
          if (hasAlipay) {
            payType = 223;
          } else {
            payType = 224;
          }
        }
      }

      if (callback != null) {
        callback.onResult(payType);
      }
    }
  }

  /**
   * Expects goodsInfo to be set and selectedIndex to lie within the list.
   */
  private String getSelectedProductId() {
    return goodsInfo.getList().get(selectedIndex).getProductId();
  }

  @Override
  protected List<PayWayEntity> getPayWays() {
    return payWayList;
  }

  /**
   * Missing goods only show a toast. Code 224 goes to the balance dialog, and any other code
   * builds a VipPayDialog.
   */
  @Override
  protected void performPay(int payWayType) {
    if (goodsInfo == null || CommonUtils.isEmpty(goodsInfo.getList())) {
      CommonUtils.showToast(R.string.vip_toast_cannot_get_goods);
      return;
    }
    if (payWayType == 224) {
      payWithBalance();
      return;
    }
    // A code missing from the pay-way map falls back to the entry for 222.
    PayWayEntity temp = PayWayEntity.getPayWayMap().get(payWayType);
    // The arrow is shown only when the selected product has more than one payment entry; for
    // example, two entries show it and one does not.
    boolean showArrow = goodsInfo.getList().size() > selectedIndex
        && selectedIndex >= 0
        && goodsInfo.getList().get(selectedIndex) != null
        && !CommonUtils.isEmpty(goodsInfo.getList().get(selectedIndex).getPaymentEntityList())
        && goodsInfo.getList().get(selectedIndex).getPaymentEntityList().size() > 1;
    dialog = createPayDialog(temp == null ?
          PayWayEntity.getPayWayMap().get(222)
        : temp, showArrow);
    // The dialog is added only when the activity is still running and is a FragmentActivity;
    // otherwise nothing is shown.
    if (!CommonUtils.isActivityFinished(activity) && activity instanceof FragmentActivity) {
      try {
        Activity activity = getActivity();
        FragmentActivity fragmentActivity = (FragmentActivity) (activity instanceof FragmentActivity
                                                                ? activity
                                                                : null);
        if (fragmentActivity != null) {
          final FragmentTransaction beginTransaction =
              fragmentActivity.getSupportFragmentManager().beginTransaction();
          beginTransaction.add(dialog, "PayDialogManager");
          // commitAllowingStateLoss lets the commit succeed after the activity has saved its state
          // instead of throwing.
          beginTransaction.commitAllowingStateLoss();
        }
      } catch (Exception e) {
        BuglyHelper.reportException(e);
      }
    }
  }

  /**
   * Collects settings and passes itself to the private constructor, the only way to create a
   * PayDialogManager.
   */
  public static class Builder {
    private Activity activity;
    private String fromTrace;
    private String contactInfo;
    private String extraInfo;
    private String price;
    private int showCloseButton;
    private int selectedIndex;
    private boolean fullScreen;
    /**
     * Both colours default to the same resource until a setter replaces them.
     */
    private int textColor = R.color.color_212121;
    private int buttonColor = R.color.color_212121;
    /**
     * paySuccessCallback becomes the inherited payResultCallback, which the dialogs receive, while
     * payResultCallback becomes secondaryCallback, which the password check uses.
     */
    private ResultCallback2<Boolean> paySuccessCallback;
    private ResultCallback2<Boolean> payResultCallback;
    private PairCallback<String, Integer> vipIdCallback;
    private ActionCallback closeCallback;
    private boolean needPassword = false;

    public Builder setButtonColor(int buttonColor) {
      this.buttonColor = buttonColor;
      return this;
    }

    public Builder setContactInfo(String contactInfo) {
      this.contactInfo = contactInfo;
      return this;
    }

    public Builder setFromTrace(String fromTrace) {
      this.fromTrace = fromTrace;
      return this;
    }

    public Builder setTextColor(int textColor) {
      this.textColor = textColor;
      return this;
    }

    public Builder setFullScreen(boolean fullScreen) {
      this.fullScreen = fullScreen;
      return this;
    }

    public PayDialogManager build() {
      PayDialogManager dialogManager = new PayDialogManager(this);
      return dialogManager;
    }

    public Builder setActivity(Activity activity) {
      this.activity = activity;
      return this;
    }

    public Builder setShowCloseButton(int show) {
      this.showCloseButton = show;
      return this;
    }

    public Builder setExtraInfo(String extraInfo) {
      this.extraInfo = extraInfo;
      return this;
    }

    public Builder setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
      return this;
    }

    public Builder setVipIdCallback(PairCallback<String, Integer> vipIdCallback) {
      this.vipIdCallback = vipIdCallback;
      return this;
    }

    public Builder setCloseCallback(ActionCallback closeCallback) {
      this.closeCallback = closeCallback;
      return this;
    }

    public Builder setPayResultCallback(ResultCallback2<Boolean> payResultCallback) {
      this.payResultCallback = payResultCallback;
      return this;
    }

    public Builder setPaySuccessCallback(ResultCallback2<Boolean> paySuccessCallback) {
      this.paySuccessCallback = paySuccessCallback;
      return this;
    }

    public Builder setPrice(String price) {
      this.price = price;
      return this;
    }

    public Builder setNeedPassword(boolean needPassword) {
      this.needPassword = needPassword;
      return this;
    }
  }
}
