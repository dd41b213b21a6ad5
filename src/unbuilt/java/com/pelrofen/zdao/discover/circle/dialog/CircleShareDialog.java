/*
 * Bottom dialog with share targets for a circle post (DynamicEntity) and its URL: the in-app
 * circle, WeChat chat, WeChat timeline, copy link, and a generic share sheet. Taps go to onClick,
 * which forwards a ShareType to listener. By default, defaultListener runs the matching share
 * method, toasts on failure and dismisses. Thumbnail files and WeChat hand-offs run on
 * ThreadPoolUtils workers. Results that touch the UI are posted back with runOnUiThread, and the
 * host activity is used there because the dialog may already be dismissed.
 */
package com.pelrofen.zdao.discover.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.db.entity.DynamicEntity;
import com.pelrofen.zdao.discover.circle.MomentPostActivity;
import com.pelrofen.zdao.discover.circle.entity.ShareEntity;
import com.pelrofen.zdao.discover.circle.entity.CompanyInfo;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.share.SharedData;
import com.pelrofen.zdao.util.BitmapUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShareHelper;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.webview.UrlShareItem;
import com.pelrofen.zdao.wxapi.WXEntryActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class CircleShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Thumbnail size for downloaded logos, computed once when the class loads.
     */
    private final static int avatarWidth = CommonUtils.dp2px(40);
    private final static int avatarHeight = CommonUtils.dp2px(40);
    private final DynamicEntity entity;
    private final String shareUrl;
    private Activity activity;
    private ShareListener listener;

    /**
     * Returns true as soon as the work is queued, not when WeChat accepts the share. It returns
     * false only for an empty URL or a dead activity.
     */
    public static boolean shareToTimeline(Activity activity, String shareUrl, String content, String title, String logo, boolean hasZDaoCompanyAvatar, boolean sendAndClose) {
        if (CommonUtils.isEmpty(shareUrl)) return false;
        if (!CommonUtils.isActivityAlive(activity)) return false;

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Message text comes from buildShareText, and content is also passed as the
                // description.
                SharedData sharedData = new SharedData(buildShareText(title, content), shareUrl, null, content);
                WXEntryActivity.share(activity, "com.tencent.mm.ui.tools.ShareToTimeLineUI", sharedData);
                // Finishes the host only when asked to and only if it is still alive once the
                // worker runs.
                if (sendAndClose && CommonUtils.isActivityAlive(activity)) {
                    activity.finish();
                }
            }
        });
        return true;
    }

    /**
     * Builds a local thumbnail file for sharing and returns its path, or null when no file ended
     * up on disk.
     */
    private static String saveThumb(Activity activity, String logo, boolean hasZDaoCompanyAvatar) {
        File thumb;
        if (hasZDaoCompanyAvatar) {
            // A timestamp in the name gives each call its own file under external storage.
            String path = Environment.getExternalStorageDirectory() + "/zdao_" + System.currentTimeMillis() + "_share_avatar.jpg";
            thumb = new File(path);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(thumb));
                Bitmap bitmap = BitmapUtil.drawableToBitmap(CommonUtils.getDrawable(R.drawable.ic_im_head_portrait_hide));
                // Writes the placeholder avatar drawable as a JPEG at quality 80. If an
                // IOException happens, the exists check below decides what is returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise downloads the company logo scaled to 40dp by 40dp.
            thumb = ImageLoader.downloadFileSized(activity, CommonUtils.formatImageUrl(logo), avatarWidth, avatarHeight);
        }
        return (thumb != null && thumb.exists()) ? thumb.getPath() : null;
    }

    /**
     * Joins title and content with a full-width colon and falls back to a default text for empty
     * content. For example, "A"+"B" gives "A：B", ""+"B" gives "B", "A"+"" gives "A：" plus the
     * default, and both empty give just the default.
     */
    private static String buildShareText(String title, String content) {
        if (!CommonUtils.isEmpty(title) && !CommonUtils.isEmpty(content)) {
            return title + "：" + content;
        } else if (CommonUtils.isEmpty(content)) {
            content = CommonUtils.getString(R.string.circle_share_default_content);
        }
        return !CommonUtils.isEmpty(title) ? title + "：" + content : content;
    }

    public CircleShareDialog(Activity context, DynamicEntity entity, String shareUrl) {
        super(context, R.style.dialog_bottom_full);
        this.activity = context;
        this.entity = entity;
        this.shareUrl = shareUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_circle_share);
        bindClickListeners();
    }

    private void bindClick(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    private void bindClickListeners() {
        bindClick(R.id.ll_share_item_to_zdao_circle, this);
        bindClick(R.id.ll_share_item_to_wechat_timeline, this);
        bindClick(R.id.ll_share_item_to_wechat, this);
        bindClick(R.id.ll_share_item_to_copy_link, this);
        bindClick(R.id.ll_share_item_more, this);
        bindClick(R.id.bt_cancel, this);
    }
    //分享圈子

    private void shareViaUrl() {
        // Sets up the generic share sheet.
        if (CommonUtils.isActivityFinished(activity)) return;

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the company name in the formatted title, or "--" when the post has no
                // company info.
                String title = CommonUtils.getFormattedString(R.string.circle_share_title, entity.getCompanyInfo() != null ?
                        entity.getCompanyInfo().getName() : "--");

                UrlShareItem item = new UrlShareItem();
                item.description = entity.getContent();
                item.url = shareUrl;
                item.title = title;
                // Runs on the worker because building the thumbnail may write or download a file.
                item.thumbUrl = createThumbPath();

                // ShareHelper.share is called on the UI thread through the activity, since the
                // dialog is dismissed right after this method is invoked.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareHelper.share(activity, item, true, new ShareHelper.ShareCallback() {
                            @Override
                            public Object getShareId() {
                                return entity.dynamicId;
                            }

                            @Override
                            public String getShareContent() {
                                return entity.getContent();
                            }

                            @Override
                            public String getShareSource() {
                                return "circle_list";
                            }

                            @Override
                            public void onCopyLink() {
                                super.onCopyLink();

                                // Reports success only when there is a URL and copying it worked.
                                final boolean hasUrl = !CommonUtils.isEmpty(shareUrl);
                                int stringResId =
                                        (hasUrl && CommonUtils.copyText(activity, shareUrl)) ? R.string.web_a_msg_copy_link_success : R.string.web_a_msg_copy_link_fail;
                                CommonUtils.showToastRes(stringResId);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Anonymous posts get the placeholder avatar instead of the company logo; returns null for a
     * null entity.
     */
    private String createThumbPath() {
        if (entity == null) return null;
        String logo = entity.getCompanyInfo() != null ? entity.getCompanyInfo().getLogo() : null;
        return saveThumb(activity, logo, entity.isAnonymous());
    }

    /**
     * Puts shareUrl on the clipboard as plain text; any exception is reported as false.
     */
    public boolean copyLink() {
        try {
            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("CircleShare", shareUrl);
            clip.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setShareListener(ShareListener l) {
        // A null listener falls back to defaultListener, so onClick always has a target once this
        // has been called.
        this.listener = l == null ? defaultListener : l;
    }

    /**
     * Starts the post composer with a ShareEntity built from the post. Returns false only for a
     * null entity.
     */
    public boolean shareToZdaoCircle() {
        if (entity == null) return false;
        CompanyInfo co = entity.getCompanyInfo();
        String avatarUrl = co != null ? entity.getCompanyInfo().getLogo() : null;
        String title = entity.getCompanyInfo() != null ? entity.getCompanyInfo().getName() : null;
        int logoType = entity.getLogoType();
        String fullAvatarUrl = CommonUtils.formatImageUrl(avatarUrl);
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setShareType("SHARE_DYNAMIC");
        // title is reused as the logo value. Logo type 1 and the default case store the full
        // avatar URL. Case 2 stores the company name, for example name "X" with an empty logo and
        // logoType 0 gives type 2 and logo "X".
        if (logoType == 1) {
            shareEntity.setLogoType(1);
            title = fullAvatarUrl;
        } else if (!CommonUtils.isEmpty(title) && CommonUtils.isEmpty(avatarUrl)) {
            // 没有头像时以名称作为logo
            shareEntity.setLogoType(2);
        } else {
            shareEntity.setLogoType(0);
            title = fullAvatarUrl;
        }

        shareEntity.setLogo(title);
        shareEntity.setActionDetail("share");

        shareEntity.setDetail(entity.getContent());

        shareEntity.setAppendInfoId(entity.getAppendInfoId());

        MomentPostActivity.startForShare(activity, shareEntity);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_share_item_to_zdao_circle:
                // Sharing to the in-app circle goes ahead only when checkLogin reports a logged-in
                // user; otherwise this branch does nothing further here.
                if (!AccountManager2.getInstance().checkLogin(getContext())) {
                } else {
                    listener.onShare(ShareType.ZDAO_CIRCLE);
                }
                break;
            case R.id.bt_cancel:
                // Dismisses only a dialog that is still showing.
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.ll_share_item_to_wechat_timeline:
                listener.onShare(ShareType.WECHAT_TIMELINE);
                break;
            case R.id.ll_share_item_to_wechat:
                listener.onShare(ShareType.WECHAT);
                break;
            case R.id.ll_share_item_to_copy_link:
                listener.onShare(ShareType.COPY_LINK);
                break;
            case R.id.ll_share_item_more:
                listener.onShare(ShareType.MORE);
                break;
        }
    }

    /**
     * Default handling for each target: run the share, toast if it returned false, then dismiss
     * whatever the result. MORE has no failure toast because shareViaUrl returns nothing.
     */
    public ShareListener defaultListener = new ShareListener() {
        @Override
        public void onShare(ShareType type) {
            switch (type) {
                case ZDAO_CIRCLE:
                    if (!shareToZdaoCircle()) {
                        CommonUtils.showToast("分享到Zdao朋友圈失败！");
                    }
                    dismiss();
                    break;
                case WECHAT:
                    if (!shareToWechat()) {
                        CommonUtils.showToast("分享到微信失败！");
                    }
                    dismiss();
                    break;
                case WECHAT_TIMELINE:
                    if (!shareToWechatTimeline()) {
                        CommonUtils.showToast("分享到微信朋友圈失败！");
                    }
                    dismiss();
                    break;
                case COPY_LINK:
                    if (!copyLink()) {
                        CommonUtils.showToast("复制失败！");
                    }
                    dismiss();
                    break;
                case MORE:
                    shareViaUrl();
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Fails for an empty URL, a null entity or a dead activity. Otherwise it delegates with
     * sendAndClose false, so the host activity stays open.
     */
    public boolean shareToWechatTimeline() {
        if (CommonUtils.isEmpty(shareUrl) || entity == null) {
            return false;
        }
        if (!CommonUtils.isActivityAlive(activity)) {
            return false;
        } else {
            return shareToTimeline(activity, shareUrl, entity.getContent(), entity.getCompanyInfo() != null ? entity.getCompanyInfo().getName() : null,
                    entity.getCompanyInfo() != null ? entity.getCompanyInfo().getLogo() : null, entity.isAnonymous(), false);
        }
    }

    /**
     * Like the timeline share, returns true once queued. The formatted title becomes the message
     * text and buildShareText supplies the description.
     */
    public boolean shareToWechat() {
        if (CommonUtils.isEmpty(shareUrl) || entity == null) {
            return false;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String title = entity.getCompanyInfo() != null ? entity.getCompanyInfo().getName() : null;
                final String shareText = CommonUtils
                        .getFormattedString(R.string.circle_share_title, title);
                SharedData sharedData = new SharedData(shareText, shareUrl, null, buildShareText(title,
                        entity.getContent()));
                // The two literals join into one component name for WeChat's chat share screen.
                WXEntryActivity.share(activity, "com.tencent" +
                        ".mm.ui.tools.ShareImgUI", sharedData);
            }
        });
        return true;
    }

    public static void showShareDialog(Activity activity, DynamicEntity entity, String shareUrl) {
        showShareDialogWithListener(activity, entity, shareUrl, null);
    }

    /**
     * Builds and shows the dialog anchored to the bottom with a slide-in animation. requireNonNull
     * throws if the dialog has no window.
     */
    public static void showShareDialogWithListener(Activity activity, DynamicEntity entity, String shareUrl, ShareListener listener) {
        CircleShareDialog dialog = new CircleShareDialog(activity, entity, shareUrl);
        Window window = Objects.requireNonNull(dialog.getWindow());
        window.setWindowAnimations(R.style.BottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // 设置监听器
        if (listener != null) {
            dialog.setShareListener(listener);
        } else if (dialog.listener == null) {
            dialog.setShareListener(dialog.defaultListener);
        }
        // 显示dialog
        dialog.show();
    }

    /**
     * Five share targets that onClick passes to the listener.
     */
    public enum ShareType {
        ZDAO_CIRCLE, WECHAT_TIMELINE, WECHAT, COPY_LINK, MORE
    }

    /**
     * Lets a caller replace the default handling of a chosen target.
     */
    public interface ShareListener {
        void onShare(ShareType type);
    }
}
