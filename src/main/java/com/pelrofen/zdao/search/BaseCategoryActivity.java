/*
 * Builds two-pane category pickers, with top-level categories in a left list and the selected
 * category's children in a right list. Subclasses fill categories in initData, which onCreate
 * calls before initViews; they also supply the title and what happens when a child is picked.
 * Clicking a left row swaps the children shown on the right. Clicking a right row highlights it
 * and passes the item to onItemSelected. openCategoryPage starts the location or industry picker
 * from a type string.
 */
package com.pelrofen.zdao.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.List;

/**
 * 基础类别选择页面
 */
public abstract class BaseCategoryActivity<T extends DoubleSectionFilterPopup.FilterItem2> extends AppCompatActivity {

    /**
     * Top-level entries filled by subclasses in initData. A null or empty list makes initViews
     * close the page.
     */
    protected List<T> categories;
    private ItemAdapter itemAdapter;

    public static void openCategoryPage(String type, Context context) {
        // An empty type returns at once, and an unknown type matches no case, so neither starts a
        // page.
        if (CommonUtil.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "TYPE_LOCATION_CATEGORY": {
                Intent intent = new Intent(context, LocationCategoryActivity.class);
                context.startActivity(intent);
            }
            break;

            case "TYPE_INDUSTRY_CATEGORY": {
                Intent intent = new Intent(context, IndustryCategoryActivity.class);
                context.startActivity(intent);
            }
            break;

        }
    }

    /**
     * 绑定标题
     *
     * @param titleView 标题view
     */
    protected abstract void bindTitle(TextView titleView);

    /**
     * 数据初始化
     */
    protected abstract void initData();

    /**
     * Subclasses may override this with another layout, but it must still contain tool_bar,
     * tv_toolbar_center and both recycler views that initViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_industry_category;
    }

    protected void initViews() {
        Toolbar toolBar = findViewById(R.id.tool_bar);
        TextView titleView = findViewById(R.id.tv_toolbar_center);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindTitle(titleView);
        // This check comes after bindTitle, so the title is set even when the page closes for lack
        // of data.
        if (CommonUtil.isEmptyList(categories)) {
            finish();
            return;
        }
        CategoryAdapter categoryAdapter = new CategoryAdapter();
        itemAdapter = new ItemAdapter();
        // The right list starts with the first category's children, matching CategoryAdapter's
        // initial selectedIndex of 0.
        List<T> itemList = categories.get(0).getChildren();
        itemAdapter.setItems(itemList, 0);

        RecyclerView leftView = findViewById(R.id.left_recycler_view);
        RecyclerView rightView = findViewById(R.id.right_recycler_view);
        leftView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        rightView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        leftView.setAdapter(categoryAdapter);
        rightView.setAdapter(itemAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initData must run before initViews, which reads categories.
        initData();
        initViews();
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    protected abstract void onItemSelected(T item);

    /**
     * Right-hand list. A row is highlighted only when it is the clicked position and the category
     * now shown is the one it was clicked under. Switching to another category therefore clears
     * the highlight, and switching back restores it.
     */
    private class ItemAdapter extends RecyclerView.Adapter {
        private List<T> items;
        private int paddingH = CommonUtil.dp2px(15F);
        private int paddingV = CommonUtil.dp2px(13F);
        /**
         * Parent index at the time of the last click, or -1 before any click.
         */
        private int lastSelected = -1;
        private int selectedIndex = -1;
        private int parentIndex = -1;
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set in onBindViewHolder.
                int selectedIndex = (int) v.getTag();
                ItemAdapter.this.selectedIndex = selectedIndex;
                lastSelected = parentIndex;
                // Rebinds every row so the previous highlight is cleared.
                notifyItemRangeChanged(0, getItemCount());
                // If the lookup or onItemSelected throws, the exception is printed and swallowed,
                // and the new highlight stays.
                try {
                    T categoryItem = items.get(selectedIndex);
                    onItemSelected(categoryItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        public void setItems(List<T> items, int parentIndex) {
            this.items = items;
            this.parentIndex = parentIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView itemView = (TextView) holder.itemView;
            itemView.setTag(position);

            if (parentIndex == lastSelected && position == selectedIndex) {
                itemView.setTextColor(getResources().getColor(R.color.color_FF_4B_31));
                itemView.setSelected(true);
            } else {
                itemView.setTextColor(getResources().getColor(R.color.color_212121));
                itemView.setSelected(false);
            }
            itemView.setText(items.get(position).getName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView itemView = new TextView(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F);
            itemView.setTextColor(getResources().getColor(R.color.color_212121));
            itemView.setPadding(paddingH, paddingV, paddingH, paddingV);
            itemView.setBackgroundResource(R.drawable.bg_pressed_ripple);
            itemView.setOnClickListener(clickListener);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }
    }

    /**
     * Left-hand list. Its selectedIndex starts at 0 to match the children that initViews shows
     * first.
     */
    private class CategoryAdapter extends RecyclerView.Adapter {
        private int selectedIndex = 0;
        private int paddingH = CommonUtil.dp2px(15F);
        private int paddingV = CommonUtil.dp2px(13F);
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the row that is already selected does nothing, because
                // onBindViewHolder marks only selectedIndex as selected.
                if (!v.isSelected()) {
                    int currentIndex = (int) v.getTag();
                    List<T> items = categories.get(currentIndex).getChildren();
                    selectedIndex = currentIndex;
                    // Passes the new index as parentIndex, so ItemAdapter can tell whether its
                    // remembered highlight belongs to this category.
                    itemAdapter.setItems(items, selectedIndex);
                    notifyDataSetChanged();
                }
            }
        };

        @Override
        public int getItemCount() {
            return categories == null ? 0 : categories.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView itemView = (TextView) holder.itemView;
            itemView.setTag(position);
            itemView.setSelected(position == selectedIndex);
            itemView.setText(categories.get(position).getName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView itemView = new TextView(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F);
            itemView.setTextColor(getResources().getColor(R.color.color_212121));
            itemView.setPadding(paddingH, paddingV, paddingH, paddingV);
            itemView.setBackgroundResource(R.drawable.selector_filter_panel_item);
            itemView.setOnClickListener(clickListener);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }
    }
}
