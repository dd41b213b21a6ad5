/*
 * Shows each string item as an image in a rounded view. The string is passed through
 * CommonUtils.getImageUrl and loaded with white as the placeholder, using the Context given at
 * construction.
 */
package com.pelrofen.zdao.account.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

/**
 * 个人展示图片adapter
 */
public class PersonShowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Used for every image load instead of the row view's own context.
     */
    private Context context;

    public PersonShowAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RoundRectImageView imageView = helper.getView(R.id.person_img_show);
        ImageLoader.loadImageResized(context, CommonUtils.getImageUrl(item), R.color.color_white, imageView, 0);
    }
}
