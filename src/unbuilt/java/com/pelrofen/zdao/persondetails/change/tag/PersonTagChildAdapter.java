/*
 * Binds tag groups to rows. Each row gets a title and a FlowLayout that is rebuilt on every bind.
 * One TextView chip is created per tag string, with 12dip text, dp-based padding, a stroked
 * background, and 5dp right and bottom margins. A null item, a missing FlowLayout or a null tag
 * list leaves that part of the row unbuilt.
 */
package com.pelrofen.zdao.persondetails.change.tag;

import androidx.annotation.Nullable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayout;

import java.util.List;

public class PersonTagChildAdapter extends BaseQuickAdapter<PersonTagEntity.TagGroup, BaseViewHolder> {

    public PersonTagChildAdapter(int layoutResId, @Nullable List<PersonTagEntity.TagGroup> data) {
        super(layoutResId, data);
    }

    public PersonTagChildAdapter(@Nullable List<PersonTagEntity.TagGroup> data) {
        // Default constructor that uses the item_person_tag row layout.
        this(R.layout.item_person_tag, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, PersonTagEntity.TagGroup item) {
        convertTag(helper, item);
    }

    protected void convertTag(BaseViewHolder helper, PersonTagEntity.TagGroup item) {
        if (item != null) {
            helper.setText(R.id.tv_title,item.title);
            final FlowLayout tagsLayout = (FlowLayout) helper.getView(R.id.flowlayout);
            if (tagsLayout != null) {
                // Rows are recycled, so the chips from an earlier bind must be cleared or the tags
                // would pile up.
                tagsLayout.removeAllViews();
                List<String> tags = item.tags;
                // Padding values are converted from dp once per bind rather than once per tag.
                final int hPadding = CommonUtils.dp2px(5.0F);
                final int vPadding = CommonUtils.dp2px(2.0F);
                // A null tag list leaves the flow layout empty after the clear above.
                if (tags != null) {
                    for (String tag : tags) {
                        TextView tagTextView = new TextView(mContext);
                        tagTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tagTextView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                        tagTextView.setPadding(hPadding, vPadding, hPadding, vPadding);
                        tagTextView.setBackgroundResource(R.drawable.shape_rectangle_radius_2dp_stroke_no_solid_f5f5f5);
                        // The size is given in dip units, so the chip text scales with display
                        // density rather than the user's font setting.
                        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        tagTextView.setText(tag);
                        // These LinearLayout params are the ones passed to addView, carrying the
                        // 5dp right and bottom spacing between chips.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.rightMargin = CommonUtils.dp2px(5.0F);
                        params.bottomMargin = CommonUtils.dp2px(5.0F);
                        // Chips are added in list order, so the tags appear in the order of
                        // item.tags.
                        tagsLayout.addView(tagTextView, params);
                    }
                }
            }
        }
    }
}
