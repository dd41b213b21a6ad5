/*
 * Collects a moment's text, plus an optional shared item that arrives as a Serializable intent
 * extra, and sends it to the circle server. readArguments reads the share before initViews runs,
 * because initViews decides from it whether to show the share preview. Pressing send runs post():
 * it validates the input, builds the JSON content and enqueues a CircleRequest. The send button
 * stays disabled until the request either succeeds, which closes the screen, or fails.
 */
package com.pelrofen.zdao.discover.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.discover.circle.entity.ShareEntity;
import com.pelrofen.zdao.discover.circle.item.PlaceholderItem;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.socket.channel.entity.msg.CommonEntity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.CircleRequest;
import com.pelrofen.zdao.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a moment for the circle: a text, or a text with something shared (a moment, a group, a
 * page). A posted moment makes the circle reload its feed.
 */
public class MomentPostActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These extra keys are shared by the launch methods and readArguments.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_SHARE = "share";

    private EditText contentEdit;
    private TextView sendButton;
    /** What the moment shares; null for a plain text moment. */
    private ShareEntity shareEntity;

    /** A new moment of the given type (1: text). */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, MomentPostActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /** A new moment that shares shareEntity. */
    public static void launchWithShare(Activity activity, ShareEntity shareEntity) {
        Intent intent = new Intent(activity, MomentPostActivity.class);
        intent.putExtra(EXTRA_SHARE, shareEntity);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_moment_post;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // When the activity was opened without EXTRA_SHARE (for example through launch), this is
        // null and the moment is plain text.
        shareEntity = (ShareEntity) bundle.getSerializable(EXTRA_SHARE);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText(R.string.moment_post_title);
        sendButton = findViewById(R.id.tv_toolbar_right);
        sendButton.setText(R.string.moment_post_send);
        sendButton.setOnClickListener(this);
        contentEdit = findViewById(R.id.et_content);
        View shareView = findViewById(R.id.ll_share);
        // With nothing shared, the preview row is hidden, and the early return skips the logo
        // loading below.
        if (shareEntity == null) {
            shareView.setVisibility(View.GONE);
            return;
        }
        shareView.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_share_content)).setText(shareEntity.getDetail());
        ImageView avatar = findViewById(R.id.iv_share_avatar);
        if (shareEntity.getLogoType() == 2) {
            // logoType 2: the logo is a name, shown as a letter avatar.
            CommonUtil.loadAvatar(this, avatar, null, shareEntity.getLogo());
        } else {
            // Any logoType other than 2 loads the logo as an image, passing along the share_zdao
            // drawable.
            ImageLoader.loadImage(this, shareEntity.getLogo(), R.drawable.share_zdao, avatar);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toolbar_right) {
            post();
        }
    }

    /** A moment needs a text unless it shares something. */
    private void post() {
        // The text is trimmed, so spaces alone count as empty. With no share, such input gets the
        // toast and nothing is sent.
        String text = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text) && shareEntity == null) {
            CommonUtil.showToast(R.string.moment_post_empty);
            return;
        }
        JSONObject content = new JSONObject();
        try {
            // "text" is always present, even empty, when the moment only shares something.
            content.put("text", text);
            if (shareEntity != null) {
                content.put("share_type", shareEntity.getShareType());
                // The share is serialized by Gson and parsed back, so share_info nests as a JSON
                // object rather than as a quoted string.
                content.put("share_info", new JSONObject(new Gson().toJson(shareEntity)));
            }
        } catch (JSONException e) {
            // This returns before the button is disabled, so a JSON failure leaves the screen
            // ready for another try.
            return;
        }
        // Disabled so a second tap cannot send a duplicate while the request is in flight. Only
        // onFailure re-enables it, since success finishes the activity.
        sendButton.setEnabled(false);
        CircleRequest.sendDynamicOp("dynamic_op", "add", content).enqueue(new ApiCallbackImpl<CommonEntity>() {
            @Override
            public void onSuccess(CommonEntity result) {
                super.onSuccess(result);
                CommonUtil.showToast(R.string.moment_post_done);
                // The circle reloads its feed when it sees this.
                EventBus.getDefault().postSticky(new PlaceholderItem());
                finish();
            }

            @Override
            public void onFailure(CommonEntity result, int code, String message) {
                super.onFailure(result, code, message);
                sendButton.setEnabled(true);
            }
        });
    }
}
