/*
 * Shows a two-pane picker in a dimmed popup: the left list shows the top-level items, and the
 * right list shows the children of whichever left row is highlighted. Tapping a left row reloads
 * the right list. A left row with no children is reported to the selection listener and closes the
 * popup, and tapping a child reports that child and closes it. The committed choice is kept in the
 * right adapter as a group index plus a child position. The left adapter's highlighted index is
 * only browsing state, which showAtBottom pulls back to the committed group each time the popup
 * opens.
 */
package com.pelrofen.zdao.search.filter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.DimPopupWindow;

import java.util.List;

public class DoubleSectionFilterPopup<T extends DoubleSectionFilterPopup.FilterItem2> extends DimPopupWindow {
    /**
     * Top-level rows; the left adapter shows this list directly, and each entry's children feed
     * the right adapter.
     */
    private List<T> items;

    private OnItemSelectedListener<T> selectionListener;
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private LinearLayoutManager leftLayoutManager;
    private LinearLayoutManager rightLayoutManager;
    private CategoryAdapter leftAdapter;
    private OptionAdapter rightAdapter;
    private TextView titleView;
    private TextView anchorView;
    /**
     * Only read when initViews builds the left adapter; the adapter keeps its own copy, and that
     * copy is what click handling checks.
     */
    private boolean allowReselect = false;

    public DoubleSectionFilterPopup(Activity activity, TextView anchorView) {
        super(activity);
        this.anchorView = anchorView;
        // The popup takes 80% of the screen height, e.g. 1600 px on a 2000 px screen.
        setPopupHeight((int) (CommonUtils.getScreenHeight() * 0.8));
    }

    /**
     * createContentView runs inside the super constructor, so leftAdapter already exists here and
     * takes the allowReselect argument directly.
     */
    public DoubleSectionFilterPopup(Activity activity, TextView anchorView, boolean allowReselect) {
        super(activity);
        this.anchorView = anchorView;
        setPopupHeight((int) (CommonUtils.getScreenHeight() * 0.8f));

        if (leftAdapter != null) {
            leftAdapter.allowReselect = allowReselect;
        }
    }

    private void initViews(View contentView) {
        titleView = contentView.findViewById(R.id.tv_title);

        leftRecyclerView = contentView.findViewById(R.id.left_recycler_view);
        rightRecyclerView = contentView.findViewById(R.id.right_recycler_view);

        // Both panes scroll vertically in normal order, and the managers are kept so showAtBottom
        // can scroll by offset.
        leftLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        leftRecyclerView.setLayoutManager(leftLayoutManager);
        rightLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        rightRecyclerView.setLayoutManager(rightLayoutManager);

        leftAdapter = new CategoryAdapter(allowReselect);
        leftRecyclerView.setAdapter(leftAdapter);

        rightAdapter = new OptionAdapter();
        rightRecyclerView.setAdapter(rightAdapter);
    }

