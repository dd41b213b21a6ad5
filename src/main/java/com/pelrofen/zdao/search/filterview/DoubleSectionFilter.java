/*
 * Shows a bottom popup with two linked lists: parent items on the left and the children of the
 * browsed parent on the right. Tapping a parent loads its children into the right list. A parent
 * with no children is itself reported to the listener and closes the popup, and so does tapping
 * any child. ChildAdapter holds the committed choice in selectedParentIndex and
 * selectedChildIndex. ParentAdapter.selectedIndex and currentParentIndex track only what is being
 * browsed, and showAtBottom brings browsing back to the committed choice.
 */
package com.pelrofen.zdao.search.filterview;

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
import com.pelrofen.zdao.view.BottomPopupWindow;

import java.util.List;

public class DoubleSectionFilter<T extends DoubleSectionFilter.SectionItem> extends BottomPopupWindow {

    /**
     * Called on every pick without a null check, so it must be set before the user taps any row.
     */
    private OnItemSelectedListener<T> selectListener;
    private TextView titleView;
    /**
     * While this is null both adapters report zero rows, but resetSelection and the click handlers
     * read it without checks.
     */
    private List<T> items;
    private RecyclerView childRecycler;
    private RecyclerView parentRecycler;
    private boolean allowReselect = false;
    private TextView anchorTextView;

    private ParentAdapter parentAdapter;
    private ChildAdapter childAdapter;
    private LinearLayoutManager parentLayoutManager;
    private LinearLayoutManager childLayoutManager;

    public DoubleSectionFilter(Activity activity, TextView anchorTextView) {
        super(activity);
        this.anchorTextView = anchorTextView;
        // The popup takes 70 percent of the screen height, truncated to int: a 2340 px screen
        // gives 1638 px.
        setPopupHeight((int) (CommonUtils.getScreenHeight() * 0.7f));
    }

    public DoubleSectionFilter(Activity activity, TextView anchorTextView, boolean allowReselect) {
        super(activity);
        this.anchorTextView = anchorTextView;
        setPopupHeight((int) (CommonUtils.getScreenHeight() * 0.7f));
        // createContentView runs inside the super constructor, so parentAdapter already exists
        // here and takes allowReselect directly.
        if (parentAdapter != null) {
            parentAdapter.allowReselect = allowReselect;
        }
    }

