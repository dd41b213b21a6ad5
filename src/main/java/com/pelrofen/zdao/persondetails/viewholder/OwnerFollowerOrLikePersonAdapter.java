/*
 * Renders a list of IFollowerPersonInfo rows with the BaseQuickAdapter helper. convert binds the
 * avatar or a text avatar, the VIP and verification icons, name, time, title and company. It then
 * attaches two click listeners: the row opens PersonDetailActivity, and the "more" button opens
 * the follow menu through toggleFollow. The menu's result is written back into the item's follow
 * status. The Activity passed in is kept for image loading and navigation.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.entity.IFollowerPersonInfo;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

public class OwnerFollowerOrLikePersonAdapter extends BaseQuickAdapter<IFollowerPersonInfo, BaseViewHolder> {
    private Activity activity;

    /**
     * Passes null as the initial data, so the adapter starts empty until rows are supplied.
     */
    public OwnerFollowerOrLikePersonAdapter(Activity activity, int layoutId) {
        super(layoutId, null);
        this.activity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, final IFollowerPersonInfo item) {

        RoundRectImageView icon = helper.getView(R.id.item_avatar);
        // A text avatar is drawn only when the avatar URL is empty and a name exists, using the
        // first character. For example, name "Lin" shows "L". If both are empty, the loader is
        // called with the empty URL and falls back to the default avatar drawable.
        if(CommonUtils.isEmpty(item.getAvatar())&&!CommonUtils.isEmpty(item.getName())){
            icon.setTextAvatar(item.getName().substring(0,1),item.getName());
        }else{
            ImageLoader.loadImageOriginal(activity, item.getAvatar(), R.drawable.img_default_avatar_46, icon);
        }
        helper.setVisible(R.id.icon_vip, item.getVipFlag()==1);
        ImageView authImage = helper.getView(R.id.icon_auth);
        // Both branches set an image, so a recycled row never keeps the previous row's badge.
        if(item.getAuthFlag()==1){
            authImage.setImageResource(R.drawable.ic_list_renzheng);
        }else{
            authImage.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        // An empty name shows the non_name string resource instead of a blank.
        helper.setText(R.id.tv_name, CommonUtils.isEmpty(item.getName()) ?
                CommonUtils.getString(R.string.non_name) : item.getName());
        if (!TextUtils.isEmpty(item.getTime())) {
            helper.setVisible(R.id.time, true);
            helper.setText(R.id.time, item.getTime());
        } else {
            helper.setVisible(R.id.time, false);
        }
        helper.setText(R.id.job, item.getTitle());
        helper.setVisible(R.id.job, !TextUtils.isEmpty(item.getTitle()));
        helper.setText(R.id.company, item.getCompanyName());
        helper.setVisible(R.id.company, !TextUtils.isEmpty(item.getCompanyName()));
        // The divider shows only when both title and company are non-empty, mirroring the two
        // visibility calls above.
        helper.setVisible(R.id.divider,!TextUtils.isEmpty(item.getTitle())&&!TextUtils.isEmpty(item.getCompanyName()));
        // The button is hidden when the row's cpId equals the signed-in account's getCpId2 value,
        // so no follow menu is offered for one's own entry.
        helper.setVisible(R.id.iv_more, !TextUtils.equals(AccountManager2.getInstance().getCpId2(), item.getCpId()));
        // Listeners are set again on every bind because rows are recycled, and each new listener
        // captures the current item.
        helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                toggleFollow(v, item);
            }
        });
        helper.getView(R.id.item_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDetailActivity.start(OwnerFollowerOrLikePersonAdapter.this.activity, item.getCpId(), item.getUType());
            }
        });

    }


    /**
     * Passes the item's current follow state to the popup. In the callback, the Integer argument
     * is ignored and the Boolean is stored as 1 or 0 through setFollowStatus.
     */
    private void toggleFollow(View view, final IFollowerPersonInfo item) {
        if (item == null) {
            return;
        }
        PopupMenus.showFollowMenu(view, item.getCpId(), item.getUType(), item.isFollow(),
                new PairCallback<Integer, Boolean>() {
                    @Override
                    public void onResult(Integer integer, Boolean followStatus) {
                        item.setFollowStatus(followStatus ? 1 : 0);
                    }
                });
    }
}
