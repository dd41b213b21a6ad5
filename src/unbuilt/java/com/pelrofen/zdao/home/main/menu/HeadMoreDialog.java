/*
 * A small menu popup for the home screen header, with create-group, scan and my-QR-code entries.
 * showAt shows it, then positions it under an anchor view with the background dimmed. Each click
 * runs its action and closes the popup.
 */
package com.pelrofen.zdao.home.main.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.eventbus.EmptyEventJ;
import com.pelrofen.zdao.im.group.CreateNewGroupActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.zxing.activity.QrCodeActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页顶部更多弹框
 */
public class HeadMoreDialog extends AppCompatDialog implements View.OnClickListener {

    private Context context;

    public HeadMoreDialog(Context context) {
        super(context, R.style.home_layer_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_head_more);
        findViewById(R.id.ll_create_group).setOnClickListener(this);
        findViewById(R.id.ll_scan).setOnClickListener(this);
        findViewById(R.id.ll_my_qrcode).setOnClickListener(this);
    }

    public void showAt(View anchor) {
        show();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.width = CommonUtil.dp2px(130);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.TOP | Gravity.LEFT;
        // Places the popup's right edge 15dp to the right of the anchor's centre. Example at 3x
        // density, with the anchor at x=900 and 60px wide: 900+30+45-390 = 585, so the 390px-wide
        // popup ends at 975. y sits at the anchor's bottom minus the status bar height.
        wl.x = location[0] + anchor.getWidth() / 2 + CommonUtil.dp2px(15) - wl.width;
        wl.y = location[1] + anchor.getHeight() - CommonUtil.getStatusBarHeight(getContext());
        wl.dimAmount = 0.5f;
        getWindow().setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_friend:
            case R.id.ll_scan:
                // Logged-out users are sent to login, and the return skips dismiss, so the popup
                // stays open.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().login(v.getContext());
                    return;
                }
                // The scan action is posted as an event on the default EventBus; the popup does
                // not start scanning itself.
                EventBus.getDefault().post(new EmptyEventJ());
                break;
            case R.id.ll_create_group:
                // Group creation starts from requireCompany's success callback using the
                // constructor context, while the popup closes at once.
                AccountManager2.getInstance().requireCompany(context, new AccountManager2.LoginSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        CreateNewGroupActivity.launcher.start(context);
                    }
                });
                break;
            case R.id.ll_my_qrcode:
                QrCodeActivity.startSelf(getContext());
                break;
            default:
                break;
        }
        dismiss();
    }
}
