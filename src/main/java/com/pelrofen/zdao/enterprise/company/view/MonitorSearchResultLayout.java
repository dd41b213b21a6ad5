/*
 * A vertical list of monitored search keywords, built by hand. setItems inflates one row per item,
 * bindItem fills in the keyword and the new-result count, and the row is appended to this layout.
 * Tapping a row opens the keyword result screen with that keyword and its push timestamp.
 */
package com.pelrofen.zdao.enterprise.company.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.CompanyWordItem;
import com.pelrofen.zdao.enterprise.company.monitor.CompanyMonitorWordResultActivity;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MonitorSearchResultLayout extends LinearLayout {
    private Context context;
    private LayoutInflater inflater = null;

    /**
     * When divide is true the divider is hidden. Unlike MonitorCompanyLayout, there is no null
     * check here, so each item must be non-null.
     */
    private void bindItem(CompanyWordItem item, Boolean divide) {
        SearchItemHolder itemHolder = createItemHolder();
        if (divide) {
            itemHolder.dividerView.setVisibility(GONE);
        } else {
            itemHolder.dividerView.setVisibility(VISIBLE);
        }
        // An empty keyword leaves the tag text blank. The count line is filled from the trend
        // count in every case, including zero.
        if (!CommonUtil.isEmpty(item.getKeyword())) {
            itemHolder.tagView.setText(item.getKeyword());
        } else {
            itemHolder.tagView.setText("");
        }
        itemHolder.countView.setText(CommonUtil.getString(R.string.monitor_new_add_search_result, item.getTrendCount()));

        itemHolder.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw keyword, which may be empty, together with the push timestamp.
                CompanyMonitorWordResultActivity.start(context, item.getKeyword(), item.getPushTimestamp());
            }
        });

        addView(itemHolder.rootView);
    }


    /**
     * Holds the view references for one row; every bound item inflates its own row.
     */
    private class SearchItemHolder {
        View rootView, rightView, dividerView;
        TextView tagView, countView;
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(this.context);
    }

    private SearchItemHolder createItemHolder() {
        SearchItemHolder itemHolder = new SearchItemHolder();
        itemHolder.rootView = inflater.inflate(R.layout.item_monitor_search_result, null);
        itemHolder.tagView = itemHolder.rootView.findViewById(R.id.tv_monitor_search_tag);
        itemHolder.rightView = itemHolder.rootView.findViewById(R.id.item_monitor_search_result_right);
        itemHolder.countView = itemHolder.rootView.findViewById(R.id.tv_monitor_new_add_search);
        itemHolder.dividerView = itemHolder.rootView.findViewById(R.id.divider_line);
        return itemHolder;
    }


    public MonitorSearchResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonitorSearchResultLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Follows the same batching rule as MonitorCompanyLayout: rows are appended, and with addMore
     * false the last row of the batch loses its divider. A null array adds nothing.
     */
    public void setItems(CompanyWordItem[] newItems, boolean addMore) {
        if (newItems != null) {
            List<CompanyWordItem> list = new ArrayList<CompanyWordItem>(Arrays.asList(newItems));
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
