/*
 * Presents a bottom sheet of share targets and sends the chosen target's content, taken from a
 * ShareContentProvider, to ShareUtil or to the moment-posting screen. showShareDialog builds the
 * dialog, docks its window full-width at the bottom and shows it. Showing triggers onCreate, which
 * inflates the layout and routes every button to onClick. onClick maps each button id to a
 * platform constant, asks the provider for title, description, URL and image for that platform,
 * and dismisses after handing off.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.discover.circle.MomentPostActivity;
import com.pelrofen.zdao.discover.circle.entity.ShareEntity;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShareUtil;

import java.util.Objects;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Every getter receives the platform type, so a provider can return different content for each
     * target.
     */
    public interface ShareContentProvider {
        String getTitle(String type);

        String getUrl(String type);

        String getDescription(String type);

        String getImage(String type);
    }

    /**
     * A null provider makes shareTo show a toast and return without sharing.
     */
    private ShareContentProvider provider;
    private Activity activity;

    /**
     * buildShareData returns null only when provider is null. In that case a toast is shown and
     * ShareUtil is never called.
     */
    public void shareTo(String platform) {
        ShareToData shareData = buildShareData(platform);
        if (shareData == null) {
            CommonUtils.showToast("分享失败");
            return;
        }
        ShareUtil.shareWithData(activity, shareData);
    }

    private ShareToData buildShareData(String platform) {
        if (provider == null) {
            return null;
        }
        // Starts with only the platform set and the four content fields null, then fills each
        // field from the provider's answer for the same platform.
        ShareToData data = new ShareToData(platform, null, null, null, null);
        data.setTitle(provider.getTitle(platform));
        data.setDesp(provider.getDescription(platform));
        data.setUrl(provider.getUrl(platform));
        data.setImage(provider.getImage(platform));
        return data;
    }

    /**
     * Reads the provider directly with the circle type constant and launches MomentPostActivity
     * with a SHARE_COMMON / forward entity whose logo type is 0. It returns true unconditionally.
     */
    public boolean shareToCircle() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setShareType("SHARE_COMMON");
        shareEntity.setActionDetail("forward");
        shareEntity.setDetail(provider.getTitle(ShareToData.TYPE_ZD_CIRCLE));
        shareEntity.setShareUrl(provider.getUrl(ShareToData.TYPE_ZD_CIRCLE));
        shareEntity.setLogo(provider.getImage(ShareToData.TYPE_ZD_CIRCLE));
        shareEntity.setLogoType(0);
        MomentPostActivity.launchWithShare(activity, shareEntity);
        return true;
    }

    public static void showShareDialog(Activity activity, ShareContentProvider provider) {
        ShareDialog dialog = new ShareDialog(activity, provider);
        // A Dialog's window exists from construction, so the window can be configured before
        // show().
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setWindowAnimations(R.style.BottomToTopAnim);
        // Removing the decor padding together with a MATCH_PARENT width lets the sheet reach both
        // screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public ShareDialog(Activity activity, ShareContentProvider provider) {
        super(activity, R.style.dialog_bottom_full);
        this.activity = activity;
        this.provider = provider;
    }

    private void bindClick(int btnId, View.OnClickListener listener) {
        View button = findViewById(btnId);
        button.setOnClickListener(listener);
    }

    private void bindButtons() {
        bindClick(R.id.ll_share_item_to_zdao_circle, this);
        bindClick(R.id.ll_share_item_to_qq, this);
        bindClick(R.id.ll_share_item_to_wechat_timeline, this);
        bindClick(R.id.ll_share_item_to_wechat, this);
        bindClick(R.id.bt_cancel, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each share branch hands off first and dismisses afterwards, so the activity is still
            // passed while the dialog is open.
            case R.id.ll_share_item_to_zdao_circle:
                shareToCircle();
                dismiss();
                break;
            case R.id.ll_share_item_to_qq:
                shareTo(ShareToData.TYPE_QQ);
                dismiss();
                break;
            case R.id.ll_share_item_to_wechat_timeline:
                shareTo(ShareToData.TYPE_WXCIRCLE);
                dismiss();
                break;
            case R.id.ll_share_item_to_wechat:
                shareTo(ShareToData.TYPE_WEIXIN);
                dismiss();
                break;
            case R.id.bt_cancel:
                // Guarded so a repeated tap on an already dismissed dialog does nothing.
                if (isShowing()) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_share);
        bindButtons();
    }

}
