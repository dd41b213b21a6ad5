/*
 * Shows a dialog for choosing a red packet amount, either from a three-item price grid or by
 * typing into an amount field, and toggles between those two modes. onCreate wires the views,
 * builds the grid and registers the dialog on the default EventBus. Two event handlers close it
 * when certain events arrive, and dismiss unregisters it again, so every show must pass through
 * onCreate before dismiss. The dialog is its own TextWatcher; afterTextChanged rewrites the typed
 * text so it keeps at most 8 integer digits and 2 decimals.
 */
package com.pelrofen.zdao.im.wallet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.looking.GridSpacingItemDecoration;
import com.pelrofen.zdao.eventbus.BooleanHolder;
import com.pelrofen.zdao.eventbus.CountValueEvent;
import com.pelrofen.zdao.im.wallet.adapter.RedPacketAdapter;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 红包金额选择弹窗
 */
public class RedPacketAmountDialog extends Dialog implements View.OnClickListener, TextWatcher {

  private View closeIcon;
  private RecyclerView amountRecycler;
  private TextView sendButton;
  private RedPacketAdapter adapter;
  private OnCloseListener closeListener;
  private EditText amountEdit;
  private View otherAmountLayout;
  private TextView switchView;
  private Context context;
  /**
   * Selects the mode rendered by updateMode; set from the constructor and flipped on each
   * tv_switch click.
   */
  private boolean isOtherAmount = false;
  /**
   * Digit limits used by afterTextChanged; the LengthFilter is only installed while
   * maxIntegerDigits is above 0.
   */
  private int maxIntegerDigits = 8;
  private int maxDecimalDigits = 2;

  public RedPacketAmountDialog(@NonNull Context context, String remainCountText,
      boolean isOtherAmount) {
    super(context, R.style.CommonDialog);
    this.context = context;
    this.isOtherAmount = isOtherAmount;
  }

  /**
   * Both panes are driven from the same flag, so exactly one of the grid and the input layout is
   * visible at a time; the switch label follows the flag as well.
   */
  private void updateMode() {
    switchView.setText(isOtherAmount ? R.string.other_amount : R.string.fixed_amount);
    amountRecycler.setVisibility(isOtherAmount ? View.VISIBLE : View.GONE);
    otherAmountLayout.setVisibility(isOtherAmount ? View.GONE : View.VISIBLE);
  }

