/*
 * Shows one range filter as a two-thumb seek bar plus a text label. A group with exactly two items
 * supplies the lower and upper options. Each option's value is a seek bar bound, and its count is
 * the currently chosen end. Moving the thumbs rewrites the label and stores the new ends back into
 * the counts through setRange, so the group objects carry the user's range.
 */
package com.pelrofen.zdao.search.filter.holder;

import android.view.View;
import android.widget.TextView;

import com.pelrofen.android.ui.biseekbar.BiSeekBar;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.filterview2.entity.FilterGroup;
import com.pelrofen.zdao.search.filterview2.entity.FilterItem2;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.NumberUtils;

public class RangeFilterViewHolder extends FilterViewHolder<FilterGroup>{
    TextView rangeText = null;
    BiSeekBar rangeSeekBar = null;
    FilterItem2 minOption = null;
    FilterItem2 maxOption = null;

    public RangeFilterViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(FilterGroup filterGroup, int position) {
        TextView titleView = itemView.findViewById(R.id.fl_title);
        // An empty or missing group returns before the title is set, so the row keeps whatever
        // text it showed before.
        if (filterGroup == null || CommonUtil.isEmptyArray(filterGroup.getItems())) {
           return;
        }
        titleView.setText(filterGroup.getGroupTitle());
        rangeText = itemView.findViewById(R.id.tv_range);
        rangeSeekBar = itemView.findViewById(R.id.rangeSeekbar1);
        FilterItem2[] items = filterGroup.getItems();
        if (items.length == 2) {
            String min = null;
            String max = null;
            minOption = items[0];
            maxOption = items[1];
            // A count equal to its bound means there is no limit on that side, so the option title
            // is shown instead of a number.
            if (minOption.count == NumberUtils.parseInt(minOption.value)) {
                min = minOption.getTitle();
                minOption.count = NumberUtils.parseInt(minOption.value);
            } else {
                min = String.valueOf(minOption.getCount());
            }
            // For the upper end, a count of 0 is also treated as unset and is reset to the bound.
            // Example: value "5000" with count 0 shows the title and count becomes 5000, while
            // count 3000 shows "3000".
            if (maxOption.count == NumberUtils.parseInt(maxOption.value) || maxOption.count == 0) {
                max = maxOption.getTitle();
                maxOption.count = NumberUtils.parseInt(maxOption.value);
            } else {
                max = String.valueOf(maxOption.getCount());
            }
            rangeSeekBar.setLeftNum(NumberUtils.parseInt(this.minOption.value));
            rangeSeekBar.setRightNum(NumberUtils.parseInt(this.maxOption.value));
            // The bounds come from the option values, and the starting thumb positions come from
            // the counts.
            rangeSeekBar.setInitRightNum(maxOption.count);
            rangeSeekBar.setInitLeftNum(minOption.count);
            String unitText = CommonUtil.getString(R.string.rmb);
            rangeText.setText(unitText + min + "-" + unitText + max);
        }
        rangeSeekBar.setOnSeekBarChangeListener(new BiSeekBar.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int leftValue, int rightValue) {
                //范围变动后更新显示，并保存到对应的选项
                String minText = String.valueOf(leftValue);
                String maxText = String.valueOf(rightValue);
                // A thumb resting on its bound shows the unlimited text, mirroring the bound check
                // in bind.
                if (leftValue == NumberUtils.parseInt(minOption.value)) {
                    minText = CommonUtil.getString(R.string.unlimited);
                }
                if (rightValue == NumberUtils.parseInt(maxOption.value)) {
                    maxText = CommonUtil.getString(R.string.unlimited);
                }
                String unitText = CommonUtil.getString(R.string.rmb);
                rangeText.setText(unitText + minText + "-" + unitText + maxText);
                // The ends are written back so the model keeps them after this row is rebound or
                // recycled.
                setRange(leftValue, rightValue);
            }
        });
    }

    /**
     * Null options, as before the first two-item bind, are skipped.
     */
    public void setRange(int min, int max) {
        if (this.minOption != null) {
            this.minOption.count = min;
        }
        if (this.maxOption != null) {
            this.maxOption.count = max;
        }
    }
}
