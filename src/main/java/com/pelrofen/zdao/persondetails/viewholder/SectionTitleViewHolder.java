/*
 * Binds a section header row that has a title and an optional link to view everything. The three
 * public binds all funnel into `bindInternal`, which decides from the link text and click listener
 * whether the link shows and what label it uses. The constructor keeps the link's initial label
 * from the layout so that a recycled row can fall back to it.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.TextViewUtils;

public class SectionTitleViewHolder extends RecyclerView.ViewHolder
{
    private TextView titleView;
    private LinearLayout checkAllLayout;
    private TextView checkAllTextView;
    private CharSequence defaultCheckAllText;

    public SectionTitleViewHolder(View itemView)
    {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        checkAllLayout = itemView.findViewById(R.id.ll_check_all);
        checkAllTextView = itemView.findViewById(R.id.tv_all);
        // Captured once, before any bind replaces the text, so later binds can restore the
        // layout's label.
        defaultCheckAllText = checkAllTextView.getText();
        TextViewUtils.setStrokeWidth2(titleView, 0.5f);
    }

    /**
     * The link is hidden only when there is no listener and no text. With a listener but no text,
     * the link shows its layout-default label.
     */
    private void bindInternal(String title, int bottomDp, String checkAllText, View.OnClickListener listener)
    {
        titleView.setText(title);
        if (listener == null && CommonUtils.isEmptyString(checkAllText))
        {
            checkAllLayout.setVisibility(View.GONE);
        }
        else
        {
            checkAllLayout.setVisibility(View.VISIBLE);
            checkAllLayout.setOnClickListener(listener);
            if (!CommonUtils.isEmptyString(checkAllText))
            {
                checkAllTextView.setText(checkAllText);
            }
            else
            {
                checkAllTextView.setText(defaultCheckAllText);
            }
        }
        // Bottom padding changes only for positive values. A value of 0 leaves whatever padding an
        // earlier bind set on this recycled row.
        if (bottomDp > 0)
        {
            itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), CommonUtils.dp2px(bottomDp));
        }
    }

    public void bindTitle(String title)
    {
        bindInternal(title, 0, null, null);
    }

    public void bindWithCount(String title, int bottomSpaceDp, int count, View.OnClickListener listener)
    {
        String checkAllText = null;
        // The count label appears only above 4. For example, a count of 5 shows the highlighted
        // text with 5. A count of 4 passes null text, so the link is hidden when there is no
        // listener, and shows the default label when there is one.
        if (count > 4)
        {
            String text = CommonUtils.getString(R.string.person_detail_check_all_with_highlight_number, String.valueOf(count));
            text = CommonUtils.colorText(text, CommonUtils.getColor(R.color.color_FF7700));
            CharSequence textCharSequence = Html.fromHtml(text);
            checkAllText = textCharSequence == null ? null : textCharSequence.toString();
            bindInternal(title, bottomSpaceDp, checkAllText, listener);
        }
        else
        {
            bindInternal(title, bottomSpaceDp, checkAllText, listener);
        }
    }

    public void bindWithMoreLink(String title, int bottomSpaceDp, View.OnClickListener listener)
    {
        // With no listener the text is also null, so `bindInternal` hides the link entirely.
        String checkAllText = listener == null ? null : CommonUtils.getString(R.string.view_more_info);
        bindInternal(title, bottomSpaceDp, checkAllText, listener);
    }
}
