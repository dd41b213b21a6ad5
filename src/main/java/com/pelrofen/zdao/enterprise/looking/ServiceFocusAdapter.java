/*
 * Binds visitor records in a list backed by the quick-adapter library: avatar, a name with a
 * fallback string, auth and VIP badges, a time label, the visited company and an urgent marker.
 * The time label's colours depend on its text. Hosts add rows with appendData or swap the whole
 * list with replaceData.
 */
package com.pelrofen.zdao.enterprise.looking;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.CompanyService;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

public class ServiceFocusAdapter extends BaseQuickAdapter<CompanyService, BaseViewHolder> {
    private Context context;

    public ServiceFocusAdapter(int layoutResId, List<CompanyService> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CompanyService item) {
        if (item == null) {
            return;
        }

        // The header view is always hidden in this list, whatever the item holds.
        helper.setVisible(R.id.item_head, false);
        ImageView head = helper.itemView.findViewById(R.id.item_avatar);
        // Loads the avatar resized to 50, showing the default avatar drawable until it arrives or
        // if it fails.
        ImageLoader.loadImageResized(context, item.getAvatar(), R.drawable.img_default_avatar_50, head,
                50);

        // 姓名
        String name = item.getName();
        if (!TextUtils.isEmpty(name)) {
            helper.setText(R.id.item_name, name);
        } else {
            helper.setText(R.id.item_name, R.string.non_name);
        }

        helper.setVisible(R.id.icon_auth, item.isAuthed());
        helper.setVisible(R.id.icon_vip, item.isVip());

        String timeStr = item.getmViewTimeStr();
        // Only the exact literal 刚刚 ("just now") gets the orange text and background; any other
        // value, including null, gets the grey-blue style.
        if ("刚刚".equals(timeStr)) {
            helper.setTextColor(R.id.tv_time, CommonUtil.getColor(R.color.color_F4_93_00));
            helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_rectangle_10_ff4b31_3dp);
        } else {
            helper.setTextColor(R.id.tv_time, CommonUtil.getColor(R.color.color_71869B));
            helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_rectangle_10_a5bbd1_3dp);
        }

        // The text is set before visibility is decided, so an empty or null time leaves the view
        // hidden rather than showing a blank styled label.
        helper.setText(R.id.tv_time, timeStr);
        if (TextUtils.isEmpty(timeStr)) {
            helper.setVisible(R.id.tv_time, false);
        } else {
            helper.setVisible(R.id.tv_time, true);
        }
        // 访问公司
        String companyName = item.getCompanyName();
        if (TextUtils.isEmpty(companyName)) {
            helper.setVisible(R.id.tv_visit, false);
        } else {
            helper.setVisible(R.id.tv_visit, true);
            helper.setText(R.id.tv_visit, companyName);
        }

        // Registers the message button as a child click, so taps reach the adapter's
        // item-child-click listener instead of the row's item click.
        helper.addOnClickListener(R.id.btn_msg);

        // Only a special value of exactly 1 shows the urgent image; every other value hides it,
        // which also resets recycled rows.
        if (item.getSpecial() == 1) {
            helper.setVisible(R.id.img_urgent, true);
        } else {
            helper.setVisible(R.id.img_urgent, false);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Adds the new rows after the existing data through the library's addData; the keyword
     * argument plays no part.
     */
    public void appendData(List<CompanyService> personList, String currentKeyword) {
        super.addData(personList);
    }

    /**
     * Replaces the whole dataset through setNewData; as with appendData, the keyword plays no
     * part.
     */
    public void replaceData(List<CompanyService> companyList, String keyword) {
        super.setNewData(companyList);
    }
}
