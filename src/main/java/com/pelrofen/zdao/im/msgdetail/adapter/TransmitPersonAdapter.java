/*
 * Binds RelationshipPerson items to the rows of a forward page. A click on a row's send button is
 * delivered through BaseQuickAdapter's child-click listener, and getType returns the type given at
 * construction, so a click handler can tell the two lists apart.
 */
package com.pelrofen.zdao.im.msgdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.image.ImageLoader;

import java.util.List;

/**
 * Rows of people to forward a card to: avatar, name, position and company, and a send button
 * whose click picks the person.
 */
public class TransmitPersonAdapter extends BaseQuickAdapter<RelationshipPerson, BaseViewHolder> {

    private final Context context;
    private final String type;

    public TransmitPersonAdapter(int layoutResId, List<RelationshipPerson> data, Context context, String type) {
        super(layoutResId, data);
        this.context = context;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelationshipPerson item) {
        helper.setText(R.id.tv_name, item.getPersonName());
        String position = item.getPosition();
        String company = item.getCompany();
        // Joins only the parts that are present: position "Manager" and company "Sales" give
        // "Manager | Sales", an empty company gives "Manager", and an empty position gives the
        // company alone.
        String detail = TextUtils.isEmpty(position) ? company
                : TextUtils.isEmpty(company) ? position : position + " | " + company;
        helper.setText(R.id.tv_company, detail);
        ImageView avatar = helper.getView(R.id.iv_avatar);
        ImageLoader.loadAvatarSmall(context, item.getAvatarUrl(), R.drawable.img_default_avatar_50, avatar);
        // Registers tv_send as a child view whose clicks go to the adapter's
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.tv_send);
    }
}
