/*
 * Binds one compact person card: avatar, highlighted name, verification and VIP marks, job,
 * company name and last-active text. Tapping the row opens the person's detail page. The
 * constructor only looks up views and makes the divider visible. bind fills the views from a
 * UserData and does nothing when either the context or the data is null.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.util.CommonUtils;

//精简版人卡item
public class PersonViewHolder extends RecyclerView.ViewHolder {

    private ImageView avatarView;
    private ImageView authIcon;
    private View vipIcon;
    private TextView nameView;
    private TextView jobView;
    private TextView highlightView;
    private TextView activeStatusView;
    private Context context;
    
    public PersonViewHolder(View itemView, String type) {
        super(itemView);
        context = itemView.getContext();
        avatarView = itemView.findViewById(R.id.item_avatar);
        nameView = itemView.findViewById(R.id.item_name);
        authIcon = itemView.findViewById(R.id.icon_auth);
        vipIcon = itemView.findViewById(R.id.icon_vip);
        jobView = itemView.findViewById(R.id.job_and_department);
        TextView commonFriendView = itemView.findViewById(R.id.tv_common_friend);
        TextView dimFriendView = itemView.findViewById(R.id.tv_dim_friend);

        activeStatusView = itemView.findViewById(R.id.tv_active_status);
        View line = itemView.findViewById(R.id.line);
        // The divider is shown on every row built by this holder.
        line.setVisibility(View.VISIBLE);

        highlightView = itemView.findViewById(R.id.tv_highlite);
    }

    public void bind(final UserData userData) {
        if (context == null) {
            return;
        }
        if (userData == null) {
            return;
        }

        // Writes the computed active tag back onto the UserData before anything is shown, so
        // binding changes the model itself.
        userData.active_tag = CommonUtils.getActiveTag(userData.getLastActivie());
        ImageLoader.loadImageOriginal(
                context,
                userData.getHead_icon(),
                R.drawable.img_default_avatar_50,
                avatarView);
        if (!TextUtils.isEmpty(userData.getName())) {
            // The name is passed through CommonUtils.toHighlightHtml with the color resource and
            // parsed back with Html.fromHtml, so the view gets styled text rather than raw markup.
            Spanned text = Html.fromHtml(CommonUtils.toHighlightHtml(userData.getName(), context.getResources().getColor(R.color.color_F4_93_00)));
            nameView.setText(text);
        }

        // Both branches set an image, so a recycled row cannot keep the previous person's badge.
        if (userData.isAuth()) {
            authIcon.setImageResource(R.drawable.ic_list_renzheng);
        } else {
            authIcon.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        if (userData.isVip()) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        // Job, company name and last-active text each appear only when non-empty and are hidden
        // otherwise, so a recycled row shows none of the previous person's values here.
        if (TextUtils.isEmpty(userData.getJobAndDepartment())) {
            jobView.setVisibility(View.GONE);
        } else {
            jobView.setVisibility(View.VISIBLE);
            jobView.setText(userData.getJobAndDepartment());
        }

        if (TextUtils.isEmpty(userData.getCname())) {
            highlightView.setVisibility(View.GONE);
        } else {
            highlightView.setVisibility(View.VISIBLE);
            highlightView.setText(userData.getCname());
        }

        if (!TextUtils.isEmpty(userData.getLastActiveText())) {
            activeStatusView.setVisibility(View.VISIBLE);
            activeStatusView.setText(userData.getLastActiveText());
        } else {
            activeStatusView.setVisibility(View.GONE);
        }

        // Replaced on every bind so that a click uses this row's current user id and type.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDetailActivity.start(context, userData.getCp_id(), userData.getUtype());
            }
        });
    }

}
