/*
 * Header of the company detail screen. The name is drawn with inline image spans appended after
 * it: a verified badge and tag drawables. Below it come the visitor and collect counts, a logo,
 * tappable business keyword tags that open a search, and a data entry. initView, run by every
 * constructor, inflates the layout and caches the child views. setCompanySummary then fills them.
 * Taps on keyword tags and on the data entry come through onClick. The data entry is made visible
 * only when the logged-in user's profile company id equals the shown company's id. Tapping it
 * opens a web page or shows a dialog, depending on the member status.
 */
package com.pelrofen.zdao.company.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.appcompat.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.router.BusRouter;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.company.entity.CompanyExtendInfo;
import com.pelrofen.zdao.retrofit.entity.CompanySummary;
import com.pelrofen.zdao.api.retrofit.entity.QueryMemberStatusData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.TextTagDrawable;

import java.util.HashMap;

/**
 * 企业详情头部信息
 */
public class CompanyHeadView extends LinearLayout implements View.OnClickListener {
  private RoundRectImageView logoView = null;
  private TextView visitorNumView = null;
  private TextView collectNumView = null;
  private FlowLayout businessLayout = null;
  /**
   * Set once in initView. A relative logo path from the summary is appended to it.
   */
  private String logoBaseUrl = null;
  private TextView companyNameView;
  private Context context = null;
  private LayoutInflater inflater = null;
  private View dataEntryView;
  /**
   * Read again from AccountManager2 on each data-entry tap, not at setup.
   */
  private QueryMemberStatusData memberStatus;

  public CompanyHeadView(Context context) {
    super(context);
    this.context = context;
    initView(context);
  }

