/*
 * Builds share requests for the ISShare layer and the WeChat SDK. shareInternal opens the share
 * sheet and, for WeChat and QQ targets, fills the outgoing data from a second SharedData.
 * shareWithData and shareWithImage pick a bitmap, either a drawable decoded at once or a network
 * image loaded by a Glide task on MainThreadExecutor. Both branches end in shareBitmap, which
 * saves the bitmap to the launcher icon path and sends it to one chosen activity. The mini-program
 * type lives in KeyValueCache for non-release builds.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.share.ISShare;
import com.pelrofen.zdao.share.SharedData;
import com.pelrofen.zdao.share.WeChatShare;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public class ShareUtil {
    /**
     * 切换小程序类型（在 0 与 2 之间切换）
     */
    public static void updateMiniProgramType() {
        // Release builds make getMiniProgramType return 0 whatever the cache holds, so there each
        // call writes 2 while reads stay 0.
        if (getMiniProgramType() == 0) {
            KeyValueCache.getInstance().putInt("miniprogramType", 2);
        } else {
            KeyValueCache.getInstance().putInt("miniprogramType", 0);
        }
    }

    /**
     * 用来源分享信息填充分享信息
     *
     * @param activityName 分享渠道
     * @param data         待填充的分享信息
     * @param shareData    来源分享信息
     */
    public static void fillShareData(String activityName, SharedData data, SharedData shareData) {
        if (shareData == null) {
            return;
        }
        if (ISShare.isWeChatShareActivity(activityName)) {
            data.url = shareData.url;
            data.title = shareData.title;
            data.description = shareData.description;
            // Example: a source with both title and description empty yields title = url and an
            // empty description, because the else-if runs only when a title exists.
            if (CommonUtil.isEmptyText(data.title)) {
                data.title = shareData.url;
            } else if (CommonUtil.isEmptyText(data.description)) {
                data.description = shareData.url;
            }
            data.thumb = shareData.thumb;
        } else if (ISShare.isQQShareActivity(activityName)) {
            data.title = shareData.title;
            data.description = shareData.description;
            data.url = shareData.url;
            data.thumb = shareData.thumb;
        }
    }

    /**
     * Null data, and any type other than WX and WX circle, gets about_logo.
     */
    public static int getShareLogo(ShareToData data) {
        if (data != null && (data.isWXcircle() || data.isWX())) {
            return R.drawable.zdao_logo;
        } else {
            return R.drawable.about_logo;
        }
    }

    /**
     * Release builds return 0. Otherwise a value saved in KeyValueCache wins, and without one the
     * type is 0 when ApiClient.envType is 3 and 2 for any other environment.
     */
    public static int getMiniProgramType() {
        if (CommonUtil.isReleaseBuild()) {
            return 0;
        } else {
            if (KeyValueCache.getInstance().hasKey("miniprogramType")) {
                return KeyValueCache.getInstance().getInt("miniprogramType");
            }
            return ApiClient.envType == 3 ? 0 : 2;
        }
    }

    public static int share(Activity activity, SharedData data, SharedData shareData, ShareCallback callback,
                             boolean isDarkTheme) {
        return shareInternal(activity, data, shareData, callback, isDarkTheme, false);
    }

    public static int shareInternal(Activity activity, SharedData data, SharedData shareData, ShareCallback callback,
                             boolean isDarkTheme, boolean showChooser) {
        LogUtil.info("ShareUtil", "shareData-->" + data);
        // The refresh and copy-link entries are enabled only when a callback exists to receive
        // them.
        ISShare.Options options = ISShare.Options.get()
                .title(activity.getString(R.string.util_a_title_dlg_share_to))
                .style(isDarkTheme ? 1 : 0, 3)
                .setBottomSheetNeedMore(true)
                .useQQShareSDK(true)
                .containRefreshAndCopyLink(callback != null)
                .collapse(new String[]{"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "com.sina.weibo.composerinde.ComposerDispatchActivity"});
        ISShare.ShareCallback iShareCallback = new ISShare.ShareCallback() {
            @Override
            public boolean onResult(String activityName, SharedData data, String appId) {
                // For WeChat and QQ targets the outgoing data is overwritten from shareData;
                // fillShareData returns early on null shareData, leaving it as given.
                if (ISShare.isWeChatShareActivity(activityName) || ISShare.isQQShareActivity(activityName)) {
                    fillShareData(activityName, data, shareData);
                }
                return true;
            }

            @Override
            public void onError(int resultCode, String appId, String activityName) {
                LogUtil.info("ShareUtil", "share result-->" + resultCode + " appId-->" + appId + " appName-->" + activityName);
                // The refresh and copy-link choices arrive here as appId "refresh" or "copylink";
                // any other result is only logged.
                if (CommonUtil.isEqual(appId, "refresh")) {
                    if (callback != null) {
                        callback.onRefresh();
                    }
                } else if (CommonUtil.isEqual(appId, "copylink")) {
                    if (callback != null) {
                        callback.onCopyLink();
                    }
                }
            }
        };
        if (showChooser) {
            return ISShare.shareOrShowChooser(activity, data, options, iShareCallback, "ISShare", true);
        } else {
            return ISShare.share(activity, data, options, iShareCallback);
        }
    }

    /**
     * Scans every installed package for the QQ package name; a null list counts as not installed.
     */
    public static boolean isQQInstalled(Context context) {
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing if the activity is not alive or data is null. WeChat types are checked before
     * the file is written, and QQ after it; either failure shows a toast through runOnUiThread and
     * stops.
     */
    static void shareBitmap(Activity activity, ShareToData data, ISShare.Options options, Bitmap bitmap) {
        if (CommonUtil.isActivityAlive(activity)) {
            if (data == null) {
                return;
            }
            if ((data.isWX() || data.isWXcircle()) && !WeChatShare.INSTANCE.isWeChatInstalled()) {
                activity.runOnUiThread(() -> {
                    CommonUtil.showToast("请先安装微信应用");
                });
                return;
            }
            String imagePath = CacheManager.getInstance().getLauncherIconPath();
            try {
                // Saves the bitmap to the path later given to SharedData; PNG is lossless, so the
                // quality of 85 is ignored. If the file can't be opened, the error is printed and
                // sharing still goes on with that path.
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, new FileOutputStream(imagePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            SharedData sharedData = new SharedData(data.getTitle(), data.getUrl(), imagePath, data.getDesp());
            sharedData.content = data.getDesp();
            String activityName;
            // WX goes to ShareImgUI and QQ to JumpActivity; anything else, WX circle included,
            // goes to ShareToTimeLineUI.
            if (data.isWX()) {
                activityName = "com.tencent.mm.ui.tools.ShareImgUI";
            } else if (data.isQQ()) {
                if (!isQQInstalled(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(CommonUtil.getString(R.string.qq_uninstall));
                        }
                    });
                    return;
                }
                activityName = "com.tencent.mobileqq.activity.JumpActivity";
            } else {
                activityName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
            }
            // The chosen activity is set on the caller's options object itself, and the callback
            // below ignores both results and errors.
            options.direct(activityName);
            ISShare.share(activity, sharedData, options, new ISShare.ShareCallback() {
                @Override
                public boolean onResult(String appId, SharedData sharedData, String msg) {
                    return true;
                }

                @Override
                public void onError(int errCode, String description, String action) {

                }
            });
        }
    }

    /**
     * With no image URL, the getShareLogo drawable is shared at once. Otherwise ShareImageTask
     * loads the image, and its listener shares either that image or the logo.
     */
    public static void shareWithData(Activity activity, ShareToData data) {
        if (data == null) {
            return;
        }
        ISShare.Options options = ISShare.Options.get();
        if (TextUtils.isEmpty(data.getImage())) {
            Resources res = activity.getResources();
            Bitmap b = BitmapFactory.decodeResource(res, getShareLogo(data));
            shareBitmap(activity, data, options, b);
        } else {
            MainThreadExecutor.getInstance().execute(new ShareImageTask(activity, data, options));
        }
    }

    public static void shareGroupInvitation(String groupId, String groupName, byte[] bytes) {
        String miniprogramId = "YOUR_MINIPROGRAM_ID";
        // The group id goes straight into the query; id 42 gives
        // /pages/site/group_invitation/index?group_id=42.
        String path = String.format("/pages/site/group_invitation/index?group_id=%s", groupId);
        String title = String.format("邀请您加入【%s】", groupName);
        String webUrl = "https://m.app-download.example/download";
        WeChatShare.INSTANCE.shareMiniProgram(miniprogramId, path, title, bytes, webUrl);
    }

    public static void shareHomeMiniProgram(byte[] thuBitmap) {
        String miniprogramId = "YOUR_MINIPROGRAM_ID";
        String path = "pages/site/home/home";
        String title = "近4年全部展会的参展公司、参展人员信息";
        String webUrl = "https://m.app-download.example/download";
        WeChatShare.INSTANCE.shareMiniProgram(miniprogramId, path, title, thuBitmap, webUrl);
    }

    public static void shareWithImage(Activity activity, String type, String title, String desc, String image,
                                      int defaultRes, String url) {
        // When the resolved path is empty, defaultRes is shared at once. Otherwise
        // ShareResImageTask loads the image and falls back to defaultRes if the load fails.
        String imagePath = CommonUtil.resolveImageUrl(image);
        ShareToData data = new ShareToData();
        data.setType(type);
        data.setTitle(title);
        data.setDesp(desc);
        data.setUrl(url);
        data.setImage(imagePath);
        ISShare.Options options = ISShare.Options.get();
        if (TextUtils.isEmpty(imagePath)) {
            Resources res = activity.getResources();
            Bitmap b = BitmapFactory.decodeResource(res, defaultRes);
            shareBitmap(activity, data, options, b);
        } else {
            MainThreadExecutor.getInstance().execute(new ShareResImageTask(activity, data, defaultRes, options));
        }
    }

    /**
     * shareInternal's onError calls these when appId is "refresh" or "copylink".
     */
    public interface ShareCallback {
        void onRefresh();

        void onCopyLink();
    }
}
