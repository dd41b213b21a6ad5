/*
 * Defines the share targets a share UI can list. DefaultAction wraps an activity resolved by
 * PackageManager and sends it plain text through ACTION_SEND. The QQ and WeChat subclasses
 * override getAppId and shareIntent: they address WXEntryActivity through createQQIntent or
 * createWeChatIntent, with an "AppType" extra that names the target screen. CopyLinkAction and
 * RefreshAction return no intent and report themselves as customized, while MoreAction asks its
 * SharedDialogFragment to show every action instead of returning an intent.
 */
package com.pelrofen.zdao.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;

import java.io.Serializable;

public class ShareActionWrapper {
    /**
     * Unpacks SharedData into QQ bundle keys (title, summary, targetUrl, image), and nativeAppName
     * decides which screen name is stored under AppType.
     */
    private static Intent createQQIntent(Context context, SharedData data, String nativeAppName) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", data.title);
        bundle.putString("summary", data.description);
        bundle.putString("targetUrl", data.url);
        // A null or empty thumb adds no image key. A thumb that starts with "http", including one
        // that starts with "https", is sent as imageUrl, and anything else, such as a file path
        // like /sdcard/a.png, is sent as imageLocalUrl.
        if (!TextUtils.isEmpty(data.thumb)) {
            if (data.thumb.startsWith("http")) {
                bundle.putString("imageUrl", data.thumb);
            } else {
                bundle.putString("imageLocalUrl", data.thumb);
            }
        }
        // Each of the three known QQ screen names is copied into AppType unchanged, and any other
        // name leaves AppType unset.
        if ("com.tencent.mobileqq.activity.JumpActivity".equals(nativeAppName)) {
            // QQ好友
            bundle.putString("AppType", "com.tencent.mobileqq.activity.JumpActivity");
        } else {
            if ("com.tencent.mobileqq.activity.qfileJumpActivity".equals(nativeAppName)) {
                // 电脑
                bundle.putString("AppType", "com.tencent.mobileqq.activity.qfileJumpActivity");
            } else if ("cooperation.qqfav.widget.QfavJumpActivity".equals(nativeAppName)) {
                // 收藏
                bundle.putString("AppType", "cooperation.qqfav.widget.QfavJumpActivity");
            }
            context.getString(R.string.app_name);
            PackageManager manager = context.getApplicationContext().getPackageManager();
            try {
                String appName = (String) manager.getApplicationLabel(manager.getApplicationInfo(ZDaoApplicationLike.getAppContext().getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // QQ and WeChat intents are both addressed to WXEntryActivity, so only their extras
        // differ.
        Intent shareIntent = new Intent(context, WXEntryActivity.class);
        shareIntent.putExtras(bundle);
        return shareIntent;
    }

    /**
     * Unlike the QQ path, this does not unpack SharedData: the whole object travels as a
     * Serializable under extra_shared_data, with shareUI as AppType.
     */
    private static Intent createWeChatIntent(Context context, SharedData data, String shareUI) {
        Bundle bundle = new Bundle();
        bundle.putString("AppType", shareUI);
        bundle.putSerializable("extra_shared_data", data);
        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Generic target backed by a ResolveInfo. The package and activity names are copied out at
     * construction so they survive serialization, because the transient resolveInfo is not
     * restored when the object is deserialized.
     */
    public static class DefaultAction extends ShareAction implements Serializable {
        public String actionPackage;
        public String actionActivity;
        public transient ResolveInfo resolveInfo;

        public DefaultAction(ResolveInfo info) {
            // A null title and drawable are left for loadRes to fill in from the PackageManager.
            this(info, null, null);
        }

        public DefaultAction(ResolveInfo info, String title, Drawable drawable) {
            super(title, drawable);
            resolveInfo = info;
            ActivityInfo activityInfo = info.activityInfo;
            actionPackage = activityInfo.packageName;
            actionActivity = activityInfo.name;
        }

        @Override
        public String getAppId() {
            // For a generic target, the resolved activity class name serves as the action's id.
            return actionActivity;
        }

        @Override
        public String getAppPkg() {
            return actionPackage;
        }

        /**
         * Fills in only what is missing: a non-empty title or a non-null drawable given at
         * construction is kept rather than replaced by the PackageManager label or icon.
         */
        public void loadRes(PackageManager manager) {
            if (TextUtils.isEmpty(title)) {
                title = resolveInfo.loadLabel(manager).toString();
            }
            if (drawable == null && resolveInfo != null) {
                drawable = resolveInfo.loadIcon(manager);
            }
        }

        @Override
        public Intent shareIntent(Context context, SharedData data) {
            // Targets the exact package and activity and sends the title and description joined by
            // a newline; for example, title "A" and description "B" give "A\nB", and a null field
            // is written as "null" by string concatenation.
            Intent intent = null;
            try {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setClassName(actionPackage, actionActivity);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, data.title + "\n" + data.description);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return intent;
        }

        @Override
        public String toString() {
            return "ShareAction(" + order + "|" + title + "|" + actionActivity + ")";
        }

        @Override
        public boolean isCustomized() {
            // Returns false, unlike CopyLinkAction and RefreshAction, which return null from
            // shareIntent and true here.
            return false;
        }
    }

    /**
     * QQ好友
     */
    public static class QQShareAction extends DefaultAction implements Serializable {
        /**
         * The QQ friend, favourites and computer actions each carry their own request code: 10103,
         * 10105 and 10106.
         */
        public static final int REQUEST_CODE = 10103;
        public static final String PACKAGE_NAME = "com.tencent.mobileqq";

        /**
         * Passes the activity result on to the Tencent SDK with a null listener, so no listener in
         * this class receives the outcome.
         */
        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }

        public QQShareAction(ResolveInfo info) {
            super(info);
        }

        public QQShareAction(ResolveInfo info, String title, Drawable drawable) {
            super(info, title, drawable);
        }

        @Override
        public String getAppId() {
            // The fixed QQ screen name replaces the resolved activity name as this action's id,
            // and shareIntent passes the same name to createQQIntent.
            return "com.tencent.mobileqq.activity.JumpActivity";
        }

        @Override
        public Intent shareIntent(Context context, SharedData data) {
            return createQQIntent(context, data, "com.tencent.mobileqq.activity.JumpActivity");
        }
    }

    /**
     * QQ收藏
     */
    public static class QQCollectionShareAction extends DefaultAction implements Serializable {
        public static final int REQUEST_CODE = 10105;
        public static final String PACKAGE_NAME = "com.tencent.mobileqq";

        public QQCollectionShareAction(ResolveInfo info) {
            super(info);
        }

        public QQCollectionShareAction(ResolveInfo info, String title, Drawable drawable) {
            super(info, title, drawable);
        }

        @Override
        public String getAppId() {
            // The id matches the AppType that shareIntent writes for the favourites screen.
            return "cooperation.qqfav.widget.QfavJumpActivity";
        }

        @Override
        public Intent shareIntent(Context context, SharedData data) {
            return createQQIntent(context, data, "cooperation.qqfav.widget.QfavJumpActivity");
        }
    }

    /**
     * QQ电脑
     */
    public static class QQComputerShareAction extends DefaultAction implements Serializable {
        public static final int REQUEST_CODE = 10106;
        public static final String PACKAGE_NAME = "com.tencent.mobileqq";

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }

        public QQComputerShareAction(ResolveInfo info) {
            super(info);
        }

        public QQComputerShareAction(ResolveInfo info, String title, Drawable drawable) {
            super(info, title, drawable);
        }

        @Override
        public String getAppId() {
            // The id matches the AppType that shareIntent writes for the computer screen.
            return "com.tencent.mobileqq.activity.qfileJumpActivity";
        }

        @Override
        public Intent shareIntent(Context context, SharedData data) {
            return createQQIntent(context, data, "com.tencent.mobileqq.activity.qfileJumpActivity");
        }
    }

    /**
     * 复制链接的item
     */
    public static class CopyLinkAction extends ShareAction implements Serializable {
        /**
         * Built from a title and an image URL rather than a ResolveInfo, so it has no package or
         * activity name.
         */
        public CopyLinkAction(String title, String imageUrl) {
            super(title, imageUrl);
        }

        @Override
        public String getAppId() {
            return "copylink";
        }

        @Override
        public boolean isCustomized() {
            return true;
        }

        @Override
        public Intent shareIntent(Context context, SharedData data) {
            // Returns null, so there is no intent to launch for this item.
            return null;
        }
    }

    public static class RefreshAction extends ShareAction implements Serializable {
        public RefreshAction(String title, String imageUrl) {
            super(title, imageUrl);
        }

        @Override
        public String getAppId() {
            return "refresh";
        }

        @Override
        public boolean isCustomized() {
            return true;
        }

        @Override
        public Intent shareIntent(Context context, SharedData data) {
            // Returns null, like CopyLinkAction, so there is nothing to launch.
            return null;
        }
    }

    public static class MoreAction extends ShareAction implements Serializable {
        /**
         * Transient, so this reference is dropped when the action is serialized; shareIntent calls
         * into it.
         */
        private transient SharedDialogFragment mFragment;

        public MoreAction(SharedDialogFragment fragment) {
            // Defaults to the fragment's "more" string and icon resources.
            this(fragment.getString(R.string.isshare_more),
                    R.mipmap.isshare_ic_more,
                    fragment);
        }

        @Override
        public Intent shareIntent(Context context, SharedData data) {
            // Acts as a side effect rather than an intent: it tells the fragment to list all
            // actions, passing itself, and then returns null so that nothing is launched.
            mFragment.showAllActions(this);
            return null;
        }

        public MoreAction(String title, int drawableRes, SharedDialogFragment fragment) {
            super(title, drawableRes);
            mFragment = fragment;
        }

        @Override
        public String getAppId() {
            return "share_cc_more";
        }

        @Override
        public boolean isCustomized() {
            return false;
        }
    }

    public static class WeChatShareAction extends DefaultAction implements Serializable {
        private static final String PACKAGE_NAME = "com.tencent.mm";

        public WeChatShareAction(ResolveInfo info) {
            super(info);
        }

        public WeChatShareAction(ResolveInfo info, String title, Drawable drawable) {
            super(info, title, drawable);
        }

        @Override
        public String getAppId() {
            // Returns the same screen name that shareIntent puts under AppType.
            return "com.tencent.mm.ui.tools.ShareImgUI";
        }

        @Override
        public Intent shareIntent(Context context, SharedData data) {
            return createWeChatIntent(context, data, "com.tencent.mm.ui.tools.ShareImgUI");
        }
    }

    /**
     * This class is not declared Serializable itself, but it inherits Serializable from
     * DefaultAction.
     */
    public static class WeChatFavorite extends DefaultAction {
        public WeChatFavorite(ResolveInfo info) {
            super(info);
        }

        public WeChatFavorite(ResolveInfo info, String title, Drawable drawable) {
            super(info, title, drawable);
        }

        @Override
        public String getAppId() {
            return "com.tencent.mm.ui.tools.AddFavoriteUI";
        }

        @Override
        public Intent shareIntent(Context context, SharedData data) {
            return createWeChatIntent(context, data, "com.tencent.mm.ui.tools.AddFavoriteUI");
        }
    }

    public static class WeChatTimeLine extends DefaultAction {
        public WeChatTimeLine(ResolveInfo info) {
            super(info);
        }

        public WeChatTimeLine(ResolveInfo info, String title, Drawable drawable) {
            super(info, title, drawable);
        }

        @Override
        public String getAppId() {
            // Returns the same screen name that shareIntent puts under AppType for the timeline
            // share.
            return "com.tencent.mm.ui.tools.ShareToTimeLineUI";
        }

        @Override
        public Intent shareIntent(Context context, SharedData data) {
            return createWeChatIntent(context, data, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }
    }
}
