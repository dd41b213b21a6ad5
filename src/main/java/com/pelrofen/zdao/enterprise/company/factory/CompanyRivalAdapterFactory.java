/*
 * Builds the list adapter for a company's rival companies. createAdapter records the viewing
 * company's id on the factory and returns a new inner adapter. That adapter reads the id only when
 * a row is tapped, so a later createAdapter call on the same factory changes the id that every
 * earlier adapter sees. Each row binds the logo, name, a verified badge, a subtitle of registered
 * capital and founding year, and one line of business labels cut to the available width. Tapping a
 * row that has an id opens CompanyDetailActivity for it.
 */
package com.pelrofen.zdao.enterprise.company.factory;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyRivalAdapterFactory {
  /**
   * Shared by every adapter this factory instance has created; it is set only by createAdapter.
   */
  private String companyId;

  public BaseQuickAdapter createAdapter(String companyId) {
    this.companyId = companyId;
    return new CompanyRivalAdapter();
  }

  public class CompanyRivalAdapter extends BaseQuickAdapter<CompanyInfo, BaseViewHolder> {
    /**
     * 5dp converted to pixels once per adapter, used as each label's horizontal padding and right
     * margin.
     */
    int spacing = CommonUtils.dp2px(5f);

    public CompanyRivalAdapter() {
      this(R.layout.item_company_rival, null);
    }

    public CompanyRivalAdapter(int layoutResId, @Nullable List<CompanyInfo> data) {
      super(layoutResId, data);
    }

    /**
     * The right margin keeps labels apart inside the flow layout, but it is not part of the
     * measured width that addLabels adds up.
     */
    private TextView createLabelView(Context context, String content) {
      TextView tv = new TextView(context);
      tv.setTextColor(CommonUtils.getColor(R.color.color_999999));
      tv.setText(content);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
      tv.setPadding(spacing, CommonUtils.dp2px(2f), spacing, CommonUtils.dp2px(2f));
      tv.setBackgroundResource(R.drawable.shape_rect_stroke_e9e9e9_3dp);
      ViewGroup.MarginLayoutParams params =
          new ViewGroup.MarginLayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.rightMargin = spacing;
      tv.setLayoutParams(params);
      return tv;
    }

    /**
     * Clears labels left over from an earlier binding of the recycled view. It then adds labels in
     * list order while their summed measured widths stay within maxWidth, and stops at the first
     * one that overflows, so any later, shorter label is dropped too. Example: with maxWidth 300
     * and widths 120, 150 and 60, the totals are 120, 270 and 330, so only the first two labels
     * are added.
     */
    private void addLabels(FlowLayoutPlus flowLayout, List<String> labels) {
      flowLayout.removeAllViews();
      flowLayout.setLineNum(1);
      if (labels == null) {
        flowLayout.setVisibility(View.GONE);
        return;
      }
      int screenWidth = CommonUtils.getScreenWidth();
      int flowLayoutWidth = Math.max(0, flowLayout.getWidth());
      // The smaller of the screen width and the layout's current width, with a negative width
      // treated as 0; for example, a 1080 screen and a 900 layout give 900.
      int maxWidth = Math.min(screenWidth, flowLayoutWidth);
      int measureSpec =
          View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST); // 限制宽高
      int total = 0;
      for (String labelInfo : labels) {
        TextView tv = createLabelView(flowLayout.getContext(), labelInfo);
        tv.measure(measureSpec, measureSpec); // 需要手动测量
        int width = tv.getMeasuredWidth();
        total += width;
        if (total > maxWidth) {
          break;
        }
        flowLayout.addView(tv);
      }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final CompanyInfo item) {
      if (item == null) {
        return;
      }
      ImageLoader.loadImageOriginal(
          mContext,
          item.getLogo(),
          R.drawable.company_img_default,
          (ImageView) helper.getView(R.id.item_avatar));
      helper.setVisible(R.id.line, false);
      String name = item.getName();
      helper.setText(R.id.item_name, name);
      helper.setVisible(R.id.item_name, !TextUtils.isEmpty(name));
      helper.setVisible(R.id.ic_verify, item.getAuthStatus() == 1);
      helper.setText(R.id.item_description, buildSubtitle(item));
      FlowLayoutPlus labelsFlowLayout = (FlowLayoutPlus) helper.getView(R.id.item_label);
      // Labels show only when the view exists and the business list is non-empty, so addLabels'
      // null branch is never reached from here.
      if (labelsFlowLayout != null && !CommonUtils.isEmpty(item.getBusiness())) {
        helper.setVisible(R.id.item_label, true);
        addLabels(labelsFlowLayout, item.getBusiness());
      } else {
        helper.setVisible(R.id.item_label, false);
      }
      // A new listener is set on each bind, replacing the one the recycled row held for its
      // previous item.
      helper
          .itemView
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (TextUtils.isEmpty(item.getId())) {
                    return;
                  }
                  JSONObject jsonObject = new JSONObject();
                  try {
                    jsonObject.put("from_cid", companyId);
                    jsonObject.put("to_cid", item.getId());
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  CompanyDetailActivity.start(mContext, item.getId());
                }
              });
    }

    /**
     * Joins the formatted registered capital and the founding year, adding " | " only when both
     * are present. When one is missing the other stands alone, and when neither is present the
     * result is empty.
     */
    public String buildSubtitle(CompanyInfo companyInfo) {
      String result = "";
      String capital = companyInfo.getRegCapi();
      if (!TextUtils.isEmpty(capital)) {
        capital = CommonUtils.getString(R.string.zd_1_7_0_reg_capi, capital);
        if (!TextUtils.isEmpty(companyInfo.getStartDate())) {
          capital += " | ";
        }
        result += capital;
      }
      if (!TextUtils.isEmpty(companyInfo.getStartDate())) {
        // 成立时间
        String[] splitDate = companyInfo.getStartDate().split("-");
        // The year is the text before the first hyphen. A date with no hyphen is used whole, and
        // one starting with a hyphen yields an empty year, which is skipped.
        if (splitDate.length > 0) {
          String year = splitDate[0];
          if (!TextUtils.isEmpty(year)) {
            result += CommonUtils.getString(R.string.zd_1_5_0_set_up_date, year);
          }
        }
      }
      return result;
    }
  }
}
