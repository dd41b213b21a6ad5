/*
 * Builds one entry of a share menu from a numeric type code. The static factory sets the title and
 * drawable resource for each known code, and the getters hand them to a view holder for display.
 * Titles for codes 1 to 6 come from string resources through CommonUtils. Codes 7 to 9 use literal
 * text.
 */
package com.pelrofen.zdao.share;

import android.graphics.drawable.Drawable;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * Fields are written only inside create, because the class has no setters.
 */
public class ShareItem {
    private int type;
    private String title;
    private int iconRes;
    /**
     * ShareItemHolder shows this Drawable in preference to iconRes when it is non-null. Nothing in
     * create assigns it, so items built there show iconRes.
     */
    private Drawable icon;

    /**
     * Each code from 1 to 9 maps to one title and one icon. isInvite changes only the title, and
     * only for codes 2, 4 and 6. Any other code gives an item whose type is set but whose title is
     * null and iconRes is 0. Example: create(6, true) gets the sms invite string and
     * ic_share_to_sms.
     */
    public static ShareItem create(int type, boolean isInvite) {
        ShareItem item = new ShareItem();

        item.type = type;

        if (type == 1) {
            item.title = CommonUtils.getResString(R.string.isshare_share_to_zhaodao);
            item.iconRes = R.drawable.share_zdao;
        } else if (type == 2) {
            if (isInvite) {
                item.title = CommonUtils.getResString(R.string.isshare_share_to_wechat_invite);
            } else {
                item.title = CommonUtils.getResString(R.string.isshare_share_to_wechat);
            }
            item.iconRes = R.drawable.share_wechat;
        } else if (type == 4) {
            if (isInvite) {
                item.title = CommonUtils.getResString(R.string.isshare_share_to_qq_invite);
            } else {
                item.title = CommonUtils.getResString(R.string.isshare_share_to_qq);
            }
            item.iconRes = R.drawable.share_qq;
        } else if (type == 3) {
            item.title = CommonUtils.getResString(R.string.isshare_share_to_wechat_timeline);
            item.iconRes = R.drawable.ic_share_to_wechat_timeline;
        } else if (type == 5) {
            item.title = CommonUtils.getResString(R.string.isshare_share_to_zdao_circle);
            item.iconRes = R.drawable.ic_share_to_quan;
        } else if (type == 6) {
            if (isInvite) {
                item.title = CommonUtils.getResString(R.string.isshare_share_to_sms_invite);
            } else {
                item.title = CommonUtils.getResString(R.string.isshare_share_to_sms);
            }
            item.iconRes = R.drawable.ic_share_to_sms;
        } else if (type == 7) {
            // Codes 7 to 9 use literal strings rather than resources, so their titles do not
            // follow the device language.
            item.title = "图片分享";
            item.iconRes = R.drawable.ic_share_to_img;
        } else if (type == 8) {
            item.title = "复制链接";
            item.iconRes = R.drawable.ic_share_copy_link;
        } else if (type == 9) {
            item.title = "其他应用";
            item.iconRes = R.drawable.ic_share_to_more;
        }
        return item;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
