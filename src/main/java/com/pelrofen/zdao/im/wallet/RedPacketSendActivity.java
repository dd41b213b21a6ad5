/*
 * Composes a red packet for a single or group chat, validates the amounts as the user types, and
 * pays for and announces the packet when Send is tapped. Each edit to the amount or packet count
 * runs refreshSendButton. That method recomputes the formatted total into totalAmount, shows the
 * first limit warning that applies, and enables or disables Send. The click handler creates an
 * order with that totalAmount and opens a PayWayManager. On success it sends an IM message, posts
 * an EnabledEvent and finishes. The noDisturb and minFee fields come from the intent and can be
 * overwritten later by the asynchronous precheck in fetchPreventFee.
 */
package com.pelrofen.zdao.im.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.main.PositionConfigEntity;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.EnabledEvent;
import com.pelrofen.zdao.eventbus.PairEvent;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.CpUserContactEntity;
import com.pelrofen.zdao.im.entity.Message;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.wallet.RedPacketManager;
import com.pelrofen.zdao.wallet.manager.PayWayManager;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

public class RedPacketSendActivity extends AppCompatActivity implements View.OnClickListener {
  /**
   * Intent extra keys. open() does not put groupSize, so a launch through it reads the default of
   * 1 in onCreate.
   */
  private static final String TYPE_KEY = "type";
  private static final String ID_KEY = "cpid";
  private static final String NAME_KEY = "name";
  private static final String SIZE_KEY = "groupSize";
  private static final String TARGET_ID_KEY = "targetId";
  private static final String NO_DISTURB_KEY = "isRedPacketNoDisturb";
  private static final String MIN_FEE_KEY = "minFee";

  /**
   * Values carried under TYPE_KEY; onCreate treats 0, the default when the extra is absent, as no
   * session and stops setting up.
   */
  private static final int SESSION_TYPE_SINGLE = 2;
  private static final int SESSION_TYPE_GROUP = 1;

  /**
   * AmountWatcher enforces these digit limits on the amount field: at most 8 integer digits and 2
   * decimals.
   */
  private static final int MAX_INTERGER_NUM = 8;
  private static final int MAX_DECIMAL_NUM = 2;
  /**
   * Checked only in updateLimitTip, and only for the two group modes.
   */
  private static final int MAX_TOTAL_AMOUNT = 20000;
  /**
   * Starting value of maxAmount, the largest amount allowed per packet.
   */
  private static final int MAX_SINGLE_AMOUNT = 200;
  private static final int MAX_GROUP_RED_PACKET_SIZE = 100;
  /**
   * Note length caps, applied as InputFilters by setupTypeSwitch according to the session type.
   */
  private static final int MAX_SINGLE_NOTE_NUM = 200;
  private static final int MAX_GROUP_NOTE_NUM = 3000;
  private static final double SINGLE_MIN_VALUE = 0.01;

  private String targetId;
  private String groupMinPercent;
  private String cpId;
  private String cpName;
  private String sendType;
  private int sessionType;
  /**
   * Mode 1 is used for single chats. Mode 3 treats the entered amount as per packet, and mode 4
   * treats it as the total split across packets. onCreate and the type-switch spans set the mode,
   * and the refresh methods branch on it.
   */
  private int redPacketMode = 1;
  private int groupSize;
  /**
   * Time of the last accepted Send click, used for the 800 ms debounce in onClick.
   */
  private long lastClickTime = 0;
  /**
   * The "0.00"-formatted total last computed by showTotalAmount; onClick sends this string to the
   * order and to the payment.
   */
  private String totalAmount = null;
  private TextView typeText;
  private TextView amountText;
  private EditText sizeEdit;
  private EditText amountEdit;
  private EditText noteEdit;
  private TextView limitTipText;
  private TextView limitText;
  private TextView amountTipText;
  private TextView groupSizeText;
  private TextView sendButton;

