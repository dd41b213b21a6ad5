/*
 * Binds people entries (RenmaiRadioData.AllConnectionInfo) to list rows built from
 * item_company_contact. Each row shows a name, an avatar, a position/company line and a
 * highlighted recommendation reason. Because rows are recycled, every view is set on both the
 * empty and the non-empty path. The row's bottom margin depends on whether the item is flagged as
 * the tail of its group.
 */
package com.pelrofen.zdao.uploadcontact.adapter;

import android.text.Html;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiRadioData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

public class UserRadarAdapter extends BaseQuickAdapter<RenmaiRadioData.AllConnectionInfo, BaseViewHolder> {
    public UserRadarAdapter(List<RenmaiRadioData.AllConnectionInfo> data) {
        super(R.layout.item_company_contact, data);
    }

    private void bindConnectionInfo(BaseViewHolder holder, RenmaiRadioData.AllConnectionInfo info) {
        if (info == null) return;
        // The last item of a group gets a 10dp bottom margin. The margin is reset to 0 on other
        // items because the same view may have been a tail before.
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        if (info.isTail()){
            params.bottomMargin = CommonUtils.dp2px(10f);
        }else {
            params.bottomMargin = 0;
        }
        holder.itemView.setLayoutParams(params);
        String name = info.getName();
        // Name, position and company text is cleared when empty, so a recycled row does not keep
        // an earlier item's text in those views.
        if (!TextUtils.isEmpty(name)) {
            holder.setText(R.id.tv_name, name);
        } else {
            holder.setText(R.id.tv_name, "");
        }
        String iamgeUrl = info.getAvatar();
        RoundRectImageView view = holder.getView(R.id.iv_logo);
        // With no avatar URL, the first character of the name is drawn as a text avatar. The
        // fallback "#" keeps substring(0,1) from failing on an empty or null name.
        if(CommonUtils.isEmptyString(iamgeUrl)){
            String _name = CommonUtils.isEmptyString(name)?"#":name;
            view.setTextAvatar(_name.substring(0,1),_name);
        }else{
            ImageLoader.loadImageResized(mContext, iamgeUrl, R.drawable.img_default_avatar_46, view, 46);
        }
        // The divider needs both position and company. The whole position/company container is
        // hidden only when both are empty.
        if (!TextUtils.isEmpty(info.getPos()) && !TextUtils.isEmpty(info.getCompany())) {
            holder.setVisible(R.id.view_divider, true);
        } else {
            holder.setVisible(R.id.view_divider, false);
        }
        if (TextUtils.isEmpty(info.getPos()) && TextUtils.isEmpty(info.getCompany())) {
            holder.setVisible(R.id.ll_pos_dep, false);
        } else {
            holder.setVisible(R.id.ll_pos_dep, true);
        }
        if (!TextUtils.isEmpty(info.getPos())) {
            holder.setText(R.id.tv_position, info.getPos());
        } else {
            holder.setText(R.id.tv_position, "");
        }
        if (!TextUtils.isEmpty(info.getCompany())) {
            holder.setText(R.id.tv_company, info.getCompany());
        } else {
            holder.setText(R.id.tv_company, "");
        }
        String reason = info.getRecmdReason();
        if (!TextUtils.isEmpty(reason)) {
            holder.setVisible(R.id.tv_reason, true);
            // The reason is colored with color_FF7700 and parsed as HTML, so marked parts of the
            // server text show highlighted.
            holder.setText(R.id.tv_reason, Html.fromHtml(CommonUtils.applyHighlightColor(reason, CommonUtils.getColor(R.color.color_FF7700))));
        } else {
            holder.setVisible(R.id.tv_reason, false);
        }
        // Clicks on tv_recommend go to the adapter's child click callback, which receives the row
        // position.
        holder.addOnClickListener(R.id.tv_recommend);
    }

    @Override
    protected void convert(BaseViewHolder holder, RenmaiRadioData.AllConnectionInfo info) {
        bindConnectionInfo(holder, info);
    }
}
