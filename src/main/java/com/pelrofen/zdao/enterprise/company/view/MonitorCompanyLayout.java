/*
 * A vertical list of monitored companies built by hand rather than with an adapter. setItems
 * inflates one row per item through createItemHolder, fills it in bindItem and appends it to this
 * layout. Each row shows the highlighted name, a trend counter when there are trends, the logo and
 * a one-line row of tags. Tapping a row opens the monitor detail screen with the company's id,
 * name, tags as JSON and push timestamp.
 */
package com.pelrofen.zdao.enterprise.company.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMonitorFollowItem;
import com.pelrofen.zdao.enterprise.company.monitor.CompanyMonitorDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.EndDrawableTextView;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorCompanyLayout extends LinearLayout {
    private Context context;
    private LayoutInflater inflater = null;

    /**
     * When divide is true the bottom line is hidden; the caller passes true only for the final row
     * of a batch when no more pages follow. A null item returns before addView, so its inflated
     * row is dropped and nothing is shown for it.
     */
    private void bindItem(CompanyMonitorFollowItem item, Boolean divide) {
        CompanyItemHolder itemHolder = createItemHolder();
        if (divide) {
            itemHolder.lineView.setVisibility(GONE);
        } else {
            itemHolder.lineView.setVisibility(VISIBLE);
        }
        if (item == null) return;
        if (TextUtils.isEmpty(item.getCompanyName())) {
            itemHolder.nameView.setVisibility(GONE);
        } else {
            itemHolder.nameView.setVisibility(VISIBLE);
            // The name goes through toHighlightHtml with the color_FF7700 resource and is then
            // parsed by Html.fromHtml, so the row shows styled text rather than raw markup.
            Spanned highlightedName = Html.fromHtml(CommonUtil.toHighlightHtml(item.getCompanyName(), context.getResources().getColor(R.color.color_FF7700)));
            itemHolder.nameView.setTextWithIcons(highlightedName, null);
        }
        // A count of zero or less hides the counter rather than showing zero.
        if (item.getTrendCount() > 0) {
            itemHolder.dynamicCountView.setVisibility(VISIBLE);
            itemHolder.dynamicCountView.setText(CommonUtil.getString(
                    R.string.trend_count, item.getTrendCount()));
        } else {
            itemHolder.dynamicCountView.setVisibility(GONE);
        }
        // The logo loads into the avatar view, with the default avatar drawable as the fallback.
        ImageLoader.loadImageOriginal(context, item.getLogo(), R.drawable.img_co_default_avatar_46, itemHolder.avatarView);
        bindTags(itemHolder.labelLayout, item);
        itemHolder.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are sent to the detail screen as a JSON string under "info_type"; if tags
                // are null, that step is skipped and the launch still goes ahead.
                JSONObject jsonObject = new JSONObject();
                try {
                    if (item.getTags() != null) {
                        jsonObject.put("info_type", new JSONArray(item.getTags()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CompanyMonitorDetailActivity.start(context, item.getCompanyId(),
                        item.getCompanyName(), jsonObject.toString(), item.getPushTimestamp());
            }
        });
        addView(itemHolder.rootView);
    }


    /**
     * A null item, null tags or an empty array hides the tag row. Otherwise the row is limited to
     * one line, cleared, and refilled with one tag view per tag; null or empty strings are
     * skipped.
     */
    private void bindTags(FlowLayout flowLayout, CompanyMonitorFollowItem item) {
        if (item == null) {
            flowLayout.setVisibility(GONE);
        } else if (item.getTags() == null || item.getTags().length <= 0) {
            flowLayout.setVisibility(GONE);
        } else {
            flowLayout.setLineNum(1);
            flowLayout.setVisibility(VISIBLE);
            flowLayout.removeAllViews();
            String[] tags = item.getTags();
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    // Inflated with a null parent, so the tag's layout params come from
                    // FlowLayout.addView rather than from the XML root.
                    View view = LayoutInflater.from(context).inflate(R.layout.view_info_tag, null);
                    TextView tvCategory = view.findViewById(R.id.tv_info_tag);
                    tvCategory.setMaxLines(1);
                    tvCategory.setText(Html.fromHtml(CommonUtil.toHighlightHtml(tag, context.getResources().getColor(R.color.color_FF7700))));
                    flowLayout.addView(view);
                }
            }
            flowLayout.postInvalidate();
        }
    }


    /**
     * Holds the view references for one row, looked up once when the row is inflated. Every bound
     * item gets a new holder and a new row; nothing is reused.
     */
    private class CompanyItemHolder {
        View rootView, lineView;
        RoundRectImageView avatarView;
        EndDrawableTextView nameView;
        FlowLayout labelLayout;
        TextView dynamicCountView;
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(this.context);
    }

    private CompanyItemHolder createItemHolder() {
        CompanyItemHolder itemHolder = new CompanyItemHolder();
        itemHolder.rootView = inflater.inflate(R.layout.item_main_page_monitor_company, null);
        itemHolder.avatarView = itemHolder.rootView.findViewById(R.id.item_avatar);
        itemHolder.nameView = itemHolder.rootView.findViewById(R.id.item_name);
        itemHolder.labelLayout = itemHolder.rootView.findViewById(R.id.item_label);
        itemHolder.dynamicCountView = itemHolder.rootView.findViewById(R.id.tv_dynamic_count);
        itemHolder.lineView = itemHolder.rootView.findViewById(R.id.view_line);
        return itemHolder;
    }


    public MonitorCompanyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonitorCompanyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Appends rows after any that are already present, so replacing the content means removing the
     * existing children first. With addMore false, the last item of this batch loses its divider.
     * Example: three items with addMore false give dividers on rows 0 and 1 and none on row 2. A
     * null array adds nothing.
     */
    public void setItems(CompanyMonitorFollowItem[] newItems, boolean addMore) {
        if (newItems != null) {
            List<CompanyMonitorFollowItem> list = new ArrayList<CompanyMonitorFollowItem>(Arrays.asList(newItems));
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1 && !addMore) {
                    bindItem(list.get(i), true);
                } else {
                    bindItem(list.get(i), false);
                }
            }
        }
    }
}