  public void setCloseListener(OnCloseListener closeListener) {
    this.closeListener = closeListener;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_meeting_red_envelope);
    closeIcon = findViewById(R.id.icon_close);
    TextView titleView = findViewById(R.id.tv_title);
    TextView tipView = findViewById(R.id.tv_sub_title);
    sendButton = findViewById(R.id.tv_sen_red_envelope);
    amountRecycler = findViewById(R.id.id_recyclerview);
    otherAmountLayout = findViewById(R.id.ll_other_amount);
    amountEdit = findViewById(R.id.et_amount);
    switchView = findViewById(R.id.tv_switch);
    switchView.setOnClickListener(this);
    closeIcon.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    amountEdit.addTextChangedListener(this);
    updateMode();
    // Fixed grid entries, all starting unchecked; the send button is disabled further down in
    // onCreate.
    List<GoodsInfoEntity.GoodItem> list = new ArrayList<>();
    GoodsInfoEntity.GoodItem item1 = new GoodsInfoEntity.GoodItem();
    item1.setPrice("6.8");
    item1.setChecked(false);
    list.add(item1);
    GoodsInfoEntity.GoodItem item2 = new GoodsInfoEntity.GoodItem();
    item2.setPrice("16.8");
    item2.setChecked(false);
    list.add(item2);
    GoodsInfoEntity.GoodItem item3 = new GoodsInfoEntity.GoodItem();
    item3.setPrice("168");
    item3.setChecked(false);
    list.add(item3);
    adapter = new RedPacketAdapter(R.layout.item_amount_grid, list);
    // The span count of 3 must match the decoration's column count so that spacing is applied per
    // column.
    GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
    GridSpacingItemDecoration decoration =
        new GridSpacingItemDecoration(3, CommonUtil.dp2px(5.0f), false);
    amountRecycler.addItemDecoration(decoration);
    amountRecycler.setLayoutManager(layoutManager);
    amountRecycler.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsInfoEntity.GoodItem data =
            (GoodsInfoEntity.GoodItem) adapter.getItem(position);
        if (data == null) {
          return;
        }
        List<GoodsInfoEntity.GoodItem> items = adapter.getData();
        // Single choice by price: each item whose price equals the clicked one is checked and all
        // others are cleared, so two items sharing a price would both end up checked.
        for (GoodsInfoEntity.GoodItem datum : items) {
          if (CommonUtil.isEqual(data.getPrice(), datum.getPrice())) {
            datum.setChecked(true);
          } else {
            datum.setChecked(false);
          }
        }
        if (!CommonUtil.isEmptyList(items)) {
          adapter.notifyDataSetChanged();
        }
      }
    });
    sendButton.setEnabled(false);
    // Registration pairs with the unregister in dismiss.
    EventBus.getDefault().register(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWXPayResultEvent(CountValueEvent event) {
    // A count of exactly 0 closes the dialog; any other count is ignored.
    if (event.getCount() == 0) {
      dismiss();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWXPayResultEvent(BooleanHolder holder) {
    if (holder.isFlag()) {
      this.dismiss();
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.icon_close) {
      if (closeListener != null) {
        closeListener.onClose();
      }
      dismiss();
    } else if (id == R.id.tv_switch) {
      isOtherAmount = !isOtherAmount;
      updateMode();
    } else if (id != R.id.tv_buy_vip) {
      dismiss();
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Runs after super.dismiss so that both the close icon and the event handlers end up
    // unregistering through here.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
    String temp = editable.toString();
    // The watcher is detached while the text is rewritten, so the replace and setText calls below
    // do not re-enter this method.
    amountEdit.removeTextChangedListener(this);
    if (temp.contains(".")) {
      if (maxIntegerDigits > 0) {
        // With a dot, the field allows 8 + 2 + 1 = 11 characters.
        amountEdit.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(maxIntegerDigits + maxDecimalDigits + 1)});
      }

      // Counts the characters after the dot; for "12.345", 6 - 1 - 2 = 3, which exceeds 2, so the
      // text is cut to substring(0, 2 + 2 + 1) = "12.34".
      int posDot = temp.length() - 1 - temp.indexOf(".");
      if (posDot > maxDecimalDigits) {
        temp = temp.substring(0, temp.indexOf(".") + maxDecimalDigits + 1);
        editable.replace(0, editable.length(), temp.trim());
      }
    } else {
      if (maxIntegerDigits > 0) {
        // Without a dot, the filter allows 9 characters so that a dot can still be typed; plain
        // digits beyond 8 are then cut back to 8.
        amountEdit.setFilters(
            new InputFilter[] {new InputFilter.LengthFilter(maxIntegerDigits + 1)});
        if (temp.length() > maxIntegerDigits) {
          temp = temp.substring(0, maxIntegerDigits);
          editable.replace(0, editable.length(), temp.trim());
        }
      }
    }

    //当输入字符以.时,默认到前边补0
    if (temp.trim().equals(".")) {
      temp = "0" + temp;
      editable.replace(0, editable.length(), temp.trim());
    }

    //禁止以0开头的金额输入,不能输入000
    if (temp.startsWith("0") && temp.trim().length() > 1
        && !temp.substring(1, 2).equals(".")) {
      editable.replace(0, editable.length(), "0");
    }
    amountEdit.setText(editable.toString());

    //光标移动末尾
    amountEdit.setSelection(editable.length());
    amountEdit.addTextChangedListener(this);
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

  }

  /**
   * Called from the close icon just before the dialog dismisses.
   */
  public interface OnCloseListener {

    void onClose();
  }
}
