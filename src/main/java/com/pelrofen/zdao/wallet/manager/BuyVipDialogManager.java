/*
 * Runs the shared VIP purchase prompt. The static show* entry points call prepare, which resets
 * the single lazily created instance, clears the static vipId and payType, and wraps the caller's
 * callbacks with logging and reset logic. show logs a page view and fetches goods from the API.
 * When the list is non-empty, openPayDialog builds a PayDialogManager from the instance fields and
 * hands it the goods, which starts the payment. One instance holds all flow state, so each new
 * prepare replaces the previous flow, and reset runs after success, after a close, after the pay
 * dialog is dismissed, and after a failure when no pay dialog exists.
 */
package com.pelrofen.zdao.wallet.manager;

import android.app.Activity;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

public class BuyVipDialogManager {
  /**
   * Single shared instance, created on the first getInstance call; every static helper configures
   * and shows this same object.
   */
  private static BuyVipDialogManager instance;
  /**
   * Pay code recorded during the current flow. The vip-id callback sets it when the pay dialog
   * reports a start, PayDialogManager's balance path forces it to 224, prepare clears it to 0, and
   * logPaySuccess reads it.
   */
  public static int payType;
  /**
   * Product id reported with pay_suc_toast; updated together with payType by the vip-id callback
   * and set back to null by prepare.
   */
  private static String vipId;
  /**
   * Set by the constructor and by setButtonText only; reset leaves it alone, so a custom text
   * carries into later flows.
   */
  private String buttonText;
  private Activity activity;
  private String targetId;
  private String extraInfo;
  private String payRef;
  private int textColor;
  private int subtitleColor;
  private boolean showCloseButton;
  private int selectedIndex;
  private boolean dismissable;
  private ResultCallback2<Boolean> payResultCallback;
  private ResultCallback2<Boolean> payCallback;
  private PairCallback<String, Integer> vipIdCallback;
  private ActionCallback closeCallback;
  private String fromTrace;
  private PayDialogManager payDialog;

  /**
   * Private, so getInstance is the only way to obtain an instance; dismissable and showCloseButton
   * match the values reset restores.
   */
  private BuyVipDialogManager() {
    buttonText = CommonUtils.getString(R.string.buy_vip_now);
    dismissable = true;
    showCloseButton = false;
  }

  public static BuyVipDialogManager getInstance() {
    if (instance == null) {
      instance = new BuyVipDialogManager();
    }
    return instance;
  }

  /**
   * Writes the static fields only when id is non-empty and pay is non-null, so a partial report
   * keeps the previous pair.
   */
  private static PairCallback<String, Integer> createVipIdCallback() {
    return new PairCallback<String, Integer>() {
      @Override
      public void onResult(String id, Integer pay) {
        if (!CommonUtils.isEmpty(id) && pay != null) {
          vipId = id;
          payType = pay;
        }
      }
    };
  }

  /**
   * Maps the pay code to the logged channel: 222 gives 1, 223 gives 2, 224 gives 3. Any other
   * code, including the 0 set by prepare, logs no pay_channel, and vip_id is added only when one
   * is known.
   */
  private static void logPaySuccess(int payType, String trace) {
    JsonBuilder json = LogAgent.json();
    if (!CommonUtils.isEmpty(vipId)) {
      json.add("vip_id", vipId);
    }
    switch (payType) {
      case 222:
        json.add("pay_channel", 1);
        break;
      case 223:
        json.add("pay_channel", 2);
        break;
      case 224:
        json.add("pay_channel", 3);
        break;
      default:
        break;
    }
    json.add("from_trace", trace);
    LogAgent.trace("vip_alert", "pay_suc_toast", json.get());
  }