    /**
     * Runs from createContentView, so the adapters and layout managers exist only once the content
     * view is built. The public methods that touch views or adapters depend on that.
     */
    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        parentRecycler = view.findViewById(R.id.left_recycler_view);
        childRecycler = view.findViewById(R.id.right_recycler_view);
        parentLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        parentRecycler.setLayoutManager(parentLayoutManager);
        childLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        childRecycler.setLayoutManager(childLayoutManager);
        parentAdapter = new ParentAdapter(this.allowReselect);
        parentRecycler.setAdapter(parentAdapter);
        childAdapter = new ChildAdapter();
        childRecycler.setAdapter(childAdapter);
    }

    /**
     * Returns to the first parent with no child chosen. It gives the anchor its neutral color and
     * the popup title as its text. items must hold at least one parent, because items.get(0) is
     * read unchecked.
     */
    public void resetSelection() {
        parentAdapter.selectedIndex = 0;
        parentAdapter.notifyDataSetChanged();
        childAdapter.selectedChildIndex = -1;
        childAdapter.selectedParentIndex = 0;
        List<T> childList = items.get(0).getChildren();
        childAdapter.showChildren(childList, 0);
        if (anchorTextView != null) {
            anchorTextView.setTextColor(
                    activity.getResources().getColor(R.color.color_212121));
            anchorTextView.setText(titleView.getText().toString());
        }
    }

    public void showTitle(String title) {
        titleView.setText(title);
    }


    public void setItems(List<T> filterItems) {
        // A null or empty list is ignored and the earlier items stay. Otherwise the first parent's
        // children fill the right list. Only when that child list is empty does showChildren
        // commit parent 0.
        if (filterItems == null || filterItems.isEmpty()) {
            return;
        }
        this.items = filterItems;
        parentAdapter.notifyDataSetChanged();
        List<T> firstLevelItems = items.get(0).getChildren();
        childAdapter.showChildren(firstLevelItems, 0);
    }

    /**
     * Sets both the browsed and the committed position: (2, 3) marks parent 2 and its fourth
     * child, and the title is drawn unselected in the neutral color. The indexes are stored before
     * the lookup. An out-of-range parentIndex or unset items is caught, and the right list then
     * keeps its previous rows.
     */
    public void selectPosition(int parentIndex, int childIndex) {
        titleView.setTextColor(
                activity.getResources().getColor(R.color.color_333333));
        titleView.setSelected(false);
        parentAdapter.selectedIndex = parentIndex;
        parentAdapter.notifyDataSetChanged();
        childAdapter.selectedChildIndex = childIndex;
        childAdapter.selectedParentIndex = parentIndex;
        parentRecycler.scrollToPosition(parentIndex);
        childRecycler.scrollToPosition(childIndex);
        try {
            List<T> childList = items.get(parentIndex).getChildren();
            childAdapter.showChildren(childList, parentIndex);
        } catch (Exception e) {
        }
    }

    public void setSelectListener(OnItemSelectedListener<T> selectListener) {
        this.selectListener = selectListener;
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.double_section_filter_layout
                , null);
        initViews(view);
        return view;
    }

    @Override
    public void showAtBottom(View anchor) {
        super.showAtBottom(anchor);
        if (parentRecycler != null) {
            try {
                // If the user browsed to another parent and closed without choosing, the left
                // selection and the right list go back to the committed parent. Exceptions from
                // unset or out-of-range items are caught here.
                if (parentAdapter.selectedIndex != childAdapter.selectedParentIndex) {
                    parentAdapter.selectedIndex = childAdapter.selectedParentIndex;
                    List<T> childList = items.get(parentAdapter.selectedIndex).getChildren();
                    childAdapter.showChildren(childList, parentAdapter.selectedIndex);
                    parentAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
            // Puts the committed parent near the middle of a nine-row window. For example,
            // selectedParentIndex 10 gives 10 - 4 = 6 as the first row, and any index below 4
            // clamps to 0.
            int visibleCount = 9;
            int firstVisiblePos = Math.max(0, childAdapter.selectedParentIndex - visibleCount / 2);
            parentLayoutManager.scrollToPositionWithOffset(firstVisiblePos, 0);
        }
        if (childRecycler != null) {
            int visibleCount = 9;
            // selectedChildIndex is -1 when no child is chosen, which clamps to 0 and scrolls the
            // right list to its top.
            int firstVisiblePos = Math.max(0, childAdapter.selectedChildIndex - visibleCount / 2);
            childLayoutManager.scrollToPositionWithOffset(firstVisiblePos, 0);
        }
    }

    /**
     * An item supplies its label and its children. A child list that CommonUtils.isEmpty reports
     * as empty makes the item a leaf, which is picked directly.
     */
    public interface SectionItem<D extends SectionItem> {
        String getLabel();

        List<D> getChildren();
    }

    public interface OnItemSelectedListener<T extends SectionItem> {
        void onItemSelected(T item);
    }

    /**
     * Adapter for the left list. selectedIndex is the parent being browsed, which can differ from
     * the committed parent until a pick or showAtBottom aligns them.
     */
    private class ParentAdapter extends RecyclerView.Adapter {
        private boolean allowReselect = false;
        private int selectedIndex = 0;

        public ParentAdapter(boolean allowReselect) {
            this.allowReselect = allowReselect;
        }

        private int horizontalPadding = CommonUtils.dp2px(activity, 15);
        private int verticalPadding = CommonUtils.dp2px(activity, 13);
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the already selected parent does nothing unless allowReselect is true.
                // The tag set in onBindViewHolder gives the row index.
                if (!view.isSelected() || allowReselect) {
                    int index = (Integer) view.getTag();
                    selectedIndex = index;
                    List<T> childList = items.get(index).getChildren();
                    childAdapter.showChildren(childList, selectedIndex);
                    notifyDataSetChanged();
                    // A leaf parent is the pick itself: showChildren has just committed it with no
                    // child, so the listener gets the parent and the popup closes. Otherwise the
                    // right list scrolls back to its first row for the new children.
                    if (CommonUtils.isEmpty(childList)) {
                        selectListener.onItemSelected(items.get(index));
                        DoubleSectionFilter.this.dismiss();
                    } else {
                        if (childRecycler != null) {
                            childRecycler.scrollToPosition(0);
                        }
                    }
                }
            }
        };

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            TextView textView = (TextView) holder.itemView;
            textView.setTag(i);
            textView.setSelected(i == selectedIndex);
            textView.setText(items.get(i).getLabel());
            List<T> childList = items.get(i).getChildren();
            // Only a selected leaf parent gets the highlight text color. A selected parent with
            // children shows its state through setSelected and the background selector alone.
            if (i == selectedIndex && CommonUtils.isEmpty(childList)) {
                textView.setTextColor(CommonUtils.getColor(R.color.color_1695E3));
            } else {
                textView.setTextColor(CommonUtils.getColor(R.color.color_212121));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            TextView textView = new TextView(activity);
            textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                    .MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(activity.getResources().getColor(R.color.color_212121));
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                    verticalPadding);
            textView.setBackgroundResource(R.drawable.selector_filter_panel_item);
            textView.setOnClickListener(clickListener);
            return new RecyclerView.ViewHolder(textView) {
            };
        }
    }

    /**
     * Adapter for the right list. It also owns the committed choice: selectedParentIndex, and
     * selectedChildIndex with -1 for no child. currentParentIndex is the parent whose children are
     * displayed.
     */
    private class ChildAdapter extends RecyclerView.Adapter {
        private int horizontalPadding = CommonUtils.dp2px(activity, 15);
        private int verticalPadding = CommonUtils.dp2px(activity, 13);
        private List<T> children;

        private int selectedParentIndex = 0;
        private int selectedChildIndex = -1;
        private int currentParentIndex = 0;

        @Override
        public int getItemCount() {
            return children == null ? 0 : children.size();
        }

        /**
         * An empty child list commits parentIndex as the choice with no child, which is how a leaf
         * parent becomes selected. A non-empty list changes only what is displayed.
         */
        public void showChildren(List<T> data, int parentIndex) {
            children = data;
            currentParentIndex = parentIndex;
            if (CommonUtils.isEmpty(data)) {
                selectedParentIndex = parentIndex;
                selectedChildIndex = -1;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            TextView textView = (TextView) holder.itemView;
            textView.setTag(i);
            // A row is highlighted only when the shown parent is the committed one. With a
            // committed (2, 3), browsing parent 5 leaves its fourth row plain.
            if (currentParentIndex == selectedParentIndex && i == selectedChildIndex) {
                textView.setTextColor(activity.getResources().getColor(R.color.color_0077FF));
                textView.setSelected(true);
            } else {
                textView.setTextColor(activity.getResources().getColor(R.color.color_212121));
                textView.setSelected(false);
            }
            textView.setText(children.get(i).getLabel());
        }


        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the already selected child skips the listener but still closes the
                // popup. A new pick commits the shown parent and the row, then rebinds every row
                // to move the highlight.
                if (!view.isSelected()) {
                    int index = (Integer) view.getTag();
                    selectedChildIndex = index;
                    selectedParentIndex = currentParentIndex;
                    notifyItemRangeChanged(0, getItemCount());
                    T item = null;
                    // If the lookup throws, item stays null and the listener receives null.
                    try {
                        item = children.get(index);
                    } catch (Exception e) {
                    }
                    selectListener.onItemSelected(item);
                }
                DoubleSectionFilter.this.dismiss();
            }
        };

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            TextView textView = new TextView(activity);
            textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                    .MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(activity.getResources().getColor(R.color.color_212121));
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                    verticalPadding);
            textView.setBackgroundResource(R.drawable.bg_pressed_ripple);
            textView.setOnClickListener(clickListener);
            return new RecyclerView.ViewHolder(textView) {
            };
        }
    }
}
