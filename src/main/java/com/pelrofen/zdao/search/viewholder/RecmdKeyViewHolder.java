/*
 * Renders a titled block of recommended search keys as rows of two equal-width chips, and each
 * chip opens a company search for its key. bind clears and rebuilds the rows on every call, so a
 * recycled holder never keeps old chips, and it hides the whole item when the list is null or
 * empty.
 */
package com.pelrofen.zdao.search.viewholder;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

public class RecmdKeyViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private LinearLayout containerLayout;

    public RecmdKeyViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        containerLayout = itemView.findViewById(R.id.ll_container);
    }

    /**
     * A zero width with weight 1 lets two chips split their row's width equally, and a chip alone
     * in a row takes the full width.
     */
    private LinearLayout.LayoutParams generateLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, CommonUtils.dp(38));
        params.weight = 1;
        return params;
    }

    @SuppressLint("RestrictedApi")
    private TextView createKeyItemView(SearchCompany.KeyItem keyItem, boolean ensureSep) {
        TextView keyItemView = new TextView(itemView.getContext());
        LinearLayout.LayoutParams params = generateLayoutParams();
        // The 9dp right margin separates a chip from its neighbour.
        params.rightMargin = ensureSep ? CommonUtils.dp(9) : 0;
        params.bottomMargin = CommonUtils.dp(10);
        keyItemView.setLayoutParams(params);
        keyItemView.setTextSize(13);
        keyItemView.setGravity(Gravity.CENTER);
        keyItemView.setTextColor(CommonUtils.getColor(R.color.color_212121));
        keyItemView.setBackground(CommonUtils.getDrawable(R.drawable.bg_rect_solid_f5f5f5_2dp));

        // A null or empty value becomes "", so the label is just the key. Otherwise the label is
        // the key followed by the value in parentheses: key "A" with value "12" gives "A(12)".
        String key = keyItem.getValue();
        if (CommonUtils.isEmpty(key)) {
            key = "";
        }
        String value = key;
        if (!CommonUtils.isEmpty(value)) {
            value = "(" + key + ")";
        }
        keyItemView.setText(keyItem.getKey() + value);
        keyItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the key is searched, not the value shown in parentheses.
                SearchActivity.startWithType(keyItemView.getContext(), keyItem.getKey(), "company");
            }
        });
        return keyItemView;
    }

    public void bind(SearchCompany.RecmdKey key) {
        containerLayout.removeAllViews();
        if (key == null || CommonUtils.isEmpty(key.getKeyItemList())) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        titleView.setText(key.getTitle());

        List<SearchCompany.KeyItem> items = key.getKeyItemList();

        // Two key items per row
        for (int i = 0; i < items.size(); i++) {
            SearchCompany.KeyItem item = items.get(i);
            if (item == null) {
                continue;
            }
            LinearLayout itemLayout = new LinearLayout(itemView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 2;
            itemLayout.setLayoutParams(params);
            // The first chip of a row gets the separator margin unless it is the last item in the
            // list.
            itemLayout.addView(createKeyItemView(items.get(i), i == items.size() - 1 ? false : true));
            // i is advanced a second time here, so five items form the rows (0,1), (2,3) and (4).
            // A null first item skips only that index, so its partner starts the next row; a null
            // second item leaves its row with one chip.
            if (++i < items.size() && items.get(i) != null) {
                itemLayout.addView(createKeyItemView(items.get(i), false));
            }
            containerLayout.addView(itemLayout);
        }
    }
}
