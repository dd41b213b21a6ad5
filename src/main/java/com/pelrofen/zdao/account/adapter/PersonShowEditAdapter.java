/*
 * Binds a draggable list of image strings, loading each into a square tile. Clicks on the image
 * and on its clear icon go to the adapter's item-child click listener.
 */
package com.pelrofen.zdao.account.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

/**
 * 编辑资料 个人展示
 */
public class PersonShowEditAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {
    private Context context;
    private boolean deletable;

    public PersonShowEditAdapter(Context context, boolean deletable, int layoutResId, List<String> data) {
        super(layoutResId, data);
        this.context = context;
        this.deletable = deletable;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RoundRectImageView imageView = helper.getView(R.id.person_img_show_edit);
        ImageLoader.loadImageWithDrawable(context, CommonUtils.getImageUrl(item), null, imageView);
        // The cast requires the image's parent layout to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // Two tiles share the screen width less 35dp. At a density where 35dp is 105px, a 1080px
        // screen gives (1080 - 105) / 2 = 487px per side.
        int px = (CommonUtils.getScreenWidth() - CommonUtils.dp2px(35)) / 2;
        lp.width = lp.height = px;
        imageView.setLayoutParams(lp);
        helper.addOnClickListener(R.id.person_img_show_edit);
        // The clear icon shows only when the adapter was built with deletable true.
        helper.setVisible(R.id.icon_clear, deletable);
        helper.addOnClickListener(R.id.icon_clear);
    }
}
