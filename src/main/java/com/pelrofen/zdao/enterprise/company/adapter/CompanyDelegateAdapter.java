/*
 * Base class for the sections of the company detail page inside a vlayout DelegateAdapter. Each
 * section is an optional title row on top, a run of data rows, and an optional footer row at the
 * bottom. Subclasses say how many data rows exist, whether the title and footer appear, and how
 * data rows are typed, created and bound. The base turns adapter positions into data indices and
 * routes creation and binding by view type. Types 17 and 18 are reserved for the title and footer.
 * The shared inflater is created on the first onCreateViewHolder call, before any subclass holder
 * is made.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.view.CompanyTitleView;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;

public abstract class CompanyDelegateAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter {
    /**
     * The number of data rows only, not counting the title or footer.
     */
    abstract int getDataCount();

    abstract boolean hasTitle();

    abstract boolean hasFooter();

    /**
     * Receives a data index already shifted past the title, not an adapter position.
     */
    abstract int getItemType(int position);

    abstract void bindTitle(TitleViewHolder holder);

    abstract void bindFooter(EditViewHolder holder);

    abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Null until onCreateViewHolder runs. Subclasses use it only inside createItemViewHolder,
     * which is called after it is set.
     */
    LayoutInflater inflater;

    @Override
    public int getItemCount() {
        // For example, 2 data rows plus a title and a footer give 4.
        int count = getDataCount();
        if (hasTitle()) count += 1;
        if (hasFooter()) count += 1;

        return count;
    }

    // View type 17 is the title row, 18 the footer row
    @Override
    public int getItemViewType(int position) {
        if (hasTitle() && position == 0) {
            return 17;
        }
        // The title is checked first. So with no data rows and both extras, position 0 is the
        // title and position 1 the footer.
        if (hasFooter() && position == getItemCount() - 1) {
            return 18;
        }
        // The title occupies position 0, so adapter position 2 maps to data index 1 when a title
        // exists.
        return getItemType(hasTitle() ? position - 1 : position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so subclasses must give the same answers here
        // as when the holder was created.
        int type = getItemViewType(position);
        if (type == 17) {
            bindTitle((TitleViewHolder) holder);
        } else if (type == 18) {
            bindFooter((EditViewHolder) holder);
        } else {
            // Uses the same title offset as getItemViewType, so bindItem and getItemType see the
            // same index.
            bindItem(holder, hasTitle() ? position - 1 : position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 17) {
            // The title view is built in code and given full width, since it is not inflated from
            // a layout.
            CompanyTitleView view = new CompanyTitleView(parent.getContext());
            view.setLayoutParams(
                    new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
            return new TitleViewHolder(view);
        } else if (viewType == 18) {
            return new EditViewHolder(
                    inflater.inflate(R.layout.item_company_foot, parent, false));
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private CompanyTitleView titleView;

        TitleViewHolder(View view) {
            super(view);
            titleView = (CompanyTitleView) view;
        }

        /**
         * Every property is set on each call because holders are reused. The divider line shows
         * only when allLabel is non-empty and extraLabelShow is true.
         */
        void bind(
                String title,
                String allLabel,
                int rightIconRes,
                View.OnClickListener rightIconListener,
                boolean extraLabelShow,
                CharSequence simpleAllLabel,
                boolean showArrow,
                View.OnClickListener listener) {
            titleView.setTitles(title, allLabel);
            titleView.setRightIcon(rightIconRes);
            titleView.setRightLabelOnClickListener(rightIconListener);
            titleView.setRightLabelAlpha(1);
            titleView.setAllLabelShow(extraLabelShow);
            titleView.setExtraLabelVisibility(false);
            titleView.setAllLabelOnClickListener(listener);
            if (!TextUtils.isEmpty(allLabel) && extraLabelShow) {
                titleView.setLineVisibility(true);
            } else {
                titleView.setLineVisibility(false);
            }
            titleView.setTvTipVisible(false);
            titleView.setCompanyIconShow(false);
            // The simple label is written only for non-empty text. Otherwise the view keeps
            // whatever text it already had.
            if (simpleAllLabel != null && !CommonUtils.isEmptyString(simpleAllLabel.toString())) {
                TextView tv = ((TextView) titleView.findViewById(R.id.tv_simple_all));
                if(tv != null){
                    tv.setText(simpleAllLabel);
                }
            }

            // The arrow and simple-label views are looked up by id and null-checked, so title
            // layouts without them still work.
            View arrowView = titleView.findViewById(R.id.tv_check_all_arrow);
            if (arrowView != null) {
                arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Passes no simple label and always asks for the arrow.
         */
        void bindSimple(String title,
                        boolean extraLabelShow,
                        View.OnClickListener listener) {
            bindWithSequence(
                    title, extraLabelShow,
                    null,
                    true,
                    listener);
        }

        void bindWithSequence(
                String title,
                boolean extraLabelShow,
                CharSequence simpleAllLabel,
                boolean showArrow,
                View.OnClickListener listener) {
            // The sequence variants pass no allLabel, icon resource 0 and no right-icon listener.
            bind(
                    title, null, 0, null,
                    extraLabelShow,
                    simpleAllLabel,
                    showArrow,
                    listener);
        }

        public void setShowCompanyListener(View.OnClickListener listener) {
            titleView.setShowCompanyClickListener(listener);
        }

        public void setTipListener(View.OnClickListener listener) {
            titleView.setTvTipClickListener(listener);
        }
    }

    public static class EditViewHolder extends RecyclerView.ViewHolder {
        private View editView, lineView;
        private TextView editTipView, titleView;
        private IconFontTextView editIcon;

        public EditViewHolder(View view) {
            super(view);
            lineView = view.findViewById(R.id.line);
            editView = view.findViewById(R.id.ll_edit);
            titleView = view.findViewById(R.id.tv_title);
            editTipView = view.findViewById(R.id.edit_tip);
            editIcon = view.findViewById(R.id.ic_edit);
        }

        public void bind(
                String title,
                CharSequence editTip,
                String editIconContent,
                boolean showLine,
                View.OnClickListener listener) {
            titleView.setText(title);
            editTipView.setText(editTip);
            editIcon.setText(editIconContent);
            lineView.setVisibility(showLine ? View.VISIBLE : View.GONE);
            // The tip text is hidden when it is null or empty.
            editTipView.setVisibility(TextUtils.isEmpty(editTip) ? View.GONE : View.VISIBLE);
            editView.setOnClickListener(listener);
        }
    }
}
