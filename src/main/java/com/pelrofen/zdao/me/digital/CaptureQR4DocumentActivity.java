/*
 * Reuses the scanner screen to confirm a scanned code. onCreate hides the description, the album
 * entry and qrCodeButton, and shows upload_doc_panel. Each scan result is checked for the
 * configured prefix, and the last path segment is sent through requestScanLogin. A successful
 * request returns RESULT_OK and closes the screen. A rejected code or a failed request calls
 * resumeScan, so scanning continues.
 */
package com.pelrofen.zdao.me.digital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.zxing.activity.CaptureActivity;

public class CaptureQR4DocumentActivity extends CaptureActivity {

    private View uploadDocPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_des).setVisibility(View.GONE);
        findViewById(R.id.tv_toolbar_album).setVisibility(View.GONE);
        qrCodeButton.setVisibility(View.GONE);
        uploadDocPanel = findViewById(R.id.upload_doc_panel);
        uploadDocPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleScanResult(String ret) {
        LogUtil.error("CaptureQR4DocumentActiv", ret);
        // Only codes containing the configured prefix are submitted. Any other scan resumes
        // scanning and shows the expired message.
        if (ret.contains(ApiConfig.getQrCodePrefix())) {
            submitUuid(ret);
        } else {
            resumeScan();
            CommonUtils.showToast(R.string.uuid_expire);
        }
    }

    private void submitUuid(String url) {
        // pos is the index just after the last slash. For "a/b/ab12" it points at "ab12". For a
        // string ending in "/" it equals the length, so there is no segment and the scan is
        // rejected. With no slash at all, lastIndexOf gives -1, so pos is 0 and the whole string
        // becomes the uuid.
        int pos = url.lastIndexOf("/") + 1;
        if (pos >= url.length()) {
            resumeScan();
            CommonUtils.showToast(R.string.uuid_expire);
            return;
        }
        final String uuid = url.substring(pos);
        UserApiClient.getInstance().requestScanLogin(uuid, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                super.onSuccess(baseEntity);
                // RESULT_OK reaches the caller's onActivityResult under the request code passed in
                // start.
                CaptureQR4DocumentActivity.this.setResult(Activity.RESULT_OK);
                CaptureQR4DocumentActivity.this.finish();
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                super.onErrorResponse(code, error);
                // Only error code 2008 shows the expired toast. Other failures just resume
                // scanning and leave the scanner open.
                if (error.getErrCode() == 2008) {
                    CommonUtils.showToast(R.string.uuid_expire);
                }
                CaptureQR4DocumentActivity.this.resumeScan();
            }
        });

    }

    /**
     * Launches the screen for a result with request code 1021, so callers must match that code in
     * onActivityResult to see the success result.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CaptureQR4DocumentActivity.class);
        activity.startActivityForResult(intent, 1021);
    }

}
