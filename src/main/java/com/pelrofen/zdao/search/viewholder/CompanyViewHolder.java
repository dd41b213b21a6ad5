/*
 * Renders one company search result row and, when tapped, hands the chosen company back to the
 * calling activity as its result. bind unwraps a SearchParam, keeps its CompanyInfo in a field,
 * and fills the name (with highlight markup and an optional verified icon), the business labels,
 * the legal representative, the registered capital and the start date. Label chips are taken from
 * and returned to a BoundedQueueCache passed in through the constructor, so chips can move between
 * holders that share that cache instead of being inflated each time. onClick reads the CompanyInfo
 * stored by the last bind, so it depends on bind having run with company data.
 */
package com.pelrofen.zdao.search.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.jsbridge.SetCompanyHandler;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.EndDrawableTextView;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class CompanyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    private CompanyInfo companyInfo = null;
    private RoundRectImageView avatarView;
    public EndDrawableTextView nameView;
    private FlowLayout labelLayout;
    private View line1;
    private View line2;
    private TextView legalView;
    private TextView capitalView;
    private TextView dateView;
    /**
     * Pool of label chip views under key 1. renderLabels returns the old chips to it, then takes
     * chips out again before it inflates any new one.
     */
    private BoundedQueueCache viewRecycler;
    private String name;

    public CompanyViewHolder(View itemView, Context context, BoundedQueueCache cache) {
        super(itemView);
        this.context = context;
        this.viewRecycler = cache;
        avatarView = itemView.findViewById(R.id.item_avatar);
        nameView = itemView.findViewById(R.id.item_name);
        labelLayout = itemView.findViewById(R.id.item_label);
        line1 = itemView.findViewById(R.id.view_line1);
        line2 = itemView.findViewById(R.id.view_line2);

        legalView = itemView.findViewById(R.id.tv_legal);
        capitalView = itemView.findViewById(R.id.tv_capital);
        dateView = itemView.findViewById(R.id.tv_date);

        // The whole row and the inner cl_company container share this handler, so a tap on either
        // selects the company.
        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.cl_company).setOnClickListener(this);
    }

    /**
     * Shows the company's business labels as chips. The layout is hidden when the company is null
     * or its label list is null or empty.
     */
    private void renderLabels(CompanyInfo mCompanyInfo) {
        if (mCompanyInfo == null) {
            labelLayout.setVisibility(View.GONE);
        } else if (mCompanyInfo.getBusiness() != null && mCompanyInfo.getBusiness().size() > 0) {
            labelLayout.setLineNum(1);
            labelLayout.setVisibility(View.VISIBLE);
            // The current chips go back to the pool before removeAllViews detaches them, so the
            // loop below can poll the same views out again. A chip is inflated only when poll
            // finds the pool empty.
            for (int i = 0; i < labelLayout.getChildCount(); i++) {
                viewRecycler.offer(1, labelLayout.getChildAt(i));
            }
            // Only the first label decides the red color. If it contains any deregistration word,
            // the first chip turns red and the rest stay grey.
            boolean isRed = isDeregistered(mCompanyInfo.getBusiness().get(0));
            labelLayout.removeAllViews();
            List<String> labels = mCompanyInfo.getBusiness();

            for (String label : labels) {
                // Empty labels get no chip, but they stay in the list that indexOf searches.
                if (!TextUtils.isEmpty(label)) {
                    View view = (View) viewRecycler.poll(1);
                    if (view == null) {
                        view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_info_tag, null);
                    }

                    TextView labelTextView = view.findViewById(R.id.tv_info_tag);
                    labelTextView.setMaxLines(1);
                    // indexOf returns the first match, so a later label with the same text as the
                    // first one is also red when isRed is set.
                    if (labels.indexOf(label) == 0 && isRed) {
                        labelTextView.setTextColor(CommonUtil.getColor(R.color.color_FF_4B_31));
                    } else {
                        labelTextView.setTextColor(CommonUtil.getColor(R.color.color_999999));
                    }
                    // Search hits arrive wrapped in em tags. highlight turns them into font tags,
                    // and Html.fromHtml renders those as colored spans.
                    labelTextView.setText(Html.fromHtml(highlight(label, itemView.getContext().getResources().getColor(R.color.color_FF7700))));
                    labelLayout.addView(view);
                }
            }
            labelLayout.postInvalidate();
        } else {
            labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True when the text contains any of four status strings from resources (unregister, revoke,
     * off_business, audit). It is applied only to the first business label.
     */
    private boolean isDeregistered(String text) {
        return CommonUtil.contains(text, CommonUtil.getString(R.string.unregister)) ||
                CommonUtil.contains(text, CommonUtil.getString(R.string.revoke)) ||
                CommonUtil.contains(text, CommonUtil.getString(R.string.off_business)) ||
                CommonUtil.contains(text, CommonUtil.getString(R.string.audit));

    }

    /**
     * Ignores anything that is not a SearchParam. If the data is not a CompanyInfo, the field
     * keeps the company from an earlier bind, and nothing is drawn if no company was ever set.
     */
    public void bind(Object object) {
        if (object == null || !(object instanceof SearchParam)) {
            return;
        }

        Object data = ((SearchParam) object).getData();
        if (data instanceof CompanyInfo) {
            companyInfo = (CompanyInfo) data;
        }
        if (companyInfo == null) {
            return;
        }

        companyInfo.getId();
        name = companyInfo.getName();
        ImageLoader.loadAvatarSmall(context, companyInfo.getLogo(), R.drawable.img_co_default_avatar_46, avatarView);
        if (TextUtils.isEmpty(name)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            Spanned str = Html.fromHtml(highlight(name, context.getResources().getColor(R.color.color_FF7700)));
            // Icons drawn after the name. An auth status of 1 adds the verified logo; any other
            // value leaves the list empty.
            ArrayList<Integer> array = new ArrayList<>();
            if (companyInfo.getAuthStatus() == 1) {
                array.add(R.drawable.verify_logo);
            }
            nameView.setTextWithIcons(str, array);
        }
        renderLabels(companyInfo);
        String capi = companyInfo.getRegCapi();
        String legal = companyInfo.getOperName();
        String date = companyInfo.getStartDate();
        CommonUtil.isEmpty(capi);
        // A missing legal name, capital or date each shows a single dash instead of a blank field.
        if (CommonUtil.isEmpty(legal)) {
            legalView.setText("-");
        } else {
            legalView.setText(Html.fromHtml(highlight(legal, context.getResources().getColor(R.color.color_FF7700))));
        }
        if (CommonUtil.isEmpty(capi)) {
            capitalView.setText("-");
        } else {
            // Capital and date are placed into formatted resource strings instead of being shown
            // raw.
            capitalView.setText(CommonUtil.getString(R.string.reg_capi, capi));
        }
        if (CommonUtil.isEmpty(date)) {
            dateView.setText("-");
        } else {
            dateView.setText(CommonUtil.getString(R.string.set_up, date));
        }
    }


    /**
     * Replaces every em and closing em tag with an opening and closing font tag that carries the
     * given int color. For example, "<em>Acme</em> Ltd" becomes "Acme" wrapped in a font tag
     * followed by " Ltd". Returns null for null or empty input.
     */
    protected String highlight(String str, int colorRes) {
        if (!TextUtils.isEmpty(str)) {
            return str.replaceAll("<em>", "<font color='" + colorRes + "'>").replaceAll("</em>", "</font>");
        } else {
            return null;
        }
    }

    /**
     * Acts only when the context is a live activity. It copies the id, logo, name passed through
     * removeHtmlTags, legal name, capital and start date into a CompanyResultData, attaches it as
     * the "data" extra of an OK result, and finishes the activity so the starter receives the
     * pick.
     */
    @Override
    public void onClick(View v) {
        if (context != null && context instanceof Activity && CommonUtil.isActivityValid(context)) {
            Intent intent = new Intent();
            SetCompanyHandler.CompanyResultData data = new SetCompanyHandler.CompanyResultData();
            data.setId(companyInfo.getId());
            data.setLogo(companyInfo.getLogo());
            data.setName(CommonUtil.removeHtmlTags(companyInfo.getName()));
            data.setOperName(companyInfo.getOperName());
            data.setRegCapi(companyInfo.getRegCapi());
            data.setStartDate(companyInfo.getStartDate());
            intent.putExtra("data", data);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        }
    }

}