  private double minAmount = SINGLE_MIN_VALUE;
  private double maxAmount = MAX_SINGLE_AMOUNT;
  /**
   * Starts equal to minAmount. onCreate can replace it with the group minimum from stored config,
   * and it is parsed back with Double.valueOf wherever a total is checked against the minimum.
   */
  private String minAmountText = String.valueOf(SINGLE_MIN_VALUE);
  /**
   * Called by AmountWatcher after each amount edit has been normalised.
   */
  private ResultCallback2<String> amountChangeListener = new ResultCallback2<String>() {
    @Override
    public void onResult(String text) {
      refreshSendButton();
    }
  };

  /**
   * Kept in a field so refreshAmountText can detach it while writing the converted amount, then
   * reattach it.
   */
  private AmountWatcher amountWatcher;
  /**
   * Kept so that the payment callback and onStop can dismiss the dialog.
   */
  PayWayManager payDialog;
  private View sizeLayout;
  private View labelView;
  /**
   * When noDisturb is set, a single packet below minFee cannot be sent. Both fields may be
   * overwritten by the fetchPreventFee callback.
   */
  private boolean noDisturb;
  private double minFee;
  private FloatLoadingView loadingView;

  /**
   * Re-evaluates the limits and the Send button whenever the packet count changes.
   */
  private TextWatcher sizeWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      refreshSendButton();
    }
  };

  /**
   * Starts the screen only in single-session mode, with no groupSize extra.
   */
  public static void open(Context context, String cpid, String name, String targetId, boolean isNoDisturb, double minFee) {
    Intent intent = new Intent(context, RedPacketSendActivity.class);
    intent.putExtra(TYPE_KEY, SESSION_TYPE_SINGLE);
    intent.putExtra(ID_KEY, cpid);
    intent.putExtra(NAME_KEY, name);
    intent.putExtra(TARGET_ID_KEY, targetId);
    intent.putExtra(NO_DISTURB_KEY, isNoDisturb);
    intent.putExtra(MIN_FEE_KEY, minFee);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Extras are read before any view is bound. If the session type is 0, the method returns with
    // no watchers or click handler attached.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_red_packet_send);
    Toolbar toolbar = findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CommonUtils.hideSoftInput(getCurrentFocus());
        RedPacketSendActivity.this.finish();
      }
    });

    findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          KeyboardUtil.hideKeyboard(v);
      }
    });

    groupSize = getIntent().getIntExtra(SIZE_KEY, 1);
    sessionType = getIntent().getIntExtra(TYPE_KEY, 0);
    cpId = getIntent().getStringExtra(ID_KEY);
    cpName = getIntent().getStringExtra(NAME_KEY);
    targetId = getIntent().getStringExtra(TARGET_ID_KEY);
    minFee = getIntent().getDoubleExtra(MIN_FEE_KEY, SINGLE_MIN_VALUE);
    noDisturb = getIntent().getBooleanExtra(NO_DISTURB_KEY, false);

    if (sessionType == 0) return;

    // Group sessions start in mode 4, which matches the lucky label that setupTypeSwitch shows
    // first. Only single sessions run the no-disturb precheck.
    if (sessionType == SESSION_TYPE_GROUP) {
      redPacketMode = 4;
    } else {
      redPacketMode = 1;
      fetchPreventFee();
    }

    sizeLayout = findViewById(R.id.layout_red_packet_size);
    labelView = findViewById(R.id.tv_label);
    typeText = (TextView) findViewById(R.id.tv_red_packet_type);
    groupSizeText = (TextView) findViewById(R.id.tv_group_size);
    sizeEdit = (EditText) findViewById(R.id.et_size);
    amountText = (TextView) findViewById(R.id.tv_amount);
    noteEdit = (EditText) findViewById(R.id.et_note);
    amountEdit = (EditText) findViewById(R.id.et_amount);
    amountTipText = (TextView) findViewById(R.id.tv_amount_tip);
    loadingView = (FloatLoadingView) findViewById(R.id.loading_view);

    // Called before the watchers are attached. With amount 0 and size 0 it gives total 0 × 1 = 0,
    // so the field shows the formatted 0.00 and totalAmount is never null.
    showTotalAmount(0, 0);
    amountWatcher = new AmountWatcher(amountEdit, MAX_INTERGER_NUM, MAX_DECIMAL_NUM, amountChangeListener);
    amountEdit.addTextChangedListener(amountWatcher);
    sizeEdit.addTextChangedListener(sizeWatcher);

    limitTipText = (TextView) findViewById(R.id.tv_limit_tip);
    // The config may be missing at any level. In that case the single-packet tip is shown with the
    // default minimum of 0.01.
    PositionConfigEntity positionConfigEntity = AppPreferences.getPositionConfig();
    if (positionConfigEntity == null || positionConfigEntity.getPositionUseless() == null ||
            positionConfigEntity.getPositionUseless().getRedPacketLimit() == null) {
      limitTipText.setText(CommonUtils.getString(R.string.red_envelope_single_amount_tip, minAmountText));
      noteEdit.setHint(R.string.red_envelope_note);
    } else {
      if (redPacketMode == 3 || redPacketMode == 4) {
        // In group modes the minimum total and the minimum percent come from config, and the note
        // hint changes to the business introduction text.
        minAmountText = positionConfigEntity.getPositionUseless().getRedPacketLimit().getGroupRedPacketMinAmount();
        groupMinPercent = positionConfigEntity.getPositionUseless().getRedPacketLimit().getGroupRedPacketMinPercent();
        limitTipText.setText(CommonUtils.getString(R.string.red_envelope_group_amount_tip, minAmountText, groupMinPercent));
        noteEdit.setHint(R.string.introduce_business);
      } else {
        limitTipText.setText(CommonUtils.getString(R.string.red_envelope_single_amount_tip, minAmountText));
        noteEdit.setHint(R.string.red_envelope_note);
      }
    }

    limitText = (TextView) findViewById(R.id.tv_limit);
    limitText.setText(CommonUtils.getString(R.string.red_packet_min_limit, minAmountText));
    sendButton = (TextView) findViewById(R.id.tv_send);
    sendButton.setOnClickListener(this);
    // Send stays disabled until the first edit runs refreshSendButton.
    sendButton.setEnabled(false);


    // Runs after every view it uses (labelView, typeText, noteEdit) has been bound.
    setupTypeSwitch();
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  /**
   * Mode 3 example: 5 packets at 2.00 give a total of 10.00. Send is enabled when 5 is no more
   * than groupSize and 100, 2 lies between minAmount and maxAmount, and 10 reaches minAmountText.
   * In mode 4, 10.00 over 4 packets is checked as 2.50 per packet, and the 10.00 total is checked
   * against the minimum. size > 0 is tested first, so a blank count disables Send before the
   * division matters.
   */
  private void refreshSendButton() {
    int size = getSize();
    double amount = getAmount();
    if (redPacketMode == 3) {
      updateLimitTip(amount);
      showTotalAmount(amount, size);
      sendButton.setEnabled(size > 0 && size <= groupSize
          && size <= MAX_GROUP_RED_PACKET_SIZE && amount >= minAmount
          && size * amount >= Double.valueOf(minAmountText) && amount <= maxAmount);
    } else if (redPacketMode == 4) {
      updateLimitTip(amount / (size == 0 ? 1 : size));
      showTotalAmount(amount, 1);
      sendButton.setEnabled(size > 0 && size <= groupSize
          && size <= MAX_GROUP_RED_PACKET_SIZE && amount / size >= minAmount
          && amount >= Double.valueOf(minAmountText) && amount / size <= maxAmount);
    } else {
      updateLimitTip(amount);
      showTotalAmount(amount, 1);

      // For a no-disturb contact, an amount below minFee disables Send, even when it is within the
      // normal bounds.
      if (noDisturb && amount < minFee) {
        sendButton.setEnabled(false);
        return;
      }

      sendButton.setEnabled(amount >= minAmount && amount <= maxAmount);
    }
  }

  /**
   * Runs asynchronously. When the precheck returns code 612 with an entity, noDisturb is set and
   * minFee is taken from the "prevent_fee" extra, or 0 when it is absent. The callback changes
   * only the fields, so the new values take effect at the next refresh.
   */
  private void fetchPreventFee() {
    RongIMManager.getInstance().precheckSend(cpId, new PairCallback<Integer, CommonEntity>() {
      @Override
      public void onResult(Integer code, CommonEntity commonEntity) {
        if (code != null && code == 612) {
          if (commonEntity != null) {
            noDisturb = true;
            minFee = (commonEntity.getExtra() != null && commonEntity.getExtra().has("prevent_fee")) ?
                    commonEntity.getExtra().get("prevent_fee").getAsDouble() : 0;
          }
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Does nothing without a network connection, and no message is shown.
    if (!CommonUtils.isNetworkAvailable()) {
      return;
    }

    // A click within 800 ms of the last accepted click is ignored. Only accepted clicks update
    // lastClickTime.
    if (System.currentTimeMillis() - lastClickTime < 800) return;
    lastClickTime = System.currentTimeMillis();

    final String note;
    String temp = noteEdit.getText().toString();
    // An empty or whitespace-only note is replaced by the default note text.
    if (TextUtils.isEmpty(temp) || CommonUtils.isEmpty(temp.trim())) {
      note = CommonUtils.getString(R.string.red_envelope_note);
    } else {
      note = temp;
    }

    // This local shadows the field: only group sessions pass a target id, and single sessions pass
    // null.
    String targetId = null;
    if (SESSION_TYPE_GROUP == sessionType) {
      targetId = RedPacketSendActivity.this.targetId;
    }
    // Two steps run in sequence. The order is created first; its id then starts a PayWayManager,
    // which is given a result callback and a loading callback.
    RedPacketManager.getInstance().createRedPacketOrder(totalAmount, getSize(), redPacketMode,
            cpId, note, targetId, cpName, new ResultCallback2<String>() {
              @Override
              public void onResult(final String orderId) {
                String title = CommonUtils.getString(R.string.pay_money);
                payDialog = new PayWayManager(RedPacketSendActivity.this, orderId, totalAmount, title, null, new ResultCallback2<Boolean>() {
                  @Override
                  public void onResult(Boolean success) {
                    LogUtil.error("Input-Password", success + "");
                    // On success the dialog is closed, the message is sent when cpId is present,
                    // an EnabledEvent carrying noDisturb is posted, and the screen finishes.
                    if (success) {
                      if (sessionType == SESSION_TYPE_GROUP) {
                        sendType = "group";
                      } else {
                        sendType = "private";
                      }
                      if (payDialog != null) {
                        payDialog.dismissDialog();
                      }

                      if (!CommonUtils.isEmpty(cpId)) {
                        sendRedPacketMessage(cpId, orderId, totalAmount, note);
                      }

                      EventBus.getDefault().post(new EnabledEvent(noDisturb));

                      // Wrapped so that an exception while hiding the keyboard cannot prevent
                      // finish().
                      try {
                        CommonUtils.hideSoftInput(getCurrentFocus());
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                      RedPacketSendActivity.this.finish();
                    }
                    // The loading view is hidden for both outcomes. The failure toast goes through
                    // MainThreadExecutor so it runs on the main thread, whichever thread reports
                    // the result.
                    setLoading(false);
                    if (!success) {
                      MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                          CommonUtils.showToast(R.string.pay_error);
                        }
                      });
                    }
                  }
                }, new ResultCallback2<Boolean>() {
                  @Override
                  public void onResult(Boolean loading) {
                    setLoading(loading);
                  }
                });
                // Starts only after both callbacks are attached.
                payDialog.startPay();
              }
            });
  }

  /**
   * Builds a contact entry that carries a red-packet message: limit 1, ctype 13, and the order id
   * as both orderId and payId. On success a PairEvent is posted with cpId and the targetId field;
   * a failure is only logged.
   */
  private void sendRedPacketMessage(String toCCCpid, String orderId, String volume, String title) {
    CpUserContactEntity entity = new CpUserContactEntity();
    entity.setToCCCpid(toCCCpid);
    entity.setOrderId(orderId);

    CpUserContactEntity.IMMessag message = new CpUserContactEntity.IMMessag();
    Message.MessageContent messageContent = new Message.MessageContent();
    Message.RedPacket redPacket = new Message.RedPacket();
    redPacket.setVolume(volume);
    redPacket.setLimit(1);
    redPacket.setPayId(orderId);
    redPacket.setTitle(title);
    redPacket.setTtype("sms2cpuser_red_packet");
    messageContent.setRedPacket(redPacket);
    message.setCtype(13);
    message.setContent(messageContent);

    entity.setImMessag(message);

    ZdimService.getInstance().saveContactInfo(entity, new DefaultCallback<JsonObject>() {
      @Override
      public void onSuccess(BaseEntity<JsonObject> response) {
        super.onSuccess(response);
        EventBus.getDefault().post(new PairEvent(cpId, targetId));
      }

      @Override
      public void onErrorResponse(int status, ErrorData error) {
        super.onErrorResponse(status, error);
        LogUtil.error("RedPacket-Send", "Error:" + error.toString());
      }
    });
  }

  /**
   * An empty field counts as 0, and any parse exception is swallowed so the result stays 0. For
   * example, "12.5" gives 12.5.
   */
  private double getAmount() {
    double amount = 0;
    try {
      String amountStr = amountEdit.getText().toString();
      amount = NumberUtils.parseDouble(CommonUtils.isEmpty(amountStr) ? "0" : amountStr);
    } catch (Exception e) {
    }
    return amount;
  }

  /**
   * Same rule as getAmount: a blank or unparsable count gives 0.
   */
  private int getSize() {
    int size = 0;
    try {
      String sizeStr = sizeEdit.getText().toString();
      size = NumberUtils.parseInt(CommonUtils.isEmpty(sizeStr) ? "0" : sizeStr);
    } catch (Exception e) {
    }
    return size;
  }

  /**
   * A size of 0 is treated as 1. For example, 2.5 with 4 packets gives 10.0, which is formatted as
   * "10.00" and stored in totalAmount for the payment. The first character of the money string is
   * drawn at half size.
   */
  private void showTotalAmount(double amount, int size) {
    double total = amount * (size == 0 ? 1 : size) * 1.0;
    String totalStr = String.valueOf(total);
    try {
      DecimalFormat decimalFormat = new DecimalFormat("0.00");
      totalStr = decimalFormat.format(total);
    } catch (NumberFormatException e) {
    }
    totalAmount = totalStr;

    String moneyStr = CommonUtils.formatMoney(totalStr);
    SpannableString styledMoneyStr = new SpannableString(moneyStr);
    styledMoneyStr.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    amountText.setText(styledMoneyStr);
  }

  /**
   * Only the first matching rule is shown. The no-disturb rule applies only in mode 1. A zero
   * amount counts only when "0.00" was typed, so an empty field shows no warning. For example,
   * with minFee 5 and amount 3 the tip shows 5; with minFee 300 it shows the 200 cap.
   */
  private void updateLimitTip(double amount) {
    int size = getSize();
    if (noDisturb && minFee > 0 && amount < minFee && redPacketMode == 1 &&
            (amount != 0 || CommonUtils.isEqual(amountEdit.getText().toString(), "0.00"))) {
      limitText.setVisibility(View.VISIBLE);
      String feeStr = CommonUtils.formatNumber(minFee);
      if (minFee > maxAmount) {
        feeStr = CommonUtils.formatNumber(maxAmount);
      }
      limitText.setText(CommonUtils.getString(R.string.red_packet_limit_for_undisturb, feeStr));
      return;
    }
    // In group modes the maximum warning waits until a count is entered. In mode 4 the caller
    // passes the per-packet amount, so size * amount is the total again.
    if (amount > maxAmount && (size > 0 || redPacketMode == 1)) {
      limitText.setVisibility(View.VISIBLE);
      limitText.setText(CommonUtils.getString(R.string.red_packet_max_limit));
    } else if (size > 0 && size * amount < Double.valueOf(minAmountText)) {
      limitText.setVisibility(View.VISIBLE);
      limitText.setText(CommonUtils.getString(R.string.red_packet_total_min_limit, minAmountText));
    } else if (amount < minAmount && (amount != 0 || CommonUtils.isEqual(amountEdit.getText().toString(), "0.00"))) {
      limitText.setVisibility(View.VISIBLE);
      limitText.setText(CommonUtils.getString(R.string.red_packet_min_limit, minAmountText));
    } else if ((redPacketMode == 3 && size > 0 && size * amount > MAX_TOTAL_AMOUNT)
        || (redPacketMode == 4 && amount > MAX_TOTAL_AMOUNT)) {
      limitText.setVisibility(View.VISIBLE);
      limitText.setText(CommonUtils.getString(R.string.red_packet_total_amount, MAX_TOTAL_AMOUNT));
    } else if (size > groupSize) {
      limitText.setVisibility(View.VISIBLE);
      limitText.setText(CommonUtils.getString(R.string.red_packet_size_limit));
    } else if (size > MAX_GROUP_RED_PACKET_SIZE) {
      limitText.setVisibility(View.VISIBLE);
      limitText.setText(CommonUtils.getString(R.string.red_packet_total_size, MAX_GROUP_RED_PACKET_SIZE));
    } else {
      // No rule matched, so the warning line is hidden.
      limitText.setVisibility(View.GONE);
    }
  }

  private void setLoading(boolean isLoading) {
    // loadingView is null when onCreate returned early.
    if (loadingView != null) {
      if (isLoading) {
        loadingView.showLoading();
      } else {
        loadingView.hideLoading();
      }
    }
  }

  /**
   * Builds two labels for the group type switch, each made of the current-type text plus a link to
   * the other type. Each span covers only the appended link text, from the label's length to label
   * length plus link length. Tapping either link swaps the mode, the tip text and the label.
   */
  private void setupTypeSwitch() {
    if (SESSION_TYPE_GROUP == sessionType) {
      noteEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_GROUP_NOTE_NUM)});
      labelView.setVisibility(View.VISIBLE);
      groupSizeText.setText(CommonUtils.getString(R.string.group_size, groupSize));
      String normal = CommonUtils.getString(R.string.red_packet_normal_currently);
      int normalLen = normal.length();
      String lucky = CommonUtils.getString(R.string.red_packet_lucky_currently);
      int luckyLen = lucky.length();
      final SpannableStringBuilder builder = new SpannableStringBuilder(normal);
      final SpannableStringBuilder luckyBuilder = new SpannableStringBuilder(lucky);
      final String temp = CommonUtils.getString(R.string.change_to_lucky);
      int tempLen = temp.length();
      final String tempLucky = CommonUtils.getString(R.string.change_to_normal);
      int tempLuckyLen = tempLucky.length();
      builder.append(temp);
      luckyBuilder.append(tempLucky);
      ClickableSpan luckySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          redPacketMode = 4;
          labelView.setVisibility(View.VISIBLE);
          amountTipText.setText(R.string.total_amount);
          typeText.setText(luckyBuilder);
          // Converts the entered value so that the total is preserved, then re-validates.
          refreshAmountText();
          refreshSendButton();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setUnderlineText(false);
          ds.setColor(CommonUtils.getColor(R.color.color_FF_4B_31));
        }
      };
      ClickableSpan normalSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          redPacketMode = 3;
          labelView.setVisibility(View.GONE);
          amountTipText.setText(R.string.single_amount);
          typeText.setText(builder);
          refreshAmountText();
          refreshSendButton();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setUnderlineText(false);
          ds.setColor(CommonUtils.getColor(R.color.color_FF_4B_31));
        }
      };
      builder.setSpan(luckySpan, normalLen, normalLen + tempLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      luckyBuilder.setSpan(normalSpan, luckyLen, luckyLen + tempLuckyLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      typeText.setText(luckyBuilder);
      typeText.setMovementMethod(LinkMovementMethod.getInstance());
    } else if (SESSION_TYPE_SINGLE == sessionType) {
      // Single chats hide the type switch, the count row and the label; getSize then reads the
      // hidden field.
      groupSizeText.setVisibility(View.GONE);
      typeText.setVisibility(View.GONE);
      sizeLayout.setVisibility(View.GONE);
      labelView.setVisibility(View.GONE);
      noteEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_SINGLE_NOTE_NUM)});
    }
  }

  /**
   * Switching to mode 3 divides the entered amount by the count; switching to mode 4 multiplies
   * it. For example, 10.00 with 4 packets becomes 2.50, and switching back gives 10.00. A count of
   * 0 is treated as 1, and an amount of 0 leaves the field untouched.
   */
  private void refreshAmountText() {
    double amount = getAmount();
    int size = getSize();
    size = (size == 0 ? 1 : size);
    if (redPacketMode == 3) {
      amount = amount / size;
    } else if (redPacketMode == 4) {
      amount = amount * size;
    }

    String amountStr = String.valueOf(amount);
    try {
      DecimalFormat decimalFormat = new DecimalFormat("0.00");
      amountStr = decimalFormat.format(amount);
    } catch (NumberFormatException e) {
    }

    if (amount > 0) {
      // The watcher is detached while the text is written, so its normalising and its listener do
      // not run. The caller refreshes afterwards, and the cursor is moved to the end.
      amountEdit.removeTextChangedListener(amountWatcher);
      amountEdit.setText(amountStr);
      amountEdit.setSelection(CommonUtils.isEmpty(amountStr) ? 0 : amountStr.length());
      amountEdit.addTextChangedListener(amountWatcher);
    }
  }

  @Override
  public void onBackPressed() {
    // The keyboard is hidden after the superclass has handled Back.
    super.onBackPressed();
    CommonUtils.hideSoftInput(getCurrentFocus());
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (payDialog != null) {
      payDialog.dismissDialog();
    }
  }

  /**
   * An inner class, so that after each edit it can notify the outer amountChangeListener. The
   * constructor rejects digit limits of zero or less.
   */
  public class AmountWatcher implements TextWatcher {
    private int integerDigits;
    private int decimalDigits;
    private EditText amountEdit;

    public AmountWatcher(EditText editText, int maxIntegerDigits, int maxDecimalDigits,
                         ResultCallback2<String> listener) {
      amountEdit = editText;
      if (maxIntegerDigits <= 0) {
        throw new RuntimeException("integerDigits must > 0");
      }

      if (maxDecimalDigits <= 0) {
        throw new RuntimeException("decimalDigits must > 0");
      }
      decimalDigits = maxDecimalDigits;
      integerDigits = maxIntegerDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Detaches itself while rewriting the text so its own replacements do not call it again. With
     * a dot, the length cap is 8 + 2 + 1 = 11 and extra decimals are cut, so "3.456" becomes
     * "3.45". Without a dot, the cap of 9 leaves room to type the dot, and the text is cut to 8
     * digits.
     */
    @Override
    public void afterTextChanged(Editable s) {
      String temp = s.toString();
      String posDot = ".";
      amountEdit.removeTextChangedListener(this);
      if (temp.contains(posDot)) {
        if (integerDigits > 0) {
          amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(integerDigits + decimalDigits + 1)});
        }

        if (temp.length() - 1 - temp.indexOf(".") > decimalDigits) {
          temp = temp.substring(0, temp.indexOf(".") + decimalDigits + 1);
          s.replace(0, s.length(), temp.trim());
        }
      } else {
        if (integerDigits > 0) {
          amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(integerDigits + 1)});
          if (temp.length() > integerDigits) {
            temp = temp.substring(0, integerDigits);
            s.replace(0, s.length(), temp.trim());
          }
        }

      }

      // A lone "." becomes "0.".
      if (temp.trim().equals(posDot)) {
        temp = "0" + temp;
        s.replace(0, s.length(), temp.trim());
      }

      // A leading zero followed by anything other than a dot collapses the field to "0", so "05"
      // becomes "0".
      if (temp.startsWith("0") && (temp.trim().length() > 1) && (!temp.substring(1, 2).equals(posDot))) {
        s.replace(0, s.length(), "0");
      }
      amountEdit.addTextChangedListener(this);
      // Reports the final text only after the watcher has been reattached.
      if (amountChangeListener != null) {
        amountChangeListener.onResult(amountEdit.getText().toString());
      }
    }
  }
}