  /**
   * Returns null for a null activity and leaves shared state untouched; otherwise it resets and
   * configures the singleton and returns it ready for show. The static vipId and payType are
   * cleared here because reset does not touch them.
   */
  public static BuyVipDialogManager prepare(Activity activity, String title, String extraInfo,
      String payRef, ResultCallback2<Boolean> payResultCallback2, ActionCallback closeCallback) {
    if (activity == null) {
      return null;
    }
    vipId = null;
    payType = 0;
    // The caller's close callback runs first, then the close event is logged with payRef as
    // from_trace, then the singleton is reset.
    ActionCallback closeCallback2 = new ActionCallback() {
      @Override
      public void call() {
        if (closeCallback != null) {
          closeCallback.call();
        }
        LogAgent.action("vip_alert", "close", LogAgent.json()
            .add("from_trace", payRef).get());
        BuyVipDialogManager.getInstance().reset();
      }
    };
    ResultCallback2<Boolean> payResultCallback = createPayResultCallback(payRef, payResultCallback2);
    PairCallback<String, Integer> vipIdCallback = createVipIdCallback();
    BuyVipDialogManager manager = BuyVipDialogManager.getInstance();
    // Roles as stored: title goes to targetId (later the dialog title), extraInfo to the payRef
    // field (later Builder.setPrice), payRef to fromTrace (the from_trace of the log events).
    // payCallback stays null, so a wrong password in PayDialogManager shows its wrong-password
    // dialog instead of reporting false.
    return manager.reset()
        .setActivity(activity)
        .setFromTrace(payRef)
        .setTargetId(title)
        .setPayRef(extraInfo)
        .setPayResultCallback(payResultCallback)
        .setPayCallback(null)
        .setVipIdCallback(vipIdCallback)
        .setCloseCallback(closeCallback2)
        .setShowCloseButton(true)
        .setDismissable(true);
  }

  private static ResultCallback2<Boolean> createPayResultCallback(
      final String trace, final ResultCallback2<Boolean> payResultCallback2) {
    // The caller always receives a plain boolean, with null counted as false.
    return new ResultCallback2<Boolean>() {
      @Override
      public void onResult(Boolean success) {
        if (payResultCallback2 != null) {
          payResultCallback2.onResult(success != null && success);
        }
        // On success the toast and the log use the static payType and vipId gathered during this
        // flow; reset afterwards clears only instance state.
        if (success != null && success) {
          CommonUtils.showToast("会员开通成功");
          logPaySuccess(payType, trace);
          BuyVipDialogManager.getInstance().reset();
        } else {
          // On failure with a live pay dialog, startPay restarts the flow and pay_show is logged
          // again. A dismissed pay dialog has already reset the singleton and nulled payDialog, so
          // a failure after that ends with the failure toast.
          if (BuyVipDialogManager.getInstance().getPayDialog() != null) {
            BuyVipDialogManager.getInstance().getPayDialog().startPay();
            LogAgent.trace("vip_alert", "pay_show",
                LogAgent.json().add("from_trace", trace).get());
          } else {
            BuyVipDialogManager.getInstance().reset();
            CommonUtils.showToast("开通失败");
          }
        }
      }
    };
  }

  /**
   * 显示付费窗口
   */
  public static void showPayDialog(Activity activity, String from, String extraInfo, String payRef,
      ResultCallback2<Boolean> payResultCallback) {
    // Forwards by position: from fills showDialog's title slot, extraInfo its from slot and payRef
    // the trace, with no close callback.
    showDialog(activity, from, extraInfo, payRef, payResultCallback, null);
  }

  /**
   * @param title 弹窗标题
   * @param payRef 埋点来源 from_trace
   */
  public static void showDialog(Activity activity, String title, String from, String payRef,
      ResultCallback2<Boolean> payResultCallback, ActionCallback closeCallback) {
    // prepare returns null only for a null activity, and then nothing is shown.
    BuyVipDialogManager manager = prepare(activity, title, from, payRef,
        payResultCallback, closeCallback);
    if (manager == null) {
      return;
    }
    manager.show();
  }

  public static void showCheckPhoneDialog(Activity activity, String from) {
    showCheckPhoneDialogWithType(activity, from, "check_phone");
  }

  public static void showPersonContactDialog(Activity activity, String from) {
    // The fixed value person_detail fills the from slot, and the caller's from becomes the trace.
    showDialog(activity, CommonUtils.getString(R.string.vip_check_personal_contact_info),
        "person_detail", from, null, null);
  }

  public static void showCompanyPhoneDialog(Activity activity, String from) {
    showDialog(activity, CommonUtils.getString(R.string.vip_check_company_phone),
        "company_detail", from, null, null);
  }

