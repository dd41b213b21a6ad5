/*
 * Feeds a nearby-people list that mixes a single location row with person cards. Each
 * NearPeopleItem reports its own view type from whether it holds a NearPersonInfo. The constructor
 * maps the two types to their layouts, and convert sends each item to one binder per type.
 * setCurrentLocation stores a location string that bindLocationChange reads, then refreshes
 * position 0, so the location item is expected to be the first entry in the data.
 */
package com.pelrofen.zdao.home.other.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.NearPersonInfo;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

/*
* 功能：附近人列表数据适配器
*/
public class NearPeopleAdapter extends BaseMultiItemQuickAdapter<NearPeopleAdapter.NearPeopleItem, BaseViewHolder> {
    /**
     * Read only by bindLocationChange; while it is null, the location row keeps whatever text it
     * already had.
     */
    public String mCurrentLocation;

    public NearPeopleAdapter() {
        this(null);
    }

    public NearPeopleAdapter(List<NearPeopleItem> data) {
        super(data);
        // These type constants must match what NearPeopleItem.getItemType returns, or a type would
        // have no layout registered.
        addItemType(NearPeopleItem.TYPE_LOCATION, R.layout.item_change_location);
        addItemType(NearPeopleItem.TYPE_NEARBY, R.layout.item_near_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearPeopleItem item) {
        switch (item.getItemType()) {
            case NearPeopleItem.TYPE_LOCATION:
                bindLocationChange(helper, item);
                break;
            case NearPeopleItem.TYPE_NEARBY:
                bindNearPerson(helper, item);
                break;
        }
    }

    /**
     * 设置当前定位，用于更新第一个Item
     *
     * @param currentLocation 当前定位
     */
    public void setCurrentLocation(String currentLocation) {
        mCurrentLocation = currentLocation;
        // Only position 0 is rebound, so the new text shows only if the location item is the first
        // entry.
        notifyItemChanged(0);
    }

    //绑定附近人数据
    private void bindNearPerson(BaseViewHolder helper, NearPeopleItem item) {
        NearPersonInfo person = item.personInfo;
        String name = person.getName();
        // An empty or null name falls back to a string resource, but the raw name is still used
        // below to choose the avatar.
        helper.setText(R.id.item_name, TextUtils.isEmpty(name) ? CommonUtils.getString(R.string.zhaodao_name) : name);
        helper.setVisible(R.id.icon_vip, person.getVipFlag() == 1);
        // The icon is always visible; only its drawable changes, and companyVip must be exactly 1
        // to get the first drawable.
        helper.setVisible(R.id.icon_auth, true);
        helper.setImageResource(R.id.icon_auth, person.getCompanyVip() == 1 ? R
                .drawable.ic_list_renzheng : R.drawable.ic_weirenzheng_list);
        // The divider needs both values non-empty; a position with an empty company hides it,
        // while both texts are still set.
        helper.setVisible(R.id.view_divider, !CommonUtils.isEmpty(person.getmPosition()) && !CommonUtils.isEmpty(person.getmCompany()));
        helper.setText(R.id.tv_title, person.getmPosition());
        helper.setText(R.id.tv_company, person.getmCompany());
        helper.setText(R.id.tv_location, person.getDistance());
        RoundRectImageView roundRectImageView = helper.getView(R.id.item_avatar);
        // The avatar falls back in order: a URL image resized to 50, then the name's first
        // character as a text avatar, then a default drawable. substring(0, 1) cannot fail because
        // the name is non-empty in that branch.
        if (!CommonUtils.isEmpty(person.getAvatar())) {
            //加载头像
            ImageLoader.loadImageResized(mContext, person.getAvatar(), R.drawable.img_default_avatar_50, roundRectImageView, 50);
        } else if (!CommonUtils.isEmpty(name)) {
            //加载名字头像
            roundRectImageView.setTextAvatar(name.substring(0, 1), name);
        } else {
            //加载默认头像
            roundRectImageView.setImageResource(R.drawable.img_co_default_avatar_50);
        }
        String activeTime = person.getAliveTime();
        // This is an exact match against a resource string. Any other value, including null, takes
        // the second color pair.
        if (TextUtils.equals(CommonUtils.getString(R.string.online_status), activeTime)) {
            //刚刚在线状态，显示绿色
            helper.setTextColor(R.id.tv_active_status, CommonUtils.getColor(R.color.color_27bba5));
            helper.setBackgroundRes(R.id.tv_active_status, R.drawable.bg_rectangle_27bba5_2dp);
        } else {
            //其他状态
            helper.setTextColor(R.id.tv_active_status, CommonUtils.getColor(R.color.color_576b95));
            helper.setBackgroundRes(R.id.tv_active_status, R.drawable.bg_rectangle_576b95_2dp);
        }
        helper.setText(R.id.tv_active_status, activeTime);
        // The text is set before the visibility check, so an empty or null value still ends with
        // the view hidden.
        helper.setVisible(R.id.tv_active_status, !CommonUtils.isEmpty(activeTime));
        helper.setVisible(R.id.iv_more, false);
    }

    //绑定位置定位更新
    private void bindLocationChange(BaseViewHolder helper, NearPeopleItem item) {
        if (mCurrentLocation != null) {
            helper.setText(R.id.tv_location, CommonUtils.getString(R.string.near_people_current_location, mCurrentLocation));
        }
    }

    /*
    * 数据适配类
    * 为了加载位置更新以及附近人列表的数据
    * 使用的是多类型列表实现
    */
    public static class NearPeopleItem implements MultiItemEntity {
        public static final int TYPE_NEARBY = 2;
        public static final int TYPE_LOCATION = 1;

        public NearPersonInfo personInfo;

        public NearPeopleItem(NearPersonInfo person) {
            personInfo = person;
        }

        public NearPeopleItem() {

        }

        @Override
        public int getItemType() {
            // A null personInfo, as from the no-argument constructor, makes the item the location
            // row; any person makes it a card.
            return personInfo == null ? TYPE_LOCATION : TYPE_NEARBY;
        }
    }
}
