/*
 * Shows a company's financing rounds as a vertical timeline. start puts the company id into the
 * intent. onCreate reads it, sets up the toolbar and list, then requests the history with scroll
 * id 0, and the callback appends the returned rounds to the adapter. Each row shows date, round,
 * amount and valuation with the value part coloured, plus a flow of investor names. A name opens
 * CompanyDetailActivity when it has an eid, or InvestmentAgencyActivity when it has only an invest
 * id.
 */
package com.pelrofen.zdao.enterprise.company.financehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.entity.FinanceHistory;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FlowLayout;

import java.util.List;

public class FinanceHistoryActivity extends AppCompatActivity {
  /**
   * Both recyclerView and adapter are assigned in initRecyclerView; the load callback checks them
   * for null before touching the adapter.
   */
  private RecyclerView recyclerView;
  private String companyId;
  private FinanceHistoryAdater adapter;

  /**
   * An empty amount is replaced by the no_reveal text before the amount label is put in front of
   * it.
   */
  private CharSequence formatAmount(String amount) {
    String shownAmount = CommonUtils.isEmpty(amount) ? CommonUtils.getString(R.string.no_reveal) : amount;
    return buildLabelSpan(CommonUtils.getString(R.string.amount), shownAmount);
  }

  /**
   * Appends value after the label and colours only the value part, from label.length() to the
   * end; if value is empty the label is returned without a span.
   */
  private CharSequence buildLabelSpan(String label, String value) {
    if (CommonUtils.isEmpty(value)) {
      return label;
    }
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(label);
    builder.append(value);
    // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted later at either edge uncoloured. Example: a
    // 3-character label and a 4-character value colour indices 3 to 7.
    builder.setSpan(
        new ForegroundColorSpan(Color.parseColor("#333333")),
        label.length(),
        builder.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return builder;
  }

  /**
   * Follows the same pattern as formatAmount for the valuation line, but checks with
   * TextUtils.isEmpty; the caller passes the item's currency field.
   */
  private CharSequence formatEvaluation(String info) {
    String shownEvaluation = CommonUtils.getString(R.string.no_reveal);
    if (!TextUtils.isEmpty(info)) {
      shownEvaluation = info;
    }
    return buildLabelSpan(CommonUtils.getString(R.string.evalution), shownEvaluation);
  }

  /**
   * Rebuilds the investor flow from scratch on every bind: a heading, then one text per company,
   * or a single no_reveal text when the list is null or empty. Because each text view is new, a
   * name without a link never keeps an old listener.
   */
  private void fillCompanyLinks(
      FlowLayout flLayout, List<FinanceHistory.FinanceCompanyInfo> companyInfos) {
    if (flLayout == null) {
      return;
    }
    int spacing = CommonUtils.dp2px(5f);
    // 2dp top padding, shared by the heading and every name.
    int something = CommonUtils.dp2px(2f);
    flLayout.removeAllViews();
    TextView tv = new TextView(flLayout.getContext());
    tv.setTextColor(getResources().getColor(R.color.color_666666));
    tv.setPadding(0, something, spacing, 0);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    tv.setText(R.string.investor);
    flLayout.addView(tv);
    if (companyInfos != null && companyInfos.size() != 0) {
      for (FinanceHistory.FinanceCompanyInfo company : companyInfos) {
        String content = company.getName();
        tv = new TextView(flLayout.getContext());
        // A name becomes a link in color_576b95 if it has an eid or an invest id. With neither, it
        // stays color_333333 and gets no listener.
        if (CommonUtils.isEmpty(company.getEid()) && CommonUtils.isEmpty(company.getInvestId())) {
          tv.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
          tv.setTextColor(getResources().getColor(R.color.color_576b95));
          bindCompanyClick(tv, company.getEid(), company.getInvestId(), content);
        }
        tv.setPadding(0, something, spacing, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setText(content);
        flLayout.addView(tv);
      }
    } else {
      tv = new TextView(flLayout.getContext());
      tv.setTextColor(getResources().getColor(R.color.color_333333));
      tv.setPadding(0, something, spacing, 0);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      tv.setText(R.string.no_reveal);
      flLayout.addView(tv);
    }
  }

  /**
   * scrollId is passed straight to fetchFinanceHistory. Results are appended with addData instead
   * of replacing the list, so repeating a load adds the rounds again. Any exception in the success
   * handling, such as missing data, is caught, and the list stays as it was.
   */
  private void loadHistory(int scrollId) {
    SearchApiImpl.getInstance()
        .fetchFinanceHistory(
            companyId,
            scrollId,
            new DefaultCallback<FinanceHistory>() {
              @Override
              public void onSuccess(BaseEntity<FinanceHistory> entity) {
                super.onSuccess(entity);
                try {
                  if (recyclerView != null && adapter != null) {
                    adapter.addData(entity.getData().getFinanceInfoList());
                  }
                } catch (Exception e) {
                }
              }
            });
  }

  /**
   * Must run before loadHistory, because the callback writes into the adapter created here; the
   * adapter starts empty.
   */
  private void initRecyclerView() {
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new FinanceHistoryAdater(R.layout.item_finance_history);
    recyclerView.setAdapter(adapter);
  }

  private void initToolbar() {
    Toolbar toolbarTop = findViewById(R.id.tool_bar);
    toolbarTop.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
    TextView tvTitle = findViewById(R.id.tv_toolbar_center);
    tvTitle.setText(R.string.company_detail_finance_history);
  }

  /**
   * The eid wins when both ids are present, and the displayed company name becomes the agency
   * screen's title.
   */
  private void bindCompanyClick(TextView view, final String eid, final String investId,
                                final String companyName) {
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!CommonUtils.isEmpty(eid)) {
              CompanyDetailActivity.start(v.getContext(), eid);
            } else {
              InvestmentAgencyActivity.start(v.getContext(), investId, companyName);
            }
          }
        });
  }

  public static void start(Context context, String companyId) {
    Intent intent = new Intent(context, FinanceHistoryActivity.class);
    // A context that is not an Activity has no task to start into, so NEW_TASK is needed there.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra("FINANCEHISTORYACTIVITY_COMPANYID", companyId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_list);
    if (getIntent() != null) {
      companyId = getIntent().getStringExtra("FINANCEHISTORYACTIVITY_COMPANYID");
    }
    initToolbar();
    initRecyclerView();
    // Scroll id 0 requests the first page; nothing in this class requests a later one.
    loadHistory(0);
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  private class FinanceHistoryAdater
      extends BaseQuickAdapter<FinanceHistory.FinanceInfo, BaseViewHolder> {

    public FinanceHistoryAdater(int layoutResId) {
      this(layoutResId, null);
    }

    public FinanceHistoryAdater(
        int layoutResId, @Nullable List<FinanceHistory.FinanceInfo> data) {
      super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FinanceHistory.FinanceInfo item) {
      // The row's position comes from looking the item up in the data list. Row 0 hides its top
      // line and gets a color_0_5_4D87EE bottom line and the shape_circle_finance dot. Row 1's top
      // line uses that same colour, so it joins row 0's bottom line. Rows from 2 on use
      // color_E9E9E9 lines and the grey dot. Every branch sets every line and dot, so nothing
      // carries over from recycled rows.
      int index = getData().indexOf(item);
      if (index == 0) {
        holder.setVisible(R.id.finance_line_top, false);
        holder.setBackgroundColor(
            R.id.finance_line_bottom, mContext.getResources().getColor(R.color.color_0_5_4D87EE));
        holder.setBackgroundRes(R.id.view_dot, R.drawable.shape_circle_finance);
      } else {
        holder.setVisible(R.id.finance_line_top, true);
        holder.setBackgroundColor(
            R.id.finance_line_top,
            index == 1
                ? mContext.getResources().getColor(R.color.color_0_5_4D87EE)
                : mContext.getResources().getColor(R.color.color_E9E9E9));
        holder.setBackgroundColor(
            R.id.finance_line_bottom, mContext.getResources().getColor(R.color.color_E9E9E9));
        holder.setBackgroundRes(R.id.view_dot, R.drawable.shape_circle_finance_grey);
      }
      holder.setText(R.id.tv_time, item.getDate());
      holder.setText(R.id.tv_round, item.getRound());
      holder.setText(R.id.tv_money, formatAmount(item.getAmount()));
      holder.setText(R.id.tv_value, formatEvaluation(item.getCurrency()));
      fillCompanyLinks(holder.getView(R.id.fl_company), item.getCompanyInfo());
    }
  }
}
