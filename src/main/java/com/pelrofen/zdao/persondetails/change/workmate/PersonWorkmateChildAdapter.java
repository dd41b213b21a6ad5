/*
 * Binds a person's workmates to rows, reusing the item_person_viewed layout. Each row gets an
 * avatar, a name, an auth badge, a department and position, a company name and a quoted business
 * line. Any empty text field hides its view. Tapping a row logs the workmate-profile event and
 * opens the detail screen with cp_id and a numeric utype.
 */
package com.pelrofen.zdao.persondetails.change.workmate;

import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;

import java.util.List;

public class PersonWorkmateChildAdapter extends BaseQuickAdapter<PersonDetailEntity.PersonSimpleInfo, BaseViewHolder> {

    public PersonWorkmateChildAdapter(int layoutResId, @Nullable List<PersonDetailEntity.PersonSimpleInfo> data) {
        super(layoutResId, data);
    }

    public PersonWorkmateChildAdapter(@Nullable List<PersonDetailEntity.PersonSimpleInfo> data) {
        // Shares its row layout with the viewed-person list, so the same view ids are bound here.
        this(R.layout.item_person_viewed, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, PersonDetailEntity.PersonSimpleInfo item) {
        convertWorkmate(helper, item);
    }

    protected void convertWorkmate(BaseViewHolder helper, PersonDetailEntity.PersonSimpleInfo item) {
        if (item != null) {
            // The avatar comes from head_icon, with the default avatar drawable as the
            // placeholder.
            ImageLoader.loadImage(mContext, item.head_icon, R.drawable.default_avatar, (ImageView) helper.getView(R.id.iv_avatar));
            helper.setText(R.id.tv_name, item.name);
            helper.setVisible(R.id.icon_auth, item.isAuth());

            // Both visibility and text use getDepAndPosition, so an empty result hides the
            // department line.
            helper.setVisible(R.id.tv_department, !TextUtils.isEmpty(item.getDepAndPosition()));
            helper.setText(R.id.tv_department, item.getDepAndPosition());

            // Company text comes from cname. An empty cname hides the view after its text is set.
            helper.setText(R.id.tv_company, item.cname);
            helper.setVisible(R.id.tv_company, !TextUtils.isEmpty(item.cname));
            // For business "X" the text shown is 负责X wrapped in double quotes. An empty business
            // skips setText, and the view is then hidden.
            if (!TextUtils.isEmpty(item.business)) {
                final StringBuilder sb = new StringBuilder();
                sb.append("\"负责")
                        .append(item.business)
                        .append("\"");
                helper.setText(R.id.tv_business, sb.toString());
            }
            helper.setVisible(R.id.tv_business, !TextUtils.isEmpty(item.business));
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogAgent.action("account_main", "click_profile_go_workmate_profile");
                    // utype stays 0 when the string is null or not an integer, because
                    // Integer.valueOf throws NumberFormatException and the catch leaves the
                    // default.
                    int utype = 0;
                    try {
                        utype = Integer.valueOf(item.utype);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The detail screen opens with the view's own context and the workmate's
                    // cp_id.
                    PersonDetailActivity.start(v.getContext(), item.cp_id, utype);
                }
            });
        }
    }
}
