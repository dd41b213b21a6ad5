/*
 * Binds each UserData row to the item_employee layout: avatar, name, auth and VIP badges, job and
 * department, company name and last-active text. An optional text field is hidden when it is
 * empty. The public constructor fixes the layout and starts with no rows, so data comes later
 * through setNewData or addData.
 */
package com.pelrofen.zdao.enterprise.employeelist;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

public class SchoolFellowListAdapter extends BaseQuickAdapter<UserData, BaseViewHolder> {

    /**
     * Private, so callers go through the one-argument constructor with its fixed layout and null
     * data.
     */
    private SchoolFellowListAdapter(int layoutResId, List<UserData> data, Context context) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, UserData model) {
        if (model == null) {
            return;
        }
        // Binding writes active_tag onto the model itself, computed from its last-active value, so
        // the row object changes each time it is shown.
        model.active_tag = CommonUtil.getActiveTag(model.getLastActivie());
        ImageView imageView = (ImageView) helper.getView(R.id.item_avatar);
        // Loads the avatar resized to 50, with the default avatar as placeholder.
        ImageLoader.loadImageResized(mContext, model.getHead_icon(), R.drawable.img_default_avatar_50, imageView, 50);
        String nameStr = model.getName();
        helper.setText(R.id.item_name, nameStr);
        // The name view is hidden when the name is empty.
        helper.setVisible(R.id.item_name, !TextUtils.isEmpty(nameStr));
        helper.setVisible(com.pelrofen.zdao.R.id.icon_auth, model.isAuth());
        helper.setVisible(com.pelrofen.zdao.R.id.icon_vip, model.isVip());
        if (TextUtils.isEmpty(model.getJobAndDepartment())) {
            helper.setVisible(com.pelrofen.zdao.R.id.job_and_department, false);
        }else {
            helper.setVisible(com.pelrofen.zdao.R.id.job_and_department, true);
            helper.setText(com.pelrofen.zdao.R.id.job_and_department, model.getJobAndDepartment());
        }
        if (TextUtils.isEmpty(model.getCname())) {
            helper.setVisible(R.id.tv_highlite,false);
        }else {
            helper.setVisible(R.id.tv_highlite,true);
            helper.setText(R.id.tv_highlite, model.getCname());
        }
        if (!TextUtils.isEmpty(model.getLastActiveText())) {
            // setVisible returns the holder, so the text can be set in the same chain.
            helper.setVisible(R.id.tv_active_status,true).
                    setText(R.id.tv_active_status, model.getLastActiveText());
        } else {
            helper.setVisible(R.id.tv_active_status,false);
        }

    }

    public SchoolFellowListAdapter(Context context) {
        // BaseQuickAdapter turns null data into an empty list, so the adapter starts with no rows.
        this(R.layout.item_employee, null, context);
    }

}
