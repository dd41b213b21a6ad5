/*
 * List adapter for lessons that sets each row's name and a status badge chosen by an integer
 * status code. It registers the settings and record buttons as child click targets.
 */
package com.pelrofen.zdao.im.lesson;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.entity.LessonItem;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;

public class LessonListAdapter extends BaseQuickAdapter<LessonItem, BaseViewHolder> {
    public LessonListAdapter() {
        super(R.layout.item_lesson_with_status);
    }

    @Override
    public void convert(BaseViewHolder helper, LessonItem lessonItem) {
        // A null item leaves the reused row unchanged.
        if (lessonItem == null) {
            return;
        }
        helper.setText(R.id.lesson_name, lessonItem.getLessonName());

        // These views' clicks are passed to the adapter's child-click listener instead of being
        // handled here.
        helper.addOnClickListener(R.id.lesson_setting);
        helper.addOnClickListener(R.id.lesson_record);

        View statusView = helper.getView(R.id.lesson_status_view);
        IconFontTextView iconFontTextView = helper.getView(R.id.ic_status);
        TextView statusText = helper.getView(R.id.tv_status);
        // Statuses 2 and -2 hide the badge. Status 1 shows the playing icon and text in red.
        // Statuses 0 and -1 show the waiting icon and text in the theme color. Any other value
        // leaves the badge as the recycled row last had it.
        switch (lessonItem.getStatus()) {
            case 2:
            case -2:
                statusView.setVisibility(View.GONE);
                break;
            case 1:
                statusView.setVisibility(View.VISIBLE);
                iconFontTextView.setText(R.string.icon_font_play);
                iconFontTextView.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
                statusText.setText(R.string.lesson_playing);
                statusText.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
                break;
            case 0:
            case -1:
                statusView.setVisibility(View.VISIBLE);
                iconFontTextView.setText(R.string.icon_font_ic_file_lately);
                iconFontTextView.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
                statusText.setText(R.string.lesson_waiting);
                statusText.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
                break;
            default:
                break;
        }
    }
}
