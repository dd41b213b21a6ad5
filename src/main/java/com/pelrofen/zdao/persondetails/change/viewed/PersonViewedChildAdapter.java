/*
 * Binds related-person rows, shown with the item_person_viewed layout by default. Each row gets an
 * avatar, a name, an auth badge, a department and position, a company name and a quoted business
 * line. Any empty text field hides its view. Tapping a row logs an event and opens that person's
 * detail screen with cpId and a numeric utype.
 */
package com.pelrofen.zdao.persondetails.change.viewed;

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
import com.pelrofen.zdao.socket.channel.entity.search.RelatedPersonEntity;

import java.util.List;

class PersonViewedChildAdapter extends BaseQuickAdapter<RelatedPersonEntity.RelatedPerson, BaseViewHolder> {

    public PersonViewedChildAdapter(int layoutResId, @Nullable List<RelatedPersonEntity.RelatedPerson> data) {
        super(layoutResId, data);
    }

    /**
     * Convenience constructor that uses the standard viewed-person row layout.
     */
    public PersonViewedChildAdapter(@Nullable List<RelatedPersonEntity.RelatedPerson> data) {
        this(R.layout.item_person_viewed, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, RelatedPersonEntity.RelatedPerson item) {
        convertRelatedPerson(helper, item);
    }

    protected void convertRelatedPerson(BaseViewHolder helper, RelatedPersonEntity.RelatedPerson item) {
        if (item != null) {
            ImageLoader.loadImage(mContext, item.headIcon, R.drawable.default_avatar, (ImageView) helper.getView(R.id.iv_avatar));
            helper.setText(R.id.tv_name, item.name);
            helper.setVisible(R.id.icon_auth, item.isAuth());

            // The same getDepAndPosition result drives both visibility and text, so an empty value
            // hides the row's department view.
            helper.setVisible(R.id.tv_department, !TextUtils.isEmpty(item.getDepAndPosition()));
            helper.setText(R.id.tv_department, item.getDepAndPosition());

            helper.setText(R.id.tv_company, item.companyName);
            helper.setVisible(R.id.tv_company, !TextUtils.isEmpty(item.companyName));
            // Text is set only for a non-empty business, for example "X" becomes 负责X wrapped in
            // double quotes. When business is empty, the view is hidden below instead, so stale
            // text left on a recycled row is not shown.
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
                    LogAgent.action("account_main", "click_profile_go_related_profile");
                    // utype falls back to 0. Integer.valueOf throws NumberFormatException for null
                    // or non-numeric input such as "a", and the catch leaves 0 in place.
                    int utype = 0;
                    try {
                        utype = Integer.valueOf(item.utype);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The context is taken from the clicked view rather than from the adapter's
                    // mContext.
                    PersonDetailActivity.start(v.getContext(), item.cpId, utype);
                }
            });
        }
    }
}
