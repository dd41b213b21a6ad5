/*
 * Loads share app keys from an asset and routes a share request either straight to WXEntryActivity
 * or through the platform's ACTION_SEND resolution. loadAppKeys must run first, because it sets
 * the application context from which the Options constructor reads its default title. share checks
 * Options.directShare(). When a direct app id is set, the data, callback and id go to
 * WXEntryActivity. Otherwise shareOrShowChooser counts the resolved activities plus the custom
 * ShareActions, then launches the single one or shows SharedDialogFragment. Options is a fluent
 * builder whose setters return the same instance.
 */
package com.pelrofen.zdao.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ISShare {
    // QQ 的KEY，从assets配置中读取
    public static String qqAppKey = "";
    // 微信的KEY，从assets配置中读取
    public static String wechatAppKey = "";

    /**
     * Set by the first loadAppKeys call and used by the Options constructor for resources. It is
     * null until then.
     */
    private static Context appContext = null;

    /**
     * Only the first call does anything, because appContext is set before the asset is read; even
     * a failed read blocks later calls. The asset is read in 256-byte chunks, decoded as UTF-8 and
     * parsed as an object whose "appKeys" array holds appName/appKey pairs. Names match
     * case-insensitively, unknown names are ignored and a repeated name keeps the last key. Any
     * exception, such as a missing file or field, is printed and ends parsing, keeping any keys
     * already assigned.
     */
    public static void loadAppKeys(Context context, String assertFilename) {
        if (null != appContext) {
            return;
        }
        appContext = context.getApplicationContext();
        AssetManager am = context.getAssets();
        InputStream in = null;
        try {
            in = am.open(assertFilename);
            byte[] temp = new byte[256];
            int len = 0;
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(temp)) > 0) {
                ba.write(temp, 0, len);
            }
            String txt = ba.toString("utf-8");
            JSONObject json = new JSONObject(txt);
            JSONArray array = json.getJSONArray("appKeys");
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                String name = item.getString("appName");
                String key = item.getString("appKey");
                if (name.equalsIgnoreCase("QQ")) {
                    qqAppKey = key;
                } else if (name.equalsIgnoreCase("WeChat")) {
                    wechatAppKey = key;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }

    /**
     * 设置Options[directShare]时之后直接调用此方法传入表达容器activity,分享数据,调用分享
     *
     * @param activity   分享的容器Activity
     * @param sharedData 分享数据
     */
    private static void shareDirectly(Activity activity, SharedData sharedData, ShareCallback callback, Options options) {
        // The bundle flags a direct timeline share and carries the serialized SharedData. It also
        // carries the app id when options exist. The callback is handed over through a static
        // field of WXEntryActivity, set before the activity starts.
        Bundle bundle = new Bundle();
        bundle.putBoolean("timeline_direct_share", true);
        if (null != options) {
            bundle.putString("AppType", options.getDefaultDirectAppId());
        }
        bundle.putSerializable("extra_shared_data", sharedData);
        Intent share = new Intent(activity, WXEntryActivity.class);
        WXEntryActivity.shareCallback = callback;
        share.putExtras(bundle);
        activity.startActivity(share);
    }

    /**
     * 查询相关App
     */
    private static List<ResolveInfo> queryShareActivities(Context context, String mimeType) {
        // Finds activities in the default category that accept ACTION_SEND with the given MIME
        // type; these are the apps offered for sharing.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(mimeType);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return infos;
    }

    /**
     * Returns true only for an exact match with one of three fixed activity class names. Null or
     * empty input gives false.
     */
    public static boolean isQQShareActivity(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }

        if ("com.tencent.mobileqq.activity.JumpActivity".equals(activityName)
                || "com.tencent.mobileqq.activity.qfileJumpActivity".equals(activityName)
                || "cooperation.qqfav.widget.QfavJumpActivity".equals(activityName)) {
            return true;
        }
        return false;
    }

    /**
     * Same exact-match test as isQQShareActivity, against a different set of three class names.
     */
    public static boolean isWeChatShareActivity(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        if ("com.tencent.mm.ui.tools.ShareImgUI".equals(activityName)
                || "com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(activityName)
                || "com.tencent.mm.ui.tools.AddFavoriteUI".equals(activityName)) {
            return true;
        }
        return false;
    }

    /**
     * options must be non-null, because directShare() is called on it first. The direct path is
     * taken only when direct() has stored an app id.
     */
    public static int share(Activity activity, SharedData sharedData, Options options, ShareCallback callback) {
        int nShared = 0;
        if (options.directShare()) {
            shareDirectly(activity, sharedData, callback, options);
            nShared = 0;
        } else {
            nShared = shareWithTag(activity, sharedData, options, callback, "ISShare");
        }
        return nShared;
    }

    public static int shareWithTag(Activity activity, SharedData sharedData, Options options, ShareCallback callback,
                                   String logTag) {
        return shareOrShowChooser(activity, sharedData, options, callback, logTag, false);
    }

    /**
     * actionCount adds the resolved activities to the custom ShareActions; for example, two apps
     * plus one action give 3, which opens the dialog. With a count of exactly one, a single custom
     * action wins, because that count means no app resolved. Otherwise the one resolved app is
     * launched through ShareActionWrapper.DefaultAction.
     */
    public static int shareOrShowChooser(Activity activity, SharedData sharedData, Options options, ShareCallback callback, String logTag, boolean showChooser) {
        int nShared = 0;
        List<ResolveInfo> infos = queryShareActivities(activity, options.getMimeType());
        ArrayList<ShareAction> shareActions = options.getShareAction();
        int actionCount = 0;
        if (infos != null) {
            actionCount = infos.size();
            actionCount += shareActions.size();
        } else {
            actionCount = shareActions.size();
        }

        // With no app and no custom action, only a toast is shown.
        if (actionCount == 0) {
            CommonUtils.showToast(R.string.isshare_util_a_msg_no_third_share_app);
            nShared = 0;
        } else if (actionCount == 1) {
            if (options.getShareAction().size() == 1) {
                Intent share = options.getShareAction().get(0).shareIntent(activity, sharedData);
                // A custom action may return null, in which case nothing starts.
                if (share != null) {
                    activity.startActivity(share);
                }
            } else if (!CommonUtils.isEmptyList(infos)) {
                ResolveInfo resolveInfo = infos.get(0);
                Intent share = new ShareActionWrapper.DefaultAction(resolveInfo).shareIntent(activity, sharedData);
                activity.startActivity(share);
            }
        } else {
            final SharedDialogFragment dialog = SharedDialogFragment.newInstance(sharedData, options, callback, true, true);
            dialog.setResolveInfos(infos);
            // The cast and the show call sit inside the try. An activity that is not a
            // FragmentActivity, or a failed show, is printed rather than thrown.
            try {
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), logTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nShared;
    }

    public interface ShareCallback {
        boolean onResult(String appId, SharedData sharedData, String msg);

        void onError(int errCode, String description, String action);
    }

    /**
     * Fluent settings for one share request. get() returns a fresh instance with grid layout,
     * dialog style, no collapse and the default title.
     */
    public static class Options implements Serializable {
        public static final int STYLE_DIALOG = 0;
        public static final int STYLE_BOTTOMSHEET = 1;
        public static final int STYLE_LAYOUT_LIST = 2;
        public static final int STYLE_LAYOUT_GRID = 3;
        /**
         * 自定义标题头部的对话框
         */
        public static final int STYLE_CUSTOM_TITTLE_DIALOG = 4;

        /**
         * Defaults to any MIME type, so every ACTION_SEND activity is queried.
         */
        private String mMime = "*/*";
        private String mDefaultDirectAppId;
        private String mTitle;
        private int mStyle;
        private int mDialogStyle;
        private boolean mCollapsed;
        private String[] mExcludeActivities;
        private boolean mIsQQShareUseSDK = true; // 是否使用QQSDK做分享，
        private String[] mPreferred;
        private boolean mIsContainRefreshAndCopyLink = false;
        ArrayList<ShareAction> shareActions = new ArrayList<ShareAction>();
        private View mCustomTitleView;
        private boolean mBottomSheetNeedMore;
        private int mPriorityShowActionsCount;

        private Options() {
            mBottomSheetNeedMore = false;
            mPriorityShowActionsCount = 0;
            mStyle = STYLE_LAYOUT_GRID;
            mDialogStyle = STYLE_DIALOG;
            mCollapsed = false;
            this.mTitle = appContext.getResources().getString(R.string.isshare_default_dlg_title);
        }

        public static Options get() {
            final Options opts = new Options();
            return opts;
        }

        /**
         * 是否使用QQSDK分享。缺省使用QQSDK.
         */
        public Options useQQShareSDK(boolean useQQSDK) {
            mIsQQShareUseSDK = useQQSDK;
            return this;
        }

        /**
         * 指定分享的目标类型，如只分享图片：image/*
         */
        public Options mimeType(String mime) {
            mMime = mime;
            return this;
        }

        public Options containRefreshAndCopyLink(boolean contain) {
            mIsContainRefreshAndCopyLink = contain;
            return this;
        }

        public Options setBottomSheetNeedMore(boolean needMore) {
            mBottomSheetNeedMore = needMore;
            return this;
        }

        public boolean isBottomSheetNeedMore() {
            return mBottomSheetNeedMore;
        }

        /**
         * 设置自定义标题头部视图
         */
        public Options setCustomTitle(View customTitleView) {
            mCustomTitleView = customTitleView;
            return this;
        }


        /**
         * The first argument sets the dialog style and the second sets the layout style, both
         * taken from the STYLE_ constants.
         */
        public Options style(int style, int style2) {
            mDialogStyle = style;
            mStyle = style2;
            return this;
        }

        /**
         * 设置默认标题
         */
        public Options title(String title) {
            mTitle = title;
            return this;
        }

        /**
         * 排除targets  多个应用时如果有不想分享的Activity className指定
         */
        public Options exclude(String[] targets) {
            mExcludeActivities = targets;
            return this;
        }

        /**
         * 利用Collapse 可以指定默认显示指定点分享列表
         *
         * @param preferred           首选项排前
         * @param nPriityShowActions  优先显示的数量
         */
        public Options collapse(String[] preferred, int nPriityShowActions) {
            // n must lie between 0 and preferred.length; when preferred is null, any non-negative
            // n passes. For three preferred names, an n of 4 throws. Collapse is turned on only by
            // a non-null preferred array.
            if (nPriityShowActions < 0 || (null != preferred && nPriityShowActions > preferred.length)) {
                throw new IndexOutOfBoundsException("n can't > preferred length");
            }
            mPreferred = preferred;
            mPriorityShowActionsCount = nPriityShowActions;
            mCollapsed = null != preferred;
            return this;
        }

        /**
         * 利用Collapse 可以指定默认显示指定点分享列表
         * 等同调用collapse(preferred, preferred.length);
         *
         * @param preferred 首选项排前
         */
        public Options collapse(String[] preferred) {
            // preferred must be non-null here, because its length is read before the range check
            // runs.
            return collapse(preferred, preferred.length);
        }

        public Options direct(String appType) {
            mDefaultDirectAppId = appType;
            return this;
        }

        protected String getMimeType() {
            return mMime;
        }

        protected int getStyle() {
            return mStyle;
        }

        protected int getDialogStyle() {
            return mDialogStyle;
        }

        protected boolean isCollapsed() {
            return mCollapsed;
        }

        protected String getTitle() {
            return mTitle;
        }

        protected String[] getPreferred() {
            return mPreferred;
        }

        protected String[] getExcludeActivities() {
            return mExcludeActivities;
        }

        /**
         * Direct sharing is on exactly when direct() has stored a non-null app id.
         */
        protected boolean directShare() {
            return null != mDefaultDirectAppId;
        }

        protected String getDefaultDirectAppId() {
            return mDefaultDirectAppId;
        }

        protected View getCustomTitleView() {
            return mCustomTitleView;
        }

        public boolean isContainRefreshAndCopyLink() {
            return mIsContainRefreshAndCopyLink;
        }


        /**
         * Actions are kept in insertion order, and shareOrShowChooser counts them together with
         * the resolved apps.
         */
        public Options addShareAction(ShareAction action) {
            shareActions.add(action);
            return this;
        }

        public boolean isQQShareUseSDK() {
            return mIsQQShareUseSDK;
        }

        protected ArrayList<ShareAction> getShareAction() {
            return shareActions;
        }

        protected int getPriorityShowActionsCount() {
            return mPriorityShowActionsCount;
        }
    }
}
