/*
 * Shows a closable panel of string tags laid out four per row, highlights one of them and mirrors
 * the highlighted text in a header line. setItem builds a fresh TagAdapter over the list. The
 * inner adapter and holder share the outer selectedIndex and selectedTextView, so binding and
 * clicks both update the header. A tap stores the new index, tells the OnTagSelectedListener and
 * rebinds all rows so the highlight moves, while the close icon only hides the view.
 */
package com.pelrofen.zdao.home.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.IconFontTextView;

import java.util.List;

public class GridItemView extends LinearLayout implements View.OnClickListener {
    private TextView selectedTextView;
    private RecyclerView tagRecyclerView;
    private OnTagSelectedListener listener;
    private TagAdapter adapter;
    /**
     * Position of the highlighted tag; each setItem resets it to 0, so the first tag is selected
     * until the user taps another.
     */
    private int selectedIndex = 0;

    public GridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the tag layout into this LinearLayout itself, so the findViewById calls below
        // find children of this view.
        LinearLayout.inflate(context, R.layout.dialog_item_tag, this);
        IconFontTextView iconFontTextView = findViewById(R.id.icon_close);
        selectedTextView = findViewById(R.id.tv_selected);
        tagRecyclerView = findViewById(R.id.recyclerview_tags);
        iconFontTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_close:
                // Hiding is the only effect, and setItem does not make the view visible again.
                this.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setItem(List<String> items) {
        // An empty or null list hides the panel and leaves the previous adapter in place.
        if (CommonUtil.isEmptyList(items)) {
            this.setVisibility(GONE);
            return;
        }
        selectedIndex = 0;
        adapter = new TagAdapter(items);
        // Four columns: ten tags, for example, fill three rows, with two tags in the last row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        tagRecyclerView.setLayoutManager(gridLayoutManager);
        // With nested scrolling off, the grid moves with its scrolling parent instead of scrolling
        // by itself.
        tagRecyclerView.setNestedScrollingEnabled(false);
        tagRecyclerView.setAdapter(adapter);
    }

    public void setListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTagSelectedListener {
        void onTagSelected(int index);
    }

    /**
     * Tag Adapter
     */
    private class TagAdapter extends RecyclerView.Adapter<TagViewHolder> implements View.OnClickListener {

        private List<String> data;
        private LayoutInflater inflater;

        public TagAdapter(List<String> items) {
            this.data = items;
            this.inflater = LayoutInflater.from(GridItemView.this.getContext());
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            holder.bind(data.get(position), position == selectedIndex);
            // The row keeps its position as a tag so the one shared click listener can tell which
            // tag was tapped.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.view_company_item_tag, parent, false);
            return new TagViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onClick(View v) {
            if (v.isSelected()) {
                return;
            }
            try {
                // The index comes from the tag set in onBindViewHolder; the catch prints and drops
                // any failure in this block.
                selectedIndex = (int) v.getTag();
                selectedTextView.setText(data.get(selectedIndex));
                if (listener != null) {
                    listener.onTagSelected(selectedIndex);
                }
                // Rebinds every row so the old highlight clears and the new one appears.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.tv_item_tag);
        }

        public void bind(String text, boolean selected) {
            tagText.setText(text);
            tagText.setSelected(selected);
            if (selected) {
                // Binding the selected row also writes its text to the header, which is how tag 0
                // shows there after setItem.
                selectedTextView.setText(text);
            }
        }
    }
}