  public CompanyHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public CompanyHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(this.context);
    View view = inflate(context, R.layout.company_head_view, this);
    logoView = (RoundRectImageView) view.findViewById(R.id.img_logo);
    visitorNumView = (TextView) view.findViewById(R.id.visitor_num);
    collectNumView = (TextView) view.findViewById(R.id.collect_num);
    businessLayout = (FlowLayout) view.findViewById(R.id.company_business);
    companyNameView = (TextView) view.findViewById(R.id.tv_company_name);
    dataEntryView = view.findViewById(R.id.layout_data_entry);
    // The layout sets the entry's starting visibility. Only updateVerifyVisibility changes it, and
    // only to VISIBLE.
    dataEntryView.setOnClickListener(this);
    // base url for company logos
    logoBaseUrl = ApiUrls.buildUrl("yemai/vip/camfs/qxb/", this.context);
  }

  /**
   * summary must be non-null. The name text is rebuilt from scratch on each call. The business
   * tags are cleared only when the new list is non-empty.
   */
  public void setCompanySummary(CompanySummary summary) {
    CompanyExtendInfo companyExtendInfo = summary.getCompanyExtendInfo();
    SpannableStringBuilder builder = new SpannableStringBuilder(summary.getName());
    // The plain name is shown first, so it still appears when no badge or tag is appended.
    companyNameView.setText(builder);
    // The verify_logo badge is appended only when the extend info exists and its auth status is
    // exactly the string "1".
    if (companyExtendInfo != null && TextUtils.equals(companyExtendInfo.getAuthStatus(), "1")) {
      Drawable drawable = context.getResources().getDrawable(R.drawable.verify_logo);
      // ImageSpan sizes and draws from the drawable's bounds, and CenteredImageSpan.getSize
      // returns rect.right. Unset bounds would give the badge zero width.
      drawable
          .setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      appendDrawable(builder, drawable);
      companyNameView.setText(builder);
    }
    if (summary.getCompanyMarks() != null && summary.getCompanyMarks().length > 0) {
      CompanySummary.Mark[] companyMarks = summary.getCompanyMarks();
      // Marks are appended in array order after the name and badge. Marks with a null or empty
      // value are skipped.
      for (CompanySummary.Mark mark : companyMarks) {
        String value = mark.getValue();
        if (!TextUtils.isEmpty(value)) {
          TextTagDrawable tagDrawable = new TextTagDrawable(context, R.color.color_white,
              10, 3, value);
          tagDrawable.setBounds(0, 0, tagDrawable.getIntrinsicWidth(),
              tagDrawable.getIntrinsicHeight());
          appendDrawable(builder, tagDrawable);
          companyNameView.setText(builder);
        }
      }
    }
    // Long-pressing the name opens a one-item menu that copies the name to the clipboard. It
    // returns false when the name is empty, so the long click is not consumed.
    companyNameView.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (!TextUtils.isEmpty(summary.getName())) {
          new AlertDialog.Builder(context).setTitle(summary.getName())
              .setItems(
                  new String[]{
                      context.getResources().getString(R.string.zd_2_2_0_copy)},
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                        int which) {
                      // Index 0 is the only item, Copy.
                      switch (which) {
                        case 0:
                          ClipboardManager clipboard = (ClipboardManager) context
                              .getSystemService(Context.CLIPBOARD_SERVICE);
                          if (clipboard != null) {
                            clipboard.setText(summary.getName());
                            Toast.makeText(context, R.string.copy_sucess, Toast.LENGTH_LONG)
                                .show();
                          }
                          break;
                        default:
                          break;
                      }
                    }
                  })
              .create().show();
          return true;
        }
        return false;
      }
    });
    // The count is appended directly after the label string, with no separator added here.
    visitorNumView.setText(getResources().getString(R.string.company_detail_visit) + summary.getPvCount());
    collectNumView
        .setText(getResources().getString(R.string.company_detail_collect) + summary.getCollectCount());
    if (companyExtendInfo != null) {
      if (!TextUtils.isEmpty(companyExtendInfo.getLogoUrl())) {
        // Example: a base ending in "qxb/" plus "a.png" gives ".../qxb/a.png".
        String logoUrl = logoBaseUrl + companyExtendInfo.getLogoUrl();
        ImageLoader.loadImage(context.getApplicationContext(), logoUrl, R.drawable.company_img_default, logoView);
      }
      String[] business = companyExtendInfo.getBusiness();
      if (business != null && business.length > 0) {
        businessLayout.removeAllViews();
        for (String tag : business) {
          // With a null parent, the layout_ attributes of the tag layout's root are not applied.
          // The FlowLayout gives each tag default layout params in addView.
          View v = inflater
              .inflate(R.layout.company_head_view_tag, null);
          TextView textView = (TextView) v
              .findViewById(R.id.tv_company_info_tag);
          View containerView = v.findViewById(R.id.container_tag);
          // Stores the keyword on the view itself. onClick reads it back and casts it to String.
          containerView.setTag(tag);
          containerView.setOnClickListener(this);
          textView.setText(tag);
          businessLayout.addView(v);
        }
        businessLayout.setVisibility(VISIBLE);
      } else {
        businessLayout.setVisibility(GONE);
      }
    } else {
      businessLayout.setVisibility(GONE);
    }
    // Runs last, after the rest of the header is filled.
    updateVerifyVisibility(summary.getId());
  }

  private void appendDrawable(SpannableStringBuilder builder, Drawable drawable) {
    // Appends three placeholder characters and covers exactly those three with the span, so the 3
    // must match the appended length. Example: "Acme" becomes "Acmesrc", and the span covers 4 to
    // 7, drawing the image in place of "src".
    builder.append("src");
    builder.setSpan(new CenteredImageSpan(drawable), builder.length() - 3, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      // Every keyword tag shares this id, so this one case serves all tags and tells them apart by
      // the view tag.
      case R.id.container_tag:
        LogAgent.action("company_detail", "click_company_keywords");
        Object tag = v.getTag();
        if (tag != null) {
          String keyword = (String) tag;
          SearchActivity.start(context, keyword, null);
        }
        break;
      case R.id.layout_data_entry:
        LogAgent.action("company_detail", "click_company_chart");
        onDataEntryClick();
        break;
      default:
        break;
    }
  }

  /**
   * All four conditions must hold: a logged-in user, profile data, a non-empty company id, and a
   * match with this company's id. Otherwise the visibility is left unchanged.
   */
  private void updateVerifyVisibility(String id) {
    if (AccountManager.getInstance().getUser() != null) {
      ProfileData data = AccountManager.getInstance().getProfileData();
      if (data != null) {
        String companyId = data.getCompanyId();
        if (!TextUtils.isEmpty(companyId) && TextUtils.equals(companyId, id)) {
          dataEntryView.setVisibility(VISIBLE);
        }
      }
    }
  }


  private void onDataEntryClick() {
    boolean isStaff = false;
    memberStatus = AccountManager2.getInstance().getMemberStatus();
    if (memberStatus != null) {
      int status = memberStatus.getStatus();
      // Only statuses 1, 2, 3 and 5 count here. For example, status 4 or a null member status
      // falls through to the dialog.
      isStaff = status == 2 || status == 1 || status == 3 || status == 5;
    }
    if (isStaff) {
      String entryUrl = ApiUrls.Urls.getCompanyDataUrl();
      // An empty data URL makes the tap do nothing for qualifying users.
      if (!TextUtils.isEmpty(entryUrl)) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", entryUrl);
        // Opens the page through the router path "zd/openweb", passing the address under the "url"
        // key.
        BusRouter.callBus(context, "zd/openweb", params);
      }
    } else {
      DialogUtil.showDialogWithWebLink(context, R.string.verify_staff_title,
          R.string.company_data_content,
          R.string.identify_dialog_yes);
    }
  }

  /**
   * Inner ImageSpan that centers its drawable vertically on the middle of the font, rather than
   * sitting it on the baseline.
   */
  public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable b) {
      super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
        int start, int end,
        Paint.FontMetricsInt fm) {
      Drawable d = getDrawable();
      Rect rect = d.getBounds();
      // fm is non-null when the layout asks for line metrics. Widening them lets the line fit a
      // drawable taller than the font. Example: ascent -28 and descent 8 give fontHeight 36 and
      // centerY -10. A drawable 40 high then sets ascent and top to -30, and bottom and descent to
      // 10.
      if (fm != null) {
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        int drHeight = rect.bottom - rect.top;
        int centerY = fmPaint.ascent + fontHeight / 2;

        fm.ascent = centerY - drHeight / 2;
        fm.top = fm.ascent;
        fm.bottom = centerY + drHeight / 2;
        fm.descent = fm.bottom;
      }
      // The width is taken as rect.right, which equals the width only because callers set bounds
      // starting at left 0.
      return rect.right;
    }

    @Override
    public void draw(Canvas canvas,
        CharSequence text,
        int start,
        int end, float x,
        int top, int y,
        int bottom,
        Paint paint) {
      Drawable d = getDrawable();
      // The save and restore keep this translation from shifting later drawing on the same canvas.
      canvas.save();
      Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
      int fontHeight = fmPaint.descent - fmPaint.ascent;
      // y is the baseline, and y + descent - fontHeight/2 is the font's vertical middle.
      // Subtracting half the drawable height gives its top. Example: y=100, descent 8, fontHeight
      // 36 and height 40 give 70, so the drawable spans 70 to 110 and is centered at 90.
      canvas.translate(x, y + fmPaint.descent - fontHeight / 2 - (d.getBounds().bottom - d.getBounds().top) / 2);
      d.draw(canvas);
      canvas.restore();
    }
  }
}
