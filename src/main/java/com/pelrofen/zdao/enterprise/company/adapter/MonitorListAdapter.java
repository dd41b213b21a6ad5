/*
 * Renders a mixed RecyclerView list of company-monitor change records, interest-company rows, a
 * count title and filler rows through one multi-type quick adapter. Each element is a ListItem:
 * its view type picks a layout registered in the constructor, and bindItem casts its data field to
 * the matching entity. Change rows and interest rows both draw a monitor button whose text, color,
 * background and enabled state follow isMonitor, and they report clicks through
 * addOnClickListener. The mode field, set through setMode, is read at bind time and switches
 * change rows between a tag-and-button layout and a plain time layout.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.InterestData;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.im.monitorreport.MonitorListActivity;
import com.pelrofen.zdao.im.monitorreport.MonitorListActivity.ListItem;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MonitorListAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Display mode for change rows: 1 shows the new-time label, tags and monitor button, and any
     * other value (0 by default) shows only the plain time label.
     */
    private int mode;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every element is cast to ListItem, so the data list must hold only ListItem objects;
        // anything else throws ClassCastException.
        bindItem(helper, (ListItem) item);
    }

    public MonitorListAdapter(List data) {
        super(data);
        // Each type number maps to one layout; types 1, 4 and 5 have no case in bindItem and keep
        // their layout exactly as inflated.
        addItemType(2, R.layout.item_intrested_cocmpany);
        addItemType(0, R.layout.item_monitor_change);
        addItemType(1, R.layout.item_monitor_empty);
        addItemType(3, R.layout.item_simple_title);
        addItemType(4, R.layout.item_bottom_more);
        addItemType(5, R.layout.item_divider_10dp);
    }

    protected void bindItem(BaseViewHolder helper, ListItem item) {
        // The type decides the cast of data: type 0 expects a MonitorDetail, 3 an Integer and 2 an
        // InterestDataItem, and a mismatched payload throws ClassCastException.
        switch (item.getItemType()) {
            case 0:
                bindMonitorDetail(helper, (MonitorDetailEntity.MonitorDetail) item.data);
                break;
            case 3:
                bindTitle(helper, (Integer) item.data);
                break;
            case 2:
                bindInterestItem(helper, (InterestData.InterestDataItem) item.data);
                break;
            default:
                break;
        }
    }

    /**
     * A positive count is formatted into the count string and capped, so 1000 shows "999+" while
     * 999 shows "999"; zero or a negative count uses the plain title string. The result goes
     * through Html.fromHtml, so markup in the string is rendered rather than shown.
     */
    private void bindTitle(BaseViewHolder helper, Integer count) {
        if (count == null) {
            return;
        }
        String titleStr = "" + count;
        helper.setText(R.id.tv_text, Html.fromHtml(count > 0 ? CommonUtils.getString(R.string.interest_company_count, (count > 999 ? "999+" : titleStr)) :
                CommonUtils.getString(R.string.interest_company)));
    }

    /**
     * Swaps the first type-3 title item for a new ListItem holding count and refreshes only that
     * position; it does nothing when the list is empty or has no title item.
     */
    public void updateTitleCount(Integer count) {
        if (CommonUtils.isEmpty((Collection) getData())) {
            return;
        }
        int index = 0;
        int size = mData.size();
        for (Object item : getData()) {
            if (item == null) {
                continue;
            }
            // indexOf uses equals and returns the first match, so an item equal to an earlier
            // element resolves to the earlier position.
            index = mData.indexOf(item);
            if (index < 0 || index >= size) {
                continue;
            }
            if (3 == ((ListItem) getData().get(index)).type) {
                mData.set(index, new ListItem(3, count));
                // Returning right after the replacement stops the loop, so only one title is ever
                // updated.
                notifyItemChanged(index);
                return;
            }
        }

    }

    protected void bindMonitorDetail(BaseViewHolder helper, MonitorDetailEntity.MonitorDetail item) {
        if (item == null) {
            return;
        }
        // 公司名称
        if (!TextUtils.isEmpty(item.getCompanyName())) {
            helper.setText(R.id.tv_name, item.getCompanyName());
            // Clicks on the name reach the adapter's child-click listener only for rows that have
            // a name.
            helper.addOnClickListener(R.id.tv_name);
        }
        // 标签
        if (!TextUtils.isEmpty(item.getInfoTypeStr())) {
            helper.setVisible(R.id.tv_item_type, true);
            helper.setText(R.id.tv_item_type, item.getInfoTypeStr());
        } else {
            helper.setVisible(R.id.tv_item_type, false);
        }
        String colorStr = item.getInfoTypeColor();
        // The color is expected without a leading '#': "ff6600" becomes "#ff6600", and an empty
        // value falls back to "#4d87ee". Color.parseColor throws IllegalArgumentException on text
        // it cannot parse.
        colorStr = TextUtils.isEmpty(item.getInfoTypeColor()) ? "#4d87ee" : ("#" + colorStr);

        TextView tvType = helper.getView(R.id.tv_item_type);
        // A new drawable per bind gives the type label a 3dp rounded background in the row's
        // color, applied even when the label is hidden.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(colorStr));
        gd.setCornerRadius(CommonUtils.dp2px(3));
        tvType.setBackground(gd);
        // kv
        LinearLayout containerLayout = helper.getView(R.id.layout_container);
        // Holders are recycled, so the container is cleared first; otherwise kv lines from an
        // earlier row would pile up under this one.
        containerLayout.removeAllViews();
        if (item.getDetail() != null) {
            containerLayout.setVisibility(View.VISIBLE);
            addKvViews(containerLayout, item.getDetail().getKv());
        } else {
            containerLayout.setVisibility(View.GONE);
        }

        // 是否已读
        boolean isUnread = item.isUnRead();
        // An id found in MonitorListActivity's static readMonitorIds forces the row to read and
        // hides the dot, even when the entity still reports unread.
        if (MonitorListActivity.readMonitorIds != null && MonitorListActivity.readMonitorIds.contains(item.getId())) {
            isUnread = false;
        }
        helper.setVisible(R.id.view_dot, isUnread);
        // 头像
        RoundRectImageView ivLogo = helper.getView(R.id.item_logo);
        ImageLoader.loadImageResized(mContext, item.getLogoUrl(), R.drawable.company_img_default, ivLogo, CommonUtils.dp2px(24));

        //更新时间
        FlowLayoutPlus flowLayout = helper.getView(R.id.fl_tag);
        // Mode 1 rebuilds the tag flow on every bind, limited to one line and skipping empty tags,
        // and shows a clickable monitor button; any other mode hides the tags and the button and
        // shows only the plain time.
        if (mode == 1) {
            helper.setVisible(R.id.tv_new_time, true);
            // Appending "" turns the event date into text whatever type the getter returns.
            helper.setText(R.id.tv_new_time, item.getEventDate() + "");
            helper.setVisible(R.id.tv_time, false);

            helper.setVisible(R.id.tv_monitor, true);
            helper.setVisible(R.id.fl_tag, true);
            flowLayout.setLineNum(1);
            flowLayout.removeAllViews();
            if (!CommonUtils.isEmpty(item.getTags())) {
                for (String s : item.getTags()) {
                    if (CommonUtils.isEmpty(s)) {
                        continue;
                    }
                    flowLayout.addView(createTagView(s, false));
                }
            }
            helper.addOnClickListener(R.id.tv_monitor);
        } else {
            helper.setVisible(R.id.tv_new_time, false);
            helper.setText(R.id.tv_time, item.getEventDate() + "");
            helper.setVisible(R.id.tv_time, true);

            helper.setVisible(R.id.tv_monitor, false);
            helper.setVisible(R.id.fl_tag, false);
        }

        // 监控按钮
        helper.setText(R.id.tv_monitor, item.isMonitor() ? R.string.company_monitored : R.string.company_monitor);
        helper.setTextColor(R.id.tv_monitor, CommonUtils.getColor(item.isMonitor() ? R.color.color_999999 : R.color.color_FF_4B_31));
        helper.setBackgroundRes(R.id.tv_monitor, item.isMonitor() ? R.drawable.bg_rectangle_stroke_cccccc_3dp : R.drawable.bg_pressed_stroke_red_3dp);
        helper.getView(R.id.tv_monitor).setEnabled(!item.isMonitor());
    }

    /**
     * Adds one TextView for each KV that has a key or a value; a null entry returns at once, so
     * entries after it are not shown.
     */
    private void addKvViews(LinearLayout layout, List<MonitorDetailEntity.KV> kvList) {
        if (kvList == null || kvList.size() == 0) {
            return;
        }
        for (MonitorDetailEntity.KV kv : kvList) {
            if (kv == null) {
                return;
            }
            if (!TextUtils.isEmpty(kv.getKey()) || !TextUtils.isEmpty(kv.getValue())) {
                TextView tv = new TextView(mContext);
                // The single-argument setTextSize uses scaled sp units, while the tag chips below
                // use dip.
                tv.setTextSize(14);
                tv.setText(buildKvText(kv.getKey(), kv.getValue()));
                tv.setTextColor(CommonUtils.getColor(R.color.color_666666));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = CommonUtils.dp2px(5);
                tv.setLayoutParams(params);
                // Long text is cut at eight lines and ends with an ellipsis.
                tv.setMaxLines(8);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                layout.addView(tv);
            }
        }
    }

    /**
     * With an empty key the value is returned unstyled; the caller only gets here when key or
     * value is non-empty, so the value is non-empty in that case. Otherwise the key and a
     * full-width colon are colored 333333 and the value keeps the view's 666666 color. For key
     * "Capital" and value "10M" the span covers "Capital：", indices 0 to 8.
     */
    private SpannableStringBuilder buildKvText(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return new SpannableStringBuilder(value);
        }

        String keyWithColon = key + "：";
        int keyLength = keyWithColon.length();
        SpannableStringBuilder spanString = new SpannableStringBuilder(keyWithColon + value);
        spanString.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.color_333333)), 0, keyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private void bindInterestItem(BaseViewHolder holder, InterestData.InterestDataItem item) {
        if (item == null) {
            return;
        }

        holder.setText(R.id.tv_name, item.getCompanyName());

        RoundRectImageView imageView = holder.getView(R.id.iv_logo);
        // The cast needs the logo's parent in the interest layout to be a FrameLayout; the size is
        // forced to 30dp square before the original-size image loads.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = CommonUtils.dp2px(30);
        layoutParams.height = CommonUtils.dp2px(30);
        imageView.setLayoutParams(layoutParams);
        ImageLoader.loadImageOriginal(mContext, item.getLogoUrl(), R.drawable.company_img_default, imageView);
        holder.addOnClickListener(R.id.tv_monitor);

        FlowLayoutPlus flowLayout = holder.getView(R.id.fl_tag);
        flowLayout.setLineNum(1);
        flowLayout.removeAllViews();
        List<String> tags = item.getTags();
        String recommendReason = item.getRecommendReason();
        List<String> tagList = new ArrayList<>();
        // isFirst becomes true only when a recommend reason exists, which is then inserted at
        // index 0, and it is cleared after the first chip is added. With reason "Hot" and tags
        // ["A","B"], the result is Hot with the status background, then A and B with the plain
        // one.
        boolean isFirst = false;
        if (!CommonUtils.isEmpty(tags)) {
            tagList.addAll(tags);
        }
        if (!CommonUtils.isEmpty(recommendReason)) {
            isFirst = true;
            tagList.add(0, recommendReason);
        }
        if (!CommonUtils.isEmpty(tagList)) {
            for (String text : tagList) {
                if (CommonUtils.isEmpty(text)) {
                    continue;
                }
                flowLayout.addView(createTagView(text, isFirst));
                isFirst = false;
            }
        }

        // 监控按钮
        holder.setText(R.id.tv_monitor, item.isMonitor() ? R.string.company_monitored : R.string.company_monitor);
        holder.setTextColor(R.id.tv_monitor, CommonUtils.getColor(item.isMonitor() ? R.color.color_999999 : R.color.color_FF_4B_31));
        holder.setBackgroundRes(R.id.tv_monitor, item.isMonitor() ? R.drawable.bg_rectangle_stroke_cccccc_3dp : R.drawable.bg_pressed_stroke_red_3dp);
        holder.getView(R.id.tv_monitor).setEnabled(!item.isMonitor());
        //分割线
        LinearLayout.LayoutParams linLayoutParam = (LinearLayout.LayoutParams) holder.getView(R.id.line).getLayoutParams();
        linLayoutParam.leftMargin = CommonUtils.dp2px(55);
        linLayoutParam.rightMargin = CommonUtils.dp2px(15);
        holder.getView(R.id.line).setLayoutParams(linLayoutParam);
    }

    /**
     * Builds one 11dip, grey-text tag chip with 3dp by 2dp padding; hasStatus selects the status
     * background used for the leading recommend-reason chip.
     */
    private TextView createTagView(String text, boolean hasStatus) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(CommonUtils.getColor(R.color.color_666666));
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setPadding(CommonUtils.dp2px(3), CommonUtils.dp2px(2), CommonUtils.dp2px(3), CommonUtils.dp2px(2));
        if (hasStatus) {
            textView.setBackgroundResource(R.drawable.bg_rectangle_10_f49300_3dp);
        } else {
            textView.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_3dp);
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 5dp right margin spaces each chip from the next one in the flow.
        params.rightMargin = CommonUtils.dp2px(5);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Only rows bound after this call use the new mode; rows already on screen keep their layout
     * until they are rebound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
