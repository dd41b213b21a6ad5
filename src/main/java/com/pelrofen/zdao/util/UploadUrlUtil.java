/*
 * Builds the picture upload address afresh on every call from the resolved base url, the current
 * user id as token and the device id as client_id, so it follows account changes.
 */
package com.pelrofen.zdao.util;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;

/**
 * The address pictures are uploaded to: the common picture upload that BitmapUtils.uploadPicture
 * posts to (FileUtil.uploadVipFile), which takes the picture as the raw request body and answers
 * with its url.
 */
public final class UploadUrlUtil {

    private UploadUrlUtil() {
    }

    public static String getUploadUrl() {
        return ApiClient.resolveBaseUrl("yemai/") + "qiye/vip/common_upload_picture?token="
                + AccountManager2.getInstance().getUserId() + "&client_id=" + ZDaoApplicationLike.mDevicesId;
    }
}
