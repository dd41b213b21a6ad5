/*
 * Supplies the function buttons of the send panel. showFuncs picks one of three fixed sets by
 * panel type and replaces the adapter's data, and convert draws each item as a title with a tinted
 * icon-font glyph. A function keeps the same id in every set, while the order and membership of
 * the sets differ, so the id, not the position, tells which function an item is.
 */
package com.pelrofen.zdao.im.msgdetail.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.msgdetail.view.SendMessagePanelView;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FuncAdapter extends BaseQuickAdapter<FuncAdapter.FuncItem, BaseViewHolder> {

    public FuncAdapter() {
        super(R.layout.item_send_panel_func);
    }

    /**
     * Full set of eight functions, with ids 0 to 7 in id order. It is used for any panel type
     * other than service or course.
     */
    private List<FuncItem> buildDefaultFuncs() {
        List<FuncItem> list = new ArrayList<>();
        list.add(new FuncItem(0, CommonUtils.getString(R.string.red_packet), R.string.icon_font_ic_im_redpacket, Color.parseColor("#F9644F")));
        list.add(new FuncItem(1, CommonUtils.getString(R.string.send_card), R.string.icon_font_ic_im_business_card, Color.parseColor("#4D87EE")));
        list.add(new FuncItem(2, CommonUtils.getString(R.string.send_file), R.string.icon_font_ic_more_send_file, Color.parseColor("#FFB928")));
        list.add(new FuncItem(3, CommonUtils.getString(R.string.send_audio), R.string.icon_font_ic_im_voice, Color.parseColor("#1695E3")));
        list.add(new FuncItem(4, CommonUtils.getString(R.string.choosecamera), R.string.icon_font_ic_im_take_a_photo, Color.parseColor("#596186")));
        list.add(new FuncItem(5, CommonUtils.getString(R.string.send_picture), R.string.icon_font_send_picture, Color.parseColor("#8182F0")));
        list.add(new FuncItem(6, CommonUtils.getString(R.string.send_product), R.string.icon_font_send_product, Color.parseColor("#27BBA5")));
        list.add(new FuncItem(7, CommonUtils.getString(R.string.send_msg_location), R.string.icon_font_ic_im_map, Color.parseColor("#FF9D0A")));
        return list;
    }

    /**
     * Course panels get three functions, with picture first: ids 5, 1 and 2.
     */
    private List<FuncItem> buildCourseFuncs() {
        List<FuncItem> list = new ArrayList<>();
        list.add(new FuncItem(5, CommonUtils.getString(R.string.send_picture), R.string.icon_font_send_picture, Color.parseColor("#8182F0")));
        list.add(new FuncItem(1, CommonUtils.getString(R.string.send_card), R.string.icon_font_ic_im_business_card, Color.parseColor("#4D87EE")));
        list.add(new FuncItem(2, CommonUtils.getString(R.string.send_file), R.string.icon_font_ic_more_send_file, Color.parseColor("#FFB928")));
        return list;
    }

    /**
     * Service panels get only camera (id 4) and picture (id 5).
     */
    private List<FuncItem> buildServiceFuncs() {
        List<FuncItem> list = new ArrayList<>();
        list.add(new FuncItem(4, CommonUtils.getString(R.string.choosecamera), R.string.icon_font_ic_im_take_a_photo, Color.parseColor("#596186")));
        list.add(new FuncItem(5, CommonUtils.getString(R.string.send_picture), R.string.icon_font_send_picture, Color.parseColor("#8182F0")));
        return list;
    }

    @Override
    protected void convert(BaseViewHolder helper, FuncItem item) {
        helper.setText(R.id.tv_func, item.title);
        helper.setText(R.id.iftv_func, item.iconCode);
        helper.setTextColor(R.id.iftv_func, item.color);
    }

    /**
     * Each call builds a fresh list and passes it to setNewData, which discards the earlier items.
     * For example, TYPE_SERVICE yields two buttons, and any type not listed here yields eight.
     */
    public void showFuncs(SendMessagePanelView.PANEL_TYPE type) {
        List<FuncItem> funcItems;
        switch (type) {
            case TYPE_SERVICE:
                funcItems = buildServiceFuncs();
                break;
            case TYPE_COURSE:
                funcItems = buildCourseFuncs();
                break;
            default:
                funcItems = buildDefaultFuncs();
                break;
        }
        setNewData(funcItems);
    }

    /**
     * Holds one button. color is an ARGB int as returned by Color.parseColor, and iconCode is a
     * string resource id, not a drawable.
     */
    public static class FuncItem {
        public int id;
        public String title;
        public int iconCode;

        public int color;

        public FuncItem(int id, String title, int iconCode, int color) {
            this.id = id;
            this.title = title;
            this.iconCode = iconCode;
            this.color = color;
        }
    }
}