    public void setSelectionListener(OnItemSelectedListener<T> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.double_section_filter_layout, null);
        initViews(contentView);
        return contentView;
    }

    /**
     * Opens the popup, then restores the committed choice. If the user browsed another category
     * last time without picking, the left highlight and right list go back to the group that holds
     * the selection.
     */
    @Override
    public void showAtBottom(View parent) {
        super.showAtBottom(parent);

        if (leftRecyclerView != null) {
            // Any failure here, such as items not yet set or a group index outside the list, is
            // swallowed so the popup still opens and scrolls.
            try {
                if (leftAdapter.selectedIndex != rightAdapter.selectedGroup) {
                    leftAdapter.selectedIndex = rightAdapter.selectedGroup;
                    final T item = items.get(leftAdapter.selectedIndex);
                    final List<T> options = item.getChildren();
                    rightAdapter.setItems(options, leftAdapter.selectedIndex);

                    leftAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }

            // Scrolls so the committed row sits up to four rows below the top, e.g. group 6 puts
            // row 2 first, while groups 0 to 4 all start at row 0.
            int position = Math.max(0, rightAdapter.selectedGroup - 4);
            leftLayoutManager.scrollToPositionWithOffset(position, 0);
        }

        if (rightRecyclerView != null) {
            // With no child chosen, selectedPosition is -1, which clamps to 0 and shows the list
            // from the top.
            int position = Math.max(0, rightAdapter.selectedPosition - 4);
            rightLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Returns both panes to the first category with no child chosen and copies the title text onto
     * the anchor; it reads items.get(0), so a non-empty list must have been set first.
     */
    public void resetSelection() {
        leftAdapter.selectedIndex = 0;
        leftAdapter.notifyDataSetChanged();

        rightAdapter.selectedPosition = -1;
        rightAdapter.selectedGroup = 0;

        final T item = items.get(0);
        final List<T> options = item.getChildren();
        rightAdapter.setItems(options, 0);

        if (anchorView != null) {
            anchorView.setTextColor(activity.getResources().getColor(R.color.color_212121));
            // The anchor falls back to the title text in the default color, so the title's text
            // matters even when the title view is hidden.
            anchorView.setText(titleView.getText().toString());
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A null or empty list is ignored and the previous list stays. Otherwise the right pane shows
     * the first category's children as group 0, while the left highlight index is left as it was.
     */
    public void setItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items = items;
        leftAdapter.notifyDataSetChanged();
        final T item = items.get(0);
        final List<T> options = item.getChildren();
        rightAdapter.setItems(options, 0);
    }

    /**
     * Marks child rightIndex of category leftIndex as the committed choice and shows that
     * category. setItems runs after the selection fields are written, so the right list is bound
     * with a group index equal to selectedGroup and highlights the row; for a childless category
     * it also resets selectedPosition to -1.
     */
    public void selectPosition(int leftIndex, int rightIndex) {
        titleView.setTextColor(activity.getResources().getColor(R.color.color_333333));
        titleView.setSelected(false);

        leftAdapter.selectedIndex = leftIndex;
        leftAdapter.notifyDataSetChanged();
        rightAdapter.selectedPosition = rightIndex;
        rightAdapter.selectedGroup = leftIndex;
        leftRecyclerView.scrollToPosition(leftIndex);
        rightRecyclerView.scrollToPosition(rightIndex);

        // An out-of-range leftIndex or a missing list throws here and is ignored, leaving the
        // fields set but the right list unchanged.
        try {
            final T item = items.get(leftIndex);
            final List<T> options = item.getChildren();
            rightAdapter.setItems(options, leftIndex);
        } catch (Exception e) {
        }
    }

    public interface OnItemSelectedListener<T extends FilterItem2> {
        void onSelected(T option);
    }

    /**
     * Left pane adapter; its rows are plain TextViews built in code and tagged with their position
     * for the shared click listener.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Highlighted category, which can differ from the committed group while the user browses.
         */
        private int selectedIndex = 0;
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already highlighted row does nothing unless this adapter was built
                // with allowReselect.
                if (v.isSelected() && !allowReselect) {
                    return;
                }
                int index = (int) v.getTag();
                selectedIndex = index;

                final T item = items.get(selectedIndex);
                final List<T> options = item.getChildren();
                // The right list switches to this category's children with this groupIndex, so no
                // child is highlighted unless this is the committed group.
                rightAdapter.setItems(options, selectedIndex);
                notifyDataSetChanged();

                // a category without children is itself the selection
                if (CommonUtils.isEmpty(options)) {
                    // The listener must be set before such a row is tapped; it receives the
                    // category itself.
                    selectionListener.onSelected(items.get(index));
                    dismiss();
                } else {
                    if (rightRecyclerView != null) {
                        rightRecyclerView.scrollToPosition(0);
                    }
                }
            }
        };
        private int horizontalPadding = CommonUtils.dp2px(activity, 15);
        private int verticalPadding = CommonUtils.dp2px(activity, 13);
        private boolean allowReselect = false;

        public CategoryAdapter(boolean allowReselect) {
            this.allowReselect = allowReselect;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TextView itemView = (TextView) (holder.itemView);
            itemView.setTag(position);
            itemView.setSelected(position == selectedIndex);
            itemView.setText(items.get(position).getName());
            final List<T> options = items.get(position).getChildren();
            // Only a highlighted category with no children gets the accent color, since it is
            // itself the chosen value; a category with children shows its choice in the right pane
            // instead.
            if (position == selectedIndex && CommonUtils.isEmpty(options)) {
                itemView.setTextColor(CommonUtils.getColor(R.color.color_1695E3));
            } else {
                itemView.setTextColor(CommonUtils.getColor(R.color.color_212121));
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final TextView view = new TextView(activity);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            view.setTextColor(activity.getResources().getColor(R.color.color_212121));
            view.setPadding(horizontalPadding, verticalPadding,
                    horizontalPadding, verticalPadding);
            view.setBackgroundResource(R.drawable.selector_filter_panel_item);
            view.setOnClickListener(clickListener);
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    /**
     * Right pane adapter; it also holds the committed selection that the rest of the popup reads.
     */
    private class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Shadows the outer items field and holds only the children of the category in groupIndex.
         */
        private List<T> items;
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row already selected skips the update and the listener and only
                // closes the popup.
                if (!v.isSelected()) {
                    int index = (int) v.getTag();
                    selectedPosition = index;

                    // Committing copies the shown group into selectedGroup, so the pair now names
                    // this child of this category.
                    selectedGroup = groupIndex;
                    notifyItemRangeChanged(0, getItemCount());
                    T value = null;
                    try {
                        // An index outside the list leaves value null, and the listener is then
                        // called with null.
                        value = items.get(index);
                    } catch (Exception e) {
                    }
                    selectionListener.onSelected(value);
                }
                dismiss();
            }
        };
        private int horizontalPadding = CommonUtils.dp2px(activity, 15);
        private int verticalPadding = CommonUtils.dp2px(activity, 13);
        /**
         * Category and child position of the committed choice; -1 means no child is chosen.
         */
        private int selectedGroup = 0;
        private int selectedPosition = -1;
        /**
         * Category whose children are currently shown.
         */
        private int groupIndex = 0;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * A null or empty child list commits the category itself with no child, e.g.
         * setItems(empty, 3) gives selectedGroup 3 and selectedPosition -1.
         */
        public void setItems(List<T> items, int groupIndex) {
            this.items = items;
            this.groupIndex = groupIndex;
            if (CommonUtils.isEmpty(items)) {
                selectedGroup = groupIndex;
                selectedPosition = -1;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TextView itemView = (TextView) (holder.itemView);
            itemView.setTag(position);
            // A row is highlighted only when the shown group is the committed one, so position 2
            // of another category is not highlighted just because selectedPosition is 2.
            if (groupIndex == selectedGroup && position == selectedPosition) {
                itemView.setTextColor(activity.getResources().getColor(R.color.color_0077FF));
                itemView.setSelected(true);
            } else {
                itemView.setTextColor(activity.getResources().getColor(R.color.color_212121));
                itemView.setSelected(false);
            }
            itemView.setText(items.get(position).getName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final TextView view = new TextView(activity);
            view.setLayoutParams(
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            view.setTextColor(activity.getResources().getColor(R.color.color_212121));
            view.setPadding(horizontalPadding, verticalPadding,
                    horizontalPadding, verticalPadding);
            view.setBackgroundResource(R.drawable.bg_pressed_ripple);
            view.setOnClickListener(clickListener);
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    /**
     * A node with a display name and a child list of the same type; a null or empty child list
     * makes the node selectable from the left pane.
     */
    public interface FilterItem2<D extends FilterItem2> {
        String getName();

        List<D> getChildren();
    }

}
