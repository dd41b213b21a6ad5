/*
 * Lays out company detail modules as a four-column grid section: the first cell spans the row, and
 * each module cell takes a quarter of the width. The abstract base owns the item list, the grid
 * layout, the item count and title rules, and a default holder. Each nested subclass supplies its
 * own title text, the three colors passed to the holder and a constant view type. Most subclasses
 * also build a holder from their own integer argument and the company id. No section in the file
 * has a footer. updateItems can swap in a new list later and refresh the whole adapter.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyDetailItemHolder;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.dialog.HistoryDesDialog;

import java.util.List;

public abstract class CompanyGridAdapter extends CompanyDelegateAdapter {
    /**
     * Subclasses read this list directly in bindItem. It may be null; the count and title checks
     * treat null as empty.
     */
    protected List<CompanyModuleHelper.CompanyModuleItem> items;

    public CompanyGridAdapter(List<CompanyModuleHelper.CompanyModuleItem> items) {
        this.items = items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper layoutHelper = new GridLayoutHelper(4);
        // Four equal weights share the row width evenly across the four columns.
        layoutHelper.setWeights(new float[] {25f, 25f, 25f, 25f});
        // -1 as an ARGB int is 0xFFFFFFFF, which is opaque white.
        layoutHelper.setBgColor(-1);
        layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
            @Override
            // the first position of this section spans the whole row
            public int getSpanSize(int position) {
                // Example: if the section starts at 10, position 10 takes all 4 spans, and
                // positions 11 to 14 take one column each, filling the next row.
                return position - getStartPosition() == 0 ? 4 : 1;
            }
        });
        layoutHelper.setMarginBottom(CommonUtils.dp2px(10f));
        return layoutHelper;
    }

    @Override
    void bindFooter(EditViewHolder holder) {

    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The default holder uses the single-argument constructor. AgentAdapter and
        // RelatedCompanyAdapter rely on it because they do not override this method.
        return new CompanyDetailItemHolder(inflater.inflate(R.layout.item_company_grid, parent, false));
    }

    @Override
    int getDataCount() {
        // A null list and an empty list both give zero cells.
        return CommonUtils.isEmptyList(items) ? 0 : items.size();
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    @Override
    boolean hasTitle() {
        return !CommonUtils.isEmptyList(items);
    }

    /**
     * Keeps the passed list reference rather than a copy, then rebinds every row.
     */
    public void updateItems(List<CompanyModuleHelper.CompanyModuleItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // 企业背景
    public static class BackgroundAdapter extends CompanyGridAdapter {
        private String companyId;
        /**
         * The company id is passed to both the holder constructor and bindWithCompanyId.
         */
        public BackgroundAdapter(List<CompanyModuleHelper.CompanyModuleItem> items, String companyId) {
            super(items);
            this.companyId = companyId;
        }

        @Override
        void bindTitle(TitleViewHolder viewHolder) {
            viewHolder.bindSimple("企业背景", false, null);
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            // Unlike most sections, this one binds through bindWithCompanyId, so the holder gets
            // the company id along with the item and its three colors.
            if (holder instanceof CompanyDetailItemHolder) {
                ((CompanyDetailItemHolder) holder).bindWithCompanyId(items.get(position), R.color.color_0077FF, R.color.color_212121,
                        R.color.color_999999, companyId);
            }
        }

        @Override
        int getItemType(int position) {
            return 52;
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The holder is built with the integer 1 and the company id. The other sections pass 2
            // to 6 in the same position.
            return new CompanyDetailItemHolder(inflater.inflate(R.layout.item_company_grid, parent, false),
                    1, companyId);
        }
    }

    // 企业运营
    public static class BusinessAdapter extends CompanyGridAdapter {
        private String companyId;
        /**
         * Here the company id goes only to the holder constructor; bindItem uses plain bind
         * without it.
         */
        public BusinessAdapter(List<CompanyModuleHelper.CompanyModuleItem> items, String companyId) {
            super(items);
            this.companyId = companyId;
        }

        @Override
        void bindTitle(TitleViewHolder viewHolder) {
            viewHolder.bindSimple("企业运营", false, null);
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CompanyDetailItemHolder) {
                ((CompanyDetailItemHolder) holder).bind(items.get(position), R.color.color_1695E3, R.color.color_212121,
                        R.color.color_999999);
            }
        }

        @Override
        int getItemType(int position) {
            return 56;
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new CompanyDetailItemHolder(inflater.inflate(R.layout.item_company_grid, parent, false),
                    2,
                    companyId);
        }
    }

    // 知识产权
    public static class IntellectualPropertyAdapter extends CompanyGridAdapter {
        private String companyId;
        public IntellectualPropertyAdapter(List<CompanyModuleHelper.CompanyModuleItem> items, String companyId) {
            super(items);
            this.companyId = companyId;
        }

        @Override
        void bindTitle(TitleViewHolder viewHolder) {
            viewHolder.bindSimple("知识产权", false, null);
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CompanyDetailItemHolder) {
                ((CompanyDetailItemHolder) holder).bind(items.get(position), R.color.color_2E_B5_A9, R.color.color_43464F,
                        R.color.color_999999);
            }
        }

        @Override
        int getItemType(int position) {
            return 54;
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new CompanyDetailItemHolder(inflater.inflate(R.layout.item_company_grid,
                    parent, false), 4, companyId);
        }
    }

    // 风险信息
    public static class RiskAdapter extends CompanyGridAdapter {
        private String companyId;

        public RiskAdapter(List<CompanyModuleHelper.CompanyModuleItem> items, String companyId) {
            super(items);
            this.companyId = companyId;
        }

        @Override
        void bindTitle(TitleViewHolder viewHolder) {
            viewHolder.bindSimple("风险信息", false, null);
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CompanyDetailItemHolder) {
                ((CompanyDetailItemHolder) holder).bind(items.get(position), R.color.color_F4_93_00, R.color.color_212121,
                        R.color.color_999999);
            }
        }

        @Override
        int getItemType(int position) {
            return 53;
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new CompanyDetailItemHolder(inflater.inflate(R.layout.item_company_grid,
                    parent, false), 3, companyId);
        }
    }

    // 经营信息
    public static class ManagementAdapter extends CompanyGridAdapter {
        private String companyId;

        public ManagementAdapter(List<CompanyModuleHelper.CompanyModuleItem> items, String companyId) {
            super(items);
            this.companyId = companyId;
        }

        @Override
        void bindTitle(TitleViewHolder viewHolder) {
            viewHolder.bindSimple("经营信息", false, null);
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CompanyDetailItemHolder) {
                ((CompanyDetailItemHolder) holder).bind(items.get(position), R.color.color_8182F0, R.color.color_212121,
                        R.color.color_999999);
            }
        }

        @Override
        int getItemType(int position) {
            return 55;
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new CompanyDetailItemHolder(inflater.inflate(R.layout.item_company_grid, parent, false),
                    5, companyId);
        }
    }

    // 代理信息
    public static class AgentAdapter extends CompanyGridAdapter {
        /**
         * No company id is kept here, and the inherited createItemViewHolder builds a holder
         * without one.
         */
        public AgentAdapter(List<CompanyModuleHelper.CompanyModuleItem> items) {
            super(items);
        }

        @Override
        void bindTitle(TitleViewHolder viewHolder) {
            viewHolder.bindSimple("代理信息", false, null);
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            // Uses the same highlight color as RiskAdapter, with color_333333 for the main text.
            if (holder instanceof CompanyDetailItemHolder) {
                ((CompanyDetailItemHolder) holder).bind(items.get(position), R.color.color_F4_93_00, R.color.color_333333,
                        R.color.color_999999);
            }
        }

        @Override
        int getItemType(int position) {
            return 67;
        }
    }

    // 历史信息
    public static class HistoryAdapter extends CompanyGridAdapter {
        private String companyId;

        public HistoryAdapter(String companyId, String companyName) {
            // Starts with a null list, so the count is zero and no title appears until updateItems
            // supplies modules.
            super(null);
            this.companyId = companyId;
        }

        @Override
        void bindTitle(TitleViewHolder viewHolder) {
            viewHolder.bindSimple("历史信息", false, null);
            // The tip action builds a new HistoryDesDialog on each tap, using the tapped view's
            // context.
            viewHolder.setTipListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HistoryDesDialog dialog = new HistoryDesDialog(v.getContext());
                    dialog.show();
                }
            });
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CompanyDetailItemHolder) {
                ((CompanyDetailItemHolder) holder).bind(items.get(position), R.color.color_f6bb30, R.color.color_43464F,
                        R.color.color_999999);
            }
        }

        @Override
        int getItemType(int position) {
            return 57;
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new CompanyDetailItemHolder(inflater.inflate(R.layout.item_company_grid,
                    parent, false), 6, companyId);
        }
    }

    // 相关公司
    public static class RelatedCompanyAdapter extends CompanyGridAdapter{
        private String companyId;

        public RelatedCompanyAdapter(List<CompanyModuleHelper.CompanyModuleItem> items, String companyId) {
            super(items);
            this.companyId = companyId;
        }

        @Override
        void bindTitle(TitleViewHolder viewHolder) {
            viewHolder.bindSimple("相关公司", false, null);
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            // Binds with the company id, but the holder comes from the base constructor, which
            // gets no integer and no id.
            if (holder instanceof CompanyDetailItemHolder) {
                ((CompanyDetailItemHolder) holder).bindWithCompanyId(items.get(position), R.color.color_4d87ee, R.color.color_333333,
                        R.color.color_999999, companyId);
            }
        }

        @Override
        int getItemType(int position) {
            return 70;
        }
    }
}
