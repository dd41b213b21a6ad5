/*
 * Lists red packet records for one direction, fixed in the constructor. For received records the
 * row title is the sender name. For other records the title is a label chosen from the packet's
 * type, and only those rows show a claimed-count text.
 */
package com.pelrofen.zdao.im.wallet.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketItem;
import com.pelrofen.zdao.util.CommonUtils;

public class RedPacketRecordAdapter extends BaseQuickAdapter<RedPacketItem, BaseViewHolder> {
    // 1收，其余发
    private int recordType;

    public RedPacketRecordAdapter(int layoutResId, int recordType) {
        super(layoutResId);
        this.recordType = recordType;
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketItem item) {
        if (item == null) {
            return;
        }
        String name;
        if (recordType == 1) {
            name = item.getName();
        } else {
            int type = item.getRedPacketType();
            // Types 1 and 2 share the ordinary label, and an unknown type shows "--" instead of
            // failing.
            switch (type) {
                case 1:
                case 2:
                    name = CommonUtils.getString(R.string.ordinary_red_packet);
                    break;
                case 3:
                    name = CommonUtils.getString(R.string.zdao_red_packet);
                    break;
                case 4:
                    name = CommonUtils.getString(R.string.group_red_packet);
                    break;
                default:
                    name = "--";
            }
        }
        helper.setText(R.id.tv_title, name);
        helper.setText(R.id.tv_amount, item.getAmount());
        helper.setText(R.id.tv_date, item.getTime());

        // The count text is set even while hidden; for example, a size of 3 and a totalSize of 5
        // show "3/5" in sent records.
        helper.setVisible(R.id.tv_count, recordType != 1);
        helper.setText(R.id.tv_count, item.getSize() + "/" + item.getTotalSize());
    }
}
