/*
 * Binds one education entry into a list row. The constructor looks up all views once, and bind
 * then refreshes them on every reuse. Empty degree, major and time values hide their views. The
 * divider between degree and major appears only when both are present. The item's flags set the
 * two connecting lines and the bottom padding.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.adapter.EducationAdapter;
import com.pelrofen.zdao.util.CommonUtils;

public class EducationViewHolder extends RecyclerView.ViewHolder {
    private TextView academyView;
    private TextView degreeView;
    private TextView majorView;
    private View majorDividerView;
    private TextView timeView;
    private View lineTopView;
    private View lineBottomView;

    public EducationViewHolder(View view) {
        super(view);
        academyView = view.findViewById(R.id.academy);
        degreeView = view.findViewById(R.id.degree);
        majorView = view.findViewById(R.id.major);
        majorDividerView = view.findViewById(R.id.major_divider);
        timeView = view.findViewById(R.id.time);
        lineTopView = view.findViewById(R.id.line_top);
        lineBottomView = view.findViewById(R.id.line_bottom);
    }

    /**
     * A null item returns before any view is touched, so the row keeps whatever was bound to it
     * last.
     */
    public void bind(EducationAdapter.EducationItem educationItem) {
        if (educationItem == null) {
            return;
        }
        // An empty academy is shown as a single space instead of being hidden, so this view stays
        // visible and keeps its place in the row.
        academyView.setText(!TextUtils.isEmpty(educationItem.getAcademy()) ? educationItem.getAcademy() : " ");
        degreeView.setVisibility(TextUtils.isEmpty(educationItem.getDegree()) ? View.GONE : View.VISIBLE);
        degreeView.setText(educationItem.getDegree());
        majorView.setVisibility(TextUtils.isEmpty(educationItem.getMajor()) ? View.GONE : View.VISIBLE);
        majorView.setText(educationItem.getMajor());
        // Shown only when both values exist. With degree "BSc" and an empty major, the major view
        // and this divider are both GONE.
        if (!TextUtils.isEmpty(educationItem.getDegree()) && !TextUtils.isEmpty(educationItem.getMajor())) {
            majorDividerView.setVisibility(View.VISIBLE);
        } else {
            majorDividerView.setVisibility(View.GONE);
        }
        timeView.setVisibility(TextUtils.isEmpty(educationItem.getTime()) ? View.GONE : View.VISIBLE);
        timeView.setText(educationItem.getTime());

        lineTopView.setVisibility(educationItem.isShowBottomLine() ? View.VISIBLE : View.GONE);
        lineBottomView.setVisibility(educationItem.isShowTopLine() ? View.VISIBLE : View.GONE);
        // Bottom padding is 15dp when the flag is true and cleared otherwise, so a recycled
        // holder does not keep it.
        if (educationItem.isShowBottomSpace()) {
            itemView.setPadding(0, 0, 0, CommonUtils.dp2px(15));
        } else {
            itemView.setPadding(0, 0, 0, 0);
        }
    }
}
