/*
 * Receives the URI that opened the app and forwards it to HomeActivity by one of three routes. A
 * zdao-scheme URI with the app's host and the /hw_notifyclick path is handed to
 * RongNotificationReceiver as push data. A URI whose text parses as a JSON object with n_extras
 * goes straight to its jump_path. Anything else shows a loading dialog and is resolved by
 * resolveAndJump, which uses either its url query parameter or the Location header of a request
 * made without redirects. Every route ends in finish.
 */
package com.pelrofen.zdao.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.HttpClientManager;
import com.pelrofen.zdao.rongim.RongNotificationReceiver;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;

import io.rong.push.RongPushClient;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部跳转中转页：APP被唤起后解析URL位置，然后跳向该位置。
 */
public class ZDExternalJumpActivity extends AppCompatActivity {

    /**
     * Created only on the network route; onDestroy dismisses it so it does not outlive the
     * activity.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data == null) {
            //data is null is not normal
            finish();
            return;
        }
        LogUtil.error("ZDExternalJumpActivity", "onCreate: " + data);
        //若是华为消息，单独处理一下
        if ("zdao".equals(data.getScheme()) && "com.pelrofen.zdao".equals(data.getHost()) && "/hw_notifyclick".equals(data.getPath())) {
            RongPushClient.recordHWNotificationEvent(getIntent());
            String options = getIntent().getStringExtra("options");
            try {
                String pushData = "";
                if (CommonUtil.isEmptyText(options)) {
                    options = pushData;
                }
                // The push options are expected as a JSON object whose rc member is itself a JSON
                // object carrying the id. Any parse failure is caught below and reported, and the
                // activity still finishes.
                JSONObject jsonObject = new JSONObject(options);
                String appData = jsonObject.optString("appData");
                String rongCloudInfo = jsonObject.optString("rc");
                if (rongCloudInfo != null) {
                    JSONObject jsonObjectRc = new JSONObject(rongCloudInfo);
                    pushData = jsonObjectRc.optString("id");
                }
                RongNotificationReceiver.dealPushData(this, pushData, appData);
            } catch (Exception e) {
                e.printStackTrace();
                BuglyHelper.reportException(e);
            }
            finish();
            return;
        }
        try {
            // Parsing the whole URI text as JSON works as a probe: a plain URI throws
            // JSONException, which is swallowed so control falls through to the URL route below.
            JSONObject jsonObject = new JSONObject(data.toString());
            JSONObject jsonData = jsonObject.optJSONObject("n_extras");
            if (jsonData == null) {
                finish();
                return;
            }
            String jumpPath = jsonData.optString("jump_path");
            HomeActivity.startWithUrl(this, jumpPath);
            JSONObject traceJson = jsonData.optJSONObject("log_trace");
            if (traceJson == null) {
                traceJson = new JSONObject();
            }
            traceJson.put("apn_channel", "jg");
            finish();
            return;
        } catch (JSONException e) {

        }
        String url = data.toString();
        // The dialog cannot be dismissed by an outside tap, but whenever it is dismissed, for
        // example by the back key, its listener finishes the activity.
        progressDialog = new ProgressDialog(ZDExternalJumpActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        progressDialog.show();
        try {
            resolveAndJump(url);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * App-jump URLs are resolved at once. Other URLs are fetched asynchronously, and their
     * callbacks run on an OkHttp worker thread, not the UI thread.
     */
    private void resolveAndJump(final String url) throws Exception {
        String normalUrl = "";
        // For an app-jump URL, a url query parameter is percent-decoded and used as the target, so
        // url=a%2Fb becomes a/b. Without that parameter, the original URL is used.
        if (CommonUtil.isAppJumpUrl(url)) {
            try {
                Uri uri = Uri.parse(url);
                normalUrl = uri.getQueryParameter("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(normalUrl)) {
                jumpToPath(URLDecoder.decode(normalUrl, "UTF-8"));
            } else {
                jumpToPath(url);
            }
            return;
        }
        // This uses the client that does not follow redirects, so a redirect response keeps its
        // Location header, which becomes the target. A response without that header jumps to the
        // original URL.
        final Request request = new Request.Builder().url(url).build();
        final Call call = HttpClientManager.getInstance().getNoRedirectClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showOpenFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String path = response.header("Location");
                if (path == null) {
                    path = url;
                }
                jumpToPath(path);
            }
        });
    }

    /**
     * Switches to the UI thread before finishing and showing the toast, because onFailure arrives
     * on a worker thread.
     */
    private void showOpenFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZDExternalJumpActivity.this.finish();
                CommonUtil.showToastRes(R.string.open_fail);
            }
        });
    }

    private void jumpToPath(String path) {
        // Prevents a second jump, for example when the loading dialog was dismissed and finished
        // the activity before the response arrived.
        if (isFinishing()) {
            return;
        }
        HomeActivity.startWithUrl(this, path);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