  public static void showCheckPhoneDialogWithType(Activity activity, String from, String type) {
    // A null or empty type falls back to check_phone as the trace value.
    showDialog(activity, CommonUtils.getString(R.string.vip_check_phone), from,
        CommonUtils.isEmpty(type) ? "check_phone" : type, null, null);
  }

  public static void showAcquaintanceDialog(Activity activity, String from,
      String from_uid, final ResultCallback2<Boolean> payResultCallback) {
    // Closing the prompt reports false to the caller, so it hears false both for a failed payment
    // and for a close.
    final ActionCallback closeCallback = new ActionCallback() {
      @Override
      public void call() {
        if (payResultCallback != null) {
          payResultCallback.onResult(false);
        }
      }
    };
    // from_uid is passed in the trace position.
    showDialog(activity, CommonUtils.getString(R.string.vip_buy_dialog_acquaintance_title),
        from, from_uid, payResultCallback, closeCallback);
  }

  public static void showChatDialog(Activity activity, String from) {
    // from becomes the title, chat the from slot and 发消息 the trace.
    showPayDialog(activity, from, "chat", "发消息", null);
  }

  public static void showHideLookDialog(Activity activity, String from,
      ResultCallback2<Boolean> payResultCallback, ActionCallback closeCallback) {
    showDialog(activity, CommonUtils.getString(R.string.anonymous_visit_not_vip_text),
        from, "hidelook_show", payResultCallback,
        closeCallback);
  }

  public static void showAdvancedDbDialog(Activity activity, String from) {
    showDialog(activity, CommonUtils.getString(R.string.vip_buy_dialog_advanced_db_title),
        from, "database_show", null, null);
  }

  public static void showAddWechatDialog(Activity activity, String from, String payRef) {
    showDialog(activity, CommonUtils.getString(R.string.vip_buy_dialog_add_wechat),
        from, payRef, null, null);
  }

  public static void showNewContactDialog(Activity activity, String from) {
    showDialog(activity, CommonUtils.getString(R.string.vip_check_company_new_contact),
        "person_detail", from, null, null);
  }

  /**
   * The page view is logged before the activity check, so it is recorded even when nothing can be
   * shown. pay_show is logged only for a non-empty fromTrace, and the dialog appears only after
   * the asynchronous goods response.
   */
  public void show() {
    LogAgent.pageView("vip_alert");
    if (!CommonUtils.isEmpty(fromTrace)) {
      LogAgent.trace("vip_alert", "pay_show",
          LogAgent.json().add("from_trace", fromTrace).get());
    }
    if (activity == null) {
      LogUtil
          .error("BuyVipDialogManager", "Null pointer Cannot Start Activity! ");
      return;
    }
    loadGoodsInfo();
  }

  public PayDialogManager getPayDialog() {
    return payDialog;
  }

  private void loadGoodsInfo() {
    YemaiApiClient.getInstance().getGoodsInfo(new DefaultCallback<GoodsInfoEntity>() {
      @Override
      public void onSuccess(BaseEntity<GoodsInfoEntity> entity) {
        super.onSuccess(entity);
        GoodsInfoEntity data = entity.getData();
        // Missing data or an empty list shows a toast and stops, so openPayDialog only receives a
        // non-empty list.
        if (data == null || CommonUtils.isEmpty(data.getList())) {
          CommonUtils.showToast(R.string.vip_toast_cannot_get_goods);
          return;
        }
        openPayDialog(data);
      }

      @Override
      public void onErrorResponse(int errorCode, ErrorData errorData) {
        super.onErrorResponse(errorCode, errorData);
        LogUtil.error("BuyVipDialogManager", "" + errorData.getErrCode());
      }
    });
  }

