/*
 * Builds one mixed list from ItemWrapper rows. The type number picks both the layout registered in
 * the constructor and the branch of convert that casts data to the matching class. Edit mode is
 * fixed for the life of the adapter, so switching it means building a new one. A tap on a
 * suggested company's monitor button is reported through the library's child-click listener, while
 * the empty row's add button goes straight to the hosting screen.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.InterestData;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

/**
 * The monitoring summary: the monitored companies (1) under their title (2), the companies the user
 * may want to monitor (3) under theirs (5), and the empty row (4) that offers to add some. In edit
 * mode each monitored company shows a check mark.
 */
public class MonitorSummaryAdapter extends BaseMultiItemQuickAdapter<MonitorSummaryAdapter.ItemWrapper, BaseViewHolder> {
    private final boolean editMode;

    /** One row: its type and what it shows (a MonitorDetail, an InterestDataItem or a title). */
    public static class ItemWrapper implements MultiItemEntity {
        public int type;
        /**
         * Untyped: convert casts it by type, so data of the wrong class, such as a String under
         * type 1, throws ClassCastException when the row binds.
         */
        public Object data;

        public ItemWrapper(int type) {
            this.type = type;
        }

        public ItemWrapper(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    public MonitorSummaryAdapter(List<ItemWrapper> data, boolean editMode) {
        super(data);
        this.editMode = editMode;
        // Types 2 and 5 share the title layout and the same branch in convert; the number alone
        // tells the two titles apart.
        addItemType(1, R.layout.item_monitor_summary);
        addItemType(2, R.layout.item_simple_title);
        addItemType(3, R.layout.item_intrested_cocmpany);
        addItemType(4, R.layout.item_monitor_summary_empty);
        addItemType(5, R.layout.item_simple_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemWrapper item) {
        switch (item.type) {
            case 1:
                MonitorDetailEntity.MonitorDetail detail = (MonitorDetailEntity.MonitorDetail) item.data;
                helper.setText(R.id.tv_name, detail.getCompanyName());
                ImageLoader.loadImageOriginal(mContext, detail.getLogoUrl(), R.drawable.company_img_default,
                        (RoundRectImageView) helper.getView(R.id.item_logo));
                // setVisible hides with INVISIBLE, so the check keeps its space and the name does
                // not shift when edit mode changes.
                helper.setVisible(R.id.item_check, editMode);
                // The icon text is set even when the check is hidden; isSelected on the detail
                // picks between the two icon-font strings.
                helper.setText(R.id.item_check, detail.isSelected() ? R.string.icon_font_checkcircle : R.string.icon_font_checkcircle_nf);
                break;
            case 2:
            case 5:
                helper.setText(R.id.tv_text, (String) item.data);
                break;
            case 3:
                InterestData.InterestDataItem interest = (InterestData.InterestDataItem) item.data;
                helper.setText(R.id.tv_name, interest.getCompanyName());
                ImageLoader.loadImageOriginal(mContext, interest.getLogoUrl(), R.drawable.company_img_default,
                        (RoundRectImageView) helper.getView(R.id.iv_logo));
                // A company already monitored shows the monitored text and a disabled button, so
                // only unmonitored companies can be tapped.
                helper.setText(R.id.tv_monitor, interest.isMonitor() ? R.string.company_monitored : R.string.company_monitor);
                helper.getView(R.id.tv_monitor).setEnabled(!interest.isMonitor());
                // The tap reaches the adapter's OnItemChildClickListener with the row position;
                // nothing here handles it.
                helper.addOnClickListener(R.id.tv_monitor);
                break;
            case 4:
                // the screen handles the add button as it does its bottom bar's
                if (mContext instanceof View.OnClickListener) {
                    // Reached only when the context implements View.OnClickListener; in any other
                    // context the add button gets no listener and does nothing.
                    helper.getView(R.id.view_to_add).setOnClickListener((View.OnClickListener) mContext);
                }
                break;
            default:
                break;
        }
    }
}
