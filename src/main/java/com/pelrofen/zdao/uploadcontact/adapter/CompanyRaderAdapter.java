/*
 * Binds company search results to list rows built from item_contact_company. The list framework
 * calls convert for each row, and convert hands off to bindCompanyInfo. That method fills the
 * logo, the name with status icons, the capital and founding year, up to four business tags, the
 * contact count and the highlight summary. Rows are recycled, so each helper sets both the shown
 * and the hidden state of its views. Without that, a row would keep an earlier company's views.
 * Most text is run through CommonUtils.applyHighlightColor and Html.fromHtml so that marked parts
 * appear in the orange highlight color.
 */
package com.pelrofen.zdao.uploadcontact.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.retrofit.entity.HighLight;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.EndDrawableTextView;
import com.pelrofen.zdao.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CompanyRaderAdapter extends BaseQuickAdapter<CompanyInfo, BaseViewHolder> {

    /**
     * The no-argument form passes null data, which leaves the framework to start with its own
     * list.
     */
    public CompanyRaderAdapter() {
        this(null);
    }

    public CompanyRaderAdapter(List<CompanyInfo> data) {
        super(R.layout.item_contact_company, data);
    }

    /**
     * Rebuilds the FlowLayout with one inflated tag view per non-empty name. It returns early if
     * the layout id is not in this row, and hides the layout when the list is empty.
     */
    private void addCompanyTags(BaseViewHolder holder, int wordListViewId, List<String> tags) {
        FlowLayout wordListView = holder.getView(wordListViewId);
        if (wordListView == null) {
            return;
        }
        if (CommonUtils.isEmptyList(tags)) {
            holder.setVisible(wordListViewId, false);
        } else {
            holder.setVisible(wordListViewId, true);
            // The old tag views are cleared first because the holder may have shown another
            // company's tags.
            wordListView.removeAllViews();
            wordListView.setLineNum(1);
            // The loop runs for index 0 to 3, so at most the first four entries are looked at. An
            // empty name is skipped but still uses up an index. For example, ["a", "", "b", "c",
            // "d"] shows a, b and c.
            for (int i = 0; i < tags.size() && i <= 3; i++) {
                String name = tags.get(i);
                if (!TextUtils.isEmpty(name)) {
                    View label = LayoutInflater.from(mContext).inflate(R.layout.view_company_info_tag, null);
                    TextView tagTextView = label.findViewById(R.id.tv_company_info_tag);
                    name = CommonUtils.applyHighlightColor(name, mContext.getResources().getColor(R.color.color_F4_93_00));
                    tagTextView.setText(Html.fromHtml(name));
                    wordListView.addView(label);
                }
            }
        }
    }

    /**
     * Builds the icon list in display order. The verified icon always comes first when isVerify is
     * true. After it come icons for the marks that match one of three fixed values, in the order
     * of the marks array. Null marks and marks with other values add nothing, so the list can be
     * empty.
     */
    private List<Integer> getMarkIcons(boolean isVerify, CompanyInfo.Mark[] marks) {
        List<Integer> icons = new ArrayList<>();
        if (isVerify) {
            icons.add(R.drawable.verify_logo);
        }

        if (marks != null && marks.length != 0) {
            for (CompanyInfo.Mark mark : marks) {
                if (mark == null) {
                    continue;
                }
                if ("注销".equals(mark.getValue())) {
                    icons.add(R.drawable.ic_cancellation);
                } else if ("个体工商户".equals(mark.getValue())) {
                    icons.add(R.drawable.ic_geti);
                } else if ("吊销".equals(mark.getValue())) {
                    icons.add(R.drawable.ic_revoke);
                }
            }
        }

        return icons;
    }

    /**
     * Joins each highlight with a non-empty title and value as title, a full-width colon, then
     * value. The pairs are appended with nothing between them, so [("A","1"), ("B","2")] gives
     * "A：1B：2". A null or empty array gives null, while an array whose entries are all skipped
     * gives "".
     */
    private String buildHighlightText(HighLight[] highLights){
        if(CommonUtils.isEmptyArray(highLights)){
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for(HighLight each:highLights){
            String title = each.getTitle();
            String value = each.getValue();
            if(TextUtils.isEmpty(title)||TextUtils.isEmpty(value)){
                continue;
            }else{
                stringBuffer.append(title+"："+value);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns at once for a null item or a null context, leaving the row's views as they were from
     * their last use.
     */
    private void bindCompanyInfo(BaseViewHolder holder, CompanyInfo info) {
        if (info == null || mContext == null) {
            return;
        }
        //===========logo==========
        ImageLoader.loadImage(mContext, info.getLogo(), R.drawable.company_img_default, (ImageView) holder.getView(R.id.item_avatar));
        //===========company==========
        String companyName = info.getName();
        if (TextUtils.isEmpty(companyName)) {
            holder.setVisible(R.id.container_company, false);
        } else {
            holder.setVisible(R.id.container_company, true);

            companyName = CommonUtils.applyHighlightColor(companyName, mContext.getResources().getColor(R.color.color_F4_93_00));
            Spanned spanned = Html.fromHtml(companyName);
            final EndDrawableTextView companyNameView = (EndDrawableTextView) holder.getView(R.id.item_name);
            // An auth status of exactly 1 counts as verified. Any other value adds no verify icon.
            List<Integer> icons = getMarkIcons(info.getAuthStatus() == 1, info.getMarks());
            companyNameView.setTextWithIcons(spanned, icons);
        }
        //===========money and time==========
        bindCapitalAndTime(holder, info.getRegCapi(),info.getStartDate());
        //===========company tags==========
        addCompanyTags(holder, R.id.item_label,info.getBusiness());
        //===========contact===========
        if (info.isContactable() && info.getOpenContactCount() > 0) {
            holder.setVisible(R.id.ll_relation, true);
            setContactCount(holder, R.id.tv_relation, R.string.contact_count, info.getOpenContactCount());
        } else {
            holder.setVisible(R.id.ll_relation, false);
        }
        // The click listener is registered even when the contact block is hidden. Clicks then
        // reach the adapter's child click callback only while that block is visible.
        holder.addOnClickListener(R.id.ll_relation);
        //===========introduction===========
        String highlightText = buildHighlightText(info.getHighLights());
        // A null summary is turned into "" so that setIntroText hides the introduction view rather
        // than highlighting null.
        setIntroText(holder, R.id.introduction, highlightText == null ? "" : highlightText, true);
    }

    /**
     * Hides the capital, founding time and divider first, then shows each one only if its data is
     * present. This keeps recycled rows from keeping stale values.
     */
    private void bindCapitalAndTime(BaseViewHolder holder,String regCapi, String startDate) {
        holder.setVisible(R.id.setup_time,false);
        holder.setVisible(R.id.register_capital,false);
        holder.setVisible(R.id.line,false);

        if(!TextUtils.isEmpty(regCapi)){
            holder.setVisible(R.id.register_capital,true);
            String capital = mContext.getResources().getString(R.string.zd_1_7_0_reg_capi, regCapi);
            capital = CommonUtils.applyHighlightColor(capital, mContext.getResources().getColor(R.color.color_F4_93_00));
            holder.setText(R.id.register_capital, Html.fromHtml(capital));
        }
        String time = "";
        if(!TextUtils.isEmpty(startDate)){
            // Only the part before the first '-' is shown, which for "2015-03-01" is "2015". The
            // length check covers "-", which splits to an empty array. Input such as "-03" gives
            // an empty first part, so the time stays hidden.
            String[] startTimes = startDate.split("-");
            if(startTimes.length>0){
                time = startTimes[0];
                if(!TextUtils.isEmpty(time)){
                    holder.setVisible(R.id.setup_time,true);
                    holder.setText(R.id.setup_time, mContext.getResources().getString(R.string.zd_1_5_0_set_up_date, time));
                }
            }
        }
        // The divider between capital and time appears only when both are non-empty.
        if(!TextUtils.isEmpty(regCapi)&&!TextUtils.isEmpty(time)){
            holder.setVisible(R.id.line,true);
        }
    }

    /**
     * Hides the view for null or empty text. Otherwise it sets the text, applying the highlight
     * color and HTML parsing only when isHighlight is true.
     */
    private void setIntroText(BaseViewHolder holder, int textIntroViewId, String intro, boolean isHighlight) {
        if (TextUtils.isEmpty(intro)) {
            holder.setVisible(textIntroViewId, false);
        } else {
            holder.setVisible(textIntroViewId, true);
            if (isHighlight) {
                intro = CommonUtils.applyHighlightColor(intro, mContext.getResources().getColor(R.color.color_F4_93_00));
                holder.setText(textIntroViewId, Html.fromHtml(intro));
            } else {
                holder.setText(textIntroViewId, intro);
            }
        }
    }

    /**
     * The parameter named rotateViewId is used as the string resource that formats count. For
     * example, count 3 fills that format with 3. A count of zero or less hides the view.
     */
    private void setContactCount(BaseViewHolder holder, int textUploadCountViewId, int rotateViewId, int count) {
        if (count > 0) {
            holder.setVisible(textUploadCountViewId, true);
            holder.setText(textUploadCountViewId, mContext.getString(rotateViewId, count));
        } else {
            holder.setVisible(textUploadCountViewId, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, CompanyInfo info) {
        bindCompanyInfo(holder, info);
    }
}