  /**
   * Picks the product whose id equals the default id. For example, a list A, B, C with default B
   * gives index 1, and no match keeps index 0.
   */
  private void openPayDialog(GoodsInfoEntity data) {
    int goodsIndex = 0;
    if (data != null && data.getList() != null) {
      for (int i = 0; i < data.getList().size(); i++) {
        if (CommonUtils.isEqual(data.getList().get(i).getProductId(), data.getDefaultId())) {
          goodsIndex = i;
          break;
        }
      }
      if (data.getList().get(goodsIndex) != null) {
        getInstance().setPrice(data.getList().get(goodsIndex).getPrice());
      }
    }
    PayDialogManager.Builder builder = new PayDialogManager.Builder();
    // Builder slots are filled by position: targetId becomes the dialog title (fromTrace),
    // extraInfo the subtitle (contactInfo), buttonText the button text and payRef the Builder
    // price. textColor, selectedIndex and subtitleColor fill showCloseButton, textColor and
    // buttonColor, while dismissable and showCloseButton fill fullScreen and needPassword.
    builder.setActivity(activity).setFromTrace(targetId).setContactInfo(extraInfo)
        .setExtraInfo(buttonText).setPrice(payRef).setSelectedIndex(goodsIndex)
        .setShowCloseButton(textColor)
        .setTextColor(selectedIndex).setButtonColor(subtitleColor)
        .setFullScreen(dismissable).setNeedPassword(showCloseButton)
        .setPaySuccessCallback(payResultCallback).setPayResultCallback(payCallback)
        .setVipIdCallback(vipIdCallback).setCloseCallback(closeCallback);
    PayDialogManager manager = builder.build();
    // The existing dismiss callback is read before the field is replaced, so it still runs ahead
    // of the singleton reset.
    ActionCallback tempCallback = manager.onDismissCallback;
    manager.onDismissCallback = new ActionCallback() {
      @Override
      public void call() {
        if (tempCallback != null) {
          tempCallback.call();
        }
        reset();
      }
    };
    // setGoodsInfo comes last because it stores the goods and immediately calls startPay.
    getInstance().payDialog = manager;
    if (getInstance().payDialog != null) {
      getInstance().payDialog.setGoodsInfo(data);
    }
  }

  /**
   * Clears per-flow state and returns this for chaining. buttonText, fromTrace and the static
   * vipId and payType survive, and dismissable and showCloseButton return to the constructor's
   * values.
   */
  public BuyVipDialogManager reset() {
    activity = null;
    targetId = null;
    extraInfo = null;
    payRef = null;
    payResultCallback = null;
    textColor = 0;
    selectedIndex = 0;
    subtitleColor = 0;
    dismissable = true;
    showCloseButton = false;
    payCallback = null;
    vipIdCallback = null;
    closeCallback = null;
    payDialog = null;
    return this;
  }

  public BuyVipDialogManager setButtonText(String buttonText) {
    this.buttonText = buttonText;
    return this;
  }

  public BuyVipDialogManager setActivity(Activity activity) {
    this.activity = activity;
    return this;
  }

  public BuyVipDialogManager setPayCallback(
      ResultCallback2<Boolean> payCallback) {
    this.payCallback = payCallback;
    return this;
  }

  public BuyVipDialogManager setPayResultCallback(
      ResultCallback2<Boolean> payResultCallback) {
    this.payResultCallback = payResultCallback;
    return this;
  }

  public BuyVipDialogManager setPayRef(String payRef) {
    this.payRef = payRef;
    return this;
  }

  /**
   * Only forwards to the pay dialog's setBalance; with no payDialog it does nothing and stores
   * nothing.
   */
  public BuyVipDialogManager setPrice(String price) {
    if (payDialog != null) {
      payDialog.setBalance(price);
    }
    return this;
  }

  public BuyVipDialogManager setShowCloseButton(boolean showCloseButton) {
    this.showCloseButton = showCloseButton;
    return this;
  }

  public BuyVipDialogManager setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
    return this;
  }

  public BuyVipDialogManager setTargetId(String targetId) {
    this.targetId = targetId;
    return this;
  }

  public BuyVipDialogManager setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    return this;
  }

  public BuyVipDialogManager setDismissable(boolean dismissable) {
    this.dismissable = dismissable;
    return this;
  }

  public BuyVipDialogManager setVipIdCallback(PairCallback<String, Integer> vipIdCallback) {
    this.vipIdCallback = vipIdCallback;
    return this;
  }

  public BuyVipDialogManager setCloseCallback(ActionCallback closeCallback) {
    this.closeCallback = closeCallback;
    return this;
  }

  public BuyVipDialogManager setFromTrace(String fromTrace) {
    this.fromTrace = fromTrace;
    return this;
  }
}
