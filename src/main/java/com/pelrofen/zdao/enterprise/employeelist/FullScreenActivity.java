/*
 * Shows a full-screen contact prompt for the user given in the toCpid extra, over a blurred copy
 * of the static backgroundBitmap when one is set. Each onResume refetches pre-chat status through
 * ChatRequest.getPreChat. The result is stored in preChatEntity, where showContactStatus uses it
 * to set the button and text, and the click handler uses it to choose what a tap does. onDestroy
 * recycles and clears the bitmap. A RESULT_OK from ContactCCActivity, started with request code
 * 100, closes this screen as well.
 */
package com.pelrofen.zdao.enterprise.employeelist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.graphics.blur.BlurHelper;
import com.pelrofen.zdao.socket.channel.entity.msg.CCPreChatEntity;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.ChatRequest;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

public class FullScreenActivity extends AppCompatActivity {
    private TextView operationView;
    private String toCpid;
    private TextView contentView;
    private CCPreChatEntity preChatEntity;
    private String position;
    private String company;
    /**
     * Static, so it is shared by every instance. onCreate blurs it when non-null, and onDestroy
     * recycles it and sets it to null, so a bitmap placed here can't be drawn anywhere afterwards.
     */
    public static Bitmap backgroundBitmap = null;

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a fade-out; it must follow super.finish() for
        // the transition to apply.
        overridePendingTransition(0, R.anim.fade_out_center);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one passed to ContactCCActivity.start below, so a completed
        // contact also closes this screen.
        if (requestCode == 100&&resultCode== Activity.RESULT_OK){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_fullscreen);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // Starts as null, so without an intent or extra loadPreChat skips the request.
        toCpid =null;
        if (intent!=null){
            toCpid = intent.getStringExtra("toCpid");
            position = intent.getStringExtra("position");
            company = intent.getStringExtra("company");
        }
        if (backgroundBitmap!=null){
            View rootView = findViewById(R.id.root_view);
            // The bitmap is blurred with radius 20 and then overlaid with a colour drawable to
            // form the root background.
            Bitmap bitmap = BlurHelper.blur(backgroundBitmap, 20);
            rootView.setBackground(BlurHelper.overlay(new BitmapDrawable(getResources(),bitmap),new ColorDrawable(getResources().getColor(R.color.color_80_060C27))));
        }
        operationView = (TextView) findViewById(R.id.tv_operation);
        operationView.setVisibility(View.VISIBLE);
        // The default label shows until the pre-chat status arrives and showContactStatus may
        // change it.
        operationView.setText(R.string.try_to_contact);
        contentView = (TextView) findViewById(R.id.tv_content);
        StatusBarUtils.setStatusBarStyle(this,true,true);
        operationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login, and nothing else happens on this
                // tap.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().login(FullScreenActivity.this);
                    return;
                }
                // Until a pre-chat response has been stored, taps do nothing.
                if (preChatEntity == null) {
                    return;
                }
                if (preChatEntity.isRetOk()) {
                    ContactCCActivity.start(FullScreenActivity.this,toCpid,position,company,100);
                } else if (preChatEntity.getRet() == 375) {
                    DialogUtil.showNotifyDialog(FullScreenActivity.this, R.string.has_contacted, R.string.got_it, null);
                } else {
                    final CCPreChatEntity.ChatLimitData limitData = preChatEntity.getData();
                    if (limitData == null) {
                        return;
                    }
                    // Identities 5 and 6 get no action, matching showContactStatus, which hides
                    // the button for them. Every other identity opens the VIP page.
                    if (limitData.getIdentity() == 5 || limitData.getIdentity() == 6) {
                        return;
                    } else {
                        WebViewActivity.startUrl(FullScreenActivity.this, ApiClient.UrlConfig.getVipUrlWithFrom("nonvip_limit_out_of_network"));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundBitmap!=null){
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume means the status reflects changes made on screens opened from
        // here, such as login or the VIP page.
        loadPreChat(toCpid);
    }


    private void loadPreChat(String cpId) {
        // An empty id sends no request, so preChatEntity stays null and taps do nothing.
        if (TextUtils.isEmpty(cpId)){
            return;
        }
        ChatRequest.getPreChat(cpId).enqueue(new ApiCallback<CCPreChatEntity>() {
            @Override
            public void onSuccess(CCPreChatEntity entity) {
                LogUtil.error("successBAB",entity.toString());
                preChatEntity = entity;
                showContactStatus();
            }

            @Override
            public void onFailure(CCPreChatEntity entity, int errorCode, String message) {
                LogUtil.error("errorBAB",entity.toString());
                // A failure also carries an entity, which is stored and rendered the same way as a
                // success.
                preChatEntity = entity;
                showContactStatus();
            }
            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Success or ret 375 shows "try to contact". Otherwise identities 5 and 6 hide the button and
     * show the current limit, and the rest show the VIP action with the limit text. Null limit
     * data leaves the view unchanged.
     */
    private void showContactStatus() {
        if (preChatEntity.isRetOk()||preChatEntity.getRet() == 375) {
            operationView.setVisibility(View.VISIBLE);
            operationView.setText(R.string.try_to_contact);
        } else {
            final CCPreChatEntity.ChatLimitData limitData = preChatEntity.getData();
            if (limitData == null) {
                return;
            }
            switch (limitData.getIdentity()) {
                case 5:
                case 6:
                    operationView.setVisibility(View.GONE);
                    contentView.setText(CommonUtil.getString(R.string.to_limit, limitData.getCurrentLimit()));
                    break;
                default:
                    operationView.setVisibility(View.VISIBLE);
                    operationView.setText(R.string.overrun_identify_action_text);
                    contentView.setText(CommonUtil.getString(R.string.to_open_vip, limitData.getCurrentLimit()));
                    break;
            }

        }

    }
}
