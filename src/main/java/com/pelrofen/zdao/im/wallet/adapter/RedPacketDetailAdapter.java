/*
 * Fills one row of a red packet detail list from a RedPacketItem. Each row shows the receiver
 * name, a date line, the amount with a currency unit suffix, an optional tag and an avatar. The
 * avatar is a letter avatar when there is no image url and an image load otherwise.
 */
package com.pelrofen.zdao.im.wallet.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.socket.channel.entity.msg.RedPacketItem;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

public class RedPacketDetailAdapter extends BaseQuickAdapter<RedPacketItem, BaseViewHolder> {
    public RedPacketDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketItem item) {
        if (item == null) {
            return;
        }
        String name = item.getName();
        helper.setText(R.id.tv_receiver, name);
        // The misc text takes the place of the time whenever it is non-empty.
        helper.setText(R.id.tv_date, CommonUtils.isEmpty(item.getMisc()) ? item.getTime() : item.getMisc());
        helper.setText(R.id.tv_receiver_amount, item.getAmount() + CommonUtils.getString(R.string.rmb_unit));
        helper.setText(R.id.tv_type, item.getTag());
        // The tag container is hidden when the tag is empty, though the tag text is still set.
        helper.setVisible(R.id.ll_type, !CommonUtils.isEmpty(item.getTag()));
        RoundRectImageView roundRectImageView = helper.getView(R.id.iv_receiver_logo);
        // With no avatar url but a name, the name's first character becomes a text avatar;
        // otherwise the image loader handles the url, with the default avatar as placeholder.
        if (CommonUtils.isEmpty(item.getAvatar()) && !CommonUtils.isEmpty(name)) {
            roundRectImageView.setTextAvatar(name.substring(0, 1), name);
        } else {
            ImageLoader.loadImageOriginal(helper.itemView.getContext(), item.getAvatar(),
                    R.drawable.img_default_avatar_46, roundRectImageView);
        }
    }
}
