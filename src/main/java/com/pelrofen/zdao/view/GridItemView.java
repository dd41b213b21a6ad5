/*
 * A panel with a close icon, a label for the chosen title and a four-column grid of CompanyService
 * tags. setData builds the adapter and labels the item at the given position. setSelectedPosition
 * moves the highlight, which the adapter reads from the outer selectedIndex at bind time. Tapping
 * a tag only passes its index to the TagSelectListener and does not change selectedIndex. Tapping
 * the close icon sets the whole panel to GONE.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.CompanyService;
import com.pelrofen.zdao.view.dialog.TagDialog.TagSelectListener;

import java.util.List;

public class GridItemView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private IconFontTextView closeIcon;
    private TextView selectedTextView;
    private RecyclerView tagRecyclerView;
    private List<CompanyService> companyServices;
    private TagSelectListener listener;
    /**
     * Shared with TagAdapter, which compares each bound position against it to decide the
     * highlight.
     */
    private int selectedIndex = 0;

    private TagAdapter adapter;

    public GridItemView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public GridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Using this as root attaches the layout's children here, so the findViewById calls below
        // find them.
        inflate(context, R.layout.dialog_item_tag, this);
        closeIcon = findViewById(R.id.icon_close);
        selectedTextView = findViewById(R.id.tv_selected);
        tagRecyclerView = findViewById(R.id.recyclerview_tags);
        closeIcon.setOnClickListener(this);
    }

    /**
     * position must index into the list, so an empty list or a bad position throws. Each call
     * replaces the adapter.
     */
    public void setData(List<CompanyService> companyServices, int position) {
        selectedIndex = position;
        this.companyServices = companyServices;

        adapter = new TagAdapter(context, this.companyServices);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        tagRecyclerView.setLayoutManager(gridLayoutManager);
        // Keeps the grid out of nested scrolling with any scrolling parent.
        tagRecyclerView.setNestedScrollingEnabled(false);
        tagRecyclerView.setAdapter(adapter);
        selectedTextView.setText(this.companyServices.get(position).getTitle());
    }

    /**
     * Ignored until setData has created the adapter. notifyDataSetChanged rebinds every item so
     * each one recomputes its highlight.
     */
    public void setSelectedPosition(int position) {
        if (adapter != null) {
            selectedIndex = position;
            adapter.notifyDataSetChanged();
            selectedTextView.setText(companyServices.get(selectedIndex).getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.icon_close:
            // Only hides the panel; the data and selection stay for when it is shown again.
            this.setVisibility(GONE);
            break;
        }
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }


    class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TagViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_tag);
        }

        /**
         * For a null tag, a recycled holder keeps the text and selection from its earlier item.
         */
        public void bind(CompanyService tag, boolean isSelected) {
            if (tag != null) {
                titleView.setText(tag.getTitle());
                titleView.setSelected(isSelected);
            }
        }
    }

    /**
     * 企业服务标签的 Adapter
     */
    class TagAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;

        private List<CompanyService> companyServices;

        /**
         * Assigned in createItemViewHolder, so it refers to the tag text of the most recently
         * created holder.
         */
        private TextView selectedView;


        public TagAdapter(Context context, List<CompanyService> companyServices) {
            this.context = context;
            this.companyServices = companyServices;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * 创建子类ViewHolder
         */
        public TagViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.view_company_item_tag, parent, false);
            selectedView = itemView.findViewById(R.id.tv_item_tag);
            TagViewHolder holder = new TagViewHolder(itemView);
            return holder;
        }

        /**
         * The position goes into the item's view tag so that the single shared click listener can
         * tell which item was tapped.
         */
        public void bindItemViewHolder(final TagViewHolder viewHolder, int position) {
            boolean isSelected = false;
            if (position == selectedIndex) {
                isSelected = true;
            }

            viewHolder.bind(companyServices.get(position), isSelected);
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((TagViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return companyServices.size();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Unboxes the Integer set as the tag in bindItemViewHolder.
                listener.onTagSelected((Integer) v.getTag());
                if (!v.isSelected()) {
                    for (int i = 0; i < companyServices.size(); i++) {
                        if (i == (Integer) v.getTag()) {
                            selectedView.setSelected(true);
                        } else {
                            selectedView.setSelected(false);
                        }
                    }
                }
            }
        }
    }

}
